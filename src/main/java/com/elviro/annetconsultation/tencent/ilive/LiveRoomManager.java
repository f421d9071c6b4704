/*
 * Holds the state of one live audio/video room in a lazily created singleton and drives the SDK's
 * create, join and quit calls with it. Callers store room id, mode, user credentials and
 * consultation through the setters first, then call createRoom or joinRoom, which read roomId at
 * call time. The manager registers itself as the room's member-status listener. It relays endpoint
 * updates to the same-screen MixStreamController when one is active, and to an optional outside
 * listener. quitRoom tears down the session and consultation, and uploadVideoRecord reports call
 * duration for qualifying consultations.
 */
package com.elviro.annetconsultation.tencent.ilive;

import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationVideoRecord;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;
import com.tencent.livesdk.ILVText;

import java.util.ArrayList;
import java.util.Date;

public class LiveRoomManager implements ILiveMemStatusLisenter {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LiveRoomManager instance;

    private Consultation consultation;
    private int roomId;
    /**
     * 1 selects the picture-in-picture layout in setupVideoView; any other value selects the grid.
     * Defaults to 1.
     */
    private int roomMode;
    private String userId;
    private String userSig;
    // The other party's face and name in a one-to-one call; nothing sets them yet.
    private String faceUrl;
    private String userName;
    private boolean sessionEnabled;
    /**
     * Optional second receiver of endpoint updates, called after the session; may be null.
     */
    private ILiveMemStatusLisenter memStatusListener;
    /**
     * Same-screen mix controller, replaced by setConsultation and set to null by quitRoom.
     */
    private MixStreamController session;


    private LiveRoomManager() {
        userId = "";
        userSig = "";
        sessionEnabled = false;
        ArrayList<RoomMember> members = new ArrayList<>();
        roomMode = 1;
    }

    /**
     * Whichever caller creates the instance also builds the live config and initialises
     * ILVLiveManager inside the lock, so SDK init happens together with instance creation. The
     * message listener only logs text, custom and other messages.
     */
    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                    ILVLiveConfig config = new ILVLiveConfig();
                    config.setLiveMsgListener(new ILVLiveConfig.ILVLiveMsgListener() {
                        @Override
                        public void onNewTextMsg(ILVText ilvText, String s, TIMUserProfile timUserProfile) {
                            LogUtils.logInfoMessage("text:" + ilvText + "  SenderId:" + s
                                    + "  userProfile:" + timUserProfile);
                        }

                        @Override
                        public void onNewCustomMsg(ILVCustomCmd ilvCustomCmd, String s, TIMUserProfile timUserProfile) {
                            LogUtils.logInfoMessage("cmd:" + ilvCustomCmd + "  id:" + s + "  userProfile:" + timUserProfile);
                            //直播间自定义消息接收接口
                        }

                        @Override
                        public void onNewOtherMsg(TIMMessage timMessage) {
                            LogUtils.logInfoMessage("TIMMessage:" + timMessage);
                        }
                    });

                    LogUtils.logInfoMessage("开始初始化: ILive 直播场景");
                    ILVLiveManager.getInstance().init(config);
                }
            }
        }
        return instance;
    }

    /**
     * Creates the room numbered by the current roomId. The caller's callBack, when given, runs
     * before this method's own logging and recovery.
     */
    public void createRoom(ILiveCallBack callBack) {
        // Audio/video is on and IM is off. Role, auth bits and receive mode match joinRoom.
        ILVLiveRoomOption option = new ILVLiveRoomOption(null)
                .controlRole("FastModel")
                .authBits(63L)
                .cameraId(0)
                .avsupport(true)
                .imsupport(false)
                .videoRecvMode(1);
        option.setRoomMemberStatusLisenter(this);

        LogUtils.logInfoMessage("roomId: " + roomId);
        ILVLiveManager.getInstance().createRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                //回调不为空就回调
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
                LogUtils.logInfoMessage("加入房间成功 data:" + data + "  roomId:" + roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //回调不为空就回调
                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
                // After the caller has seen the error, error code 1003 leads to a silent quit and
                // a retry prompt. The quit also drops the session and consultation.
                if (errCode == 1003) {
                    //错误码1003时先退出房间
                    quitRoomSilently();
                    ToastUtil.showToast("请重新尝试");
                }
                LogUtils.logInfoMessage("创建房间失败：" + "module:" + module + " errCode:" + errCode + " errMsg:"
                        + errMsg + "  roomId：" + roomId);
            }
        });
    }

    public int getRoomMode() {
        return roomMode;
    }

    public Consultation getConsultation() {
        return consultation;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This only stores the values. No SDK call happens until createRoom or joinRoom.
     */
    public void setRoomInfo(int roomId, int roomMode) {
        this.roomId = roomId;
        this.roomMode = roomMode;
    }

    /**
     * Stores the credentials, then delegates room id and mode to setRoomInfo.
     */
    public void setUserInfo(int roomId, int roomMode, String userId, String userSig) {
        this.userId = userId;
        this.userSig = userSig;
        setRoomInfo(roomId, roomMode);
    }

    /**
     * @param roomId       roomId
     * @param isSameScreen 是否是同屏
     * @param roomMode     roomMode
     * @param consultation consultation
     */
    public void setConsultation(int roomId, boolean isSameScreen, int roomMode, Consultation consultation) {
        // When isSameScreen is false, an earlier session is not cleared. onEndpointsUpdateInfo and
        // handleCustomCmd skip it because sessionEnabled is false, but startSession and quitRoom
        // still act on it.
        this.consultation = consultation;
        this.sessionEnabled = isSameScreen;

        setRoomInfo(roomId, roomMode);
        if (isSameScreen) {
            // Needs a non-null consultation here. The controller is keyed on the room id and the
            // consultation id.
            this.session = new MixStreamController(roomId, consultation.getConsultationId());
        }
    }

    /**
     * Binds the root view to the SDK and picks the layout from roomMode. 1 gives
     * picture-in-picture and anything else gives the four-cell grid, which alone receives the
     * activity. The listener is installed last, after any rotation settings.
     */
    public void setupVideoView(AVRootView avRootView, boolean rotate, ILVLiveActivity activity) {
        ILVLiveManager.getInstance().setAvVideoView(avRootView);
        avRootView.setReRotationResize(false);
        AVRootView.onSubViewCreatedListener listener;
        if (roomMode == 1) {
            //画中画布局
            listener = new PipLayoutListener(avRootView);
        } else {
            //四宫格布局
            listener = new GridLayoutListener(avRootView, activity);
        }
        // Without rotation, auto orientation is off, local and remote fixes are 0 and the device
        // rotation is pinned to 180.
        if (!rotate) {
            avRootView.setAutoOrientation(false);
            avRootView.setLocalRotationFix(0);
            avRootView.setRemoteRotationFix(0);
            avRootView.setDeviceRotation(180);
        }
        avRootView.setSubCreatedListener(listener);
    }

    public boolean hasSession() {
        return sessionEnabled;
    }

    /**
     * Joins room roomId with camera and microphone started automatically, and with IM off as in
     * createRoom. Unlike createRoom, errors are only passed on and logged.
     */
    public void joinRoom(ILiveCallBack callBack) {
        ILVLiveRoomOption option = new ILVLiveRoomOption("")
                .controlRole("FastModel")
                .autoCamera(true)
                .autoMic(true)
                .avsupport(true)
                .imsupport(false)
                .authBits(63L)
                .videoRecvMode(1);
        option.setRoomMemberStatusLisenter(this);
        ILVLiveManager.getInstance().joinRoom(roomId, option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                //回调不为空就回调
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
                LogUtils.logInfoMessage("加入房间成功 data:" + data + "  roomId:" + roomId);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //回调不为空就回调
                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
                LogUtils.logInfoMessage("加入房间失败：" + "module：" + module + "  errCode:" + errCode + "  errMsg:" + errMsg + "  roomId：" + roomId);
            }
        });
    }

    @Override
    public boolean onEndpointsUpdateInfo(int eventid, String[] updateList) {
        if (this.sessionEnabled && this.session != null) {
            this.session.onEndpointsUpdateInfo(eventid, updateList);
        }

        if (this.memStatusListener != null) {
            this.memStatusListener.onEndpointsUpdateInfo(eventid, updateList);
        }

        return false;
    }

    //静默退出房间，不回调
    public void quitRoomSilently() {
        quitRoom(null);
    }

    /**
     * Starts the asynchronous SDK quit and, without waiting for it, stops the mix silently, drops
     * the session and clears the consultation. Local state is therefore reset even if the quit
     * later fails. callBack may be null, as in quitRoomSilently.
     */
    public void quitRoom(ILiveCallBack callBack) {
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                //回调不为空就回调
                LogUtils.logInfoMessage("退出房间成功" + data);
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //回调不为空就回调
                LogUtils.logInfoMessage("退出房间失败 module:" + module + "  errCode:" + errCode + "  errMsg:" + errMsg);
                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
            }

        });
        if (this.session != null) {
            this.session.stopMixSilently();
            this.session = null;
        }

        if (this.consultation != null) {
            // When a consultation's getInSameScreen is 3, SameScreenServer's meeting state is also
            // turned off before the consultation is cleared.
            if (this.consultation.getInSameScreen() == 3) {
                SameScreenServer.getInstance().setMeetingState(false);
            }
            this.consultation = null;
        }
    }

    //设置混流结果监听
    public boolean handleCustomCmd(MixStreamController.MixResultListener listener) {
        if (this.sessionEnabled && this.session != null) {
            this.session.setResultListener(listener);
            return true;
        }
        return false;
    }

    public void setMemStatusListener(ILiveMemStatusLisenter listener) {
        this.memStatusListener = listener;
    }

    /**
     * Calls stopMix on whatever session is held, without checking sessionEnabled. Does nothing
     * when there is no session.
     */
    public void startSession() {
        if (this.session != null) {
            this.session.stopMix();
        }
    }

    /**
     * Reports one call's timing only when a consultation is held, the current user is its
     * initiator, it has a consultation id and its org code matches the fixed value; otherwise it
     * returns silently. Success and failure of the post are only logged.
     */
    public void uploadVideoRecord(long startTime) {
        if (consultation == null) {
            return;
        }
        if (!SessionCache.getUserId().equals(consultation.getUserId())) {
            return;
        }
        if (AppUtils.isEmpty(consultation.getConsultationId())) {
            return;
        }
        if (!"31958385".equals(consultation.getOrgCode())) {
            return;
        }

        ConsultationVideoRecord record = new ConsultationVideoRecord();
        record.setConId(consultation.getConsultationId());
        record.setPeopleCount(consultation.getMemberCount());
        record.setInitiator(consultation.getUserId());
        // End time is taken here, so the record covers startTime up to this call.
        long endTime = System.currentTimeMillis();
        record.setStartTime(AppUtils.formatDateTime(new Date(startTime)));
        record.setEndTime(AppUtils.formatDateTime(new Date(endTime)));
        //单位秒
        record.setDuration(String.valueOf((endTime - startTime) / 1000));

        VolleyRequestManager.getInstance().postObject("https://app.service.example/v3/consultation/saveVideoRecord/", response -> {
            LogUtils.logInfoMessage("提交统计时长成功:");
            LogUtils.logInfoMessage(String.valueOf(response));
        }, error -> {
            LogUtils.logInfoMessage("提交统计时长失败");
            LogUtils.parseVolleyErrorBody(error);
        }, record);
    }
}
