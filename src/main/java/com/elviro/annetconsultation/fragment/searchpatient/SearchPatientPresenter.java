/*
 * Contract the search fragment calls: three remote searches by category, reading and writing local
 * history, and attaching the view that receives results.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import com.elviro.annetconsultation.bean.PatientBean;

interface SearchPatientPresenter {
    void searchOutpatient(String query, String condition, String timeRange);

    void loadSearchResults();

    void searchInHospital(String query);

    void searchLeaveHospital(String query, String condition, String timeRange);

    void attachView(SearchPatientView view);

    void saveRecentPatient(PatientBean itemData);

    void loadCachedPatients();
}
