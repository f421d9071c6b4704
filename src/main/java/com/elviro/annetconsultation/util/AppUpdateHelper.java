/*
 * Runs the in-app upgrade flow against a version-hosting service. checkUpdate sends the platform
 * and application name as headers and parses the returned VersionUpdateBean. When the bean's
 * version code is above the installed one, it shows a popup. Confirming the popup asks
 * requestDownloadUrl for a signed URL, and downloadApk then downloads the package behind a
 * progress dialog and opens the system installer. Each step reports one integer through the same
 * RunnableWithParam: -3 snoozed, -2 postponed, -1 failure, 0 no update, 1 downloaded. The popup's
 * cancel button and checkUpdate share the "reminded_time" preference, while requestLatestVersion
 * only returns the parsed bean, without comparing versions.
 */
package com.elviro.annetconsultation.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.RunnableWithParam;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;
import org.litepal.R;

public class AppUpdateHelper {

	/**
	 * 请求版本更新
	 * @param activity 当前Activity
	 * @param reminder 是否提示稍后更新
	 */
	public static void checkUpdate(final Activity activity, final boolean reminder, final RunnableWithParam<Integer> callBack) {
		// Callers can tell a user postponement (-2) apart from a snooze still in force (-3), from
		// a network or parse failure (-1) and from an up-to-date install (0).
		final Map<String, String> headers;

		//如果点击了稍后更新 在规定时间内不再检查此版本更新
		if(reminder) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences("update_reminded", Context.MODE_PRIVATE);
			long remindedTime = sharedPreferences.getLong("reminded_time",0);

			// reminded_time is an absolute epoch-millisecond deadline written by the popup's
			// cancel button, so a reminder check made before it passes returns -3 without any
			// request; with the default 0 the check always goes ahead, and non-reminder checks
			// ignore the preference entirely.
			if(remindedTime > System.currentTimeMillis()){
				callBack.run(-3);
				return;
			}
		}

		// Both the success and the error listener dismiss this waiting dialog before any callback
		// runs, so it is cleared on every response path.
		DialogUtils.showWaiting(activity);

		String appName = CCPApplication.getInstance().getResources().getString(R.string.app_name);
		headers = new HashMap<>();
		headers.put("platform","Android");
		headers.put("app_name",appName);

		// The app is identified only through these headers; the response must carry the version
		// bean as a string under "data", and an empty or missing "data" ends with -1.
		VolleyRequestManager.getInstance().postObject("https://version.example/version_hosting/app/index/",
				jsonObject -> {
					LogUtils.logInfoMessage(jsonObject.toString());
					DialogUtils.dismissDialogs();
					String data = jsonObject.optString("data");
					if (!AppUtils.isEmpty(data)) {
						VersionUpdateBean versionUpdateBean = JsonBeanUtils.parseBean(data, VersionUpdateBean.class);
						if (null != versionUpdateBean) {
							int localCode = AppUtils.getVersionCodeInt(activity);
							int newVersionCode;
							try {
								// A version_code that is not a plain integer, e.g. "1.2" or null,
								// is logged and reported as 0, the same result as being up to
								// date, so it never opens the dialog.
								newVersionCode = Integer.parseInt(versionUpdateBean.getVersion_code());
							} catch(Exception e) {
								LogUtils.logDebug(e);
								callBack.run(0);
								return;
							}
							// Only a strictly greater server code prompts: with 104 installed, 105
							// opens the dialog, while 104 or 103 both report 0.
							if(localCode < newVersionCode) { //本地versionCode 小于服务器上的versionCode
								// The popup is posted to the activity's UI thread, so it is built
								// there whichever thread runs this listener.
								activity.runOnUiThread(() ->
										showUpdateDialog(activity, reminder, versionUpdateBean, callBack));
							} else {
                                callBack.run(0);
							}
						} else {
							callBack.run(-1);
						}
					} else {
                        callBack.run(-1);
					}
				}, volleyError -> {
					LogUtils.parseVolleyErrorBody(volleyError);
					DialogUtils.dismissDialogs();
					callBack.run(-1);
				}, headers
		);
	}

	/**
	 * 请求最新版本更新的内容
	 * @param activity
	 * @param callBack
	 */
	public static void requestLatestVersion(final Activity activity, final ValueCallBack<VersionUpdateBean> callBack) {
		final Map<String, String> headers;

		DialogUtils.showWaiting(activity);

		String appName = CCPApplication.getInstance().getResources().getString(R.string.app_name);
		headers = new HashMap<>();
		headers.put("platform","Android");
		headers.put("app_name",appName);

		VolleyRequestManager.getInstance().postObject("https://version.example/version_hosting/app/index/",
				jsonObject -> {
					LogUtils.logInfoMessage(jsonObject.toString());
					DialogUtils.dismissDialogs();
					String data = jsonObject.optString("data");
					if (!AppUtils.isEmpty(data)) {
						VersionUpdateBean versionUpdateBean = JsonBeanUtils.parseBean(data, VersionUpdateBean.class);
						// A non-empty "data" is passed on exactly as parseBean returned it;
						// deciding whether that version is newer is left to the caller.
						callBack.onSuccess(versionUpdateBean);
					} else {
						callBack.onError(-1, "解析错误");
					}
				}, volleyError -> {
					LogUtils.parseVolleyErrorBody(volleyError);
					DialogUtils.dismissDialogs();
					callBack.onError(-1, "请求错误");
				}, headers);
	}

	/**
	 * 展示软件更新弹出框
	 * @param activity 当前Activity
	 * @param reminder 是否显示稍后更新
	 * @param versionUpdate 新版本更新内容
	 */
	private static void showUpdateDialog(final Activity activity, boolean reminder, final VersionUpdateBean versionUpdate,
										 final RunnableWithParam<Integer> callBack){
		View contentView = LayoutInflater.from(activity).inflate(com.elviro.annetconsultation.yxys.R.layout.popup_window_update,null,false);
		CustomPopupWindow.PopupBuilder  builder = new CustomPopupWindow.PopupBuilder(activity);
		builder.setContentView(contentView);
		builder.setFocusable(false);
		builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		builder.setBackgroundAlpha(1f);
		builder.setAnimationStyle(com.elviro.annetconsultation.yxys.R.style.AnimUp);
		CustomPopupWindow popupWindow = builder.build();

		ViewUtils.setTextValue((TextView) contentView.findViewById(com.elviro.annetconsultation.yxys.R.id.tv_version_name),versionUpdate.getVersion_number());
		ViewUtils.setTextValue((TextView) contentView.findViewById(com.elviro.annetconsultation.yxys.R.id.tv_update_time),versionUpdate.getVersion_update_time());
		ViewUtils.setTextValue((TextView) contentView.findViewById(com.elviro.annetconsultation.yxys.R.id.tv_update_content),versionUpdate.getVersion_description());

		// The snooze checkbox is only shown for reminder checks; the cancel handler reads its
		// checked state either way.
		CheckBox checkBox = (CheckBox) contentView.findViewById(com.elviro.annetconsultation.yxys.R.id.tv_not_reminded_within_7_days);
		if (reminder){
			checkBox.setVisibility(View.VISIBLE);
		}else{
			checkBox.setVisibility(View.GONE);
		}

		contentView.findViewById(com.elviro.annetconsultation.yxys.R.id.tv_cancel_update).setOnClickListener(view -> {
			if(checkBox.isChecked()){
				SharedPreferences sharedPreferences = activity.getSharedPreferences("update_reminded", Context.MODE_PRIVATE);
				// The deadline is one day ahead: 24 * 60 * 60 * 1000 = 86,400,000 ms added to now,
				// which fits in an int, so reminder checks in the next 24 hours return -3.
				sharedPreferences.edit().putLong("reminded_time",System.currentTimeMillis() + ( 24 * 60 * 60 * 1000)).apply();
			}
			popupWindow.dismiss();
			// -2 tells the caller the user declined this time, whether or not the snooze was
			// saved.
			callBack.run(-2);
		});

		contentView.findViewById(com.elviro.annetconsultation.yxys.R.id.tv_confirm_update).setOnClickListener(view -> {
			// Nothing is reported here; the next callback code comes from requestDownloadUrl or,
			// after it, downloadApk.
			requestDownloadUrl(activity, versionUpdate, callBack);
			popupWindow.dismiss();
		});

		// The popup is centred over the activity's content frame.
		popupWindow.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER,0,0);
	}

	/**
	 * 请求下载路径
	 * @param activity
	 * @param versionUpdate
	 */
	private static void requestDownloadUrl(final Activity activity, final VersionUpdateBean versionUpdate,
										   final RunnableWithParam<Integer> callBack) {
		DialogUtils.showWaiting(activity);
		Map<String, String> headers = new HashMap<>();
		// The release is identified by the package path from the bean plus its uuid, and
		// is_download is sent as "1".
		headers.put("object_name", versionUpdate.getVersion_package_url());
		headers.put("is_download", "1");
		headers.put("version_uuid",versionUpdate.getUuid());

		VolleyRequestManager instance = VolleyRequestManager.getInstance();
		instance.postObject("https://version.example/version_hosting/app/get_signed_url",
				jsonObject -> {
					DialogUtils.dismissDialogs();
					LogUtils.logDebug(jsonObject);
					JSONObject data = jsonObject.optJSONObject("data");
					if(data != null) {
						String downloadUrl = data.optString("signed_url");
						if(!AppUtils.isEmpty(downloadUrl)) {
							// responseBody is the same object as versionUpdate, not a copy, so
							// setting signed_url changes the caller's bean too, and downloadApk
							// reads the URL back from it.
							VersionUpdateBean responseBody = versionUpdate;
							responseBody.setSigned_url(downloadUrl);
							// 下载文件
							downloadApk(activity, responseBody, callBack);
							return;
						}
					}
					// Reached when "data" is absent or signed_url is empty; both report -1 and
					// start no download.
					callBack.run(-1);
				}, volleyError -> {
					DialogUtils.dismissDialogs();
					LogUtils.logDebug(volleyError);
					callBack.run(-1);
				}, headers
		);
	}

	private static void downloadApk(final Context context, VersionUpdateBean versionUpdate, final RunnableWithParam<Integer> callBack) {

		// A determinate 0–100 bar fed by inProgress below. No cancel listener is set, so the user
		// can close it but the request still runs and calls back.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		progressDialog.setTitle("正在下载最新版APP");
		progressDialog.show();

		//创建文件下载器
		OkHttpUtils
				.get()
				.url(versionUpdate.getSigned_url())
				.build()
				.execute(new FileCallBack(StoragePaths.apkDir, versionUpdate.getUuid() + ".apk") {

					// FileCallBack writes the body to StoragePaths.apkDir as "<uuid>.apk" and
					// hands over that file, so each release always lands under the same name.
					@Override
					public void onResponse(File response, int id) {
						progressDialog.dismiss();
						// Code 1 is reported as soon as the file is on disk, before the installer
						// starts, so an install failure below only logs and shows a toast and
						// never changes the callback result.
						callBack.run(1);
						Intent install = new Intent(Intent.ACTION_VIEW);
						// NEW_TASK lets the install screen start from a plain Context, and the URI
						// grants let the installer open a content URI.
						install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						try {
							Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N //android7.0版本开始，禁止在app分享私有文件（应用目录下的文件）的Uri
											? FileProvider.getUriForFile(context,
											context.getApplicationContext().getPackageName() + ".zhihuMatisseFileProvider", response)
											: Uri.fromFile(response);
							install.setDataAndType(uri, "application/vnd.android.package-archive");
							context.startActivity(install);
						}catch (Exception e){
							LogUtils.logInfoMessage("安装最新版APP失败" + e);
							ToastUtil.showToast("安装最新版APP失败");
						}
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						// progress arrives as a fraction of 1, so 0.375 becomes 37 on the 0–100
						// bar after the int cast truncates.
						progressDialog.setProgress((int) (100 * progress));
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed download reports -1 and shows the exception message to the
						// user.
						progressDialog.dismiss();
						callBack.run(-1);
						ToastUtil.showToast(e.getMessage());
						LogUtils.logInfoMessage(e.toString());
					}
				});

	}
}
