/*
 * Keeps one MediaPlayer in an eager singleton. loadAndGetDuration releases the previous player,
 * creates one for the given path and returns its duration in milliseconds. That player is kept and
 * released on the next call.
 */
package com.elviro.annetconsultation.tencent.media;

import android.media.MediaPlayer;
import android.net.Uri;

import com.elviro.annetconsultation.CCPApplication;

public class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();
    private MediaPlayer mediaPlayer;

    private AudioPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    public long loadAndGetDuration(String audioPath) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(CCPApplication.getInstance(), Uri.parse(audioPath));
        return mediaPlayer.getDuration();
    }
}
