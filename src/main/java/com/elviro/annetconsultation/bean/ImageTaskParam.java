/*
 * Carries one image display task in public fields, with FuncParam allocated per instance as a
 * 21-float array. ImageDcmLoad.CopyFrom reads FuncParam[0] as the image number, along with the
 * study, series, compression and transfer fields.
 */
package com.elviro.annetconsultation.bean;

public class ImageTaskParam {
    public boolean bIsValid;
    public int nOperateMode;
    public boolean bIsMultiFrame;
    public float fQuality;
    public float[] FuncParam = new float[21];
    public long lTaskTime;
    public int nCompressType;
    public int nTransferUnit;
    public String strStudyID;
    public String strSerieUID;
    public String strSerieFile;
    public String strTileImgNo;
    public int nDisplayMode;
    public int nInstanceNo;
    public int nImageType;
    public boolean bIsJpg;
    public boolean bLocalOperat;
}
