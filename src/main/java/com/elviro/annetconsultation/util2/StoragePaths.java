/*
 * Lays out the app's storage under its app-specific external files directory and hands out
 * directories on demand. Each getter checks that external storage is mounted, creates the
 * directory if it is missing and returns it. On either failure it shows a toast and returns null,
 * so callers must check for null. createDirs creates a fixed subset of the folders up front and
 * ignores failures.
 */
package com.elviro.annetconsultation.util2;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据存储路径
 */
public class StoragePaths {

    /**
     * Computed once when the class loads, so CCPApplication must already exist by then. If no
     * external directory is available the root is "", and paths such as logDir become "/log".
     */
    public final static String rootDir = getExternalRoot(CCPApplication.getInstance());
    public final static String voiceDir = rootDir + "/chat/voice";
    public final static String consultationUploadDir = rootDir + "/consultationAttachment/upload";
    public final static String medicalRecordUploadDir = rootDir + "/medicalrecordAttachment/upload";
    /**
     * Some paths end in a slash and others don't. File drops a trailing slash, so both kinds
     * resolve the same way.
     */
    public final static String imageDir = rootDir + "/chat/image/";
    public final static String videoDir = rootDir + "/chat/video/";
    public final static String downloadImageDir = rootDir + "/download/image/";
    public final static String avatarDir = rootDir + "/chat/avatar";
    public final static String pushDir = rootDir + "/chat/push";
    public final static String logDir = rootDir + "/log";
    public final static String certificationDir = rootDir + "/certification";
    public final static String consultationDownloadDir = rootDir + "/consultationAttachment/download/";
    public final static String recordDownloadDir = rootDir + "/recordAttachment/download/";
    public final static String apkDir = rootDir + "/apk";
    public final static String imageCacheDir = rootDir + "/data/.image";
    public final static String imageTempDir = rootDir + "/data/.imagetemp";
    public final static String pdfDir = rootDir + "/pdf";
    public final static String anesthesiaPdfDir = rootDir + "/anesthesia_pdf";
    /**
     * These three are not final and can be reassigned, and the getters read their current value.
     */
    public static String patientHomeDir = rootDir + "/data/.PATIENTHOME/";
    public static String patientDataDir = rootDir + "/data/.C_PATIENTDATA/";
    public static String ciPatientDataDir = rootDir + "/data/.CI_PATIENTDATA/";


    public static File getAvatarDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        File dir = new File(StoragePaths.avatarDir);
        // mkdirs returns false for a directory that already exists, so exists is checked first to
        // avoid treating that as a failure.
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getPatientDataDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        File dir = new File(StoragePaths.patientDataDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getConsultationUploadDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        // The eight-digit date is appended straight to "upload", which has no trailing slash. The
        // result is a sibling folder named upload followed by the digits, so each day gets its own
        // folder.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date());
        File dir = new File(StoragePaths.consultationUploadDir + date + "/");
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getImageDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }

        File dir = new File(StoragePaths.imageDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getMedicalRecordUploadDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date = sdf.format(new Date());
        // Same date-suffixed naming as the consultation upload folder.
        File dir = new File(StoragePaths.medicalRecordUploadDir + date + "/");
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getImageCacheDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        File dir = new File(StoragePaths.imageCacheDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    /**
     * 获取个人home路径
     */
    public static File getPatientHomeDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        File dir = new File(patientHomeDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getPushDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            // Uses fixed text here, where the other getters use the media_ejected string resource.
            ToastUtil.showToast("储存卡已拔出，或不存在");
            return null;
        }
        File dir = new File(pushDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    /**
     * getExternalFilesDir can return null, and in that case an empty root is used.
     */
    private static String getExternalRoot(CCPApplication mApp) {
        File file = mApp.getExternalFilesDir(null);
        if (file != null) {
            return file.toString();
        }
        return "";
    }

    /**
     * 获取图片临时路径
     */
    public static File getImageTempDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        File dir = new File(imageTempDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getVideoDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }
        File dir = new File(StoragePaths.videoDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;
    }

    public static File getVoiceDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.media_ejected));
            return null;
        }

        File dir = new File(StoragePaths.voiceDir);
        if ((!dir.exists()) && (!dir.mkdirs())) {
            ToastUtil.showToast("Path to file could not be created");
            return null;
        }
        return dir;

    }

    /**
     * Covers only the chat, download image, log, certification, apk, pdf and image cache folders.
     * The upload, patient home and patient data folders are created by their getters instead.
     */
    public static void createDirs() {
        File f = new File(StoragePaths.voiceDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(StoragePaths.downloadImageDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(StoragePaths.imageDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(StoragePaths.videoDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(StoragePaths.avatarDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(StoragePaths.pushDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(certificationDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(apkDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(anesthesiaPdfDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(pdfDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(imageCacheDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        f = new File(imageTempDir);
        if (!f.exists()) {
            f.mkdirs();
        }

    }
}
