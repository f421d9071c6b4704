/*
 * Pairs a SelectedHospital with a UserBaseInfoBean in one object. Both start null and are stored
 * by reference through plain setters, with no checks.
 */
package com.elviro.annetconsultation.bean;

public class UserInfoBean {

    private SelectedHospital selectedHospital;

    private UserBaseInfoBean userBaseInfoBean;

    public SelectedHospital getSelectedHospital() {
        return selectedHospital;
    }

    public UserBaseInfoBean getUserBaseInfoBean() {
        return userBaseInfoBean;
    }

    public void setSelectedHospital(SelectedHospital selectedHospital) {
        this.selectedHospital = selectedHospital;
    }

    public void setUserBaseInfoBean(UserBaseInfoBean userBaseInfoBean) {
        this.userBaseInfoBean = userBaseInfoBean;
    }
}
