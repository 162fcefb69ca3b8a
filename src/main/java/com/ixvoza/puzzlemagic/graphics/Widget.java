/*
 * Sprite base for UI elements. render and draw return early when the widget lies wholly outside
 * 0..Game.WIDTH by 0..Game.HEIGHT; otherwise they call onUpdate or the batch draw hook. Hit tests
 * grow the bounds by touchPadding on every side and include the edges: left 10, width 40 and
 * padding 4 accept x from 6 to 54.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.graphics.Point;
import android.graphics.PointF;

public class Widget extends Sprite {
    public PointF touchPadding = new PointF(0, 0);
    public Widget() {}

    protected void onUpdate(Graphics g, FrameClock clock) { }

    @Override
    public void render(Graphics g, FrameClock clock) {
        if(left > Game.WIDTH || top > Game.HEIGHT || getRight() < 0 || getBottom() < 0)
            return;
        onUpdate(g, clock);
    }

    @Override
    public void draw(Graphics g, FrameClock clock, SpriteBatch batch) {
        if(left > Game.WIDTH || top > Game.HEIGHT || getRight() < 0 || getBottom() < 0)
            return;
        draw(batch, g, clock);
    }

    protected void draw(SpriteBatch batch, Graphics g, FrameClock clock) { }

    public boolean contains(float x, float y) {
        float hitLeft = left - touchPadding.x, hitRight = getRight() + touchPadding.x,
            hitTop = top - touchPadding.y, hitBottom = getBottom() + touchPadding.y;
        return x >= hitLeft && x <= hitRight && y >= hitTop && y <= hitBottom;
    }

    public boolean containsPoint(Point point) {
        return contains(point.x, point.y);
    }
}
