/*
 * Shows image attachments as square tiles and uploads each one through FileUploader. A shadow
 * overlay and percent text stay on a tile until its image is uploaded. A non-null IsMyVoice on an
 * item is the signal to upload: convert clears it and then starts the upload. Upload callbacks set
 * UpdateSuccess and post a list refresh to the UI thread, and the next bind shows or hides the
 * shadow from that flag. Tapping a shadow marks every item that is neither uploaded nor uploading
 * for another attempt.
 */
package com.elviro.annetconsultation.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class AttachmentAdapter extends CommonListAdapter<Attachment> {
    private final Activity activity;
    private final RemoveCallback removeCallback;
    /**
     * Items with an upload in flight, compared by identity so two equal attachments are tracked
     * separately; markForReupload skips these so a running upload is not started twice.
     */
    private final Set<Attachment> uploading = Collections.newSetFromMap(new IdentityHashMap<>());

    public AttachmentAdapter(Activity context, List<Attachment> items, int layoutId, RemoveCallback callback) {
        super(context, items, layoutId);
        this.activity = context;
        this.removeCallback = callback;
    }

    @Override
    public void convert(CommonViewHolder holder, Attachment attachment) {
        View frame = holder.getView(R.id.fl_image);
        LayoutUtils.setSquareSize(activity, frame, 3);

        ImageView imageView = (ImageView) holder.getView(R.id.iv_item_record_add_photo);
        View shadow = holder.getView(R.id.fl_item_record_add_photo_shadow);
        TextView progress = (TextView) holder.getView(R.id.tv_item_record_add_photo_progress);
        //移除按钮
        View remove = holder.getView(R.id.iv_item_record_add_photo_delete);
        // A tap on any tile's shadow retries all eligible items, not just this one, which is what
        // the failure toast asks the user to do.
        shadow.setOnClickListener(v -> {
        //修改IsMyVoice判断是否需要上传，点击后重新上传
            markForReupload();
        });
        remove.setOnClickListener(v -> {
            // Removes by the row's current position, then lets the owner react before the list is
            // redrawn.
            items.remove(holder.getPosition());
            removeCallback.onRemove();
            notifyDataSetChanged();
        });
        ViewUtils.loadImage(attachment.getAttachmentLocal(), imageView);
        //IsMyVoice为空，不需要上传
        if (attachment.getIsMyVoice() == null) {
            // With no pending mark, the shadow stays up until UpdateSuccess is true, so it covers
            // both failed and in-flight items.
            if (attachment.getUpdateSuccess()) {
                //已上传成功，隐藏遮罩
                shadow.setVisibility(View.INVISIBLE);
            } else {
                shadow.setVisibility(View.VISIBLE);
            }
            return;
        }
        //刚开始上传
        attachment.setIsMyVoice(null);
        uploadAttachment(progress, shadow, attachment);
    }

    /**
     * 将需要重新上传的图片，IsMyVoice设置为需要重新上传
     */
    private void markForReupload() {
        // Runs on a shadow tap; setItems then rebinds every row, and convert starts the upload for
        // each marked item.
        for (Attachment attachment : items) {
            //上传已经完成或者正在上传的图片，IsMyVoice为空,不需要重新上传
            //没有完成并且没有开始上传的，设置IsMyVoice为需要重新上传
            if (attachment.getIsMyVoice() == null && !attachment.getUpdateSuccess() && !uploading.contains(attachment)) {
                attachment.setIsMyVoice("需要重新上传");
            }
        }
        //刷新图片数据
        setItems(items);
    }

    private void uploadAttachment(TextView progress, View shadow, Attachment attachment) {
        if (attachment == null) {
            return;
        }

        ViewUtils.setTextValue(progress, "0%");
        // An already-uploaded item returns here after its text is reset, without showing the
        // shadow or calling the uploader.
        if (attachment.getUpdateSuccess()) {
            return;
        }
        shadow.setVisibility(View.VISIBLE);
        // Added before the upload starts and removed on the UI thread in both callbacks, so
        // markForReupload cannot mark this item while it runs.
        uploading.add(attachment);
        FileUploader.uploadImage(attachment.getAttachmentUrl(), attachment.getAttachmentLocal(), (request, currentSize, totalSize) -> {
            int percent = AppUtils.getPercent(currentSize, totalSize);
            // Only multiples of ten are posted to the UI thread: a progress of 37 is skipped and
            // 40 is shown, which limits how often the UI is touched.
            if (percent % 10 == 0) {
                activity.runOnUiThread(() -> ViewUtils.setTextValue(progress, percent + "%"));
            }
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException error, ServiceException failure) {
                LogUtils.logInfoMessage(AppUtils.getStringById(R.string.upload_fail) + attachment.getAttachmentUrl() + error + failure);
                // Left false so the shadow stays visible and a later shadow tap can mark this item
                // again.
                attachment.setUpdateSuccess(false);
                activity.runOnUiThread(() -> {
                    uploading.remove(attachment);
                    ViewUtils.setTextValue(progress, AppUtils.getStringById(R.string.upload_fail));
                    ToastUtil.showToast("上传失败，点击图片重新上传");
                    notifyDataSetChanged();
                });
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult response) {
                LogUtils.logInfoMessage(AppUtils.getStringById(R.string.upload_success) + attachment.getAttachmentUrl());
                // The refresh that follows rebinds the row with IsMyVoice already null, so convert
                // hides the shadow rather than uploading again.
                attachment.setUpdateSuccess(true);
                activity.runOnUiThread(() -> {
                    uploading.remove(attachment);
                    shadow.setVisibility(View.INVISIBLE);
                    notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Called after a tile is removed from items, before the list is redrawn.
     */
    public interface RemoveCallback {
        void onRemove();
    }
}
