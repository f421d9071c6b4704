/*
 * Shows each attachment as an image cell. The image comes from the local file path when there is
 * one, and from the remote URL otherwise. A selection mark is shown or hidden from the
 * attachment's select flag.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class AttachmentImageAdapter extends CommonListAdapter<Attachment> {

    public AttachmentImageAdapter(Context context, List<Attachment> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, Attachment attachment) {
        // The flag must be non-null, because it is unboxed when the mark's visibility is chosen.
        Boolean isSelect = attachment.getSelect();
        ImageView iv = (ImageView) holder.findView(R.id.iv_record_image);
        ImageView ivSelect = (ImageView) holder.findView(R.id.iv_record_image_select);

        // A local path, once it is set, takes priority, so a downloaded copy is shown instead of
        // fetching the URL again.
        if (AppUtils.isEmpty(attachment.getAttachmentLocal())) {
            ViewUtils.loadImageWithPlaceholder(attachment.getAttachmentUrl(), iv, R.drawable.annet_global_empty_pic);
        } else {
            ViewUtils.loadImageWithPlaceholder(attachment.getAttachmentLocal(), iv, R.drawable.annet_global_empty_pic);
        }
        ivSelect.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

}
