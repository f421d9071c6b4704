/*
 * Carries one Step and a flag, both fixed at construction, plus a result that starts null and can
 * be replaced any number of times through setResult.
 */
package com.elviro.annetconsultation.engine.payload;

public class StepRequest {
    private Object result;
    private final Step step;
    private final boolean flagged;

    public StepRequest(Step step, boolean flagged) {
        this.step = step;
        this.flagged = flagged;
    }

    public Object getResult() {
        return result;
    }

    public Step getStep() {
        return step;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * The steps a request can name; each constant's ordinal follows this declaration order.
     */
    public enum Step {
        GET_EMR,
        GET_ADVICE,
        GET_LIS,
        GET_PACS,
        GET_BASE_INFO,
        GET_CUSTOM_RECORD_PHOTO,
        GET_SUMMARY,
        ALL_IS_FINISH,
        SCIENTIFIC_MEDICAL_RECORD,
        SCIENTIFIC_MEDICAL,
        GET_PDF_PATHOLOGY,
    }
}
