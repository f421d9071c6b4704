/*
 * Loads consults from the bundled consult.json asset, parses them into ConsultBean objects and
 * hands them to the attached view. Any exception during reading or parsing is logged and reported
 * through showLoadError. The work runs on the calling thread.
 */
package com.elviro.annetconsultation.activity.consultlist;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.List;

/**
 * 咨询列表Presenter
 *
 */
public class ConsultListPresenter extends BasePresenter<ConsultListView> {

    public void loadConsults() {
        try {
            String consultText = AppUtils.readAssetText("consult.json");
            List<ConsultBean> consults = JsonBeanUtils
                    .parseBeanList(consultText, ConsultBean.class);
            // The view may already be detached when loading finishes, so results are dropped in
            // that case.
            if (view != null) {
                view.showConsults(consults);
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            // The same null guard applies to errors, so a detached view gets no error callback.
            if (view != null) {
                view.showLoadError(e.getMessage());
            }
        }
    }

}
