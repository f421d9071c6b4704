/*
 * Sends a surgical application order to the server and reports the result to the attached
 * SurgicalApplicationView. The public submitOrder hands the order to postOrder. postOrder
 * serializes the order to JSON and posts it through VolleyRequestManager. It then parses the reply
 * into ResponseMessage<Object> with ResponseObjectTypeToken and calls onSubmitSuccess or
 * onSubmitFailed. The loading dialogs are dismissed once the reply has been handled, and also when
 * the request fails, as long as a view is still attached when the reply arrives.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.SurgicalApplicationOrder;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.GsonBuilder;

public class SurgicalApplicationPresenter extends BasePresenter<SurgicalApplicationView> {

    /**
     * POST 手术申请
     */
    private void postOrder(SurgicalApplicationOrder order) {
        // The fixed pattern writes every Date field as year-month-day hour:minute:second text
        // rather than in Gson's default format.
        String jsonBody = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create().toJson(order, SurgicalApplicationOrder.class);

        VolleyRequestManager.getInstance().postJsonBody("http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/surgicalApplication/add",
                response -> {
                    // The view is null once it has detached from the presenter, so a late reply is
                    // ignored instead of calling back into a closed screen.
                    if (view == null) {
                        return;
                    }

                    LogUtils.logInfoMessage(response.toString());
                    ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(response, new ResponseObjectTypeToken(this).getType());
                    // Both values must match exactly. For example, code "0" with message "ok" is
                    // treated as a failure.
                    if (responseMessage.getCode().equals("0") && responseMessage.getMessage().equals("success")) {
                        view.onSubmitSuccess();
                    } else {
                        view.onSubmitFailed();
                    }
                    DialogUtils.dismissDialogs();
                }, error -> {
                    // On a network or HTTP error the dialogs are closed before the view check, so
                    // they close even when no view is attached.
                    DialogUtils.dismissDialogs();
                    LogUtils.parseVolleyErrorBody(error);
                    if (view != null) {
                        view.onSubmitFailed();
                    }
                }, jsonBody);
    }

    /**
     * submit Order
     */
    public void submitOrder(SurgicalApplicationOrder order) {
        // The order is passed through unchanged, with no validation here.
        postOrder(order);
    }
}
