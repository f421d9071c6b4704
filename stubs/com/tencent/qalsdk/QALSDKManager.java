// Stand-in for Tencent QALSDK (com.tencent.qalsdk): the IM transport; its environment setting has nothing to reach here.
package com.tencent.qalsdk;

public class QALSDKManager {
    private static final QALSDKManager instance = new QALSDKManager();

    public static QALSDKManager getInstance() {
        return instance;
    }

    public void setEnv(int env) {
    }
}
