/*
 * Loads level text through a real AssetManager. load() writes the text into a temporary zip under
 * assets/ and points a new AssetManager at it with the addAssetPath reflection call. It then sets
 * an Assets activity as Globals.context and runs the loader method that matches the file's
 * extension. The two tests check the plain .txt format and the .ini format by index, name, title
 * and grid cells.
 */
package com.ixvoza.puzzlemagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.AssetManager;

import com.ixvoza.puzzlemagic.graphics.GameActivity;
import com.ixvoza.puzzlemagic.graphics.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LevelLoader's two formats, read from assets as the game reads them. */
@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {
    /** An activity whose assets are one file. */
    public static class Assets extends GameActivity {
        /**
         * Set by load() before the loader runs; getAssets returns it instead of the app's own
         * assets.
         */
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    static LevelLoader load(String name, String text) throws Exception {
        File zip = File.createTempFile("levels", ".zip");
        zip.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(text.getBytes());
        }
        Assets activity = new Assets();
        activity.assets = AssetManager.class.getDeclaredConstructor().newInstance();
        // addAssetPath is not public API, so it is called by reflection with the zip's path.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.assets, zip.getPath());
        Globals.context = activity;
        LevelLoader loader = new LevelLoader();
        // Names ending in .ini use the ini reader; any other name uses the plain reader.
        if (name.endsWith(".ini")) loader.loadLevelsIni(name);
        else loader.loadLevels(name);
        return loader;
    }

    @Test
    public void plainLevelsSkipDisabledOnesAndStopAtABadHeader() throws Exception {
        LevelLoader loader = load("levels.txt",
                "Level: ONE\nDisabled: 0\nBackground: SKY\nPassword: P1\nTime: 10\n- - -\n- E -\n- - -\n\n"
                + "Level: OFF\nDisabled: 1\nPassword: P2\nTime: 20\n- E -\n\n"
                + "Level: RIDE\nPassword: P3\nTime: 30\n- ~ -\n\n"
                + "Level: TWO\nPassword: P4\nTime: 40\n  E\n\n\n"
                + "Levle: BAD\nPassword: P5\nTime: 50\n  E\n\n"
                + "Level: AFTER\nPassword: P6\nTime: 60\n  E\n\n");
        // Six blocks give two levels: OFF is disabled, RIDE is not loaded, and the misspelt header
        // stops reading, so AFTER is never seen.
        assertEquals(1, loader.getLastIndex());
        LevelData one = loader.getLevel(0), two = loader.getLevel(1);
        assertEquals("ONE", one.name);
        // The title comes from the level's position, PROBLEM plus its one-based index, not from
        // its Level: name.
        assertEquals("PROBLEM 1", one.title);
        assertEquals("SKY", one.background);
        assertEquals("P1", one.password);
        assertEquals("10", one.time);
        assertEquals("TWO", two.name);
        assertEquals("PROBLEM 2", two.title);
        assertNull(two.background);
        // three rows padded to twelve: four above, five below
        assertEquals(12, one.grid.length);
        // Row 5 is the middle of the three given rows: '-' becomes 2, 'E' becomes 3, and columns
        // past the row's width are -1.
        assertArrayEquals(new int[] { 2, 3, 2, -1, -1, -1, -1, -1, -1, -1 }, one.grid[5]);
        // cells that a piece reaches are marked 1; walled-off ones stay empty
        assertEquals(-1, one.grid[0][9]);
        assertEquals(1, two.grid[0][9]);
        assertEquals(3, two.grid[5][1]);
    }

    @Test
    public void iniLevelsReadRunsLettersAndTitles() throws Exception {
        LevelLoader loader = load("pack.ini",
                "[Level]\nMap=10/3a~b2/1~cdefghi1/x1\nAuthor=someone\nTitle=First one\n\n"
                + "not a level\n[Level]\nMap=2\nAuthor=someone\nTitle=second\n\n");
        // The stray line between sections is skipped, and the second [Level] still loads.
        assertEquals(1, loader.getLastIndex());
        LevelData first = loader.getLevel(0);
        assertEquals("1", first.name);
        // The title is upper-cased, and the name is the one-based position.
        assertEquals("FIRST ONE", first.title);
        assertEquals("2", loader.getLevel(1).name);
        assertEquals("SECOND", loader.getLevel(1).title);
        assertArrayEquals(new int[] { 2, 2, 2, 2, 2, 2, 2, 2, 2, 2 }, first.grid[4]);
        // A digit is a run of that many 2 cells; letters map in order from a as 3 through i as 11
        // on the next row, '~' gives 1, and the two cells past this row's end are 1.
        assertArrayEquals(new int[] { 2, 2, 2, 3, 1, 4, 2, 2, 1, 1 }, first.grid[5]);
        assertArrayEquals(new int[] { 2, 1, 5, 6, 7, 8, 9, 10, 11, 2 }, first.grid[6]);
        assertEquals(2, first.grid[7][0]);
        assertEquals(1, first.grid[11][9]);
        assertEquals(-1, first.grid[0][0]);
        // A map of just "2" gives two 2 cells, and the rest of its row is -1.
        assertArrayEquals(new int[] { 2, 2, -1, -1, -1, -1, -1, -1, -1, -1 }, loader.getLevel(1).grid[5]);
    }
}
