package com.elviro.annetconsultation.bean.Interface;

// Reply of the internet-hospital services: code 0 is success, error holds the reason otherwise.
public class InternetHospitalResponse<T> {
    private int code;
    private String error;
    private T data;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
