/*
 * Describes one result entry: probability values and labels kept as strings, an integer count, a
 * study identifier, and a list of MaskData coordinate sets. It is a plain mutable bean with no
 * logic of its own, and Data holds a list of these.
 */
package com.elviro.annetconsultation.bean.damoai;

import java.util.List;

public class Ncov {

    /**
     * Probabilities are stored as text, so any numeric comparison needs parsing by the caller,
     * which must handle null or non-numeric values.
     */
    private String allProbability;
    private String floccule;
    private String mask;
    private List<MaskData> maskData;
    private String maskType;
    private String probability;
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int resultNumber;
    private String studyInstanceUid;

    public String getAllProbability() {
        return allProbability;
    }

    public String getFloccule() {
        return floccule;
    }

    public String getMask() {
        return mask;
    }

    public List<MaskData> getMaskData() {
        return maskData;
    }

    public String getMaskType() {
        return maskType;
    }

    public String getProbability() {
        return probability;
    }

    public int getResultNumber() {
        return resultNumber;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public void setAllProbability(String allProbability) {
        this.allProbability = allProbability;
    }

    public void setFloccule(String floccule) {
        this.floccule = floccule;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setMaskData(List<MaskData> maskData) {
        this.maskData = maskData;
    }

    public void setMaskType(String maskType) {
        this.maskType = maskType;
    }

    public void setProbability(String probability) {
        this.probability = probability;
    }

    public void setResultNumber(int resultNumber) {
        this.resultNumber = resultNumber;
    }

    public void setStudyInstanceUid(String studyInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
    }
}
