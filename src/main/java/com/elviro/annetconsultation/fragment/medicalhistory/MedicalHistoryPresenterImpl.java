/*
 * Checks which sections of a patient's record folder (patient info, EMR documents, orders or
 * prescriptions, lab results, imaging, first course) hold data and reports each as a flag to the
 * attached view. loadAllData clears the flags and switches the hospital connection. Only a
 * successful String reply makes it post the section loaders, in a fixed order, to one background
 * HandlerThread, where they run one after another. Each loader asks CdsService to fetch, then
 * reads RecordRepository to set its flag; the view, the flags and the timing fields are shared by
 * all loaders. attachView must come first because it supplies the repository, and cancelTasks
 * drops loaders not yet started.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

import android.os.Handler;
import android.os.HandlerThread;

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
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理病历夹的view以及数据加载处理
 */
public class MedicalHistoryPresenterImpl implements MedicalHistoryPresenter {

    /**
     * 病历夹的view
     */
    MedicalHistoryView view;
    /**
     * 处理CDS数据
     */
    private RecordRepository dataManager;
    /**
     * 加载CDS数据线程
     */
    private Handler handler;

    /**
     * 是否有病历文书记录
     */
    private boolean hasEmr = false;
    /**
     * 是否有医嘱/处方
     */
    private boolean hasPrescription = false;
    /**
     * 是否有检验记录
     */
    private boolean hasLis = false;
    /**
     * 是否有影像记录
     */
    private boolean hasImaging = false;
    /**
     * 是否有患者信息
     */
    private boolean hasPatient = false;

    /**
     * 加载CDS记录耗时时间戳
     */
    private long startTime = 0;
    /**
     * Set after each loader finishes and paired with startTime to log that section's elapsed time;
     * every loader overwrites both because they run in turn on the same thread.
     */
    private long endTime = 0;

    /**
     * 根据 treatType 获取就诊类型（用于调用 CDS 接口）：门诊为1，其余为2
     */
    private int resolveTreatType(PatientBean patientBean) {
        // Defaults to 2 (non-outpatient), which also covers a null patient or an empty treatType;
        // for example "1" gives 1, while "2", "" or null give 2.
        int treatCode = 2;
        if (patientBean != null) {
            String treatType = patientBean.getTreatType();
            if (!AppUtils.isEmpty(treatType) && treatType.equals("1")) {
                treatCode = 1;
            }
        }
        return treatCode;
    }

    /**
     * 开启线程，加载病历夹数据
     */
    private void startLoading() {
        // Loading needs a patient; without one nothing is posted and no thread is created.
        PatientBean bean = view != null ? view.getPatientBean() : null;
        if (bean == null) {
            LogUtils.logInfoMessage("加载失败，患者为null");
            return;
        }
        // 开启一个独立线程，执行CDS接口请求任务
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("TabHoloMedicalThread");
            // The thread is started before getLooper, which yields a looper only for a running
            // thread.
            handlerThread.start();
            // The thread is created once and reused, so later loads queue behind earlier ones.
            handler = new Handler(handlerThread.getLooper());
        }

        // These run strictly one at a time in this order, and each re-reads the view, so after
        // detachView the later loaders return early or skip their view update.
        handler.post(this::loadPatientInfo);
        handler.post(this::loadEmrRecords);
        handler.post(this::loadPrescriptions);
        handler.post(this::loadLisData);
        handler.post(this::loadImagingData);
        // loadFirstCourse only starts a callback-based request, so syncPacsData can run before the
        // first-course reply arrives.
        handler.post(this::loadFirstCourse);
        handler.post(this::syncPacsData);
    }

    @Override
    public void detachView() {
        // Posted loaders read this field each time they run, so they stop reporting once it is
        // cleared.
        view = null;
    }

    @Override
    public void loadAllData() {
        /*
         * 加载数据之前：重置各个加载类型（患者信息、医嘱、电子病历、检验、影像）
         */
        hasEmr = false;
        hasPrescription = false;
        hasLis = false;
        hasImaging = false;
        hasPatient = false;

        // The connection is switched to the cached selected hospital before any loader is posted;
        // on failure the message is logged and toasted and nothing loads.
        NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
        CdsRemoteApi.connectHospital(hospitalBean, new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                LogUtils.logInfoMessage(msg);
                ToastUtil.showToast(msg);
            }

            @Override
            public void successCallBack(Object obj) {
                // Only a String reply starts loading; any other payload is logged, and the flags
                // keep the false values set above.
                if (obj instanceof String) {
                    LogUtils.logInfoMessage((String) obj);
                    startLoading();
                } else {
                    LogUtils.logInfoMessage("切换长连接，然后加载CDS数据，返回数据类型错误");
                }
            }
        });
    }

    @Override
    public void attachView(MedicalHistoryView view) {
        this.view = view;
        // The repository is set only here, so loadPrescriptions, loadPatientInfo, loadEmrRecords
        // and loadImagingData depend on attachView having been called.
        dataManager = RecordRepository.getInstance();
    }

    @Override
    public void cancelTasks() {
        if (handler != null) {
            // Removes every pending loader on this handler; a loader already running is not
            // interrupted, and the thread stays alive for later loads.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 加载处方
     * 根据就诊类型为门诊/住院，区分加载门诊处方或住院医嘱
     */
    public void loadPrescriptions() {
        PatientBean patient = view != null ? view.getPatientBean() : null;
        if (patient == null) {
            LogUtils.logInfoMessage("加载失败，患者为null");
            return;
        }
        startTime = System.currentTimeMillis();
        CDSRequestResult requestResult;
        // 1 selects outpatient prescriptions and 2 inpatient orders; the same code goes to the CDS
        // request and decides which repository list is checked.
        int treatCode = resolveTreatType(patient);

        requestResult = CdsService.getInstance().getDoctorAdvice(treatCode, "", 0);

        // On code 0 the repository is queried, code 57 clears the flag, and any other code keeps
        // the current value, which is false after loadAllData's reset.
        if (requestResult.getCode() == 0) {//请求成功
            if (treatCode == 1) {
                List<Prescription> prescriptions = dataManager.getPrescriptions(0);
                hasPrescription = prescriptions != null && prescriptions.size() > 0;
            } else if (treatCode == 2) {
                List<Entrust> entrustList = dataManager.getEntrustList(0, "-1");
                hasPrescription = entrustList != null && entrustList.size() > 0;
            }
        } else if (requestResult.getCode() == 57) {
            hasPrescription = false;
        }
        if (!hasPrescription) {
            // Logged whenever the flag ends false, which includes a successful fetch that returned
            // an empty list.
            LogUtils.logError("加载失败医嘱/处方失败:" + "\n错误码是：" + requestResult.getCode() +
                    "\n错误信息(Message):" + requestResult.getMessage() +
                    "\nData:" + requestResult.getData());
        }
        endTime = System.currentTimeMillis();
        LogUtils.logInfoMessage("加载医嘱耗时：" + (endTime - startTime));
        // Copied to a local so the null check and the call use the same reference even if
        // detachView clears the field in between.
        MedicalHistoryView currentView = view;
        if (currentView != null)
            currentView.setPrescriptionState(hasPrescription);
    }

    /**
     * 加载患者信息
     */
    public void loadPatientInfo() {
        PatientBean patient = view != null ? view.getPatientBean() : null;
        if (patient == null) {
            LogUtils.logInfoMessage("加载失败，患者为null");
            return;
        }
        CDSRequestResult requestResult;
        startTime = System.currentTimeMillis();
        // Same treat-type rule as resolveTreatType: "1" gives 1, anything else gives 2.
        requestResult = CdsService.getInstance().getPatientInfo(!AppUtils.isEmpty(patient.getTreatType()) && patient.getTreatType().equals("1") ?
                1 : 2, "", 0);

        if (requestResult.getCode() == 0) {//请求成功
            // The flag is true when the repository holds a patient record at index 0 after the
            // fetch.
            hasPatient = dataManager.getPatientInfo(0) != null;
        } else if (requestResult.getCode() == 57) {
            hasPatient = false;
        }
        endTime = System.currentTimeMillis();
        LogUtils.logInfoMessage("加载病人信息耗时：" + (endTime - startTime));
        if (view != null)
            view.setPatientInfoState(hasPatient);
    }

    /**
     * 加载电子病历
     */
    public void loadEmrRecords() {
        // A missing hospital clears the flag and returns without notifying the view.
        NewHospitalBean hospitalBean = view != null ? view.getHospitalBean() : null;
        if (hospitalBean == null) {
            hasEmr = false;
            LogUtils.logInfoMessage("加载失败，NewHospitalBean为null");
            return;
        }
        CDSRequestResult requestResult = new CDSRequestResult();
        String firstCourse = "空";
        // The CDS version picks the API: 2.0 and above use the EMR list and a specified-record
        // call, exactly 1.0 uses the EMR records and initial diagnosis, and any other version
        // makes no request.
        if (hospitalBean.getOrganizationConfig().getCdsVersion() >= 2.0) {
            PatientBean patient = view != null ? view.getPatientBean() : null;
            if (patient == null) {
                LogUtils.logInfoMessage("加载失败，患者为null");
                // Leaves hasEmr and the view untouched.
                return;
            }
            startTime = System.currentTimeMillis();
            requestResult = CdsService.getInstance().getEmrList(resolveTreatType(patient), "", 0);

            // Patient state "0" requests record type "3"; any other state requests "2".
            String patientState = "2";
            if (patient.getPatientState().equals("0")) {
                patientState = "3";
            }
            firstCourse = CdsService.getInstance().getSpecifyMedicalRecord(patientState).getData();
            // An empty reply is stored as the placeholder 空, so the focus patient gets a non-empty
            // first course in both version branches.
            firstCourse = !AppUtils.isEmpty(firstCourse) ? firstCourse : "空";
            hospitalBean.getFocusPatient().setFirstCourse(firstCourse);
        } else if (hospitalBean.getOrganizationConfig().getCdsVersion() == 1.0) {
            requestResult = CdsService.getInstance().getEmrRecords(1, "", 0);
            firstCourse = RecordRepository.getInstance().getInitialDiagnosis().getContent();
            firstCourse = !AppUtils.isEmpty(firstCourse) ? firstCourse : "空";
            hospitalBean.getFocusPatient().setFirstCourse(firstCourse);
        }
        // For these two organization codes the flag comes from hasPatientPdfRecords instead of the
        // request result, whatever the CDS version.
        if (hospitalBean != null && ("455942045".equals(hospitalBean.getOrgCode()) || "12410000415801934L".equals(hospitalBean.getOrgCode()))) {
            hasEmr = CdsRemoteApi.hasPatientPdfRecords(0, 1001);
        } else {
            if (requestResult.getCode() == 0) {//请求成功
                // On success the list checked matches the version branch that made the request.
                if (hospitalBean.getOrganizationConfig().getCdsVersion() >= 2.0) {
                    List<EmrListBean> emrListBeans = dataManager.getEmrListBeans(0, "-1");
                    hasEmr = emrListBeans != null && emrListBeans.size() > 0;
                } else if (hospitalBean.getOrganizationConfig().getCdsVersion() == 1.0) {
                    List<EmrBean> emrList = dataManager.getEmrList(0, "-1");
                    hasEmr = emrList != null && emrList.size() > 0;
                }
            } else if (requestResult.getCode() == 57) {
                hasEmr = false;
            }
        }


        endTime = System.currentTimeMillis();
        LogUtils.logInfoMessage("加载电子病历耗时：" + (endTime - startTime));
        if (view != null) {
            view.setEmrState(hasEmr);
        }
    }

    /**
     * 加载检验记录
     */
    public void loadLisData() {
        PatientBean patient = view != null ? view.getPatientBean() : null;
        NewHospitalBean hospitalBean = view != null ? view.getHospitalBean() : null;
        if (patient == null || hospitalBean == null) {
            LogUtils.logInfoMessage("加载失败，患者为null或医院为null");
            hasLis = false;
            return;
        }
        int treatCode = resolveTreatType(patient);
        CDSRequestResult requestResult;
        startTime = System.currentTimeMillis();
        // Version 2.1 and above use the lab list, grouped by time in a LinkedHashMap, while lower
        // versions use the flat LIS list; for example, version 2.0 calls getLisData and checks
        // getLisData(0).
        if (hospitalBean.getOrganizationConfig().getCdsVersion() >= 2.1) {
            requestResult = CdsService.getInstance().getLabList(0, treatCode);
        } else {
            requestResult = CdsService.getInstance()
                    .getLisData(treatCode, "", 0);
        }
        if (requestResult.getCode() == 0) {//请求成功
            if (hospitalBean.getOrganizationConfig().getCdsVersion() >= 2.1) {
                LinkedHashMap<String, List<LisTimeBean>> segmentLisData = RecordRepository.getInstance().getLisTimeMap(0);
                hasLis = segmentLisData != null && segmentLisData.size() > 0;
            } else {
                List<LisDataBean> lisDataBeans = RecordRepository.getInstance().getLisData(0);
                hasLis = lisDataBeans != null && lisDataBeans.size() > 0;
            }

        } else if (requestResult.getCode() == 57) {
            hasLis = false;
        }
        endTime = System.currentTimeMillis();
        LogUtils.logInfoMessage("加载检验耗时：" + (endTime - startTime));
        if (view != null)
            view.setLisState(hasLis);
    }

    /**
     * 加载影像记录
     */
    public void loadImagingData() {
        PatientBean patient = view != null ? view.getPatientBean() : null;
        if (patient == null) {
            // Unlike the other loaders, a missing patient returns here without a log.
            return;
        }
        CDSRequestResult requestResult;
        startTime = System.currentTimeMillis();
        int treatCode = resolveTreatType(patient);
        requestResult = CdsService.getInstance().getPacsReport(treatCode, "", 0);
        if (requestResult.getCode() == 0) {//请求成功
            // Imaging counts as present when the grouped PACS map has at least one entry.
            Map segmentPacsData = dataManager.getPacsGroups(0);
            if (segmentPacsData != null) {
                LogUtils.logInfoMessage("影像数据大小：" + segmentPacsData.size());
            }
            hasImaging = segmentPacsData != null && segmentPacsData.size() > 0;
        } else if (requestResult.getCode() == 57) {
            hasImaging = false;
        }
        endTime = System.currentTimeMillis();
        LogUtils.logInfoMessage("加载医学影像耗时：" + (endTime - startTime));
        if (view != null)
            view.setImagingState(hasImaging);
    }

    /**
     * 缓存当前关注患者的数据，完成后通知 view
     */
    public void syncPacsData() {
        // The caching runs even after the view is detached; only the notification is skipped then.
        CdsService.cachePatientInfo(SelectedHospitalCache.getFocusPatientSno(), 0);
        if (view != null) {
            view.onPacsUpdated();
        }
    }

    /**
     * 加载首程
     */
    public void loadFirstCourse() {
        final PatientBean currentPatient = view != null ? view.getPatientBean() : null;
        if (currentPatient == null) {
            LogUtils.logInfoMessage("加载失败，患者为null");
            return;
        }
        // Fetched through CdsRemoteApi with the session organization code rather than through
        // CdsService, so the result comes back through the callback instead of before this method
        // returns.
        final String recordCode = "1";
        CdsRemoteApi.getSpecifyMedicalRecord(SessionCache.getOrgCode(),
                currentPatient.getPatientSno(), recordCode, new ResponseCallBack() {

                    @Override
                    public void failCallBack(String msg) {
                        // On failure the first course is cleared and the view is not refreshed.
                        currentPatient.setFirstCourse("");
                        LogUtils.logInfoMessage(msg);
                    }

                    @Override
                    public void successCallBack(Object obj) {
                        String firstCourseContent = (String) obj;
                        // The patient captured at call time is updated even if the view now holds
                        // another one; the view is refreshed only if it is still attached.
                        currentPatient.setFirstCourse(firstCourseContent);
                        if (view != null) {
                            view.refreshFirstCourse();
                        }
                    }
                });
    }
}
