/*
 * Ties a slice index to a Nodes object and a BoundAndRois passed to the constructor; the NodePoint
 * lists bounds and rois are assigned nowhere in this class, so constructed instances return null
 * from getBounds and getRois.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class Node {
    private Integer sliceIndex;
    private List<List<NodePoint>> bounds;
    private List<List<NodePoint>> rois;
    private Nodes nodes;
    private BoundAndRois boundAndRois;

    public Node(Nodes nodes, Integer sliceIndex, BoundAndRois boundAndRois) {
        this.nodes = nodes;
        this.sliceIndex = sliceIndex;
        this.boundAndRois = boundAndRois;
    }

    public Integer getSliceIndex() {
        return sliceIndex;
    }

    public List<List<NodePoint>> getBounds() {
        return bounds;
    }

    public List<List<NodePoint>> getRois() {
        return rois;
    }
}
