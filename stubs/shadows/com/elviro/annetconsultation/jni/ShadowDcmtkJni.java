// Stand-in for the native library "dicom" behind DcmtkJni (Robolectric shadow): its hospital-data calls (data accounts, patient lists and searches, records, data tokens, file downloads, nursing PDFs and web-page parameters, a patient's base info, a doctor's base info, study images, their archive state and a series' file, lab graphs, earlier visits, personalised settings, orders, password changes, messages to the PC program) ask the server stand-in, its other network calls find nothing, DICOM decoding fails, file checks look at the files, a U-disk data file is read as plain (unencrypted) text.
package com.elviro.annetconsultation.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@Implements(value = DcmtkJni.class, isInAndroidSdk = false)
public class ShadowDcmtkJni {
    /** Error code the callers read as "connection to the server failed". */
    private static final int NO_SERVER = 4;

    /** Replaces the static block, which loads the native library; keeps its field default. */
    @Implementation
    protected static void __staticInitializer__() {
        DcmtkJni.fMinRatio = 0.1f;
    }

    /** Asks the server stand-in's hospital data service (its port is in the system property "standin.port"); the code comes back in X-Cds-Code. */
    private static String ask(int[] code, String call, String... nameValues) {
        byte[] answer = fetch(code, call, nameValues);
        return answer == null ? "" : new String(answer, StandardCharsets.UTF_8);
    }

    private static byte[] fetch(int[] code, String call, String... nameValues) {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                    .append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("standin.port") + "/cds/" + call).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            if (c.getResponseCode() == 200) {
                String result = c.getHeaderField("X-Cds-Code");
                if (code != null && code.length > 0) code[0] = result == null ? 0 : Integer.parseInt(result);
                return result == null ? c.getInputStream().readAllBytes() : null;
            }
        } catch (IOException ignored) {
        }
        fail(code);
        return null;
    }

    /** A call whose answer is only the library's code. */
    private static int code(String call, String... nameValues) {
        int[] code = new int[1];
        fetch(code, call, nameValues);
        return code[0];
    }

    /** Downloads into the file; returns the library's code. */
    private static int download(String path, String call, String... nameValues) {
        int[] code = new int[1];
        byte[] file = fetch(code, call, nameValues);
        if (file == null) return code[0];
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(file);
            return 0;
        } catch (IOException e) {
            return 10;
        }
    }

    private static void fail(int[] code) {
        if (code != null && code.length > 0) {
            code[0] = NO_SERVER;
        }
    }

    @Implementation
    public int ReadRemoteDicom(boolean bPreLoad, boolean bLoadAll, String baseImgDir, String uuid, String fileurl, int type, int prefetchdata, int viewtype, float reconThick, int tranWinWidth, int tranWinCenter, int coroWinWidth, int coroWinCenter, int sagiWinWidth, int sagiWinCenter, int leftViewSizeX, int leftViewSizeY, float fileWorkZ, float fileScreenZ, int mtype, int[] fsize, int[] imgsize, int[] curpos, float[] fWWWC, int[] width, int[] height, int position) {
        return -1;
    }

    @Implementation
    public int GetRemoteImageInfo(String tempdir, String uuid, int imgindex, String seriesIndex, int[] dirImgInfo) {
        return -1;
    }

    @Implementation
    public boolean ReadRemoteNdpi(String uuid, int uploadPort, int uploadStream, int fileWorkZ, int fileScreenZ, int fileScreenX, int fileScreenY, int fileScreenW, int fileScreenH, int[] decompressed_buffer) {
        return false;
    }

    @Implementation
    public boolean GetRemoteNdpiInfo(String uuid, int port, float [] mpp) {
        return false;
    }

    @Implementation
    public int GetShowImageInfo(String baseImgDir, String fileIndex, int imgIndex, byte[] bs) {
        return -1;
    }

    @Implementation
    public int GetUDiskShowInfo(String baseImgDir, String uuid, int imgindex, byte[] bs) {
        return -1;
    }

    @Implementation
    public int RequestDicomFile(String baseImgDir, String name, String listpath, int imgindex, int width, int height, int dtype, float[] window_wc_ww) {
        return -1;
    }

    @Implementation
    public boolean GetUDiskImageInfo(String baseImgDir, String name, int imgindex, String patientName, int[] dirImgInfo) {
        return false;
    }

    @Implementation
    public int IsImageExist(String imagePath, boolean[] loseFlag) {
        if (loseFlag != null && loseFlag.length > 0) {
            loseFlag[0] = false;
        }
        File file = new File(imagePath);
        return file.isFile() && file.length() > 0 ? 2 : 0;
    }

    @Implementation
    public boolean TransformIcom(String iconSrc, String iconDst) {
        Bitmap bitmap = BitmapFactory.decodeFile(iconSrc);
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(iconDst)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    public boolean GetOperateParam(int srcX, int srcY, int srcViewWidth, int swViewHeight, int winX, int winY, int orgImgWidth, int orgImgHeight, float fTotalZ, float fMinPixel, float fMaxRatio, float fHorMoveV, float fVerMoveV, int nType, float fMouseVal, float leftViewSizeXVal, float leftViewSizeYVal, float fLeftCenterX, float fLeftCenterY, int nLastMoveStatus, float moveDownPosX, float moveDownPosY, float fDisXVal, float fDisYVal, int imgZIndex, int viewType, float leftFileZWorkVal, float leftWorkZ, float leftScreenZ, float leftImgX, float leftImgY, float leftImgScale, float[] leftWorkZVal, float[] leftScreenZVal, float[] leftImgXVal) {
        return false;
    }

    @Implementation
    public boolean GetDoodlePosition(int srcX, int srcY, float[] fWorkZ, float[] fScreenZ, boolean bScreenZ, float[] resultFloat) {
        return false;
    }

    @Implementation
    public boolean GetOperateNdpi(int viewWidth, int viewHeight, int dicomType, int moveStatus, int stretchType, float stretchStartWorkX, float stretchStartWorkY, float stretchEndWorkX, float stretchEndWorkY, float stretchStartX, float stretchStartY, float stretchEndX, float stretchEndY, float fEndFileWorkZ, int imgZIndex, int viewType, float stretchDownPosX, float stretchDownPosY, float stretchUpPosX, float stretchUpPosY, float[] leftFileZval, float[] fLeftWorkZ, float[] fLeftScreenZ) {
        return false;
    }

    @Implementation
    public boolean GetRelativeData(String baseImgDir, String name, int cellid, int width, int height, int index, int startIndex, boolean bUDisk, float[] fWWWC) {
        return false;
    }

    @Implementation
    public String GetDeptInfoC(int nmsgNo, String url, String strMedicalID, String strInpatientArea, String strDeptCode, String strKeyWord, String strRes, int[] nRet) {
        return ask(nRet, "departments", "key", url);
    }

    @Implementation
    public String GetPatientInfo(int nmsgNo, String url, String strMedicalID, String strDeptCode, int[] nRet) {
        return ask(nRet, "patientInfo", "user", url, "sno", strDeptCode);
    }

    @Implementation
    public String GetStudyImagePath(int nmsgNo, String url, String strMedicalID, String strStudyID, int[] nRet) {
        return ask(nRet, "studyImages", "key", url, "study", strStudyID);
    }

    @Implementation
    public String GetDeptInfo(int nmsgNo, String url, String strMedicalID, String strKeyWord, String strRes, int[] nRet) {
        return ask(nRet, "departments", "key", url);
    }

    @Implementation
    public String GetDeptInfoB(int nmsgNo, String url, String strMedicalID, String strKeyWord, String strRes, String strDeptType, int[] nRet) {
        return ask(nRet, "departments", "key", url);
    }

    @Implementation
    public String QuerryMedicalDataStatus(int nmsgNo, String url, String strGroupID, int[] nRet) {
        fail(nRet);
        return "";
    }

    @Implementation
    public String GetLabList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "labList", "key", url, "patient", c);
    }

    @Implementation
    public String GetLabContent(int nmsgNo, String url, String strMedicalID, String a, String b, String c, String d, int[] nRet) {
        return ask(nRet, "labContent", "key", url, "patient", b, "lab", c);
    }

    @Implementation
    public String GetLabGraph(int nmsgNo, String url, String strMedicalID, String strInpatDeptCode, String a, String b, int[] nRet) {
        return ask(nRet, "labGraph", "key", url, "patient", a, "item", b);
    }

    @Implementation
    public String GetEmrList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "emrList", "key", url, "patient", c);
    }

    @Implementation
    public String GetEmrContent(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "emrContent", "key", url, "patient", b, "id", c);
    }

    @Implementation
    public String GetSpecifyMedicalRecord(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet) {
        return ask(nRet, "specify", "key", url, "patient", b, "type", c);
    }

    @Implementation
    public String GetMedicalRecord(int nmsgNo, String url, String strMedicalID, String strKey, String strKeyTable, String strDeptCode, String strOrgCode, int[] nRet) {
        return ask(nRet, "record", "key", url, "patient", strKeyTable, "proc", strDeptCode);
    }

    @Implementation
    public String GetMedicalRecordB(int nmsgNo, String url, String strMedicalID, String strKey, String strKeyTable, String strDeptCode, String strOrgCode, String strUserCode, String strLocationID, int[] nRet) {
        return ask(nRet, "record", "key", url, "patient", strOrgCode, "proc", strUserCode);
    }

    @Implementation
    public String GetPreviousMedicalRecord(int nmsgNo, String url, String strMedicalID, String strKey, String strDeptCode, String strOrgCode, int[] nRet) {
        return ask(nRet, "previousVisits", "key", url, "index", strOrgCode);
    }

    @Implementation
    public String GetSearchPatientListB(int nmsg, String url, String strDeptCode, String strMedicalID, String strKeyWord, String strStartTime, String strEndTime, int nSortType, String strOrgCode, String strUserCode, int[] nRet) {
        return ask(nRet, "searchAll", "key", url, "type", strStartTime, "keyword", strEndTime);
    }

    @Implementation
    public String GetPatientListB(int nmsgNo, String url, String strDeptCode, String a, String b, String c, String d, int x, int[] nRet) {
        return ask(nRet, "patientList", "key", url, "dept", d, "type", String.valueOf(x));
    }

    @Implementation
    public String GetPatientList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int x, int[] nRet) {
        return ask(nRet, "patientList", "key", url, "dept", c, "type", String.valueOf(x));
    }

    @Implementation
    public String SearchInPatient(int nmsgNo, String url, String strDeptCode, String strKeyWord, String strOrgCode, int[] nRet) {
        return ask(nRet, "searchPatients", "key", url, "query", strOrgCode);
    }

    @Implementation
    public String UncryptFileData(String strGotToken) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(strGotToken).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    @Implementation
    public String CreateDataToken(String url, String appId, String appKey, String userId, String orgCode, String hosID, int[] nRet) {
        return ask(nRet, "createToken", "key", url, "type", appKey, "patient", userId, "validUntil", orgCode, "doctor", hosID);
    }

    @Implementation
    public int CheckPasswordSafetyLevel(String password) {
        if (password == null || password.length() < 8) {
            return 0;
        }
        int kinds = (password.matches(".*[a-z].*") ? 1 : 0) + (password.matches(".*[A-Z].*") ? 1 : 0)
                + (password.matches(".*[0-9].*") ? 1 : 0) + (password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        return kinds == 4 ? 2 : kinds >= 2 ? 1 : 0;
    }

    @Implementation
    public int ModifyUserPassword(String url, int nDataType, String userName, String oldPassword, String newPassword, String orgCode, String appKey) {
        return code("modifyPassword", "key", userName, "old", orgCode, "new", appKey);
    }

    @Implementation
    public int ModifyUserPasswordA(String url, int nDataType, String userName, String oldPassword, String newPassword, String orgCode, String appKey, String token) {
        return code("modifyPassword", "key", userName, "old", appKey, "new", token);
    }

    @Implementation
    public String GetDoctorNDCUrl(int nmsgNo, String url, String name, String deptName, String orgCode, int[] nRet) {
        fail(nRet);
        return "";
    }

    @Implementation
    public String GetUserBaseInfo(int nmsgNo, String url, String strUserCode, String strOrgCode, String strDeptCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "userBaseInfo", "key", url, "user", strKeyWord);
    }

    @Implementation
    public String GetURLParam(int nmsgNo, String url, String strKey, String strOrgCode, String strUserCode, String strDeptCode, int[] nRet) {
        return ask(nRet, "urlParam", "key", url, "sno", strDeptCode);
    }

    @Implementation
    public int UpdateBindedPatient(int nmsgNo, String url, String name, String deptName, String orgCode, String patientID, boolean bBind) {
        return code("concern", "key", url, "patient", deptName + "," + patientID.replace(";", ""), "bind", String.valueOf(bBind));
    }

    @Implementation
    public String VerifyDataTokenC(int nmsgNo, String url, int dataType, String appId, String appKey, String token, String hosID, boolean onlyRead, int[] nRet) {
        return ask(nRet, "verify", "host", url, "dataAccount", hosID, "key", appId);
    }

    @Implementation
    public String GetPersonalizedPatientListInfo(int nmsgNo, String url, String userID, String strPCVer, String strDeptCode, String deptUserCode, String location, int[] nRet) {
        return ask(nRet, "personalPatients", "key", url, "org", strPCVer, "dept", location);
    }

    @Implementation
    public String GetPersonalizedSetting(int nmsgNo, String url, String deptCode, String baseHosCode, String strPCVer, String strDeptCode, String deptUserCode, int[] nRet) {
        return ask(nRet, "setting", "key", url, "kind", strDeptCode, "keyword", deptUserCode);
    }

    @Implementation
    public String GetPersonalizedData(int nmsgNo, String url, String userID, String strPCVer, String strDeptCode, String deptUserCode, String funcKey, int[] nRet) {
        return ask(nRet, "overview", "key", url, "patient", deptUserCode, "kind", funcKey);
    }

    @Implementation
    public int UpdateMarkedPatient(String patientID, String deptCode, String userCode, String keyword, String deleteID) {
        return code("mark", "key", patientID, "patient", deleteID);
    }

    @Implementation
    public int UpdatePersonalizedSetting(String action, int version, String settings, String funcKey, String baseHos, String deptCode, String deptUserCode, String userCode) {
        return code("updateSetting", "key", settings, "change", deptUserCode, "setting", userCode);
    }

    @Implementation
    public String VerifyDataTokenD(int nmsgNo, String url, int dataType, String appId, String appKey, String token, String url1, String org, boolean withReadOnly, int[] nRet) {
        return ask(nRet, "verify", "host", url, "dataAccount", url1, "dataToken", org);
    }

    @Implementation
    public String VerifyDataTokenF(int nmsgNo, String url, int dataType, String appId, String appKey, String token, String hosID, String org, boolean onlyRead, int[] nRet) {
        return ask(nRet, "verify", "host", url, "phone", org);
    }

    @Implementation
    public boolean CleanUDiskData() {
        return true;
    }

    @Implementation
    public int IsDicomExist(String dcmDirPath) {
        File file = new File(dcmDirPath);
        return file.isFile() && file.length() > 0 ? 0 : 1;
    }

    @Implementation
    public int DownLoadSmallFile(int nmsgNo, String ServerUrl, String strDCMpath, String a, String b, int c, String d) {
        return download(d, "smallFile", "user", ServerUrl, "study", a, "series", b, "instance", String.valueOf(c));
    }

    @Implementation
    public int DownLoadAnesWardRcdFile(int nmsgNo, String ServerUrl, String serveFileName, String patientID, String saveFileFullPath) {
        return download(saveFileFullPath, "anesthesiaPdf", "key", ServerUrl, "operationId", patientID);
    }

    @Implementation
    public int DownLoadPatientMedicalFile(int nmsgNo, String ServerUrl, String orgCode, String patientID, String path, String fileName, String destiny, String fileIndex) {
        return download(fileIndex, "file", "key", ServerUrl, "patient", fileName, "file", destiny);
    }

    @Implementation
    public int DownloadStudySeriesSpecialFile(int nmsgNo, String ServerUrl, String patientID, String group_series, String strPath) {
        return download(strPath, "seriesFile", "study", patientID, "series", group_series);
    }

    @Implementation
    public int DownloadPatientPdfMedicalFile(int nmsgNo, String ServerUrl, String patientID, String strPATH, String strShortAccessionID, String strFileName, String strDestinity, String strPageCount, String strOrgCode) {
        return download(strOrgCode, "pdf", "key", ServerUrl, "patient", strFileName, "file", strPageCount);
    }

    @Implementation
    public int DownloadPatientPdfNurseFile(int nmsgNo, String ServerUrl, String patientID, String strPATH) {
        return download(strPATH, "nursePdf", "sno", ServerUrl, "id", patientID);
    }

    @Implementation
    public String GetCallInterfaceResult(int nmsgNo, String url, String strKey, String a, String b, String c, int[] nRet) {
        return ask(nRet, "callInterface", "key", url, "account", b, "xml", c);
    }

    @Implementation
    public String GetPatientPdfNurseFileList(int nmsgNo, String url, int[] nRet) {
        return ask(nRet, "nurseList", "sno", url);
    }

    @Implementation
    public String GetPatientPdfMedicalFileList(int nmsgNo, String url, String a, String b, String strDeptCode, String strMedicalID, String strFileType, int[] arr) {
        return ask(arr, "pdfList", "key", url, "patient", strMedicalID, "type", strFileType);
    }

    @Implementation
    public String GetPatientMedicalFileList(int nmsgNo, String url, String strDeptCode, String strMedicalID, String a, String b, int[] nRet) {
        return ask(nRet, "files", "key", url, "patient", b);
    }

    @Implementation
    public String GetAnesthesiaCareDept(int nmsgNo, String url, String a, String strKeyWord, String b, int[] nRet) {
        return ask(nRet, "anesthesiaDepts", "key", url);
    }

    @Implementation
    public String GetAnesthesiaCareDeptA(int nmsgNo, String url, String strOrgCode, String strKeyWord, String strDeptType, String strUserCode, int[] nRet) {
        return ask(nRet, "anesthesiaDepts", "key", url);
    }

    @Implementation
    public String GetAnesthesiaCareInfo(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "anesthesiaInfo", "key", url, "operationId", strKeyWord);
    }

    @Implementation
    public String GetAnesthesiaCarePatientList(int nmsgNo, String url, String strDeptCode, String strMedicalID, String a, String b, int[] nRet) {
        return ask(nRet, "anesthesiaPatients", "key", url, "dept", b);
    }

    @Implementation
    public String GetOperationSchedulingDept(int dept_type, String dept_code, String location_id, String patient_name, String admission_no, int[] RECV_LEN) {
        return ask(RECV_LEN, "operationDepts", "key", dept_code);
    }

    @Implementation
    public String GetOperationSchedulingDeptA(int nmsgNo, String useraccount, String userkey, String clienttype, String url, String strOrgCode, int[] nRet) {
        return ask(nRet, "operationDepts", "key", useraccount);
    }

    @Implementation
    public String GetOperationInfoList(int nmsgNo, String url, String strOrgCode, String strMedicalID, String strOprDeptCode, String strScheduleDate, int[] arr) {
        return ask(arr, "operations", "key", url, "dept", strScheduleDate);
    }

    @Implementation
    public String GetOrders(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strOrderType, String strKeyWord, int[] nRet) {
        return ask(nRet, "advices", "key", url, "patient", strKeyWord);
    }

    @Implementation
    public String GetOrderClass(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderClasses", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetOrderFrequence(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderFrequences", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetOrderType(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderTypes", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetOrderUsage(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderUsages", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public String GetDrugStore(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strKeyWord, String strOrgCode, int[] nRet) {
        return ask(nRet, "drugStores", "key", url, "keyword", strOrgCode);
    }

    @Implementation
    public String SearchOrderDrug(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet) {
        return ask(nRet, "orderDrugs", "key", url, "keyword", strKeyWord);
    }

    @Implementation
    public int SaveOrders(String url, String strMedicalID, String strDeptCode, String strOrgCode, String strUserCode, String strOrders, String strKey) {
        return code("saveAdvices", "key", url, "patient", strOrders, "doctor", strDeptCode, "orders", strKey);
    }

    @Implementation
    public int StopOrders(String url, String strMedicalID, String strDeptCode, String strOrgCode, String strUserCode, String strOrders, String strKey) {
        return code("stopAdvice", "key", url, "patient", strOrders, "doctor", strDeptCode, "orderId", strKey);
    }

    @Implementation
    public int EnterRemoteRoom(String baseUrl, String roomID, String linkName, String dwApproID) {
        return -1;
    }

    @Implementation
    public String DirectSearchPatientList(int nmsId, String baseUrl, String userName, String cardType, String cardNo, String startTime, String endTime, String orgCode, String sensitive, String comm, String PlaintextUserName, String SqlUserName, String sqlIP, int[] ret) {
        return ask(ret, "searchRecords", "key", baseUrl, "name", endTime, "admissionNo", orgCode, "sno", sensitive, "serialNo", comm, "idNo", PlaintextUserName, "phone", SqlUserName);
    }

    @Implementation
    public String DirectSearchPatientMultiCond(int nmsId, String baseUrl, String userName, String startTime, String endTime, String orgCode, String sensitive, String comm, String PlaintextUserName, String SqlUserName, String sqlIP, int[] ret) {
        return ask(ret, "searchRecords", "key", baseUrl, "name", orgCode, "admissionNo", sensitive, "sno", comm, "serialNo", PlaintextUserName, "idNo", SqlUserName, "phone", sqlIP);
    }

    @Implementation
    public int CreateLongConn(String strSqlIP, int dwSqlPort, String strSqlInstanceName, String strSqlName, String strSqlUser, String strSqlPwd, String strKey) {
        return code("connect", "host", strSqlIP, "key", strSqlInstanceName, "org", strSqlUser);
    }

    @Implementation
    public int CloseLongConn(String strSqlName, String strKey) {
        return 0;
    }

    @Implementation
    public int SendMessage2PC(String ip, int port, String account, String msgType, String message) {
        return code("pcMessage", "ip", ip, "port", String.valueOf(port), "pcToken", account, "message", msgType, "userId", message);
    }

    @Implementation
    public String VerifyDataTokenE(int nmsId, String url, int role, String strGotToken, String ssoSysCode, String ssoRequester, String AccessToken, String User, String Signatrue, boolean isBand, int[] eCode) {
        return ask(eCode, "verify", "host", url, "dataAccount", AccessToken, "dataToken", User);
    }

    @Implementation
    public int ReadUDiskDicom(String baseImgDir, String uuid, String fileurl, int prefetchdata, int viewtype, int dicomReconType, int tranWinWidth, int tranWinCenter, int leftViewSizeX, int leftViewSizeY, int mtype, float fileWorkZ, float fileScreenZ, int[] fsize) {
        return -1;
    }

    @Implementation
    public int ReadLocalDicom(String baseImgDir, String fileIndex, String virtualIP, int prefetchdata, int viewtype, int dicomReconType, int tranWinWidth, int tranWinCenter, int leftViewSizeX, int leftViewSizeY, int mtype, float fileWorkZ, float fileScreenZ, int[] fsize, int[] curpos, int[] width) {
        return -1;
    }

    @Implementation
    protected int GetHeartBeat(String createip, String port, String account, String posString, int [] recvlen) {
        return -1;
    }

    @Implementation
    protected int GetHeartBeatA(String createip, String port, String account, String posString, String userInfo, int[] recvlen) {
        return -1;
    }

    @Implementation
    protected int GetSingleImageHeartBeat(String createip, String port, String account, String dicomuuid, int imgdicomid, int [] recvlen) {
        return -1;
    }

    @Implementation
    protected int GetSingleImageHeartBeatA(String createip, String port, String account, String dicomuuid, int imgdicomid, String posString, int [] recvlen) {
        return -1;
    }
}
