/*
 * Per-level progress that RecordStore writes as one colon-separated line.
 */
package com.ixvoza.puzzlemagic;

public class LevelRecord {

	public String name = null;
	public boolean completed = false;
	public long bestTime = 0;
	public long bestMoves = 0;
}
