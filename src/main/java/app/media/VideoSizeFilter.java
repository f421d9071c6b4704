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
public class VideoSizeFilter extends d.r.a.m.a {
    @Override
    public Set<d.r.a.b> a() {
        // The filter applies only to these video types.
        return new HashSet<d.r.a.b>() {{
            add(d.r.a.b.MPEG);
            add(d.r.a.b.MP4);
            add(d.r.a.b.QUICKTIME);
            add(d.r.a.b.THREEGPP);
            add(d.r.a.b.THREEGPP2);
            add(d.r.a.b.MKV);
            add(d.r.a.b.WEBM);
            add(d.r.a.b.TS);
            add(d.r.a.b.AVI);
        }};
    }

    @Override
    public IncapableCause b(Context context, Item item) {
        // Items for which c returns false pass with no cause.
        if (!c(context, item)) {
            return null;
        }
        Uri uri = item.uri;
        if (uri == null) {
            return null;
        }


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, uri);
        // 时长单位为毫秒，上限 1 分钟
        int size = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // Duration is in milliseconds, so 61500 is rejected and exactly 60000 passes.
        if (size > 60000) {
            return new IncapableCause("视频大小不能超过1分钟");
        }
        return null;
    }
}
