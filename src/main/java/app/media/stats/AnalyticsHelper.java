package app.media.stats;

import android.content.Context;

import com.baidu.mobstat.w;

public class AnalyticsHelper {

    /**
     * 初始化百度统计服务
     *
     * @param context   上下文
     * @param channelId 渠道号
     */
    public static void initAnalytics(Context context, String channelId) {
        // channelId is passed to the service unchanged, with no checks here.
        w.i(context, channelId, true);

        w.j(context, true);
        w.e(context);
    }
}
