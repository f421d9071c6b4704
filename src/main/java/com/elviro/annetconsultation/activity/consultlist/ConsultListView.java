package com.elviro.annetconsultation.activity.consultlist;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

/**
 * 显示咨询列表的view
 *
 */
interface ConsultListView extends ContextProvider {

    /**
     * 获取咨询列表失败
     *
     * @param errorMsg 错误信息
     */
    void showLoadError(String errorMsg);

    /**
     * 显示咨询列表
     *
     * @param consults 咨询列表
     */
    void showConsults(List<ConsultBean> consults);
}
