// Stand-in for the ads SDK's shared background executor, which no registry serves under this
// name: zf0.a runs each submitted task on a shared pool of worker threads.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class zf0 {

    public static final ExecutorService a = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "shared-worker");
        thread.setDaemon(true);
        return thread;
    });

    private zf0() {
    }
}
