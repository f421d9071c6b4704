/*
 * Holds connection settings for smart input: IP, port, token and type, all strings. TYPE has a
 * setter but no getter.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SmartInputInfoBean implements Serializable {
    /**
     * Field names are upper case, so the accessors are getIP, getPORT and getTOKEN rather than
     * camelCase forms.
     */
    private String IP;
    private String PORT;
    private String TOKEN;
    private String TYPE;

    public String getIP() {
        return IP;
    }

    public String getPORT() {
        return PORT;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
