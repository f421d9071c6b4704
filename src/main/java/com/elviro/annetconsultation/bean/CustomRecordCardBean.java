/*
 * Card listing the people picked for a record plus sender and session ids; setMembers converts a
 * mixed selection map through parseBean, and getMembers returns null until it runs.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomRecordCardBean implements Serializable {
    private List<CustomRecordMemberBean> members;
    private String sendUserId;
    private String sessionId;

    public List<CustomRecordMemberBean> getMembers() {
        return members;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // The chosen people (friends, users or experts, keyed by user id) become the card's members.
    public void setMembers(HashMap<String, Object> selected, String sessionId) {
        // Each call starts a fresh list, dropping members from any earlier call.
        members = new ArrayList<>();
        // Only the values are used, in HashMap iteration order rather than selection order.
        for (Object o : selected.values()) {
            CustomRecordMemberBean member = null;
            if (o instanceof OrgFriendBean) {
                member = CustomRecordMemberBean.parseBean((OrgFriendBean) o);
            } else if (o instanceof UserBaseInfoBean) {
                member = CustomRecordMemberBean.parseBean((UserBaseInfoBean) o);
            } else if (o instanceof ExpertBean) {
                member = CustomRecordMemberBean.parseBean((ExpertBean) o);
            }
            // Values of any other type, or null, leave member null and are skipped silently.
            if (member != null) {
                // The card's own sessionId field is left unchanged by this.
                member.setSessionId(sessionId);
                members.add(member);
            }
        }
    }
}
