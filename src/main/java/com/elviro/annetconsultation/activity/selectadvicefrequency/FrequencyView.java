/*
 * Callback contract the frequency presenter uses to deliver either a loaded frequency list or a
 * failure message to the selection screen.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface FrequencyView extends ContextProvider {
    /**
     * 展示获取到的频率列表
     *
     * @param frequencies 频率列表
     */
    void showFrequencies(List<FrequencyBean> frequencies);

    /**
     * 展示获取的错误信息
     *
     * @param msg 错误信息
     */
    void showError(String msg);
}
