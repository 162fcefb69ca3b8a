/*
 * Collects textured, tinted quads in float arrays and draws each run of sprites that share one
 * texture with a single OpenGL ES glDrawArrays call. addSpriteTinted, reached through addSprite or
 * queueSprite, appends six vertices per sprite. A texture change or a full batch triggers reset,
 * which calls flush to copy the arrays into direct buffers, bind the texture and draw, then clears
 * the indices. Queued sprites are drawn only when reset runs or a later sprite forces it, and
 * flush reads Globals.graphics, so that must be set.
 */
package com.ixvoza.puzzlemagic.graphics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatch {

	private int peakCount = 0;
	/**
	 * spriteCount counts sprites queued since the last reset; capacity is how many sprites the
	 * arrays hold, never below 128.
	 */
	private int spriteCount = 0;
	private int capacity = 0;
	
	/**
	 * Staging arrays hold 3 position, 2 texcoord and 4 colour floats for each of the 6 vertices of
	 * every sprite slot.
	 */
	private float vertices[];
	private float texCoords[];
	private float colors[];

	/**
	 * Direct buffers of 4 bytes per float in native byte order, sized to match the arrays, so GL
	 * can read them.
	 */
	private ByteBuffer vertexBytes;
	private ByteBuffer texCoordBytes;
	private ByteBuffer colorBytes;

	FloatBuffer vertexBuffer;
	FloatBuffer texCoordBuffer;
	FloatBuffer colorBuffer;
	
	private Texture texture = null;
	/**
	 * Next free slot in each array; per sprite they advance by 18, 12 and 24.
	 */
	private int vertexIndex = 0;
	private int texCoordIndex = 0;
	private int colorIndex = 0;

	public SpriteBatch() {
		this(128);
	}

	public SpriteBatch(int maxSprites) {
			ensureCapacity(maxSprites);
	}

	private void ensureCapacity(int maxSprites) {
		// Capacity only grows and never drops below 128: asking for 10 keeps 128, and asking for
		// 256 at 128 reallocates.
		int newMax = Math.max(maxSprites, 128);
		if (newMax > capacity) {
			capacity = newMax;
			// The new arrays start empty, so anything still queued is lost; addSpriteTinted
			// flushes before growing.
			vertexIndex = 0;
			texCoordIndex = 0;
			colorIndex = 0;
			vertices = new float[capacity * 3 * 6];
			texCoords = new float[capacity * 2 * 6];
			colors = new float[capacity * 4 * 6];
			vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
			vertexBytes.order(ByteOrder.nativeOrder());
			texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
			texCoordBytes.order(ByteOrder.nativeOrder());
			colorBytes = ByteBuffer.allocateDirect(colors.length * 4);
			colorBytes.order(ByteOrder.nativeOrder());
		}
	}

	public void reset() {
		// Draws whatever is queued before the indices are cleared; forgetting the texture makes
		// the next sprite start a fresh batch.
		flush();
		vertexIndex = 0;
		texCoordIndex = 0;
		colorIndex = 0;
		spriteCount = 0;
		texture = null;
	}

	/**
	 * Copies only the filled part of each array and rewinds every buffer to position 0, so the GL
	 * pointer calls read from the start.
	 */
	protected void uploadBuffers(int vertexCount) {
		vertexBuffer = vertexBytes.asFloatBuffer();
		vertexBuffer.put(vertices, 0, vertexCount * 3);
		((Buffer) vertexBuffer).position(0);

		texCoordBuffer = texCoordBytes.asFloatBuffer();
		texCoordBuffer.put(texCoords, 0, vertexCount * 2);
		((Buffer) texCoordBuffer).position(0);

		colorBuffer = colorBytes.asFloatBuffer();
		colorBuffer.put(colors, 0, vertexCount * 4);
		((Buffer) colorBuffer).position(0);
	}

	public void addSprite(Surface asset, float x, float y, float z, float width, float height) {
		addSpriteTinted(asset, x, y, z, width, height, Color.WHITE);
	}

	protected void addSpriteTinted(Surface asset, float x, float y, float z, float width, float height, Color tint) {
		
		// The region supplies both the texture and the u0, v0, u1, v1 corners to sample.
		TextureRegion region = asset.getRegion();
		
		// don't mix textures in the same batch
		Texture newTexture = region.texture;
		// A full batch or a different texture draws the queued sprites first; when full, the
		// arrays are then reallocated at double size, e.g. 128 to 256 sprites.
		if ((spriteCount == capacity) || (texture != newTexture)) {
			if (texture != null)
				reset();
			if (spriteCount == capacity) {
				ensureCapacity(capacity * 2);
			}
		}
		
		// queue the sprite for rendering
		texture = newTexture;
		// Two triangles per quad, (x,y), (x+w,y), (x+w,y+h) and then (x,y), (x+w,y+h), (x,y+h),
		// each vertex with its matching texture corner and the same tint.
		vertices[vertexIndex++] = x;
		vertices[vertexIndex++] = y;
		vertices[vertexIndex++] = z;

		texCoords[texCoordIndex++] = region.u0;
		texCoords[texCoordIndex++] = region.v0;
		
		colors[colorIndex++] = tint.red;
		colors[colorIndex++] = tint.green;
		colors[colorIndex++] = tint.blue;
		colors[colorIndex++] = tint.alpha;

		vertices[vertexIndex++] = x + width;
		vertices[vertexIndex++] = y;
		vertices[vertexIndex++] = z;

		texCoords[texCoordIndex++] = region.u1;
		texCoords[texCoordIndex++] = region.v0;
		
		colors[colorIndex++] = tint.red;
		colors[colorIndex++] = tint.green;
		colors[colorIndex++] = tint.blue;
		colors[colorIndex++] = tint.alpha;

		vertices[vertexIndex++] = x + width;
		vertices[vertexIndex++] = y + height;
		vertices[vertexIndex++] = z;

		texCoords[texCoordIndex++] = region.u1;
		texCoords[texCoordIndex++] = region.v1;
		
		colors[colorIndex++] = tint.red;
		colors[colorIndex++] = tint.green;
		colors[colorIndex++] = tint.blue;
		colors[colorIndex++] = tint.alpha;

		vertices[vertexIndex++] = x;
		vertices[vertexIndex++] = y;
		vertices[vertexIndex++] = z;

		texCoords[texCoordIndex++] = region.u0;
		texCoords[texCoordIndex++] = region.v0;
		
		colors[colorIndex++] = tint.red;
		colors[colorIndex++] = tint.green;
		colors[colorIndex++] = tint.blue;
		colors[colorIndex++] = tint.alpha;

		vertices[vertexIndex++] = x + width;
		vertices[vertexIndex++] = y + height;
		vertices[vertexIndex++] = z;

		texCoords[texCoordIndex++] = region.u1;
		texCoords[texCoordIndex++] = region.v1;
		
		colors[colorIndex++] = tint.red;
		colors[colorIndex++] = tint.green;
		colors[colorIndex++] = tint.blue;
		colors[colorIndex++] = tint.alpha;

		vertices[vertexIndex++] = x;
		vertices[vertexIndex++] = y + height;
		vertices[vertexIndex++] = z;

		texCoords[texCoordIndex++] = region.u0;
		texCoords[texCoordIndex++] = region.v1;
		
		colors[colorIndex++] = tint.red;
		colors[colorIndex++] = tint.green;
		colors[colorIndex++] = tint.blue;
		colors[colorIndex++] = tint.alpha;

		spriteCount++;
	}

	/**
	 * Draws the queued sprites only when some are pending under another texture; unlike
	 * addSpriteTinted it does not record newTexture.
	 */
	public void flushForTexture(Texture newTexture) {
		// don't mix textures in the same batch
		if (texture != newTexture) {
			if (texture != null) {
				if (spriteCount > 0)
					reset();
			}
		}
	}
	
	protected void flush() {
		// With nothing queued there is nothing to draw and no GL state is touched.
		if (spriteCount == 0)
			return;

		GL10 gl = Globals.graphics.gl;
		
		Globals.graphics.bindTexture(texture);
		
		// Six vertices per sprite, so 10 sprites upload 60 vertices.
		int vertexCount = spriteCount * 6;
		uploadBuffers(vertexCount);

		// Client arrays are enabled only around the draw call.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		
		// Stride 0 means the values are tightly packed, as the arrays are filled.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

		if (spriteCount > peakCount)
			peakCount = spriteCount;
	}

	/**
	 * The public entry point Sprite.addToBatch uses, passing an explicit tint.
	 */
	public void queueSprite(Surface texture, float x, float y, float z, float width, float height, Color tint) {
		addSpriteTinted(texture, x, y, z, width, height, tint);
	}
}
