/*
 * Callbacks LoginPresenter sends to its screen for errors, failures, forced password change and
 * success; ContextProvider supplies the Context.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.mvp.ContextProvider;

public interface LoginView extends ContextProvider {
    void showLoginError(String code, String message);

    void onLoginFail(String code, String message);

    void showPasswordChange(String phone, String password, String userId);

    void onLoginSuccess();

    void onDataReady();
}
