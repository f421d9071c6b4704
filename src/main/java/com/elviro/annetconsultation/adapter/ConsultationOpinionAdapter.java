/*
 * Binds one member's consultation opinion card. The name falls back to the user id. Doctor advice
 * and the exam report appear only when they have content. Voice clips go in a nested list that
 * plays on tap, and images in a grid that opens a full-screen viewer. One video gets a thumbnail
 * and opens a player on tap. All attachments are then downloaded, and as each finishes only the
 * section that holds it is refreshed. The video image view's tag stores the bound bean, so a late
 * thumbnail is applied only if the recycled view still shows that same bean.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.AttachmentAdapter;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.VideoActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultationOpinionAdapter extends CommonListAdapter<ConsultationMember> {

    public ConsultationOpinionAdapter(Context context, List<ConsultationMember> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, ConsultationMember bean) {
        // Display name first, then user id, then an empty string, so a recycled row never keeps
        // the previous member's name.
        if (!AppUtils.isEmpty(bean.getName())) {
            holder.setText(R.id.tv_opinion_name, bean.getName());
        } else {
            if (!AppUtils.isEmpty(bean.getUserId())) {
                holder.setText(R.id.tv_opinion_name, bean.getUserId());
            } else {
                holder.setText(R.id.tv_opinion_name, "");
            }
        }
        holder.setText(R.id.tv_opinion_orgname, bean.getOrgName() + " " + bean.getDepartmentName());
        holder.setText(R.id.tv_opinion_time, AppUtils.toDateStringOrNow(bean.getOpinionTime()));
        holder.setText(R.id.tv_opinion_context, bean.getConsultationOpinion());

        ListView lvVoice = (ListView) holder.findView(R.id.lv_opinion_voice);
        GridView lvImage = (GridView) holder.findView(R.id.gv_opinion_image);
        View rlVideo = holder.findView(R.id.rl_opinion_video);
        ImageView ivVideoImage = (ImageView) holder.findView(R.id.iv_opinion_video_image);
        LinearLayout llIncludeAdvices = (LinearLayout) holder.findView(R.id.ll_include_advices);
        ListView lvAdvices = (ListView) holder.findView(R.id.lv_doctors_advice);

        List<AdviceBean> advisesLsit = bean.getDoctorAdvice();
        // The advice block is shown only for a non-null, non-empty list. A new OpinionAdviceAdapter is
        // built on every bind.
        if (advisesLsit != null && advisesLsit.size() > 0) {
            lvAdvices.setVisibility(View.VISIBLE);
            llIncludeAdvices.setVisibility(View.VISIBLE);
            OpinionAdviceAdapter lvAdviceAdapter = new OpinionAdviceAdapter(context, advisesLsit, R.layout.advice_item);
            lvAdvices.setAdapter(lvAdviceAdapter);
        } else {
            lvAdvices.setVisibility(View.GONE);
            llIncludeAdvices.setVisibility(View.GONE);
        }

        View pacsMode = holder.findView(R.id.ll_pacs_mode);
        TextView tvConclusion = (TextView) holder.findView(R.id.tv_pacs_conclusion);
        TextView tvSight = (TextView) holder.findView(R.id.tv_pacs_report);
        String conclusion = bean.getExamConclusion();
        String sight = bean.getExamSight();
        // The exam block needs both conclusion and sight; if either one is empty, the whole block
        // is hidden.
        if (!AppUtils.isEmpty(conclusion) && !AppUtils.isEmpty(sight)) {
            pacsMode.setVisibility(View.VISIBLE);
            tvConclusion.setText(conclusion);
            tvSight.setText(sight);
        } else {
            pacsMode.setVisibility(View.GONE);
        }

        ImageView ivHandWritten = (ImageView) holder.findView(R.id.iv_opinion_handwritten_image);

        final ArrayList<Attachment> imageList = bean.getImageAttachments();
        ArrayList<Attachment> voiceList = bean.getVoiceAttachments();
        final Attachment videoAttachment = bean.getVideoAttachment();
        ArrayList<Attachment> allAttachments = bean.getAttachments();

        // A fresh voice adapter is made on every bind. It doubles as the click listener, so taps
        // on a clip start or stop playback.
        final AttachmentVoiceAdapter adapter = new AttachmentVoiceAdapter(voiceList);
        lvVoice.setAdapter(adapter);
        lvVoice.setOnItemClickListener(adapter);
        LayoutUtils.setListViewHeight(lvVoice);
        // voiceList must be non-null. An empty list hides the view but still keeps the adapter
        // attached.
        if (voiceList.size() == 0) {
            lvVoice.setVisibility(View.GONE);
        } else {
            lvVoice.setVisibility(View.VISIBLE);
        }

        // Tagged before the video check, so the identity test in the download callback also sees
        // the latest bean on rows without video.
        ivVideoImage.setTag(R.id.iv_opinion_video_image, bean);
        if (videoAttachment != null) {
            rlVideo.setVisibility(View.VISIBLE);
            String path = videoAttachment.getAttachmentLocal();
            if (!AppUtils.isEmpty(path)) {
                // The thumbnail is built synchronously while binding. createVideoThumbnail returns
                // null on failure, which leaves the view empty.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                ivVideoImage.setImageBitmap(bitmap);
            } else {
                ivVideoImage.setImageBitmap(null);
            }
            // The local path is read at tap time, so a video whose download finished after binding
            // still opens. Until then the tap does nothing.
            ivVideoImage.setOnClickListener(v -> {
                if (!AppUtils.isEmpty(videoAttachment.getAttachmentLocal())) {
                    String attachmentLocal = videoAttachment.getAttachmentLocal();
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("path", attachmentLocal);
                    context.startActivity(intent);
                }
            });
        } else {
            rlVideo.setVisibility(View.GONE);
        }

        final AttachmentAdapter imageAdapter = new AttachmentAdapter(context, imageList, R.layout.item_authorize_record_add_photo, "1");
        lvImage.setAdapter(imageAdapter);
        // Builds the remote URL list of every image, in list order, so the viewer can page from
        // the tapped index under the "imgUrl" and "position" extras.
        lvImage.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> imageUrls = new ArrayList<>();
            for (Attachment attachment : imageList) {
                imageUrls.add(attachment.getAttachmentUrl());
            }
            Intent intent = new Intent(context, ChatBigImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgUrl", imageUrls);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
        // The grid's height is set from the image count, not left to the grid to measure.
        LayoutUtils.setGridViewHeight(lvImage, imageList.size());
        if (imageList.size() == 0) {
            lvImage.setVisibility(View.GONE);
        } else {
            lvImage.setVisibility(View.VISIBLE);
        }

        if (bean.getHandWrittenAttachment() != null) {
            ViewUtils.loadImage(bean.getHandWrittenAttachment().getAttachmentUrl(), ivHandWritten);
            ivHandWritten.setBackgroundColor(Color.WHITE);
        } else {
            ivHandWritten.setImageDrawable(null);
        }

        // Downloads start at index 0. Each finished attachment is routed by its type code to the
        // section that refreshes only when that section's own list contains it.
        new AttachmentDownloader().startDownload(allAttachments, 0, attachment -> {
            int attachmentTypeCode = AttachmentDownloader.getAttachmentTypeCode(attachment);
            if (attachmentTypeCode == 0) {
                if (voiceList.indexOf(attachment) != -1) {
                    // Posted through the list view, so the notify runs on the UI thread whatever
                    // thread the callback uses.
                    lvVoice.post(new DataSetChangedRunnable(ConsultationOpinionAdapter.this, adapter));
                }
            } else if (attachmentTypeCode == 1) {
                if (imageList.indexOf(attachment) != -1) {
                    imageAdapter.notifyDataSetChanged();
                }
            } else if (attachmentTypeCode == 2) {
                final String path = attachment.getAttachmentLocal();
                if (!AppUtils.isEmpty(path)) {
                    // The thumbnail is built in the callback, but it is applied only in the posted
                    // block.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    final Runnable bitmapRunnable = new BackgroundBitmapRunnable(ConsultationOpinionAdapter.this, bitmap, ivVideoImage);
                    ivVideoImage.post(() -> {
                        // A recycled view now tagged with another bean skips the stale thumbnail.
                        if (bean == ivVideoImage.getTag(R.id.iv_opinion_video_image)) {
                            bitmapRunnable.run();
                        }
                    });
                }
            }
        });
    }
}
