/*
 * Maps the current theme number held in themeMode to Android color and drawable resource ids,
 * visibility constants and loaded Drawables used to style the interface. Most methods read the
 * shared static themeMode on every call and pick their result with a switch or a mode-1 test.
 * Changing themeMode therefore affects only later calls, not ids that callers already hold. The
 * switches tell modes 1, 2 and often 3 apart and send any other value to a default. The ternaries
 * single out mode 1 and give every other mode, including 2 and 3, the same value. The two
 * Drawable-returning methods load through CCPApplication's Resources, so the application instance
 * must exist when they run.
 */
package com.elviro.annetconsultation;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elviro.annetconsultation.yxys.R;

import java.util.Arrays;
import java.util.List;

public class ThemeResources {

    // 当前主题编号，各方法据此返回对应的资源
    public static int themeMode = 3;

    /**
     * Returns the same color id whatever themeMode is.
     */
    public static int mainTabTextColor() {
        return R.color.main_tab_text;
    }

    /**
     * themeMode starts at 3. Until it is reassigned, switches with a case 3 return their mode-3
     * entry. Switches without one, such as scanFoundIcon or peasonAddIcon, return their default
     * branch, and every ternary returns its non-mode-1 value.
     */
    public static int getThemeMode() {
        return themeMode;
    }

    /**
     * Returns GONE only in mode 1. Modes 2, 3 and any other value give VISIBLE.
     */
    public static int purpleVisibility() {
        return themeMode == 1 ? View.GONE : View.VISIBLE;
    }

    /**
     * Resolves the id from themeGradientResId and loads it through the application's Resources. In
     * mode 3 that id is a color resource, which getDrawable returns as a ColorDrawable of that
     * color. In the other modes it loads the drawable resource named in the switch.
     */
    public static Drawable themeGradientDrawable() {
        return CCPApplication.getInstance().getResources().getDrawable(themeGradientResId());
    }

    /**
     * Case 3 returns an id from R.color rather than R.drawable, so the result is not always a
     * drawable id. Values outside 1 to 3, such as 0 or 4, fall to the blue ramp drawable.
     */
    public static int themeGradientResId() {
        switch (themeMode) {
            case 1:
                return R.drawable.shap_purple_gradient_ramp;
            case 2:
                return R.drawable.shap_gaoyao_green_gradient_ramp;
            case 3:
                return R.color.blue_start;
            default:
                return R.drawable.shap_blue_gradient_ramp;
        }
    }

    /**
     * For example, themeMode 2 yields green_end, and themeMode 3, the initial value, yields
     * blue_start. That is the same id themeGradientResId returns for mode 3.
     */
    public static int themeColor() {
        switch (themeMode) {
            case 1:
                return R.color.home_purple;
            case 2:
                return R.color.green_end;
            case 3:
                return R.color.blue_start;
            default:
                return R.color.blue;
        }
    }

    /**
     * Mode 1 gets home_purple and every other mode gets blue. themeHighlightColor below returns
     * the same pair for the same test.
     */
    public static int themeAccentColor() {
        return themeMode == 1 ? R.color.home_purple : R.color.blue;
    }

    /**
     * Mode 1 gets purple; modes 2, 3 and any other value share light_blue.
     */
    public static int themeBackgroundColor() {
        return themeMode == 1 ? R.color.purple : R.color.light_blue;
    }

    /**
     * Mode 1 gets home_light_purple, and every other mode gets light_blue_2.
     */
    public static int themeSubtleColor() {
        return themeMode == 1 ? R.color.home_light_purple : R.color.light_blue_2;
    }

    public static int themeHighlightColor() {
        return themeMode == 1 ? R.color.home_purple : R.color.blue;
    }

    /**
     * Hidden for modes 1 and 2, and visible for mode 3 and any other value. With the initial mode
     * 3 this returns VISIBLE.
     */
    public static int tabVisibility() {
        return (themeMode == 1 || themeMode == 2) ? View.GONE : View.VISIBLE;
    }

    /**
     * This check ignores themeMode and depends only on the application name. Calling equals on the
     * literal means a null app name yields GONE instead of throwing.
     */
    public static int appNameVisibility() {
        boolean v = "安泰汇诊".equals(CCPApplication.getAppName());
        return v ? View.VISIBLE : View.GONE;
    }

    /**
     * Each call builds a new four-element array, so a caller can change its copy without affecting
     * later results. Mode 1 selects guide5 to guide8, and every other mode selects guide1 to
     * guide4.
     */
    public static int[] guideImages() {
        return themeMode == 1
                ? new int[]{R.drawable.guide5, R.drawable.guide6, R.drawable.guide7, R.drawable.guide8}
                : new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
    }

    /**
     * Arrays.asList returns a fixed-size list backed by an array. Calling add or remove on the
     * result throws UnsupportedOperationException; set is allowed.
     */
    public static List<String> introTexts() {
        return themeMode == 1
                ? Arrays.asList("口袋里的病历本", "一键创建病历讨论群", "音视频同屏会诊", "智能语音录入会诊报告")
                : Arrays.asList("口袋里的病历本", "一键创建病历讨论群", "音视频同屏会诊", "智能语音录入会诊报告");
    }

    /**
     * Mode 1 gets annet_nav_refresh_2, and all other modes get the white refresh icon.
     */
    public static int refreshIcon() {
        return themeMode == 1 ? R.drawable.annet_nav_refresh_2 : R.drawable.annet_icon_refresh_white;
    }

    /**
     * Each tab has a pair of methods, this one and foundTabGreyIcon, that switch over the same
     * cases. Adding a theme mode means adding a case to both methods of every pair.
     */
    public static int foundTabIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_found_purple;
            case 2: return R.drawable.bar_find_pur;
            case 3: return R.drawable.ico_bar_found_green;
            default: return R.drawable.tab_found_blue;
        }
    }

    /**
     * Modes 1 and 2 return the same grey icon here. Only mode 3 and the default branch have icons
     * of their own.
     */
    public static int foundTabGreyIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_found_grey_2;
            case 2: return R.drawable.tab_found_grey_2;
            case 3: return R.drawable.ico_bar_found_grey;
            default: return R.drawable.tab_found_grey;
        }
    }

    /**
     * Same four-way layout as foundTabIcon. Mode 2 uses the bar_-prefixed set and mode 3 the
     * ico_bar_ set.
     */
    public static int homeTabIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_home_purple;
            case 2: return R.drawable.bar_bingli_pur;
            case 3: return R.drawable.ico_bar_record_green;
            default: return R.drawable.tab_home_blue;
        }
    }

    /**
     * As with the other grey tab icons, modes 1 and 2 share tab_home_grey_2.
     */
    public static int homeTabGreyIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_home_grey_2;
            case 2: return R.drawable.tab_home_grey_2;
            case 3: return R.drawable.ico_bar_record_grey;
            default: return R.drawable.tab_home_grey;
        }
    }

    /**
     * Four-way layout matching homeTabIcon, with the mine tab's own resources.
     */
    public static int mineTabIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_mine_purple;
            case 2: return R.drawable.bar_mine_pur;
            case 3: return R.drawable.ico_bar_mine_green;
            default: return R.drawable.tab_mine_blue;
        }
    }

    /**
     * Modes 1 and 2 share tab_mine_grey_2; mode 3 and the default differ.
     */
    public static int mineTabGreyIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_mine_grey_2;
            case 2: return R.drawable.tab_mine_grey_2;
            case 3: return R.drawable.ico_bar_mine_grey;
            default: return R.drawable.tab_mine_grey;
        }
    }

    /**
     * Four-way layout matching the other tab icons, with the message tab's resources.
     */
    public static int msgTabIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_msg_purple;
            case 2: return R.drawable.bar_news_pur;
            case 3: return R.drawable.ico_bar_news_green;
            default: return R.drawable.tab_msg_blue;
        }
    }

    /**
     * Modes 1 and 2 share tab_msg_grey_2.
     */
    public static int msgTabGreyIcon() {
        switch (themeMode) {
            case 1: return R.drawable.tab_msg_grey_2;
            case 2: return R.drawable.tab_msg_grey_2;
            case 3: return R.drawable.ico_bar_news_grey;
            default: return R.drawable.tab_msg_grey;
        }
    }

    /**
     * The home-page icons from here through personalInfoIcon each have an entry for all three
     * modes plus a default. Mode 3 draws from the ic_home_ resource set.
     */
    public static int homeMedicineIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_medicine_purple;
            case 2: return R.drawable.annet_homepage_medicine_2;
            case 3: return R.drawable.ic_home_medicine;
            default: return R.drawable.annet_homepage_medicine;
        }
    }

    public static int homeSummaryIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_summary_purple;
            case 2: return R.drawable.annet_homepage_summary_2;
            case 3: return R.drawable.ic_home_breviary;
            default: return R.drawable.annet_homepage_summary;
        }
    }

    public static int homeDoorIcon() {
        switch (themeMode) {
            case 1: return R.drawable.ic_homepage_door_purple;
            case 2: return R.drawable.annet_homepage_check_2;
            case 3: return R.drawable.ic_home_room;
            default: return R.drawable.ic_homepage_door;
        }
    }

    public static int homeEmrIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_emr_purple;
            case 2: return R.drawable.annet_homepage_emr_2;
            case 3: return R.drawable.ic_home_record;
            default: return R.drawable.annet_homepage_emr;
        }
    }

    public static int homeRadiologyIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_image_purple;
            case 2: return R.drawable.annet_homepage_image_2;
            case 3: return R.drawable.ic_home_radiology;
            default: return R.drawable.annet_homepage_image;
        }
    }

    public static int homePhotosIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_photos_purple;
            case 2: return R.drawable.annet_homepage_photo_2;
            case 3: return R.drawable.ic_home_pic;
            default: return R.drawable.annet_homepage_photos;
        }
    }

    public static int homeLaboratoryIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_flask_purple;
            case 2: return R.drawable.annet_homepage_flask_2;
            case 3: return R.drawable.ic_home_laboratory;
            default: return R.drawable.annet_homepage_flask;
        }
    }

    public static int consultationRecordIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_consultation_record_purple;
            case 2: return R.drawable.annet_homepage_consultation_record_2;
            case 3: return R.drawable.ic_home_consultation;
            default: return R.drawable.annet_homepage_consultation_record;
        }
    }

    public static int personalInfoIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_personal_info_purple;
            case 2: return R.drawable.annet_homepage_personal_info_2;
            case 3: return R.drawable.ic_home_information;
            default: return R.drawable.annet_homepage_personal_info;
        }
    }

    /**
     * This switch has no case 2, so mode 2 falls to the default nursing icon. Its sibling home
     * icons each have a distinct mode-2 entry.
     */
    public static int homeNursingIcon() {
        switch (themeMode) {
            case 1: return R.drawable.annet_homepage_nursing_purple;
            case 3: return R.drawable.ic_home_nurse;
            default: return R.drawable.annet_homepage_nursing;
        }
    }

    /**
     * Mode 1 gets btn_chat, and all other modes get annet_homepage_share.
     */
    public static int homeShareIcon() {
        return themeMode == 1 ? R.drawable.btn_chat : R.drawable.annet_homepage_share;
    }

    /**
     * This switch has no case 3, so the initial mode 3 receives the default icon. The same holds
     * for each switch from here through usbIcon.
     */
    public static int scanFoundIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_scan_purple;
            case 2: return R.drawable.sao;
            default: return R.drawable.btn_found_scan_32;
        }
    }

    public static int digitalIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_digitalor_purple;
            case 2: return R.drawable.live;
            default: return R.drawable.btn_found_digitalor_32;
        }
    }

    public static int voiceInputIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_voice_input_purple;
            case 2: return R.drawable.voice;
            default: return R.drawable.btn_found_voice_input;
        }
    }

    public static int anaesthesiaIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_anaesthesia_purple;
            case 2: return R.drawable.mazui;
            default: return R.drawable.btn_found_anaesthesia_32;
        }
    }

    public static int smartNoteIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_smartnote_purple;
            case 2: return R.drawable.note;
            default: return R.drawable.btn_found_smartnote_32;
        }
    }

    public static int cockpitIcon() {
        switch (themeMode) {
            case 1: return R.drawable.anent_found_cockpit_purple;
            case 2: return R.drawable.drive;
            default: return R.drawable.anent_found_cockpit;
        }
    }

    public static int orIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_or_purple;
            case 2: return R.drawable.or;
            default: return R.drawable.btn_found_or_32;
        }
    }

    public static int usbIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_found_usb_purple;
            case 2: return R.drawable.u;
            default: return R.drawable.btn_found_usb_32;
        }
    }

    /**
     * Mode 1 gets btn_start; all others get annet_homepage_start.
     */
    public static int homeStartIcon() {
        return themeMode == 1 ? R.drawable.btn_start : R.drawable.annet_homepage_start;
    }

    public static int serviceButtonIcon() {
        return themeMode == 1 ? R.drawable.btn_service_white : R.drawable.btn_service_white;
    }

    /**
     * This switch has three cases: mode 3 and any other value share btn_peason_add_24. The same
     * layout applies to discussionIcon and scanIcon below.
     */
    public static int peasonAddIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_peason_add_2;
            case 2: return R.drawable.btn_peason_add_3;
            default: return R.drawable.btn_peason_add_24;
        }
    }

    public static int discussionIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_discussion_2;
            case 2: return R.drawable.btn_discussion_3;
            default: return R.drawable.btn_discussion_24;
        }
    }

    /**
     * Unlike the other two header buttons, the default here is the white 24 variant.
     */
    public static int scanIcon() {
        switch (themeMode) {
            case 1: return R.drawable.btn_scan_2;
            case 2: return R.drawable.btn_scan_3;
            default: return R.drawable.btn_scan_white_24;
        }
    }

    /**
     * The mine-page icons from here through mineLinkIcon each distinguish all three modes. Mode 3
     * uses the ico_mine_ set, and values outside 1 to 3 use the unsuffixed names.
     */
    public static int mineDicomIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_dicom_purple;
            case 2: return R.drawable.mine_use_2;
            case 3: return R.drawable.ico_mine_dicom;
            default: return R.drawable.mine_dicom;
        }
    }

    public static int mineEmrIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_emr_purple;
            case 2: return R.drawable.mine_check_2;
            case 3: return R.drawable.ico_mine_report;
            default: return R.drawable.mine_emr;
        }
    }

    public static int minePhotoIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_photo_purple;
            case 2: return R.drawable.mine_photo_2;
            case 3: return R.drawable.ico_mine_pic;
            default: return R.drawable.mine_photo;
        }
    }

    public static int mineConsultationIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_consultation_purple;
            case 2: return R.drawable.mine_chat_2;
            case 3: return R.drawable.ico_mine_remote;
            default: return R.drawable.mine_consultation;
        }
    }

    public static int mineReferralIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_referral_purple;
            case 2: return R.drawable.mine_shenqing_2;
            case 3: return R.drawable.ico_mine_other_hospital;
            default: return R.drawable.mine_referral;
        }
    }

    public static int mineServiceIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_service_purple;
            case 2: return R.drawable.mine_call_2;
            case 3: return R.drawable.ico_mine_online_call;
            default: return R.drawable.mine_service;
        }
    }

    public static int mineHospitalIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_hosp_purple;
            case 2: return R.drawable.mine_hosp_2;
            case 3: return R.drawable.ico_mine_hospital_link;
            default: return R.drawable.mine_hosp;
        }
    }

    public static int mineAboutIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_about_purple;
            case 2: return R.drawable.mine_about_2;
            case 3: return R.drawable.ico_mine_about;
            default: return R.drawable.mine_about;
        }
    }

    public static int mineSafeIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_safe_purple;
            case 2: return R.drawable.mine_safe_2;
            case 3: return R.drawable.ico_mine_safe_num;
            default: return R.drawable.mine_safe;
        }
    }

    public static int mineLinkIcon() {
        switch (themeMode) {
            case 1: return R.drawable.mine_link_purple;
            case 2: return R.drawable.mine_link_2;
            case 3: return R.drawable.ico_mine_link;
            default: return R.drawable.mine_link;
        }
    }

    /**
     * The shape and selector methods from here through hospitalBottomShape test only for mode 1.
     * Modes 2 and 3 get the same resource as the default.
     */
    public static int topRectShape() {
        return themeMode == 1 ? R.drawable.shape_rect_top_pup_8dp : R.drawable.shape_rect_top_8dp;
    }

    public static int emrShape() {
        return themeMode == 1 ? R.drawable.shape_pup_emr : R.drawable.shape_emr;
    }

    public static int welcomeLoginShape() {
        return themeMode == 1 ? R.drawable.shape_welcome_login_pup_white : R.drawable.shape_welcome_login_blue_white;
    }

    public static int themeButtonSelector() {
        return themeMode == 1 ? R.drawable.selector_button : R.drawable.selector_login_button;
    }

    public static int hospitalBottomShape() {
        return themeMode == 1 ? R.drawable.shape_account_hospital_bottom_2 : R.drawable.shape_account_hospital_bottom;
    }

    /**
     * This switch has no case 3, so mode 3 uses the default, as does newsReferralIcon below.
     */
    public static int newsDriversIcon() {
        switch (themeMode) {
            case 1: return R.drawable.news_homepage_drivers_purple;
            case 2: return R.drawable.news_homepage_drivers_2;
            default: return R.drawable.news_homepage_drivers;
        }
    }

    public static int newsReferralIcon() {
        switch (themeMode) {
            case 1: return R.drawable.news_homepage_referral_purple;
            case 2: return R.drawable.news_homepage_referral_2;
            default: return R.drawable.news_homepage_referral;
        }
    }

    /**
     * Two-way, like the other shapes: only mode 1 gets the pup stroke shape.
     */
    public static int themeStrokeShape() {
        return themeMode == 1 ? R.drawable.shape_pup_solid_white_stroke_9dp : R.drawable.shape_blue_solid_white_stroke_9dp;
    }

    /**
     * Unlike themeGradientResId, this method checks only for mode 1. Modes 2, 3 and any other
     * value all load shap_green_gradient_ramp. Each call loads a new Drawable from the
     * application's Resources.
     */
    public static Drawable gradientRampDrawable() {
        if (themeMode == 1) {
            return CCPApplication.getInstance().getResources().getDrawable(R.drawable.shap_purple_gradient_ramp);
        }
        return CCPApplication.getInstance().getResources().getDrawable(R.drawable.shap_green_gradient_ramp);
    }

}
