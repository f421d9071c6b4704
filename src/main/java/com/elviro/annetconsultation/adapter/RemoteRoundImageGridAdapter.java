/*
 * Binds attachment tiles in a grid. The add and edit entries get fixed icons, and other items load
 * an image from the local path or the URL. editMode is shared by every tile of this adapter, and
 * toggling it rebinds the whole grid so the delete marks appear or vanish together.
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

/**
 * Image grid of one record type. The "addType" and "editType" tiles show their icons; in edit
 * mode each image shows a delete mark that removes it from the list.
 */
public class RemoteRoundImageGridAdapter extends CommonListAdapter<Attachment> {
    /**
     * Starts false, so delete marks stay hidden until the first toggle.
     */
    private boolean editMode;

    public RemoteRoundImageGridAdapter(Context context, List<Attachment> items, int layoutId) {
        super(context, items, layoutId);
    }

    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, Attachment item) {
        ImageView image = holder.getView(R.id.iv_remote_image);
        ImageView delete = holder.getView(R.id.iv_remote_image_delete);
        String attribute = item.getAttachmentAttribute();
        // The add and edit entries never get a delete mark, even in edit mode.
        boolean tile = "addType".equals(attribute) || "editType".equals(attribute);
        if ("addType".equals(attribute)) {
            image.setImageResource(R.drawable.annet_chat_add_max);
        } else if ("editType".equals(attribute)) {
            image.setImageResource(R.drawable.annet_pencil_circle_grey);
        } else {
            // The local path is preferred; the remote URL is used only when AppUtils.isEmpty
            // reports the local path empty.
            String url = AppUtils.isEmpty(item.getAttachmentLocal()) ? item.getAttachmentUrl() : item.getAttachmentLocal();
            ViewUtils.loadImageWithPlaceholder(url, image, R.drawable.annet_global_empty_pic);
        }
        delete.setImageResource(R.drawable.annet_chat_delete);
        delete.setVisibility(editMode && !tile ? View.VISIBLE : View.GONE);
        // The listener is set again on each bind, so it captures this bind's item. It removes that
        // item by object from the items list, then redraws every tile.
        delete.setOnClickListener(v -> {
            items.remove(item);
            notifyDataSetChanged();
        });
    }
}
