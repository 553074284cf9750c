package app.async;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class BackgroundTaskTest {

    @Test
    public void submitRunsTheWorkOnTheSharedWorkerAndRecordsIt() throws Exception {
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void doWork() {
                ranOn.set(Thread.currentThread());
            }
        };
        com.google.android.gms.internal.ads.vb3 future = task.submit();
        future.get(5, TimeUnit.SECONDS);

        assertTrue(future.isDone());
        assertNotSame(Thread.currentThread(), ranOn.get());
        Field worker = BackgroundTask.class.getDeclaredField("worker");
        worker.setAccessible(true);
        assertSame(ranOn.get(), worker.get(task));
    }
}
