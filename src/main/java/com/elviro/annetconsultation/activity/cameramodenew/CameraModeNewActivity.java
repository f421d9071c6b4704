/*
 * Shows a grid of photo attachments, either the signed-in user's own photos or those of the
 * focused patient. The mode comes from the "myImageMode" extra. refreshData asks the presenter to
 * load the attachments, and the presenter answers through onAttachmentsLoaded or onLoadFailed.
 * showAttachments then stores the result in allAttachments and shownAttachments and feeds it to
 * the grid adapter. FilterPopup narrows shownAttachments to photos carrying chosen tags. Select
 * mode lets the user mark one photo to delete or re-tag. AddImagePopup starts the camera or a
 * gallery picker whose result returns through onActivityResult.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.adapter.CameraModeNewPhotoAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;
import app.media.MatisseHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraModeNewActivity extends MVPBaseActivity<CameraModeNewView, CameraModeNewPresenter> implements CameraModeNewView {
    private LinearLayout addImageLayout;
    private LinearLayout bottomButtonsLayout;
    private RecyclerView recyclerView;
    private CameraModeNewPhotoAdapter photoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView filterButton;
    private Button addImageButton;
    private AddImagePopup addImagePopup;
    private FilterPopup filterPopup;
    /**
     * True while tapping a photo toggles its selection instead of opening the preview;
     * setSelectMode keeps this flag, the bottom button bar and the adapter's mode in step.
     */
    private boolean isSelectMode = false;
    /**
     * Read once in onCreate before initViews, so the title, the adapter argument, the data source
     * and the onResume reload all depend on it.
     */
    private boolean isMyImageMode = false;
    /**
     * Last list delivered by the presenter; it may be null after a failed load.
     */
    private ArrayList<PhotoModeAttachment> allAttachments;
    /**
     * List the adapter is showing, and the one that grid positions index into; after a load it is
     * the same object as allAttachments, and only applyFilter replaces it with a separate filtered
     * list.
     */
    private ArrayList<PhotoModeAttachment> shownAttachments;

    /**
     * Starts an asynchronous load for the current mode; the spinner is switched off again in
     * showAttachments when either callback arrives.
     */
    private void refreshData() {
        presenter.loadAttachments(isMyImageMode);
        // A pull-to-refresh has already turned the spinner on, so this only starts it for the
        // calls from onCreate and onResume.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Replaces both lists with the new result, which drops any tag filter applied earlier, and
     * chooses between the grid and the empty "add image" layout.
     */
    private void showAttachments(ArrayList<PhotoModeAttachment> data) {
        allAttachments = data;
        shownAttachments = allAttachments;
        photoAdapter.setData(data);
        photoAdapter.notifyDataSetChanged();
        // add image layout
        if (allAttachments != null && allAttachments.size() > 0) {
            setEmptyVisibility(View.GONE);
        } else {
            setEmptyVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps an attachment when any of its labels has the id of any selected tag (OR, not AND), in
     * the original order. It expects each attachment's label list to be non-null; a null
     * allAttachments gives an empty result. E.g. with tags {a, b}, photos labelled [a], [b, c]
     * and [a, b] stay, and [c] is dropped.
     */
    private ArrayList<PhotoModeAttachment> filterByTags(ArrayList<TagStateBean> tagList) {
        ArrayList<PhotoModeAttachment> result = new ArrayList<>();
        if (allAttachments == null) {
            return result;
        }
        for (PhotoModeAttachment attachment : allAttachments) {
            ArrayList<PhotoLabel> labels = attachment.getPhotoLabels();
            boolean selected = false;
            for (TagStateBean tagBean : tagList) {
                for (PhotoLabel label : labels) {
                    if (tagBean.getId().equals(label.getId())) {
                        selected = true;
                    }
                }
            }
            if (selected) {
                result.add(attachment);
            }
        }
        return result;
    }

    /**
     * Keeps exactly one of the empty layout and the grid visible; any value other than VISIBLE
     * shows the grid.
     */
    private void setEmptyVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            addImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            addImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built on first use and then reused, so tag selections in the popup survive between openings.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new FilterPopup();
        }
        filterPopup.show();
    }

    /**
     * Created lazily once, then reused for every later tap.
     */
    private void showAddImagePopup() {
        if (addImagePopup == null) {
            addImagePopup = new AddImagePopup();
        }
        addImagePopup.show();
    }

    /**
     * Re-tags the first selected photo among those shown; the item click handler lets at most one
     * photo be selected at a time.
     */
    private void changeTag() {
        if (shownAttachments == null) {
            return;
        }
        PhotoModeAttachment attachment = null;
        for (PhotoModeAttachment photo : shownAttachments) {
            if (photo.isSelect()) {
                attachment = photo;
                break;
            }
        }
        if (attachment == null) {
            return;
        }
        // Only the owner, matched against the session user id, may change tags; anyone else gets
        // an alert about missing edit rights.
        if (attachment.getAttachmentOwner().equals(SessionCache.getUserId())) {
            Intent intent = new Intent();
            intent.setClass(this, AddImageTagActivity.class);
            intent.putExtra("CHANGE_TAG_MODE", true);
            intent.putExtra("PhotoModeAttachment", attachment);
            startActivity(intent);
        } else {
            DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
        }
    }

    /**
     * Deletes the first selected photo on the server. The lists and select mode change only in the
     * success callback; a failure leaves the screen as it was.
     */
    private void deleteSelected() {
        for (int i = 0; i < shownAttachments.size(); i++) {
            PhotoModeAttachment attachment = shownAttachments.get(i);
            if (attachment.isSelect()) {
                if (attachment.getAttachmentOwner().equals(SessionCache.getUserId())) {
                    PhotoAttachmentEngine.getInstance().deletePhotoAttachment(attachment.getId(), new ResponseCallBack() {
                        @Override
                        public void successCallBack(Object object) {
                            // Removes the photo from both lists; with no filter active they are
                            // the same object, so the second remove finds nothing left to remove.
                            shownAttachments.remove(attachment);
                            allAttachments.remove(attachment);
                            photoAdapter.setSelectMode(false);
                            photoAdapter.notifyDataSetChanged();
                            isSelectMode = false;
                            // Leaving select mode also hides the bottom bar and redraws the grid.
                            setSelectMode(isSelectMode);
                        }

                        @Override
                        public void failCallBack(String msg) {

                        }
                    });
                } else {
                    DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
                }
                // Stops at the first selected photo, whether or not the user owns it.
                break;
            }
        }
    }

    /**
     * Must run after setContentView and after isMyImageMode is read, since it looks up views in
     * the layout and uses the mode for the title and the adapter.
     */
    private void initViews() {
        // header
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(v -> finish());
        TextView title = (TextView) findViewById(R.id.tv_title);
        if (isMyImageMode) {
            ViewUtils.setTextValue(title, getString(R.string.my_info_my_picture));
        } else {
            ViewUtils.setTextValue(title, getString(R.string.camera_mode));
        }
        filterButton = (ImageView) findViewById(R.id.iv_more);
        filterButton.setOnClickListener(v -> showFilterPopup());
        // add image layout
        addImageLayout = (LinearLayout) findViewById(R.id.ll_add_image);
        addImageButton = (Button) findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(v -> showAddImagePopup());
        // bottomButtons
        bottomButtonsLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        LinearLayout deleteBtn = (LinearLayout) findViewById(R.id.ll_del);
        deleteBtn.setOnClickListener(v -> deleteSelected());
        LinearLayout changeTagBtn = (LinearLayout) findViewById(R.id.ll_change_tag);
        changeTagBtn.setOnClickListener(v -> changeTag());
        // swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        // A pull-to-refresh reloads from the server in the same way as onCreate.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        // attachment list
        int SPAN_COUNT = 3;
        recyclerView = (RecyclerView) findViewById(R.id.rv_record_image);
        photoAdapter = new CameraModeNewPhotoAdapter(!isMyImageMode);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // Positions past the photos belong to extra cells. With 4 shown photos, positions 0 to 3
        // are photos, 4 is the add-image cell and 5 is the edit cell.
        photoAdapter.setOnItemClickListener(position -> {
            // A null list counts as empty, so position 0 is then the add-image cell.
            int size = (shownAttachments != null) ? shownAttachments.size() : 0;
            if (position < size) {
                PhotoModeAttachment attachment = shownAttachments.get(position);
                if (isSelectMode) {
                    boolean select = attachment.isSelect();
                    attachment.setSelect(!select);
                    photoAdapter.notifyItemChanged(position);
                    // Selecting a photo clears any other selection, which keeps at most one
                    // selected. Deselecting leaves the others untouched.
                    if (!select) {
                        // only one selected
                        for (int i = 0; i < shownAttachments.size(); i++) {
                            PhotoModeAttachment att = shownAttachments.get(i);
                            if (att != attachment && att.isSelect()) {
                                // set false and refresh
                                att.setSelect(false);
                                photoAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CameraModeNewActivity.this, CameraModePreviewActivity.class);
                    intent.putExtra("photoMode", attachment);
                    startActivity(intent);
                }
            } else if (position == size) {
                // click add image
                showAddImagePopup();
            } else if (position == ++size) {
                // click edit
                isSelectMode = !isSelectMode;
                setSelectMode(isSelectMode);
            }
        });
    }

    /**
     * Keeps the field, the bottom button bar and the adapter's mode in step; deleteSelected also
     * calls this to leave select mode.
     */
    public void setSelectMode(Boolean isSelectMode) {
        if (isSelectMode) {
            bottomButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            bottomButtonsLayout.setVisibility(View.GONE);
        }
        this.isSelectMode = isSelectMode;
        photoAdapter.setSelectMode(isSelectMode);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the filter tags too, if that popup exists. New tag objects start unselected, which
     * matches showAttachments having just dropped any active filter.
     */
    @Override
    public void onAttachmentsLoaded(ArrayList<PhotoModeAttachment> attachments) {
        showAttachments(attachments);
        if (filterPopup != null) {
            filterPopup.loadTags();
        }
    }

    /**
     * A null list shows the empty layout and stops the spinner.
     */
    @Override
    public void onLoadFailed() {
        showAttachments(null);
    }

    /**
     * Handles the gallery picker started by AddImagePopup, which passes 100 as the value matched
     * here. Only the first chosen image is opened in the preview screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {
            if (data != null) {
                List<Uri> listData = MatisseHelper.getSelectedPaths(data);
                if (listData != null && listData.size() > 0) {
                    String picturePath = MatisseHelper.getPath(this, listData.get(0));
                    Intent intent = new Intent();
                    intent.putExtra("picturePath", picturePath);
                    intent.setClass(CameraModeNewActivity.this, CameraModePreviewActivity.class);
                    startActivity(intent);
                }
            } else {
                // Reached when the picker returns OK without data; the result is only logged.
                LogUtils.logInfoMessage("no image");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The mode must be read before initViews, and initViews must finish before refreshData, which
     * touches the spinner.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_mode_new);
        isMyImageMode = getIntent().getBooleanExtra("myImageMode", false);
        initViews();
        refreshData();
    }

    /**
     * In patient mode the list is also reloaded each time this screen returns to the foreground,
     * for example after the camera, preview or tag screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isMyImageMode) {
            refreshData();
        }
    }

    /**
     * Bottom sheet offering the camera or the gallery. It is shown from both the empty layout's
     * button and the add-image grid cell.
     */
    private class AddImagePopup {
        CustomPopupWindow popupWindow;

        AddImagePopup() {
            View userInfoView = LayoutInflater.from(getContext()).inflate(R.layout.camera_mode_tip_popup_window, null);
            TextView openCamera = (TextView) userInfoView.findViewById(R.id.tv_open_camera);
            TextView openLib = (TextView) userInfoView.findViewById(R.id.tv_open_lib);
            openCamera.setOnClickListener(v -> {
                // The popup is closed before the next screen or the picker opens.
                dismissPopup();
                openCamera();
            });
            openLib.setOnClickListener(v -> {
                dismissPopup();
                // Lets the picker hand its result back to onActivityResult, which checks for this
                // same 100.
                MatisseHelper.startFromActivityWithRequest(CameraModeNewActivity.this, 1, 100);
            });
            // init popup
            CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getContext());
            builder.setContentView(userInfoView);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setBackgroundAlpha(0.5f);
            builder.setOutsideTouchable(true);
            popupWindow = builder.build();
        }

        private void dismissPopup() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        private void openCamera() {
            Intent intent = new Intent();
            intent.setClass(CameraModeNewActivity.this, CameraActivity.class);
            startActivity(intent);
        }

        public void show() {
            if (popupWindow != null && !popupWindow.isShowing()) {
                // The anchor view only supplies a window to attach to; the popup sits at the
                // bottom of the screen.
                popupWindow.showAtLocation(addImageLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Tag filter panel listing system and custom labels. Taps only flip each tag's selected flag.
     * Nothing changes in the grid until OK calls applyFilter, so closing the panel any other way
     * keeps the flags but not the filter.
     */
    private class FilterPopup {
        private final CustomPopupWindow popupWindow;
        private final TextView resetButton;
        private final TextView okButton;
        /**
         * Tags gathered on the last OK, system tags first and then custom ones.
         */
        private ArrayList<TagStateBean> selectedTags;
        private final List<TagStateBean> systemTags = new ArrayList<>();
        private final List<TagStateBean> customTags = new ArrayList<>();
        /**
         * Each adapter renders its own list through createTagView and has to be notified after
         * that list changes.
         */
        private final TagAdapter systemTagAdapter = new TagAdapter<TagStateBean>(systemTags) {
            @Override
            protected View getView(ViewGroup parent, int position, TagStateBean tagStateBean) {
                return createTagView(parent, position, tagStateBean);
            }
        };
        private final TagAdapter customTagAdapter = new TagAdapter<TagStateBean>(customTags) {
            @Override
            protected View getView(ViewGroup parent, int position, TagStateBean tagStateBean) {
                return createTagView(parent, position, tagStateBean);
            }
        };

        /**
         * Wires the two flow layouts, sets the initial button look with both lists still empty,
         * builds the window and then starts the asynchronous tag load.
         */
        FilterPopup() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_image_popup_window, null);
            ImageView common_back = (ImageView) view.findViewById(R.id.iv_filter_my_image_back);
            resetButton = (TextView) view.findViewById(R.id.tv_select_tag_reset);
            okButton = (TextView) view.findViewById(R.id.tv_select_tag_ok);
            common_back.setOnClickListener(v -> dismissPopup());
            resetButton.setOnClickListener(v -> resetSelection());
            okButton.setOnClickListener(v -> applyFilter());
            // system tag
            LinearLayout systemLabel = (LinearLayout) view.findViewById(R.id.include_system_label);
            ImageView sysLabelIcon = (ImageView) systemLabel.findViewById(R.id.iv_icd_icon);
            TextView sysLabelTitle = (TextView) systemLabel.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout sysTagsFlowLayout = (TagFlowLayout) systemLabel.findViewById(R.id.tag_flow_layout);
            sysLabelIcon.setImageResource(R.drawable.ic_label_blue_small);
            ViewUtils.setTextValue(sysLabelTitle, "系统标签");
            ViewUtils.setTextColorRes(sysLabelTitle, R.color.tag_font_gray);
            sysTagsFlowLayout.setAdapter(systemTagAdapter);
            // Both flow layouts share onTagClick, which tells them apart by these view tags.
            sysTagsFlowLayout.setTag("tag_system_flow_layout");
            sysTagsFlowLayout.setOnTagClickListener(this::onTagClick);
            // custom tag
            LinearLayout customLabel = (LinearLayout) view.findViewById(R.id.include_custom_label);
            ImageView customLabelIcon = (ImageView) customLabel.findViewById(R.id.iv_icd_icon);
            TextView customLabelTitle = (TextView) customLabel.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout customTagsFlowLayout = (TagFlowLayout) customLabel.findViewById(R.id.tag_flow_layout);
            customLabelIcon.setImageResource(R.drawable.ic_label_green_small);
            ViewUtils.setTextValue(customLabelTitle, "自定义标签");
            ViewUtils.setTextColorRes(customLabelTitle, R.color.tag_font_gray);
            customTagsFlowLayout.setAdapter(customTagAdapter);
            customTagsFlowLayout.setTag("tag_custom_flow_layout");
            customTagsFlowLayout.setOnTagClickListener(this::onTagClick);
            // update state
            updateButtons();
            // init popup
            CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getContext());
            builder.setContentView(view);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setAnimationStyle(R.style.AnimDown);
            builder.setBackgroundAlpha(0.8f);
            builder.setOutsideTouchable(true);
            popupWindow = builder.build();
            // load data
            loadTags();
        }

        /**
         * Flips the flag and redraws the custom list, so createTagView picks the background for
         * the new state.
         */
        private void toggleCustomTag(int position) {
            TagStateBean tagStateBean = customTags.get(position);
            tagStateBean.setSelect(!tagStateBean.isSelect());
            customTagAdapter.notifyDataChanged();
        }

        private void toggleSystemTag(int position) {
            TagStateBean tagStateBean = systemTags.get(position);
            tagStateBean.setSelect(!tagStateBean.isSelect());
            systemTagAdapter.notifyDataChanged();
        }

        /**
         * Collects selected tags from both lists. It swaps the filter icon to show whether a
         * filter is active and either filters or restores the full list. No selection means the
         * filter is cleared.
         */
        private void applyFilter() {
            selectedTags = new ArrayList<>();
            for (TagStateBean tagStateBean : systemTags) {
                if (tagStateBean.isSelect()) {
                    selectedTags.add(tagStateBean);
                }
            }
            for (TagStateBean tagStateBean : customTags) {
                if (tagStateBean.isSelect()) {
                    selectedTags.add(tagStateBean);
                }
            }
            if (selectedTags.size() != 0) {
                filterButton.setImageResource(R.drawable.btn_nav_fliter_seleted);
            } else {
                filterButton.setImageResource(R.drawable.btn_nav_fliter);
            }
            // With tags {a} and photos labelled [a], [b] and [a, c], the grid shows the first and
            // third.
            shownAttachments = selectedTags.size() != 0 ? filterByTags(selectedTags) : allAttachments;
            photoAdapter.setData(shownAttachments);
            photoAdapter.notifyDataSetChanged();
            dismissPopup();
        }

        private void dismissPopup() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        /**
         * Builds one chip showing only the tag text, with its icon and edit field hidden; the
         * background marks whether the tag is selected.
         */
        private View createTagView(ViewGroup parent, int position, TagStateBean tagData) {
            LinearLayout flowItemLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tag_label_item, parent, false);
            TextView flowTextTextView = (TextView) flowItemLinearLayout.findViewById(R.id.tv_tag_label);
            ImageView labelIcon = (ImageView) flowItemLinearLayout.findViewById(R.id.iv_tag_label);
            EditText editText = (EditText) flowItemLinearLayout.findViewById(R.id.edit_tag_label);
            flowTextTextView.setVisibility(View.VISIBLE);
            labelIcon.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            ViewUtils.setTextValue(flowTextTextView, tagData.getTagStr());
            ViewUtils.setTextColorRes(flowTextTextView, R.color.common_font_white);
            int resource = tagData.isSelect() ? R.drawable.tag_label_item_checked_bg
                    : R.drawable.tag_label_item_normal_write_bg;
            flowItemLinearLayout.setBackgroundResource(resource);
            return flowItemLinearLayout;
        }

        /**
         * Fetches every label for the session user and splits it into the two lists. It runs at
         * construction and after each attachment reload.
         */
        private void loadTags() {
            PhotoAttachmentEngine.getInstance().getPhotoLabels(SessionCache.getUserId(), new ResponseCallBack() {
                @Override
                public void successCallBack(Object object) {
                    // Clearing and rebuilding creates new unselected tags, so earlier selections
                    // are lost. A failed request leaves the lists untouched.
                    customTags.clear();
                    systemTags.clear();
                    if (object != null) {
                        if (object instanceof ArrayList) {
                            ArrayList<PhotoLabel> data = (ArrayList<PhotoLabel>) object;
                            // An empty result still notifies both adapters so the old chips
                            // disappear.
                            if (data.size() == 0) {
                                customTagAdapter.notifyDataChanged();
                                systemTagAdapter.notifyDataChanged();
                                return;
                            }
                            // isPublic "0" marks a custom label, "1" a system label
                            for (PhotoLabel photoLabel : data) {
                                TagStateBean tagStateBean = new TagStateBean("0", photoLabel.getName(), false, photoLabel);
                                if ("0".equals(photoLabel.getIsPublic())) {
                                    customTags.add(tagStateBean);
                                } else if ("1".equals(photoLabel.getIsPublic())) {
                                    systemTags.add(tagStateBean);
                                }
                            }
                            customTagAdapter.notifyDataChanged();
                            systemTagAdapter.notifyDataChanged();
                        }
                    }
                }

                @Override
                public void failCallBack(String msg) {
                }
            });
        }

        /**
         * Only clears the flags and the button look; the grid keeps its current filter until OK is
         * tapped.
         */
        private void resetSelection() {
            for (TagStateBean tagStateBean : systemTags) {
                tagStateBean.setSelect(false);
            }
            for (TagStateBean tagStateBean : customTags) {
                tagStateBean.setSelect(false);
            }
            systemTagAdapter.notifyDataChanged();
            customTagAdapter.notifyDataChanged();
            updateButtons();
        }

        /**
         * Styles the reset and OK buttons as active when at least one tag in either list is
         * selected.
         */
        private void updateButtons() {
            boolean selected = false;
            for (TagStateBean tagStateBean : systemTags) {
                if (tagStateBean.isSelect()) {
                    selected = true;
                }
            }
            for (TagStateBean tagStateBean : customTags) {
                if (tagStateBean.isSelect()) {
                    selected = true;
                }
            }
            resetButton.setBackgroundResource(selected ? R.drawable.shape_tag_reset : R.drawable.shape_tag_normal);
            okButton.setBackgroundResource(selected ? R.drawable.shape_tag_select : R.drawable.shape_tag_normal);
            ViewUtils.setTextColorRes(resetButton, selected ? R.color.common_font_gray : R.color.common_font_white);
        }

        /**
         * Routes the click to the list that owns the tapped flow layout, then restyles the
         * buttons.
         */
        void onTagClick(ViewGroup parent, View view, int position) {
            if ("tag_system_flow_layout".equals(parent.getTag())) {
                toggleSystemTag(position);
            } else if ("tag_custom_flow_layout".equals(parent.getTag())) {
                toggleCustomTag(position);
            }
            updateButtons();
        }

        /**
         * Opens the panel below the filter icon unless it is already showing.
         */
        public void show() {
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(filterButton);
            }
        }
    }
}
