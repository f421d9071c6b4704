package com.elviro.annetconsultation.bean;

// Reply of the SOAP services: statusCode, data (JSON text) and statusMsg.
public class RequestNetDataBean {
    private String statusCode;
    private String data;
    private String statusMsg;

    public RequestNetDataBean(String statusCode, String data, String statusMsg) {
        this.statusCode = statusCode;
        this.data = data;
        this.statusMsg = statusMsg;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getData() {
        return data;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    // Same success test as JsonBeanUtils.parseSecurityCode: statusCode "0000" and statusMsg "success".
    public boolean checkRequestSucces() {
        return "0000".equals(statusCode) && "success".equals(statusMsg);
    }
}
