/*
 * Checks GameScreen and the record rules through a started game. Some tests replace screen.board
 * with a BoardTest picture and call findMatches directly. Others drag pieces on real levels and
 * read the drawn text. The last test calls completeLevel itself and reads the records back from
 * stats.txt.
 */
package com.ixvoza.puzzlemagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameScreen's rules: what counts as a match, when a level is complete, restarting; and records. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends GameDriver {
    static Piece piece(Board board, int row, int column) {
        return (Piece)board.pieceAt(new Point(column, row));
    }

    @Test
    public void unlockedPiecesOfOneTypeMatchSideBySideOrStacked() {
        GameScreen screen = playLevel(0);
        // Column 1 has two E stacked; row 2 has X G X at columns 4 to 6 and G G at 8 and 9; the
        // lone B at row 1, column 5 sits over a G.
        Board board = BoardTest.board("  ", " E   B", " E  XGX GG", "----------");
        screen.board = board;
        screen.findMatches();
        assertTrue(piece(board, 1, 1).matched && piece(board, 2, 1).matched);
        assertTrue(piece(board, 2, 8).matched && piece(board, 2, 9).matched);
        assertFalse(piece(board, 1, 5).matched || piece(board, 2, 4).matched);
        assertFalse(piece(board, 2, 5).matched || piece(board, 2, 6).matched);
        // A locked piece drops out of matching, so its neighbour at column 8 loses the match while
        // column 1 keeps its pair.
        piece(board, 2, 9).locked = true;
        screen.findMatches();
        assertFalse(piece(board, 2, 8).matched);
        assertTrue(piece(board, 2, 1).matched);
    }

    @Test
    public void aLevelStaysOpenWhilePiecesOfAnotherTypeRemain() {
        GameScreen screen = playLevel(1);
        // The drags are in window pixels, and the waits give pieces time to fall and matches time
        // to clear before the checks.
        device.drag(736, 512, 800, 512);
        device.frames(600);
        device.drag(864, 704, 920, 704);
        device.frames(700);
        assertFalse(((Piece)screen.board.blocks.get(0)).enabled);
        assertTrue(((Piece)screen.board.blocks.get(1)).enabled);
        assertFalse(shown("LEVEL COMPLETED!"));
    }

    @Test
    public void restartRebuildsTheLevel() {
        GameScreen screen = playLevel(1);
        Board before = screen.board;
        device.drag(736, 512, 790, 512);
        assertEquals(64, ((Piece)before.blocks.get(0)).left, 0);
        assertTrue(shown("MOVES:   1"));
        // Tapping at 100, 236 is where this test expects the restart control.
        device.tap(100, 236);
        assertNotSame(before, screen.board);
        // The rebuilt board has the first piece back at 32, one tile left of where the drag put
        // it.
        assertEquals(32, ((Piece)screen.board.blocks.get(0)).left, 0);
        assertTrue(shown("MOVES:   0"));
    }

    @Test
    public void aRecordIsReplacedFirstThenByAsFewMovesOrFewer() {
        startAtTitle();
        GameWorld world = world();
        world.selectChapter(0);
        LevelRecord record = world.progress.getOrCreateRecord("FIRST STEPS");
        // The first completion sets the record; the second has more moves (6 against 5), so 9000
        // stays even though 1000 is faster.
        world.completeLevel(0, 9000, 5);
        world.completeLevel(0, 1000, 6);
        assertEquals(9000, record.bestTime);
        world.completeLevel(0, 12000, 5);
        // Equal moves also replace the record, so the slower 12000 wins over 9000.
        assertEquals(12000, record.bestTime);
        world.completeLevel(0, 20000, 3);
        RecordStore saved = new RecordStore();
        saved.load("stats.txt");
        assertEquals(20000, saved.getOrCreateRecord("FIRST STEPS").bestTime);
        assertEquals(3, saved.getOrCreateRecord("FIRST STEPS").bestMoves);
    }
}
