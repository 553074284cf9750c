package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;

import feed.FeedServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    static final String[] COMPANIES = {"4", "6", "5"};

    static boolean played(AppHost host, String sound) {
        SoundPool pool = ReflectionHelpers.getField(host.view.screens.soundPlayer, "soundPool");
        return shadowOf(pool).wasResourcePlayed(host.activity.getResources().getIdentifier(sound, "raw", "com.live.livemy4de"));
    }

    /** Forgets that set 2's last consolation was shown, then opens Live: it comes in as a new number. */
    static String revealLastConsolation(AppHost host) {
        Live4DView view = host.view;
        view.screens.checkedFlags[2][25] = false;
        host.tab(0);
        assertTrue(host.waitFor(5, () -> view.selectedNumber == 225));
        assertTrue(host.waitFor(12, () -> view.selectedNumber == -1));
        assertEquals(1, view.resultSet.rows[2].drawFlags[25]);
        return view.resultSet.cells[2][25];
    }

    @Test
    public void liveResultsShowAreCachedPolledRevealedAndAColumnTapSelectsIt() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            LocalDate day = LocalDate.parse(view.currentKey, DateTimeFormatter.BASIC_ISO_DATE);
            for (int set = 0; set < 3; set++) {
                String[] numbers = FeedServer.numbers(day, COMPANIES[set]);
                assertEquals(numbers[0], view.resultSet.cells[set][0]);
                assertEquals(numbers[3], view.resultSet.cells[set][3]);
                assertEquals(numbers[13], view.resultSet.cells[set][16]);
            }
            assertTrue(AppHost.query("SELECT resultString FROM day_result WHERE resultDate = ?", view.currentKey)
                    .contains(view.resultSet.cells[1][0]));

            view.liveRequested = false;
            view.pollCountdown = 1;
            assertTrue("asked again when the interval runs out", host.waitFor(5, () -> view.liveRequested && view.listLoaded));

            String number = revealLastConsolation(host);
            assertTrue(played(host, "en_con"));
            for (char digit : number.toCharArray()) {
                assertTrue(played(host, "en_" + digit));
            }

            int y = view.screens.topBarBitmap.getHeight() + 10;
            host.tap(view.resultSet.rows[1].columnX + 10, y);
            assertEquals(2, view.screens.bgVariant);
            host.tap(view.resultSet.rows[1].columnX + 10, y);
            assertEquals(0, view.screens.bgVariant);
        }
    }

    @Test
    public void theSendButtonSharesTheResultsByMailOrSms() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            String[][] cells = host.view.resultSet.cells;
            host.tap(300, 15);
            assertEquals("Send results via:", shadowOf(AppHost.dialog()).getMessage());
            host.button(1);
            Intent chooser = shadowOf(host.activity).getNextStartedActivity();
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.contains("1st: " + cells[0][0] + "\n"));
            assertTrue("every consolation", text.contains(cells[2][16] + " ") && text.contains(cells[2][25] + " "));

            host.tap(300, 15);
            host.button(3);
            Intent sms = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sms.getAction());
            assertEquals(text, sms.getStringExtra("sms_body"));
        }
    }
}
