/*
 * Connects GLSurfaceView callbacks to Game. Each frame calls onFrame and, while the game is
 * running, render. When the surface changes size, it sets fixed GL state and wraps the GL context
 * in a new Graphics published as Globals.graphics. It then has the game compute its viewport and
 * finally notifies the listener.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
    private long frameTime = 16;
    private long lastTime = 0, startTime = 0;
    private SurfaceListener listener;
    public Graphics surface;
    public Game game;

    public GameRenderer(Game game) {
        this.game = game;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if(game == null) return;
        // onFrame is called even when stopped; it returns early by itself, and render is only
        // reached once setScreen has set running.
        game.onFrame();
        if(game.isReady()) game.render(surface);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Source ONE with destination 1-srcAlpha assumes texture colours are already multiplied by
        // alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        // A new Graphics is made on every size change, so zoom and viewport start fresh each time.
        surface = new Graphics(gl, width, height);
        Globals.graphics = surface;
        // The viewport is computed before the listener runs, so code in onGraphicsReady and
        // onGameCreated can already draw and map touches.
        if(game != null) game.onResize(surface);
        if(listener != null)
            listener.onSurfaceReady(surface);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
}
