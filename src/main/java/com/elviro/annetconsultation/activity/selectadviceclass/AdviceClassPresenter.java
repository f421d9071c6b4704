/*
 * Fetches the advice class list from the remote API and hands it, or the failure message, to the
 * attached view. The only input is whether temporary advice is wanted, which selects the type code
 * sent with the request.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceClasses;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.List;

/**
 * 选择医嘱类别界面的Presenter属性
 */
public class AdviceClassPresenter extends BasePresenter<AdviceClassView> {

    /**
     * 加载医嘱类别列表
     *
     * @param isTempAdvice 是否为临时医嘱
     */
    public void loadAdviceClasses(boolean isTempAdvice) {
        // True sends "2" and false sends "1"; these are the only two codes this presenter ever
        // sends.
        new CdsRemoteApi().getOrderClasses(isTempAdvice ? "2" : "1", new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                // The view field is read when the callback runs, not when the request was sent,
                // and nothing is delivered if it is null then.
                if (null != view) {
                    view.showError(msg);
                }
            }

            @Override
            public void successCallBack(Object bean) {
                // A success payload of any other type is dropped silently, so the view gets
                // neither a list nor an error.
                if (bean instanceof AdviceClasses) {
                    List<AdviceClassBean> adviceClasses = ((AdviceClasses) bean).getOrderClass();
                    if (null != view) {
                        view.showAdviceClasses(adviceClasses);
                    }
                }
            }
        });
    }
}
