/*
 * Checks BackgroundTask.submit. The work must run off the calling thread, the returned future must
 * stay incomplete until the work returns, and the private worker field must end up holding the
 * thread that ran it.
 */
package app.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class BackgroundTaskTest {

    @Test
    public void submitRunsTheWorkOnTheSharedWorkerRecordsItAndCompletesTheFutureAfterIt() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // The latch holds doWork open so the future can be seen as not yet done; without it the
        // isDone check would race the work.
        CountDownLatch release = new CountDownLatch(1);
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void doWork() {
                ranOn.set(Thread.currentThread());
                try {
                    // The five-second bound keeps the worker from waiting forever if the test
                    // fails before the latch is counted down.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        Future<?> future = task.submit();
        assertFalse("not done while the work runs", future.isDone());
        release.countDown();
        future.get(5, TimeUnit.SECONDS);

        assertNotNull("doWork ran", ranOn.get());
        assertNotSame(Thread.currentThread(), ranOn.get());
        // worker is private, so it is read by reflection; renaming that field breaks this test.
        Field worker = BackgroundTask.class.getDeclaredField("worker");
        worker.setAccessible(true);
        assertSame(ranOn.get(), worker.get(task));
    }
}
