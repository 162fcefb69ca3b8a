package com.ixvoza.puzzlemagic.graphics;

import android.graphics.Point;
import android.graphics.PointF;

public class Widget extends Sprite {
    public PointF touchPadding = new PointF(0, 0);
    public Widget() {}

    protected void onUpdate(Graphics g, FrameClock clock) { }

    @Override
    public void render(Graphics g, FrameClock clock) {
        // Culls widgets fully outside the Game.WIDTH by HEIGHT area before updating.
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

    /**
     * touchPadding enlarges the hit box on each side without changing the drawn bounds.
     */
    public boolean contains(float x, float y) {
        float left_ = left - touchPadding.x, right_ = getRight() + touchPadding.x,
            top_ = top - touchPadding.y, bottom = getBottom() + touchPadding.y;
        return x >= left_ && x <= right_ && y >= top_ && y <= bottom;
    }

    public boolean containsPoint(Point point) {
        return contains(point.x, point.y);
    }
}
