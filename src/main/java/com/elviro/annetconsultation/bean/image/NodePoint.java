/*
 * Holds one 2D vertex as float x and y, built either from two floats or from a Double list read as
 * x then y.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class NodePoint {
    private float nodeX;
    private float nodeY;

    public NodePoint(List<Double> doubleList){
            // A null list or any size other than two leaves both coordinates at 0.
            if (doubleList != null && doubleList.size() == 2) {
                this.nodeX = doubleList.get(0).floatValue();
                this.nodeY = doubleList.get(1).floatValue();
            }
    }

    /**
     * The float field is boxed, so callers get a non-null Float.
     */
    public Float getNodeX() {
        return nodeX;
    }

    public Float getNodeY() {
        return nodeY;
    }

    public void setNodeX(float nodeX) {
        this.nodeX = nodeX;
    }

    public void setNodeY(float nodeY) {
        this.nodeY = nodeY;
    }

    @Override
    public String toString() {
        return "NodePoint{" +
                "nodeX=" + nodeX +
                ", nodeY=" + nodeY +
                '}';
    }

    public NodePoint(float nodeX, float nodeY) {
        this.nodeX = nodeX;
        this.nodeY = nodeY;
    }
}
