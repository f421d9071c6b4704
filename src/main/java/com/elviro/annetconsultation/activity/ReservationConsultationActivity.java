/*
 * Drives the screen where a doctor fills in and submits a consultation request for one patient.
 * The screen shows patient and hospital details and lets the user pick members, record voice
 * notes, attach images, and choose an immediate or scheduled time. It also sets how much of the
 * medical record is shared, which yields a record token. Submitting checks the inputs, then
 * creates an instant-messaging group or goes straight to upload, uploads the attachments, and
 * sends the filled-in Consultation to the server. It then reloads the consultation and opens the
 * chat, a waiting dialog or a payment QR popup. The member-selection result stores control flags
 * and an entrance value in static fields; these, plus the token field's marker values, steer that
 * submit path. onCreate must restore or read the intent data before initView, and reloadSavedState
 * only after it.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.selectconsultationmember.SelectConsultationMemberActivity;
import com.elviro.annetconsultation.adapter.AttachmentAdapter;
import com.elviro.annetconsultation.adapter.AttachmentVoiceAdapter;
import com.elviro.annetconsultation.adapter.MemberListAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationCenterBelong;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LeagueMemberBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.CurrentUser;
import com.elviro.annetconsultation.cache.UserSession;
import com.elviro.annetconsultation.db.DatabaseManager;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.engine.event.PaymentEvent;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.AttachmentDownloader;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.LayoutUtils;
import com.elviro.annetconsultation.util.OssUploader;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.AttachmentUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.TextOrEditItemView;
import com.elviro.annetconsultation.view.DoctorChoiceItemView;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.DebouncedClickListener;
import com.elviro.annetconsultation.view.PatientInfoView;
import com.elviro.annetconsultation.view.TimePickerDialog;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.GsonBuilder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bigkoo.pickerview.TimePickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Item clicks come from the image grid and open the full-size viewer. Item long clicks come from
 * the voice list and offer deletion. Text changes in the purpose box refresh the submit button.
 * The global-layout callback does nothing.
 */
public class ReservationConsultationActivity extends IMBaseActivity implements AdapterView.OnItemLongClickListener,
        TextWatcher, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener {
    /**
     * Static, so it outlives this instance. It is set only from the launch intent and is not saved
     * in the bundle. It feeds file names, member records, the group id and the server calls.
     */
    private static String consultationId;
    /**
     * Static control flags, reset in initIntentData and filled from the member-selection result
     * (request 101). getConsultationState and onSubmitClick read them to choose the state code and
     * the submit path.
     */
    private static boolean ignoreController;
    private static boolean preControl;
    private static boolean afterControl;
    private static boolean centerSelect;
    /**
     * Filled from the member-selection result. The value "3" forces state "25", makes time and
     * place mandatory and ends with the center dialog instead of the chat.
     */
    private static String consultationEntrance = "";
    /**
     * Silence detector for pollAmplitude: how many amplitude samples were taken and their sum.
     * Both are zeroed whenever the recorder is stopped or released.
     */
    private static int sampleCount;
    private static double amplitudeSum;
    /**
     * Turns TRUE once members are shown. updatePayButton only recolours the button while it is
     * TRUE.
     */
    private static Boolean payEnabled = Boolean.FALSE;
    private AttachmentAdapter photoAdapter;
    private TextView diagnosisTitleText;
    private String recordName;
    private View choiceDoctorView;
    private View choiceDoctorLine;
    private View appointmentView;
    private View nowView;
    private TextView appointmentText;
    private View timeMapView;
    private TextView nowText;
    private TextView consultTimeText;
    private ImageView appointmentTypeIcon;
    private TextView consultMapText;
    private TextView appointmentTimeText;
    private AttachmentVoiceAdapter voiceAdapter;
    private ImageView nowTypeIcon;
    private View authorizeView;
    private LinearLayout addVoiceView;
    private TextView recordTimeText;
    private LinearLayout addVoiceButton;
    private ListView voiceList;
    private LeagueMemberBean leagueMember;
    private View topRecordView;
    private TextView volumeStopText;
    private CustomPopupWindow payPopupWindow;
    private ImageView volumeLeftIcon;
    private ImageView volumeRightIcon;
    private GridView imageGrid;
    private Chronometer recordChronometer;
    private TextView volumeCloseText;
    private View authorizeCheckView;
    private LinearLayout topApplyLayout;
    private MediaRecorder mediaRecorder;
    private View addImageView;
    private File recordFile;
    private long recordStartTime;
    private int recordSeconds;
    private NewHospitalBean hospital;
    private PatientBean patient;
    private Consultation consultation;
    private ListView memberListView;
    private MemberListAdapter memberAdapter;
    private PopupWindow timePopupWindow;
    private TextView pickerTimeText;
    private TextView pickerDateText;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView pickerConfirmText;
    private TextOrEditItemView diagnosisItem;
    private ImageView pickerCloseIcon;
    private DoctorChoiceItemView doctorItem;
    private String applyTime;
    private View rootView;
    private View fillPurposeView;
    private ArrayList<String> memberUserIds;
    private TextView hospitalText;
    private TextOrEditItemView purposeItem;
    private TextView applyTimeText;
    private EditText purposeEdit;
    private View payButton;
    private TextView diagnosisText;
    private PatientInfoView patientInfoView;
    private TextView purposeTitleText;
    private final Context context = this;
    private String appointmentTime = "";
    private String consultationType = "1";
    /**
     * Voice and image attachments are copied in here right before upload or submission. Files
     * returned by the record-authorization screen are added as well.
     */
    private final ArrayList<Attachment> allAttachments = new ArrayList<>();
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();
    private AuthorizeBean authorizeBean = new AuthorizeBean(true);
    private ArrayList<ConsultationMember> members = new ArrayList<>();
    private final ArrayList<ConsultationCenterBelong> centerBelongs = new ArrayList<>();
    private String diagnosis = "";
    private String purpose = "";
    // "MARK" means no record token has been requested yet
    private String token = "MARK";
    /**
     * Session id handed to onGroupDismissed. It stays empty until then, which blocks the
     * existing-group branch in createConsultationGroup.
     */
    private String sessionId = "";
    /**
     * Mirrors the authorize-all checkbox. toggleAuthorizeAll flips it, and the authorization
     * result (request 100) sets it from whether the returned section is empty.
     */
    private boolean authorizeAll = true;
    /**
     * Copy of the last member list shown. It is saved in and restored from the instance bundle so
     * the selection survives recreation.
     */
    private ArrayList<ConsultationMember> tempMembers = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * While true, nearly every click handler only shows a toast. The recorder UI is then the only
     * thing that can end the recording.
     */
    private boolean recording = false;
    /**
     * Validity span in milliseconds, as a string, taken from the record-confirm screen (request
     * 300). It is passed to every token request.
     */
    private String recordValidTime = "";
    /**
     * Set only when the member-selection result carries entrance "3".
     */
    private boolean needTimeAndPlace = false;
    /**
     * Becomes true the first time the payment popup is shown, so PaymentEvent is ignored before
     * then.
     */
    private boolean payPopupShown = false;
    private final Handler handler = new Handler();
    /**
     * Reposted every 100 ms by pollAmplitude while a recorder exists. onDestroy removes it.
     */
    private final Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            ReservationConsultationActivity.this.pollAmplitude();
        }
    };
    /**
     * One debounced listener serves every clickable view and switches on the view id. Two ids open
     * member selection and two open the purpose input, so either view in each pair behaves the
     * same.
     */
    public DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            switch (view.getId()) {
                case R.id.iv_basehead_back:
                    ReservationConsultationActivity.this.onBackClick();
                    break;
                case R.id.iv_volume_close:
                    ReservationConsultationActivity.this.cancelRecording();
                    break;
                case R.id.iv_volume_stop:
                    ReservationConsultationActivity.this.stopRecording();
                    break;
                case R.id.ll_add_record_image:
                    ReservationConsultationActivity.this.pickImage();
                    break;
                case R.id.ll_add_voice:
                    // Recording starts only after RECORD_AUDIO is granted, using request code 100.
                    // Denial does nothing and leaves the UI unchanged.
                    PermissionHelper.requestFromActivity(ReservationConsultationActivity.this, 100,
                            new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            ReservationConsultationActivity.this.startVoiceRecord();
                        }

                        @Override
                        public void onDenied() {}
                    });
                    break;
                case R.id.ll_appointment:
                    {
                        ReservationConsultationActivity activity = ReservationConsultationActivity.this;
                        activity.showTimePicker(activity.patientNameText);
                        break;
                    }
                case R.id.ll_authorize_consultation:
                    ReservationConsultationActivity.this.openAuthorizeRecord();
                    break;
                case R.id.ll_authorize_consultation_check:
                    ReservationConsultationActivity.this.toggleAuthorizeAll();
                    break;
                case R.id.ll_choice_doctor:
                    ReservationConsultationActivity.this.chooseDoctor(0);
                    break;
                case R.id.ll_fill_consultation_purposes:
                    ReservationConsultationActivity.this.showPurposeInput();
                    break;
                case R.id.ll_now:
                    ReservationConsultationActivity.this.selectNow();
                    break;
                case R.id.ll_pay_button:
                    ReservationConsultationActivity.this.onSubmitClick();
                    break;
                case R.id.tv_basehead_right_text:
                    ReservationConsultationActivity.this.onTransferClick();
                    break;
                case R.id.tv_con_map:
                    ReservationConsultationActivity.this.chooseLocation();
                    break;
                case R.id.tv_con_time:
                    ReservationConsultationActivity.this.chooseAppointmentTime();
                    break;
                case R.id.tv_record_time:
                    ReservationConsultationActivity.this.openRecordConfirm();
                    break;
                case R.id.view_choice_doctor_finish:
                    ReservationConsultationActivity.this.chooseDoctor(0);
                    break;
                case R.id.view_consultation_purposes_finish:
                    ReservationConsultationActivity.this.showPurposeInput();
                    break;
                default:
                    break;
            }
        }
    };
    private Date appointmentDate = null;

    /**
     * Derives the server state code from the static flags. If control is ignored the code is "50".
     * Otherwise preControl gives "10", afterControl alone gives "", and neither flag gives "50".
     * Entrance "3" overrides everything with "25". Example: ignore=false, pre=false, after=true
     * gives "".
     */
    private String getConsultationState() {
        boolean ignore = ignoreController;
        String state = "50";
        if (!ignore) {
            String controlState = preControl ? "10" : "";
            if (afterControl || preControl) {
                state = controlState;
            }
        }
        return consultationEntrance.equals("3") ? "25" : state;
    }

    /**
     * Starts an asynchronous upload of the local recording to the object key already stored in the
     * attachment, ignoring progress. The key is returned at once, before the upload ends. On
     * failure the attachment is dropped from the voice list and the list is refreshed. On success
     * it is flagged as uploaded.
     */
    private String uploadVoiceAttachment(Attachment attachment) {
        String attachmentUrl = attachment.getAttachmentUrl();
        OssUploader.uploadFile(attachmentUrl, attachment.getAttachmentLocal(), (request, current, total) -> {},
                new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<OSSRequest, OSSResult>() {
            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                ReservationConsultationActivity.this.voiceAttachments.remove(attachment);
                ((BaseAdapter) ReservationConsultationActivity.this.voiceList.getAdapter()).notifyDataSetChanged();
                String message = clientException != null ? clientException.toString() : String.valueOf(serviceException);
                LogUtils.logClassMessage(AuthorizeRecordActivity.class, "\u4e0a\u4f20\u5931\u8d25" + message);
            }

            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                attachment.setUpdateSuccess(Boolean.TRUE);
                String message = result.toString();
                LogUtils.logClassMessage(AuthorizeRecordActivity.class, "\u4e0a\u4f20\u6210\u529f" + message);
            }
        });
        return attachmentUrl;
    }

    /**
     * Adopts the given list as the member list itself, not a copy, and stamps the current
     * consultation id on every entry. It then rebuilds memberUserIds in the same order. With an
     * empty list the ids become empty and the views are left as they were.
     */
    private void setMembers(ArrayList<ConsultationMember> memberList) {
        this.members = memberList;
        this.memberUserIds = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            ConsultationMember member = memberList.get(i);
            memberList.get(i).setConsultationId(consultationId);
            this.memberUserIds.add(member.getUserId());
        }
        ArrayList<String> userIds = this.memberUserIds;
        if (userIds != null && userIds.size() > 0) {
            choiceDoctorView.setVisibility(View.GONE);
            showMembers(memberList);
        }
    }

    /**
     * Uploads all collected attachments and, only on success, moves on to updateConsultation with
     * the given session. On failure a toast is shown and the submission stops there.
     */
    private void uploadAttachments(ArrayList<Attachment> list, String session) {
        new AttachmentDownloader().uploadAttachments(list, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                ToastUtil.showToast("\u4e0a\u4f20\u9644\u4ef6\u5931\u8d25");
                LogUtils.logError("\u4e0a\u4f20\u9644\u4ef6\u5931\u8d25" + message);
            }

            @Override
            public void successCallBack(Object result) {
                ReservationConsultationActivity.this.updateConsultation(session);
            }
        });
    }

    /**
     * Opens the image viewer with every local image path and the tapped index, so the viewer can
     * page between images.
     */
    private void showBigImage(ArrayList<String> list, int position) {
        Intent intent = new Intent(this, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", list);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Final submit step. Type-3 consultations skip the token gate. Other types with no token yet,
     * or after a failed one, first request a token and return; the token callback re-enters here.
     * Otherwise it fills every consultation field from the screen state and sends the modify
     * request.
     */
    private void updateConsultation(String session) {
        // without a record token yet, request one first; the token callback comes back here
        if (consultation.getCONSULTATION_TYPE() != 3 && ("MARK".equals(token) || "GET_ORG_TOKEN_FAIL".equals(token))) {
            // Marks that the pending token request belongs to a submission. requestRecordToken
            // compares against exactly this spelling to know it must call updateConsultation
            // again.
            token = "MARkED";
            // Resets sharing to full authorization before the retry token request. The built
            // section string is not used, and the request is sent with an empty section.
            AuthorizeRecordActivity.buildSectionString(authorizeBean = new AuthorizeBean(true));
            requestRecordToken("");
            return;
        }
        DialogUtils.showLoadingDialog((BaseActivity) context, AppUtils.getStringById(R.string.create_meeting_room_3_3), Boolean.TRUE);
        // Appended on every pass, so the list grows again if this method runs more than once.
        allAttachments.addAll(voiceAttachments);
        allAttachments.addAll(imageAttachments);
        GsonBuilder builder = new GsonBuilder();
        // Only the member fields marked with Gson's @Expose annotation go into the JSON member
        // info.
        builder.excludeFieldsWithoutExposeAnnotation();
        String memberInfo = builder.create().toJson(this.members);
        // Center selection sends no member list: the members are cleared, the info becomes empty
        // and the member count below drops to "1".
        if (centerSelect) {
            ArrayList<ConsultationMember> memberList = this.members;
            if (memberList != null) {
                memberList.clear();
            }
            memberInfo = "";
        }
        AttachmentUtils.normalize(allAttachments);
        if (AppUtils.isEmpty(purpose = purposeEdit.getText().toString())) {
            purpose = AppUtils.getStringById(R.string.general_consultation);
        }
        // Spaces are removed after joining, e.g. a patient named "A B" becomes "AB" followed by
        // the suffix text.
        String title = (patient.getPatientName() + AppUtils.getStringById(R.string.people_consultation)).replace(" ", "");
        consultation.setMembers(this.members);
        consultation.setConsultationType(consultationType);
        consultation.setApplyTime(applyTime);
        consultation.setPurpose(purpose);
        consultation.setState(getConsultationState());
        consultation.setIgnoreController(Boolean.valueOf(ignoreController));
        consultation.setConsultationId(consultationId);
        consultation.setTitle(title);
        consultation.setConsultationType(consultationType);
        consultation.setPurpose(purpose);
        consultation.setMemberInfo(memberInfo);
        // Count sent as a string, members plus one; e.g. two selected members give "3".
        consultation.setMemberCount("" + (this.members.size() + 1));
        consultation.setSessionId(session);
        consultation.setDiagnosis(diagnosis);
        consultation.setToken(token);
        consultation.setConsultationCenterBelongs(centerBelongs);
        // The fixed prompt texts the time and place views start with count as "not chosen" and
        // become empty strings.
        String time = consultTimeText.getText().toString();
        String location = consultMapText.getText().toString();
        if (time.equals("\u9009\u62e9\u4f1a\u8bca\u65f6\u95f4")) {
            time = "";
        }
        if (location.equals("\u9009\u62e9\u4f1a\u8bca\u5730\u70b9")) {
            location = "";
        }
        // Checked only when entrance "3" asked for time and place. The consultation fields set
        // above stay as they are when this returns.
        if (isTimeAndPlaceRequired() && (time.equals("") || location.equals(""))) {
            ToastUtil.showToast("\u8bf7\u9009\u62e9\u4f1a\u8bca\u65f6\u95f4\u548c\u5730\u70b9");
            return;
        }
        consultation.setAppointmentTime(time);
        consultation.setLocation(location);
        consultation.setConsultationEntrance(consultationEntrance);
        // On success the consultation is fetched again and loadConsultation decides the next
        // screen. Type-3 consultations also get their medical record state set to "2"; that result
        // is only logged. On failure the authorization-fail dialog offers a retry through
        // updateConsultation.
        ConsultationService.getInstance().modifyConsultation(consultation, new ConsultationService.ConsultationActionCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logDebug("\u4fee\u6539\u4f1a\u8bca\u6210\u529f\uff01");
                ReservationConsultationActivity.this.loadConsultation(ReservationConsultationActivity.consultationId);
                if (ReservationConsultationActivity.this.consultation.getCONSULTATION_TYPE() == 3) {
                    MedicalRecordEngine.getInstance().updateMedicalState(
                            ReservationConsultationActivity.this.consultation.getPatientSno(), "2", new ResponseCallBack() {
                        @Override
                        public void failCallBack(String message) {
                            LogUtils.logDebug(message);
                        }

                        @Override
                        public void successCallBack(Object result) {
                            LogUtils.logDebug("\u4fee\u6539\u75c5\u5386\u72b6\u6001\u6210\u529f\uff01");
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                LogUtils.logDebug("\u4fee\u6539\u4f1a\u8bca\u5931\u8d25\uff01");
                String message = AppUtils.getStringById(R.string.consultation_info_upload_fail);
                ReservationConsultationActivity.this.showAuthorizeFailDialog(message);
            }
        });
    }

    /**
     * Picks the screen after a successful submit. Pre-control that is not ignored, or entrance
     * "3", shows a confirmation dialog that closes this activity. Otherwise the consultation is
     * fetched fresh and passed with its session id to the chat screen as session type 2, and this
     * activity finishes.
     */
    private void enterConsultation(Consultation consultation) {
        if (!ignoreController && preControl) {
            showPreControlSubmittedDialog();
        } else if (consultation.getConsultationEntrance().equals("3")) {
            showCenterSubmittedDialog();
        } else {
            ConsultationService.getInstance().fetchConsultationInfo(consultation.getConsultationId(), new ResponseCallBack() {
                @Override
                public void failCallBack(String message) {
                    DialogUtils.dismissDialogs();
                    LogUtils.logDebug(message);
                }

                @Override
                public void successCallBack(Object result) {
                    DialogUtils.dismissDialogs();
                    Consultation loaded = (Consultation) result;
                    Intent intent = new Intent(ReservationConsultationActivity.this, ChatActivity.class);
                    intent.putExtra("sessionType", 2);
                    intent.putExtra("from", "ReservationConsultationActivity");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultation", loaded);
                    bundle.putString("sessionId", loaded.getSessionId());
                    intent.putExtras(bundle);
                    ReservationConsultationActivity.this.startActivity(intent);
                    ReservationConsultationActivity.this.finish();
                }
            });
        }
    }

    /**
     * The level is truncated to an int and mapped in pairs onto seven icon steps. For example,
     * amplitude 1000 gives 20·log10(1000)=60 dB, divided by 10 is 6, which selects step 4. Any
     * value from 12 up selects step 7.
     */
    private void updateVolumeIcon(double level) {
        switch ((int) level) {
            case 0:
            case 1:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_1);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_1);
                break;
            case 2:
            case 3:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_2);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_2);
                break;
            case 4:
            case 5:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_3);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_3);
                break;
            case 6:
            case 7:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_4);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_4);
                break;
            case 8:
            case 9:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_5);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_5);
                break;
            case 10:
            case 11:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_6);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_6);
                break;
            default:
                volumeLeftIcon.setImageResource(R.drawable.annet_volume_left_7);
                volumeRightIcon.setImageResource(R.drawable.annet_volume_right_7);
                break;
        }
    }

    /**
     * Reads the launch extras. The static flags are reset here because, being static, they would
     * otherwise keep the values of an earlier instance of this screen.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        patient = (PatientBean) intent.getSerializableExtra("patient");
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        leagueMember = (LeagueMemberBean) intent.getSerializableExtra("leagueMemberBean");
        consultationId = intent.getStringExtra("consultationId");
        ignoreController = false;
        preControl = false;
        afterControl = false;
        centerSelect = false;
        consultationEntrance = "";
        payEnabled = Boolean.FALSE;
        // Patient number type "10" turns the consultation into type 3. Elsewhere type 3 means
        // patient data is read from the consultation rather than from the patient and hospital
        // beans.
        if ("10".equals(consultation.getPatientSnoType())) {
            consultation.setCONSULTATION_TYPE(3);
        } else {
            if (hospital == null) {
                return;
            }
            if (patient == null) {
                return;
            }
            if (consultation == null) {
                return;
            }
            if (AppUtils.isEmpty(consultationId)) {}
        }
    }

    /**
     * When a league member came with the intent, it is preselected as the only member, and the
     * doctor item is locked with its select icon hidden. Without one nothing changes.
     */
    private void addLeagueMember() {
        if (leagueMember == null) {
            return;
        }
        doctorItem.findViewById(R.id.iv_select_contrast).setVisibility(View.GONE);
        doctorItem.setEnabled(false);
        ConsultationMember member = new ConsultationMember(leagueMember, consultationId);
        tempMembers.add(member);
        setMembers(tempMembers);
    }

    /**
     * Counterpart of onSaveInstanceState, using the same keys. Images are preferred from the
     * serial cache written by addImages, which is deleted once read. The bundle copy is used only
     * if the cache is gone and the copy is non-empty. The static consultationId is not restored
     * here.
     */
    private void restoreState(Bundle bundle) {
        patient = (PatientBean) bundle.getSerializable("patient");
        hospital = (NewHospitalBean) bundle.getSerializable("hospital");
        consultation = (Consultation) bundle.getSerializable("SaveConsultation");
        tempMembers = (ArrayList) bundle.getSerializable("tempConsultationMembers");
        voiceAttachments = (ArrayList) bundle.getSerializable("VoiceAttachments");
        purpose = bundle.getString("purpose");
        diagnosis = bundle.getString("diagnosis");
        if (SerialCache.readCache("ImageAttachments") != null) {
            ArrayList list = (ArrayList) SerialCache.readCache("ImageAttachments");
            imageAttachments.addAll(list);
            SerialCache.deleteCache("ImageAttachments");
        } else {
            ArrayList serializable = (ArrayList) bundle.getSerializable("ImageAttachments");
            if (serializable != null && serializable.size() != 0) {
                imageAttachments = (ArrayList) bundle.getSerializable("ImageAttachments");
            }
        }
    }

    /**
     * One polling tick. getMaxAmplitude reports the peak since its previous call, so each sample
     * covers about the last 100 ms. When the recorder is null the tick does nothing and the chain
     * of reposts ends.
     */
    private void pollAmplitude() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder != null) {
            double amplitude = recorder.getMaxAmplitude();
            double sum = ReservationConsultationActivity.amplitudeSum = ReservationConsultationActivity.amplitudeSum + amplitude;
            int count = ++sampleCount;
            double silent = 0.0;
            // nothing heard after ten samples: the recorder is not getting any sound
            if (count > 10 && sum == 0.0) {
                recordChronometer.stop();
                releaseRecorder();
                sampleCount = 0;
                ReservationConsultationActivity.amplitudeSum = 0.0;
                recording = false;
                addVoiceButton.setVisibility(View.VISIBLE);
                topRecordView.setVisibility(View.GONE);
                addVoiceView.setClickable(true);
                PermissionHelper.showPermissionFailDialogWithMessage(this, AppUtils.getStringById(R.string.record_fail_tip));
                return;
            }
            // amplitude in decibels, scaled to the volume icon levels
            updateVolumeIcon((amplitude > 1.0 ? Math.log10(amplitude) * 20.0 : silent) / 10.0);
            // Reschedules itself. The chain stops once releaseRecorder or stopMediaRecorder sets
            // mediaRecorder to null.
            handler.postDelayed(volumeUpdater, 100L);
        }
    }

    /**
     * Runs after initView on recreation and rebuilds the lists and inputs from the restored
     * fields. Each block is skipped when its field is null or empty.
     */
    private void reloadSavedState() {
        LogUtils.logDebug("\u91cd\u65b0\u7ec4\u7ec7\u9875\u9762");
        if (patient != null) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u75c5\u4eba\u4fe1\u606f");
        }
        if (hospital != null) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u533b\u9662\u4fe1\u606f");
        }
        if (consultation != null) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u4f1a\u8bca\u4fe1\u606f");
        }
        if (tempMembers != null) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u4f1a\u8bca\u6210\u5458\u4fe1\u606f");
            setMembers(tempMembers);
        }
        if (voiceAttachments != null) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u8bed\u97f3\u4fe1\u606f");
            voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            setListViewHeight(voiceList);
            voiceAdapter.notifyDataSetChanged();
        }
        if (imageAttachments != null) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u56fe\u7247\u9644\u4ef6\u4fe1\u606f");
            LayoutUtils.setGridViewHeight(imageGrid = (GridView) findViewById(R.id.gv_record_image), imageAttachments.size());
            // The remove callback resizes the grid to the new image count before refreshing, the
            // same as the adapter set up in initView.
            photoAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo, () -> {
                LayoutUtils.setGridViewHeight(imageGrid, imageAttachments.size());
                photoAdapter.notifyDataSetChanged();
            });
            imageGrid.setAdapter(photoAdapter);
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setOnItemClickListener(this);
        }
        if (!AppUtils.isEmpty(purpose)) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u4f1a\u8bca\u76ee\u7684\u4fe1\u606f");
            showPurposeInput();
        }
        if (!AppUtils.isEmpty(diagnosis)) {
            LogUtils.logDebug("onSaveInstanceState----->\u8f7d\u5165\u521d\u6b65\u8bca\u65ad\u7684\u4fe1\u606f");
            diagnosisItem.setContext(diagnosis);
        }
    }

    private void initView() {
        initHeadViews();
        (headLayout = findViewById(R.id.include_base_head_reservation)).setBackgroundResource(R.color.common_bg_gray);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        titleLayout.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(rightText, getString(R.string.trans_consultation1));
        emrSummaryLayout.setVisibility(View.VISIBLE);
        ViewUtils.setTextValue(emrTitleText, getString(R.string.initiated_consultation));
        // Type 3 takes the header name and age from the consultation and shows an empty bed
        // number.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            ViewUtils.setTextValue(patientNameText, consultation.getPatientName());
            ViewUtils.setPatientBedText(patientBedText, "");
            ViewUtils.setTextValue(patientAgeText, consultation.getPatientAge());
        } else {
            ViewUtils.setTextValue(patientNameText, patient.getPatientName());
            String bedNo = patient.getBedNo();
            ViewUtils.setPatientBedText(patientBedText, bedNo);
            ViewUtils.setTextValue(patientAgeText, patient.getAge());
        }
        emrSummaryLayout.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(clickListener);
        rightText.setOnClickListener(clickListener);
        rootView = findViewById(R.id.rl_root_view);
        hospitalText = (TextView) findViewById(R.id.tv_consulation_hospital);
        applyTimeText = (TextView) findViewById(R.id.tv_consulation_apply_time);
        addVoiceView = (LinearLayout) findViewById(R.id.ll_add_voice);
        (voiceList = (ListView) findViewById(R.id.lv_voice)).setOnItemLongClickListener(this);
        addVoiceButton = (LinearLayout) findViewById(R.id.ll_add_voice_bt);
        volumeStopText = (TextView) findViewById(R.id.iv_volume_stop);
        topRecordView = findViewById(R.id.rl_top_record);
        volumeLeftIcon = (ImageView) findViewById(R.id.iv_volume_left);
        recordChronometer = (Chronometer) findViewById(R.id.cmt_time);
        volumeRightIcon = (ImageView) findViewById(R.id.iv_volume_right);
        volumeCloseText = (TextView) findViewById(R.id.iv_volume_close);
        topApplyLayout = (LinearLayout) findViewById(R.id.ll_top_apply);
        appointmentText = (TextView) findViewById(R.id.tv_appointment_text);
        nowText = (TextView) findViewById(R.id.tv_now_text);
        appointmentTypeIcon = (ImageView) findViewById(R.id.iv_consulation_type_appointment);
        appointmentTimeText = (TextView) findViewById(R.id.tv_consulation_appointment_time);
        nowTypeIcon = (ImageView) findViewById(R.id.iv_consulation_type_now);
        addVoiceView.setOnClickListener(clickListener);
        volumeStopText.setOnClickListener(clickListener);
        volumeCloseText.setOnClickListener(clickListener);
        (authorizeCheckView = findViewById(R.id.ll_authorize_consultation_check)).setOnClickListener(clickListener);
        nowView = findViewById(R.id.ll_now);
        payButton = findViewById(R.id.ll_pay_button);
        choiceDoctorView = findViewById(R.id.ll_choice_doctor);
        doctorItem = (DoctorChoiceItemView) findViewById(R.id.view_choice_doctor_finish);
        fillPurposeView = findViewById(R.id.ll_fill_consultation_purposes);
        (purposeItem = (TextOrEditItemView) findViewById(R.id.view_consultation_purposes_finish)).setModle(0);
        (purposeEdit = (EditText) purposeItem.findViewById(R.id.et_view_base_text)).addTextChangedListener(this);
        choiceDoctorLine = findViewById(R.id.view_line_choice_doctor);
        appointmentView = findViewById(R.id.ll_appointment);
        purposeTitleText = (TextView) purposeItem.findViewById(R.id.tv_view_base_title);
        (authorizeView = findViewById(R.id.ll_authorize_consultation)).setOnClickListener(clickListener);
        nowView.setOnClickListener(clickListener);
        appointmentView.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        choiceDoctorView.setOnClickListener(clickListener);
        doctorItem.setOnClickListener(clickListener);
        fillPurposeView.setOnClickListener(clickListener);
        purposeItem.setOnClickListener(clickListener);
        String orgName;
        String departmentName;
        // Type 3 hides the authorization rows, matching updateConsultation, which skips the record
        // token for that type.
        if (consultation.getCONSULTATION_TYPE() == 3) {
            orgName = consultation.getOrgName();
            departmentName = consultation.getDepartmentName();
            findViewById(R.id.ll_authorize_text).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_authorize).setVisibility(View.INVISIBLE);
        } else {
            orgName = hospital.getOrgName();
            departmentName = hospital.getUserDataAccount().getDeptName();
        }
        hospitalText.setText(String.format(AppUtils.getStringById(R.string.request_dept), orgName, departmentName));
        applyTime = DateUtils.formatDateTime(System.currentTimeMillis());
        applyTimeText.setText(String.format(AppUtils.getStringById(R.string.request_time), applyTime));
        // Overwrites any diagnosis restored from the bundle with the consultation's own value.
        diagnosis = consultation.getDiagnosis();
        if (consultation.getCONSULTATION_TYPE() == 3) {
            // A patient is built from the consultation fields so later code that reads patient,
            // such as the title and group name, works for type 3 too.
            patient = new PatientBean();
            patientInfoView = (PatientInfoView) findViewById(R.id.view_patient_info);
            patient.setPatientName(consultation.getPatientName());
            patient.setAge(consultation.getPatientAge());
            patient.setGender(consultation.getPatientGender());
            patient.setDeptName(consultation.getPatientDepartment());
            patient.setPatientSno(consultation.getPatientSno());
            patient.setHospital(consultation.getPatientHospital());
            patientInfoView.setPatientInfo(patient);
        } else {
            patient.setHospital(hospital.getFocusPatient().getHospital());
            (patientInfoView = (PatientInfoView) findViewById(R.id.view_patient_info)).setPatientInfo(patient);
        }
        (addImageView = findViewById(R.id.ll_add_record_image)).setOnClickListener(clickListener);
        (recordTimeText = (TextView) findViewById(R.id.tv_record_time)).setOnClickListener(clickListener);
        (diagnosisItem = (TextOrEditItemView) findViewById(R.id.view_initial_diagnosis)).setContext(diagnosis);
        diagnosisItem.setModle(1);
        diagnosisText = (TextView) diagnosisItem.findViewById(R.id.tv_view_base_text);
        diagnosisTitleText = (TextView) diagnosisItem.findViewById(R.id.tv_view_base_title);
        // For one particular app name, the diagnosis title depends on whether the patient state is
        // "0".
        if (CCPApplication.getAppName().equals("\u793a\u4f8b\u5e94\u7528")) {
            diagnosisTitleText.setText(patient.getPatientState().equals("0") ? "\u51fa\u9662\u8bb0\u5f55"
                    : AppUtils.getStringById(R.string.first_diagnose));
        }
        diagnosisItem.findViewById(R.id.im_view_base_icon).setVisibility(View.INVISIBLE);
        imageGrid = (GridView) findViewById(R.id.gv_record_image);
        timeMapView = findViewById(R.id.ll_time_map);
        (consultTimeText = (TextView) findViewById(R.id.tv_con_time)).setOnClickListener(clickListener);
        (consultMapText = (TextView) findViewById(R.id.tv_con_map)).setOnClickListener(clickListener);
        // For one particular app name the record validity row is hidden; onActivityResult hides it
        // again after request 300.
        if (CCPApplication.getAppName().equals("\u5987\u5e7c\u8fdc\u7a0b\u901a")) {
            recordTimeText.setVisibility(View.INVISIBLE);
        }
        photoAdapter = new AttachmentAdapter(this, imageAttachments, R.layout.item_authorize_record_add_photo,
                new AttachmentAdapter.RemoveCallback() {
            @Override
            public void onRemove() {
                LayoutUtils.setGridViewHeight(ReservationConsultationActivity.this.imageGrid,
                        ReservationConsultationActivity.this.imageAttachments.size());
                ReservationConsultationActivity.this.photoAdapter.notifyDataSetChanged();
            }
        });
        imageGrid.setAdapter(photoAdapter);
        imageGrid.setOnItemClickListener(this);
        addLeagueMember();
    }

    /**
     * Switches to an immediate consultation: type "1", appointment time cleared, and the "now"
     * option highlighted.
     */
    private void selectNow() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        appointmentTime = "";
        appointmentTimeText.setVisibility(View.GONE);
        appointmentTypeIcon.setVisibility(View.GONE);
        nowTypeIcon.setVisibility(View.VISIBLE);
        nowView.setBackgroundResource(R.drawable.shape_base_rounded_rectangle);
        appointmentView.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
        appointmentText.setTextColor(getResources().getColor(R.color.common_font_black));
        appointmentTimeText.setTextColor(getResources().getColor(R.color.common_font_black));
        nowText.setTextColor(getResources().getColor(R.color.common_font_blue));
        consultationType = "1";
    }

    /**
     * Wrapper around the flag set from entrance "3". Both updateConsultation and onSubmitClick
     * check it.
     */
    private boolean isTimeAndPlaceRequired() {
        return needTimeAndPlace;
    }

    /**
     * Opens the record-validity screen with request code 300. The row's label prefix is stripped
     * from the current text, so only the chosen span is passed back as the preselection.
     */
    private void openRecordConfirm() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        Intent intent = new Intent(this, RecordConfirmActivity.class);
        intent.putExtra("selectPatient", patient);
        intent.putExtra("hospital", hospital);
        intent.putExtra("mMode", 100);
        String selectedTime = recordTimeText.getText().toString();
        if (!AppUtils.isEmpty(selectedTime)) {
            intent.putExtra("selectedTime", selectedTime.replace(AppUtils.getStringById(R.string.medical_power_time), ""));
        }
        startActivityForResult(intent, 300);
    }

    private void onPayLater(Consultation consultation) {
        enterConsultation(consultation);
    }

    /**
     * Adds picked images that are not yet attached, matched by local path. The grid is sized for
     * every picked item before duplicates are filtered out.
     */
    private void addImages(List<Uri> list) {
        if (imageAttachments.size() != 0) {
            LayoutUtils.setGridViewHeight(imageGrid, list.size() + imageAttachments.size());
        } else {
            LayoutUtils.setGridViewHeight(imageGrid, list.size());
        }
        Random random = new Random();
        for (int i = 0; i < list.size(); i++) {
            String path = app.media.MatisseHelper.getPath(this, list.get(i));
            if (new AttachmentDownloader().hasLocalAttachment(imageAttachments, path)) {
                LogUtils.logDebug("isIncludeImage:" + path);
            } else {
                File file = new File(path);
                String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
                // Object key example: millis 1234567890123 gives "7890123" after the first five
                // digits. With random 42 and consultation "C1" the key is
                // consultationAttachment/yyyyMMdd/C1_789012342 followed by the extension as
                // FileUtils returns it. nextInt(99) ranges from 0 to 98.
                String timePart = ("" + System.currentTimeMillis()).substring(5);
                String fileName = consultation.getConsultationId() + "_" + timePart + random.nextInt(99);
                String url = "consultationAttachment/" + day + "/" + fileName + FileUtils.getFileExtension(file.getName());
                Attachment attachment = new Attachment("2", url, path, "", "");
                attachment.setConsultationId(consultation.getConsultationId());
                attachment.setFlag("1");
                attachment.setAttachmentOwner(CurrentUser.getUserId());
                attachment.setAttachmentAttribute("1");
                imageAttachments.add(attachment);
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.smoothScrollToPosition(selectedPaths.size() - 1);
            }
        }
        ((AttachmentAdapter) imageGrid.getAdapter()).setItems(imageAttachments);
        if (imageAttachments.size() != 0) {
            SerialCache.writeCache(imageAttachments, "ImageAttachments");
        }
    }

    /**
     * Builds a brand-new referral consultation from the hospital's focus patient and department
     * plus the patient bean, then asks the server to create it. On success the new id and the
     * beans are passed to the referral screen and this screen finishes. On failure a retry dialog
     * is shown.
     */
    private void createTransConsultation() {
        Consultation transConsultation = new Consultation();
        UserSession.getInstance().getCurrentUser();
        String applicant = CurrentUser.getUserId();
        String title = AppUtils.getStringById(R.string.consultation_title);
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if (databaseManager == null) {
            return;
        }
        FriendsBaseInfoBean selfInfo = databaseManager.getFriendsDao().getFriendInfo(CurrentUser.getOrgCode(),
                CurrentUser.getUserId());
        String orgCode = hospital.getOrgCode();
        String orgName = selfInfo.getOrgName();
        // Org name fallback order: own friend record, hospital, current user, then hospital again.
        // Department name fallback order: own record, current user, focus info, then the user data
        // account.
        if (AppUtils.isEmpty(orgName)) {
            orgName = hospital.getOrgName();
            if (AppUtils.isEmpty(orgName)) {
                orgName = CurrentUser.getOrgName();
            }
            if (AppUtils.isEmpty(orgName)) {
                orgName = hospital.getOrgName();
            }
        }
        String departmentCode = hospital.getFocusInfo().getDepartmentCode();
        String departmentName = selfInfo.getDepartmentName();
        if (AppUtils.isEmpty(departmentName)) {
            departmentName = CurrentUser.getDepartmentName();
            if (AppUtils.isEmpty(departmentName)) {
                departmentName = hospital.getFocusInfo().getDepartmentName();
            }
            if (AppUtils.isEmpty(departmentName)) {
                departmentName = hospital.getUserDataAccount().getDeptName();
            }
        }
        String patientSno = hospital.getFocusPatient().getPatientSno();
        String patientHospital = hospital.getOrgName();
        String patientDepartment = hospital.getFocusInfo().getDepartmentName();
        String patientName = patient.getPatientName();
        String gender = patient.getGender();
        String age = patient.getAge();
        String bedNo = patient.getBedNo();
        String patientNo = patient.getPatientNo();
        String consultationDiagnosis = consultation.getDiagnosis();
        // VPN settings are copied only when the organization config has its VPN flag set.
        if (hospital.getOrganizationConfig().getIsVpn()) {
            String vpnIp = hospital.getOrganizationConfig().getVpnIp();
            String vpnPort = hospital.getOrganizationConfig().getVpnPort();
            String vpnUsername = hospital.getOrganizationConfig().getVpnUsername();
            String vpnPassword = hospital.getOrganizationConfig().getVpnPassword();
            transConsultation.setVpnIp(vpnIp);
            transConsultation.setVpnPort(vpnPort);
            transConsultation.setVpnUser(vpnUsername);
            transConsultation.setVpnPassword(vpnPassword);
        }
        transConsultation.setApplicant(applicant);
        transConsultation.setTitle(title);
        transConsultation.setOrgCode(orgCode);
        transConsultation.setOrgName(orgName);
        transConsultation.setDepartmentNo(departmentCode);
        transConsultation.setDepartmentName(departmentName);
        transConsultation.setPatientHospital(patientHospital);
        transConsultation.setPatientDepartment(patientDepartment);
        transConsultation.setPatientName(patientName);
        transConsultation.setPatientGender(gender);
        transConsultation.setPatientAge(age);
        transConsultation.setPatientBedNo(bedNo);
        transConsultation.setPatientSno(patientSno);
        transConsultation.setPatientSnoType("2");
        transConsultation.setConsultationType("1");
        transConsultation.setAppointmentTime("");
        transConsultation.setPurpose("");
        transConsultation.setState("0");
        // Appends "1" and the int 1, giving the string "11".
        transConsultation.setMemberCount(new StringBuilder().append("1").append(1).toString());
        transConsultation.setDiagnosis(consultationDiagnosis);
        transConsultation.setPatientNo(patientNo);
        ReferralEngine.getInstance().createTransConsultation(transConsultation, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                DialogUtils.dismissDialogs();
                ReservationConsultationActivity.this.showTransFailDialog();
            }

            @Override
            public void successCallBack(Object result) {
                String transConsultationId = (String) result;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                transConsultation.setCONSULTATION_TYPE(1);
                transConsultation.setTransConsultationId(transConsultationId);
                bundle.putString("transConsultationId", transConsultationId);
                bundle.putSerializable("consultation", transConsultation);
                bundle.putSerializable("hospital", ReservationConsultationActivity.this.hospital);
                bundle.putSerializable("patient", ReservationConsultationActivity.this.patient);
                intent.putExtras(bundle);
                intent.setClass(ReservationConsultationActivity.this, ApplyReferralActivity.class);
                ReservationConsultationActivity.this.startActivity(intent);
                ReservationConsultationActivity.this.finish();
            }
        });
    }

    /**
     * Refuses during recording and otherwise opens the image picker with request code 14, which
     * onActivityResult routes to addImages.
     */
    private void pickImage() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        app.media.MatisseHelper.startFromActivity(this, 14);
    }

    /**
     * Type-3 variant of the referral: the current consultation is sent as is, and on success it is
     * handed on with the new referral id set.
     */
    private void createTransFromRecord() {
        ReferralEngine.getInstance().createTransConsultation(consultation, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                DialogUtils.dismissDialogs();
                ReservationConsultationActivity.this.showTransFailDialog();
            }

            @Override
            public void successCallBack(Object result) {
                String transConsultationId = (String) result;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ReservationConsultationActivity.this.consultation.setTransConsultationId(transConsultationId);
                bundle.putString("transConsultationId", transConsultationId);
                bundle.putSerializable("consultation", ReservationConsultationActivity.this.consultation);
                intent.putExtras(bundle);
                intent.setClass(ReservationConsultationActivity.this, ApplyReferralActivity.class);
                ReservationConsultationActivity.this.startActivity(intent);
                ReservationConsultationActivity.this.finish();
            }
        });
    }

    /**
     * The recording bar is shown before the recorder starts. If startMediaRecorder failed and left
     * mediaRecorder null, the bar is put back and an error toast appears. Otherwise the
     * chronometer starts from now and amplitude polling begins.
     */
    private void startVoiceRecord() {
        addVoiceButton.setVisibility(View.GONE);
        topRecordView.setVisibility(View.VISIBLE);
        startMediaRecorder();
        if (mediaRecorder == null) {
            addVoiceButton.setVisibility(View.VISIBLE);
            topRecordView.setVisibility(View.GONE);
            ToastUtil.showToast(AppUtils.getStringById(R.string.record_voice_error));
            return;
        }
        recordChronometer.setFormat(AppUtils.getStringById(R.string.on_record_voice));
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
        pollAmplitude();
        addVoiceView.setClickable(false);
        recording = true;
    }

    /**
     * Mode 0 opens the consultation member selector and mode 1 the org friend list, both with
     * request code 101. Every call in this class passes 0.
     */
    private void chooseDoctor(int mode) {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        if (mode == 0) {
            Intent intent = new Intent(this, SelectConsultationMemberActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("isConsultation", true);
            intent.putExtra("consultation", consultation);
            startActivityForResult(intent, 101);
        } else if (1 == mode) {
            Intent intent = new Intent(this, OrgFriendActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("isConsultation", true);
            startActivityForResult(intent, 101);
        }
    }

    private void onAlreadyPaid(Consultation consultation) {
        enterConsultation(consultation);
    }

    /**
     * Passes the current authorization bean so the authorization screen opens with the present
     * selection. The consultation id is taken from the intent, not from the static field. The
     * answer arrives as request 100.
     */
    private void openAuthorizeRecord() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("consultationId", getIntent().getStringExtra("consultationId"));
        intent.putExtra("patient", patient);
        intent.putExtra("hospital", hospital);
        Bundle bundle = new Bundle();
        bundle.putSerializable("authorizeBean", authorizeBean);
        intent.putExtras(bundle);
        intent.setClass(this, AuthorizeRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 100);
    }

    /**
     * Keeps a clone of the list in tempMembers and shows everyone except the current user. Each
     * row is measured unconstrained and the heights are summed, plus dividers between rows, to
     * give the list a fixed height. The submit button is then enabled.
     */
    private void showMembers(ArrayList<ConsultationMember> list) {
        memberListView = (ListView) doctorItem.findViewById(R.id.lv_members);
        tempMembers = (ArrayList) list.clone();
        ArrayList<ConsultationMember> otherMembers = new ArrayList<>();
        // the current user is not listed as an invited member
        for (ConsultationMember member : list) {
            if (CurrentUser.getUserId().equals(member.getUserId())) {
                continue;
            }
            otherMembers.add(member);
        }
        memberAdapter = new MemberListAdapter(this, otherMembers, R.layout.view_members_list);
        memberListView.setAdapter(memberAdapter);
        int totalHeight = 0;
        for (int i = 0; i < this.memberAdapter.getCount(); i++) {
            View view = this.memberAdapter.getView(i, null, memberListView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = memberListView.getLayoutParams();
        layoutParams.height = totalHeight + memberListView.getDividerHeight() * (this.memberAdapter.getCount() - 1);
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(10, 10, 10, 10);
        memberListView.setLayoutParams(layoutParams);
        memberListView.deferNotifyDataSetChanged();
        findViewById(R.id.view_line_in_choice_doctor_top).setVisibility(View.VISIBLE);
        doctorItem.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_choice_doctor_tittle).setVisibility(View.GONE);
        payEnabled = Boolean.TRUE;
        updatePayButton();
    }

    /**
     * Discards the recording: the recorder is released without creating an attachment, and the
     * add-voice control is restored.
     */
    private void cancelRecording() {
        recordChronometer.stop();
        releaseRecorder();
        addVoiceButton.setVisibility(View.VISIBLE);
        topRecordView.setVisibility(View.GONE);
        addVoiceView.setClickable(true);
        recording = false;
    }

    private void showAppointmentDate() {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(appointmentDate);
        ViewUtils.setTextValue(consultTimeText, date);
    }

    /**
     * Flips the authorize-all state. Turning it off shares nothing and empties the token, so
     * updateConsultation no longer requests one. Turning it on shares everything and requests a
     * new token for the full section string right away.
     */
    private void toggleAuthorizeAll() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        if (authorizeAll) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.record_all_cancel));
            authorizeBean = new AuthorizeBean(false);
            ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                    .setImageResource(R.drawable.annet_check_circle_grey);
            findViewById(R.id.ll_authorize).setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            findViewById(R.id.view_authorize_consultation_line).setBackgroundResource(R.color.common_button_line_gray);
            ((TextView) findViewById(R.id.tv_authorize_consultation))
                    .setTextColor(getResources().getColor(R.color.common_font_gray));
            token = "";
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.record_all_select));
            authorizeBean = new AuthorizeBean(true);
            ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                    .setImageResource(R.drawable.annet_general_check_blue);
            ((TextView) findViewById(R.id.tv_authorize_consultation))
                    .setTextColor(getResources().getColor(ThemeResources.themeColor()));
            requestRecordToken(AuthorizeRecordActivity.buildSectionString(authorizeBean));
        }
        authorizeAll ^= true;
    }

    /**
     * The position comes from a long click on the voice list. The element at that position is
     * removed by value, then the list is refreshed and resized.
     */
    private void showDeleteVoiceDialog(int position) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            ArrayList<Attachment> voices = this.voiceAttachments;
            voices.remove(voices.get(position));
            ((BaseAdapter) voiceList.getAdapter()).notifyDataSetChanged();
            setListViewHeight(voiceList);
            dialog.dismiss();
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.delete_this_voice));
        builder.buildConfirmDialog().show();
    }

    /**
     * True when every voice and image attachment reports its upload as finished. It is also true
     * when there are none. Upload success is not part of the result.
     */
    private boolean isAttachmentsUploaded() {
        ArrayList list = new ArrayList<>();
        if (voiceAttachments.size() != 0) {
            list.addAll(voiceAttachments);
        }
        if (imageAttachments.size() != 0) {
            list.addAll(imageAttachments);
        }
        LogUtils.logDebug("\u4e0a\u4f20\u9644\u4ef6\u7684\u4fe1\u606f\uff1a" + list.toString());
        boolean finished = true;
        for (int i = 0; i < list.size(); i++) {
            if (!((Attachment) list.get(i)).getUpdateFinish()) {
                finished = false;
            } else if (((Attachment) list.get(i)).getUpdateFinish()) {
                ((Attachment) list.get(i)).getUpdateSuccess().booleanValue();
            }
        }
        return finished;
    }

    /**
     * Confirming deletes the draft consultation on the server and closes the screen; cancel only
     * closes the dialog.
     */
    private void showQuitDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ReservationConsultationActivity.this.deleteConsultation(ReservationConsultationActivity.consultationId);
            }
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.consultation_not_create_confirm_quit));
        builder.buildConfirmDialog().show();
    }

    /**
     * Zeroes the silence counters. The error listener is removed first so a failing stop cannot
     * also run stopMediaRecorder. The recorder is always released and nulled, which also ends
     * amplitude polling.
     */
    private void releaseRecorder() {
        sampleCount = 0;
        amplitudeSum = 0.0;
        MediaRecorder recorder = mediaRecorder;
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                // stopping a recorder that never started throws; it is released below anyway
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        }
    }

    /**
     * Stores the failure marker, so confirming runs updateConsultation again and, for non-type-3
     * consultations, requests a fresh token first. Cancel keeps the marker for the next submit.
     */
    private void showAuthorizeFailDialog(String message) {
        DialogUtils.dismissDialogs();
        token = "GET_ORG_TOKEN_FAIL";
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            updateConsultation(sessionId);
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(message);
        builder.buildConfirmDialog().show();
    }

    private void showCenterSubmittedDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            finish();
            dialog.dismiss();
        });
        builder.setTitle("\u53d1\u8d77\u6210\u529f");
        builder.setContent("\u4f1a\u8bca\u7533\u8bf7\u5df2\u53d1\u9001\u81f3\u4f1a\u8bca\u4e2d\u5fc3\uff0c\u8bf7\u7b49\u5f85\u5ba1\u6838\u3002");
        builder.buildConfirmDialog().show();
    }

    /**
     * Limited to the current year. A time earlier than now is rejected with a toast and the
     * previous choice is kept. A valid pick is stored and shown as yyyy-MM-dd HH:mm.
     */
    private void chooseAppointmentTime() {
        TimePickerDialog picker = new TimePickerDialog(this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
        Calendar instance = Calendar.getInstance();
        picker.setRange(instance.get(Calendar.YEAR), instance.get(Calendar.YEAR));
        picker.setTime(new Date());
        picker.setCyclic(false);
        picker.setCancelable(true);
        picker.setTitle("\u9009\u62e9\u9884\u7ea6\u65f6\u95f4");
        picker.setTextSize(14);
        picker.setOnTimeSelectListener(date -> {
            if (date.before(new Date())) {
                ToastUtil.showToast("\u9884\u7ea6\u65f6\u95f4\u4e0d\u80fd\u5728\u5f53\u524d\u65f6\u95f4\u4e4b\u524d");
                return;
            }
            appointmentDate = date;
            showAppointmentDate();
        });
        picker.show();
    }

    /**
     * Shows the payment popup only if it exists and is hidden, and records that it was shown so
     * payment events are acted on.
     */
    private void showPayPopup() {
        PopupWindow window = payPopupWindow;
        if (window != null && !window.isShowing()) {
            payPopupWindow.showAtLocation(payButton, Gravity.BOTTOM, 0, 0);
            payPopupShown = true;
        }
    }

    /**
     * Starts a referral instead of a consultation, choosing the builder by consultation type. Both
     * builders dismiss the loading dialog on failure.
     */
    private void onTransferClick() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_create_trans_list));
        if (consultation.getCONSULTATION_TYPE() == 3) {
            createTransFromRecord();
        } else {
            createTransConsultation();
        }
    }

    /**
     * Builds a date and time popup that is shown at the bottom of the screen while the page behind
     * is dimmed. Minutes are shown without zero padding, e.g. 9:05 appears as "9:5".
     */
    private void showTimePicker(View anchor) {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        View pickerView = LayoutInflater.from(this).inflate(R.layout.view_time_picker, null);
        pickerTimeText = (TextView) pickerView.findViewById(R.id.tv_appointment_time);
        pickerDateText = (TextView) pickerView.findViewById(R.id.tv_appointment_date);
        pickerConfirmText = (TextView) pickerView.findViewById(R.id.tv_appointment_define);
        pickerCloseIcon = (ImageView) pickerView.findViewById(R.id.iv_appointment_close_black);
        datePicker = (DatePicker) pickerView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) pickerView.findViewById(R.id.time_picker);
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        pickerDateText.setText(String.format(AppUtils.getStringById(R.string.date_y_m_d), Integer.valueOf(year),
                Integer.valueOf(month + 1), Integer.valueOf(day)));
        timePicker.getContext();
        pickerTimeText.setText(hour + ":" + minute);
        datePicker.init(year, month, day,
                (picker, selectedYear, selectedMonth, selectedDay) -> pickerDateText.setText(String.format(
                AppUtils.getStringById(R.string.date_y_m_d), Integer.valueOf(selectedYear),
                Integer.valueOf(selectedMonth + 1), Integer.valueOf(selectedDay))));
        timePicker.setOnTimeChangedListener((picker, selectedHour, selectedMinute) ->
                pickerTimeText.setText(selectedHour + ":" + selectedMinute));
        pickerConfirmText.setOnClickListener(view -> {
            // The year, month and day words are replaced to form "Y-M-D H:m". Day 7 of month 3 at
            // 9:5 becomes "Y-3-7 9:5", which the lenient default SimpleDateFormat parses as 09:05.
            this.appointmentTime = (pickerDateText.getText().toString() + pickerTimeText.getText().toString())
                    .replace(AppUtils.getStringById(R.string.date_year), "-").replace(AppUtils.getStringById(R.string.date_month), "-")
                    .replace(AppUtils.getStringById(R.string.date_day), " ");
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Now is formatted and parsed again to drop its seconds. The chosen time must be
                // strictly after the current minute.
                if (!format.parse(this.appointmentTime).after(format.parse(format.format(new Date())))) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.appointment_time_tip));
                    return;
                }
            } catch (ParseException e) {
                System.out.println(e.getMessage());
            }
            appointmentView.setSelected(true);
            appointmentTimeText.setText(this.appointmentTime);
            appointmentTimeText.setVisibility(View.VISIBLE);
            appointmentTypeIcon.setVisibility(View.VISIBLE);
            nowTypeIcon.setVisibility(View.GONE);
            nowView.setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
            appointmentView.setBackgroundResource(R.drawable.shape_base_rounded_rectangle);
            appointmentText.setTextColor(getResources().getColor(R.color.common_font_blue));
            appointmentTimeText.setTextColor(getResources().getColor(R.color.common_font_blue));
            nowText.setTextColor(getResources().getColor(R.color.common_font_black));
            // Type "2" marks a scheduled consultation; selectNow sets it back to "1".
            consultationType = "2";
            timePopupWindow.dismiss();
        });
        pickerCloseIcon.setOnClickListener(view -> timePopupWindow.dismiss());
        (timePopupWindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)).setOnDismissListener(() -> {
            WindowManager.LayoutParams dismissAttributes = getWindow().getAttributes();
            dismissAttributes.alpha = 1.0F;
            getWindow().setAttributes(dismissAttributes);
        });
        timePopupWindow.setTouchable(true);
        timePopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A background is set before showing and replaced by a transparent one after.
        timePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sharp_guide_normal_indicator));
        timePopupWindow.showAtLocation((View) findViewById(R.id.ll_appointment), Gravity.BOTTOM, 0, 0);
        ColorDrawable drawable = new ColorDrawable(0);
        timePopupWindow.setBackgroundDrawable(drawable);
        // dim the page while the picker is shown
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.4F;
        getWindow().setAttributes(attributes);
    }

    /**
     * Both the header back icon and the hardware back key come here. Outside a recording a quit
     * dialog is shown instead of closing at once.
     */
    private void onBackClick() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        showQuitDialog();
    }

    private void showPreControlSubmittedDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            finish();
            dialog.dismiss();
        });
        builder.setTitle("\u53d1\u8d77\u6210\u529f");
        builder.setContent("\u4f1a\u8bca\u7533\u8bf7\u5df2\u53d1\u9001\u81f3\u4f1a\u8bca\u4e2d\u5fc3\uff0c\u8bf7\u7b49\u5f85\u5ba1\u6838\u6216\u5206\u914d\u3002");
        builder.buildConfirmDialog().show();
    }

    /**
     * Creates the chat group. Its id is a fixed prefix, the platform code and the consultation id.
     * Members are the selected user ids with duplicates removed.
     */
    private void createConsultationGroup() {
        DialogUtils.showLoadingDialog((BaseActivity) context, AppUtils.getStringById(R.string.create_meeting_room_1_3), Boolean.TRUE);
        HashSet<String> memberIdSet = new HashSet<>(memberUserIds);
        String groupName = (patient.getPatientName() + AppUtils.getStringById(R.string.people_consultation)).replace(" ", "");
        TencentImHelper.createGroup(this, "$consultation$" + ConsultationService.getInstance().getPlatformCode() + consultationId,
                groupName, memberIdSet, new TencentImHelper.CreateGroupCallback() {
            @Override
            public void onError(int code, String message) {
                DialogUtils.dismissDialogs();
                // 10021 and 10025: the group already exists, so go on with it
                if (code != 10021 && code != 10025) {
                    LogUtils.logDebug("createConsultationGroup ---- " + message + code);
                    ToastUtil.showToast("\u521b\u5efa\u4f1a\u8bca\u7fa4\u7ec4\u5931\u8d25\uff0c\u8bf7\u91cd\u542fApp\u518d\u6b21\u521b\u5efa");
                } else if (!AppUtils.isEmpty(ReservationConsultationActivity.this.sessionId)) {
                    ReservationConsultationActivity.this.allAttachments.addAll(ReservationConsultationActivity.this.voiceAttachments);
                    ReservationConsultationActivity.this.allAttachments.addAll(ReservationConsultationActivity.this.imageAttachments);
                    if (ReservationConsultationActivity.this.allAttachments.size() > 0) {
                        ReservationConsultationActivity activity = ReservationConsultationActivity.this;
                        activity.uploadAttachments(activity.allAttachments, ReservationConsultationActivity.this.sessionId);
                    } else {
                        ReservationConsultationActivity activity = ReservationConsultationActivity.this;
                        activity.updateConsultation(activity.sessionId);
                    }
                }
            }

            @Override
            public void onSuccess(String message) {
                LogUtils.logDebug(message);
            }
        });
    }

    /**
     * Offers a retry of the referral. The loading dialog is reopened and the same builder is
     * chosen by consultation type.
     */
    private void showTransFailDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogUtils.showLoading(ReservationConsultationActivity.this,
                        AppUtils.getStringById(R.string.on_create_trans_list));
                if (ReservationConsultationActivity.this.consultation.getCONSULTATION_TYPE() == 3) {
                    ReservationConsultationActivity.this.createTransFromRecord();
                } else {
                    ReservationConsultationActivity.this.createTransConsultation();
                }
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
        builder.setContent(AppUtils.getStringById(R.string.trans_create_fail));
        builder.buildConfirmDialog().show();
    }

    /**
     * Submit button. It fills in a default purpose and checks time and place when required. It
     * needs members or center selection, finished uploads and no running recording.
     */
    private void onSubmitClick() {
        if (AppUtils.isEmpty(purpose = purposeEdit.getText().toString())) {
            purpose = AppUtils.getStringById(R.string.general_consultation);
        }
        String time = consultTimeText.getText().toString();
        String location = consultMapText.getText().toString();
        String selectedTime = time.equals("\u9009\u62e9\u4f1a\u8bca\u65f6\u95f4") ? "" : time;
        String selectedLocation = location.equals("\u9009\u62e9\u4f1a\u8bca\u5730\u70b9") ? "" : location;
        if (isTimeAndPlaceRequired() && (selectedTime.equals("") || selectedLocation.equals(""))) {
            ToastUtil.showToast("\u8bf7\u9009\u62e9\u4f1a\u8bca\u65f6\u95f4\u548c\u5730\u70b9");
            return;
        }
        ArrayList<String> userIds = this.memberUserIds;
        if (userIds != null && userIds.size() > 0 || centerSelect) {
            if (!isAttachmentsUploaded()) {
                ToastUtil.showToast("\u8bf7\u7b49\u5f85\u9644\u4ef6\u4e0a\u4f20\u5b8c\u6210");
                return;
            }
            if (recording) {
                ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
                return;
            }
            // The group is created unless pre-control applies without ignoring control. In that
            // case the group step is skipped, and with no attachments the update is sent with an
            // empty session.
            if (ignoreController) {
                createConsultationGroup();
            } else if (preControl) {
                allAttachments.addAll(voiceAttachments);
                allAttachments.addAll(imageAttachments);
                if (allAttachments.size() > 0) {
                    uploadAttachments(allAttachments, sessionId);
                } else {
                    updateConsultation("");
                }
            } else {
                createConsultationGroup();
            }
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.please_select_consultation_doctor));
        }
    }

    /**
     * The popup is built on first use only, so its buttons keep the consultation passed that first
     * time. Closing, "already paid" and "pay later" all lead to enterConsultation.
     */
    private void showPayQrCode(Consultation consultation) {
        if (payPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.qr_code_payment_popup_window, null);
            LinearLayout payLayout = (LinearLayout) view.findViewById(R.id.ll_pay_qr);
            ImageView backIcon = (ImageView) view.findViewById(R.id.iv_back);
            payLayout.setOnClickListener(clicked -> closePayPopup(consultation));
            backIcon.setOnClickListener(clicked -> closePayPopup(consultation));
            ImageView qrCodeImage = (ImageView) view.findViewById(R.id.iv_qr_code);
            ((Button) view.findViewById(R.id.btn_already_paid)).setOnClickListener(clicked -> onAlreadyPaid(consultation));
            ((Button) view.findViewById(R.id.btn_payment_later)).setOnClickListener(clicked -> onPayLater(consultation));
            qrCodeImage.setImageResource(R.drawable.pay_code);
            CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
            builder.setView(view);
            builder.setSize(-1, -2);
            builder.setAnimationStyle(R.style.AnimUp);
            builder.setBackgroundAlpha(0.8F);
            builder.setOutsideTouchable(true);
            payPopupWindow = builder.create();
        }
        showPayPopup();
    }

    /**
     * Closes the screen at once; the server result is only logged.
     */
    private void deleteConsultation(String id) {
        ConsultationService.getInstance().deleteConsultation(id, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                LogUtils.logDebug("deleteConsultation ---- failCallBack\uff1a" + message);
            }

            @Override
            public void successCallBack(Object result) {
                LogUtils.logDebug("deleteConsultation ---- successCallBack\uff1a" + result.toString());
            }
        });
        finish();
    }

    /**
     * Names the recording after the consultation id and the time of day. createTempFile adds
     * random digits to the name inside the voice directory. A recorder is configured only if none
     * exists. Any exception releases it, leaving mediaRecorder null, which startVoiceRecord
     * checks. A recorder error later goes through stopMediaRecorder, keeping what was recorded.
     */
    private void startMediaRecorder() {
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        try {
            recordName = consultationId + "_" + time;
            File file = new File(recordName + ".mp3");
            if (file.exists()) {
                file.delete();
            }
            recordFile = File.createTempFile(recordName, ".mp3", StoragePaths.getVoiceDir());
            if (mediaRecorder == null) {
                (mediaRecorder = new MediaRecorder()).setAudioSource(1);
                mediaRecorder.setOutputFormat(1);
                mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
                mediaRecorder.setAudioEncoder(3);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.prepare();
            }
            // Start time for the one-second minimum checked in stopMediaRecorder.
            recordStartTime = System.currentTimeMillis();
            mediaRecorder.setOnErrorListener((recorder, what, extra) -> {
                stopMediaRecorder();
                ToastUtil.showToast(AppUtils.getStringById(R.string.record_voice_error));
            });
            mediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    /**
     * Dismisses the popup if it is showing, then continues exactly as after payment.
     */
    private void closePayPopup(Consultation consultation) {
        PopupWindow window = payPopupWindow;
        if (window != null && window.isShowing()) {
            payPopupWindow.dismiss();
        }
        enterConsultation(consultation);
    }

    /**
     * Replaces the placeholder row with the editable purpose item, focuses it and opens the soft
     * keyboard.
     */
    private void showPurposeInput() {
        if (recording) {
            ToastUtil.showToast("\u8bf7\u5148\u5b8c\u6210\u5f55\u97f3");
            return;
        }
        fillPurposeView.setVisibility(View.GONE);
        purposeTitleText.setText("\u4f1a\u8bca\u76ee\u7684");
        purposeTitleText.setVisibility(View.VISIBLE);
        purposeItem.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_consultation_purposes).setVisibility(View.GONE);
        updatePayButton();
        choiceDoctorLine.setVisibility(View.VISIBLE);
        purposeEdit.setFocusable(true);
        purposeEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, 2);
        }
    }

    /**
     * Keeps the recording: stopMediaRecorder turns it into a voice attachment if it lasted at
     * least one second, then the add-voice control is restored.
     */
    private void stopRecording() {
        recordChronometer.stop();
        stopMediaRecorder();
        addVoiceButton.setVisibility(View.VISIBLE);
        topRecordView.setVisibility(View.GONE);
        addVoiceView.setClickable(true);
        recording = false;
    }

    /**
     * Rebuilds the center list with one entry per selected member. Each entry's applying org is
     * the consultation's org and its sending org is the member's org. An empty or null list only
     * clears the entries and leaves the consultation's own list untouched.
     */
    private void setCenterBelongs(ArrayList<ConsultationMember> list) {
        ArrayList<ConsultationCenterBelong> belongs = this.centerBelongs;
        if (belongs == null) {
            LogUtils.logDebug("belongs == null");
            return;
        }
        belongs.clear();
        if (list != null && list.size() >= 1) {
            if (consultation == null) {
                LogUtils.logDebug("consultation == null");
                return;
            }
            for (ConsultationMember member : list) {
                ConsultationCenterBelong belong = new ConsultationCenterBelong();
                belong.setApplyOrgCode(consultation.getOrgCode());
                belong.setConsultationId(consultation.getConsultationId());
                belong.setSendOrgCode(member.getOrgCode());
                this.centerBelongs.add(belong);
            }
            consultation.setConsultationCenterBelongs(this.centerBelongs);
            return;
        }
        LogUtils.logDebug("members == null || members.size() < 1");
    }

    /**
     * Runs after a successful modify. A result that is not a Consultation keeps the old object.
     * For one particular app name the payment QR popup is shown; otherwise the consultation is
     * entered directly.
     */
    private void loadConsultation(String id) {
        ConsultationService.getInstance().fetchConsultationInfo(id, new ResponseCallBack() {
            @Override
            public void failCallBack(String message) {
                ToastUtil.showToast(message);
                DialogUtils.dismissDialogs();
            }

            @Override
            public void successCallBack(Object result) {
                if (result instanceof Consultation) {
                    ReservationConsultationActivity.this.consultation = (Consultation) result;
                }
                if (!CCPApplication.getAppName().equals("\u91cd\u75c7\u4e92\u8054")) {
                    ReservationConsultationActivity activity = ReservationConsultationActivity.this;
                    activity.enterConsultation(activity.consultation);
                } else {
                    ReservationConsultationActivity activity = ReservationConsultationActivity.this;
                    activity.showPayQrCode(activity.consultation);
                }
            }
        });
    }

    /**
     * Requests a record data token in the background with the given section and the stored
     * validity span. The result is handled on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void requestRecordToken(String section) {
        new AsyncTask<String, Object, CDSRequestResult>() {
            @Override
            protected CDSRequestResult doInBackground(String... params) {
                String selectedSection = params[0];
                LogUtils.logDebug("\u9009\u62e9\u7684\u6570\u636e\u6743\u9650\uff1a" + selectedSection);
                CDSRequestResult result = CdsService.getInstance().createDataToken(2, selectedSection, "", "",
                        ReservationConsultationActivity.this.recordValidTime);
                return result;
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissDialogs();
                if (result != null) {
                    if (result.getCode() == 0) {
                        String data = result.getData();
                        // A valid token has 32 characters. Any other data is still stored, but a
                        // failure toast and dialog follow, and the dialog replaces the token with
                        // the failure marker.
                        if (data.length() == 32) {
                            // a token requested while submitting continues the submission
                            if ("MARkED".equals(ReservationConsultationActivity.this.token)) {
                                ReservationConsultationActivity.this.token = data;
                                ReservationConsultationActivity activity = ReservationConsultationActivity.this;
                                activity.updateConsultation(activity.sessionId);
                                return;
                            }
                            ReservationConsultationActivity.this.token = data;
                        } else {
                            ReservationConsultationActivity.this.token = data;
                            ToastUtil.showToast(AppUtils.getStringById(R.string.record_authorize_fail));
                            LogUtils.logDebug("strToken.length() != 32");
                            String message = AppUtils.getStringById(R.string.get_record_authorize_fail);
                            ReservationConsultationActivity.this.showAuthorizeFailDialog(message);
                        }
                    } else {
                        // Code 57 opens the hospital dialog instead of the retry dialog. Other
                        // non-zero codes get the retry dialog. A null result only dismisses the
                        // waiting dialog.
                        if (result.getCode() == 57) {
                            LogUtils.logDebug("cds\u65b0\u589e\u9519\u8bef\u7801\uff0c\u6570\u636e\u8d26\u53f7\u5df2\u7ecf\u88ab\u540e\u53f0\u5220\u9664 ---- CDS_ERROR_CODE_OUTLINE");
                            DialogUtils.showHospitalDialog(ReservationConsultationActivity.this,
                                    AppUtils.getStringById(R.string.annet_dialog_progress), result.getMessage(),
                                    ReservationConsultationActivity.this.hospital, false);
                        } else {
                            LogUtils.logDebug(AppUtils.getMessageByCode(result.getCode()));
                            String message = AppUtils.getStringById(R.string.get_record_authorize_fail);
                            ReservationConsultationActivity.this.showAuthorizeFailDialog(message);
                        }
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                DialogUtils.showWaiting(ReservationConsultationActivity.this);
            }
        }.execute(new String[]{section});
    }

    /**
     * Gives a list a fixed height: each row is measured unconstrained and the heights are summed,
     * plus the dividers between rows. It does nothing when the list has no adapter.
     */
    public void setListViewHeight(ListView view) {
        ListAdapter adapter = view.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View itemView = adapter.getView(i, null, view);
            itemView.measure(0, 0);
            totalHeight += itemView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = totalHeight + view.getDividerHeight() * (adapter.getCount() - 1);
        ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(10, 10, 10, 10);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Stores the given session id, then starts step two of the submit: upload all attachments if
     * there are any, otherwise go straight to updateConsultation.
     */
    @Override
    protected void onGroupDismissed(String session) {
        super.onGroupDismissed(sessionId);
        sessionId = session;
        DialogUtils.showLoadingDialog((BaseActivity) context, AppUtils.getStringById(R.string.create_meeting_room_2_3), Boolean.TRUE);
        allAttachments.addAll(voiceAttachments);
        allAttachments.addAll(imageAttachments);
        if (allAttachments.size() > 0) {
            uploadAttachments(allAttachments, sessionId);
        } else {
            updateConsultation(sessionId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Authorization result. An empty section means nothing is shared, which clears
        // authorize-all and greys the row. A new token is requested for whatever section came
        // back, including the empty one.
        if (requestCode == 100) {
            String section = intent.getStringExtra("strSection");
            authorizeBean = (AuthorizeBean) intent.getSerializableExtra("authorizeBean");
            if ("".equals(section)) {
                authorizeAll = false;
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                        .setImageResource(R.drawable.annet_check_circle_grey);
                findViewById(R.id.ll_authorize).setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(R.drawable.shape_base_gray_rounded_rectangle);
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(R.color.common_button_line_gray);
                ((TextView) findViewById(R.id.tv_authorize_consultation))
                        .setTextColor(getResources().getColor(R.color.common_font_gray));
            } else {
                authorizeAll = true;
                ((ImageView) findViewById(R.id.iv_authorize_consultation_check))
                        .setImageResource(R.drawable.annet_general_check_blue);
                findViewById(R.id.view_authorize_consultation_line)
                        .setBackgroundResource(R.drawable.shape_base_rounded_rectangle);
                ((TextView) findViewById(R.id.tv_authorize_consultation))
                        .setTextColor(getResources().getColor(ThemeResources.themeAccentColor()));
            }
            requestRecordToken(section);
            List attachments = (List) intent.getSerializableExtra("data");
            if (attachments == null || attachments.size() <= 0) {
                LogUtils.logDebug("null or empty attachment list");
                return;
            }
            // Attachments returned by the authorization screen join the submit list.
            allAttachments.addAll(attachments);
        } else if (requestCode == 101 && resultCode == 201) {
            ArrayList selectedMembers = (ArrayList) intent.getSerializableExtra("consultationMembers");
            if (selectedMembers == null || selectedMembers.size() < 1) {
                return;
            }
            afterControl = intent.getBooleanExtra("isAfterControl", false);
            preControl = intent.getBooleanExtra("isPreControl", false);
            ignoreController = intent.getBooleanExtra("IgnoreController", true);
            centerSelect = intent.getBooleanExtra("isCenterSelect", false);
            needTimeAndPlace = "3".equals(consultationEntrance = intent.getStringExtra("consultationEntrance"));
            setMembers(selectedMembers);
            setCenterBelongs(selectedMembers);
        } else if (requestCode == 14 && intent != null) {
            addImages(app.media.MatisseHelper.getSelectedPaths(intent));
        } else if (requestCode == 300 && resultCode == 400) {
            String selectTime = intent.getStringExtra("selectTime");
            long validTime = AppUtils.getTimeRangeMillis(selectTime);
            intent.getStringExtra("shareRecordToken");
            if (intent.getBooleanExtra("confirm", false)) {
                recordTimeText.setText("\u75c5\u5386\u6709\u6548\u65f6\u95f4\uff1a" + selectTime);
                recordValidTime = "" + validTime;
            }
            if (CCPApplication.getAppName().equals("\u5987\u5e7c\u8fdc\u7a0b\u901a")) {
                recordTimeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A saved bundle is restored before initView and redrawn after it. A fresh start reads the
     * intent instead. The EventBus registration pairs with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reservation_consultation);
        if (bundle != null) {
            restoreState(bundle);
        } else {
            initIntentData();
        }
        initView();
        if (bundle != null) {
            reloadSavedState();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Stops amplitude polling and releases the recorder and any voice player the adapter holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DialogUtils.dismissDialogs();
        handler.removeCallbacks(volumeUpdater);
        releaseRecorder();
        AttachmentVoiceAdapter adapter = voiceAdapter;
        if (adapter != null) {
            MediaPlayer player = adapter.getPlayer();
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Opens the image viewer on the local paths. The position matches because the grid's adapter
     * shows imageAttachments in order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> list = new ArrayList<>();
        for (Attachment attachment : this.imageAttachments) {
            list.add(attachment.getAttachmentLocal());
        }
        showBigImage(list, position);
    }

    /**
     * Returning true consumes the long click so no normal click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteVoiceDialog(position);
        return true;
    }

    /**
     * Returns true for every key, and the back key goes through onBackClick's quit dialog.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
        }
        return true;
    }

    /**
     * Delivered on the main thread. It continues to the consultation only after the payment popup
     * was shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PaymentEvent event) {
        if (payPopupShown) {
            enterConsultation(consultation);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Runs after onCreate has already restored once; restoreState is applied again from the same
     * bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            restoreState(bundle);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindActivity(this);
    }

    /**
     * Keys match restoreState. The purpose is trimmed and also written back to its field. Images
     * are also kept in the serial cache that addImages writes.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        PatientBean patient = this.patient;
        if (patient != null) {
            bundle.putSerializable("patient", patient);
        }
        NewHospitalBean hospital = this.hospital;
        if (hospital != null) {
            bundle.putSerializable("hospital", hospital);
        }
        Consultation consultation = this.consultation;
        if (consultation != null) {
            bundle.putSerializable("SaveConsultation", consultation);
        }
        ArrayList<ConsultationMember> list = tempMembers;
        if (list != null) {
            bundle.putSerializable("tempConsultationMembers", list);
        }
        ArrayList<Attachment> voices = this.voiceAttachments;
        if (voices != null) {
            bundle.putSerializable("VoiceAttachments", voices);
        }
        if (!AppUtils.isEmpty(purpose = purposeEdit.getText().toString().trim())) {
            bundle.putString("purpose", purpose);
        }
        if (!AppUtils.isEmpty(diagnosis)) {
            bundle.putString("diagnosis", diagnosis);
        }
        ArrayList<Attachment> images = this.imageAttachments;
        if (images != null) {
            bundle.putSerializable("ImageAttachments", images);
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Each edit of the purpose refreshes the submit button colour.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        purposeEdit.length();
        updatePayButton();
    }

    /**
     * Offers a fixed list of five places. The choice is written into the place view, which the
     * submit code reads back as text.
     */
    public void chooseLocation() {
        ArrayList locations = new ArrayList<>();
        com.bigkoo.pickerview.OptionsPickerView picker = new com.bigkoo.pickerview.OptionsPickerView<>(this);
        locations.add("\u4f1a\u8bae\u5ba4");
        locations.add("\u4f1a\u8bca\u4e2d\u5fc32\u697c201");
        locations.add("\u95e8\u8bca\u4f1a\u8bae\u5ba4");
        locations.add("\u8d85\u58f02\u5ba4");
        locations.add("\u5176\u4ed6");
        picker.setPicker(locations);
        picker.setCyclic(false);
        picker.setTitle("\u8bf7\u9009\u62e9\u4f1a\u8bca\u5730\u70b9");
        picker.setOnoptionsSelectListener(new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                String location = (String) locations.get(option1);
                ReservationConsultationActivity.this.consultMapText.setText(location);
            }
        });
        picker.show();
    }

    /**
     * Stops and releases the recorder. Recordings under one second only raise a toast. Longer ones
     * become a voice attachment that is uploaded at once and shown in a rebuilt list. Returns true
     * only when the stop succeeded and the recording was long enough.
     */
    protected boolean stopMediaRecorder() {
        boolean result = false;
        sampleCount = 0;
        amplitudeSum = 0.0;
        MediaRecorder recorder = mediaRecorder;
        boolean stopped = true;
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                stopped = false;
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        }
        long duration = System.currentTimeMillis() - recordStartTime;
        // The field now holds the duration, not the start time.
        recordStartTime = duration;
        if (duration < 1000L) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.voice_time_too_short));
        } else {
            // Whole seconds, truncated: 2500 ms becomes 2.
            recordSeconds = AppUtils.parseIntSafe(String.valueOf(duration)) / 1000;
            // The upload key uses recordName and the date, while the local path is the temp file,
            // whose name has extra random digits.
            String url = "consultationAttachment/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + recordName
                    + ".mp3";
            Attachment attachment = new Attachment("", consultationId, "1", url, recordFile.getAbsolutePath(),
                    "" + recordSeconds, "1");
            attachment.setAttachmentOwner(CurrentUser.getUserId());
            attachment.setAttachmentAttribute("1");
            voiceAttachments.add(attachment);
            uploadVoiceAttachment(attachment);
            voiceAdapter = new AttachmentVoiceAdapter(voiceAttachments);
            voiceList.setAdapter(voiceAdapter);
            voiceList.setOnItemClickListener(voiceAdapter);
            setListViewHeight(voiceList);
            voiceAdapter.notifyDataSetChanged();
            result = stopped;
        }
        return result;
    }

    /**
     * Only ever switches the label to green; nothing turns it back.
     */
    public void updatePayButton() {
        if (payEnabled) {
            ((TextView) findViewById(R.id.tv_pay_button))
                    .setTextColor(getResources().getColor(R.color.common_font_green));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onGlobalLayout() {}
}
