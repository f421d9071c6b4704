/*
 * Callbacks the presenter needs: the host activity for dialogs and resources, and a target for
 * patient lists.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.PatientBean;

import java.util.List;

interface SearchPatientView {
    BaseActivity_ getHostActivity();

    void showPatients(List<PatientBean> viewModels);
}
