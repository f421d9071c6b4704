/*
 * Tracks the members of the current room in a static list shared by all callers and binds each
 * member to a video view of an AVRootView. Members are matched by user id. addMember skips known
 * ids, removeMember drops every match, and bindMemberView needs the member to be added first. The
 * list is created on demand by initMembers, which getInstance, addMember, removeMember and
 * getMembers call.
 */
package com.elviro.annetconsultation.tencent.ilive;

import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.LogUtils;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;

import java.util.ArrayList;
import java.util.Iterator;

public class RoomMemberManager {
    private static RoomMemberManager instance;
    /**
     * Public and static, so it is shared beyond the instance and may be changed directly from
     * outside.
     */
    public static ArrayList<RoomMember> members;

    public static RoomMemberManager getInstance() {
        if (instance == null) {
            synchronized (RoomMemberManager.class) {
                instance = new RoomMemberManager();
                initMembers();
            }
        }

        return instance;
    }

    private boolean containsMember(String userId) {
        boolean result = false;
        for (RoomMember realmMember : members) {

            if (realmMember.getUserId().equals(userId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static void initMembers() {
        if (members == null) {
            members = new ArrayList<>();
        }
    }

    public ArrayList<RoomMember> addMember(String userId) {
        LogUtils.logInfoMessage("成员加入房间：" + userId);
        if (members == null) {
            initMembers();
        }

        if (!containsMember(userId)) {
            //没有就添加成员
            RoomMember member = new RoomMember();
            member.setUserId(userId);

            // The current user is pre-assigned view index 3; other members stay at -1 until
            // bindMemberView runs.
            if (userId.equals(SessionCache.getUserId())) {
                member.setVideoEnabled(true);
                member.setViewIndex(3);
            } else {
                member.setVideoEnabled(false);
            }

            members.add(member);
        }
        return members;
    }

    //初始化视频绑定
    public void bindMemberView(String userId, AVRootView avRootView) {
        // Does nothing for null arguments, unknown members, or a member whose view already exists
        // in the root.
        if (userId != null && avRootView != null) {
            if (containsMember(userId)) {
                //判断是否已经初始化
                AVVideoView userAvVideoView = avRootView.getUserAvVideoView(userId, 1);
                if (userAvVideoView == null) {
                    // Takes a free index reported by the root and binds the user's stream to it.
                    // It then stores that index on the member, so getViewIndex mirrors the
                    // binding.
                    int validViewIndex = avRootView.findValidViewIndex();
                    avRootView.bindIdAndView(validViewIndex, 1, userId, true);
                    //获取成员对象，记录绑定的视频框序号
                    RoomMember member = getMember(userId);
                    member.setViewIndex(validViewIndex);
                }
            }
        }
    }

    public ArrayList<RoomMember> getMembers() {
        if (members == null) {
            initMembers();
        }
        return members;
    }

    /**
     * Returns null for an unknown id. The list is scanned twice, the first time by containsMember.
     */
    public RoomMember getMember(String userId) {
        RoomMember roomMember = null;
        if (containsMember(userId)) {
            for (RoomMember realmMember : members) {
                if (realmMember.getUserId().equals(userId)) {
                    roomMember = realmMember;
                    break;
                }
            }
        }
        return roomMember;
    }

    public ArrayList<RoomMember> removeMember(String userId) {
        LogUtils.logInfoMessage("成员离开房间：" + userId);
        if (members == null) {
            initMembers();
        }

        Iterator<RoomMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            RoomMember member = iterator.next();
            if (member.getUserId().equals(userId)) {
                iterator.remove();
            }
        }

        return members;
    }
}
