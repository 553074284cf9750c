/*
 * Drives the settings menu on the last tab and checks what each row does. The rows cover the live
 * simulation that hides and then reveals the results, the dream search by number or keyword,
 * favourite numbers with their marks and notification, the stored sound language and the contact
 * mail. menu waits until the drawer's sounds are ready, opens tab 4 and taps a row. shown counts
 * the cells now visible, so tests can compare counts before and after a menu action. Stored values
 * are read back from the database with AppHost.query.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the last tab and taps menu row 1 to 6 there. */
    static void menu(AppHost host, int row) {
        assertTrue(host.waitFor(10, () -> Live4DDrawer.soundsReady));
        host.tab(4);
        // Rows are evenly spaced: row n sits at menuRow1Y plus n - 1 times the gap to menuRow2Y,
        // and 15 more lands inside the row rather than on its edge. With rows at 100 and 150, row
        // 3 is tapped at 100 + 2 * 50 + 15 = 215.
        host.tap(160, host.view.screens.menuRow1Y + (row - 1) * (host.view.screens.menuRow2Y - host.view.screens.menuRow1Y) + 15);
    }

    /**
     * Sums the draw flag of every non-empty cell over 3 sets of 26 slots, so a cell counts only
     * when it holds a number and its flag is 1.
     */
    static int shown(Live4DView view) {
        int shown = 0;
        for (int set = 0; set < 3; set++) {
            for (int slot = 0; slot < 26; slot++) {
                shown += view.resultSet.cells[set][slot].isEmpty() ? 0 : view.resultSet.rows[set].drawFlags[slot];
            }
        }
        return shown;
    }

    @Test
    public void liveSimulateHidesEveryNumberRevealsThemInOrderAndShowsThemAgainWhenOff() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            // 69 is all 23 numbers of each of the 3 companies, every one shown.
            assertEquals(69, shown(view));
            menu(host, 1);
            assertTrue(view.screens.liveSimulate);
            assertEquals(0, shown(view));
            // The reveal order is kept in rawTag, starting at slot 25 and counting down.
            assertTrue(view.resultSet.rawTag.startsWith("25;24;23;"));
            // Background variant 1 with drawAt(-1, 10) paints a column part way through its slide;
            // the bitmap must stay fully blank, so no hidden number shows while it moves. The
            // variant goes back to 0 right after, so later frames draw as before.
            view.screens.bgVariant = 1;
            Bitmap slide = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.resultSet.drawAt(new Canvas(slide), -1, 10);
            assertTrue("a column sliding in shows no hidden number", slide.sameAs(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
            view.screens.bgVariant = 0;
            host.tab(0);
            // Going to the first tab starts the reveal: number 25 is selected first, then 24
            // within 12 seconds, and slot 25 of set 0 is flagged shown.
            assertTrue(host.waitFor(5, () -> view.selectedNumber == 25));
            assertTrue("then the next in order", host.waitFor(12, () -> view.selectedNumber == 24));
            assertEquals(1, view.resultSet.rows[0].drawFlags[25]);
            // Turning the simulation off again must restore all 69 numbers and clear the reveal
            // order.
            menu(host, 1);
            assertFalse(view.screens.liveSimulate);
            assertEquals(69, shown(view));
            assertEquals("", view.resultSet.rawTag);
        }
    }

    @Test
    public void theDreamAnalyzerSearchesByNumberOrKeyword() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            List<Live4DDrawer.ListItem> items = view.dreamPage.items;
            menu(host, 2);
            // (160, 25) opens the number search and (160, 75) the keyword search; (280, 75), the
            // right corner of that row, repeats the last search.
            host.tap(160, 25);
            assertEquals("Enter a 4D number", shadowOf(AppHost.dialog()).getMessage());
            host.type("75");
            // Two digits send no request: urlDone stays true and no subtitle is set.
            assertTrue("fewer than four digits ask nothing", view.urlDone && view.screens.dreamSubtitle.isEmpty());
            host.tap(160, 25);
            host.type("0075");
            assertTrue(host.waitFor(5, () -> view.urlDone && items.size() == 1));
            assertEquals("0075 | 老虎", items.get(0).title);
            assertEquals("Tiger", items.get(0).subtitle);

            host.tap(160, 75);
            assertEquals("Enter your dream keyword", shadowOf(AppHost.dialog()).getMessage());
            host.type("");
            assertTrue("an empty keyword finds nothing", host.waitFor(5, () -> view.urlDone && items.isEmpty()));
            host.tap(160, 75);
            host.type("rain");
            assertTrue(host.waitFor(5, () -> view.urlDone && items.size() == 1));
            assertEquals("0146 | 下雨", items.get(0).title);

            // The list is emptied first, so the one item after the corner tap proves a new search
            // filled it.
            items.clear();
            host.tap(280, 75);
            assertTrue("the right corner searches again", host.waitFor(5, () -> view.urlDone && items.size() == 1));
        }
    }

    @Test
    public void favoriteNumbersAreStoredMarkedInTheResultsNotifiedAndRemoved() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            String exact = view.resultSet.cells[0][0];
            String other = view.resultSet.cells[1][0];
            // The second set's first number rotated left by one digit: "1234" gives "2341", the
            // same digits in another order.
            String sameDigits = other.substring(1) + other.charAt(0);
            menu(host, 3);
            List<Live4DDrawer.FavoriteItem> favorites = view.screens.pageItems;
            assertEquals("Add...", favorites.get(0).text);
            // A row is hit at its top plus the list's scroll offset plus 10, inside the row.
            host.tap(160, favorites.get(0).topY + view.screens.listScrollOffset + 10);
            assertEquals("Set Favorite Number", shadowOf(AppHost.dialog()).getTitle());
            host.type("12");
            assertEquals("fewer than four digits are not stored", 1, favorites.size());
            host.tap(160, favorites.get(0).topY + view.screens.listScrollOffset + 10);
            host.type(exact);
            // Once the first number is stored, "Add..." moves to index 1, so that row adds the
            // second.
            host.tap(160, favorites.get(1).topY + view.screens.listScrollOffset + 10);
            host.type(sameDigits);
            assertEquals(exact, favorites.get(0).text);
            assertEquals(sameDigits, favorites.get(1).text);
            assertEquals("Add...", favorites.get(2).text);
            // Favourites are stored as one string, each number preceded by a bar.
            assertEquals("|" + exact + "|" + sameDigits, AppHost.query("SELECT xValue FROM user_rdcd2 WHERE rdcdID = 1"));

            host.tab(0);
            assertTrue(host.waitFor(5, () -> view.listLoaded && view.resultSet.matchCodes[0][0] == 1));
            assertEquals(1, view.resultSet.rows[0].colorTypes[0]);
            // Colour type 1 marks an exact hit and 2 the same digits in another order; a number
            // whose rotation equals itself, such as "7777", is an exact hit and gives 1.
            assertEquals(other.equals(sameDigits) ? 1 : 2, view.resultSet.rows[1].colorTypes[0]);
            NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(host.waitFor(2, () -> shadowOf(manager).getNotification(10000) != null));
            Notification notification = shadowOf(manager).getNotification(10000);
            assertEquals("Favorite Number Hit", notification.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(exact));

            menu(host, 3);
            // Tapping a stored favourite removes it: the exact number goes and the rotated one
            // moves up to index 0.
            host.tap(160, favorites.get(0).topY + view.screens.listScrollOffset + 10);
            assertEquals(sameDigits, favorites.get(0).text);
            String stored = AppHost.query("SELECT xValue FROM user_rdcd2 WHERE rdcdID = 1");
            assertTrue(stored.startsWith("|" + sameDigits) && !stored.contains(exact));
        }
    }

    @Test
    public void theChosenSoundLanguageIsStoredAndPlayedAfterARestart() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            menu(host, 4);
            // In the language screen the second row chooses language index 1.
            host.tap(160, host.view.screens.menuRow2Y + 15);
            assertEquals(1, host.view.screens.languageIndex);
        }
        // The host is closed by now, so this reads what the first run stored.
        assertEquals("1", AppHost.query("SELECT langSet FROM user_lang WHERE langID = 1"));
        // A second start without a fresh database must read index 1 back and play that language's
        // sounds at the next reveal, not the English ones.
        try (AppHost host = AppHost.start(false, LiveTest.LIVE).live()) {
            assertEquals(1, host.view.screens.languageIndex);
            LiveTest.revealNext(host);
            assertTrue(LiveTest.played(host, "chi_con"));
            assertFalse(LiveTest.played(host, "en_con"));
        }
    }

    @Test
    public void contactUsMailsVersionRenewDateMobileAndDeviceId() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            menu(host, 5);
            // The app starts a chooser whose EXTRA_INTENT holds the mail intent itself.
            Intent chooser = shadowOf(host.activity).getNextStartedActivity();
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            String text = mail.getStringExtra(Intent.EXTRA_TEXT);
            // Renew date and mobile are empty because the feed's answer on this start carries
            // neither, only a device id.
            assertTrue(text.startsWith("App version MY: 1.0\nRenew Date: \nMobile Number: \nDevice ID: " + Live4DActivity.androidId));
        }
    }
}
