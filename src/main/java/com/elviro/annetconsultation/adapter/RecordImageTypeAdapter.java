/*
 * Lists the image groups of a medical record, each row showing the group name, the creation date
 * and a nested three-column grid of its attachments. Clicking a grid cell first stores the group
 * that owns the clicked attachment list as the selected group. It then starts the Matisse picker
 * for an add cell, opens RecordImageActivity for an edit cell, or opens the large-image viewer on
 * the group's URLs. The context must be a MedicalRecordActivity, which also receives the activity
 * results.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.recordimage.RecordImageActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import app.media.MatisseHelper;

import java.io.Serializable;
import java.util.List;

public class RecordImageTypeAdapter extends CommonListAdapter<RecordImageTypeBean> {
    private RecordImageTypeBean selectedType = null;
    /**
     * Kept in step with the base list by setItems. It is used to find the selected group and is
     * passed whole to RecordImageActivity, so the list must be Serializable at runtime.
     */
    private List<RecordImageTypeBean> types;
    MedicalRecordBean medicalRecord;
    private final MedicalRecordActivity activity;

    public RecordImageTypeAdapter(Context context, List<RecordImageTypeBean> items, int layoutId) {
        super(context, items, layoutId);
        // Throws ClassCastException if the context is any other class.
        activity = (MedicalRecordActivity) context;
        types = items;
    }

    @Override
    public void setItems(List<RecordImageTypeBean> items) {
        // The list is passed to AttachmentHelper.sortTypeBeans before the base adapter receives
        // it.
        AttachmentHelper.sortTypeBeans(items);
        super.setItems(items);
        types = items;
    }

    @Override
    public void convert(CommonViewHolder helper, RecordImageTypeBean item) {

        TextView tvImageType = helper.getView(R.id.tv_record_image_type);
        TextView tvCreateDate = helper.getView(R.id.tv_record_image_create_date);
        RecyclerView nestGridView_record_images = helper.getView(R.id.nest_grid_view_record_images);

        ViewUtils.setTextValue(tvImageType, item.getImageTypeName());
        ViewUtils.setTextValue(tvCreateDate, item.getCreateDate());

        // A new grid adapter is built on every bind of the row, wrapping that row's attachment
        // list.
        AttachmentGridAdapter gridRecordAdapter = new AttachmentGridAdapter(
                activity,
                item.getImageAttachments(),
                R.layout.item_record_image_grid_view
        );

        nestGridView_record_images.setHasFixedSize(true);
        nestGridView_record_images.setLayoutManager(new GridLayoutManager(activity, 3));
        nestGridView_record_images.setAdapter(gridRecordAdapter);

        gridRecordAdapter.setClickListener(position -> {

            List<Attachment> attachments = gridRecordAdapter.getAttachments();
            String attachmentAttribute = attachments.get(position).getAttachmentAttribute();

            // When no owning group is found the previous selection is kept, and the edit branch
            // then sends that older group as currentBean.
            RecordImageTypeBean type = AttachmentHelper.findTypeBean(types, attachments);
            if (type != null) {
                setSelectedType(type);
            }


            if ("addType".equals(attachmentAttribute)) {

                MatisseHelper.startFromActivity(activity, 101);

            } else if ("editType".equals(attachmentAttribute)) {

                Intent intent = new Intent(activity, RecordImageActivity.class);
                intent.putExtra("currentBean", getSelectedType());
                // medicalRecord is whatever setMedicalRecord last stored, or null if it was never
                // called.
                intent.putExtra("mMedicalRecordBean", medicalRecord);
                intent.putExtra("allBean", (Serializable) types);
                activity.startActivityForResult(intent, 102);

            } else {

                AttachmentHelper.goToBigImageView(AttachmentHelper.extractUrls(attachments), position, activity);
            }
        });
    }

    public RecordImageTypeBean getSelectedType() {
        return selectedType;
    }

    public List<RecordImageTypeBean> getTypes() {
        return types;
    }

    public void setSelectedType(RecordImageTypeBean selectedItem) {
        this.selectedType = selectedItem;
    }

    public void setMedicalRecord(MedicalRecordBean medicalRecord) {
        this.medicalRecord = medicalRecord;
    }
}
