/*
 * Checks the app's network-failure paths against a local FeedServer or raw sockets: a closed port,
 * a feed answer with no result, a history request after the server stops, and a server that
 * accepts connections but never answers. Each test starts the app through AppHost with a feed URL
 * and waits for the dialog that networkError recognises. It then presses that dialog's buttons or
 * inspects the view and the stored database row. Tests that need a working feed start one first,
 * so a second server or a silent socket can take its port later.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * True only when AppHost's open dialog has both the exact title and the exact message; no
     * dialog, or either text different, gives false.
     */
    static boolean networkError(AppHost host) {
        return AppHost.dialog() != null && "Network error".equals(shadowOf(AppHost.dialog()).getTitle().toString())
                && "Connection to the server failed.".equals(shadowOf(AppHost.dialog()).getMessage().toString());
    }

    /**
     * Counts Robolectric's shown dialogs that are still showing, so a dialog the app dismissed no
     * longer counts toward the totals asserted below.
     */
    static long showing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void withTheServerDownTheErrorDialogsRetryAsksAgain() throws Exception {
        // Port 0 lets the system pick a free port; stopping at once leaves a port that is known
        // but has nothing listening, so the app's first request cannot connect.
        FeedServer gone = new FeedServer(0);
        int port = gone.port();
        gone.stop();
        try (AppHost host = AppHost.start(true, null, "http://127.0.0.1:" + port + "/feed")) {
            assertTrue(host.waitFor(10, () -> networkError(host)));
            assertFalse(host.view.notifyEnabled);
            assertEquals("one dialog for the failure", 1, showing());
            // The new server takes the same port before retry is pressed, so the request the retry
            // sends reaches it.
            FeedServer feed = new FeedServer(port);
            try {
                // Button 1 is the dialog's positive button, the retry.
                host.button(1);
                assertTrue("the feed is asked again", host.waitFor(10, () -> host.view.notifyEnabled));
                assertEquals("http://127.0.0.1:" + port + "/api", AppHost.query("SELECT url1 FROM urls_save WHERE urlID = 1"));
                assertEquals("the announcement alone, no error left behind", 1, showing());
            } finally {
                feed.stop();
            }
        }
    }

    @Test
    public void aFeedWithoutResultShowsTheErrorDialogAndCancelEndsTheApp() throws Exception {
        // The answer is valid JSON but carries no result object, and the app must treat it as it
        // treats a failed connection.
        HttpServer server = AppHost.answering(0, "{\"status\":\"maintenance\"}".getBytes(StandardCharsets.UTF_8));
        try (AppHost host = AppHost.start(true, null, "http://127.0.0.1:" + server.getAddress().getPort() + "/feed")) {
            assertTrue(host.waitFor(10, () -> networkError(host)));
            // Button 2, the negative one, must end the process, which Robolectric records against
            // the activity's pid.
            host.button(2);
            assertTrue(ShadowProcess.wasKilled(host.activity.pid));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRequestThatFailsFallsBackToTheCachedResultOfThatDate() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            host.tab(1);
            List<Live4DDrawer.ListItem> items = view.pageList.items;
            assertTrue(host.waitFor(5, () -> view.historyLoaded && items.size() > 4));
            // Two different dates are opened while the server runs, so the first is no longer on
            // screen when it is asked for again.
            Live4DDrawer.ListItem cached = items.get(3);
            Live4DDrawer.ListItem other = items.get(4);
            host.tap(160, HistoryTest.rowY(view.pageList, cached));
            assertTrue(host.waitFor(5, () -> cached.key.equals(view.resultSet.drawDate)));
            host.tab(1);
            host.tap(160, HistoryTest.rowY(view.pageList, other));
            assertTrue(host.waitFor(5, () -> other.key.equals(view.resultSet.drawDate)));
            host.tab(1);
            // With the server stopped, the request for the first date fails and the view must
            // still show that date's numbers.
            host.feed.stop();
            host.tap(160, HistoryTest.rowY(view.pageList, cached));
            assertTrue(host.waitFor(5, () -> cached.key.equals(view.resultSet.drawDate)));
            LocalDate day = LocalDate.parse(cached.key, DateTimeFormatter.BASIC_ISO_DATE);
            // Company "5" is set 2 in the app's order and slot 2 is its third prize, so cell
            // [2][2] must equal the third of the 23 numbers made for that company and day.
            assertEquals(FeedServer.numbers(day, "5")[2], view.resultSet.cells[2][2]);
        }
    }

    @Test
    public void aRequestThatTimesOutIsRetriedOnceThenTheRedDotAndTheErrorDialog() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            host.feed.stop();
            List<Socket> requests = new CopyOnWriteArrayList<>();
            // A socket on the feed's port that accepts connections but never writes, so every
            // request the app sends waits until it times out.
            try (ServerSocket silent = new ServerSocket(host.feed.port(), 50, InetAddress.getByName("127.0.0.1"))) {
                // Collects each accepted connection until the socket closes at the end of the try
                // block; accept then throws and the thread ends.
                Thread answering = new Thread(() -> {
                    try {
                        while (true) {
                            requests.add(silent.accept());
                        }
                    } catch (Exception closed) {
                        // the test is over
                    }
                });
                answering.start();
                host.tab(3);
                host.type("1234");
                // Twenty-five seconds leave room for two timeouts, the first request's and the
                // retry's.
                assertTrue(host.waitFor(25, () -> networkError(host)));
                assertTrue(host.view.showRedDot);
                // Exactly two connections: the first request and one retry; a third would mean
                // more than one retry.
                assertEquals("asked once, then once again", 2, requests.size());
            }
            host.waitSeconds(1);
        }
    }
}
