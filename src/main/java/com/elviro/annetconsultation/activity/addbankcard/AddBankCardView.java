/*
 * Callbacks the bank card presenter uses to report success or show a message.
 */
package com.elviro.annetconsultation.activity.addbankcard;

import com.elviro.annetconsultation.mvp.ContextProvider;

/**
 * 添加银行卡接口
 */

interface AddBankCardView extends ContextProvider {

    /**
     * 添加银行卡成功
     */
    void onAddSuccess();

    void showMessage(String msg);
}
