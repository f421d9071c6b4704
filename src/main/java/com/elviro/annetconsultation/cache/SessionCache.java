/*
 * Holds the signed-in user's id and lazily cached display name, organization, department and
 * phone. It also exposes session values read from the hospital selected in SelectedHospitalCache.
 * The cached strings are filled from the record that AccountManager's user DAO returns for userId,
 * each on a read while it is empty. clear empties them all, so later reads reload them for
 * whichever id is set next. Hospital-derived values such as the CDS address, data account and VPN
 * settings are not stored here. They are read from the selected hospital on every call, falling
 * back to an empty string, 0 or false when none is selected.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class SessionCache {

    private static String userId = "";
    private static String displayName = "";
    private static String cachedOrgName = "";
    private static String cachedDepartmentName = "";
    private static String cachedPhone = "";

    /**
     * Uses the first non-empty of the user's name and nickname, and falls back to the raw userId
     * when the record is missing or has neither.
     */
    private static void loadDisplayName() {
        UserBaseInfoBean user = AccountManager.getInstance().getUserInfoDao().getUserById(userId);
        if (user != null) {
            if (!AppUtils.isEmpty(user.getName())) {
                displayName = user.getName();
            } else if (!AppUtils.isEmpty(user.getNickName())) {
                displayName = user.getNickName();
            } else {
                displayName = userId;
            }
        } else {
            displayName = userId;
        }
    }

    public static void setCachedPhone(String phone) {
        cachedPhone = phone;
    }

    public static void setUserId(String id) {
        // Empty input is ignored and the previous id is kept; call clear to drop an id.
        if (!AppUtils.isEmpty(id)) {
            userId = id;
        }
    }

    /**
     * Also empties the cached strings, so they are reloaded for the next user and do not show the
     * previous one's values.
     */
    public static void clear() {
        userId = "";
        displayName = "";
        cachedOrgName = "";
        cachedDepartmentName = "";
        cachedPhone = "";
    }

    public static String getCdsHost() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) return "";
        String address = hospital.getOrganizationConfig().getCdsAddress();
        // Takes the part before the first colon; for example, "server:8080" gives "server", and an
        // address with no colon is returned whole.
        return !AppUtils.isEmpty(address) ? address.split(":")[0] : "";
    }

    public static int getCdsPort() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) return 0;
        String address = hospital.getOrganizationConfig().getCdsAddress();
        // Returns 0 unless the address has a colon; the text between the first and second colon
        // goes to AppUtils.parseIntSafe, so "server:8080" yields 8080.
        return !AppUtils.isEmpty(address) && address.contains(":") ? AppUtils.parseIntSafe(address.split(":", -1)[1]) : 0;
    }

    public static double getCdsVersion() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        // Returns 0 when no hospital is selected, unlike ConsultationCache.getCdsVersion, whose
        // floor is 1.0.
        return hospital != null ? hospital.getOrganizationConfig().getCdsVersion() : 0;
    }

    public static String getDataAccount() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getUserDataAccount().getDataAccount();
    }

    public static String getUserName() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getUserDataAccount().getName();
    }

    // 截断用户名，使其字节长度不超过 10
    public static String getTruncatedUserName() {
        String userName = getUserName();
        if (userName != null) {
            // Drops one trailing character at a time until the encoded form is at most 10 bytes.
            // For example, "abcdefghijkl" (12 bytes) loses two characters and becomes
            // "abcdefghij". getBytes uses the platform default charset, so a multi-byte character
            // counts for more than one byte.
            while (userName.getBytes().length > 10) {
                userName = userName.substring(0, userName.length() - 1);
            }
        }
        return userName;
    }

    public static String getShortDataAccount() {

        String dataAccount =  getDataAccount();
        // Keeps at most the first six characters; for example, "12345678" becomes "123456".
        return dataAccount.length() > 6 ? dataAccount.substring(0, 6) : dataAccount;
    }

    public static String getDataToken() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getUserDataAccount().getDataToken();
    }

    public static String getCachedDepartmentName() {
        if (AppUtils.isEmpty(cachedDepartmentName)) {
            // Organization and department are loaded together, so the first read of either one
            // fills both.
            loadOrgAndDepartment();
        }
        return cachedDepartmentName;
    }


    public static String getFocusDepartmentName() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getFocusInfo().getDepartmentName();
    }

    public static String getFocusDepartmentCode() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getFocusInfo().getDepartmentCode();
    }

    public static String getCachedOrgName() {
        if (AppUtils.isEmpty(cachedOrgName)) {
            loadOrgAndDepartment();
        }
        return cachedOrgName;
    }

    public static boolean isVpnEnabled() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? false : hospital.getOrganizationConfig().getIsVpn();
    }

    public static String getOrgCode() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getOrgCode();
    }

    public static String getOrgName() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getOrgName();
    }

    public static String getCachedPhone() {
        if (AppUtils.isEmpty(cachedPhone)) {
            // loadPhone stores an empty string when no phone is found, so each call repeats the
            // lookup until a phone exists.
            loadPhone();
        }
        return cachedPhone;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getCachedDisplayName() {
        if (AppUtils.isEmpty(displayName)) {
            loadDisplayName();
        }
        return displayName;
    }

    public static String getVpnIp() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getOrganizationConfig().getVpnIp();
    }

    public static String getVpnPassword() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getOrganizationConfig().getVpnPassword();
    }

    public static String getVpnPort() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getOrganizationConfig().getVpnPort();
    }

    public static String getVpnUsername() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        return hospital == null ? "" : hospital.getOrganizationConfig().getVpnUsername();
    }

    public static String getSessionSummary() {

        NewHospitalBean hospital =  SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) {
            LogUtils.logClassMessage(SessionCache.class,"selectedHospital == null");
            return "";
        }
        NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();
        // This method checks the account for null and logs which part is missing before returning
        // an empty string; the other account getters do not check it.
        if (userDataAccount == null) {
            LogUtils.logClassMessage(SessionCache.class,"userDataAccount == null");
            return "";
        }
        // Joins organization, department and user name with single spaces, for example "A B C".
        return hospital.getOrgName() + " " + userDataAccount.getDeptName() + " " + userDataAccount.getName();
    }

    private static void loadOrgAndDepartment() {
        UserBaseInfoBean user = AccountManager.getInstance().getUserInfoDao().getUserById(userId);
        if (user != null) {
            // Both names must be non-empty to be used; if either is missing, both fall back to the
            // not_have string, so the pair always comes from one source.
            if (!AppUtils.isEmpty(user.getOrgName()) && !AppUtils.isEmpty(user.getDepartmentName())) {
                cachedOrgName = user.getOrgName();
                cachedDepartmentName = user.getDepartmentName();
            } else {
                cachedOrgName = AppUtils.getStringById(R.string.not_have);
                cachedDepartmentName = AppUtils.getStringById(R.string.not_have);
            }
        } else {
            cachedOrgName = AppUtils.getStringById(R.string.not_have);
            cachedDepartmentName = AppUtils.getStringById(R.string.not_have);
        }
    }

    private static void loadPhone() {
        UserBaseInfoBean user = AccountManager.getInstance().getUserInfoDao().getUserById(userId);
        if (user != null && !AppUtils.isEmpty(user.getPhone())) {
            cachedPhone = user.getPhone();
        } else {
            cachedPhone = "";
        }
    }
}
