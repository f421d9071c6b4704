/*
 * Runs patient searches for one category and hospital and hands the results to the attached view.
 * In-hospital searches go by name through one native call. Outpatient and discharged searches
 * share searchRemote, which fills one of six search slots and calls a different native method.
 * Each non-empty remote result is parsed from XML, sorted by start time, saved as search history
 * and shown. loadCachedPatients and loadSearchResults show stored history instead, and attachView
 * must come before any method that shows results.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.Collections;
import java.util.List;

public class SearchPatientPresenterImpl implements SearchPatientPresenter {

    private final SearchPatientFragment.SearchType searchType;
    private final NewHospitalBean hospital;
    /**
     * Set by attachView. Each path that shows results calls it without a null check.
     */
    private SearchPatientView view;

    public SearchPatientPresenterImpl(SearchPatientFragment.SearchType searchType, NewHospitalBean hospital) {

        this.searchType = searchType;
        this.hospital = hospital;
    }

    /**
     * Sorts the list in place in descending string order of start time, so a patient with "B"
     * comes before one with "A". A null or empty list is left alone.
     */
    private void sortByStartTime(List<PatientBean> patients) {
        if (patients == null || patients.size() == 0) return;
        Collections.sort(patients,
                (lhs, rhs) -> rhs.getPatientStartTime().compareTo(lhs.getPatientStartTime()));
    }

    @SuppressLint("StaticFieldLeak")
    private void searchRemote(String keyword, String PatientState, String searchCondition,
                              final String timeRange) {
        // Without a host activity nothing is sent and no waiting dialog is shown.
        Activity activity = view.getHostActivity();
        if (activity == null) return;
        DialogUtils.showWaiting(activity);

        //搜索条件 、查询关键字、
        final String finalSreachTerms[] = new String[]{"", "", "", "", "", ""};
        if (activity.getString(R.string.name).equals(searchCondition)) {
            finalSreachTerms[0] = keyword;
        }
        if (activity.getString(R.string.admission_number).equals(searchCondition)) {
            finalSreachTerms[1] = keyword;
        }
        if (activity.getString(R.string.patient_number).equals(searchCondition)) {
            finalSreachTerms[2] = keyword;
        }
        if (activity.getString(R.string.serial_number).equals(searchCondition)) {
            finalSreachTerms[3] = keyword;
        }
        if (activity.getString(R.string.id_number).equals(searchCondition)) {
            finalSreachTerms[4] = keyword;
        }
        if (activity.getString(R.string.phone_number).equals(searchCondition)) {
            finalSreachTerms[5] = keyword;
        }
        final long start = System.currentTimeMillis();
        final DcmtkJni jni = new DcmtkJni();
        final NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();
        // The auth token is the MD5 hex of the data account and the data token, each followed by a
        // semicolon.
        final String authToken = AppUtils.md5Hex(userDataAccount.getDataAccount() + ";" + userDataAccount.getDataToken() + ";");
        final String timestamp = System.currentTimeMillis() + "";
        final String dataAccountId = SessionCache.getUserId();
        final String dataAccount = SessionCache.getDataAccount();
        // The native call writes its error code into this one-element array, which is only logged.
        final int[] result = new int[1];
        final int dcmservicePort = 24567;
        // The native call runs on a background thread. Parsing, saving history and updating the
        // view happen in onPostExecute on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String reultString = jni.DirectSearchPatientList(
                        dcmservicePort,
                        authToken,
                        timestamp,
                        dataAccountId,
                        dataAccount,
                        PatientState,
                        finalSreachTerms[0],       //姓名
                        finalSreachTerms[1],       //住院号
                        finalSreachTerms[2],       //门诊号
                        finalSreachTerms[3],       //流水号
                        finalSreachTerms[4],       //身份证号
                        finalSreachTerms[5],       //手机号
                        timeRange,      //去过的时间范围
                        result
                );
                LogUtils.logDebug(
                        "搜索" + ("1".equals(PatientState) ? "门诊" : "出院") + "病人耗时: " + (System.currentTimeMillis() - start) + ",时间范围" + timeRange);
                LogUtils.logDebug("错误码: " + result[0]);
                return reultString;
            }

            @Override
            protected void onPostExecute(String patientsString) {
                super.onPostExecute(patientsString);
                List<PatientBean> patients = null;
                // An empty response passes null to showPatients, which clears the list, and leaves
                // the saved history as it was. The waiting dialog is dismissed in both cases.
                if (!AppUtils.isEmpty(patientsString)) {
                    patients = XmlBeanParser.parsePatientList(patientsString);
                    sortByStartTime(patients); //按入院时间排序
                    if (searchType.equals(SearchPatientFragment.SearchType.LeaveHospital)) {
                        HistoryManager.saveSearchHistoryLeaveHospital(patients);
                    } else if (searchType.equals(SearchPatientFragment.SearchType.Outpatient))
                        HistoryManager.saveSearchHistoryOutpatient(patients);
                }
                view.showPatients(patients);
                DialogUtils.dismissDialogs();
            }
        }.execute();

    }


    @Override
    public void searchOutpatient(String searchValue, final String condition, String timeRange) {
        // A blank query or a missing hospital returns with no request and no dialog, so the list
        // stays as it is. Patient state "1" selects outpatients.
        if (AppUtils.isEmpty(searchValue)
                || hospital == null) {
            return;
        }
        searchRemote(searchValue, "1", condition, timeRange);
    }

    @Override
    public void loadSearchResults() {
        // Shows the patients most recently opened in this category, as saved by saveRecentPatient.
        List<PatientBean> viewModes = null;
        switch (searchType) {
            case InHospital:
                viewModes = HistoryManager.getFocusHistoryInHospital();
                break;
            case LeaveHospital:
                viewModes = HistoryManager.getFocusHistoryLeaveHospital();
                break;
            case Outpatient:
                viewModes = HistoryManager.getFocusHistoryOutpatient();
                break;
        }
        view.showPatients(viewModes);
    }

    @Override  //按姓名
    @SuppressLint("StaticFieldLeak")
    public void searchInHospital(String searchString) {
        // The query is always sent as a name search with the NAME: prefix. The credentials and
        // timestamp are read on the calling thread before the task starts.
        if (AppUtils.isEmpty(searchString)) return;
        if (hospital == null)
            return;
        String dataAccount = hospital.getUserDataAccount().getDataAccount();
        String dataToken = hospital.getUserDataAccount().getDataToken();
        final DcmtkJni client = new DcmtkJni();

        String authToken = AppUtils.md5Hex(dataAccount + ";" + dataToken + ";");
        String timestamp = System.currentTimeMillis() + "";
        String queryValue = "NAME:" + searchString;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String patientsString = "";
                try {
                    int result[] = new int[1];
                    long start = System.currentTimeMillis();
                    LogUtils.logInfoMessage("getPatientList  start)");
                    patientsString = client.SearchInPatient(24567, authToken, timestamp, dataAccount, queryValue, result);
                    LogUtils.logInfoMessage(result[0] + "");
                    LogUtils.logInfoMessage("getPatientList time:" + (System.currentTimeMillis() - start));
                } catch (Exception e) {
                    LogUtils.logInfoMessage("getPatientList failed: " + e);
                }
                return patientsString;
            }

            @Override
            protected void onPostExecute(String patientsString) {
                // An exception from the native call leaves the response empty, so the list is cleared
                // and the saved history stays.
                List<PatientBean> patients = null;
                if (!AppUtils.isEmpty(patientsString)) {
                    // Parsed with type 1 and saved only as in-hospital search history.
                    patients = XmlBeanParser.parsePatientListByType(patientsString, 1);
                    sortByStartTime(patients); //按入院时间排序
                    HistoryManager.saveSearchHistoryInHospital(patients);
                }
                view.showPatients(patients);
            }
        }.execute();
    }

    @Override
    public void searchLeaveHospital(String searchValue, String condition, String timeRange) {
        // Same checks as searchOutpatient, but the request goes out with patient state "2".
        if (AppUtils.isEmpty(searchValue) || hospital == null) {
            return;
        }
        searchRemote(searchValue, "2", condition, timeRange);
    }

    @Override
    public void attachView(SearchPatientView view) {
        this.view = view;
    }

    @Override
    public void saveRecentPatient(PatientBean itemData) {
        // Adds the tapped patient to its category's recent list, which loadSearchResults reads
        // back.
        switch (searchType) {
            case InHospital:
                HistoryManager.addFocusHistoryInHospital(itemData);
                break;
            case LeaveHospital:
                HistoryManager.addFocusHistoryLeaveHospital(itemData);
                break;
            case Outpatient:
                HistoryManager.addFocusHistoryOutpatient(itemData);
                break;
        }
    }

    @Override
    public void loadCachedPatients() {
        // Shows the last saved search results of this category, which searchRemote and
        // searchInHospital write.
        List<PatientBean> viewModes = null;
        switch (searchType) {
            case InHospital:
                viewModes = HistoryManager.getSearchHistoryInHospital();
                break;
            case LeaveHospital:
                viewModes = HistoryManager.getSearchHistoryLeaveHospital();
                break;
            case Outpatient:
                viewModes = HistoryManager.getSearchHistoryOutpatient();
                break;
        }
        view.showPatients(viewModes);
    }

}
