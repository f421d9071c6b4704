/*
 * Carries the server address, port, token, organization code and user id for a long-lived
 * connection, plus two separate flags for opening and closing it. The connection details are
 * final, so changing them needs a new object from getInstance, while the flags can be changed
 * later.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class LongConnBean implements Serializable {
    private final String strSvrIp;
    private final int nSvrPort;
    private final String strToken;
    private final String strOrgCode;
    private final String strUserID;
    /**
     * The two flags are independent and no setter keeps them opposite, so both can be true at
     * once.
     */
    private boolean openLongConn = true;
    private boolean closeLongConn = false;

    public static LongConnBean instance;

    private LongConnBean(String strSvrIp, int nSvrPort, String strToken,
                         String strOrgCode, String strUserID) {
        super();
        this.strSvrIp = strSvrIp;
        this.nSvrPort = nSvrPort;
        this.strToken = strToken;
        this.strOrgCode = strOrgCode;
        this.strUserID = strUserID;
    }

    /**
     * Builds a new object on every call; nothing is cached or stored in instance.
     */
    public static LongConnBean getInstance(String strSvrIp, int nSvrPort,
                                           String strToken, String strOrgCode, String strUserID) {
        return new LongConnBean(strSvrIp, nSvrPort, strToken, strOrgCode,
                strUserID);
    }

    public String getStrOrgCode() {
        return strOrgCode;
    }

    public String getStrSvrIp() {
        return strSvrIp;
    }

    public String getStrToken() {
        return strToken;
    }

    public String getStrUserID() {
        return strUserID;
    }

    public int getnSvrPort() {
        return nSvrPort;
    }

    public boolean isCloseLongConn() {
        return closeLongConn;
    }
    public boolean isOpenLongConn() {
        return openLongConn;
    }

    public void setCloseLongConn(boolean closeLongConn) {
        this.closeLongConn = closeLongConn;
    }
    public void setOpenLongConn(boolean openLongConn) {
        this.openLongConn = openLongConn;
    }

    /**
     * The two connection flags are left out of this text.
     */
    @Override
    public String toString() {
        return "LongConnBean [strSvrIp=" + strSvrIp + ", nSvrPort=" + nSvrPort
                + ", strToken=" + strToken + ", strOrgCode=" + strOrgCode
                + ", strUserID=" + strUserID + "]";
    }

}
