/*
 * Callbacks through which the gesture presenter reports whether saving the pattern succeeded.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.mvp.ContextProvider;

/**
 * 手势密码请求接口
 *
 * 包含一个设置成功和一个设置失败
 */

interface GesturePasswordView extends ContextProvider {

    void onSetSuccess(String gesture);

    void onSetFailed(String code, String message);
}
