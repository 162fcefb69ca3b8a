/*
 * A rectangle of a Surface with a position, anchor and tint that queues itself into a SpriteBatch
 * when drawn; its size starts as the surface's size.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.graphics.PointF;

public class Sprite extends Behavior {
	public static final PointF ORIGIN = new PointF(0, 0);
	public static final PointF CENTER = new  PointF(0.5f, 0.5f);
	
	public PointF anchor = ORIGIN; 
	public float left = 0;
	public float top = 0;
	public float scale = 1;
	public float width = 0;
	public float height = 0;
	public Color tint = Color.WHITE;
	public Surface texture;
	
	public Sprite() {
		finished = true;
	}
	
	public Sprite(Surface aTexture) {
		this();
		texture = aTexture;
		width = texture.getWidth();
		height = texture.getHeight();
	}
	
	static public void addToBatch(SpriteBatch batch, Sprite sprite) {
    	// anchor is a fraction of the size: with CENTER, left 100 and width 40 the quad starts at
    	// x 80.
    	float ox = sprite.left - (sprite.width * sprite.anchor.x); 
    	float oy = sprite.top - (sprite.height * sprite.anchor.y);
    	batch.queueSprite(sprite.texture, ox, oy, 0, sprite.width, sprite.height, sprite.tint);
	}

	/**
	 * Squared distance from the center, which avoids a square root; compare it with a squared
	 * radius.
	 */
	public float distanceSquaredTo(PointF point) {
		PointF me = getCenter();
		float dx = point.x - me.x;
		float dy = point.y - me.y;
		return dx*dx+dy*dy;
	}

	public void draw(Graphics graphics, FrameClock clock, SpriteBatch batch) {
		addToBatch(batch, this);
	}

	@Override
	public boolean isDone() {
		return true;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		// Inclusive last pixel: left 10 and width 20 give 29.
		return left + width - 1;
	}
	
	public float getBottom() {
		return top + height - 1;
	}
	
	public PointF getCenter() {
		// Treats left and top as the top-left corner and ignores anchor: left 10 and width 20 give
		// x 20.
		return new PointF(left + width/2, top + height/2);
	}
}
