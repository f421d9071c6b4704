// Stand-in for iFlytek MSC speech SDK (com.iflytek.cloud): one recognition result as JSON.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }

    /** The final result of a session in which nothing was recognised. */
    public static RecognizerResult empty() {
        return new RecognizerResult("{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}");
    }
}
