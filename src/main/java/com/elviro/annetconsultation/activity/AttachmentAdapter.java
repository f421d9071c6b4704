/*
 * Binds each Attachment to a cell of the shared photo-item layout. The cell is sized square by
 * LayoutUtils, the shadow, upload-progress and delete overlays are hidden, and the image is loaded
 * from the attachment's local path or, failing that, its remote URL.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AttachmentAdapter extends CommonListAdapter<Attachment> {

    public AttachmentAdapter(Context context, List<Attachment> attachmentList,
                             int res, String userId) {
        super(context, attachmentList, res);
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public AttachmentAdapter(Context context, List<Attachment> attachmentList, int res,
                             OnDataChangedListener listener) {
        super(context, attachmentList, res);
    }

    /**
     * Called by CommonListAdapter for each row. It sets all three overlays to GONE on every bind,
     * so the cell is read-only: it shows no upload progress and no delete control, whatever state
     * earlier bindings left.
     */
    @Override
    public void convert(CommonViewHolder holder, Attachment attachment) {
        //图片所在布局
        View imagePhotoLayer = holder.getView(R.id.fl_image);
        //设置图片大小
        LayoutUtils.setSquareSize(context, imagePhotoLayer, 3);

        //图片
        ImageView imageView = (ImageView) holder.getView(R.id.iv_item_record_add_photo);
        //数据加载中阴影
        View shadowView = holder.getView(R.id.fl_item_record_add_photo_shadow);
        //上传进度
        TextView progressTextView = (TextView) holder.getView(R.id.tv_item_record_add_photo_progress);
        //删除按钮
        ImageView deleteImageView = (ImageView) holder.getView(R.id.iv_item_record_add_photo_delete);

        //这些View都不显示
        shadowView.setVisibility(View.GONE);
        progressTextView.setVisibility(View.GONE);
        deleteImageView.setVisibility(View.GONE);

        // A non-empty local path takes precedence, so a file already on the device is shown. Only
        // when the local path is empty is the remote URL handed to the loader, and that URL is
        // passed on without any check of its own.
        if (!AppUtils.isEmpty(attachment.getAttachmentLocal())) {
            ViewUtils.loadImage(attachment.getAttachmentLocal(), imageView);
        } else {
            ViewUtils.loadImage(attachment.getAttachmentUrl(), imageView);
        }
    }

}
