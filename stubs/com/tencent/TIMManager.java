// Stand-in for Tencent IM SDK 2.x (com.tencent): in-process IM service. Login, per-user conversations and message delivery to listeners, all in memory, callbacks on the main thread.
// At login the user also receives what the push service (the server stand-in) sent the user from its IM account;
// what a user sends that account (ANNETPUSH) is handed to the push service.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    /** The push service's IM account, whose messages are handed to that service. */
    private static final String PUSH_ACCOUNT = "ANNETPUSH";
    private static final String PUSH_SERVICE = "http://push.example:9630/push/";

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final Map<String, List<TIMMessage>> pending = new HashMap<>();
    private TIMRefreshListener refreshListener;
    private TIMConnListener connListener;
    private TIMUserStatusListener userStatusListener;
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushSettings offlinePushSettings;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getVersion() {
        return "2.0-stand-in";
    }

    public void init(Context context) {
    }

    public void setEnv(int env) {
    }

    public void initLogSettings(boolean enable, String path) {
    }

    public void initFriendshipSettings(long flags, List<String> customFields) {
    }

    public void setLogLevel(TIMLogLevel level) {
    }

    public void setLogPrintEnable(boolean enable) {
    }

    public void disableCrashReport() {
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    /** Logs the given user in; messages sent to the user meanwhile then arrive at the listeners. */
    public synchronized void login(String identifier, String userSig, TIMCallBack cb) {
        loginUser = identifier == null ? "" : identifier;
        post(() -> {
            cb.onSuccess();
            if (connListener != null) {
                connListener.onConnected();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        });
        receiveServerMessages();
        flush();
    }

    /** The messages servers sent the user through the IM's REST API meanwhile: the push service's critical values and relayed PC authorisations. */
    private void receiveServerMessages() {
        try {
            URL url = new URL(PUSH_SERVICE + "messages?userId=" + URLEncoder.encode(loginUser, "UTF-8"));
            try (InputStream in = url.openStream()) {
                JSONArray sent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONArray("data");
                for (int i = 0; sent != null && i < sent.length(); i++) {
                    JSONObject message = sent.getJSONObject(i);
                    TIMMessage msg = new TIMMessage();
                    if (message.has("custom")) {
                        TIMCustomElem custom = new TIMCustomElem();
                        custom.setData(message.getString("custom").getBytes(StandardCharsets.UTF_8));
                        msg.addElement(custom);
                    } else {
                        TIMTextElem text = new TIMTextElem();
                        text.setText(message.getString("text"));
                        msg.addElement(text);
                    }
                    msg.sender = message.getString("sender");
                    msg.conversation = conversation(loginUser, TIMConversationType.C2C, msg.sender);
                    msg.conversation.messages.add(msg);
                    msg.conversation.unread++;
                    pending.computeIfAbsent(loginUser, k -> new ArrayList<>()).add(msg);
                }
            }
        } catch (Exception e) {
            // no push service reachable: nothing was sent
        }
    }

    private static void sendToPushService(byte[] xml) {
        try {
            HttpURLConnection relay = (HttpURLConnection) new URL(PUSH_SERVICE + "relay").openConnection();
            relay.setDoOutput(true);
            relay.getOutputStream().write(("content=" + URLEncoder.encode(new String(xml, StandardCharsets.UTF_8), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            relay.getInputStream().close();
        } catch (Exception e) {
            // no push service reachable: the message is lost, as with a real server that is down
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void logout() {
        logout(null);
    }

    public synchronized void logout(TIMCallBack cb) {
        loginUser = "";
        if (cb != null) {
            post(cb::onSuccess);
        }
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    private TIMConversation conversation(String user, TIMConversationType type, String peer) {
        Map<String, TIMConversation> own = conversations.computeIfAbsent(user, k -> new HashMap<>());
        return own.computeIfAbsent(type + ":" + peer, k -> new TIMConversation(type, peer));
    }

    /** Stores the message in the sender's conversation and hands a copy to each receiver. */
    void send(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        // Group lock first, as TIMGroupManager holds it when it sends tips.
        synchronized (TIMGroupManager.getInstance()) {
            synchronized (this) {
                sendLocked(conv, msg, cb);
            }
        }
    }

    private void sendLocked(TIMConversation conv, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (loginUser.isEmpty()) {
            if (cb != null) {
                post(() -> cb.onError(6014, "not logged in"));
            }
            return;
        }
        msg.sender = loginUser;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.conversation = conv;
        conv.messages.add(msg);
        if (cb != null) {
            post(() -> cb.onSuccess(msg));
        }
        if (conv.getType() == TIMConversationType.C2C && PUSH_ACCOUNT.equals(conv.getPeer()) && msg.getElement(0) instanceof TIMCustomElem) {
            sendToPushService(((TIMCustomElem) msg.getElement(0)).getData());
            return;
        }
        List<String> receivers = new ArrayList<>();
        if (conv.getType() == TIMConversationType.C2C) {
            receivers.add(conv.getPeer());
        } else {
            receivers.addAll(TIMGroupManager.getInstance().memberIds(conv.getPeer()));
            receivers.remove(loginUser);
        }
        for (String receiver : receivers) {
            String peer = conv.getType() == TIMConversationType.C2C ? loginUser : conv.getPeer();
            TIMConversation target = conversation(receiver, conv.getType(), peer);
            TIMMessage copy = msg;
            if (target != conv) {
                copy = msg.copyTo(target);
                target.messages.add(copy);
            }
            target.unread++;
            pending.computeIfAbsent(receiver, k -> new ArrayList<>()).add(copy);
        }
        flush();
    }

    /** Delivers the logged-in user's waiting messages to the listeners on the main thread. */
    private void flush() {
        List<TIMMessage> msgs = pending.remove(loginUser);
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        post(() -> {
            for (TIMMessageListener listener : messageListeners) {
                if (listener.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }
}
