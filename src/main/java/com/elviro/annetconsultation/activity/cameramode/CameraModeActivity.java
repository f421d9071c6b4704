/*
 * Shows the photos attached to the focused patient, or the signed-in user's own photos when
 * started with the "myImageMode" extra, in a grid, and lets the user add, delete, re-tag and
 * filter them. Photos and labels come back asynchronously from PhotoAttachmentEngine callbacks,
 * which replace the attachments list and the grid adapter. A drop-down popup lists system and
 * custom labels. Confirming it copies the checked labels into selectedTags, and that list then
 * narrows what the grid shows on every later reload or delete. Adding a photo goes through a
 * second popup, either to the camera screen after a permission check or to a gallery picker whose
 * result opens a preview screen.
 */
package com.elviro.annetconsultation.activity.cameramode;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.activity.cameraparams.CameraActivity;
import com.elviro.annetconsultation.adapter.PhotoModeAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import app.media.MatisseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for its own views and for views inflated into both
 * popups, so onClick must handle ids from all of them.
 */
public class CameraModeActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TagFlowLayout.OnTagClickListener {

    /**
     * Request code for the gallery picker; onActivityResult compares against the literal 100, so
     * the two must stay equal.
     */
    private static final int REQUEST_CODE_CHOOSE = 100;

    private GridView gridView;

    private LinearLayout addImageLayout;

    private Button addImageButton;

    private PhotoModeAdapter adapter;

    /**
     * Full, unfiltered list from the last successful load. Load callbacks replace the reference,
     * and filtered views are built from it without modifying it.
     */
    private ArrayList<PhotoModeAttachment> attachments = new ArrayList<>();

    private LinearLayout delLayout;

    private LinearLayout changeTagLayout;

    private CustomPopupWindow filterPopup;

    private CustomPopupWindow tipPopup;

    /**
     * Mirrors whether the bottom delete/change-tag bar is shown; setBottomVisible keeps the two in
     * sync.
     */
    private boolean bottomVisible;

    private LinearLayout bottomButtons;

    private LayoutInflater inflater;

    private LinearLayout rootLayout;

    private ImageView delIcon;

    private TextView delText;

    private ImageView changeTagIcon;

    private TextView changeTagText;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Final so the tag adapters below keep the same list reference; loadTags clears and refills it
     * in place rather than reassigning it.
     */
    private final List<TagStateBean> systemTags = new ArrayList<>();

    private final List<TagStateBean> customTags = new ArrayList<>();

    private TextView resetTagText;

    private TextView confirmTagText;

    /**
     * Labels applied by the last confirm in the filter popup. Empty means no filter is active.
     * This differs from the per-bean checked state, which changes on every tap but only takes
     * effect through applyFilter.
     */
    private ArrayList<TagStateBean> selectedTags = new ArrayList<>();

    /**
     * Read once from the intent in initView. It picks the data source, the title, and whether the
     * add button is shown.
     */
    private boolean myImageMode = false;


    /**
     * 系统标签
     */
    private final TagAdapter systemTagAdapter = new TagAdapter<TagStateBean>(systemTags) {
        @Override
        protected View createView(ViewGroup tagLayout, int position, TagStateBean bean) {
            // Both adapters delegate to createTagView, so a tag's checked background always
            // follows its bean's isSelect state at the time of the last notifyDataChanged.
            return createTagView(tagLayout, position, bean);
        }
    };

    /**
     * 自定义标签
     */
    private final TagAdapter customTagAdapter = new TagAdapter<TagStateBean>(customTags) {
        @Override
        protected View createView(ViewGroup tagLayout, int position, TagStateBean bean) {
            return createTagView(tagLayout, position, bean);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_mode);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads photos and labels only when no filter is applied. Returning from another screen
        // with a filter active keeps the current filtered grid and label state instead of
        // resetting them.
        if (selectedTags.size() == 0) {
            loadAttachments();
            loadTags();

        }



        // Every resume leaves the bottom action bar hidden, whatever state it was in before the
        // user left.
        bottomVisible = false;

        setBottomVisible(false);

    }

    /**
     * 初始化页面
     */
    private void initView() {
        initBaseHeadView();
        baseHeadLayout.setBackgroundResource(R.color.common_base_head);
        ivBaseheadBack.setImageResource(R.drawable.annet_nav_back_black);

        ivBaseheadRight.setVisibility(View.VISIBLE);
        ivBaseheadRight.setImageResource(R.drawable.btn_nav_fliter);
        ivBaseheadRight.setOnClickListener(this);

        // Defaults to false, so a caller that passes no extra gets the patient photo mode.
        myImageMode = getIntent().getBooleanExtra("myImageMode", false);

        ivBaseheadBack.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gv_record_image);

        // This first adapter is bound to the initially empty list with the add-photo item layout.
        // A successful load replaces it with a new adapter that uses the photo item layout.
        adapter = new PhotoModeAdapter(this, attachments, R.layout.item_authorize_record_add_photo, myImageMode);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        addImageButton = (Button) findViewById(R.id.btn_add_image);
        addImageButton.setOnClickListener(this);

        addImageLayout = (LinearLayout) findViewById(R.id.ll_add_image);
        addImageLayout.setOnClickListener(this);

        inflater = LayoutInflater.from(this);

        rootLayout = (LinearLayout) findViewById(R.id.mViewRoot);

        delIcon = (ImageView) findViewById(R.id.lv_del);

        delText = (TextView) findViewById(R.id.tv_del);

        delLayout = (LinearLayout) findViewById(R.id.ll_del);
        delLayout.setOnClickListener(this);

        changeTagIcon = (ImageView) findViewById(R.id.iv_change_tag);

        changeTagText = (TextView) findViewById(R.id.tv_change_tag);

        changeTagLayout = (LinearLayout) findViewById(R.id.ll_change_tag);
        changeTagLayout.setOnClickListener(this);

        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottom_btn);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // In my-image mode the add button is hidden, but the empty-state layout can still be shown
        // and tapped.
        if(myImageMode){
            ViewUtils.setTextValue(titleText,getString(R.string.my_info_my_picture));
            addImageButton.setVisibility(View.GONE);
        } else {
            ViewUtils.setTextValue(titleText,getString(R.string.camera_mode));
        }

        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        refreshLayout.setColorSchemeResources(R.color.common_bg_blue);
        refreshLayout.setOnRefreshListener(() -> {
            // 下拉刷新
            attachments.clear();
            // The list is cleared before reloading so a failed load leaves the grid source empty
            // rather than stale. Only the patient-mode load reapplies selectedTags.
            loadAttachments();
            // The spinner is stopped after a fixed 1000 ms whether or not the load has returned.
            // The null and isRefreshing checks cover the user or load having already ended the
            // refresh.
            refreshLayout.postDelayed(() -> {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);

        });
    }

    // 打开相机

    private void openCamera() {
        // Requests the camera permission under request code 1. The camera screen is launched only
        // from onGranted; a denial shows an explanatory dialog and nothing else.
        PermissionHelper.requestFromActivity(this, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent cameraIntent = new Intent();
                cameraIntent.setClass(CameraModeActivity.this, CameraActivity.class);
                startActivity(cameraIntent);

            }

            @Override
            public void onDenied() {
                PermissionHelper.showPermissionFailDialogWithMessage(CameraModeActivity.this, AppUtils.getStringById(R.string.camera_fail_tip));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Popup views (tv_open_camera, tv_open_lib, the filter back arrow and the reset/ok texts)
        // route through here too. Each popup action dismisses the open popups before starting the
        // next step.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                showFilterPopup();
                break;
            case R.id.ll_del:
                deleteSelectedPhoto();
                break;
            case R.id.ll_change_tag:
                changeTag();
                break;
            case R.id.btn_add_image:
                showTipPopup();
                break;
            case R.id.tv_open_camera:
                dismissPopups();
                openCamera();
                break;
            case R.id.tv_open_lib:
                dismissPopups();
                MatisseHelper.startFromActivityWithRequest(this, 1, REQUEST_CODE_CHOOSE);
                break;
            case R.id.iv_filter_my_image_back:
                dismissPopups();

                break;

            case R.id.tv_select_tag_reset:
                resetFilter();
                break;
            case R.id.tv_select_tag_ok:
                applyFilter();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Fetches either the session user's photos or the focused patient's photos (by org code and
     * patient serial number). On a non-empty result it swaps in a new adapter over the new list;
     * on a null or empty result it shows the add-image layout instead of the grid.
     */
    public void loadAttachments() {

        if(myImageMode){
            PhotoAttachmentEngine.getInstance().getPhotos(SessionCache.getUserId(), new ResponseCallBack() {
                @Override
                public void successCallBack(Object result) {
                    if (result != null) {
                        // Reassigns the field, so the adapter created earlier still points at the
                        // old list and must be replaced, as the next lines do.
                        attachments = (ArrayList<PhotoModeAttachment>) result;
                        if (attachments.size() != 0) {
                            setAddImageVisibility(View.GONE);

                            // This branch never consults selectedTags, so the grid shows every
                            // returned photo.
                            adapter = new PhotoModeAdapter(CameraModeActivity.this, attachments, R.layout.item_photo_mode, myImageMode);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(CameraModeActivity.this);

                            // Sizes the grid for the returned item count. It is called before any
                            // filtering, so the count is the unfiltered one.
                            LayoutUtils.setGridViewHeight(gridView, attachments.size());

                        } else {
                            setAddImageVisibility(View.VISIBLE);
                        }

                    } else {
                        setAddImageVisibility(View.VISIBLE);
                    }


                }

                @Override
                public void failCallBack(String message) {
                    ToastUtil.showToast("获取病情照片失败");
                }
            });
        }else {
            // Unlike the my-image branch, this one reapplies the active label filter to the fresh
            // list before showing it.
            PhotoAttachmentEngine.getInstance().getPhotoAttachmentsByPatient(SelectedHospitalCache.getOrgCode(), SelectedHospitalCache.getFocusPatientSno(), new ResponseCallBack() {
                @Override
                public void successCallBack(Object result) {
                    if (result != null) {
                        attachments = (ArrayList<PhotoModeAttachment>) result;
                        if (attachments.size() != 0) {
                            setAddImageVisibility(View.GONE);

                            adapter = new PhotoModeAdapter(CameraModeActivity.this, attachments, R.layout.item_photo_mode, myImageMode);
                            gridView.setAdapter(adapter);
                            gridView.setOnItemClickListener(CameraModeActivity.this);

                            LayoutUtils.setGridViewHeight(gridView, attachments.size());

                            if (selectedTags.size() != 0) {
                                // The local list shadows the field, so only the adapter sees the
                                // filtered subset while the attachments field keeps every photo
                                // for later filtering and deletion.
                                ArrayList<PhotoModeAttachment> attachments = filterAttachments(selectedTags);
                                adapter.updateData(attachments);
                            } else {
                                adapter.updateData(attachments);
                            }
                        } else {
                            setAddImageVisibility(View.VISIBLE);
                        }

                    } else {
                        setAddImageVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void failCallBack(String message) {
                    ToastUtil.showToast("获取病情照片失败");
                }
            });
        }

    }

    // 无照片时显示添加入口，否则显示照片列表
    private void setAddImageVisibility(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, is treated like GONE: the grid is
        // shown and the add layout hidden.
        if (visibility == View.VISIBLE) {
            addImageLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            addImageLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Also writes bottomVisible, so callers such as onResume and the delete callback pass false
     * here rather than hiding the view directly.
     */
    public void setBottomVisible(Boolean visible) {
        if (visible) {
            bottomButtons.setVisibility(View.VISIBLE);
        } else {
            bottomButtons.setVisibility(View.GONE);
        }
        bottomVisible = visible;
    }


    /**
     * Unchecks every label in both groups and redraws them, but leaves selectedTags and the grid
     * alone. The grid changes only when the user confirms with applyFilter.
     */
    private void resetFilter() {
        for (TagStateBean bean : systemTags) {
            bean.setSelect(false);
        }
        for (TagStateBean bean : customTags) {
            bean.setSelect(false);
        }

        systemTagAdapter.notifyDataChanged();
        customTagAdapter.notifyDataChanged();

        // Requires the filter popup to have been built, since it restyles the reset/ok texts
        // created there. This holds because the reset button exists only inside that popup.
        updateFilterButtons();
    }

    /**
     * Keeps a photo if any of its labels shares an id with any of the given tags, which makes the
     * filter a union. For example, tags {A, C} keep a photo labelled {B, C} and drop one labelled
     * {B}. A photo with no labels is never kept, and an empty tag list returns an empty result.
     */
    private ArrayList<PhotoModeAttachment> filterAttachments(ArrayList<TagStateBean> tags) {

        ArrayList<PhotoModeAttachment> filteredAttachments = new ArrayList<>();

        for (PhotoModeAttachment attachment : attachments) {
            ArrayList<PhotoLabel> photoLabels = attachment.getPhotoLabels();
            Boolean filted = false;
            for (TagStateBean bean : tags) {
                for (PhotoLabel label : photoLabels) {
                    // Matching is by id, so a photo is not added twice when several of its labels
                    // match; the flag is only set to true.
                    if (bean.getId().equals(label.getId())) {
                        filted = true;
                    }
                }
            }
            if (filted) {
                filteredAttachments.add(attachment);
            }
        }
        return filteredAttachments;
    }

    /**
     * Rebuilds selectedTags from the currently checked beans, system labels first and then custom
     * ones. It updates the header icon, closes the popup and redraws the grid from the full
     * attachments list.
     */
    private void applyFilter() {
        selectedTags = new ArrayList();
        for (TagStateBean bean : systemTags) {
            if (bean.isSelect()) {
                selectedTags.add(bean);
            }
        }
        for (TagStateBean bean : customTags) {
            if (bean.isSelect()) {
                selectedTags.add(bean);
            }
        }

        // 判断是否有配置标签进行筛选
        if (selectedTags.size() != 0) {
            // The filled filter icon signals that the grid is narrowed, which is why it depends on
            // the same size check as the filtering below.
            ivBaseheadRight.setImageResource(R.drawable.btn_nav_fliter_seleted);
        } else {
            ivBaseheadRight.setImageResource(R.drawable.btn_nav_fliter);
        }

        dismissPopups();

        // With no tags checked, the adapter gets the full list back, so confirming an empty
        // selection clears the filter.
        if (selectedTags.size() != 0) {
            ArrayList<PhotoModeAttachment> attachments = filterAttachments(selectedTags);
            adapter.updateData(attachments);
        } else {
            adapter.updateData(attachments);
        }
    }


    /**
     * Acts on the first selected photo only; the break below ends the loop whether that photo is
     * deleted or refused.
     */
    private void deleteSelectedPhoto() {

        for (PhotoModeAttachment attachment : attachments) {
            if (attachment.isSelect()) {

                // Only the photo's owner may delete it. Any other user gets an alert and no
                // request is sent.
                if (attachment.getAttachmentOwner().equals(SessionCache.getUserId())) {
                    PhotoAttachmentEngine.getInstance().deletePhotoAttachment(attachment.getId(), new ResponseCallBack() {
                        @Override
                        public void successCallBack(Object result) {
                            // Runs after the loop has already exited, so removing from the list
                            // here does not disturb the iteration above.
                            attachments.remove(attachment);
                            adapter.setSelectMode(false);
                            // Keeps the active filter when redrawing, so a deleted photo
                            // disappears without the filter being dropped.
                            adapter.updateData(selectedTags.size() != 0 ? filterAttachments(selectedTags) : attachments);

                            bottomVisible = false;
                            setBottomVisible(bottomVisible);
                        }

                        @Override
                        public void failCallBack(String message) {
                            ToastUtil.showToast("删除失败");
                        }
                    });

                } else {
                    DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
                }
                // Stops after the first selected photo, so with several photos selected the rest
                // stay selected and untouched.
                break;
            }
        }
    }

    /**
     * Picks the first selected photo and, if the session user owns it, opens the tag editor in
     * change-tag mode with that photo as an extra.
     */
    private void changeTag() {
        PhotoModeAttachment attachment = new PhotoModeAttachment();

        for (PhotoModeAttachment photo : attachments) {
            if (photo.isSelect()) {
                attachment = photo;
                break;
            }
        }

        // If no photo is selected, the check runs against a freshly constructed attachment instead
        // of a real one.
        if (attachment.getAttachmentOwner().equals(SessionCache.getUserId())) {
            Intent intent = new Intent();
            intent.setClass(this, AddImageTagActivity.class);
            intent.putExtra("CHANGE_TAG_MODE", true);
            // The attachment itself is put in the intent, so the editor works on a copy passed
            // through the Intent extras rather than on this list's object.
            intent.putExtra("PhotoModeAttachment", attachment);
            startActivity(intent);

        } else {
            DialogUtils.showAlert(this, "提示", "无该病情照片的编辑权限");
        }

    }

    /**
     * Safe to call when either popup was never created or is already closed; each is checked
     * separately.
     */
    private void dismissPopups() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    public void showTipPopup() {
        // Prevents a second tip popup from stacking on a visible one. Otherwise the popup is
        // inflated and rebuilt on every call.
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        // The popup is inflated with a null parent, so its size comes from the builder below
        // rather than from layout parameters.
        View view = LayoutInflater.from(this).inflate(R.layout.camera_mode_tip_popup_window, null);
        TextView openCamera = (TextView) view.findViewById(R.id.tv_open_camera);
        TextView openLib = (TextView) view.findViewById(R.id.tv_open_lib);
        openCamera.setOnClickListener(this);
        openLib.setOnClickListener(this);

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(this);
        builder.setContentView(view);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setBackgroundAlpha(0.5f);
        builder.setOutsideTouchable(true);
        tipPopup = builder.create();

        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        DialogUtils.setScreenHeight(screenHeight);

        // Anchored at the bottom of the window. addImageLayout serves only as the anchor for
        // reaching the window, even when it is hidden.
        tipPopup.showAtLocation(addImageLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fetches the session user's labels and sorts them into the custom and system lists. It does
     * not touch selectedTags, so an earlier filter keeps its label objects even after this
     * rebuild.
     */
    private void loadTags() {
        PhotoAttachmentEngine.getInstance().getPhotoLabels(SessionCache.getUserId(), new ResponseCallBack() {
            @Override
            public void successCallBack(Object result) {
                // Both lists are emptied before the type check. A null or non-list result
                // therefore leaves no labels, but the adapters are not notified in that case.
                customTags.clear();
                systemTags.clear();
                if (result != null) {
                    // Guards the unchecked cast below: a result of any other type is dropped
                    // instead of throwing.
                    if (!(result instanceof ArrayList)) {
                        return;
                    }
                    ArrayList<PhotoLabel> tags = (ArrayList<PhotoLabel>) result;
                    if (tags.size() != 0) {
                        for (PhotoLabel label : tags) {
                            TagStateBean tagStateBean = new TagStateBean("0", label.getName(), false, label);
                            // isPublic "0" marks a custom label and "1" a system label. A label
                            // with any other value, or null, goes into neither list and never
                            // appears in the filter.
                            if ("0".equals(label.getIsPublic())) {
                                customTags.add(tagStateBean);
                            } else if ("1".equals(label.getIsPublic())) {
                                systemTags.add(tagStateBean);
                            }
                        }

                        customTagAdapter.notifyDataChanged();
                        systemTagAdapter.notifyDataChanged();

                    }

                }

            }

            @Override
            public void failCallBack(String message) {

            }
        });

    }

    /**
     * 初始化了tags的View
     */
    private View createTagView(ViewGroup tagLayout, int position, TagStateBean bean) {
        // Inflated against the flow layout without attaching, so the flow layout keeps control of
        // adding and placing each tag. Only the text view is shown; the icon and edit field are
        // hidden.
        LinearLayout tagView = (LinearLayout) inflater.inflate(R.layout.tag_label_item, tagLayout, false);
        TextView tvLabel = (TextView) tagView.findViewById(R.id.tv_tag_label);
        ImageView ivLabel = (ImageView) tagView.findViewById(R.id.iv_tag_label);
        EditText editLabel = (EditText) tagView.findViewById(R.id.edit_tag_label);
        tvLabel.setVisibility(View.VISIBLE);
        ivLabel.setVisibility(View.GONE);
        editLabel.setVisibility(View.GONE);
        ViewUtils.setTextValue(tvLabel, bean.getTagStr());
        ViewUtils.setTextColorRes(tvLabel, R.color.common_font_white);
        // The background is the only cue for selection, so a toggle must call notifyDataChanged
        // for the change to appear.
        tagView.setBackgroundResource(bean.isSelect() ? R.drawable.tag_label_item_checked_bg : R.drawable.tag_label_item_normal_write_bg);
        return tagView;
    }

    /**
     * 显示右上角标签选择
     */
    private void showFilterPopup() {
        // Built once and cached. Because the flow layouts hold the shared tag adapters, later
        // loadTags results show up without rebuilding the popup.
        if (filterPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.filter_image_popup_window, null);
            ImageView back = (ImageView) view.findViewById(R.id.iv_filter_my_image_back);
            resetTagText = (TextView) view.findViewById(R.id.tv_select_tag_reset);
            confirmTagText = (TextView) view.findViewById(R.id.tv_select_tag_ok);

            back.setOnClickListener(this);
            resetTagText.setOnClickListener(this);
            confirmTagText.setOnClickListener(this);

            LinearLayout systemLayout = (LinearLayout) view.findViewById(R.id.include_system_label);
            ImageView systemIcon = (ImageView) systemLayout.findViewById(R.id.iv_icd_icon);
            TextView systemTitle = (TextView) systemLayout.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout systemFlowLayout = (TagFlowLayout) systemLayout.findViewById(R.id.tag_flow_layout);
            systemIcon.setImageResource(R.drawable.ic_label_blue_small);
            ViewUtils.setTextValue(systemTitle, "系统标签");
            ViewUtils.setTextColorRes(systemTitle, R.color.tag_font_gray);
            systemFlowLayout.setAdapter(systemTagAdapter);
            // These view tags are the only way onTagClick tells the two flow layouts apart, since
            // both share one listener and the same inner layout ids.
            systemFlowLayout.setTag("tag_system_flow_layout");
            systemFlowLayout.setOnTagClickListener(this);


            LinearLayout customLayout = (LinearLayout) view.findViewById(R.id.include_custom_label);
            ImageView customIcon = (ImageView) customLayout.findViewById(R.id.iv_icd_icon);
            TextView customTitle = (TextView) customLayout.findViewById(R.id.tv_tag_left_title);
            TagFlowLayout customFlowLayout = (TagFlowLayout) customLayout.findViewById(R.id.tag_flow_layout);
            customIcon.setImageResource(R.drawable.ic_label_green_small);
            ViewUtils.setTextValue(customTitle, "自定义标签");
            ViewUtils.setTextColorRes(customTitle, R.color.tag_font_gray);
            customFlowLayout.setAdapter(customTagAdapter);
            customFlowLayout.setTag("tag_custom_flow_layout");
            customFlowLayout.setOnTagClickListener(this);

            // Styles the buttons from the current checked state as soon as they exist. This is
            // also the earliest point at which updateFilterButtons can run without the text views
            // being null.
            updateFilterButtons();

            CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(this);
            builder.setContentView(view);
            builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setAnimationStyle(R.style.AnimDown);
            builder.setBackgroundAlpha(0.8f);
            builder.setOutsideTouchable(true);
            filterPopup = builder.create();

        }

        // Shown only if not already visible, so tapping the header icon again does not re-show an
        // open popup.
        if (filterPopup != null && !filterPopup.isShowing()) {
            filterPopup.showAsDropDown(ivBaseheadRight);
        }
    }

    /**
     * Highlights the reset and confirm buttons when at least one label in either group is checked,
     * and greys them out otherwise. It reads the per-bean checked state, not selectedTags.
     */
    private void updateFilterButtons() {

        Boolean tagSelected = false;
        for (TagStateBean bean : systemTags) {
            if (bean.isSelect()) {
                tagSelected = true;
            }
        }

        for (TagStateBean bean : customTags) {
            if (bean.isSelect()) {
                tagSelected = true;
            }
        }
        resetTagText.setBackgroundResource(tagSelected ? R.drawable.shape_tag_reset : R.drawable.shape_tag_normal);
        confirmTagText.setBackgroundResource(tagSelected ? R.drawable.shape_tag_select : R.drawable.shape_tag_normal);
        ViewUtils.setTextColorRes(resetTagText, tagSelected ? R.color.common_font_gray : R.color.common_font_white);
    }

    /**
     * 选择自定义标签
     */
    private void toggleCustomTag(int position) {
        // Flips only the checked flag. The filter itself is unchanged until the user confirms.
        TagStateBean bean = customTags.get(position);
        bean.setSelect(!bean.isSelect());
        customTagAdapter.notifyDataChanged();
    }

    /**
     * 选择系统标签
     */
    private void toggleSystemTag(int position) {
        // Same toggle as for custom labels, but indexed into the system list. The position must
        // come from the system flow layout, as onTagClick ensures.
        TagStateBean bean = systemTags.get(position);
        bean.setSelect(!bean.isSelect());
        systemTagAdapter.notifyDataChanged();
    }

    /**
     * 重写标签点击事件
     */
    @Override
    public void onTagClick(ViewGroup parent, View view, int position) {
        // A click from a layout carrying neither tag toggles nothing, but the buttons are still
        // restyled.
        if ("tag_system_flow_layout".equals(parent.getTag())) {
            toggleSystemTag(position);
        } else if ("tag_custom_flow_layout".equals(parent.getTag())) {
            toggleCustomTag(position);
        }

        // Restyles reset/ok after every tap so their look always matches whether any label is
        // checked.
        updateFilterButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // Handles only a successful gallery pick. A cancelled pick or another request code
            // falls through to the superclass unchanged.
            if (requestCode == 100) {
                if (data != null) {
                    List<Uri> mSelected = MatisseHelper.getSelectedPaths(data);
                    if (mSelected != null && mSelected.size() > 0) {
                        // Only the first chosen image is used. Its content Uri is resolved to a
                        // file path before being handed to the preview screen as "picturePath".
                        String picturePath = MatisseHelper.getPath(this, mSelected.get(0));
                        Intent intent = new Intent();
                        intent.putExtra("picturePath", picturePath);
                        intent.setClass(this, CameraModePreviewActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LogUtils.logInfoMessage("no image");
                }
            }
        }

        // Called after the local handling so the base activity and any attached fragments still
        // receive every result, including ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
