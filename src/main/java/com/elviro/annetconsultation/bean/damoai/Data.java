/*
 * Carries a status code, a status message and a list of Ncov entries as one mutable bean.
 */
package com.elviro.annetconsultation.bean.damoai;

import java.util.List;

public class Data {

    /**
     * Primitive int, so it reads 0 when never set rather than null.
     */
    private int dataStatus;
    private List<Ncov> ncov;
    private String statusMessage;

    public int getDataStatus() {
        return dataStatus;
    }

    public List<Ncov> getNcov() {
        return ncov;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public void setNcov(List<Ncov> ncov) {
        this.ncov = ncov;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

}
