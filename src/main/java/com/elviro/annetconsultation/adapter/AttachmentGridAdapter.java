/*
 * Binds a list of Attachment items into RecyclerView cells inflated from a caller-supplied layout,
 * each holding a ProgressImageViewNew. The attributes addType and editType turn a cell into a
 * fixed action icon. Other cells load either a remote URL or a local file with its progress. The
 * bound position is stored as the item view's tag, and the click handler in each view holder reads
 * that tag, so clicks report the position from the cell's latest bind.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.ProgressImageViewNew;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AttachmentGridAdapter extends RecyclerView.Adapter<AttachmentGridAdapter.AttachmentViewHolder> {

    private final Context context;
    private final List<Attachment> attachments;
    /**
     * Layout inflated for every cell; it must contain R.id.progress_img_view, which the view
     * holder looks up.
     */
    private final int layoutId;

    public AttachmentGridAdapter(Context context, List<Attachment> items, int layoutId) {
        this.context = context;
        this.attachments = items;
        this.layoutId = layoutId;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }


    @Override
    @NonNull
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);

        return new AttachmentViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder itemViewHolder, int position) {

        // Positions past the list end, or holding null, are left unbound, so the cell keeps
        // whatever it showed before.
        if (position >= attachments.size() || attachments.get(position) == null) {
            return;
        }

        Attachment attachment = attachments.get(position);
        // The click handler in AttachmentViewHolder reads this tag, so it must be refreshed on
        // every bind because holders are reused for other positions.
        itemViewHolder.itemView.setTag(position); // tag 设置下标

        ProgressImageViewNew progressImageView = itemViewHolder.progressImageView;
        String attachmentAttribute = attachment.getAttachmentAttribute();


        if ("addType".equals(attachmentAttribute)) {
            progressImageView.setImageResource(R.drawable.annet_chat_add_max);
            progressImageView.setScaleType(ImageView.ScaleType.CENTER);
            // Action tiles get progress 100, the same value used for images loaded from a remote
            // URL.
            progressImageView.setProgress(100);
            return;
        } else if ("editType".equals(attachmentAttribute)) {
            // 有修改的影像资料
            progressImageView.setImageResource(R.drawable.annet_pencil_circle_grey);
            progressImageView.setScaleType(ImageView.ScaleType.CENTER);
            progressImageView.setProgress(100);
            return;
        }

        // With no local path the remote URL is shown at progress 100; with one, the local file is
        // shown with the attachment's stored progress, so a partial upload can be drawn.
        if (AppUtils.isEmpty(attachment.getAttachmentLocal())) {
            ViewUtils.loadImageWithPlaceholder(attachment.getAttachmentUrl(), progressImageView, R.drawable.annet_global_empty_pic);
            progressImageView.setProgress(100);
        } else {
            // 加载本地附件并显示上传中
            ViewUtils.loadImageWithPlaceholder(attachment.getAttachmentLocal(), progressImageView, R.drawable.annet_global_empty_pic);
            progressImageView.setProgress(attachment.getProgress());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder itemViewHolder, int position, @NonNull List<Object> payloads) {
        // Delegates to RecyclerView's default, which ignores the payloads and runs the full
        // two-argument bind above.
        super.onBindViewHolder(itemViewHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return attachments == null ? 0 : attachments.size();
    }


    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        ProgressImageViewNew progressImageView;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            progressImageView = itemView.findViewById(R.id.progress_img_view);
            // The listener field is read at click time, not when the holder is built, so a
            // listener set after holders exist still receives clicks.
            itemView.setOnClickListener(view -> {
                if (clickListener != null) {
                    clickListener.onItemClick((Integer) view.getTag());
                }
            });
        }
    }


    private OnItemClickListener clickListener;

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
