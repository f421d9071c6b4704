/*
 * Each non-alias public method fills a new HashMap with upper-case parameter keys and passes it,
 * with an interface name, to the private call, which adapts CdsRemoteApi's ResponseCallBack into
 * the two-argument Callback. requestDictionary, request and load forward to loadDictionary,
 * loadFrequencyMedications to loadFrequencies, and loadCodeNames to loadPrescriptionTypes, so each
 * alias sends the same request as its target. The class holds no state, so calls are independent.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;

import java.util.HashMap;

/**
 * HIS字典加载：通过 {@link CdsRemoteApi#callInterface} 调用 HIS 接口，返回原始 XML，由调用方解析并写入
 * {@link DictionaryCache}/{@link DictionaryStore}。回调在主线程执行。
 */
public class DictionaryLoader {

    public interface Callback {
        /**
         * success is true when result holds the reply data cast to String, and false when result
         * holds the error text from failCallBack; the one String parameter carries either.
         */
        void onResult(boolean success, String result);
    }

    /**
     * 按名称加载字典：名称即接口名（如 PROC_GET_COM_DEPARTMENT、USAGE、LABSAMPLE），不带参数。
     */
    public static void loadDictionary(String name, Callback callback) {
        // An empty map means the interface named by name is called with no parameters.
        call(name, new HashMap<>(), callback);
    }

    public static void requestDictionary(String name, Callback callback) {
        loadDictionary(name, callback);
    }

    public static void request(String name, Callback callback) {
        loadDictionary(name, callback);
    }

    public static void load(String name, Callback callback) {
        loadDictionary(name, callback);
    }

    //用药频率
    public static void loadFrequencies(Callback callback) {
        call("PROC_GET_FREQUENCY", new HashMap<>(), callback);
    }

    public static void loadFrequencyMedications(Callback callback) {
        loadFrequencies(callback);
    }

    //处方类型
    public static void loadPrescriptionTypes(String type, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        // type goes in under TYPE as given; HashMap accepts a null value, so a null type still
        // reaches callInterface.
        params.put("TYPE", type);
        call("PROC_GET_RECIPE_TYPE", params, callback);
    }

    public static void loadCodeNames(String type, Callback callback) {
        // Reaches PROC_GET_RECIPE_TYPE through loadPrescriptionTypes, not PROC_SEARCH_CODENAME,
        // which only searchCodeNames calls.
        loadPrescriptionTypes(type, callback);
    }

    public static void searchCodeNames(String keyword, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("KEYWORD", keyword);
        call("PROC_SEARCH_CODENAME", params, callback);
    }

    public static void searchSurgeryBaseInfos(String keyword, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("KEYWORD", keyword);
        call("PROC_SEARCH_OPERATION", params, callback);
    }

    public static void searchSurgicalDiagnoses(String keyword, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("KEYWORD", keyword);
        call("PROC_SEARCH_ICD", params, callback);
    }

    public static void searchDrugStates(String keyword, String classCode, String deptCode, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("KEYWORD", keyword);
        params.put("CLASS_CODE", classCode);
        params.put("DEPT_CODE", deptCode);
        call("PROC_SEARCH_DRUG", params, callback);
    }

    /**
     * classCode comes first here but keyword comes first in searchDrugStates; all are Strings, so
     * swapped arguments compile and send the values under the wrong keys.
     */
    public static void searchNonDrugInfos(String classCode, String keyword, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CLASS_CODE", classCode);
        params.put("KEYWORD", keyword);
        call("PROC_SEARCH_UNDRUG", params, callback);
    }

    public static void loadNonDrugInfo(String classCode, String itemCode, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CLASS_CODE", classCode);
        params.put("ITEM_CODE", itemCode);
        call("PROC_GET_UNDRUG", params, callback);
    }

    //病人诊断名称（DIAGNAME）
    public static void loadDiagnosis(String patientSno, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("PATIENT_SNO", patientSno);
        call("PROC_GET_DIAGNOSIS", params, callback);
    }

    //病人已开诊断数量（NUM）
    public static void queryDiagnosis(String patientSno, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("PATIENT_SNO", patientSno);
        // Same PATIENT_SNO parameter as loadDiagnosis, but a different interface.
        call("PROC_GET_DIAGNOSIS_NUM", params, callback);
    }

    //医技预约排班
    public static void loadAppointmentSchedules(String feeCode, String appointmentCode, String from, String to,
                                                Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("FEE_CODE", feeCode);
        // appointmentCode travels under the key ITEM_CODE, and from and to become BEGIN_TIME and
        // END_TIME as given, with no format or order check here.
        params.put("ITEM_CODE", appointmentCode);
        params.put("BEGIN_TIME", from);
        params.put("END_TIME", to);
        call("PROC_GET_SCHEMA", params, callback);
    }

    //可预约的执行科室（INPUTCODE，逗号分隔）
    public static void loadExecDepartments(String mtCode, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("MT_CODE", mtCode);
        call("PROC_GET_EXECDEPT", params, callback);
    }

    //组套文件夹
    public static void loadGroupFolders(String orgCode, String userCode, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ORG_CODE", orgCode);
        // userCode is sent under DOCT_CODE; loadGroupFiles takes the same two values but calls
        // PROC_GET_GROUP instead.
        params.put("DOCT_CODE", userCode);
        call("PROC_GET_GROUP_FOLDER", params, callback);
    }

    //组套文件
    public static void loadGroupFiles(String orgCode, String userCode, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ORG_CODE", orgCode);
        params.put("DOCT_CODE", userCode);
        call("PROC_GET_GROUP", params, callback);
    }

    //组套明细
    public static void loadGroupDetails(String groupId, Callback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("GROUPID", groupId);
        call("PROC_GET_GROUP_DETAIL", params, callback);
    }

    private static void call(String interfaceName, HashMap<String, String> params, Callback callback) {
        // Each caller hands in a map it just created, so requests share no parameter state;
        // callback is captured by the anonymous ResponseCallBack and invoked from whichever of its
        // two methods CdsRemoteApi calls.
        CdsRemoteApi.callInterface(interfaceName, params, new ResponseCallBack() {
            @Override
            public void successCallBack(Object data) {
                // The cast needs data to be a String or null; null passes through as a null result
                // with success true, and any other type throws ClassCastException before onResult
                // runs.
                callback.onResult(true, (String) data);
            }

            @Override
            public void failCallBack(String error) {
                // Failure reuses the result slot for the error text, so callers must check success
                // before parsing result as XML.
                callback.onResult(false, error);
            }
        });
    }
}
