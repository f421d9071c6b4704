/*
 * Payment parameters held as strings: appid, partnerid, prepayid, noncestr, timestamp, packagee,
 * sign and out_trade_no. Seven of them have getters, and out_trade_no has only a setter.
 */
package com.elviro.annetconsultation.bean;

public class WechatPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * timestamp is text, not a number, and is returned exactly as it was set.
     */
    private String timestamp;
    /**
     * package is a Java keyword and cannot name a field, so this field is spelled packagee.
     * Anything that maps by name sees that spelling.
     */
    private String packagee;
    /**
     * sign is stored as given; nothing here computes it or checks it against the other fields.
     */
    private String sign;
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackagee() {
        return packagee;
    }

    public String getSign() {
        return sign;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPackagee(String packagee) {
        this.packagee = packagee;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }
}
