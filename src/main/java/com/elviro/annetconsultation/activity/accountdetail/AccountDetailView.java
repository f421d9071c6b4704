/*
 * Callbacks the account detail presenter uses to report an error message or deliver the hospital
 * list.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface AccountDetailView extends ContextProvider {

    void showError(String errorMsg);

    void showHospitals(List<NewHospitalBean> newHospitalBeans);
}
