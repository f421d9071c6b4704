/*
 * Shows the same fingerprint-and-signature bottom dialog, but page, set through show, selects one
 * of three modes. Page 0 runs all three steps (fingerprint, signature, preview), page 1 only
 * captures a fingerprint, and page 2 only captures a signature. show stores page in the arguments
 * and calls initPage, which derives the starting step. Once the view exists and a fingerprint is
 * needed, initPage also creates a Usb06FingerprintDevice and posts connectRunnable after 500 ms.
 * Confirm returns a bitmap to a host activity implementing BitmapResultListener and dismisses the
 * dialog, and onDismiss cancels the pending connect and closes the device.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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

public class FingerprintNewFragment extends BaseFullScreenDialogFragment {
    private View contentView;
    /**
     * Package-private so other classes in this package can reach it; on page 1 its drawing cache
     * is the returned result.
     */
    ImageView fingerprintImage;
    private SignatureTouchListener signatureTouchListener;
    private Button negativeButton, positiveButton;
    private TextView tipText;//最上方的文字提示
    private LinearLayout previewLayout;//预览布局
    ImageView previewFingerImage;//预览指纹
    private ImageView previewSignatureImage;//预览签名
    private ImageView signatureImage;//签名图片
    private FingerprintDevice fingerprintDevice;//指纹设备

    /**
     * step is 0, 1 or 2 as in the three-step flow. page is the mode read from the arguments, and
     * it decides where step starts and what confirm returns.
     */
    private int step = 0, page = 0;//当前操作步骤

    /**
     * Looks up fingerprintDevice at run time, so it initialises whichever device initPage created
     * last; the connect callback is bound to this fragment.
     */
    private final Runnable connectRunnable = () -> {
        LogUtils.logInfoMessage("开始连接指纹设备");
        fingerprintDevice.init(new FingerprintNewConnectCallback(this));
    };

    /**
     * page 0:指纹和签名页面，1:指纹页面，2:签名页面
     */
    public static void show(FragmentManager fragmentManager, String tag, @IntRange(from = 0, to = 2) int page) {
        // A null manager is ignored. An existing fragment under the same tag is reused, with its
        // arguments replaced and initPage run before show. A dialog whose view is already built
        // therefore reconnects at once, while a new one waits for onCreateView to call initPage
        // again.
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new FingerprintNewFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            fragment.setArguments(bundle);
            FingerprintNewFragment signatureFragment = (FingerprintNewFragment) fragment;
            signatureFragment.initPage();
            signatureFragment.show(fragmentManager, tag);
        }
    }

    /**
     * Page 2 starts at the signature step (1); any other page starts at the fingerprint step (0).
     * With no arguments, page keeps its current value, which is 0 by default. A device and a
     * delayed connect are set up only when contentView exists and page is not 2, so the
     * signature-only page never touches the fingerprint hardware.
     */
    private void initPage() {
        if (getArguments() != null) {
            page = getArguments().getInt("page");
        }
        if (page != 2) {
            //是指纹或者指纹签名页面 指纹是第一步 签名是第二步(从index0开始)
            step = 0;
        } else {
            //签名页面 直接从签名步骤开始
            step = 1;
        }
        if (contentView != null && page != 2) //视图已经加载
        {
            //有指纹，从0开始连接
            fingerprintDevice = new Usb06FingerprintDevice(getActivity());
            contentView.postDelayed(connectRunnable, 500);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        ImageButton mCancle = view.findViewById(R.id.iv_black);
        tipText = view.findViewById(R.id.tv_guide_tip);
        fingerprintImage = view.findViewById(R.id.iv_fingerprint);
        signatureImage = view.findViewById(R.id.iv_signature);
        signatureTouchListener = new SignatureTouchListener(signatureImage);
        // A stroke enables the buttons and, at step 1, also refreshes the preview signature.
        signatureTouchListener.setOnDrawListener(() -> updateButtons(true));
        signatureImage.setOnTouchListener(signatureTouchListener);
        previewFingerImage = view.findViewById(R.id.iv_preview_finger);
        previewSignatureImage = view.findViewById(R.id.iv_preview_signature);

        previewLayout = view.findViewById(R.id.ll_preview);
        negativeButton = view.findViewById(R.id.btn_negative);
        positiveButton = view.findViewById(R.id.btn_positive);

        // When the dialog is opened through show, step was already set by initPage, so this first
        // layout matches the page.
        updateGuideTextPage();
        updateButtons(false);

        mCancle.setOnClickListener(v -> dismiss());
        negativeButton.setOnClickListener(v -> {
            switch (step) {
                case 0://第一步，点击重新指纹
                    // At step 0 a new fingerprint is requested, and execution falls through to
                    // clear the signature pad and disable the buttons again.
                    clearPreviewAndFetchFingerprintPage();
                    updateButtons(false);
                    //不break，继续清除签名
                case 1://第二步，点击重新签名
                    signatureTouchListener.clear();
                    updateButtons(false);
                    break;
                case 2://第三步，点击重置指纹和签名，重新执行
                    // Resets to step 0 from the preview and starts a new fingerprint capture. Step
                    // 2 is only reachable when page is 0, because the other pages dismiss on their
                    // first confirm.
                    clearPreviewAndFetchFingerprintPage();
                    step = 0;
                    signatureTouchListener.clear();
                    updateGuideTextPage();
                    updateButtons(false);
                    break;
            }
        });
        positiveButton.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            // If the host is not a listener, confirm does nothing at all: no step change and no
            // dismiss.
            if (!(activity instanceof BitmapResultListener))
                return;
            // Page 0 walks through the three steps; pages 1 and 2 return a result on the first
            // confirm.
            if (page == 0)//指纹和签名页面
            {
                switch (step) {
                    case 0://第一步，点击确定指纹，从第一步进行到第二步
                    case 1://第二步，点击确定签名，从第二步进行到第三步
                        step++;
                        updateGuideTextPage();
                        updateButtons(false);
                        break;
                    case 2://第三步，点击确定指纹，将图片传递到上一页面
                        // At the preview, the whole preview layout is rendered, and an immutable
                        // copy of its drawing cache is passed on because the cache belongs to the
                        // view.
                        previewLayout.buildDrawingCache();
                        Bitmap bm = previewLayout.getDrawingCache();
                        ((BitmapResultListener) activity).onBitmapReady(bm == null ? null : bm.copy(bm.getConfig(), false));
                        dismiss();
                        break;
                }
            } else {//单独的指纹或签名页面
                Bitmap bm;
                switch (step) {
                    // Step stays 0 on page 1 and 1 on page 2, so this picks either the fingerprint
                    // view's drawing cache or the signature bitmap; the preview case is only a
                    // fallback.
                    case 0://第一步，点击确定指纹，将指纹图片传递到上一页面
                        fingerprintImage.buildDrawingCache();
                        bm = fingerprintImage.getDrawingCache();
                        break;
                    case 1://第二步，点击确定签名 将签名图片传递到上一页面
                        bm = signatureTouchListener.getBitmap();
                        break;
                    default:
                    case 2://第三步，点击确定指纹，将图片传递到上一页面
                        previewLayout.buildDrawingCache();
                        bm = previewLayout.getDrawingCache();
                        break;
                }
                ((BitmapResultListener) activity).onBitmapReady(bm == null ? null : bm.copy(bm.getConfig(), false));
                dismiss();
            }
        });
    }

    //重新指纹和签名
    final void clearPreviewAndFetchFingerprintPage() {
        // Posted 100 ms later. It clears the capture and preview images, then asks the device to
        // write a new image to tem_fingerprint.png under StoragePaths.imageDir, with a
        // FingerprintNewFingerCallback for this fragment.
        contentView.postDelayed(() -> {
            fingerprintImage.setImageBitmap(null);
            previewFingerImage.setImageBitmap(null);
            fingerprintDevice.getBitmap(StoragePaths.imageDir + "tem_fingerprint.png", new FingerprintNewFingerCallback(this));
        }, 100);
    }

    //更新按钮文字 颜色 背景 可用状态
    final void updateButtons(boolean finishing) {
        // For steps 0 and 1, finishing chooses between the enabled white-on-dark/blue style and
        // the disabled grey-on-orange style. Step 2 is always enabled, and unknown steps use case
        // 0.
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
                // Each call at step 1 copies the signature bitmap into the preview image, which
                // keeps the step 2 preview current.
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
    private void updateGuideTextPage() {
        // Uses the same visibility per step as the three-step flow, but the tip has no step
        // counter because pages 1 and 2 show a single step.
        switch (step) {
            default:
            case 0://提示文字 签名布局不显示 预览布局不显示
                tipText.setText("请在设备下方按下手指");
                fingerprintImage.setVisibility(View.VISIBLE);
                signatureImage.setVisibility(View.GONE);
                previewLayout.setVisibility(View.GONE);
                break;
            case 1://提示文字 指纹布局不显示 预览布局不显示
                tipText.setText("请在下方区域用手指签名");
                fingerprintImage.setVisibility(View.GONE);
                signatureImage.setVisibility(View.VISIBLE);
                previewLayout.setVisibility(View.GONE);
                break;
            case 2://提示文字 指纹布局不显示 预览布局显示
                tipText.setText("确定指纹和签名无误");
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
        // The inflated view is cached, and initViews runs only the first time. initPage runs on
        // every call, and because contentView is already set by then, this call is what creates
        // the device and schedules the connect for pages 0 and 1.
        View view = contentView;

        if (view == null) {
            contentView = view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
            initViews(view);
        }
        initPage();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling the pending connect before closing stops a delayed init from running against
        // a closed device.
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
