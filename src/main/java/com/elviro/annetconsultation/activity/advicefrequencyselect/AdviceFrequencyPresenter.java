/*
 * Posts a request for the advice frequency list and passes the parsed list to the attached view; a
 * reply without code OK and message success, or any network error, makes the view show its
 * built-in defaults instead. Each callback checks view for null, so a reply that arrives with no
 * view attached is dropped.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.util.List;

public class AdviceFrequencyPresenter extends BasePresenter<AdviceFrequencyView> {

    public void loadFrequencies() {
        VolleyRequestManager.getInstance().post("https://app.consult.example/v3/doctorAdvice/findAllFrequency", jsonObject -> {
            LogUtils.logInfoMessage(jsonObject.toString());
            // The type token keeps the List element type, which Java erasure would otherwise lose,
            // so data comes back as AdviceFrequencyBean objects.
            ResponseMessage<List<AdviceFrequencyBean>> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new AdviceFrequencyTypeToken().getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                List<AdviceFrequencyBean> adviceFrequencyList = responseMessage.getData();
                if (view != null) {
                    view.showFrequencies(adviceFrequencyList);
                }
            } else {
                // fall back to the built-in frequency list
                if (view != null) {
                    view.showDefaultFrequencies();
                }
            }
        }, volleyError -> {
            if (view != null) {
                view.showDefaultFrequencies();
            }
            LogUtils.logError(volleyError);
        });
    }
}
