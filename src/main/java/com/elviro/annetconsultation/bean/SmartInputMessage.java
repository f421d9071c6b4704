/*
 * Pairs a message text with its time string. Both are stored and returned unchanged by the setters
 * and getters.
 */
package com.elviro.annetconsultation.bean;

public class SmartInputMessage {
    private String time;
    private String message;

    public String getTime() {
        return time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
