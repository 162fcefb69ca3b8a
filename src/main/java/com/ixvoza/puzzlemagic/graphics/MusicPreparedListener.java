/*
 * Starts playback as soon as prepareAsync finishes, so startMusic needs no further call to begin
 * playing.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final SoundManager soundManager;

    MusicPreparedListener(SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
