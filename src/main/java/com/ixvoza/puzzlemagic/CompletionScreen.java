/*
 * End-of-chapter screen. The constructor fills a static batch once with the panel region, tiled in
 * light blue across the whole screen. updateAll adds up frame time to drive a blinking prompt.
 * renderAll draws centered yellow lines naming the current chapter. A touch-down switches to
 * TitleScreen.
 */
package com.ixvoza.puzzlemagic;

import android.view.MotionEvent;

import com.ixvoza.puzzlemagic.graphics.Color;
import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.Screen;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;
import com.ixvoza.puzzlemagic.graphics.StaticBatch;
import com.ixvoza.puzzlemagic.graphics.TouchPoint;

class CompletionScreen extends Screen {

	private SpriteBatch bgBatch;
	/**
	 * Grows from frame.delta on every update and is used only to pick the blink phase.
	 */
	private long elapsedTime = 0;

	public CompletionScreen() {
		bgBatch = new StaticBatch();
		bgBatch.flushForTexture(GameWorld.panel.texture);
		float w = GameWorld.panel.width * Globals.graphics.zoom;
		float h = GameWorld.panel.height * Globals.graphics.zoom;
		// Uses <= so the last row and column start at or before the screen edge and overhang it;
		// e.g. height 480 with h 96 gives rows at 0, 96, …, 480, six rows in all.
		for (float y = 0; y <= Globals.graphics.height; y += h) {
			for (float x = 0; x <= Globals.graphics.width; x += w) {
				bgBatch.queueSprite(GameWorld.panel, x, y, 1f, w, h, Color.LIGHT_BLUE);
			}
		}
	}

	@Override
	public void updateAll(FrameClock frame) {
		elapsedTime += frame.delta;
	}

	@Override
	public void renderAll(Graphics g, FrameClock frame) {
		GameWorld game = (GameWorld) Globals.game;
		SpriteBatch batch = game.batch;
		// The prompt shows for the first 250 of every 500 accumulated units and is blank for the
		// rest.
		boolean pulse = (elapsedTime % 500) < 250;
		// getChapter() * 3 picks the display name from the chapterNames triplets; e.g. chapter 2
		// reads element 6.
		String[] lines = new String[] {
						"WELL DONE!",
						"",
						"YOU COMPLETED ALL LEVELS",
						"IN THE CHAPTER '" + GameWorld.chapterNames[game.getChapter() * 3].toUpperCase() + "'",
						"", "",
						pulse ? "TAP TO CONTINUE" : "",
		};
		int y = 50;
		for (String s : lines) {
			GameWorld.font.drawTextCentered(batch, s, 0, y, GameWorld.WIDTH, Color.YELLOW);
			// Lines are spaced 1.5 font line heights apart; the compound assignment truncates each
			// float sum back to int.
			y += GameWorld.font.lineHeight * 1.5f;
		}
		batch.reset();
	}
	
	@Override
	public void draw(Graphics g, FrameClock frame) {
		bgBatch.reset();
	}

	@Override
	public boolean handleTouch(int action, int pointerCount, TouchPoint[] pointerCoords) {
		// Any touch-down returns to the title screen; every touch is reported as handled.
		if (action == MotionEvent.ACTION_DOWN) {
			Globals.game.setScreen(new TitleScreen());
		}
		return true;
	}
}
