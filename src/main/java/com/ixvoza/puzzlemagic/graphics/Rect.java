/*
 * Integer rectangle whose right and bottom are computed once in the constructor; changing x, y,
 * width or height later does not update them.
 */
package com.ixvoza.puzzlemagic.graphics;

public class Rect {
    public int x, y, width, height, right, bottom;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        right = this.x + width;
        bottom = this.y + height;
    }

    public Rect centeredIn(Rect area) {
        // Integer division: centring 1440x1080 in 0,0,1920,1080 gives x 240, y 0. A larger
        // rectangle gets a negative offset.
        return new Rect(area.x + (area.width / 2 - this.width / 2),
                area.y + (area.height / 2 - this.height / 2),
                this.width,
                this.height);
    }

}
