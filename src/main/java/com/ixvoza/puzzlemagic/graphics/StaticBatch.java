/*
 * SpriteBatch whose contents are fixed by the first reset. Sprites added before it are kept; later
 * adds are ignored because reset sets frozen. uploadBuffers reaches the base class only on its
 * first call, and every later flush reuses what was uploaded then.
 */
package com.ixvoza.puzzlemagic.graphics;

public class StaticBatch extends SpriteBatch {
    private boolean frozen = false, firstFrame = true;

    @Override
    public void reset() {
        // frozen is set before the flush, so anything added from now on is dropped.
        frozen = true;
        flush();
    }

    @Override
    protected void addSpriteTinted(Surface sprite, float x, float y, float z,
            float width, float height, Color tint) {
        if(!frozen)
            super.addSpriteTinted(sprite, x, y, z, width, height, tint);
    }

    @Override
    protected void uploadBuffers(int vertexCount) {
        if(firstFrame) {
            super.uploadBuffers(vertexCount);
            firstFrame = false;
        }
    }
}
