/*
 * Per-name music record: the asset descriptor stays open so that every startMusic can set it again
 * as the data source of the same MediaPlayer.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

class MusicEntry {
    final SoundManager manager;
    public AssetFileDescriptor descriptor;
    public MediaPlayer player;

    MusicEntry(SoundManager soundManager) {
        this.manager = soundManager;
    }
}
