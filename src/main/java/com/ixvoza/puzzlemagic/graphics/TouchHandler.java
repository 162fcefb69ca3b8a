/*
 * Copies each pointer of a MotionEvent into the activity's shared TouchPoint array, converted to
 * design units, then passes the raw action and count to Game.onTouch. Only the first pointerCount
 * entries are updated; later entries keep old data, so handlers must respect the count. getAction
 * can carry the pointer index bits of multi-touch events.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.view.MotionEvent;
import android.view.View;

class TouchHandler implements View.OnTouchListener {
    final GameActivity activity;

    TouchHandler(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int pc = event.getPointerCount();
        for(int i=0; i<pc; i++) {
            TouchPoint touch = activity.touchPoints[i];
            touch.pointerId = event.getPointerId(i);
            touch.position = activity.toGameCoordinates((int)event.getX(i), (int)event.getY(i));
        }
        return Globals.game.onTouch(event.getAction(), pc, activity.touchPoints);
    }
}
