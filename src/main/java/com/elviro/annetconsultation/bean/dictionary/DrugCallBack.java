/*
 * Carries a DrugState list and a NonDrugInfo list; the getters return the same list objects, and
 * the class has no setters.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.util.List;

public class DrugCallBack {
    private List<DrugState> drugStateList;
    private List<NonDrugInfo> nonDrugList;

    public List<DrugState> getDrugStateList() {
        return drugStateList;
    }

    public List<NonDrugInfo> getNonDrugList() {
        return nonDrugList;
    }
}
