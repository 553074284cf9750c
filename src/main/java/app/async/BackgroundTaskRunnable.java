/*
 * Runs a BackgroundTask on the executor and records the worker thread before any of its work
 * starts.
 */
package app.async;

/**
 * The runnable a {@link BackgroundTask} hands to the shared executor: it records the thread it
 * runs on as the task's worker, then runs the task's work.
 */
final class BackgroundTaskRunnable implements Runnable {

    private final BackgroundTask task;

    BackgroundTaskRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The worker is set before doWork, so it holds this thread for the whole run;
        // BackgroundTaskTest reads it afterwards.
        BackgroundTask.setWorker(task, Thread.currentThread());
        task.doWork();
    }
}
