/*
 * Title screen that alternates between an intro view and a slowly scrolling table of best results
 * for the selected chapter. renderAll draws the current mode and switches modes when the drawing
 * method reports its cycle done. Touches change or start the chapter, or return from the table to
 * the intro. draw paints a scrolling background whose tint fades through bgColors. resume creates
 * the logo region that drawIntro uses, so it must run before the first render.
 */
package com.ixvoza.puzzlemagic;

import android.view.MotionEvent;

import com.ixvoza.puzzlemagic.graphics.Color;
import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.Label;
import com.ixvoza.puzzlemagic.graphics.Screen;
import com.ixvoza.puzzlemagic.graphics.SoundManager;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;
import com.ixvoza.puzzlemagic.graphics.TextureRegion;
import com.ixvoza.puzzlemagic.graphics.TouchPoint;

class TitleScreen extends Screen
{

	/**
	 * 0 shows the intro, 1 the score list.
	 */
	private long mode = 0;
	private Label prevButton, nextButton;

	private TextureRegion logo;

	private long introTimer;
	private long animTimer;
	private long scrollTimer;
	private long scrollOffset;
	private long cycleTimer;

	private boolean creditsPhase = true;
	private int colorIndex = 0;
	private int selectedChapter = -1;
	/**
	 * Chapter the score table was last built for; -1 forces the first build.
	 */
	private int builtChapter = -1;

	private String[] scoreLines;

	/**
	 * Five colours at 15% alpha; draw blends each entry into the next.
	 */
	private Color[] bgColors = new Color[]{
			new Color(0.25f, 0.0f, 0.0f, 0.15f),
			new Color(0.25f, 0.25f, 0.0f, 0.15f),
			new Color(0.25f, 0.25f, 0.25f, 0.15f),
			new Color(0.0f, 0.25f, 0.25f, 0.15f),
			new Color(0.0f, 0.0f, 0.25f, 0.15f) };


	private SpriteBatch canvas;
	private SpriteBatch bgBatch;

	public TitleScreen () {

		Globals.context.hideAd();

		GameWorld world = (GameWorld)Globals.game;
		selectedChapter = world.loadSavedChapter();

		canvas = world.batch;
		bgBatch = new SpriteBatch();

		prevButton = new Label("<", 0, 300, Color.LIGHT_BLUE, GameWorld.font);
		prevButton.width = 150;
		prevButton.setAlignment(1);
		nextButton = new Label(">", GameWorld.WIDTH - 150, 300, Color.LIGHT_BLUE, GameWorld.font);
		nextButton.width = 150;
		nextButton.setAlignment(-1);
	}

	private void buildScoreTable() {

		// Skips rebuilding when the chapter has not changed since the last build.
		if (builtChapter == selectedChapter) return;

		GameWorld world = (GameWorld)Globals.game;

		world.selectChapter(selectedChapter);
		builtChapter = selectedChapter;

		// Slots 0 to 9 are never assigned, and the header takes 10 and 11. Levels fill from 12
		// until getLevel returns null, and "% 3d" pads the level index to three characters.
		scoreLines = new String[world.levelSet.getLastIndex() + 30];

		scoreLines[10] = "    LEVEL    BEST TIME    BEST MOVES";
		scoreLines[11] = "    _____    _________    __________";

		for (int l = 12, i = 0; l < scoreLines.length; l++, i++) {

			LevelData level = world.levelSet.getLevel(i);

			if (level == null) return;

			LevelRecord record = world.progress.getOrCreateRecord(level.name);

			if (record == null) return;

			if (!record.completed) {

				scoreLines[l] = String.format("    L.% 3d      --:--          -", i);

			} else {

				String time = TimeFormat.formatTime(record.bestTime);
				scoreLines[l] = String.format("    L.% 3d      %s        % 3d", i, time, record.bestMoves);
			}
		}
	}

	private boolean drawIntro(Graphics g, FrameClock clock) {

		GameWorld world = (GameWorld)Globals.game;

		canvas.addSprite(logo, (world.getDesignWidth() / 2.0f) - (logo.getWidth() / 2.0f), 15, 1, logo.getWidth(), logo.getHeight());

		float u;
		char[] text;

		introTimer += clock.delta;
		u = (float)introTimer / 250.0f;
		// chapterNames holds three entries per chapter, and the first of each group is the one
		// shown.
		text = GameWorld.chapterNames[selectedChapter * 3].toUpperCase().toCharArray();

		// The phase step of 1/length spreads one radian across the whole word, and dividing by 250
		// advances the wave one radian per 250 of delta. Each letter rises or falls by up to 20
		// px.
		float sliceRadians = 1.0f / text.length;
		float textX = (world.getDesignWidth() / 2.0f) - (text.length * GameWorld.font.charWidth / 2.0f);
		float amplitude = 20;
		float textY = 15 + (logo.getHeight() + 30);

		for (int i = 0; i < text.length; i++) {

			GameWorld.font.drawChar(canvas, text[i], textX + i * GameWorld.font.charWidth, textY - (float)(Math.cos(i * sliceRadians + u) * amplitude), Color.YELLOW);
		}

		prevButton.draw(g, clock, canvas);
		nextButton.draw(g, clock, canvas);

		float y = GameWorld.HEIGHT - GameWorld.font.lineHeight * 2.0f;
		GameWorld.font.drawTextCentered(canvas, "(C) 2015 JOHN DOE", 0, y, GameWorld.WIDTH, Color.WHITE);
		GameWorld.font.drawTextAlignedRight(canvas, "v2.1.2", 0, 0, GameWorld.WIDTH, Color.WHITE);

		cycleTimer += clock.delta;

		boolean result;

		// The two phases alternate, so the intro runs for 12000 before one switch to the score
		// list and for 24000 before the next.
		if (creditsPhase && cycleTimer >= 60000 / 5) {

			cycleTimer -= 60000 / 5;
			creditsPhase = false;
			result = true;

		} else if (!creditsPhase && cycleTimer >= 60000 / 2.5) {

			cycleTimer -= 60000 / 2.5;
			creditsPhase = true;
			result = true;

		} else {

			result = false;
		}

		return result;
	}

	private void resetTimers() {

		mode = 0;
		cycleTimer = 0;
	}

	private boolean drawScoreList(Graphics g, FrameClock clock) {

		GameWorld world = (GameWorld)Globals.game;

		float y = scrollOffset;
		int line = 0;

		// Skips lines already scrolled above the top, 32 px each, so drawing starts at the first
		// visible one.
		while (y + 32 < 0) {

			y += 32;
			line++;
		}

		while (y < GameWorld.HEIGHT && line < scoreLines.length) {

			String text = scoreLines[line];
			GameWorld.font.drawText(canvas, text, 0, y);
			y += 32;
			line++;
		}

		// The header frame is drawn after the lines so it covers those scrolling beneath it.
		world.drawFrame(canvas, 0, 0, GameWorld.WIDTH, 16 * 4);

		String header = GameWorld.chapterNames[selectedChapter * 3].toUpperCase();
		GameWorld.font.drawTextAlignedLeft(canvas, header, 64, 16 + 8, GameWorld.WIDTH - 64, Color.WHITE);
		GameWorld.font.drawTextAlignedRight(canvas, "TAP TO BACK", 0, 16 + 8, GameWorld.WIDTH - 64, Color.YELLOW);

		// Reports the cycle done as soon as the last line is on screen, which sends renderAll back
		// to the intro.
		if (line == scoreLines.length) return true;

		// SCROLL

		scrollTimer += clock.delta;

		if (scrollTimer >= 20) {

			scrollTimer -= 20;
			// scrollOffset is a long, so the compound assignment truncates toward zero: 0 becomes
			// -1 (from -1.25) and -1 becomes -2, one pixel per 20 of delta.
			scrollOffset -= 1.25f;
		}

		return false;
	}

	private void openScoreList() {

		mode = 1;
		scrollTimer = 0;
		scrollOffset = 0;
		buildScoreTable();
	}

	@Override
	public void renderAll(Graphics g, FrameClock clock) {

		boolean cycleFinished;

		if (mode == 0) {

			cycleFinished  = drawIntro(g, clock);

		} else {

			cycleFinished = drawScoreList(g, clock);
		}

		// A finished intro opens the score list; a finished list returns to the intro.
		if (cycleFinished) {

			if (mode == 0) {

				openScoreList();

			} else {

				resetTimers();
			}
		}
	}

	@Override
	public boolean handleTouch(int action, int pointers, TouchPoint[] touches) {

		GameWorld world = (GameWorld)Globals.game;

		if (action == MotionEvent.ACTION_DOWN) {

			// Any tap on the score list returns to the intro.
			if (mode == 1) {

				resetTimers();

			} else if (mode == 0) {

				// A tap right of the next label's left edge or within the first 150 px moves one
				// chapter forward or back, with wrap-around. It saves the choice and restarts the
				// intro cycle. A tap between the two loads the chosen chapter.
				if (touches[0].position.x >= nextButton.left) {

					selectedChapter++;

					if (selectedChapter >= GameWorld.chapterCount) selectedChapter = 0;

					world.saveChapter(selectedChapter);
					cycleTimer = 0;

				} else if (touches[0].position.x <= prevButton.width) {

					selectedChapter--;

					if (selectedChapter < 0) selectedChapter = GameWorld.chapterCount - 1;

					world.saveChapter(selectedChapter);
					cycleTimer = 0;

				} else {

					world.selectChapter(selectedChapter);
					world.setScreen(new LevelLoadScreen());
				}
			}
		}

		return true;
	}

	@Override
	public void resume() {

		SoundManager.instance.playMusic("intro", true);

		// The logo is a 260-px-high strip across the full width of the tiles texture, starting at
		// y 115.
		logo = GameWorld.tilesTexture.createRegion(0, 115, (int)GameWorld.tilesTexture.getWidth(), 260);

		resetTimers();
	}

	@Override
	public void draw(Graphics g, FrameClock clock) {

		g.clear(0, 0, 0, 0);

		animTimer += clock.delta;

		// Every 3000 of delta the colour pair advances one step. a is the fraction through the
		// current fade; 1500, for example, gives the midpoint of the two colours.
		if (animTimer >= 3000) {

			animTimer -= 3000;
			colorIndex = (colorIndex + 1) % bgColors.length;
		}

		float a = (float)animTimer / 3000.0f;
		Color color1 = bgColors[colorIndex % bgColors.length];
		Color color2 = bgColors[(colorIndex + 1) % bgColors.length];

		Color bgColor = new Color(
				color1.red + ((color2.red - color1.red) * a),
				color1.green + ((color2.green - color1.green) * a),
				color1.blue + ((color2.blue - color1.blue) * a),
				0.15f);

		float x, y;

		float w = GameWorld.bgTexture.getWidth() * g.zoom;
		float h = GameWorld.bgTexture.getHeight() * g.zoom;

		// The tile rows start one tile height above the top and shift down as a grows, repeating
		// until the screen height is filled.
		y = a * GameWorld.bgTexture.getWidth() * g.zoom;
		y -= h;

		bgBatch.flushForTexture(GameWorld.bgTexture);

		while (y < g.height) {

			for (x = 0; x < g.width; x += w) {

				bgBatch.queueSprite(GameWorld.bgTexture, x, y, 1, w, h, bgColor);
			}

			y += h;
		}

		bgBatch.reset();
	}

	@Override
	protected void onDispose() {

		SoundManager.instance.stopMusic("intro");

		super.onDispose();
	}
}
