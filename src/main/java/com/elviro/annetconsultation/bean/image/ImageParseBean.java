/*
 * Read-only holder of patient, series and study identifiers, a task string and a list of Nodes,
 * each carrying Bounds and Rois lists; with no setters or constructor, its fields stay null unless
 * filled by a field-level tool such as a JSON parser.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class ImageParseBean {
    private String patientID;
    private String seriesUID;
    private String studyUID;
    private String task;
    private List<Nodes> nodes;

    public String getPatientID() {
        return patientID;
    }

    public String getSeriesUID() {
        return seriesUID;
    }

    public String getStudyUID() {
        return studyUID;
    }

    public String getTask() {
        return task;
    }

    public List<Nodes> getNodes() {
        return nodes;
    }
}
