/*
 * Tests RecordStore by writing text straight to an app file, loading it and checking the records,
 * plus two worked TimeFormat cases. setUp clears Globals.game and creates a GameActivity, and
 * read() then uses Globals.context to write the file. Each read() replaces the file's text before
 * a new RecordStore loads it.
 */
package com.ixvoza.puzzlemagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvoza.puzzlemagic.graphics.Globals;

import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Records saved and read back as lines of name:completed:bestTime:bestMoves, and time shown. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    @Before
    public void setUp() {
        Globals.game = null;
        Robolectric.buildActivity(GameActivity.class).create();
    }

    static RecordStore read(String text) throws Exception {
        // Mode 0 replaces the file, so each call starts from only the given text.
        try (OutputStream out = Globals.context.openFileOutput("records.txt", 0)) {
            out.write(text.getBytes());
        }
        RecordStore store = new RecordStore();
        store.load("records.txt");
        return store;
    }

    @Test
    public void recordsComeBackAsSavedAndUnknownNamesStartBlank() throws Exception {
        RecordStore store = read("");
        LevelRecord record = store.getOrCreateRecord("A");
        record.completed = true;
        record.bestTime = 61000;
        record.bestMoves = 7;
        // B is created but left blank, and after the reload it is still not completed.
        store.getOrCreateRecord("B");
        store.save();
        store = new RecordStore();
        store.load("records.txt");
        assertTrue(store.getOrCreateRecord("A").completed);
        assertEquals(61000, store.getOrCreateRecord("A").bestTime);
        assertEquals(7, store.getOrCreateRecord("A").bestMoves);
        assertFalse(store.getOrCreateRecord("B").completed);
        assertFalse(store.getOrCreateRecord("C").completed);
    }

    @Test
    public void readingStopsAtABlankOrBadLineKeepingWhatCameBefore() throws Exception {
        // Reading stops at the blank line, so B after it comes back as a blank record.
        RecordStore store = read("A:1:100:2\n\nB:1:100:2\n");
        assertTrue(store.getOrCreateRecord("A").completed);
        assertFalse(store.getOrCreateRecord("B").completed);
        // The bad line B:x ends reading, so C after it is not loaded either, while A before it is.
        store = read("A:1:100:2\nB:x\nC:1:100:2\n");
        assertTrue(store.getOrCreateRecord("A").completed);
        assertFalse(store.getOrCreateRecord("C").completed);
    }

    @Test
    public void timeShowsWholeMinutesAndSecondsWithoutACap() {
        // 125999 ms is 125 whole seconds, 2 minutes 5; the leftover 999 ms is dropped rather than
        // rounded.
        assertEquals("02:05", TimeFormat.formatTime(125999));
        // 3661000 ms is 61 minutes 1 second, and minutes are not folded into hours.
        assertEquals("61:01", TimeFormat.formatTime(3661000));
    }
}
