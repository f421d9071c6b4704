/*
 * Holds one same-screen task. No setters exist, so the task is fixed once built.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

// A same-screen task: source (0 local, 1 from the peer), level, parameters, target page id and action.
public class ScreenTask implements Serializable {
    /**
     * taskType is set by the constructor but has no getter here.
     */
    private int taskType;
    private int taskLevel;
    /**
     * The constructor keeps the caller's array, not a copy, and getParams returns that same array.
     * Edits through either reference change the task.
     */
    private String[] params;
    private int taskActivityID;
    private int mnAction;
    /**
     * patientSno is not a constructor argument and has no setter, so a task built here returns
     * null from getPatientSno.
     */
    private String patientSno;

    public ScreenTask(int taskType, int taskLevel, String[] params, int taskActivityID, int mnAction) {
        this.taskType = taskType;
        this.taskLevel = taskLevel;
        this.params = params;
        this.taskActivityID = taskActivityID;
        this.mnAction = mnAction;
    }

    public int getTaskLevel() {
        return taskLevel;
    }

    public String[] getParams() {
        return params;
    }

    public int getTaskActivityID() {
        return taskActivityID;
    }

    public int getMnAction() {
        return mnAction;
    }

    public String getPatientSno() {
        return patientSno;
    }
}
