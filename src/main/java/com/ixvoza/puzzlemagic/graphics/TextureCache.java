/*
 * Loads a texture from an asset file each time and stores it in a shared table under the caller's
 * key.
 */
package com.ixvoza.puzzlemagic.graphics;

import java.util.Dictionary;
import java.util.Hashtable;

public class TextureCache {
	final static Dictionary cache = new Hashtable();
	
	static public Texture loadCached(Graphics graphics, String cacheKey, String filename) {
		Texture texture = Texture.load(graphics, filename);
		// A failed load returns null and leaves any earlier entry for the key; a success replaces
		// it.
		if (texture != null)
			cache.put(cacheKey, texture);
		return(texture);
	}
}
