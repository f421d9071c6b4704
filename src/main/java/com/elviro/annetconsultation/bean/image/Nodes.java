/*
 * Holds per-slice Bounds and Rois lists read through getters; neither list is assigned in this
 * class.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class Nodes {
    private List<Bounds> bounds;
    private List<Rois> rois;

    public List<Bounds> getBounds() {
        return bounds;
    }

    public List<Rois> getRois() {
        return rois;
    }
}
