/*
 * Runs the async package end to end. A BackgroundTask is submitted and awaited. Then two
 * throwables, one with a message and one without, are each turned into a ParcelableError, written
 * to a parcel, read back through CREATOR and converted to an ErrorStatus, and each stage is
 * printed.
 */
package app.async;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's example, run by the README: a background task, then two errors through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class AsyncExample {

    @Test
    public void example() throws Exception {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void doWork() {
                System.out.println("doWork ran on " + Thread.currentThread().getName());
            }
        };
        // get blocks until the task's future completes, so the next line prints after the work has
        // run.
        task.submit().get();
        System.out.println("the task's future is done");

        // The IllegalArgumentException has no message, so it exercises the message fallback in
        // fromThrowable.
        for (Throwable throwable : new Throwable[] {new IllegalStateException("queue closed"), new IllegalArgumentException()}) {
            Parcel parcel = Parcel.obtain();
            ParcelableError.fromThrowable(throwable).writeToParcel(parcel, 0);
            // Rewinds the parcel so createFromParcel starts at the header that the write began
            // with.
            parcel.setDataPosition(0);
            ParcelableError error = ParcelableError.CREATOR.createFromParcel(parcel);
            ErrorStatus status = error.toStatus();
            System.out.println(throwable + " -> message \"" + error.message + "\", code " + error.errorCode
                    + ", status (\"" + status.message + "\", " + status.code + ")");
            parcel.recycle();
        }
    }
}
