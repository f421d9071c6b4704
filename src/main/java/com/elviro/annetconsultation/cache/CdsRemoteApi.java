/*
 * Wraps the native DcmtkJni bridge into calls against a remote clinical data service, covering
 * patient lists, departments, orders, PDF records, study images and long connections. Most methods
 * build a request token by MD5-hashing "account;dataToken;" from SessionCache or a hospital bean,
 * and stamp the current time in milliseconds as startTime. The native calls report status either
 * through a one-element int array they fill, or as a returned int, where 0 means success. Named
 * interfaces go through buildXmlRequest to form an XML envelope, and long connections go through
 * openLongConnection, which hands a LongConnBean to a new LongConnTask. Results reach a
 * ResponseCallBack or ValueCallBack: some methods run on the caller's thread, others on a new
 * Thread or TaskExecutor, and only callInterface and callInterfaceWithValue post their callbacks
 * through MainThreadHandler.
 */
package com.elviro.annetconsultation.cache;

import android.text.TextUtils;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.cds.CdsNewsItem;
import com.elviro.annetconsultation.activity.cds.CdsNewsManager;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.bean.AdviceClasses;
import com.elviro.annetconsultation.bean.AdviceDrugs;
import com.elviro.annetconsultation.bean.AdviceFrequences;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypes;
import com.elviro.annetconsultation.bean.AdviceUsageResults;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.DrugStores;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.LongConnBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientBeanComparator;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.LongConnTask;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CDS 远端接口调用统一入口。
 */
public class CdsRemoteApi {
    
    /**
     * Checks synchronously, on the caller's thread, whether the current patient has at least one
     * PDF record. typePatient picks the credentials: 0 hashes the session account and token and
     * uses the selected hospital's focused patient, 1 uses the consultation token as stored (not
     * rehashed) with the consultation patient, and any other value sends an empty token and an
     * empty org/patient string.
     */
    public static boolean hasPatientPdfRecords(int typePatient, int interfaceCode) {
        String startTime;
        String orgCodeAndPatientSNO;
        boolean isOutPatient = false;
        if(typePatient == 0){
            startTime = "" + System.currentTimeMillis();
            String dataToken = SessionCache.getDataToken();
            String dataAccount = SessionCache.getDataAccount();
            String strToken = dataAccount + ";" + dataToken + ";";
            String token = AppUtils.md5Hex(strToken);
            orgCodeAndPatientSNO = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            PatientBean focusPatient = SelectedHospitalCache.getFocusPatient();
            // A null focus patient leaves isOutPatient false, so the inpatient procedure is chosen
            // for interface code 1001.
            if(focusPatient != null){
                isOutPatient = "1".equals(focusPatient.getTreatType());
            }
            return hasPatientPdfRecords(token, startTime, interfaceCode, orgCodeAndPatientSNO, isOutPatient);
        }else if(1 == typePatient){
            startTime = "" + System.currentTimeMillis();
            String token = ConsultationCache.getToken();
            orgCodeAndPatientSNO = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            // In the consultation case the outpatient flag comes from the patient SNO type instead
            // of a PatientBean, with "1" meaning outpatient.
            isOutPatient = "1".equals(ConsultationCache.getPatientSnoType());
            return hasPatientPdfRecords(token, startTime, interfaceCode, orgCodeAndPatientSNO, isOutPatient);
        }else{
            startTime = "" + System.currentTimeMillis();
            return hasPatientPdfRecords("", startTime, interfaceCode, "", isOutPatient);
        }
    }

    /**
     * Maps interfaceCode to a stored-procedure name and asks the native layer for the record list.
     * For example, 1001 with isOutPatient true selects PROC_GET_OUT_PDF_EMR, and 1003 selects
     * PROC_GET_PDF_LABDETAIL. Any code other than 1001, 1003 and 1004 falls back to
     * PROC_GET_PDF_EMR, whatever the outpatient flag.
     */
    private static boolean hasPatientPdfRecords(String token, String startTime, int interfaceCode,
            String orgCodeAndPatientSNO, boolean isOutPatient) {
        String strFileType;
        String strUserAccount = SessionCache.getDataAccount();
        String strUserID = SessionCache.getUserId();
        if(interfaceCode == 1001) {
            if (isOutPatient) {
                strFileType = "PROC_GET_OUT_PDF_EMR";
            } else {
                strFileType = "PROC_GET_PDF_EMR";
            }
        }else if(interfaceCode == 1003){
            strFileType = "PROC_GET_PDF_LABDETAIL";
        } else if(interfaceCode == 1004){
            strFileType = "PROC_GET_PDF_ZYORDERS";
        }else{
            strFileType = "PROC_GET_PDF_EMR";
        }

        // Out parameter: the native call writes its status into slot 0.
        int[] errorCode = new int[1];
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String xmlString = dcmtkJNI.GetPatientPdfMedicalFileList(24567, token, startTime, strUserID,
                strUserAccount, orgCodeAndPatientSNO, strFileType, errorCode);
        // A nonzero status, an empty XML string, a parse exception and an empty list all yield
        // false, so false does not tell "no records" apart from a failed call.
        if(errorCode[0] == 0){
            if(AppUtils.isEmpty(xmlString)){
                return false;
            }else {
                try {
                    List<RecordPDFBean> list = XmlBeanParser.parseRecordPdfs(xmlString);
                    // True only when parsing yields a non-null list with at least one
                    // RecordPDFBean.
                    return !(list == null || list.size() < 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logExceptionMessage(e);
                    return false;
                }
            }
        }else{
            return false;
        }
    }
    
    /**
     * Calls a named remote interface with the given parameters and reports on the main thread.
     * Token, timestamp, user id and the XML body are computed on the caller's thread, so they
     * reflect the session at call time; only the native call runs on the TaskExecutor.
     */
    public static void callInterface(final String interfaceName, HashMap<String, String> paramMap,
                                     final ResponseCallBack responseCallBack){
        String strUserAccount = SessionCache.getDataAccount();
        String dataToken = SessionCache.getDataToken();
        String strToken = strUserAccount + ";" + dataToken + ";";
        final String md5Token = AppUtils.md5Hex(strToken);
        // startTime is fixed once, so every retry in the loop sends the same timestamp.
        final String startTime = "" + System.currentTimeMillis();
        final String userID = SessionCache.getUserId();
        final String param = buildXmlRequest(interfaceName, paramMap);
        // The same errorCode slot is reused across retries, so after the loop it holds the status
        // of the last attempt.
        final int[] errorCode = new int[1];
        final DcmtkJni dcmtkJNI = new DcmtkJni();

        TaskExecutor.getInstance().execute(() -> {
            try{
                String temp = "";
                // Up to three attempts. A failed attempt sleeps 500 ms before the next, and the
                // third failure sleeps too before the loop ends. Example: failures on the first
                // two tries and success on the third give success after about 1 s of waiting.
                for(int i = 0; i < 3; i ++) {
                    temp = dcmtkJNI.GetCallInterfaceResult(24567, md5Token, startTime,
                            userID, strUserAccount, param, errorCode);
                    if(errorCode[0] == 0){
                        break;
                    }
                    // An interrupted sleep is swallowed and the loop keeps retrying.
                    try{
                        Thread.sleep(500);
                    } catch (Exception ignore) {
                    }
                }

                // Copied into a final local so the posted lambda can capture the last attempt's
                // result.
                final String info = temp;
                MainThreadHandler.getHandler().post(() -> {
                    // Success needs both status 0 and a non-empty body; status 0 with an empty
                    // body is reported as a failure carrying "errorCode：0".
                    if(errorCode[0] == 0 && !AppUtils.isEmpty(info)){
                        responseCallBack.successCallBack(info);
                    }else{
                        responseCallBack.failCallBack("请求失败 errorCode：" + errorCode[0]);
                    }
                });
            }catch (Exception e){
                LogUtils.logExceptionMessage(e);
                // Any exception thrown on the worker reaches failCallBack with an empty message,
                // still posted to the main thread.
                MainThreadHandler.getHandler().post(() -> responseCallBack.failCallBack(""));
            }
        });
    }

    /**
     * Single-attempt variant of callInterface with no retry loop and no catch around the native
     * call. On failure, ValueCallBack.onError receives the status code as its own argument.
     */
    public static void callInterfaceWithValue(String apiName, HashMap<String, String> requestParams,
                                             final ValueCallBack<String> callBack) {
        String account = SessionCache.getDataAccount();
        String dataToken = SessionCache.getDataToken();
        String ticket = account + ";" + dataToken + ";";
        String md5Token = AppUtils.md5Hex(ticket);
        String timestamp = "" + System.currentTimeMillis();
        String doctorUserId = SessionCache.getUserId();
        final String xmlParams = buildXmlRequest(apiName, requestParams);
        final int[] errorCode = new int[1];
        final DcmtkJni dcmtkJni = new DcmtkJni();

        // The native call runs on the TaskExecutor, while the token and XML were built on the
        // caller's thread.
        TaskExecutor.getInstance().execute(() -> {
            String result = dcmtkJni.GetCallInterfaceResult(24567, md5Token, timestamp,
                    doctorUserId, account, xmlParams, errorCode);

            MainThreadHandler.getHandler().post(() -> {
                // Same success rule as callInterface: status 0 and a non-empty result.
                if (errorCode[0] == 0 && !AppUtils.isEmpty(result)) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(errorCode[0], "请求失败 errorCode：" );
                }
            });
        });
    }

    /**
     * Starts a long connection to the data service. All five values must be non-empty; on a
     * missing one the method logs and returns, and it reports failure only when a callback is
     * given.
     */
    public static void openLongConnection(String cdsIp, int cdsPort, String orgCode, String doctor, String token,
                                          ResponseCallBack callBack){
        // 0.检查相关配置是否正确
        if(AppUtils.isEmpty(cdsIp) || AppUtils.isEmpty(cdsPort + "") || AppUtils.isEmpty(orgCode)
                || AppUtils.isEmpty(doctor) || AppUtils.isEmpty(token)){

            // The token is left out of this log line; only address, port, org code and doctor are
            // logged.
            LogUtils.logJoined("长连接参数不能为空", cdsIp, cdsPort + "", orgCode, doctor);
            if (callBack != null) {
                callBack.failCallBack("长连接参数不能为空");
            }

            return;
        }

        // Both flags are set to true on the bean before a new LongConnTask starts with it; how
        // they are read is left to LongConnBean and LongConnTask.
        LongConnBean longConnBean = LongConnBean.getInstance(cdsIp, cdsPort, token, orgCode, doctor);
        longConnBean.setCloseLongConn(true);
        longConnBean.setOpenLongConn(true);

        // A fresh task is created on every call, and the callback is attached before start so
        // events from the start are delivered to it.
        LongConnTask longConnTask = new LongConnTask();
        longConnTask.setCallBack(callBack);
        longConnTask.start(longConnBean);
    }

    /**
     * Fetches user base info with the hospital's own data account and token, while the user id
     * still comes from SessionCache. It runs on a new raw Thread, and the callback fires on that
     * background thread, not the main thread.
     */
    public static void getUserBaseInfoForHospital(final String userBaseParam, final NewHospitalBean hospitalBean,
                                                  final ResponseCallBack callBack){

        new Thread(() ->{
            // These reads run before the try block, so the caller must pass a hospital with a user
            // data account.
            NewHospitalBean.UserDataAccountBean userDataAccount = hospitalBean.getUserDataAccount();

            String dataToken = userDataAccount.getDataToken();
            String strUserAccount = userDataAccount.getDataAccount();
            String strToken = strUserAccount + ";"+ dataToken + ";";
            String md5Token = AppUtils.md5Hex(strToken);
            String startTime = "" + System.currentTimeMillis();

            String strUserID = SessionCache.getUserId();
            DcmtkJni dcmtkJNI = new DcmtkJni();
            int[] errorCode = new int[1];
            try{
                String data = dcmtkJNI.GetUserBaseInfo(24567, md5Token, startTime, strUserID,
                        strUserAccount, userBaseParam, errorCode);

                // Success needs status 0 and non-empty data; otherwise the failure message carries
                // the raw status number.
                if(errorCode[0] == 0 && !AppUtils.isEmpty(data)){
                    callBack.successCallBack(data);
                }else{
                    callBack.failCallBack("getTempDataToken 失败 errorCode：" + errorCode[0]);
                }
            }catch (Exception e){
                LogUtils.logExceptionMessage(e);
                callBack.failCallBack("");
            }
        }).start();
    }

    /**
     * Runs synchronously on the caller's thread and passes only patientSno to GetURLParam, not the
     * org code. The elapsed time and the message for the status code are logged before the
     * callback.
     */
    public static void getMedicalRecordUrlParam(final String orgCode, final String patientSno,
                                                     final ResponseCallBack callBack) {
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        String strUserID = SessionCache.getUserId();
        String orgCodeAndPatientSNO = orgCode + "," + patientSno;
        String dataAccount = SessionCache.getDataAccount();

        DcmtkJni dcmtkJNI = new DcmtkJni();
        int[] errCode = new int[1];
        try{
            long mTime = System.currentTimeMillis();
            String strData = dcmtkJNI.GetURLParam(24567, md5Token, startTime, strUserID,
                    dataAccount, patientSno, errCode);
            String L = "" + (System.currentTimeMillis() - mTime);
            LogUtils.logInfoMessage("调用CDR----GetSpecifyMedicalRecord耗时：" + L + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
            // Non-empty results are HTML-unescaped and trimmed before the status check, so the
            // success path delivers the unescaped text.
            if (!AppUtils.isEmpty(strData)) {
                strData = AppUtils.unescapeHtml(strData).trim();
            }
            // Only the status decides success here, so an empty or null result with status 0 still
            // reaches successCallBack.
            if(errCode[0] == 0){
                callBack.successCallBack(strData);
            }else{
                callBack.failCallBack("GetSpecifyMedicalRecord失败 errorCode：" + AppUtils.getMessageByCode(errCode[0]));
            }
        }catch (Exception e){
            LogUtils.logExceptionMessage(e);
            callBack.failCallBack("GetSpecifyMedicalRecord失败 errorCode：" + AppUtils.getMessageByCode(errCode[0]));
        }
    }

    /**
     * Same request as getUserBaseInfoForHospital, but with session credentials, on the caller's
     * thread.
     */
    public static void getUserBaseInfo(final String userBaseParam, final ResponseCallBack callBack){
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        String strUserID = SessionCache.getUserId();

        DcmtkJni dcmtkJNI = new DcmtkJni();
        int[] errorCode = new int[1];
        try{
            String data = dcmtkJNI.GetUserBaseInfo(24567, md5Token, startTime, strUserID,
                    SessionCache.getDataAccount(), userBaseParam, errorCode);

            if(errorCode[0] == 0 && !AppUtils.isEmpty(data)){
                callBack.successCallBack(data);
            }else{
                callBack.failCallBack("getTempDataToken 失败 errorCode：" + errorCode[0]);
            }
        }catch (Exception e){
            LogUtils.logExceptionMessage(e);
            callBack.failCallBack("");
        }
    }
        
    
    /**
     * Queues a CdsNewsItem for a study, carrying the exam id, the token and the currently selected
     * hospital and focused patient. Unlike the item queued for a study that is still being
     * prepared in getStudyImagePaths, no time is set on it.
     */
    private void saveStudyRecord(PACSDetailedBean pacsDetailedBean, String md5Token) {
        CdsNewsItem item = new CdsNewsItem();
        item.setExamId(pacsDetailedBean.getFEXAMID());
        item.setToken(md5Token);
        item.setPacsDetailedBean(pacsDetailedBean);
        item.setHospitalBean(SelectedHospitalCache.getSelectedHospital());
        item.setPatientBean(SelectedHospitalCache.getFocusPatient());
        CdsNewsManager.enqueue(item);
    }

    /**
     * Opens a long connection for a consultation. A null consultation returns without calling
     * back. The consultation token is passed as stored, without rehashing, and the session user id
     * fills the doctor argument.
     */
    public static void connectByConsultation(Consultation consultation, ResponseCallBack back){
        if(consultation == null){
            return;
        }

        String orgIP = consultation.getOrgIP();
        // The port arrives as text and is converted through parseIntSafe.
        int orgPort = AppUtils.parseIntSafe(consultation.getOrgPort());
        String orgCode = consultation.getOrgCode();
        String token = consultation.getToken();
        String doctorUserAccount = SessionCache.getUserId();
        openLongConnection(orgIP, orgPort, orgCode, doctorUserAccount, token, back);
    }

    /**
     * Opens a long connection for a hospital. A null hospital is logged and returns without a
     * callback; the organization config and user data account are read without null checks.
     */
    public static void connectHospital(NewHospitalBean hospital, ResponseCallBack back){
        if(hospital == null){
            LogUtils.logInfoMessage("医院数据不能为空！");
            return;
        }

        NewHospitalBean.OrganizationConfigBean organizationConfig = hospital.getOrganizationConfig();
        String cdsIp = organizationConfig.getCdsIp();
        int cdsPort = organizationConfig.getCdsPort();
        String orgCode = hospital.getOrgCode();
        NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();

        connectWithToken(cdsIp, cdsPort, orgCode, userDataAccount.getDataAccount(),
                userDataAccount.getDataToken(), back);
    }

    /**
     * Hashes "account;dataToken;" into the connection token and passes the account again as the
     * doctor argument. Example: account "a1" and data token "t" give md5Hex("a1;t;").
     */
    public static void connectWithToken(String cdsIp, int cdsPort, String orgCode,
                                        String account, String dataToken, ResponseCallBack back) {
        String ticket = account + ";" + dataToken + ";";
        String token = AppUtils.md5Hex(ticket);
        openLongConnection(cdsIp, cdsPort, orgCode, account, token, back);
    }

    /**
     * Builds the GBK-declared XML request sent to GetCallInterfaceResult. Each map entry becomes
     * <key>value</key> inside <Param>, with key and value appended as given, and a null map yields
     * an empty <Param></Param>. Example: "APP_GET_CONSULTATION_LIST" with FIN_SNO=123 gives
     * <root><InterfaceName>APP_GET_CONSULTATION_LIST</InterfaceName><Param><FIN_SNO>123</FIN_SNO></Param></root>
     * after the XML declaration. Because a HashMap has no defined iteration order, the order of
     * several parameters is not fixed.
     */
    private static String buildXmlRequest(String interfaceName, HashMap<String, String> paramMap) {
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<?xml version=\"1.0\" encoding=\"GBK\"?><root><InterfaceName>")
                .append(interfaceName)
                .append("</InterfaceName><Param>");

        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String tag = entry.getKey();
                String value = entry.getValue();
                xmlBuilder.append("<").append(tag).append(">")
                        .append(value)
                        .append("</").append(tag).append(">");
            }
        }

        xmlBuilder.append("</Param></root>");
        return xmlBuilder.toString();
    }

    /**
     * Thin wrapper: sends STUDYID through callInterface, so it inherits the retries and the
     * main-thread callback.
     */
    public static void getOutPatientReport(String studyId,
                                    ResponseCallBack callBack) {

        HashMap<String, String> map = new HashMap<>();
        map.put("STUDYID", studyId);
        callInterface("APP_GET_OUT_PAPDF_REPORT", map, callBack);
    }

    /**
     * Fetches a medical record for "orgCode,patientSno" on a new Thread; both callbacks fire on
     * that background thread.
     */
    public static void getSpecifyMedicalRecord(final String orgCode, final String patientSno,
                                        final String param, final ResponseCallBack callBack) {

        new Thread(() ->{
            String dataToken = SessionCache.getDataToken();
            String strUserAccount = SessionCache.getDataAccount();
            String strToken = strUserAccount + ";"+ dataToken + ";";
            String md5Token = AppUtils.md5Hex(strToken);
            String startTime = "" + System.currentTimeMillis();
            String strUserID = SessionCache.getUserId();
            String orgCodeAndPatientSNO = orgCode + "," + patientSno;
            DcmtkJni dcmtkJNI = new DcmtkJni();
            int[] errCode = new int[1];
            try{
                long mTime = System.currentTimeMillis();
                String strData = dcmtkJNI.GetSpecifyMedicalRecord(24567, md5Token, startTime, strUserID,
                        orgCodeAndPatientSNO, param, errCode);
                String L = "" + (System.currentTimeMillis() - mTime);
                LogUtils.logInfoMessage("调用CDR----GetSpecifyMedicalRecord耗时：" + L + "; errCode :" + errCode[0] + AppUtils.getMessageByCode(errCode[0]));
                // Non-empty text is unescaped and trimmed, then cut to its first 1500 characters.
                // A 2000-character record reaches the callback as 1500 characters, while a shorter
                // one passes unchanged.
                if (!AppUtils.isEmpty(strData)) {
                    strData = AppUtils.unescapeHtml(strData).trim();
                    if (strData.length() > 1500) {
                        strData = strData.substring(0, 1500);
                    }
                }
                // Status 0 alone decides success, so an empty result with status 0 still goes to
                // successCallBack.
                if(errCode[0] == 0){
                    callBack.successCallBack(strData);
                }else{
                    callBack.failCallBack("GetSpecifyMedicalRecord失败 errorCode：" + AppUtils.getMessageByCode(errCode[0]));
                }
            }catch (Exception e){
                LogUtils.logExceptionMessage(e);
                callBack.failCallBack("GetSpecifyMedicalRecord失败 errorCode：" + AppUtils.getMessageByCode(errCode[0]));
            }
        }).start();
    }

    /**
     * Thin wrapper: sends FACTSNO through callInterface.
     */
    public static void getInPatientReport(String factSno,
                                    ResponseCallBack callBack){

        HashMap<String, String> map = new HashMap<>();
        map.put("FACTSNO", factSno);
        callInterface("APP_GET_IN_PAPDF_REPORT", map, callBack);
    }

    /**
     * Type 1 selects PROC_GET_XTDPDF, and every other value selects PROC_GET_TWDPDF.
     */
    public static void getPdfByType(String finSno, int type, ResponseCallBack callBack) {
        String interfaceCode = type == 1 ? "PROC_GET_XTDPDF" : "PROC_GET_TWDPDF";
        HashMap<String, String> map = new HashMap<>();
        map.put("FIN_SNO", finSno);
        callInterface(interfaceCode, map, callBack);
    }

    /**
     * Thin wrapper: sends FIN_SNO through callInterface.
     */
    public static void getConsultationList(String finSno, ResponseCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("FIN_SNO", finSno);
        callInterface("APP_GET_CONSULTATION_LIST", map, callBack);
    }
        
    /**
     * Synchronous list of PDF records for the current patient. The credentials are chosen by
     * typePatient as in hasPatientPdfRecords, but the caller supplies the file type. Failures are
     * told apart by message, and success delivers the parsed List<RecordPDFBean>.
     */
    public void getPatientPdfList(final int typePatient, final String fileType,
                                  final ResponseCallBack callBack){
        final String strUserAccount;
        final String strToken;
        final String orgCodeAndPatientSNO;
        final String startTime = "" + System.currentTimeMillis();

        if(typePatient == 0){
            String dataToken = SessionCache.getDataToken();
            strUserAccount = SessionCache.getDataAccount();
            String accountAndToken = strUserAccount + ";"+ dataToken + ";";
            strToken = AppUtils.md5Hex(accountAndToken);
            orgCodeAndPatientSNO = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        }else if(1 == typePatient){
            strUserAccount = SessionCache.getDataAccount();
            // The consultation token is used as stored, not hashed like the session token.
            strToken = ConsultationCache.getToken();
            orgCodeAndPatientSNO = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
        }else{
            strToken = "";
            strUserAccount = SessionCache.getDataAccount();
            orgCodeAndPatientSNO = "";
        }


        final String strUserID = SessionCache.getUserId();
        int[] errorCode = new int[1];

        final DcmtkJni dcmtkJNI = new DcmtkJni();
        String xmlString = dcmtkJNI.GetPatientPdfMedicalFileList(24567, strToken, startTime, strUserID,
                strUserAccount, orgCodeAndPatientSNO, fileType, errorCode);
        // Status, empty result, empty list and parse exception each produce their own failure
        // message.
        if(errorCode[0] == 0){
            if(AppUtils.isEmpty(xmlString)){
                callBack.failCallBack("result为空");
            }else {
                try {
                    List<RecordPDFBean> list = XmlBeanParser.parseRecordPdfs(xmlString);
                    if (list == null || list.size() < 1) {
                        callBack.failCallBack("结果为空：list == null || list.size() < 1");
                    } else {
                        callBack.successCallBack(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logExceptionMessage(e);
                    callBack.failCallBack("Exception：" + e.getMessage());
                }
            }
        }else{
            callBack.failCallBack("错误码：" + errorCode[0]);
        }
    }

    //下载研究的图像路径
    public void getStudyImagePaths(final PACSDetailedBean pacsDetailedBean, final ResponseCallBack callBack){
        // Runs on a new Thread and calls back on that thread.
        new Thread(() ->{
            String dataToken = SessionCache.getDataToken();
            String strUserAccount = SessionCache.getDataAccount();
            String strToken = strUserAccount + ";"+ dataToken + ";";
            String md5Token = AppUtils.md5Hex(strToken);
            String startTime = "" + System.currentTimeMillis();
            DcmtkJni dcmtkJNI = new DcmtkJni();
            int[] errorCode = new int[1];
            String data = "";
            try{
                // Timing covers the whole retry loop, including the sleeps.
                long callStartMillis = System.currentTimeMillis();
                // Up to five attempts. Status 0 stops the loop, 54 and 61 are logged and wait 1 s
                // before retrying, 62 is logged and stops at once, and any other nonzero status
                // retries immediately without waiting or logging. Example: 54, 54, then 0 succeeds
                // after about 2 s.
                for (int i = 0; i < 5; i++) {
                    data = dcmtkJNI.GetStudyImagePath(24567, md5Token, startTime,
                            pacsDetailedBean.getFEXAMID(), errorCode);
                    if(errorCode[0] == 0){
                        break;
                    }else if (errorCode[0] == 54){
                        LogUtils.logInfoMessage(AppUtils.getMessageByCode(errorCode[0]) + "->Code:" + errorCode[0]);
                        // An interrupted sleep leaves the loop through the outer catch, which
                        // reports a load error carrying the exception text.
                        Thread.sleep(1000);
                    }else if (errorCode[0] == 61){
                        LogUtils.logInfoMessage(AppUtils.getMessageByCode(errorCode[0]) + "->Code:" + errorCode[0]);
                        Thread.sleep(1000);
                    }else if(errorCode[0] == 62){
                        LogUtils.logInfoMessage(AppUtils.getMessageByCode(errorCode[0]) + "->Code:" + errorCode[0]);
                        break;
                    }
                }
                String L = "" + (System.currentTimeMillis() - callStartMillis);
                LogUtils.logInfoMessage("调用CDR----getSmallPicPath 耗时：" + L);
                // Status 0 with empty data falls to the error branch, which, for code 0, reports
                // the generic load error.
                if(errorCode[0] == 0 && !AppUtils.isEmpty(data)){
                    CommonDataAndData<String, List<PACSSmallPicBean>> strData
                            = PACSSmallPicBean.parsePACSSmallPicBeanXMl(data);
                    // A non-empty first element of the parsed pair records the study through
                    // saveStudyRecord before the callback runs.
                    if(!TextUtils.isEmpty(strData.getData1())){
                        saveStudyRecord(pacsDetailedBean, md5Token);
                    }
                    List<PACSSmallPicBean> pacsSmallPicBean = strData.getData2();
                    if (pacsSmallPicBean != null && pacsSmallPicBean.size() > 0) {
                        // Success passes the whole CommonDataAndData pair, not just the picture
                        // list.
                        callBack.successCallBack(strData);
                    }else{
                        LogUtils.logInfoMessage("获取小图路径为空！");
                        callBack.failCallBack(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_no_data) + "->Code:" + errorCode[0]);
                    }
                }else{
                    LogUtils.logInfoMessage(AppUtils.getMessageByCode(errorCode[0]));
                    // 54 or 61 remaining after every retry reports "preparing" and queues the
                    // exam, stamped with the current time, for CdsNewsManager to handle.
                    if(errorCode[0] == 54 || errorCode[0] == 61){
                        callBack.failCallBack(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_on_preparing) + "->CODE:" + errorCode[0]);
                        CdsNewsItem item = new CdsNewsItem();
                        item.setExamId(pacsDetailedBean.getFEXAMID());
                        item.setTime(System.currentTimeMillis());
                        item.setToken(md5Token);
                        item.setHospitalBean( SelectedHospitalCache.getSelectedHospital());
                        item.setPatientBean( SelectedHospitalCache.getFocusPatient());
                        item.setPacsDetailedBean(pacsDetailedBean);
                        CdsNewsManager.enqueue(item);
                    }else if(errorCode[0] == 62 || errorCode[0] == 59){
                        callBack.failCallBack(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_no_data) + "->Code:" + errorCode[0]);
                    }else{
                        callBack.failCallBack(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_error) + "->Code:" + errorCode[0]);
                    }
                }
            }catch (Exception e){
                LogUtils.logExceptionMessage(e);
                callBack.failCallBack(CCPApplication.getInstance().getResources().getString(R.string.pacs_image_series_load_error) + "->Code:" + e.toString());
            }

        }).start();
    }

    /**
     * Saves orders synchronously. The native call returns its status directly, and success passes
     * the Integer 0 to the callback.
     */
    public void saveOrders(String userK, String XMLOrderDetail, String treatmentData,
                           ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];
        // The data account and user id are logged before every save.
        LogUtils.logInfoMessage("getDataAccount:" + SessionCache.getDataAccount() + "CacheUser.getUserId():" + SessionCache.getUserId());
        errorCode[0] = dcmtkJNI.SaveOrders(md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), userK, XMLOrderDetail, treatmentData);

        if(errorCode[0] == 0){
            callBack.successCallBack(errorCode[0]);
        }else{
            callBack.failCallBack("saveOrders ---- " + errorCode[0]);
        }
    }

    //查询药品信息
    public void searchOrderDrug(String param, ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];
        long mTime = System.currentTimeMillis();
        String data = dcmtkJNI.SearchOrderDrug(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), param, errorCode);
        long L = System.currentTimeMillis() - mTime;
        LogUtils.logClassMessage(CdsRemoteApi.class, "searchOrderDrug ---- " + L);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("searchOrderDrug ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBean(data, AdviceDrugs.class));
        }
    }

    /**
     * Sends a message to a desktop client at the IP, port and token carried by the bean, together
     * with the given token and the session user id. A null bean or empty token is logged and
     * returns without calling back.
     */
    public void sendMessageToPc(SmartInputInfoBean smartInputInfoBean, String token,
                                ResponseCallBack callBack){
        if(smartInputInfoBean == null){
            LogUtils.logClassMessage(CdsRemoteApi.class, "smartInputInfoBean == null");
            return;
        }

        if(AppUtils.isEmpty(token)){
            LogUtils.logClassMessage(CdsRemoteApi.class, "StringUtil.StringisEmpty(message))");
            return;
        }

        // The port text is converted through parseRoundedInt before the native call.
        int result = new DcmtkJni().SendMessage2PC(smartInputInfoBean.getIP(),
                AppUtils.parseRoundedInt(smartInputInfoBean.getPORT()), smartInputInfoBean.getTOKEN(),
                token, SessionCache.getUserId());

        // Return codes 0 to 4 have fixed messages; any other code is reported as the raw number.
        if(result == 0){
            callBack.successCallBack("sendMessage2PC ---- " + result);
        } else if(result == 1){
            callBack.failCallBack("发送信息失败");
        } else if(result == 2){
            callBack.failCallBack("接受服务器反馈信息失败");
        } else if(result == 3){
            callBack.failCallBack("Token无效");
        } else if(result == 4){
            callBack.failCallBack("PC端程序下线了");
        }else{
            callBack.failCallBack("sendMessage2PC ---- " + result);
        }
    }

    //停医嘱操作
    public void stopOrders(String userK, String orderNo, String XMLOrderDetail,
                           ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        String strUserID = SessionCache.getUserId();

        int[] errorCode = new int[1];
        errorCode[0] = dcmtkJNI.StopOrders(md5Token, startTime, strUserID, SessionCache.getDataAccount(),
                userK, orderNo, XMLOrderDetail);
        if(errorCode[0] == 0){
            callBack.successCallBack("saveOrders ---- " + errorCode[0]);
        }else{
            callBack.failCallBack("stopOrders ---- " + errorCode[0]);
        }
    }

    //标记患者
    public void updateMarkedPatient(String orgCode, String patientSno,
                                    ResponseCallBack callBack){
        // Either input being empty fails before any native call is made.
        if(AppUtils.isEmpty(orgCode)){
            callBack.failCallBack("orgCode 入参为空！");
            return;
        }
        if(AppUtils.isEmpty(patientSno)){
            callBack.failCallBack("sno 入参为空！");
            return;
        }

        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        String strUserID = SessionCache.getUserId();

        int[] errorCode = new int[1];
        // The native layer takes org code and patient SNO as one comma-joined string, for example
        // "H01,123".
        String orgCodeAndPatientSNO = orgCode + "," + patientSno;
        errorCode[0] = dcmtkJNI.UpdateMarkedPatient(md5Token, startTime, strUserID,
                SessionCache.getDataAccount(), orgCodeAndPatientSNO);
        if(errorCode[0] == 0){
            callBack.successCallBack("dateMarkedPatient ---- " + errorCode[0]);
        }else{
            callBack.failCallBack("dateMarkedPatient ---- " + errorCode[0]);
        }
    }

    /**
     * Downloads the anesthesia record PDF on a new Thread. Even the null check runs on that
     * thread, so every callback fires off the main thread.
     */
    public void downloadAnesthesiaPdf(final AnesthesiaPatientBean pdfBean,
                                      final ResponseCallBack callBack){
        new Thread(() -> {
            if (pdfBean == null) {
                callBack.failCallBack("bean == null");
                return;
            }

            String dataToken = SessionCache.getDataToken();
            String strUserAccount = SessionCache.getDataAccount();
            String strToken = strUserAccount + ";"+ dataToken + ";";
            String md5Token = AppUtils.md5Hex(strToken);
            String startTime = "" + System.currentTimeMillis();

            String fileName = pdfBean.getOperationId();
            // The file is saved as <operationId>.pdf in anesthesiaPdfDir.
            String strSaveFilePath = StoragePaths.anesthesiaPdfDir + "/"+ fileName + ".pdf";
            // The directory is created first and then checked, so the download is attempted only
            // when the directory exists.
            StoragePaths.createDirs();
            File file = new File(StoragePaths.anesthesiaPdfDir);
            if(file.exists()){
                int code = new DcmtkJni().DownLoadAnesWardRcdFile(24567, md5Token, startTime,
                        fileName, strSaveFilePath);

                // The native call writes the file itself, and success passes null to the callback.
                if(code == 0){
                    callBack.successCallBack(null);
                }else{
                    callBack.failCallBack("下载手麻PDF失败：" + AppUtils.getMessageByCode(code));
                }
            }else{
                callBack.failCallBack("本地路径创建失败");
            }
        }).start();
    }

    public void downloadStudySeriesPdf(PACSSmallPicBean studySeries,
                                       ResponseCallBack callBack){
        new Thread(() ->{
            // No token is used; the request time, study id and series GUID name reach the native
            // call. The file is "<StudyID>.pdf" in pdfDir.
            String startTime = "" + System.currentTimeMillis();

            String StudyID = studySeries.getStudyID();
            String SGUIDName = studySeries.getSGUIDName();
            String strSaveFilePath = StoragePaths.pdfDir + "/"+ StudyID + ".pdf";
            StoragePaths.createDirs();
            // The download runs only when pdfDir exists after createDirs; success passes null.
            File file = new File(StoragePaths.pdfDir);
            if(file.exists()){
                int code = new DcmtkJni().DownloadStudySeriesSpecialFile(24567, startTime, StudyID, SGUIDName,
                        strSaveFilePath);
                if(code == 0){
                    callBack.successCallBack(null);
                }else{
                    callBack.failCallBack("下载PDF失败 errorCode：" + code);
                }
            }else{
                callBack.failCallBack("本地路径创建失败");
            }
        }).start();
    }

    /**
     * Downloads a patient PDF on a new Thread, choosing the credentials by type as
     * getPatientPdfList does. The caller supplies the extension, dot included: record id "R1" with
     * suffix ".pdf" saves pdfDir/R1.pdf.
     */
    public void downloadPatientPdf(final RecordPDFBean pdfBean, final int type, final String fileType,
                                   final String suffix, final ResponseCallBack callBack){
        new Thread(() -> {
            String strUserAccount;
            String strToken;
            String orgCodeAndPatientSNO;
            String startTime = "" + System.currentTimeMillis();

            if(type == 0){
                String dataToken = SessionCache.getDataToken();
                strUserAccount = SessionCache.getDataAccount();
                String accountAndToken = strUserAccount + ";"+ dataToken + ";";
                strToken = AppUtils.md5Hex(accountAndToken);
                orgCodeAndPatientSNO = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            }else if(1 == type){
                strUserAccount = SessionCache.getDataAccount();
                strToken = ConsultationCache.getToken();
                orgCodeAndPatientSNO = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            }else{
                strToken = "";
                strUserAccount = SessionCache.getDataAccount();
                orgCodeAndPatientSNO = "";
            }

            String fileID = pdfBean.getRecordId();
            String strSaveFilePath = StoragePaths.pdfDir + "/"
                    + pdfBean.getRecordId() + suffix;
            StoragePaths.createDirs();
            File file = new File(StoragePaths.pdfDir);

            if(file.exists()){
                int code = new DcmtkJni().DownloadPatientPdfMedicalFile(24567, strToken,
                        startTime, SessionCache.getUserId(),
                        strUserAccount, orgCodeAndPatientSNO, fileType, fileID, strSaveFilePath);
                if(code == 0){
                    callBack.successCallBack(null);
                }else{
                    // The failure message carries the raw native code, not its looked-up text.
                    callBack.failCallBack("下载PDF失败：" + code);
                }
            }else{
                callBack.failCallBack("本地路径创建失败");
            }
        }).start();
    }

    /**
     * Downloads a nursing PDF on a new Thread. The native call receives 999999, the patient SNO
     * and the record id.
     */
    public void downloadNursePdf(final NurseBean pdfBean,
                                      final ResponseCallBack callBack){
        new Thread(() -> {
            if (pdfBean == null) {
                callBack.failCallBack("bean == null");
                return;
            }

            String dataToken = SessionCache.getDataToken();
            String strUserAccount = SessionCache.getDataAccount();
            String strToken = strUserAccount + ";"+ dataToken + ";";
            String md5Token = AppUtils.md5Hex(strToken);
            String startTime = "" + System.currentTimeMillis();

            String fileName = pdfBean.getRecordID();
            String prePath = pdfBean.getSno();
            // The file name joins SNO and record id, so SNO "S9" and record "77" give
            // pdfDir/S9_77.pdf.
            String strSaveFilePath = StoragePaths.pdfDir + "/"
                    + prePath + "_" + fileName + ".pdf";
            StoragePaths.createDirs();
            File file = new File(StoragePaths.pdfDir);
            if(file.exists()){
                int code = new DcmtkJni().DownloadPatientPdfNurseFile(999999, prePath, fileName,
                        strSaveFilePath);

                if(code == 0){
                    callBack.successCallBack(null);
                }else{
                    callBack.failCallBack("下载护理DF失败：" + AppUtils.getMessageByCode(code));
                }
            }else{
                callBack.failCallBack("本地路径创建失败");
            }
        }).start();
    }

    /**
     * Loads the department list synchronously for the given hospital. Hospital, organization
     * config and user data account are checked in that order, and each missing one ends with its
     * own failure message.
     */
    public void getDepartmentInfo(boolean isOutPatient, NewHospitalBean selectedHospital, ResponseCallBack callBack){
        String dataAccount = null;
        String dataToken = null;
        String orgCode = null;
        String departmentCode = null;
        String strCdrLocation = null;
        // Assigned only in the non-null branch; the else branch returns, so the value is always
        // set before use.
        double cdsVersion;


        if (null != selectedHospital) {
            NewHospitalBean.OrganizationConfigBean organizationConfig = selectedHospital.getOrganizationConfig();
            if (organizationConfig == null) {
                callBack.failCallBack("organizationConfig == null");
                return;
            }

            NewHospitalBean.UserDataAccountBean userDataAccount = selectedHospital.getUserDataAccount();
            if (userDataAccount == null) {
                callBack.failCallBack("userDataAccount == null");
                return;
            }

            cdsVersion = organizationConfig.getCdsVersion();
            strCdrLocation = organizationConfig.getCdsAddress();
            orgCode = selectedHospital.getOrgCode();
            dataAccount = userDataAccount.getDataAccount();
            dataToken = userDataAccount.getDataToken();
            // The focused department code is passed to the parser along with the result.
            departmentCode = selectedHospital.getFocusInfo().getDepartmentCode();

        }else{
            callBack.failCallBack("hospital == null");
            return;
        }

        String strResult = "";
        long nowMillis = System.currentTimeMillis();
        String startTime = "" + nowMillis;
        String token = dataAccount + ";" + dataToken + ";";
        String md5Token = AppUtils.md5Hex(token);
        String openOutpatientList = selectedHospital.getOrganizationConfig().getOpenOutpatientList();
        // Address, org code, account and token must each be non-empty before any native call.
        if (AppUtils.isEmpty(strCdrLocation)) {
            callBack.failCallBack("cdrAddress 入参为空！");
            return;
        }
        if (AppUtils.isEmpty(orgCode)) {
            callBack.failCallBack("orgCode 入参为空！");
            return;
        }
        if (AppUtils.isEmpty(dataAccount)) {
            callBack.failCallBack("dataAccount 入参为空！");
            return;
        }
        if (AppUtils.isEmpty(dataToken)) {
            callBack.failCallBack("dataToken 入参为空！");
            return;
        }
        DcmtkJni dcmtkJNI = new DcmtkJni();
        int[] errorCode = new int[1];
        // An open outpatient list takes precedence over the version, and asks GetDeptInfoC for "2"
        // when outpatient and "1" otherwise. Otherwise version 2.0 or above uses GetDeptInfoB, and
        // exactly 1.0 uses GetDeptInfo. Any other version, such as 1.5, makes no call: the status
        // stays 0 and the empty result is reported as "result为空".
        if ("1".equals(openOutpatientList)){
            strResult = dcmtkJNI.GetDeptInfoC(24567, md5Token, startTime,
                    SessionCache.getUserId(), dataAccount,
                    orgCode, isOutPatient ? "2" : "1",
                    errorCode);
        }else if(cdsVersion >= 2.0){
            strResult = dcmtkJNI.GetDeptInfoB(24567, md5Token, startTime,
                    SessionCache.getUserId(), dataAccount, orgCode, errorCode);
        }else if(cdsVersion == 1.0){
            strResult = dcmtkJNI.GetDeptInfo(24567, md5Token, startTime, dataAccount,
                    orgCode, errorCode);
        }

        if(errorCode[0] == 0){
            if(AppUtils.isEmpty(strResult)){
                callBack.failCallBack("result为空");
            }else {
                try {
                    List<PatientDepartmentBean> list = XmlBeanParser.parsePatientDepartments(strResult, departmentCode);
                    if (list == null || list.size() < 1) {
                        callBack.failCallBack("结果为空：list == null || list.size() < 1");
                    } else {
                        callBack.successCallBack(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException(CdsRemoteApi.class, e);
                    callBack.failCallBack("Exception：" + e.getMessage());
                }
            }
        }else{
            // Failures report the looked-up text for the status code.
            callBack.failCallBack(AppUtils.getMessageByCode(errorCode[0]));
        }
    }

    /**
     * Synchronous JSON lookup. Success depends only on a non-empty response, and the parsed
     * DrugStores object is delivered.
     */
    public void getDrugStores(String orgCode,
                                     final ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];

        String data = dcmtkJNI.GetDrugStore(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), orgCode, errorCode);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("getOrderUsage ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBean(data, DrugStores.class));
        }
    }

    /**
     * Same pattern as getDrugStores, parsed into AdviceClasses.
     */
    public void getOrderClasses(String orgCode, final ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];

        String data = dcmtkJNI.GetOrderClass(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), orgCode, errorCode);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("getOrderClass ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBean(data, AdviceClasses.class));
        }
    }

    /**
     * Same pattern, parsed into AdviceFrequences.
     */
    public void getOrderFrequences(String orgCode, final ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];

        String data = dcmtkJNI.GetOrderFrequence(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), orgCode, errorCode);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("getOrderFrequence ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBean(data, AdviceFrequences.class));
        }
    }

    /**
     * Same pattern, parsed into AdviceTypes.
     */
    public void getOrderTypes(String orgCode, final ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];

        String data = dcmtkJNI.GetOrderType(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), orgCode, errorCode);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("getOrderType ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBean(data, AdviceTypes.class));
        }
    }

    /**
     * Same pattern, parsed into AdviceUsageResults.
     */
    public void getOrderUsages(String orgCode, final ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];

        String data = dcmtkJNI.GetOrderUsage(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), orgCode, errorCode);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("getOrderUsage ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBean(data, AdviceUsageResults.class));
        }
    }

    /**
     * Same pattern with org code and patient SNO, but the JSON is parsed as an array of
     * AdviceModelBean.
     */
    public void getOrders(String orgCode, String patientSno, final ResponseCallBack callBack){
        DcmtkJni dcmtkJNI = new DcmtkJni();
        String dataToken = SessionCache.getDataToken();
        String strUserAccount = SessionCache.getDataAccount();
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();
        int[] errorCode = new int[1];

        String data = dcmtkJNI.GetOrders(24567, md5Token, startTime, SessionCache.getUserId(),
                SessionCache.getDataAccount(), orgCode, patientSno, errorCode);

        if(AppUtils.isEmpty(data)){
            callBack.failCallBack("getOrderUsage ---- " + errorCode[0]);
        }else{
            callBack.successCallBack(JsonBeanUtils.parseBeanArray(data, AdviceModelBean[].class));
        }
    }

    /**
     * Loads a page of patients synchronously. Org code, department code, hospital, config and
     * account are each checked before any native call, and every missing one fails with its own
     * message.
     */
    public void getPatientList(String orgCode, String deptCode, NewHospitalBean selectedHospital,
                               Boolean isLogin, String pageSizeStr, ResponseCallBack callBack){
        if(AppUtils.isEmpty(orgCode)){
            callBack.failCallBack("orgCode 入参为空！");
            return;
        }
        if(AppUtils.isEmpty(deptCode)){
            callBack.failCallBack("deptCode 入参为空！");
            return;
        }
        double cdsVersion = 0;
        String dataAccount = "";
        String dataToken = "";
        String strResult = "";
        if(selectedHospital == null){
            callBack.failCallBack("hospital 入参为空！");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = selectedHospital.getOrganizationConfig();
        if(organizationConfig == null){
            callBack.failCallBack("organizationConfig 入参为空！");
            return;
        }
        NewHospitalBean.UserDataAccountBean userDataAccount = selectedHospital.getUserDataAccount();
        if(userDataAccount == null){
            callBack.failCallBack("userDataAccount 入参为空！");
            return;
        }

        cdsVersion = organizationConfig.getCdsVersion();
        dataAccount = userDataAccount.getDataAccount();
        dataToken = userDataAccount.getDataToken();

        // The page size arrives as text and is converted through parseRoundedInt; the same value
        // is later handed to the parser.
        int pageSize = AppUtils.parseRoundedInt(pageSizeStr);
        int[] errorCode = new int[1];

        String strUserAccount = dataAccount;
        String strToken = strUserAccount + ";"+ dataToken + ";";
        String md5Token = AppUtils.md5Hex(strToken);
        String startTime = "" + System.currentTimeMillis();

        // isLogin is unboxed here, so it must not be null. On login, ",1" is appended to the
        // hashed token.
        if(isLogin){
            md5Token += ",1";
        }

        DcmtkJni dcmtkJNI = new DcmtkJni();
        // Version 2.0 or above uses GetPatientListB, and exactly 1.0 uses GetPatientList. Any
        // other version makes no call, leaving an empty result that is reported as "result为空".
        if(cdsVersion >= 2.0){
            strResult = dcmtkJNI.GetPatientListB(24567, md5Token, startTime, orgCode, SessionCache.getUserId(),
                    strUserAccount, deptCode, pageSize, errorCode);
        }else if(cdsVersion == 1.0){
            strResult = dcmtkJNI.GetPatientList(24567, md5Token, startTime,
                    orgCode, strUserAccount, deptCode, pageSize, errorCode);
        }

        if(errorCode[0] == 0){
            if(AppUtils.isEmpty(strResult)){
                callBack.failCallBack("result为空");
            }else {
                try {
                    // Keeps only the span from "<root>" through "</root>"; 7 is the length of
                    // "</root>". For "abc<root>x</root>zz", indexOf gives 3 and lastIndexOf 10, so
                    // substring(3, 17) is "<root>x</root>". If either tag is missing, substring
                    // throws, and the catch reports the exception.
                    String newData = strResult.substring(strResult.indexOf("<root>"), strResult.lastIndexOf("</root>")+7);

                    List<PatientBean> list = XmlBeanParser.parsePatientListByType(newData, pageSize);
                    if (list == null || list.size() < 1) {
                        callBack.failCallBack("result为空");
                        LogUtils.logClassMessage(CdsRemoteApi.class, "getPatientList ---- list == null || list.size() < 1");
                    } else {
                        // The list is sorted with PatientBeanComparator before it reaches the
                        // callback.
                        Collections.sort(list, new PatientBeanComparator());
                        for (PatientBean pb : list) {
                            // Patients without a department number are given the requested
                            // department code.
                            if (pb != null && AppUtils.isEmpty(pb.getDeptNo())) {
                                pb.setDeptNo(deptCode);
                            }
                        }
                        callBack.successCallBack(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException(CdsRemoteApi.class, e);
                    callBack.failCallBack("Exception：" + e.getMessage());
                }
            }
        }else{
            callBack.failCallBack("错误码：" + AppUtils.getMessageByCode(errorCode[0]));
        }
    }
}
