package com.elviro.annetconsultation.bean;

// Reply of the REST services: {"code", "message", "data"}; message "success" marks success.
public class ResponseMessage<T> {
    private String code;
    private String message;
    private T data;

    public ResponseMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
