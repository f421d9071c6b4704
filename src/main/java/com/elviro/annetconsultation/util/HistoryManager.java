/*
 * Keeps patient lists in SerialCache under six fixed keys: a search list and a focus list for each
 * of InHospital, LeaveHospital and Outpatient. The save methods replace search lists wholesale.
 * Focus lists are built by addToHistory as most-recent-first lists of at most 10 with duplicates
 * removed. historyIndex and historyLoaded are static and held in memory only. clearHistory deletes
 * all six caches and resets historyLoaded, but leaves historyIndex unchanged.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util2.SerialCache;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    private static int historyIndex = 0;
    private static boolean historyLoaded = false;

    public static void clearHistory() {
        SerialCache.deleteCache("searchHistoryInHospital");
        SerialCache.deleteCache("searchHistoryLeaveHospital");
        SerialCache.deleteCache("searchHistoryOutpatient");
        SerialCache.deleteCache("focusHistoryInHospital");
        SerialCache.deleteCache("focusHistoryLeaveHospital");
        SerialCache.deleteCache("focusHistoryOutpatient");
        setHistoryLoaded(false);
    }

    public static int getHistoryIndex() {
        return historyIndex;
    }

    /**
     * Like the other getters, this casts the cached object to List without checking it first, so a
     * cached value that is not a List fails here with a ClassCastException.
     */
    public static List<PatientBean> getFocusHistoryInHospital() {
        return (List<PatientBean>) SerialCache.readCache("focusHistoryInHospital");
    }

    public static List<PatientBean> getFocusHistoryLeaveHospital() {
        return (List<PatientBean>) SerialCache.readCache("focusHistoryLeaveHospital");
    }

    public static List<PatientBean> getFocusHistoryOutpatient() {
        return (List<PatientBean>) SerialCache.readCache("focusHistoryOutpatient");
    }

    public static List<PatientBean> getSearchHistoryInHospital() {
        return (List<PatientBean>) SerialCache.readCache("searchHistoryInHospital");
    }

    public static List<PatientBean> getSearchHistoryLeaveHospital() {
        return (List<PatientBean>) SerialCache.readCache("searchHistoryLeaveHospital");
    }

    public static List<PatientBean> getSearchHistoryOutpatient() {
        return (List<PatientBean>) SerialCache.readCache("searchHistoryOutpatient");
    }

    public static boolean isHistoryLoaded() {
        return historyLoaded;
    }

    /**
     * Builds the new list with the given patient first. The earlier entries follow, minus the
     * first one that matches by patientSno or by patientNo, trimmed so the total stays at most 10.
     * Example: a full list of 10 with no match drops its last entry, giving the new patient plus
     * 9. With a match, removing it leaves 9, so nothing more is trimmed. If the cached value is
     * not a List, the history restarts with only this patient.
     */
    private static void addToHistory(PatientBean patient, String path) {
        List<PatientBean> history = new ArrayList<>(10);
        history.add(patient);
        Object object = SerialCache.readCache(path);

        if (object instanceof List) {
            List<PatientBean> cache = (List<PatientBean>) object;
            for (PatientBean patientBean : cache) {
                if (patientBean.getPatientSno().equals(patient.getPatientSno())
                        || patientBean.getPatientNo().equals(patient.getPatientNo())) {
                    // Breaking right after the remove means only one match is dropped, and the
                    // for-each loop does not continue over a list it has just modified.
                    cache.remove(patientBean);
                    break;
                }
            }
            // Trims only at exactly 10, so the written list stays at 10 or fewer as long as the
            // cached list never exceeded 10.
            if (cache.size()==10) {
                cache.remove(9);
            }
            history.addAll(cache);
        }
        SerialCache.writeCache(history, path);
    }

    public static void addFocusHistoryInHospital(PatientBean patient) {
        addToHistory(patient, "focusHistoryInHospital");
    }

    public static void addFocusHistoryLeaveHospital(PatientBean patient) {
        addToHistory(patient, "focusHistoryLeaveHospital");
    }

    public static void addFocusHistoryOutpatient(PatientBean patient) {
        addToHistory(patient, "focusHistoryOutpatient");
    }

    public static void saveSearchHistoryInHospital(List<PatientBean> patientsList) {
        SerialCache.writeCache(patientsList, "searchHistoryInHospital");
    }

    public static void saveSearchHistoryLeaveHospital(List<PatientBean> patientsList) {
        SerialCache.writeCache(patientsList, "searchHistoryLeaveHospital");
    }

    public static void saveSearchHistoryOutpatient(List<PatientBean> patientsList) {
        SerialCache.writeCache(patientsList, "searchHistoryOutpatient");
    }

    public static void setHistoryIndex(int index) {
        historyIndex = index;
    }

    public static void setHistoryLoaded(boolean historyLoaded) {
        HistoryManager.historyLoaded = historyLoaded;
    }
}
