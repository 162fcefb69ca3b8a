package com.ixvoza.puzzlemagic;

/**
 * One grid square: a background frame plus the tile, if any, standing on it.
 */
public class Cell {
    // Background frame index, -1 when nothing is drawn
    public int frame;
    // Tile currently occupying this cell, or null
    public Tile piece;
}
