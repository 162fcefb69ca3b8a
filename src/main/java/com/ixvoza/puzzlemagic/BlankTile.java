/*
 * Tile subclass that always passes 2 as Tile's last argument.
 */
package com.ixvoza.puzzlemagic;

class BlankTile extends Tile {

	public static final BlankTile BLANK = new BlankTile(null, 0, 0);

	public BlankTile(Board board, int row, int col) {
		super(board, row, col, 2);
	}
}
