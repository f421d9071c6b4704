/*
 * Holds an int serial number and a String flag; AiAnalyzePopup deduplicates on both and sorts by
 * the flag alone.
 */
package com.elviro.annetconsultation.view.ai;

/**
 * ai序列item
 * 支持AiAnalyze使用
 */
public class AiSerialItem {

    /**
     * 序列号
     */
    private int serialNo;
    /**
     * flag
     */
    private String flag;

    public AiSerialItem(int serialNo, String flag) {
        this.serialNo = serialNo;
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    public int getSerialNo() {
        return serialNo;
    }
}
