/*
 * Tile subtype carrying a stage number that starts at 1 and a stage timer; toString labels it
 * Platform.
 */
package com.ixvoza.puzzlemagic;

class Platform extends Tile
{
	public int stage = 1;
	public long stageTimer = 0;

	public Platform(Board board, int row, int column, int type) {

		super(board, row, column, type);
	}

	@Override
	public String toString() {

		return "Platform (" + Integer.toString(tileType) + ")";
	}
}
