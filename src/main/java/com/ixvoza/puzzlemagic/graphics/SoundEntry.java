/*
 * soundId is the SoundPool load handle; streamId is the last playing stream, or -1 when none is
 * playing.
 */
package com.ixvoza.puzzlemagic.graphics;

class SoundEntry {
    final SoundManager manager;
    public int soundId;
    public int streamId;

    SoundEntry(SoundManager manager) {
        this.manager = manager;
        streamId = -1;
    }
}
