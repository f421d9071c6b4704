/*
 * Describes a set of lab images stored as one base path plus a "|"-separated list of file names,
 * and expands them into full image paths.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.util.ArrayList;

public class LisImageBean {
    private String imageInfo = "";
    /**
     * id and num default to -1 when the object is built without values.
     */
    private int id = -1;
    private String patientSno = "";
    private String lisImagePath = "";
    private int num = -1;

    public LisImageBean() {
    }

    /**
     * Splits imageInfo on "|" and joins each name to lisImagePath, adding "/" only when the path
     * lacks one: path "base/dir" with "a.jpg|b.jpg" gives "base/dir/a.jpg" and "base/dir/b.jpg".
     * An empty path or info gives an empty list, and String.split drops trailing empty names.
     */
    public ArrayList<String> getAllImageUrl() {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (!AppUtils.isEmpty(imageInfo) && !AppUtils.isEmpty(lisImagePath)) {
            String[] s = imageInfo.split("\\|");
            for (int i = 0; i < s.length; i++) {
                if (lisImagePath.endsWith("/"))
                    imageUrls.add(lisImagePath + s[i]);
                else
                    imageUrls.add(lisImagePath + "/" + s[i]);
            }
        }
        return imageUrls;
    }

    public int getId() {
        return id;
    }

    public String getImageInfo() {
        return imageInfo;
    }

    public String getLisImagePath() {
        return lisImagePath;
    }

    public int getNum() {
        return num;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageInfo(String imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setLisImagePath(String lisImagePath) {
        this.lisImagePath = lisImagePath;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public LisImageBean(String imageInfo, int id, String patientSno, String lisImagePath, int num) {
        this.imageInfo = imageInfo;
        this.id = id;
        this.patientSno = patientSno;
        this.lisImagePath = lisImagePath;
        this.num = num;
    }
}
