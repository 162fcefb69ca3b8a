/*
 * Runs one puzzle level. resume calls resetLevel, which builds the board, the match list and the
 * per-type piece counts that updateAll and renderAll read, so resume has to come before the first
 * frame. Each update advances the board and looks for matches once nothing is locked. Matched
 * pieces blink for 500 before they are removed, and the level ends when no piece of types 3 to 10
 * remains. Touches select the nearest free block and record a drag; updateReturnTimer then steps
 * that piece sideways one cell at a time toward the target found by updateGhostPiece.
 */
package com.ixvoza.puzzlemagic;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.ixvoza.puzzlemagic.graphics.Color;
import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.Label;
import com.ixvoza.puzzlemagic.graphics.Screen;
import com.ixvoza.puzzlemagic.graphics.SoundManager;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;
import com.ixvoza.puzzlemagic.graphics.StaticBatch;
import com.ixvoza.puzzlemagic.graphics.TouchPoint;
import com.ixvoza.puzzlemagic.graphics.Widget;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

class GameScreen extends Screen
{

	/**
	 * Summed from clock.delta; the fps counter below treats 1000 of it as one second.
	 */
	private long elapsedTime = 0;
	/**
	 * Counts single-cell steps made in updateReturnTimer, not drags.
	 */
	private long moves = 0;

	public Board board;
	private LevelData levelData;
	public Color tintColor = new Color(0.5f, 0.5f, 0.9f);
	public int levelIndex;

	/**
	 * Cleared while matches are found, while matched pieces are removed and after completion;
	 * touch down only selects a piece while it is set.
	 */
	private boolean inputEnabled = true;
	private boolean levelCompleted = false;
	private boolean paused = false;

	private Point touchStart;
	private Piece selectedPiece;
	private PointF dragStart, dragEnd;
	/**
	 * Countdown between steps of the dragged piece. Touch down zeroes it so the first step can
	 * come on the next update, and each step sets it to 187.
	 */
	private long returnTimer;
	/**
	 * Never drawn here; it holds the x the selected piece would move to and whether such a move
	 * exists.
	 */
	private Piece ghostPiece;

	/**
	 * Filled by findMatches and emptied once matchTimer reaches 500; while it is non-empty the
	 * board counts as unstable.
	 */
	private List<Piece> matchedPieces;
	private long matchTimer;

	/**
	 * Maps tileType to the number of its pieces still on the board, with Integer values.
	 */
	private Dictionary pieceCounts;

	private long frameTimer;
	private long frameCount;
	private long framesPerSecond;
	private long completeTimer = 0;

	private SpriteBatch tileBatch;

	private Widget restartButton;

	/**
	 * Minimum horizontal drag, in board pixels, before a step is aimed.
	 */
	private static float snapThreshold = 16;

	/**
	 * Reads the level from the current GameWorld's level set, so Globals.game must already be a
	 * GameWorld here.
	 */
	public GameScreen(int levelIndex) {

		this.levelIndex = levelIndex;
		this.levelData = ((GameWorld)Globals.game).levelSet.getLevel(levelIndex);

		this.tileBatch = new StaticBatch();
		tileBatch.flushForTexture(GameWorld.panel.texture);

		float tileWidth = GameWorld.panel.width * Globals.graphics.zoom;
		float tileHeight = GameWorld.panel.height * Globals.graphics.zoom;

		for (float y = 0; y <= Globals.graphics.height; y += tileHeight) {
			for (float x = 0; x <= Globals.graphics.width; x += tileWidth) {
				tileBatch.queueSprite(GameWorld.panel, x, y, 1, tileWidth, tileHeight, tintColor);
			}
		}
	}

	/**
	 * Missing ids read as 0, so callers can add or subtract one without a null check.
	 */
	private int countPieces(int id) {

		Integer count = (Integer)pieceCounts.get(id);
		return count != null ? count : 0;
	}

	private void drawPieceCounts(Graphics g) {

		GameWorld world = (GameWorld)Globals.game;
		SpriteBatch canvas = world.batch;

		float boxHeight = 16 * 6 + 64;
		float y = GameWorld.offsetY + (20 * 8);
		world.drawFrame(canvas, 10, y, 16 * 8 + 64, boxHeight);

		y = y + 24;

		int count = 0;
		float startY = y;
		float iconX = 34;
		float textX = iconX + 24;

		// Lists each tile type from 3 to 10 that still has pieces, four per column. After every
		// fourth entry the next column starts 80 px to the right at the first row, so six
		// remaining types fill four rows and then two.
		for (int id = 3; id <= 10; id++) {

			Integer pieceCount = (Integer) pieceCounts.get(id);
			if (pieceCount == null || pieceCount == 0) continue;

			canvas.addSprite(GameWorld.frames[id], iconX, y, 1, 16, 16);
			GameWorld.font.drawText(canvas, String.format("x%d", pieceCount), textX, y);
			y += 24;
			count++;

			if (count % 4 == 0) {

				iconX += 80;
				textX = iconX + 24;
				y = startY;
			}
		}
	}

	private void updateReturnTimer(FrameClock clock) {

		returnTimer -= clock.delta;

		// Steps only when the countdown has run out, so a held drag moves at most one cell per 187
		// of delta.
		if (returnTimer <= 0) {

			updateGhostPiece();

			// updateGhostPiece leaves the ghost disabled when no piece is selected, so the &&
			// keeps a null selectedPiece from being read. A ghost at the piece's own x means the
			// way is blocked, and nothing moves.
			if (ghostPiece.enabled && selectedPiece.left != ghostPiece.left) {

				moves++;
				returnTimer = 187;
				board.removeFromGrid(selectedPiece);
				board.activateBlock(selectedPiece);
				// Moving dragStart with the piece makes the next dx measure from the new cell, so
				// the finger must still be at least snapThreshold past it for another step.
				selectedPiece.left = dragStart.x = ghostPiece.left;
				board.placeInGrid(selectedPiece);
			}
		}
	}

	private boolean hasEnoughEmptyRows() {

		boolean hasFree;
		int emptyRows = 0;

		// Counts the grid lines whose cells are all empty (-1)
		for (int row = 0; row < 12; row++) {

			Cell[] cells = board.cells[row];
			hasFree = true;

			for (int col = 0; col < 10; col++) {

				if (cells[col].frame != -1) {

					hasFree = false;
					break;
				}
			}

			if (hasFree) {

				emptyRows++;
			}
		}

		// Returns true only when three or more lines of the 12-by-10 grid are fully empty.
		return emptyRows > 2;
	}

	private void resetLevel() {

		GameWorld world = (GameWorld)Globals.game;

		matchedPieces = new ArrayList<Piece>();
		matchTimer = 0;

		frameTimer = 0;
		frameCount = 0;
		framesPerSecond = 0;

		elapsedTime = 0;
		moves = 0;
		touchStart = null;
		selectedPiece = null;

		board = Board.fromLevel(levelData);

		// The ad is shown only when the freshly built level leaves at least three empty lines.
		if (hasEnoughEmptyRows()) {

			Globals.context.showAd();

		} else {

			Globals.context.hideAd();
		}

		// White at 15% alpha; it stays disabled until a drag aims it.
		ghostPiece = new Piece(board, 0, 0, 0);
		ghostPiece.tint = new Color(1.0f, 1.0f, 1.0f, 0.15f);
		ghostPiece.enabled = false;

		pieceCounts = new Hashtable();

		// Counts pieces per type; for example, blocks of types 3, 3 and 5 give {3: 2, 5: 1}.
		for (Piece b : board.blocks) {

			pieceCounts.put(b.tileType, countPieces(b.tileType) + 1);
		}

		inputEnabled = true;
	}

	@Override
	public void start() {

		inputEnabled = false;
		restartButton = new Label("RESTART LEVEL", 10, 110, Color.RED, GameWorld.font);
		inputEnabled = true;

		super.start();
	}

	private void updateGhostPiece() {

		ghostPiece.enabled = false;

		if (selectedPiece == null || selectedPiece.locked) return;

		if (dragEnd != null && !selectedPiece.locked) {

			float dx = dragEnd.x - dragStart.x;
			if (Math.abs(dx) < snapThreshold) return;

			float cellX;

			// Picks the cell the move starts from. An aligned piece uses its own cell (left 64:
			// centre 80, floor(80/32)*32 = 64). A piece between cells uses the cell under its left
			// edge when moving left and the cell under its right edge when moving right.
			if (selectedPiece.left % 32 == 0) {

				float centerX = (selectedPiece.left + 16);
				cellX = (float)Math.floor(centerX / 32) * 32;

			} else {

				if (dx < 0) {

					cellX = (float)Math.floor(selectedPiece.left / 32) * 32;

				} else {

					cellX = (float)Math.floor(selectedPiece.getRight() / 32) * 32;
				}
			}

			float x;
			Tile otherPiece;

			// The piece is taken out of the grid while probing so pieceAtPoint does not find it,
			// and it is put back afterwards.
			board.removeFromGrid(selectedPiece);

			// The target is one cell further in the drag direction, probed at both the piece's top
			// and bottom so that a piece straddling two rows is blocked by either. A blocker pulls
			// the target back beside it: a piece at 64 dragged right aims at 96, and a piece at 96
			// sets the target back to 64, so no step is taken.
			if (dx > 0) {

				x = cellX + 32;

				if ((otherPiece = board.pieceAtPoint(x, selectedPiece.top)) == null) {

					otherPiece = board.pieceAtPoint(x, selectedPiece.getBottom());
				}

				if (otherPiece != null) {

					x = otherPiece.left - 32;
				}

			} else {

				x = cellX - 32;

				if ((otherPiece = board.pieceAtPoint(x, selectedPiece.top)) == null) {

					otherPiece = board.pieceAtPoint(x, selectedPiece.getBottom());
				}

				if (otherPiece != null) {

					x = otherPiece.left + 32;
				}
			}

			board.placeInGrid(selectedPiece);

			ghostPiece.left = x;
			ghostPiece.top = selectedPiece.top;
			ghostPiece.enabled = true;
		}
	}

	@Override
	public void updateAll(FrameClock clock) {

		if (paused) return;

		// After completion only the countdown runs; once it reaches 6000, completeLevel receives
		// the level index, time and moves.
		if (levelCompleted) {

			completeTimer += clock.delta;

			if (completeTimer >= 6000) {

				((GameWorld)Globals.game).completeLevel(levelIndex, elapsedTime, moves);
			}

			return;

		} else if (inputEnabled && touchStart != null && restartButton.containsPoint(touchStart)) {

			resetLevel();
			return;
		}

		board.update(clock);

		/////////////////////////////////////////
		// FIND MATCHES

		if (isBoardStable()) {

			inputEnabled = false;
			findMatches();

			if (matchedPieces.size() != 0) {

				SoundManager.instance.playSound("match", 0.25f);
			}

			inputEnabled = true;
		}

		// ANIMATE AND REMOVE MATCHED BLOCKS
		if (matchedPieces.size() != 0) {

			inputEnabled = false;
			matchTimer += clock.delta;

			// After 500 of blinking, matched pieces leave the grid and their type counts drop. The
			// level is complete when every type from 3 to 10 has a count of 0.
			if (matchTimer >= 500) {

				for (Piece p : matchedPieces) {

					pieceCounts.put(p.tileType, countPieces(p.tileType) - 1);

					board.removeFromGrid(p);
					p.enabled = false;
				}

				matchedPieces.clear();
				inputEnabled = true;
				board.fastMode = false;

				levelCompleted = true;

				for (int i = 3; i <= 10; i++) {

					int c = countPieces(i);

					if (c > 0) {

						levelCompleted = false;
						break;
					}
				}

				if (levelCompleted) {

					inputEnabled = false;
					SoundManager.instance.playSound("levelcompleted", 1);
					SoundManager.instance.stopMusic("ingame1");
				}
			}

		} else {

			updateReturnTimer(clock);
		}

		frameCount++;
		frameTimer += clock.delta;

		// Subtracting 1000 instead of zeroing carries the overshoot into the next second's window.
		if (frameTimer >= 1000) {

			frameTimer -= 1000;
			framesPerSecond = frameCount;
			frameCount = 0;
		}

		elapsedTime += clock.delta;
	}

	void drawHud(Graphics g, FrameClock clock) {

		SpriteBatch batch = ((GameWorld)Globals.game).batch;

		float y = 16;

		GameWorld.font.drawText(batch, levelData.name, 10, y);

		y += 28;

		GameWorld.font.drawText(batch, String.format("TIME:    %s", TimeFormat.formatTime(elapsedTime)), 10, y);

		y += 28;

		GameWorld.font.drawText(batch, String.format("MOVES:   %d", moves), 10, y);

		restartButton.draw(g, clock, batch);

		drawPieceCounts(g);
	}

	@Override
	public void renderAll(Graphics g, FrameClock clock) {

		GameWorld world = ((GameWorld)Globals.game);

		SpriteBatch batch = world.batch;
		batch.reset();

		g.gl.glPushMatrix();
		// The board draws in board coordinates; handleTouch subtracts the same offsets from touch
		// positions.
		g.gl.glTranslatef(GameWorld.offsetX, GameWorld.offsetY, 0);

		board.render(g, clock);

		batch.reset();

		g.gl.glPopMatrix();

		super.renderAll(g, clock);

		drawHud(g, clock);

		if (paused) {

			drawOverlay(g, clock);

		} else if (levelCompleted) {

			// Makes the continue prompt blink: it is shown for the first 250 of every 500.
			boolean underline = (completeTimer % 500) < 250;
			float w = 420;
			float h = 220;
			float x = 150;
			float y = 100;
			world.drawFrame(batch, x, y, w, h);

			x += GameWorld.font.charWidth * 1.5f;
			y += GameWorld.font.lineHeight * 1.5f;

			GameWorld.font.drawLines(batch, new String[]{"    LEVEL COMPLETED!",
					"",
					String.format("   TIME:    %s", TimeFormat.formatTime(elapsedTime)),
					String.format("   MOVES:   %s", moves),
					"",
					(underline ? "    TAP TO CONTINUE" : "")}, x, y, GameWorld.font.lineHeight, Color.WHITE);
		}

		// FPS
		if (GameWorld.assetsReady) {
		 	GameWorld.font.drawText(batch, Long.toString(framesPerSecond) + " fps", GameWorld.WIDTH - 112 - 5, GameWorld.HEIGHT - 16 - 5);
		}
	}

	@Override
	public boolean handleTouch(int action, int count, TouchPoint[] pointers) {

		// A tap during the completion countdown skips it by jumping completeTimer to 6000, so the
		// next update completes the level.
		if (levelCompleted && completeTimer < 6000 && action == MotionEvent.ACTION_DOWN) {

			SoundManager.instance.stopSound("levelcompleted");
			completeTimer = 6000;

			return true;
		}

		TouchPoint pt = pointers[0];
		PointF pos = new PointF(pt.position.x - GameWorld.offsetX, pt.position.y - GameWorld.offsetY);

		if (action == MotionEvent.ACTION_DOWN) {

			if (inputEnabled) {

				// touchStart keeps screen coordinates for the restart button test, while piece
				// selection uses board coordinates.
				touchStart = new Point(pt.position);
				selectedPiece = board.nearestFreeBlock(pos.x, pos.y);

				if (selectedPiece != null) {

					selectedPiece.selected = true;
				}

				dragStart = dragEnd = null;
				returnTimer = 0;
			}

		} else if (action == MotionEvent.ACTION_MOVE) {

			if (inputEnabled && selectedPiece != null) {

				// The first move sample becomes the drag origin and later samples the current end,
				// so no step is aimed until a second sample arrives.
				if (dragStart == null) {

					dragStart = pos;

				} else {

					dragEnd = pos;
				}
			}

		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {

			if (selectedPiece != null) {

				selectedPiece.selected = false;
				selectedPiece = null;
				dragStart = dragEnd = null;
			}
		}

		return true;
	}

	void drawOverlay(Graphics g, FrameClock clock) {
	}

	@Override
	protected void onDispose() {

		SoundManager.instance.stopMusic("ingame1");
		super.onDispose();
	}

	void findMatches() {

		// Clears the flags from the previous search so that only current neighbours count.
		for (Piece t : board.blocks) {

			t.matched = false;
		}

		Piece n;
		int id;
		PointF center;

		for (Piece p : board.blocks) {

			if (!p.enabled || p.matched || p.locked) continue;

			// Only pieces sitting exactly on a 32-px cell start a search.
			if ((int)p.left % 32 != 0 || (int)p.top % 32 != 0) continue;

			board.removeFromGrid(p);

			id = p.tileType;
			center = p.getCenter();

			// LEFT
			if ((n = board.blockAt((center.x - 32), center.y)) != null && n.tileType == id && !n.locked) {

				if (Math.abs(n.top - p.top) <= 16.0f / 3.0f) {

					n.matched = true;
					p.matched = true;
				}
			}

			// RIGHT
			if ((n = board.blockAt((center.x + 32), center.y)) != null && n.tileType == id && !n.locked) {

				if (Math.abs(n.top - p.top) <= 16.0f / 3.0f) {

					n.matched = true;
					p.matched = true;
				}
			}

			// UP
			if ((n = board.blockAt(center.x, (center.y - 32))) != null && n.tileType == id && !n.locked) {

				if (Math.abs(n.left - p.left) <= (16.0f / 3.0f)) {

					n.matched = true;
					p.matched = true;
				}
			}

			// DOWN
			if ((n = board.blockAt(center.x, (center.y + 32))) != null && n.tileType == id && !n.locked) {

				if (Math.abs(n.left - p.left) <= 16.0f / 3.0f) {

					n.matched = true;
					p.matched = true;
				}
			}

			board.placeInGrid(p);
		}

		// isBoardStable only lets this run while matchedPieces is empty, so each flagged piece is
		// added once; fastMode stays on until the removal.
		for (Piece t : board.blocks) {

			if (t.matched) {

				matchedPieces.add(t);
				board.fastMode = true;
			}
		}

		matchTimer = 0;
	}

	@Override
	public void resume() {

		resetLevel();
		SoundManager.instance.startMusic("ingame1", 1.0f, true);
	}

	@Override
	public void draw(Graphics g, FrameClock clock) {
		tileBatch.reset();
	}

	/**
	 * Stable means no match is being removed and no enabled piece is locked.
	 */
	boolean isBoardStable() {

		if (matchedPieces.size() != 0) return false;

		for (Piece t : board.blocks) {

			if (t.enabled && t.locked) return false;
		}

		return true;
	}
}
