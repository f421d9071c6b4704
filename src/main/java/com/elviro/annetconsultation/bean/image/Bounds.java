/*
 * Slice index plus edge coordinate lists with getters only; with no setters or constructor, a new
 * instance holds 0 and null.
 */
package com.elviro.annetconsultation.bean.image;

import java.util.List;

public class Bounds {
    private int slice_index;
    private List<List<Double>> edge;

    public int getSlice_index() {
        return slice_index;
    }

    public List<List<Double>> getEdge() {
        return edge;
    }
}
