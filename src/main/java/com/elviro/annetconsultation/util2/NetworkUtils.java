/*
 * Answers connectivity questions for the app. It reports whether an active network is available,
 * what kind it is as a small integer code, and whether an HTTP proxy is configured. It also
 * reports whether a session-based data token can be created through native code.
 * isNetworkConnected simply delegates to isNetworkAvailable; the other methods are independent and
 * keep no state. isLongConnectionAvailable reads SessionCache, so its result follows the current
 * session's account, token and org code.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;

public class NetworkUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }


    /**
     * 判断当前网络的类型
     *
     * @param context 上下文
     * @return 0 表示无网络，1 表示WIFI，2 表示2G或其他移动网络，3 表示3G，4 表示4G（非漫游），5 表示其他网络（如以太网）
     */
    public static int getNetworkType(Context context) {

        int network_type = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return 0;
        }
        NetworkInfo active_network_info = cm.getActiveNetworkInfo();
        if (active_network_info == null) {
            return 0;
        }
        int current_net_type = active_network_info.getType();
        if (current_net_type == ConnectivityManager.TYPE_WIFI) {
            network_type = 1;
        } else if (current_net_type == ConnectivityManager.TYPE_MOBILE) {

            // Among mobile subtypes, only non-roaming LTE gives 4, and UMTS, HSDPA or non-roaming
            // EVDO_0 give 3. Every other subtype falls through to 2; for example, LTE while
            // roaming fails the first test and ends in the final else.
            int sub_type = active_network_info.getSubtype();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (sub_type == TelephonyManager.NETWORK_TYPE_LTE && !tm.isNetworkRoaming()) {
                network_type = 4;
            } else if (sub_type == TelephonyManager.NETWORK_TYPE_UMTS || sub_type
                    == TelephonyManager.NETWORK_TYPE_HSDPA || (sub_type
                    == TelephonyManager.NETWORK_TYPE_EVDO_0 && !tm.isNetworkRoaming())) {
                network_type = 3;
            } else if (sub_type == TelephonyManager.NETWORK_TYPE_GPRS || sub_type
                    == TelephonyManager.NETWORK_TYPE_EDGE) {
                network_type = 2;
            } else if (sub_type == TelephonyManager.NETWORK_TYPE_CDMA && !tm.isNetworkRoaming()) {
                network_type = 2;
            } else {
                network_type = 2;
            }
        } else {
            // Any active type other than WiFi or mobile, such as Ethernet, is reported as 5.
            network_type = 5;
        }
        return network_type;
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager or no active network;
     * otherwise it returns the active network's isAvailable().
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return false;
            }
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;

    }


    @SuppressWarnings("deprecation")
    public static boolean isProxySet() {
        boolean set = true;

        String host = "";
        int port = -1;
        // From Ice Cream Sandwich on, the proxy comes from the http.proxyHost and http.proxyPort
        // system properties; older versions ask android.net.Proxy with the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which propagates to the caller.
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            host = Proxy.getHost(CCPApplication.getInstance().getApplicationContext());
            port = Proxy.getPort(CCPApplication.getInstance().getApplicationContext());
        }

        // A proxy counts as set only with a non-empty host and a port other than -1.
        if (TextUtils.isEmpty(host) || (port == -1)) {
            set = false;
        }
        return set;
    }

    public static boolean isLongConnectionAvailable() {
        // The string account;token; is reduced to MD5 hex before it goes to the native call; a
        // null account or token is concatenated as null.
        String dataToken = SessionCache.getDataAccount()
                + ";"
                + SessionCache.getDataToken() + ";";
        dataToken = AppUtils.md5Hex(dataToken);
        String realTimeStamp = System.currentTimeMillis() + "";
        String sharedReference = SessionCache.getOrgCode() + ",patientSno";
        // 3600*24*30*3 = 7,776,000 seconds, about 90 days, which fits in an int.
        int validity = 3600 * 24 * 30 * 3;// 3个月

        DcmtkJni dcmtkJni = new DcmtkJni();
        int statusValid[] = new int[1];
        try {
            // The 1000L makes the product a long: 7,776,000 × 1000 = 7,776,000,000 ms, which would
            // overflow an int.
            long expiredTime = System.currentTimeMillis() + validity * 1000L;
            String status = dcmtkJni.CreateDataToken(dataToken
                    , realTimeStamp
                    , "2"
                    , sharedReference
                    , "" + expiredTime
                    , ""
                    , statusValid);
            LogUtils.logJoined("判断长连接是否联通", status, AppUtils.getMessageByCode(statusValid[0]));
            // The result depends only on the code the native call writes into statusValid[0], with
            // 0 giving true; the returned status string is only logged.
            if (statusValid[0] != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any exception from the native call is logged and reported as unavailable.
            LogUtils.logExceptionMessage(e);
            return false;
        }
    }

}
