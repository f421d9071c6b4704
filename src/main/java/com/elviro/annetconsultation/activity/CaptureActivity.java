/*
 * Barcode and QR scanning screen: the camera is opened on resume, either at once if the preview
 * surface survived or later from surfaceCreated, and released on pause, while the on-screen crop
 * frame is mapped into camera-resolution coordinates. The camera manager, capture handler and crop
 * rectangle are exposed through public getters, and decoded text arrives in handleDecodeResult.
 * That method routes the text by marker: authorization keys open PcAnnetAuthorizeActivity; note,
 * smart-input and assisted-login codes go back to the caller with RESULT_FIRST_USER; and for one
 * specific hospital other codes drive a native patient search whose first hit becomes the focused
 * patient.
 */
package com.elviro.annetconsultation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.scan.camera.CameraManager;
import com.elviro.annetconsultation.scan.handler.AmbientLightManager;
import com.elviro.annetconsultation.scan.handler.CaptureActivityHandler;
import com.elviro.annetconsultation.scan.handler.InactivityTimer;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 条码扫描界面
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Recreated on every onResume and closed in onPause.
     */
    private CameraManager cameraManager;
    /**
     * Null whenever the camera is not running; created at most once per resume in initCamera and
     * discarded in onPause.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Null until initCropRect runs after the camera opens; handleDecodeResult reads its size, so
     * it must be set before a result is handled.
     */
    private Rect framingRect = null;
    private SurfaceView previewSurface = null;
    /**
     * Tracks whether the preview surface currently exists, so onResume knows whether to open the
     * camera directly or wait for surfaceCreated.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private AmbientLightManager ambientLightManager;
    private RelativeLayout containerLayout;
    private RelativeLayout cropView;

    /**
     * Marker checks are case-sensitive substring searches, so a marker may appear anywhere in the
     * text.
     */
    private boolean isAnnetKey(String qrResult) {
        if (AppUtils.isEmpty(qrResult)) {
            return false;
        }

        if (qrResult.indexOf("ANNETKEY") != -1) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isAnnetNote(String qrResult) {
        if (AppUtils.isEmpty(qrResult)) {
            return false;
        }

        return qrResult.indexOf("annetNote") != -1;
    }

    private boolean isSmartInput(String qrResult) {
        if (AppUtils.isEmpty(qrResult)) {
            return false;
        }

        return qrResult.indexOf("AnnetSmartInput") != -1;
    }

    /**
     * Unlike the other checks it has no empty guard, so it expects non-null text.
     */
    private boolean isLoginUuid(String qrResult) {
        if (qrResult.contains("identifyPrepareLoginUuid=")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 申请相机与录音权限，未能打开相机时调用
     */
    private void requestCameraPermission() {
        // Asks for camera and microphone with request code 1; both outcomes show the same camera
        // failure tip, since this is reached only after opening the camera has failed.
        PermissionHelper.requestFromActivity(this, 0x01, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionHelper.showPermissionFailDialogWithMessage(CaptureActivity.this,
                        AppUtils.getStringById(R.string.camera_fail_tip));
            }

            @Override
            public void onDenied() {
                PermissionHelper.showPermissionFailDialogWithMessage(CaptureActivity.this,
                        AppUtils.getStringById(R.string.camera_fail_tip));
            }
        });
    }

    /**
     * 获得状态栏的高度
     */
    private int getStatusBarHeight() {
        // Reads the status bar dimension id reflectively from the platform's internal R.dimen
        // class and converts it to pixels; any failure along the way yields 0, which leaves the
        // crop top unshifted.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(dimenInstance).toString());
            return getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 打开摄像头
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is a hard error; surfaceCreated only logs a null holder and still passes
        // it here.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against a surface callback arriving after the camera was already opened from
        // onResume.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Created only once per resume because onResume and onPause reset the handler to null.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            initCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            requestCameraPermission();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            requestCameraPermission();
        }
    }

    /**
     * 初始化截取的矩形区域
     */
    private void initCropRect() {

        // The camera resolution is landscape while the screen is portrait, so its y becomes the
        // width and its x the height.
        int width = cameraManager.getCameraResolution().y;// 显示屏默认宽度*高度
        int height = cameraManager.getCameraResolution().x;

        int[] location = new int[2]; //获取在整个屏幕内的坐标
        cropView.getLocationInWindow(location);

        // The top is reduced by the status bar height so it is measured from below the bar; a
        // height of 0 from a failed lookup leaves it unchanged.
        int cropLeft = location[0]; //获取画框的左上角坐标
        //由于状态栏的原因，需要减去相关高度,如果是沉浸式状态栏就不需要减去状态栏的高度
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth(); //获取画框的宽度
        int cropHeight = cropView.getHeight(); //获取画框的高度

        int containerWidth = containerLayout.getWidth(); //控件容器宽度
        int containerHeight = containerLayout.getHeight(); //控件容器高度

        /**
         * x = 控件容器宽度 / 扫描结果图片的像素宽度
         * y = 控件容器高度 / 扫描结果图片的像素高度
         * cropLeft / x
         * cropTop / y
         * cropWidth / x
         * cropHeight / y
         */
        int x = cropLeft * width / containerWidth;
        // Screen positions are scaled into camera pixels, multiplying before dividing to keep
        // integer precision. Example: resolution x=1920, y=1080 gives width 1080 and height 1920;
        // a 720x1280 container with a 400x400 crop at (160, 300) gives x = 160*1080/720 = 240, y =
        // 300*1920/1280 = 450 and a 600x600 size, so Rect(240, 450, 840, 1050).
        int y = cropTop * height / containerHeight;

        int scaledCropWidth = cropWidth * width / containerWidth;
        int scaledCropHeight = cropHeight * height / containerHeight;

        Rect rect = new Rect(x, y, scaledCropWidth + x, scaledCropHeight + y);
        framingRect = rect;
    }

    /**
     * 搜索病人
     *
     * @param code 条码内容
     */
    @SuppressLint("StaticFieldLeak")
    private void searchPatient(final String code) {
        // Without a selected hospital the search is skipped silently and the screen stays open.
        final NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();

        if (hospitalBean == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();

        final DcmtkJni dcmtkJni = new DcmtkJni();
        NewHospitalBean.UserDataAccountBean userDataAccountBean = hospitalBean.getUserDataAccount();
        String account = userDataAccountBean.getDataAccount();
        String md5Code = userDataAccountBean.getDataToken();
        // The current epoch milliseconds, as text, are sent alongside the signature.
        final String strDateTime = System.currentTimeMillis() + "";
        String strSign = account + ";" + md5Code + ";";
        // The request signature is the MD5 hex of the data account and data token, each followed
        // by a semicolon.
        final String lastStrSign = AppUtils.md5Hex(strSign);
        // Single-element array used as an out parameter that the native search fills with its
        // error code.
        final int[] errorCode = new int[1];

        final String loginId = SessionCache.getUserId();
        final String dataAccount = SessionCache.getDataAccount();
        // Logs a window from 360 days before now (1000 ms * 24 * 60 * 60 * 360) up to now; the
        // value is only logged.
        LogUtils.logInfoMessage("搜索病人时间：" + DateUtils.formatDate(System.currentTimeMillis() - 1000L * 24 * 60 * 60 * 360) + DateUtils.formatDate(System.currentTimeMillis()));

        LogUtils.logInfoMessage("搜索类型：");

        DialogUtils.showWaiting(this);
        // The native search runs on a background thread; onPostExecute runs on the main thread,
        // where the dialog is dismissed and the screen finished whatever the result.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // The scanned code is the one search value supplied; the other condition slots are
                // empty strings.
                String strValue = dcmtkJni.DirectSearchPatientMultiCond(24567, lastStrSign, strDateTime, loginId, dataAccount, "", code, "", "", "", "", errorCode);
                LogUtils.logDebug("搜索全院病人耗时: " + (System.currentTimeMillis() - startTime));
                LogUtils.logDebug("错误码: " + AppUtils.getMessageByCode(errorCode[0]));
                return strValue;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (!AppUtils.isEmpty(s)) {
                    List<PatientBean> patientBeanList = XmlBeanParser.parsePatientList(s);
                    // Only the first parsed patient is used; a null or empty list shows a
                    // not-found toast.
                    if (patientBeanList != null && patientBeanList.size() > 0) {
                        PatientBean patientBean = patientBeanList.get(0);
                        selectPatient(patientBean);
                    } else {
                        ToastUtil.showToast("找不到此患者");
                    }
                } else {
                    ToastUtil.showToast("找不到此患者");
                }
                DialogUtils.dismissDialogs();
                finish();
            }
        }.execute();
    }

    /**
     * Makes the patient the hospital's focus and notifies subscribers, then closes every screen
     * above the main one.
     */
    private void selectPatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtils.logInfoMessage("selectPatient ---- patientBean == null");
            return;
        }
        LogUtils.logInfoMessage("选择病人：" + patientBean.toString());

        //埋点
        ResultCodes.reportCodeWithMessage(6, patientBean.toString());
        EventLogger.logEvent("PATIENT", patientBean.getPatientSno(), patientBean.getTreatType());

        // Cleared before the focus moves, so report files are not carried over from the previous
        // patient.
        UserReportFileCache.clearCache();

        NewHospitalBean newHospitalBean = SelectedHospitalCache.getSelectedHospital();
        newHospitalBean.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        // The department code is overwritten only when the patient carries one; otherwise the
        // previous code stays next to the new department name.
        if (!AppUtils.isEmpty(patientBean.getDeptNo())) {
            newHospitalBean.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        }
        newHospitalBean.setFocusPatient(patientBean);
        newHospitalBean.setIsSelected(true);

        SelectedHospitalCache.setSelectedHospital(newHospitalBean);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);

        // The patient and an isAssociated flag reach subscribers on the default EventBus wrapped
        // in a FlaggedValue.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FlaggedValue(bundle));

        //关闭在主界面之上的所有界面。只留下主界面。
        ActivityStack.getInstance().finishAllExceptMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        previewSurface = (SurfaceView) findViewById(R.id.capture_preview);
        containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        ImageView lineImageView = (ImageView) findViewById(R.id.capture_scan_line);

        ImageView backImageView = (ImageView) findViewById(R.id.iv_scan_back);
        backImageView.setOnClickListener(view -> finish());

        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);

        // The scan line slides from the top of its parent to 90% of its height over 4500 ms,
        // repeating without end and restarting from the top each time.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
                0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.9f
        );

        translateAnimation.setDuration(4500);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(TranslateAnimation.RESTART);
        lineImageView.startAnimation(translateAnimation);
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer is shut down before the base class tears the activity down.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The handler is stopped and dropped before the camera driver is closed; the surface
        // callback is removed only when no surface exists, matching the case in which onResume
        // added it.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.close();
        cameraManager.closeDriver();
        if (!hasSurface) {
            previewSurface.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CameraManager per resume pairs with closeDriver in onPause.
        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(previewSurface.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            previewSurface.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getCropRect() {
        return framingRect;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // hasSurface makes repeated callbacks open the camera only once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so the next onResume waits for a fresh surfaceCreated before opening the camera.
        hasSurface = false;
    }

    /**
     * 处理扫描结果
     */
    public void handleDecodeResult(Result rawResult, Bundle bundle) {
        // Records activity for the inactivity timer and notifies the light manager, then adds the
        // crop size and the text to the given bundle.
        inactivityTimer.onActivity();
        ambientLightManager.notifyDecoded();
        bundle.putInt("width", framingRect.width());
        bundle.putInt("height", framingRect.height());
        String resultString = rawResult.getText();

        bundle.putString("result", resultString);

        LogUtils.logInfoMessage("扫码结果" + resultString);

        // Checks run in this order, so text containing several markers takes the first matching
        // branch.
        if (isAnnetKey(resultString)) {
            resultString = resultString.trim();
            // ANNETKEY is 8 characters; the next 4 are the effective days and the rest is the key.
            // Example: "ANNETKEY0030abc" gives days "0030" and key "abc". The text must carry at
            // least four characters after the marker, or substring throws.
            String subString = resultString.substring(resultString.indexOf("ANNETKEY") + 12);
            String effectiveDay = resultString.substring(resultString.indexOf("ANNETKEY") + 8, resultString.indexOf("ANNETKEY") + 12);
            ToastUtil.showToast(AppUtils.getStringById(R.string.request_authorize));
            LogUtils.logInfoMessage("授权码：" + subString);
            LogUtils.logInfoMessage("有效时间：" + effectiveDay);
            Intent intent = new Intent();
            intent.setClass(this, PcAnnetAuthorizeActivity.class);
            intent.putExtra("EffectiveDays", effectiveDay);
            intent.putExtra("annetKey", subString);
            intent.putExtra("isFromScan", true);
            startActivity(intent);
            finish();
        } else if (isAnnetNote(resultString)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.login_smart_note_str));
            Intent intent = new Intent();
            intent.putExtra("result", resultString);
            // RESULT_FIRST_USER returns the raw text to the caller in the result extra.
            setResult(RESULT_FIRST_USER, intent);
            finish();
        } else if (isSmartInput(resultString)) {
            // The whole text is parsed as JSON into a SmartInputInfoBean and returned as an extra.
            SmartInputInfoBean smartInputInfoBean = JsonBeanUtils.parseBean(resultString, SmartInputInfoBean.class);
            Intent intent = new Intent();
            intent.putExtra("smartInputInfoBean", smartInputInfoBean);
            setResult(RESULT_FIRST_USER, intent);
            finish();
        } else if (isLoginUuid(resultString)) {
            ToastUtil.showToast("协助登录");
            Intent intent = new Intent();
            intent.putExtra("ca", resultString);
            setResult(RESULT_FIRST_USER, intent);
            finish();
        } else {
            NewHospitalBean newHospitalBean = SelectedHospitalCache.getSelectedHospital();

            // Only for one specific organisation name is an unrecognised code treated as a patient
            // card: its first two characters are dropped and the rest is searched. Example:
            // "AB12345" searches "12345". Codes of two characters or fewer fall through to the
            // invalid-code toast.
            if (newHospitalBean != null && "示范单位".equals(newHospitalBean.getOrgName())) {
                String qrOfTensWithCard = resultString;
                if (!TextUtils.isEmpty(qrOfTensWithCard) && qrOfTensWithCard.length() > 2) {
                    qrOfTensWithCard = qrOfTensWithCard.substring(2);
                    searchPatient(qrOfTensWithCard);

                    // Returns without finishing; the search's completion handler finishes the
                    // screen.
                    return;
                }
            }

            ToastUtil.showToast(AppUtils.getStringById(R.string.illegal_qr));
            finish();
        }
    }

}
