/*
 * Generic holder whose data field takes its type from T, so one class can carry different
 * payloads; status is a String, so callers compare text, and every field starts null until set.
 */
package com.elviro.annetconsultation.bean.signature;

// Reply of the signature services: status, message and data.
public class RequestResult<T> {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
