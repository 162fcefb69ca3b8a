package com.ixvoza.puzzlemagic.graphics;

/**
 * A rectangle of a Texture; u0, v0, u1 and v1 are its left, top, right and bottom edges divided by
 * the texture's width and height.
 */
public class TextureRegion implements Surface {
    public Texture texture;
    public int width, height;
    public float u0, v0, u1, v1;

    /**
     * Edges become fractions of the texture: left 64 and width 32 on a 512-wide texture give u0
     * 0.125 and u1 0.1875.
     */
    public TextureRegion(Texture texture, int left, int top, int width, int height) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        u0 = left / texture.getWidth();
        v0 = top / texture.getHeight();
        u1 = (left + width) / texture.getWidth();
        v1 = (top + height) / texture.getHeight();
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    /**
     * Returns itself, so a region is drawn the same way as any other surface.
     */
    @Override
    public TextureRegion getRegion() {
        return this;
    }
}
