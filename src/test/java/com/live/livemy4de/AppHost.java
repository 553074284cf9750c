/*
 * Runs the app under Robolectric against a FeedServer. The static start methods set the feed's
 * clock, optionally delete the database, point the app at the feed through a system property, and
 * launch Live4DActivity with a surface for its view. Tests then poll conditions while the instance
 * methods advance the main looper in small real-time steps, and play touches, drags and dialog
 * button presses. close stops the view's render thread before the feed server, and tests call it
 * through try-with-resources.
 */
package com.live.livemy4de;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The host's part of a device for the app under Robolectric, and nothing more: it starts the feed
 * stand-in and points the app at it, makes the app's data folder, gives the device its id,
 * launches Live4DActivity as a launcher does, gives its Live4DView a surface, keeps the main looper
 * running, and plays touches, drags, typing and dialog buttons.
 */
final class AppHost implements AutoCloseable {

    /**
     * The app's private data folder under Robolectric; the database sits in its databases
     * subfolder.
     */
    static final File DATA = new File("/data/data/com.live.livemy4de");
    static final File DATABASE = new File(DATA, "databases/result4D");
    /** The stand-in's clock in tests: a draw day's evening, its draw all out. */
    static final String CLOCK = "2026-12-16T20:00";

    final FeedServer feed;
    final Live4DActivity activity;
    final Live4DView view;

    private AppHost(FeedServer feed, String feedUrl) {
        this.feed = feed;
        // The property is set before the activity is built, so everything the activity does during
        // setup already sees the feed URL.
        System.setProperty("live4d.feedUrl", feedUrl);
        // Creates the data folder so the app's database has a parent directory.
        DATA.mkdirs();
        // A device has its own id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e7b2d4418");
        // A new process: what the last run left in memory, its dialogs too, is gone.
        Live4DActivity.macRegistered = false;
        ShadowAlertDialog.reset();
        // setup takes the activity through its whole launch, from create to resume and visible.
        activity = Robolectric.buildActivity(Live4DActivity.class).setup().get();
        // The holder cast below depends on the view's holder being the test's FrameSurface.
        // Creating it at the view's measured size gives drawing a target that frame() reads.
        view = activity.findViewById(R.id.game);
        ((ShadowFrameSurfaceView.FrameSurface) view.getHolder()).create(view.getWidth(), view.getHeight());
    }

    /**
     * Uses the fixed CLOCK so results do not depend on the machine's time.
     */
    static AppHost start(boolean fresh) throws IOException {
        return start(fresh, CLOCK);
    }

    /**
     * Starts the app on a new feed stand-in whose clock starts at clock (null: the machine's), with
     * no database when fresh is set.
     */
    static AppHost start(boolean fresh, String clock) throws IOException {
        // The property is set or cleared before the FeedServer is built. Clearing it keeps one
        // test's clock from leaking into the next, because system properties outlive a test.
        if (clock == null) {
            System.clearProperty("feed.clock");
        } else {
            System.setProperty("feed.clock", clock);
        }
        // Port 0 lets the system pick a free port, and port() reports it for the URL.
        FeedServer feed = new FeedServer(0);
        return start(fresh, feed, "http://127.0.0.1:" + feed.port() + "/feed");
    }

    static AppHost start(boolean fresh, FeedServer feed, String feedUrl) {
        if (fresh) {
            // Both the database and its journal are removed, so the launch starts with no stored
            // results.
            new File(DATABASE.getPath() + "-journal").delete();
            DATABASE.delete();
        }
        return new AppHost(feed, feedUrl);
    }

    /** A server on 127.0.0.1 at port (0: a free one) that answers every request with body. */
    static HttpServer answering(int port, byte[] body) throws IOException {
        // Every path is answered with 200 and the same fixed body, with its length sent in the
        // headers. LiveTest uses this to replace the feed at the feed's own port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The first column of the first row the query finds in the app's database, or null. */
    static String query(String sql, String... args) {
        // The args bind to the query's ? placeholders. The database is opened read-only for each
        // call and closed afterwards, so it is not held open between queries.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Runs the main looper until the condition holds; false when it did not within the seconds. */
    boolean waitFor(double seconds, BooleanSupplier condition) {
        // The deadline is wall-clock time; for example, 0.3 seconds gives 300 ms. The condition is
        // checked before each step, so a condition that already holds returns at once without
        // idling.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            // The deadline is tested only after a failed check, so a condition that becomes true
            // on the last step still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle();
        }
        return true;
    }

    void waitSeconds(double seconds) {
        // A condition that never holds makes waitFor run the looper until the time runs out.
        waitFor(seconds, () -> false);
    }

    void idle() {
        // Advances the looper's clock by 10 ms and runs what falls due. The real 10 ms sleep then
        // lets other threads, such as the render thread, keep pace.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so it is not lost.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until the splash has given way and the first live answer is shown. */
    AppHost live() {
        // All three view flags are read at every step; 30 seconds allows for the first fetch from
        // the feed server.
        if (!waitFor(30, () -> view.notifyEnabled && !view.loadingScreen && view.listLoaded)) {
            throw new AssertionError("the live page did not come up");
        }
        return this;
    }

    /** A touch as a person makes it, after the page has settled. */
    void tap(int x, int y) {
        // The pause lets whatever the previous action started settle before the touch lands.
        waitSeconds(0.3);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time, and the up comes 50 ms later, so together they form one
        // short press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A drag as a person makes it: pressed at (x, y1), moved to (x, y2) over ten frames, lifted. */
    void drag(int x, int y1, int y2) {
        waitSeconds(0.3);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y1, 0));
        // Each move adds a tenth of the distance. For y1 330 and y2 30, the first move is at 300
        // and the tenth at 30.
        for (int i = 1; i <= 10; i++) {
            // About one frame at 60 per second passes between moves, so the view sees a steady
            // speed.
            waitSeconds(1 / 60.0);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
        }
        waitSeconds(1 / 60.0);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y2, 0));
        idle();
    }

    /** Taps tab 0 to 4 of the bottom menu. */
    void tab(int index) {
        // Tab centres sit at odd tenths of the screen width; for a width of 320, tab 3 is at 7 ×
        // 320 / 10 = 224. The y of bottomY plus 20 lands inside the menu.
        tap(Live4DActivity.screenWidth * (2 * index + 1) / 10, view.screens.bottomY + 20);
    }

    /** The open dialog, or null. */
    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is returned only while it is showing, so a dismissed one reads as
        // null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Types into the open dialog's field, then presses its positive button. */
    void type(String text) {
        // The dialog's view is cast to EditText, so this suits only dialogs whose view is a text
        // field.
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        button(1);
    }

    /** Presses a button of the open dialog: 1 positive, 2 negative, 3 neutral. */
    void button(int n) {
        // Maps 1 and 2 to the positive and negative buttons and any other value to neutral;
        // performClick runs the app's listener.
        dialog().getButton(n == 1 ? AlertDialog.BUTTON_POSITIVE : n == 2 ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
    }

    Bitmap frame() {
        // Returns the last frame drawn to the view's surface, as a Bitmap.
        return ((ShadowFrameSurfaceView.FrameSurface) view.getHolder()).frame();
    }

    void saveFrame(File png) throws IOException {
        // Missing folders are made before writing. For PNG, the quality of 100 has no effect
        // because the format is lossless.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Lets requests under way finish, then ends the app's render loop and the stand-in. */
    @Override
    public void close() {
        waitSeconds(0.3);
        // Asks the render loop to stop, then joins it for at most two seconds so a stuck thread
        // cannot hang the run.
        view.getThread().setRunning(false);
        try {
            view.getThread().join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The three-argument start accepts any FeedServer, null included, so it is checked before
        // stopping.
        if (feed != null) {
            feed.stop();
        }
    }
}
