/*
 * Plays one asset sound on a loop through a single MediaPlayer kept in a static field. play stops
 * any earlier playback before creating a new player, and stop releases the player only while it is
 * playing.
 */
package com.elviro.annetconsultation.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class AudioPlayer {
    private static MediaPlayer player = null;

    // 循环播放
    public static void play(AssetFileDescriptor descriptor) {
        if (player != null) {
            stop();
        }

        player = new MediaPlayer();
        try {
            if (player != null) {
                player.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(), descriptor.getLength());
                player.setLooping(true);
                player.prepare();
                player.start();
            }
        } catch (Exception ex) {
            // If setting the source or preparing fails, the error is only printed and the new,
            // unstarted player stays in the field.
            ex.printStackTrace();
        }
    }

    // 停止播放
    public static void stop() {
        try {
            if (player != null) {
                // A player that exists but is not playing is neither stopped nor released, so the
                // field keeps it until a later play replaces it.
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
