/*
 * Runs a bottom-anchored dialog that walks the user through three steps held in step: capture a
 * fingerprint from a USB device, draw a signature, then preview both together. onCreateView
 * inflates the layout once, creates a new Usb06FingerprintDevice and posts connectRunnable 500 ms
 * later, and clearPreviewAndFetchFingerprint asks that device for an image. Every button press
 * changes step and then calls updateGuideText and updateButtons, which both read the same step so
 * the visible views and the button labels stay in line. On the final confirm the preview layout is
 * snapshotted and handed to the host activity. onDismiss cancels any pending connect and closes
 * the device.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;
import com.elviro.finger.FingerprintDevice;
import com.elviro.finger.device.Usb06FingerprintDevice;

public class FingerprintFragment extends BaseFullScreenDialogFragment {
    private View contentView;
    /**
     * Package-private so other classes in this package can reach it; it is cleared before each new
     * fingerprint request.
     */
    ImageView fingerprintImage;//指纹图片
    private SignatureTouchListener signatureTouchListener;//签名功能代码
    private Button negativeButton, positiveButton;//底部两个按钮
    private TextView tipText;//最上方的文字提示
    private LinearLayout previewLayout;//预览布局
    ImageView previewFingerImage;//预览指纹
    private ImageView previewSignatureImage;//预览签名
    private ImageView signatureImage;//签名图片
    private FingerprintDevice fingerprintDevice;//指纹设备

    /**
     * Holds 0 (fingerprint), 1 (signature) or 2 (preview). The click handlers only move it 0→1→2
     * or back to 0, and both update methods fall back to the step 0 layout for any other value.
     */
    private int step = 0;//当前操作步骤

    /**
     * Reads the fingerprintDevice field when it runs, not when it is created, so it uses the
     * device made by the latest onCreateView. It is posted with a 500 ms delay and removed again
     * in onDismiss, so it cannot init a device after the dialog is gone.
     */
    private final Runnable connectRunnable = () -> {
        LogUtils.logInfoMessage("开始连接指纹设备");
        fingerprintDevice.init(new FingerConnectDismissCallback(this));
    };

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        ImageButton mCancle = view.findViewById(R.id.iv_black);
        tipText = view.findViewById(R.id.tv_guide_tip);
        fingerprintImage = view.findViewById(R.id.iv_fingerprint);
        signatureImage = view.findViewById(R.id.iv_signature);
        signatureTouchListener = new SignatureTouchListener(signatureImage);
        // Each stroke enables the buttons and, at step 1, also refreshes the preview signature
        // image through updateButtons.
        signatureTouchListener.setOnDrawListener(() -> updateButtons(true));
        signatureImage.setOnTouchListener(signatureTouchListener);
        previewFingerImage = view.findViewById(R.id.iv_preview_finger);
        previewSignatureImage = view.findViewById(R.id.iv_preview_signature);

        previewLayout = view.findViewById(R.id.ll_preview);
        negativeButton = view.findViewById(R.id.btn_negative);
        positiveButton = view.findViewById(R.id.btn_positive);

        // Both buttons start disabled and grey until updateButtons(true) is called, which here
        // happens on a signature stroke.
        updateGuideText();
        updateButtons(false);

        mCancle.setOnClickListener(v -> dismiss());
        negativeButton.setOnClickListener(v -> {
            switch (step) {
                case 0://第一步，点击重新指纹
                    // At step 0 the retry requests a new fingerprint and then falls through, so
                    // the signature pad is cleared too; updateButtons(false) runs twice with the
                    // same result.
                    clearPreviewAndFetchFingerprint();
                    updateButtons(false);
                    //不break，继续清除签名
                case 1://第二步，点击重新签名
                    signatureTouchListener.clear();
                    updateButtons(false);
                    break;
                case 2://第三步，点击重置指纹和签名，重新执行
                    // Reset from the preview: the fingerprint fetch is posted 100 ms later, step
                    // returns to 0 and the signature is wiped, so the whole flow restarts.
                    clearPreviewAndFetchFingerprint();
                    step = 0;
                    signatureTouchListener.clear();
                    updateGuideText();
                    updateButtons(false);
                    break;
            }
        });
        positiveButton.setOnClickListener(v -> {
            switch (step) {
                case 0://第一步，点击确定指纹，从第一步进行到第二步
                case 1://第二步，点击确定签名，从第二步进行到第三步
                    // Steps 0 and 1 both just advance. At the new step 1 the buttons stay disabled
                    // until a stroke, while step 2 ignores the flag and enables them.
                    step++;
                    updateGuideText();
                    updateButtons(false);
                    break;
                case 2://第三步，点击确定指纹，将图片传递到上一页面
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BitmapResultListener) {
                        // The preview layout, visible at step 2, is rendered into its drawing
                        // cache. The cache belongs to the view, so an immutable copy is handed on,
                        // or null if no cache was produced. The dialog is dismissed whether or not
                        // the activity implements BitmapResultListener.
                        previewLayout.buildDrawingCache();
                        Bitmap cache = previewLayout.getDrawingCache();
                        Bitmap bm = cache == null ? null : cache.copy(cache.getConfig(), false);
                        ((BitmapResultListener) activity).onBitmapReady(bm);
                    }
                    dismiss();
                    break;
            }
        });
    }

    //重新指纹和签名
    final void clearPreviewAndFetchFingerprint() {
        // Runs 100 ms later on the view's queue. Both images are cleared first so an old
        // fingerprint is not shown beside a new one. The device is then asked to write its image
        // to tem_fingerprint.png under StoragePaths.imageDir, with a FragmentFingerCallback bound
        // to this fragment.
        contentView.postDelayed(() -> {
            fingerprintImage.setImageBitmap(null);
            previewFingerImage.setImageBitmap(null);
            fingerprintDevice.getBitmap(StoragePaths.imageDir + "tem_fingerprint.png", new FragmentFingerCallback(this));
        }, 100);
    }

    //更新按钮文字 颜色 背景 可用状态
    final void updateButtons(boolean finishing) {
        // When finishing is true, steps 0 and 1 get white text on dark/blue with the buttons
        // enabled; when false, they get grey text on orange with the buttons disabled. Step 2
        // always uses the enabled style, and unknown steps fall into case 0.
        switch (step) {
            default:
            case 0://按钮名称重新指纹 确定指纹
                negativeButton.setText("重新指纹");
                positiveButton.setText("确定指纹");

                negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.white : R.color.common_font_dark_gray));
                positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.white : R.color.common_font_dark_gray));

                negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.dark : R.color.orange));
                positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.blue : R.color.orange));

                negativeButton.setEnabled(finishing);
                positiveButton.setEnabled(finishing);
                break;
            case 1://按钮名称重新签名 确定签名
                negativeButton.setText("重新签名");
                positiveButton.setText("确定签名");
                // Every call at step 1, including each stroke callback, copies the current
                // signature bitmap into the preview, so the preview is current when step 2 shows
                // it.
                previewSignatureImage.setImageBitmap(signatureTouchListener.getBitmap());

                negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.white : R.color.common_font_dark_gray));
                positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.white : R.color.common_font_dark_gray));

                negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.dark : R.color.orange));
                positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), finishing ? R.color.blue : R.color.orange));

                negativeButton.setEnabled(finishing);
                positiveButton.setEnabled(finishing);
                break;
            case 2://按钮名称重置指纹和签名 确定指纹
                negativeButton.setText("重置指纹和签名");
                positiveButton.setText("确定指纹");

                negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
                positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));

                negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.dark));
                positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.blue));

                negativeButton.setEnabled(true);
                positiveButton.setEnabled(true);
                break;
        }
    }

    //更新图片显示 提示文字显示
    private void updateGuideText() {
        // Shows only the view for the current step (fingerprint image at 0, signature pad at 1,
        // preview layout at 2), and the tip text counts the steps from 1/3 to 3/3.
        switch (step) {
            default:
            case 0://提示文字 签名布局不显示 预览布局不显示
                tipText.setText("1/3请在设备下方按下手指");
                fingerprintImage.setVisibility(View.VISIBLE);
                signatureImage.setVisibility(View.GONE);
                previewLayout.setVisibility(View.GONE);
                break;
            case 1://提示文字 指纹布局不显示 预览布局不显示
                tipText.setText("2/3请在下方区域用手指签名");
                fingerprintImage.setVisibility(View.GONE);
                signatureImage.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
                break;
            case 2://提示文字 指纹布局不显示 预览布局显示
                tipText.setText("3/3确定指纹和签名无误");
                fingerprintImage.setVisibility(View.GONE);
                signatureImage.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //对话框宽度充满屏幕，显示在底部
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in contentView and reused if onCreateView runs again, so
        // initViews and its listeners are set up once; a new device is still created on every
        // call.
        View view = contentView;

        if (view == null) {
            contentView = view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
            initViews(view);
        }

        fingerprintDevice = new Usb06FingerprintDevice(getActivity());
        contentView.postDelayed(connectRunnable, 500);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing the pending connect first stops a delayed init from running on a device that is
        // about to be closed.
        if (contentView != null) {
            contentView.removeCallbacks(connectRunnable);
        }
        if (fingerprintDevice != null) {
            fingerprintDevice.close();
        }
        super.onDismiss(dialog);
    }

    //指纹和签名回调接口
    public interface BitmapResultListener {
        void onBitmapReady(Bitmap bm);
    }
}
