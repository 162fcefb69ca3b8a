package com.ixvoza.puzzlemagic;

/**
 * One level as LevelLoader reads it; grid holds 12 rows of 10 cell values.
 */
public class LevelData {

	public int index;
	public String name, title, password, time, background;
	public boolean disabled;
	/**
	 * Indexed grid[row][column], row 0 at the top; -1 marks an empty cell.
	 */
	public int[][] grid;
}
