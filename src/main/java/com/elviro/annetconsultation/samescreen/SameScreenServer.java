/*
 * Singleton client that speaks one JSON object per line. startConnectServer opens the socket.
 * EnterRemoteRoom sends enterRoom and, on an accepting code, starts a receiver thread.
 * SendSameScreenInfo writes tasks only while meetingState is set. Received tasks go to the
 * TaskListener and EventBus only while responseState is set. The socket and reader are guarded by
 * the instance lock; the flags and listener are volatile because the receiver thread reads them.
 */
package com.elviro.annetconsultation.samescreen;

import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.engine.payload.UrlHolder;
import com.elviro.annetconsultation.util2.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 同屏服务器客户端：TCP连接同屏服务器，进入会诊房间，收发同屏任务（每行一个json）
 */
public class SameScreenServer {

    public interface TaskListener {
        void onTask(ScreenTask task);
    }

    private static final SameScreenServer instance = new SameScreenServer();

    private final Gson gson = new Gson();
    private Socket socket;
    private BufferedReader reader;
    /**
     * Set only through setMeetingState. Entering a room does not set it, so tasks cannot be sent
     * until a caller sets it to true.
     */
    private volatile boolean meetingState;
    private volatile boolean responseState;
    private volatile TaskListener taskListener;

    public static SameScreenServer getInstance() {
        return instance;
    }

    /**
     * 连接同屏服务器
     *
     * @param retryTimes 最多尝试次数
     * @param interval   两次尝试的间隔（毫秒）
     */
    public synchronized boolean startConnectServer(String ip, int port, int retryTimes, int interval) {
        // Closing any previous connection first also ends the old receiver thread, whose readLine
        // then fails.
        close();
        // A retryTimes of zero or less makes no attempt and returns false. interval serves as both
        // connect timeout and pause, so 3 tries at 2000 ms can take about 12 seconds, since the
        // pause also follows the last failure.
        for (int i = 0; i < retryTimes; i++) {
            try {
                Socket s = new Socket();
                // A timeout of 0 means wait without limit.
                s.connect(new InetSocketAddress(ip, port), interval);
                socket = s;
                reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                LogUtils.logInfoMessage("同屏服务器连接失败：" + e.getMessage());
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt stops retrying at once.
                return false;
            }
        }
        return false;
    }

    /**
     * 进入同屏房间
     *
     * @return 服务器返回码（0、2、3表示已进入），未连接或出错时返回-1
     */
    public synchronized int EnterRemoteRoom(String orgCode, String userId, String roomId, String roomKey) {
        JsonObject request = new JsonObject();
        request.addProperty("cmd", "enterRoom");
        request.addProperty("orgCode", orgCode);
        request.addProperty("userId", userId);
        request.addProperty("roomId", roomId);
        request.addProperty("roomKey", roomKey);
        try {
            // write returns false when there is no socket, so calling this before a successful
            // connect gives -1.
            if (!write(request)) {
                return -1;
            }
            // Blocks while holding the instance lock until the server answers with one line; an
            // ended stream gives -1.
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // The reply must be a JSON object with an integer code. Bad JSON or a missing code
            // throws, and the method returns -1.
            int code = gson.fromJson(line, JsonObject.class).get("code").getAsInt();
            if (code == 0 || code == 2 || code == 3) {
                // The receiver thread continues on this same reader after the reply. Any other
                // code returns without starting it.
                startReceiving(socket, reader);
            }
            return code;
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            return -1;
        }
    }

    /**
     * 发送同屏任务
     */
    public boolean SendSameScreenInfo(int taskLevel, int taskActivityID, int mnAction, String[] params) {
        // Not synchronized itself; write takes the lock.
        if (!meetingState) {
            return false;
        }
        JsonObject request = new JsonObject();
        request.addProperty("cmd", "task");
        // The first ScreenTask constructor argument is always 0 for outgoing tasks.
        request.add("task", gson.toJsonTree(new ScreenTask(0, taskLevel, params, taskActivityID, mnAction)));
        return write(request);
    }

    public boolean setMeetingState(boolean state) {
        meetingState = state;
        // Leaving the meeting closes the socket. The receiver's readLine then fails and its thread
        // exits.
        if (!state) {
            close();
        }
        return meetingState;
    }

    /**
     * 是否接收其他成员的同屏任务
     */
    public boolean setResponseState(boolean state) {
        responseState = state;
        return responseState;
    }

    /**
     * @return 同屏是否开启（在房间中并接收同屏任务）
     */
    public boolean getIsSameScreenServerIng() {
        return meetingState && responseState;
    }

    void setTaskListener(TaskListener listener) {
        this.taskListener = listener;
    }

    /**
     * Each request is sent as its JSON text plus "\n" in UTF-8, matching the line-by-line reading
     * on the receiving side.
     */
    private synchronized boolean write(JsonObject request) {
        if (socket == null) {
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write((request.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return false;
        }
    }

    /**
     * The loop ends at end of stream or on any exception, including a closed socket or a line that
     * is not JSON. The thread then exits, and nothing here restarts it.
     */
    private void startReceiving(final Socket s, final BufferedReader in) {
        new Thread(() -> {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    JsonObject message = gson.fromJson(line, JsonObject.class);
                    // Tasks that arrive while responseState is false are read and dropped. The
                    // listener is read once into a local, so a concurrent setTaskListener(null)
                    // cannot clear it between the check and the call.
                    if (message.has("task") && responseState) {
                        ScreenTask task = gson.fromJson(message.get("task"), ScreenTask.class);
                        TaskListener listener = taskListener;
                        if (listener != null) {
                            listener.onTask(task);
                        }
                        // the custom record page (CustomRecordDetailFragment) follows peers through EventBus
                        EventBus.getDefault().post(new UrlHolder(task));
                    }
                }
            } catch (Exception e) {
                LogUtils.logInfoMessage("同屏接收结束：" + e.getMessage());
            }
        }, "SameScreenReceiver").start();
    }

    private synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.logExceptionMessage(e);
            }
            socket = null;
            reader = null;
        }
    }
}
