/*
 * Settings screen for sound, vibration and video switches, which are kept in the "chatMsgOption"
 * preferences. It also holds an H5 imaging switch in "h5pacs", the gesture lock status, cache
 * clearing, log upload and logout. onCreate runs initViews and then loadSettings, which creates
 * gestureLockManager, so refreshGestureLockStatus, also called from onResume, runs only after
 * that. Log upload keeps the number of pending files in resultCount. Each upload callback posts
 * message 1 or 2 to LogHandler, which counts the file as done and closes the loading dialog once
 * none are left. Most click handlers first report a numeric code through ResultCodes.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.AppConfig;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.abnormalvalue.AbnormalValueSettingActivity;
import com.elviro.annetconsultation.activity.gesturelocksetting.GestureLockSettingActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.pacsorder.PacsOrderActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.tencent.ImSessionManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.DiskCacheManager;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.util.PrefsStore;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingSystemActivity extends BaseActivity implements View.OnClickListener {

  private View imageSequenceLayout; // 影像序列
  /**
   * Holds 0, 1 or 2, each mapped to a status string in refreshGestureLockStatus. Any other value
   * leaves the status text as it was.
   */
  private int gestureLockState = 0; // 手势解锁状态
  private GestureLockManager gestureLockManager; // 手势解锁管理类
  private View gestureLockLayout; // 手势解锁
  private TextView gestureLockStatusView; // 手势解锁状态
  private ImageView voiceOptionImageView; // 音量
  private ImageView shockOptionImageView; // 震动
  private View videoOptionLayout;
  private ImageView videoOptionImageView; // 音视频优化
  private View wjzLayout;
  private View imageClearLayout; // 影像清理
  private View updateLogLayout; // 上传日志
  private Button logoutButton; // 退出
  private SharedPreferences.Editor prefsEditor;
  private SharedPrefs userStore;

  private boolean soundEnabled = true;
  private boolean shakeEnabled = true;
  private boolean txVideoEnabled = false;

  /**
   * Set to the number of log files, reduced for each old file deleted and for each upload reply.
   * The loading dialog closes when it reaches zero or below.
   */
  private int resultCount = 0; // 日志上传操作的次数
  /**
   * A Handler built with no arguments binds to the looper of the thread that creates it, here the
   * thread building the activity. Upload callbacks therefore change resultCount and the dialogs
   * through it, not directly.
   */
  private final Handler handler = new LogHandler(this);

  // 刷新手势解锁状态显示
  private void refreshGestureLockStatus() {
    gestureLockState = gestureLockManager.getUseState();

    if (gestureLockState == 0) {
      ViewUtils.setTextValue(gestureLockStatusView, getString(R.string.gesture_lock_not_set));
    } else if (gestureLockState == 1) {
      ViewUtils.setTextValue(gestureLockStatusView, getString(R.string.gesture_lock_not_use));
    } else if (gestureLockState == 2) {
      ViewUtils.setTextValue(gestureLockStatusView, getString(R.string.gesture_lock_use));
    }
  }

  /**
   * On confirm, the disk cache is cleared, then the image cache directory, the pdf directory and
   * the apk directory are deleted. If the image cache directory is null, a failure toast is shown
   * and the pdf and apk directories are left alone.
   */
  private void showClearCacheDialog() {
    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
    // 设置对话框的布局view
    builder.setLayoutRes(R.layout.view_base_dialog);
    builder.setTitle(AppUtils.getStringById(R.string.clear_cache));
    builder.setContent(AppUtils.getStringById(R.string.confirm_to_clear_cache));
    // 设置取消按钮
    builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
    // 设置确认按钮
    builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
      dialog.dismiss(); // 关闭列表对话框
      DialogUtils.showLoading(SettingSystemActivity.this, "正在清理缓存，请稍后！");

      DiskCacheManager.clearAll();

      try {
        File cacheFilesDir = StoragePaths.getImageCacheDir();
        if (cacheFilesDir == null) {
          ToastUtil.showToast("缓存清理失败！");
        } else {
          FileUtils.deleteRecursive(cacheFilesDir.getPath());
          // 清理其他项目下的缓存
          FileUtils.deleteRecursive(StoragePaths.pdfDir);
          FileUtils.deleteRecursive(StoragePaths.apkDir);
          ToastUtil.showToast(AppUtils.getStringById(R.string.clear_success_str));
        }
      } catch (Exception e) {
        LogUtils.logExceptionMessage(e);
      } finally {
        // In finally so the loading dialog closes on every path, including an exception thrown
        // while deleting.
        DialogUtils.dismissDialogs();
      }
    });
    builder.buildConfirmDialog().show();
  }

  /**
   * Reads the three switches with defaults sound true, shake true and video false, and repaints
   * their images. It then writes the values back with a synchronous commit, so after the first
   * visit all three keys exist even if they were never set. The gesture lock manager is created
   * here, so the status refresh must come after it.
   */
  private void loadSettings() {
    userStore = SharedPrefs.getInstance();
    userStore.init(this, "user_info");
    prefsEditor = PrefsStore.getEditor(this, "chatMsgOption");
    // The Editor and this SharedPreferences refer to the same "chatMsgOption" file; the
    // preferences are just taken from the application context.
    SharedPreferences sp = PrefsStore.getPreferences(CCPApplication.getInstance(), "chatMsgOption");
    soundEnabled = sp.getBoolean("sound", true);
    shakeEnabled = sp.getBoolean("shake", true);
    txVideoEnabled = sp.getBoolean("isTxVideo", false);//默认关闭

    if (soundEnabled) {
      voiceOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      voiceOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
    }
    if (shakeEnabled) {
      shockOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      shockOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
    }
    if (txVideoEnabled) {
      videoOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      videoOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
    }
    prefsEditor.putBoolean("sound", soundEnabled);
    prefsEditor.putBoolean("shake", shakeEnabled);
    prefsEditor.putBoolean("isTxVideo", txVideoEnabled);
    prefsEditor.commit();
    gestureLockManager = GestureLockManager.getInstance(this);
    refreshGestureLockStatus(); // 刷新状态数据显示
  }

  /**
   * Runs before loadSettings, so the switch images set here use the field defaults (true, true,
   * false), and loadSettings repaints them from storage.
   */
  private void initViews() {
    initHeadViews();
    headLayout.setBackgroundResource(R.color.common_base_head);
    backImage.setImageResource(R.drawable.annet_nav_back_black);
    rightImage.setVisibility(View.INVISIBLE);
    ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.config_str));
    titleText.setTextColor(getResources().getColor(R.color.common_font_black));

    backImage.setOnClickListener(this); // 返回按钮单击事件
    wjzLayout = findViewById(R.id.ll_system_setting_wjz);
    imageSequenceLayout = findViewById(R.id.ll_system_setting_image_sequence); // 影像序列
    imageClearLayout = findViewById(R.id.ll_system_setting_image_clear); // 影像缓存清理
    updateLogLayout = findViewById(R.id.ll_system_setting_updata_log); // 上传日志
    voiceOptionImageView = (ImageView) findViewById(R.id.iv_system_setting_voice_option); // 音量
    shockOptionImageView = (ImageView) findViewById(R.id.iv_system_setting_shock_option); // 震动
    videoOptionLayout = findViewById(R.id.ll_system_setting_video_option);
    videoOptionImageView = (ImageView) findViewById(R.id.iv_system_setting_video_option); // 音视频优化

    // A long press, not a click, toggles the video option. It stores the new value at once and
    // returns false, so the long click is not consumed.
    videoOptionImageView.setOnLongClickListener(view -> {

      if (txVideoEnabled) {
        ToastUtil.showToast("已关闭");
        txVideoEnabled = false;
        prefsEditor.putBoolean("isTxVideo", false);
        prefsEditor.commit();
        videoOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
      } else {
        ToastUtil.showToast("已开启");
        txVideoEnabled = true;
        prefsEditor.putBoolean("isTxVideo", true);
        prefsEditor.commit();
        videoOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
      }
      return false;
    });

    imageSequenceLayout.setOnClickListener(this);
    imageClearLayout.setOnClickListener(this);
    updateLogLayout.setOnClickListener(this);
    voiceOptionImageView.setOnClickListener(this);
    shockOptionImageView.setOnClickListener(this);
    wjzLayout.setOnClickListener(this);

    gestureLockLayout = findViewById(R.id.ll_system_setting_gesture_lock); // 手势解锁
    gestureLockLayout.setOnClickListener(this);
    gestureLockStatusView = (TextView) findViewById(R.id.tv_gesture_lock_is_use); // 手势解锁状态

    // 特定主题下隐藏影像序列和手势解锁
    if (AppConfig.getThemeMode() == 1) {
      imageSequenceLayout.setVisibility(View.GONE);
      gestureLockLayout.setVisibility(View.GONE);
    }

    if (soundEnabled) {
      voiceOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      voiceOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
    }
    if (shakeEnabled) {
      shockOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      shockOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
    }
    if (txVideoEnabled) {
      videoOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      videoOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
    }

    logoutButton = (Button) findViewById(R.id.btn_account_logout); // 退出当前账号
    logoutButton.setOnClickListener(this);


    // The stored value is read once to paint the initial image. The click handler reads it again
    // on each click, so the preference, not a field, holds the switch's state. apply writes it
    // asynchronously.
    SharedPreferences sp = getSharedPreferences("h5pacs", MODE_PRIVATE);
    ImageView ivIsH5Pacs = findViewById(R.id.iv_is_h5_pacs); // H5影像开关
    if (sp.getBoolean("isH5Pacs", false)) {
      ivIsH5Pacs.setImageResource(R.drawable.annet_setting_on_switch_android);
    } else {
      ivIsH5Pacs.setImageResource(R.drawable.annet_setting_off_switch_android);
    }
    findViewById(R.id.ll_is_h5_pacs).setOnClickListener(v -> {
      boolean isH5Pacs = !sp.getBoolean("isH5Pacs", false);
      sp.edit().putBoolean("isH5Pacs", isH5Pacs).apply();
      if (isH5Pacs) {
        ivIsH5Pacs.setImageResource(R.drawable.annet_setting_on_switch_android);
      } else {
        ivIsH5Pacs.setImageResource(R.drawable.annet_setting_off_switch_android);
      }
    });

  }

  /**
   * Looks in AnnetConsultation/log under external storage. A missing directory is created and the
   * method returns, since it has no files to upload. A null listing also returns, before the
   * dialog is shown. Files older than 7 days are deleted and the rest are uploaded. Example: three
   * files, one 9 days old, leaves resultCount at 2, and the two upload replies bring it to 0 in
   * LogHandler.
   */
  private void uploadLogs() {
    final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AnnetConsultation/log/";
    File parents = new File(filePath);

    if (!parents.exists()) {
      parents.mkdirs();

      return;
    }

    File[] logs = parents.listFiles(); // 子目录 列出目录下的文件
    if (logs == null) {
      return;
    }
    // The count is set before any upload starts, so a reply that arrives early cannot take it to
    // zero too soon.
    resultCount = logs.length;
    DialogUtils.showLoading(SettingSystemActivity.this, getString(R.string.annet_updata_log_info));

    for (File file : logs) {
      String fileName = file.getName();// xxx.txt
      String today = fileName;

      try {
        // The first 10 characters of the file name are treated as the date. A name shorter than 10
        // characters makes substring throw, and the whole name is used instead.
        today = fileName.substring(0, 10);
      } catch (Exception e) {
        LogUtils.logExceptionMessage(e);
      }

      String daysSinceText = AppUtils.getDaysSince(today);
      int daysSince = AppUtils.parseIntSafe(daysSinceText);

      if (daysSince > 7) {
        file.delete();
        resultCount--;
      } else {
        // Each file goes to the "logs-annet" bucket under the key userId/date(device model).txt.
        // The progress callback is empty.
        FileUploader.uploadFile("logs-annet", SessionCache.getUserId() + "/" + today + "（" + Build.MODEL + "）.txt", file.toString(), (request, currentSize, totalSize) -> {}, new OSSCompletedCallback<OSSRequest, OSSResult>() {
          @Override
          public void onFailure(OSSRequest request, com.alibaba.sdk.android.oss.ClientException clientException, ServiceException serviceException) {
            LogUtils.logInfoMessage("onFailure" + clientException.getMessage() + "-----" + serviceException.getErrorCode());
            // A failure is reported as message 2, and it reduces the pending count just as a
            // success does.
            handler.sendEmptyMessage(2);
          }

          @Override
          public void onSuccess(OSSRequest request, OSSResult result) {
            handler.sendEmptyMessage(1);
          }
        });
      }
    }

    // 没有需要上传的日志时关闭加载框
    if (resultCount <= 0) {
      DialogUtils.dismissDialogs();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_system_setting_gesture_lock: // 手势解锁设置
        ResultCodes.reportCode(63);
        startActivity(new Intent(this, GestureLockSettingActivity.class));
        break;
      case R.id.iv_system_setting_voice_option: // 声音是否开启
        // Each toggle flips the field, commits the new value synchronously and swaps the image, so
        // storage and screen match after every click.
        if (soundEnabled) {
          ResultCodes.reportCodeWithMessage(61, "声音关");
          soundEnabled = false;

          prefsEditor.putBoolean("sound", false);
          prefsEditor.commit();
          voiceOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
        } else {
          ResultCodes.reportCodeWithMessage(61, "声音开");
          soundEnabled = true;
          prefsEditor.putBoolean("sound", true);
          prefsEditor.commit();
          voiceOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
        }
        break;
      case R.id.iv_system_setting_shock_option: // 震动是否开启
        if (shakeEnabled) {
          ResultCodes.reportCodeWithMessage(62, "震动关");
          shakeEnabled = false;
          prefsEditor.putBoolean("shake", false);
          prefsEditor.commit();
          shockOptionImageView.setImageResource(R.drawable.annet_setting_off_switch_android);
        } else {
          ResultCodes.reportCodeWithMessage(62, "震动开");
          shakeEnabled = true;
          prefsEditor.putBoolean("shake", true);
          prefsEditor.commit();
          shockOptionImageView.setImageResource(R.drawable.annet_setting_on_switch_android);
        }
        break;
      case R.id.ll_system_setting_image_sequence: // 影像序列设置
        ResultCodes.reportCode(59);
        startActivity(new Intent(this, PacsOrderActivity.class));
        break;
      case R.id.ll_system_setting_image_clear: // 影像缓存清理
        ResultCodes.reportCode(60);
        showClearCacheDialog();
        break;
      case R.id.ll_system_setting_updata_log: // 上传日志
        ResultCodes.reportCode(64);
        uploadLogs();
        break;
      case R.id.iv_basehead_back: // 返回按钮
        finish();
        break;
      case R.id.ll_system_setting_wjz:
        AbnormalValueSettingActivity.start(this);
        break;
      case R.id.btn_account_logout: {// 退出当前账号
        ResultCodes.reportCode(65);
        // Clears the saved login flag and password, clears the IM local data and tells all stacked
        // activities to finish. It then logs out of the IM session and the VPN, and only after
        // these starts the login screen.
        userStore.putBoolean("login_state", Boolean.FALSE);
        userStore.putString("password", "");
        TencentImHelper.clearLocalData();
        ActivityStack.getInstance().finishAll();
        ImSessionManager chatEventListener = ImSessionManager.getInstance();

        if (chatEventListener != null) {
          // The IM logout is wrapped so that an exception there does not stop the VPN logout or
          // the move to the login screen.
          try {
            chatEventListener.logout();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        //清除已登录过的数据
        VpnLoginManager vpnLoginManager = VpnLoginManager.getInstance();
        vpnLoginManager.logout();
        // 跳转到登录页
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_setting_system);

    initViews();
    loadSettings();
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshGestureLockStatus();
  }

  /**
   * Receives one message per upload reply on the looper the handler was created on. The activity
   * is reached through a WeakReference rather than held directly.
   */
  class LogHandler extends Handler {

    private final WeakReference<Context> contextRef;

    LogHandler(Context context) {
      contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      SettingSystemActivity activity = (SettingSystemActivity) contextRef.get();
      // The count is reduced before the switch, so every reply counts, whatever its what value.
      // Cases 1 and 2 act the same: when the count reaches zero or below, the dialog closes and
      // the same upload-success string is shown.
      activity.resultCount--;

      switch (msg.what) {
        case 1: {
          if (activity.resultCount <= 0) {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast(getString(R.string.annet_updata_log_success));
          }

          break;
        }
        case 2: {
          if (activity.resultCount <= 0) {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast(getString(R.string.annet_updata_log_success));
          }

          break;
        }
      }
    }
  }

}
