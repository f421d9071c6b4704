/*
 * Shows an incoming call screen for a single, group or consultation call, chosen by the callType
 * extra of the launching Intent. It rings and vibrates as the stored preferences allow, and a
 * timer counts waiting seconds until the call is answered, rejected or dropped. onCreate parses
 * the Intent and fills the views, and the caller's nickname arrives later from an IM profile fetch
 * handled on the main-thread handler. Accepting asks for camera and microphone access, stores the
 * room details in both room managers, then opens the Agora screen or joins the Tencent live room
 * depending on the app's chat option. While the activity is stopped, a floating view offers a way
 * back, and finish turns that off.
 */
package com.elviro.annetconsultation.av.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.agora.AgoraLiveActivity;
import com.elviro.annetconsultation.agora.ConsultationManager;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.util.AudioPlayer;
import com.elviro.annetconsultation.util.PrefsStore;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.tencent.ilive.LiveRoomManager;
import com.elviro.annetconsultation.view.FloatingView;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallInVedioLodingWindows extends BaseActivity implements View.OnClickListener {
    private String senderId;
    private String roomNum = "";
    private String sessionId;
    /**
     * Parsed from a string extra; 0, 1 and 2 pick the single, group and consultation branches in
     * initViews and onGranted, and any other value matches no branch in either.
     */
    private int callType;
    private FriendsBaseInfoBean callerInfo;
    private ImageView rejectView;
    private ImageView acceptView;
    private ImageView userFaceView;
    private TextView userNameView;
    private TextView waitAnswerView;
    private Vibrator vibrator;
    /**
     * Raised by one on each timer tick on the main thread; the call is dropped once it passes 60.
     */
    private int waitSeconds;
    private View answerLayout;
    private FloatCallWindow floatWindow;
    private Context context;
    private Timer ringTimer;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. Message 0
     * carries a TIMUserProfile from parseIntent's fetch, and message 1 is a tick from ticker.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    TIMUserProfile profile = (TIMUserProfile) msg.obj;
                    // Guards the case where the profile message is handled before initViews has
                    // looked up the name view.
                    if (userNameView == null) {
                        userNameView = (TextView) findViewById(R.id.tv_user_name);
                    }
                    String nickName = profile.getNickName();
                    String name = callerInfo.getName();
                    // The name falls back in order: profile nickname, then the local friend
                    // record's name, then the raw senderId. For example, an empty nickname and an
                    // empty friend name show the senderId itself.
                    if (AppUtils.isEmpty(nickName)) {
                        if (!AppUtils.isEmpty(name)) {
                            nickName = name;
                        } else {
                            nickName = senderId;
                        }
                    }
                    ViewUtils.setTextValue(userNameView, nickName);
                    break;
                case 1:
                    waitSeconds++;
                    // Ticks start 1 s after onCreate and come every 1 s, so the 61st tick, about
                    // 61 s in, shows the timeout toast and closes the screen.
                    if (waitSeconds > 60) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.time_out_no_people));
                        // Cancelling here stops further ticks from posting after finish.
                        ringTimer.cancel();
                        AudioPlayer.stop();
                        stopRingAndVibrate();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves the UI work to
     * the handler on the main thread.
     */
    TimerTask ticker = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }
    };
    private TextView avTypeView;
    /**
     * Cleared in finish so that the onStop after finishing does not bring up the floating view.
     */
    boolean floatWindowEnabled = true;
    /**
     * callerInfo is looked up in the local friend store by senderId before the early return, so
     * initViews can read it for every call type.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        roomNum = intent.getStringExtra("roomNum");
        sessionId = intent.getStringExtra("sessionId");
        callType = AppUtils.parseIntSafe(intent.getStringExtra("callType"));
        senderId = intent.getStringExtra("senderId");
        callerInfo = AccountManager.getInstance().getFriendDao().getFriendInfo(senderId);
        // No profile fetch for an empty sender or a consultation call; for a consultation,
        // initViews sets the name from the Consultation extra.
        if (AppUtils.isEmpty(senderId) || callType == 2) {
            return;
        }
        TIMValueCallBack callback = new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // Each profile is posted as its own message 0, and each one overwrites the name
                // view, so the last profile in the list wins.
                for (TIMUserProfile profile : timUserProfiles) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = profile;
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(int i, String s) {
                // The error is only logged, and the name view keeps whatever initViews set.
                LogUtils.logInfoMessage("错误码 = " + i + "描述 = " + s);
            }
        };
        TencentImHelper.fetchUserProfile(senderId, callback);
    }

    private void initViews() {
        answerLayout = findViewById(R.id.rl_call_in_answer);
        rejectView = findViewById(R.id.iv_callin_reject);
        acceptView = findViewById(R.id.iv_callin_accept);
        avTypeView = findViewById(R.id.tv_av_type);
        rejectView.setOnClickListener(this);
        acceptView.setOnClickListener(this);

        userFaceView = findViewById(R.id.iv_user_face);
        userNameView = findViewById(R.id.tv_user_name);
        waitAnswerView = findViewById(R.id.tv_wait_answer);
        if (callType == 2) {
            Consultation consultation = (Consultation) getIntent().getSerializableExtra("consultation");
            // The display name comes from the consultation's member lookup by senderId, falling
            // back to sessionId when it is empty.
            String displayName = consultation.getUserNameById(senderId);
            String phone = AppUtils.isEmpty(displayName) ? sessionId : displayName;
            userNameView.setText(phone);
        }
        if (callType == 1) {
            waitAnswerView.setText(R.string.typeGroupTip);
        }else if (callType == 2) {
            waitAnswerView.setText(R.string.typeConsultationTip);
            avTypeView.setVisibility(View.VISIBLE);
        }
        else if(callType == 0){
            waitAnswerView.setText(R.string.typeSingleTip);
        }
        String url = callerInfo.getHeadIconUrl();
        // An empty URL shows the default drawable at once; otherwise that drawable is the
        // placeholder while the image loads.
        if (AppUtils.isEmpty(url)) {
            userFaceView.setImageResource(R.drawable.annet_chat_male);
        } else {
            ViewUtils.loadImageWithPlaceholder(url, userFaceView, R.drawable.annet_chat_male);
        }

    }

    // 接听/拒绝按钮点击
    @Override
    public void onClick(View v) {
        // Ringing, vibration and the timeout stop before either branch, so they stay stopped even
        // if the permission request that follows is denied.
        ringTimer.cancel();
        AudioPlayer.stop();
        stopRingAndVibrate();
        switch (v.getId()) {
            case R.id.iv_callin_reject:
                ToastUtil.showToast(AppUtils.getStringById(R.string.refuse_answer));
                // The busy message is sent before finish, and its result is only logged.
                sendRejectMessage();
                finish();
                break;
            case R.id.iv_callin_accept:
                // The call proceeds only from onGranted; onDenied shows a dialog and leaves this
                // screen open.
                PermissionHelper.requestFromActivity(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.answer_av));
                        // Earlier chat and consultation-main screens are removed from the app's
                        // activity stack before the new ChatActivity intent is built.
                        ActivityStack.getInstance().removeActivityByName(ChatActivity.class.getSimpleName());
                        ActivityStack.getInstance().removeActivityByName(ConsultationMedicalMainActivity.class.getSimpleName());
                        LiveRoomManager liveRoomManager = LiveRoomManager.getInstance();
                        ConsultationManager agoraLiveRoom = ConsultationManager.getInstance();
                        // The Tencent manager gets the room number as an int, while the Agora
                        // manager gets the raw string; a result of 0 later skips starting any call
                        // screen.
                        int agoraRoomNum = AppUtils.parseIntSafe(roomNum);
                        Intent intent = new Intent(CallInVedioLodingWindows.this, ChatActivity.class);
                        intent.putExtra("sessionId", sessionId);
                        // The sessionType extra always equals callType, and each branch hands the
                        // same room to both managers.
                        if (callType == 1) {
                            intent.putExtra("sessionType", 1);
                            liveRoomManager.setRoomInfo(agoraRoomNum, 2);
                            agoraLiveRoom.setChannelInfo(roomNum, 2);
                        } else if (callType == 2) {
                            Consultation consultation = (Consultation) getIntent().getSerializableExtra("consultation");
                            // The consultation is marked with setInSameScreen(2) before it is put
                            // in the intent and passed to both managers, so they all see that
                            // value.
                            consultation.setInSameScreen(2);
                            intent.putExtra("consultation", consultation);
                            intent.putExtra("sessionType", 2);
                            liveRoomManager.setConsultation(agoraRoomNum, false, 3, consultation);
                            agoraLiveRoom.startConsultation(roomNum, 3, consultation);
                        } else if (callType == 0) {
                            intent.putExtra("sessionType", 0);
                            liveRoomManager.setUserInfo(agoraRoomNum,
                                    1, callerInfo.getHeadIconUrl(), callerInfo.getName());
                            agoraLiveRoom.setChannelInfoWithExtras(roomNum, 1,
                                    callerInfo.getHeadIconUrl(), callerInfo.getName());
                        }
                        // With no network, or with a room number of 0, no call screen starts, but
                        // the activity still finishes below.
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            if (agoraRoomNum != 0) {
                                // Chat option 2 opens only the Agora screen; the ChatActivity
                                // intent is started only in the other branch, right after joinRoom
                                // is called and without waiting for its callback.
                                if (CCPApplication.getInstance().getChatOption() == 2) {
                                    AgoraLiveActivity.launch();
                                } else {
                                    liveRoomManager.joinRoom(new ILiveCallBack() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            ILVLiveActivity.start();
                                        }

                                        @Override
                                        public void onError(String module, int errCode, String errMsg) {
                                            // On error 10015 the room is left after 3000 ms on the
                                            // main thread, and LiveRetryCallback wraps this
                                            // callback. If leaving succeeds, the live screen
                                            // opens; if it fails, the error comes back here and
                                            // repeats the cycle only when the code is again 10015.
                                            if (errCode == 10015){
                                                ILiveSDK.getInstance().runOnMainThread(() -> {
                                                    liveRoomManager.quitRoom(new LiveRetryCallback(this));
                                                }, 3000);
                                            }
                                        }
                                    });
                                    startActivity(intent);
                                }
                            }
                        }
                        // Runs whichever branch was taken, so after a grant this screen always
                        // closes.
                        finish();
                    }

                    @Override
                    public void onDenied() {
                        PermissionHelper.showPermissionFailDialogWithMessage(CallInVedioLodingWindows.this,
                                AppUtils.getStringById(R.string.camera_fail_tip));
                    }
                });
                break;
            default:
                break;

        }
    }

    /**
     * Sends a C2C message to the caller with two custom elements: a type marker first, then the
     * busy payload.
     */
    private void sendRejectMessage() {
        String id = senderId;
        TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
        TIMMessage msg = new TIMMessage();
        TIMCustomElem customElem = new TIMCustomElem();
        TIMCustomElem elem = new TIMCustomElem();
        customElem.setData("ConsultationVideoOrAudio".getBytes());
        elem.setData("video.busy".getBytes());
        msg.addElement(customElem);
        msg.addElement(elem);
        TencentMessageHandler.getInstance().sendTIMMessage(c, msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogUtils.logErrorCode(i, s);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogUtils.logInfoMessage("发送拒绝接听消息成功！");
            }
        });
    }

    private void stopRingAndVibrate() {
        // vibrator stays null when the shake preference is off, since onCreate only assigns it
        // then.
        if (vibrator == null) {
            return;
        }
        vibrator.cancel();
    }

    @Override
    public void finish() {
        // Cleared before super.finish, so the onStop that follows does not show the floating view.
        floatWindowEnabled = false;
        super.finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_in_answer_reject_layout);
        floatWindow = new FloatCallWindow(this);
        context = this;
        // parseIntent must run before initViews, which reads callType, senderId and callerInfo.
        parseIntent();
        initViews();
        // These flags let the screen show over the lock screen, dismiss the keyguard, wake the
        // display and keep it on while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        SharedPreferences preferences = PrefsStore.getPreferences(CCPApplication.getInstance(), "chatMsgOption");
        // Both sound and shake default to on when the preference has never been saved.
        if (preferences.getBoolean("sound", true)) {
            AssetManager assetManager = getAssets();
            try {
                AudioPlayer.play(assetManager.openFd("call_in.aac"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (preferences.getBoolean("shake", true)) {
            vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            // The pattern waits 200 ms, vibrates 800 ms, then repeats; repeat index 2 loops from
            // the third entry, so the 200 ms off and 800 ms on cycle continues until cancel.
            vibrator.vibrate(new long[]{200, 800, 200, 800}, 2);
        }
        // A daemon timer, so it does not keep the process alive; its first tick comes after 1000
        // ms, then one every 1000 ms.
        ringTimer = new Timer(true);
        ringTimer.schedule(ticker, 1000, 1000);
        // Permission is asked up front while ringing; granting does nothing here, and denying only
        // shows the failure dialog.
        PermissionHelper.requestFromActivity(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied() {
                PermissionHelper.showPermissionFailDialogWithMessage(CallInVedioLodingWindows.this,
                        AppUtils.getStringById(R.string.camera_fail_tip));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The float view is hidden and ringing stopped here as well, covering exits that skip
        // onClick, such as the timeout or the system closing the activity.
        floatWindow.dismissFloatView();
        if (ringTimer != null)
            ringTimer.cancel();
        AudioPlayer.stop();
        stopRingAndVibrate();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled as a reject tap, and true is returned for every key, so all key-up
        // events are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            rejectView.performClick();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating view shown in onStop is removed once the activity is visible again.
        floatWindow.dismissFloatView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (floatWindowEnabled)
            floatWindow.showFloatView();
    }

    /**
     * The floating view is built with the application context, so it can stay on screen while this
     * activity is stopped. A tap restarts this activity, and REORDER_TO_FRONT brings an existing
     * instance forward rather than stacking a new one. NEW_TASK is needed because the start comes
     * from the application context.
     */
    private static class FloatCallWindow {
        private final FloatingView floatView;

        FloatCallWindow(Activity activity) {
            View view = LayoutInflater.from(activity).inflate(R.layout.float_view, null);
            floatView = new FloatingView(CCPApplication.getInstance());
            TextView timeView = view.findViewById(R.id.tv_float_time);
            // The text is fixed and is not updated with waitSeconds.
            timeView.setText("等待接听");
            floatView.setView(view);
            floatView.setOnClickListener(v -> {
                Intent intent = new Intent(CCPApplication.getInstance(), CallInVedioLodingWindows.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                CCPApplication.getInstance().startActivity(intent);
                LogUtils.logInfoMessage("重新启动活动");

            });
        }

        private void dismissFloatView() {
            // The isAttached checks here and in showFloatView keep repeated onResume and onStop
            // calls from hiding or showing the view twice.
            if (floatView != null && floatView.isAttached()) {
                floatView.hide();
            }
        }

        private void showFloatView() {
            if (!floatView.isAttached()) {
                floatView.show();
            }
        }
    }
}
