/*
 * Sends check appointment requests for the apply-check screen and reports results to
 * ApplyCheckView. cancelAppointment and addAppointment serialize the order to JSON with dates as
 * yyyy-MM-dd HH:mm:ss and post it as the body; loadCheckItems fetches check items for one medical
 * record by GET. A reply counts as successful only when it has code 0 and message success. The two
 * appointment calls dismiss open dialogs after handling a reply with a view attached and after any
 * network error.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.ApplyCheckOrder;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class ApplyCheckPresenter extends BasePresenter<ApplyCheckView> {

    // 取消预约
    public void cancelAppointment(ApplyCheckOrder applyCheckOrder) {
        // Date fields in the order are written in this pattern; loadCheckItems reads dates with
        // the same one.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String orderJson = gson.toJson(applyCheckOrder, ApplyCheckOrder.class);
        VolleyRequestManager.getInstance().postJsonBody("http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalAppointment/cancelAppointment",
                jsonObject -> {
                    // Replies that arrive with no view attached are dropped before any parsing.
                    if (view == null) return;
                    LogUtils.logInfoMessage(jsonObject.toString());
                    ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new CancelOrderTypeToken().getType());
                    if (responseMessage.getCode().equals("0") && responseMessage.getMessage().equals("success")) {
                        view.onCancelSuccess();
                    } else {
                        // On failure the view gets the order's FinOprOrderRecord back along with
                        // the server message.
                        view.onCancelFailed(applyCheckOrder.getFinOprOrderRecord(), responseMessage.getMessage());
                    }
                    DialogUtils.dismissDialogs();
                }, volleyError -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.logInfoMessage("取消预约失败：" + volleyError.toString());
                    if (view != null)
                        view.onCancelFailed(applyCheckOrder.getFinOprOrderRecord(), volleyError.getMessage());
                }
                , orderJson);
    }

    // 添加预约
    public void addAppointment(ApplyCheckOrder applyCheckOrder) {
        applyCheckOrder.getFinOprOrderRecord();
        applyCheckOrder.getMetOprApplyFromLog();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String orderJson = gson.toJson(applyCheckOrder, ApplyCheckOrder.class);
        VolleyRequestManager.getInstance()
                .postJsonBody("http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalAppointment/add", jsonObject -> {
                    if (view == null) return;
                    LogUtils.logInfoMessage(jsonObject.toString());
                    ResponseMessage<Object> responseMessage = JsonBeanUtils
                            .parseResponseMessage(jsonObject, new AddOrderTypeToken().getType());
                    if (responseMessage.getCode().equals("0") && responseMessage.getMessage().equals("success")) {
                        // The same order object that was sent is passed to the view on success.
                        view.onAddSuccess(applyCheckOrder);
                    } else {
                        view.onAddFailed(responseMessage.getMessage());
                    }
                    DialogUtils.dismissDialogs();
                }, volleyError -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.logError(volleyError);
                    // A network failure reports an empty message to the view, unlike a server
                    // refusal, which passes the server's message.
                    if (view != null) view.onAddFailed("");
                }, orderJson);
    }

    public void loadCheckItems(String medicalRecordUuid) {
        // The record UUID goes into the URL as the last path segment.
        String url = "http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalOrder/getMedicalOrderList/" + medicalRecordUuid;
        VolleyRequestManager.getInstance().get(url, jsonObject -> {
            if (view == null) return;
            LogUtils.logInfoMessage(jsonObject.toString());
            Type type = new CheckItemListTypeToken().getType();
            // A Gson built here with the same date pattern parses the reply, including the
            // CheckItem dates.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            ResponseMessage<List<CheckItem>> responseMessage = gson.fromJson(jsonObject.toString(), type);
            if (responseMessage.getCode().equals("0") && responseMessage.getMessage().equals("success")) {
                List<CheckItem> checkItems = responseMessage.getData();
               view.showCheckItems(checkItems);
            } else {
                LogUtils.logInfoMessage("加载检查项目失败");
                // A null list tells the view that loading failed; the network error path below
                // does the same.
                view.showCheckItems(null);
            }
        }, volleyError -> {
            LogUtils.logInfoMessage("加载检查项目失败" + volleyError);
            if (view != null) view.showCheckItems(null);
        });
    }
}
