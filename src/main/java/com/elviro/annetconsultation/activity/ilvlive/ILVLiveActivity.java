/*
 * Runs the in-call screen for an iLive audio/video room held by the LiveRoomManager singleton.
 * onCreate picks a layout from the room mode and orientation, wires the bottom-bar buttons in
 * initViews, then hands the AVRootView to the manager; onResume registers an SDK event handler
 * that keeps RoomMemberManager in step with joins and leaves. Mic, speaker and camera state live
 * in each button's tag as a Boolean, which the toggles flip and the SDK calls follow. While the
 * screen is paused but not finishing, a floating timer window shows the elapsed call time and
 * reopens this activity when tapped.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.ilive.LiveRoomManager;
import com.elviro.annetconsultation.tencent.ilive.RoomMember;
import com.elviro.annetconsultation.tencent.ilive.RoomMemberManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.OverlayPermissionUtils;
import com.elviro.annetconsultation.util2.PermissionUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.FloatingView;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.impl.ILVBRoom;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.GLVideoView;
import com.tencent.livesdk.ILVLiveManager;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings("all")
public class ILVLiveActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    private LiveRoomManager liveManager;
    private AVRootView rootView;
    private ImageView faceImage;
    private TextView userNameText;
    private TextView waitAnswerText;
    private TextView tipText;
    private RelativeLayout waitAnswerLayout;
    private Button muteButton;
    private Button handfreeButton;
    private Button cameraButton;
    private Button switchCameraButton;
    private Button hangupButton;
    private Button minimizeButton;

    /**
     * Read once in onCreate from the current configuration; false (landscape) turns on the delayed
     * rotation resets after camera changes.
     */
    private boolean isPortrait;

    /**
     * Created after setupVideoView in onCreate and cleared in onDestroy; its start time is what
     * finish reports as the call start.
     */
    private FloatTimerWindow floatTimerWindow;

    /**
     * Set when leaving the screen turned the camera off, so onResume turns it back on once and
     * then clears the flag.
     */
    private boolean cameraOffByMinimize;

    /**
     * Created lazily in onResume and removed in onDestroy; the null check stops it being added
     * again on later resumes.
     */
    private ILiveEventHandler eventHandler;

    /**
     * Name labels for four video slots; they are looked up only in room mode 3, and
     * refreshMemberNames and setMemberName index them 0 to 3.
     */
    private final TextView[] memberTexts = new TextView[4];

    /**
     * Starts from the application context, which requires NEW_TASK; REORDER_TO_FRONT brings a
     * running instance forward instead of adding another.
     */
    public static void start() {
        Intent intent = new Intent(CCPApplication.getInstance(), ILVLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CCPApplication.getInstance().startActivity(intent);
    }

    /**
     * Sets each reported member's video flag from the event id (3 turns it on, 4 off, others leave
     * it) and then refreshes the slot labels 500 ms later. An identifier with no member, or a
     * member with view index -1, ends the method with return, so later identifiers in the array
     * are skipped and no label refresh is scheduled.
     */
    private void onMemberStatusChanged(int eventId, String[] identifierArray) {
        LogUtils.logInfoMessage("音视频事件的监听：" + eventId + "||" + identifierArray.toString());
        //存储对应的成员的open状态
        for (String identifier : identifierArray) {
            LogUtils.logInfoMessage("成员状态变化");

            RoomMemberManager.getInstance().getMembers();

            RoomMember member = RoomMemberManager.getInstance().getMember(identifier);

            if (member == null) {
                return;
            }
            if (member.getViewIndex() == -1) {
                return;
            }
            switch (eventId) {
                case 3:
                    member.setVideoEnabled(true);
                    break;
                case 4:
                    member.setVideoEnabled(false);

                    break;
                default:
                    break;
            }
        }

        //更新成员名字
        rootView.postDelayed(() -> {
            this.refreshMemberNames();
        }, 500);
    }

    /**
     * Turns the camera on first if it was off, then switches between camera ids 0 and 1 based on
     * the active id. In landscape it also changes the role and, 2 s later, reapplies rotation
     * settings and raises endpoint event 3; switching to 0 sets root view fixes 0/0 with device
     * rotation 180, while switching to 1 sets a fix of 180 on each of views 0 to 4.
     */
    private void switchCamera() {
        // The tag holds the camera-on state set in initViews and toggleCamera; it has to be a
        // Boolean for this unboxing cast to work.
        boolean isStartedCamera = (boolean) cameraButton.getTag();
        if (!isStartedCamera){
            Drawable drawableUp = getResources().getDrawable(R.drawable.annet_vedio_camera_on);
            cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableUp, null, null);
            cameraButton.setTag(!((boolean) cameraButton.getTag()));
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), true);
        }

        // Any active id other than 0, including -1, leads to camera 0; only an active id of 0
        // leads to camera 1.
        if (ILiveRoomManager.getInstance().getActiveCameraId() != 0){
            ILiveRoomManager.getInstance().switchCamera(0);
            if (!isPortrait) {
                ILiveRoomManager.getInstance().changeRole("FastModel", new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.logInfoMessage("切换角色成功");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        LogUtils.logInfoMessage("切换角色失败errCode:" + errCode + ",errMsg" + errMsg);
                    }
                });
                // Runs 2000 ms after the role change request, whatever its callback reports.
                rootView.postDelayed(() -> {
                    LogUtils.logInfoMessage("自动调整视频");
                    rootView.setLocalRotationFix(0);
                    rootView.setRemoteRotationFix(0);
                    rootView.setDeviceRotation(180);

                    ILVBRoom room = ((ILVBRoom) ILiveRoomManager.getInstance());
                    room.onEndPointEvent(3, new String[0]);
                }, 2000);
            }
        }else{
            ILiveRoomManager.getInstance().switchCamera(1);
            if (!isPortrait) {
                ILiveRoomManager.getInstance().changeRole("HQModel", new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.logInfoMessage("切换角色成功");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        LogUtils.logInfoMessage("切换角色失败errCode:" + errCode + ",errMsg" + errMsg);
                    }
                });
                rootView.postDelayed(() -> {
                    LogUtils.logInfoMessage("自动调整视频");
                    // The video control may be absent, so the rotation call is skipped when it is
                    // null.
                    if (ILiveSDK.getInstance().getAvVideoCtrl() != null) {
                        ILiveSDK.getInstance().getAvVideoCtrl().setRotation(0);
                    }
                    for (int i = 0; i < 5; i++) {
                        BaseVideoView videoView = rootView.getViewByIndex(i);
                        videoView.setLocalRotationFix(180);
                        videoView.setRemoteRotationFix(180);
                        videoView.setNeedUpdateAngle(true);

                    }
                    ILVBRoom room = ((ILVBRoom) ILiveRoomManager.getInstance());
                    room.onEndPointEvent(3, new String[0]);
                }, 2000);
            }
        }
    }

    /**
     * Flips the camera tag, swaps the icon and hides the switch-camera button while the camera is
     * off. Portrait passes the new state to the current camera id; landscape always opens camera 0
     * when enabling, with the same 2 s rotation reset as switchCamera, and closes the current
     * camera when disabling.
     */
    private void toggleCamera() {
        boolean enable = !(boolean) cameraButton.getTag();
        Drawable drawableUp = null;
        if (enable) {
            drawableUp = getResources().getDrawable(R.drawable.annet_vedio_camera_on);
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.INVISIBLE);
            drawableUp = getResources().getDrawable(R.drawable.annet_vedio_camera_off);
        }
        cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableUp, null, null);
        cameraButton.setTag(enable);
        if (!isPortrait) {
            if (enable) {
                // Posted before enableCamera is called but runs 2000 ms later, after the camera
                // has been started.
                rootView.postDelayed(() -> {
                    LogUtils.logInfoMessage("自动调整视频");
                    rootView.setLocalRotationFix(0);
                    rootView.setRemoteRotationFix(0);
                    rootView.setDeviceRotation(180);

                    ILVBRoom room = ((ILVBRoom) ILiveRoomManager.getInstance());
                    room.onEndPointEvent(3, new String[0]);
                }, 2000);
                ILiveRoomManager.getInstance().enableCamera(0, true);
            } else {
                ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), false);
            }
        } else {
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getCurCameraId(), enable);
        }
    }

    /**
     * Same tag pattern as the camera: true means the mic is on, and the new value goes straight to
     * enableMic.
     */
    private void toggleMic() {
        boolean enable = !(boolean) muteButton.getTag();
        Drawable drawableUp = enable ? getResources().getDrawable(R.drawable.annet_vedio_mic_on)
                : getResources().getDrawable(R.drawable.annet_vedio_mic_off);
        muteButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableUp, null, null);
        muteButton.setTag(enable);
        ILiveRoomManager.getInstance().enableMic(enable);
    }

    /**
     * True means the speaker is on; the tag starts true in initViews, matching the on icon the
     * layout is expected to show.
     */
    private void toggleSpeaker() {
        boolean enable = !(boolean) handfreeButton.getTag();
        Drawable drawableUp = enable ? getResources().getDrawable(R.drawable.annet_vedio_speaker_on)
                : getResources().getDrawable(R.drawable.annet_vedio_speaker_off);
        handfreeButton.setCompoundDrawablesWithIntrinsicBounds(null, drawableUp, null, null);
        handfreeButton.setTag(enable);
        ILiveRoomManager.getInstance().enableSpeaker(enable);
    }

    /**
     * Leaves the call screen without ending the call: room mode 3 opens
     * ConsultationMedicalMainActivity with consultationMode 1 and the current consultation, and
     * every other mode sends the task to the background. In both branches a running camera is
     * turned off first and cameraOffByMinimize is set, so onResume can turn it on again.
     */
    private void enterConsultation() {
        if (liveManager.getRoomMode() == 3) {
            Intent intent = new Intent(ILVLiveActivity.this, ConsultationMedicalMainActivity.class);
            intent.putExtra("consultationMode", 1);
            intent.putExtra("consultation", liveManager.getConsultation());
            if ((boolean) cameraButton.getTag()) {
                cameraOffByMinimize = true;
                toggleCamera();
            }
            startActivity(intent);
        } else {
            if ((boolean) cameraButton.getTag()) {
                cameraOffByMinimize = true;
                toggleCamera();
            }
            moveTaskToBack(true);
        }
    }

    /**
     * Has to run after setContentView and before setupVideoView, because it creates the rootView
     * that setupVideoView receives. Each toggle button starts with tag true, so the first tap on
     * any of them turns that feature off.
     */
    private void initViews() {
        rootView = findViewById(R.id.av_root_view);
        rootView.initView();
        rootView.initVideoGroup();
        // In every mode except 1, the local user id is bound to the root view straight away.
        if (liveManager.getRoomMode() != 1) {
            rootView.bindIdAndView(3, 1, ILiveLoginManager.getInstance().getMyUserId(), true);
        }

        // 底部按钮
        muteButton = findViewById(R.id.qav_bottombar_mute);
        muteButton.setTag(true);
        muteButton.setOnClickListener(view -> toggleMic());

        handfreeButton = findViewById(R.id.qav_bottombar_handfree);
        handfreeButton.setTag(true);
        handfreeButton.setOnClickListener(view -> toggleSpeaker());

        cameraButton = findViewById(R.id.qav_bottombar_camera);
        cameraButton.setTag(true);
        cameraButton.setOnClickListener(view -> toggleCamera());

        switchCameraButton = findViewById(R.id.qav_bottombar_switchcamera);
        switchCameraButton.setTag(true);
        switchCameraButton.setOnClickListener(view -> switchCamera());

        hangupButton = findViewById(R.id.qav_bottombar_hangup);
        hangupButton.setOnClickListener(v -> finish());

        tipText = findViewById(R.id.tv_is_consuitation);

        minimizeButton = findViewById(R.id.qav_bottombar_minimize_voice_off);
        // Does nothing until floatTimerWindow exists. On API 23 and later, a missing overlay
        // permission opens a dialog that leads to the system overlay settings instead of leaving;
        // below 23, devices that PermissionUtil flags get the same check through
        // OverlayPermissionUtils, and all others leave at once.
        minimizeButton.setOnClickListener(view -> {
            if (floatTimerWindow != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getContext())) {
                        CustomDialog.CustomDialogBuilder dBuilder = new CustomDialog.CustomDialogBuilder(ILVLiveActivity.this);
                        dBuilder.setTitle("提示");
                        dBuilder.setLayoutRes(R.layout.view_base_dialog);
                        dBuilder.setContent("请开启「" + CCPApplication.getAppName() + "」的悬浮窗权限，确保应用音视频的正常使用");
                        dBuilder.setConfirmButton("去设置", (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                        });
                        dBuilder.buildConfirmDialog().show();
                    } else {
                        enterConsultation();
                    }
                } else if (PermissionUtil.needsFloatPermissionCheck()) {
                    if (OverlayPermissionUtils.canDrawOverlays(getContext())) {
                        enterConsultation();
                    } else {
                        PermissionUtil.requestFloatPermission(getContext());
                    }
                } else {
                    enterConsultation();
                }
            }
        });

        // 单聊时显示
        faceImage = findViewById(R.id.iv_user_face);
        userNameText = findViewById(R.id.tv_user_name);

        waitAnswerText = findViewById(R.id.tv_wait_answer);
        waitAnswerLayout = findViewById(R.id.rl_wait_answer);
        // Mode 1 shows the peer's face and name, mode 2 relabels the minimize button and hides the
        // tip, and mode 3 looks up the four name labels; any other mode changes nothing here.
        if (liveManager.getRoomMode() == 1) { // 设置用户头像昵称
            ViewUtils.loadImage(liveManager.getFaceUrl(), faceImage);
            ViewUtils.setTextValue(userNameText, liveManager.getUserName());
        } else if (liveManager.getRoomMode() == 2) {
            minimizeButton.setText("仅语音");
            tipText.setVisibility(View.INVISIBLE);
        } else if (liveManager.getRoomMode() == 3) {

            memberTexts[0] = findViewById(R.id.tv_text_0);
            memberTexts[1] = findViewById(R.id.tv_text_1);
            memberTexts[2] = findViewById(R.id.tv_text_2);
            memberTexts[3] = findViewById(R.id.tv_text_3);
        }
        // 设置对方加入房间回调
        liveManager.setMemStatusListener((eventId, identifierArray) -> {
            if (liveManager.getRoomMode() == 1) {
                for (String identifier : identifierArray) {
                    if (!identifier.equals(ILiveLoginManager.getInstance().getMyUserId())) {
                        waitAnswerLayout.setVisibility(View.GONE);
                        findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
                    }
                }
            } else if (liveManager.getRoomMode() == 3) {
                ILVLiveActivity.this.onMemberStatusChanged(eventId, identifierArray);
            }

            if (!isPortrait) {
                rootView.postDelayed(() -> {
                    for (int i = 0; i < 5; i++) {
                        rootView.getViewByIndex(i).setRotation(270);
                    }
                }, 100);
            }
            return false;
        });

        // 美颜
        ILiveRoomManager.getInstance().enableBeauty(3.0f);
    }


    /**
     * Relabels the four slots from the identifiers bound in rootView. It goes ahead when
     * rootView's tag is null or Boolean false; any other tag, e.g. Boolean true, blanks all four
     * labels. A slot with no identifier gets an empty label, and the first null view ends the
     * method, leaving the later labels as they were.
     */
    public void refreshMemberNames() {

        if (rootView.getTag() == null || (rootView.getTag() instanceof Boolean && !(boolean) rootView.getTag())) {
            for (int i = 0; i < 4; i++) {
                GLVideoView v = rootView.getViewByIndex(i);
                if (v == null) {
                    return;
                }
                String identifier = v.getIdentifier();
                if (AppUtils.isEmpty(identifier)) {
                    memberTexts[i].setText("");
                } else {
                    setMemberName(identifier, i);
                }
            }
            return;
        }
        for (int i = 0; i < 4; i++) {
            memberTexts[i].setText("");
        }
    }

    /**
     * Builds the label as org name, two spaces, then person name. The consultation's own user id
     * is checked first, then its members in list order, and the first match wins. With no
     * consultation or no match the label is set to an empty string, so an unknown id clears the
     * slot at index.
     */
    public void setMemberName(String identifier, int index) {

        String name = "";
        if (!AppUtils.isEmpty(identifier)) {
            Consultation consultation = LiveRoomManager.getInstance().getConsultation();
            if (consultation != null) {
                if (identifier.equals(consultation.getUserId())) {
                    name = consultation.getOrgName() + "  " + consultation.getName();
                } else {
                    List<ConsultationMember> mems = consultation.getMembers();
                    for (ConsultationMember mem : mems) {
                        if (identifier.equals(mem.getUserId())) {
                            name = mem.getOrgName() + "  " + mem.getName();
                            break;
                        }
                    }

                }
            }
        }
        memberTexts[index].setText(name);
    }

    /**
     * Every finish, including hang-up, first uploads a call record using the timer's start time
     * and quits the room; Back does not come here because it only sends the task to the
     * background.
     */
    @Override
    public void finish() {
        if (null != liveManager) {
            liveManager.uploadVideoRecord(floatTimerWindow.startTime);
            liveManager.quitRoomSilently();
        }
        super.finish();
    }

    /**
     * Back keeps the call going by moving the task to the background instead of finishing.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These flags let the call screen turn the display on, show over the keyguard and keep the
        // screen on while the call is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        liveManager = LiveRoomManager.getInstance();
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Mode 1 uses the c2c layout; every other mode picks the portrait or landscape group
        // layout from isPortrait.
        if (liveManager.getRoomMode() == 1) {
            setContentView(R.layout.activity_ilv_live_c2c);
        } else {
            setContentView(isPortrait ? R.layout.activity_ilv_live_group : R.layout.activity_ilv_live_group_2);
        }

        // rootView must exist before setupVideoView receives it.
        initViews();
        // 1. 开启音视频
        liveManager.setupVideoView(rootView, isPortrait, this);
        // The timer counts from here, so the elapsed time shown later and the start time sent by
        // finish are both measured from this point in onCreate.
        floatTimerWindow = new FloatTimerWindow(ILVLiveActivity.this);

        // Only when the manager has a session: status codes from custom commands set the tip text
        // on the UI thread (2 and 4 share a label, and other codes leave the text unchanged), and
        // tapping the tip calls startSession.
        if (liveManager.hasSession()) {
            // 3. 在多方通话时，显示直播状态
            liveManager.handleCustomCmd(status -> runOnUiThread(() -> {
                switch (status) {
                    case 1:
                        tipText.setText("直播中");
                        break;
                    case 2:
                        tipText.setText("已停止直播");
                        break;
                    case 4:
                        tipText.setText("已停止直播");
                        break;
                    case 3:
                        tipText.setText("直播请求中");
                        break;
                }

            }));
            tipText.setOnClickListener(view -> liveManager.startSession());
        }
        // In landscape, 2.5 s after setup the root view rotation is reset and endpoint event 3 is
        // raised, the same adjustment that switchCamera and toggleCamera repeat after camera
        // changes.
        if (!isPortrait) {
            rootView.postDelayed(() -> {
                LogUtils.logInfoMessage("自动调整视频");
                rootView.setLocalRotationFix(0);
                rootView.setRemoteRotationFix(0);
                rootView.setDeviceRotation(180);

                ILVBRoom room = ((ILVBRoom) ILiveRoomManager.getInstance());
                room.onEndPointEvent(3, new String[0]);
            }, 2500);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: hide and drop the float window, close any active camera (-1 means none
        // is active), unregister the event handler, then release ILVLiveManager before
        // super.onDestroy.
        if (floatTimerWindow != null) {
            floatTimerWindow.dismissWindow();
            floatTimerWindow = null;
        }
        if (-1 != ILiveRoomManager.getInstance().getActiveCameraId()) {
            ILiveRoomManager.getInstance().enableCamera(ILiveRoomManager.getInstance().getActiveCameraId(), false);
        }
        if (eventHandler != null) {
            ILiveSDK.getInstance().removeEventHandler(eventHandler);
            eventHandler = null;
        }
        ILVLiveManager.getInstance().onDestory();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ILVLiveManager.getInstance().onPause();
        // The floating timer appears whenever the screen is backgrounded without finishing, e.g.
        // after enterConsultation or Back.
        if (!isFinishing()) {
            floatTimerWindow.showWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ILVLiveManager.getInstance().onResume();

        // Coming back hides the float window; if leaving turned the camera off and it is still
        // off, it is turned on again once.
        if (floatTimerWindow != null) {
            floatTimerWindow.dismissWindow();
            if (cameraOffByMinimize) {
                cameraOffByMinimize = false;
                if (!((boolean) cameraButton.getTag())){
                    toggleCamera();
                }
            }
        }

        // Keeps RoomMemberManager up to date: creating or joining a room adds the session user, a
        // remote join adds that member and binds it to rootView, and a remote leave removes it.
        // Remote events use extraInfo, not identifier, as the member key.
        if (eventHandler == null) {
        eventHandler = new ILiveEventHandler() {
            /**
             * 回调 1：房间创建成功回调
             * 进入房间成功回调 1：加入房间成功回调
             */
            @Override
            public void onCreateRoomSuccess(int iRoomId, String extraInfo) {
                super.onCreateRoomSuccess(iRoomId, extraInfo);
                LogUtils.logInfoMessage("成员变化创建房间成功事件2");
                RoomMemberManager.getInstance().addMember(SessionCache.getUserId());
            }

            @Override
            public void onJoinRoomSuccess(int iRoomId, String extraInfo) {
                super.onJoinRoomSuccess(iRoomId, extraInfo);
                LogUtils.logInfoMessage("成员变化加入房间成功事件2");
                RoomMemberManager.getInstance().addMember(SessionCache.getUserId());
            }

            /**
             * 回调 2：远端加入房间回调
             */
            @Override
            public void onRoomMemberIn(int iRoomId, String identifier, String extraInfo) {
                super.onRoomMemberIn(iRoomId, identifier, extraInfo);
                LogUtils.logInfoMessage("成员变化成员进入房间事件");
                RoomMemberManager.getInstance().addMember(extraInfo);
                RoomMemberManager.getInstance().bindMemberView(extraInfo, rootView);
            }

            /**
             * 回调 3：远端退出房间回调
             */
            @Override
            public void onRoomMemberOut(int iRoomId, String identifier, String extraInfo) {
                super.onRoomMemberOut(iRoomId, identifier, extraInfo);
                LogUtils.logInfoMessage("成员变化成员离开房间事件2");

                RoomMemberManager.getInstance().removeMember(extraInfo);
            }

        };
        ILiveSDK.getInstance().addEventHandler(eventHandler);
        }

    }


    /**
     * Floating overlay that shows the time since construction as HH:MM:SS; tapping it restarts
     * ILVLiveActivity with the same flags as start().
     */
    private static class FloatTimerWindow {
        private final FloatingView window;
        private final TextView timeText;
        /**
         * Read by the outer finish() as the call start time for the uploaded record.
         */
        private final long startTime;

        FloatTimerWindow(Activity activity) {
            View portraitLayout = LayoutInflater.from(activity).inflate(R.layout.float_view, null);
            // The floating view is built on the application context, while its layout is inflated
            // from the activity.
            window = new FloatingView(CCPApplication.getInstance());
            timeText = portraitLayout.findViewById(R.id.tv_float_time);

            startTime = System.currentTimeMillis();
            updateTimer();

            window.setView(portraitLayout);
            window.setOnClickListener(view -> {
                Intent intent = new Intent(CCPApplication.getInstance(), ILVLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CCPApplication.getInstance().startActivity(intent);
                LogUtils.logInfoMessage("重新启动活动");
            });
        }

        /**
         * Schedules itself again every 1000 ms through timeText.postDelayed; the text itself
         * changes only while the window is attached.
         */
        private void updateTimer() {
            this.refreshTime();
            timeText.postDelayed(this::updateTimer, 1000);
        }

        private void dismissWindow() {
            // Hides only an attached window, so calling this twice, or before the window was ever
            // shown, does nothing.
            if (null != window && window.isAttached()) {
                window.hide();
            }
        }

        private void showWindow() {
            if (!window.isAttached()) {
                window.show();
                // Refreshing on show makes the text current straight away instead of waiting up to
                // a second for the next tick.
                this.refreshTime();
            }
        }

        private void refreshTime() {
            if (null != timeText && window.isAttached()) {
                // Whole seconds are split into hours, minutes and seconds, each padded to at least
                // two digits: 3725 s gives 01:02:05.
                int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
                String hour = new DecimalFormat("00").format(seconds / 3600);
                String minute = new DecimalFormat("00").format(seconds % 3600 / 60);
                String second = new DecimalFormat("00").format(seconds % 60);
                timeText.setText(hour + ":" + minute + ":" + second);
            }
        }
    }

}
