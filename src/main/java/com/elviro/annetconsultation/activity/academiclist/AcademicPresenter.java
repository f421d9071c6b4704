/*
 * Fetches the current user's academic entries through AcademicRepository, passing the session user
 * id with the fixed arguments 1 and 100, and reports the outcome to AcademicView.
 */
package com.elviro.annetconsultation.activity.academiclist;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.AcademicRepository;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;

import java.util.List;

public class AcademicPresenter extends BasePresenter<AcademicView> {
    public void loadAcademics() {
        AcademicRepository.getInstance().loadAcademicList(SessionCache.getUserId(), 1, 100, new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                // The view may be gone by the time the reply arrives, so both callbacks return
                // early when it is null.
                if (view == null) {
                    return;
                }
                view.showError(msg);
            }

            @Override
            public void successCallBack(Object data) {
                if (view == null) {
                    return;
                }

                // Only a List is handled; other data is ignored. A non-empty list is sorted by
                // creation time before display, and an empty one is reported as an error.
                if (data instanceof List) {
                    List<AcademicBean> academicList = (List<AcademicBean>) data;
                    if (academicList.size() > 0) {
                        AppUtils.sortAcademicByCreateTime(academicList);
                        view.showAcademics(academicList);
                    } else {
                        view.showError("获取数据为空！");
                    }
                }
            }
        });
    }
}
