/*
 * Tracks eleven independent modality choices as booleans. They are set together by the constructor
 * and toggled one by one through the setters, or all at once by clearPacsBean and
 * selectAllPacsBean. isSelectd reports whether any flag is on, so callers can tell an empty choice
 * from a partial one.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

// Image modalities chosen for an authorisation.
public class AuthorizePacsBean implements Serializable {
    private boolean CT;
    private boolean MR;
    private boolean DR;
    private boolean PET;
    private boolean DSA;
    private boolean GS;
    private boolean PA;
    private boolean US;
    private boolean CR;
    private boolean RF;
    private boolean ECG;

    /**
     * Takes eleven positional booleans in field order, CT first and ECG last. Swapping two
     * arguments compiles silently and swaps the choices.
     */
    public AuthorizePacsBean(boolean CT, boolean MR, boolean DR, boolean PET, boolean DSA, boolean GS, boolean PA, boolean US, boolean CR, boolean RF, boolean ECG) {
        this.CT = CT;
        this.MR = MR;
        this.DR = DR;
        this.PET = PET;
        this.DSA = DSA;
        this.GS = GS;
        this.PA = PA;
        this.US = US;
        this.CR = CR;
        this.RF = RF;
        this.ECG = ECG;
    }

    public boolean isCT() {
        return CT;
    }

    public void setCT(boolean CT) {
        this.CT = CT;
    }

    public boolean isMR() {
        return MR;
    }

    public void setMR(boolean MR) {
        this.MR = MR;
    }

    public boolean isDR() {
        return DR;
    }

    public void setDR(boolean DR) {
        this.DR = DR;
    }

    public boolean isPET() {
        return PET;
    }

    public void setPET(boolean PET) {
        this.PET = PET;
    }

    public boolean isDSA() {
        return DSA;
    }

    public void setDSA(boolean DSA) {
        this.DSA = DSA;
    }

    public boolean isGS() {
        return GS;
    }

    public void setGS(boolean GS) {
        this.GS = GS;
    }

    public boolean isPA() {
        return PA;
    }

    public void setPA(boolean PA) {
        this.PA = PA;
    }

    public boolean isUS() {
        return US;
    }

    public void setUS(boolean US) {
        this.US = US;
    }

    public boolean isCR() {
        return CR;
    }

    public void setCR(boolean CR) {
        this.CR = CR;
    }

    public boolean isRF() {
        return RF;
    }

    public void setRF(boolean RF) {
        this.RF = RF;
    }

    public boolean isECG() {
        return ECG;
    }

    public void setECG(boolean ECG) {
        this.ECG = ECG;
    }

    // True while at least one modality is chosen.
    public boolean isSelectd() {
        // Evaluation stops at the first true flag. Example: with only ECG set, the chain reaches
        // the last operand and returns true; with none set it returns false.
        return CT || MR || DR || PET || DSA || GS || PA || US || CR || RF || ECG;
    }

    public void clearPacsBean() {
        // A new modality must be added to this chain, to selectAllPacsBean, to isSelectd and to
        // the constructor, or these methods will leave it out.
        CT = MR = DR = PET = DSA = GS = PA = US = CR = RF = ECG = false;
    }

    public void selectAllPacsBean() {
        CT = MR = DR = PET = DSA = GS = PA = US = CR = RF = ECG = true;
    }
}
