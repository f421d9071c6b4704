package com.elviro.annetconsultation.bean;

public class TimSignatureBean {
    private String accountType;
    private String sdkAppId;
    private String powerKey;
    private String userSig;

    public String getAccountType() {
        return accountType;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getPowerKey() {
        return powerKey;
    }

    public String getUserSig() {
        return userSig;
    }
}
