/*
 * Holds a screen service's ip and port, both as strings, with getters only.
 */
package com.elviro.annetconsultation.bean;

public class ScreenServiceInfoBean {
    private String ip;
    private String port;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }
}
