/*
 * Describes the AI marks on one slice: its slice index, a description, and two lists of Bound
 * contours (outlines and ROIs), each Bound pairing a description with a list of NodePoint
 * vertices. The Node constructor converts each contour list from a Node into a Bound with an empty
 * description.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.ArrayList;
import java.util.List;

public class AISliceMode {

    // 关键的 slice值
    private int sliceIndex;
    private String description;
    /**
     * Both lists start empty, and the Node constructor keeps them empty when the node reports
     * null, so getters return null only after a setter passes null.
     */
    private List<Bound> bounds = new ArrayList<>();
    private List<Bound> rois = new ArrayList<>();

    public AISliceMode(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public List<Bound> getBounds() {
        return bounds;
    }

    public String getDescription() {
        return description;
    }

    public List<Bound> getRois() {
        return rois;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setBounds(List<Bound> bounds) {
        this.bounds = bounds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRois(List<Bound> rois) {
        this.rois = rois;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public AISliceMode(Node node) {
        this.sliceIndex = node.getSliceIndex();
        List<List<NodePoint>> bounds = node.getBounds();
        if (bounds != null) {
            List<Bound> bs = new ArrayList<>();
            for (List<NodePoint> bound : bounds) {
                // Each Bound stores the node's point list itself, not a copy, so changes to it
                // show in both objects.
                bs.add(new Bound("", bound));
            }
            this.bounds = bs;
        }
        // The same local is reused for the ROI contours.
        bounds = node.getRois();
        if (bounds != null) {
            List<Bound> bs = new ArrayList<>();
            for (List<NodePoint> bound : bounds) {
                bs.add(new Bound("", bound));
            }
            this.rois = bs;
        }
    }

    public static class Bound {
        private String description;
        private List<NodePoint> pointList;

        public Bound() {
        }

        public String getDescription() {
            return description;
        }

        public List<NodePoint> getPointList() {
            return pointList;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPointList(List<NodePoint> pointList) {
            this.pointList = pointList;
        }

        public Bound(String description, List<NodePoint> pointList) {
            this.description = description;
            this.pointList = pointList;
        }
    }
}
