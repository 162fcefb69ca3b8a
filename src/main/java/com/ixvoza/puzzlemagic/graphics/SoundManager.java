/*
 * Process-wide audio singleton. Short effects go through one SoundPool of at most five streams,
 * and music goes through one MediaPlayer per track; both are looked up by caller-chosen names.
 * Playing a name always stops that name's previous stream or track first, so each name has at most
 * one active instance. The enabled flag is checked only when play starts, so turning sound off
 * does not stop what is already playing. Assets are opened through Globals.context, which must be
 * set before any load.
 */
package com.ixvoza.puzzlemagic.graphics;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

public class SoundManager {
    public static final SoundManager instance = new SoundManager();
    /**
     * Up to five streams play at once, on the music audio stream, at sample-rate quality 0.
     */
    private static final SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private static final Dictionary<String, SoundEntry> sounds =
            new Hashtable<String, SoundEntry>();
    private static final Dictionary<String, MusicEntry> music =
            new Hashtable<String, MusicEntry>();
    private static boolean soundEnabled = true;

    private SoundManager() {}

    /**
     * Returns null when the asset cannot be opened; the load methods then skip it, and playing
     * that name does nothing.
     */
    private AssetFileDescriptor openAsset(String fileName) {
        AssetFileDescriptor afd = null;
        try {
            afd = Globals.context.getAssets().openFd(fileName);
        } catch (IOException ex) {
        }
        return afd;
    }

    public void loadSound(String sound, String fileName) {
        AssetFileDescriptor afd = openAsset(fileName);
        if(afd == null) return;

        SoundEntry se = new SoundEntry(this);
        // The pool reads the file through the descriptor, which is closed right after. Loading
        // with the same name again replaces the table entry.
        se.soundId = soundPool.load(afd, 0);
        try { afd.close(); } catch (IOException ex) { }
        sounds.put(sound, se);
    }

    public void playSound(String name, float volume) {
        playSoundLooped(name, volume, false);
    }

    public void playSoundLooped(String name, float volume, boolean looping) {
        // Stopping comes before the enabled check, so a disabled manager still stops this name's
        // previous stream.
        stopSound(name);
        if (!soundEnabled) return;
        SoundEntry entry = sounds.get(name);
        if(entry != null)
            entry.streamId = soundPool.play(entry.soundId, volume, volume, 1,
                    looping ? -1 : 0, 1);
    }

    public void stopSound(String name) {
        SoundEntry entry = sounds.get(name);
        if(entry != null && entry.streamId != -1) {
            soundPool.stop(entry.streamId);
            entry.streamId = -1;
        }
    }

    public void loadMusic(String name, String fileName) {
        AssetFileDescriptor fd = openAsset(fileName);
        if(fd == null) return;

        MusicEntry entry = new MusicEntry(this);
        // The descriptor is kept open so each startMusic can reuse it.
        entry.descriptor = fd;
        entry.player = new MediaPlayer();
        entry.player.setOnPreparedListener(new MusicPreparedListener(this));
        music.put(name, entry);
    }

    public void playMusic(String name, boolean looping) {
        startMusic(name, 1, looping);
    }

    public void startMusic(String name, float volume, boolean looping) {
        stopMusic(name);
        if (!soundEnabled) return;
        MusicEntry entry = music.get(name);

        if(entry != null) {
            // reset returns the player to idle so setDataSource can be called again. prepareAsync
            // then hands control to MusicPreparedListener, which starts playback.
            entry.player.reset();
            entry.player.setVolume(volume, volume);
            entry.player.setLooping(looping);

            try {
                entry.player.setDataSource(entry.descriptor.getFileDescriptor(),
                        entry.descriptor.getStartOffset(), entry.descriptor.getLength());
                entry.player.prepareAsync();
            } catch(Exception ex) {
                // Data-source or prepare failures are logged and the track stays silent.
                Log.e("Audio",ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    public void stopMusic(String name) {
        MusicEntry entry = music.get(name);
        // A track that is still preparing does not count as playing; startMusic's reset covers
        // that case.
        if(entry != null && entry.player.isPlaying())
            entry.player.stop();
    }

    public void setSoundEnabled(boolean enabled) {
        // Only affects later play calls.
        soundEnabled = enabled;
    }
}
