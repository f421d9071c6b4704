/*
 * Callbacks the presenter uses to hand the loaded account list, or a failure code and message,
 * back to the screen.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.List;

interface ControlHospitalView extends ContextProvider {
    void onGetAllDataAccountFail(String code, String msg);

    void onAccountsLoaded(List<NewHospitalBean> list);
}
