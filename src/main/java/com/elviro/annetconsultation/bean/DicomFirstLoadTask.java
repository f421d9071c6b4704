/*
 * Five public fields, read and written directly; no method guards their values.
 */
package com.elviro.annetconsultation.bean;

public class DicomFirstLoadTask {
    public int nOperateMode;
    public int nIconIndex;
    public long lTaskTime;
    public int nTotalImageNum;
    public boolean bLocalOperate;
}
