/*
 * Holds an upload reply's result code, message and document id as strings; code and message have
 * getters, while documentId is set but not read back through this class.
 */
package com.elviro.annetconsultation.bean.signfiles;

public class UploadResponse {
    private String resultCode;
    private String resultMessage;
    private String documentId;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
