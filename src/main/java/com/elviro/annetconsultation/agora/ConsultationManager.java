/*
 * Keeps the current consultation, the channel name and a numeric uid in one lazily created
 * singleton shared across the process, and turns user ids into avatar URLs, display names and
 * nicknames. startConsultation stores the consultation together with the channel info, and reset
 * drops it again and clears the nickname cache. getAvatarUrl and getDisplayName return the given
 * id unchanged when no consultation is set or no member matches it. loadNickname only runs while
 * no consultation is set: it asks the IM friendship service for each id once and caches what comes
 * back.
 */
package com.elviro.annetconsultation.agora;

import android.text.TextUtils;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.engine.ConsultationMessages;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 会诊信息 会诊成员List
 * 提供uid 渠道名 等基本信息的单例
 */
public class ConsultationManager {
    private Consultation consultation;
    /**
     * Stays 1 until setChannelInfo or startConsultation replaces it.
     */
    private int uid = 1;
    private String channelName;
    /**
     * Nickname cache keyed by user id; a null value means a request has been sent, or it returned
     * no usable nickname.
     */
    private HashMap<String, TIMUserProfile> userProfiles = new HashMap<>();

    /**
     * volatile is needed by the double-checked locking below, so that another thread never sees a
     * half-built instance.
     */
    private static volatile ConsultationManager instance;

    private ConsultationManager() {
    }

    public static ConsultationManager getInstance() {
        if (instance == null) {
            synchronized (ConsultationManager.class) {
                if (instance == null) {
                    instance = new ConsultationManager();
                }
            }
        }
        return instance;
    }

    public int getUid() {
        return this.uid;
    }


    public Consultation getConsultation() {
        return consultation;
    }


    /**
     * 获取该用户的头像地址
     */
    public String getAvatarUrl(String userId) {
        // Searches getAllMembers and returns the face URL of the first id match; an unknown id
        // such as "u9" comes back as "u9".
        if (consultation != null && userId != null) {
            List<TIMUserProfileBean> userProfiles = ConsultationMessages.toUserProfiles(consultation.getAllMembers(consultation));
            for (TIMUserProfileBean user : userProfiles) {
                if (userId.equals(user.getIdentifier())) {
                    userId = user.getFaceUrl();
                    break;
                }
            }
        }
        return userId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getDisplayName(String userId) {
        if (consultation != null && userId != null) {
            // The consultation's own user is checked first; an org of "A" and a name of "B" give
            // "A  B", with two spaces.
            if (userId.equals(consultation.getUserId())) {
                userId = consultation.getOrgName() + "  " + consultation.getName();
            } else {
                // Only getMembers is searched here, unlike getAvatarUrl, which uses getAllMembers.
                int size = consultation.getMembers().size();
                for (int i = 0; i < size; i++) {
                    ConsultationMember member = consultation.getMembers().get(i);
                    if (userId.equals(member.getUserId())) {
                        userId = member.getOrgName() + "  " + member.getName();
                        break;
                    }
                }
            }
        }
        return userId;
    }

    public void setChannelInfo(String channelName, int uid) {
        this.channelName = channelName;
        this.uid = uid;
    }

    public void startConsultation(String channelName, int uid, Consultation consultation) {
        this.consultation = consultation;
        setChannelInfo(channelName, uid);
    }


    /**
     * The two room values are not stored; only the channel name and uid are kept.
     */
    public void setChannelInfoWithExtras(String channelName, int uid, String netlessRoomUUID, String netlessRoomToken) {
        setChannelInfo(channelName, uid);
    }

    public void reset() {
        if (consultation != null) {
            // The same-screen meeting state is switched off only when inSameScreen equals 3 before
            // the consultation is dropped.
            if (consultation.getInSameScreen() == 3) {
                SameScreenServer.getInstance().setMeetingState(false);
            }
            consultation = null;
        }
        // The cache is cleared even when no consultation was set, so ids that failed before get
        // fetched again.
        userProfiles.clear();
    }

    /**
     * 在没有会诊时加载用户昵称并显示到 nameView
     */
    public void loadNickname(TextView nameView, String userId) {
        // During a consultation the view is left untouched.
        if (consultation != null) {
            return;
        }
        if (userProfiles.containsKey(userId)) {
            TIMUserProfile userProfile = userProfiles.get(userId);
            if (userProfile != null) {
                nameView.setText(userProfile.getNickName());
            }
        } else {
            // The null placeholder stops repeated requests for the same id while one is pending,
            // and blocks retries after a failure until reset.
            userProfiles.put(userId, null);
            ArrayList<String> list = new ArrayList<>();
            list.add(userId);
            TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    LogUtils.logInfoMessage("错误码 = " + code + "描述 = " + desc);
                    // A failed lookup logs the code and dismisses any open dialogs, but leaves the
                    // null placeholder in place.
                    DialogUtils.dismissDialogs();
                }

                @Override
                public void onSuccess(List<TIMUserProfile> resultList) {
                    if (resultList != null && resultList.size() > 0) {
                        TIMUserProfile profile = resultList.get(0);
                        // An empty nickname is not cached, so that id keeps its null entry and the
                        // view keeps its old text.
                        if (!TextUtils.isEmpty(profile.getNickName())) {
                            userProfiles.put(userId, profile);
                            // 在主线程上更新 UI
                            nameView.post(() -> {
                                nameView.setText(profile.getNickName());
                            });
                        }
                    }
                }
            });
        }
    }
}
