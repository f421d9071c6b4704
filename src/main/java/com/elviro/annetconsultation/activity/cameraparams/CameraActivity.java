/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API and hands the
 * saved JPEG to CameraModePreviewActivity. onResume opens the camera through startPreview, which
 * adds a CameraPreview surface to the preview frame. It then sets the display rotation and picks
 * preview and picture sizes close to the on-screen 3:4 frame. onPause releases the camera and
 * removes that surface, so each resume starts over. A capture tap runs autofocus, and a successful
 * focus calls takePicture. pictureCallback then writes the bytes to the public Pictures directory,
 * stamps an EXIF orientation, releases the camera and opens the preview screen. A popup filled
 * from PhotoAttachmentEngine templates lets the user pick a reference image that is shown over the
 * preview.
 */
package com.elviro.annetconsultation.activity.cameraparams;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.cameramodepreview.CameraModePreviewActivity;
import com.elviro.annetconsultation.adapter.PhotoTemplateAdapter;
import com.elviro.annetconsultation.adapter.SubmoduleAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.bean.WrapCameraSize;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.DebouncedClickListener;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CameraActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final Context context = this;
    /**
     * 对焦 拍照 按钮
     */
    private ImageView captureButton;
    /**
     * 切换摄像头按钮（包括前置和后置）
     */
    private ImageView switchCameraButton;
    /**
     * 预览界面 （包括传统模式和图像参照模式）
     */
    private FrameLayout previewContainer;
    /**
     * 相机对象
     */
    private Camera camera;
    /**
     * 切换摄像头按钮
     */
    private ImageView switchButton;
    /**
     * 参照图片
     */
    private ImageView handImage;
    /**
     * 关闭界面按钮
     */
    private ImageView closeButton;
    /**
     * 图像参照 按钮
     */
    private TextView referenceButton;
    /**
     * 相机预览视图
     */
    private CameraPreview cameraPreview;
    /**
     * 参数配置对象
     */
    @SuppressWarnings("deprecation")
    private Camera.Parameters cameraParameters;
    /**
     * 屏幕大小 宽参数
     */
    private int screenWidth=3;
    /**
     * 屏幕大小 高参数
     */
    private int screenHeight=4;
    /**
     * 图像参照模式下-》部位适配器
     */
    private PhotoTemplateAdapter limbAdapter;
    /**
     * 图像参照模式下-》详细部位适配器
     */
    private SubmoduleAdapter regionAdapter;
    /**
     * 图像参照模式下-》候选部位列表
     */
    private ArrayList<PhotoTemplateBean> templates = new ArrayList<>();
    /**
     * 图像参照模式下-》候选详细部位列表
     */
    private ArrayList<PhotoTemplateBean.Submodule> submodules = new ArrayList<>();
    /**
     * 图像参照模式下-》传统模式
     */
    private LinearLayout imageModeLayout;
    /**
     * camera预览帧
     */
    private FrameLayout previewFrame;
    /**
     * 根布局（弹出框的锚点）
     */
    private RelativeLayout rootView;
    /**
     * 拍照相机帧（包括预览，拍照和取消）
     */
    private RelativeLayout cameraView;
    /**
     * 弹出框 popup
     */
    private CustomPopupWindow referencePopup;

    /**
     * 拍完后执行
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        // Receives the JPEG bytes after takePicture and names the file by the current time as
        // yyyyMMddHHmmss plus .jpg inside the public Pictures directory. The steps run in order:
        // write and close, release the camera, stamp EXIF, then start the preview screen and
        // finish. An exception inside the try is logged and shown as a toast, and this screen is
        // not finished.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File pictureFile = null;
            //拍完照片保存的目录
            String path = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            StringBuilder filePath = new StringBuilder();
            filePath.append(path).append(File.separator);
            DateFormat dateFormat = new DateFormat();
            String fileName = dateFormat.format("yyyyMMddHHmmss", new Date()).toString() + ".jpg";
            CharSequence sequence = filePath.append(fileName);
            // Keeps the id of the camera that took the shot, so setExifOrientation can look up
            // whether it faces front or back after the camera is released.
            int cID = cameraId;
            pictureFile = new File(sequence.toString());
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    //数组写入文件
                    fos.write(data);
                } finally {
                    // Closing in finally releases the file handle even when the write throws,
                    // before the exception reaches the outer catch.
                    fos.close();
                }
                // Releasing before starting the next activity frees the camera device; the later
                // onPause finds camera null and skips its own release.
                releaseCamera();
                //拍照后跳转至拍照预览界面
                CharSequence picturePath = sequence;
                //按拍照的摄像头设置Exif方向 避免图像自动旋转
                setExifOrientation(picturePath.toString(), cID);
                Intent intent = new Intent();
                intent.putExtra("picturePath", picturePath.toString());
                intent.setClass(CameraActivity.this, CameraModePreviewActivity.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                LogUtils.logInfoMessage(e.getMessage());
                ToastUtil.showToast("相机系统暂不支持此应用");
            }
        }
    };
    /**
     *摄像头ID
     */
    private int cameraId=0;
    /**
     * 对焦回调
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A failed focus takes no picture, so the user has to tap the capture button again.
            if (success) {//success表示对焦成功
                // Reads the activity field rather than the callback's camera argument, so a camera
                // that releaseCamera or onPause set to null while focus was running is not used.
                if (CameraActivity.this.camera != null) {
                    CameraActivity.this.camera.takePicture(null, null, pictureCallback);//对焦后的拍照，data为返回的字节流
                }
            }
        }
    };
    /**
     * Routes clicks by view id. The preview container, reference image and camera frame also
     * register this listener but have no case, so clicks on them do nothing here. Capture starts
     * autofocus only when a camera is open.
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {

            switch (view.getId()) {
                case R.id.btn_capture://对焦
                    if (camera != null)
                        camera.autoFocus(autoFocusCallback);//自动对焦，对焦成功后，就会自动调用AutoFocusCallback回调函数
                    break;

                //切换摄像头前后
                case R.id.btn_switch_camera://切换
                    switchCamera();
                    break;


                //切换到参照模式
                case R.id.tv_mode_reference://图像参照
                    showReferencePopup();
                    break;
                    //关闭当前界面
                case R.id.iv_close_circle_black:
                    releaseCamera();
                    finish();
                    break;
                case R.id.btn_nav_close_black:
                    dismissReferencePopup();
                    break;
                case R.id.tv_nav_no_references:
                    dismissReferencePopup();
                    handImage.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * Chooses a preview size and a picture size against the screenWidth × screenHeight request set
     * in initViews. For each supported list, an exact match is applied at once and ends that
     * list's scan. Otherwise every size becomes a candidate whose distance is the sum of its width
     * and height differences; with a 1080×1440 request, 1200×1600 gets 120 + 160 = 280.
     */
    @SuppressWarnings("deprecation")
    /**
     * 遍历所有Size将于传入 宽、高 一致的配置对设置并保存
     */
    private  void setBestPictureSize() {
        // With no open camera, for example after openCamera returned null, no size is chosen or
        // applied.
        if(camera==null) return;
        int requestWidth= screenWidth;
        int requestHeight = screenHeight;
        cameraParameters= camera.getParameters();
        Map<String, List<Camera.Size>> sizes = new HashMap<String, List<Camera.Size>>();
        List<Camera.Size> typePreviewSizes = cameraParameters.getSupportedPreviewSizes();
        sizes.put("typePreview",typePreviewSizes);
        sizes.put("typePicture",cameraParameters.getSupportedPictureSizes());
        Iterator<Map.Entry<String, List<Camera.Size>>> iterator = sizes.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Camera.Size>> entry = iterator.next();
            List<Camera.Size> supportedSizes = entry.getValue();
            if(supportedSizes == null || supportedSizes.isEmpty()){
                continue;
            }
            Camera.Size bestSize = null;
            WrapCameraSize bestWrapCameraSize = null;
            List<WrapCameraSize> wrapCameraSizes = new ArrayList<>(supportedSizes.size());
            for(Camera.Size size : supportedSizes){
                WrapCameraSize wrapCameraSize = new WrapCameraSize();
                wrapCameraSize.setWidth(size.width);
                wrapCameraSize.setHeight(size.height);
                wrapCameraSize.setDistance(Math.abs(size.width - requestWidth) + Math.abs(size.height - requestHeight));
                if(size.width == requestWidth && size.height == requestHeight){
                    bestSize = size;
                    //遍历到最佳size，可直接退出
                    if("typePreview".equals(entry.getKey())) {
                        cameraParameters.setPreviewSize(bestSize.width, bestSize.height);
                    }else if("typePicture".equals(entry.getKey())){
                        cameraParameters.setPictureSize(bestSize.width, bestSize.height);
                    }
                    Log.d("CameraActivity","best size: width=" + bestSize.width + ";height=" + bestSize.height);
                    break;
                }else{
                    wrapCameraSizes.add(wrapCameraSize);
                }
            }
            Log.d("CameraActivity","wrapCameraSizes.size()=" + wrapCameraSizes.size());
            //未遍历到最佳分辨率，则获取大于 且最接近 指定需求的分辨率
            bestSize = null;
            // The current size is read back from the parameters; after an exact match it equals
            // the request, so the fallback below is skipped for that list.
            if("typePreview".equals(entry.getKey())) {
                bestSize = cameraParameters.getPreviewSize();
            }else if("typePicture".equals(entry.getKey())){
                bestSize = cameraParameters.getPictureSize();
            }
            // The fallback runs when the current size differs from the request in width or
            // height. Ordering comes from WrapCameraSize's compareTo.
            if(bestSize != null && (bestSize.width != requestWidth || bestSize.height != requestHeight)){
                // Starts from the minimum candidate and drops any that are narrower or shorter
                // than the request until one covers it; with a 1080×1440 request, a 960×1280
                // candidate is removed because 960 is below 1080. If every candidate is too small,
                // the loop stops with the last removed one still held, and that size is applied.
                bestWrapCameraSize = Collections.min(wrapCameraSizes);
                while(bestWrapCameraSize.getWidth() < requestWidth || bestWrapCameraSize.getHeight() < requestHeight){
                    wrapCameraSizes.remove(bestWrapCameraSize);
                    if(wrapCameraSizes.size() == 0){
                        break;
                    }
                    bestWrapCameraSize = Collections.min(wrapCameraSizes);
                }

                Log.d("CameraActivity","best min size: width="+bestWrapCameraSize.getWidth()+";height="+bestWrapCameraSize.getHeight());

                //设置最佳分辨率
                if("typePreview".equals(entry.getKey())) {
                    cameraParameters.setPreviewSize(bestWrapCameraSize.getWidth(), bestWrapCameraSize.getHeight());
                }else if("typePicture".equals(entry.getKey())){
                    cameraParameters.setPictureSize(bestWrapCameraSize.getWidth(), bestWrapCameraSize.getHeight());
                }
            }
            iterator.remove();
        }
        // The new parameters are applied while the preview is stopped, then the preview restarts
        // with the chosen sizes.
        camera.stopPreview();
        camera.setParameters(cameraParameters);
        camera.startPreview();
    }


    /**
     * 设置Exif方向 避免图像自动旋转：后置摄像头为6（90度），前置摄像头为8（270度）
     */
    public static void setExifOrientation(String filepath, int cameraId) {
        // The tag depends only on which way the camera faces, not on device rotation or the
        // sensor's mounting angle; an IOException while reading or saving the EXIF data is printed
        // and the file stays as written.
        ExifInterface exif;
        try {
            exif = new ExifInterface(filepath);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            //写入图像旋转角度
            exif.setAttribute("Orientation", info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "8" : "6");
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 检查相机是否可用
     */
    private boolean hasCamera(Context context) {
        //检查是否有摄像头
        return  context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }
    /**
     * 取消 popup
     */
    private void dismissReferencePopup() {
        // Does nothing when no popup has been built yet or it is already hidden.
        if (referencePopup != null) {
            if (referencePopup.isShowing()) {
                referencePopup.dismiss();
            }
        }
    }

    /**
     * 读取候选部位
     */
    private void loadTemplates(){
        // Fetches the templates asynchronously and replaces the templates list on success. A
        // failure is ignored, so the list keeps its previous contents, empty on the first load,
        // and showReferencePopup then returns early. This runs on every onResume.
        PhotoAttachmentEngine.getInstance().getPhotoTemplate(new ResponseCallBack() {
            @Override
            public void successCallBack(Object t) {
                templates = (ArrayList<PhotoTemplateBean>) t;

            }

            @Override
            public void failCallBack(String errorMessage) {

            }
        });
    }

    /**
     * 参照模板选择框
     */
    private void showReferencePopup() {

        // Nothing opens until templates have loaded, and a second tap while the popup is showing
        // does nothing.
        if (templates == null || templates.isEmpty()) {
            return;
        }

        if (referencePopup != null) {
            if (referencePopup.isShowing()) {
                return;
            }
        }

        View popView = LayoutInflater.from(this).inflate(R.layout.select_regions_popup_window, null);
        //关闭弹框按钮
        ImageView closeImage = popView.findViewById(R.id.btn_nav_close_black);
        //不使用参照图片
        TextView noReference = popView.findViewById(R.id.tv_nav_no_references);
        closeImage.setOnClickListener(clickListener);
        noReference.setOnClickListener(clickListener);
        //部位及其对应的详细部位监听
        ListView limbListView = (ListView)popView. findViewById(R.id.lv_select_limbs);
        ListView detailedLimbListView = (ListView)popView. findViewById(R.id.lv_select_limbs_region);
        limbListView.setOnItemClickListener(this);
        detailedLimbListView.setOnItemClickListener(this);
        // Both adapters are created on the first popup and reused by later ones; the region list
        // starts with the first template's submodules.
        if (limbAdapter == null){
            limbAdapter = new PhotoTemplateAdapter(CameraActivity.this, templates,R.layout.item_limbs);
        }
        limbListView.setAdapter(limbAdapter);
        if (regionAdapter == null){
            submodules = templates.get(0).getSubmodule();
            regionAdapter = new SubmoduleAdapter(CameraActivity.this,submodules,R.layout.item_limbs_region);
        }
        detailedLimbListView.setAdapter(regionAdapter);
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(this);
        builder.setView(popView);
        //MATCH_PARENT
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        referencePopup = builder.create();
        // Skips showing the popup while the activity is finishing, since its window is going away.
        if(!isFinishing()){
            referencePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void initViews(){
        rootView = (RelativeLayout) findViewById(R.id.mViewRoot);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        captureButton.setOnClickListener(clickListener);
        switchCameraButton = (ImageView) findViewById(R.id.btn_switch_camera);
        switchCameraButton.setOnClickListener(clickListener);
        referenceButton = (TextView) findViewById(R.id.tv_mode_reference);
        referenceButton.setOnClickListener(clickListener);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        previewContainer.setOnClickListener(clickListener);
        // Looked up by the same id as switchCameraButton, so both fields refer to one view.
        switchButton = (ImageView) findViewById(R.id.btn_switch_camera);
        switchButton.setOnClickListener(clickListener);
        handImage = (ImageView) findViewById(R.id.im_hand);
        handImage.setOnClickListener(clickListener);
        closeButton = (ImageView) findViewById(R.id.iv_close_circle_black);
        closeButton.setOnClickListener(clickListener);
        cameraView = (RelativeLayout) findViewById(R.id.rl_camera_view);
        cameraView.setOnClickListener(clickListener);
        imageModeLayout = (LinearLayout) findViewById(R.id.ll_image_mode);

        //设置预览界面大小
        RelativeLayout.LayoutParams camera_preview_params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
        //屏幕宽度
        WindowManager manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int windowWidth = display.getWidth();// 横向上：屏幕的宽
        //宽高比 3:4
        double goldHeightRate = 0.75;
        // The preview is the full display width with height width / 0.75, a 3:4 portrait frame; a
        // 1080-pixel-wide display gives 1440. The same pair becomes the requested size in
        // setBestPictureSize.
        int windowHeight = (int) (windowWidth / goldHeightRate);
        screenWidth = windowWidth;
        screenHeight = windowHeight;
        camera_preview_params.height = windowHeight;
        camera_preview_params.width = windowWidth;
        previewContainer.setLayoutParams(camera_preview_params);
        //传统模式
        RelativeLayout.LayoutParams imageModeParams = (RelativeLayout.LayoutParams) imageModeLayout.getLayoutParams();
        imageModeParams.height = windowHeight;
        imageModeParams.width = windowWidth;
        imageModeLayout.setLayoutParams(imageModeParams);
    }

    /**
     * 设置相机预览画面的显示方向
     * @param activity 需要启动相机的Activity
     * @param cameraId 要适配的CameraId
     * @param camera  初始化的camera实例
     */
    @SuppressWarnings("deprecation")
    public void setDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        // A null activity or camera, as after a failed openCamera, is logged and the display
        // orientation is left unchanged.
        if (activity == null) {
            LogUtils.logInfoMessage("activity == null");
            return;
        }
        if (camera == null) {
            LogUtils.logInfoMessage("camera == null");
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        //得到摄像头信息
        Camera.getCameraInfo(cameraId, info);
        //获取当前屏幕旋转的角度
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Combines the sensor's mounting angle with the display rotation. A back camera mounted at
        // 90 with the display at ROTATION_0 gives (90 − 0 + 360) % 360 = 90. A front camera
        // mounted at 270 gives (270 + 0) % 360 = 270, then (360 − 270) % 360 = 90 after undoing
        // the mirror.
        int result = 0;
        //如果是1，表示前置摄像头
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * 切换摄像头的逻辑
     */
    public void switchCamera() {
        // Needs at least two cameras. The new id is the facing constant itself, 0 for back and 1
        // for front, and it goes straight to Camera.open. The old surface is removed and the
        // camera released before startPreview opens the other camera and adds a new CameraPreview.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            //切换到前置摄像头
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            //切换到后置摄像头
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        //先移除之前和SurfaceHolder关联的cameraPreview
        previewFrame.removeView(cameraPreview);
        //移除前保存的camera对象也需要释放
        releaseCamera();
        //切换后的预览
        startPreview();
        //切换后设置预览画面的角度
        setDisplayOrientation(this, cameraId, camera);
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.elviro.annetconsultation.yxys.R.layout.activity_camera_params);
        hideSystemUi();
        initViews();
    }

    /**
     * 候选部位点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a body part marks it selected, clears the flag on every other template by
        // reference, and swaps the region list to that template's submodules. Tapping a region
        // closes the popup and loads that submodule's URL into the reference image over the
        // preview.
        switch (parent.getId()){
            case R.id.lv_select_limbs:
                templates.get(position).setSelect(true);
                for (PhotoTemplateBean template : this.templates) {
                    if (template != templates.get(position)){
                        template.setSelect(false);
                    }

                }
                limbAdapter.setTemplateList(templates);
                submodules = templates.get(position).getSubmodule();
                regionAdapter.setItems(submodules);
                break;
            case R.id.lv_select_limbs_region:
                if (submodules.size() != 0){
                    dismissReferencePopup();
                    ViewUtils.loadImage(submodules.get(position).getUrl(),handImage);
                    handImage.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //如果camera不为null 释放摄像头
        if (camera != null) {
            // Releases the camera and removes the preview surface, so the next onResume's
            // startPreview, which only acts when camera is null, builds a new surface.
            camera.release();
            camera = null;
            previewFrame.removeView(cameraPreview);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // startPreview must run first because the orientation and size steps read the camera
            // it opens; any exception thrown here is logged without closing the screen.
            if (hasCamera(this)) {//判断摄像头是否可用
                startPreview();
                //设置预览照片的显示方向
                setDisplayOrientation(this, cameraId, camera);
                setBestPictureSize();
            }else{
                ToastUtil.showToast("摄像头不能正常打开");
            }
            loadTemplates();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }

    /**
     * 打开摄像头
     */
    public Camera openCamera() {
        // Returns null when Camera.open throws, for example when the camera is already in use.
        Camera tempCamera = null;
        try {
            tempCamera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempCamera;
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideSystemUi() {

        int currentApiVersion = Build.VERSION.SDK_INT;

        // Below API 19 a single flag value is set. From API 19 the navigation and status bars are
        // hidden in sticky immersive mode, where a swipe shows them briefly. API 11 and lower set
        // nothing.
        if (currentApiVersion > 11 && currentApiVersion < 19) {

            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    /**
     * 启动相机预览
     */
    public void startPreview() {
        // Opens a camera only when none is held, so repeated calls from onResume or switchCamera
        // do not open a second one. The surface goes into the camera_preview container sized in
        // initViews. The preview started here starts again once CameraPreview's surface exists and
        // the holder is attached.
        if (camera == null) {
            try {
                //得到摄像头的对象
                camera = openCamera();
                //构造CameraPreview，继承SurfaceView并实现SurfaceHolder.Callback
                cameraPreview = new CameraPreview(this, camera, cameraId);
                cameraPreview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch on the preview requests autofocus with no callback; returning
                        // false lets the touch pass on to other handlers.
                        if (camera != null) {
                            camera.autoFocus(null);
                        }
                        return false;
                    }
                });
                //相机预览界面
                previewFrame = (FrameLayout) findViewById(R.id.camera_preview);
                //把SurfaceView添加到预览frame中
                previewFrame.addView(cameraPreview);
                //启动相机的预览
                camera.startPreview();
            } catch (Exception e) {
                LogUtils.logExceptionMessage(e);
            }
        }
    }

    /**
     * 释放相机
     */
    public void releaseCamera() {
        // Clears the preview callback and stops the preview before releasing; setting camera to
        // null makes onPause and startPreview treat the device as closed, and a second call does
        // nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);// 停止回调预览
            camera.stopPreview();// 停止相机预览
            camera.release();// 释放相机
            camera = null;
        }
    }
}
