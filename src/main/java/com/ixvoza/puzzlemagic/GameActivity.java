package com.ixvoza.puzzlemagic;

import android.view.GestureDetector;

import com.ixvoza.puzzlemagic.graphics.Game;
import com.ixvoza.puzzlemagic.graphics.Globals;

/**
 * Keeps the Game in Globals.game, reusing an existing one so a recreated activity keeps its
 * state.
 */
public class GameActivity extends com.ixvoza.puzzlemagic.graphics.GameActivity
		implements GestureDetector.OnGestureListener {

	@Override
	protected int getLayoutId() {
		return R.layout.game_activity;
	}

	@Override public Game createGame() {
		return (Globals.game != null) ? Globals.game : new GameWorld();
	}

	@Override
	protected void onGameCreated() {
		Globals.game.setScreen(new SplashScreen());
		super.onGameCreated();
	}

	@Override
	public void onBackPressed() {
		// Back from the title screen closes the activity; anywhere else it returns via onInit.
		if (Globals.game.getScreen() instanceof TitleScreen) {
			finish();
		}
		else {
			Globals.game.onInit();
		}
	}
}
