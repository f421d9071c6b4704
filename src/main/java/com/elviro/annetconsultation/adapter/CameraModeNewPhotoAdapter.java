/*
 * Binds a photo grid in which positions below the data size are attachments. When showToolCells is
 * set, two more positions at the end are tool cells. getItemCount adds those two to the base
 * count, and onBindViewHolder tells the cells apart by comparing the position with the base count.
 * setSelectMode only changes a flag, so the caller must refresh the adapter before rows show or
 * hide the selection mark.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

/**
 * Photo grid of the new camera-mode screen. With the tool cells on, the photos are followed by an
 * add-image cell and an edit cell. In select mode each photo shows whether it is selected.
 */
public class CameraModeNewPhotoAdapter extends BaseRecycleAdapter<PhotoModeAttachment> {
    private final boolean showToolCells;
    private boolean selectMode;

    public CameraModeNewPhotoAdapter(boolean showToolCells) {
        super(R.layout.item_photo_mode);
        this.showToolCells = showToolCells;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        // Example: 3 photos with tool cells gives 5 positions. Position 3 is the add cell and
        // position 4 the edit cell.
        return super.getItemCount() + (showToolCells ? 2 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderHelper helper = ViewHolderHelper.get(holder);
        int size = super.getItemCount();
        ImageView mark = helper.getView(R.id.iv_item_record_add_photo_delete);
        // Tool cells always hide the selection mark. A position equal to size is the add cell, and
        // any later position gets the pencil drawable.
        if (position >= size) {
            mark.setVisibility(View.GONE);
            helper.setImageResource(R.id.iv_item_record_add_photo, position == size ? R.drawable.annet_chat_add_max : R.drawable.annet_pencil_circle_grey);
            return;
        }
        PhotoModeAttachment item = data.get(position);
        // The remote URL is preferred. A photo whose attachment URL is empty loads from its local
        // path instead.
        String url = AppUtils.isEmpty(item.getAttachmentUrl()) ? item.getLocalPath() : item.getAttachmentUrl();
        ViewUtils.loadImage(url, helper.getView(R.id.iv_item_record_add_photo));
        mark.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // The mark image is updated even while hidden, so it is already correct when select mode
        // is turned on.
        mark.setImageResource(item.isSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_general_check_grey);
    }
}
