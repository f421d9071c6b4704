/*
 * Describes a remote round entry: its id, user id, name, creation date, text content and list of
 * RemoteRoundAttachment.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class RemoteRoundBean {
    private String id;
    private String userId;
    private String name;
    private String createDate;
    private String content;
    /**
     * No setters exist, so code using this class cannot fill any field. The attachment list stays
     * null unless it is assigned elsewhere.
     */
    private List<RemoteRoundAttachment> remoteRoundAttachments;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public List<RemoteRoundAttachment> getRemoteRoundAttachments() {
        return remoteRoundAttachments;
    }
}
