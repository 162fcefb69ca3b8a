package com.ixvoza.puzzlemagic.graphics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.NullGL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the device's part for com.ixvoza.puzzlemagic.GameActivity under Robolectric: the 1280 x 800
 * GL surface on the GL stand-in, frames, touches in window pixels, and a media player that plays
 * the assets. Frames step game time by 33 ms, sleeping that long when realTime is set.
 */
public class Device {
    public final GL10 gl = NullGL10.create();
    public final ActivityController<com.ixvoza.puzzlemagic.GameActivity> controller;
    public final GameActivity activity;
    public boolean realTime;

    public Device() {
        // Clears the game left by any earlier Device in the same JVM, so screen() and frames() see
        // only this activity's game.
        Globals.game = null;
        // Every source reports 2000 ms length and no preparation delay, so media players prepare
        // under Robolectric instead of failing on unknown media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        controller = Robolectric.buildActivity(com.ixvoza.puzzlemagic.GameActivity.class).setup();
        activity = controller.get();
        // setup() gives the renderer no surface; it gets one here, at 1280 x 800.
        giveSurface();
    }

    /** What a device does when the GL surface is ready. */
    public void giveSurface() {
        activity.renderer.onSurfaceCreated(gl, null);
        activity.renderer.onSurfaceChanged(gl, 1280, 800);
    }

    public void frames(long ms) {
        // Rounds up to whole frames: frames(1) draws one, frames(100) draws four (t = 0, 33, 66,
        // 99), frames(0) none.
        for (long t = 0; t < ms; t += 33) {
            Game game = Globals.game;
            // Backdates the clock so every frame measures exactly 33 ms, however long the test
            // really took.
            if (!realTime && game.clock != null)
                game.clock.lastTime = System.currentTimeMillis() - 33;
            activity.renderer.onDrawFrame(gl);
            // Runs what the frame posted to the main thread before the next frame.
            shadowOf(Looper.getMainLooper()).idle();
            if (realTime)
                try { Thread.sleep(33); } catch (InterruptedException e) { return; }
        }
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.surfaceView.dispatchTouchEvent(event);
        // The event goes back to the pool, so handlers must copy any values they keep.
        event.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(33);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(33);
    }

    /** Down, four moves a frame apart, a hold of 300 ms, then up. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(33);
        for (int i = 1; i <= 4; i++) {
            // Quarter steps: from 0 to 100 the moves land at 25, 50, 75 and 100.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
            frames(33);
        }
        // 300 ms is ten frames (t = 0 to 297).
        frames(300);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(33);
    }

    public Screen screen() {
        return Globals.game == null ? null : Globals.game.getScreen();
    }
}
