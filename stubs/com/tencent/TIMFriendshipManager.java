// Stand-in for Tencent IM SDK 2.x (com.tencent): in-process friendship service (profiles, friends, friend requests), callbacks on the main thread.
// A profile starts with the nickname the app's server holds for the account (as the IM service holds the accounts the server imports).
package com.tencent;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    /**
     * Friendships and requests live only in this process's memory and vanish when it ends, whereas
     * the IM service keeps them on its servers for every device.
     */
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** Requests per user, keyed by the other party; the item type is seen from that user's side. */
    private final Map<String, Map<String, TIMFriendFutureItem>> requests = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    private static String me() {
        return TIMManager.getInstance().getLoginUser();
    }

    synchronized TIMUserProfile profile(String identifier) {
        return profiles.computeIfAbsent(identifier, id -> {
            TIMUserProfile p = new TIMUserProfile(id);
            p.nickName = serverNickName(id);
            return p;
        });
    }

    /** The account's nickname on the app's server (its user search), "" when it has none. */
    private static String serverNickName(String identifier) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://app.service.example/v3/users/searchUser").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(new JSONObject().put("userId", identifier).toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                JSONObject user = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
                return user == null ? "" : user.optString("nickName");
            }
        } catch (Exception e) {
            return "";
        }
    }

    private Set<String> friendsOf(String user) {
        return friends.computeIfAbsent(user, k -> new LinkedHashSet<>());
    }

    private Map<String, TIMFriendFutureItem> requestsOf(String user) {
        return requests.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    public synchronized void getUsersProfile(List<String> users, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String user : users) {
            result.add(profile(user));
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    public synchronized void setNickName(String nickName, TIMCallBack cb) {
        profile(me()).nickName = nickName;
        TIMManager.post(cb::onSuccess);
    }

    public synchronized void setFaceUrl(String faceUrl, TIMCallBack cb) {
        profile(me()).faceUrl = faceUrl;
        TIMManager.post(cb::onSuccess);
    }

    public synchronized void setCustomInfo(String key, byte[] value, TIMCallBack cb) {
        profile(me()).customInfo.put(key, value);
        TIMManager.post(cb::onSuccess);
    }

    /**
     * The type is neither stored nor used, while the IM service saves it on the user's profile.
     */
    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        TIMManager.post(cb::onSuccess);
    }

    /** Every request waits for the other user's answer. */
    public synchronized void addFriend(List<TIMAddFriendRequest> reqs, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = me();
        List<TIMFriendResult> result = new ArrayList<>();
        for (TIMAddFriendRequest req : reqs) {
            // The remark of each request is dropped here, while the SDK applies it to the friend
            // once added.
            requestsOf(me).put(req.identifier,
                    new TIMFriendFutureItem(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, req.identifier, req.addWording));
            requestsOf(req.identifier).put(me,
                    new TIMFriendFutureItem(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, me, req.addWording));
            result.add(new TIMFriendResult(req.identifier, TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING));
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    /** Agreeing to a received request makes both users friends and marks the request decided on both sides. */
    public synchronized void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        String me = me();
        TIMFriendFutureItem in = requestsOf(me).get(response.identifier);
        if (in == null || in.type != TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
            TIMManager.post(() -> cb.onSuccess(new TIMFriendResult(response.identifier, TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN)));
            return;
        }
        in.type = TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
        TIMFriendFutureItem out = requestsOf(response.identifier).get(me);
        if (out != null) {
            out.type = TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
        }
        friendsOf(me).add(response.identifier);
        friendsOf(response.identifier).add(me);
        TIMManager.post(() -> cb.onSuccess(new TIMFriendResult(response.identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC)));
    }

    public synchronized void delFriend(TIMDelFriendType type, List<TIMAddFriendRequest> users, TIMValueCallBack<List<TIMFriendResult>> cb) {
        String me = me();
        List<TIMFriendResult> result = new ArrayList<>();
        for (TIMAddFriendRequest user : users) {
            boolean was = friendsOf(me).remove(user.identifier);
            friendsOf(user.identifier).remove(me);
            result.add(new TIMFriendResult(user.identifier,
                    was ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    public synchronized void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> result = new ArrayList<>();
        for (String friend : friendsOf(me())) {
            result.add(profile(friend));
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    /**
     * Only reqNum is honoured; the flags, custom fields, pendencySeq and direction are ignored,
     * whereas the SDK uses them to pick request kinds, profile fields and the page start.
     */
    public synchronized void getFutureFriends(long profileFlags, long futureFlags, List<String> customFields,
                                              TIMFriendFutureMeta meta, TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        List<TIMFriendFutureItem> items = new ArrayList<>(requestsOf(me()).values());
        if (meta.reqNum > 0 && items.size() > meta.reqNum) {
            items = new ArrayList<>(items.subList(0, (int) meta.reqNum));
        }
        TIMGetFriendFutureListSucc result = new TIMGetFriendFutureListSucc(items);
        TIMManager.post(() -> cb.onSuccess(result));
    }
}
