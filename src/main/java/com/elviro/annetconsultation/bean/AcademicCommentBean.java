/*
 * Holds one comment on an academic post: the author's id and name, the post id, the content, and a
 * parentName/parentUserId pair. Every field has a getter and a setter and starts as null, so a new
 * comment can be filled in field by field.
 */
package com.elviro.annetconsultation.bean;

public class AcademicCommentBean {
    private String userId;
    private String name;
    private String academicId;
    private String parentName;
    private String parentUserId;
    private String content;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAcademicId() {
        return academicId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public String getContent() {
        return content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAcademicId(String academicId) {
        this.academicId = academicId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }
}
