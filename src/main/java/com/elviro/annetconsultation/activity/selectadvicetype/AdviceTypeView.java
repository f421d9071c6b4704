/*
 * Callbacks the presenter uses to deliver either a failure message or the loaded advice types.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface AdviceTypeView extends ContextProvider {
    void showLoadFailed(String message);

    void showAdviceTypes(List<AdviceTypeBean> adviceTypeBeans);
}
