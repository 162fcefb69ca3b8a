/*
 * Central game object. It keeps the shared assets in static fields, built by loadAssets once per
 * graphics setup, and tracks the selected chapter with its level set and saved records. Screens
 * change through it: startLevel and completeLevel move between GameScreen instances,
 * CompletionScreen and the title, and continueAllowed decides whether onInit goes back to
 * LevelLoadScreen. render wraps each frame's screen drawing in the shared batch bound to
 * tilesTexture.
 */
package com.ixvoza.puzzlemagic;

import com.ixvoza.puzzlemagic.graphics.Font;
import com.ixvoza.puzzlemagic.graphics.Game;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.Rect;
import com.ixvoza.puzzlemagic.graphics.Screen;
import com.ixvoza.puzzlemagic.graphics.SoundManager;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;
import com.ixvoza.puzzlemagic.graphics.Surface;
import com.ixvoza.puzzlemagic.graphics.Texture;
import com.ixvoza.puzzlemagic.graphics.TextureCache;
import com.ixvoza.puzzlemagic.graphics.TextureRegion;

class GameWorld extends Game {

	public static Texture tilesTexture;
	public static Texture bgTexture;
	public static Texture winnersTexture;
	public static Surface[] frames;
	public static Font font;
	public static TextureRegion
					iconClose,
					iconHint,
					panel,
					cornerTopLeft,
					cornerTopRight,
					cornerBottomLeft,
					cornerBottomRight,
					edgeLeft,
					edgeRight,
					edgeTop,
					edgeBottom,
					fill;
	/**
	 * Set true only after every texture, region and glyph exists, and never cleared, so it stays
	 * true while a resize reloads.
	 */
	public static boolean assetsReady = false;

	/**
	 * The design size minus 320 and 384.
	 */
	public static final int
					offsetX = WIDTH - 320,
					offsetY = HEIGHT - 384;

	/**
	 * One triplet per chapter: display name, level file, records file. Chapter c uses indices c*3,
	 * c*3+1 and c*3+2, so entries must stay in threes.
	 */
	public static final String[] chapterNames = {
					"Original levels", "levels.txt", "stats.txt",
					"Albatross", "Classic Levels II.ini", "Classic Levels II stats.txt",
					"Bittern", "Variety Pack.ini", "Variety Pack.txt",
					"Chickadee", "Variety II Pack.ini", "Variety II Pack.txt",
					"Dove", "Variety 3 Pack.ini", "Variety 3.txt",
					"Eagle", "Variety 4 Pack.ini", "Variety 4.txt",
					"Falcon", "Variety 5 Pack.ini", "Variety 5.txt",
					"Gallinule", "Variety 6 Pack.ini", "Variety 6.txt",
					"Hawk", "Variety 7 Pack.ini", "Variety 7.txt",
					"Ibis", "Variety 8 Pack.ini", "Variety 8.txt",
					"Jaeger", "Variety 9 Pack.ini", "Variety 9.txt",
					"Kingbird", "Variety 10 Pack.ini", "Variety 10.txt",
					"Loon", "Variety 11 Pack.ini", "Variety 11.txt",
					"Magpie", "Variety 12 Pack.ini", "Variety 12.txt",
					"Nuthatch", "Twister Levels.ini", "Twister Levels.txt",
					"Oriole", "Panic Pack.ini", "Panic Pack.txt",
					"Pelican", "Confusion Pack.ini", "Confusion Pack.txt",
					"Quail", "Impossible Pack.ini", "Impossible Pack.txt",
					"For children", "Childrens Pack.ini", "Childrens Pack.txt",
	};
	/**
	 * 57 entries divided by 3 gives 19 chapters.
	 */
	public static final int chapterCount = chapterNames.length / 3;

	public static Rect screenBounds = new Rect(0, 0, WIDTH, HEIGHT);

	public LevelLoader levelSet;
	public RecordStore progress;
	public SpriteBatch batch;

	/**
	 * False while a level opened by startLevel runs; completeLevel and any LevelLoadScreen set it
	 * true again.
	 */
	private boolean continueAllowed = true;
	/**
	 * Stays true until loadAssets runs with a context; onResize sets it back so the assets reload.
	 */
	private boolean assetsPending = true;
	/**
	 * -1 matches no index, so the first selectChapter call always loads, even for chapter 0.
	 */
	private int chapter = -1;

	/*------------------------------------------------------------------------
	 *	loadAssets
	 *-----------------------------------------------------------------------*/
	private void loadAssets(Graphics g) {

		// Without Globals.context the flag stays true, so a later call tries again.
		if (assetsPending && Globals.context != null) {
			assetsPending = false;

			SoundManager.instance.loadMusic("intro", "intromusic.mp3");
			SoundManager.instance.loadMusic("ingame1", "ingame1.mp3");
			SoundManager.instance.loadMusic("ingame2", "ingame2.mp3");

			SoundManager.instance.loadSound("levelcompleted", "levelcompleted.mp3");
			SoundManager.instance.loadSound("match", "extra.wav");

			// ------------------------------------------------------------
			// Load the textures
			tilesTexture = TextureCache.loadCached(g, "main", "tiles.png");
			bgTexture = TextureCache.loadCached(g, "bg", "bg.png");
			winnersTexture = TextureCache.loadCached(g, "winners", "winners.png");

			cornerTopLeft     = tilesTexture.createRegion(0,  32, 32, 32);
			cornerTopRight    = tilesTexture.createRegion(32, 32, 32, 32);
			cornerBottomLeft  = tilesTexture.createRegion(64, 32, 32, 32);
			cornerBottomRight = tilesTexture.createRegion(96, 32, 32, 32);
			edgeTop           = tilesTexture.createRegion(128, 32, 32, 32);
			edgeBottom        = tilesTexture.createRegion(160, 32, 32, 32);
			edgeLeft          = tilesTexture.createRegion(192, 32, 32, 32);
			edgeRight         = tilesTexture.createRegion(224, 32, 32, 32);
			fill              = tilesTexture.createRegion(256, 32, 32, 32);

			// The 96 by 96 panel sits at the bottom-left of tiles.png and is placed from the
			// texture height, not from a fixed row.
			panel = tilesTexture.createRegion(0, (int)(tilesTexture.getHeight() - 96), 96, 96);

			iconClose  = tilesTexture.createRegion(288, 32, 32, 32);
			iconHint   = tilesTexture.createRegion(320, 32, 32, 32);

			// generate a list of tiles
			frames = new Surface[15];
			// The top 32-pixel row holds 15 tiles side by side, so x runs from 0 to 448.
			for (int i = 0; i < 15; ++i) {
				frames[i] = tilesTexture.createRegion(i * 32, 0, 32, 32);
			}

			// create specific glyphs
			font = new Font(16f, 16f);
			// Each string is one 16-pixel glyph row starting at y 64, and a character's column is
			// its index; e.g. 'B' is at x 16, y 80, and the \0 keeps '_' at column 27.
			String[] rows = new String[] {
							" !\"#$%&'()*+,-./0123456789:;<=>?",
							"ABCDEFGHIJKLMNOPQRSTUVWXYZ\0_",
							"abcdefghijklmnopqrstuvwxyz"
			};
			for (int i = 0; i < rows.length; ++i) {
				String r = rows[i];
				int l = r.length();
				for (int j = 0; j < l; ++j) {
					char c = r.charAt(j);
					// Skips the \0 placeholder but still moves to the next column.
					if (c != 0) {
						font.addGlyph(c, tilesTexture.createRegion(j * 16, 64 + i * 16, 16, 16));
					}
				}
			}

			assetsReady = true;
		}
	}

	/*------------------------------------------------------------------------
	 *	getDesignWidth
	 *-----------------------------------------------------------------------*/
	@Override
	public int getDesignWidth() {
		return WIDTH;
	}

	/*------------------------------------------------------------------------
	 *	getDesignHeight
	 *-----------------------------------------------------------------------*/
	@Override
	public int getDesignHeight() {
		return HEIGHT;
	}

	/*------------------------------------------------------------------------
	 *	startLevel
	 *-----------------------------------------------------------------------*/
	public void startLevel(int levelIndex) {
		// Cleared so that onInit during this level goes to LevelLoadScreen rather than the title.
		continueAllowed = false;
		setScreen(new GameScreen(levelIndex));
	}

	public void completeLevel(int levelIndex, long levelTime, long levelMoves) {

		LevelData level = levelSet.getLevel(levelIndex);
		LevelRecord r = progress.getOrCreateRecord(level.name);

		// Writes the record when the level was never completed or the move count is no higher. A
		// tie also replaces bestTime with this run's time; e.g. best 40 moves, new run 40 moves,
		// so the new time is stored.
		boolean isUpdate = !r.completed || r.bestMoves >= levelMoves;

		if (isUpdate) {
			r.completed = true;
			r.bestTime = levelTime;
			r.bestMoves = levelMoves;
			progress.save();
		}

		// Set before the screen change, so a GameScreen reached from here leaves onInit going to
		// TitleScreen, unlike one opened by startLevel.
		continueAllowed = true;

		// With getLastIndex() 9, completing level 9 shows CompletionScreen, while completing level
		// 8 opens level 9.
		if (levelIndex + 1 > levelSet.getLastIndex()) {
			setScreen(new CompletionScreen());
		}
		else {
			setScreen(new GameScreen(levelIndex + 1));
		}
	}

	/*------------------------------------------------------------------------
	 *	onInit
	 *-----------------------------------------------------------------------*/
	@Override
	public void onInit() {

		// GameActivity's back handler calls this on every screen except the title. Only a
		// GameScreen opened by startLevel, with no level completed and no load screen shown since
		// then, returns to LevelLoadScreen.
		if (getScreen() instanceof GameScreen && !continueAllowed) {
			setScreen(new LevelLoadScreen());
		}
		else {
			setScreen(new TitleScreen());
		}
	}

	/*------------------------------------------------------------------------
	 *	onResize
	 *-----------------------------------------------------------------------*/
	@Override
	public void onResize(Graphics g) {
		// Forces loadAssets to rebuild every static texture and region after the base resize.
		assetsPending = true;
		super.onResize(g);
		loadAssets(g);
	}

	/*------------------------------------------------------------------------
	 *	onGraphicsReady
	 *-----------------------------------------------------------------------*/
	@Override
	public void onGraphicsReady(Graphics g) {
		super.onGraphicsReady(g);
		loadAssets(g);
		// render uses this batch, so onGraphicsReady must run before the first render.
		batch = new SpriteBatch();
	}

	/*------------------------------------------------------------------------
	 *	setScreen
	 *-----------------------------------------------------------------------*/
	@Override
	public void setScreen(Screen screen) {

		// showing the level load screen allows continuing again
		if (screen instanceof LevelLoadScreen) {
			// Set before super.setScreen so the flag already holds when the base class switches
			// screens.
			continueAllowed = true;
		}

		super.setScreen(screen);
	}

	public int loadSavedChapter() {
		// A stored value outside 0 to chapterCount - 1 falls back to 0; e.g. 25 gives 0 with 19
		// chapters.
		int c = Globals.getPreferences().getInt("chapter", 0);
		if (c < 0 || c >= chapterCount) {
			c = 0;
		}
		return c;
	}

	public void saveChapter(int c) {
		// commit() writes the preference before it returns.
		Globals.getPreferences().edit().putInt("chapter", c).commit();
	}

	public void selectChapter(int index) {
		// Choosing the current chapter again keeps its level set and records; a different chapter
		// saves its index and reloads both.
		if (chapter != index) {
			chapter = index;
			saveChapter(chapter);
			levelSet = new LevelLoader();
			// Chapter 0's file is read with loadLevels; every other chapter's .ini goes through
			// loadLevelsIni.
			if (chapter == 0) {
				levelSet.loadLevels(chapterNames[chapter*3+1]);
			}
			else {
				levelSet.loadLevelsIni(chapterNames[chapter*3+1]);
			}
			progress = new RecordStore();
			progress.load(chapterNames[chapter*3+2]);
		}
	}

	public int getChapter() {
		return chapter;
	}

	/*------------------------------------------------------------------------
	 *	render
	 *-----------------------------------------------------------------------*/
	@Override
	public void render(Graphics g) {

		// Every sprite queued during the screen's render draws from tilesTexture; the batch is
		// reset once the screen finishes.
		batch.flushForTexture(tilesTexture);

		super.render(g);

		batch.reset();
	}

	/**
	 * Builds a nine-slice frame from 32-pixel pieces: the corners stay 32 square, the edges
	 * stretch to w - 64 or h - 64, and fill covers the inside. E.g. w 200 and h 100 give a top
	 * edge 136 wide and side edges 36 tall.
	 */
	public void drawFrame(SpriteBatch batch, float x, float y, float w, float h) {
		batch.addSprite(cornerTopLeft,     x, y, 1f, 32, 32);
		batch.addSprite(edgeTop,           x + 32, y, 1f, w - 64, 32);
		batch.addSprite(cornerTopRight,    x + w - 32, y, 1f, 32, 32);

		batch.addSprite(edgeLeft,          x, y + 32, 1f, 32, h - 64);
		batch.addSprite(edgeRight,         x + w - 32, y + 32, 1f, 32, h - 64);

		batch.addSprite(cornerBottomLeft,  x, y + h - 32, 1f, 32, 32);
		batch.addSprite(edgeBottom,        x + 32, y + h - 32, 1f, w - 64, 32);
		batch.addSprite(cornerBottomRight, x + w - 32, y + h - 32, 1f, 32, 32);

		batch.addSprite(fill,              x + 32, y + 32, 1f, w - 64, h - 64);
	}
}
