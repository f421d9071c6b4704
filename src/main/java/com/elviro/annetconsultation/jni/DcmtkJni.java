/*
 * Connects Java code to the native library named dicom: the static initializer loads it when the
 * class is first initialized, and most members are native declarations whose bodies live in that
 * library. The Java-side logic is small. SetMinRatio derives the shared static fMinRatio from an
 * image width and height using fMinPixel. Two public heartbeat methods use a version number to
 * choose between an older private native and a newer one that takes an extra argument. Static
 * fields are shared by all instances, while every native is an instance method, so callers need a
 * DcmtkJni object to reach them.
 */
package com.elviro.annetconsultation.jni;

/**
 * jni接口
 *
 */
public class DcmtkJni {
    static {
        // Runs once, when the class is initialized, so the library is present before any native
        // below can run. If the library cannot be found, initialization throws
        // UnsatisfiedLinkError and later uses of the class fail too. On Android the name dicom
        // resolves to libdicom.so.
        System.loadLibrary("dicom");
    }
    /**
     * Not final: SetMinRatio overwrites it with a value computed from an image size. Being static,
     * it holds the last computed value for every instance, and 0.1 applies until the first call
     * with positive sides.
     */
    public static float fMinRatio = (float) 0.1;
    /**
     * The pixel length SetMinRatio assigns to the shorter image side when it derives fMinRatio.
     */
    public static final float fMinPixel = 20.0f;
    public static final float fMaxRatio = 20.0f;
    /**
     * These counters are public, static and mutable, so every instance and any caller see and
     * change one shared value per counter, each starting at zero.
     */
    public static int nProgress = 0;
    public static int nSrcProgress = 0;
    public static float fSrcTotalSize = 0;
    public static int nLoadAnesFileProgress = 0;

    /**
     * Each native here has its body in the loaded library, bound through a JNI symbol built from
     * the package, class and method name. Renaming any of those, or changing a parameter list,
     * needs a matching change on the native side. Java passes ints, floats and booleans by value
     * and Strings are immutable, so those parameters can only carry data in.
     */
    public native  boolean  InitRemoteInfo(String  ip, int port, int datatype, int userid);
    /**
     * Only the array parameters (fsize, imgsize, curpos, fWWWC, width, height) can carry data
     * back: the library receives the caller's arrays, and values it stores there are seen by the
     * caller after return. The caller allocates them, and the native side cannot change their
     * lengths.
     */
    public native  int  ReadRemoteDicom(boolean bPreLoad, boolean  bLoadAll, String  baseImgDir, String  uuid, String  fileurl, int  type
            , int  prefetchdata, int  viewtype, float  reconThick, int  tranWinWidth,
                                         int  tranWinCenter, int  coroWinWidth, int  coroWinCenter, int sagiWinWidth, int sagiWinCenter, int leftViewSizeX
            , int  leftViewSizeY, float  fileWorkZ, float  fileScreenZ, int  mtype, int[] fsize, int[] imgsize, int[] curpos,
                                         float[] fWWWC, int[] width, int[] height, int position);
    /**
     * dirImgInfo is the only parameter here that the library can fill for the caller; the int
     * return is separate.
     */
    public native  int  GetRemoteImageInfo(String  tempdir, String  uuid, int  imgindex, String  seriesIndex, int[] dirImgInfo);
    /**
     * decompressed_buffer is allocated by the caller, and the library can write into it but not
     * resize it, so its length bounds what comes back.
     */
    public native  boolean   ReadRemoteNdpi(String  uuid, int  uploadPort, int  uploadStream, int  fileWorkZ, int  fileScreenZ
            , int  fileScreenX, int  fileScreenY, int  fileScreenW, int  fileScreenH, int[] decompressed_buffer);
    public native  boolean   GetRemoteNdpiInfo(String  uuid, int port, float [] mpp);
    public native  boolean   SendRemoteNetMsg(int msgid, int source, int  power, String [] extinfo);
    public native  boolean   RemoteMeeting(boolean meeting);
    public native  boolean   RemoteResponse(boolean response);

    public native   int  GetShowImageInfo(String  baseImgDir, String  fileIndex, int  imgIndex, byte[] bs);
    public native   int  GetUDiskShowInfo(String  baseImgDir, String  uuid, int  imgindex, byte[] bs);
    public native   int  RequestDicomFile(String  baseImgDir, String  name, String  listpath, int  imgindex, int  width, int  height, int  dtype, float[] window_wc_ww);
    public native   String  SetImageKeyFrame(String  baseImgDir, String  name, String  patientName, int[] dirImgInfo);
    public native   boolean   GetUDiskImageInfo(String  baseImgDir, String  name, int  imgindex, String  patientName, int[] dirImgInfo);
    /**
     * loseFlag lets the library report a boolean beside the int return, since a plain boolean
     * parameter would be passed by value.
     */
    public native   int  IsImageExist(String imagePath,boolean[] loseFlag);


    public native  boolean  TransformIcom(String  iconSrc, String  iconDst);
    /**
     * The parameters named fMinPixel and fMaxRatio are ordinary arguments, not the static fields.
     * The native side sees whatever the caller passes, so whether DcmtkJni.fMinPixel and
     * DcmtkJni.fMaxRatio are used depends on the caller. The three trailing float arrays are the
     * only parameters that can carry values back.
     */
    public native  boolean  GetOperateParam(int srcX, int  srcY, int srcViewWidth, int  swViewHeight, int  winX
            , int  winY, int orgImgWidth, int  orgImgHeight, float  fTotalZ, float  fMinPixel, float  fMaxRatio, float fHorMoveV,
            float  fVerMoveV, int  nType, float  fMouseVal, float  leftViewSizeXVal, float  leftViewSizeYVal, float  fLeftCenterX,
            float  fLeftCenterY, int  nLastMoveStatus, float  moveDownPosX, float moveDownPosY, float fDisXVal, float  fDisYVal,
            int  imgZIndex, int  viewType,float  leftFileZWorkVal, float leftWorkZ, float leftScreenZ, float leftImgX,
            float leftImgY, float leftImgScale, float[] leftWorkZVal, float[] leftScreenZVal, float[] leftImgXVal);
    /**
     * fWorkZ, fScreenZ and resultFloat are arrays and can carry values both ways; bScreenZ is a
     * plain flag passed by value.
     */
    public native  boolean  GetDoodlePosition(int srcX, int  srcY, float[] fWorkZ, float[]  fScreenZ,boolean bScreenZ
            , float[] resultFloat);
    /**
     * Only the trailing arrays leftFileZval, fLeftWorkZ and fLeftScreenZ can return values; every
     * other argument goes in only.
     */
    public native  boolean  GetOperateNdpi(int viewWidth, int  viewHeight, int dicomType, int moveStatus, int stretchType
            , float  stretchStartWorkX, float  stretchStartWorkY, float  stretchEndWorkX, float stretchEndWorkY
            , float  stretchStartX, float  stretchStartY, float  stretchEndX, float stretchEndY, float  fEndFileWorkZ
            , int  imgZIndex, int viewType, float stretchDownPosX, float  stretchDownPosY, float  stretchUpPosX, float  stretchUpPosY
            , float[] leftFileZval, float[] fLeftWorkZ, float[] fLeftScreenZ);
    public native  void  SendMonitorData(String  tagIP, String  tagPort, String  aEInfo, String  callingMobileNum
            , String  callingMobileMac, String  calledMobileNum, String  data);
    public native  boolean  GetRelativeData(String  baseImgDir, String  name, int  cellid, int  width, int  height
            , int  index, int  startIndex, boolean bUDisk, float[] fWWWC);
    /**
     * This and most of the String-returning methods below share one shape. nmsgNo and url come
     * first, the result comes back as the returned String, and a trailing int array lets the
     * library report a second value that the caller reads after return.
     */
    public native  String  GetDeptInfoC(int nmsgNo, String url, String strMedicalID, String strInpatientArea
            , String strDeptCode, String strKeyWord, String strRes, int[] nRet);
    public native  String   GetPatientInfo(int nmsgNo, String url, String strMedicalID, String strDeptCode, int[] nRet);
    public native  String   GetPatientStudy(int nmsgNo, String url, String strMedicalID, String strDeptCode, int[] nRet);
    public native  String   GetStudyImagePath(int nmsgNo, String url, String strMedicalID, String strStudyID, int[] nRet);
    public native  String  GetDeptInfo(int nmsgNo, String url, String strMedicalID, String strKeyWord
            , String strRes, int[] nRet);
    public native  String  GetDeptInfoB(int nmsgNo, String url, String strMedicalID, String strKeyWord
            , String strRes, String strDeptType, int[] nRet);
    public native  String  QuerryMedicalDataStatus(int nmsgNo, String url, String strGroupID, int[] nRet);
    public native  String   GetLabList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet);
    public native  String   GetLabContent(int nmsgNo, String url, String strMedicalID, String a, String b, String c, String d, int[] nRet);
    public native  String   GetLabGraph(int nmsgNo, String url, String strMedicalID, String strInpatDeptCode, String a, String b, int[] nRet);
    public native  String   GetEmrList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet);
    public native  String   GetEmrContent(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet);
    public native  String   GetSpecifyMedicalRecord(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int[] nRet);
    public native  String   GetMedicalRecord(int nmsgNo, String url, String strMedicalID, String strKey, String strKeyTable
            , String strDeptCode, String strOrgCode, int[] nRet);
    public native  String   GetMedicalRecordB(int nmsgNo, String url, String strMedicalID, String strKey, String strKeyTable
            , String strDeptCode, String strOrgCode, String strUserCode, String strLocationID, int[] nRet);
    public native  String   GetPreviousMedicalRecord(int nmsgNo, String url, String strMedicalID, String strKey
            , String strDeptCode, String strOrgCode, int[] nRet);
    public native  String   GetSearchPatientList(int nmsgNo, String url, String strDeptCode, String a, String b, int c, int[] nRet);
    public native  String   GetSearchPatientListA(int nmsgNo, String url, String strMedicalID, String a, String b, String c, String d, int x, int[] nRet);
    public native  String   GetSearchPatientListB(int nmsg, String url, String strDeptCode, String strMedicalID, String strKeyWord, String strStartTime, String strEndTime, int nSortType, String strOrgCode, String strUserCode, int[] nRet);
    public native  String  GetPatientListB(int nmsgNo, String url, String strDeptCode, String a, String b, String c, String d, int x, int[] nRet);
    public native  String   GetPatientList(int nmsgNo, String url, String strMedicalID, String a, String b, String c, int x, int[] nRet);
    public native  String   SearchInPatient(int nmsgNo, String url, String strDeptCode, String strKeyWord, String strOrgCode, int[] nRet);
    public native  String   UncryptFileData(String strGotToken);
    public native  int   VerifyDataToken(String url, int nDataType, String appKey, String strGotToken);
    /**
     * The VerifyDataToken variants are separate natives with different parameter lists and return
     * types. The letter suffix gives each its own JNI symbol, so a caller must match the exact
     * argument order of the variant it picks.
     */
    public native  int   VerifyDataTokenA(String url, int nDataType, String appCode, String appKey, String strGotToken
            , String hosID, boolean onlyRead);
    public native  String   CreateDataToken(String url, String appId, String appKey, String userId, String orgCode
            , String hosID, int[] nRet);


    public native  int  CheckPasswordSafetyLevel(String password);
    public native  int  ModifyUserPassword(String url, int nDataType, String userName, String oldPassword
            , String newPassword, String orgCode, String appKey);
    /**
     * Takes the same arguments as ModifyUserPassword plus a trailing token; the two are separate
     * natives, not one call with an optional part.
     */
    public native  int  ModifyUserPasswordA(String url, int nDataType, String userName, String oldPassword
            , String newPassword, String orgCode, String appKey, String token);
    public native  String    GetDoctorNDCUrl(int nmsgNo, String url, String name, String deptName, String orgCode, int[] nRet);
    public native  String    GetUserBaseInfo(int nmsgNo, String url, String strUserCode, String strOrgCode
            , String strDeptCode, String strKeyWord, int[] nRet);
    public native  String    GetURLParam(int nmsgNo, String url, String strKey, String strOrgCode
            , String strUserCode, String strDeptCode, int[] nRet);
    public native  int  UpdateBindedPatient(int nmsgNo, String url, String name, String deptName, String orgCode
            , String patientID, boolean bBind);
    public native  String   VerifyDataTokenC(int nmsgNo, String url, int dataType, String appId, String appKey
            , String token, String hosID, boolean onlyRead, int[] nRet);
    public native  String   GetPersonalizedPatientListInfo(int nmsgNo, String url, String userID, String strPCVer
            , String strDeptCode, String deptUserCode, String location, int[] nRet);
    public native  String   GetPersonalizedSetting(int nmsgNo, String url, String deptCode, String baseHosCode
            , String strPCVer, String strDeptCode, String deptUserCode, int[] nRet);
    public native  String   GetPersonalizedData(int nmsgNo, String url, String userID, String strPCVer, String strDeptCode
            , String deptUserCode, String funcKey, int[] nRet);
    /**
     * Unlike its neighbours, it takes no nmsgNo, url or output array, so the int return is all the
     * caller gets back.
     */
    public native  int  UpdateMarkedPatient(String  patientID, String  deptCode, String  userCode
            , String  keyword, String  deleteID);
    public native  int  UpdatePersonalizedSetting(String action, int version, String settings, String funcKey
            , String baseHos, String deptCode, String deptUserCode, String userCode);
    public native  String   VerifyDataTokenB(int nmsgNo, String url, int dataType, String appId, String appKey
            , String token, String hosID, boolean onlyRead, int[] nRet);
    public native  String VerifyDataTokenD(int nmsgNo, String url, int dataType, String appId,
                                            String appKey, String token, String url1, String org,
                                            boolean withReadOnly, int[] nRet);
    public native  String VerifyDataTokenF(int nmsgNo, String url, int dataType, String appId,
                                            String appKey, String token, String hosID, String org,
                                            boolean onlyRead, int[] nRet);

    public native  boolean  ClearDicomData();
    public native  boolean  CleanUDiskData();
    public native  int  IsDicomExist(String dcmDirPath);
    /**
     * These download methods report only through their int return: none of their parameters is an
     * array, so nothing else comes back.
     */
    public native  int  DownLoadSmallFile(int nmsgNo, String ServerUrl, String strDCMpath, String a, String b, int c, String d);
    public native  int  DownLoadAnesWardRcdFile(int nmsgNo, String ServerUrl, String serveFileName, String patientID, String saveFileFullPath);
    public native  int  DownLoadPatientMedicalFile(int nmsgNo, String ServerUrl, String orgCode, String patientID, String path, String fileName, String destiny, String fileIndex);
    public native  int  DownloadStudySeriesSpecialFile(int nmsgNo, String ServerUrl, String patientID, String group_series, String strPath);
    public native  int  DownloadPatientPdfMedicalFile(int nmsgNo, String ServerUrl, String patientID, String strPATH, String strShortAccessionID, String strFileName, String strDestinity, String strPageCount, String strOrgCode);
    public native  int  DownloadPatientPdfNurseFile(int nmsgNo, String ServerUrl, String patientID, String strPATH);
    public native  String   PersonalQueryPptStatus(String baseUrl, String userID, int[] nRet);
    public native String GetCallInterfaceResult(int nmsgNo, String url, String strKey, String a, String b, String c, int[] nRet);

    /**
     * Sets the shared fMinRatio so that the shorter side of a width by height image maps to
     * fMinPixel pixels while the longer side scales in proportion. The result is that small
     * diagonal divided by the full diagonal, and both branches reduce to fMinPixel divided by the
     * shorter side. Because it writes a static field, the result applies to every instance until
     * the next call.
     */
    public void  SetMinRatio(int width, int height){
        // Non-positive sides return before any division and leave fMinRatio unchanged. Without
        // this check, a zero side would make the ratio or the later division infinite or NaN.
        if(width <= 0 || height <= 0){
            return;
        }
        // Multiplying by 1.0f forces float division; plain int division would give 0 for 100 /
        // 200.
        float fRatio = width * 1.0f / height;
        // The squares are computed as double, so the diagonal comes out right for any int sides.
        double fLineLength = Math.sqrt((double) width * width + (double) height * height);
        //尺寸按照长宽计算: y轴最小像素、按照宽度比例计算x轴;x轴最小像素、按照高度比例计算y轴;
        if(width < height){
            // Tall image: the narrower x side gets fMinPixel and y is scaled by height / width.
            // For 100 by 200, fRatio is 0.5 and fTempY is 40. The small diagonal is sqrt(1600 +
            // 400) ≈ 44.72 and the full diagonal ≈ 223.61, so fMinRatio = 0.2, which is 20 / 100.
            float fTempY = fMinPixel / fRatio;
            fMinRatio = (float) (Math.sqrt(fTempY * fTempY + fMinPixel * fMinPixel) / fLineLength);
        } else{
            // Wide or square image: the shorter y side gets fMinPixel and x is scaled by width /
            // height. For 400 by 300, fRatio ≈ 1.333 and fTempX ≈ 26.67. The small diagonal ≈
            // 33.33 and the full diagonal is 500, so fMinRatio ≈ 0.0667, which is 20 / 300; a
            // square of side s gives 20 / s.
            float fTempX = fRatio * fMinPixel;
            fMinRatio = (float) (Math.sqrt(fTempX * fTempX + fMinPixel * fMinPixel) / fLineLength);
        }
    }

    public native String PersonalCreatePptFile(String baseUrl,String orgCode,String userID,int[] nRet);
    public native String GetPatientPdfNurseFileList(int nmsgNo, String url, int[] nRet);
    public native String GetPatientPdfMedicalFileList(int nmsgNo, String url, String a, String b, String strDeptCode, String strMedicalID, String strFileType, int[] arr);
    public native String GetPatientMedicalFileList(int nmsgNo, String url, String strDeptCode, String strMedicalID, String a, String b, int[] nRet);
    public native  String   GetAnesthesiaCareDept(int nmsgNo, String url, String a, String strKeyWord, String b, int[] nRet);
    public native  String   GetAnesthesiaCareDeptA(int nmsgNo, String url, String strOrgCode, String strKeyWord, String strDeptType, String strUserCode, int[] nRet);
    public native  String   GetAnesthesiaCareInfo(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strKeyWord, int[] nRet);
    public native  String   GetAnesthesiaCarePatientList(int nmsgNo, String url, String strDeptCode, String strMedicalID, String a, String b, int[] nRet);
    /**
     * Unlike GetOperationSchedulingDeptA and most queries here, it takes no nmsgNo or url, and its
     * output array is named RECV_LEN.
     */
    public native String GetOperationSchedulingDept(int dept_type,String dept_code,String location_id,String patient_name,String admission_no,int[] RECV_LEN);
    public native String GetOperationSchedulingDeptA(int nmsgNo, String useraccount, String userkey, String clienttype, String url, String strOrgCode, int[] nRet);
    public native String GetOperationInfoList(int nmsgNo, String url, String strOrgCode, String strMedicalID, String strOprDeptCode,String strScheduleDate, int[] arr);
    public native int SetMedicalSummary(String path,String groupid,String paientName,String digest);
    public native String GetMedicalSummary(int nmsgNo,String orgCode,String group_id,String patient_name,int[] ret);
    public native String UploadMedicalRecord(String url, String strMedicalID, String strRecord, int[] nRet);

    public native String GetOrders(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strOrderType, String strKeyWord, int[] nRet);
    public native String GetOrderClass(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet);
    public native String GetOrderFrequence(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet);
    public native String GetOrderType(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet);
    public native String GetOrderUsage(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet);
    public native String GetDrugStore(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strKeyWord, String strOrgCode, int[] nRet);
    public native String SearchOrderDrug(int nmsgNo, String url, String strMedicalID, String strDeptCode, String strOrgCode, String strKeyWord, int[] nRet);
    /**
     * SaveOrders and StopOrders share one parameter list and return an int with no output array,
     * so the int is their only result.
     */
    public native int SaveOrders(String url, String strMedicalID, String strDeptCode, String strOrgCode, String strUserCode, String strOrders, String strKey);
    public native int StopOrders(String url, String strMedicalID, String strDeptCode, String strOrgCode, String strUserCode, String strOrders, String strKey);

    //预诊相关接口 start
    public native String GetPrePatientEmrList(int nmsgNo, String strBaseUrl, String strHosptial, String strHospitalTime, String strPatientName, String strDeptCode, String strLocationID, String strPreMedicalID, int[] RECV_LEN);
    public native String GetPrePatientEmrContent(int nmsgNo, String strBaseUrl, String strHosptial, String strHospitalTime, String strEmrKey, String strPatientName, String strDeptCode, String strLocationID, int[] RECV_LEN);
    public native String GetPrePatientMedicalRecord(int nmsgNo, String strBaseUrl, String strHosptial, String strHospitalTime, String strKey, String strKeyTable, String strPatientName, String strDeptCode, String strLocationID, String strPreMedicalID, int[] RECV_LEN);
    //预诊相关接口 end

    public native int CreateRemoteRoom(String baseUrl, String userName, String[] mRetTable);
    public native int EnterRemoteRoom(String baseUrl, String roomID, String linkName, String dwApproID);
    public native String DirectSearchPatientList(int nmsId,String baseUrl,String userName,String cardType,String cardNo,String startTime,String endTime,String orgCode,String sensitive,String comm,String PlaintextUserName,String SqlUserName,String sqlIP,int[] ret);
    public native String DirectSearchPatientMultiCond(int nmsId,String baseUrl,String userName,String startTime,String endTime,String orgCode,String sensitive,String comm,String PlaintextUserName,String SqlUserName,String sqlIP,int[] ret);
    public native int CreateLongConn(String strSqlIP, int dwSqlPort, String strSqlInstanceName, String strSqlName,String strSqlUser, String strSqlPwd, String strKey);
    public native int CloseLongConn(String strSqlName, String strKey);
    public native int SendMessage2PC(String ip, int port, String account, String msgType, String message);
    public native  String    VerifyDataTokenE(int nmsId,String url,int role,String strGotToken,String ssoSysCode,String ssoRequester,String AccessToken,String User,String Signatrue,boolean isBand,int[] eCode);

    /**
     * Unlike ReadRemoteDicom, fsize is the only array here, so it is the only argument the library
     * can fill for the caller.
     */
    public native  int  ReadUDiskDicom(String  baseImgDir, String  uuid, String  fileurl, int  prefetchdata
            , int  viewtype, int dicomReconType, int  tranWinWidth, int  tranWinCenter
            , int  leftViewSizeX, int  leftViewSizeY, int mtype
            , float  fileWorkZ, float  fileScreenZ, int[] fsize);

    /**
     * Here fsize, curpos and width are the arrays that can carry values back to the caller.
     */
    public  native  int  ReadLocalDicom(String  baseImgDir, String  fileIndex, String  virtualIP, int  prefetchdata
            , int  viewtype, int  dicomReconType,int tranWinWidth,int tranWinCenter
            , int  leftViewSizeX, int  leftViewSizeY, int mtype
            , float  fileWorkZ, float  fileScreenZ, int[] fsize, int[] curpos
            , int[] width);

    /**
     * Public entry for the heartbeat: callers always pass userInfo and verno, and this method
     * decides which native receives them, so the call site stays the same across versions.
     */
    public int GetHeartBeat(String createip, String port, String account, String posString, String userInfo
            , int [] recvlen, double verno)
    {
        // Only a starting value; both branches below assign it.
        int retval = -1;
        // Versions 2.2 and above call GetHeartBeatA with userInfo; lower versions call the
        // five-argument native and drop userInfo. The else-branch call resolves by argument count
        // to the private native, not back to this method. For example, verno 2.1 takes the older
        // path and 2.2 the newer one.
        if (verno >= 2.2) {
            retval = GetHeartBeatA(createip, port, account,posString, userInfo, recvlen);
        } else
            retval = GetHeartBeat(createip, port, account,posString, recvlen);
        return retval;
    }

    /**
     * Private, like GetHeartBeatA, so outside code reaches these natives only through the public
     * wrapper and its version check.
     */
    private native  int  GetHeartBeat(String createip, String port, String account, String posString
            , int [] recvlen);

    private  native  int  GetHeartBeatA(String createip, String port, String account, String posString
            , String userInfo, int[] recvlen);

    /**
     * Uses the same version split as GetHeartBeat, but here the extra argument that depends on the
     * version is posString.
     */
    public int GetSingleImageHeartBeat(String createip, String port, String account, String dicomuuid
            , int imgdicomid, String posString, int [] recvlen, double verno)
    {
        int retval = -1;
        // At 2.2 or above, posString is passed to GetSingleImageHeartBeatA; below that, the
        // six-argument native is called without it. Overload resolution by argument count again
        // picks the private native, so there is no recursion.
        if (verno >= 2.2) {
            retval = GetSingleImageHeartBeatA(createip, port, account, dicomuuid, imgdicomid,posString, recvlen);
        } else
            retval = GetSingleImageHeartBeat(createip, port, account, dicomuuid, imgdicomid, recvlen);
        return retval;
    }

    private native  int  GetSingleImageHeartBeat(String createip, String port, String account, String dicomuuid
            , int imgdicomid,  int [] recvlen);

    private native  int  GetSingleImageHeartBeatA(String createip, String port, String account, String dicomuuid
            , int imgdicomid, String posString,  int [] recvlen);
}
