/*
 * Renders remote-round opinions as list rows with the author, time, text, audio clips, a photo
 * grid and an image from the first video attachment. For each row, convert splits the bean's
 * attachments by type, builds nested adapters for the audio list and the photo grid, and then
 * starts a download. The download's per-file callback refreshes whichever nested adapter holds the
 * finished file. The context must be a RemoteRoundsActivity, which launches the full-screen image
 * viewer and handles delete confirmation on long press.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.AttachmentAdapter;
import com.elviro.annetconsultation.activity.remoterounds.RemoteRoundsActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.RemoteRoundBean;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteRoundAdapter extends CommonListAdapter<RemoteRoundBean> {
    private final RemoteRoundsActivity activity;

    public RemoteRoundAdapter(Context context, List<RemoteRoundBean> items, int resId) {
        super(context, items, resId);
        // The cast throws ClassCastException for any other kind of context.
        activity = (RemoteRoundsActivity) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void convert(CommonViewHolder holder, RemoteRoundBean data) {
        if (!AppUtils.isEmpty(data.getName())) {
            holder.setText(R.id.tv_opinion_name, data.getName());
        } else {
            // An empty or null name is written as an empty string, so a recycled row never keeps a
            // previous author.
            holder.setText(R.id.tv_opinion_name, "");
        }

        holder.setText(R.id.tv_opinion_time, data.getCreateDate());
        holder.setText(R.id.tv_opinion_context, data.getContent());
        ListView lv_voice = (ListView) holder.getView(R.id.lv_opinion_voice);
        GridView gridView = (GridView) holder.getView(R.id.gv_opinion_image);
        ImageView iv_handwritten_image = (ImageView) holder.getView(R.id.iv_opinion_handwritten_image);

        // The attachments are split by type code: code 0 feeds the voice list, code 1 the photo
        // grid and code 3 the video list.
        ArrayList<Attachment> attachments = AttachmentDownloader.convertRemoteAttachments(data.getRemoteRoundAttachments());
        AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        List<Attachment> audios = AttachmentDownloader.filterByType(attachments, 0);
        ArrayList<Attachment> photos = AttachmentDownloader.filterByType(attachments, 1);
        ArrayList<Attachment> videos = AttachmentDownloader.filterRecordVideos(attachments, 3);
        AttachmentVoiceAdapter voiceAdapter = new AttachmentVoiceAdapter(audios);
        lv_voice.setAdapter(voiceAdapter);
        lv_voice.setOnItemClickListener(voiceAdapter);
        // The nested list is sized from its rows right after its adapter is set, and its
        // visibility is then decided by the audio count.
        LayoutUtils.setListViewHeight(lv_voice);
        if(audios.size() == 0) {
            lv_voice.setVisibility(View.GONE);
        } else {
            lv_voice.setVisibility(View.VISIBLE);
        }

        AttachmentAdapter attachmentAdapter = new AttachmentAdapter(activity, photos, R.layout.item_authorize_record_add_photo, "1");
        gridView.setAdapter(attachmentAdapter);
        // A photo click builds the URL list from this row's photos at click time and opens the
        // viewer at the clicked position.
        gridView.setOnItemClickListener((parent, itemView, position, id) -> {
            ArrayList<String> arrayList = new ArrayList<>();
            for (Attachment attachment : photos) {
                arrayList.add(attachment.getAttachmentUrl());
            }
            Intent intent = new Intent(activity, ChatBigImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgUrl", arrayList);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        });
        // The grid height is computed from the photo count before the grid is shown or hidden.
        LayoutUtils.setGridViewHeight(gridView, photos.size());
        if(photos.size() == 0) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }

        // Only the first video's URL is loaded into the image view. With no videos, the image
        // view is cleared.
        if(videos.size() != 0) {
            String imagePath = videos.get(0).getAttachmentUrl();
            ViewUtils.loadImage(imagePath, iv_handwritten_image);
        } else {
            ViewUtils.clearImage(iv_handwritten_image);
        }

        // A new downloader starts on every bind of the row and covers all of its attachments. The
        // indexOf checks refresh a nested adapter only when the finished file belongs to that
        // adapter's list, and the audio refresh is posted through the list view so it runs on the
        // UI thread.
        attachmentDownloader.startDownload(attachments, 0, attachment -> {
            int attachmentType = AttachmentDownloader.getAttachmentTypeCode(attachment);
            if (attachmentType == 0) {
                if (audios.indexOf(attachment) != -1) {
                    lv_voice.post(() -> voiceAdapter.notifyDataSetChanged());
                }
            } else if (attachmentType == 1) {
                if (photos.indexOf(attachment) != -1) {
                    attachmentAdapter.notifyDataSetChanged();
                }
            }
        });

        // A long press asks the activity to confirm deleting this bean, passing a callback that
        // wraps this adapter; returning false reports the long click as not consumed.
        holder.getConvertView().setOnLongClickListener(v -> {
            activity.confirmDelete(data, new LongPressCallback(this));
            return false;
        });
    }
}
