/*
 * Collects a remote-round record for the patient held in SelectedHospitalCache: editor text
 * (typed, or inserted from speech-recognition events received over EventBus), recorded voice
 * clips, and picked images grouped by type. Recording runs from startRecording to finishRecording
 * or cancelRecording, with a Handler polling amplitude every 100 ms for the volume icons and
 * isRecording blocking image picking and speech input. Submitting builds the attachments payload
 * in openHandWritten and opens the handwriting screen; its result returns to onActivityResult,
 * which appends the handwriting attachment and posts everything via submitRemoteRound, closing
 * only on a success response.
 */
package com.elviro.annetconsultation.activity.addremoterounds;

import android.net.Uri;
import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.HandWrittenActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenter;
import com.elviro.annetconsultation.adapter.AttachmentVoiceAdapter;
import com.elviro.annetconsultation.adapter.RemoteRoundImageTypeAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.bean.RemoteRoundAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.engine.VoiceRecognizer;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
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
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.yxys.R;

import app.media.MatisseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click and list listener, but its item click and long-click handlers do
 * nothing; voice items react through voiceAdapter, which is set as the list's item click listener,
 * and returning false from the long-click leaves the event unconsumed.
 */
public class AddRemoteRoundsActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

    private TextView confirmText;
    private GridView imageGrid;
    private ListView voiceList;
    private EditText contentEdit;
    private ImageView volumeLeft;
    private ImageView volumeRight;
    private TextView cancelText;
    private LinearLayout addImageLayout;
    private LinearLayout addVoiceLayout;
    private LinearLayout recordingLayout;
    private LinearLayout speechLayout;

    private Chronometer recordTimer;
    private File recordFile;
    private AudioRecorder recorder;
    private NestListView imageTypeList;
    /**
     * Image attachments grouped by type, shared with imageTypeAdapter; openHandWritten reads only
     * the first group's list when it builds the submit payload.
     */
    private List<RecordImageTypeBean> imageTypes = new ArrayList<>();
    private RemoteRoundImageTypeAdapter imageTypeAdapter;
    private AttachmentVoiceAdapter voiceAdapter;

    private final Boolean isChangeData = false;

    /**
     * Passed by reference to voiceAdapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    /**
     * The submit payload: openHandWritten rebuilds it, the handwriting result appends to it, and
     * submitRemoteRound sends it, so those three must run in that order.
     */
    private List<RemoteRoundAttachment> attachments = new ArrayList<>();
    /**
     * Created while the activity is constructed on the main thread, so the posted volume updates
     * run on the UI thread and may touch the image views.
     */
    private final Handler handler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can cancel exactly the pending poll;
     * updateVolumeMeter reposts it after each run.
     */
    private final Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            updateVolumeMeter();
        }
    };
    /**
     * Set once recording starts after the permission is granted and cleared on confirm or cancel;
     * while it is true, openImagePicker and startSpeechInput show a toast and return.
     */
    private boolean isRecording = false;

    /**
     * Sets up the header views bound by initHeadView, fills the patient name, bed and age from
     * SelectedHospitalCache, then binds every control to this activity's onClick.
     */
    private void initViews() {
        initHeadView();
        titleLayout.setBackgroundResource(R.color.common_bg_gray);
        backButton.setImageResource(R.drawable.annet_nav_back_black);
        backButton.setOnClickListener(v -> finish());
        rightIconView.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(AppUtils.getStringById(R.string.submit_str));
        backTextView.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);

        ViewUtils.setTextValue(titleView, AppUtils.getStringById(R.string.remote_rounds));
        ViewUtils.setTextValue(nameView, SelectedHospitalCache.getFocusPatientName());
        String bedNum = SelectedHospitalCache.getFocusPatientBedNo();
        ViewUtils.setPatientBedText(bedView, bedNum);
        ViewUtils.setTextValue(ageView, SelectedHospitalCache.getFocusPatientAge());


        // The header's right text is the submit button; onClick matches it by
        // R.id.tv_basehead_right_text.
        rightTextView.setOnClickListener(this);
        /* 录音布局 */
        contentEdit = findViewById(R.id.et_remote_rounds);
        contentEdit.setOnClickListener(this);
        volumeLeft = findViewById(R.id.iv_record_voice_left);
        volumeLeft.setOnClickListener(this);
        recordTimer = findViewById(R.id.record_cmt_time);
        recordTimer.setOnClickListener(this);
        volumeRight = findViewById(R.id.iv_record_voice_right);
        volumeRight.setOnClickListener(this);
        cancelText = findViewById(R.id.tv_record_voice_cancel);
        cancelText.setOnClickListener(this);
        confirmText = findViewById(R.id.tv_record_voice_confirm);
        confirmText.setOnClickListener(this);
        recordingLayout = findViewById(R.id.ll_add_record_voice_ing);
        recordingLayout.setOnClickListener(this);
        //语音+
        speechLayout = findViewById(R.id.ll_remote_round_speech);
        speechLayout.setOnClickListener(this);
        addVoiceLayout = findViewById(R.id.ll_add_record_voice);
        addVoiceLayout.setOnClickListener(this);
        imageGrid = findViewById(R.id.gv_record_image);

        addImageLayout = findViewById(R.id.ll_add_record_image);
        addImageLayout.setOnClickListener(this);

        /*语音列表*/
        voiceList = findViewById(R.id.lv_record_voice);
        // The adapter owns the MediaPlayer used for playback, which onDestroy releases.
        voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setOnItemLongClickListener(this);
        voiceList.setOnItemClickListener(voiceAdapter);

        imageTypeList = findViewById(R.id.lv_record_image_type_lst);
        // The null check keeps a single adapter bound to imageTypes even if this method runs more
        // than once.
        if (imageTypeAdapter == null) {
            imageTypeAdapter = new RemoteRoundImageTypeAdapter(this, imageTypes, R.layout.item_remote_images_type_gridview);
            imageTypeList.setAdapter(imageTypeAdapter);
        }

    }

    /**
     * Marks the focused patient through CdsRemoteApi, keyed by org code and patient serial number;
     * both outcomes are only logged and the UI does not change.
     */
    private void markRead() {
        CdsRemoteApi cdsRemoteApi = new CdsRemoteApi();
        cdsRemoteApi.updateMarkedPatient(SelectedHospitalCache.getOrgCode(), SelectedHospitalCache.getFocusPatientSno(),new ResponseCallBack() {
            @Override
            public void failCallBack(String result) {

                LogUtils.logInfoMessage("标记失败：" + result);
            }

            @Override
            public void successCallBack(Object result) {

                LogUtils.logInfoMessage("标记失败：");
            }
        });
    }

    /**
     * Groups by attachment attribute, keeping types in first-seen order, then ends each group with the add/edit placeholders.
     * For example, attributes [A, B, A] give group A with 2 items followed by group B with 1.
     */
    private List<RecordImageTypeBean> groupAttachmentsByType(ArrayList<Attachment> dataSource) {
        List<RecordImageTypeBean> result = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (Attachment attachment : dataSource) {
            String type = attachment.getAttachmentAttribute();
            if (!types.contains(type)) {
                types.add(type);
            }
        }

        // Each type rescans the whole source list, so 3 types over 10 attachments make 30
        // comparisons; group order follows the types list built above.
        for (String type : types) {
            RecordImageTypeBean recordImageTypeBean = new RecordImageTypeBean();
            recordImageTypeBean.setImageType(type);
            for (Attachment attachment : dataSource) {
                if (type.equals(attachment.getAttachmentAttribute())) {
                    recordImageTypeBean.getImageAttachments().add(attachment);
                }
            }
            result.add(recordImageTypeBean);
        }

        // Placeholders are appended only after every group is filled, so they sit at the end of
        // each group's list.
        for (RecordImageTypeBean recordImageTypeBean : result) {
            AttachmentHelper.appendAddAndEditPlaceholders(recordImageTypeBean.getImageAttachments());
        }

        return result;
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void openImagePicker() {
        if (isRecording) {
            ToastUtil.showToast("请先完成录音");
            return;
        }
        // Request code 100 makes onActivityResult create a new image-type group from the picked
        // files.
        MatisseHelper.startFromActivity(this, 100);
    }

    private void startSpeechInput() {
        if (isRecording) {
            ToastUtil.showToast("请先完成录音");
            return;
        }
        // Request code 188 asks for the audio permission; on grant, a new recognizer shows its
        // dialog. Nothing is inserted here, since text only reaches the editor through
        // onMessageEvent.
        PermissionHelper.requestFromActivity(this, 188, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                VoiceRecognizer recognizer = new VoiceRecognizer(AddRemoteRoundsActivity.this);
                recognizer.createRecognizer(true);
                recognizer.showDialog();
            }

            @Override
            public void onDenied() {
                ToastUtil.showToast("无录音权限");
            }
        });
    }

    /**
     * Builds the payload before it leaves for the handwriting screen: every voice clip, plus the
     * first image group's entries whose attachment type is non-empty. For example, 2 clips and a
     * first group of 3 items, one with an empty type, give 4 entries.
     */
    private void openHandWritten() {
        String contentText = contentEdit.getText().toString().trim();
        // A new list on each tap means a repeated submit never duplicates entries from an earlier
        // attempt.
        attachments = new ArrayList<>();

        if (voiceAttachments.size() != 0) {
            for (Attachment attachment : voiceAttachments) {
                RemoteRoundAttachment remoteRoundAttachment = new RemoteRoundAttachment();
                remoteRoundAttachment.setAttachmentAttribute(attachment.getAttachmentAttribute());
                remoteRoundAttachment.setAttachmentType(attachment.getAttachmentType());
                remoteRoundAttachment.setAttachmentUrl(attachment.getAttachmentUrl());
                attachments.add(remoteRoundAttachment);
            }
        }
        if (imageTypes.size() != 0) {
            if (imageTypes.get(0).getImageAttachments() != null) {
                // After this, imageAttachments holds a copy of the first group's list only.
                imageAttachments.clear();
                imageAttachments.addAll(imageTypes.get(0).getImageAttachments());
                for (Attachment attachment : imageAttachments) {
                    RemoteRoundAttachment remoteRoundAttachment = new RemoteRoundAttachment();
                    remoteRoundAttachment.setAttachmentAttribute(attachment.getAttachmentAttribute());
                    remoteRoundAttachment.setAttachmentType(attachment.getAttachmentType());
                    remoteRoundAttachment.setAttachmentUrl(attachment.getAttachmentUrl());
                    if (!AppUtils.isEmpty(attachment.getAttachmentType())) {
                        attachments.add(remoteRoundAttachment);
                    }
                }
            }
        }
        // Goes ahead when the trimmed text or the payload is non-empty; whitespace-only text with
        // nothing attached shows the prompt instead.
        if (!(AppUtils.isEmpty(contentText)) || attachments.size() != 0) {
            Intent intent = new Intent();
            intent.setClass(this, HandWrittenActivity.class);
            intent.putExtra("isReMoteRound", true);
            // Request code 103 brings the handwriting attachment back to onActivityResult, which
            // then submits.
            startActivityForResult(intent, 103);
        } else {
            ToastUtil.showToast("请添加远程查房信息");
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            LogUtils.logInfoMessage("intent == null---- requestCode ---- " + requestCode + "---- resultCode ----" + resultCode);
            return;
        }
        // 从相册选取
        if (requestCode == 100) {
            List<Uri> filePaths = MatisseHelper.getSelectedPaths(data);
            // The new attachments are shown in the list before uploadAttachments starts, so the
            // picks appear at once.
            List<Attachment> imageAttachments = AttachmentHelper.buildAttachmentsFromUris(filePaths, "2", "id");
            RecordImageTypeBean recordImageTypeBean = AttachmentHelper.attachmentsToTypeBean(imageAttachments);
            imageTypes.add(recordImageTypeBean);
            imageTypeAdapter.setItems(imageTypes);
            AttachmentHelper.uploadAttachments(imageAttachments);
        } else if (101 == requestCode) {
            List<Uri> filePaths = MatisseHelper.getSelectedPaths(data);
            // The picks are filed under the image type of the group the adapter reports as
            // selected, then merged into imageTypes by addAttachmentsToType.
            List<Attachment> imageAttachments = AttachmentHelper.buildAttachmentsFromUris(filePaths, imageTypeAdapter.getSelected().getImageType(), "id");
            AttachmentHelper.addAttachmentsToType(imageAttachments, imageTypes);
            imageTypeAdapter.setItems(imageTypes);
            AttachmentHelper.uploadAttachments(imageAttachments);
        } else if (requestCode == 103) {

            Attachment attachment = (Attachment) data.getSerializableExtra("attachment");
            // The dialog is dismissed in submitRemoteRound's response and error callbacks.
            DialogUtils.showLoading(this, "正在加载数据...");
            if (attachment != null) {
                RemoteRoundAttachment remoteRoundAttachment = new RemoteRoundAttachment();
                remoteRoundAttachment.setAttachmentAttribute(attachment.getAttachmentAttribute());
                remoteRoundAttachment.setAttachmentType(attachment.getAttachmentType());
                remoteRoundAttachment.setAttachmentUrl(attachment.getAttachmentUrl());
                attachments.add(remoteRoundAttachment);
                // The handwriting attachment goes after the entries built by openHandWritten;
                // markRead is sent right after, without waiting for the submit result.
                submitRemoteRound();
                markRead();
            }
        }
        // Runs for every non-null result, so the image list and the add-image prompt swap after
        // any pick.
        refreshImageTypeList();
    }

    /**
     * Flips between the add-voice button and the recording panel, based on the button's current
     * visibility. Two calls restore the first state, so each start must be matched by exactly one
     * confirm or cancel; an INVISIBLE button matches neither branch and nothing changes.
     */
    private void toggleRecordingLayout() {
        int addVoiceVisibility = addVoiceLayout.getVisibility();
        if (addVoiceVisibility == View.VISIBLE) {
            recordingLayout.setVisibility(View.VISIBLE);
            addVoiceLayout.setVisibility(View.GONE);

        } else if (addVoiceVisibility == View.GONE) {
            recordingLayout.setVisibility(View.GONE);
            addVoiceLayout.setVisibility(View.VISIBLE);
        }

    }

    private void refreshImageTypeList() {
        // Counts entries across all groups, so the grouped list shows once any group has content
        // and the add-image prompt shows otherwise.
        int imageTypeCount = AttachmentHelper.flattenAttachments(imageTypes).size();
        imageTypeList.setVisibility(imageTypeCount > 0 ? View.VISIBLE : View.GONE);
        addImageLayout.setVisibility(imageTypeCount > 0 ? View.GONE : View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_record_image:
                openImagePicker();
                break;
            case R.id.ll_add_record_voice:
                startRecording();
                break;
            case R.id.ll_remote_round_speech:
                startSpeechInput();
                break;
            case R.id.tv_record_voice_cancel:
                cancelRecording();
                break;
            case R.id.tv_record_voice_confirm:
                finishRecording();
                // Cleared after finishRecording, so image picking and speech input work again.
                isRecording = false;
                break;
            case R.id.tv_basehead_right_text:
                prepareSubmit();
                // The network post does not happen here: it runs only when the handwriting screen
                // returns a result for request code 103.
                openHandWritten();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_rounds);
        initViews();
        if (isChangeData) {
            loadAttachments();
        }
        // Registered here and unregistered in onDestroy, so the subscription lasts as long as the
        // activity.
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        // Releases the voice playback player, stops the pending volume poll and frees any recorder
        // left by an unfinished recording.
        super.onDestroy();
        if (voiceAdapter != null) {
            MediaPlayer player = voiceAdapter.getPlayer();
            if (player != null) {
                player.release();
            }
        }
        // Without this, the 100 ms poll would keep reposting itself while a recorder is still set.
        handler.removeCallbacks(volumeUpdater);
        if (recorder != null) {
            recorder.releaseRecorder();
            recorder = null;
        }
        EventBus.getDefault().unregister(this);
    }

    private boolean isSentenceEnd(String text) {
        return !AppUtils.isEmpty(text) && text.contains("？") || text.contains("。") || text.contains("！");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /*
      语音识别推送过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyHolder keyHolder) {
        if (keyHolder == null) {
            LogUtils.logClassMessage(ChatActivity.class, "event == null");
            return;
        }
        Object data = keyHolder.getValue();
        if (data instanceof SpeechResultBean) {
            SpeechResultBean speechResultBean = (SpeechResultBean) data;
            if (speechResultBean.isLast()) {
                contentEdit.requestFocus();
                if (isSentenceEnd(speechResultBean.getResult())) {
                    insertSpeechText(speechResultBean.getResult());
                }
            }

        }
    }

    /**
     * 插入识别结果
     *
     * @param result 语音识别结果
     */
    public void insertSpeechText(String result) {
        // Inserts at the cursor, or appends when the cursor is missing (-1 with no selection) or
        // at or past the end. For example, text "abc" with the cursor at 1 and result "X" gives
        // "aXbc"; with the cursor at 3 it appends, giving "abcX".
        int cursor = getCursorPosition();
        if (cursor < 0 || cursor >= getContentText().length()) {
            contentEdit.append(result);
        } else {
            contentEdit.getEditableText().insert(cursor, result);
        }
    }

    /**
     * Posts the round with patient identifiers from SelectedHospitalCache, the current user id,
     * the payload and the untrimmed editor text, with state fixed at "1". The name comes from the
     * selected hospital's user account when a hospital is cached, otherwise from SessionCache.
     */
    public void submitRemoteRound() {
        NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
        String dspr = selectedHospital != null ? selectedHospital.getUserDataAccount().getName() : SessionCache.getCachedDisplayName();
        String url = "https://api.consult.example/v3/remoteRound/createRemoteRound";
        Map<String, Object> arrayFieldParams = new HashMap<>();

        String content = contentEdit.getText().toString();

        arrayFieldParams.put("orgCode", SelectedHospitalCache.getOrgCode());
        arrayFieldParams.put("patientSno", SelectedHospitalCache.getFocusPatientSno());
        arrayFieldParams.put("officeId", SelectedHospitalCache.getFocusPatientBedNo());
        arrayFieldParams.put("userId", SessionCache.getUserId());
        arrayFieldParams.put("attachments", attachments);
        arrayFieldParams.put("content", content);
        arrayFieldParams.put("name", dspr);
        arrayFieldParams.put("state", "1");
        // Success needs code "OK" and the message exactly "success"; only then are RESULT_OK set
        // and the screen closed. Any other parsed response dismisses the dialog and leaves the
        // screen open.
        VolleyRequestManager.getInstance().postObject(url, response -> {
            DialogUtils.dismissDialogs();
            LogUtils.logClassMessage(ControlHospitalPresenter.class, response.toString());
            // ResponseMessageToken supplies the generic ResponseMessage<Object> type for parsing.
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(response, new ResponseMessageToken(this).getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                ToastUtil.showToast("已保存");
                setResult(RESULT_OK);
                finish();
            }
        }, error -> {
            // On a network error the result is set to RESULT_CANCELED, and the activity stays
            // open.
            DialogUtils.dismissDialogs();
            setResult(RESULT_CANCELED);
            ToastUtil.showToast("保存失败");
            LogUtils.parseVolleyErrorBody(error);
        }, arrayFieldParams);
    }

    /**
     * 获取光标在编辑框中的位置
     *
     * @return position
     */
    public int getCursorPosition() {
        // Returns -1 when the editor has no selection, which insertSpeechText treats as an append.
        return contentEdit.getSelectionStart();
    }

    public String getContentText() {
        return contentEdit.getText().toString();
    }

    private void prepareSubmit() {
    }

    private void loadAttachments() {
        AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        ArrayList<Attachment> dataSource = null;
        if (dataSource.size() == 0) {
            return;
        }
        applyAttachments(attachmentDownloader, dataSource);
        attachmentDownloader.startDownload(null, 1, attachment -> {
            for (int i = 0; i < dataSource.size(); i++) {
                if (attachment.getAttachmentUrl().equals(dataSource.get(i).getAttachmentUrl())) {
                    attachment.setMedicalAttachmentId(dataSource.get(i).getMedicalAttachmentId());
                }
            }
            refreshAttachment(attachmentDownloader, attachment);
        });
    }

    private void applyAttachments(AttachmentDownloader attachmentDownloader, ArrayList<Attachment> attachments) {
        int voiceCount = AttachmentDownloader.countVoices(attachments);
        int imageCount = AttachmentDownloader.countImages(attachments);
        voiceAttachments = AttachmentDownloader.filterByType(attachments, 0);
        imageAttachments = AttachmentDownloader.filterByType(attachments, 1);
        if (voiceCount > 0) {
            voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            LayoutUtils.setListViewHeight(voiceList);

        }
        if (imageCount > 0) {
            imageTypes = groupAttachmentsByType(imageAttachments);

        }

    }

    private void refreshAttachment(AttachmentDownloader attachmentDownloader, Attachment attachment) {
        int type = AttachmentDownloader.getAttachmentTypeCode(attachment);
        if (type == 0) {
            int index = voiceAttachments.indexOf(attachment);
            if (index != -1) {
                voiceAdapter.notifyDataSetChanged();
            }
        } else if (type == 1) {
            imageAttachments.indexOf(attachment);
        }
    }

    /**
     * Maps the level to one of seven icon pairs in steps of two: 0–1 gives pair 1, 2–3 pair 2, up
     * to 10–11 pair 6, and 12 or more pair 7. The cast truncates, so 5.9 still shows pair 3.
     */
    private void updateVolumeIcon(double amplitude) {
        switch ((int) amplitude) {
            case 0:
            case 1:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_1);
                volumeRight.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_2);
                volumeRight.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_3);
                volumeRight.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_4);
                volumeRight.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_5);
                volumeRight.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_6);
                volumeRight.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                volumeLeft.setImageResource(R.drawable.annet_volume_left_7);
                volumeRight.setImageResource(R.drawable.annet_volume_right_7);
                break;

        }
    }

    /**
     * Turns the recorder's peak amplitude into decibels (20·log10), divides by 10, and reposts
     * itself every 100 ms while a recorder is set. For example, a peak of 1000 gives 60 dB, level
     * 6 and icon pair 4; a peak of 32767 gives about 90.3 dB, level 9 and pair 5.
     */
    private void updateVolumeMeter() {
        if (recorder != null) {
            double ratio = recorder.getMaxAmplitude();
            double db = 0;
            // The guard keeps peaks of 0 or 1 at 0 dB, so log10 never yields -Infinity or a
            // negative level.
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            double amplitude = db / 10;
            updateVolumeIcon(amplitude);
            handler.postDelayed(volumeUpdater, 100);
        }
    }

    /**
     * Discards the take: nothing is added to voiceAttachments, polling stops, and the layout flips
     * back to the add-voice button.
     */
    private void cancelRecording() {
        recordTimer.stop();
        handler.removeCallbacks(volumeUpdater);
        recorder.releaseRecorder();
        recorder = null;
        toggleRecordingLayout();
        isRecording = false;

    }


    private void finishRecording() {
        recordTimer.stop();
        long time = recorder.stopRecording();
        if (time < 1000) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.voice_time_too_short));
        } else {
            // Integer division truncates to whole seconds, so 2500 ms becomes "2".
            String audioTime = "" + AppUtils.parseIntSafe(String.valueOf(time)) / 1000;
            String audioTimeStemp = "remoteRoundAttachment/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + recorder.getFileName();
            Attachment attachment = new Attachment("1", audioTimeStemp, recorder.getFilePath(), audioTime, "1");
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachment.setFlag("1");
            voiceAttachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceList);

            AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
            attachmentDownloader.uploadAttachment(attachment, true, new AttachmentDownloader.AttachmentUploadListener() {
                @Override
                public void onUploadProgress(Attachment attachment, int progress) {
                }

                @Override
                public void onUploadSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                }

                @Override
                public void onUploadFailure(Attachment attachment) {
                    voiceAttachments.remove(attachment);
                    voiceAdapter.notifyDataSetChanged();
                }
            });
        }
        // Runs for short and accepted clips alike, so the panel always closes and polling stops.
        toggleRecordingLayout();
        handler.removeCallbacks(volumeUpdater);
        // Clearing the recorder also ends any poll still queued, since updateVolumeMeter reposts
        // only while a recorder is set.
        recorder = null;
    }

    private void startRecording() {
        // Request code 1 asks for the audio permission; on grant, the recording goes to an .mp3
        // file in the consultation upload directory.
        PermissionHelper.requestFromActivity(this, 1, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
                String fileName = attachmentDownloader.createVoiceFileName("remote");
                recordFile = new File(StoragePaths.getConsultationUploadDir(), fileName + ".mp3");
                recorder = new AudioRecorder(recordFile);
                recorder.startRecording();
                isRecording = true;
                recordTimer.setFormat(AppUtils.getStringById(R.string.on_record_voice));
                // Setting the base to the current elapsed time makes the chronometer count from
                // zero for each take.
                recordTimer.setBase(SystemClock.elapsedRealtime());
                recordTimer.start();
                // The first meter update runs right away and then schedules the 100 ms loop.
                updateVolumeMeter();
                toggleRecordingLayout();
            }

            @Override
            public void onDenied() {
                PermissionHelper.showPermissionFailDialogWithMessage(AddRemoteRoundsActivity.this, AppUtils.getStringById(R.string.camera_fail_tip));
            }
        });

    }
}
