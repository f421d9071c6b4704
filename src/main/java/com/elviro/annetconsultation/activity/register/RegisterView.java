/*
 * Callbacks RegisterPresenter uses to report a registration result: the registered user, or a
 * message to display.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

interface RegisterView extends ContextProvider {
    void onRegisterSuccess(UserBaseInfoBean userInfo);

    void onRegisterFailed(String msgString);
}
