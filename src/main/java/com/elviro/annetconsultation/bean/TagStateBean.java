/*
 * A selectable tag made of its text, a type and a select flag, optionally built from a PhotoLabel
 * together with that label's id.
 */
package com.elviro.annetconsultation.bean;

public class TagStateBean {
    private String tagStr;
    private boolean select;
    private String type;
    private PhotoLabel photoLabel;
    private String id;

    public TagStateBean(String type, String tagStr, boolean select) {
        this.type = type;
        this.tagStr = tagStr;
        this.select = select;
    }

    /**
     * A null label leaves both photoLabel and id null. id is copied once here, so a later change
     * to the label's id does not reach this field.
     */
    public TagStateBean(String type, String tagStr, boolean select, PhotoLabel photoLabel) {
        this(type, tagStr, select);
        this.photoLabel = photoLabel;
        this.id = photoLabel == null ? null : photoLabel.getId();
    }

    public String getTagStr() {
        return tagStr;
    }

    public boolean isSelect() {
        return select;
    }

    public String getType() {
        return type;
    }

    public PhotoLabel getPhotoLabel() {
        return photoLabel;
    }

    public String getId() {
        return id;
    }

    /**
     * Only select and type can change after construction; the tag text, label and id stay fixed.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setType(String type) {
        this.type = type;
    }
}
