/*
 * Board block used by GameScreen. selected follows the touch, matched is set by findMatches, and
 * locked pieces are skipped by matching and ghost aiming and keep the board unstable. While
 * matched, update flips the inherited finished flag every 25 of delta. draw layers iconClose
 * beneath Tile's own drawing and adds iconHint on top when selected.
 */
package com.ixvoza.puzzlemagic;

import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;

class Piece extends Tile
{

	public boolean locked;
	public boolean selected;
	public boolean matched;
	private long blinkTimer = 0;

	public Piece(Board board, int row, int column, int type) {

		super(board, row, column, type);
	}

	@Override
	public void update(FrameClock clock) {

		if (matched) {

			blinkTimer += clock.delta;

			if (blinkTimer >= 25) { finished = !finished; blinkTimer = 0; }
		}
	}

	@Override
	public void draw(Graphics g, FrameClock clock, SpriteBatch canvas) {

		canvas.addSprite(GameWorld.iconClose, left, top, scale, width, height);

		super.draw(g, clock, canvas);

		if (selected) {

			canvas.addSprite(GameWorld.iconHint, left, top, scale, width, height);
		}
	}

	@Override
	public String toString() {

		return "Piece (" + Integer.toString(tileType) + ")";
	}
}
