/*
 * Bottom-anchored dialog that takes a fingerprint from a USB device, a finger-drawn signature, or
 * both, then posts the chosen image on EventBus as a BitmapHolder and dismisses itself. The field
 * step (0 fingerprint, 1 signature, 2 preview) drives updateGuideViews, which sets which area is
 * visible, and updateButtons, which sets the button labels, colours and enabled state. The field
 * page comes from the arguments. PAGE_MAIN walks steps 0 → 1 → 2 and posts the combined preview;
 * every other page posts the current step's image on the first confirm. The device is opened on a
 * separate thread and closed in onDismiss. Its connect and capture callbacks receive this
 * fragment, which is why several fields are package-visible.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.elviro.annetconsultation.activity.fingerprint.SignatureTouchListener;
import com.elviro.annetconsultation.engine.payload.BitmapHolder;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.elviro.finger.FingerprintDevice;
import com.elviro.finger.device.Usb06FingerprintDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * 展示指纹采集的弹出层Fragment
 */
public class FingerprintFragment extends BaseFullScreenDialogFragment {

	/**
	 * The arguments allow 0 to 2, but only 0 and 2 are named. A page of 1 starts at step 0 with
	 * the device, and its first confirm posts just the fingerprint image.
	 */
	private static final int PAGE_MAIN = 0;// 指纹采集页面
	private static final int PAGE_SIGNATURE = 2;//签名页面

	private TextView tipText;
	ImageView fingerprintImage;
	private ImageView signatureImage;
	private LinearLayout previewLayout;
	ImageView previewFingerImage;
	private ImageView previewSignatureImage;
	Button negativeButton;
	private Button positiveButton;

	View rootView;
	private SignatureTouchListener signaturePad;

	private FingerprintDevice fingerprintDevice;
	/**
	 * 0 shows the fingerprint area, 1 the signature pad and 2 the preview of both. startDevice
	 * resets it from page.
	 */
	private int step = 0;
	private int page = 0;
	/**
	 * Checked by captureFingerprint, which restarts the device instead of capturing when it is
	 * false. onDismiss clears it.
	 */
	boolean deviceStarted = false;
	/**
	 * Set when a capture is requested. While it is true the close button only shows a toast.
	 */
	boolean capturing = false;

	/**
	 * Shows at most one dialog per tag: an added fragment under the tag is left alone, and one
	 * found but not added gets new page arguments and is shown again.
	 */
	public static void showFingerprint(FragmentManager fragmentManager, final String tag, @IntRange(from = 0, to = 2) int page) {
		if (fragmentManager != null) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null && fragment.isAdded()) {
				return;
			}
			if (fragment == null) {
				fragment = new FingerprintFragment();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("page", page);
			fragment.setArguments(bundle);
			// The cast assumes the tag is only ever used for this fragment type; any other
			// fragment under it throws ClassCastException.
			FingerprintFragment fingerprintFragment = ((FingerprintFragment) fragment);
			// A new fragment starts its device in onCreateView, once attached.
			if (fingerprintFragment.getActivity() != null) {
				fingerprintFragment.startDevice();
			}
			fingerprintFragment.show(fragmentManager, tag);
		}
	}

	/**
	 * Runs on every onCreateView and again when a capture finds the device stopped. Each run
	 * resets step from page, so a restart after a failed capture returns a main page to step 0.
	 */
	private void startDevice() {
		if (getActivity() == null) {
			dismiss();
			return;
		}
		if (getArguments() != null) {
			page = getArguments().getInt("page");
		}
		// The signature page begins on the pad (step 1) and never uses the fingerprint device.
		if (page != PAGE_SIGNATURE) {
			step = 0;
		} else {
			step = 1;
		}
		// The views were bound for step 0; show the page's own step.
		if (rootView != null) {
			updateGuideViews();
			updateButtons(false);
		}
		// No device object is created for the signature page, so isDeviceReady stays false there
		// and captureFingerprint does nothing.
		if (rootView != null && page != PAGE_SIGNATURE) {
			fingerprintDevice = new Usb06FingerprintDevice(getActivity());
			// Initialisation waits 500 ms after the view exists and then runs on its own thread.
			// Any exception shows a toast and closes the dialog.
			rootView.postDelayed(() -> {
				LogUtils.logInfoMessage("开始连接指纹设备");
				new Thread(() -> {
					try {
						fingerprintDevice.init(new FingerprintConnectCallback(this));
					} catch (Exception e) {
						ToastUtil.showToast("打开指纹识别设备异常");
						LogUtils.logDebug(e);
						dismiss();
					}
				}).start();
			}, 500);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void bindViews(View parentView) {
		ImageButton closeButton = (ImageButton) parentView.findViewById(R.id.iv_black);
		tipText = (TextView) parentView.findViewById(R.id.tv_guide_tip);
		fingerprintImage = (ImageView) parentView.findViewById(R.id.iv_fingerprint);
		signatureImage = (ImageView) parentView.findViewById(R.id.iv_signature);
		signaturePad = new SignatureTouchListener(signatureImage);
		signaturePad.setOnDrawListener(() -> updateButtons(true));
		signatureImage.setOnTouchListener(signaturePad);
		previewFingerImage = (ImageView) parentView.findViewById(R.id.iv_preview_finger);
		previewSignatureImage = (ImageView) parentView.findViewById(R.id.iv_preview_signature);
		previewLayout = (LinearLayout) parentView.findViewById(R.id.ll_preview);
		negativeButton = (Button) parentView.findViewById(R.id.btn_negative);
		positiveButton = (Button) parentView.findViewById(R.id.btn_positive);

		updateGuideViews();
		updateButtons(false);

		closeButton.setOnClickListener((View v) -> {
			if (capturing) {
				ToastUtil.showToast("获取指纹中，请稍后再试");
				return;
			}
			dismiss();
		});

		// In step 2 the reset captures a new fingerprint, clears the signature and returns to step
		// 0, so both inputs must be given again.
		negativeButton.setOnClickListener((View v) -> {
			switch (step) {
				case 0:
					captureFingerprint();
					updateButtons(false);
					// falls through: the signature pad is cleared as well
				case 1:
					signaturePad.clear();
					updateButtons(false);
					break;
				case 2:
					captureFingerprint();
					step = 0;
					signaturePad.clear();
					updateGuideViews();
					updateButtons(false);
					break;
			}
		});

		positiveButton.setOnClickListener((View v) -> {
			// Each advance disables the buttons again until new input arrives. Step 2 is the
			// exception, because updateButtons always enables both buttons there.
			if (page == PAGE_MAIN) {
				switch (step) {
					case 0:
						step++;
						updateGuideViews();
						updateButtons(false);
						break;
					case 1:
						step++;
						updateGuideViews();
						updateButtons(false);
						break;
					case 2:
						// The preview layout holds both the fingerprint and the signature preview,
						// so its drawing cache gives a single image containing both.
						previewLayout.setDrawingCacheEnabled(true);
						previewLayout.buildDrawingCache();
						Bitmap signFingerImage = Bitmap.createBitmap(previewLayout.getDrawingCache());
						EventBus.getDefault().post(new BitmapHolder(signFingerImage));
						dismiss();
						break;
				}
			} else {
				// Pages other than PAGE_MAIN confirm straight away: step 0 posts the fingerprint
				// view, step 1 the pad's bitmap, and any other step the preview layout.
				Bitmap resultBitmap;
				switch (step) {
					case 0:
						fingerprintImage.setDrawingCacheEnabled(true);
						fingerprintImage.buildDrawingCache();
						resultBitmap = Bitmap.createBitmap(fingerprintImage.getDrawingCache());
						break;
					case 1:
						resultBitmap = signaturePad.getBitmap();
						break;
					default:
						previewLayout.setDrawingCacheEnabled(true);
						previewLayout.buildDrawingCache();
						resultBitmap = Bitmap.createBitmap(previewLayout.getDrawingCache());
						break;
				}
				EventBus.getDefault().post(new BitmapHolder(resultBitmap));
				dismiss();
			}
		});
	}

	private boolean isDeviceReady() {
		// Both are needed: the view posts the delayed capture, and the device is null until
		// startDevice creates it on a page other than PAGE_SIGNATURE.
		return rootView != null && fingerprintDevice != null;
	}

	/**
	 * Clears both fingerprint images 100 ms later on the UI thread, then either restarts a stopped
	 * device or asks it to write a capture to tem_fingerprint.png under the image directory.
	 */
	final void captureFingerprint() {
		if (!isDeviceReady()) {
			return;
		}
		rootView.postDelayed(() -> {
			fingerprintImage.setImageBitmap(null);
			previewFingerImage.setImageBitmap(null);
			if (!deviceStarted) {
				ToastUtil.showToast("指纹设备未启动，重启中");
				startDevice();
				return;
			}
			capturing = true;
			fingerprintDevice.getBitmap(StoragePaths.imageDir + "tem_fingerprint.png", new FingerprintCaptureCallback(this));
		}, 100);
	}

	/**
	 * For steps 0 and 1, enable sets the colours and the clickable state together. Step 2 ignores
	 * it and always enables both buttons.
	 */
	final void updateButtons(boolean enable) {
		switch (step) {
			case 1:
				negativeButton.setText("重新签名");
				positiveButton.setText("确定签名");
				// Copies the pad's current bitmap into the preview on every step 1 update, so the
				// step 2 preview shows the latest signature.
				previewSignatureImage.setImageBitmap(signaturePad.getBitmap());
				negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
				positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
				negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.dark : R.color.orange));
				positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.blue : R.color.orange));
				negativeButton.setEnabled(enable);
				positiveButton.setEnabled(enable);
				break;
			case 2:
				negativeButton.setText("重置指纹和签名");
				positiveButton.setText("确定指纹");
				negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
				positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
				negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.dark));
				positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.blue));
				negativeButton.setEnabled(true);
				positiveButton.setEnabled(true);
				break;
			default:
				negativeButton.setText("重新指纹");
				positiveButton.setText("确定指纹");
				negativeButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
				positiveButton.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.white : R.color.common_font_dark_gray));
				negativeButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.dark : R.color.orange));
				positiveButton.setBackgroundColor(ContextCompat.getColor(CCPApplication.getInstance(), enable ? R.color.blue : R.color.orange));
				negativeButton.setEnabled(enable);
				positiveButton.setEnabled(enable);
				break;
		}
	}

	/**
	 * Exactly one of the fingerprint image, the signature pad and the preview layout is visible
	 * for each step, and any step other than 1 or 2 shows the fingerprint view.
	 */
	private void updateGuideViews() {
		switch (step) {
			case 1:
				tipText.setText("请在下方区域用手指签名");
				fingerprintImage.setVisibility(View.GONE);
				signatureImage.setVisibility(View.VISIBLE);
				previewLayout.setVisibility(View.GONE);
				break;
			case 2:
				tipText.setText("确定指纹和签名无误");
				fingerprintImage.setVisibility(View.GONE);
				signatureImage.setVisibility(View.GONE);
				previewLayout.setVisibility(View.VISIBLE);
				break;
			default:
				tipText.setText("请在设备下方按下手指");
				fingerprintImage.setVisibility(View.VISIBLE);
				signatureImage.setVisibility(View.GONE);
				previewLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getDialog().getWindow() == null) {
			return;
		}
		// Full width, content height and docked at the bottom. Because it is not cancelable, only
		// the close and confirm buttons can dismiss it.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		this.setCancelable(false);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated root is kept across view recreation, so bindViews and its listeners run
		// only once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_fingerprint, container, false);
			bindViews(rootView);
		}
		startDevice();
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only pages that opened the device close it, and clearing deviceStarted makes the next
		// capture restart the device.
		if (fingerprintDevice != null && page != PAGE_SIGNATURE) {
			fingerprintDevice.close();
			deviceStarted = false;
		}
		super.onDismiss(dialog);
	}
}
