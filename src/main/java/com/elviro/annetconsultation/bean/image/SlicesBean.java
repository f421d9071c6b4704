/*
 * Carries a list of Node objects with the patient, series and study identifiers and task; the
 * identifiers and task can only be set, and nodeList is the single readable field.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class SlicesBean {
    private List<Node> nodeList;
    private String patientID;
    private String seriesUID;
    private String studyUID;
    private String task;

    public List<Node> getNodeList() {
        return nodeList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getNodeList.
     */
    public void setNodeList(List<Node> nodeList) {
        this.nodeList = nodeList;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public void setSeriesUID(String seriesUID) {
        this.seriesUID = seriesUID;
    }

    public void setStudyUID(String studyUID) {
        this.studyUID = studyUID;
    }

    public void setTask(String task) {
        this.task = task;
    }
}
