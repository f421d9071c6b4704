package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.bean.PatientBean;

import java.util.List;

/**
 * Patient search results: the patient rows of PatientListAdapter2.
 */
public class PatientListAdapter extends PatientListAdapter2 {
    public PatientListAdapter(List<PatientBean> patients) {
        super(patients);
    }
}
