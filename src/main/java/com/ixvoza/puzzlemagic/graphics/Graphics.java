/*
 * Wraps the GL10 context together with the surface size, the zoom and the current viewport.
 * setViewport takes a rectangle measured from the top-left, stores it flipped to GL's bottom-left
 * origin, and sets an orthographic projection of w by h units with y pointing down. clear uses a
 * scissor so that only the viewport is cleared when it does not cover the whole surface.
 */
package com.ixvoza.puzzlemagic.graphics;

import javax.microedition.khronos.opengles.GL10;

public class Graphics {
    public GL10 gl;
    public int width, height;
    public float zoom = 1;
    private Rect viewport;

    public Graphics(GL10 gl, int width, int height) {
        this.gl = gl;
        this.width = width;
        this.height = height;
    }

    public Rect getViewport() {
        return viewport;
    }

    public void clear(float red, float green, float blue, float alpha) {
        gl.glClearColor(red, green, blue, alpha);
        // setViewport must have run first; otherwise viewport is null.
        if(viewport.x == 0 && viewport.y == 0 && viewport.width == width && viewport.height == height)
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        else {
            gl.glScissor(viewport.x, viewport.y, viewport.width, viewport.height);
            gl.glEnable(GL10.GL_SCISSOR_TEST);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glDisable(GL10.GL_SCISSOR_TEST);
        }
    }

    public void clearInts(int red, int green, int blue, int alpha) {
        clear((float)red / 255, (float)green / 255,  (float)blue / 255, (float)alpha / 255);
    }

    public void setViewport(int x, int y, int width, int height, int w, int h) {
        // Flips y to GL's bottom-left origin: on a 1080-high surface, a box at y 100 with height
        // 800 becomes 1080 - 800 - 100 = 180.
        viewport = new Rect(x, this.height - height - y, width, height);
        gl.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Top is 0 and bottom is h, so y grows downward to match screen coordinates. Depth runs
        // from -1 to 100.
        gl.glOrthof(0, w, h, 0, -1, 100);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    public void bindTexture(Texture texture) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getTextureId());
        // Linear filtering is set again on every bind, so it applies to whichever texture is
        // bound.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    }

    public void applyViewport() {
        // Maps one unit to one pixel across the whole surface.
        setViewport(0, 0, width, height, width, height);
    }
}
