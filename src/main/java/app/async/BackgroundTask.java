package app.async;

import com.google.android.gms.internal.ads.zf0;

import java.util.concurrent.Future;

/**
 * The base class of tasks that needs to be run in a background thread.
 */
public abstract class BackgroundTask {

    /**
     * Volatile so the thread recorded by setWorker is visible to other threads reading it.
     */
    private volatile Thread worker;
    /**
     * Created once per task, so every submit hands the executor the same runnable instance.
     */
    private final Runnable runnable = new BackgroundTaskRunnable(this);

    public abstract void doWork();

    /**
     * Records the worker thread of a {@link BackgroundTask}.
     * @param task the {@link BackgroundTask} to set.
     * @param workerThread the worker {@link Thread}.
     */
    static void setWorker(BackgroundTask task, Thread workerThread) {
        task.worker = workerThread;
    }

    /**
     * Submits this {@link BackgroundTask} to the shared executor.
     * @return a {@link Future} representing the progress.
     */
    public Future<?> submit() {
        return zf0.a.submit(runnable);
    }

}
