/*
 * Registers the channel id, marks data collection as authorized, and then starts the StatService
 * analytics for the given context.
 */
package app.media.stats;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class AnalyticsHelper {

    /**
     * 初始化百度统计服务
     *
     * @param context   上下文
     * @param channelId 渠道号
     */
    public static void initAnalytics(Context context, String channelId) {
        StatService.setAppChannel(context, channelId, true);

        StatService.setAuthorizedState(context, true);
        StatService.start(context);
    }
}
