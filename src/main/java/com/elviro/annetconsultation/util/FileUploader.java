/*
 * Moves files between the device and an object-storage service through the Alibaba OSS SDK, using
 * four static settings that init fills. While appId is empty, no OSS request is sent. Image
 * uploads can first be compressed with Luban and then go through uploadDirect, which falls back to
 * the original file if compression fails. uploadAvatar chains three asynchronous steps: the OSS
 * put, then setting the Tencent IM face URL, then posting the user info to the server through
 * updateUserInfo. saveBitmap and saveBytes write local files and skip paths that already exist.
 */
package com.elviro.annetconsultation.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.AudioUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class FileUploader {

    /**
     * These start empty and are set only by init, so every OSS call here returns early until init
     * has run. serverHost and serverPort go to the credential provider as key id and secret, appId
     * is the client endpoint, and loginAccount is the bucket.
     */
    private static String appId = "";
    private static String serverHost = "";
    private static String serverPort = "";
    private static String loginAccount = "";

    /**
     * Starts an asynchronous OSS get of the object whose key is filePath and reports through
     * callback. If a local file accountId/objectKey already exists, the task is cancelled right
     * after it starts.
     */
    public static void downloadFile(final String filePath, String accountId, String objectKey, final OSSCompletedCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // Any empty argument returns silently and never invokes callback.
        if (AppUtils.isEmpty(filePath) || AppUtils.isEmpty(accountId) || AppUtils.isEmpty(objectKey))
            return;

        // A fresh client is built on every call from the current settings, so a later init takes
        // effect for the next request.
        OSSPlainTextAKSKCredentialProvider configuration = new OSSPlainTextAKSKCredentialProvider(serverHost, serverPort);
        OSS ossClient = new OSSClient(CCPApplication.getInstance(), appId, configuration);

        GetObjectRequest request = new GetObjectRequest(loginAccount, filePath);

        final String downloadPath = accountId + objectKey;
        com.alibaba.sdk.android.oss.internal.OSSAsyncTask<com.alibaba.sdk.android.oss.model.GetObjectResult> task = ossClient.asyncGetObject(request, callback);

        // Here accountId is the parent directory. For accountId "dir" and objectKey "x.png" the
        // method checks dir/x.png.
        File file = new File(accountId, objectKey);
        if (file.exists()) {
            task.cancel();
        }
    }

    /**
     * Builds an attachment object key. For consultationId "42", fileName "scan" and suffix ".jpg"
     * it returns annetConsultation/consultationAttachment/42/scan.jpg. suffix must include its own
     * dot, and a null part becomes the text "null".
     */
    public static String buildAttachmentPath(String consultationId, String fileName, String suffix) {
        String path = "annetConsultation/consultationAttachment/" + consultationId + "/";
        path += (fileName + suffix);
        return path;
    }

    /**
     * Overwrites all four shared settings at once. Every transfer after this call uses the new
     * values.
     */
    public static void init(String appId, String serverHost, String serverPort, String loginAccount) {
        FileUploader.appId = appId;
        FileUploader.serverHost = serverHost;
        FileUploader.serverPort = serverPort;
        FileUploader.loginAccount = loginAccount;
    }

    /**
     * Writes the bitmap as PNG unless strFileName already exists, in which case the old file is
     * kept unchanged. Android ignores the quality value 90 for lossless PNG.
     */
    public static void saveBitmap(Bitmap b, String strFileName) {
        FileOutputStream fos = null;

        File file = new File(strFileName);
        if (file.exists())
            return;

        try {
            fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            // The stream is closed here and again in finally. The second close does nothing on a
            // closed stream and still runs when compress or flush throws.
            fos.close();
            LogUtils.logClassMessage(FileUploader.class, "已经保存：" + strFileName);
        } catch (IOException e) {
            LogUtils.logClassMessage(FileUploader.class, "保存出错：" + strFileName);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Uses the same existing-file rule and double close as saveBitmap, but writes the bytes as
     * given without encoding.
     */
    public static void saveBytes(byte[] b, String strFileName) {
        FileOutputStream fos = null;

        File file = new File(strFileName);
        if (file.exists())
            return;

        try {
            fos = new FileOutputStream(file);
            fos.write(b);
            fos.flush();
            fos.close();
            LogUtils.logClassMessage(FileUploader.class, "已经保存：" + strFileName);
        } catch (IOException e) {
            LogUtils.logClassMessage(FileUploader.class, "保存出错：" + strFileName);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Uploads the local file avatarPath under the key avatarUrl. On success it sets avatarUrl as
     * the IM face URL, and only after that succeeds does it post userInfo to the server. A failure
     * at either of the first two steps shows the same toast and ends the chain.
     */
    public static void uploadAvatar(final String avatarUrl, final String avatarPath, final UserBaseInfoBean userInfo) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        OSSPlainTextAKSKCredentialProvider configuration = new OSSPlainTextAKSKCredentialProvider(serverHost, serverPort);
        OSS ossClient = new OSSClient(CCPApplication.getInstance(), appId, configuration);

        PutObjectRequest request = new PutObjectRequest(loginAccount, avatarUrl, avatarPath);
        // Upload progress is received but ignored for avatars.
        request.setProgressCallback((progressRequest, currentSize, totalSize) -> {});

        ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {

                ToastUtil.showToast("头像设置失败，请稍后重试");
                if (clientException != null) {
                    clientException.printStackTrace();
                }

                // serviceException carries the server's error details, which are logged field by
                // field. clientException, for local or network failures, is only printed.
                if (serviceException != null) {
                    String errorCode = serviceException.getErrorCode();
                    LogUtils.logClassMessage(FileUploader.class, "ErrorCode\n" + errorCode);

                    String requestId = serviceException.getRequestId();
                    LogUtils.logClassMessage(FileUploader.class, "RequestId\n" + requestId);

                    String hostId = serviceException.getHostId();
                    LogUtils.logClassMessage(FileUploader.class, "HostId\n" + hostId);

                    String rawMessage = serviceException.getRawMessage();
                    LogUtils.logClassMessage(FileUploader.class, "RawMessage\n" + rawMessage);
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key just written becomes the face URL stored in the IM profile.
                TIMFriendshipManager.getInstance().setFaceUrl(avatarUrl, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.showToast("头像设置失败，请稍后重试");
                        LogUtils.logClassMessage(FileUploader.class, "错误码 = " + code + "描述 = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        updateUserInfo(userInfo);
                    }
                });
            }
        });
    }

    private static void updateUserInfo(final UserBaseInfoBean userInfo) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.excludeFieldsWithoutExposeAnnotation().create();
        String paramData = gson.toJson(userInfo);

        // If serialization gives empty text, no request is sent.
        if (!AppUtils.isEmpty(paramData)) {
            String httpUrl = UrlConfig.getMdtUrl() + "/users/modifyUserInfo";

            VolleyRequestManager.getInstance().postJsonBody(httpUrl, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.logInfoMessage(response.toString());

                    Type type = new TypeToken<ResponseMessage<Object>>() {}.getType();
                    ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response, type);

                    // The code must be OK and the message must be success. Any other combination
                    // is logged as a failure, and the IM self info is not refreshed.
                    if ("OK".equals(message.getCode()) && "success".equals(message.getMessage())) {
                        TencentImHelper.updateSelfInfo();
                        LogUtils.logClassMessage(FileUploader.class, "更新用户头像信息成功！！！");
                    } else {
                        LogUtils.logClassMessage(FileUploader.class, "更新用户头像信息失败！！！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.parseVolleyError(FileUploader.class, error);
                }
            },paramData);

        }
    }

    /**
     * Uploads a local file with ssoAccount as the object key. Images are first compressed by
     * Luban: on success the compressed copy is uploaded, on error the original is.
     */
    public static void uploadImage(String ssoAccount, String imagePath, com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> progressCallback,
                                   OSSCompletedCallback completedCallback) {
        // An empty account or path returns silently, and neither callback is invoked.
        if(AppUtils.isEmpty(ssoAccount) || AppUtils.isEmpty(imagePath))
            return;

        if (AudioUtils.isImage(imagePath)) {
            me.shaohui.advancedluban.Luban compressor = me.shaohui.advancedluban.Luban.compress(CCPApplication.getInstance().getApplicationContext(), new File(imagePath));
            compressor.putGear(3);
            compressor.launch(new me.shaohui.advancedluban.OnCompressListener() {
                        @Override
                        public void onStart() {
                            LogUtils.logInfoMessage("图片压缩开始" + imagePath);
                        }
                        @Override
                        public void onSuccess(File file) {
                            String outPutPath = file.getAbsolutePath();
                            // The upload runs asynchronously, so the success log below only marks
                            // that it started, not that it finished.
                            uploadDirect(ssoAccount, outPutPath, progressCallback, completedCallback);
                            LogUtils.logInfoMessage("图片压缩成功" + outPutPath);
                        }
                        @Override
                        public void onError(Throwable e) {
                            uploadDirect(ssoAccount, imagePath, progressCallback, completedCallback);
                        }
                    });
        } else {
            uploadDirect(ssoAccount, imagePath, progressCallback, completedCallback);
        }
    }

    /**
     * Unlike the other uploads, the bucket comes from the loginAccount parameter, which hides the
     * static field of the same name. fileUrl is the object key and filePath the local source.
     */
    public static void uploadFile(String loginAccount, String fileUrl, String filePath, com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> progressCallback,
                                  OSSCompletedCallback completedCallback) {
        if (AppUtils.isEmpty(fileUrl) || AppUtils.isEmpty(filePath))
            return;

        if (TextUtils.isEmpty(appId)) {
            return;
        }

        OSSPlainTextAKSKCredentialProvider configuration = new OSSPlainTextAKSKCredentialProvider(serverHost, serverPort);
        OSS ossClient = new OSSClient(CCPApplication.getInstance(), appId, configuration);

        PutObjectRequest request = new PutObjectRequest(loginAccount, fileUrl, filePath);
        request.setProgressCallback(progressCallback);

        ossClient.asyncPutObject(request,  completedCallback);
    }

    /**
     * Follows the same flow as uploadImage, but compresses only when needCompress is true and
     * filePath is an image. fileName becomes the object key.
     */
    public static void uploadImageIfNeeded(String fileName, String filePath, boolean needCompress, com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> progressCallback, OSSCompletedCallback completedCallback) {
        if(AppUtils.isEmpty(fileName) || AppUtils.isEmpty(filePath))
            return;

        if (AudioUtils.isImage(filePath) && needCompress) {
            me.shaohui.advancedluban.Luban compressor = me.shaohui.advancedluban.Luban.compress(CCPApplication.getInstance().getApplicationContext(), new File(filePath));
            compressor.putGear(3);
            compressor.launch(new me.shaohui.advancedluban.OnCompressListener() {
                        @Override
                        public void onStart() {
                            LogUtils.logInfoMessage("图片压缩开始" + filePath);
                        }
                        @Override
                        public void onSuccess(File file) {
                            String outPutPath = file.getAbsolutePath();
                            uploadDirect(fileName, outPutPath, progressCallback, completedCallback);
                            LogUtils.logInfoMessage("图片压缩成功" + outPutPath);
                        }
                        @Override
                        public void onError(Throwable e) {
                            uploadDirect(fileName, filePath, progressCallback, completedCallback);
                        }
                    });
        } else {
            uploadDirect(fileName, filePath, progressCallback, completedCallback);
        }
    }

    /**
     * Uploads an in-memory array. Here filePath is the object key rather than a local file, and
     * only appId is checked before sending.
     */
    public static void uploadBytes( String filePath, byte[] bytes, com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> progressCallback,
                                   OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        OSSPlainTextAKSKCredentialProvider configuration = new OSSPlainTextAKSKCredentialProvider(serverHost, serverPort);
        OSS ossClient = new OSSClient(CCPApplication.getInstance(), appId, configuration);

        PutObjectRequest request = new PutObjectRequest(loginAccount, filePath, bytes);
        request.setProgressCallback(progressCallback);

        ossClient.asyncPutObject(request, completedCallback);
    }

    /**
     * Final step for uploadImage and uploadImageIfNeeded. It sends fileName as the key and
     * filePath as the local source to the bucket loginAccount.
     */
    private static void uploadDirect(String fileName, String filePath, com.alibaba.sdk.android.oss.callback.OSSProgressCallback<PutObjectRequest> progressCallback,
                                      OSSCompletedCallback completedCallback) {
        // Because the appId check happens here, the callers' compression can run even when no
        // upload follows it.
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        OSSPlainTextAKSKCredentialProvider configuration = new OSSPlainTextAKSKCredentialProvider(serverHost, serverPort);
        OSS ossClient = new OSSClient(CCPApplication.getInstance(), appId, configuration);

        PutObjectRequest request = new PutObjectRequest(loginAccount, fileName, filePath);
        request.setProgressCallback(progressCallback);

        ossClient.asyncPutObject(request, completedCallback);
    }
}
