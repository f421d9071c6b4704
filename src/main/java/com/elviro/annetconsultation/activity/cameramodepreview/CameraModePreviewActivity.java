/*
 * Shows a just-taken photo, or an existing attachment, and lets the user add a text remark before
 * passing the photo on to AddImageTagActivity. onCreate reads the intent extras first, and
 * initViews then picks the starting layout. That is the capture layout when only a picture path
 * arrives, or the read-only labels layout when a PhotoModeAttachment arrives under the photoMode
 * key. switchMode is the one place that sets the visibility of the button row, remark link, remark
 * text, edit row and tag flow; the click handler and showRemarkInput move between layouts through
 * it. The remark field is shared by the edit row, the shown remark text and the attachment sent
 * onward.
 */
package com.elviro.annetconsultation.activity.cameramodepreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.TagStateBean;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraModePreviewActivity extends MVPBaseActivity<Object,Object> implements ContextProvider,View.OnClickListener{

    private Button backButton;
    private EditText remarkInput;
    private ImageView cameraImage;
    private TagFlowLayout tagLayout;
    private TextView addRemarkText;
    private TextView saveRemarkText;
    private Button confirmButton;
    private TextView imageRemarkText;
    private LinearLayout editView;
    private LinearLayout cameraButtons;
    private RelativeLayout imageLayout;

    /**
     * The four mode values are compared with == in switchMode; any other int matches no branch and
     * leaves every view as it was.
     */
    public static int modeCapture = 0;
    public static int modeRemarkEdit = 1;
    public static int modeRemarkShow = 2;
    public static int modeLabels = 3;

    /**
     * Replaced in readIntentExtras by the picturePath extra, which is null rather than empty when
     * the extra is absent.
     */
    private String picturePath = "";
    private String remark = "";
    private PhotoModeAttachment attachment;
    /**
     * Set to true only when a photoMode attachment extra is present; it selects the labels layout
     * at start and makes a tap on the image close the screen.
     */
    private Boolean photoMode = false;
    //拍图界面标签视图
    private final List<TagStateBean> tagStates = new ArrayList();
    /**
     * The adapter is built over tagStates; switchMode appends entries to that list and then calls
     * notifyDataChanged to redraw, and each entry's view comes from createTagView.
     */
    private final TagAdapter tagAdapter = new TagAdapter<TagStateBean>(tagStates) {
        @Override
        protected View getView(ViewGroup parent, int position, TagStateBean spec) {
            return createTagView(parent,position, spec);
        }
    };


    /**
     * 弹出输入框
     */
    private void showRemarkInput() {
        // The edit row is shown and focused before the keyboard is requested.
        switchMode(modeRemarkEdit);
        remarkInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 2 is InputMethodManager.SHOW_FORCED.
        inputManager.showSoftInput(remarkInput, 2);
    }

    /**
     * 打开配置标签页面
     */
    private void openAddImageTag(){
        // Builds a fresh attachment in a local variable, so the one received in labels mode is not
        // modified; only the path, the remark and a generated URL are set before it is handed on,
        // and this screen stays open underneath.
        PhotoModeAttachment attachment = new PhotoModeAttachment();
        attachment.setLocalPath(picturePath);
        attachment.setRemark(remark);
        fillAttachmentUrl(attachment);
        Intent intent = new Intent();
        intent.setClass(CameraModePreviewActivity.this, AddImageTagActivity.class);
        intent.putExtra("PhotoModeAttachment", attachment);
        startActivity(intent);
    }

    /**
     * 获取标签VIEW
     */
    private View createTagView(ViewGroup parent, int position,TagStateBean spec) {

        // Each tag item shows only its text, with the icon and inline edit field of the shared
        // item layout hidden; selection changes only the text colour and the background.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tag_label_item, parent, false);
        TextView tv = (TextView) itemLayout.findViewById(R.id.tv_tag_label);
        ImageView iv = (ImageView) itemLayout.findViewById(R.id.iv_tag_label);
        EditText et = (EditText) itemLayout.findViewById(R.id.edit_tag_label);
        tv.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);
        et.setVisibility(View.GONE);
        ViewUtils.setTextValue(tv,spec.getTagStr());
        if (spec.isSelect()) {
            ViewUtils.setTextColorRes(tv, R.color.common_font_blue);
            itemLayout.setBackgroundResource(R.drawable.tag_label_item_selected_bg);
        } else {
            ViewUtils.setTextColorRes(tv, R.color.tag_normal_gray);
            itemLayout.setBackgroundResource(R.drawable.tag_label_item_normal_bg);
        }

        return itemLayout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameramode_preview);
        // Extras must be read before initViews, because initViews loads picturePath into the image
        // and chooses the starting mode from photoMode.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        picturePath = getIntent().getStringExtra("picturePath");
        attachment = (PhotoModeAttachment)getIntent().getSerializableExtra("photoMode");
        if (attachment != null){
            photoMode = true;
        }
    }

    private void initViews() {
        cameraImage = findViewById(R.id.iv_camera_image);
        cameraImage.setOnClickListener(this);
        backButton = findViewById(R.id.btn_back);
        addRemarkText = findViewById(R.id.tv_add_remark);
        confirmButton = findViewById(R.id.btn_confirm);
        cameraButtons = findViewById(R.id.ll_camera_btn);
        imageRemarkText = findViewById(R.id.tv_image_remark);
        remarkInput = findViewById(R.id.et_remark);
        saveRemarkText = findViewById(R.id.tv_save_remark);
        editView = findViewById(R.id.ll_edit_view);
        imageLayout = findViewById(R.id.rl_image_view);
        addRemarkText.setOnClickListener(this);
        saveRemarkText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        tagLayout = findViewById(R.id.tag_flow_layout);
        // With no picture path nothing is loaded here; labels mode loads the attachment's URL into
        // the same image instead.
        if (!AppUtils.isEmpty(picturePath)){
            ViewUtils.loadImage(picturePath,cameraImage);
        }

        if (photoMode){
            switchMode(modeLabels);
        }else {
            switchMode(modeCapture);
        }


    }

    /**
     * 设置附件图片网络地址
     * @param attachment
     */
    private void fillAttachmentUrl(PhotoModeAttachment attachment){
        // Produces photoAttachment/<today as yyyyMMdd>/photo_<millis minus its first five
        // digits><extension of picturePath>; for a 13-digit millisecond string, substring(5) keeps
        // the last eight digits. Only the URL string is built here.
        SimpleDateFormat dateformat =   new SimpleDateFormat("yyyyMMdd");
        String dateString = dateformat.format(new Date());
        String timestampStr = String.format("%s", System.currentTimeMillis());
        String fileName = "photo_" + timestampStr.substring(5);
        attachment.setAttachmentUrl("photoAttachment/" + dateString + "/" + fileName + FileUtils.getFileExtension(picturePath));

    }

    /**
     * 页面状态切换
     * @param mode
     */
    private void switchMode(int mode){
        if (mode == modeCapture){
            //不添加备注
            cameraButtons.setVisibility(View.VISIBLE);
            addRemarkText.setVisibility(View.VISIBLE);
            imageRemarkText.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }else if (mode == modeRemarkEdit){
            //编辑备注
            cameraButtons.setVisibility(View.GONE);
            addRemarkText.setVisibility(View.GONE);
            imageRemarkText.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.GONE);
        }else if (mode == modeRemarkShow){
            //显示备注
            if (AppUtils.isEmpty(remark)){
                // An empty remark returns before any view is touched, so the screen stays in
                // whichever layout it was already in.
                return;
            }

            imageRemarkText.setText(remark);
            cameraButtons.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the add-remark link's space in the layout while the
            // saved remark is displayed.
            addRemarkText.setVisibility(View.INVISIBLE);
            imageRemarkText.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }else if (mode == modeLabels){
            // Labels mode shows the attachment's stored URL instead of picturePath, and passes
            // each PhotoLabel's name and the label itself into a TagStateBean for the tag flow.
            ViewUtils.loadImage(attachment.getAttachmentUrl(),cameraImage);
            List<PhotoLabel> labels = attachment.getPhotoLabels();
            for (PhotoLabel label : labels) {
                TagStateBean photoLabel = new TagStateBean("0", label.getName(), false,label);
                tagStates.add(photoLabel);
            }
            tagLayout.setAdapter(tagAdapter);
            tagAdapter.notifyDataChanged();
            cameraButtons.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            // The remark comes from the attachment, and its text view is shown only when that
            // remark is non-empty.
            remark = attachment.getRemark();
            if (!AppUtils.isEmpty(remark)){
                imageRemarkText.setVisibility(View.VISIBLE);
                imageRemarkText.setText(remark);
            }else {
                imageRemarkText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_add_remark:
                showRemarkInput();
                break;
            case R.id.btn_confirm:
                openAddImageTag();
                break;
            case R.id.tv_save_remark:
                // Saving reads the text, drops focus and asks the window to hide the keyboard; an
                // empty remark skips the switch, so the edit row stays open.
                remark = remarkInput.getText().toString();
                remarkInput.clearFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                if (!AppUtils.isEmpty(remark)){
                    switchMode(modeRemarkShow);
                }
                break;
            case R.id.iv_camera_image:
                // In labels mode a tap on the image closes the screen; in capture mode the tap
                // does nothing.
                if (photoMode){
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
