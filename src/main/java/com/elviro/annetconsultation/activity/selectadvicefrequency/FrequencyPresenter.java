/*
 * Loads advice frequencies by category and relays the result to the view. It also forwards a
 * frequency picked on the search screen back to whoever opened the selection screen. openSearch
 * starts the search screen with request code 100. When the host passes its onActivityResult data
 * to handleSearchResult, a result of 200 becomes a result of 600 carrying the same "frequencyBean"
 * extra, and the host finishes. The three load shortcuts differ only in the category string they
 * pass to loadFrequencies.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.searchadvicefrequency.SearchAdviceFrequencyActivity;
import com.elviro.annetconsultation.bean.AdviceFrequences;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;

/**
 * 频率选择界面的Presenter属性
 */
public class FrequencyPresenter extends BasePresenter<FrequencyView> {

    /**
     * 打开搜索频率的界面
     */
    public void openSearch() {
        if (null != view) {
            Activity activity = (SelectAdviceFrequencyActivity) view.getContext();
            if (null != activity) {
                Intent intent = new Intent(activity, SearchAdviceFrequencyActivity.class);
                // 100 is the request code that handleSearchResult later matches on.
                activity.startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * 处理搜索的结果回调
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    public void handleSearchResult(int requestCode, int resultCode, Intent data) {
        // Covers the search screen closing without setting a result, which leaves this selection
        // screen open.
        if (null == data) {
            LogUtils.logClassMessage(FrequencyPresenter.class, "onActivityResult ---- data == null");
            return;
        }

        if (null != view) {
            Activity activity = (SelectAdviceFrequencyActivity) view.getContext();
            if (null != activity) {
                // Any other pair is ignored. For example, request 100 with result 200 is
                // forwarded, while request 100 with any other result does nothing.
                if (100 == requestCode && 200 == resultCode) {
                    FrequencyBean frequencyBean = (FrequencyBean) data
                            .getSerializableExtra("frequencyBean");
                    // 将数据返回给上一界面
                    Intent intent = new Intent();
                    intent.putExtra("frequencyBean", frequencyBean);
                    // 600 matches the code used by a direct tap in the selection activity, so the
                    // caller sees the same result whether the frequency was tapped or searched.
                    activity.setResult(600, intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * 加载按天的频率信息
     */
    public void loadDayFrequencies() {
        loadFrequencies("day");
    }

    /**
     * 加载按周的频率信息
     */
    public void loadWeekFrequencies() {
        loadFrequencies("week");
    }

    /**
     * 加载其他的频率信息
     */
    public void loadOtherFrequencies() {
        loadFrequencies("other");
    }

    /**
     * 根据数据类型获取频率数据
     *
     * @param type 频率类型
     */
    public void loadFrequencies(String type) {
        // type is passed through unchanged; the three shortcut callers send "day", "week" or
        // "other".
        new CdsRemoteApi().getOrderFrequences(type, new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                if (null != view) {
                    view.showError(msg);
                }
            }

            @Override
            public void successCallBack(Object bean) {
                // A missing view or another payload type drops the response with no call to the
                // view.
                if (null != view && bean instanceof AdviceFrequences) {
                    AdviceFrequences adviceFrequences = (AdviceFrequences) bean;
                    view.showFrequencies(adviceFrequences.getOrderFrequence());
                }
            }
        });
    }
}
