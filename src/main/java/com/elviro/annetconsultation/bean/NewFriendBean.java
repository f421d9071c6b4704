/*
 * Mutable holder for one entry's face URL, identify, name, content text and an int state, each
 * with a getter and setter.
 */
package com.elviro.annetconsultation.bean;

public class NewFriendBean {
    private String faceUrl;
    private String identify;
    private String name;
    private String content;
    /**
     * An int with no explicit default, so a new bean reports state 0 until setState is called; no
     * range is checked.
     */
    private int state;

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getIdentify() {
        return identify;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
