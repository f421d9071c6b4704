package com.elviro.annetconsultation.util2;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

public class AudioUtils {

    /**
     * Length of the audio file in whole seconds, as text; "0" when it cannot be read.
     */
    public static String getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return String.valueOf(Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            return "0";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Whether the file decodes as an image.
     */
    public static boolean isImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
