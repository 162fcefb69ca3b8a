/*
 * End-to-end tests that launch the activity through Device and act as a player would. They use
 * taps and drags at window pixels, back presses and frame counts. They check the current screen,
 * drawn text, preferences, saved records, the banner's visibility and the music players. Most
 * tests reach the title with startAtTitle or go on to a level with playLevel from GameDriver.
 */
package com.ixvoza.puzzlemagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.ixvoza.puzzlemagic.graphics.Device;
import com.ixvoza.puzzlemagic.graphics.Game;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Screen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a job of shared/JOBS.md, through the activity as a device drives it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends GameDriver {
    @Test
    public void launchShowsTheSplashThenTheTitle() {
        device = new Device();
        assertTrue(device.activity.findViewById(R.id.surface) instanceof GLSurfaceView);
        assertTrue(device.activity.findViewById(R.id.ad_view) instanceof AdView);
        // Launch has already loaded the tiles texture, and it is 512 pixels wide.
        assertEquals(512, (int)GameWorld.tilesTexture.getWidth());
        assertTrue(device.screen() instanceof SplashScreen);
        // The splash is still up after 2400 frames and gone by 2600.
        device.frames(2400);
        assertTrue(device.screen() instanceof SplashScreen);
        device.frames(200);
        assertTrue(device.screen() instanceof TitleScreen);
    }

    @Test
    public void chapterStepsWrapAndComeBackAtTheNextStart() {
        startAtTitle();
        device.tap(NEXT_X, BUTTON_Y);
        // The chapter chosen on the title is stored at once in preferences under "chapter".
        assertEquals(1, Globals.getPreferences().getInt("chapter", -1));
        device.tap(PREV_X, BUTTON_Y);
        // Two steps back from chapter 1 wrap past 0 to the last chapter.
        device.tap(PREV_X, BUTTON_Y);
        assertEquals(GameWorld.chapterCount - 1, Globals.getPreferences().getInt("chapter", -1));
        // A new start reads the stored chapter, so the level select opens in the last chapter.
        startAtTitle();
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertEquals(GameWorld.chapterCount - 1, world().getChapter());
        assertTrue(shown("FOR CHILDREN"));
    }

    @Test
    public void scoreListShowsSavedRecordsAndATapReturns() {
        startAtTitle();
        saveRecord("stats.txt", "FIRST STEPS", 12000, 5);
        device.frames(12000);
        // The saved 12000 ms shows as 00:12 next to 5 moves.
        assertTrue(shown("L.  0      00:12          5"));
        // The version text is not on screen while the score list is.
        assertFalse(log.shows("v2.1.2"));
        device.frames(400);
        assertTrue(shown("L.  1      --:--"));
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertTrue(shown("v2.1.2"));
    }

    @Test
    public void chaptersOpenInBothFormatsWithTheirRecords() {
        startAtTitle();
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertTrue(device.screen() instanceof LevelLoadScreen);
        assertTrue(shown("PROBLEM 1"));
        back();
        // Chapter 1 keeps its records in a file named after its pack, keyed by the level name "1",
        // as .ini levels are named by position.
        saveRecord("Classic Levels II stats.txt", "1", 3000, 1);
        device.tap(NEXT_X, BUTTON_Y);
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertTrue(shown("RIDE ACROSS"));
        for (int chapter = 0; chapter < GameWorld.chapterCount; chapter++) {
            world().selectChapter(chapter);
            // Every chapter must load at least two levels.
            assertTrue(world().levelSet.getLastIndex() >= 1);
        }
    }

    @Test
    public void levelSelectBrowsesBothWaysAndStartsTheShownLevel() {
        startAtTitle();
        device.tap(MIDDLE_X, MIDDLE_Y);
        // With two levels, next from PROBLEM 1 shows PROBLEM 2, next again wraps back, and prev
        // from the first wraps forward.
        device.tap(NEXT_X, BUTTON_Y);
        assertTrue(shown("PROBLEM 2"));
        device.tap(NEXT_X, BUTTON_Y);
        assertTrue(shown("PROBLEM 1"));
        device.tap(PREV_X, BUTTON_Y);
        assertTrue(shown("PROBLEM 2"));
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertEquals(1, ((GameScreen)device.screen()).levelIndex);
    }

    @Test
    public void aDragMovesAPieceAndTheMatchVanishes() {
        GameScreen screen = playLevel(0);
        Piece left = (Piece)screen.board.blocks.get(0);
        assertEquals(64, left.left, 0);
        // The drag moves the piece from 64 to 96 and counts one move.
        device.drag(800, 448, 848, 448);
        assertEquals(96, left.left, 0);
        assertTrue(shown("MOVES:   1"));
        assertTrue(log.shows(" fps"));
        device.frames(600);
        for (Object piece : screen.board.blocks)
            assertFalse(((Piece)piece).enabled);
        assertTrue(shown("LEVEL COMPLETED!"));
    }

    @Test
    public void finishingSavesTheRecordAndTheLastLevelEndsTheChapter() {
        playLevel(0);
        device.drag(800, 448, 848, 448);
        device.frames(600);
        device.tap(MIDDLE_X, MIDDLE_Y);
        // The tap after completing starts the next level, index 1.
        assertEquals(1, ((GameScreen)device.screen()).levelIndex);
        RecordStore saved = new RecordStore();
        saved.load("stats.txt");
        assertTrue(saved.getOrCreateRecord("FIRST STEPS").completed);
        assertEquals(1, saved.getOrCreateRecord("FIRST STEPS").bestMoves);

        // Completing index 1, the last level of chapter 0, shows the chapter's end message.
        world().completeLevel(1, 5000, 4);
        assertTrue(shown("WELL DONE!"));
        assertTrue(log.shows("IN THE CHAPTER 'ORIGINAL LEVELS'"));
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertTrue(device.screen() instanceof TitleScreen);
    }

    @Test
    public void backGoesToLevelSelectFromALevelAndToTheTitleElseAndClosesFromTheTitle() {
        playLevel(0);
        back();
        assertTrue(device.screen() instanceof LevelLoadScreen);
        back();
        assertTrue(device.screen() instanceof TitleScreen);
        assertFalse(device.activity.isFinishing());
        device.activity.onBackPressed();
        // Back on the title finishes the activity rather than changing screen.
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void resumeStartsTheSameGameOverAtTheSplash() {
        startAtTitle();
        Game game = Globals.game;
        Screen title = device.screen();
        device.controller.pause();
        // Pausing disposes the current screen and leaves none; after resume and a new surface, the
        // same Game object starts again at the splash.
        assertTrue(title.isDisposed());
        assertEquals(null, device.screen());
        device.controller.resume();
        device.giveSurface();
        assertSame(game, Globals.game);
        assertTrue(device.screen() instanceof SplashScreen);
    }

    @Test
    public void bannerShowsOnlyOnALevelWithThreeEmptyRows() {
        device = new Device();
        assertEquals(View.GONE, adVisibility());
        playLevel(0);
        // The banner is visible on level 0, gone on level 1 and gone again once back on the title.
        assertEquals(View.VISIBLE, adVisibility());
        back();
        device.tap(NEXT_X, BUTTON_Y);
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertEquals(View.GONE, adVisibility());
        back();
        device.tap(MIDDLE_X, MIDDLE_Y);
        assertEquals(View.VISIBLE, adVisibility());
        back();
        back();
        assertEquals(View.GONE, adVisibility());
    }

    @Test
    public void musicPlaysPerScreenUnlessSoundIsOff() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        playLevel(0);
        // The first player created is the title music and the second the level music.
        MediaPlayer intro = players.get(0), ingame = players.get(1);
        assertFalse(intro.isPlaying());
        assertTrue(ingame.isPlaying());
        back();
        back();
        assertTrue(intro.isPlaying());
        assertFalse(ingame.isPlaying());

        // Turns sound off in the preferences the game reads, so the next start creates a player
        // that does not play.
        device.activity.getSharedPreferences("com.ixvoza.puzzlemagic", 0).edit()
                .putBoolean("SoundEnabled", false).commit();
        players.clear();
        startAtTitle();
        assertFalse(players.get(0).isPlaying());
    }
}
