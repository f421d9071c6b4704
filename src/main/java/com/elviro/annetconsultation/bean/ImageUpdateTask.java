/*
 * Public-field record of an image update task; each instance gets its own 21-float FuncParam
 * array.
 */
package com.elviro.annetconsultation.bean;

public class ImageUpdateTask {
    public int nType;
    public boolean bLocalOperat;
    public int nUpadateSeDpMode;
    public String strSerieUID;
    public long lTaskTime;
    public float fQuality;
    public float[] FuncParam = new float[21];
    public int nOperateMode;
}
