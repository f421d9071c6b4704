/*
 * Returns the focus patient of the selected hospital by delegating to SelectedHospitalCache;
 * nothing is stored in this class.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.PatientBean;

/**
 * 当前关注的病人，即所选医院的关注病人（见{@link SelectedHospitalCache#getFocusPatient()}）
 */
public class PatientCache {

    public static PatientBean getPatient() {
        return SelectedHospitalCache.getFocusPatient();
    }
}
