package com.live.livemy4de;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric against the feed stand-in and plays the steps given
 * in -Dsteps, separated by ';': "tap X Y", "type TEXT", "button N" (1 positive, 2 negative, 3
 * neutral), "wait SECONDS". After the start and after each step it saves the frame as
 * target/frames/NN.png and prints the open dialog's title and message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (AppHost host = AppHost.start(Boolean.getBoolean("fresh"))) {
            host.waitFor(30, () -> host.view.listLoaded && !host.view.loadingScreen);
            host.waitSeconds(1);
            show(host, 0, "start");
            String[] steps = System.getProperty("steps", "").split(";");
            for (int i = 0; i < steps.length; i++) {
                String[] words = steps[i].trim().split(" ", 2);
                if (words[0].equals("tap")) {
                    String[] xy = words[1].trim().split(" +");
                    host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } else if ((words[0].equals("type") || words[0].equals("button")) && AppHost.dialog() == null) {
                    System.out.println("[" + steps[i].trim() + "] no dialog is open");
                } else if (words[0].equals("type")) {
                    host.type(words[1]);
                } else if (words[0].equals("button")) {
                    host.button(Integer.parseInt(words[1].trim()));
                } else if (words[0].equals("wait")) {
                    host.waitSeconds(Double.parseDouble(words[1]));
                } else if (!words[0].isEmpty()) {
                    throw new IllegalArgumentException("unknown step " + steps[i]);
                }
                host.waitSeconds(0.5);
                show(host, i + 1, steps[i].trim());
            }
        }
    }

    private static void show(AppHost host, int n, String step) throws Exception {
        File png = new File(String.format("target/frames/%02d.png", n));
        host.saveFrame(png);
        AlertDialog dialog = AppHost.dialog();
        System.out.println("[" + step + "] frame " + png + (dialog == null ? ""
                : "; dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage()));
    }
}
