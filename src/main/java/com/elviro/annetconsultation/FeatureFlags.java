/*
 * Holds app-wide on/off switches for features as public static booleans. Each switch starts with a
 * fixed default, is read through a static getter, and can be turned on at runtime by
 * applyAuthCodes. applyAuthCodes walks a list of AppAuth entries and sets to true the switch that
 * matches each authorization code. It never sets any switch to false, so it can only widen what is
 * enabled. Because the fields are public and mutable, other code can also assign them directly,
 * and each getter returns whatever value the field holds at the moment of the call.
 */
package com.elviro.annetconsultation;

import com.elviro.annetconsultation.bean.AppAuth;

import java.util.List;

/**
 * 功能开关类 - 用于控制各功能模块的开启/关闭
 */
public class FeatureFlags {

    // ==================== 调试模式 ====================
    /**
     * 调试模式开关（关闭）
     */
    public static final boolean debugMode = false;

    // ==================== 功能开关列表 ====================

    /**
     * 临床AI
     */
    public static boolean clinicalAiEnabled = true;

    /**
     * 会诊、转诊
     */
    public static boolean consultEnabled = true;

    /**
     * 智能笔记
     */
    public static boolean smartNoteEnabled = true;

    /**
     * 语音录入
     */
    public static boolean voiceInputEnabled = true;

    /**
     * 识别影像诊片
     */
    public static boolean imageRecognitionEnabled = true;

    /**
     * 院长驾驶舱
     */
    public static boolean directorRecordEnabled = true;

    /**
     * 手术排班
     */
    public static boolean surgeryScheduleEnabled = true;

    /**
     * 麻醉监护
     */
    public static boolean anaesthesiaEnabled = true;

    /**
     * 影像阅片
     */
    public static boolean imagingFilmEnabled = true;

    /**
     * 经典病历
     */
    public static boolean classicRecordEnabled = false;

    /**
     * 数字化手术
     */
    public static boolean digitalSurgeryEnabled = true;

    /**
     * 远程查房
     */
    public static boolean remoteRoundsEnabled = true;

    /**
     * PACS原片下载
     */
    public static boolean pacsDownloadEnabled = true;

    /**
     * 自定义病历
     */
    public static boolean customRecordEnabled = false;

    /**
     * 全院搜索
     */
    public static boolean globalSearchEnabled = true;

    /**
     * 发现页
     */
    public static boolean foundPageEnabled = true;

    // ==================== Getter 方法 ====================

    public static boolean getClinicalAiEnabled() {
        // Every getter reads its static field at call time. A value read before applyAuthCodes
        // runs can therefore differ from one read after it, and callers that cache the result will
        // not see later changes.
        return clinicalAiEnabled;
    }

    public static boolean getAnaesthesiaEnabled() {
        return anaesthesiaEnabled;
    }

    public static boolean getConsultEnabled() {
        return consultEnabled;
    }

    public static boolean getCustomRecordEnabled() {
        return customRecordEnabled;
    }

    public static boolean getPacsDownloadEnabled() {
        return pacsDownloadEnabled;
    }

    public static boolean getFoundPageEnabled() {
        return foundPageEnabled;
    }

    public static boolean getImagingFilmEnabled() {
        return imagingFilmEnabled;
    }

    public static boolean getClassicRecordEnabled() {
        return classicRecordEnabled;
    }

    public static boolean getDigitalSurgeryEnabled() {
        return digitalSurgeryEnabled;
    }

    public static boolean getSurgeryScheduleEnabled() {
        return surgeryScheduleEnabled;
    }

    public static boolean getDirectorRecordEnabled() {
        return directorRecordEnabled;
    }

    public static boolean getRemoteRoundsEnabled() {
        return remoteRoundsEnabled;
    }

    public static boolean getGlobalSearchEnabled() {
        return globalSearchEnabled;
    }

    public static boolean getSmartNoteEnabled() {
        return smartNoteEnabled;
    }

    public static boolean getImageRecognitionEnabled() {
        return imageRecognitionEnabled;
    }

    public static boolean getVoiceInputEnabled() {
        return voiceInputEnabled;
    }

    // 按授权码开启对应功能，不会关闭已开启的功能
    public static void applyAuthCodes(java.util.List<AppAuth> authList) {
        // A null list leaves every switch at its current value. An empty list also changes
        // nothing, because the loop body never runs.
        if (authList == null) return;
        for (AppAuth auth : authList) {
            // The switch works on the String returned by getAuthCode(). A null code, or a null
            // element in the list, throws NullPointerException and stops the loop partway.
            // Switches set by earlier entries stay set. Codes that match no case pass through with
            // no effect.
            switch (auth.getAuthCode()) {
                // The two codes here share a single flag, so either one alone turns on
                // consultEnabled. Repeated codes just assign true again, so order and duplicates
                // in the list do not matter.
                case "HUIZHEN":
                case "ZHUANZHEN":
                    consultEnabled = true;
                    break;
                case "SHOUSHUPAIBAN":
                    // For example, a list holding SHOUSHUPAIBAN and an unrecognised code sets
                    // surgeryScheduleEnabled to true and leaves every other switch as it was.
                    surgeryScheduleEnabled = true;
                    break;
                case "MAZUIJIANHU":
                    anaesthesiaEnabled = true;
                    break;
                case "SHUZIHUASHOUSHU":
                    digitalSurgeryEnabled = true;
                    break;
                case "YUANZHANGJIASHICANG":
                    directorRecordEnabled = true;
                    break;
                case "YINGXIANGYUEPIAN":
                    imagingFilmEnabled = true;
                    break;
                // classicRecordEnabled and customRecordEnabled are the only switches that start
                // false. JINGDIANBINGLI and ZIDINGYIBINGLI are therefore the codes that move a
                // switch away from its default. The other codes assign true to switches that
                // already start true, unless other code has changed them in between.
                case "JINGDIANBINGLI":
                    classicRecordEnabled = true;
                    break;
                case "ZHINENGBIJI":
                    smartNoteEnabled = true;
                    break;
                case "SHIBIEYINGXIANGUPAN":
                    imageRecognitionEnabled = true;
                    break;
                case "ZIDINGYIBINGLI":
                    customRecordEnabled = true;
                    break;
                case "CLINICAL_AI":
                    clinicalAiEnabled = true;
                    break;
                case "VOICE_INPUT":
                    voiceInputEnabled = true;
                    break;
                case "REMOTE_ROUNDS":
                    remoteRoundsEnabled = true;
                    break;
                case "DOWNLOAD_PACS_ORIGINAL":
                    pacsDownloadEnabled = true;
                    break;
                case "FOUND_PAGE":
                    break;
                case "QUANYUANSOUSUO":
                    globalSearchEnabled = true;
                    break;
            }
        }
    }
}
