/*
 * Contract the search activity implements: it receives parsed drug and non-drug lists from the
 * presenter and, as a list-dialog SelectListener, the category picked in the dialog.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface PrescriptionTypeView extends ContextProvider, StringSimpleListDialogFragment.SelectListener {
    void showNonDrugItems(List<NonDrugInfo> nonDrugInfos);
    void showDrugStates(List<DrugState> drugStates);
}
