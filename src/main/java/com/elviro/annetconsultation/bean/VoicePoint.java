/*
 * Mutable point with float x and y coordinates and an int pointType. This class gives the type
 * values no meaning.
 */
package com.elviro.annetconsultation.bean;

public class VoicePoint {
    private float x;
    private int pointType;
    private float y;

    public float getX() {
        return x;
    }

    public int getPointType() {
        return pointType;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public void setX(float x) {
        this.x = x;
    }
}
