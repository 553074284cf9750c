// Stand-in for the ads SDK's error mapper, which no registry serves under this name: a maps a
// throwable to an ErrorInfo by its kind, with the status codes the Android client APIs use.
package com.google.android.gms.internal.ads;

import java.util.concurrent.TimeoutException;

import client.ErrorInfo;

public final class wp2 {

    private wp2() {
    }

    public static ErrorInfo a(Throwable throwable) {
        if (throwable instanceof IllegalArgumentException) {
            return new ErrorInfo("Invalid argument.", 3);
        }
        if (throwable instanceof TimeoutException) {
            return new ErrorInfo("Deadline exceeded.", 4);
        }
        if (throwable instanceof SecurityException) {
            return new ErrorInfo("Permission denied.", 7);
        }
        if (throwable instanceof IllegalStateException) {
            return new ErrorInfo("Failed precondition.", 9);
        }
        return new ErrorInfo("Internal error.", 13);
    }
}
