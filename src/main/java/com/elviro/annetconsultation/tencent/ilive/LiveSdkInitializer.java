/*
 * Sets up the iLive SDK at application start, and only in the app's main process. init first
 * installs the IM connection listener and friendship profile fields. It then sets channel mode,
 * capture mode, log level and a logging event handler, and calls initSdk last. The connection
 * listener keeps TimConfig.tlsReady current and posts each change over the default EventBus as an
 * EventMessage.
 */
package com.elviro.annetconsultation.tencent.ilive;

import android.content.Context;

import com.elviro.annetconsultation.engine.payload.EventMessage;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.tencent.TimConfig;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.listener.ILiveEventHandler;
import com.tencent.qalsdk.sdk.MsfSdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveSdkInitializer {

    /**
     * 在主进程中初始化ILive SDK
     *
     * @param context context
     * @param sdkId   sdkId
     * @param type    type
     */
    public static void init(Context context, int sdkId, int type) {
        // Works from the application context, so a passed-in activity context is not handed to the
        // SDK.
        Context appContext = context.getApplicationContext();
        // In any other process nothing is initialised and only a log line is written.
        if (MsfSdkUtils.isMainProcess(appContext)) {
            initModules();
            LogUtils.logInfoMessage("开始初始化: ILive");
            //sdk只能在主进程初始化
            ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
            ILiveSDK.getInstance().setCaptureMode(1);
            ILiveLog.setLogLevel(ILiveLog.TILVBLogLevel.DEBUG);
            // Each handler calls the base method and then only logs the event.
            ILiveSDK.getInstance().addEventHandler(new ILiveEventHandler() {
                @Override
                public void onCreateRoomSuccess(int roomId, String data) {
                    super.onCreateRoomSuccess(roomId, data);
                    LogUtils.logInfoMessage("创建房间成功事件");
                }

                @Override
                public void onJoinRoomSuccess(int roomId, String data) {
                    super.onJoinRoomSuccess(roomId, data);
                    LogUtils.logInfoMessage("加入房间成功事件");
                }

                @Override
                public void onRoomMemberIn(int roomId, String userId, String data) {
                    super.onRoomMemberIn(roomId, userId, data);
                    LogUtils.logInfoMessage("成员进入房间事件");
                }

                @Override
                public void onRoomMemberOut(int roomId, String userId, String data) {
                    super.onRoomMemberOut(roomId, userId, data);
                    LogUtils.logInfoMessage("成员离开房间事件");
                }
            });
            // Called after all settings above, so the SDK starts with them in place.
            ILiveSDK.getInstance().initSdk(appContext, sdkId);
        } else {
            LogUtils.logInfoMessage("未初始化ILive,原因是:" + "必须在主线程初始化ILive");
        }
    }

    /**
     * Connected sets tlsReady true; disconnected and Wi-Fi needing authentication both set it
     * false. Each callback posts an EventMessage carrying the new value.
     */
    private static void initConnectionListener() {
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                TimConfig.tlsReady = true;
                LogUtils.logInfoMessage("通讯模块连接成功");
                //EventBus发送连接状态
                EventBus.getDefault().post(new EventMessage(TimConfig.tlsReady));
            }

            @Override
            public void onDisconnected(int code, String errMsg) {
                TimConfig.tlsReady = false;
                LogUtils.logInfoMessage("通讯模块断开连接");
                //EventBus发送连接状态
                EventBus.getDefault().post(new EventMessage(TimConfig.tlsReady));
            }

            @Override
            public void onWifiNeedAuth(String name) {
                LogUtils.logInfoMessage("WIFI 需要认证：" + name);
                TimConfig.tlsReady = false;
                EventBus.getDefault().post(new EventMessage(TimConfig.tlsReady));
            }
        });
    }

    /**
     * Runs before the SDK settings in init, so the IM listener and profile fields are in place
     * early.
     */
    private static void initModules() {
        initConnectionListener();
        initFriendshipSettings();
    }

    private static void initFriendshipSettings() {
        //关系链自定义字段
        List<String> nameList = new ArrayList<>();
        nameList.add("Tag_Profile_Custom_YOUR_APP_ID_orgName");
        nameList.add("Tag_Profile_Custom_YOUR_APP_ID_depName");
        // Registers the 63L flag set with the two custom profile field names added above.
        TIMManager.getInstance().initFriendshipSettings(63L, nameList);
    }
}
