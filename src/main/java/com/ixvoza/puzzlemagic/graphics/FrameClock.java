/*
 * Measures wall-clock time between tick calls. delta is capped at maxDelta, so a long stall moves
 * the game forward by at most 33 ms, while elapsedMs keeps the true gap. For example, a 500 ms gap
 * gives elapsedMs 500, delta 33 and deltaSeconds 0.033.
 */
package com.ixvoza.puzzlemagic.graphics;

public class FrameClock {
    public long maxDelta = 33;
    public long startTime = System.currentTimeMillis();
    public long lastTime = startTime;
    public long delta = 0, elapsedMs;
    public float deltaSeconds;

    public void tick() {
        long currentTime = System.currentTimeMillis();
        elapsedMs = currentTime - lastTime;
        delta = Math.min(elapsedMs, maxDelta);
        deltaSeconds = delta / 1000f;
        lastTime = currentTime;
    }
}
