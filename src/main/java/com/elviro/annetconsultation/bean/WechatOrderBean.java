/*
 * Order request fields held as plain strings: totlefee, mchType, orderCreater, payee, body,
 * tradeType, productId and productType, each with a getter and a setter.
 */
package com.elviro.annetconsultation.bean;

public class WechatOrderBean {
    /**
     * totlefee is a String, so no unit, range or numeric check applies here. Whatever text is set
     * is returned unchanged.
     */
    private String totlefee;
    private String mchType;
    private String orderCreater;
    private String payee;
    /**
     * Every setter is a plain assignment: null is accepted for any field and returned as it is.
     */
    private String body;
    private String tradeType;
    private String productId;
    private String productType;

    public String getTotlefee() {
        return totlefee;
    }

    public String getMchType() {
        return mchType;
    }

    public String getOrderCreater() {
        return orderCreater;
    }

    public String getPayee() {
        return payee;
    }

    public String getBody() {
        return body;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setTotlefee(String totlefee) {
        this.totlefee = totlefee;
    }

    public void setMchType(String mchType) {
        this.mchType = mchType;
    }

    public void setOrderCreater(String orderCreater) {
        this.orderCreater = orderCreater;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
