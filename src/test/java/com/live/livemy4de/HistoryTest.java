/*
 * Tests the History tab's date list: its order and caching, loading a past date, and scrolling to
 * See More and pressing it for older dates. It also checks how PageList.parse builds items from a
 * datelist answer. rowY turns an item's layout position into a screen y that can be tapped.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import feed.FeedServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    static int rowY(Live4DDrawer.PageList list, Live4DDrawer.ListItem item) {
        // Gives a row's screen y: its layout top moved by the scroll, back one row span, then 10
        // pixels into the row. Example: top 200, scroll -50 and span 40 give 120.
        return item.top + list.scrollOffset - list.rowSpan + 10;
    }

    @Test
    public void historyListsTheDatesLoadsADateAndSeesMore() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            host.button(1);
            Live4DView view = host.view;
            host.tab(1);
            List<Live4DDrawer.ListItem> items = view.pageList.items;
            // More than three items means at least one past date is listed besides the next-draw
            // row, the current date and See More.
            assertTrue(host.waitFor(5, () -> view.historyLoaded && items.size() > 3));
            assertEquals("(Next Draw)", items.get(0).title);
            assertEquals(view.nextDrawDate, items.get(0).key);
            assertEquals(view.currentKey, items.get(1).key);
            // Compares each dated row with the one above it, from the current date down, and
            // requires every past date to be cached in day_result.
            for (int i = 2; i < items.size() - 1; i++) {
                assertTrue("newest first", items.get(i - 1).key.compareTo(items.get(i).key) > 0);
                assertNotNull("cached", AppHost.query("SELECT resultString FROM day_result WHERE resultDate = ?", items.get(i).key));
            }
            Live4DDrawer.ListItem last = items.get(items.size() - 1);
            String oldest = items.get(items.size() - 2).key;
            assertEquals("See More...", last.title);
            // The See More key is x followed by the oldest date shown.
            assertEquals("x" + oldest, last.key);

            // Index 4 is the third date before the current one.
            Live4DDrawer.ListItem past = items.get(4);
            host.tap(160, rowY(view.pageList, past));
            assertTrue(host.waitFor(5, () -> past.key.equals(view.resultSet.drawDate) && view.listLoaded));
            LocalDate day = LocalDate.parse(past.key, DateTimeFormatter.BASIC_ISO_DATE);
            // Set 1, slot 0 of the loaded date must match FeedServer's first number for code 6 on
            // that day.
            assertEquals(FeedServer.numbers(day, "6")[0], view.resultSet.cells[1][0]);

            host.tab(1);
            // The half second lets the list settle before its rows are measured.
            host.waitSeconds(0.5);
            Live4DDrawer.ListItem seeMore = view.pageList.items.get(view.pageList.items.size() - 1);
            assertTrue("See More... is below the screen", rowY(view.pageList, seeMore) > view.screens.bottomY);
            // An upward drag of 300 pixels scrolls the list toward its end.
            host.drag(160, 330, 30);
            // Requiring the row to be 30 pixels above the menu keeps it clear of the menu for the
            // tap.
            assertTrue("a drag brings it up", host.waitFor(3, () -> rowY(view.pageList, seeMore) < view.screens.bottomY - 30));
            host.waitSeconds(1);
            // rowY is read again after the scroll has stopped, so the tap follows the row to its
            // new place.
            host.tap(160, rowY(view.pageList, seeMore));

            // Older dates have arrived once the last dated row is earlier than the oldest date
            // seen before.
            assertTrue("older dates come in", host.waitFor(5, () -> {
                List<Live4DDrawer.ListItem> now = view.pageList.items;
                return now.get(now.size() - 2).key.compareTo(oldest) < 0;
            }));
        }
    }

    @Test
    public void theDateListIsNewestFirstWithTheNextDrawOnTop() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            // Built directly from the view's screens so that parse can be given a hand-written
            // answer.
            Live4DDrawer.PageList list = host.view.screens.new PageList(1);
            // The empty date is dropped and the other two are sorted newest first, between the
            // next-draw row and See More, which gives four items.
            list.parse("{\"result\":{\"datelist\":[{\"date\":\"20261202\"},{\"date\":\"\"},{\"date\":\"20261209\"}]}}", 0);
            assertEquals(4, list.items.size());
            assertEquals("(Next Draw)", list.items.get(0).title);
            assertEquals("20261209", list.items.get(1).key);
            // Titles show the day, the short month name and a two-digit year.
            assertEquals("09 Dec 26", list.items.get(1).title);
            assertEquals("20261202", list.items.get(2).key);
            assertEquals("x20261202", list.items.get(3).key);

            list.parse("{\"datelist\":[{\"date\":\"20261216\"}]}", 0);
            assertEquals("a response without result changes nothing", 4, list.items.size());
        }
    }
}
