// Stand-in for the ads SDK's shared background executor, which no registry serves under this
// name: zf0.a.c0(Runnable) runs the task on a shared pool of worker threads and returns its future.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class zf0 {

    public static final zf0 a = new zf0(Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "shared-worker");
        thread.setDaemon(true);
        return thread;
    }));

    private final ExecutorService executor;

    private zf0(ExecutorService executor) {
        this.executor = executor;
    }

    public vb3 c0(Runnable runnable) {
        vb3 future = new vb3(runnable);
        executor.execute(future);
        return future;
    }
}
