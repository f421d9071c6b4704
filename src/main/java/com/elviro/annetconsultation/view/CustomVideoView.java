/*
 * VideoView that sizes itself to the video's aspect ratio. setVideoPath reads the file's width,
 * height and rotation with MediaMetadataRetriever, swapping width and height for 90 or 270
 * degrees. onMeasure then fits that ratio inside the space it is given. The 1 by 1 values mean no
 * size is known and leave measuring to VideoView.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    /**
     * 1 by 1 marks an unknown size; it is the starting value and is set again after any metadata
     * failure.
     */
    private int videoWidth = 1, videoHeight = 1;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth == videoHeight && videoWidth == 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        float r = 1.0f * videoWidth / videoHeight;
        float myR = 1.0f * width / height;
        int w, h;
        // Fits the ratio into the space: a 1920x1080 video (r about 1.78) in a 1080x1920 space
        // (about 0.56) takes the full width of 1080 and a height of 1080 / 1.78, about 607.
        if (r > myR) {
            h = (int) (width / r);
            w = width;
        } else {
            w = (int) (height * r);
            h = height;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void setVideoPath(String path) {
        // The path goes to VideoView before the metadata is read, so a metadata failure does not
        // stop it being set.
        super.setVideoPath(path);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String widthInString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightInString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationInString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing value comes back as null, and parsing it throws NumberFormatException,
            // which the RuntimeException catch below handles.
            int rotationDegrees = Integer.parseInt(rotationInString);
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                videoWidth = Integer.parseInt(heightInString);
                videoHeight = Integer.parseInt(widthInString);
            } else {
                videoWidth = Integer.parseInt(widthInString);
                videoHeight = Integer.parseInt(heightInString);
            }
        } catch (RuntimeException ex) {
            videoWidth = 1;
            videoHeight = 1;
            Log.e("----->VideoView", "setVideoPath:" + ex.toString());
        } finally {
            try {
                // Release runs on both the success and failure paths; any error from it is
                // ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
