/*
 * Declares the screen side of the simple search: one show method per result type plus showNames
 * for plain strings, each taking the list to display. ContextProvider gives the presenter access
 * to the screen's context.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface SimpleSearchView extends ContextProvider {

    void showNames(List<String> displayNames);

    void showSurgeryInfos(List<SurgeryBaseInfo> surgeryBaseInfoList);

    void showDiagnoses(List<SurgicalDiagnosis> surgicalDiagnoses);

    void showFrequencies(List<FrequencyMedication> frequencyMedications);

    void showCodeNames(List<CodeName> codeNames);
}
