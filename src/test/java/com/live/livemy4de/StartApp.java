/*
 * Runs the app once and replays a scripted session read from system properties, reporting after
 * the start and after each step. start opens the app with the feed URL if one is given, else with
 * the clock setting. It waits until loading ends and either the list has loaded or a dialog is
 * open, then parses each step and calls the matching AppHost method. show saves the frame, prints
 * the dialog, empties the queue of started activities and prints the notifications not printed
 * before, which the posted list remembers across calls.
 */
package com.live.livemy4de;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start: runs the app under Robolectric against the feed stand-in, whose clock starts at
 * -Dfeed.clock when given, or against the feed at -Dlive4d.feedUrl when given, and plays the steps
 * given in -Dsteps, separated by ';': "tap X Y", "drag X Y1 Y2", "type TEXT" (nothing after it
 * submits an empty field), "button N" (1 positive, 2 negative, 3 neutral), "wait SECONDS". After
 * the start and after each step it saves the frame as target/frames/NN.png and prints the open
 * dialog's title and message, the activities the app started, the notifications it posted and
 * whether the app ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final List<Notification> posted = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String feedUrl = System.getProperty("live4d.feedUrl");
        // Boolean.getBoolean is true only when the fresh property reads "true"; otherwise the
        // earlier database is kept.
        boolean fresh = Boolean.getBoolean("fresh");
        try (AppHost host = feedUrl != null ? AppHost.start(fresh, null, feedUrl) : AppHost.start(fresh, System.getProperty("feed.clock"))) {
            // The result is not checked: after 30 seconds with no load and no dialog, the run goes
            // on and reports what is there.
            host.waitFor(30, () -> !host.view.loadingScreen && (host.view.listLoaded || AppHost.dialog() != null));
            host.waitSeconds(1);
            show(host, 0, "start");
            // An unset steps property splits into one empty step, which only waits and saves frame
            // 01; "tap 10 20;wait 2" gives two steps.
            String[] steps = System.getProperty("steps", "").split(";");
            for (int i = 0; i < steps.length; i++) {
                // A limit of 2 keeps everything after the first word whole, so "type my dream"
                // types "my dream".
                String[] words = steps[i].trim().split(" ", 2);
                if (words[0].equals("tap") || words[0].equals("drag")) {
                    // Coordinates may be separated by several spaces; a drag takes x, the start y
                    // and the end y.
                    String[] xy = words[1].trim().split(" +");
                    if (words[0].equals("tap")) {
                        host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    } else {
                        host.drag(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(xy[2]));
                    }
                } else if ((words[0].equals("type") || words[0].equals("button")) && AppHost.dialog() == null) {
                    System.out.println("[" + steps[i].trim() + "] no dialog is open");
                } else if (words[0].equals("type")) {
                    host.type(words.length > 1 ? words[1] : "");
                } else if (words[0].equals("button")) {
                    host.button(Integer.parseInt(words[1].trim()));
                } else if (words[0].equals("wait")) {
                    host.waitSeconds(Double.parseDouble(words[1]));
                } else if (!words[0].isEmpty()) {
                    // An empty step, from ";;" or a trailing ";", is passed over; any other
                    // unknown word stops the run.
                    throw new IllegalArgumentException("unknown step " + steps[i]);
                }
                host.waitSeconds(0.5);
                show(host, i + 1, steps[i].trim());
            }
        }
    }

    private void show(AppHost host, int n, String step) throws Exception {
        // Frames get two-digit numbers: the start is 00.png, step 7 is 07.png.
        File png = new File(String.format("target/frames/%02d.png", n));
        host.saveFrame(png);
        AlertDialog dialog = AppHost.dialog();
        System.out.println("[" + step + "] frame " + png + (dialog == null ? ""
                : "; dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage()));
        // getNextStartedActivity removes what it returns, so the loop empties the queue and each
        // start is printed once.
        for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null; ) {
            // A chooser carries the intent it offers under EXTRA_INTENT; that inner intent's
            // extras are printed, and both actions are named.
            Intent sent = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            String[] to = sent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            System.out.println("  started " + intent.getAction() + (sent == intent ? "" : " of " + sent.getAction())
                    + (to == null ? "" : "; to: " + String.join(", ", to))
                    + (sent.hasExtra(Intent.EXTRA_SUBJECT) ? "; subject: " + sent.getStringExtra(Intent.EXTRA_SUBJECT) : "")
                    + (sent.hasExtra(Intent.EXTRA_TEXT) ? "; text: " + sent.getStringExtra(Intent.EXTRA_TEXT) : "")
                    + (sent.hasExtra("sms_body") ? "; sms body: " + sent.getStringExtra("sms_body") : ""));
        }
        if (ShadowProcess.wasKilled(host.activity.pid)) {
            System.out.println("  the app ended");
        }
        NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (!posted.contains(notification)) {
                posted.add(notification);
                System.out.println("  notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
