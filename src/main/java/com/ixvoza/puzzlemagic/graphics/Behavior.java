/*
 * Base for per-frame objects that a Screen updates and renders. Every hook is empty and isDone
 * returns false, so subclasses must override them.
 */
package com.ixvoza.puzzlemagic.graphics;

public class Behavior {
    public boolean enabled, finished;
    public Behavior() {
        enabled = true;
        finished = false;
    }

    public void update(FrameClock clock) { }

    public void render(Graphics g, FrameClock clock) { }

    /**
     * Screen.updateAll checks this only for disabled behaviours, to decide whether to drop them
     * from the draw list as well.
     */
    public boolean isDone() { return false; }
}
