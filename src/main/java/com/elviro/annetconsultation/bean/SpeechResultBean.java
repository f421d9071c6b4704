/*
 * Holds one speech result string and a last flag, both fixed by the constructor and only read
 * afterwards.
 */
package com.elviro.annetconsultation.bean;

public class SpeechResultBean {
    private boolean last;
    private String result;

    public SpeechResultBean(String result, boolean last) {
        this.result = result;
        this.last = last;
    }

    public boolean isLast() {
        return last;
    }

    public String getResult() {
        return result;
    }
}
