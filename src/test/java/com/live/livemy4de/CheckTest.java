/*
 * Drives the Check tab. A four-digit number typed into its dialog loads the analyze page, whose
 * first item is the number itself and whose second is a First win on the current date. A
 * three-digit entry leaves that page as it was.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckTest {

    @Test
    public void aFourDigitNumberListsItsPastWins() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            // Dismisses the dialog that is open after launch, using its positive button.
            host.button(1);
            Live4DView view = host.view;
            // Takes set 0, slot 0 of the shown results; the test expects it to be listed as a
            // First win on the current date.
            String first = view.resultSet.cells[0][0];
            host.tab(3);
            assertEquals("Check 4D Number", shadowOf(AppHost.dialog()).getTitle());
            host.type(first);
            assertTrue(host.waitFor(5, () -> view.analyzeLoaded));
            assertEquals(first, view.screens.dreamTitle);
            List<Live4DDrawer.ListItem> items = view.analyzePage.items;
            assertEquals(first, items.get(0).title);
            assertEquals("number", items.get(0).key);
            assertEquals(Live4DActivity.formatDate(view.currentKey) + " - First", items.get(1).title);
            assertEquals(0, items.get(1).iconKind);

            // A tap near the top of the analyze page opens the input dialog again, which type
            // needs.
            host.tap(160, 60);
            host.type("123");
            // The full second gives any fetch started by the short entry time to land.
            host.waitSeconds(1);
            assertEquals("fewer than four digits ask nothing", first, view.screens.dreamTitle);
            assertEquals(first, view.analyzePage.items.get(0).title);
        }
    }
}
