/*
 * Drives the account detail screen from the presenter side. It starts the image picker and the
 * square crop, then shows, saves locally and uploads the cropped avatar. It also edits name,
 * hospital, department and profession on the UserBaseInfoBean passed in by the caller. Every field
 * edit takes the same path: update the bean, update the TextView, save the user through
 * AccountManager, then post it with serializeAndUpload. The avatar flow needs a fixed call order:
 * pickImage (request 100), cropImage with the picked Uri (request 200), then
 * applyCroppedHeadImage, which reads the cropFile set by cropImage. loadAllAccounts hands the
 * bound hospital accounts to the attached view.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ProfessionActivity;
import com.elviro.annetconsultation.activity.SelectDeptActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util.UrlConfig;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.List;

/**
 * 账号详情：头像选择裁剪上传、姓名/医院/科室/职称修改、已绑定医院账号
 */
public class AccountDetailPresenter extends BasePresenter<AccountDetailView> {

    /**
     * Crop output written by cropImage and read by applyCroppedHeadImage.
     */
    private File cropFile;

    /**
     * 选择头像图片，结果以请求码100返回
     */
    public void pickImage(Activity activity) {
        // ACTION_PICK on the external images content URI lets the user choose one image from the
        // media store; the caller's onActivityResult receives it under request code 100.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 100);
    }

    /**
     * 按size裁剪为正方形，结果以请求码200返回
     */
    public void cropImage(Activity activity, Uri uri, int size) {
        // Both the source Uri and the avatar directory must be present; otherwise no crop starts
        // and cropFile keeps whatever an earlier call set.
        File dir = StoragePaths.getAvatarDir();
        if (uri == null || dir == null) {
            return;
        }
        // The crop target is named from the user id and the current millisecond, so user u1 at
        // millis 123 gets u1_123.png, and repeated crops do not overwrite each other.
        cropFile = new File(dir, SessionCache.getUserId() + "_" + System.currentTimeMillis() + ".png");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 force a square selection, and outputX/outputY scale it to size
        // by size pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false, the crop is written to the EXTRA_OUTPUT file (cropFile) instead
        // of being carried back in the result Intent, which is why applyCroppedHeadImage reads the
        // file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", "PNG");
        activity.startActivityForResult(intent, 200);
    }

    /**
     * 显示裁剪后的头像，保存到本地用户并上传（上传成功后同步到服务器）
     */
    public void applyCroppedHeadImage(Activity activity, CircleImageView faceView, UserBaseInfoBean userInfo) {
        // Skips when no crop was started, when the crop activity did not write the file (for
        // example after a cancel), or when there is no user bean.
        if (cropFile == null || !cropFile.exists() || userInfo == null) {
            LogUtils.logClassMessage(AccountDetailPresenter.class, "applyCroppedHeadImage ---- no crop file");
            return;
        }
        ViewUtils.loadImageUri(faceView, Uri.fromFile(cropFile));
        // The stored head icon URL is a relative path built from the file name, e.g.
        // annetConsultation/avatar/u1_123.png, and the same string is passed to the uploader as
        // the target name.
        String avatarUrl = "annetConsultation/avatar/" + cropFile.getName();
        userInfo.setHeadIconUrl(avatarUrl);
        // The local user record is saved with the new path before the upload starts.
        AccountManager.getInstance().getUserManager().saveUser(userInfo);
        FileUploader.uploadAvatar(avatarUrl, cropFile.getAbsolutePath(), userInfo);
    }

    /**
     * Starts ProfessionActivity for a result under request code 1000; onProfessionSelected reads
     * its selectedProfession extra.
     */
    public void openProfession(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ProfessionActivity.class), 1000);
    }

    /**
     * Starts SelectDeptActivity for a result under request code 1006.
     */
    public void openSelectDept(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectDeptActivity.class), 1006);
    }

    public void onProfessionSelected(Intent data, TextView professionText, UserBaseInfoBean userInfo) {
        // Returns without change when there is no result Intent or no user; a missing
        // selectedProfession extra makes getStringExtra return null, and that null is stored as
        // the profession.
        if (data == null || userInfo == null) {
            return;
        }
        String profession = data.getStringExtra("selectedProfession");
        userInfo.setExpert(profession);
        ViewUtils.setTextValue(professionText, profession);
        AccountManager.getInstance().getUserManager().saveUser(userInfo);
        // serializeAndUpload returns the JSON it posted, and that string is what gets logged here.
        LogUtils.logClassMessage(AccountDetailPresenter.class, serializeAndUpload(userInfo));
    }

    /**
     * code 2001 修改姓名，2002 修改医院，2003 修改科室
     */
    public void showEditDialog(Activity activity, final UserBaseInfoBean userInfo, final int code, final TextView nameText,
                               final TextView hospitalText, final TextView departmentText) {
        if (userInfo == null) {
            return;
        }
        // Any code other than 2001 and 2002 falls to the department case, both when choosing the
        // title and initial text here and when applying the input in the confirm handler.
        String title;
        String value;
        if (code == 2001) {
            title = AppUtils.getStringById(R.string.name);
            value = userInfo.getName();
        } else if (code == 2002) {
            title = "医院";
            value = userInfo.getOrgName();
        } else {
            title = AppUtils.getStringById(R.string.department);
            value = userInfo.getDepartmentName();
        }
        final CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
        builder.setLayoutRes(R.layout.view_edittext_dialog);
        builder.setTitle(title);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            // Input is trimmed; an empty result shows a toast built from the title, e.g. 医院不能为空,
            // and returns before dismiss, so the dialog stays open for another try.
            String input = builder.getInputText().trim();
            if (AppUtils.isEmpty(input)) {
                ToastUtil.showToast(title + "不能为空");
                return;
            }
            dialog.dismiss();
            if (code == 2001) {
                userInfo.setName(input);
                ViewUtils.setTextValue(nameText, input);
            } else if (code == 2002) {
                userInfo.setOrgName(input);
                ViewUtils.setTextValue(hospitalText, input);
            } else {
                userInfo.setDepartmentName(input);
                ViewUtils.setTextValue(departmentText, input);
            }
            // Same save-then-post order as onProfessionSelected: the local user is already saved
            // even if the server later rejects the change.
            AccountManager.getInstance().getUserManager().saveUser(userInfo);
            LogUtils.logClassMessage(AccountDetailPresenter.class, serializeAndUpload(userInfo));
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.buildReserveDialog().show();
        builder.setInputText(value);
    }

    public void fillUserInfo(UserBaseInfoBean userInfo, TextView nameText, TextView userIdText, TextView hospitalText,
                             TextView departmentText, TextView professionText, CircleImageView faceView) {
        // Nothing is filled when userInfo is null, so the views keep their previous text.
        if (userInfo == null) {
            return;
        }
        ViewUtils.setTextValue(nameText, userInfo.getName());
        ViewUtils.setTextValue(userIdText, userInfo.getUserId());
        ViewUtils.setTextValue(hospitalText, userInfo.getOrgName());
        ViewUtils.setTextValue(departmentText, userInfo.getDepartmentName());
        ViewUtils.setTextValue(professionText, userInfo.getExpert());
        // annet_chat_male is passed as the placeholder drawable together with the head icon URL.
        ViewUtils.loadImageWithPlaceholder(userInfo.getHeadIconUrl(), faceView, R.drawable.annet_chat_male);
    }

    /**
     * 将用户信息（@Expose字段）提交到服务器，返回提交的json
     */
    public String serializeAndUpload(UserBaseInfoBean userInfo) {
        String paramData = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(userInfo);
        // Posts the JSON to the MDT base URL plus /users/modifyUserInfo; paramData is returned
        // regardless of the reply, and the outcome is handled only in the callbacks.
        VolleyRequestManager.getInstance().postJsonBody(UrlConfig.getMdtUrl() + "/users/modifyUserInfo", response -> {
            ResponseMessage<Object> message = JsonBeanUtils.parseResponseMessage(response, new ResponseMessageType(this).getType());
            // Success needs both code OK and message success, and then
            // TencentImHelper.updateSelfInfo is called; any other reply reaches view.showError
            // only while a view is attached, and network errors are only logged.
            if ("OK".equals(message.getCode()) && "success".equals(message.getMessage())) {
                TencentImHelper.updateSelfInfo();
            } else if (view != null) {
                view.showError(message.getMessage());
            }
        }, error -> LogUtils.parseVolleyError(AccountDetailPresenter.class, error), paramData);
        return paramData;
    }

    /**
     * 获取当前用户绑定的所有医院账号
     */
    public void loadAllAccounts() {
        // Bound accounts are looked up for the session user id.
        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                // A failure is only logged; the view is not told.
                LogUtils.logClassMessage(AccountDetailPresenter.class, "loadAllAccounts ---- " + msg);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void successCallBack(Object data) {
                if (view != null) {
                    // data is cast unchecked to List<NewHospitalBean>, and nothing is shown when
                    // no view is attached.
                    view.showHospitals((List<NewHospitalBean>) data);
                }
            }
        });
    }
}
