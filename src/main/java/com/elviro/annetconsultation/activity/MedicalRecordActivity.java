/*
 * Drives one medical record screen through four modes: new draft, edit, view and answer.
 * readIntentData maps the RECORD_MODE of the MedicalRecordBean passed in the intent onto the mode
 * flags, and initViews then decides which fields are editable and which buttons show. In draft and
 * edit mode the user fills fields through pickers, records voice clips and adds images grouped by
 * attribute; each attachment starts uploading as soon as it is added. Submitting waits until every
 * attachment is uploaded, registers the new ones with MedicalRecordEngine, then copies the fields
 * into the bean and saves it with state "1", or "0" for a draft. In view and answer mode the
 * record's attachments are downloaded and the doctor's answer is shown, and a popup offers edit,
 * delete, discuss and start-consultation actions.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchnethospital.SearchNetHospitalActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.AttachmentVoiceAdapter;
import com.elviro.annetconsultation.adapter.RecordImageTypeAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LeagueMemberBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.AudioRecorder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.ProgressImageViewNew;
import com.elviro.annetconsultation.view.RecordOptionPopup;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import app.media.MatisseHelper;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every header, field and button view wired in initViews and as
 * the long-click listener of the voice list; the popup menu uses the separate popupClickListener
 * field instead.
 */
public class MedicalRecordActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private EditText nameEdit;// 姓名
    private TextView hospitalText;// 医院
    private EditText departmentsEdit;// 科室
    private TextView sexText;// 性别
    private TextView ageText;// 年龄
    private TextView typeText;// 类型
    private TextView timeText;// 时间
    private EditText diagnosisEdit;// 诊断
    private EditText detailedDescriptionEdit;// 详细描述
    /**
     * 创建病历按钮
     */
    private Button createRecordButton;
    /**
     * 分享病历按钮
     */
    private Button shareRecordButton;
    /**
     * 应答病历按钮
     */
    private Button answerRecordButton;
    /**
     * 分享病历按钮
     */
    private Button shareRecordButton2;
    /**
     * Label above the single treatment time row; updateTreatTypeFields rewrites it to the clinic
     * or examine time text.
     */
    private TextView timeLabelText;
    /**
     * Volume level images on both sides of the recording timer, swapped by setVolumeIcon about
     * every 100 ms while recording.
     */
    private ImageView voiceLeftImage, voiceRightImage;
    /**
     * 显示录音的ListView
     */
    ListView voiceListView;
    /**
     * 是否正在录音
     */
    private boolean recording = false;
    /**
     * MP3 file the current recording writes to; startRecording creates a new one for each
     * recording.
     */
    private File audioFile;
    /**
     * Non-null only between startRecording and confirmRecording or cancelRecording; updateVolume
     * stops rescheduling itself once this is null.
     */
    private AudioRecorder recorder;
    private Chronometer recordTimer;
    /**
     * The activity itself, set in onCreate and used to build intents and dialogs.
     */
    private Context context;
    /**
     * 添加语音
     */
    private View addVoiceLayout;
    /**
     * 录音中
     */
    private View addVoiceRecordingLayout;
    /**
     * Confirm and cancel actions inside the recording layout, handled by confirmRecording and
     * cancelRecording.
     */
    private TextView voiceConfirmText, voiceCancelText;
    /**
     * Replaced on each initViews call and again by setupAttachmentLists when voice attachments are
     * downloaded; onDestroy releases the MediaPlayer it holds.
     */
    private AttachmentVoiceAdapter voiceAdapter;
    /**
     * Taken from the intent unchanged and only forwarded to the success dialog after a submitted
     * save.
     */
    private LeagueMemberBean leagueMember;
    private NestListView imageTypeListView;
    /**
     * Created once in initViews and kept across later calls, so the item list it holds survives
     * the switch into edit mode.
     */
    private RecordImageTypeAdapter imageTypeAdapter;
    /**
     * Shown only while no image attachment exists, see updateImageVisibility and
     * refreshImageTypes.
     */
    private View addImageLayout;
    /**
     * Maps to the record detail's self note, both when filling and when collecting fields.
     */
    private EditText descriptionEdit;
    /**
     * 性别布局
     */
    private View sexLayout;
    /**
     * 类型布局
     */
    private View typeLayout;
    /**
     * 年龄布局
     */
    private View ageLayout;
    /**
     * 时间布局
     */
    private View timeLayout;
    /**
     * 标记是否是暂存状态
     */
    private Boolean draftMode = false, editMode = false;
    /**
     * Comes from the intent, is filled in place by collectRecordFields before every save, and is
     * replaced by the fresh server copy in startConsultation.
     */
    private MedicalRecordBean medicalRecord;
    /**
     * 语音附件
     */
    ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    /**
     * Final list backing answerAdapter; the answer voice list is only shown and notified, never
     * refilled here.
     */
    private final ArrayList<Attachment> answerAttachments = new ArrayList<>();
    private ListView answerVoiceListView;
    private AttachmentVoiceAdapter answerAdapter;
    private TextView answerNameText;
    private TextView answerText;
    /**
     * Flat list of downloaded image attachments that onItemClick turns into the big-image viewer
     * list; images picked on this screen go into imageTypeBeans instead.
     */
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    /**
     * One bean per attachment attribute, each holding its images; handed to imageTypeAdapter
     * through setItems after every change so both share the current list.
     */
    private List<RecordImageTypeBean> imageTypeBeans = new ArrayList<>();
    /**
     * Default code that stays in place when a picked hospital has no org code; it is never empty,
     * so collectRecordFields always writes a hospital code.
     */
    private String hospitalCode = "ANNET2.2";
    private View admissionTimeLayout, dischargeTimeLayout, hospitalizationTimeLayout;
    private TextView admissionTimeText, dischargeTimeText;
    /**
     * 查看模式
     */
    private Boolean viewMode = false,
    /**
     * 应答模式
     */
    answerMode = false;
    // 展开病例明细
    private View caseDetailsLayout, caseDetailsSwitchLayout;
    /**
     * Text switches between the deploy and retract strings as the details section opens and
     * closes.
     */
    private TextView caseDetailsSwitchTip;
    //性别
    private String genderCode;

    /**
     * Reached from the back icon and, through onKeyUp, from the hardware back key. Leaving is
     * blocked while recording, editable modes offer to save a draft first, and read-only modes
     * simply close.
     */
    private void handleBack() {
        if (recording) {
            ToastUtil.showToast("请先完成录音");
        } else if (draftMode || editMode) {
            showSaveDraftDialog();
        } else {
            finish();
        }
    }

    /**
     * Each call flips the details section between visible and gone, with the switch text naming
     * the opposite action.
     */
    private void toggleCaseDetails() {
        if (caseDetailsLayout.getVisibility() == View.VISIBLE) {
            caseDetailsLayout.setVisibility(View.GONE);
            caseDetailsSwitchTip.setText(AppUtils.getStringById(R.string.deploy));
        } else {
            caseDetailsLayout.setVisibility(View.VISIBLE);
            caseDetailsSwitchTip.setText(AppUtils.getStringById(R.string.retract));
        }
    }

    /**
     * 判断所有的附件是否上传完成
     */
    private boolean allAttachmentsUploaded() {
        // An attachment counts as done when it already has a server attachment id or its upload
        // success flag is set; a single unfinished one makes the result false, and with no
        // attachments at all the result is true. Example: a saved voice clip with an id and a new
        // image whose upload has not reported success give false.
        boolean result = true;
        ArrayList<Attachment> list = new ArrayList<>();
        List<Attachment> attachments = AttachmentHelper.flattenAttachments(imageTypeBeans);
        if (voiceAttachments.size() != 0) {
            list.addAll(voiceAttachments);
        }
        if (attachments.size() != 0) {
            list.addAll(attachments);
        }
        for (int i = 0; i < list.size(); i++) {
            if (AppUtils.isEmpty(list.get(i).getMedicalAttachmentId()) && !list.get(i).getUpdateSuccess()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 开始会诊
     */
    private void startConsultation() {
        // Fetches the record again by id first, so the consultation is built from the server copy,
        // then creates the consultation from it; both failures only show a toast and log.
        MedicalRecordEngine.getInstance().getMedicalInfo(medicalRecord.getMedicalId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMessage) {
                ToastUtil.showToast(errorMessage);
                LogUtils.logInfoMessage(errorMessage);
            }

            @Override
            public void successCallBack(Object object) {
                medicalRecord = (MedicalRecordBean) object;
                MedicalRecordEngine.getInstance().saveMedicalWithConsultation(medicalRecord, new ResponseCallBack() {

                    @Override
                    public void failCallBack(String errorMessage) {
                        ToastUtil.showToast(errorMessage);
                        LogUtils.logInfoMessage(errorMessage);
                    }

                    @Override
                    public void successCallBack(Object object) {
                        // Type 3 is set on the consultation before it is passed on; this screen
                        // closes only after the reservation screen has started.
                        Consultation consultation = (Consultation) object;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        consultation.setCONSULTATION_TYPE(3);
                        bundle.putString("consultationId", consultation.getConsultationId());
                        bundle.putSerializable("consultation", consultation);
                        intent.putExtras(bundle);
                        intent.setClass(MedicalRecordActivity.this, ReservationConsultationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 删除病历
     */
    private void deleteRecord() {
        // Closes the screen only when the callback object is the string "success"; any other state
        // leaves the screen open without a message.
        MedicalRecordEngine.getInstance().deleteMedical(medicalRecord.getMedicalId(), new ResponseCallBack() {

            @Override
            public void failCallBack(String errorMessage) {
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void successCallBack(Object object) {
                String state = (String) object;
                if ("success".equals(state)) {
                    finish();
                }
            }
        });
    }

    /**
     * 讨论病历
     */
    private void discussRecord() {
        // Opens group member selection in mode 5 with multi-select, passing the current record,
        // and closes this screen right after starting it.
        Intent intent = new Intent();
        intent.setClass(this, SelectGroupMemberActivity.class);
        intent.putExtra("medicalRecordBean", medicalRecord);
        intent.putExtra("mode", 5);
        intent.putExtra("isSingleSelect", false);
        startActivityForResult(intent, 123);
        finish();
    }

    /**
     * 编辑病历信息
     */
    private void editRecord() {
        // Turns the screen into edit mode: RECORD_MODE is set to 0 on the bean, the read-only
        // flags are cleared, initViews rebinds the layout for editing and refreshImageTypes
        // restores the add and edit placeholders in each image group.
        medicalRecord.setRECORD_MODE(0);
        editMode = true;
        answerMode = viewMode = false;
        initViews();
        // 将附件渲染出来
        refreshImageTypes();
    }

    /**
     * 从服务器下载附件
     */
    private void loadAttachments() {
        // The lists are set up from the record before downloading, so the rows show right away.
        // Each finished download is matched to the record's attachment by URL to copy its server
        // attachment id, which later stops it from being registered again or deleted only locally.
        // An empty list starts nothing.
        final ArrayList<Attachment> attachments = medicalRecord.getAttachments();
        AttachmentDownloader downloader = new AttachmentDownloader();
        if (attachments.size() != 0) {
            setupAttachmentLists(attachments);
            // The value 1 is passed to the downloader unchanged; the completion lambda runs once
            // per downloaded attachment.
            downloader.startDownload(attachments, 1, (attachment) -> {
                for (int i = 0; i < attachments.size(); i++) {
                    if (attachment.getAttachmentUrl().equals(attachments.get(i).getAttachmentUrl())) {
                        attachment.setMedicalAttachmentId(attachments.get(i).getMedicalAttachmentId());
                    }
                }
                notifyAttachmentChanged(attachment);
            });
        }
    }

    /**
     * 在应答区域显示医生的答复
     */
    private void showAnswer() {
        // The answer section stays hidden when there is neither answer text nor an answer
        // attachment. In answer mode the name comes asynchronously from the IM profile of the
        // record's receiver, using the first profile returned; in view mode it is the cached
        // display name of the current user.
        String answer = medicalRecord.getAnswer();
        if (AppUtils.isEmpty(answer) && answerAttachments.size() <= 0) {
            findViewById(R.id.ll_record_answer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_record_answer).setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(answer)) {
                answerText.setText(answer);
                answerText.setVisibility(View.VISIBLE);
            } else {
                answerText.setVisibility(View.VISIBLE);
            }
            if (answerMode) {
                TencentImHelper.fetchUserProfile(medicalRecord.getReceiverId(), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        String nickName = timUserProfiles.get(0).getNickName();
                        if (!AppUtils.isEmpty(nickName)) {
                            answerNameText.setText(nickName);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
                    }
                });
            } else if (viewMode) {
                answerNameText.setText(SessionCache.getCachedDisplayName());
            }
        }
        // The answer voice list is shown whenever the record carries answer attachment info,
        // independent of the visibility chosen above.
        if (!AppUtils.isEmpty(medicalRecord.getAnswerAttachmentInfo())) {
            answerVoiceListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 过滤对应的类型，渲染对应的ListView
     */
    private void setupAttachmentLists(ArrayList<Attachment> attachments) {
        // Attachment type code 0 selects voice and 1 selects images. The voice adapter is replaced
        // only when voice clips exist, and images are regrouped into imageTypeBeans only when
        // images exist, so an empty category keeps its earlier list.
        int voice = AttachmentDownloader.countVoices(attachments);
        int image = AttachmentDownloader.countImages(attachments);
        voiceAttachments = AttachmentDownloader.filterByType(attachments, 0);
        imageAttachments = AttachmentDownloader.filterByType(attachments, 1);
        if (voice > 0) {
            voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
            voiceListView.setAdapter(voiceAdapter);
            voiceListView.setOnItemClickListener(voiceAdapter);
            LayoutUtils.setListViewHeight(voiceListView);
        }
        if (image > 0) {
            imageTypeBeans = groupImageTypes(imageAttachments);
        }
    }

    /**
     * 获取前面传递的数据
     */
    private void readIntentData() {
        // Mode mapping: 1 draft, 2 answer, 3 view, 0 edit. Any other RECORD_MODE leaves every flag
        // false, and initViews then applies none of its mode branches, so the layout keeps its
        // defaults.
        medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");
        leagueMember = (LeagueMemberBean) getIntent().getSerializableExtra("leagueMemberBean");
        if (medicalRecord.getRECORD_MODE() == 1) {
            draftMode = true;
        } else if (medicalRecord.getRECORD_MODE() == 2) {
            answerMode = true;
        } else if (medicalRecord.getRECORD_MODE() == 3) {
            viewMode = true;
        } else if (medicalRecord.getRECORD_MODE() == 0) {
            editMode = true;
        }
        LogUtils.logInfoMessage("病历的模式" + medicalRecord.getRECORD_MODE());
    }

    /**
     * Runs from onCreate and again from editRecord, so every lookup and listener is rebound each
     * time. Header and listeners are set up first, then one mode branch hides or shows the action
     * buttons and add areas and fills the fields from the record.
     */
    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.GONE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.homepage_create_medical_record));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        rightText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(rightText, AppUtils.getStringById(R.string.record_template));
        ViewUtils.setTextColorRes(rightText, R.color.common_font_blue);
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // 展开案例
        caseDetailsSwitchLayout = findViewById(R.id.ll_case_details_switch);
        caseDetailsSwitchLayout.setOnClickListener(this);
        caseDetailsLayout = findViewById(R.id.ll_case_details);
        caseDetailsSwitchTip = (TextView) findViewById(R.id.tv_case_details_switch_tip);
        // 创建病历按钮
        createRecordButton = (Button) findViewById(R.id.bt_create_record);
        createRecordButton.setOnClickListener(this);
        createRecordButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        sexText = (TextView) findViewById(R.id.tv_record_sex);
        sexLayout = findViewById(R.id.ll_record_sex);
        sexLayout.setOnClickListener(this);
        ageText = (TextView) findViewById(R.id.tv_record_age);
        ageLayout = findViewById(R.id.ll_record_age);
        ageLayout.setOnClickListener(this);
        typeText = (TextView) findViewById(R.id.tv_record_type);
        typeLayout = findViewById(R.id.ll_record_type);
        typeLayout.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.tv_record_time);
        timeLayout = findViewById(R.id.ll_record_time);
        timeLayout.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.et_record_name);
        nameEdit.setOnClickListener(this);
        hospitalText = (TextView) findViewById(R.id.tv_record_hospital);
        hospitalText.setOnClickListener(this);
        departmentsEdit = (EditText) findViewById(R.id.et_record_departments);
        departmentsEdit.setOnClickListener(this);
        descriptionEdit = (EditText) findViewById(R.id.et_record_description);
        descriptionEdit.setOnClickListener(this);
        diagnosisEdit = (EditText) findViewById(R.id.et_record_diagnosis);
        diagnosisEdit.setOnClickListener(this);
        detailedDescriptionEdit = (EditText) findViewById(R.id.et_record_detailed_description);
        detailedDescriptionEdit.setOnClickListener(this);
        addVoiceLayout = findViewById(R.id.ll_add_record_voice);
        addVoiceLayout.setOnClickListener(this);
        addImageLayout = findViewById(R.id.ll_add_record_image);
        addImageLayout.setOnClickListener(this);
        addVoiceRecordingLayout = findViewById(R.id.ll_add_record_voice_ing);
        addVoiceRecordingLayout.setOnClickListener(this);
        shareRecordButton = (Button) findViewById(R.id.bt_share_record);
        shareRecordButton.setOnClickListener(this);
        answerRecordButton = (Button) findViewById(R.id.bt_answer_record);
        answerRecordButton.setOnClickListener(this);
        shareRecordButton2 = (Button) findViewById(R.id.bt_share_record2);
        shareRecordButton2.setOnClickListener(this);
        imageTypeListView = (NestListView) findViewById(R.id.lv_record_image_type_lst);
        // The adapter is created only once, so the second call from editRecord keeps it and the
        // items it already holds.
        if (imageTypeAdapter == null) {
            imageTypeAdapter = new RecordImageTypeAdapter(this, imageTypeBeans, R.layout.item_record_images_type_gridview);
            imageTypeAdapter.setMedicalRecord(medicalRecord);
            imageTypeListView.setAdapter(imageTypeAdapter);
        }
        voiceListView = (ListView) findViewById(R.id.lv_record_voice);
        voiceListView.setOnItemLongClickListener(this);
        voiceConfirmText = (TextView) findViewById(R.id.tv_record_voice_confirm);
        voiceConfirmText.setOnClickListener(this);
        voiceCancelText = (TextView) findViewById(R.id.tv_record_voice_cancel);
        voiceCancelText.setOnClickListener(this);
        recordTimer = (Chronometer) findViewById(R.id.record_cmt_time);
        voiceLeftImage = (ImageView) findViewById(R.id.iv_record_voice_left);
        voiceRightImage = (ImageView) findViewById(R.id.iv_record_voice_right);
        // A new voice adapter over the current voiceAttachments list is built on every call, which
        // also resets the item click handler.
        voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
        voiceListView.setAdapter(voiceAdapter);
        voiceListView.setOnItemClickListener(voiceAdapter);
        answerNameText = (TextView) findViewById(R.id.tv_record_answer_name);
        answerText = (TextView) findViewById(R.id.tv_record_answer);
        answerVoiceListView = (ListView) findViewById(R.id.lv_record_answer_voice);
        answerAdapter = new AttachmentVoiceAdapter(answerAttachments);
        answerVoiceListView.setAdapter(answerAdapter);
        // 住院时间与入院时间布局
        hospitalizationTimeLayout = findViewById(R.id.ll_record_hospitalization_time);
        admissionTimeLayout = findViewById(R.id.ll_record_admission_time);
        dischargeTimeLayout = findViewById(R.id.ll_record_discharge_time);
        admissionTimeText = (TextView) findViewById(R.id.tv_record_admission_time);
        dischargeTimeText = (TextView) findViewById(R.id.tv_record_discharge_time);
        timeLabelText = (TextView) findViewById(R.id.tv_record_time_text);
        admissionTimeLayout.setOnClickListener(this);
        dischargeTimeLayout.setOnClickListener(this);
        // 根据判断状态设置区域
        if (answerMode) {
            String title;
            String patientName = medicalRecord.getPatientName();
            if (!AppUtils.isEmpty(patientName)) {
                title = patientName + AppUtils.getStringById(R.string.ones_record);
            } else {
                title = "未知姓名患者的" + AppUtils.getStringById(R.string.pepple_record);
            }
            ViewUtils.setTextValue(titleText, title);
            setFieldsFocusable(false);
            fillRecordFields(medicalRecord);
            createRecordButton.setVisibility(View.GONE);
            shareRecordButton.setVisibility(View.GONE);
            addVoiceLayout.setVisibility(View.GONE);
            addVoiceRecordingLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.GONE);
            shareRecordButton2.setVisibility(View.GONE);
            answerRecordButton.setVisibility(View.GONE);// 隐藏应答按钮
            sexLayout.setOnClickListener(null);
            ageLayout.setOnClickListener(null);
            typeLayout.setOnClickListener(null);
            timeLayout.setOnClickListener(null);
            rightImage.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightImage.setImageResource(R.drawable.annet_nav_more_grey);
            rightImage.setOnClickListener(this);
        } else if (viewMode) {
            String title;
            String patientName = medicalRecord.getPatientName();
            if (!AppUtils.isEmpty(patientName)) {
                title = patientName + AppUtils.getStringById(R.string.ones_record);
            } else {
                title = "未知姓名患者的" + AppUtils.getStringById(R.string.pepple_record);
            }
            ViewUtils.setTextValue(titleText, title);
            setFieldsFocusable(false);
            fillRecordFields(medicalRecord);
            createRecordButton.setVisibility(View.GONE);
            shareRecordButton.setVisibility(View.GONE);
            shareRecordButton2.setVisibility(View.GONE);
            addVoiceLayout.setVisibility(View.GONE);
            addVoiceRecordingLayout.setVisibility(View.GONE);
            addImageLayout.setVisibility(View.GONE);
            answerRecordButton.setVisibility(View.GONE);// 隐藏应答按钮
            rightText.setVisibility(View.GONE);
            sexLayout.setOnClickListener(null);
            ageLayout.setOnClickListener(null);
            typeLayout.setOnClickListener(null);
            timeLayout.setOnClickListener(null);
        } else {
            // Draft mode falls through without changes and keeps the layout defaults; only edit
            // mode rewires the pickers, relabels the create button as save and fills the fields.
            if (editMode) {
                sexLayout.setOnClickListener(this);
                ageLayout.setOnClickListener(this);
                typeLayout.setOnClickListener(this);
                timeLayout.setOnClickListener(this);
                rightText.setVisibility(View.VISIBLE);
                addVoiceLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.VISIBLE);
                createRecordButton.setVisibility(View.VISIBLE);
                createRecordButton.setText("保存");
                setFieldsFocusable(true);
                fillRecordFields(medicalRecord);
            }
        }
    }

    /**
     * 提交病历
     */
    private void submitRecord() {
        // Without any attachments the record is saved right away as submitted; otherwise every
        // attachment must have finished uploading, and uploadAttachments then saves the record
        // once the new attachments are registered.
        if (recording) {
            ToastUtil.showToast("请先完成录音");
        } else if (voiceAttachments.size() == 0 && imageTypeBeans.size() == 0) {
            saveRecord("1");
        } else {
            // 判断附件是否全部上传成功
            if (allAttachmentsUploaded()) {
                uploadAttachments();
            } else {
                ToastUtil.showToast(AppUtils.getStringById(R.string.waiting_attachment_upload_complete));
            }
        }
    }

    /**
     * Groups attachments by attribute in first-seen order and then appends the add and edit
     * placeholders to each group. Example: attributes A, B, A give a bean for A with two images
     * and a bean for B with one.
     */
    private List<RecordImageTypeBean> groupImageTypes(ArrayList<Attachment> attachments) {
        List<RecordImageTypeBean> list = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (Attachment attachment : attachments) {
            String type = attachment.getAttachmentAttribute();
            if (!types.contains(type)) {
                types.add(type);
            }
        }
        for (String type : types) {
            RecordImageTypeBean bean = new RecordImageTypeBean();
            bean.setImageType(type);
            for (Attachment attachment : attachments) {
                if (type.equals(attachment.getAttachmentAttribute())) {
                    bean.getImageAttachments().add(attachment);
                }
            }
            list.add(bean);
        }
        for (RecordImageTypeBean bean : list) {
            AttachmentHelper.appendAddAndEditPlaceholders(bean.getImageAttachments());
        }
        return list;
    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // Request code 100 brings the picked images back to onActivityResult as a new image group.
        if (recording) {
            ToastUtil.showToast("请先完成录音");
        } else {
            MatisseHelper.startFromActivity(MedicalRecordActivity.this, 100);
        }
    }

    /**
     * 选择时间
     */
    private void pickTreatTime() {
        // A treatment type must be chosen first; its display text refreshes the time rows and then
        // serves as the date picker title key.
        if (typeText.length() == 0) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.select_course_type));
        } else {
            String treatType = typeText.getText().toString();
            updateTreatTypeFields(treatType);
            pickDate(treatType);
        }
    }

    /**
     * 是否可以编辑
     */
    private void setFieldsFocusable(boolean focusable) {
        // Layouts get plain focusability, while text fields get touch-mode focusability, which is
        // what stops the keyboard from opening in the read-only modes.
        sexLayout.setFocusable(focusable);
        ageLayout.setFocusable(focusable);
        typeLayout.setFocusable(focusable);
        timeLayout.setFocusable(focusable);
        nameEdit.setFocusableInTouchMode(focusable);
        hospitalText.setFocusableInTouchMode(focusable);
        departmentsEdit.setFocusableInTouchMode(focusable);
        descriptionEdit.setFocusableInTouchMode(focusable);
        diagnosisEdit.setFocusableInTouchMode(focusable);
        detailedDescriptionEdit.setFocusableInTouchMode(focusable);
    }

    /**
     * 回填病例信息
     */
    private void fillRecordFields(MedicalRecordBean medicalRecord) {
        // Only non-empty values overwrite the views, so empty fields in the bean leave the current
        // text alone. Gender codes "1" and "2" and treatment type codes 1 to 3 are turned into
        // display strings; any other gender value is shown as it is, and any other type code
        // leaves the type text unchanged.
        if (!AppUtils.isEmpty(medicalRecord.getPatientName())) {
            nameEdit.setText(medicalRecord.getPatientName());
        }
        if (!AppUtils.isEmpty(medicalRecord.getPatientGender())) {
            String gender = medicalRecord.getPatientGender();
            if ("1".equals(gender)) {
                gender = AppUtils.getStringById(R.string.gender_men);
            } else if ("2".equals(gender)) {
                gender = AppUtils.getStringById(R.string.gender_women);
            }
            sexText.setText(gender);
        }
        if (!AppUtils.isEmpty(medicalRecord.getPatientAge())) {
            ageText.setText(medicalRecord.getPatientAge());
        }
        if (!AppUtils.isEmpty(medicalRecord.getDetail().getTreatHospital())) {
            hospitalText.setText(medicalRecord.getDetail().getTreatHospital());
        }
        if (!AppUtils.isEmpty(medicalRecord.getDetail().getTreatDepart())) {
            departmentsEdit.setText(medicalRecord.getDetail().getTreatDepart());
        }
        if (!AppUtils.isEmpty(medicalRecord.getTreatType())) {
            String tretType = medicalRecord.getTreatType();
            if ("1".equals(tretType)) {
                typeText.setText(AppUtils.getStringById(R.string.examine));
            } else if ("2".equals(tretType)) {
                typeText.setText(AppUtils.getStringById(R.string.hospitalized));
            } else if ("3".equals(tretType)) {
                typeText.setText(AppUtils.getStringById(R.string.clinic));
            }
        }
        if (!AppUtils.isEmpty(medicalRecord.getDetail().getTreatTime())) {
            timeText.setText(medicalRecord.getDetail().getTreatTime());
        }
        if (!AppUtils.isEmpty(medicalRecord.getDetail().getDiagnosis())) {
            diagnosisEdit.setText(medicalRecord.getDetail().getDiagnosis());
        }
        if (!AppUtils.isEmpty(medicalRecord.getDetail().getSelfNote())) {
            descriptionEdit.setText(medicalRecord.getDetail().getSelfNote());
        }
        if (!AppUtils.isEmpty(medicalRecord.getOverView())) {
            detailedDescriptionEdit.setText(medicalRecord.getOverView());
        }
    }

    /**
     * 分享病历
     */
    private void shareRecord() {
        // Opens the success dialog activity in share mode with the current record; nothing is
        // saved first.
        ToastUtil.showToast(AppUtils.getStringById(R.string.trans_record));
        Intent intent = new Intent();
        intent.setClass(context, CreateRecordSucessDialog.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("medicalRecordBean", medicalRecord);
        intent.putExtras(bundle);
        intent.putExtra("isShareMode", true);
        context.startActivity(intent);
    }

    /**
     * 选择病患年龄
     */
    private void pickAge() {
        // Only year and month are picked, and the age is the current year minus the chosen year
        // with the month ignored. Example: a birth year 30 years back gives "30" followed by the
        // age suffix string. The range of 120 years keeps the result between 0 and 120, and a
        // negative result only shows an error toast.
        TimePickerView mode = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        mode.setRange(nowYear - 120, nowYear);// 可选范围为120年前到今年
        mode.setTime(new Date());
        mode.setCyclic(false);
        mode.setCancelable(true);
        mode.setTitle(AppUtils.getStringById(R.string.select_birth_date));
        mode.setOnTimeSelectListener((date) -> {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            int age = nowYear - mCalendar.get(Calendar.YEAR);
            if (age < 0) {
                ToastUtil.showToast(AppUtils.getStringById(R.string.time_error));
            } else {
                ageText.setText(age + AppUtils.getStringById(R.string.patient_age_name));
            }
        });
        mode.show();
    }

    /**
     * 弹出删除单个语音文件提示框
     */
    private void confirmDeleteVoice(final int position) {
        // An attachment that already has a server id is sent for deletion with its position,
        // handing the rest to AttachmentDeleteCallback; an unsaved clip is removed locally and the
        // list height is recalculated. The dialog closes at once in both cases without waiting for
        // the server.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(
                MedicalRecordActivity.this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok),
                (dialog, which) -> {
                    // 已保存的录音需要从服务器上删除
                    if (!AppUtils.isEmpty(voiceAttachments.get(position).getMedicalAttachmentId())) {
                        ArrayList<Attachment> requestAttachment = new ArrayList<>();
                        requestAttachment.add(voiceAttachments.get(position));
                        MedicalRecordEngine.deleteAttachments(requestAttachment, new AttachmentDeleteCallback(this, position));
                    } else {
                        voiceAttachments.remove(voiceAttachments.get(position));
                        voiceAdapter.notifyDataSetChanged();
                        LayoutUtils.setListViewHeight(voiceListView);
                    }
                    dialog.dismiss();
                });
        builder.setCancelButton(
                AppUtils.getStringById(R.string.annet_cancel),
                (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.delete_this_voice));
        CustomDialog dialog = builder.buildConfirmDialog();
        dialog.show();
    }

    /**
     * 展开更多选项
     */
    private void showMoreMenu() {
        // A new popup is created each time and kept in morePopup so popupClickListener can dismiss
        // it.
        morePopup = new RecordOptionPopup(this, popupClickListener);
        morePopup.showAtLocation(findViewById(R.id.ll_custom_record_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 打开病历模板
     */
    private void openTemplate() {
        // Opens the template web page in the in-app browser, with the current user id in the query
        // string.
        X5WebViewActivity.startWithTitle(context, "https://app.record-template.example/templateMedical/caseMould?userId=" + SessionCache.getUserId(), AppUtils.getStringById(R.string.record_template));
    }

    /**
     * Shared by the gender and treatment type pickers; each picker clears and refills it before
     * showing and reads the choice back by index inside its listener.
     */
    ArrayList<String> dialogOptions = new ArrayList<>();

    /**
     * 显示暂存对话框
     */
    private void showSaveDraftDialog() {
        // Confirming saves the record as a draft with state "0". Declining deletes the record on
        // the server when it came in as a draft, and in edit mode just closes without saving.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.save_draft),
                (dialog, which) -> {
                    dialog.dismiss();
                    // 将病历修改为暂存状态
                    saveRecord("0");
                });
        builder.setCancelButton(AppUtils.getStringById(R.string.no_save),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (draftMode) {
                        deleteRecord();
                    } else {
                        finish();
                    }
                });
        builder.setTitle(AppUtils.getStringById(R.string.save_draft_tip));
        builder.setContent(AppUtils.getStringById(R.string.record_promppt));
        CustomDialog dialog = builder.buildConfirmDialog();
        dialog.show();
    }

    /**
     * 选择性别
     */
    private void pickGender() {
        // The chosen label is mapped back to a code: the male string gives "1" and anything else
        // gives "2"; the label itself is shown in the gender view.
        OptionsPickerView picker = new OptionsPickerView<>(this);
        dialogOptions.clear();
        dialogOptions.add(AppUtils.getStringById(R.string.gender_men));
        dialogOptions.add(AppUtils.getStringById(R.string.gender_women));
        picker.setPicker(dialogOptions);
        picker.setCyclic(false);
        picker.setTitle(AppUtils.getStringById(R.string.select_gender));
        picker.setOnoptionsSelectListener((first, second, third) -> {
            genderCode = dialogOptions.get(first);
            if (AppUtils.getStringById(R.string.gender_men).equals(genderCode)) {
                genderCode = "1";
            } else {
                genderCode = "2";
            }
            sexText.setText(dialogOptions.get(first));
        });
        picker.show();
    }

    /**
     * 选择日期
     */
    private void pickDate(final String pickerTitle) {
        // Shared date picker for admission, discharge and the single treatment time, limited to
        // the current year and the two years before it. pickerTitle selects both the picker title
        // and the branch in the listener; a title matching none of the four strings shows an empty
        // title.
        TimePickerView mode = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        mode.setRange(nowYear - 2, nowYear);
        mode.setTime(new Date());
        mode.setCyclic(false);
        mode.setCancelable(true);
        mode.setTitle(AppUtils.getStringById(R.string.in_hospital).equals(pickerTitle) ? AppUtils.getStringById(R.string.in_hospital_time) :
                AppUtils.getStringById(R.string.out_hospital).equals(pickerTitle) ? AppUtils.getStringById(R.string.out_hospital_time) :
                        AppUtils.getStringById(R.string.examine).equals(pickerTitle) ? AppUtils.getStringById(R.string.examine_time) :
                                AppUtils.getStringById(R.string.clinic).equals(pickerTitle) ? AppUtils.getStringById(R.string.clinic_time) : "");
        // Dates are stored as yyyy-MM-dd text. An empty field or one still showing its placeholder
        // label counts as not chosen yet, so the first of the two dates is accepted without any
        // check.
        mode.setOnTimeSelectListener((date) -> {
            if (AppUtils.getStringById(R.string.in_hospital).equals(pickerTitle)) {
                // 检查选择时间是否在出院时间之前
                String mDate;
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mDate = mSimpleDateFormat.format(date);
                // 如果是初次选择入院时间
                if (AppUtils.isEmpty(dischargeTimeText.getText().toString())
                        || AppUtils.getStringById(R.string.out_hospital)
                        .equals(dischargeTimeText.getText().toString()))
                {
                    admissionTimeText.setText(mDate);
                    ViewUtils.setTextColorRes(admissionTimeText, R.color.common_font_black);
                } else {
                    // Admission must be strictly before the displayed discharge date; otherwise a
                    // toast explains and the admission text is reset to its placeholder label. A
                    // discharge text that cannot be parsed leaves the admission text as it was.
                    Date dateFinal = null;
                    // 出院时间需要转化为Date类型
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String string = dischargeTimeText.getText().toString();
                    try {
                        dateFinal = simpleDateFormat.parse(string);
                        LogUtils.logInfoMessage("入院时间在出院时间之后：" + dateFinal.after(date) + "||入院："
                                + date + "出院：" + dateFinal);
                        if (dateFinal.after(date)) {
                            admissionTimeText.setText(mDate);
                            ViewUtils.setTextColorRes(admissionTimeText, R.color.common_font_black);
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.in_hospital_time_tip));
                            admissionTimeText.setText(AppUtils.getStringById(R.string.in_hospital));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } else if (AppUtils.getStringById(R.string.out_hospital).equals(pickerTitle)) {
                String mDate;
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mDate = mSimpleDateFormat.format(date);
                // 如果是初次选择出院时间
                if (AppUtils.isEmpty(admissionTimeText.getText().toString())
                        || AppUtils.getStringById(R.string.in_hospital)
                        .equals(admissionTimeText.getText().toString()))
                {
                    dischargeTimeText.setText(mDate);
                    ViewUtils.setTextColorRes(dischargeTimeText, R.color.common_font_black);
                } else {
                    // 检查时间是否在入院时间之后
                    Date dateFinal = null;
                    // 入院时间需要转化为Date类型
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String string = admissionTimeText.getText().toString();
                    try {
                        dateFinal = simpleDateFormat.parse(string);
                        LogUtils.logInfoMessage("出院时间在入院时间之后：" + dateFinal.after(date) + "||入院："
                                + date + "出院：" + dateFinal);
                        if (date.after(dateFinal)) {
                            dischargeTimeText.setText(mDate);
                            ViewUtils.setTextColorRes(dischargeTimeText, R.color.common_font_black);
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.out_hospital_time_tip));
                            dischargeTimeText.setText(AppUtils.getStringById(R.string.out_hospital));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                String mDate;
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mDate = mSimpleDateFormat.format(date);
                timeText.setText(mDate);
            }
        });
        mode.show();
    }

    /**
     * 选择治疗类型
     */
    private void pickTreatType() {
        // The index of the selection reads the label back from dialogOptions, which is then shown
        // and used to switch the time rows.
        OptionsPickerView picker = new OptionsPickerView<>(this);
        dialogOptions.clear();
        dialogOptions.add(AppUtils.getStringById(R.string.examine));
        dialogOptions.add(AppUtils.getStringById(R.string.hospitalized));
        dialogOptions.add(AppUtils.getStringById(R.string.clinic));
        picker.setPicker(dialogOptions);
        picker.setCyclic(false);
        picker.setTitle(AppUtils.getStringById(R.string.select_course_type));
        picker.setOnoptionsSelectListener((first, second, third) -> {
            String chosenType;
            chosenType = dialogOptions.get(first);
            typeText.setText(chosenType);
            updateTreatTypeFields(chosenType);
        });
        picker.show();
    }

    /**
     * Hospitalized shows the admission and discharge row and hides the single time row; clinic and
     * examine show the single row with a matching label. Any other text changes nothing.
     */
    private void updateTreatTypeFields(String stateChoose) {
        if (AppUtils.getStringById(R.string.hospitalized).equals(stateChoose)) {
            hospitalizationTimeLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
        } else if (AppUtils.getStringById(R.string.clinic).equals(stateChoose)) {
            hospitalizationTimeLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            timeLabelText.setText(AppUtils.getStringById(R.string.clinic_time));
        } else if (AppUtils.getStringById(R.string.examine).equals(stateChoose)) {
            hospitalizationTimeLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            timeLabelText.setText(AppUtils.getStringById(R.string.examine_time));
        }
    }

    /**
     * 切换语音按钮状态
     */
    private void toggleVoiceButtons() {
        // Swaps the add-voice button and the recording controls; a state other than visible or
        // gone matches neither case and changes nothing. It is called once when a recording starts
        // and once when it ends.
        int visibility = addVoiceLayout.getVisibility();
        switch (visibility) {
            case View.VISIBLE:
                addVoiceRecordingLayout.setVisibility(View.VISIBLE);
                addVoiceLayout.setVisibility(View.GONE);
                break;
            case View.GONE:
                addVoiceRecordingLayout.setVisibility(View.GONE);
                addVoiceLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 上传语音、图片附件
     */
    private void uploadAttachments() {
        // Collects the attachments that still lack a server attachment id and registers them
        // before the record is saved; the loop index steps back after each removal so the element
        // that shifts into its place is not skipped.
        ArrayList<Attachment> attachments = new ArrayList<>();
        List<Attachment> imageAttachment = AttachmentHelper.flattenAttachments(imageTypeBeans);
        for (int i = 0; i < imageAttachment.size(); i++) {
            if (!AppUtils.isEmpty(imageAttachment.get(i).getMedicalAttachmentId())) {
                imageAttachment.remove(i);
                i--;
            }
        }
        if (imageAttachment.size() != 0) {
            attachments.addAll(imageAttachment);
        }
        // Filters the voiceAttachments field in place, so after this step it holds only clips
        // without a server id.
        for (int i = 0; i < voiceAttachments.size(); i++) {
            if (!AppUtils.isEmpty(voiceAttachments.get(i).getMedicalAttachmentId())) {
                voiceAttachments.remove(i);
                i--;
            }
        }
        if (voiceAttachments.size() != 0) {
            attachments.addAll(voiceAttachments);
        }
        for (int i = 0; i < attachments.size(); i++) {
            if (!AppUtils.isEmpty(attachments.get(i).getMedicalAttachmentId())) {
                attachments.remove(i);
                i--;
            }
        }
        // When the list cannot be turned into JSON the method returns without a message and the
        // record is not saved.
        if (JsonBeanUtils.attachmentsToJson(attachments) == null) {
            return;
        }
        MedicalRecordEngine.getInstance().addAttachments(attachments, new ResponseCallBack() {

            @Override
            public void failCallBack(String errorMessage) {
                LogUtils.logInfoMessage(errorMessage);
                ToastUtil.showToast(AppUtils.getStringById(R.string.attachment_upload_fail));
            }

            @Override
            public void successCallBack(Object object) {
                // The record is saved as submitted only after the server accepted the attachments;
                // a failure shows a toast and leaves the record unsaved.
                saveRecord("1");
            }
        });
    }

    /**
     * Copies the form into medicalRecord before a save; empty views are skipped, so clearing a
     * field keeps the old value in the bean. The type label is stored as code 1, 2 or 3, and for a
     * hospital stay the two dates are joined as displayed, for example admission A and discharge B
     * give "A至B".
     */
    private void collectRecordFields() {
        if (nameEdit.length() != 0) {
            medicalRecord.setPatientName(nameEdit.getText().toString());
        }
        if (sexText.length() != 0 && genderCode != null) {
            medicalRecord.setPatientGender(genderCode);
        }
        if (ageText.length() != 0) {
            medicalRecord.setPatientAge(ageText.getText().toString());
        }
        if (hospitalText.length() != 0) {
            medicalRecord.getDetail().setTreatHospital(hospitalText.getText().toString());
        }
        if (!AppUtils.isEmpty(hospitalCode)) {
            medicalRecord.getDetail().setTreatHospitalCode(hospitalCode);
        }
        if (departmentsEdit.length() != 0) {
            medicalRecord.getDetail().setTreatDepart(departmentsEdit.getText().toString());
        }
        if (typeText.length() != 0) {
            medicalRecord.setTreatType(typeText.getText().toString());
            if (AppUtils.getStringById(R.string.examine).equals(typeText.getText().toString())) {
                medicalRecord.setTreatType("1");
            } else if (AppUtils.getStringById(R.string.hospitalized)
                    .equals(typeText.getText().toString())) {
                medicalRecord.setTreatType("2");
            } else if (AppUtils.getStringById(R.string.clinic).equals(typeText.getText().toString())) {
                medicalRecord.setTreatType("3");
            }
        }
        if (timeText.length() != 0 || admissionTimeText.length() != 0
                || dischargeTimeText.length() != 0) {
            if (AppUtils.getStringById(R.string.examine).equals(typeText.getText().toString())) {
                medicalRecord.getDetail().setTreatTime(timeText.getText().toString());
            } else if (AppUtils.getStringById(R.string.hospitalized)
                    .equals(typeText.getText().toString())) {
                String admissionTime = admissionTimeText.getText().toString() + "至"
                        + dischargeTimeText.getText().toString();
                medicalRecord.getDetail().setTreatTime(admissionTime);
            } else if (AppUtils.getStringById(R.string.clinic)
                    .equals(typeText.getText().toString())) {
                medicalRecord.getDetail().setTreatTime(timeText.getText().toString());
            }
        }
        if (diagnosisEdit.length() != 0) {
            medicalRecord.getDetail().setDiagnosis(diagnosisEdit.getText().toString());
        }
        if (descriptionEdit.length() != 0) {
            medicalRecord.getDetail().setSelfNote(descriptionEdit.getText().toString());
        }
        if (detailedDescriptionEdit.length() != 0) {
            medicalRecord.setOverView(detailedDescriptionEdit.getText().toString());
        }
    }

    /**
     * Any image attachment shows the grouped image list and hides the add-image entry; with none
     * the reverse applies.
     */
    private void updateImageVisibility() {
        int total = AttachmentHelper.flattenAttachments(imageTypeBeans).size();
        imageTypeListView.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
        addImageLayout.setVisibility(total > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Refreshes the voice and answer adapters on the UI thread, but only for a voice attachment
     * found in voiceAttachments through equals.
     */
    private void notifyAttachmentChanged(Attachment attachment) {
        int type = AttachmentDownloader.getAttachmentTypeCode(attachment);
        if (type == 0) {
            int position = voiceAttachments.indexOf(attachment);
            if (position != -1) {
                MedicalRecordActivity.this.runOnUiThread(() -> {
                    voiceAdapter.notifyDataSetChanged();
                    answerAdapter.notifyDataSetChanged();
                });
            }
        } else if (type == 1) {
            imageAttachments.indexOf(attachment);
        }
    }

    /**
     * Takes the decibel value divided by ten, truncated, and maps each pair of levels to one icon
     * step. Example: amplitude 1000 gives 20 × log10(1000) = 60 dB, 6.0, so the case for 6 shows
     * the fourth icon pair; 12 or more falls to the seventh.
     */
    private void setVolumeIcon(double hundred) {
        switch ((int) hundred) {
            case 0:
            case 1:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_1);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_2);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_3);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_4);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_5);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_6);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                voiceLeftImage.setImageResource(R.drawable.annet_volume_left_7);
                voiceRightImage.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    /**
     * Created while the activity is constructed, so it posts the volume updates onto the main
     * thread.
     */
    private final Handler handler = new Handler();

    /**
     * Polls the recorder every 100 ms through runnable for as long as recorder is non-null.
     * Amplitudes of 1 or less give 0 instead of a logarithm, since log10 of 0 is negative infinity
     * and log10 of 1 is already 0.
     */
    private void updateVolume() {
        if (recorder != null) {
            double amplitude = recorder.getMaxAmplitude(); //振幅
            double volume = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            setVolumeIcon(volume / 10);
            handler.postDelayed(runnable, 100);
        }
    }

    /**
     * Editable modes append the add and edit placeholders to each group and hide the add-image
     * entry when any group exists; the read-only modes strip the placeholders. The adapter then
     * receives the current list, which matters after setupAttachmentLists has replaced it.
     */
    private void refreshImageTypes() {
        for (RecordImageTypeBean bean : imageTypeBeans) {
            if (draftMode || editMode) {
                AttachmentHelper.appendAddAndEditPlaceholders(bean.getImageAttachments());
                addImageLayout.setVisibility(imageTypeBeans.size() > 0 ? View.GONE : View.VISIBLE);
            } else if (answerMode || viewMode) {
                AttachmentHelper.removePlaceholders(bean.getImageAttachments());
            }
        }
        imageTypeAdapter.setItems(imageTypeBeans);
    }

    /**
     * 取消录音
     */
    private void cancelRecording() {
        // Stops the timer, releases the recorder and ends the volume loop; the recorded file is
        // not added as an attachment.
        recordTimer.stop();
        recorder.releaseRecorder();
        handler.removeCallbacks(runnable);
        recorder = null;
        toggleVoiceButtons();
        recording = false;
    }

    /**
     * 选择医院
     */
    private void pickHospital() {
        // Only editable modes open the hospital search; request code 0 returns the chosen
        // hospital's name and code to onActivityResult.
        if (draftMode || editMode) {
            Intent intent = new Intent();
            intent.setClass(this, SearchNetHospitalActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Kept as a single field so that postDelayed and removeCallbacks both refer to the same
     * Runnable instance.
     */
    private final Runnable runnable = this::updateVolume;

    /**
     * Dismisses the popup before running the chosen action, since editing rebinds the layout and
     * other actions close this screen.
     */
    private final View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            morePopup.dismiss();
            switch (v.getId()) {
                case R.id.tv_record_edit:
                    editRecord();
                    break;
                case R.id.tv_record_delete:
                    deleteRecord();
                    break;
                case R.id.tv_record_discuss:
                    discussRecord();
                    break;
                case R.id.tv_record_start_consultation:
                    startConsultation();
                    break;
                default:
                    break;
            }
        }
    };

    private RecordOptionPopup morePopup;

    /**
     * stopRecording's result is the clip length in milliseconds; anything under 1000 is rejected
     * with a toast. A kept clip becomes a voice attachment whose remote path contains today's
     * yyyyMMdd folder and the recorder's file name, is shown in the list at once and starts
     * uploading.
     */
    private void confirmRecording() {
        recordTimer.stop();
        long timeStamp = recorder.stopRecording();
        if (timeStamp < 1000) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.voice_time_too_short));
        } else {
            // Whole seconds only, for example 3500 gives "3".
            String attachmentDuration = "" + AppUtils.parseIntSafe(String.valueOf(timeStamp)) / 1000;
            String sDate = new SimpleDateFormat("yyyyMMdd")
                    .format(new Date());
            String attachmentPath = "medicalRecordAttachment/"
                    + sDate + "/" + recorder.getFileName();
            Attachment attachment = new Attachment("1", attachmentPath,
                    recorder.getFilePath(), attachmentDuration, "1");
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachment.setFlag("1");
            attachment.setMedicalId(medicalRecord.getMedicalId());
            voiceAttachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceListView);
            AttachmentDownloader downloader = new AttachmentDownloader();
            downloader.uploadAttachment(attachment, true, new AttachmentDownloader.AttachmentUploadListener()
            {
                @Override
                public void onUploadProgress(Attachment attachment, int progress) {
                }

                @Override
                public void onUploadSuccess(Attachment attachment) {
                    // Sets the flag that allAttachmentsUploaded checks before a submit is allowed.
                    attachment.setUpdateSuccess(true);
                }

                @Override
                public void onUploadFailure(Attachment attachment) {
                    // A failed upload drops the clip from the list, so it cannot block a later
                    // submit.
                    voiceAttachments.remove(attachment);
                    voiceAdapter.notifyDataSetChanged();
                }
            });
        }
        // Runs for both short and kept clips; the recording flag itself is cleared by the caller
        // in onClick.
        handler.removeCallbacks(runnable);
        recorder = null;
        toggleVoiceButtons();
    }

    /**
     * Names the file after the medical record id inside the upload directory, then starts
     * recording, the timer from the current elapsed time and the volume loop, and swaps the
     * controls; the caller sets the recording flag afterwards.
     */
    private void startRecording() {
        AttachmentDownloader downloader = new AttachmentDownloader();
        String audioFileName = downloader.createVoiceFileName(medicalRecord.getMedicalId());
        audioFile = new File(StoragePaths.getConsultationUploadDir(), audioFileName + ".mp3");
        recorder = new AudioRecorder(audioFile);
        recorder.startRecording();
        // 语音计时
        recordTimer.setFormat(AppUtils.getStringById(R.string.on_record_voice)); // 设置格式
        recordTimer.setBase(SystemClock.elapsedRealtime()); // 设置开始时间
        recordTimer.start();
        // 语音动态条
        updateVolume();
        toggleVoiceButtons();
    }

    /**
     * Returns false so touches are never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The order matters: the modes must be read before initViews lays out the screen, and the
     * attachments are loaded before refreshImageTypes so the adapter receives the downloaded image
     * groups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_record);
        context = this;
        // 读取前面Activity传递的Intent
        readIntentData();
        // 初始化布局
        initViews();
        if (viewMode || answerMode) {
            loadAttachments();// 查看,应答模式加载附件
        }
        if (viewMode || answerMode) {
            showAnswer();// 显示医生答复
        }
        // 刷新图片附件
        refreshImageTypes();
    }

    /**
     * Only passes on to the default; the hardware back key goes through onKeyUp, which does not
     * call the superclass and routes to handleBack instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:// 返回
                handleBack();
                break;
            case R.id.iv_basehead_right:// 更多按钮
                showMoreMenu();
                break;
            case R.id.tv_basehead_right_text:// 打开病历模板
                openTemplate();
                break;
            // Reuses this activity's own intent, with all its extras, to open the answer screen
            // for result 222.
            case R.id.bt_answer_record: {// 应答病历
                Intent intent = getIntent();
                intent.setClass(context, AnswerRecordActivity.class);
                startActivityForResult(intent, 222);
                break;
            }
            case R.id.bt_create_record:// 创建病历
                submitRecord();
                break;
            case R.id.ll_record_sex:// 性别
                pickGender();
                break;
            case R.id.ll_record_age:// 年龄
                pickAge();
                break;
            case R.id.ll_record_type:// 类型
                pickTreatType();
                break;
            case R.id.ll_record_time:// 时间
                pickTreatTime();
                break;
            case R.id.tv_record_hospital:// 医院
                pickHospital();
                break;
            // The recording starts only after the audio permission is granted; a denial shows the
            // permission failure dialog.
            case R.id.ll_add_record_voice:// 添加录音
                //录音的权限
                PermissionHelper.requestFromActivity(this, 321123, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startRecording();
                        recording = true;
                    }

                    @Override
                    public void onDenied() {
                        PermissionHelper.showPermissionFailDialog(MedicalRecordActivity.this);
                    }
                });
                break;
            // The flag is cleared even when the clip was too short and discarded.
            case R.id.tv_record_voice_confirm:// 确定录音
                confirmRecording();
                recording = false;
                break;
            case R.id.tv_record_voice_cancel:// 取消录音
                cancelRecording();
                break;
            case R.id.ll_add_record_image:// 添加图片
                pickImage();
                break;
            case R.id.bt_share_record:// 分享病历
            case R.id.bt_share_record2:// 分享病历
                shareRecord();
                break;
            case R.id.ll_case_details_switch:// 展开病例明细
                toggleCaseDetails();
                break;
            case R.id.ll_record_admission_time:// 入院时间
                pickDate(AppUtils.getStringById(R.string.in_hospital));
                break;
            case R.id.ll_record_discharge_time:// 出院时间
                pickDate(AppUtils.getStringById(R.string.out_hospital));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    /**
     * Stops the volume polling and releases the MediaPlayer held by the voice adapter, if any.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        if (voiceAdapter != null) {
            MediaPlayer player = voiceAdapter.getPlayer();
            if (player != null) {
                player.release();
            }
        }

    }

    /**
     * 查看大图
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Builds the viewer list from imageAttachments, using remote URLs in the read-only modes
        // and local paths in draft and edit mode, and opens it at the clicked position.
        ArrayList<String> list = new ArrayList<>();
        for (Attachment attachment : imageAttachments) {
            if (!(draftMode || editMode)) {
                list.add(attachment.getAttachmentUrl());
            } else {
                list.add(attachment.getAttachmentLocal());
            }
        }
        Intent intent = new Intent(context, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", list);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns true to consume the long press, so no item click follows the delete dialog.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        confirmDeleteVoice(position);
        return true;
    }

    /**
     * The back key behaves like a tap on the header back icon; every key release is reported as
     * handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backImage.performClick();
        }
        return true;
    }

    /**
     * A null intent, for example from a cancelled picker, returns early and skips the final image
     * visibility update. Codes 100 and 101 build attachments from picked images and start their
     * uploads, 102 replaces all groups with those returned under "allBean", and 0 stores the
     * picked hospital.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            LogUtils.logInfoMessage("intent == null---- requestCode ---- " + requestCode + "---- resultCode ----" + resultCode);
            return;
        } else if (requestCode == 100) {
            List<Uri> urls = MatisseHelper.getSelectedPaths(intent);
            // Images from the add-image entry get the fixed attribute "21" and form a new group
            // bean.
            List<Attachment> attachments = AttachmentHelper.buildAttachmentsFromUris(urls, "21", medicalRecord.getMedicalId());
            RecordImageTypeBean bean = AttachmentHelper.attachmentsToTypeBean(attachments);
            imageTypeBeans.add(bean);
            imageTypeAdapter.setItems(imageTypeBeans);
            AttachmentHelper.uploadAttachmentsWithListener(attachments, new AttachmentHelper.AttachmentStatusListener() {
                @Override
                public void onResult(Attachment attachment, boolean isSuccess) {
                }

                @Override
                public void onProgress(Attachment attachment, int progress) {
                    // Progress arrives through the listener and is moved to the UI thread before
                    // any view is touched.
                    MedicalRecordActivity.this.runOnUiThread(() -> updateUploadProgress(attachment, progress));
                }
            });
        } else if (101 == requestCode) {
            List<Uri> urls = MatisseHelper.getSelectedPaths(intent);
            // Images added from inside a group take the attribute of the group currently selected
            // in the adapter.
            List<Attachment> attachments = AttachmentHelper.buildAttachmentsFromUris(urls, imageTypeAdapter.getSelectedType().getImageType(), medicalRecord.getMedicalId());
            AttachmentHelper.addAttachmentsToType(attachments, imageTypeBeans);
            imageTypeAdapter.setItems(imageTypeBeans);
            AttachmentHelper.uploadAttachmentsWithListener(attachments, new AttachmentHelper.AttachmentStatusListener() {
                @Override
                public void onResult(Attachment attachment, boolean isSuccess) {
                }

                @Override
                public void onProgress(Attachment attachment, int progress) {
                    MedicalRecordActivity.this.runOnUiThread(() -> updateUploadProgress(attachment, progress));
                }
            });
        } else if (102 == requestCode) {
            List<RecordImageTypeBean> allDatas = (List<RecordImageTypeBean>) intent
                    .getSerializableExtra("allBean");
            AttachmentHelper.replaceAll(imageTypeBeans, allDatas);
            imageTypeAdapter.setItems(imageTypeBeans);
        } else if (requestCode == 0) {
            // 保存医院信息
            NetHospltalBean hospital = (NetHospltalBean) intent
                    .getSerializableExtra("hospital");
            String name = hospital.getHospitalName();
            String code = hospital.getOrgCode();
            // A hospital without an org code falls back to the default code.
            if (AppUtils.isEmpty(code)) {
                hospitalCode = "ANNET2.2";
            } else {
                hospitalCode = code;
            }
            hospitalText.setText(name);
        }
        updateImageVisibility();
    }

    /**
     * 保存病例信息
     */
    public void saveRecord(final String state) {
        // The form is collected into the bean and the state set before checkRecordDefault decides
        // whether it may be saved; a failed check only shows a toast and sends nothing.
        collectRecordFields();
        medicalRecord.setState(state);
        if (medicalRecord.checkRecordDefault()) {
            DialogUtils.showWaiting(this);
            MedicalRecordEngine.getInstance().modifyMedical(medicalRecord, new ResponseCallBack() {

                @Override
                public void failCallBack(String errorMessage) {
                    DialogUtils.dismissDialogs();
                    LogUtils.logInfoMessage(errorMessage);
                    ToastUtil.showToast(errorMessage);
                }

                @Override
                public void successCallBack(Object object) {
                    DialogUtils.dismissDialogs();
                    // A draft closes the screen after saving; a submitted record opens the success
                    // dialog with the record and league member and leaves this screen open.
                    if ("0".equals(state)) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.record_draft_save_success));
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, CreateRecordSucessDialog.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("medicalRecordBean", medicalRecord);
                        bundle.putSerializable("leagueMemberBean", leagueMember);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.can_not_create_record));
        }
    }

    /**
     * 更新附件的进度
     */
    public void updateUploadProgress(Attachment attachment, int p) {
        // Only multiples of 10 are applied, so 47 is ignored and 50 is drawn. The matching group
        // is found by attribute and the attachment by URL; the model progress is set first, then
        // the row view at the group's index and the grid child at the attachment's index are
        // looked up, and the first match that reaches a progress view ends the search.
        if (p % 10 != 0) {
            return;
        }
        List<RecordImageTypeBean> data = imageTypeAdapter.getTypes();
        for (int i = 0; i < data.size(); i++) { // 遍历大类型
            RecordImageTypeBean b = data.get(i);
            if (b.getImageType().equals(attachment.getAttachmentAttribute())) { // 是对应的大类型。更新urls
                List<Attachment> as = b.getImageAttachments();
                for (int j = 0; j < as.size(); j++) { // 一个小类型
                    // 获取所有附件的url
                    Attachment aa = as.get(j);
                    if (aa.getAttachmentUrl().equals(attachment.getAttachmentUrl())) { // 更新进度
                        aa.setProgress(p);
                        View imageGridView = imageTypeListView.getChildAt(i).findViewById(
                                R.id.nest_grid_view_record_images);
                        if (imageGridView == null || !(imageGridView instanceof RecyclerView)) {
                            continue;
                        }
                        RecyclerView gv = (RecyclerView) imageGridView;
                        View progressView = gv.getChildAt(j).findViewById(R.id.progress_img_view);
                        if (progressView == null || !(progressView instanceof ProgressImageViewNew)) {
                            continue;
                        }
                        ProgressImageViewNew piv = (ProgressImageViewNew) progressView;
                        piv.setProgress(p);
                        return;
                    }
                }
            }
        }
    }

}
