/*
 * Starts two independent requests for one group. The item list comes through DictionaryLoader and
 * is parsed from XML. Drug stock and non-drug info come over HTTP and are parsed from JSON with
 * Gson. Each result is handed to the attached view, which waits for both before refreshing the
 * selection.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PrescriptionGroupFilePresenter
        extends BasePresenter<PrescriptionGroupFileView> {

    public void loadGroupDetails(String groupId) {
        DictionaryLoader.loadGroupDetails(groupId, (success, result) -> {
            // A failed load yields an empty list rather than null, so the view still records that
            // group details arrived.
            List<GroupDetails> groupDetails = new ArrayList<>();
            if (success) {
                groupDetails = XmlBeanParser.parseGroupDetails(result);
            }
            // The view may have detached before this callback runs, in which case the result is
            // dropped.
            PrescriptionGroupFileView view = this.view;
            if (view != null) {
                view.showGroupDetails(groupDetails);
            }
        });
        String _url = "http://203.0.113.10:9674/doctor-advice-0.0.1-SNAPSHOT/group/getGroupDetail/" + groupId;
        VolleyRequestManager.getInstance().get(_url, response -> {
            PrescriptionGroupFileView view = this.view;
            if (view == null) {
                return;
            }
            LogUtils.logInfoMessage(response.toString());
            Type type = new DrugCallBackTypeToken().getType();
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = builder.create();
            ResponseMessage<DrugCallBack> responseMessage = gson.fromJson(response.toString(), type);
            // Only code 0 together with message success counts; any other reply, like a network
            // error, hands the view null.
            if (responseMessage.getCode().equals("0") && responseMessage.getMessage().equals("success")) {
                DrugCallBack drugCallBack = responseMessage.getData();
                view.showDrugInfo(drugCallBack);
            } else {
                LogUtils.logInfoMessage("加载检查项目失败");
                view.showDrugInfo(null);
            }
        }, error -> {
            LogUtils.logInfoMessage("加载检查项目失败" + error);
            PrescriptionGroupFileView view = this.view;
            if (view != null) {
                view.showDrugInfo(null);
            }
        });
    }
}
