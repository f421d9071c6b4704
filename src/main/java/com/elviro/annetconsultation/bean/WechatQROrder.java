/*
 * Holds code_url, return_code and out_trade_no. Only code_url has a getter; the other two are
 * written but not read here.
 */
package com.elviro.annetconsultation.bean;

public class WechatQROrder {
    private String code_url;
    private String return_code;
    private String out_trade_no;

    public String getCode_url() {
        return code_url;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
