/*
 * Groups edge point lists and a type given at construction with bound and rois lists set
 * afterwards; none of the four fields has a getter here.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class BoundAndRois {
    private List<List<Double>> bound;
    private List<List<Double>> rois;
    private List<List<Double>> edge;
    private String type;

    public BoundAndRois(List<List<Double>> edge, String type) {
        this.edge = edge;
        this.type = type;
    }

    public void setBound(List<List<Double>> bound) {
        this.bound = bound;
    }

    public void setRois(List<List<Double>> rois) {
        this.rois = rois;
    }
}
