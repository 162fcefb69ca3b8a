/*
 * Shows one image centred on a solid background for a fixed time, then switches to TitleScreen.
 * The constructor hides the ad and fills a StaticBatch with the single sprite. renderAll calls
 * reset on every frame; in StaticBatch that freezes the batch and flushes the same sprite again.
 * updateAll adds up clock.delta, which FrameClock caps at 33 ms per frame, so the wait is counted
 * in capped frame time rather than wall time.
 */
package com.ixvoza.puzzlemagic;

import com.ixvoza.puzzlemagic.graphics.FrameClock;
import com.ixvoza.puzzlemagic.graphics.Globals;
import com.ixvoza.puzzlemagic.graphics.Graphics;
import com.ixvoza.puzzlemagic.graphics.Screen;
import com.ixvoza.puzzlemagic.graphics.SpriteBatch;
import com.ixvoza.puzzlemagic.graphics.StaticBatch;

class SplashScreen extends Screen {
    private SpriteBatch batch;
    private final long duration;
    private long elapsed = 0;

    public SplashScreen() {
        // Default display time is 2500 ms of accumulated frame delta.
        this(2500);
    }

    public SplashScreen(long duration) {
        this.duration = duration;
        Globals.context.hideAd();
        batch = new StaticBatch();
        batch.flushForTexture(GameWorld.winnersTexture);
        // Centres the image: x = WIDTH/2 - imageWidth/2, so a 200-wide image in a 640-wide world
        // would start at 320 - 100 = 220. The same rule applies to y.
        batch.addSprite(GameWorld.winnersTexture,
                GameWorld.WIDTH / 2.0F - GameWorld.winnersTexture.getWidth() / 2.0F,
                GameWorld.HEIGHT / 2.0F - GameWorld.winnersTexture.getHeight() / 2.0F,
                0,
                GameWorld.winnersTexture.getWidth(),
                GameWorld.winnersTexture.getHeight());
    }

    @Override
    public void updateAll(FrameClock clock) {
        elapsed += clock.delta;
        // Game.setScreen disposes this screen at once and queues the title screen for the next
        // onFrame. Game skips updateAll for a disposed screen, so this branch does not fire twice.
        if(elapsed >= duration)
            Globals.game.setScreen(new TitleScreen());
    }

    @Override
    public void renderAll(Graphics g, FrameClock clock) {
        batch.reset();
    }

    @Override
    public void draw(Graphics g, FrameClock clock) {
        // Game.render calls draw before renderAll, so this clear runs before the batch is drawn
        // over it. Alpha is 0 here.
        Globals.graphics.clearInts(84, 31, 175, 0);
    }
}
