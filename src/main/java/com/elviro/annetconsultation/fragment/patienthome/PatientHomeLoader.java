/*
 * Loads one patient's clinical data in stages on background threads and reports each stage's
 * outcome as a StepRequest event on EventBus. startLoading stores the patient and hospital, bumps
 * a generation counter, clears the availability flags and queues tasks for base info, EMR, the
 * scientific record request, advice, lab, imaging, summary and visit sync. Each load method asks
 * CdsService to fetch data, then sets its flag from what RecordRepository holds for index 0, so
 * callers can read the getters after the matching event. requestRecord and queryMedicalDataStatus
 * keep polling on timers, and the generation counter stops stale record polls once a new load
 * starts.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.Entrust;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.bean.scientific.Disease;
import com.elviro.annetconsultation.bean.scientific.Scientific;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.engine.payload.StepRequest;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.async.TaskChain;
import com.elviro.annetconsultation.async.Task;
import com.elviro.annetconsultation.async.TaskDispatcher;
import com.elviro.annetconsultation.util.UrlConfig;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shared instance, reached through getInstance, so the patient, hospital and flags set by
 * startLoading are seen by every caller and every background task.
 */
class PatientHomeLoader {
    private static PatientHomeLoader instance;
    
    /**
     * Read after each CdsService fetch to decide whether data for index 0 actually arrived.
     */
    private final RecordRepository dbHelper;
    
    /**
     * Each flag turns true only once its loader finds data in the repository; the constructor and
     * resetFlags clear all five, and the getters expose them.
     */
    private boolean hasEmr;
    private boolean hasAdvice;
    private boolean hasLis;
    private boolean hasPacs;
    private boolean hasBaseInfo;
    
    /**
     * Set by startLoading and read by every loader; PatientTypeUtil treats a null patient as type
     * 2.
     */
    private NewHospitalBean hospital;
    private PatientBean patient;
    
    /**
     * Incremented by each startLoading; requestRecord captures it, and a delayed repeat runs only
     * if it still matches, e.g. a poll captured at 4 is dropped once a new load makes it 5.
     */
    private volatile int loadGeneration;
    
    
    private PatientHomeLoader() {
        dbHelper = RecordRepository.getInstance();
        hasEmr = false;
        hasAdvice = false;
        hasLis = false;
        hasPacs = false;
        hasBaseInfo = false;
    }
    
    public boolean getHasAdvice() {
        return hasAdvice;
    }
    
    public boolean getHasBaseInfo() {
        return hasBaseInfo;
    }
    
    public boolean getHasEmr() {
        return hasEmr;
    }
    
    public boolean getHasLis() {
        return hasLis;
    }
    
    public boolean getHasPacs() {
        return hasPacs;
    }
    
    /**
     * Lazily creates the single instance; the second null check inside the class lock keeps two
     * racing threads from each constructing one.
     */
    public static PatientHomeLoader getInstance() {
        if (instance == null) {
            synchronized (PatientHomeLoader.class) {
                if (instance == null) {
                    instance = new PatientHomeLoader();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * Clears hasAdvice before each attempt, so a failed retry leaves it false. After a code 0
     * fetch, type 2 patients count as having advice when the entrust list for index 0 is
     * non-empty, and type 1 patients when the prescription list is; PatientTypeUtil returns only
     * these two values. GET_ADVICE is posted on every call, success or not.
     */
    public void loadAdvice() {
        final long startTime = System.currentTimeMillis();
        final int type = PatientTypeUtil.getPatientType(patient);
        final CDSRequestResult result = CdsService.getInstance().getDoctorAdvice(type, "", 0);
        hasAdvice = false;
        if (result.getCode() == 0) {
            if (type == 2) {
                final List<Entrust> list = dbHelper.getEntrustList(0, "-1");
                hasAdvice = list != null && list.size() > 0;
            }
            else if (type == 1) {
                final List<Prescription> list = dbHelper.getPrescriptions(0);
                hasAdvice = list != null && list.size() > 0;
            }
        }
        if (!hasAdvice) {
            LogUtils.logError("加载失败医嘱/处方失败:\n错误码是：" + result.getCode() + "\n错误信息(Message):" + result.getMessage() + "\nData:" + result.getData());
        }
        LogUtils.logInfoMessage("加载医嘱数据耗时：" + (System.currentTimeMillis() - startTime));
        EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_ADVICE, hasAdvice));
    }
    
    /**
     * With no hospital nothing is fetched and hasLis keeps its value, but GET_LIS is still posted.
     * CDS version 2.1 or later uses the lab list request and checks the grouped time map; older
     * versions use the older request and check the flat list. One organization code skips the
     * result check and asks CdsRemoteApi for PDF records with arguments 0 and 1003 instead.
     */
    public void loadLis() {
        final long startTime = System.currentTimeMillis();
        final int type = PatientTypeUtil.getPatientType(patient);
        final CdsService service = CdsService.getInstance();
        if (hospital != null) {
            CDSRequestResult result;
            if (hospital.getOrganizationConfig().getCdsVersion() >= 2.1) {
                result = service.getLabList(0, type);
            }
            else {
                result = service.getLisData(type, "", 0);
            }
            if (hospital != null && "455861990-H".equals(hospital.getOrgCode())) {
                hasLis = CdsRemoteApi.hasPatientPdfRecords(0, 1003);
            }
            else if (result.getCode() == 0) {
                if (hospital.getOrganizationConfig().getCdsVersion() >= 2.1) {
                    final LinkedHashMap<String, List<LisTimeBean>> map = RecordRepository.getInstance().getLisTimeMap(0);
                    hasLis = map != null && map.size() > 0;
                }
                else {
                    final List<LisDataBean> list = RecordRepository.getInstance().getLisData(0);
                    hasLis = list != null && list.size() > 0;
                }
            }
        }
        LogUtils.logInfoMessage("加载检验数据耗时：" + (System.currentTimeMillis() - startTime));
        EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_LIS, hasLis));
    }
    
    /**
     * hasPacs is set only after a code 0 fetch, from whether the imaging group map for index 0 has
     * entries; a failed fetch keeps the previous value, which startLoading has reset to false.
     */
    public void loadPacs() {
        final long startTime = System.currentTimeMillis();
        final int type = PatientTypeUtil.getPatientType(patient);
        final CDSRequestResult result = CdsService.getInstance().getPacsReport(type, "", 0);
        if (result.getCode() == 0) {
            final Map<?, ?> map = dbHelper.getPacsGroups(0);
            if (map != null) {
                LogUtils.logInfoMessage("影像数据大小：" + map.size());
            }
            hasPacs = map != null && map.size() > 0;
        }
        LogUtils.logInfoMessage("加载医学影像数据据耗时：" + (System.currentTimeMillis() - startTime));
        EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_PACS, hasPacs));
    }
    
    
    /**
     * Called by startLoading before any task is queued, so flags from the previous patient never
     * carry into the new run.
     */
    public void resetFlags() {
        hasEmr = false;
        hasAdvice = false;
        hasLis = false;
        hasPacs = false;
        hasBaseInfo = false;
    }
    
    /**
     * Runs only with a patient and when isSpecialOrg matches. The native query fills watingcont[0]
     * as an out value, and the JSON reply is read only when that is 0 and the reply is non-empty.
     * Codes 10103, 10104 and 00000 post SCIENTIFIC_MEDICAL_RECORD with results 1, 2 and 3; any
     * other code posts nothing. Exceptions from the native call or parsing are logged and
     * swallowed.
     */
    public void queryMedicalDataStatus() {
        if (patient == null) {
            return;
        }
        if (!isSpecialOrg()) {
            return;
        }
        int[] watingcont = new int[1];
        DcmtkJni dcmtkJni = new DcmtkJni();
        try {
            int port = 24567;
            String queryInfos = dcmtkJni.QuerryMedicalDataStatus(port, "zy@" + patient.getPatientSno(), "158393141451819", watingcont);
            LogUtils.logInfoMessage("" + queryInfos);
            if (watingcont[0] == 0 && !AppUtils.isEmpty(queryInfos)) {
                final String code = JsonBeanUtils.getJsonString(queryInfos, "code");
                if ("10103".equals(code)) {
                    StepRequest request = new StepRequest(StepRequest.Step.SCIENTIFIC_MEDICAL_RECORD, true);
                    request.setResult(1);
                    EventBus.getDefault().post(request);
                }
                else if ("10104".equals(code)) {
                    StepRequest request = new StepRequest(StepRequest.Step.SCIENTIFIC_MEDICAL_RECORD, true);
                    request.setResult(2);
                    EventBus.getDefault().post(request);
                    // While the code stays 10104 the query repeats: the main handler waits 10 s,
                    // then hands the call to TaskExecutor so the native query runs off the main
                    // thread. This repeat does not check loadGeneration.
                    MainThreadHandler.getHandler().postDelayed(() -> TaskExecutor.getInstance().execute(this::queryMedicalDataStatus), 10000);
                }
                else if ("00000".equals(code)) {
                    StepRequest request = new StepRequest(StepRequest.Step.SCIENTIFIC_MEDICAL_RECORD, true);
                    request.setResult(3);
                    EventBus.getDefault().post(request);
                }
            }
        }
        catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }
    
    /**
     * Only runs for a patient whose department name contains one fixed department string.
     */
    void requestRecord() {
        if (patient == null) {
            return;
        }
        if (!patient.getDeptName().contains("神经科")) {
            return;
        }
        // Skips the request while no diagnosis is available
        if (AppUtils.isEmpty(patient.getDiagnose()) || patient.getDiagnose().equals("空")) {
            return;
        }
        // Captured before the asynchronous GET so the delayed repeat can tell whether startLoading
        // has run since.
        final int generation = loadGeneration;
    
        String url = UrlConfig.getDeepaintUrl() + "/api/v1/patient_record/get_record?patient_sno=" + this.patient.getPatientSno() + "&doctor_id=" + SessionCache.getDataAccount();
        
        VolleyRequestManager.getInstance().get(url, result -> {
            DialogUtils.dismissDialogs();
            if (result.optString("code").equals("00000")) {
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    return;
                }
                int mark_status = data.optInt("mark_status", -1);
                // mark_status 0 leads to the recommendation request and 1 posts the parsed
                // Scientific record as SCIENTIFIC_MEDICAL; any other value, including the -1
                // default for a missing field, posts nothing but still schedules the next poll.
                if (mark_status == 0) {
                    //未标引
                    requestRecommendList();
                }
                else if (mark_status == 1) {
                    //已标引
                    Scientific scientific = JsonBeanUtils.parseBean(data.toString(), Scientific.class);
                    StepRequest request = new StepRequest(StepRequest.Step.SCIENTIFIC_MEDICAL, true);
                    request.setResult(scientific);
                    EventBus.getDefault().post(request);
                }
                // Polling repeats every 20 s only while the server answers "00000" with a data
                // object. A missing data object, another code, a request error or a new load
                // stops it. The repeat runs on the main handler thread, not on TaskExecutor.
                MainThreadHandler.getHandler().postDelayed(() -> {
                    if (generation == loadGeneration) {
                        requestRecord();
                    }
                }, 20000);
            }
            else {
                ToastUtil.showToast(result.optString("error"));
                LogUtils.logDebug(result);
            }
        }, error -> {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast("请求异常");
            LogUtils.parseVolleyErrorBody(error);
        });
    }
    
    /**
     * True only when a hospital is set and its organization name equals one fixed name; it gates
     * queryMedicalDataStatus.
     */
    private boolean isSpecialOrg() {
        if (hospital != null) {
            if (hospital.getOrgName().equals("中山大学孙逸仙纪念医院")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Repeats requestRecord's patient and diagnosis guards, then POSTs the diagnosis text,
     * department name and a fixed type value. A code 00000 reply with a disease_list posts the
     * whole parsed list as the SCIENTIFIC_MEDICAL result; a missing data object or list ends
     * silently, and other codes show the server's error text.
     */
    private void requestRecommendList() {
        if (patient == null) {
            return;
        }
        if (AppUtils.isEmpty(patient.getDiagnose()) || patient.getDiagnose().equals("空")) {
            return;
        }
        LogUtils.logInfoMessage("初步诊断信息：" + patient.getDiagnose());
        String url = UrlConfig.getDeepaintUrl() + "/api/v1/patient_record/recommend_list";
        Map<String, String> params = new HashMap<>();
        params.put("type", "zy");
        params.put("diag_text", patient.getDiagnose());
        params.put("dept_name", patient.getDeptName());
        VolleyRequestManager.getInstance().postObject(url,
            jsonObject -> {
                
                DialogUtils.dismissDialogs();
                if (jsonObject.optString("code").equals("00000")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray disease_list = data == null ? null : data.optJSONArray("disease_list");
                    if (data == null || disease_list == null) {
                        return;
                    }
                    List<Disease> list = JsonBeanUtils.parseBeanList(disease_list.toString(), Disease.class);
                    if (list != null && list.size() > 0) {
                        String disease_name = list.get(0).getDisease_name();
                    
                        StepRequest request = new StepRequest(StepRequest.Step.SCIENTIFIC_MEDICAL, true);
                        request.setResult(list);
                        EventBus.getDefault().post(request);
                    }
                }
                else {
                    ToastUtil.showToast(jsonObject.optString("error"));
                    LogUtils.logDebug(jsonObject);
                }
            }, volleyError -> {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("请求异常");
                LogUtils.parseVolleyErrorBody(volleyError);
            }, params);
    }
    
    /**
     * The load methods read the patient and hospital set here, so this runs first. Tasks are added
     * in a fixed order: base info, EMR, record request, advice, lab, imaging, summary, visit sync;
     * when the chain reports finish, ALL_IS_FINISH is posted. Background work goes to
     * TaskExecutor, and executeOnMain discards its runnable.
     */
    void startLoading(PatientBean patient, NewHospitalBean hospital) {
        this.patient = patient;
        this.hospital = hospital;
        loadGeneration++;
    
        resetFlags();
        
        TaskChain chain = TaskChain.create();
        chain.setExecutor(new TaskDispatcher() {
            @Override
            public void executeBackground(Runnable r) {
                TaskExecutor.getInstance().execute(r);
            }
    
            @Override
            public void executeOnMain(Runnable r) {
                //ignore
            }
        });
        
        chain.addTasks(new Task<Void>() {
            int retries = 3;
    
            @Override
            protected Void compute() {
                // retries-- tests before decrementing, so loadBaseInfo runs at most three times;
                // after the first failure retries is 2 and the log shows attempt 1. A one-second
                // sleep follows every failure, including the last, and an interrupt is swallowed
                // so the loop goes on.
                while (retries-- != 0) {
                    loadBaseInfo();
                    if (hasBaseInfo) {
                        break;
                    }
                    LogUtils.logDebug("加载失败,重新尝试:" + (3 - retries));
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ignore) {
                        
                    }
                }
                return null;
            }
        });
        chain.addTasks(new Task<Void>() {
            int retries = 5;
    
            @Override
            protected Void compute() {
                // Same pattern as the base-info task, but with up to five EMR attempts.
                while (retries-- != 0) {
                    loadEmr();
                    if (hasEmr) {
                        break;
                    }
                    LogUtils.logDebug("加载失败,重新尝试:" + (5 - retries));
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ignore) {
            
                    }
                }
                return null;
            }
        });
        // Runs once without retries; requestRecord only starts the Volley request, and its reply
        // and any 20 s repeats arrive later through callbacks.
        chain.addTasks(new Task<Void>() {
            @Override
            protected Void compute() {
                requestRecord();
                return null;
            }
        });
        // The advice, lab and imaging tasks each retry up to three times and stop as soon as their
        // flag turns true.
        chain.addTasks(new Task<Void>() {
            int retries = 3;
    
            @Override
            protected Void compute() {
                while (retries-- != 0) {
                    loadAdvice();
                    if (hasAdvice) {
                        break;
                    }
                    LogUtils.logDebug("加载失败,重新尝试:" + (3 - retries));
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ignore) {
            
                    }
                }
                return null;
            }
        });
        chain.addTasks(new Task<Void>() {
            int retries = 3;
    
            @Override
            protected Void compute() {
                while (retries-- != 0) {
                    loadLis();
                    if (hasLis) {
                        break;
                    }
                    LogUtils.logDebug("加载失败,重新尝试:" + (3 - retries));
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ignore) {
            
                    }
                }
                return null;
            }
        });
        chain.addTasks(new Task<Void>() {
            int retries = 3;
    
            @Override
            protected Void compute() {
                while (retries-- != 0) {
                    loadPacs();
                    if (hasPacs) {
                        break;
                    }
                    LogUtils.logDebug("加载失败,重新尝试:" + (3 - retries));
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException ignore) {
            
                    }
                }
                return null;
            }
        });
        // Summary and visit sync each run once, without retries.
        chain.addTasks(Task.fromSupplier(() -> {
            loadSummary();
            return null;
        }));
        chain.addTasks(Task.fromSupplier(() -> {
            syncPatientVisit();
            return null;
        }));
        chain.setOnFinishListener(() -> EventBus.getDefault().post(new StepRequest(StepRequest.Step.ALL_IS_FINISH, true)));
        chain.start();
    }
    
    /**
     * hasBaseInfo becomes true only when the fetch returns code 0 and the repository then holds
     * patient info for index 0; GET_BASE_INFO carries the flag either way.
     */
    private void loadBaseInfo() {
        final CdsService service = CdsService.getInstance();
        final int type = PatientTypeUtil.getPatientType(patient);
        long startTime = System.currentTimeMillis();
        CDSRequestResult result = service.getPatientInfo(type, "", 0);
        if (result.getCode() == 0) {
            hasBaseInfo = dbHelper.getPatientInfo(0) != null;
        }
        LogUtils.logInfoMessage("加载病人信息耗时：" + (System.currentTimeMillis() - startTime));
        EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_BASE_INFO, hasBaseInfo));
    }
    
    /**
     * Chooses the request by CDS version: 2 or above fetches the EMR list plus one specific record
     * (argument 3 when the patient state is 0, else 2), while 1.0 fetches the older EMR records.
     * Both set the first-course text on the hospital's focus patient, with 空 standing in for an
     * empty value. A version that is neither 1.0 nor at least 2 makes no request.
     */
    private void loadEmr() {
        final long startTime = System.currentTimeMillis();
        final CdsService service = CdsService.getInstance();
        CDSRequestResult result = new CDSRequestResult();
        if (hospital != null) {
            if (hospital.getOrganizationConfig().getCdsVersion() >= 2) {
                result = service.getEmrList(PatientTypeUtil.getPatientType(patient), "", 0);
                String initialDiagnosis = CdsService.getInstance().getSpecifyMedicalRecord(patient.getPatientState().equals("0") ? "3" : "2").getData();
                if (AppUtils.isEmpty(initialDiagnosis)) {
                    initialDiagnosis = "空";
                }
                hospital.getFocusPatient().setFirstCourse(initialDiagnosis);
            }
            else if (hospital.getOrganizationConfig().getCdsVersion() == 1.0) {
                result = service.getEmrRecords(1, "", 0);
                String initialDiagnosis = RecordRepository.getInstance().getInitialDiagnosis().getContent();
                if (AppUtils.isEmpty(initialDiagnosis)) {
                    initialDiagnosis = "空";
                }
                hospital.getFocusPatient().setFirstCourse(initialDiagnosis);
            }
            if (hospital != null && "455861990-H".equals(hospital.getOrgCode())) {
                hasEmr = CdsRemoteApi.hasPatientPdfRecords(0, 1001);
            }
            else if (hospital != null && ("455942045".equals(hospital.getOrgCode()) || "12410000415801934L".equals(hospital.getOrgCode()) && PatientTypeUtil.getPatientType(patient) == 1)) {
                hasEmr = CdsRemoteApi.hasPatientPdfRecords(0, 1001);
            } else if (result.getCode() == 0) {
                if (hospital.getOrganizationConfig().getCdsVersion() >= 2) {
                    final List<EmrListBean> list = dbHelper.getEmrListBeans(0, "-1");
                    hasEmr = list != null && list.size() > 0;
                }
                else if (hospital.getOrganizationConfig().getCdsVersion() == 1.0) {
                    final List<EmrBean> list = dbHelper.getEmrList(0, "-1");
                    hasEmr = list != null && list.size() > 0;
                }
            }
            LogUtils.logInfoMessage("加载电子病历数据耗时：" + (System.currentTimeMillis() - startTime));
        }
        
        if (!AppUtils.isEmpty(hospital.getFocusPatient().getFirstCourse())) {
            hospital.getFocusPatient().getFirstCourse().equals("空");
        }
        EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_EMR, hasEmr));
    }
    
    /**
     * Asks for record type 1 using the session's org code and the patient serial number. On
     * failure the patient's first course is cleared and GET_SUMMARY is posted with true; on
     * success it is posted with false.
     */
    private void loadSummary() {
        if (patient == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        CdsRemoteApi.getSpecifyMedicalRecord(SessionCache.getOrgCode(), patient.getPatientSno(), "1", new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                LogUtils.logDebug("加载摘要数据耗时：" + (System.currentTimeMillis() - startTime));
                patient.setFirstCourse("");
                LogUtils.logInfoMessage(msg);
                EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_SUMMARY, true));
            }

            @Override
            public void successCallBack(Object o) {
                LogUtils.logDebug("加载摘要数据耗时：" + (System.currentTimeMillis() - startTime));
                String summary = (String) o;
                EventBus.getDefault().post(new StepRequest(StepRequest.Step.GET_SUMMARY, false));
            }
        });
    }
    /**
     * Caches patient info by serial number with index 0; does nothing without a patient.
     */
    public void syncPatientVisit() {
        if (patient == null) {
            return;
        }
        com.elviro.annetconsultation.cache.CdsService.cachePatientInfo(patient.getPatientSno(), 0);
    }
    
    
}
