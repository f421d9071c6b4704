/*
 * A width and height paired with a distance score. Sorting a list of these puts the smallest
 * distance first.
 */
package com.elviro.annetconsultation.bean;

public class WrapCameraSize implements Comparable<WrapCameraSize> {
    private int width;
    private int height;
    /**
     * Stays 0 until setDistance is called, so an unset entry sorts ahead of any positive distance.
     */
    private int distance;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    // Ordered by distance from the requested size.
    @Override
    public int compareTo(WrapCameraSize other) {
        // Integer.compare avoids the int overflow that distance minus other.distance could hit at
        // extreme values.
        return Integer.compare(distance, other.distance);
    }
}
