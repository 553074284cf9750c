/*
 * Tests the Money Box tab. It checks the 4 by 4 digit grid and the dialog, and that picking a past
 * date with hits lights the box of each hit's digit group. It also checks that the next draw's
 * empty box picks at random, and how ResultPanel.parse turns an mbox answer into labels, numbers
 * and match strings. boxAt reads one pixel of the rendered frame to tell whether a reveal box is
 * lit.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoneyBoxTest {

    /** Whether the frame shows the reveal box of digit place k in row r (both from 0). */
    static boolean boxAt(Bitmap frame, int k, int r) {
        // Samples 3 units inside box k of row r. The grid starts at 12, with columns 35 units wide
        // and rows 30 units high, and the point is scaled to the screen; for example, k 2 and r 1
        // sample (85, 45) before scaling.
        int pixel = frame.getPixel((int) ((12 + 35 * k + 3) * Live4DActivity.scaleX), (int) ((12 + 30 * r + 3) * Live4DActivity.scaleY));
        // A pixel counts as lit when, in the packed ARGB int, red is above 200, green above 170
        // and blue below 90.
        return (pixel >> 16 & 0xff) > 200 && (pixel >> 8 & 0xff) > 170 && (pixel & 0xff) < 90;
    }

    @Test
    public void theMoneyBoxShowsItsNumbersAndGridAndRevealsEachHit() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            Live4DDrawer.ResultPanel panel = view.resultPanel;
            host.tab(2);
            // Waits until the panel holds the current date's box rather than one still loading.
            assertTrue(host.waitFor(5, () -> view.mboxLoaded && view.currentKey.equals(panel.drawKey)));
            for (int place = 0; place < 4; place++) {
                for (int rank = 0; rank < 4; rank++) {
                    // Every cell of the grid must be a single digit.
                    assertTrue(panel.numberGrid[place][rank].matches("\\d"));
                }
            }

            // The top-right tap opens the Money Box dialog, and its positive button closes it
            // again.
            host.tap(300, 20);
            assertEquals("4D Money Box", shadowOf(AppHost.dialog()).getTitle());
            host.button(1);

            // the box of an earlier date with hits, the oldest first, reveals the hits' digits
            List<Live4DDrawer.ListItem> items = view.pageList.items;
            // Walks the dated rows from the oldest up, skipping the last row and indices 0 and 1.
            // It stops once a date other than the current one has hits.
            for (int i = items.size() - 2; i > 1 && (panel.itemNumbers.isEmpty() || view.currentKey.equals(panel.drawKey)); i--) {
                Live4DDrawer.ListItem item = items.get(i);
                // Scrolls in 50-pixel drags until the row is at least 40 pixels above the menu.
                while (item.top + view.pageList.scrollOffset > view.screens.bottomY - 40) {
                    host.drag(160, 330, 280);
                    host.waitSeconds(1);
                }
                // Taps 10 pixels into the row, measured from its layout top plus the scroll.
                host.tap(160, item.top + view.pageList.scrollOffset + 10);
                assertTrue(host.waitFor(5, () -> view.mboxLoaded && item.key.equals(panel.drawKey)));
            }
            // A label pairs one of three short codes with a prize name.
            assertTrue(panel.itemLabels.get(0).matches("(STC|SCS|L88): (First|Second|Third|Starter|Consolation)"));
            // Each character of a match string is a digit group from 1 to 4, so charAt(k) - '1' is
            // the row whose box should light at place k; for example, '2' means row 1.
            String match = panel.matchNumbers.get(0);
            assertTrue(host.waitFor(10, () -> {
                Bitmap frame = host.frame();
                for (int k = 0; k < 4; k++) {
                    if (!boxAt(frame, k, match.charAt(k) - '1')) {
                        return false;
                    }
                }
                return true;
            }));
        }
    }

    @Test
    public void aTapOnTheNextDrawsEmptyBoxPicksAtRandom() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            host.tab(2);
            // A non-empty drawKey means a dated box has loaded before the next-draw row is tapped.
            assertTrue(host.waitFor(5, () -> view.mboxLoaded && !view.resultPanel.drawKey.isEmpty()));
            Live4DDrawer.ListItem next = view.pageList.items.get(0);
            host.tap(160, next.top + view.pageList.scrollOffset + 10);
            // An empty drawKey marks the next draw's box, whose grid is still filled.
            assertTrue(host.waitFor(5, () -> view.mboxLoaded && view.resultPanel.drawKey.isEmpty()));
            assertTrue(view.resultPanel.numberGrid[3][3].matches("\\d"));
            // The tap asks the empty box to pick. Afterwards, each place needs one lit box in any
            // of its four rows.
            host.tap(60, 60);
            assertTrue(host.waitFor(8, () -> {
                Bitmap frame = host.frame();
                for (int k = 0; k < 4; k++) {
                    if (!boxAt(frame, k, 0) && !boxAt(frame, k, 1) && !boxAt(frame, k, 2) && !boxAt(frame, k, 3)) {
                        return false;
                    }
                }
                return true;
            }));
        }
    }

    @Test
    public void matchStringsGiveTheGroupOfEachDigit() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            Live4DDrawer.ResultPanel panel = host.view.screens.new ResultPanel();
            // p gives four groups of four digits, and place k draws on the k-th digit of each
            // group. Each n entry has a number i, a code c and a prize z.
            panel.parse("{\"result\":{\"mbox\":{\"d\":\"20261213\",\"p\":\"0123 4567 8901 2345\",\"n\":["
                    + "{\"i\":\"4520\",\"c\":\"5\",\"z\":\"2\"},{\"i\":\"9999\",\"c\":\"S\",\"z\":\"1\"},{\"i\":\"0123\",\"c\":\"6\",\"z\":\"C\"}]}}}");
            assertEquals("20261213", panel.drawKey);
            assertEquals("L88: Second", panel.itemLabels.get(0));
            // Entries keep their input order, so 0123's match comes second.
            assertEquals("code S is left out", 2, panel.itemNumbers.size());
            // For 4520, place 0's digits are 0, 4, 8, 2, so 4 is in group 2. Its 5 and 2 are in
            // groups 2 and 1. Place 3's digits are 3, 7, 1, 5, which do not include 0, and the
            // string is three long.
            assertEquals("221", panel.matchNumbers.get(0));
            assertEquals("1111", panel.matchNumbers.get(1));
            // A non-JSON answer empties the panel, leaving no date and no items.
            panel.parse("clear");
            assertEquals("", panel.drawKey);
            assertTrue(panel.itemNumbers.isEmpty());
        }
    }
}
