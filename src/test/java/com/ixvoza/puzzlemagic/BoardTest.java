/*
 * Robolectric tests of Board built from small text pictures. board() turns rows of characters into
 * a LevelData grid and calls Board.fromLevel. frames() advances the board with a fixed 33 ms
 * FrameClock, and piece() reads the grid by row and column. setUp gives every frame surface a
 * 32-by-32 size, and the positions the tests expect are multiples of 32.
 */
package com.ixvoza.puzzlemagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Surface;
import com.ixvoza.puzzlemagic.graphics.TextureRegion;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Board's rules: gravity, stacks, picking a piece, the grid, moving platforms. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Shared by every frames() call; setUp gives it a 33 ms step, so each update advances by the
     * same amount.
     */
    final FrameClock clock = new FrameClock();

    @Before
    public void setUp() {
        Surface frame = new Surface() {
            public float getWidth() { return 32; }
            public float getHeight() { return 32; }
            public TextureRegion getRegion() { return null; }
        };
        GameWorld.frames = new Surface[15];
        // All fifteen slots hold the same surface, which has no texture region.
        Arrays.fill(GameWorld.frames, frame);
        clock.delta = 33;
        clock.deltaSeconds = 0.033f;
    }

    /** Rows of ten cells from the top: '-' wall, '=' horizontal platform, E G X B pieces. */
    static Board board(String... rows) {
        LevelData level = new LevelData();
        level.grid = new int[12][];
        for (int i = 0; i < 12; i++) {
            level.grid[i] = new int[10];
            for (int j = 0; j < 10; j++) {
                char c = i < rows.length && j < rows[i].length() ? rows[i].charAt(j) : ' ';
                int k = " -EGXB".indexOf(c);
                // ' ' is index 0 and becomes -1, '=' becomes 11, and the rest map to index plus
                // one: '-' 2, 'E' 3, 'G' 4, 'X' 5, 'B' 6. An unknown character has index -1 and
                // becomes 0; cells past a short row or below the last given row are blank.
                level.grid[i][j] = c == '=' ? 11 : k == 0 ? -1 : k + 1;
            }
        }
        return Board.fromLevel(level);
    }

    void frames(Board board, int count) {
        for (int i = 0; i < count; i++) board.update(clock);
    }

    Piece piece(Board board, int row, int column) {
        // Point takes x first, so the column goes before the row; the cast assumes the cell holds
        // a Piece.
        return (Piece)board.pieceAt(new Point(column, row));
    }

    @Test
    public void aPieceFallsLockedAndLandsUnlockedOnTheCellAboveItsSupport() {
        // Row 0 holds the piece, rows 1 and 2 are empty and row 3 is wall, so it should come to
        // rest on row 2 at top 2 * 32 = 64.
        Board board = board(" E", "  ", "  ", "----------");
        Piece piece = piece(board, 0, 1);
        frames(board, 1);
        assertTrue(piece.locked);
        assertTrue(piece.top > 0);
        frames(board, 20);
        assertFalse(piece.locked);
        assertEquals(64, piece.top, 0);
        assertSame(piece, piece(board, 2, 1));
        // The cell it fell from must be emptied once the piece has moved in the grid.
        assertNull(board.pieceAt(new Point(1, 0)));
    }

    @Test
    public void activateBlockLocksThePieceAndTheStackOnIt() {
        // Column 1 stacks E over G over B on the wall; the X at column 3 sits beside the stack,
        // not on it.
        Board board = board(" E", " G X", " B", "----------");
        board.activateBlock(piece(board, 2, 1));
        assertTrue(piece(board, 2, 1).locked);
        assertTrue(piece(board, 1, 1).locked);
        assertTrue(piece(board, 0, 1).locked);
        assertFalse(piece(board, 1, 3).locked);
    }

    @Test
    public void nearestFreeBlockReachesAboutATileAndSkipsPiecesThatCannotMove() {
        Board board = board("  ", " E", "----------");
        Piece piece = piece(board, 1, 1);
        // The piece's cell spans 32 to 64 on both axes, centred at 48, 48; a point 38 to the right
        // still reaches it, and one 40 to the right does not.
        assertSame(piece, board.nearestFreeBlock(40, 40));
        assertSame(piece, board.nearestFreeBlock(48 + 38, 48));
        assertNull(board.nearestFreeBlock(48 + 40, 48));
        piece.matched = true;
        assertNull(board.nearestFreeBlock(48 + 38, 48));
        piece.matched = false;
        piece.locked = true;
        assertNull(board.nearestFreeBlock(48 + 38, 48));
        piece.locked = false;
        piece.enabled = false;
        assertNull(board.nearestFreeBlock(48 + 38, 48));
    }

    @Test
    public void theGridNeverLosesAnotherTile() {
        Board board = board(" E G", "----------");
        Piece owner = piece(board, 0, 1), other = piece(board, 0, 3);
        // Taken before the moves so the final count can be compared with it.
        int empty = board.emptyCount;
        board.removeFromGrid(other);
        // Puts other onto owner's cell, so placing it must not overwrite owner and removing it
        // must not clear owner.
        other.left = owner.left;
        board.placeInGrid(other);
        assertSame(owner, piece(board, 0, 1));
        board.removeFromGrid(other);
        assertSame(owner, piece(board, 0, 1));
        // Only other's old cell has become empty; owner's cell still counts as filled.
        assertEquals(empty + 1, board.emptyCount);
    }

    @Test
    public void aHorizontalPlatformTurnsAtBothWallsCarryingItsRider() {
        // Walls at columns 0 and 9 bound the platform at column 3 of row 1, with the rider above
        // it in row 0.
        Board board = board("   E", "-  =     -");
        Platform platform = board.platforms.get(0);
        Piece rider = piece(board, 0, 3);
        int turnsRight = 0, turnsLeft = 0, stage = platform.stage;
        for (int i = 0; i < 600; i++) {
            frames(board, 1);
            if (platform.stage != stage) {
                stage = platform.stage;
                // The turn to stage -1 happens at left 256, column 8, and the other turn at 32,
                // column 1, each next to a wall.
                if (stage == -1) { turnsRight++; assertEquals(256, platform.left, 0); }
                else { turnsLeft++; assertEquals(32, platform.left, 0); }
            }
            assertEquals(platform.left, rider.left, 0);
        }
        assertTrue(turnsRight >= 2 && turnsLeft >= 2);
        // The rider has stayed on row 0 through all 600 frames.
        assertEquals(0, rider.top, 0);
    }
}
