/*
 * Something drawable with a size and a texture region.
 */
package com.ixvoza.puzzlemagic.graphics;

public interface Surface {
	public float getWidth();
	public float getHeight();
	public TextureRegion getRegion();
}
