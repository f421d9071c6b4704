package com.elviro.annetconsultation.bean.Interface;

/**
 * 默认的回调方法实现
 */
public final class ValueCallBackDefaults {

    /**
     * 默认的错误回调，不做任何处理
     */
    public static void onError(ValueCallBack callBack, int error, String message) {
    }
}
