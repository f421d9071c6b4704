package com.elviro.annetconsultation.adapter;

import com.elviro.annetconsultation.bean.PatientBean;

import java.util.List;

/**
 * Patient search results: the patient rows of PatientRowOrCardAdapter.
 */
public class PatientListAdapter extends PatientRowOrCardAdapter {
    public PatientListAdapter(List<PatientBean> patients) {
        super(patients);
    }
}
