/*
 * A mutable pair of float coordinates: the constructor sets both, and each setter changes one
 * without touching the other.
 */
package com.elviro.annetconsultation.bean;

public class DrawPoint {
    private float x;
    private float y;

    public DrawPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
