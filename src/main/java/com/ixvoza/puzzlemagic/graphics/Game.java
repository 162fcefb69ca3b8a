/*
 * Owns the current Screen and the FrameClock, and drives each frame's update and render for
 * GameRenderer. setScreen starts a screen and waits until it reports loaded. The first screen
 * becomes current at once with a new clock; later screens wait in nextScreen until the start of
 * the next onFrame. onResize fits the 640x480 design area into the surface, letterboxing when the
 * aspect ratios differ. onPause disposes the screen and stops frames and touches until setScreen
 * is called again.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.content.Context;
import android.content.SharedPreferences;

public class Game {
    /**
     * Static bounds used by Widget to skip off-screen widgets; they are separate from the design
     * size returned by getDesignWidth and getDesignHeight.
     */
    public static int WIDTH = 640, HEIGHT = 400;

    public FrameClock clock;
    private Screen screen, nextScreen;
    private Rect viewport;
    private boolean letterboxed = false;
    private boolean running = false;

    public int getDesignWidth() {
        return 640;
    }
    public int getDesignHeight() {
        return 480;
    }
    public void onInit() { }

    /**
     * After this, onFrame returns early and onTouch reports touches as handled until setScreen
     * sets running again.
     */
    private void stopScreen() {
        running = false;
        if(screen != null) {
            screen.dispose();
            screen = null;
        }
    }

    public void drawOverlay(Graphics g) { }

    public void setScreen(Screen next) {
        // The outgoing screen is disposed now but stays in screen until the next onFrame. render
        // and resumeScreen skip it because it is disposed.
        if(screen != null) screen.dispose();
        next.start();
        // With the base Screen.start, loaded is already true, so this loop exits at once. An
        // interrupt stops the wait without making the screen loaded.
        while(!next.isLoaded()) {
            try { Thread.sleep(1); } catch(InterruptedException ex) { ex.printStackTrace(); break; }
        }
        running = true;
        // The clock is only created for the first screen, so later screens keep ticking the same
        // clock.
        if(screen == null) {
            clock = new FrameClock();
            screen = next;
        } else
            nextScreen = next;
    }

    public Screen getScreen() {
        return screen;
    }

    public Rect getViewport() {
        return viewport;
    }

    public boolean onTouch(int action, int pointerCount, TouchPoint[] pointers) {
        // When stopped or without a screen, touches are reported as handled and dropped.
        return !running || screen == null ? true : screen.handleTouch(action, pointerCount, pointers);
    }

    public boolean isReady() { return running; }

    public void onGraphicsReady(Graphics g) { }

    public void onPause() { stopScreen(); }

    public void resumeScreen() {
        if(screen != null && !screen.isDisposed())
            screen.updateAll(clock);
    }

    public void onFrame() {
        if(!running) return;
        if(nextScreen != null) {
            // Disposing again is harmless because Screen.dispose runs onDispose only once.
            if(screen != null) screen.dispose();
            screen = nextScreen;
            nextScreen = null;
        }
        // The clock ticks before the update, so updateAll sees the time since the previous frame.
        clock.tick();
        resumeScreen();
    }

    public void render(Graphics g) {
        if(screen == null || screen.isDisposed()) return;
        // In letterbox mode, draw runs under a full-surface pixel projection so its clear covers
        // the bars. Then the design viewport is restored for renderAll.
        if(letterboxed) {
            g.applyViewport();
            drawOverlay(g);
            screen.draw(g, clock);
            Rect vp = getViewport();
            g.setViewport(vp.x, vp.y, vp.width, vp.height, getDesignWidth(), getDesignHeight());
        } else {
            drawOverlay(g);
            screen.draw(g, clock);
        }
        screen.renderAll(g, clock);
    }

    public void onResize(Graphics g) {
        int dw = getDesignWidth(), dh = getDesignHeight();
        // Each aspect is long side over short side, so it is at least 1 and orientation does not
        // matter: 640x480 and 960x1280 both give 1.333. The match is an exact float comparison.
        float boxAspect = dw > dh ? (float)dw / dh : (float)dh / dw;
        float screenAspect = g.width > g.height
                ? (float)g.width / g.height : (float)g.height / g.width;

        if(boxAspect == screenAspect) {
            viewport = new Rect(0,0, g.width, g.height);
            letterboxed = false;
        } else {
            // The zoom is the largest that fits both ways: on 1920x1080, min(3.0, 2.25) = 2.25
            // gives a 1440x1080 box centred at x 240.
            float zoom = Math.min((float)g.width / dw, (float)g.height / dh);
            viewport = new Rect(0, 0, (int)(dw * zoom), (int)(dh * zoom))
                    .centeredIn(new Rect(0, 0, g.width, g.height));
            letterboxed = true;
        }

        // Surface pixels per design unit; GameActivity.toGameCoordinates divides touch positions
        // by it.
        g.zoom = (float)viewport.width / dw;
        g.setViewport(viewport.x, viewport.y, viewport.width, viewport.height, dw, dh);
    }

    public boolean isSoundEnabled() {
        return getPreference("SoundEnabled", true);
    }

    public boolean getPreference(String name, boolean defaultValue) {
        // Needs Globals.context to be set; GameActivity sets it before calling createGame.
        SharedPreferences prefs = Globals.context.getSharedPreferences("com.ixvoza.puzzlemagic",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(name, defaultValue);
    }

    public Game() {
        // Reads a preference through Globals.context, so a Game can only be built after the
        // context is published.
        SoundManager.instance.setSoundEnabled(isSoundEnabled());
    }
}
