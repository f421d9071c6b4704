/*
 * Connects the app to a clinical data service through native DcmtkJni calls. Most fetchers choose
 * credentials by a flag. With 0 they use a hash of the session data account plus the selected
 * hospital's org code and focused patient; with 1 they use the consultation cache's token and
 * patient. Each native call fills a one-element error array, is timed and logged, and ends in a
 * CDSRequestResult holding code, data and a success flag. Several fetchers also store response XML
 * in MedicalRecordCache under a fixed key tagged with that flag. searchPatient looks up a patient
 * on a background thread and makes the first match the focused patient, then announces it on
 * EventBus.
 */
package com.elviro.annetconsultation.cache;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * CDSService
 */
@SuppressLint("SimpleDateFormat")
public class CdsService {

    /**
     * Created once, when the class loads, and returned by getInstance. The methods read only
     * static caches and keep no per-instance state, so any instance behaves the same.
     */
    private static final CdsService instance = new CdsService();

    /**
     * Sends the session user id and the current time in milliseconds, together with the caller's
     * business id, target path, source type and XML, and returns the native status unchanged.
     * Nothing is caught here, so an exception from the native call reaches the caller.
     */
    public static int downloadSmallFile(String businessId, String targetFilePath, int sourceType, String strXml) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        int iResult = mDcmtkJni.DownLoadSmallFile(24567, SessionCache.getUserId(),
                System.currentTimeMillis() + "", businessId, targetFilePath, sourceType, strXml);
        return iResult;
    }

    public static CdsService getInstance() {
        return instance;
    }

    /**
     * Fetches base patient info using the session user id as token. The answer is stored as
     * BASEINFO under cacheFlag only when the code is 0 and text came back.
     */
    public static void cachePatientInfo(String patientId, int cacheFlag) {
        String strToken;
        DcmtkJni mDcmtkJni = new DcmtkJni();
        strToken = SessionCache.getUserId();
        String strResult = "";
        long lStartTime = System.currentTimeMillis();
        String strTime = lStartTime + "";
        // Output slot that the native call writes its error code into. It starts at 0, so a call
        // that throws before writing still reads as 0; only the empty text then keeps the cache
        // untouched.
        int[] errCode = new int[1];
        try {
            // The start time is taken again just before the call, so the logged duration covers
            // only the native work. strTime still holds the earlier timestamp, which is sent as
            // the request time, and is then reused for the elapsed milliseconds.
            lStartTime = System.currentTimeMillis();
            strResult = mDcmtkJni.GetPatientInfo(24567, strToken, strTime, patientId, errCode);

            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----Patients耗时：" + strTime + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        // Both tests are needed: a zero code with no text, or text with a nonzero code, leaves the
        // cache as it was.
        if (errCode[0] == 0 && !AppUtils.isEmpty(strResult)) {
            MedicalRecordCache.getInstance().save("BASEINFO", strResult,
                    cacheFlag);
        }
    }

    /**
     * Makes the given patient the focus of the selected hospital and announces it. It is called
     * from searchPatient's onPostExecute, so it runs on the main thread. A null bean is only
     * logged.
     */
    private void selectPatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtils.logInfoMessage("selectPatient ---- patientBean == null");
            return;
        }
        String state = patientBean.getPatientState();
        String visitWay = patientBean.getTreatType();
        // A patient in state "1" whose end time is set and does not contain the literal checked
        // below is switched to state "0" before anything else happens. An end time that does
        // contain that literal leaves the state unchanged.
        if ("1".equals(state) && !AppUtils.isEmpty(patientBean.getPatientEndTime())) {
            if (!patientBean.getPatientEndTime().contains("1900-01-01")) {
                patientBean.setPatientState("0");
            }
        }
        // The log entry and the report with code 6 both come after the state adjustment, so both
        // carry the corrected state.
        LogUtils.logInfoMessage("选择病人：" + patientBean.toString());
        ResultCodes.reportCodeWithMessage(6, patientBean.toString());
        // 埋日志
        EventLogger.logEvent("PATIENT", patientBean.getPatientSno(), patientBean.getTreatType());
        ConsultationCache.clear();

        // The bean is read again here rather than reused from searchPatient, so it reflects the
        // cache at the moment the search answer arrives.
        NewHospitalBean newHospitalBean = SelectedHospitalCache.getSelectedHospital();
        //科室名称
        newHospitalBean.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        if (!AppUtils.isEmpty(patientBean.getDeptNo())) {
            newHospitalBean.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        }
        newHospitalBean.setFocusPatient(patientBean);
        newHospitalBean.setIsSelected(true);
        // Written back after the edits, so the cache holds the bean with the new focus patient and
        // the selected flag set.
        SelectedHospitalCache.setSelectedHospital(newHospitalBean);
        // The cache is updated before the event is posted, so subscribers that read
        // SelectedHospitalCache already see the new patient. The bundle carries the bean under
        // PATIENT with isAssociated set to true.
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);
        EventBus.getDefault().post(new FlaggedValue(bundle));
    }

    /**
     * Fetches one record of the focused patient with the CDR-login token. type must not be null;
     * "3" is sent as "2". Success follows the native code and fails when the call throws, so a
     * zero code with empty data still counts as success.
     */
    public CDSRequestResult getSpecifyMedicalRecord(String type) {
        if (type.equals("3")) {
            type = "2";
        }
        // A new native wrapper object is created per call here and in every method below; none is
        // kept between calls.
        DcmtkJni mDcmtkJni = new DcmtkJni();
        String strResult = "";
        long lStartTime = System.currentTimeMillis();
        String strTime = lStartTime + "";
        // The data token sent to the service is the hash of "account;token;" built from the
        // session values. The same recipe is repeated in each session-credential branch below, so
        // changing it means changing all of them.
        String strDataToken = AppUtils.md5Hex(SessionCache.getDataAccount()
                + ";" + SessionCache.getDataToken() + ";");
        // The business number has the form "orgCode,patientSno"; for example, org ABC and patient
        // 42 give "ABC,42".
        String strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        int[] errCode = new int[1];
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        // When the token is empty, the method returns a fresh result without calling native code.
        // Its fields keep whatever defaults CDSRequestResult has.
        if (AppUtils.isEmpty(strDataToken)) {
            return cdsRequestResult;
        }
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            strResult = mDcmtkJni.GetSpecifyMedicalRecord(24567, strDataToken, strTime, SessionCache.getUserId(), strBusinessNo, type, errCode);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----GetSpecifyMedicalRecord耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            isRequestSuccess = false;
        }
        // Exceptions from the native call are logged and reported as failure, leaving strResult
        // empty. Entities are unescaped and whitespace trimmed only when there is text.
        if (!AppUtils.isEmpty(strResult))
            strResult = AppUtils.unescapeHtml(strResult).trim();
        // A nonzero code marks failure even when text came back. The code and the text are both
        // still passed on to the caller.
        if (errCode[0] != 0) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }

    /**
     * 获取DataToken
     */
    public CDSRequestResult createDataToken(int businessType, String doctorId, String dataToken, String patientId, String aliveTime) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String lValidTime = "";
        // With no aliveTime, the expiry is now plus one calendar month, or now plus 36 months when
        // the application name equals the one checked below. Calendar.add handles month lengths,
        // so adding one month to a 31st lands on the last day of the next month.
        if (AppUtils.isEmpty(aliveTime)) {
            //默认有效期一个月，该应用为三年
            if (CCPApplication.getAppName().equals("妇幼远程通")) {
                //三年
                calendar.add(Calendar.MONTH, 36);
            } else {
                calendar.add(Calendar.MONTH, 1);
            }
            lValidTime = calendar.getTimeInMillis() + "";
        } else {
            // A given aliveTime is read as milliseconds added to now, with no months added. The
            // long sum is formed before the string is built, so now=1000 and aliveTime "500" give
            // "1500". A non-numeric aliveTime throws NumberFormatException here, outside the try.
            lValidTime = calendar.getTimeInMillis() + Long.parseLong(aliveTime) + "";
            LogUtils.logInfoMessage("lValidTime:" + lValidTime);
        }
        String strToken = "";
        String strBusinessNo = "";
        // A dataToken passed in is sent as it is, without hashing; only the session fallback is
        // hashed.
        if (AppUtils.isEmpty(dataToken)) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
        } else {
            strToken = dataToken;
        }

        // A patientId passed in replaces the whole business number, with no org code prefixed.
        if (AppUtils.isEmpty(patientId)) {
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else {
            strBusinessNo = patientId;
        }
        int[] errCode = new int[1];
        try {
            LogUtils.logInfoMessage("strTime：" + strTime + "\t" +  "businessType：" + businessType + "\t" +  "strBusinessNo：" + strBusinessNo + "\t" + "lValidTime：" + lValidTime);
            // Unlike the fetchers, this call carries no fixed leading number and no user id; the
            // doctor id is passed straight through.
            strResult = mDcmtkJni.CreateDataToken(strToken, strTime, businessType + "", strBusinessNo, lValidTime, doctorId, errCode);
            // Codes 4, 6 and 7 get exactly one retry with identical arguments, including the same
            // timestamp. The retry's code and text replace those of the first call.
            if (4 == errCode[0] || 6 == errCode[0] || 7 == errCode[0]) {
                strResult = mDcmtkJni.CreateDataToken(strToken, strTime, businessType + "", strBusinessNo, lValidTime, doctorId, errCode);
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        // The log shows only whether text came back, masked as ***, together with the code.
        LogUtils.logInfoMessage("result = " + (AppUtils.isEmpty(strResult) ? "" : "***") + ":" + errCode[0]);

        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        cdsRequestResult.setCode(errCode[0]);
        boolean isRequestSuccess = true;
        // Success depends only on the text. A nonzero code with text still counts as success, and
        // code 0 with no text counts as failure.
        if (AppUtils.isEmpty(strResult)) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }

    /**
     * 获取用于分享病历的DataToken
     */
    public CDSRequestResult createShareRecordDataToken(NewHospitalBean hospitalBean, PatientBean patientBean, long duration) {
        // Unlike the other methods here, this returns null rather than an empty result when either
        // bean is missing, so callers must check for null.
        if (hospitalBean == null || patientBean == null) {
            LogUtils.logInfoMessage("createShareRecordDataToken ---- hospital == null || patient == null");
            return null;
        }

        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        // The expiry is now plus duration milliseconds; a duration of 86400000 gives an expiry one
        // day ahead.
        String lValidTime = (System.currentTimeMillis() + duration) + "";
        //Token
        NewHospitalBean.UserDataAccountBean dataAccountBean = hospitalBean.getUserDataAccount();
        // The token is built from the given hospital's own data account, not from the session.
        String strToken = AppUtils.md5Hex(dataAccountBean.getDataAccount() + ";" + dataAccountBean.getDataToken() + ";");
        //BusinessNo
        String strBusinessNo;
        String patientSno = patientBean.getPatientSno();
        // The business number prefers the patient's Sno and falls back to the patient number when
        // Sno is empty. The org code always comes from the given hospital.
        if (AppUtils.isEmpty(patientSno)) {
            strBusinessNo = hospitalBean.getOrgCode() + "," + patientBean.getPatientNo();
        } else {
            strBusinessNo = hospitalBean.getOrgCode() + "," + patientSno;
        }
        int[] errCode = new int[1];
        try {
            // Business type 2 and an empty doctor id are fixed here; the retry rule is the same as
            // in createDataToken.
            int businessType = 2;
            strResult = mDcmtkJni.CreateDataToken(strToken, strTime, businessType + "", strBusinessNo, lValidTime, "", errCode);
            if (4 == errCode[0] || 6 == errCode[0] || 7 == errCode[0]) {
                strResult = mDcmtkJni.CreateDataToken(strToken, strTime, businessType + "", strBusinessNo, lValidTime, "", errCode);
            }
        } catch (Exception e) {
        }
        // An exception from either native call is dropped without a log. It leaves the text empty,
        // which is then reported as failure.
        LogUtils.logInfoMessage("result = " + (AppUtils.isEmpty(strResult) ? "" : "***") + ":" + AppUtils.getMessageByCode(errCode[0]));

        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        cdsRequestResult.setCode(errCode[0]);
        boolean isRequestSuccess = true;
        if (AppUtils.isEmpty(strResult)) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }

    /**
     * Downloads a file of the patient's record. sourceType 0 uses session credentials and the
     * focused patient, and 1 uses the consultation's. Any other value leaves the token empty and
     * returns a fresh result without a native call.
     */
    public CDSRequestResult downloadPatientMedicalFile(int sourceType, String businessType, String fileName) {
        DcmtkJni mDcmtkJni = new DcmtkJni();

        String strToken = "";
        String strBusinessNo = "";
        String strTime = System.currentTimeMillis() + "";
        if (sourceType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == sourceType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }

        // Here the native call returns its code directly instead of writing it into an array.
        int errCode = 0;
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        boolean isRequestSuccess = true;
        try {
            long lStartTime = System.currentTimeMillis();
            // fileName and businessType are forwarded unchanged; where the file lands is decided
            // by the native side.
            errCode = mDcmtkJni.DownLoadPatientMedicalFile(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), strBusinessNo, businessType, fileName);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR ---- downLoadPatientMedicalFile 耗时：" + strTime + "; errCode :" + errCode);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            // A call that throws is recorded as code 0 but marked as failure, so callers must read
            // the success flag, not the code.
            errCode = 0;
            isRequestSuccess = false;
        }
        if (errCode != 0 || AppUtils.isEmpty(errCode + "")) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setCode(errCode);
        // The data field carries the code as text, so a success yields "0".
        cdsRequestResult.setData(errCode + "");
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取医嘱
     *
     * @param outInpFlag 类型,0:视为住院，1：视为门诊
     * @param patientId  病人ID
     * @param tokenType  token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getDoctorAdvice(int outInpFlag, String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        String strProcedureName = "PROC_OR_GETZYORDERS";
        double cdsVersion = 1.0;
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            cdsVersion = SessionCache.getCdsVersion();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
            cdsVersion = ConsultationCache.getCdsVersion();
        }
        // Only the outpatient flag 1 swaps the procedure name; every other value keeps the
        // inpatient one.
        if (outInpFlag == 1) {
            strProcedureName = "APP_GET_OUTPATIENT_RECIPE"; //门诊处方
        }
        int[] errCode = new int[1];
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        // A tokenType other than 0 or 1, or an empty consultation token, means no call is made and
        // a fresh result is returned.
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // A version of 2 or more selects GetMedicalRecordB, which also sends the user id and
            // data account; exactly 1.0 selects the older call. A version in between, such as 1.5,
            // makes no call, leaves the text empty and reports failure.
            if (cdsVersion >= 2) {
                strResult = mDcmtkJni.GetMedicalRecordB(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            } else if (cdsVersion == 1.0) {
                strResult = mDcmtkJni.GetMedicalRecord(24567, strToken, strTime, outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            }
            
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----DoctorAdviceBean耗时：" + strTime + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
        } catch (Exception e) {
            // A call that throws leaves empty text. Below, that is reported as failure with
            // whatever code the array held.
            strResult = "";
        }
        // Every double quote is backslash-escaped before slicing, so the stored XML keeps those
        // escapes; for example, a="x" becomes a=\"x\".
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (!strResult.equals("")) {
            // Cuts out the response element. The search finds the quote that closes the attribute
            // just before <response>, +2 skips that quote and the >, and +11 is the length of
            // </response>, so the closing tag is kept. For x\"><response>ok</response></r> the
            // slice is <response>ok</response>.
            int index = strResult.indexOf("\"><response>");
            try {
                strResult = strResult.substring(index + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
                // If slicing throws, the empty string is still saved to the cache and the success
                // flag stays true.
                strResult = "";
            }
            // The sliced XML reaches callers only through MedicalRecordCache, under DOCTORADVICE
            // tagged by tokenType. The returned result carries the code and the success flag but
            // no data.
            MedicalRecordCache.getInstance().save("DOCTORADVICE", strResult,
                    tokenType);
        } else
            isRequestSuccess = false;
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * Fetches a URL with session credentials and the caller's parameters, then passes the answer
     * to XmlBeanParser.parseUrl. There is no empty-token guard and no try, so an exception from
     * the native call or the parser reaches the caller. An empty answer is logged with its code,
     * and an empty string is parsed.
     */
    public String getDoctorNdcUrl(String parameters) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        String strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        int[] errCode = new int[1];
        strResult = mDcmtkJni.GetDoctorNDCUrl(24567, strToken, strTime, SessionCache.getDataAccount(), parameters, errCode);
        String url = "";
        if (AppUtils.isEmpty(strResult)) {
            LogUtils.logInfoMessage("StringUtil.StringisEmpty(result) errCode = " + errCode[0]);
        } else {
            url = strResult;
        }
        LogUtils.logInfoMessage("result" + url);
        url = XmlBeanParser.parseUrl(url);
        return url;
    }

    /**
     * 获取患者病历
     *
     * @param outInpFlag 类型,0:视为住院，1：视为门诊
     * @param patientId  病人ID
     * @param tokenType  token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getEmrRecords(int outInpFlag, String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        String strProcedureName = "proc_emr_get_all";
        double cdsVersion = 1.0;
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            cdsVersion = SessionCache.getCdsVersion();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
            cdsVersion = ConsultationCache.getCdsVersion();
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // Uses the same version rule as getDoctorAdvice: 2 or more goes to the extended call,
            // exactly 1.0 to the older one, and anything else makes no call.
            if (cdsVersion >= 2) {
                strResult = mDcmtkJni.GetMedicalRecordB(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            } else if (cdsVersion == 1.0) {
                strResult = mDcmtkJni.GetMedicalRecord(24567, strToken, strTime, outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            }
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----EmrBean耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }
        // Quotes are not escaped here, but the slice works as in getDoctorAdvice: it starts at the
        // quote before <response> and keeps everything through </response>.
        if (!strResult.equals("")) {
            int index = strResult.indexOf("\"><response>");
            try {
                strResult = strResult.substring(index + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
                strResult = "";
            }
            // The sliced text is saved as EMR and is also returned as data, unlike
            // getDoctorAdvice.
            MedicalRecordCache.getInstance().save("EMR", strResult,
                    tokenType);
        } else
            isRequestSuccess = false;
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }
    /**
     * 获取检验详情
     *
     * @param labBarcode  检验申请单号
     * @param labSno  检验序号
     */
    public CDSRequestResult getExamineDetail(String labBarcode,String labSno,int cacheFlag,int type) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        // cacheFlag chooses credentials the way tokenType does elsewhere: 0 means session, 1 means
        // consultation, and any other value returns a fresh result without a call.
        if (cacheFlag == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == cacheFlag) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        // The account argument is always the session data account, even when the consultation
        // token is used.
        String newToken = SessionCache.getDataAccount();
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // Any type except 2 appends the outpatient lab procedure to the business number, so
            // "ORG,7" becomes "ORG,7,PROC_OR_OUT_GETLABDETAIL". Type 2 sends the number unchanged.
            strResult = mDcmtkJni.GetLabContent(24567, strToken, strTime, newToken, type != 2 ? strBusinessNo + ",PROC_OR_OUT_GETLABDETAIL" : strBusinessNo, labBarcode, labSno, errCode);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----getExamineDetailData 耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
        }
        // Exceptions are swallowed without a log. Success needs a zero code and non-empty text,
        // and nothing is cached.
        if (errCode[0] != 0 || AppUtils.isEmpty(strResult)) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setData(strResult);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取检验详情图表
     */

    public CDSRequestResult getLabGraph(String labDeatailInfo, int cacheFlag, int readType) {
        // An empty detail string returns null rather than a result object.
        if (AppUtils.isEmpty(labDeatailInfo)) {
            return null;
        }
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        if (cacheFlag == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == cacheFlag) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        String newToken = SessionCache.getDataAccount();
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // The same suffix rule as getExamineDetail applies, driven by readType; the caller's
            // detail string is sent unchanged.
            strResult = mDcmtkJni.GetLabGraph(24567, strToken, strTime, newToken, readType != 2 ? strBusinessNo + ",PROC_OR_OUT_GETLABDETAIL" : strBusinessNo, labDeatailInfo, errCode);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----getExamineDetailData 耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
        }
        // As in getExamineDetail, a swallowed exception, a nonzero code or empty text gives
        // failure, and the graph data is returned without caching.
        if (errCode[0] != 0 || AppUtils.isEmpty(strResult)) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setData(strResult);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取检验结果
     *
     * @param outInpFlag 类型,0:视为住院，1：视为门诊
     * @param patientId  病人ID
     * @param tokenType  token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getLisData(int outInpFlag, String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        String strProcedureName = "PROC_OR_GETLABDETAIL";
        double cdsVersion = 1.0;
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            cdsVersion = SessionCache.getCdsVersion();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
            cdsVersion = ConsultationCache.getCdsVersion();
        }
        // The outpatient flag swaps in the outpatient lab procedure. The version choice, escaping
        // and slicing then follow getDoctorAdvice.
        if (outInpFlag == 1) {
            strProcedureName = "PROC_OR_OUT_GETLABDETAIL"; //门诊检验结果
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            if (cdsVersion >= 2) {
                strResult = mDcmtkJni.GetMedicalRecordB(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            } else if (cdsVersion == 1.0) {
                strResult = mDcmtkJni.GetMedicalRecord(24567, strToken, strTime, outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            }
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----LisDataBean耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (!strResult.equals("")) {
            int index = strResult.indexOf("\"><response>");
            try {
                strResult = strResult.substring(index + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
                strResult = "";
            }
            // Saved as LIS. The result carries no data, so callers read the XML from the cache.
            MedicalRecordCache.getInstance().save("LIS", strResult,
                    tokenType);
        } else
            isRequestSuccess = false;
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取新的EMR结果
     *
     * @param patientId   病人ID
     * @param tokenType   token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getEmrContent(String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
        // There is no version switch here: GetEmrContent is called whatever the CDS version, with
        // the session data account and patientId passed through.
        strResult = mDcmtkJni.GetEmrContent(24567, strToken,strTime, SessionCache.getDataAccount(), strBusinessNo, patientId, errCode);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----EmrBean耗时：" + strTime + "; errCode :" + errCode[0]);
    } catch (Exception e) {
        strResult = "";
    }
        // Nothing is cached. The parsed content is returned only as data, and empty text from the
        // call means failure.
        if (!strResult.equals("")) {
        try {
            // A parse exception leaves empty data and is reported as failure.
            strResult = XmlBeanParser.parseEmrContent(strResult);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            strResult = "";
            isRequestSuccess = false;
        }
        } else
        isRequestSuccess = false;
        // Trimming runs after parsing and only on non-empty text.
        if (!AppUtils.isEmpty(strResult))
        strResult = strResult.trim();
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }

    /**
     * 获取EMR标题列表
     * 获取EMR目录
     *
     * @param outInpFlag 类型,0:视为住院，1：视为门诊
     * @param patientId  病人ID
     * @param tokenType  token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getEmrList(int outInpFlag, String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // Only flag 1 appends the outpatient EMR procedure. The lab methods do the opposite
            // and append for every value except 2.
            if (outInpFlag == 1) {
                strBusinessNo += ",PROC_GET_OUT_EMR";
            }
            strResult = mDcmtkJni.GetEmrList(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), strBusinessNo, errCode);

            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----getNewEMRListBean耗时：" + strTime + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
        } catch (Exception e) {
            strResult = "";
        }
        // The text is cached as EMRLIST without escaping or slicing, and is also returned. The
        // code does not affect success.
        if (!strResult.equals("")) {
            MedicalRecordCache.getInstance().save("EMRLIST", strResult,
                    tokenType);
        } else
            isRequestSuccess = false;
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }

    /**
     * Passes flag 2, so the business number is sent without the outpatient suffix.
     */
    public CDSRequestResult getEmrListForType(String ErrType, int TokenType) {
        return getEmrList(2, ErrType, TokenType);
    }

    /**
     * 获取检验列表
     * 获取检验目录
     *
     * @param tokenType token类型
     */
    public CDSRequestResult getLabListDefault(int tokenType) {
        // Flag 2 sends the business number without the outpatient lab procedure.
        return getLabList(tokenType, 2);
    }

    /**
     * 获取检验列表
     * 获取检验目录
     *
     * @param tokenType token类型
     * @param outInpFlag 不为2时附加门诊检验存储过程
     */
    public CDSRequestResult getLabList(int tokenType,int outInpFlag) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // Every flag except 2 appends the outpatient lab procedure, so flags 0 and 1 both get
            // the suffix here.
            strResult = mDcmtkJni.GetLabList(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag == 2 ? strBusinessNo : strBusinessNo + ",PROC_OR_OUT_GETLABDETAIL", errCode);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----LisDataBean耗时：" + strTime + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
        } catch (Exception e) {
        }
        // Only a zero code with text is cached as EXAMINELIST. Exceptions are swallowed without a
        // log and leave empty text, so they fall into the failure branch.
        if (errCode[0] == 0 && !AppUtils.isEmpty(strResult)) {
            MedicalRecordCache.getInstance().save("EXAMINELIST", strResult,
                    tokenType);
        } else {
            isRequestSuccess = false;
        }
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setData(strResult);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取PACS检查报告
     *
     * @param outInpFlag 类型,0:视为住院，1：视为门诊
     * @param patientId  病人ID
     * @param tokenType  token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getPacsReport(int outInpFlag, String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        String strProcedureName = "PROC_OR_GETEHRCOMMEXAM";
        double cdsVersion = 1.0;
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            cdsVersion = SessionCache.getCdsVersion();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
            cdsVersion = ConsultationCache.getCdsVersion();
        }
        // The outpatient flag swaps the procedure. The rest follows getDoctorAdvice: escaped
        // quotes, the response slice, the PACSREPORT cache key and no data on the result.
        if (outInpFlag == 1) {
            strProcedureName = "PROC_OR_OUT_GETEHRCOMMEXAM"; //门诊PACS检查报告
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            if (cdsVersion >= 2) {
                strResult = mDcmtkJni.GetMedicalRecordB(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            } else if (cdsVersion == 1.0) {
                strResult = mDcmtkJni.GetMedicalRecord(24567, strToken, strTime, outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            }
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----PACSDetailedBean耗时：" + strTime + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
        } catch (Exception e) {
            strResult = "";
        }
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (!strResult.equals("")) {
            int index = strResult.indexOf("\"><response>");
            try {
                strResult = strResult.substring(index + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
                strResult = "";
            }
            MedicalRecordCache.getInstance().save("PACSREPORT", strResult,
                    tokenType);
        } else
            isRequestSuccess = false;
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取病例首页信息
     *
     * @param outInpFlag 类型,0:视为住院，1：视为门诊
     * @param patientId  病人ID
     * @param tokenType  token类型，0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getPatientInfo(int outInpFlag, String patientId, int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        String strProcedureName = "PROC_OR_GETPATIENTINFO";
        // The starting version is the session's, not 1.0 as in the sibling fetchers, so a
        // tokenType other than 0 or 1 still picks a call by the session version.
        double cdsVersion = SessionCache.getCdsVersion();
        // tokenType 1 uses the consultation token, business number and CDS version. There is no
        // empty-token return, so the native call runs with whatever token is set.
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
            cdsVersion = ConsultationCache.getCdsVersion();
        }
        if (outInpFlag == 1) {
            strProcedureName = "PROC_OR_OUT_GETPATIENTINFO";
        }
        int[] errCode = new int[1];
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // The CDS version is the consultation's for tokenType 1, otherwise the session's.
            if (cdsVersion >= 2) {
                strResult = mDcmtkJni.GetMedicalRecordB(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            } else if (cdsVersion == 1.0) {
                strResult = mDcmtkJni.GetMedicalRecord(24567, strToken, strTime, outInpFlag + "", strBusinessNo, strProcedureName, patientId, errCode);
            }
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----PatientInfoBean耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            strResult = "";
        }
        strResult = strResult.replaceAll("\"", "\\\\\"");
        if (!strResult.equals("")) {
            int index = strResult.indexOf("\"><response>");
            try {
                strResult = strResult.substring(index + 2, strResult.lastIndexOf("</response>") + 11);
            } catch (Exception e) {
                strResult = "";
            }
            // Saved as PATIENTINFO after the same escaping and slicing as getDoctorAdvice. The
            // result object is built only after the call and carries no data.
            MedicalRecordCache.getInstance().save("PATIENTINFO", strResult,
                    tokenType);
        } else
            isRequestSuccess = false;
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取患者病历文件列表
     *
     * @param tokenType 类型,0：CDR登陆使用的token，1：会诊使用的token
     */
    public CDSRequestResult getPatientMedicalFileList(int tokenType) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        if (tokenType == 0) {
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
        }
        int[] errCode = new int[1];
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // The business number is sent without any procedure suffix, so one call covers
            // inpatient and outpatient files alike.
            strResult = mDcmtkJni.GetPatientMedicalFileList(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), strBusinessNo, errCode);
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR ---- getPatientMedicalFileList 耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
        }
        // Exceptions are swallowed without a log. Success needs a zero code and text, and the list
        // is returned as data without caching.
        if (errCode[0] != 0 || AppUtils.isEmpty(strResult)) {
            isRequestSuccess = false;
        }
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setData(strResult);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * 获取病历，通用
     */
    public CDSRequestResult getMedicalRecord(int outInpFlag, String patientId, int tokenType, String procedureName) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";
        String strBusinessNo = "";
        double cdsVersion = 1.0;
        if (tokenType == 0) {
            strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
            strBusinessNo = SelectedHospitalCache.getOrgCode() + "," + SelectedHospitalCache.getFocusPatientSno();
            cdsVersion = SessionCache.getCdsVersion();
        } else if (1 == tokenType) {
            strBusinessNo = ConsultationCache.getOrgCode() + "," + ConsultationCache.getPatientSno();
            strToken = ConsultationCache.getToken();
            cdsVersion = ConsultationCache.getCdsVersion();
        }
        int[] errCode = new int[1];
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        if (AppUtils.isEmpty(strToken)) {
            return cdsRequestResult;
        }
        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();
            // Uses the same version rule as the named fetchers; the procedure name comes from the
            // caller and is sent unchanged.
            if (cdsVersion >= 2) {
                strResult = mDcmtkJni.GetMedicalRecordB(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), outInpFlag + "", strBusinessNo, procedureName, patientId, errCode);
            } else if (cdsVersion == 1.0) {
                strResult = mDcmtkJni.GetMedicalRecord(24567, strToken, strTime, outInpFlag + "", strBusinessNo, procedureName, patientId, errCode);
            }
            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----DoctorAdviceBean耗时：" + strTime + "; errCode :" + AppUtils.getMessageByCode(errCode[0]));
        } catch (Exception e) {
            strResult = "";
        }

        // Returns the raw text with no escaping, slicing or caching. Success depends only on
        // non-empty text, so a nonzero code with text still counts as success.
        if (!strResult.equals("")) {
            isRequestSuccess = true;
        } else
            isRequestSuccess = false;
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setData(strResult);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        return cdsRequestResult;
    }

    /**
     * Always uses the session token without an empty check. A call that throws or answers a
     * nonzero code reports failure.
     */
    public CDSRequestResult getPreviousMedicalRecord(String patientId) {
        DcmtkJni mDcmtkJni = new DcmtkJni();
        long lStartTime = System.currentTimeMillis();
        String strResult = "";
        String strTime = lStartTime + "";
        String strToken = "";

        strToken = AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";");
        int[] errCode = new int[1];

        boolean isRequestSuccess = true;
        try {
            lStartTime = System.currentTimeMillis();

            // patientId goes to the service as given, with no org code prefix and no
            // focused-patient lookup. The answer is returned raw and is not cached.
            strResult = mDcmtkJni.GetPreviousMedicalRecord(24567, strToken, strTime, SessionCache.getUserId(), SessionCache.getDataAccount(), patientId, errCode);

            long lEndTime = System.currentTimeMillis();
            strTime = lEndTime - lStartTime + "";
            LogUtils.logInfoMessage("调用CDR----EmrBean耗时：" + strTime + "; errCode :" + errCode[0]);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            isRequestSuccess = false;
        }
        if (errCode[0] != 0) {
            isRequestSuccess = false;
        }
        CDSRequestResult cdsRequestResult = new CDSRequestResult();
        cdsRequestResult.setCode(errCode[0]);
        cdsRequestResult.setRequestSuccess(isRequestSuccess);
        cdsRequestResult.setData(strResult);
        return cdsRequestResult;
    }

    /**
     * Searches the selected hospital by patient number on a background thread and focuses the
     * first match. When no hospital is selected, it returns at once without searching.
     */
    @SuppressLint("StaticFieldLeak")
    public void searchPatient(final String patientNo) {
        final NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
        if (hospitalBean == null) {
            return;
        }
        final long start = System.currentTimeMillis();
        final DcmtkJni dcmtkJni = new DcmtkJni();
        // The token is built from the selected hospital's data account, while the user id and data
        // account sent with it come from the session.
        final NewHospitalBean.UserDataAccountBean dataAccountBean = hospitalBean.getUserDataAccount();
        final String account = dataAccountBean.getDataAccount();
        final String datatoken = dataAccountBean.getDataToken();
        // All request values are captured as finals on the calling thread, so the background task
        // works with the values from the moment of the call.
        final String timestamp = System.currentTimeMillis() + "";
        final String token = AppUtils.md5Hex(account + ";" + datatoken + ";");
        final int[] errCode = new int[1];
        final String userID = SessionCache.getUserId();
        final String dataAccount = SessionCache.getDataAccount();
        String strty = "";
        long endtime = System.currentTimeMillis();
        // The window is 360 days: 360 × 24 × 3600 × 1000 = 31,104,000,000 ms, which is beyond int
        // range, so the L suffix keeps the product in long arithmetic. The window start is only
        // logged and is not sent with the search.
        long starttime = endtime - (360L * 24 * 3600 * 1000);
        String startTime = DateUtils.formatDate(starttime);
        LogUtils.logInfoMessage("搜索病人时间：" + startTime + DateUtils.formatDate(System.currentTimeMillis()));
        LogUtils.logInfoMessage("搜索类型：" + strty);
        // The anonymous task holds a reference to this CdsService, and the StaticFieldLeak lint
        // warning is suppressed for it. doInBackground runs off the main thread, and onPostExecute
        // runs back on it.
        new AsyncTask<Void, Void, String>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            protected String doInBackground(final Void... voids) {
                String result = "";

                // Only the patient-number slot of the multi-condition search is filled; every
                // other condition is sent as an empty string. The error code is only logged, and
                // empty text alone decides failure.
                result = dcmtkJni.DirectSearchPatientMultiCond(24567, token,
                        timestamp, userID, dataAccount, "", "", "",
                        patientNo, "", "", errCode);

                long lEndTime = System.currentTimeMillis();
                LogUtils.logDebug("搜索全院病人耗时: " + (lEndTime - start));
                LogUtils.logDebug("错误码: " + AppUtils.getMessageByCode(errCode[0]));

                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Any non-empty answer is parsed. When several patients match, only the first is
                // selected, and the dialogs are dismissed only on this path.
                if (!AppUtils.isEmpty(s)) {
                    List<PatientBean> patientBeans = XmlBeanParser.parsePatientList(s);
                    if (patientBeans != null && patientBeans.size() > 0) {
                        PatientBean patientBean = patientBeans.get(0);
                        selectPatient(patientBean);
                        DialogUtils.dismissDialogs();
                    } else {
                        // An answer that parses to null or to no patients shows the same failure
                        // toast as an empty answer.
                        ToastUtil.showToast("患者查询失败");
                    }
                } else {
                    ToastUtil.showToast("患者查询失败");
                }
            }
        }.execute();
    }

}
