/*
 * Mutable holder for one slide viewing state. load fills it from an output array in a fixed order,
 * and set copies it from another state. The fields are public and read and written directly.
 */
package com.elviro.annetconsultation.ndpi;

/**
 * 病理切片浏览状态：GetOperateNdpi 返回的15个值（读取区域、位图尺寸、选框、缩放和偏移）
 */
public class NdpiState {

    public float regionX;
    public float regionY;
    public float regionWidth;
    public float regionHeight;
    public int bitmapWidth;
    public int bitmapHeight;
    public float selectionX;
    public float selectionY;
    public float selectionWidth;
    public float selectionHeight;
    /**
     * Starts at 1, so a state that was never loaded has no scaling; every other field starts at
     * zero.
     */
    public float zoom = 1f;
    public float offsetX;
    public float offsetY;
    public float pivotX;
    public float pivotY;

    /**
     * 按GetOperateNdpi输出数组的顺序读入
     */
    public void load(float[] values) {
        // values needs at least 15 entries, or this throws ArrayIndexOutOfBoundsException part-way
        // with the earlier fields already overwritten. Any extra entries are ignored.
        regionX = values[0];
        regionY = values[1];
        regionWidth = values[2];
        regionHeight = values[3];
        // The float-to-int cast truncates toward zero, so 511.9 becomes 511.
        bitmapWidth = (int) values[4];
        bitmapHeight = (int) values[5];
        selectionX = values[6];
        selectionY = values[7];
        selectionWidth = values[8];
        selectionHeight = values[9];
        zoom = values[10];
        offsetX = values[11];
        offsetY = values[12];
        pivotX = values[13];
        pivotY = values[14];
    }

    /**
     * Copies every field, so other must not be null. All fields are primitives, so the two objects
     * stay independent afterwards.
     */
    public void set(NdpiState other) {
        regionX = other.regionX;
        regionY = other.regionY;
        regionWidth = other.regionWidth;
        regionHeight = other.regionHeight;
        bitmapWidth = other.bitmapWidth;
        bitmapHeight = other.bitmapHeight;
        selectionX = other.selectionX;
        selectionY = other.selectionY;
        selectionWidth = other.selectionWidth;
        selectionHeight = other.selectionHeight;
        zoom = other.zoom;
        offsetX = other.offsetX;
        offsetY = other.offsetY;
        pivotX = other.pivotX;
        pivotY = other.pivotY;
    }
}
