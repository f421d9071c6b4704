/*
 * Composes a post about the focus patient of a hospital record passed in the intent, made of a
 * title, content and a grid of photos. Picked photos are inserted before a trailing add-photo
 * placeholder and uploaded at once, and each upload writes its progress into its ImageItem for the
 * grid to draw. Submitting needs a title, content and every photo at 100%. It then, on a
 * background task, requests a share token for the patient, builds the post, the patient record and
 * the attachments, and posts them together. The pick result, upload callbacks, adapter and delete
 * dialog all share imageItems, and its last element must stay the placeholder.
 */
package com.elviro.annetconsultation.activity.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.moment.Moments;
import com.elviro.annetconsultation.bean.moment.MomentsAttachment;
import com.elviro.annetconsultation.bean.moment.MomentsMedical;
import com.elviro.annetconsultation.bean.moment.MomentsVo;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tools.result.ActivityResultHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.yxys.R;

import app.media.MatisseHelper;

import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditMomentsActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView recordNameView;
    /**
     * Real photos come first and the placeholder with a null uri is always last. The field is
     * final because the adapter holds this same list.
     */
    private final List<ImageItem> imageItems = new ArrayList<>();
    private BaseRecycleAdapter<ImageItem> imageAdapter;
    /**
     * If this is null after readHospitalExtra, onCreate shows a toast and finishes.
     */
    private NewHospitalBean hospitalBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_moments);
        readHospitalExtra();
        initViews();
        // finish() does not end onCreate, so initViews has already run even when readHospitalExtra
        // closed the screen. The patient name pre-fills the record label and title only when it is
        // non-empty.
        if (hospitalBean != null) {
            PatientBean patient = hospitalBean.getFocusPatient();
            String patientName = patient != null ? patient.getPatientName() : null;
            if (!AppUtils.isEmpty(patientName)) {
                ViewUtils.setTextValue(recordNameView, patientName + "的病历");
                ViewUtils.setTextValue(titleEdit, patientName + "的病历");
            }
        } else {
            ToastUtil.showToast("患者数据异常");
            finish();
        }
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // The dialog cannot be cancelled, so it closes only through its exit or return
            // buttons.
            new CustomDialog.CustomDialogBuilder(EditMomentsActivity.this)
                    .setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                    .setContent("经典病历未提交, 您确定退出?")
                    .setCancelable(Boolean.FALSE).setConfirmButton("退出", (dialog, which) -> {
                        super.finish();
                    }).setCancelButton("返回", (dialog, which) -> dialog.dismiss())
                    .buildConfirmDialog().show();
        });
        findViewById(R.id.btn_send).setOnClickListener(v -> submitMoments());
        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        recordNameView = findViewById(R.id.tv_record_name);
        RecyclerView recyclerView = findViewById(R.id.rv_image);
        // Three photos per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // the last item is the placeholder used to add photos
        imageItems.add(new ImageItem(null));
        // The adapter draws straight from imageItems, so every change to that list must be
        // followed by a notify call.
        imageAdapter = new BaseRecycleAdapter<ImageItem>(R.layout.item_image_edit, imageItems) {
            @Override
            protected RecyclerView.ViewHolder createHolder(int layoutId, ViewGroup parent, int i) {
                View cardView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                return new PhotoViewHolder(cardView);
            }

            @Override
            public void bindItem(RecyclerView.ViewHolder holder, ImageItem data, int position) {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
                // The last row is the placeholder: a camera icon with no progress overlay or
                // delete button. Photo rows show their percentage, and the overlay is hidden once
                // progress passes 99.
                if (position == imageItems.size() - 1) {
                    photoViewHolder.photoView.setImageResource(R.drawable.btn_carmera_circle_grey);
                    photoViewHolder.progressShadow.setVisibility(View.GONE);
                    photoViewHolder.deleteView.setVisibility(View.GONE);
                } else {
                    photoViewHolder.progressShadow.setVisibility(View.VISIBLE);
                    photoViewHolder.deleteView.setVisibility(View.VISIBLE);
                    photoViewHolder.progressText.setText(String.valueOf(data.progress));
                    if (data.progress > 99) {
                        photoViewHolder.progressShadow.setVisibility(View.INVISIBLE);
                    } else {
                        photoViewHolder.progressShadow.setVisibility(View.VISIBLE);
                    }
                    ViewUtils.loadImageUri(photoViewHolder.photoView, data.uri);
                }
            }
        };
        // The same id registers the result handler and opens the picker, and the handler ignores
        // any other request code.
        int pickRequestId = 128;
        imageAdapter.setOnItemClickListener(position -> {
            if (position == imageItems.size() - 1) {
                MatisseHelper.open(ActivityResultHelper.register(EditMomentsActivity.this, pickRequestId,
                        ((requestCode, resultCode, data) -> {
                            if (requestCode == pickRequestId && resultCode == Activity.RESULT_OK) {
                                List<Uri> uriList = MatisseHelper.getSelectedPaths(data);
                                // Inside the lambda, this is the activity, so this.imageItems is
                                // the shared field while the bare name is the new batch.
                                List<ImageItem> imageItems = new ArrayList<>();
                                if (uriList != null) {
                                    for (Uri uri : uriList) {
                                        imageItems.add(new ImageItem(uri));
                                    }
                                    // For example, two photos plus the placeholder give size 3 and
                                    // insertIndex 2. Three picks then land at 2 to 4, and the
                                    // placeholder moves to 5.
                                    int insertIndex = this.imageItems.size() - 1;
                                    this.imageItems.addAll(insertIndex, imageItems);
                                    imageAdapter.notifyItemRangeInserted(insertIndex, imageItems.size());
                                    // Only the new batch is uploaded. Earlier photos keep their
                                    // uploads and progress.
                                    uploadImages(imageItems);
                                }
                            }
                        })), pickRequestId);
            } else {
                // Tapping a real photo resolves its local file path from the uri and opens the
                // full-size viewer.
                String imagePath = MatisseHelper.getPath(EditMomentsActivity.this,
                        imageItems.get(position).uri);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(imagePath);
                ChatBigImgActivity.launch(getBaseContext(), paths);
            }
        });
        recyclerView.setAdapter(imageAdapter);
    }

    /**
     * A null hospital shows a toast and launches nothing. The bean travels as a serializable extra
     * under the key readHospitalExtra reads.
     */
    public static void start(Context context, NewHospitalBean hospital) {
        if (hospital == null) {
            ToastUtil.showToast("请先选择患者");
            return;
        }
        Intent intent = new Intent(context, EditMomentsActivity.class);
        intent.putExtra("NewHospitalBean", hospital);
        context.startActivity(intent);
    }

    /**
     * A missing intent, a missing extra or an extra of the wrong type shows a toast and finishes.
     * A bean without a focus patient also finishes, but hospitalBean stays set, so onCreate skips
     * its own error branch.
     */
    private void readHospitalExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("NewHospitalBean");
            if (serializable instanceof NewHospitalBean) {
                hospitalBean = (NewHospitalBean) serializable;
                if (hospitalBean.getFocusPatient() == null) {
                    ToastUtil.showToast("患者信息为空");
                    finish();
                }
                return;
            }
        }
        ToastUtil.showToast("患者信息为空");
        finish();
    }

    /**
     * Checks run in order: title, content, then uploads. The loop stops before the last index to
     * skip the placeholder, and any photo below 100 blocks submission.
     */
    private void submitMoments() {
        if (titleEdit.getText().length() == 0) {
            ToastUtil.showToast("标题不能为空!");
            return;
        }
        if (contentEdit.getText().length() == 0) {
            ToastUtil.showToast("内容不能为空!");
            return;
        }
        for (int i = 0; i < imageItems.size() - 1; i++) {
            if (imageItems.get(i).progress < 100) {
                ToastUtil.showToast("图片上传中,请稍后");
                return;
            }
        }
        // The waiting dialog is shown on the UI thread before the background task. The
        // token-failure branch and both request callbacks dismiss it.
        DialogUtils.showWaiting(this);
        TaskExecutor.getInstance().execute(() -> {
                    // share token valid for 90 days
                    CDSRequestResult cdsRequestResult = CdsService.getInstance()
                            .createShareRecordDataToken(hospitalBean, hospitalBean.getFocusPatient(), 90 * 24 * 60 * 60 * 1000L);
                    // The L suffix keeps the duration in long arithmetic: 90·24·60·60·1000 =
                    // 7,776,000,000 ms, which is beyond int range. Building and posting continue
                    // only when the result code is 0 and the token is non-empty.
                    if (cdsRequestResult != null && cdsRequestResult.getCode() == 0 && !AppUtils.isEmpty(cdsRequestResult.getData())) {
                        String token = cdsRequestResult.getData();
                        MomentsVo momentsVo = new MomentsVo();
                        momentsVo.setMoments(buildMoments());
                        momentsVo.setMomentsMedical(buildMedical(token));
                        momentsVo.setMomentsAttachmentList(buildAttachments());
                        // Only a response code of "OK" shows success, opens the posts list and
                        // closes this screen. Any other code just dismisses the dialog and leaves
                        // the form filled for another try.
                        VolleyRequestManager.getInstance().postObject("https://app.consult.example/v3/moments/create", response -> {
                            DialogUtils.dismissDialogs();
                            LogUtils.logDebug(response);
                            if ("OK".equals(response.optString("code", null))) {
                                ToastUtil.showToast("发表成功");
                                MomentsActivity.start(EditMomentsActivity.this);
                                finish();
                            }
                        }, error -> {
                            DialogUtils.dismissDialogs();
                            ToastUtil.showToast("提交失败");
                            LogUtils.logDebug("提交经典病历失败");
                            LogUtils.logDebug(error);
                        }, momentsVo);
                    } else {
                        // A missing result, a non-zero code or an empty token all show the generic
                        // network error and log the result.
                        DialogUtils.dismissDialogs();
                        ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                        LogUtils.logDebug(cdsRequestResult);
                    }
                }
        );
    }

    /**
     * Author fields come from the session cache. The head image is looked up in the local user
     * table by the current user id.
     */
    private Moments buildMoments() {
        Moments moments = new Moments();
        moments.setUserId(SessionCache.getUserId());
        moments.setName(SessionCache.getCachedDisplayName());
        moments.setHeadImg(AccountManager.getInstance().getUserDao().findUser(SessionCache.getUserId()).getHeadIconUrl());
        moments.setOrgCode(SessionCache.getOrgCode());
        moments.setOrgName(SessionCache.getOrgName());
        moments.setTitle(titleEdit.getText().toString());
        moments.setContent(contentEdit.getText().toString());
        return moments;
    }

    /**
     * Copies the focus patient's fields, the share token and the organisation's connection
     * settings into the record. Numeric config values are turned into strings with String.valueOf,
     * and the creation time is stamped at build time.
     */
    private MomentsMedical buildMedical(String token) {
        PatientBean patientBean = hospitalBean.getFocusPatient();
        MomentsMedical momentsMedical = new MomentsMedical();
        momentsMedical.setAge(patientBean.getAge());
        momentsMedical.setBedNum(patientBean.getBedNo());
        momentsMedical.setGender(patientBean.getGender());
        momentsMedical.setName(patientBean.getPatientName());
        momentsMedical.setDeptCode(patientBean.getDeptNo());
        momentsMedical.setDeptName(patientBean.getDeptName());
        momentsMedical.setPatientSno(patientBean.getPatientSno());
        momentsMedical.setPatientToken(token);
        momentsMedical.setPatientno(patientBean.getPatientNo());
        momentsMedical.setTreattype(patientBean.getTreatType());
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        momentsMedical.setCdsVersion(String.valueOf(organizationConfig.getCdsVersion()));
        momentsMedical.setIsVpn(String.valueOf(organizationConfig.getIsVpn()));
        momentsMedical.setVpnIp(organizationConfig.getVpnIp());
        momentsMedical.setVpnPassword(organizationConfig.getVpnPassword());
        momentsMedical.setVpnPort(organizationConfig.getVpnPort());
        momentsMedical.setVpnUser(organizationConfig.getVpnUsername());
        momentsMedical.setOrgIP(organizationConfig.getCdsIp());
        momentsMedical.setOrgPort(String.valueOf(organizationConfig.getCdsPort()));
        momentsMedical.setCreateTime(AppUtils.getCurrentDateTime());
        momentsMedical.setOrgCode(hospitalBean.getOrgCode());
        momentsMedical.setOrgName(hospitalBean.getOrgName());
        return momentsMedical;
    }

    /**
     * Returns null rather than an empty list when only the placeholder is present. Each attachment
     * carries the remote path assigned when its upload started.
     */
    private List<MomentsAttachment> buildAttachments() {
        List<MomentsAttachment> attachmentList = null;
        if (imageItems.size() > 1) {
            attachmentList = new ArrayList<>();
            // skip the trailing add-photo placeholder
            for (int i = 0; i < imageItems.size() - 1; i++) {
                ImageItem imageItem = imageItems.get(i);
                attachmentList.add(new MomentsAttachment(imageItem.path));
            }
        }
        return attachmentList;
    }

    /**
     * Each remote path joins a fixed prefix, the current date, the millisecond clock, the batch
     * index and the local extension. The index keeps photos named in the same millisecond
     * distinct. The progress callback turns bytes into a percentage: 512 of 2048 bytes gives 25.
     */
    private void uploadImages(List<ImageItem> imageList) {
        for (int i = 0; i < imageList.size(); i++) {
            ImageItem item = imageList.get(i);
            String imagePath = MatisseHelper.getPath(this, item.uri);
            String extension = FileUtils.getFileExtension(imagePath);
            item.path = "annetConsultation/moments/" + AppUtils.getCurrentDate()
                    + System.currentTimeMillis() + "_" + i + extension;
            FileUploader.uploadImage(item.path, imagePath, (request, bytesSent, bytesTotal) -> {
                LogUtils.logDebug("进度");
                updateUploadProgress(item, (int) (100.0 * bytesSent / bytesTotal));
            }, new OSSCompletedCallback<OSSRequest, OSSResult>() {
                @Override
                public void onFailure(OSSRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
                    // On failure, the photo is removed from the grid on the UI thread and a toast
                    // is shown.
                    LogUtils.logInfoMessage("上传失败" + (clientException != null ? clientException : serviceException));
                    runOnUiThread(() -> {
                        // ImageItem does not override equals, so this is an identity lookup. A
                        // photo the user already deleted gives -1, and nothing is removed.
                        int position = imageItems.indexOf(item);
                        if (position >= 0) {
                            imageItems.remove(position);
                            imageAdapter.notifyItemRemoved(position);
                        }
                        ToastUtil.showToast("图片上传失败");
                    });
                }

                @Override
                public void onSuccess(OSSRequest request, OSSResult result) {
                    LogUtils.logInfoMessage("上传成功" + result.toString());
                    // Success forces 100, even if the last progress step was skipped by the
                    // threshold.
                    updateUploadProgress(item, 100);
                }
            });
        }
    }

    /**
     * Finds the item by identity and stores a new value only when it beats the stored one by more
     * than 3 or reaches 100. With 10 stored, 13 is dropped and 14 is stored. Upload callbacks may
     * call this off the UI thread, so the redraw is posted with the index found at that moment.
     */
    private void updateUploadProgress(ImageItem item, int progress) {
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem rawItem = imageItems.get(i);
            if (item.equals(rawItem)) {
                // refresh only on steps larger than 3% or on completion
                if (rawItem.progress < progress - 3 || progress == 100) {
                    rawItem.progress = progress;
                    int position = i;
                    runOnUiThread(() -> imageAdapter.notifyItemChanged(position));
                }
                return;
            }
        }
    }

    /**
     * A null uri marks the placeholder. progress runs from 0 to 100, and path is the remote object
     * key, set when the upload starts.
     */
    static class ImageItem {
        Uri uri;
        int progress;
        String path;

        public ImageItem(Uri uri) {
            this.progress = 0;
            this.uri = uri;
        }
    }

    /**
     * The delete button is hidden on the placeholder, so only real photos can be removed through
     * this dialog.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView deleteView;
        public TextView progressText;
        public FrameLayout progressShadow;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressShadow = itemView.findViewById(R.id.fl_photo_shadow);
            deleteView = itemView.findViewById(R.id.iv_delete);
            deleteView.setOnClickListener(v -> {
                new CustomDialog.CustomDialogBuilder(EditMomentsActivity.this)
                        .setTitle("提示").setLayoutRes(R.layout.view_base_dialog)
                        .setContent("您确定删除此图片吗?")
                        .setCancelable(Boolean.FALSE).setConfirmButton("删除", (dialog, which) -> {
                            // The position is read when the user confirms, so rows removed or
                            // inserted while the dialog was open are accounted for.
                            int position = getAdapterPosition();
                            imageItems.remove(position);
                            imageAdapter.notifyItemRemoved(position);
                            dialog.dismiss();
                        }).setCancelButton("返回", (dialog, which) -> dialog.dismiss())
                        .buildConfirmDialog().show();
            });
        }
    }
}
