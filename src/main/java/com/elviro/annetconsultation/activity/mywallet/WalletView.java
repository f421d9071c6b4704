/*
 * Callbacks a wallet presenter uses to report a balance or a load error to its screen.
 */
package com.elviro.annetconsultation.activity.mywallet;

import com.elviro.annetconsultation.bean.BalancesBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

interface WalletView extends ContextProvider {

    void showLoadError(String error);

    void showBalance(BalancesBean bean);
}
