/*
 * Read-only bundle of eight strings: account type, SDK app id, power key and user signature, plus
 * OSS endpoint, access key id, access key secret and bucket.
 */
package com.elviro.annetconsultation.bean;

/**
 * There are no setters or constructor arguments, so the fields stay null unless something sets
 * them by reflection.
 */
public class TimSignatureBean {
    private String accountType;
    private String sdkAppId;
    private String powerKey;
    private String userSig;
    private String ossEndpoint;
    private String ossAccessKeyId;
    private String ossAccessKeySecret;
    private String ossBucket;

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

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public String getOssAccessKeyId() {
        return ossAccessKeyId;
    }

    public String getOssAccessKeySecret() {
        return ossAccessKeySecret;
    }

    public String getOssBucket() {
        return ossBucket;
    }
}
