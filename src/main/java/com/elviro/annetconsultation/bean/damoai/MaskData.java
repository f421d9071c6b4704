/*
 * Pairs two identifier strings with separate lists of x and y float values; the setters store and
 * the getters return the same list instances, not copies.
 */
package com.elviro.annetconsultation.bean.damoai;

import java.util.List;

public class MaskData {

    private String annoUid;
    private String imgUid;
    /**
     * Boxed Float elements may be null, and the class puts no constraint on the lengths of x and
     * y.
     */
    private List<Float> x;
    private List<Float> y;

    public String getAnnoUid() {
        return this.annoUid;
    }

    public String getImgUid() {
        return this.imgUid;
    }

    public List<Float> getX() {
        return this.x;
    }

    public List<Float> getY() {
        return this.y;
    }

    public void setAnnoUid(String annoUid) {
        this.annoUid = annoUid;
    }

    public void setImgUid(String imgUid) {
        this.imgUid = imgUid;
    }

    public void setX(List<Float> x) {
        this.x = x;
    }

    public void setY(List<Float> y) {
        this.y = y;
    }

}
