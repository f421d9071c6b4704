/*
 * Holds one execution record: whether it was done, its state and its time. All three Strings are
 * set only by the constructor, in that order, and there are no setters.
 */
package com.elviro.annetconsultation.bean;

public class AnesthesiaTimeBean {
    private String isExecute;
    private String executeState;
    private String executeTime;

    public AnesthesiaTimeBean(String isExecute, String executeState, String executeTime) {
        this.isExecute = isExecute;
        this.executeState = executeState;
        this.executeTime = executeTime;
    }

    public String getIsExecute() {
        return isExecute;
    }

    public String getExecuteState() {
        return executeState;
    }

    public String getExecuteTime() {
        return executeTime;
    }
}
