/*
 * Watches for a USB drive being plugged in, and when the drive holds a DoctorSpecial folder
 * containing annet.ahr it launches UdiskPacsActivity with that folder path. There are two routes
 * into this: the media broadcast receiver installed by register, and a polling scan started by
 * startScan, which also shows a cancelable progress dialog. The scan compares successive reads of
 * vold.fstab once a second. If that read throws, or a newly listed device has no such folder, it
 * switches to polling the output of the mount command. The timer tasks only post message codes, so
 * every comparison runs in the handler. The handler shares the devices snapshot, retryCount and
 * scanStarted with reset, which stops both timers and the dialogs.
 */
package com.elviro.annetconsultation.udisk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.bean.DevInfo;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UdiskMonitor {

	/**
	 * Created lazily by getInstance on first use.
	 */
	private static UdiskMonitor instance;

	private Timer volumeTimer;
	private Timer mountTimer;
	/**
	 * Device list from the previous poll. Null means the next poll's result becomes the baseline.
	 * It is cleared when a change is acted on and when the fstab timer is stopped.
	 */
	private List<DevInfo> devices = null;

	private Context context;
	private CustomDialog progressDialog;

	/**
	 * Resolves to etc/vold.fstab under the system root directory, and is read by readFstabDevices.
	 */
	private final File fstab = new File(Environment.getRootDirectory()
			.getAbsoluteFile()
			+ File.separator + "etc"
			+ File.separator + "vold.fstab");

	private UdiskMonitor() {
	}

	public static UdiskMonitor getInstance() {
		if (instance == null) {
			instance = new UdiskMonitor();
		}
		return instance;
	}

	/**
	 * Returns the monitor to idle: it cancels both timers along with their queued messages and
	 * clears scanStarted and retryCount so that startScan can run again. It is called by the
	 * receiver, by the handler on each detected change or after too many polls, and by the
	 * dialog's cancel button.
	 */
	public void reset() {
		DialogUtils.dismissDialogs();
		stopVolumeTimer();
		stopMountTimer();
		scanStarted = false;
		retryCount = 0;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Runs on the Timer's own thread and only posts message 100, so the fstab read itself happens
	 * in the handler.
	 */
	class FstabPollTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Posts message 200, which makes the handler poll the mount output.
	 */
	class MountPollTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(200);
		}
	}

	/**
	 * Keeps the context used later to start the activity. The file data scheme is needed because
	 * media broadcasts carry the volume path as a file: URI, and a filter with no scheme would not
	 * match them.
	 */
	public void register(Context context) {
		this.context = context;
		IntentFilter intentFilter = new IntentFilter();//新建一个intentFitler对象
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		intentFilter.addAction(Intent.ACTION_MEDIA_CHECKING);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);//为intentFilter对象添加Action
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addDataScheme("file");//为intentFilter对象添加data字段

		this.context.registerReceiver(mediaReceiver, intentFilter);
	}

	/**
	 * The scanStarted guard keeps repeated calls from opening a second dialog or timer. Only reset
	 * clears it.
	 */
	public void startScan(Activity activity) {
		if (scanStarted == false) {
			showProgressDialog(activity);
			startVolumeTimer();
			scanStarted = true;
		}
	}

	/**
	 * Counts handler messages of any code since the last reset. Above 20 the monitor resets, which
	 * at one tick a second ends a scan after about twenty seconds. The message that crossed the
	 * limit is still handled after that reset.
	 */
	int retryCount = 0;
	private boolean scanStarted = false;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			++retryCount;
			if (retryCount > 20) {
				reset();
			}
			switch (msg.what) {
				case 100:
					try {
						// The first read only sets the baseline, so a drive already listed then is
						// never reported.
						List<DevInfo> devList = readFstabDevices();
						if (devices == null) { // 第一次
							devices = devList;
						}
						// A longer list means a device was added, and its last entry is taken as
						// the new one. For example, with a baseline of 2 and a read of 3, the
						// sysfs path of entry index 2 is searched.
						if (devList.size() > devices.size()) {
							// 取最后一个U盘配置
							DevInfo devInfo = devList.get(devList.size() - 1);
							// PACS读取
							devices = null;
							String doctorSpecialDir = findDoctorSpecialDir(devInfo
									.getSysfs_path());
							if (!AppUtils.isEmpty(doctorSpecialDir)){
								openPacsActivity(doctorSpecialDir);
							}else {
								// stopVolumeTimer also nulls devices, so the mount poll starts
								// from a fresh baseline rather than comparing fstab entries
								// against mount lines.
								stopVolumeTimer();
								startMountTimer();
							}
						} else if (devList.size() < devices.size()) { // 拔出
							devices = null;
							CCPApplication.getInstance().clearUdiskData();
							reset();
						}
					} catch (IOException e) {
						e.printStackTrace();
						stopVolumeTimer();
						startMountTimer();
					}
					break;
				case 200:
					// 获取指定路径
					try {
						List<DevInfo> devList = readMountedDevices();
						if (devices == null) {
							devices = devList;
						}
						if (devList.size() > devices.size()) { // 插入U盘
							// 取最后一个U盘配置
							DevInfo devInfo = devList.get(devList.size() - 1);
							// PACS读取
							devices = null;
							String doctorSpecialDir = findDoctorSpecialDir(devInfo
									.getSysfs_path());
							if (!AppUtils.isEmpty(doctorSpecialDir)){
								openPacsActivity(doctorSpecialDir);
							}else {
								// The mount poll is the last route, so an unmatched new device
								// ends the scan.
								reset();
							}
						} else if (devList.size() < devices.size()) {
							devices = null;
							CCPApplication.getInstance().clearUdiskData();
							reset();
						}
					} catch (java.lang.Exception e) {
						e.printStackTrace();
						stopMountTimer();
					}
					break;
				case 404:
					ToastUtil.showToast("获取路径失败，不支持的设备");
					break;
			}
		}
	};

	/**
	 * removeMessages drops ticks that are already queued so none are handled after cancel. The
	 * field is left non-null, and a later call cancels the same Timer again.
	 */
	private void stopVolumeTimer() {
		if (volumeTimer != null) {
			LogUtils.logClassMessage(UdiskMonitor.class, "removeTimerV");
			volumeTimer.cancel();
			this.handler.removeMessages(100);
			devices = null;
		}
	}

	/**
	 * Unlike stopVolumeTimer, this leaves devices as it is.
	 */
	private void stopMountTimer() {
		if (mountTimer != null) {
			LogUtils.logClassMessage(UdiskMonitor.class, "removeTimerM");
			mountTimer.cancel();
			this.handler.removeMessages(200);
		}
	}

	/**
	 * Maps fields 1 to 4 of each dev_mount line to label, mount point, partition and sysfs path,
	 * and skips lines with fewer than five fields. The split is on a single space or tab, so two
	 * separators in a row yield an empty field that shifts the fields after it.
	 */
	private List<DevInfo> readFstabDevices() throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(fstab));
		String line;
		List<DevInfo> devList = new LinkedList<DevInfo>();
		while ((line = br.readLine()) != null) {
			if (line.startsWith("dev_mount")) {
				String[] parts = line.split(" |\t");
				DevInfo devInfo = new DevInfo();
				if (parts.length >= 5) {
					devInfo.setLabel(parts[1]);
					devInfo.setMount_point(parts[2]);
					devInfo.setPart(parts[3]);
					devInfo.setSysfs_path(parts[4]);
					devList.add(devInfo);
				}
			}
		}
		br.close();
		return devList;
	}

	/**
	 * Field 0 of each mount line becomes the mount point and field 1 the sysfs path, which is the
	 * path the handler searches. For example, "/dev/block/sda1 /mnt/usb vfat rw 0 0" gives
	 * "/mnt/usb".
	 */
	private List<DevInfo> readMountedDevices() throws IOException {
		Process proc = Runtime.getRuntime().exec("mount");
		BufferedReader br = new BufferedReader(new InputStreamReader(proc
				.getInputStream()));
		String line;
		List<DevInfo> devList = new LinkedList<DevInfo>();
		try {
			while ((line = br.readLine()) != null) {
				String[] parts = line.split(" |\t");
				DevInfo devInfo = new DevInfo();
				if (parts.length >= 5) {
					devInfo.setLabel(parts[3]);
					devInfo.setMount_point(parts[0]);
					devInfo.setPart(parts[2]);
					devInfo.setSysfs_path(parts[1]);
					devList.add(devInfo);
				}
			}
		} finally {
			try {
				br.close();
			} finally {
				proc.destroy();
			}
		}
		return devList;
	}

	/**
	 * The first tick comes after one second and then repeats every second. Each call replaces the
	 * field with a new Timer.
	 */
	private void startVolumeTimer() {
		volumeTimer = new Timer();
		volumeTimer.schedule(new FstabPollTask(), 1000, 1000);
	}

	private void startMountTimer() {
		mountTimer = new Timer();
		mountTimer.schedule(new MountPollTask(), 1000, 1000);
	}

	/**
	 * With a null activity no dialog is shown, but startScan still starts polling. The dialog's
	 * only button cancels the scan through reset.
	 */
	private void showProgressDialog(Activity activity) {
		if (activity != null) {
			CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
			builder.setLayoutRes(R.layout.annet_dialog_progress);
			builder.setConfirmButton("取消", (dialog, which) -> {
				dialog.dismiss();
				reset();
			});
			builder.setTitle(activity.getString(R.string.annet_dialog_progress));
			builder.setContent(activity.getString(R.string.annet_dialog_progress_usb));
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = builder.buildConfirmDialog();
			progressDialog.setCancelable(false);
			if(!activity.isFinishing())
				progressDialog.show();
		}
	}

	BroadcastReceiver mediaReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			reset();
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT) || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)) {
				ToastUtil.showToast("检测到U盘拔出");
				CCPApplication.getInstance().clearUdiskData();

			}else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED) || intent.getAction().equals(Intent.ACTION_MEDIA_CHECKING)){
				ToastUtil.showToast("检测到U盘插入");
				String dataString = intent.getDataString();
				String[] split = dataString.split("file://");
				if (split.length > 1) {
					String doctorSpecialDir = findDoctorSpecialDir(split[1]);
					if (!AppUtils.isEmpty(doctorSpecialDir)){
						openPacsActivity(doctorSpecialDir);
					}
				}else {
					ToastUtil.showToast("路径错误，请使用正确的U盘或联系客服");
				}
			}
		}
	};

	/**
	 * Falls back to the application context when register was never called, which is also why
	 * NEW_TASK is set. A path containing "null", for example one built by concatenating a null
	 * sysfs path, is ignored.
	 */
	private void openPacsActivity(String path) {
		if (context == null) {
			context = CCPApplication.getInstance();
		}
		if (path.contains("null")) {
			return;
		}
		Intent intent = new Intent(context, UdiskPacsActivity.class);
		intent.putExtra("UDISKPATH", path);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		CCPApplication.getInstance().clearUdiskData();
		context.startActivity(intent);
		reset();
	}

	/**
	 * Tries the two candidate subfolders in order and returns the first one whose annet.ahr
	 * exists, otherwise "". Callers test for "" with AppUtils.isEmpty.
	 */
	private String findDoctorSpecialDir(String sysfs_path) {
		String doctorSpecialDir = sysfs_path + "/系统文件/DoctorSpecial";
		if (FileUtils.fileExists(doctorSpecialDir + "/annet.ahr")) {
			return doctorSpecialDir;
		}
		doctorSpecialDir = sysfs_path + "/E2E2~1/DoctorSpecial";
		if (FileUtils.fileExists(doctorSpecialDir + "/annet.ahr")) {
			return doctorSpecialDir;
		}
		return "";
	}
}
