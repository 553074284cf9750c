// Stand-in for the ads SDK's future type, which no registry serves under this name: the future of
// a task handed to the shared executor (zf0.a.c0).
package com.google.android.gms.internal.ads;

import java.util.concurrent.FutureTask;

public final class vb3 extends FutureTask<Void> {

    vb3(Runnable runnable) {
        super(runnable, null);
    }
}
