/*
 * Runs a multi-party audio/video call screen on the Agora RTC engine, with a timer, a network
 * status bar and a floating window while the call is in the background. onCreate sets up the
 * session, the engine and the encoder, then waits for the first layout pass before building views
 * and joining the channel. Engine callbacks come in through the AgoraEventListener methods, are
 * posted to the UI thread, and update the shared remoteViews map. That map feeds either the grid
 * container (layoutType 0) or one enlarged view plus a horizontal dock of small views (layoutType
 * 1). onPause shows the floating window, onResume hides it, and onDestroy leaves the channel and
 * destroys the engine.
 */
package com.elviro.annetconsultation.agora;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.PermissionUtil;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.OverlayPermissionUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.FloatingView;
import com.elviro.annetconsultation.yxys.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives engine events as an AgoraEventListener registered on RtcEngineManager, and switches
 * between two layouts whose state is kept in layoutType, remoteViews and smallVideoAdapter.
 */
public class AgoraLiveActivity extends BaseActivity implements AgoraEventListener {

    /**
     * Maps each uid to its render surface, and also holds the local preview under the local uid.
     * The grid container and the small-view adapter both read this same map, so each layout change
     * passes it in again after it changes.
     */
    private final HashMap<Integer, SurfaceView> remoteViews = new HashMap<>();
    /**
     * Flipped by the camera and mic buttons, and also read in log lines.
     */
    private volatile boolean videoMuted = false;
    private volatile boolean audioMuted = false;

    /**
     * Holds the last route reported through event 18, so the hands-free button can pick the
     * opposite speakerphone state.
     */
    private volatile int audioRoute = Constants.AUDIO_ROUTE_DEFAULT;

    // 0: 网格布局，1: 大画面加小窗布局
    public int layoutType = 0;

    /**
     * Shows the grid in layout 0, and in layout 1 shows only the enlarged view as its single item.
     */
    private GridVideoViewContainer gridContainer;
    private RelativeLayout smallVideoDock;

    /**
     * Created on the first showSmallVideoDock call and then reused; getBigBgUid reads the uid it
     * currently shows enlarged.
     */
    private SmallVideoViewAdapter smallVideoAdapter;

    private RtcEngine rtcEngine;
    private RtcEngineManager rtcEngineManager;

    private String channelName = "";//房间号

    /**
     * Created lazily on the first hang-up tap, and released by its completion listener once the
     * sound ends.
     */
    private MediaPlayer hangupPlayer;

    /**
     * Kept as one instance so that onDestroy can remove the same callback that startTimer posts
     * every second.
     */
    private final Runnable timerRunnable = this::startTimer;

    private Button hangupButton;
    private Button muteButton;
    private Button switchCameraButton;
    private Button handfreeButton;
    private Button cameraButton;
    private Button minimizeButton;//会话悬浮

    private View networkBar;
    private TextView networkText;

    private TextView timeText;
    private TextView userCountText;

    /**
     * 悬浮窗时间控件
     */
    private TextView floatTimeText;

    /**
     * Filled by loadSession. Its uid selects the minimize label and the exit path, and finish
     * resets it.
     */
    private ConsultationManager consultationSession;

    /**
     * Created in initViews, so it stays null until the first layout pass has run.
     */
    private FloatViewController floatController;
    /**
     * 开始时间
     */
    private long startTime;//开始会话的时间

    /**
     * 启动本页面
     */
    public static void launch() {
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
        // REORDER_TO_FRONT brings back a running instance instead of stacking a new one.
        Intent intent = new Intent(CCPApplication.getInstance(), AgoraLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        CCPApplication.getInstance().startActivity(intent);
    }

    // should only be modified under UI thread
    private void removeRemoteUi(int uid) {
        // Engine callbacks are not tied to the UI thread, so the removal is posted there. It is
        // dropped once the activity is finishing, because views may already be gone.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            doRemoveRemoteUi(uid);

        });
    }


    private void doRemoveRemoteUi(final int uid) {
        // Unknown uids, or uids already removed, stop here, so a repeated offline event does not
        // rebuild the layout.
        if (remoteViews.remove(uid) == null) {
            return;
        }

        // Stays -1 while no dock adapter exists, and -1 cannot match a real removed uid in the
        // check below.
        int bigBgUid = -1;
        if (smallVideoAdapter != null) {
            bigBgUid = smallVideoAdapter.getBigBgUid();
        }
        LogUtils.logInfoMessage("doRemoveRemoteUi " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL) + " " + layoutType);

        // In grid mode, or when the enlarged user left, everything goes back to the grid.
        // Otherwise the same user stays enlarged and the dock is rebuilt without the removed one.
        if (layoutType == 0 || uid == bigBgUid) {
            switchToGridLayout();
            return;
        }

        showSingleRemoteView(bigBgUid);

    }

    // should only be modified under UI thread
    private void renderRemoteUi(final int uid) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            doRenderRemoteUi(uid);
        });
    }

    /**
     * @功能 判断layout当前类型，切换画面
     */
    private void doRenderRemoteUi(final int uid) {
        // Only the first decoded frame per uid creates a surface; later calls for the same uid are
        // ignored.
        if (remoteViews.containsKey(uid)) {
            return;
        }

        SurfaceView target = RtcEngine.CreateRendererView(getApplicationContext());
        remoteViews.put(uid, target);

        // A grid layout just re-lays out the grid. In layout 1 the current enlarged user stays and
        // the newcomer joins the dock.
        boolean layoutToSmall = (layoutType == 0);

        // bring self and new-added render to the top
        target.setZOrderOnTop(true);
        target.setZOrderMediaOverlay(true);

        // Binds the new surface to this uid in hidden render mode, which crops the video to fill
        // the view.
        rtcEngine().setupRemoteVideo(new VideoCanvas(target, VideoCanvas.RENDER_MODE_HIDDEN, uid));

        if (layoutToSmall) {
            LogUtils.logDebug("doRenderRemoteUi " + "LAYOUT_TYPE_DEFAULT " + (uid & 0xFFFFFFFFL));
            switchToGridLayout();
        } else {
            // With no dock adapter yet, the newcomer itself becomes the enlarged view.
            int bigBgUid = smallVideoAdapter == null ? uid : smallVideoAdapter.getBigBgUid();
            LogUtils.logDebug("doRenderRemoteUi " + "LAYOUT_TYPE_SMALL " + (uid & 0xFFFFFFFFL) + " " + (bigBgUid & 0xFFFFFFFFL));
            showSingleRemoteView(bigBgUid);
        }
    }

    private void loadSession() {
        // Must run before initViews, because joinChannel reads channelName.
        consultationSession = ConsultationManager.getInstance();
        channelName = ConsultationManager.getInstance().getChannelName();
        LogUtils.logInfoMessage("音视频房间号:" + channelName);
    }

    //初始化引擎
    private void initRtcEngine() {
        // A new manager is created and registered even if an engine already exists. Only the
        // engine creation below is skipped.
        rtcEngineManager = new RtcEngineManager();
        rtcEngineManager.addEventListener(this);

        if (rtcEngine != null) {
            return;
        }

        try {
            // The app id comes from a string resource, and rtcEngineManager receives every engine
            // callback that is forwarded to this activity.
            rtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), rtcEngineManager);
            rtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
            rtcEngine.enableVideo();
            // Volume reports every 200 ms drive event 8, which updates the grid volume bars and
            // the mic icon.
            rtcEngine.enableAudioVolumeIndication(200, 3, false);
        } catch (Exception e) {
            LogUtils.logError(Log.getStackTraceString(e));

            // Any creation failure is logged and then rethrown unchecked, so the activity crashes
            // instead of running without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    //加入频道
    private void joinChannel() {
        String token = getString(R.string.agora_access_token);
        // An empty token resource, or one equal to the literal text compared here, joins with a
        // null token.
        if (TextUtils.isEmpty(token) || TextUtils.equals(token, "#YOUR ACCESS TOKEN#")) {
            token = null; // default, no token
        }
        // Joins with the local uid parsed from the session user id, so remote peers see this same
        // value as the uid.
        rtcEngine().joinChannel(token, channelName, "Extra Optional Data", getLocalUid());
    }

    //添加本地流
    private void initViews() {
        gridContainer = findViewById(R.id.grid_video_view_container);
        gridContainer.setItemEventHandler(new GestureItemTouchListener.OnItemGestureListener() {
            @Override
            public void onItemClick(View view, int position) {
                onGridItemDoubleClick(view, position);
            }

            @Override
            public void onItemDoubleClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        // The local preview surface stays below remote surfaces (Z order off), so small remote
        // views can draw above it.
        SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        setupLocalPreview(true, surface, getLocalUid());
        surface.setZOrderOnTop(false);
        surface.setZOrderMediaOverlay(false);
        // The local view is stored in the same map as remote views, which is why counts such as
        // the online number include this user.
        remoteViews.put(getLocalUid(), surface);
        // The grid is first built with only the local entry. Remote entries arrive later through
        // renderRemoteUi.
        gridContainer.initViewContainer(this, getLocalUid(), remoteViews, false);

        // Joining happens only after the local preview is bound, and only after the first layout
        // pass, because initViews is called from there.
        joinChannel();

        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);//音量键调节通话音量
        hangupButton = findViewById(R.id.qav_bottombar_hangup);
        muteButton = findViewById(R.id.qav_bottombar_mute);
        switchCameraButton = findViewById(R.id.qav_bottombar_switchcamera);
        handfreeButton = findViewById(R.id.qav_bottombar_handfree);
        cameraButton = findViewById(R.id.qav_bottombar_camera);
        // Does nothing while the engine is null. Otherwise it plays the hang-up sound, shows the
        // elapsed time from timeText in a toast, and finishes.
        hangupButton.setOnClickListener(view -> {
            if (rtcEngine != null) {
                if (hangupPlayer == null) {
                    hangupPlayer = MediaPlayer.create(CCPApplication.getInstance(), R.raw.hangup);
                }
                try {
                    LogUtils.logInfoMessage("播放挂断提示音");
                    hangupPlayer.setOnCompletionListener(mp -> mp.release());
                    hangupPlayer.start();
                } catch (Exception e) {
                    LogUtils.logInfoMessage("播放挂断提示音" + e);
                    hangupPlayer = null;
                }
                ToastUtil.showWithIcon("通话时长：" + timeText.getText(), R.drawable.hang_up);
                finish();
            }
        });
        handfreeButton.setOnClickListener(view -> AgoraLiveActivity.this.onHandfreeClicked(view));
        cameraButton.setOnClickListener(view -> AgoraLiveActivity.this.onVideoMuteClicked(view));
        switchCameraButton.setOnClickListener(view -> rtcEngine().switchCamera());
        muteButton.setOnClickListener(view -> onVoiceMuteClicked(view));

        networkBar = findViewById(R.id.ll_room_state);
        networkText = findViewById(R.id.tv_locat_net);
        timeText = findViewById(R.id.tv_time);
        userCountText = findViewById(R.id.tv_num);
        //记录开始会话的时间
        startTime = System.currentTimeMillis();
        // Starts the once-per-second loop; startTimer re-posts timerRunnable each time it runs.
        startTimer();

        // The constructor inflates the floating layout and sets floatTimeText, which
        // updateElapsedTime writes to while the window is attached.
        floatController = new FloatViewController(this);
        //最小化
        minimizeButton = findViewById(R.id.qav_bottombar_minimize_voice_off);
        minimizeButton.setOnClickListener(view -> {
            if (floatController == null) return;
            // From API 23 the overlay permission is checked with Settings.canDrawOverlays. Without
            // it a dialog offers the system overlay settings screen, and the call is not
            // minimized.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //>=23 6.0  判断权限是否开启
                if (!Settings.canDrawOverlays(this)) {
                    //没有权限显示提示框
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                    builder.setTitle("提示");
                    builder.setLayoutRes(R.layout.view_base_dialog);
                    builder.setContent("请开启「" + CCPApplication.getAppName() + "」的悬浮窗权限，确保应用音视频的正常使用");
                    builder.setConfirmButton("去设置", (dialog, which) -> {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                    });
                    builder.buildConfirmDialog().show();
                } else {
                    exitToConsultation();
                }
            } else if (PermissionUtil.needsOverlayPermission()) {
                if (OverlayPermissionUtils.canDrawOverlays(AgoraLiveActivity.this)) {
                    exitToConsultation();
                } else {
                    PermissionUtil.requestOverlayPermission(AgoraLiveActivity.this);
                }
            } else {
                exitToConsultation();
            }
        });

        // 设置按钮文字
        if (consultationSession.getUid() == 1) {
            minimizeButton.setText("仅语音");
        } else if (consultationSession.getUid() == 2) {
            minimizeButton.setText("仅语音");
        } else if (consultationSession.getUid() == 3) {
            minimizeButton.setText("看病历");
        }
    }

    /**
     * Runs from onDestroy. It leaves the channel and stops the preview before unregistering, then
     * empties the view map.
     */
    protected void releaseResources() {
        onReleaseHook();

        stopAndLeave();
        rtcEngineManager.removeEventListener(this);

        remoteViews.clear();
    }

    private void onReleaseHook() {
    }


    /**
     * A false setup only stops the preview, so view and uid are ignored in that case.
     */
    protected void setupLocalPreview(boolean setup, SurfaceView view, int uid) {
        if (setup) {
            rtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            rtcEngine().startPreview();
        } else {
            rtcEngine().stopPreview();
        }
    }


    private RtcEngine rtcEngine() {
        return rtcEngine;
    }


    private void stopAndLeave() {
        leaveChannel(channelName);

        // A null view and uid 0 are passed because the false branch does not use them.
        setupLocalPreview(false, null, 0);
    }

    public final void leaveChannel(String channelName) {
        LogUtils.logDebug("leaveChannel " + channelName);
        rtcEngine().leaveChannel();
    }

    public void onVideoMuteClicked(View view) {
        LogUtils.logInfo("onVoiceChatClicked " + view + " " + remoteViews.size() + " video_status: " + videoMuted + " audio_status: " + audioMuted);

        // Ignored until at least the local view is in the map, which happens in initViews.
        if (remoteViews.size() == 0) {
            return;
        }

        // The local surface must exist and be attached to a parent; otherwise the tap is only
        // logged and the state is not flipped.
        SurfaceView surface = findLocalView();
        if (surface == null || surface.getParent() == null) {
            LogUtils.logInfo("onVoiceChatClicked " + view + " " + surface);
            return;
        }

        Drawable userpic;
        RtcEngine rtcEngine = rtcEngine();
        // Toggles the shared flag, then both stops sending the local stream and turns off capture,
        // so the two engine calls stay in step.
        videoMuted = !videoMuted;
        rtcEngine.muteLocalVideoStream(videoMuted);

        rtcEngine.enableLocalVideo(!videoMuted);
        if (videoMuted) {
            userpic = getResources().getDrawable(R.drawable.annet_vedio_camera_off);
        } else {
            userpic = getResources().getDrawable(R.drawable.annet_vedio_camera_on);
        }
        cameraButton.setCompoundDrawablesWithIntrinsicBounds(null, userpic, null, null);
        // The tag holds true while the camera is on, the opposite sense of the mute button tag,
        // which holds true while muted.
        cameraButton.setTag(!videoMuted);

        // Sends status 1 for off or 0 for on to whichever view, grid or dock, shows the local
        // user.
        setLocalVideoMuted(videoMuted);
    }

    public void onVoiceMuteClicked(View view) {
        if (remoteViews.size() == 0) {
            return;
        }

        RtcEngine rtcEngine = rtcEngine();
        audioMuted = !audioMuted;
        rtcEngine.muteLocalAudioStream(audioMuted);
        Button icon = (Button) view;
        Drawable userpic;
        if (audioMuted) {
            userpic = getResources().getDrawable(R.drawable.annet_chat_mic_close);
        } else {
            userpic = getResources().getDrawable(R.drawable.annet_chat_mic_white);
        }

        // Only the grid shows a per-user mic state. It is given status 2 for muted or 0 for
        // unmuted on the local uid.
        if (layoutType == 0) {
            HashMap<Integer, Integer> status = new HashMap<>();
            status.put(getLocalUid(), audioMuted ? 2 : 0);
            gridContainer.notifyUiChanged(remoteViews, getLocalUid(), status, null);
        }

        muteButton.setCompoundDrawablesWithIntrinsicBounds(null, userpic, null, null);
        // Stores the muted state. updateMicIcon later writes the same flag back without changing
        // it.
        muteButton.setTag(audioMuted);
    }

    // 音频路由变化时更新免提图标
    public void onHeadsetPlugged(int routing) {
        LogUtils.logInfo("notifyHeadsetPlugged " + routing + " " + videoMuted);

        audioRoute = routing;
        // Only the speakerphone route shows the speaker-on icon; every other route, including the
        // default, shows it off.
        Drawable userpic = audioRoute == Constants.AUDIO_ROUTE_SPEAKERPHONE ? getResources().getDrawable(R.drawable.annet_vedio_speaker_on) : getResources().getDrawable(R.drawable.annet_vedio_speaker_off);

        handfreeButton.setCompoundDrawablesWithIntrinsicBounds(null, userpic, null, null);
    }

    public void onHandfreeClicked(View view) {
        // Asks for the opposite of the last reported route. The icon changes only when the engine
        // then reports the new route through event 18.
        rtcEngine().setEnableSpeakerphone(audioRoute != Constants.AUDIO_ROUTE_SPEAKERPHONE);
    }

    private int getLocalUid() {
        return AppUtils.parseRoundedInt(SessionCache.getUserId());
    }

    private void showSmallVideoDock(int bigBgUid) {
        if (smallVideoDock == null) {
            // The dock is inflated from its ViewStub on first use only. Later calls skip to
            // showing it and refreshing the adapter.
            ViewStub stub = findViewById(R.id.small_video_view_dock);
            smallVideoDock = (RelativeLayout) stub.inflate();
            RecyclerView peersView = smallVideoDock.findViewById(R.id.small_video_view_container);
            if (smallVideoAdapter == null) {
                // The adapter gets the same remoteViews map, so later refreshes see added and
                // removed users without being handed a new map.
                smallVideoAdapter = new SmallVideoViewAdapter(this, getLocalUid(), bigBgUid, remoteViews);
                smallVideoAdapter.setHasStableIds(true);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            peersView.setHasFixedSize(true);
            peersView.setLayoutManager(layoutManager);
            // The touch listener below sends dock taps to onGridItemDoubleClick, which in layout 1
            // switches back to the grid.
            peersView.addItemDecoration(new ItemSpacingDecoration());

            peersView.setAdapter(smallVideoAdapter);
            peersView.addOnItemTouchListener(new GestureItemTouchListener(getBaseContext(), new GestureItemTouchListener.OnItemGestureListener() {
                @Override
                public void onItemClick(View view, int position) {
                    LogUtils.logInfoMessage("addOnItemTouchListener");
                    onGridItemDoubleClick(view, position);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }

                @Override
                public void onItemDoubleClick(View view, int position) {

                }
            }));

            peersView.setDrawingCacheEnabled(true);
            peersView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
            peersView.setVisibility(View.VISIBLE);
        }

        // Runs on every call, and after the dock was hidden by switchToGridLayout this shows it
        // again.
        smallVideoDock.setVisibility(View.VISIBLE);

        smallVideoAdapter.setLocalUid(getLocalUid());
        smallVideoAdapter.notifyUiChanged(remoteViews, bigBgUid, null, null);

        // The enlarged remote user gets high stream priority and every other remote user normal
        // priority. The local uid is skipped because it is not a remote stream.
        for (Integer peer : remoteViews.keySet()) {
            if (getLocalUid() == peer) {
                continue;
            }

            if (peer == bigBgUid) {
                rtcEngine().setRemoteUserPriority(peer, io.agora.rtc.Constants.USER_PRIORITY_HIGH);
                LogUtils.logDebug("setRemoteUserPriority USER_PRIORITY_HIGH " + remoteViews.size() + " " + (peer & 0xFFFFFFFFL));
            } else {
                rtcEngine().setRemoteUserPriority(peer, io.agora.rtc.Constants.USER_PRIORITY_NORANL);
                LogUtils.logDebug("setRemoteUserPriority USER_PRIORITY_NORANL " + remoteViews.size() + " " + (peer & 0xFFFFFFFFL));
            }
        }

    }

    private void switchToGridLayout() {
        if (smallVideoDock != null) {
            smallVideoDock.setVisibility(View.GONE);
        }

        // rearrange to GridView
        gridContainer.initViewContainer(this, getLocalUid(), remoteViews, false);

        // Set after the rebuild, so code reading layoutType sees grid mode only once the grid is
        // in place.
        layoutType = 0;

        // 最多处理前 10 个画面
        int sz = remoteViews.size();
        // At most the first 10 items get a priority. For example, 14 views set priorities only for
        // the first 10 in the container's item order.
        int itemNum = sz > 10 ? 10 : sz;
        boolean setHigh = false;
        for (int i = 0; i < itemNum; ++i) {
            UserStatusData user = gridContainer.getItem(i);
            int peerUid = user.uid;
            if (getLocalUid() == peerUid) {
                continue;
            }

            // The first non-local item in grid order gets high priority and the rest normal. With
            // local, A and B at items 0 to 2, A is high and B is normal.
            if (!setHigh) {
                setHigh = true;
                rtcEngine().setRemoteUserPriority(peerUid, io.agora.rtc.Constants.USER_PRIORITY_HIGH);
                LogUtils.logDebug("setRemoteUserPriority USER_PRIORITY_HIGH " + remoteViews.size() + " " + (peerUid & 0xFFFFFFFFL));
            } else {
                rtcEngine().setRemoteUserPriority(peerUid, io.agora.rtc.Constants.USER_PRIORITY_NORANL);
                LogUtils.logDebug("setRemoteUserPriority USER_PRIORITY_NORANL " + remoteViews.size() + " " + (peerUid & 0xFFFFFFFFL));
            }
        }
    }

    private void showSingleRemoteView(int uid) {
        // hide remote views
        HashMap<Integer, SurfaceView> bigBgGroup = new HashMap<>(1);
        // A one-entry map, so the grid container shows only the enlarged user.
        bigBgGroup.put(uid, remoteViews.get(uid));

        // Every surface is first put on top so that dock views draw above the background surface.
        for (SurfaceView value : remoteViews.values()) {
            value.setZOrderOnTop(true);
            value.setZOrderMediaOverlay(true);
        }

        // The enlarged user's surface is then moved back under the others. This order matters:
        // reversing it would leave the background on top.
        remoteViews.get(uid).setZOrderOnTop(false);//此画面作为background
        remoteViews.get(uid).setZOrderMediaOverlay(false);

        // Passes uid as the reference user, so grid item 0 is this user. notifyVideoStateChanged
        // relies on that.
        gridContainer.initViewContainer(this, uid, bigBgGroup, false);

        showSmallVideoDock(uid);

        // Set only after the dock exists, which is when smallVideoAdapter is non-null for later
        // calls.
        layoutType = 1;
        LogUtils.logDebug("requestRemoteStreamType " + remoteViews.size());
    }

    private void notifyVideoStateChanged(int uid, boolean disabled) {
        HashMap<Integer, Integer> status = new HashMap<>();
        // Status 1 means video disabled and 0 means enabled, for this uid only.
        status.put(uid, disabled ? 1 : 0);

        if (layoutType == 0) {
            gridContainer.notifyUiChanged(remoteViews, uid, status, null);
        } else if (layoutType == 1) {
            // In layout 1, grid item 0 is the enlarged user. A matching uid updates the big view;
            // any other uid updates the dock adapter.
            UserStatusData bigBgUser = gridContainer.getItem(0);
            if (bigBgUser.uid == uid) {
                gridContainer.notifyUiChanged(remoteViews, uid, status, null);
            } else {
                LogUtils.logDebug("SmallVideoViewAdapter call notifyUiChanged " + remoteViews + " " + (bigBgUser.uid & 0xFFFFFFFFL) + " target: " + (uid & 0xFFFFFFFFL) + "==" + uid + " " + status);
                smallVideoAdapter.notifyUiChanged(remoteViews, bigBgUser.uid, status, null);
            }
        }
    }

    private void setLocalVideoMuted(boolean videoMuted) {
        notifyVideoStateChanged(getLocalUid(), videoMuted);
    }

    private SurfaceView findLocalView() {
        for (Map.Entry<Integer, SurfaceView> peer : remoteViews.entrySet()) {
            // The local view is matched by key 0 or by the local uid, whichever the map holds
            // first during iteration.
            if (peer.getKey() == 0 || peer.getKey().intValue() == getLocalUid()) {
                return peer.getValue();
            }
        }
        return null;
    }

    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int index = pref.getInt("pref_profile_index", 2);
        // A stored index past the end of the resolution array is reset to 2 and saved. For
        // example, with 3 entries a stored 5 becomes 2.
        if (index > getResources().getStringArray(R.array.string_array_resolutions).length - 1) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", 2);
            editor.apply();

            index = 2;
        }

        return index;
    }

    private void setVideoConfig() {
        rtcEngine().enableVideo();
        // Fixes encoding at 640x360 and 15 fps in portrait orientation. Runs after initRtcEngine,
        // since it calls the engine.
        rtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    private void onGridItemDoubleClick(View item, int position) {

        // Negative positions are ignored.
        if (position < 0 ) {
            return;
        }

        LogUtils.logInfo("双击项目 " + item + " " + position + " " + layoutType);

        // With only the local view present there is nothing to swap, so only the action bar is
        // updated.
        if (remoteViews.size() < 2) {
            setActionBarVisible(false);
            return;
        }

        // 将item放大成为大图，将大图缩小成为Grid占位图，进行布局切换
        if (layoutType != 0 || remoteViews.size() == 1) {
            setActionBarVisible(false);
            switchToGridLayout();//切换成Grid布局
            return;
        }

        int user = gridContainer.getItem(position).uid;
        // A grid item with uid 0 or -1 is enlarged as the local user.
        if (user == 0 || user == -1) {// 0 或 -1 时取本地用户
            user = getLocalUid();
        }
        setActionBarVisible(true);

        showSingleRemoteView(user);
    }

    private void setActionBarVisible(boolean visible) {
        // A true argument makes the bar INVISIBLE and false makes it VISIBLE. Enlarging a view
        // therefore hides the bar, and returning to the grid shows it.
        findViewById(R.id.action_bar).setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏启动某个页面
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏，覆盖掉手机自身的上方通知栏
        setContentView(R.layout.activity_video_chat_view);
        loadSession();
        // Must come before setVideoConfig and before initViews, because both call the engine.
        initRtcEngine();

        setVideoConfig();
        final View root = findViewById(android.R.id.content);
        // initViews waits for the first layout pass of the content view, so the grid container has
        // its size when views are added.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself first, so initViews runs only once even though
                    // layout passes repeat. The older method name is used below API 16.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Leaves the channel and stops the preview through releaseResources, then mutes and
        // disables the engine before the static destroy releases it.
        releaseResources();

        rtcEngine.muteLocalVideoStream(true);
        rtcEngine.muteLocalAudioStream(true);
        rtcEngine.disableAudio();
        rtcEngine.disableVideo();
        rtcEngine.leaveChannel();

        // Destroys the engine globally, so rtcEngine must not be used after this line.
        RtcEngine.destroy();
        if (timeText != null) {
            // Removes the pending timer callback, so it no longer touches views after destruction.
            timeText.removeCallbacks(timerRunnable);
        }
        floatController.hideFloatWindow();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the minimize button and skips the superclass handler for this key, so the
        // default back behavior does not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            minimizeButton.performClick();//点击最小化进入下一步
            LogUtils.logInfoMessage("按下了back键   onKeyDown()");
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void finish() {
        if (consultationSession != null) {
            // Clears the shared session state before the activity closes. A later launch then
            // starts from a reset ConsultationManager.
            consultationSession.reset();
        }

        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen without finishing, for example after minimize, shows the floating
        // window with the running time.
        if (!isFinishing()) {
            floatController.showFloatWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until initViews has run, because onResume can come before the first layout pass.
        if (floatController != null) {
            floatController.hideFloatWindow();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        LogUtils.logDebug("onUserLeaveHint ");
        super.onUserLeaveHint();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        LogUtils.logDebug("onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        LogUtils.logDebug("onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
        // Removing the view ends up rebuilding the grid or the dock, as decided in
        // doRemoveRemoteUi.
        removeRemoteUi(uid);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LogUtils.logDebug("onFirstRemoteVideoDecoded " + (uid & 0xFFFFFFFFL) + " " + width + " " + height + " " + elapsed);
        // A remote view is created only once video can actually be decoded, not when the user
        // joins.
        renderRemoteUi(uid);
    }

    @Override
    public void onUserJoined(int uid) {
        LogUtils.logDebug("onUserJoined " + (uid & 0xFFFFFFFFL));
    }

    @Override
    public void onEvent(final int evt, final Object... args) {
        // Every event is moved to the UI thread and dropped while finishing, so handleEvent always
        // runs on the UI thread.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            handleEvent(evt, args);
        });
    }

    private void handleEvent(int evt, Object... args) {
        switch (evt) {
            case 3: {
                int uid = (Integer) args[0];
                byte[] data = (byte[]) args[1];
                break;
            }
            case 7: {
                // args carries a uid and a muted flag. The grid gets status 2 or 0 for that uid in
                // every layout type.
                int uid = (Integer) args[0];
                boolean muted = (Boolean) args[1];

                HashMap<Integer, Integer> status = new HashMap<>();
                status.put(uid, muted ? 2 : 0);
                gridContainer.notifyUiChanged(remoteViews, getLocalUid(), status, null);

                break;
            }
            case 6: {
                // args carries a uid and a disabled flag, and they are sent on to the grid or the
                // dock as 1 or 0.
                notifyVideoStateChanged((Integer) args[0], (Boolean) args[1]);
                break;
            }
            case 8: {
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) args[0];
                if (layoutType == 0) {
                    HashMap<Integer, Integer> volume = new HashMap<>();
                    for (IRtcEngineEventHandler.AudioVolumeInfo info : infos) {
                        int averageVolume;
                        int uid = info.uid;
                        averageVolume = info.volume;

                        // The engine reports the local speaker as uid 0. It is stored under the
                        // local uid, and it also drives the mic icon.
                        if (uid == 0) {
                            uid = getLocalUid();
                            updateMicIcon(averageVolume);//更新麦克图标
                        }
                        volume.put(uid, averageVolume);
                    }
                    gridContainer.notifyUiChanged(remoteViews, getLocalUid(), null, volume);
                }

                break;
            }
            case 13: {
                // The status code is only logged. The break after the block ends this case.
                int status = (Integer) args[0];
                LogUtils.logError("程序出错:" + status);

            }
            break;
            case 19: {
                int status = (Integer) args[0];
                int last = (Integer) args[1];
                int linkType = (Integer) args[2];

                // Status 0 refreshes the top bar, using args[1] as the quality level. Other
                // statuses update per-user quality in the grid.
                if (status == 0) {
                    updateNetworkStatus(status, last, linkType);
                }
                //显示网络状态
                else {
                    gridContainer.updateNetworkQuality(remoteViews, getLocalUid(), status, last);
                }
                // The count is the map size, which includes the local view. For example, local
                // plus two remote users shows 3.
                updateOnlineCount(remoteViews.size());

                break;
            }
            case 18: {
                // args[0] is the new audio route, which is saved and shown on the hands-free icon.
                onHeadsetPlugged((Integer) args[0]);
            }
            break;
            case 10: {
                // Stats are shown only in grid mode. Each remote report also refreshes the local
                // entry from the saved profile index.
                if (layoutType == 0) {

                    IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats = (IRtcEngineEventHandler.RemoteVideoStats) args[0];
                    gridContainer.addVideoInfo(remoteVideoStats.uid, new VideoStats(
                            remoteVideoStats.width, remoteVideoStats.height,
                            remoteVideoStats.delay, remoteVideoStats.rendererOutputFrameRate,
                            remoteVideoStats.receivedBitrate));

                    int profileIndex = getVideoProfileIndex();//获取视频属性
                    int uid = getLocalUid();
                    // The resolution and frame-rate arrays are indexed with the same profile
                    // index, so their entries must line up.
                    String resolution = getResources().getStringArray(R.array.string_array_resolutions)[profileIndex];
                    String fps = getResources().getStringArray(R.array.string_array_frame_rate)[profileIndex];
                    String[] resolutionArray = resolution.split("x");
                    int width = Integer.valueOf(resolutionArray[0]);
                    int height = Integer.valueOf(resolutionArray[1]);
                    int frame = Integer.valueOf(fps);
                    int bitrate = Integer.valueOf(0);
                    // The larger side is always stored first. An entry such as 360x640 is stored
                    // as 640 by 360, the same as 640x360.
                    gridContainer.addVideoInfo(uid, new VideoStats(width > height ? width : height, width > height ? height : width, 0, frame, bitrate));

                }
                break;
            }
            case 9: {
                int code = (Integer) args[0];
                String message = (String) args[1];
                break;
            }
            default:
                break;
        }

    }

    private void startTimer() {
        updateElapsedTime();//显示已会话的时间
        // Posts itself again through timerRunnable every 1000 ms until onDestroy removes it.
        timeText.postDelayed(timerRunnable, 1000);
    }

    private void updateElapsedTime() {
        //时间间隔
        long elapsed = System.currentTimeMillis() - AgoraLiveActivity.this.startTime;
        // Whole seconds only. For example, 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
        // shown as 01:02:05.
        int time = (int) (elapsed / 1000);//除以1000得到秒数
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int seconds = time % 60;

        DecimalFormat format = new DecimalFormat("00");//转换成00模式
        String hourStr = format.format(hour);
        String minuteStr = format.format(minute);
        String secondsStr = format.format(seconds);

        // The floating label is written only while the floating window is attached; the main label
        // always gets the same text.
        if (floatTimeText != null && floatController.floatingView.isAttached()) {
            floatTimeText.setText(hourStr + ":" + minuteStr + ":" + secondsStr);
        }
        if (timeText != null) {
            timeText.setText(hourStr + ":" + minuteStr + ":" + secondsStr);
        }

    }

    /**
     * 更新在线人数
     */
    private void updateOnlineCount(int count) {
        // The Chinese text shows the online count with its unit.
        userCountText.setText("在线：" + count + "人");
    }

    /**
     * 更新网络状态栏
     */
    private void updateNetworkStatus(int status, int quality, int linkType) {
        int colorId;
        String level;
        // Quality 3, 4 and 6 give a red_dark background. Every other value gives dark, with an
        // unknown value shown as still detecting.
        switch (quality) {
            case 0:
                level = "未知";
                colorId = R.color.dark;
                break;
            case 1:
                level = "流畅";
                colorId = R.color.dark;
                break;
            case 2:
                level = "一般";
                colorId = R.color.dark;
                break;
            case 3:
                level = "差";
                colorId = R.color.red_dark;
                break;
            case 4:
                level = "非常差";
                colorId = R.color.red_dark;
                break;
            case 6:
                level = "网络断开";
                colorId = R.color.red_dark;
                break;
            default:
                level = "正在探测中...";
                colorId = R.color.dark;
        }
        String linkTypeName = "";
        // The link label comes from the device network type, not from the engine's linkType
        // argument. Types other than 1 to 4 leave the prefix empty.
        int currentNetworkType = NetworkUtils.getNetworkType(this);
        switch (currentNetworkType) {
            case 1:
                linkTypeName = "WIFI";

                break;
            case 2:
                linkTypeName = "2G";

                break;
            case 3:
                linkTypeName = "3G";

                break;
            case 4:
                linkTypeName = "4G";

                break;
            default:
                break;
        }

        // Combines the link label with the quality level, for example "WIFI" followed by the
        // network text and the level.
        networkText.setText(linkTypeName + "网络：" + level);
        networkBar.setBackgroundColor(getResources().getColor(colorId));
    }


    private void updateMicIcon(int volumes) {
        // Levels of 10 or less leave the icon unchanged. From 11 to 19 it shows the plain white
        // mic, for example 15 gives white and 120 gives the medium blue icon.
        if (volumes > 10) {
            int drawableId = R.drawable.annet_chat_mic_white;
            if (volumes >= 20 && volumes < 100) {
                drawableId = R.drawable.annet_chat_mic_blue_s;
            } else if (volumes >= 100 && volumes < 150) {
                drawableId = R.drawable.annet_chat_mic_blue_m;
            } else if (volumes >= 150 && volumes < 200) {
                drawableId = R.drawable.annet_chat_mic__blue_l;
            } else if (volumes >= 200) {
                drawableId = R.drawable.annet_chat_mic_blue_full;
            }
            Drawable userpic = getResources().getDrawable(drawableId);
            muteButton.setCompoundDrawablesWithIntrinsicBounds(null, userpic, null, null);
            muteButton.setTag(audioMuted);
        }

    }

    /**
     * 会话退出到聊天
     */
    private void exitToConsultation() {
        // Session uid 3 opens the medical record screen with the consultation attached, in
        // consultationMode 1. Any other uid only moves the task to the background, so this call
        // stays alive.
        if (ConsultationManager.getInstance().getUid() == 3) {
            Intent intent = new Intent(this, ConsultationMedicalMainActivity.class);
            intent.putExtra("consultationMode", 1);
            intent.putExtra("consultation", ConsultationManager.getInstance().getConsultation());
            startActivity(intent);
        } else {
            // Keeps the activity running in the background, so onPause shows the floating window.
            moveTaskToBack(true);
        }

    }

    /**
     * Owns the floating window shown while the call is in the background. It also sets the outer
     * floatTimeText, so the timer can update the window.
     */
    private class FloatViewController {
        private final FloatingView floatingView;
        private final LinearLayout floatLayout;

        FloatViewController(Activity activity) {
            View floatContentView = LayoutInflater.from(activity).inflate(R.layout.float_view, null);
            // The floating view is built with the application context rather than the activity, so
            // it is not tied to this activity's window.
            Context context = CCPApplication.getInstance();
            floatingView = new FloatingView(context);
            floatTimeText = floatContentView.findViewById(R.id.tv_float_time);
            floatLayout = floatContentView.findViewById(R.id.ll_float);

            floatingView.setView(floatContentView);
            // Tapping the floating window relaunches this activity with the same flags as launch,
            // which brings the running instance forward.
            floatingView.setOnClickListener(v -> {
                Intent intent = new Intent(CCPApplication.getInstance(), AgoraLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                CCPApplication.getInstance().startActivity(intent);
                LogUtils.logInfoMessage("重新启动活动");
            });
        }

        private void hideFloatWindow() {
            // Hides only when the view is attached, so calling it twice, or before any show, does
            // nothing.
            if (floatingView != null && floatingView.isAttached()) {
                floatingView.hide();
            }
        }

        private void showFloatWindow() {
            // Shows only when the view is not already attached, so repeated onPause calls do not
            // add it twice.
            if (!floatingView.isAttached()) {

                floatingView.show();

            }

        }
    }
}
