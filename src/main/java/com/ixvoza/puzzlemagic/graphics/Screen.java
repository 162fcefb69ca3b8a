/*
 * Base class for game screens. start calls resume and then marks the screen loaded, which is what
 * Game.setScreen waits for, and dispose runs onDispose at most once. Two behaviour lists are kept:
 * updateAll updates enabled ones and drops disabled ones from the update list, and also from the
 * draw list once isDone returns true. renderAll draws only behaviours that are both enabled and
 * finished.
 */
package com.ixvoza.puzzlemagic.graphics;

import java.util.Iterator;
import java.util.LinkedList;

public class Screen {
    public Screen() { }

    private boolean loaded = false, disposed = false;
    private LinkedList<Behavior> updatables = new LinkedList<Behavior>();
    private LinkedList<Behavior> drawables = new LinkedList<Behavior>();

    protected void onDispose() { }

    public void dispose() {
        // The guard matters because Game can dispose the same screen twice, in setScreen and again
        // in onFrame.
        if(!disposed) {
            disposed = true;
            onDispose();
        }
    }

    public void draw(Graphics g, FrameClock clock) { }

    public boolean handleTouch(int action, int pointerCount, TouchPoint[] pointers) {
        return true;
    }

    public void renderAll(Graphics g, FrameClock clock) {
        for(Behavior b : drawables) {
            if(b.enabled && b.finished)
                b.render(g, clock);
        }
    }

    public void updateAll(FrameClock clock) {
        Iterator<Behavior> iter = updatables.iterator();
        while(iter.hasNext()) {
            Behavior b = iter.next();
            if(b.enabled)
                b.update(clock);
            else {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                iter.remove();
                if(b.isDone())
                    drawables.remove(b);
            }
        }
    }

    public void start() {
        // resume runs before loaded is set, so setScreen only returns after resume has finished.
        resume();
        loaded = true;
    }

    public void resume() { }

    public boolean isLoaded() { return loaded; }
    public boolean isDisposed() { return disposed; }
}
