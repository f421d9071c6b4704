/*
 * Shows camera-mode photos in a grid and tracks a single selection on them. A shared selectMode
 * flag decides what a tap does. Outside select mode a tap opens the preview screen. In select mode
 * a tap runs selectOnly, which keeps at most one photo selected and redraws the grid.
 * setSelectMode(false) leaves the mode and clears every selection.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * Photo grid of the camera-mode screen. A tap opens the photo's preview; a long press enters
 * select mode and shows the screen's bottom bar. In select mode a tap selects that one photo.
 */
public class PhotoModeAdapter extends CommonListAdapter<PhotoModeAttachment> {
    /**
     * Shared by all rows. The long-press handler sets it without notifying, but the selectOnly
     * call that follows redraws every row.
     */
    private boolean selectMode;

    /**
     * myImageMode changes nothing in the rows: both modes show the photos alike.
     */
    public PhotoModeAdapter(Context context, List<PhotoModeAttachment> items, int layoutId, boolean myImageMode) {
        super(context, items, layoutId);
    }

    public void updateData(List<PhotoModeAttachment> items) {
        setItems(items);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Clearing is done only when leaving the mode, so entering it keeps any existing marks.
        if (!selectMode && items != null) {
            for (PhotoModeAttachment attachment : items) {
                attachment.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(CommonViewHolder holder, PhotoModeAttachment item) {
        ImageView image = holder.getView(R.id.iv_item_record_add_photo);
        // The remote URL wins, and the local path is used only when the URL is empty.
        String url = AppUtils.isEmpty(item.getAttachmentUrl()) ? item.getLocalPath() : item.getAttachmentUrl();
        ViewUtils.loadImage(url, image);
        ImageView mark = holder.getView(R.id.iv_item_record_add_photo_delete);
        // Marks show only in select mode. Their image is blue for the selected photo and grey for
        // the rest.
        mark.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        mark.setImageResource(item.isSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_general_check_grey);

        View row = holder.getConvertView();
        row.setOnClickListener(v -> {
            if (selectMode) {
                selectOnly(item);
            } else {
                // The tapped attachment object goes to the preview screen under the key
                // "photoMode".
                Intent intent = new Intent(context, CameraModePreviewActivity.class);
                intent.putExtra("photoMode", item);
                context.startActivity(intent);
            }
        });
        // Entering select mode shows the bottom bar only when the adapter's context is the
        // camera-mode screen.
        row.setOnLongClickListener(v -> {
            if (!selectMode) {
                selectMode = true;
                if (context instanceof CameraModeActivity) {
                    ((CameraModeActivity) context).setBottomVisible(true);
                }
            }
            selectOnly(item);
            return true;
        });
    }

    private void selectOnly(PhotoModeAttachment item) {
        // The new state is read before clearing, or it would always come out true. For example,
        // tapping an already selected photo gives select = false, so after clearing nothing is
        // selected.
        boolean select = !item.isSelect();
        for (PhotoModeAttachment attachment : items) {
            attachment.setSelect(false);
        }
        item.setSelect(select);
        notifyDataSetChanged();
    }
}
