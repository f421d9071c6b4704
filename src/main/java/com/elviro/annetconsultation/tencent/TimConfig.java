/*
 * Static holders for the values from the signature response, filled by login and read when the
 * live SDK is initialized.
 */
package com.elviro.annetconsultation.tencent;

public class TimConfig {

    public static  String accountType = "0";
    public static  int sdkAppId = 0;
    public static  String userSig="";
    public static  String powerKey="";
    public static  boolean tlsReady=false;
}
