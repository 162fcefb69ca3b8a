package com.ixvoza.puzzlemagic.graphics;

/**
 * Batch built once: sprites added before the first reset are kept, later additions ignored, and
 * buffers uploaded only on the first frame.
 */
public class StaticBatch extends SpriteBatch {
    private boolean frozen = false, firstFrame = true;

    @Override
    public void reset() {
        // Freezing before flushing locks the contents after the first draw.
        frozen = true;
        flush();
    }

    @Override
    protected void addSpriteTinted(Surface sprite, float left, float top, float rotation,
            float scale, float scaleY, Color color) {
        if(!frozen)
            super.addSpriteTinted(sprite, left, top, rotation, scale, scaleY, color);
    }

    @Override
    protected void uploadBuffers(int numTriangles) {
        if(firstFrame) {
            super.uploadBuffers(numTriangles);
            firstFrame = false;
        }
    }
}
