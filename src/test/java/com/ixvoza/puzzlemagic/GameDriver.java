/*
 * Base for end-to-end tests. startAtTitle builds a Device and a TextLog and runs frames until the
 * title screen shows. The other helpers tap, step frames or read drawn text on that device.
 * Coordinates are window pixels, and the constants name the spots the tests tap.
 */
package com.ixvoza.puzzlemagic;

import static org.junit.Assert.assertTrue;

import com.ixvoza.puzzlemagic.graphics.Device;
import com.ixvoza.puzzlemagic.graphics.Globals;

/** Drives the game as a player does, in window pixels, and reads the text the screens draw. */
abstract class GameDriver {
    static final float MIDDLE_X = 640, MIDDLE_Y = 400, PREV_X = 100, NEXT_X = 1200, BUTTON_Y = 600;

    Device device;
    TextLog log;

    Device startAtTitle() {
        device = new Device();
        log = new TextLog();
        // JobsTest shows the splash still up after 2400 frames, and these 2600 frames reach the
        // title.
        device.frames(2600);
        assertTrue(device.screen() instanceof TitleScreen);
        return device;
    }

    GameWorld world() {
        return (GameWorld)Globals.game;
    }

    /** Title, chapter 0, the level at index on its level select. */
    GameScreen playLevel(int index) {
        startAtTitle();
        device.tap(MIDDLE_X, MIDDLE_Y);
        for (int i = 0; i < index; i++)
            device.tap(NEXT_X, BUTTON_Y);
        device.tap(MIDDLE_X, MIDDLE_Y);
        return (GameScreen)device.screen();
    }

    boolean shown(String text) {
        // Clears earlier text so only what is drawn during the next 33 frames is checked.
        log.lines.clear();
        device.frames(33);
        return log.shows(text);
    }

    static void saveRecord(String file, String level, long time, long moves) {
        RecordStore store = new RecordStore();
        store.load(file);
        LevelRecord record = store.getOrCreateRecord(level);
        record.completed = true;
        record.bestTime = time;
        record.bestMoves = moves;
        // Writes the file directly, so a screen that loads records after this call sees these
        // values.
        store.save();
    }

    void back() {
        device.activity.onBackPressed();
        // Runs frames so the screen change from the back press has happened before the test checks
        // it.
        device.frames(33);
    }

    int adVisibility() {
        return device.activity.findViewById(R.id.ad_view).getVisibility();
    }
}
