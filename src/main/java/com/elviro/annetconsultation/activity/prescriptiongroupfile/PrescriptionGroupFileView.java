/*
 * Callbacks through which the presenter delivers parsed group details and drug or non-drug info;
 * the drug info is null on failure.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

/**
 * 处方组套视图
 */
interface PrescriptionGroupFileView extends ContextProvider {
    void showGroupDetails(List<GroupDetails> details);
    void showDrugInfo(DrugCallBack details);
}
