/*
 * Loads an asset image into an OpenGL ES texture and exposes its size and a whole-image region for
 * sprite drawing. The constructor is private, so load is the only way to make one. It returns null
 * when the asset cannot be opened or decoded, and otherwise sets width, height and fullRegion
 * before returning.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/** a bitmap texture for gles drawing */
public class Texture implements Surface {
	private TextureRegion fullRegion;
	private int width;
	private int height;
	private int textureId;

	private Texture(int id) {
		textureId = id;
	}
	
	static public Texture load(Graphics graphics, String filename) {
		Texture texture = null;
		int[] textures = new int[1];
		Bitmap bitmap = null;
		try {
           // An IOException leaves bitmap null, so load returns null and does no GL work.
           InputStream is = Globals.context.getAssets().open(filename);
           bitmap = BitmapFactory.decodeStream(is);
           is.close();
		} catch (IOException e) { }
		if (bitmap != null) {
    		graphics.gl.glGenTextures(1, textures, 0);
    		graphics.gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
    		// Nearest filtering when shrinking, linear when enlarging.
    		graphics.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
    		graphics.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		texture = new Texture(textures[0]);
		}
		if (texture != null) {
			texture.width = bitmap.getWidth();
			texture.height = bitmap.getHeight();
			texture.fullRegion = new TextureRegion(texture, 0, 0, texture.width, texture.height);
		}
		// Once the pixels are uploaded the bitmap is freed; the texture keeps only its size.
		if (bitmap != null)
			bitmap.recycle();
		return(texture);
	}

	@Override
	public float getWidth() {
		return(this.width);
	}

	/**
	 * Takes the same u, v, width, height form that load uses for the full image, 0, 0, width,
	 * height.
	 */
	public TextureRegion createRegion(int u, int v, int width, int height) {
		return new TextureRegion(this, u, v, width, height);
	}

	@Override
	public float getHeight() {
		return(this.height);
	}

	@Override
	public TextureRegion getRegion() {
		if (fullRegion == null)
			fullRegion = new TextureRegion(this, 0, 0, width, height);
		return(fullRegion);
	}

	public int getTextureId() {
		return(this.textureId);
	}
}
