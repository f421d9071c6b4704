/*
 * A Matisse filter that stops videos longer than one minute from being selected. constraintTypes
 * lists the video types it applies to. filter reads the item's duration with
 * MediaMetadataRetriever and returns an IncapableCause only when it is above 60000 ms. When the
 * source cannot be read or reports no duration, the item is allowed through.
 */
package app.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

/**
 * Video 大小过滤
 */
public class VideoSizeFilter extends com.zhihu.matisse.filter.Filter {
    @Override
    public Set<com.zhihu.matisse.MimeType> constraintTypes() {
        // Builds a new set on each call, using an anonymous HashSet subclass filled in its
        // initializer.
        return new HashSet<com.zhihu.matisse.MimeType>() {{
            add(com.zhihu.matisse.MimeType.MPEG);
            add(com.zhihu.matisse.MimeType.MP4);
            add(com.zhihu.matisse.MimeType.QUICKTIME);
            add(com.zhihu.matisse.MimeType.THREEGPP);
            add(com.zhihu.matisse.MimeType.THREEGPP2);
            add(com.zhihu.matisse.MimeType.MKV);
            add(com.zhihu.matisse.MimeType.WEBM);
            add(com.zhihu.matisse.MimeType.TS);
            add(com.zhihu.matisse.MimeType.AVI);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Returning null means the item is selectable; items that needFiltering does not select
        // skip the metadata read.
        if (!needFiltering(context, item)) {
            return null;
        }
        Uri uri = item.uri;
        if (uri == null) {
            return null;
        }


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String duration;
        try {
            // The retriever is released in finally whether or not reading succeeded, and errors
            // from release are swallowed so they cannot replace the result.
            retriever.setDataSource(context, uri);
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (duration == null) {
            return null;
        }
        // 时长单位为毫秒，上限 1 分钟
        int size = Integer.valueOf(duration);
        // The comparison is strict: exactly 60000 ms is accepted, while 60001 ms is rejected with
        // the message shown to the user.
        if (size > 60000) {
            return new IncapableCause("视频大小不能超过1分钟");
        }
        return null;
    }
}
