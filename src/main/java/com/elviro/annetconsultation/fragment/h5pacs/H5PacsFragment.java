/*
 * Hosts a PACS viewer page in an X5WebView inside a consultation screen, keeps it in sync with
 * screen tasks, and turns its contents into screenshots. Sync traffic goes both ways.
 * onSyncMessage parses a semicolon-separated message into a ScreenTask passed to sendScreenTask,
 * and onScreenTask formats incoming tasks into a "4;level;module;action;params;" string for the
 * PacsJsBridge. The fragment is registered in the host activity's screenTaskListeners only while
 * resumed. A capture goes from captureScreen to a confirm popup, and from there either becomes a
 * screenshot chat message or, in save mode, an uploaded photo attachment with a labelled record
 * and a patient mark. A heap readout refreshes every 500 ms.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.engine.payload.MessageHolder;
import com.elviro.annetconsultation.fragment.ConsultationMedicalBaseFragment;
import com.elviro.annetconsultation.fragment.pacs.HoloMedicalPacsFragment;
import com.elviro.annetconsultation.tencent.ChatMessageBuilder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.X5WebView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class H5PacsFragment extends ConsultationMedicalBaseFragment implements ConsultationMedicalMainActivity.ScreenTaskListener, PacsJsBridge.BridgeCallback {
    private View rootView;
    private X5WebView webView;
    private PacsJsBridge jsBridge;

    /**
     * Drives the memory readout on the main thread. onDestroy removes the pending refresher so the
     * loop ends with the fragment.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable memoryRefresher = this::updateMemoryInfo;
    private TextView maxMemoryText, totalMemoryText;

    private CustomPopupWindow popupWindow;
    /**
     * Path of the latest capture. It is used by the popup preview, the attachment name, the upload
     * and the chat message.
     */
    private String capturePath = "";
    private Bitmap screenBitmap;
    /**
     * Set on each captureScreen call and read when the popup is confirmed: true uploads the
     * capture, false sends it as a chat message.
     */
    private boolean saveMode = false;

    public H5PacsFragment() {
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * On API 26 and above, the web view's region of the window is copied with PixelCopy, whose
     * callback runs on a temporary HandlerThread that quits afterwards. Older versions draw the
     * view into a Canvas synchronously. Both paths save a PNG named from the user id and the
     * current time under the image directory, then show the confirm popup.
     */
    private void captureScreen(boolean isSave) {
        saveMode = isSave;
        // 截屏
        View captureView = webView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The view must already be laid out, because Bitmap.createBitmap rejects a width or
            // height of 0.
            final Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
            HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            Window window = requireActivity().getWindow();
            int[] location = new int[2];
            // The copy rectangle is the view's position in the window plus its size. For example,
            // a 1080×1500 view at (0, 200) copies Rect(0, 200, 1080, 1700).
            captureView.getLocationInWindow(location);
            PixelCopy.request(
                    window,
                    new Rect(location[0], location[1], location[0] + captureView.getWidth(), location[1] + captureView.getHeight()),
                    bitmap,
                    copyResult -> {
                        // A failed copy drops the capture without a message, and capturePath and
                        // screenBitmap keep their previous values.
                        if (copyResult != PixelCopy.SUCCESS) {
                            handlerThread.quitSafely();
                            return;
                        }
                        capturePath = StoragePaths.imageDir + SessionCache.getUserId() + "_" + System.currentTimeMillis() + ".png";
                        FileUtils.saveBitmap(bitmap, capturePath);
                        screenBitmap = bitmap;
                        // The popup is shown on the UI thread, so it is posted back to the view
                        // from the copier thread.
                        captureView.post(() -> showCaptureConfirm(isSave));
                        handlerThread.quitSafely();
                    },
                    new Handler(handlerThread.getLooper())
            );

        } else {
            Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
            captureView.draw(new Canvas(bitmap));
            capturePath = StoragePaths.imageDir + SessionCache.getUserId() + "_" + System.currentTimeMillis() + ".png";
            FileUtils.saveBitmap(bitmap, capturePath);
            screenBitmap = bitmap;
            showCaptureConfirm(isSave);
        }
    }

    /**
     * The popup is closed first in both modes. Save mode requires a selected hospital, then names
     * the attachment, starts the upload and submits the patient mark. The mark request goes out
     * straight away, without waiting for the upload to finish.
     */
    private void onConfirmCapture() {
        popupWindow.dismiss();
        if (saveMode) {
            if (SelectedHospitalCache.getSelectedHospital() == null) {
                return;
            }
            DialogUtils.showLoading(getActivity(), "正在保存中...");
            PhotoModeAttachment photoAttachment = new PhotoModeAttachment();
            photoAttachment.setLocalPath(capturePath);
            buildAttachmentUrl(photoAttachment);
            uploadAttachment(photoAttachment);
            submitPhotoRecord();
        } else {
            sendCaptureMessage(screenBitmap, capturePath);
        }

    }

    /**
     * 提交患者标记
     */
    private void submitPhotoRecord() {
        // Marks the focused patient of the selected organisation. The outcome is only logged.
        String orgId = SelectedHospitalCache.getOrgCode();
        String patientId = SelectedHospitalCache.getFocusPatientSno();
        CdsRemoteApi cdsRemoteApi = new CdsRemoteApi();
        cdsRemoteApi.updateMarkedPatient(orgId, patientId, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                LogUtils.logInfoMessage("标记失败：" + errorMsg);
            }

            @Override
            public void successCallBack(Object data) {
                LogUtils.logInfoMessage("标记失败：");

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateMemoryInfo() {
        // Sizes are shown in MiB using integer division, so 268435456 bytes shows as 256. The
        // runnable reposts itself every 500 ms, so one call starts a loop that only the
        // removeCallbacks in onDestroy stops.
        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        maxMemoryText.setText(String.valueOf(maxMemory / 1024 / 1024));
        totalMemoryText.setText(totalMemory / 1024 / 1024 + "/");
        mainHandler.postDelayed(memoryRefresher, 500);
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacks(memoryRefresher);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, the bridge and the memory loop are set up once per instance. Calling
        // updateMemoryInfo only here keeps a single self-reposting loop.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragmen_h5_pacs, container, false);
            maxMemoryText = rootView.findViewById(R.id.tv_max_memory);
            totalMemoryText = rootView.findViewById(R.id.tv_total_memory);
            webView = rootView.findViewById(R.id.x5_web_view);
            // The button loads whatever URL is typed into the et_test field into the web view.
            rootView.findViewById(R.id.btn_).setOnClickListener(v -> {
                EditText editText = (EditText) rootView.findViewById(R.id.et_test);
                webView.loadUrl(editText.getText().toString());
            });

            Bundle bundle = getArguments();
            if (bundle != null) {
                // SAMESCREENMODE defaults to 0 and is stored in the inherited count field.
                int type = bundle.getInt("SAMESCREENMODE", 0);
                count = type;
                int sourceType = bundle.getInt("CLOUD_IMAGE", 0);
                if (3 == sourceType) {

                }
            }
            jsBridge = new PacsJsBridge(webView, this);
            updateMemoryInfo();
        }
        // The page is loaded on every onCreateView, including when the cached rootView is
        // returned, so the viewer reloads whenever the view is recreated.
        String url = "http://203.0.113.10:9093/viewh5/index.html#/?uid=1.2.840.113619.2.340.3.2831218256.447.1639351291.635";
        webView.loadUrl(url);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal here pairs with the add in onResume, so screen tasks reach this fragment only
        // while it is resumed. Any other host is only logged.
        if (getActivity() instanceof ConsultationMedicalMainActivity) {
            ((ConsultationMedicalMainActivity) getActivity()).screenTaskListeners.remove(this);
        } else {
            LogUtils.logClassMessage(HoloMedicalPacsFragment.class,
                    "HoloMedicalPacsFragment onPause()" + " consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ConsultationMedicalMainActivity) {
            ((ConsultationMedicalMainActivity) getActivity()).screenTaskListeners.add(this);
        } else {
            LogUtils.logClassMessage(HoloMedicalPacsFragment.class,
                    "HoloMedicalPacsFragment onResume()" + "  consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onSyncMessage(String message) {
        String[] command = message.split(";");
        // 长度不正确
        if (command.length < 10) {
            ToastUtil.showToast("报文异常");
            return;
        }
        String[] params = command[9] != null ? command[9].split(",") : new String[0];
        ScreenTask screenTask = new ScreenTask(1, Integer.parseInt(command[1]), params, 2006, Integer.parseInt(command[7]));
        sendScreenTask(screenTask);
    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        // 拼接同步命令：4;级别;模块id;动作id;参数列表;
        int operateMcuId = screenTask.getTaskLevel();
        int aModuleId = screenTask.getTaskActivityID();

        int nActionId = screenTask.getMnAction();
        String[] nPara = screenTask.getParams();
        // Each parameter is followed by a comma. Level 2, module 10, action 5 and params {a, b}
        // give "4;2;10;5;a,b,;", and with no params the string ends in ";;".
        String command = "4;" + operateMcuId + ";" + aModuleId + ";" + nActionId + ";";
        if (nPara != null) {
            for (String aNPara : nPara) {
                command += aNPara + ",";
            }
        }
        command += ";";
        jsBridge.sendSyncMsg(command);
    }

    /**
     * 发送远程控制开关命令
     */
    public void setRemoteControl(boolean remoteControl) {
        // jsBridge exists only after the first onCreateView, so this must not be called before the
        // view is created.
        jsBridge.sendCommonMsg(remoteControl);
    }


    @Override
    public void onScreenShot() {
        // Captures in send mode, so confirming the popup posts a chat message instead of
        // uploading.
        captureScreen(false);
    }

    private void sendCaptureMessage(Bitmap bitmap, String capturePath) {
        // The host must be ConsultationMedicalMainActivity or the cast throws. The capture is
        // shown in the activity and sent as a screenshot message to the consultation's session,
        // and a non-null message is posted on EventBus inside a MessageHolder.
        ConsultationMedicalMainActivity activity = (ConsultationMedicalMainActivity) getHostActivity();
        activity.showScreenCapture(bitmap, capturePath);
        // 发送自定义截屏消息
        MessageItem messageItem = ChatMessageBuilder.getInstance().sendScreenshot(capturePath, activity.getConsultation().getSessionId());
        if (messageItem != null) {
            EventBus.getDefault().post(new MessageHolder(messageItem));
        }
    }

    private void buildAttachmentUrl(PhotoModeAttachment photoAttachment) {
        // The file name is "photo_" plus the millisecond timestamp without its first five digits;
        // for the value 1234567890123 it becomes photo_67890123. It is filed under
        // photoAttachment/ and a yyyyMMdd folder, with the extension FileUtils returns for
        // capturePath.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        String date = fmt.format(new Date());
        String fileName = "" + System.currentTimeMillis();
        fileName = "photo_" + fileName.substring(5);
        String attachmentUrl = "photoAttachment/" + date + '/' + fileName + FileUtils.getFileExtension(capturePath);
        photoAttachment.setAttachmentUrl(attachmentUrl);
    }

    private void showCaptureConfirm(boolean saveMode) {
        // Only one confirm popup is shown at a time. A capture finished while one is open is still
        // saved and stored in the fields, but no new popup appears.
        if (popupWindow != null && popupWindow.isShowing()) {
            // popup window 已经被显示
            return;
        }
        View confirmView = LayoutInflater.from(getContext()).inflate(R.layout.capture_screen_confirm, null);
        TextView cancelView = confirmView.findViewById(R.id.tv_cancel_capture_screen);
        TextView confirmTv = confirmView.findViewById(R.id.tv_confirm_capture_screen);
        ImageView contentImg = confirmView.findViewById(R.id.iv_confirm_capture_screen);
        ViewUtils.setTextValue(confirmTv, saveMode ? "保存" : "发送");
        cancelView.setOnClickListener(v -> dismissPopup());
        confirmTv.setOnClickListener(v -> onConfirmCapture());
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getContext());
        builder.setContentView(confirmView);
        builder.setSize(-1, -1); // 设置PopupWindow窗体大小
        builder.setBackgroundAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.create();
        // The popup is anchored at the bottom of the web view's window, and the preview is loaded
        // from the saved file at capturePath.
        popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        ViewUtils.loadImage(capturePath, contentImg);
    }

    private void showUploadSuccessDialog() {
        // The dialog is skipped when the fragment's view is gone or not shown, since the upload
        // can finish after the screen has been left.
        View view = getView();
        if (view == null || !view.isShown()) {
            // 界面已经不存在
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setTitle(AppUtils.getStringById(R.string.upload_success));
        builder.setMessage(AppUtils.getStringById(R.string.pacs_image_update_tip));
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * First step of saving: the record is created only after the file upload succeeds. Each
     * failure dismisses the loading dialog opened in onConfirmCapture.
     */
    private void uploadAttachment(PhotoModeAttachment attachment) {
        PhotoAttachmentEngine.getInstance().uploadPhoto(attachment, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("上传失败，请检查网络");
            }

            @Override
            public void successCallBack(Object data) {
                // 上传成功后创建图片记录
                uploadPhotoWithLabel(attachment);
            }
        });
    }

    private void uploadPhotoWithLabel(PhotoModeAttachment attachment) {
        // Links the upload to the selected organisation, the focused patient and the current user,
        // with a single label of id 65 marked public.
        attachment.setOrgCode(SelectedHospitalCache.getOrgCode());
        attachment.setPatientSno(SelectedHospitalCache.getFocusPatientSno());
        attachment.setAttachmentOwner(SessionCache.getUserId());
        ArrayList<PhotoLabel> labels = new ArrayList<>();
        PhotoLabel photoLabel = new PhotoLabel();
        photoLabel.setId("65");
        photoLabel.setIsPublic("1");
        labels.add(photoLabel);
        attachment.setPhotoLabels(labels);
        PhotoAttachmentEngine.getInstance().createPhotoAttachment(attachment, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("上传失败，请检查网络");
            }

            @Override
            public void successCallBack(Object data) {
                DialogUtils.dismissDialogs();
                showUploadSuccessDialog();
            }
        });
    }

}
