package com.elviro.annetconsultation.bean;

public class ImageUpdateTask {
    public int nType;
    public boolean bLocalOperat;
    public int nUpadateSeDpMode;
    public String strSerieUID;
    public long lTaskTime;
    public float fQuality;
    public String FuncParam;
    public int nOperateMode;
}
