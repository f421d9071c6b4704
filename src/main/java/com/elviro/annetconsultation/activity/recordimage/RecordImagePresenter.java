/*
 * Runs the image grid for one record type. initData takes the list of type beans and the current
 * type from the intent and loads that type's images into attachments, the list the grid adapter
 * draws. Outside select mode, a tap opens the full-size viewer at that image. In select mode, taps
 * gather images into selectedAttachments and recolor the delete and move buttons. Deleting or
 * moving strips the selection from the grid, writes the remainder back into currentBean and
 * replaces it in typeBeans; a move also merges a bean for the chosen type. finishWithResult prunes
 * and sorts typeBeans, then returns it with result code 102.
 */
package com.elviro.annetconsultation.activity.recordimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.adapter.AttachmentImageAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecordDeleteImagePopup;
import com.elviro.annetconsultation.view.RecordTypePopup;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordImagePresenter extends BasePresenter<RecordImageView> implements AdapterView.OnItemClickListener {

    private LinearLayout mainLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    private GridView gridView;
    private LinearLayout bottomLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout addToLayout;
    private ImageView deleteIcon;
    private TextView deleteText;
    private ImageView addToIcon;
    private TextView addToText;

    /**
     * The same list instance is kept for the whole life of the presenter, because the adapter
     * holds it. Its contents are replaced in place and the adapter is then notified.
     */
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Images picked in select mode, in tap order; cleared after each delete or move.
     */
    private final ArrayList<Attachment> selectedAttachments = new ArrayList<>();
    private boolean selectMode = false;
    private AttachmentImageAdapter adapter;

    //列表界面的指引
    private RecordImageActivity activity;
    private RecordImageTypeBean currentBean;
    /**
     * Replaced by the intent's list in initData.
     */
    private List<RecordImageTypeBean> typeBeans = new ArrayList<>();
    private RecordTypePopup typePopup;
    private RecordDeleteImagePopup deletePopup;

    /**
     * With nothing selected, the move button does nothing.
     */
    private void onAddToClicked() {
        boolean hasSelect = selectedAttachments.size() > 0;
        if (hasSelect) {
            showTypePopup();
        }
    }

    private final AdapterView.OnItemClickListener typeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The selection is removed from the grid first, so attachments holds only what stays
            // in the current type when it is written back below.
            removeSelectedFrom(attachments, selectedAttachments);
            adapter.notifyDataSetChanged();

            String title = typePopup.getItems().get(position);
            int typeKey = AppUtils.getRecordTypeCode(title);
            // getRecordTypeCode turns the tapped item's text into a type key, and the new bean
            // holds the selection under that key.
            RecordImageTypeBean targetTypeBean = AttachmentHelper.buildTypeBean(typeKey, selectedAttachments);

            AttachmentHelper.setAttachmentsForType(currentBean, attachments);
            AttachmentHelper.replaceTypeBean(typeBeans, currentBean);
            AttachmentHelper.mergeTypeBean(typeBeans, targetTypeBean);
            AttachmentHelper.modifyAttachments(selectedAttachments);
            refreshActionButtons();
            // Cleared only after buildTypeBean and modifyAttachments have read the selection.
            selectedAttachments.clear();
            typePopup.dismiss();

        }
    };


    /**
     * Follows the same order as a move: strip the grid, hand the selection to AttachmentHelper for
     * deletion, write the rest back into currentBean and swap it into typeBeans, then clear the
     * selection.
     */
    private void deleteSelected() {
        removeSelectedFrom(attachments, selectedAttachments);
        adapter.notifyDataSetChanged();
        AttachmentHelper.deleteAttachments(selectedAttachments);
        AttachmentHelper.setAttachmentsForType(currentBean, attachments);
        AttachmentHelper.replaceTypeBean(typeBeans, currentBean);

        selectedAttachments.clear();
        refreshActionButtons();
    }

    private void onDeleteClicked() {
        boolean hasSelect = selectedAttachments.size() > 0;
        if (hasSelect) {
            showDeletePopup();
        }

    }

    /**
     * The popup closes for any click, and only the delete view actually deletes.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deletePopup.dismiss();
            int id = v.getId();
            if (id == R.id.tv_record_image_delete) {
                deleteSelected();
            }

        }
    };


    /**
     * Matches by attachment URL rather than by object, and removes through the iterator so the
     * list can shrink while it is walked. Example: grid [a, b, c] with selection [b] leaves [a,
     * c]. Every grid entry whose URL equals a selected one is removed.
     */
    private void removeSelectedFrom(ArrayList<Attachment> targetImages, ArrayList<Attachment> selectedImages) {
        for (Iterator<Attachment> sourceIterator = targetImages.iterator(); sourceIterator.hasNext(); ) {
            Attachment dst = sourceIterator.next();
            for (Attachment src : selectedImages) {
                if (dst.getAttachmentUrl().equals(src.getAttachmentUrl())) {
                    sourceIterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * The bottom delete/move bar shows only in select mode, and the activity relabels its right
     * toolbar text to match.
     */
    private void toggleSelectMode() {
        selectMode = !selectMode;
        bottomLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        view.setSelectMode(selectMode);
    }

    /**
     * A new popup is built on every show, anchored at the bottom centre of the main layout.
     */
    private void showTypePopup() {
        typePopup = new RecordTypePopup(activity, typeClickListener);
        typePopup.showAtLocation((View) activity.findViewById(R.id.ll_record_image_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showDeletePopup() {
        deletePopup = new RecordDeleteImagePopup(activity, deleteClickListener);
        deletePopup.showAtLocation((View) activity.findViewById(R.id.ll_record_image_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * A null or empty list leaves the grid empty.
     */
    private void setAttachments(List<Attachment> attachments) {
        this.attachments.clear();
        if (attachments != null && attachments.size() > 0) {
            this.attachments.addAll(attachments);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Icons and text turn blue when at least one image is selected and grey otherwise.
     */
    private void refreshActionButtons() {
        //显示左下角的图标
        boolean hasSelect = selectedAttachments.size() > 0;
        deleteIcon.setImageResource(hasSelect ? R.drawable.ic_trash_blue : R.drawable.ic_trash_grey);
        addToIcon.setImageResource(hasSelect ? R.drawable.ic_move_blue : R.drawable.ic_move_grey);
        ViewUtils.setTextColorRes(deleteText, hasSelect ? R.color.common_font_blue : R.color.common_font_gray);
        ViewUtils.setTextColorRes(addToText, hasSelect ? R.color.common_font_blue : R.color.common_font_gray);
    }


    /**
     * Types left with no images are dropped and the rest are sorted before the list goes back
     * under "allBean" with result code 102.
     */
    void finishWithResult() {

        final Intent intent = new Intent();

        AttachmentHelper.removeEmptyTypeBeans(typeBeans);
        AttachmentHelper.sortTypeBeans(typeBeans);
        intent.putExtra("allBean", (Serializable) typeBeans);
        activity.setResult(102, intent);
        activity.finish();
    }


    //列表界面的方法
    public void onClick(View v) {
        // Clicks arrive through the activity from the toolbar back arrow and right text, and from
        // the delete, move and title layouts registered in initViews. A tap on the title layout
        // falls to default.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                //返回
                finishWithResult();
                break;
            case R.id.tv_basehead_right_text:
                //选择
                toggleSelectMode();
                break;
            case R.id.rl_record_image_delete:
                //删除
                onDeleteClicked();
                break;
            case R.id.rl_record_image_add_to:

                ToastUtil.showToast("添加");
                onAddToClicked();
                break;
            default:
                break;
        }
    }

        @Override
        public void onItemClick (AdapterView < ? > parent, View view,int position, long id){
            // The flag is flipped and redrawn first, then selectedAttachments is made to match it,
            // so a second tap on the same image removes it again.
            if (selectMode) {
                Attachment tappedAttachment = attachments.get(position);
                tappedAttachment.setSelect(!tappedAttachment.getSelect());
                adapter.notifyDataSetChanged();

                if (tappedAttachment.getSelect()) {
                    selectedAttachments.add(tappedAttachment);
                } else {
                    selectedAttachments.remove(tappedAttachment);
                }

                refreshActionButtons();
            } else {


                // 点击看大图
                ArrayList<String> imgUrlList = new ArrayList<String>();
                for (Attachment imageItem : attachments) {
                    String localPath = imageItem.getAttachmentLocal();
                    String attachmentPath = imageItem.getAttachmentUrl();
                    if (AppUtils.isEmpty(localPath)) {
                        imgUrlList.add(attachmentPath);
                    } else {
                        imgUrlList.add(localPath);
                    }
                }
                Intent bigImageIntent = new Intent(activity, ChatBigImgActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgUrl", imgUrlList);
                bundle.putInt("position", position);
                bigImageIntent.putExtras(bundle);
                activity.startActivity(bigImageIntent);
            }
        }

        public void initData () {
            Intent intent = activity.getIntent();
            typeBeans = (List<RecordImageTypeBean>) intent.getSerializableExtra("allBean");

            currentBean = (RecordImageTypeBean) intent.getSerializableExtra("currentBean");
            MedicalRecordBean medicalRecordBean = (MedicalRecordBean) intent.getSerializableExtra("mMedicalRecordBean");
            // Without a current type, the grid stays empty and the title is left unchanged.
            if (currentBean == null) {
                LogUtils.logClassMessage(RecordImagePresenter.class, "initData ---- currentBean == null");
                return;
            }

            // 当前类型下的所有图片
            final List<Attachment> clinicImages = currentBean.getImageAttachments();
            String title = currentBean.getImageTypeName();
            ViewUtils.setTextValue(titleText, title);
            // The add/edit placeholders are taken out before the images are handed to the grid.
            AttachmentHelper.removePlaceholders(clinicImages);
            // 显示图片
            if (clinicImages != null && clinicImages.size() > 0) {
                setAttachments(clinicImages);
            }

        }

        /**
         * Must run before initData: it stores the activity that the popups and finishWithResult
         * use, and it creates the adapter that setAttachments notifies.
         */
        public void initViews (RecordImageActivity activity){
            //列表界面
            this.activity = activity;
            mainLayout = (LinearLayout) activity.findViewById(R.id.ll_record_image_main);
            titleLayout = (LinearLayout) activity.findViewById(R.id.ll_record_image_title);
            bottomLayout = (LinearLayout) activity.findViewById(R.id.ll_record_image_bottom);
            deleteLayout = (RelativeLayout) activity.findViewById(R.id.rl_record_image_delete);
            addToLayout = (RelativeLayout) activity.findViewById(R.id.rl_record_image_add_to);
            deleteIcon = (ImageView) activity.findViewById(R.id.iv_image_delete);
            deleteText = (TextView) activity.findViewById(R.id.tv_image_delete);
            addToIcon = (ImageView) activity.findViewById(R.id.iv_image_add_to);
            addToText = (TextView) activity.findViewById(R.id.tv_image_add_to);

            titleLayout.setOnClickListener(this.activity);
            deleteLayout.setOnClickListener(this.activity);
            addToLayout.setOnClickListener(this.activity);


            titleText = (TextView) activity.findViewById(R.id.tv_record_image_title);
            gridView = (GridView) activity.findViewById(R.id.gv_record_image);

            // The adapter is created once over attachments and reused if the views are set up
            // again.
            if (adapter == null) {
                adapter = new AttachmentImageAdapter(activity, attachments, R.layout.item_record_image);
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }
