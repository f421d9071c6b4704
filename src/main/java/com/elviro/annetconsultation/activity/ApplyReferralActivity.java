/*
 * Collects and submits a referral for one patient: the receiving hospital, an ICD10 code, a
 * purpose, a referral direction, voice and image attachments, and a record authorization token.
 * The submit button first checks members, code, uploads and recording state. It then either
 * submits directly or creates a chat group and waits for the base activity to deliver a session
 * token through onGroupDismissed. After that it uploads attachments, requests record authorization
 * when needed, and sends the consultation through ReferralEngine. The authorizeState string links
 * requestRecordAuthorize and submitReferral, and other screens feed results back through
 * onActivityResult by request code.
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.searchicd10.SearchICD10Activity;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.AttachmentVoiceAdapter;
import com.elviro.annetconsultation.adapter.MemberListAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ReferralCenterBelong;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.AudioRecorder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.TextOrEditItemView;
import com.elviro.annetconsultation.view.DoctorChoiceItemView;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.media.MatisseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for applying a referral. It is also the TextWatcher, item click and long click listener
 * for its own views. The click handler routes every button, and most buttons refuse to act while a
 * voice recording is running.
 */
public class ApplyReferralActivity extends IMBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, TextWatcher {

    private final Context context = this;

    private NewHospitalBean hospital;
    private PatientBean patient;

    /**
     * Voice clips recorded on this screen; an entry is added before its upload finishes and
     * removed again if the upload fails.
     */
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    /**
     * Image attachments picked from the gallery; mirrored into SerialCache under
     * "ImageAttachments" so they can be restored after the activity is recreated.
     */
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    /**
     * Receiving members chosen on the member selection screen; submitReferral reads element 0 as
     * the receiving organization, department and user.
     */
    private ArrayList<ConsultationMember> members;
    /**
     * Shallow copy of members made in showMembers; it backs the member list adapter and is what
     * onSaveInstanceState stores for restoring.
     */
    private ArrayList<ConsultationMember> tempConsultationMembers;
    /**
     * One entry per receiving member, rebuilt by updateReferralBelongs and attached to the
     * consultation before it is sent.
     */
    private final ArrayList<ReferralCenterBelong> referralCenterBelongs = new ArrayList<>();
    /**
     * Voice and image attachments gathered in onGroupDismissed and handed to uploadAttachments as
     * a single batch.
     */
    private final ArrayList<Attachment> allAttachments = new ArrayList<>();
    private final ArrayList<Attachment> authorizeAttachments = new ArrayList<>();

    private Consultation consultation;

    private ListView memberListView;
    private MemberListAdapter memberAdapter;
    private AttachmentVoiceAdapter voiceAdapter;
    private AttachmentAdapter imageAdapter;

    /**
     * User ids of the chosen members; a non-empty list (or a centre selection) is required by the
     * submit button and seeds the chat group membership.
     */
    private ArrayList<String> memberUserIds;
    /**
     * Session token delivered through onGroupDismissed; the authorization callback and the group
     * creation fallback reuse it when they call submitReferral.
     */
    private String sessionRecordToken;

    /**
     * Which record sections are authorized; built fully selected, replaced by the authorization
     * screen's result or by toggleAuthorize, and turned into a section string for createDataToken.
     */
    private AuthorizeBean authorizeBean = new AuthorizeBean(true);
    private final ArrayList<String> sessionImageList = new ArrayList<>();

    /**
     * MD5 hex of the hospital's data account and data token, set in fetchOrgConfig and passed to
     * createDataToken and the long connection.
     */
    private String cdsDataAccount = "";
    /**
     * Patient key in the form orgCode,patientSno, set in fetchOrgConfig.
     */
    private String cdsPatientKey = "";
    /**
     * Record validity in milliseconds, set from the record time screen; it stays empty until the
     * user confirms a time.
     */
    private String recordValidTime = "";

    private String dataAccount = "";
    private String purpose;
    private String diagnosis = "";
    /**
     * Authorization state machine: "MARK" and "GET_ORG_TOKEN_FAIL" make submitReferral request a
     * token, "MARkED" means a request was started from submit, an empty string means authorization
     * was switched off, and any other value is the returned token sent with the consultation.
     */
    private String authorizeState = "MARK";

    private String transCode;
    /**
     * "1" for an up referral and "2" for a down referral, set only by selectReferralType.
     */
    private String transConsultationType = "1";

    /**
     * Static, so it is shared by all instances of this activity; set from the consultation on a
     * fresh start and used for the voice file name, the group id and the final referral lookup.
     */
    private static String referralId;

    private boolean authorizeChecked = true;
    /**
     * The three static flags below come back from the member selection screen; together they
     * choose between direct submission and group creation, and they give the referral state.
     */
    private static boolean ignoreController;
    private static boolean referralPreControl;
    private static boolean isCenterSelect;
    /**
     * True from the moment recording permission is granted until the clip is confirmed, cancelled
     * or dropped for silence; most buttons check it and do nothing while it is set.
     */
    private boolean recording = false;
    /**
     * Set once showMembers has run; updateSubmitButton does nothing until then.
     */
    private boolean membersLoaded;

    private View rootView;
    private LinearLayout topApplyLayout;
    private TextView hospitalText;
    private TextView applyTimeText;
    private TextView purposeTitle;
    private TextView recordTimeView;
    private TextView initialDiagnosisTitle;

    private PatientInfoView patientInfoView;
    private TextOrEditItemView initialDiagnosisItem;

    private View choiceDoctorLayout;
    private DoctorChoiceItemView choiceDoctorItem;
    private View purposeLayout;
    private TextOrEditItemView purposeItem;
    private View doctorLineView;

    private View addImageLayout;
    private GridView imageGrid;

    private EditText purposeEdit;
    private View payLayout;

    private View authorizeLayout;
    private View authorizeCheckLayout;

    private TextView diagnosisEdit;
    private View upReferralLayout;
    private TextView upReferralText;
    private ImageView upReferralIcon;
    private View downReferralLayout;
    private TextView downReferralText;
    private ImageView downReferralIcon;
    private View recordVoiceLayout;
    private View recordVoiceIngLayout;
    private ListView voiceListView;
    private TextView recordConfirmView;
    private TextView recordCancelView;
    private Chronometer recordChronometer;

    private TextOrEditItemView icd10Item;
    private View icd10Layout;
    private TextView icd10TextView;

    private AudioRecorder audioRecorder;
    private File recordFile;
    private ImageView volumeLeftIcon;
    private ImageView volumeRightIcon;

    /**
     * Main-thread handler that drives the volume polling loop; onDestroy removes its pending
     * callbacks.
     */
    private final Handler handler = new Handler();

    /**
     * Static polling counters for the silence check: the number of samples taken and the sum of
     * their amplitudes. Every path that stops recording resets both to zero.
     */
    private static int recordTick;
    private static double volumeSum;

    /**
     * Highlights the chosen referral direction and stores it: 1 selects up and stores "1", and any
     * other value selects down and stores "2".
     */
    private void selectReferralType(int referralType) {
        if (referralType == 1) {
            upReferralLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
            downReferralLayout.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            upReferralText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            downReferralText.setTextColor(getResources().getColor(R.color.common_font_gray));
            upReferralIcon.setVisibility(View.VISIBLE);
            downReferralIcon.setVisibility(View.GONE);
            transConsultationType = "1";
        } else {
            upReferralLayout.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            downReferralLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
            upReferralText.setTextColor(getResources().getColor(R.color.common_font_gray));
            downReferralText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            upReferralIcon.setVisibility(View.GONE);
            downReferralIcon.setVisibility(View.VISIBLE);
            transConsultationType = "2";
        }
    }

    /**
     * Swaps between the idle voice button and the in-progress recording panel. It acts only when
     * the idle button is VISIBLE or GONE, so an INVISIBLE idle button leaves both views unchanged.
     */
    private void toggleRecordView() {
        int visibility = recordVoiceLayout.getVisibility();
        if (visibility == View.VISIBLE) {
            recordVoiceIngLayout.setVisibility(View.VISIBLE);
            recordVoiceLayout.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            recordVoiceIngLayout.setVisibility(View.GONE);
            recordVoiceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests a record data token off the main thread for the given section string, showing a
     * waiting dialog meanwhile. The fixed first argument 2 and the stored account, patient key and
     * validity time go to CdsService.createDataToken.
     */
    @SuppressLint("StaticFieldLeak")
    private void requestRecordAuthorize(String section) {
        new AsyncTask<String, Object, CDSRequestResult>() {
            @Override
            protected CDSRequestResult doInBackground(String... params) {
                String strSection = params[0];
                LogUtils.logClassMessage(ApplyReferralActivity.class, strSection);
                // Uses the cdsDataAccount, cdsPatientKey and recordValidTime current at the time
                // the task runs; they stay empty strings unless fetchOrgConfig or the record time
                // screen has filled them.
                CDSRequestResult result = CdsService.getInstance().createDataToken(2, strSection, cdsDataAccount, cdsPatientKey, recordValidTime);
                LogUtils.logClassMessage(ApplyReferralActivity.class, "createDataToken code: " + result.getCode());
                return result;
            }

            @Override
            protected void onPreExecute() {
                DialogUtils.showWaiting(ApplyReferralActivity.this);
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                // A null result only dismisses the dialog and changes nothing else.
                DialogUtils.dismissDialogs();
                if (result != null) {
                    if (result.getCode() == 0) {
                        String data = result.getData();
                        // A 32-character data string is taken as the token. If submitReferral
                        // started this request (state "MARkED"), the token is stored and
                        // submission resumes with the saved session token. Otherwise the token is
                        // only stored, for example after toggleAuthorize or the authorization
                        // screen.
                        if (data.length() == 32) {
                            if ("MARkED".equals(authorizeState)) {
                                authorizeState = data;
                                submitReferral(sessionRecordToken);
                                return;
                            } else {
                                authorizeState = data;
                            }
                        } else {
                            // Any other data string is still stored. showSubmitFailDialog then
                            // overwrites the state with "GET_ORG_TOKEN_FAIL", so the next submit
                            // asks for a token again.
                            authorizeState = data;
                            ToastUtil.showToast("病历授权失败");
                            String errorMsg = AppUtils.getStringById(R.string.get_record_authorize_fail);
                            showSubmitFailDialog(errorMsg);
                        }
                    } else if (result.getCode() == 57) {
                        // Result code 57 shows the hospital dialog with the server message and
                        // leaves authorizeState unchanged.
                        DialogUtils.showHospitalDialog(ApplyReferralActivity.this, AppUtils.getStringById(R.string.annet_dialog_progress), result.getMessage(), hospital, false);
                    } else {
                        String errorMsg = AppUtils.getStringById(R.string.get_record_authorize_fail);
                        showSubmitFailDialog(errorMsg);
                    }
                    LogUtils.logInfoMessage(result.toString());
                }
            }
        }.execute(section);
    }

    /**
     * Uploads the whole attachment batch in one ReferralEngine call. Only on success does it
     * continue with submitReferral for the same session id; on failure it shows a toast and the
     * referral is not sent.
     */
    private void uploadAttachments(ArrayList<Attachment> attachments, String sessionId) {
        ReferralEngine.getInstance().addAttachments(attachments, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("附件上传失败");
            }

            @Override
            public void successCallBack(Object result) {
                DialogUtils.dismissDialogs();
                submitReferral(sessionId);
            }
        });
    }

    /**
     * Maps a level, roughly decibels divided by ten, to one of seven pairs of volume icons, two
     * whole levels per pair. For example, 5.7 truncates to 5 and shows pair 3, and any level of 12
     * or more shows pair 7.
     */
    private void updateVolumeIcon(double value) {
        switch ((int) value) {
            case 0:
            case 1: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_1);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_1);
            }
            break;
            case 2:
            case 3: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_2);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_2);
            }
            break;
            case 4:
            case 5: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_3);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_3);
            }
            break;
            case 6:
            case 7: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_4);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_4);
            }
            break;
            case 8:
            case 9: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_5);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_5);
            }
            break;
            case 10:
            case 11: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_6);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_6);
            }
            break;
            default: {
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_7);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_7);
            }
            break;
        }
    }

    /**
     * Posted back to the handler every 100 ms by updateRecordVolume, so polling continues for as
     * long as recording is true.
     */
    private final Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            updateRecordVolume();
        }
    };

    /**
     * Samples the recorder's peak amplitude, updates the silence counters and the volume icons,
     * and schedules the next sample. Polling stops as soon as recording is false or there is no
     * recorder.
     */
    private void updateRecordVolume() {
        if (audioRecorder != null && recording) {
            double value;
            value = audioRecorder.getMaxAmplitude();
            volumeSum = volumeSum + value;
            recordTick++;
            // no sound picked up after more than 10 samples: recording is treated as failed
            if (recordTick > 10 && volumeSum == 0) {
                recordChronometer.stop();
                recordTick = 0;
                volumeSum = 0;
                audioRecorder.releaseRecorder();
                toggleRecordView();
                recording = false;
                PermissionHelper.showPermissionFailDialogWithMessage(this, AppUtils.getStringById(R.string.record_fail_tip));
                return;
            }
            // Converts amplitude to decibels. For example, an amplitude of 1000 gives 20 × 3 = 60
            // dB, which becomes level 6.0 and icon pair 4; values of 1 or less give level 0.
            double db;
            if (value > 1) {
                db = 20 * Math.log10(value);
            } else {
                db = 0;
            }
            db = db / 10;
            updateVolumeIcon(db);
            handler.postDelayed(volumeRunnable, 100);// 延时100毫秒
        }
    }

    /**
     * Sends the referral, asking for a record token first when one is still needed. The first
     * branch runs for non-type-3 consultations whose state is "MARK" or "GET_ORG_TOKEN_FAIL". It
     * marks the state "MARkED", resets authorization to all sections and returns; the token
     * callback calls this method again. The second call skips to the upload branch because the
     * state now holds the token. Requires members to hold at least one element.
     */
    private void submitReferral(String sessionRecordToken) {
        if (consultation.getCONSULTATION_TYPE() != 3 && ("MARK".equals(authorizeState) || "GET_ORG_TOKEN_FAIL".equals(authorizeState))) {
            authorizeState = "MARkED";
            authorizeBean = new AuthorizeBean(true);
            String section = AuthorizeRecordActivity.buildSectionString(authorizeBean);
            requestRecordAuthorize(section);
        } else {
            DialogUtils.showLoadingDialog((BaseActivity) context, "3/3.准备转诊数据…", true);
            //上传转诊
            Gson gson = new GsonBuilder().serializeNulls().create();
            String content = gson.toJson(members);

            // The purpose is read from the edit box at submit time; an empty box sends the default
            // purpose text.
            purpose = purposeEdit.getText().toString();
            if (AppUtils.isEmpty(purpose)) {
                purpose = "常规转诊";
            }
            String title = (consultation.getPatientName() + "的转诊").trim();
            consultation.setConsultationType("1");
            consultation.setIgnoreController(ignoreController);
            consultation.setPurpose(purpose);
            // Sent state comes from getReferralState: "3" only for a pre-controlled route that
            // does not ignore the controller, and "0" otherwise.
            consultation.setState(getReferralState());
            consultation.setAppointmentTime("");
            consultation.setSessionId(sessionRecordToken);
            consultation.setTitle(title);
            consultation.setTransCode(transCode);
            consultation.setDiagnosis(diagnosis);
            // Whatever authorizeState holds at this point is sent as the token; after the
            // authorization was switched off it is an empty string.
            consultation.setToken(authorizeState);
            consultation.setTransConsultationType(transConsultationType);
            // The first member alone supplies the receiving organization, department and user,
            // while the full list and the centre entries are attached as well.
            ConsultationMember receivedMember = members.get(0);
            consultation.setReferralOrgName(receivedMember.getOrgName());
            consultation.setReferralOrgCode(receivedMember.getOrgCode());
            consultation.setReferralDepartmentNo(receivedMember.getDepartmentNo());
            consultation.setReferralDepartmentName(receivedMember.getDepartmentName());
            consultation.setReferralUserId(receivedMember.getUserId());
            consultation.setMembers(members);
            consultation.setReferralCenterBelongs(referralCenterBelongs);

            ReferralEngine.getInstance().modifyReferral(consultation, new ResponseCallBack() {
                @Override
                public void failCallBack(String errorMsg) {
                    // On failure the dialog tells the user to press OK to retry, but it only
                    // closes; showSubmitFailDialog also resets the state to "GET_ORG_TOKEN_FAIL",
                    // so the next submit asks for a token again.
                    String errorTip = "转诊信息上传失败，点击确定重新上传";
                    showSubmitFailDialog(errorTip);
                }

                @Override
                public void successCallBack(Object result) {
                    ToastUtil.showToast("转诊申请提交成功");
                    // On success the referral is looked up again by the static referralId before
                    // the screen moves on.
                    openChatAfterReferral(referralId);
                }
            });
        }
    }

    /**
     * Stops the recorder and keeps the clip only if it lasted at least one second. The length in
     * milliseconds becomes whole seconds, so 3500 ms is stored as "3". The clip gets a remote path
     * made of a fixed folder, a year-month-day folder and the recorder's file name, is shown at
     * once and uploads in the background.
     */
    private void finishVoiceRecording() {
        recordChronometer.stop();
        recordTick = 0;
        volumeSum = 0;
        long interval = audioRecorder.stopRecording();
        if (interval < 1000) {
            ToastUtil.showToast("录音时间太短");
        } else {
            String duration = interval + "";
            duration = AppUtils.parseIntSafe(duration) / 1000 + "";
            String dir = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String url = "transConsultationAttachment" + "/" + dir + "/" + audioRecorder.getFileName();
            Attachment attachment = new Attachment("1", url, audioRecorder.getFilePath(), duration, "1");
            attachment.setAttachmentAttribute("1");
            attachment.setAttachmentOwner(SessionCache.getUserId());
            attachment.setFlag("1");
            attachment.setReferralId(consultation.getTransConsultationId());
            voiceAttachments.add(attachment);
            voiceAdapter.notifyDataSetChanged();
            LayoutUtils.setListViewHeight(voiceListView);
            AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
            attachmentDownloader.uploadAttachment(attachment, true, new AttachmentDownloader.AttachmentUploadListener() {
                @Override
                public void onUploadSuccess(Attachment attachment) {
                    // Marks the clip finished and successful; checkAttachmentsUploaded looks at
                    // both flags before it allows a submit.
                    attachment.setUpdateSuccess(true);
                    attachment.setUpdateFinish(true);
                }

                @Override
                public void onUploadFailure(Attachment attachment) {
                    // A failed upload takes the clip out of the list, so it is never part of the
                    // batch sent in onGroupDismissed.
                    voiceAttachments.remove(attachment);
                    voiceAdapter.notifyDataSetChanged();
                }

                @Override
                public void onUploadProgress(Attachment attachment, int progress) {
                }
            });
        }
        // Runs for short clips too, so the idle voice button comes back in every case.
        toggleRecordView();
    }

    /**
     * Routes every click on the screen. Back, authorization, member choice, purpose, ICD10,
     * images, submit and record time all refuse while recording. The direct edit items, direction
     * buttons, record confirm and cancel, and the voice button do not check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recording flag is cleared after finishVoiceRecording returns; the view was
            // already swapped inside it.
            case R.id.tv_record_voice_confirm:
                finishVoiceRecording();
                recording = false;
                break;
            // Back asks for confirmation, and confirming deletes the draft referral on the server.
            case R.id.iv_basehead_back:
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                confirmExit();
                break;
            case R.id.view_choice_doctor_finish:
                //编辑转诊成员
                chooseDoctor(0);
                break;
            case R.id.view_referral_icd10_finish:
                //编辑诊断编码ICD10
                openIcd10Search();
                break;
            case R.id.view_consultation_purposes_finish:
                //编辑会诊目的
                showPurposeInput();
                break;
            case R.id.ll_authorize_consultation_check: {
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                toggleAuthorize();
            }
            break;
            case R.id.ll_authorize_consultation: {
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("consultationId", consultation.getTransConsultationId());
                intent.putExtra("patient", patient);
                intent.putExtra("isReferralMode", "isReferralMode");
                intent.putExtra("hospital", hospital);
                Bundle bundle = new Bundle();
                bundle.putSerializable("authorizeBean", authorizeBean);
                intent.putExtras(bundle);
                intent.setClass(this, AuthorizeRecordActivity.class);
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.ll_choice_doctor: {
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                chooseDoctor(0);
            }
            break;
            case R.id.ll_fill_consultation_purposes: {
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                showPurposeInput();
            }
            break;
            case R.id.ll_referral_icd10:
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                openIcd10Search();
                break;
            // Submit checks in order: a receiving member (or a centre selection), a non-empty
            // ICD10 code, finished attachment uploads, and no recording in progress. Because &&
            // binds tighter than ||, isCenterSelect alone passes the first check even with no
            // member ids.
            case R.id.ll_pay_button: {
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                purpose = purposeEdit.getText().toString();
                if (memberUserIds != null && memberUserIds.size() > 0 || isCenterSelect) {
                    if (!AppUtils.isEmpty(transCode)) {
                        if (!checkAttachmentsUploaded()) {
                            ToastUtil.showToast("请等待附件上传完成");
                            return;
                        }
                        if (recording) {
                            ToastUtil.showToast("请先完成录音");
                            return;
                        }
                        // Only a pre-controlled route that does not ignore the controller submits
                        // straight away with an empty session token; every other case goes through
                        // chat group creation first.
                        if (!ignoreController) {
                            if (referralPreControl) {
                                submitReferral("");
                            } else {
                                createTencentGroup();
                            }
                        } else {
                            createTencentGroup();
                        }
                    } else {
                        ToastUtil.showToast("请填写诊断编码");
                    }
                } else {
                    ToastUtil.showToast("请选择转诊医院");
                }
            }
            break;
            // Cancel discards the recording: it stops the clock, resets the silence counters and
            // releases the recorder without adding a clip.
            case R.id.tv_record_voice_cancel: {
                recordChronometer.stop();
                recordTick = 0;
                volumeSum = 0;
                audioRecorder.releaseRecorder();
                toggleRecordView();
                recording = false;
            }
            break;
            case R.id.ll_add_record_image: {//添加病历图片
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                openImagePicker();
            }
            break;
            // Recording starts only after RECORD_AUDIO is granted, using request code 321123; the
            // flag is set before startVoiceRecording so the first volume sample keeps polling.
            case R.id.ll_add_record_voice: {//添加病历语音的方法
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        recording = true;
                        startVoiceRecording();
                    }

                    @Override
                    public void onDenied() {
                        PermissionHelper.showPermissionFailDialog(ApplyReferralActivity.this);
                    }
                };
                PermissionHelper.requestFromActivity(this, 321123, new String[]{Manifest.permission.RECORD_AUDIO}, callback);
            }
            break;
            case R.id.ll_up_referral:
                selectReferralType(1);
                break;
            case R.id.ll_down_referral:
                selectReferralType(2);
                break;
            // Opens the record validity screen in mode 100 and passes the current label with its
            // fixed prefix removed as the preselected time; the result returns as request 300.
            case R.id.tv_record_time: {//病历有效时间设置
                if (recording) {
                    ToastUtil.showToast("请先完成录音");
                    return;
                }
                Intent intent = new Intent(ApplyReferralActivity.this, RecordConfirmActivity.class);
                intent.putExtra("selectPatient", patient);
                intent.putExtra("hospital", hospital);
                intent.putExtra("mMode", 100);
                String selectedTime = recordTimeView.getText().toString();
                if (!AppUtils.isEmpty(selectedTime)) {
                    selectedTime = selectedTime.replace(AppUtils.getStringById(R.string.medical_power_time), "");
                    intent.putExtra("selectedTime", selectedTime);
                }
                startActivityForResult(intent, 300);
            }
            break;
            default:
                break;
        }
    }

    private void openIcd10Search() {
        Intent intent = new Intent(ApplyReferralActivity.this, SearchICD10Activity.class);
        startActivityForResult(intent, 200);
    }

    /**
     * Handles the results of every screen this activity starts. VpnLoginManager sees every result
     * first, even ones without data; after that, a null data intent ends handling. Request codes:
     * 200 ICD10, 100 authorization, 101 with result 201 members, 14 images, and 300 with result
     * 400 record time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
        if (data == null) {
            LogUtils.logClassMessage(ApplyReferralActivity.class, "data == null");
            return;
        }
        if (requestCode == 200) {
            //编辑诊断编码ICD10
            String icd10 = data.getStringExtra("ICD10");
            // An empty code is ignored, so the earlier ICD10 choice and the submit button styling
            // stay as they were.
            if (!AppUtils.isEmpty(icd10)) {
                icd10Layout.setVisibility(View.GONE);
                icd10TextView.setText(icd10);
                TextView icd10TitleView = (TextView) icd10Item.findViewById(R.id.tv_view_base_title);
                icd10TitleView.setText("诊断编码 " + "ICD10");
                icd10Item.setVisibility(View.VISIBLE);
                transCode = icd10;
                updateSubmitButton();
            }
        } else if (requestCode == 100) {
            // An empty section string means the user deselected all sections, so the section is
            // shown unchecked. A token request is still made with the returned section in both
            // cases, and its result replaces authorizeState.
            String section = data.getStringExtra("strSection");
            authorizeBean = (AuthorizeBean) data.getSerializableExtra("authorizeBean");
            if ("".equals(section)) {
                authorizeChecked = false;
                ImageView authorizeLogo = findViewById(R.id.iv_authorize_consultation_check);
                authorizeLogo.setImageResource(R.drawable.annet_check_circle_grey);
                LinearLayout authorizeLayout = findViewById(R.id.ll_authorize);
                authorizeLayout.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                View authorizeLine = findViewById(R.id.view_authorize_consultation_line);
                authorizeLine.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                authorizeLine.setBackgroundResource(R.color.common_button_line_gray);
                TextView authorizeText = findViewById(R.id.tv_authorize_consultation);
                authorizeText.setTextColor(getResources().getColor(R.color.common_font_gray));
            } else {
                authorizeChecked = true;
                ImageView authorizeLogo = findViewById(R.id.iv_authorize_consultation_check);
                authorizeLogo.setImageResource(R.drawable.annet_general_check_blue);
                LinearLayout authorizeLayout = findViewById(R.id.ll_authorize);
                authorizeLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
                View authorizeLine = findViewById(R.id.view_authorize_consultation_line);
                authorizeLine.setBackgroundResource(ThemeResources.themeAccentColor());
                authorizeLine = findViewById(R.id.view_authorize_consultation_line);
                authorizeLine.setBackgroundResource(ThemeResources.themeAccentColor());
                TextView authorizeText = findViewById(R.id.tv_authorize_consultation);
                authorizeText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            }
            requestRecordAuthorize(section);
            List authorizeAttachmentList = (List) data.getSerializableExtra("data");
            if (authorizeAttachmentList != null && authorizeAttachmentList.size() > 0) {
                authorizeAttachments.addAll(authorizeAttachmentList);
            } else {
                LogUtils.logInfoMessage("null or empty attachment list");
            }
        } else if (requestCode == 101 && resultCode == 201) {
            // The three control flags are static and are overwritten on every member result;
            // IgnoreController defaults to true when the extra is missing. An empty member list
            // returns before any member or centre data is changed.
            ArrayList<ConsultationMember> consultationMembers = (ArrayList<ConsultationMember>) data.getSerializableExtra("consultationMembers");
            boolean isAfterControl = data.getBooleanExtra("isAfterControl", false);
            referralPreControl = data.getBooleanExtra("referralPreControl", false);
            ignoreController = data.getBooleanExtra("IgnoreController", true);
            isCenterSelect = data.getBooleanExtra("isCenterSelect", false);

            if (consultationMembers == null || consultationMembers.size() < 1) {
                LogUtils.logClassMessage(ApplyReferralActivity.class, "consultationMembers == null || consultationMembers.size() < 1");
                return;
            }
            setConsultationMembers(consultationMembers);
            updateReferralBelongs(consultationMembers);
        } else if (requestCode == 14) {
            //添加会诊图片附件
            List<Uri> images = MatisseHelper.getSelectedPaths(data);
            addImageAttachments(images);
        } else if (requestCode == 300 && resultCode == 400) {
            // The chosen time is turned into milliseconds and kept only when the screen reports
            // confirm as true; the returned share token is read but not stored.
            String selectTime = data.getStringExtra("selectTime");
            long longKeepTime = AppUtils.getTimeRangeMillis(selectTime);
            String shareRecordToken = data.getStringExtra("shareRecordToken");
            boolean confirm = data.getBooleanExtra("confirm", false);
            if (confirm) {
                recordTimeView.setText("病历有效时间：" + selectTime);
                recordValidTime = longKeepTime + "";
            }
        }
    }

    /**
     * Index 0 opens the member selector in single-select mode with the consultation, and index 1
     * opens the organization friend list in mode 6. Both return through request 101, and any other
     * index does nothing.
     */
    private void chooseDoctor(int groupIndex) {
        if (groupIndex == 0) {
            Intent intent = new Intent(ApplyReferralActivity.this, SelectConsultationMemberActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("isConsultation", true);
            intent.putExtra("consultation", consultation);
            intent.putExtra("isSingleSelect", true);
            startActivityForResult(intent, 101);
        } else if (1 == groupIndex) {
            Intent intent = new Intent(ApplyReferralActivity.this, OrgFriendActivity.class);
            intent.putExtra("mode", 6);
            intent.putExtra("isConsultation", true);
            intent.putExtra("isSingleSelect", true);//启动单选模式
            startActivityForResult(intent, 101);
        }

    }

    /**
     * Styles the submit button as ready once both members have been shown and an ICD10 code is
     * set. It only ever turns the ready styling on.
     */
    public void updateSubmitButton() {
        if (!membersLoaded) {
            return;
        }
        if (AppUtils.isEmpty(transCode)) {
            return;
        }

        TextView submitButton = findViewById(R.id.tv_pay_button);
        findViewById(R.id.iv_check_button).setVisibility(View.VISIBLE);
        submitButton.setTextColor(getResources().getColor(ThemeResources.themeAccentColor()));
    }

    /**
     * Flips between no sections and all sections authorized. Turning off clears authorizeState to
     * an empty string, so submitReferral sends no token and skips the token request. Turning on
     * requests a token at once for every section; the 32-character result is stored but does not
     * submit.
     */
    private void toggleAuthorize() {
        if (authorizeChecked) {
            ToastUtil.showToast("授权病历已全部取消");
            authorizeBean = new AuthorizeBean(false);
            ImageView authorizeLogo = findViewById(R.id.iv_authorize_consultation_check);
            authorizeLogo.setImageResource(R.drawable.annet_check_circle_grey);
            LinearLayout authorizeLayout = findViewById(R.id.ll_authorize);
            authorizeLayout.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            View authorizeLine = findViewById(R.id.view_authorize_consultation_line);
            authorizeLine.setBackgroundResource(R.color.common_button_line_gray);
            TextView authorizeText = findViewById(R.id.tv_authorize_consultation);
            authorizeText.setTextColor(getResources().getColor(R.color.common_font_gray));
            authorizeState = "";
        } else {
            ToastUtil.showToast("授权病历已全选");
            authorizeBean = new AuthorizeBean(true);
            ImageView authorizeLogo = findViewById(R.id.iv_authorize_consultation_check);
            authorizeLogo.setImageResource(R.drawable.annet_general_check_blue);
            LinearLayout authorizeLayout = findViewById(R.id.ll_authorize);
            authorizeLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
            View authorizeLine = findViewById(R.id.view_authorize_consultation_line);
            authorizeLine.setBackgroundResource(ThemeResources.welcomeLoginShape());
            TextView authorizeText = findViewById(R.id.tv_authorize_consultation);
            authorizeText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            String section = AuthorizeRecordActivity.buildSectionString(authorizeBean);
            requestRecordAuthorize(section);
        }
        authorizeChecked = !authorizeChecked;
    }

    private void openImagePicker() {
        MatisseHelper.startFromActivity(this, 14);
    }

    /**
     * Starts a new MP3 recording named from the static referralId in the consultation upload
     * folder, resets the chronometer, takes the first volume sample and shows the in-progress
     * panel. The caller must set recording to true first, or the first sample ends polling.
     */
    private void startVoiceRecording() {
        AttachmentDownloader attachmentDownloader = new AttachmentDownloader();
        String fileName = attachmentDownloader.createVoiceFileName(referralId);
        recordFile = new File(StoragePaths.getConsultationUploadDir(), fileName + ".mp3");
        audioRecorder = new AudioRecorder(recordFile);
        audioRecorder.startRecording();
        recordChronometer.setFormat("正在录音%s");
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
        updateRecordVolume();
        toggleRecordView();
    }

    /**
     * Opens the long connection to the hospital's record service using the IP, rounded port and
     * organization code that fetchOrgConfig wrote into the consultation, plus both data accounts.
     */
    private void switchLongConnection() {
        String ip = consultation.getOrgIP();
        int port = AppUtils.parseRoundedInt(consultation.getOrgPort());
        String hospitalOrg = consultation.getOrgCode();
        LogUtils.logJoined("会诊列表发起完成会诊的转诊，切换长连接", ip,
                port + "", hospitalOrg, dataAccount, "***");
        CdsRemoteApi.openLongConnection(ip, port, hospitalOrg, dataAccount, cdsDataAccount, null);
    }

    /**
     * Returns false while any voice or image attachment has not finished uploading. Attachments
     * that finished but failed are dropped from the local combined list and do not block the
     * result, so an empty set of attachments returns true.
     */
    private boolean checkAttachmentsUploaded() {
        ArrayList<Attachment> uploadAttachments = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            uploadAttachments.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            uploadAttachments.addAll(imageAttachments);
        }
        LogUtils.logInfoMessage("上传附件的信息：" + uploadAttachments.toString());
        boolean allSuccess = true;
        for (int i = 0; i < uploadAttachments.size(); i++) {
            if (!uploadAttachments.get(i).getUpdateFinish()) {
                allSuccess = false;
            } else if (uploadAttachments.get(i).getUpdateFinish() && !uploadAttachments.get(i).getUpdateSuccess()) {
                uploadAttachments.remove(i);
                i--;
            }
        }
        return allSuccess;
    }

    /**
     * Deletes the draft referral on the server and closes the screen whether the delete succeeds
     * or fails.
     */
    private void deleteReferral(String transConsultationId) {
        ReferralEngine.getInstance().deleteReferral(transConsultationId, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                LogUtils.logInfoMessage("转诊删除失败");
                finish();
            }

            @Override
            public void successCallBack(Object result) {
                finish();
            }
        });
    }

    /**
     * Creates the chat group for the referral, with the chosen member ids as a set so duplicates
     * collapse, and a group id built from a fixed prefix, the platform code and the static
     * referralId. The session token that continues submission arrives later through
     * onGroupDismissed.
     */
    private void createTencentGroup() {
        DialogUtils.showLoadingDialog((BaseActivity) context, "1/3.生成转诊…", true);
        HashSet<String> memberIds = new HashSet<>(memberUserIds);
        String groupName = (consultation.getPatientName() + "的转诊").replace(" ", "");
        TencentImHelper.createGroup(this, "$transconsultation$" + ConsultationService.getInstance().getPlatformCode() + referralId, groupName, memberIds, new TencentImHelper.CreateGroupCallback() {
            @Override
            public void onFailure(int code, String message) {
                DialogUtils.dismissDialogs();
                // codes 10021 and 10025 continue with the session token already received
                if (code != 10021 && code != 10025) {
                    // Any other failure code shows the message followed by the code and stops;
                    // with codes 10021 or 10025 nothing happens if no session token is held yet.
                    ToastUtil.showToast(message + code);
                } else if (!AppUtils.isEmpty(sessionRecordToken)) {
                    submitReferral(sessionRecordToken);
                }
            }

            @Override
            public void onSuccess(String groupId) {
            }
        });
    }

    /**
     * Adds picked images that are not already in the list, matched by local path. The grid height
     * is set before duplicates are filtered, using the new count plus the existing one. The list
     * is written to SerialCache whenever it is non-empty so onCreate can restore it.
     */
    private void addImageAttachments(List<Uri> uris) {
        if (imageAttachments.size() != 0) {
            LayoutUtils.setGridViewHeight(imageGrid, uris.size() + imageAttachments.size());
        } else {
            LayoutUtils.setGridViewHeight(imageGrid, uris.size());
        }
        Random random = new Random();
        for (int i = 0; i < uris.size(); i++) {
            String path = MatisseHelper.getPath(this, uris.get(i));
            if (new AttachmentDownloader().hasLocalAttachment(imageAttachments, path)) {
                LogUtils.logClassMessage(ReservationConsultationActivity.class, "isIncludeImage:" + path);
            } else {
                File file = new File(path);
                String dir = new SimpleDateFormat("yyyyMMdd").format(new Date());
                // The name is the consultation id, the current milliseconds without their first
                // five digits, and a random number from 0 to 98. For example, a 13-digit timestamp
                // keeps its last 8 digits; the file's extension from FileUtils is appended after
                // the name.
                String timeSuffix = ("" + System.currentTimeMillis()).substring(5);
                String fileName = consultation.getConsultationId() + "_" + timeSuffix + random.nextInt(99);
                String url = "transConsultationAttachment/" + dir + "/" + fileName + FileUtils.getFileExtension(file.getName());
                Attachment attachment = new Attachment("2", url, path, "", "");
                attachment.setConsultationId(consultation.getConsultationId());
                attachment.setFlag("1");
                attachment.setAttachmentOwner(SessionCache.getUserId());
                attachment.setAttachmentAttribute("1");
                attachment.setReferralId(consultation.getTransConsultationId());
                imageAttachments.add(attachment);
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.smoothScrollToPosition(imageAttachments.size() - 1);
            }
        }
        ((AttachmentAdapter) imageGrid.getAdapter()).setItems(imageAttachments);
        if (imageAttachments.size() != 0) {
            SerialCache.writeCache(imageAttachments, "ImageAttachments");
        }
    }

    /**
     * Looks up the consultation's hospital and fills in the data for the record service: the MD5
     * of "account;token;", the patient key, CDS address, port and version, and VPN settings when
     * the hospital uses VPN. With a VPN address it connects the VPN, and onVPNCallBack opens the
     * long connection later. Without one it opens the long connection at once.
     */
    public void fetchOrgConfig() {
        HospitalEngine.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                LogUtils.logInfoMessage(errorMsg);
            }

            @Override
            public void successCallBack(Object result) {
                NewHospitalBean hospitalBean = (NewHospitalBean) result;
                String userParam = hospitalBean.getUserDataAccount().getDataAccount() + ";" + hospitalBean.getUserDataAccount().getDataToken() + ";";
                cdsDataAccount = AppUtils.md5Hex(userParam);
                dataAccount = hospitalBean.getUserDataAccount().getDataAccount();
                cdsPatientKey = consultation.getOrgCode() + "," + consultation.getPatientSno();
                consultation.setOrgIP(hospitalBean.getOrganizationConfig().getCdsIp());
                consultation.setOrgPort(hospitalBean.getOrganizationConfig().getCdsPort() + "");
                consultation.setCdsVersion(hospitalBean.getOrganizationConfig().getCdsVersion() + "");
                if (hospitalBean.getOrganizationConfig().getIsVpn()) {
                    consultation.setIsVpn("1");
                    consultation.setVpnIp(hospitalBean.getOrganizationConfig().getVpnIp());
                    consultation.setVpnPassword(hospitalBean.getOrganizationConfig().getVpnPassword());
                    consultation.setVpnPort(hospitalBean.getOrganizationConfig().getVpnPort());
                    consultation.setVpnUser(hospitalBean.getOrganizationConfig().getVpnUsername());
                }
                // This checks the consultation's VPN address rather than the flag, so a VPN
                // address already on the consultation also leads to a VPN connection.
                if (!AppUtils.isEmpty(consultation.getVpnIp())) {
                    LogUtils.logInfoMessage("申请转诊的页面，切换VPN");
                    SangforVPNConfig vpnConfig = SangforVPNConfig.builder()
                            .ip(consultation.getVpnIp())
                            .port(consultation.getVpnPort())
                            .userName(consultation.getVpnUser())
                            .password(consultation.getVpnPassword())
                            .build();
                    VpnLoginManager.getInstance().connect(ApplyReferralActivity.this, vpnConfig);
                } else {
                    switchLongConnection();
                }
            }
        });
    }

    /**
     * Builds the screen from either saved state or the launching intent, then initViews and
     * EventBus registration, then restores the saved choices into the views. The order matters
     * because the restore steps use views that initViews finds. The hospital config is fetched
     * only when the consultation already carries a token.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_referral);
        if (savedInstanceState != null) {
            patient = (PatientBean) savedInstanceState.getSerializable("patient");
            hospital = (NewHospitalBean) savedInstanceState.getSerializable("hospital");
            consultation = (Consultation) savedInstanceState.getSerializable("SaveConsultation");
            tempConsultationMembers = (ArrayList<ConsultationMember>) savedInstanceState.getSerializable("tempConsultationMembers");
            voiceAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("VoiceAttachments");

            purpose = savedInstanceState.getString("purpose");
            diagnosis = savedInstanceState.getString("diagnosis");
            // Images written to SerialCache take priority over the bundle copy, and the cache
            // entry is deleted after reading so a later restore cannot load it again.
            if (SerialCache.readCache("ImageAttachments") != null) {
                //从本地读取
                ArrayList<Attachment> imageAttachmentList = (ArrayList<Attachment>) SerialCache.readCache("ImageAttachments");
                imageAttachments.addAll(imageAttachmentList);
                SerialCache.deleteCache("ImageAttachments");
            } else {
                //从原来的缓存中读取
                ArrayList<Attachment> imageAttachmentList = (ArrayList<Attachment>) savedInstanceState.getSerializable("ImageAttachments");
                if (imageAttachmentList != null && imageAttachmentList.size() != 0) {
                    imageAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("ImageAttachments");
                }

            }
            transConsultationType = savedInstanceState.getString("transConsultationType", "1");
            transCode = savedInstanceState.getString("transCode", transCode);
        } else {
            Intent intent = getIntent();
            hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
            patient = (PatientBean) intent.getSerializableExtra("patient");
            consultation = (Consultation) intent.getSerializableExtra("consultation");
            // A fresh start needs a consultation extra; its referral id fills the static field,
            // and the static centre selection flag is reset.
            referralId = consultation.getTransConsultationId();
            isCenterSelect = false;
            // Patient sno type "10" marks the consultation as type 3, which hides the
            // authorization section and skips the token request in submitReferral.
            if ("10".equals(consultation.getPatientSnoType())) {
                consultation.setCONSULTATION_TYPE(3);
            }

        }
        initViews();
        registerEventBus();

        if (savedInstanceState != null) {
            //数据恢复
            LogUtils.logInfoMessage("重新组织页面");
            if (patient != null) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入病人信息");
            }
            if (hospital != null) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入医院信息");
            }
            if (consultation != null) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入会诊信息");
            }
            if (tempConsultationMembers != null) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入会诊成员信息");
                setConsultationMembers(tempConsultationMembers);
            }
            if (voiceAttachments != null) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入语音信息");
                voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
                voiceListView.setAdapter(voiceAdapter);
                voiceListView.setOnItemClickListener(voiceAdapter);
                LayoutUtils.setListViewHeight(voiceListView);
                voiceAdapter.notifyDataSetChanged();
            }
            if (imageAttachments != null) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入图片附件信息");
                imageGrid = (GridView) findViewById(R.id.gv_record_image);
                LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                imageAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, new AttachmentAdapter.RemoveCallback() {
                    @Override
                    public void onRemove() {
                        LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                        imageAdapter.notifyDataSetChanged();
                    }
                });

                imageGrid.setAdapter(imageAdapter);
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setOnItemClickListener(this);
            }
            // A restored purpose reopens the purpose editor and fills it, then turns focus off so
            // the keyboard toggled by showPurposeInput has no focused field.
            if (!AppUtils.isEmpty(purpose)) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入会诊目的信息");
                showPurposeInput();
                purposeEdit.setText(purpose);
                purposeEdit.setFocusable(false);
            }
            if (!AppUtils.isEmpty(diagnosis)) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入初步诊断的信息");
                diagnosisEdit.setText(diagnosis);
            }
            if (!AppUtils.isEmpty(transCode)) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入ICD10的信息");
                icd10Layout.setVisibility(View.GONE);
                icd10TextView.setText(transCode);
                TextView icd10TitleView = (TextView) icd10Item.findViewById(R.id.tv_view_base_title);
                icd10TitleView.setText("诊断编码 " + "ICD10");
                icd10Item.setVisibility(View.VISIBLE);
                updateSubmitButton();
            }
            if (!AppUtils.isEmpty(transConsultationType)) {
                LogUtils.logInfoMessage("onSaveInstanceState----->载入转诊类型的信息");
                if ("1".equals(transConsultationType)) {
                    selectReferralType(1);
                } else if ("2".equals(transConsultationType)) {
                    selectReferralType(2);
                }
            }
        }
        if (!AppUtils.isEmpty(consultation.getToken())) {
            fetchOrgConfig();
        }
    }

    /**
     * Finds and styles every view and wires click listeners; consultation must already be set. For
     * type 3 the patient is built from consultation fields and the authorization section is
     * hidden. Otherwise the patient from the intent or saved state must be non-null.
     */
    private void initViews() {
        initHeadViews();
        headLayout = findViewById(R.id.include_base_head_reservation);
        headLayout.setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        emrSummaryLayout.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(emrTitleText, "申请转诊");
        if (consultation.getCONSULTATION_TYPE() == 3) {
            ViewUtils.setTextValue(patientNameText, consultation.getPatientName());
            ViewUtils.setPatientBedText(patientBedText, "");
            ViewUtils.setTextValue(patientAgeText, consultation.getPatientAge());
            View authorzeNewText = findViewById(R.id.ll_authorize_text);
            authorzeNewText.setVisibility(View.INVISIBLE);
            View authorzeNew = findViewById(R.id.ll_authorize);
            authorzeNew.setVisibility(View.INVISIBLE);
        } else {
            patientNameText.setText(patient.getPatientName());
            patientBedText.setText(patient.getBedNo());
            patientAgeText.setText(patient.getAge());
            emrSummaryLayout.setVisibility(View.VISIBLE);
        }
        backImage.setOnClickListener(this);
        rootView = findViewById(R.id.rl_root_view);
        rootView = findViewById(R.id.rl_root_view);
        hospitalText = findViewById(R.id.tv_consulation_hospital);
        applyTimeText = findViewById(R.id.tv_consulation_apply_time);
        topApplyLayout = findViewById(R.id.ll_top_apply);

        authorizeCheckLayout = findViewById(R.id.ll_authorize_consultation_check);
        authorizeCheckLayout.setOnClickListener(this);
        payLayout = findViewById(R.id.ll_pay_button);

        choiceDoctorLayout = findViewById(R.id.ll_choice_doctor);
        choiceDoctorLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
        choiceDoctorItem = (DoctorChoiceItemView) findViewById(R.id.view_choice_doctor_finish);

        purposeLayout = findViewById(R.id.ll_fill_consultation_purposes);
        purposeLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());

        purposeItem = (TextOrEditItemView) findViewById(R.id.view_consultation_purposes_finish);
        purposeItem.setModle(0);
        purposeEdit = purposeItem.findViewById(R.id.et_view_base_text);

        doctorLineView = findViewById(R.id.view_line_choice_doctor);

        purposeTitle = purposeItem.findViewById(R.id.tv_view_base_title);

        authorizeLayout = findViewById(R.id.ll_authorize_consultation);
        authorizeLayout.setOnClickListener(this);
        View authorizeSection = findViewById(R.id.ll_authorize);
        authorizeSection.setBackgroundResource(ThemeResources.welcomeLoginShape());

        icd10Item = (TextOrEditItemView) findViewById(R.id.view_referral_icd10_finish);
        icd10Item.setModle(1);
        icd10Item.setOnClickListener(this);

        icd10Layout = findViewById(R.id.ll_referral_icd10);
        icd10Layout.setBackgroundResource(ThemeResources.welcomeLoginShape());
        icd10Layout.setOnClickListener(this);
        icd10TextView = icd10Item.findViewById(R.id.tv_view_base_text);
        upReferralLayout = findViewById(R.id.ll_up_referral);
        upReferralLayout.setOnClickListener(this);
        upReferralLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
        upReferralText = findViewById(R.id.tv_up_referral_text);
        upReferralIcon = findViewById(R.id.iv_up_referral);
        downReferralLayout = findViewById(R.id.ll_down_referral);
        downReferralLayout.setOnClickListener(this);
        downReferralText = findViewById(R.id.tv_down_referral_text);
        downReferralIcon = findViewById(R.id.iv_down_referral);
        choiceDoctorLayout.setOnClickListener(this);
        purposeLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        choiceDoctorItem.setOnClickListener(this);

        recordVoiceLayout = findViewById(R.id.ll_add_record_voice);
        recordVoiceLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
        recordVoiceIngLayout = findViewById(R.id.ll_add_record_voice_ing);
        recordVoiceIngLayout.setOnClickListener(this);
        voiceListView = (ListView) findViewById(R.id.lv_voice);
        voiceListView.setOnItemLongClickListener(this);
        recordConfirmView = (TextView) findViewById(R.id.tv_record_voice_confirm);
        recordConfirmView.setOnClickListener(this);
        recordCancelView = (TextView) findViewById(R.id.tv_record_voice_cancel);
        recordCancelView.setOnClickListener(this);
        recordChronometer = (Chronometer) findViewById(R.id.record_cmt_time);
        volumeLeftIcon = findViewById(R.id.iv_record_voice_left);
        volumeRightIcon = findViewById(R.id.iv_record_voice_right);

        voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
        voiceListView.setAdapter(voiceAdapter);
        voiceListView.setOnItemClickListener(voiceAdapter);
        recordVoiceLayout.setOnClickListener(this);
        addImageLayout = findViewById(R.id.ll_add_record_image);
        addImageLayout.setOnClickListener(this);
        addImageLayout.setBackgroundResource(ThemeResources.welcomeLoginShape());
        // With a hospital the label reads hospital then department; without one it uses the
        // consultation's department then organization.
        if (hospital != null) {
            String deptName = hospital.getUserDataAccount().getDeptName();
            String hospitalName = hospital.getOrgName();
            ViewUtils.setTextValue(hospitalText, "申请科室：" + hospitalName + "  " + deptName);
        } else {
            String hospitalName = consultation.getOrgName();
            String deptName = consultation.getDepartmentName();
            ViewUtils.setTextValue(hospitalText, "申请科室：" + deptName + "  " + hospitalName);
        }
        String applyTime = DateUtils.formatDateTimeSeconds(System.currentTimeMillis());
        applyTimeText.setText("申请时间：" + applyTime);
        diagnosis = consultation.getDiagnosis();
        if (consultation.getCONSULTATION_TYPE() == 3) {
            patient = new PatientBean();
            patient.setHospital("");
            patientInfoView = (PatientInfoView) findViewById(R.id.view_patient_info);
            patient.setPatientName(consultation.getPatientName());
            patient.setAge(consultation.getPatientAge());
            patient.setGender(consultation.getPatientGender());

            patient.setDeptName(consultation.getPatientDepartment());
            patient.setPatientSno(consultation.getPatientSno());
            patient.setHospital(consultation.getPatientHospital());
            patientInfoView.setPatientInfo(patient);
        } else {
            patient.setHospital(consultation.getOrgName());
            patientInfoView = (PatientInfoView) findViewById(R.id.view_patient_info);
            patientInfoView.setPatientInfo(patient);
        }
        initialDiagnosisItem = (TextOrEditItemView) findViewById(R.id.view_initial_diagnosis);
        initialDiagnosisItem.setContext(diagnosis);
        initialDiagnosisItem.setModle(1);
        diagnosisEdit = initialDiagnosisItem.findViewById(R.id.tv_view_base_text);
        initialDiagnosisTitle = initialDiagnosisItem.findViewById(R.id.tv_view_base_title);
        //出院记录
        initialDiagnosisTitle.setText(patient.getPatientState().equals("0") ? "出院记录" : AppUtils.getStringById(R.string.first_diagnose));
        ImageView forwardView = initialDiagnosisItem.findViewById(R.id.im_view_base_icon);
        forwardView.setVisibility(View.INVISIBLE);
        recordTimeView = (TextView) findViewById(R.id.tv_record_time);
        recordTimeView.setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.gv_record_image);
        imageAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, new AttachmentAdapter.RemoveCallback() {
            public void onRemove() {
                LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                imageAdapter.notifyDataSetChanged();
            }
        });

        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(this);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);

    }

    /**
     * Opens the full-screen viewer on the tapped image, passing the local paths of all image
     * attachments in list order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> attachmentPathList = new ArrayList<>();
        for (Attachment attachment : imageAttachments) {
            attachmentPathList.add(attachment.getAttachmentLocal());
        }
        openBigImage(attachmentPathList, position);
    }

    private void openBigImage(ArrayList<String> paths, int position) {
        Intent intent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", paths);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Receives the session token from the base activity, stores it for later retries and shows
     * step 2 of 3. It then uploads all voice and image attachments, which resumes submission when
     * the upload succeeds, or submits at once when there are none.
     */
    @Override
    protected void onGroupDismissed(String sessionRecordToken) {
        this.sessionRecordToken = sessionRecordToken;
        DialogUtils.showLoadingDialog((BaseActivity) context, "2/3.获取病历授权…", true);

        allAttachments.addAll(voiceAttachments);
        allAttachments.addAll(imageAttachments);
        //附件上传
        if (allAttachments.size() > 0) {
            uploadAttachments(allAttachments, this.sessionRecordToken);
        } else {
            submitReferral(this.sessionRecordToken);
        }
        super.onGroupDismissed(this.sessionRecordToken);
    }

    /**
     * Rebuilds the centre entries: one per member, each with the applying organization and
     * referral id from the consultation and the member's organization as the sending one. An empty
     * member list or a missing consultation leaves the list empty.
     */
    private void updateReferralBelongs(ArrayList<ConsultationMember> members) {
        if (referralCenterBelongs == null) {
            LogUtils.logClassMessage(ReservationConsultationActivity.class, "belongs == null");
            return;
        }
        referralCenterBelongs.clear();
        if (members == null || members.size() < 1) {
            LogUtils.logClassMessage(ReservationConsultationActivity.class, "members == null || members.size() < 1");
            return;
        }
        if (consultation == null) {
            LogUtils.logClassMessage(ReservationConsultationActivity.class, "consultation == null");
            return;
        }
        for (ConsultationMember member : members) {
            ReferralCenterBelong belong = new ReferralCenterBelong();
            belong.setApplyOrgCode(consultation.getOrgCode());
            belong.setReferralId(consultation.getTransConsultationId());
            belong.setSendOrgCode(member.getOrgCode());
            referralCenterBelongs.add(belong);
        }
        consultation.setReferralCenterBelongs(referralCenterBelongs);
    }

    /**
     * Stores the chosen members and collects their user ids in order; a non-empty list hides the
     * choose placeholder and shows the members.
     */
    private void setConsultationMembers(ArrayList<ConsultationMember> members) {
        this.members = members;
        memberUserIds = new ArrayList<>();

        for (int i = 0; i < members.size(); i++) {
            ConsultationMember member = members.get(i);
            memberUserIds.add(member.getUserId());
        }
        if (memberUserIds != null && memberUserIds.size() > 0) {
            choiceDoctorLayout.setVisibility(View.GONE);
            showMembers(members);
        }
    }

    /**
     * Shows the chosen receiving hospital. It copies the members into tempConsultationMembers for
     * the adapter and saved state, and sizes the list to show all rows, for example 3 rows of 60
     * px with 2 px dividers give 184. It then shows the first member's organization name, marks
     * members as loaded and refreshes the submit button.
     */
    private void showMembers(ArrayList<ConsultationMember> members) {
        memberListView = (ListView) choiceDoctorItem.findViewById(R.id.lv_members);
        tempConsultationMembers = (ArrayList<ConsultationMember>) this.members.clone();
        //复制到数组中
        ArrayList<ConsultationMember> newMembers = (ArrayList<ConsultationMember>) this.members.clone();
        newMembers.remove(newMembers.size() - 1);
        memberAdapter = new MemberListAdapter(this, tempConsultationMembers, R.layout.view_members_list);
        memberListView.setAdapter(memberAdapter);
        // 重新计算ListView的高度
        int totalHeight = 0;
        for (int i = 0; i < memberAdapter.getCount(); i++) {
            View listItem = memberAdapter.getView(i, null, memberListView);
            listItem.measure(0, 0); // 测量子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = memberListView.getLayoutParams();
        params.height = totalHeight + (memberListView.getDividerHeight() * (memberAdapter.getCount() - 1)); // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完整显示需要的高度
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        memberListView.setLayoutParams(params);
        memberListView.deferNotifyDataSetChanged();

        View topLineView = findViewById(R.id.view_line_in_choice_doctor_top);
        topLineView.setVisibility(View.VISIBLE);
        choiceDoctorItem.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
        TextView textView = (TextView) choiceDoctorItem.findViewById(R.id.tv_view_base_name);
        textView.setText("转诊医院");
        TextView imageView = (TextView) findViewById(R.id.tv_org_name);
        if (AppUtils.isEmpty(tempConsultationMembers.get(0).getOrgName())) {
            imageView.setText("");
        } else {
            imageView.setText(tempConsultationMembers.get(0).getOrgName());
        }

        imageView.setVisibility(View.VISIBLE);
        membersLoaded = true;
        updateSubmitButton();
    }

    /**
     * A long press on a voice clip asks before deleting it; returning false lets the list handle
     * the press as well.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDeleteVoice(position);
        return false;
    }

    /**
     * Removes the clip at the pressed position only after the user confirms, then refreshes the
     * list and its height.
     */
    private void confirmDeleteVoice(final int index) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                voiceAttachments.remove(voiceAttachments.get(index));
                voiceAdapter.notifyDataSetChanged();
                LayoutUtils.setListViewHeight(voiceListView);
                dialog.dismiss();
            }
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.delete_this_voice));
        builder.buildConfirmDialog().show();
    }

    /**
     * Confirms leaving the screen; OK deletes the draft referral, and deleteReferral closes the
     * screen once the server replies.
     */
    private void confirmExit() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteReferral(consultation.getTransConsultationId());
                dialog.dismiss();
            }
        });
        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle("提示");
        builder.setContent("转诊还未成功创建，确定要退出？");
        builder.buildConfirmDialog().show();
    }

    /**
     * Swaps the purpose placeholder for the editable purpose item, sets its title and hint,
     * focuses it and toggles the soft keyboard.
     */
    private void showPurposeInput() {
        purposeLayout.setVisibility(View.GONE);
        purposeTitle.setText("转诊目的");
        purposeItem.setVisibility(View.VISIBLE);
        updateSubmitButton();
        doctorLineView.setVisibility(View.VISIBLE);
        purposeEdit.setHint("请填写转诊目的，如果不填则默认为“常规转诊”");
        purposeEdit.setFocusable(true);
        purposeEdit.requestFocus();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindActivity(this);
    }

    /**
     * Saves only the non-null or non-empty pieces; the purpose is read from the edit box and
     * transCode is refreshed from the shown ICD10 text before saving. The direction type is always
     * saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (patient != null) {
            outState.putSerializable("patient", patient);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存病人信息");
        }
        if (hospital != null) {
            outState.putSerializable("hospital", hospital);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存医院信息");
        }
        if (consultation != null) {
            outState.putSerializable("SaveConsultation", consultation);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存会诊信息");
        }
        if (tempConsultationMembers != null) {
            outState.putSerializable("tempConsultationMembers", tempConsultationMembers);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存参与人信息");
        }
        if (voiceAttachments != null) {
            outState.putSerializable("VoiceAttachments", voiceAttachments);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存语音信息");
        }
        purpose = purposeEdit.getText().toString();
        if (!AppUtils.isEmpty(purpose)) {
            outState.putString("purpose", purpose);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存会诊目的信息");
        }
        if (!AppUtils.isEmpty(diagnosis)) {
            outState.putString("diagnosis", diagnosis);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存初步诊断的信息");
        }
        if (imageAttachments != null) {
            outState.putSerializable("ImageAttachments", imageAttachments);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存图片的信息");
        }
        outState.putString("transConsultationType", transConsultationType);
        LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存转诊类型信息");
        transCode = icd10TextView.getText().toString();
        if (!AppUtils.isEmpty(transCode)) {
            outState.putString("transCode", transCode);
            LogUtils.logInfoMessage("onSaveInstanceState--->>>>保存ICD10信息");
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes the back key through the back button's click handling, so recording and exit
     * confirmation apply the same way; every key-up is reported as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backImage.performClick();
        }
        return true;
    }

    /**
     * Gives "3" only when the controller is not ignored and the route is pre-controlled; every
     * other combination gives "0".
     */
    private String getReferralState() {
        if (ignoreController) {
            return "0";
        } else if (referralPreControl) {
            return "3";
        } else {
            return "0";
        }

    }

    /**
     * Looks up the submitted referral. On a pre-controlled route it shows the sent-to-centre
     * dialog. Otherwise it opens the chat screen for the returned consultation, set to type 1, and
     * closes this screen. A failed lookup only dismisses the progress dialog.
     */
    private void openChatAfterReferral(String referralId) {
        ReferralEngine.getInstance().getReferralInfo(referralId, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                DialogUtils.dismissDialogs();
            }

            @Override
            public void successCallBack(Object result) {
                if (!ignoreController && referralPreControl) {
                    DialogUtils.dismissDialogs();

                    showReferralSuccessDialog();
                } else {
                    DialogUtils.dismissDialogs();
                    consultation = (Consultation) result;
                    consultation.setCONSULTATION_TYPE(1);
                    Intent intent = new Intent(ApplyReferralActivity.this, ChatActivity.class);
                    intent.putExtra("sessionType", 2);
                    intent.putExtra("from", "ApplyReferralActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultation", consultation);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    DialogUtils.dismissDialogs();
                    finish();
                }
            }
        });


    }

    /**
     * Shows an error with OK and Cancel, which both just close it. It first sets authorizeState to
     * "GET_ORG_TOKEN_FAIL" so that the next submit starts a new token request.
     */
    private void showSubmitFailDialog(String errorMsg) {
        DialogUtils.dismissDialogs();
        authorizeState = "GET_ORG_TOKEN_FAIL";
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton("确定", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setTitle("提示");
        builder.setContent(errorMsg);
        builder.buildConfirmDialog().show();
    }


    /**
     * Tells the user the referral was sent to the centre for review; OK closes the screen.
     */
    private void showReferralSuccessDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setTitle("发起成功");
        builder.setContent("转诊申请已发送至会诊中心，请等待审核或分配。");
        builder.buildConfirmDialog().show();
    }

    /**
     * Stops volume polling, releases the recorder if a recording is still running, and unregisters
     * from EventBus to match the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(volumeRunnable);
        if (recording && audioRecorder != null) {
            audioRecorder.releaseRecorder();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives VPN results on the main thread; only a Boolean true dismisses dialogs and opens the
     * long connection. False is only logged, and any other value type is logged as invalid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(StateHolder statusCodeStateHolder) {
        Object mValue = statusCodeStateHolder.getValue();
        if (mValue instanceof Boolean) {
            boolean connectState = (boolean) mValue;
            LogUtils.logInfoMessage("VPN连接：" + (connectState ? "成功！" : "失败！"));
            if (connectState) {
                DialogUtils.dismissDialogs();
                switchLongConnection();
            }
        } else {
            LogUtils.logInfoMessage("VPN回调参数类型错误！");
        }
    }

    /**
     * The TextWatcher callbacks below take no action.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
