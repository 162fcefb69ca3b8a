/*
 * Callback made on the renderer thread after the surface is sized and Game.onResize has run.
 */
package com.ixvoza.puzzlemagic.graphics;

public interface SurfaceListener {
    void onSurfaceReady(Graphics surface);
}
