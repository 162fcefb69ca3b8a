/*
 * Shows one level of the current chapter at a time. The constructor picks the starting level from
 * saved progress. renderAll draws that level's title and best record from the shared GameWorld.
 * handleTouch either steps shownLevel or passes it to world.startLevel. shownLevel is the only
 * state this screen keeps between frames, and it indexes world.levelSet from 0 to getLastIndex().
 */
package com.ixvoza.puzzlemagic;

import android.view.MotionEvent;

import com.ixvoza.puzzlemagic.graphics.Color;
import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.Label;
import com.ixvoza.puzzlemagic.graphics.Screen;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;
import com.ixvoza.puzzlemagic.graphics.TouchPoint;

/**
 * Level select: shows one level of the chosen chapter with its best record; "<" and ">" step
 * through the levels and a tap elsewhere plays the shown one.
 */
class LevelLoadScreen extends Screen
{

	private Label prevButton, nextButton;
	private SpriteBatch canvas;
	/**
	 * Index into world.levelSet of the level drawn and started; the modulo steps in handleTouch
	 * keep it inside the set.
	 */
	private int shownLevel = 0;

	public LevelLoadScreen() {

		GameWorld world = (GameWorld)Globals.game;

		canvas = world.batch;

		prevButton = new Label("<", 0, 300, Color.LIGHT_BLUE, GameWorld.font);
		prevButton.width = 150;
		prevButton.setAlignment(1);
		nextButton = new Label(">", GameWorld.WIDTH - 150, 300, Color.LIGHT_BLUE, GameWorld.font);
		nextButton.width = 150;
		nextButton.setAlignment(-1);

		// Opens on the first level not yet completed, or on the first level when all are.
		for (int i = world.levelSet.getLastIndex(); i >= 0; i--) {

			if (!world.progress.getOrCreateRecord(world.levelSet.getLevel(i).name).completed) shownLevel = i;
		}
	}

	@Override
	public void renderAll(Graphics g, FrameClock clock) {

		GameWorld world = (GameWorld)Globals.game;
		LevelData level = world.levelSet.getLevel(shownLevel);
		// The lookup is by level name, so a level never played gets a blank, not-completed record
		// rather than none.
		LevelRecord record = world.progress.getOrCreateRecord(level.name);

		world.drawFrame(canvas, 0, 0, GameWorld.WIDTH, 16 * 4);

		String header = GameWorld.chapterNames[world.getChapter() * 3].toUpperCase();
		GameWorld.font.drawTextAlignedLeft(canvas, header, 64, 16 + 8, GameWorld.WIDTH - 64, Color.WHITE);

		// Stands in the records line until the level has been completed once.
		String best = "--:--";

		if (record.completed) {

			best = String.format("BEST TIME %s   BEST MOVES %d", TimeFormat.formatTime(record.bestTime), record.bestMoves);
		}

		GameWorld.font.drawTextCentered(canvas, level.title, 0, 150, GameWorld.WIDTH, Color.YELLOW);
		GameWorld.font.drawTextCentered(canvas, best, 0, 200, GameWorld.WIDTH, Color.WHITE);
		GameWorld.font.drawTextCentered(canvas, "TAP TO PLAY", 0, 300, GameWorld.WIDTH, Color.WHITE);

		prevButton.draw(g, clock, canvas);
		nextButton.draw(g, clock, canvas);
	}

	@Override
	public boolean handleTouch(int action, int pointers, TouchPoint[] touches) {

		GameWorld world = (GameWorld)Globals.game;
		int count = world.levelSet.getLastIndex() + 1;

		// Only the first touch of a gesture acts, and only the first pointer's x is tested; every
		// event is reported as handled by returning true.
		if (action == MotionEvent.ACTION_DOWN) {

			// Placed and tested as on the title screen; both directions wrap around.
			if (touches[0].position.x >= nextButton.left) {

				shownLevel = (shownLevel + 1) % count;

			} else if (touches[0].position.x <= prevButton.width) {

				// Adding count before subtracting keeps the left side non-negative: with 3 levels,
				// stepping back from 0 gives (0 + 3 - 1) % 3 = 2 rather than -1.
				shownLevel = (shownLevel + count - 1) % count;

			} else {

				world.startLevel(shownLevel);
			}
		}

		return true;
	}

	@Override
	public void draw(Graphics g, FrameClock clock) {

		// Only clears to transparent black; the screen's text, frame and buttons are drawn by
		// renderAll.
		g.clear(0, 0, 0, 0);
	}
}
