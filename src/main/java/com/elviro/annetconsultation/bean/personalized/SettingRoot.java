/*
 * Groups setting items into three lists, EXAM, LAB and EMR, and compares and hashes roots by the
 * contents of those lists. equals and hashCode visit the lists in the order EMR, EXAM, LAB, and
 * both treat a null list as different from an empty one.
 */
package com.elviro.annetconsultation.bean.personalized;

import java.util.List;

/**
 *         设置根数据实体
 */

public class SettingRoot {

    private List<SettingItem> EXAM;
    private List<SettingItem> LAB;
    private List<SettingItem> EMR;


    protected boolean canEqual(Object other) {
        return other instanceof SettingRoot;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SettingRoot)) return false;
        SettingRoot other = (SettingRoot) o;
        if (!other.canEqual((Object) this)) return false;
        // List.equals relies on SettingItem.equals, which ignores STATUS. Two roots whose items
        // have the same keys in the same order are therefore equal even when every status differs.
        Object this$EMR = this.getEMR();
        Object other$EMR = other.getEMR();
        if (this$EMR == null ? other$EMR != null : !this$EMR.equals(other$EMR)) return false;
        Object this$EXAM = this.getEXAM();
        Object other$EXAM = other.getEXAM();
        if (this$EXAM == null ? other$EXAM != null : !this$EXAM.equals(other$EXAM)) return false;
        Object this$LAB = this.getLAB();
        Object other$LAB = other.getLAB();
        if (this$LAB == null ? other$LAB != null : !this$LAB.equals(other$LAB)) return false;
        return true;
    }

    public List<SettingItem> getEMR() {
        return EMR;
    }

    public List<SettingItem> getEXAM() {
        return EXAM;
    }

    public List<SettingItem> getLAB() {
        return LAB;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $EMR = this.getEMR();
        // The hash is result * 59 plus each list's hash, with 43 for null. Because SettingItem
        // hashes only its key, changing a status leaves this value unchanged.
        result = result * PRIME + ($EMR == null ? 43 : $EMR.hashCode());
        Object $EXAM = this.getEXAM();
        result = result * PRIME + ($EXAM == null ? 43 : $EXAM.hashCode());
        Object $LAB = this.getLAB();
        result = result * PRIME + ($LAB == null ? 43 : $LAB.hashCode());
        return result;
    }

    /**
     * Stores the caller's list by reference, so adding or removing items later changes this root's
     * equality and hash.
     */
    public void setEMR(List<SettingItem> EMR) {
        this.EMR = EMR;
    }

    public void setEXAM(List<SettingItem> EXAM) {
        this.EXAM = EXAM;
    }

    public void setLAB(List<SettingItem> LAB) {
        this.LAB = LAB;
    }

    @Override
    public String toString() {
        return "SettingRoot(EMR=" + this.getEMR() + ", EXAM=" + this.getEXAM() + ", LAB=" + this.getLAB() + ")";
    }

}
