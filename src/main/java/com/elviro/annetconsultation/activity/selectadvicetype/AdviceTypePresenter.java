/*
 * Fetches the advice types from the remote CDS API and passes them to the attached view, or passes
 * on the failure message. The view field may be null when a callback arrives, so each branch
 * checks it and drops the result if nothing is attached.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceTypes;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

public class AdviceTypePresenter extends BasePresenter<AdviceTypeView> {

    public void loadAdviceTypes(boolean isTempAdvice) {
        CdsRemoteApi cdsApi = new CdsRemoteApi();
        // Temporary advice is requested with type code "2" and every other kind with "1".
        cdsApi.getOrderTypes(isTempAdvice ? "2" : "1", new ResponseCallBack() {
            @Override
            public void failCallBack(String result) {
                if (view != null) {
                    view.showLoadFailed(result);
                }
            }

            @Override
            public void successCallBack(Object result) {
                // A success payload of any other type is ignored, so the view gets neither a list
                // nor an error.
                if (result instanceof AdviceTypes) {
                    List<AdviceTypeBean> adviceTypeBeans = ((AdviceTypes) result).getOrderType();
                    if (view != null) {
                        view.showAdviceTypes(adviceTypeBeans);
                    }
                }
            }
        });
    }
}
