/*
 * Checks the first and later starts of the app. A fresh start must create the database, store the
 * feed's api URLs and settings, register the device once, and show the announcement and the
 * banner. A second start on the same database must neither register again nor show the
 * announcement again. Another test makes the database impossible to create and expects the start
 * to carry on. The last test checks the date format, the settings defaults, the key formula and
 * the stored info fields directly on the activity.
 */
package com.live.livemy4de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void startMakesTheDatabaseFetchesTheFeedOnceRegistersOnceAndShowsTheLivePage() throws Exception {
        try (AppHost host = AppHost.start(true).live()) {
            String api = "http://127.0.0.1:" + host.feed.port() + "/api";
            assertTrue(AppHost.DATABASE.exists());
            // The feed gives the same api URL for every name, so the first and the ninth stored
            // URL both equal it.
            assertEquals(api, AppHost.query("SELECT url1 FROM urls_save WHERE urlID = 1"));
            assertEquals(api, AppHost.query("SELECT url9 FROM urls_save WHERE urlID = 1"));
            assertEquals("the stand-in's refreshOff after its draw", 120, host.view.pollInterval);
            // The key is "1", one character, two digits and two more characters;
            // theRulesStartUpRestsOn traces how it is built.
            assertTrue(Live4DActivity.secKey.matches("1.\\d\\d.."));
            assertEquals("LIVE4D", shadowOf(AppHost.dialog()).getTitle());
            assertTrue(shadowOf(AppHost.dialog()).getMessage().toString().startsWith("Welcome to Live4D"));
            FrameLayout banner = host.activity.findViewById(R.id.adView);
            assertTrue(banner.getChildAt(0) instanceof AdView);
            assertEquals(Live4DActivity.muid, AppHost.query("SELECT didValue FROM user_rdcd2 WHERE rdcdID = 1"));
            assertEquals(Live4DActivity.muid, AppHost.query("SELECT stat2 FROM user_sstat1 WHERE statID = 1"));
            assertEquals(1, host.feed.registered.size());
            assertFalse(host.view.loadingScreen);
            host.button(1);
        }
        // Reusing the database with a clock inside the live hour of a draw day gives the live poll
        // interval of 10.
        try (AppHost again = AppHost.start(false, "2026-12-16T18:45").live()) {
            assertEquals("the stand-in's refreshLive during its draw", 10, again.view.pollInterval);
            // The new feed recorded no uid=, so the second start did not register again.
            assertTrue("registered once", again.feed.registered.isEmpty());
            assertNull("the announcement is shown once", AppHost.dialog());
        }
    }

    @Test
    public void aDatabaseThatCannotBeMadeLeavesTheStartGoing() throws Exception {
        // The journal and the database are deleted first because File.delete removes only an empty
        // folder; a plain file then takes the folder's name, so the database cannot be created
        // there.
        File folder = AppHost.DATABASE.getParentFile();
        new File(AppHost.DATABASE.getPath() + "-journal").delete();
        AppHost.DATABASE.delete();
        folder.delete();
        AppHost.DATA.mkdirs();
        assertTrue(folder.createNewFile());
        try (AppHost host = AppHost.start(true).live()) {
            assertFalse(AppHost.DATABASE.exists());
            assertEquals("LIVE4D", shadowOf(AppHost.dialog()).getTitle());
        } finally {
            // The file is removed so later tests can create the folder again.
            folder.delete();
        }
    }

    @Test
    public void theRulesStartUpRestsOn() throws Exception {
        assertEquals("05 Jan 26", Live4DActivity.formatDate("20260105"));
        assertEquals("a date string of the wrong length", "", Live4DActivity.formatDate("2026015"));
        try (AppHost host = AppHost.start(true).live()) {
            Live4DActivity activity = host.activity;
            host.view.screens.listTouched = false;
            // Settings with no refreshOff and no liveOn leave the off interval at 300; with liveOn
            // "1" and no refreshLive it becomes 20.
            activity.processSettings("{\"set\":{\"regTodate\":\"20261216\"}}");
            assertEquals("refreshOff defaults to 300", 300, host.view.pollInterval);
            Live4DActivity.muid = "ABCDEFGH";
            activity.processSettings("{\"set\":{\"regTodate\":\"20261216\",\"liveOn\":\"1\"}}");
            assertEquals("refreshLive defaults to 20", 20, host.view.pollInterval);
            String key = Live4DActivity.secKey;
            // Traced: with digits "37", pos1 = 37 % 8 = 5 and pos2 = 1216 % 37 % 8 = 32 % 8 = 0,
            // so the key is "1" + F + "37" + H + C, giving "1F37HC"; 1216 is the last four digits
            // of regTodate.
            int rand = Integer.parseInt(key.substring(2, 4));
            int pos1 = rand % 8;
            int pos2 = 1216 % rand % 8;
            assertEquals("1" + "ABCDEFGH".charAt(pos1) + key.substring(2, 4) + "ABCDEFGH".charAt(7 - pos2) + "ABCDEFGH".charAt(7 - pos1), key);

            // Each info field is stored and read back by loadRdcd: prd as renewDate, mob as
            // mobile, did as didValue, icd as cdValue.
            assertTrue(activity.saveRdcd("{\"info\":{\"prd\":\"20271231\",\"mid\":\"7\",\"mob\":\"0123456789\",\"did\":\"D1\",\"icd\":\"C1\"}}"));
            Live4DActivity.loadRdcd();
            assertEquals("20271231", Live4DActivity.renewDate);
            assertEquals("0123456789", Live4DActivity.mobile);
            assertEquals("D1", Live4DActivity.didValue);
            assertEquals("C1", Live4DActivity.cdValue);
            assertFalse("no info, nothing stored", activity.saveRdcd("{\"result\":{}}"));
        }
    }
}
