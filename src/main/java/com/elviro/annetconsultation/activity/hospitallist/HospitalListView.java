/*
 * Callbacks the hospital list presenter uses to push a loaded list or an error message to its
 * screen.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface HospitalListView extends ContextProvider {

    void showHospitals(List<NewHospitalBean> hospitals);

    void showError(String errorMsg);


}
