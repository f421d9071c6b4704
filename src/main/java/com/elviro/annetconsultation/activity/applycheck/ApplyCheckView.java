/*
 * Callbacks through which ApplyCheckPresenter reports loaded check items and the outcome of adding
 * or cancelling an appointment; it also serves as the selection listener of a simple string list
 * dialog.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.commit.ApplyCheckOrder;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.bean.commit.FinOprOrderRecord;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface ApplyCheckView extends ContextProvider, StringSimpleListDialogFragment.SelectListener {

    void showCheckItems(List<CheckItem> checkItems);

    void onAddSuccess(ApplyCheckOrder order);
    void onAddFailed(String message);

    void onCancelSuccess();
    void onCancelFailed(FinOprOrderRecord order, String message);


}
