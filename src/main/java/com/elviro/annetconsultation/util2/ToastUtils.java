package com.elviro.annetconsultation.util2;

/**
 * The name two callers use for ToastUtil.
 */
public class ToastUtils extends ToastUtil {

    public static void show(String msg) {
        showToast(msg);
    }
}
