// Stand-in for the ad SDK's ad size: BANNER is the standard 50dp-high banner.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

    /**
     * Only the height is held; the SDK's BANNER is also 320 dp wide, which this class does not
     * keep.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
