package com.elviro.annetconsultation.activity.selectadviceclass;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

/**
 * 选择医嘱类别界面的View接口
 */
interface AdviceClassView extends ContextProvider {

    /**
     * 展示获取的医嘱类别列表
     * @param adviceClasses         医嘱类别列表
     */
    void showAdviceClasses(List<AdviceClassBean> adviceClasses);

    /**
     * 展示错误信息
     *
     * @param error         错误信息
     */
    void showError(String error);
}
