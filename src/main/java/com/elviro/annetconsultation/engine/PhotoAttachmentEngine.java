/*
 * Client for the photo-attachment service. Each method sends form parameters, a path-built URL or
 * a JSON body through the shared VolleyRequestManager, parses the reply with JsonBeanUtils and a
 * Gson type token, and reports through ResponseCallBack; uploadPhoto instead hands a local file to
 * FileUploader. A reply counts as accepted only when its code is "OK" and its message is exactly
 * "success". The engine keeps no state apart from its singleton, so callers carry ids such as the
 * attachment id from one call to the next. Some failure paths also show a toast or dismiss open
 * dialogs.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TempPhotoLabel;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton created at class load; getInstance returns the static instance, and the private
 * constructor stops outside code from creating more.
 */
public class PhotoAttachmentEngine {
    static PhotoAttachmentEngine instance = new PhotoAttachmentEngine();

    private PhotoAttachmentEngine() {
    }

    public static PhotoAttachmentEngine getInstance() {
        return instance;
    }

    /**
     * Posts the attachment fields as form parameters, with the label list as a single value, and
     * on acceptance returns the PhotoModeAttachment parsed from the reply's data, not the
     * argument. A rejection fails with an empty message; a network error fails with the Volley
     * message.
     */
    public void createPhotoAttachment(PhotoModeAttachment photoModeAttachment, ResponseCallBack responseCallBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("attachmentOwner", photoModeAttachment.getAttachmentOwner());
        params.put("attachmentType", photoModeAttachment.getAttachmentType());
        params.put("attachmentUrl", photoModeAttachment.getAttachmentUrl());
        params.put("orgCode", photoModeAttachment.getOrgCode());
        params.put("patientSno", photoModeAttachment.getPatientSno());
        params.put("photoLabels", photoModeAttachment.getPhotoLabels());
        params.put("remark", photoModeAttachment.getRemark());

        String url = "https://app.consult.example/v3/photo/createPhotoAttachment";
        VolleyRequestManager.getInstance().postObject(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<PhotoModeAttachment> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PhotoAttachmentToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        PhotoModeAttachment data = responseMessage.getData();
                        responseCallBack.successCallBack(data);
                    } else {
                        responseCallBack.failCallBack("");
                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    responseCallBack.failCallBack(error.getMessage());
                },
                params
        );
    }

    /**
     * The id is appended to the path as is. A rejection shows a toast and calls failCallBack with
     * an empty message.
     */
    public void deletePhotoAttachment(String id, ResponseCallBack responseCallBack) {
        String url = "https://app.consult.example/v3/photo/deletePhotoAttachment/" + id;
        VolleyRequestManager.getInstance().post(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new DeleteAttachmentResponseType().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        responseCallBack.successCallBack(null);
                    } else {
                        ToastUtil.showToast("失败");
                        responseCallBack.failCallBack("");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogUtils.parseVolleyError(PhotoAttachmentEngine.class, volleyError);
                        responseCallBack.failCallBack(volleyError.getMessage());
                    }


                }
        );
    }

    /**
     * patientSno and orgCode become path segments in that order. A rejection is reported as
     * successCallBack(null), not failCallBack, so success handlers must accept null; only network
     * errors reach failCallBack.
     */
    public void getPhotoAttachmentsByPatient(String patientSno, String orgCode, ResponseCallBack responseCallBack) {
        String url = "https://app.consult.example/v3/photo/getPhotoAttachmentByPatient/" + patientSno + "/" + orgCode;
        VolleyRequestManager.getInstance().post(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<ArrayList<PhotoModeAttachment>> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PhotoAttachmentListToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        ArrayList<PhotoModeAttachment> data = responseMessage.getData();
                        responseCallBack.successCallBack(data);
                    } else {
                        responseCallBack.successCallBack(null);

                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    responseCallBack.failCallBack(error.getMessage());
                }
        );
    }

    /**
     * Same reply handling as getPhotoAttachmentsByPatient, keyed by attachment id: the list on
     * acceptance and null on rejection.
     */
    public void getPhotos(String attchmmentId, ResponseCallBack responseCallBack) {
        String url = "https://app.consult.example/v3/photo/getPhotos/" + attchmmentId;
        VolleyRequestManager.getInstance().post(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<ArrayList<PhotoModeAttachment>> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PhotoAttachmentListToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        ArrayList<PhotoModeAttachment> data = responseMessage.getData();

                        responseCallBack.successCallBack(data);
                    } else {
                        responseCallBack.successCallBack(null);

                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    responseCallBack.failCallBack(error.getMessage());
                }
        );
    }

    /**
     * Unlike the two list lookups above, a rejection here goes to failCallBack with an empty
     * message.
     */
    public void getPhotoLabels(String orgCode, ResponseCallBack responseCallBack) {
        String url = "https://app.consult.example/v3/photo/getPhotoLabels/" + orgCode;
        VolleyRequestManager.getInstance().post(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<List<PhotoLabel>> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PhotoLabelListResponseTypeToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        List<PhotoLabel> data = responseMessage.getData();
                        responseCallBack.successCallBack(data);
                    } else {
                        responseCallBack.failCallBack("");

                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    responseCallBack.failCallBack(error.getMessage());
                }
        );
    }

    /**
     * Parses into a raw ResponseMessage and casts data to ArrayList, so the element type comes
     * only from the type token. A rejection shows a toast and fails with an empty message.
     */
    public void getPhotoTemplate(ResponseCallBack responseCallBack) {
        String url = "https://app.consult.example/v3/photo/getPhotoTemplate";
        VolleyRequestManager.getInstance().post(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PhotoTemplateListResponseTypeToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        ArrayList data = (ArrayList) responseMessage.getData();
                        responseCallBack.successCallBack(data);
                    } else {
                        ToastUtil.showToast("获取失败");
                        responseCallBack.failCallBack("");
                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    responseCallBack.failCallBack(error.getMessage());
                }
        );
    }

    public void savePhotoAttachmentLinks(PhotoModeAttachment photoModeAttachment, ResponseCallBack responseCallBack) {
        // The attachment id is used both in the path and in every link entry.
        String url = "https://app.consult.example/v3/photo/savePhotoAttachmentLinks/" + photoModeAttachment.getId();
        ArrayList<PhotoLabel> photoLabels = photoModeAttachment.getPhotoLabels();
        ArrayList<TempPhotoLabel> tempPhotoLabels = new ArrayList<>();
        // One link entry per label, pairing the attachment id with the label id; for example,
        // attachment "A" with labels 7 and 9 yields entries (A, 7) and (A, 9). The label list is
        // iterated directly, so it must not be null.
        for (PhotoLabel photoLabel : photoLabels) {
            TempPhotoLabel tempPhotoLabel = new TempPhotoLabel();
            tempPhotoLabel.setAttachmentId(photoModeAttachment.getId());
            tempPhotoLabel.setPhotoLabelId(photoLabel.getId());
            tempPhotoLabels.add(tempPhotoLabel);
        }
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields that carry Gson's Expose annotation are written, so TempPhotoLabel fields
        // without it are left out of the body.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();

        String jsonBody = gson.toJson(tempPhotoLabels);
        // If the serialized body is judged empty, the method returns without calling either
        // callback.
        if (AppUtils.isEmpty(jsonBody)) return;

        VolleyRequestManager.getInstance().postJsonBody(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new ObjectResponseToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        responseCallBack.successCallBack(null);
                    } else {
                        // Both failure paths dismiss open dialogs through DialogUtils before the
                        // callback; the success path leaves them open.
                        DialogUtils.dismissDialogs();
                        ToastUtil.showToast("标签保存失败");
                        responseCallBack.failCallBack("");
                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    DialogUtils.dismissDialogs();
                    responseCallBack.failCallBack(error.getMessage());
                },
                jsonBody
        );
    }

    /**
     * Sends userId, name and isPublic as form parameters. Acceptance with null data still counts
     * as failure, a rejection adds a toast, and a network error fails with an empty message
     * instead of the Volley message.
     */
    public void savePhotoLabel(PhotoLabel photoLabel, ResponseCallBack responseCallBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", photoLabel.getUserId());
        params.put("name", photoLabel.getName());
        params.put("isPublic", photoLabel.getIsPublic());

        String url = "https://app.consult.example/v3/photo/savePhotoLabel";
        VolleyRequestManager.getInstance().postObject(url,
                (JSONObject jsonObject) -> {
                    LogUtils.logClassMessage(PhotoAttachmentEngine.class, jsonObject.toString());
                    ResponseMessage<PhotoLabel> responseMessage = JsonBeanUtils.parseResponseMessage(jsonObject, new PhotoLabelResponseTypeToken().getType());
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        PhotoLabel data = responseMessage.getData();
                        if(null != data){
                            responseCallBack.successCallBack(data);
                        } else {
                            responseCallBack.failCallBack("");
                        }

                    } else {
                        ToastUtil.showToast("失败");
                        responseCallBack.failCallBack("");
                    }
                },
                (VolleyError error) -> {
                    LogUtils.parseVolleyError(PhotoAttachmentEngine.class, error);
                    responseCallBack.failCallBack("");
                },
                params
        );
    }

    public void uploadPhoto(PhotoModeAttachment photoModeAttachment, ResponseCallBack responseCallBack) {
        // Passes attachmentUrl and the local path to FileUploader.uploadImage and ignores progress
        // updates. Both outcomes pass null to the callback, so failure details reach only the log.
        FileUploader.uploadImage(photoModeAttachment.getAttachmentUrl(), photoModeAttachment.getLocalPath(),
                (request, transferred, total) -> {
                },
                new OSSCompletedCallback<OSSRequest, OSSResult>() {
                    @Override
                    public void onFailure(OSSRequest request, ClientException serviceException, ServiceException clientException) {
                        LogUtils.logInfoMessage("上传失败"+serviceException+" "+clientException);
                        responseCallBack.failCallBack(null);
                    }

                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        LogUtils.logInfoMessage("上传成功"+result.toString());
                        responseCallBack.successCallBack(null);
                    }
                });
    }

}
