/*
 * Runs on the renderer thread after every surface size change: it hands the Graphics to the game,
 * then calls the activity's onGameCreated hook. Both can therefore run more than once.
 */
package com.ixvoza.puzzlemagic.graphics;

class GameSurfaceListener implements SurfaceListener {
    final GameActivity activity;

    GameSurfaceListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceReady(Graphics surface) {
        Globals.game.onGraphicsReady(surface);
        activity.onGameCreated();
    }
}
