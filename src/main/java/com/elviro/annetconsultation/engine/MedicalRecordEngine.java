/*
 * Wraps the medical-record endpoints of the consultation API behind one shared instance. Most
 * methods build a request body or URL path and post it through VolleyRequestManager. The response
 * handler then logs the raw JSON and parses it into a ResponseMessage with a Gson type token. Only
 * code "OK" together with message "success" counts as success. Results reach the caller solely
 * through the ResponseCallBack, and network errors go to failCallBack with the error's message.
 * The posting instance methods return before any request is made when the callback is null.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MedicalRecordEngine {
    /**
     * Created eagerly when the class loads and returned by getInstance; the private constructor
     * keeps callers from making their own instances.
     */
    static MedicalRecordEngine sharedInstance = new MedicalRecordEngine();

    private MedicalRecordEngine(){

    }

    public static MedicalRecordEngine getInstance(){return sharedInstance;}

    /**
     * 更新病历状态
     * @param medicalId medicalId
     * @param state 状态
     * @param back 回调函数
     */
    public void updateMedicalState(String medicalId, String state, final ResponseCallBack back) {
        if(back == null){return;}

        Map<String, Object> params = new HashMap<>();
        // The id string goes through AppUtils.parseRoundedInt before sending, whereas
        // deleteMedical sends its id as the raw string.
        params.put("medicalId", AppUtils.parseRoundedInt(medicalId));
        params.put("state", state);
        params.put("userId", SessionCache.getUserId());

        // Posts to the same endpoint as modifyMedical, but the body carries only the id, the new
        // state and the session user id; success passes null to the callback.
        VolleyRequestManager.getInstance().postObject("https://consult-api.example/v3/medical/modifyMedical",
                response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response,new ModifyMedicalStateTypeToken().getType());
                    // Both conditions must hold: code OK with message failed, for example, goes to
                    // failCallBack with "failed".
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {

                        back.successCallBack(null);
                    } else {
                        back.failCallBack(message.getMessage());
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                },params
        );
    }


    /**
     * 修改病历内容等
     * @param record 修改过的MedicalRecord
     * @param back 回调函数
     */
    public void modifyMedical(MedicalRecordBean record, final ResponseCallBack back) {
        if(back == null){return;}

        // The whole record object is passed as the request body; success hands an empty string,
        // not the record, to the callback.
        VolleyRequestManager.getInstance().postObject("https://consult-api.example/v3/medical/modifyMedical",
                response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response,new ModifyMedicalTypeToken().getType());
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {

                        back.successCallBack("");
                    } else {
                        back.failCallBack(message.getMessage());
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                },record
        );
    }

    /**
     * 新建病历
     */
    public void createMedical(MedicalRecordBean record, final ResponseCallBack back) {
        if(back == null){return;}
        VolleyRequestManager.getInstance().postObject("https://consult-api.example/v3/medical/createMedical",
                response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response, new ObjectResponseToken().getType());

                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                        // The new id is read from the raw response rather than the parsed message;
                        // if data is absent, the handler returns without calling either callback.
                        JSONObject data = response.optJSONObject("data");
                        if(data == null){
                            return;
                        }else {
                            // Writes the server-assigned id into the caller's own record object,
                            // which is then returned as the success data.
                            record.setMedicalId(data.optString("medicalId"));
                            back.successCallBack(record);
                        }
                    } else {
                        back.failCallBack(message.getMessage());
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                },record
        );
    }

    /**
     * 获取病历列表
     * @param back 回调函数，成功时返回病历列表
     */
    public void getMedicalList(String consultationId, final ResponseCallBack back) {
        if(back == null){return;}

        // The consultation id is appended to the URL path and no body is sent; success returns the
        // parsed list of records from the message data.
        VolleyRequestManager.getInstance().post("https://consult-api.example/v3/medical/getMedicalList/" + consultationId, response -> {
            LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

            ResponseMessage<ArrayList<MedicalRecordBean>> message = JsonBeanUtils.parseResponseMessage(response , new MedicalRecordListTypeToken().getType());

            if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {

                back.successCallBack(message.getData());
            } else {
                back.failCallBack(message.getMessage());
            }
        }, error -> {
            back.failCallBack(error.getMessage());
        });
    }

    /**
     * @param medicalId （唯一标识符）
     * @param back 回调函数，在get到的是返回信息在data中存放
     */
    public void getMedicalInfo(String medicalId, final ResponseCallBack back) {
        if(back == null){return;}

        VolleyRequestManager.getInstance().post("https://consult-api.example/v3/medical/getMedicalInfo/" + medicalId
                , response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    // The envelope is parsed only to check code and message; the record itself is
                    // decoded separately from the raw data field.
                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response,new ObjectResponseType(this).getType());

                    String dataString = response.optString("data");
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                        // The data field is read as a string and decoded again with a fresh Gson
                        // into a MedicalRecordBean.
                        MedicalRecordBean consultation = new Gson().fromJson(dataString, new MedicalRecordType(this).getType());
                        back.successCallBack(consultation);
                    } else {
                        back.failCallBack(message.getMessage());
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                });
    }

    /**
     * 由病历创建会诊，成功后获取该会诊的详情并返回
     */
    public void saveMedicalWithConsultation(MedicalRecordBean medicalItem, ResponseCallBack responseCallBack){
        // Success of the creation call starts a second request for the consultation's info, so the
        // callback receives the fetched info, not the created consultation. A failure at either
        // step goes to responseCallBack.failCallBack.
        ConsultationService.getInstance().createConsultationFromRecord(medicalItem,new ConsultationIdCallback(responseCallBack));
    }

    public void addAttachments(List<Attachment> attachments,final ResponseCallBack back){
        if(back == null){return;}

        // The attachment list itself is the request body; success passes the message data through
        // without further parsing.
        VolleyRequestManager.getInstance().postObject("https://consult-api.example/v3/medical/addMedicalAttachment", response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response, new AddAttachmentTypeToken().getType());
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {

                        back.successCallBack(message.getData());
                    } else {
                        back.failCallBack(message.getMessage());
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                },
                attachments
        );
    }


    public void deleteMedical(String medicalId, final ResponseCallBack back){
        if(back == null){return;}
        // Both values are strings here, unlike updateMedicalState, which converts the id.
        Map<String, String> params = new HashMap<>();
        params.put("medicalId", medicalId);
        params.put("userId", SessionCache.getUserId());
        VolleyRequestManager.getInstance().postObject("https://consult-api.example/v3/medical/deleteMedical", response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response, new ObjectResponseToken().getType());
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {

                        // Success hands the server message, which is "success" at this point, to
                        // the callback.
                        back.successCallBack(message.getMessage());
                    } else {
                        back.failCallBack(message.getMessage());
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                },
                params
        );
    }

    /**
     * Static, unlike the other methods. It needs a non-empty list because the medical id is read
     * from the first attachment before filtering. Entries lacking an attachment id are removed
     * from the passed list itself.
     */
    public static void deleteAttachments(ArrayList<Attachment> attachments, final ResponseCallBack back) {
        Map<String, Object> params = new HashMap<>();
        ArrayList<String> ids= new ArrayList<>();
        String medicalId=attachments.get(0).getMedicalId();
        // 去掉没有附件Id的附件，收集其余附件的Id
        for(int i=0; i < attachments.size(); i++){
            // Stepping i back after a removal keeps the element that shifted into slot i from
            // being skipped. For ids 7, none, 9: index 1 is removed, i goes back to 0 and then to
            // 1, which is now the 9, giving ids 7 and 9.
            if(AppUtils.isEmpty(attachments.get(i).getMedicalAttachmentId())){
                attachments.remove(i);
                i--;
            }else{
                ids.add(attachments.get(i).getMedicalAttachmentId());
            }
        }

        // Returns without calling back only when no ids were gathered and the medical id is empty;
        // with a medical id but no ids, the request is still posted with an empty id list.
        if(ids.size() == 0 && AppUtils.isEmpty(medicalId)){
            return;
        }

        params.put("medicalId", medicalId);
        params.put("attachmentIds", ids);


        VolleyRequestManager.getInstance().postObject("https://consult-api.example/v3/medical/deleteMedicalAttachment", response -> {
                    LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());

                    // An inline anonymous token gives the same ResponseMessage of Object type as
                    // the named token classes.
                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                        LogUtils.logInfoMessage("删除成功" + message.getMessage());
                        back.successCallBack("");
                    } else {
                        LogUtils.logInfoMessage("删除失败");
                        // Failure passes an empty string rather than the server message, while
                        // network errors still pass the error's message.
                        back.failCallBack("");
                    }
                }, error -> {
                    back.failCallBack(error.getMessage());
                },
                params
        );
    }


}
