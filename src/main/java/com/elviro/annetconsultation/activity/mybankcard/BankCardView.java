/*
 * Calls a bank-card presenter makes back into its screen: load and delete errors, a full card
 * list, and the removal of one row.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface BankCardView extends ContextProvider {

    void showLoadError(String error);

    void showDeleteError(String error);

    void showBankCards(List<BankCardBean> cards);

    void removeCard(int position);
}
