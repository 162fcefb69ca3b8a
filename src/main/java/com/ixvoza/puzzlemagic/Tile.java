/*
 * Grid cell sprite, 32 pixels square, whose image is picked from GameWorld.frames by tileType. The
 * constructor turns row and column into pixel left and top: row 2, column 3 gives left 96, top 64.
 * getGridPosition inverts this by adding half a cell before dividing, so a sprite that has moved
 * is mapped to the nearest cell: left 47 gives (47 + 16) / 32 = 1.
 */
package com.ixvoza.puzzlemagic;

import android.graphics.Point;

import com.ixvoza.puzzlemagic.graphics.Sprite;

/**
 * A 32x32 grid cell sprite whose image is GameWorld.frames[tileType].
 */
abstract class Tile extends Sprite {
    public boolean solid;
    public int tileType;
    public Board board;

    public Tile(Board board, int row, int column, int tileType) {
        // tileType must be a valid index into GameWorld.frames.
        super(GameWorld.frames[tileType]);
        this.board = board;
        this.tileType = tileType;

        left = column * 32;
        top = row * 32;
        width = 32.0F;
        height = 32.0F;
        scale = 1;
    }

    @Override
    public String toString() {
        // tile type 2 is a block
        return tileType == 2 ? "Block" : "Tile (" + Integer.toString(tileType) + ")";
    }

    public Point getGridPosition() {
        // The int cast truncates toward zero, so a small negative offset such as left -20 still
        // yields column 0.
        return new Point((int)((left + 16.0F) / 32.0F),
                         (int)((top + 16.0F) / 32.0F));
    }
}
