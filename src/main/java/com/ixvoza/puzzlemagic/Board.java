/*
 * Simulates a 12-row by 10-column board of 32-pixel cells holding pieces, blank tiles and moving
 * platforms, built from a level's integer grid by fromLevel. Each frame, update either advances
 * only matched pieces in fast mode, or clears every block's solid flag, moves the platforms along
 * with whatever rides on them, and then drops the blocks that no platform moved. Every move lifts
 * the tile out of its cell with removeFromGrid and restores it with placeInGrid, so the neighbour
 * probes find other tiles rather than the mover itself.
 */
package com.ixvoza.puzzlemagic;

import android.graphics.Point;
import android.graphics.PointF;

import com.ixvoza.puzzlemagic.graphics.Behavior;
import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class Board extends Behavior {

    // Public

    public List<Piece> blocks;
    public List<Platform> platforms;
    /**
     * Indexed [row][column], so cell (i, j) covers the pixels from (j*32, i*32).
     */
    public Cell[][] cells;
    public boolean fastMode;

    // Public

    public Board() {
        // emptyCount starts at 0 whatever the level holds, and moves by one on each removal from a
        // cell or placement into one.
        emptyCount = 0;
        cells = new Cell[12][];
        for (int i = 0; i < 12; i++)
            cells[i] = new Cell[10];
        blocks = new ArrayList<Piece>();
        platforms = new ArrayList<Platform>();
    }

    /**
     * Codes -1, 0 and 1 leave the cell empty with that background frame, and -1 draws nothing.
     * Code 2 becomes a BlankTile, 11 and 12 a Platform, and any other code a Piece. Cells holding
     * a platform or a piece get frame 1.
     */
    public static Board fromLevel(LevelData data) {
        Board result = new Board();
        for (int i = 0; i < 12; i++)
            for (int j = 0; j < 10; j++) {
                int v = (data.grid[i] != null ? data.grid[i][j] : -1);
                Cell cell = new Cell(); result.cells[i][j] = cell;
                cell.frame = v;
                if (v == -1 || v == 0 || v == 1) { }
                else if (v == 2) {
                    cell.piece = new BlankTile(result, i, j);
                    cell.frame = 2;
                } else if (v == 11 || v == 12) {
                    cell.piece = new Platform(result, i, j, v);
                    cell.frame = 1;
                    result.platforms.add((Platform)cell.piece);
                } else {
                    cell.piece = new Piece(result, i, j, v);
                    cell.frame = 1;
                    result.blocks.add((Piece)cell.piece);
                }
            }
        return result;
    }

    // Private

    int emptyCount;

    /**
     * Applies gravity at 256 pixels per second, which is 4.096 pixels for a 0.016 s frame. A
     * locked block skips the first support check, so it always drops. After the drop, support is
     * whatever pieceBelow finds, or else a platform whose top lies within the block's height and
     * less than 32 pixels away sideways. If support is found, the block snaps onto it and unlocks;
     * if not, the block is locked and keeps falling next frame.
     */
    private void updateBlock(Piece block, FrameClock clock) {
        removeFromGrid(block);
        Tile below = block.locked ? null : pieceBelow(block);
        if (below == null) {
            block.top += 256.0f * clock.deltaSeconds;
            below = pieceBelow(block);
            if (below == null) {
                for (Iterator<Platform> iter = platforms.iterator(); iter.hasNext();) {
                    Platform plat = iter.next();
                    if (plat.top >= block.top &&
                        plat.top <= block.getBottom() &&
                        Math.abs(plat.left - block.left) < 32) {
                        below = plat;
                        break;
                    }
                }
            }
        }
        if (below != null) {
            block.top = below.top - 32;
            block.locked = false;
        } else
            block.locked = true;
        block.solid = true;
        placeInGrid(block);
    }

    /**
     * Steps a horizontal platform at 64 pixels per second, left for stage -1 and right otherwise.
     * When a tile lies within this step, the platform stops flush against it, 32 pixels from that
     * tile's left edge. The rider is read before the move, then follows through the push routine
     * for that direction, which also carries its own stack.
     */
    private void updatePlatform(Platform platform, FrameClock clock) {
        removeFromGrid(platform);
        float startLeft = platform.left;
        float delta = (clock.deltaSeconds * 64);
        Piece rider = riderOf(platform);
        if (platform.stage == -1) {
            Tile tile = pieceLeftOf(platform, delta);
            if (tile != null) platform.left = tile.left + 32;
            else              platform.left -= delta;
            if (rider != null)
                moveXPushRight(rider, platform.left);
        } else {
            Tile tile = pieceRightOf(platform, delta);
            if (tile != null) platform.left = tile.left - 32;
            else              platform.left += delta;
            if (rider != null)
                moveXPushLeft(rider, platform.left);
        }
        // No movement this frame means the platform hit something; reverse direction and start the
        // 450 ms pause counted in updatePlatforms.
        if (platform.left == startLeft) {
            platform.stage *= -1;
            platform.stageTimer = clock.delta;
        }
        placeInGrid(platform);
    }

    /**
     * Blocks that a platform already moved this frame are solid and skip gravity, but each enabled
     * block still gets its own update.
     */
    private void updateBlocks(FrameClock clock) {
        for (Iterator<Piece> iter = blocks.iterator(); iter.hasNext();) {
            Piece block = iter.next();
            if (!block.enabled) continue;
            if (!block.solid) updateBlock(block, clock);
            block.update(clock);
        }
    }

    /**
     * Stage -1 moves up (smaller top), any other stage moves down; a stall reverses it as in
     * updatePlatform.
     */
    private void stepPlatformVertical(Platform platform, FrameClock clock) {
        float delta = (clock.deltaSeconds * 64);
        float startTop = platform.top;
        // Rising goes through moveYPushDown, which lifts the pieces above and stops under any
        // other tile. Sinking goes through moveYPushUp, which lands on the tile below.
        if (platform.stage == -1)
            moveYPushDown(platform, (platform.top - delta));
        else
            moveYPushUp(platform, (platform.top + delta));
        if (platform.top == startTop) {
            platform.stage *= -1;
            platform.stageTimer = clock.delta;
        }
    }

    private void updateMatched(FrameClock clock) {
        for (Iterator<Piece> iter = blocks.iterator(); iter.hasNext();) {
            Piece block = iter.next();
            if (!block.enabled) continue;
            if (block.matched) block.update(clock);
        }
    }

    /**
     * Used for rightward moves, so it probes under the right edge at the top and the bottom.
     * Removal comes first so the probe cannot hit the mover, and the rider is read before left
     * changes. A hit puts the tile 32 pixels left of the obstacle: an obstacle at 96 gives 64.
     * Setting solid exempts the tile from this frame's gravity.
     */
    private void moveXPushLeft(Tile block, float x) {
        block.solid = true;
        removeFromGrid(block);
        Piece rider = riderOf(block);
        block.left = x;
        Tile collide = pieceAtPoint(block.getRight(), block.top);
        if (collide == null)
            collide = pieceAtPoint(block.getRight(), block.getBottom());
        if (collide != null && collide.left <= block.getRight())
            block.left = collide.left - 32;
        if (rider != null)
            moveXPushLeft(rider, block.left);
        placeInGrid(block);
    }

    /**
     * A non-zero stageTimer is a pause after a reversal. It gathers frame deltas until it reaches
     * 450, then resets: at 16 per frame the platform skips 27 frames and moves again on the 28th,
     * at 464. Type 11 moves sideways and every other type moves vertically.
     */
    private void updatePlatforms(FrameClock clock) {
        for (Iterator<Platform> iter = platforms.iterator(); iter.hasNext();) {
            Platform platform = iter.next();
            if (platform.stageTimer != 0) {
                platform.stageTimer += clock.delta;
                if (platform.stageTimer < 450) continue;
                platform.stageTimer = 0;
            }
            if (platform.tileType == 11)
                updatePlatform(platform, clock);
            else
                stepPlatformVertical(platform, clock);
        }
    }

    /**
     * Leftward mirror of moveXPushLeft: it probes under the left edge and, on a hit, sits at
     * obstacle.left + 32.
     */
    private void moveXPushRight(Tile block, float x) {
        block.solid = true;
        removeFromGrid(block);
        Piece rider = riderOf(block);
        block.left = x;
        Tile collide = pieceAtPoint(block.left, block.top);
        if (collide == null)
            collide = pieceAtPoint(block.left, block.getBottom());
        if (collide != null && collide.getRight() >= block.left)
            block.left = collide.left + 32;
        if (rider != null)
            moveXPushRight(rider, block.left);
        placeInGrid(block);
    }

    /**
     * Lifts a tile to top y. If no rider was found before the move, it looks again afterwards. A
     * piece above is lifted recursively. If a tile above still overlaps, the mover stops right
     * under it at rider.top + 32.
     */
    private void moveYPushDown(Tile block, float y) {
        block.solid = true;
        removeFromGrid(block);
        Tile rider = pieceAbove(block);
        block.top = y;
        if (rider == null)
            rider = pieceAbove(block);
        if (rider != null) {
            if (rider instanceof Piece)
                moveYPushDown(rider, (block.top - 32));
            if (block.top <= rider.getBottom())
                block.top = rider.top + 32;
        }
        placeInGrid(block);
    }

    /**
     * Lowers a tile to top y, landing at collide.top - 32 on an overlapping tile below. The rider
     * then sits 32 pixels above the mover's final top.
     */
    private void moveYPushUp(Tile block, float y) {
        block.solid = true;
        removeFromGrid(block);
        Piece rider = riderOf(block);
        block.top = y;
        Tile collide = pieceBelow(block);
        if (collide != null && collide.top <= block.getBottom())
            block.top = (collide.top - 32);
        if (rider != null)
            moveYPushUp(rider, (block.top - 32));
        placeInGrid(block);
    }

    // Public

    public Point toCellCoords(float x, float y) {
        // Floor keeps negative coordinates negative: x = -5 gives column -1 rather than 0, so
        // pieceAt treats it as off the board.
        int column = (int)Math.floor(x / 32);
        int row = (int)Math.floor(y / 32);
        return new Point(column, row);
    }

    public Tile pieceAt(Point gridPosition) {
        if (gridPosition.x < 0 ||
            gridPosition.y < 0 ||
            gridPosition.x >= 10 ||
            gridPosition.y >= 12)
            return null;
        return cells[gridPosition.y][gridPosition.x].piece;
    }

    public Tile pieceAbove(Tile piece) {
        // Probes the middle of the row above, 16 pixels over the top edge, at the left and then
        // the right edge: top 64 probes y 48, which is row 1. Hits that miss horizontally are
        // dropped.
        float y1 = piece.top + 16 - 32;
        Tile result = pieceAtPoint(piece.left, y1);
        if (result == null)
            result = pieceAtPoint(piece.getRight(), y1);
        if (result != null && (
            (result.getRight() < piece.left) ||
            (result.left > piece.getRight()))
            ) result = null;
        return result;
    }

    /**
     * Probes delta pixels left of the left edge, at the top and the bottom. Hits that miss
     * vertically or lie right of the tile are dropped.
     */
    public Tile pieceLeftOf(Tile piece, float delta) {
        float x1 =  piece.left - delta;
        Tile result = pieceAtPoint(x1, piece.top);
        if (result == null)
            result = pieceAtPoint(x1, piece.getBottom());
        if (result != null && (
            (result.top > piece.getBottom()) ||
            (result.getBottom() < piece.top) ||
            (result.left > piece.getRight()))
            ) result = null;
        return result;
    }

    @Override
    public void update(FrameClock clock) {
        // Solid is cleared first so gravity reaches every block that the platforms, updated before
        // the blocks, did not move.
        if (fastMode) updateMatched(clock);
        else {
            for (Iterator<Piece> i = blocks.iterator(); i.hasNext();)
                i.next().solid = false;
            updatePlatforms(clock);
            updateBlocks(clock);
        }
    }

    @Override
    public void render(Graphics graphics, FrameClock clock) {
        // Draw order is the cell backgrounds, then the enabled and finished blocks, then every
        // platform on top.
        SpriteBatch batch = ((GameWorld)Globals.game).batch;
        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 10; j++) {
                Cell cell = cells[i][j];
                if (cell.frame != -1)
                    batch.addSprite(GameWorld.frames[cell.frame], (j*32), (i*32), 0, 32, 32);
            }
        }
        for (Iterator<Piece> i = blocks.iterator(); i.hasNext();) {
            Piece block = i.next();
            if (block.enabled && block.finished)
                block.draw(graphics, clock, batch);
        }
        for (Iterator<Platform> i = platforms.iterator(); i.hasNext();) {
            Platform plat = i.next();
            plat.draw(graphics, clock, batch);
        }
    }

    /**
     * Locks this piece and each piece stacked straight above it, stopping at an empty or non-piece
     * cell. Locked blocks fall without a support check.
     */
    public void activateBlock(Piece piece) {
        if (piece == null) return;
        piece.locked = true;
        activateBlock(blockAt(piece.left, (piece.top - 32)));
    }

    @Override
    public boolean isDone() {
        return true;
    }

    public Piece riderOf(Tile piece) {
        Tile result = pieceAbove(piece);
        return (result instanceof Piece ? (Piece)result : null);
    }

    public Tile pieceAtPoint(float x, float y) {
        x = (float)Math.floor(x);
        y = (float)Math.floor(y);
        Point point = toCellCoords(x, y);
        return pieceAt(point);
    }

    public Tile pieceRightOf(Tile piece, float delta) {
        float x = (piece.getRight() + delta);
        Tile result = pieceAtPoint(x, piece.top);
        if (result == null)
            result = pieceAtPoint(x, piece.getBottom());
        if (result != null && (
            (result.top > piece.getBottom()) ||
            (result.getBottom() < piece.top) ||
            (result.getRight() < piece.left))
            ) result = null;
        return result;
    }

    public Piece blockAt(float x, float y) {
        Tile result = pieceAtPoint(x, y);
        return (result instanceof Piece ? (Piece)result : null);
    }

    public Tile pieceBelow(Tile piece) {
        // Probes the middle of the row below, 48 pixels under the top: top 64 probes y 112, which
        // is row 3. A hit is dropped when it misses horizontally or its bottom is above the tile's
        // bottom. A type 12 platform is also dropped when its top is below the tile's bottom.
        float y1 = piece.top + 16 + 32;
        Tile below = pieceAtPoint(piece.left, y1);
        if (below == null)
            below = pieceAtPoint(piece.getRight(), y1);
        if (below != null && (
            ((below.tileType == 12) && (
            (below.getRight() < piece.left) ||
            (below.left > piece.getRight()) ||
            (below.top > piece.getBottom()) ||
            (below.getBottom() < piece.getBottom()))
            ) ||
            (below.getRight() < piece.left) ||
            (below.left > piece.getRight()) ||
            (below.getBottom() < piece.getBottom())))
            below = null;
        return below;
    }

    /**
     * A block exactly at the point wins whatever its state. Otherwise it picks the enabled,
     * unlocked, unmatched block with the smallest distanceSquaredTo below 1536, and ties keep the
     * earlier block. It returns null if none qualifies.
     */
    public Piece nearestFreeBlock(float x, float y) {
        Piece result = blockAt(x, y);
        if (result == null) {
            float least = 1536f;
            PointF pos = new PointF(x, y);
            for (Iterator<Piece> iter = blocks.iterator(); iter.hasNext();) {
                Piece piece = iter.next();
                if (!piece.enabled || piece.locked || piece.matched) continue;
                float dist = piece.distanceSquaredTo(pos);
                if (dist < least && dist <= 1536f) {
                    least = dist;
                    result = piece;
                }
            }
        }
        return result;
    }

    /**
     * Clears the cell only if it holds this tile, so it cannot erase another occupant. Off-board
     * positions are ignored.
     */
    public void removeFromGrid(Tile piece) {
        Point pos = piece.getGridPosition();
        if (pos.x < 0 || pos.x >= 10) return;
        if (pos.y < 0 || pos.y >= 12) return;
        if (cells[pos.y][pos.x].piece == piece) {
            cells[pos.y][pos.x].piece = null;
            ++emptyCount;
        }
    }

    /**
     * Fills only an empty cell, so when two tiles map to one cell, lookups find the one placed
     * first.
     */
    public void placeInGrid(Tile piece) {
        Point pos = piece.getGridPosition();
        if (pos.x < 0 || pos.x >= 10) return;
        if (pos.y < 0 || pos.y >= 12) return;
        if (cells[pos.y][pos.x].piece == null) {
            cells[pos.y][pos.x].piece = piece;
            --emptyCount;
        }
    }
}
