package com.ixvoza.puzzlemagic;

/**
 * Board tile that carries its own stage counter and stage timer.
 */
class Platform extends Tile
{
	public int stage = 1;
	public long stageTimer = 0;

	public Platform(Board board, int type, int x, int y) {

		super(board, type, x, y);
	}

	@Override
	public String toString() {

		return "Platform (" + Integer.toString(tileType) + ")";
	}
}
