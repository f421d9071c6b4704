// Stand-in for Tencent IM SDK 2.x (com.tencent): in-process group service (create, info, members, invite, remove, quit, rename), group tips to the members, callbacks on the main thread.
// It starts with the groups the app's server made through the IM's REST API (the server stand-in's seeded consultations' groups).
package com.tencent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All groups live in memory behind the shared instance's lock. They are seeded once, when the
 * class loads, from the app server's group list. Calls other than create, list and detail first
 * pass through mine, which requires the logged-in user to be a member. Each call changes the Group
 * record and answers its callback later on the main thread. Membership and name changes also send
 * a tips message to the group's conversation through TIMManager.
 */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    private static class Group {
        final String id;
        final String type;
        String name;
        String owner;
        /**
         * This is set when the record is built, so seeded groups carry the time this process
         * loaded them rather than the time the server made them.
         */
        final long createTime = System.currentTimeMillis() / 1000;
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

        Group(String id, String type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }
    }

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private long groupSeq;

    private TIMGroupManager() {
        try (InputStream in = new URL("http://im.example/im/groups").openStream()) {
            JSONArray made = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            for (int i = 0; i < made.length(); i++) {
                JSONObject seed = made.getJSONObject(i);
                Group g = new Group(seed.getString("groupId"), "Private", seed.getString("name"));
                g.owner = seed.getString("owner");
                JSONArray members = seed.getJSONArray("members");
                for (int m = 0; m < members.length(); m++) {
                    g.members.put(members.getString(m), new TIMGroupMemberInfo(members.getString(m)));
                }
                g.members.get(g.owner).role = TIMGroupMemberRoleType.Owner;
                groups.put(g.id, g);
            }
        } catch (Exception e) {
            // no server reachable: it made no groups
        }
    }

    public static TIMGroupManager getInstance() {
        return instance;
    }

    private static String me() {
        return TIMManager.getInstance().getLoginUser();
    }

    synchronized List<String> memberIds(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? Collections.emptyList() : new ArrayList<>(g.members.keySet());
    }

    synchronized TIMGroupMemberInfo member(String groupId, String user) {
        Group g = groups.get(groupId);
        return g == null ? null : g.members.get(user);
    }

    /** Returns the group if the logged-in user is in it, else answers the callback with an error. */
    private Group mine(String groupId, Object cb) {
        Group g = groups.get(groupId);
        if (g != null && g.members.containsKey(me())) {
            return g;
        }
        TIMManager.post(() -> {
            if (cb instanceof TIMCallBack) {
                ((TIMCallBack) cb).onError(10007, "not a member of group " + groupId);
            } else {
                ((TIMValueCallBack<?>) cb).onError(10007, "not a member of group " + groupId);
            }
        });
        return null;
    }

    private void tip(Group g, TIMGroupTipsType type, List<String> changed) {
        Map<String, TIMUserProfile> changedInfo = new LinkedHashMap<>();
        for (String user : changed) {
            changedInfo.put(user, TIMFriendshipManager.getInstance().profile(user));
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, g.id, g.name, TIMFriendshipManager.getInstance().profile(me()), changedInfo));
        TIMManager.getInstance().send(TIMManager.getInstance().getConversation(TIMConversationType.Group, g.id), msg, null);
    }

    public void createGroup(String type, List<String> members, String name, TIMValueCallBack<String> cb) {
        createGroup(type, members, name, null, cb);
    }

    public synchronized void createGroup(String type, List<String> members, String name, String groupId, TIMValueCallBack<String> cb) {
        String id = groupId == null || groupId.isEmpty() ? "@TGS#" + System.currentTimeMillis() + (++groupSeq) : groupId;
        if (groups.containsKey(id)) {
            TIMManager.post(() -> cb.onError(10021, "group id in use: " + id));
            return;
        }
        Group g = new Group(id, type, name);
        g.owner = me();
        TIMGroupMemberInfo owner = new TIMGroupMemberInfo(g.owner);
        owner.role = TIMGroupMemberRoleType.Owner;
        g.members.put(g.owner, owner);
        for (String user : members) {
            g.members.putIfAbsent(user, new TIMGroupMemberInfo(user));
        }
        groups.put(id, g);
        TIMManager.post(() -> cb.onSuccess(id));
    }

    public synchronized void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        List<TIMGroupBaseInfo> result = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(me())) {
                result.add(new TIMGroupBaseInfo(g.id));
            }
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    public synchronized void getGroupDetailInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> result = new ArrayList<>();
        for (String id : groupIds) {
            Group g = groups.get(id);
            if (g != null) {
                // The introduction is always empty here, because the record keeps none.
                result.add(new TIMGroupDetailInfo(g.id, g.name, g.type, g.owner, "", g.createTime, g.members.size()));
            }
        }
        TIMManager.post(() -> cb.onSuccess(result));
    }

    public synchronized void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        Group g = mine(groupId, cb);
        if (g != null) {
            List<TIMGroupMemberInfo> result = new ArrayList<>(g.members.values());
            TIMManager.post(() -> cb.onSuccess(result));
        }
    }

    public synchronized void getGroupMembersInfo(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        Group g = mine(groupId, cb);
        if (g != null) {
            List<TIMGroupMemberInfo> result = new ArrayList<>();
            for (String user : users) {
                if (g.members.containsKey(user)) {
                    result.add(g.members.get(user));
                }
            }
            TIMManager.post(() -> cb.onSuccess(result));
        }
    }

    public synchronized void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        Group g = mine(groupId, cb);
        if (g != null) {
            TIMGroupSelfInfo self = new TIMGroupSelfInfo(g.members.get(me()));
            TIMManager.post(() -> cb.onSuccess(self));
        }
    }

    public synchronized void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        Group g = mine(groupId, cb);
        if (g == null) {
            return;
        }
        List<TIMGroupMemberResult> result = new ArrayList<>();
        List<String> joined = new ArrayList<>();
        for (String user : users) {
            if (g.members.containsKey(user)) {
                result.add(new TIMGroupMemberResult(user, 2));
            } else {
                g.members.put(user, new TIMGroupMemberInfo(user));
                joined.add(user);
                result.add(new TIMGroupMemberResult(user, 1));
            }
        }
        TIMManager.post(() -> cb.onSuccess(result));
        if (!joined.isEmpty()) {
            tip(g, TIMGroupTipsType.Join, joined);
        }
    }

    public synchronized void deleteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        Group g = mine(groupId, cb);
        if (g == null) {
            return;
        }
        List<TIMGroupMemberResult> result = new ArrayList<>();
        List<String> kicked = new ArrayList<>();
        for (String user : users) {
            boolean removed = !user.equals(g.owner) && g.members.remove(user) != null;
            if (removed) {
                kicked.add(user);
            }
            result.add(new TIMGroupMemberResult(user, removed ? 1 : 0));
        }
        TIMManager.post(() -> cb.onSuccess(result));
        if (!kicked.isEmpty()) {
            tip(g, TIMGroupTipsType.Kick, kicked);
        }
    }

    /** The owner of a Private group may leave; another member then becomes owner. */
    public synchronized void quitGroup(String groupId, TIMCallBack cb) {
        Group g = mine(groupId, cb);
        if (g == null) {
            return;
        }
        String me = me();
        tip(g, TIMGroupTipsType.Quit, Collections.singletonList(me));
        g.members.remove(me);
        if (me.equals(g.owner) && !g.members.isEmpty()) {
            TIMGroupMemberInfo next = g.members.values().iterator().next();
            next.role = TIMGroupMemberRoleType.Owner;
            g.owner = next.getUser();
        }
        if (g.members.isEmpty()) {
            groups.remove(groupId);
        }
        TIMManager.post(cb::onSuccess);
    }

    public synchronized void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        Group g = mine(groupId, cb);
        if (g != null) {
            g.name = name;
            TIMManager.post(cb::onSuccess);
            tip(g, TIMGroupTipsType.ModifyGroupInfo, Collections.emptyList());
        }
    }

    public synchronized void modifyGroupOwner(String groupId, String user, TIMCallBack cb) {
        Group g = mine(groupId, cb);
        if (g == null) {
            return;
        }
        TIMGroupMemberInfo next = g.members.get(user);
        if (!me().equals(g.owner) || next == null) {
            TIMManager.post(() -> cb.onError(10004, "only the owner can hand the group to a member"));
            return;
        }
        g.members.get(g.owner).role = TIMGroupMemberRoleType.Normal;
        next.role = TIMGroupMemberRoleType.Owner;
        g.owner = user;
        TIMManager.post(cb::onSuccess);
    }

    public synchronized void modifyGroupMemberInfoSetNameCard(String groupId, String user, String nameCard, TIMCallBack cb) {
        Group g = mine(groupId, cb);
        if (g == null) {
            return;
        }
        TIMGroupMemberInfo info = g.members.get(user);
        if (info == null) {
            TIMManager.post(() -> cb.onError(10007, user + " is not a member"));
            return;
        }
        info.nameCard = nameCard;
        TIMManager.post(cb::onSuccess);
    }

    public synchronized void modifyGroupMemberInfoSetRole(String groupId, String user, TIMGroupMemberRoleType role, TIMCallBack cb) {
        Group g = mine(groupId, cb);
        if (g == null) {
            return;
        }
        TIMGroupMemberInfo info = g.members.get(user);
        if (!me().equals(g.owner) || info == null || role == TIMGroupMemberRoleType.Owner) {
            TIMManager.post(() -> cb.onError(10004, "only the owner can set roles of members"));
            return;
        }
        info.role = role;
        TIMManager.post(cb::onSuccess);
    }
}
