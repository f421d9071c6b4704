/*
 * Callbacks AcademicPresenter uses to show the loaded academic list or an error message.
 */
package com.elviro.annetconsultation.activity.academiclist;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface AcademicView extends ContextProvider {
    void showAcademics(List<AcademicBean> academics);

    void showError(String errorMsg);
}
