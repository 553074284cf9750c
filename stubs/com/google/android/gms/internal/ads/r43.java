// Stand-in for the ads SDK's string helper, which no registry serves under this name: d tells a
// null or empty string, as android.text.TextUtils does.
package com.google.android.gms.internal.ads;

import android.text.TextUtils;

public final class r43 {

    private r43() {
    }

    public static boolean d(String value) {
        return TextUtils.isEmpty(value);
    }
}
