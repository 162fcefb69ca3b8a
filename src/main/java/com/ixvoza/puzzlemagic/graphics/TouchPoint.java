/*
 * Pointer id and position in design units; the same objects are overwritten on every touch event.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.graphics.Point;

public class TouchPoint {
    public int pointerId;
    public Point position;
}
