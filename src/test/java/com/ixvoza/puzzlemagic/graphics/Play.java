package com.ixvoza.puzzlemagic.graphics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs com.ixvoza.puzzlemagic.GameActivity under Robolectric with a Device that draws a
 * frame every 33 ms of real time, and carries out the commands of the file named by -Dplay (by
 * default play.txt in the test resources), printing each with the current screen:
 * wait MS, tap X Y, drag X1 Y1 X2 Y2, back, pause, resume (window pixels of 1280 x 800).
 * Run: mvn -q test -Dtest=Play [-Dplay=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    private Device device;

    @Test
    public void play() throws Exception {
        String file = System.getProperty("play");
        // Without -Dplay the script comes from the test resources.
        Reader reader = file == null
                ? new InputStreamReader(getClass().getResourceAsStream("/play.txt"))
                : new FileReader(file);
        device = new Device();
        // Each frame also sleeps 33 ms, so a wait lasts as long as it reads.
        device.realTime = true;
        System.out.println("start -> " + screenName());
        try (BufferedReader lines = new BufferedReader(reader)) {
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                // A blank line splits to one empty word, so w[0] is empty rather than absent.
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#")) continue;
                run(w);
                System.out.println(line.trim() + " -> " + screenName());
            }
        }
    }

    private void run(String[] w) {
        switch (w[0]) {
            case "wait":
                // Rounds up to whole 33 ms frames.
                device.frames(Long.parseLong(w[1]));
                break;
            case "tap":
                device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                break;
            case "drag":
                device.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
                        Float.parseFloat(w[3]), Float.parseFloat(w[4]));
                break;
            case "back":
                device.activity.onBackPressed();
                // One frame lets the back press take effect before the screen is printed.
                device.frames(33);
                break;
            case "pause":
                device.controller.pause();
                break;
            case "resume":
                device.controller.resume();
                // The renderer is given its surface again, as on first start.
                device.giveSurface();
                break;
            default:
                // An unknown command ends the run; a command with too few numbers throws on its
                // missing argument.
                throw new IllegalArgumentException("Unknown command: " + w[0]);
        }
    }

    private String screenName() {
        Screen screen = device.screen();
        return screen == null ? "no screen" : screen.getClass().getSimpleName();
    }
}
