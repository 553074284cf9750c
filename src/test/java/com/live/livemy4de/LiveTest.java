/*
 * Tests the live page. During a draw, a new consolation number is polled in, revealed with its
 * sounds and cached, and a column tap toggles the background. An announcement in a live answer
 * opens a dialog. The send button shares the results through a chooser intent or an SMS view
 * intent.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * Feed codes for sets 0, 1 and 2, in that order; FeedServer.numbers takes a code to give a
     * set's expected numbers.
     */
    static final String[] COMPANIES = {"4", "6", "5"};
    /** The stand-in's clock in the first minutes of a draw: STC's consolations are coming out. */
    static final String LIVE = "2026-12-16T18:31:38";

    static boolean played(AppHost host, String sound) {
        // Reads the private SoundPool from the sound player, then asks its shadow whether the raw
        // resource with that name was played.
        SoundPool pool = ReflectionHelpers.getField(host.view.screens.soundPlayer, "soundPool");
        return shadowOf(pool).wasResourcePlayed(host.activity.getResources().getIdentifier(sound, "raw", "com.live.livemy4de"));
    }

    /** Waits on the live page for the stand-in's next consolation of set 0: a poll brings it in and it is revealed. */
    static int revealNext(AppHost host) {
        Live4DView view = host.view;
        // Set 0's consolations start at slot 16, and the first empty slot is the next number to
        // come out.
        int slot = 16;
        while (!view.resultSet.cells[0][slot].isEmpty()) {
            slot++;
        }
        int next = slot;
        // The bound is long because the number appears only once a poll brings it in.
        assertTrue("a poll brings the next number", host.waitFor(70, () -> !view.resultSet.cells[0][next].isEmpty()));
        // selectedNumber holds the slot while its reveal plays and goes back to -1 when the reveal
        // ends.
        assertTrue("revealed", host.waitFor(5, () -> view.selectedNumber == next));
        assertTrue(host.waitFor(12, () -> view.selectedNumber == -1));
        assertEquals(1, view.resultSet.rows[0].drawFlags[next]);
        return next;
    }

    @Test
    public void numbersComingOutArePolledRevealedWithTheirSoundsAndCachedAndAColumnTapSelectsIt() throws Exception {
        try (AppHost host = AppHost.start(true, LIVE).live()) {
            host.button(1);
            Live4DView view = host.view;
            int slot = revealNext(host);
            String number = view.resultSet.cells[0][slot];
            // For a consolation slot, the feed's index is the slot less 3; for example, slot 16
            // holds numbers[13].
            assertEquals(FeedServer.numbers(LocalDate.of(2026, 12, 16), "4")[slot - 3], number);
            // By now, the day's cached result string already holds the new number.
            assertTrue(AppHost.query("SELECT resultString FROM day_result WHERE resultDate = ?", "20261216").contains(number));
            assertTrue(played(host, "en_con"));
            // Each digit of the number must also have had its own sound played.
            for (char digit : number.toCharArray()) {
                assertTrue(played(host, "en_" + digit));
            }

            // The tap lands just below the top bar, where it reaches a set's column.
            int y = view.screens.topBarBitmap.getHeight() + 10;
            // A tap on set 1's column sets background variant 2, and a second tap restores 0.
            host.tap(view.resultSet.rows[1].columnX + 10, y);
            assertEquals(2, view.screens.bgVariant);
            host.tap(view.resultSet.rows[1].columnX + 10, y);
            assertEquals(0, view.screens.bgVariant);
        }
    }

    @Test
    public void anAnnouncementInALiveAnswerIsShown() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            String live = AppHost.query("SELECT resultString FROM day_result WHERE resultDate = ?", host.view.currentKey);
            // Adds the announcement fields at the start of the cached live answer's set object, so
            // the rest of the body stays a complete answer.
            byte[] body = live.replace("\"set\":{", "\"set\":{\"annouceKey\":\"2\",\"annouceMsg\":\"Draw moved\",").getBytes(StandardCharsets.UTF_8);
            // The feed is stopped so that its port can serve the edited body instead.
            host.feed.stop();
            HttpServer server = AppHost.answering(host.feed.port(), body);
            try {
                // Tab 0 asks for the live page again, and the request now reaches the edited
                // answer.
                host.tab(0);
                // The announcement text must be the dialog's message, not its title.
                assertTrue(host.waitFor(5, () -> AppHost.dialog() != null && "Draw moved".equals(shadowOf(AppHost.dialog()).getMessage().toString())));
            } finally {
                server.stop(0);
            }
        }
    }

    @Test
    public void theSendButtonSharesTheResultsByMailOrSms() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            String[][] cells = host.view.resultSet.cells;
            LocalDate day = LocalDate.parse(host.view.currentKey, DateTimeFormatter.BASIC_ISO_DATE);
            // For each set, slots 0 and 3 must hold the feed's numbers 0 and 3, and slot 16 must
            // hold number 13.
            for (int set = 0; set < 3; set++) {
                String[] numbers = FeedServer.numbers(day, COMPANIES[set]);
                assertEquals("the three companies' numbers show", numbers[0], cells[set][0]);
                assertEquals(numbers[3], cells[set][3]);
                assertEquals(numbers[13], cells[set][16]);
            }
            // Taps the send button's spot at the top right.
            host.tap(300, 15);
            assertEquals("Send results via:", shadowOf(AppHost.dialog()).getMessage());
            host.button(1);
            // The positive button starts a chooser, and the intent it wraps carries the shared
            // text.
            Intent chooser = shadowOf(host.activity).getNextStartedActivity();
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains("1st: " + cells[0][0] + "\n"));
            // Slots 16 and 25 are the first and last consolations, and each is followed by a space
            // in the text.
            assertTrue("every consolation", text.contains(cells[2][16] + " ") && text.contains(cells[2][25] + " "));

            host.tap(300, 15);
            // The neutral button sends by SMS: a VIEW intent whose sms_body is the same text as
            // the mail.
            host.button(3);
            Intent sms = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            assertEquals(text, sms.getStringExtra("sms_body"));
        }
    }
}
