/*
 * Static helpers for a medical consultation app: classifying chat conversations, mapping codes to
 * labels (error codes, job titles, record types, ethnic groups), parsing and formatting dates and
 * numbers with fallback values, sorting bean lists (mostly newest first), and ordering or grouping
 * names by pinyin. All persistent state lives in SharedPreferences files reached through the
 * CCPApplication singleton, and each save method has a read method that uses the same file name
 * and keys. Pinyin ordering flows from buildUniqueKeyMap through sortByPinyin into
 * sortPacsDetailedMap, and getSortLetter feeds groupUsersBySortName. Current-time formatters pin
 * the zone to GMT+08, while parsers use the device zone.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;

import com.elviro.annetconsultation.yxys.R;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.smartinputconfirm.SmartInputConfirmActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.CustomNoticeMsgBean;
import com.elviro.annetconsultation.bean.EMRGroup;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.LongConnBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.bean.RemoteRoundBean;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.bean.SystemMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.SharedPrefs;
import com.elviro.annetconsultation.util.ViewUtils;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

import com.github.promeg.pinyinhelper.Pinyin;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    //判断类型
    public static int getConversationType(TIMConversation conversation) {
        // One-to-one conversations return 0 whatever their peer id is. For other conversations the
        // peer id is tested for marker substrings in order, so an id containing both "@TGS#" and
        // "$consultation$" yields 1. An empty or unmatched peer id gives -1, whereas
        // getConversationTypeFromId falls back to 0.
        if (TIMConversationType.C2C == conversation.getType())
            return 0;
        String strId = conversation.getPeer();
        if (isEmpty(strId)) {
            LogUtils.logInfoMessage("会话Id为空");
            return -1;
        }
        if (strId.contains("@TGS#")) return 1;
        else if (strId.contains("$consultation$")) return 2;//会诊类型
        else if (strId.contains("TransConsultation")) return 3;//转会诊
        else if (strId.contains("$RecordDiscussion$")) return 4;//病历讨论
        return -1;
    }

    //yyyy-mm-dd
    public static String formatDateOnly(String date) {

        String dateStr = "";


        if (!isEmpty(date)) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // Parsing and then formatting normalizes the value. SimpleDateFormat.parse reads only
            // a leading yyyy-MM-dd prefix and ignores the rest, so a date-time string yields just
            // its date. The default lenient parser rolls out-of-range fields forward, so month 13
            // becomes January of the next year. Empty input or a parse failure leaves the result
            // as "".
            try {
                dateStr = dateFormat.format(dateFormat.parse(date));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return dateStr;
    }

    //yyyy-mm-dd yyyy-mm-ddHH:mm:ss
    public static String getDateTime(String datetime) {

        if (isEmpty(datetime)) return "";

        // When the trimmed text contains no space, the original text is returned unchanged,
        // untrimmed and without validation.
        if (datetime.trim().lastIndexOf(" ") == -1) return datetime;

        String time = "";

        try {
            // Only the text before the first space is kept. If that part fails to parse, date
            // stays null and format throws. The outer catch then returns the raw date part as it
            // is.
            time = datetime.substring(0, datetime.indexOf(" "));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = dateFormat.parse(time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            time = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    //字符串分割
    public static String[] spliteStr(String content) {

        //; -分割
        String[] split = new String[0];
        if (!isEmpty(content)) {

            // String.split drops trailing empty fields, so "a;b;" yields two elements while "a;;b"
            // keeps an empty middle element. Blank or null input gives a zero-length array, never
            // null.
            split = content.split(";");

        }
        return split;
    }

    public static String getMessageByCode(int errorCodeInt) {
        // Converts the int to decimal text so that int codes share the string lookup; for example,
        // 53 becomes "53".
        String errorCodeString = "" + errorCodeInt;
        return getMessageByCodeText(errorCodeString);
    }

    public static String getMessageByCodeText(String errorCodeString) {

        String errorMsg="";
        // Codes are matched as exact strings, so "053" or " 53" fall through to the default. The
        // default generic network message also covers every unlisted code, such as 46 or 60.
        switch (errorCodeString) {
            case "-1":
                errorMsg = "指针为空";
                break;
            case "0":
                errorMsg = "调用成功";
                break;
            case "88880":
                errorMsg = "断点下载 最终成功";
                break;
            case "88881":
                errorMsg = "断点下载 最终失败";
                break;
            case "88882":
                errorMsg = "Jni中获取ClassField类失败";
                break;
            case "88883":
                errorMsg = "Jni中获取ClassField类静态变量属性ID失败";
                break;
            case "1":
                errorMsg = "socket通信超时";
                break;
            case "2":
                errorMsg = "请求报文格式不对，不符合定义的格式";
                break;
            case "3":
                errorMsg = "CDR连接到数据归档服务失败";
                break;
            case "4":
                errorMsg = "连接到CDR服务器失败";
                break;
            case "5":
                errorMsg = "报文请求参数有误";
                break;
            case "6":
                errorMsg = "接收数据失败";
                break;
            case "7":
                errorMsg = "发送数据失败";
                break;
            case "8":
                errorMsg = "函数内部内存分配失败";
                break;
            case "9":
                errorMsg = "CDR无法连接自带MySql数据库";
                break;
            case "10":
                errorMsg = "本地文件打开失败或其他错误";
                break;
            case "11":
                errorMsg = "CDR无法连接HIS数据库";
                break;
            case "12":
                errorMsg = "CDR无法连接LIS数据库";
                break;
            case "13":
                errorMsg = "CDR无法连接EMR数据库";
                break;
            case "14":
                errorMsg = "CDR无法连接PACS数据库";
                break;
            case "15":
                errorMsg = "CDR无法访问ftp路径（PACS）";
                break;
            case "16":
                errorMsg = "CDR访问的ftp路径不存在";
                break;
            case "17":
                errorMsg = "CDR无法访问的lan路径（PACS）";
                break;
            case "18":
                errorMsg = "CDR访问的lan路径不存在";
                break;
            case "19":
                errorMsg = "CDR无法访问http路径";
                break;
            case "20":
                errorMsg = "CDR访问的http路径不存在";
                break;
            case "21":
                errorMsg = "无法连接影像中心数据库";
                break;
            case "22":
                errorMsg = "QR无法建立连接";
                break;
            case "23":
                errorMsg = "QR没有获取到影像";
                break;
            case "24":
                errorMsg = "QR反馈的进度信息异常";
                break;
            case "25":
                errorMsg = "解析电子病历异常";
                break;
            case "26":
                errorMsg = "存在乱码";
                break;
            case "27":
                errorMsg = "病人出院一段时间，缓存数据被删除";
                break;
            case "40":
                errorMsg = "无效医学影像文件";
                break;
            case "41":
                errorMsg = "序列图中存在不合理的图像，例如高和宽和其他图像不一致";
                break;
            case "42":
                errorMsg = "CDR内存过大，暂时不响应";
                break;
            case "43":
                errorMsg = "影像解析失败";
                break;
            case "44":
                errorMsg = "归档时生成小图失败";
                break;
            case "45":
                errorMsg = "CdrWinClient异常";
                break;
            case "47":
                errorMsg = "图像请求坐标不在图像范围内";
                break;
            case "48":
                errorMsg = "操作数据库失败";
                break;
            case "49":
                errorMsg = "内存中没有记录";
                break;
            case "50":
                errorMsg = "编码错误";
                break;
            case "51":
                errorMsg = "压缩错误";
                break;
            case "52":
                errorMsg = "线程池任务处理错误";
                break;
            case "53":
                errorMsg = "病人已出院";
                break;
            case "54":
                errorMsg = "影像正在归档，请稍后查看";
                break;
            case "55":
                errorMsg = "账号或密码错误，请重新关联";
                break;
            case "56":
                errorMsg = "当前账号已经被绑定";
                break;
            case "57":
                errorMsg = "当前账号已经被解绑";
                break;
            case "58":
                errorMsg = "当前账号没有资源权限";
                break;
            case "59":
                errorMsg = "CDS正在归档中，请稍后查看";
                break;
            case "61":
                errorMsg = "影像中心准备图像中，请稍后查看";
                break;
            case "62":
                errorMsg = "该检查无影像";
                break;
            default:
                errorMsg = "请检查网络，如果仍然失败，请联系管理员";
                break;
        }
        return errorMsg;
    }

    /**
     * 判断新版本提示是否应该显示
     *
     * @return boolean
     */
    public static boolean shouldShowUpdate() {
        //第一次显示直接弹出
        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("update_app_time", Context.MODE_PRIVATE);
        // Holds the last stored show time in epoch milliseconds. The default of 0 means the key
        // was never written, so the prompt is shown at once.
        long show_update_start = sharedPreferences.getLong("show_update_time", 0);
        if (0 != show_update_start) {
            // 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms, which still fits in an int. The prompt
            // becomes due again only after strictly more than 14 days have passed since the stored
            // time.
            return (System.currentTimeMillis() - show_update_start) > 14 * 24 * 60 * 60 * 1000;
        } else {
            return true;
        }
    }

    // 根据汉字获取排序字母，非字母时返回★
    private static String getSortLetter(String sortStr) {
        if (AppUtils.isEmpty(sortStr)) return "";

        char c = sortStr.charAt(0);

        String firstChar = c + "";

        // Handles a leading whitespace character: c + "" then trims to empty, so a key that starts
        // with a space gets "" instead of a letter.
        if (AppUtils.isEmpty(firstChar)) return "";

        // Only the first character is converted to pinyin, and the first letter of the result is
        // the group key. Any result whose first character is not a Latin letter, such as a digit,
        // is grouped under ★.
        String s = Pinyin.toPinyin(c);

        String firstName = s.charAt(0) + "";
        if (!AppUtils.isAlphabetic(firstName)) {
            firstName = "★";
        }

        return firstName;
    }

    public static String toFullImageUrl(String headImageUrl) {
        if (isEmpty(headImageUrl)) return "";

        // A value that starts with one of the two roots, or contains one of the attachment folder
        // names anywhere, is treated as a server-relative path and gets the file host prefix.
        // Every other value, including a full URL, is returned unchanged.
        if (headImageUrl.startsWith("annetConsultation")
                || headImageUrl.startsWith("moments")
                || headImageUrl.contains("headimage")
                || headImageUrl.contains("photoAttachment")
                || headImageUrl.contains("medicalRecordAttachment")
                || headImageUrl.contains("consultationAttachment")
                || headImageUrl.contains("transConsulationAttachment")
                || headImageUrl.contains("transConsultationAttachment")
                || headImageUrl.contains("remoteRoundAttachment")
                || headImageUrl.contains("doctorFriendsAttachment")) {
            headImageUrl = "https://files.example/" + headImageUrl;
        }

        return headImageUrl;
    }

    public static String randomUuid() {
        // Removing the four hyphens from the 36-character canonical form leaves 32 lowercase hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void handleScanCloseIntent(Context context, Intent intent) {
        //发送扫码确认信息（pc端扫码小窗口关闭），并跳转到确认页面
        SmartInputInfoBean smartInputInfoBean = (SmartInputInfoBean) intent.getSerializableExtra("smartInputInfoBean");
        // The bean is both sent to the PC and forwarded to the confirmation screen, so without it
        // nothing is sent and nothing is opened.
        if (smartInputInfoBean == null) {
            LogUtils.logInfoMessage("smartInputInfoBean == null");
            return;
        }
        // The close notice is sent asynchronously and both callbacks only log. The confirmation
        // screen therefore opens immediately, whether or not the send succeeds.
        new CdsRemoteApi().sendMessageToPc(smartInputInfoBean, "ClosePCQRWindow", new ResponseCallBack() {
            @Override
            public void successCallBack(Object json) {
                LogUtils.logInfoMessage("扫码关闭信息发送成功");
            }

            @Override
            public void failCallBack(String json) {
                LogUtils.logInfoMessage("扫码关闭信息发送失败");
            }
        });

        Intent confirmIntent = new Intent(context, SmartInputConfirmActivity.class);
        confirmIntent.putExtra("smartInputInfoBean", smartInputInfoBean);
        context.startActivity(confirmIntent);
    }

    //获取icd10历史记录
    public static List<String> getIcd10History() {
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("icd10_history", Context.MODE_PRIVATE);
        // History is stored per logged-in user as one JSON string keyed by the user id. It lives
        // in the same preferences file that saveIcd10History writes.
        String historyJson = smartLoginInfoSp.getString(SessionCache.getUserId(), "");

        if (isEmpty(historyJson)) {
            LogUtils.logInfoMessage("获取 getICDHistory ---- StringisEmpty(historyJson)");
            // Returns null, not an empty list, when nothing is stored, so callers must check for
            // null.
            return null;
        }
        List<String> historyBeans = JsonBeanUtils.parseBeanList(historyJson, String.class);

        LogUtils.logInfoMessage("获取 getICDHistory ----" + historyBeans.toString());
        return historyBeans;
    }

    public static String maskPhoneNumber(String phoneNumber) {
        //隐藏手机号中间4位
        if (phoneNumber.length() < 9) {
            return "";
        }
        // Text shorter than 9 characters becomes "". The regex needs 11 consecutive digits:
        // "13812345678" becomes "138****5678", while a 9- or 10-digit string has no match and
        // comes back unmasked. replaceAll masks every such run in the text.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String md5Hex(String text) {
        // Empty or whitespace-only text yields "" rather than the digest of an empty string.
        if (isEmpty(text)) return "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] byteArray = md.digest();
            StringBuilder md5StrBuff = new StringBuilder();
            for (byte value : byteArray) {
                // Masking with 0xFF turns the signed byte into the range 0–255, so byte -1 becomes
                // 255, written "ff". Values below 16 get a leading 0, so each byte contributes
                // exactly two hex digits and the result has 32.
                int intValue = value & 0xFF;
                if (Integer.toHexString(intValue).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(intValue));
                } else {
                    md5StrBuff.append(Integer.toHexString(intValue));
                }
            }
            // Locale.US keeps the upper-casing independent of the device locale. md5HexBytes
            // returns lowercase, so the two results differ in case for the same digest.
            return md5StrBuff.toString().toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    // 读取assets文件夹下的文件
    public static String readAssetFile(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        String resultString = "";
        try {
            // An IOException, such as a missing asset, is printed and "" is returned. readStream
            // closes the stream.
            InputStream open = assetManager.open(name);
            resultString = readStream(open);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    public static String getEthnicGroup(String ethnicGroupS) {
        //民族划分
        String[] ethnicGroups = {"汉族", "蒙古族", "回族", "藏族", "维吾尔族", "苗族",
                "彝族", "壮族", "布依族", "朝鲜族", "满族", "侗族", "瑶族", "白族",
                "土家族", "哈尼族", "哈萨克族", "傣族", "黎族", "傈僳族", "佤族",
                "畲族", "高山族", "拉祜族", "水族", "东乡族", "纳西族", "景颇族",
                "柯尔克孜族", "土族", "达斡尔族", "仫佬族", "羌族", "布朗族", "撒拉族",
                "毛难族", "仡佬族", "锡伯族", "阿昌族", "普米族", "塔吉克族", "怒族",
                "乌孜别克族", "俄罗斯族", "鄂温克族", "崩龙族", "保安族", "裕固族",
                "京族", "塔塔尔族", "独龙族", "鄂伦春族", "赫哲族", "门巴族", "珞巴族",
                "基诺族"};

        // The code is 1-based: "1" maps to index 0 (汉族) and "56" maps to the last entry.
        // Non-numeric or empty text parses to 0 and, like any value outside 1–56, returns null.
        int ethnicGroup = parseIntSafe(ethnicGroupS);

        //设置民族
        if (ethnicGroup >= 1 && ethnicGroup <= 56) {
            return ethnicGroups[ethnicGroup - 1];
        } else {
            return null;
        }
    }

    //职称转编码
    public static String jobTitleToCode(String jobTitle) {
        String jobCode = null;

        // A null title returns null.
        if (jobTitle == null) return jobCode;

        switch (jobTitle) {
            case "主任医师":
                jobCode = "1";
                break;
            case "副主任医师":
                jobCode = "2";
                break;
            case "主治医师":
                jobCode = "3";
                break;
            case "医师":
                jobCode = "4";
                break;
            case "主任药师":
                jobCode = "5";
                break;
            case "副主任药师":
                jobCode = "6";
                break;
            case "主管药师":
                jobCode = "7";
                break;
            case "药师":
                jobCode = "8";
                break;
            case "主任技师":
                jobCode = "9";
                break;
            case "副主任技师":
                jobCode = "10";
                break;
            case "主治技师":
                jobCode = "11";
                break;
            case "技师":
                jobCode = "12";
                break;
            case "主任护师":
                jobCode = "13";
                break;
            case "副主任护师":
                jobCode = "14";
                break;
            case "主管护师":
                jobCode = "15";
                break;
            case "护师":
                jobCode = "16";
                break;
            default:
                // An unrecognized title is returned unchanged, so passing a code such as "3" gives
                // back "3". codeToJobTitle reverses the 16 mappings.
                jobCode = jobTitle;
                break;
        }
        return jobCode;
    }

    // 编码转职称
    public static String codeToJobTitle(String jobTitle) {
        String jobCode = "";

        // parseRoundedInt rounds decimals, so "3.0" and "2.6" both map to code 3, and empty or
        // non-numeric input becomes -1. Any value outside 1–16 leaves the result as "".
        int i = AppUtils.parseRoundedInt(jobTitle);

        switch (i) {
            case 1:
                jobCode = "主任医师";
                break;
            case 2:
                jobCode = "副主任医师";
                break;
            case 3:
                jobCode = "主治医师";
                break;
            case 4:
                jobCode = "医师";
                break;
            case 5:
                jobCode = "主任药师";
                break;
            case 6:
                jobCode = "副主任药师";
                break;
            case 7:
                jobCode = "主管药师";
                break;
            case 8:
                jobCode = "药师";
                break;
            case 9:
                jobCode = "主任技师";
                break;
            case 10:
                jobCode = "副主任技师";
                break;
            case 11:
                jobCode = "主治技师";
                break;
            case 12:
                jobCode = "技师";
                break;
            case 13:
                jobCode = "主任护师";
                break;
            case 14:
                jobCode = "副主任护师";
                break;
            case 15:
                jobCode = "主管护师";
                break;
            case 16:
                jobCode = "护师";
                break;
        }
        return jobCode;
    }

    //保存草稿
    public static void saveConsultationDraft(String consultationId, String consultationDraft) {
        //保存草稿
        if (AppUtils.isEmpty(consultationId)) {
            LogUtils.logInfoMessage("saveConsultationDraft ---- StringUtil.StringisEmpty(consultationId)");
            return;
        }
        // An empty draft returns before anything is written, so the draft previously stored for
        // this consultation stays in place.
        if (AppUtils.isEmpty(consultationDraft)) {
            LogUtils.logInfoMessage("saveConsultationDraft ---- 会诊草稿为空");
            return;
        }
        // The key is the consultation id followed by the current user id, the same key
        // loadConsultationDraft builds, so drafts are kept per user and per consultation.
        consultationId = consultationId + SessionCache.getUserId();

        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("consultation_opinion_draft", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(consultationId, consultationDraft);
        // apply() writes to disk asynchronously and reports no failure.
        editor.apply();

        LogUtils.logInfoMessage("保存 consultationDraft----" + consultationDraft);
    }

    // 获取患者列表显示方式
    public static boolean getPatientListType() {
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("patient_list_type_info", Context.MODE_PRIVATE);
        // Defaults to true, list mode, when no choice was ever saved through savePatientListType.
        boolean isList = smartLoginInfoSp.getBoolean("isList", true);
        LogUtils.logInfoMessage("获取 smartLoginInfoSp ----" + isList);
        return isList;
    }

    //保存icd10历史记录
    public static void saveIcd10History(String historyJson) {

        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("icd10_history", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites the whole stored history of the current user with the given JSON. The caller
        // supplies the complete list, which getIcd10History parses back as a list of strings.
        editor.putString(SessionCache.getUserId(), historyJson);
        editor.apply();

        LogUtils.logInfoMessage("保存 saveICD10History ----" + historyJson);
    }

    /**
     * 获取文字拼音
     *
     * @param input 需要获取的文字
     * @return 返回文字拼音
     */
    public static String getPinyin(String input) {
        // The empty separator joins the syllables of all characters into one string with no gaps.
        return Pinyin.toPinyin(input, "");
    }


    // 保存 智能记录 数据
    public static void saveSmartNoteLoginInfo(String ipValue, String portValue, String uuid) {
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("smart_note_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = smartLoginInfoSp.edit();
        // Writes three fixed keys that getSmartNoteLoginInfo reads back in the order ip, port,
        // uuid.
        edit.putString("ip", ipValue);
        edit.putString("port", portValue);
        edit.putString("uuid", uuid);
        edit.apply();
        LogUtils.logInfoMessage("保存 smartLoginInfoSp ----" + smartLoginInfoSp);
    }


    /**
     * 获取文字首字母
     *
     * @param input 需要获取首字母的文字
     * @return 返回拼音首字母
     */
    public static String getPinyinInitial(String input) {

        try {

            if (isEmpty(input)) {
                return "";
            }

            // Only the first character is converted. For a Chinese character the result is the
            // first letter of its pinyin.
            String pinyin = Pinyin.toPinyin(input.charAt(0));

            return pinyin.charAt(0) + "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 保存患者列表显示方式
    public static void savePatientListType(boolean isList) {
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("patient_list_type_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = smartLoginInfoSp.edit();
        edit.putBoolean("isList", isList);
        edit.apply();
        LogUtils.logInfoMessage("保存 savePatientListType ----" + isList);
    }

    public static List<String> getAppNameList() {
        List<String> appNameList = new ArrayList<>();
        String[] appNameListArr = CCPApplication.getInstance().getResources().getStringArray(R.array.professions);
        // Reads the professions string-array resource. An empty array yields null rather than an
        // empty list.
        if (appNameListArr == null || appNameListArr.length < 1) return null;
        Collections.addAll(appNameList, appNameListArr);
        return appNameList;
    }


    // 保存 智能录入 数据
    public static void saveSmartInputLoginInfo(String ipValue, String portValue, String token) {
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("smart_input_login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = smartLoginInfoSp.edit();
        // Uses its own preferences file, separate from the smart note one, and stores a token as
        // the third value. getSmartInputLoginInfo returns the values as ip, port, token.
        edit.putString("ip", ipValue);
        edit.putString("port", portValue);
        edit.putString("token", token);
        edit.apply();
        LogUtils.logInfoMessage("保存 saveSmartInputLoginInfoSP ----" + smartLoginInfoSp.toString());
    }


    //计算百分比，向上取整
    public static int getPercent(long currentSize, long totalSize) {
        // Multiplying by 1.0f first forces float division, and the result is then rounded up. For
        // example, 1 of 3 gives 33.33 and returns 34, and any nonzero progress below 1% reports 1.
        // A totalSize of 0 gives infinity, cast to Integer.MAX_VALUE, or NaN when currentSize is
        // also 0, cast to 0.
        float mf = 1.0f * currentSize * 100 / totalSize;
        return (int) Math.ceil(mf);
    }

    //控制输入框输入小数两位
    public static void limitDecimalInput(final EditText editText) {

        // The watcher stays attached for the field's lifetime. Each setText below fires it again,
        // and that nested pass sees already-corrected text and changes nothing further.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the characters after the first dot. For "1.234" that is 5 - 1 - 1 =
                    // 3, which exceeds 2, so the text is cut at the dot position + 3 to "1.23" and
                    // the cursor is moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                // A lone dot becomes "0." with the cursor after it, so the value never starts with
                // a bare decimal point.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may be followed only by a dot: "05" is reduced to "0", while
                // "0.5" passes. This check runs on s after any shortening above.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().startsWith(".", 1)) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //根据类型名称获取类型
    public static int getRecordTypeCode(String type) {
        // Starts at 21, the code for 其他, so null or any unlisted name falls back to it. Names must
        // match exactly, including the slashes.
        int recordType = 21;

        if ("病历本身自带".equals(type)) {//1
            recordType = 1;
        } else if ("回答所带".equals(type)) {//2
            recordType = 2;
        } else if ("门/急诊病历".equals(type)) {//11
            recordType = 11;
        } else if ("入院病程记录".equals(type)) {//12
            recordType = 12;
        } else if ("出院小结".equals(type)) {//13
            recordType = 13;
        } else if ("手术记录".equals(type)) {//14
            recordType = 14;
        } else if ("会诊记录".equals(type)) {//15
            recordType = 15;
        } else if ("影像检查/报告".equals(type)) {//16
            recordType = 16;
        } else if ("化验/检验".equals(type)) {//17
            recordType = 17;
        } else if ("处方/医嘱".equals(type)) {//18
            recordType = 18;
        } else if ("知情同意书".equals(type)) {//19
            recordType = 19;
        } else if ("费用清单".equals(type)) {//20
            recordType = 20;
        } else if ("其他".equals(type)) {//21
            recordType = 21;
        }
        return recordType;
    }

    public static void handleSmartNoteResult(Context context, Intent data) {
        // Performs the same parse and save as parseSmartNoteResult, then always opens the smart
        // note screen.
        parseSmartNoteResult(context, data, true);
    }


    //根据类型获取类型名称
    public static String getRecordTypeName(String type) {
        String recordType = "其他";
        if (!isEmpty(type)) {//单据
            // Text containing 的病历 is already a label and is returned untouched. All other text is
            // treated as a numeric code.
            if (type.contains("的病历")) {
                //  （单据）回答所带
                return type;
            }
        }
        // parseRoundedInt yields -1 for null, empty or non-numeric text, and it rounds decimals,
        // so "16.2" maps to 16. Every unmatched code falls to 其他.
        switch (parseRoundedInt(type)) {//概要单据
            case 1://病历本身自带
                recordType = "病历本身自带";
                break;
            case 2://回答所带
                recordType = "回答所带";
                break;
            case 11://门/急诊病历
                recordType = "门/急诊病历";
                break;
            case 12://入院病程记录
                recordType = "入院病程记录";
                break;
            case 13://出院小结
                recordType = "出院小结";
                break;
            case 14: //手术记录
                recordType = "手术记录";
                break;
            case 15://会诊记录
                recordType = "会诊记录";
                break;
            case 16://影像检查/报告
                recordType = "影像检查/报告";
                break;
            case 17: //化验/检验
                recordType = "化验/检验";
                break;
            case 18: //处方/医嘱
                recordType = "处方/医嘱";
                break;
            case 19://知情同意书
                recordType = "知情同意书";
                break;
            case 20://费用清单
                recordType = "费用清单";
                break;
            default: //其他
                recordType = "其他";
        }
        return recordType;
    }

    /**
     * 解析智能记录返回的结果，存入本地，可选是否进入智能记录
     *
     * @param context 上下文
     * @param data    代表result结果，第0个为成功错误码，第1个代表智能记录ip，第2个代表智能记录端口，第3个代表uuid
     * @param isIn    是否进入智能病历
     */
    public static void parseSmartNoteResult(Context context, Intent data, boolean isIn) {
        if (data == null) {
            LogUtils.logInfoMessage("loginNote ---- data == null");
            return;
        }
        String result = data.getStringExtra("result");
        if (AppUtils.isEmpty(result)) {
            LogUtils.logInfoMessage("saveSmartNoteInfo ---- StringUtil.StringisEmpty(result)");
            return;
        }

        String ipValue = "";
        String portValue = "";
        String uuid = "";
        try {
            // The result is separated by semicolons. Field 0, the status code, is not checked
            // here; fields 1 to 3 are taken as ip, port and uuid. With fewer than four fields,
            // indexing throws, the error is logged and the method returns before saving, so stored
            // values are replaced only by a complete result.
            String[] resultList = result.split(";");
            ipValue = resultList[1];
            portValue = resultList[2];
            uuid = resultList[3];

            LogUtils.logInfoMessage(Arrays.toString(resultList));
        } catch (Exception e) {
            LogUtils.logInfoMessage("参数错误:" + e.getMessage());
            e.printStackTrace();
            return;
        }

        // The values are saved even when isIn is false, so the connection stays available later
        // through getSmartNoteLoginInfo.
        AppUtils.saveSmartNoteLoginInfo(ipValue, portValue, uuid);

        if (isIn) {
            Intent smartNoteIntent = new Intent(context, SmartNoteTempActivity.class);
            context.startActivity(smartNoteIntent);
        }
    }

    public static String getStringById(int resId) {
        // Resolves the string through the application singleton, so callers need no Context of
        // their own.
        return CCPApplication.getInstance().getResources().getString(resId);
    }

    //根据创建时间排序
    public static List<AcademicBean> sortAcademicByCreateTime(List<AcademicBean> beans) {

        // Sorts the given list in place, newest createTime first because o2 is compared with o1,
        // and returns the same list instance.
        Collections.sort(beans, (o1, o2) -> o2.getCreateTime().compareTo(o1.getCreateTime()));
        return beans;
    }


    //获取智能录入保存的信息
    public static String[] getSmartInputLoginInfo() {
        String[] value = new String[3];
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("smart_input_login_info", Context.MODE_PRIVATE);
        // The array always has three elements. A missing key gives "" rather than a null element.
        value[0] = smartLoginInfoSp.getString("ip", "");
        value[1] = smartLoginInfoSp.getString("port", "");
        value[2] = smartLoginInfoSp.getString("token", "");
        LogUtils.logInfoMessage("获取 getSmartInputInfo ----" + smartLoginInfoSp.toString());
        return value;
    }

    // 根据标题排序
    public static List<EmrDailyVisitBean> sortDailyVisitByTitle(List<EmrDailyVisitBean> beans) {

        // Despite sorting by title, the order is descending because o2 is compared with o1. The
        // list is sorted in place and returned.
        Collections.sort(beans, (o1, o2) -> o2.getTitle().compareTo(o1.getTitle()));
        return beans;
    }

    //取出智能记录保存的信息
    public static String[] getSmartNoteLoginInfo() {
        String[] value = new String[3];
        SharedPreferences smartLoginInfoSp = CCPApplication.getInstance().getSharedPreferences("smart_note_login_info", Context.MODE_PRIVATE);
        // Index 0 holds the ip, index 1 the port and index 2 the uuid, matching the keys
        // saveSmartNoteLoginInfo writes. Absent values are "".
        value[0] = smartLoginInfoSp.getString("ip", "");
        value[1] = smartLoginInfoSp.getString("port", "");
        value[2] = smartLoginInfoSp.getString("uuid", "");
        LogUtils.logInfoMessage("保存 smartLoginInfoSp ----" + smartLoginInfoSp);
        return value;
    }

    //升序
    public static void sortIntegers(List<Integer> noticeMessages) {
        // Sorts ascending in place only on API level 19 (KITKAT) and above. On older levels the
        // list keeps the order it was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Collections.sort(noticeMessages, Integer::compare);
    }

    //获取用户唯一标识
    public static String getUniqueId() {
        SharedPrefs userInfo = SharedPrefs.getInstance();
        // init is called with the user_info name on every use, before the value is read. An absent
        // value gives "".
        userInfo.init(CCPApplication.getInstance().getApplicationContext(), "user_info");
        return userInfo.getString("strUniqueID", "");
    }

    //排序
    public static List<CriticalValueBean> sortCriticalValuesByTime(List<CriticalValueBean> criticalValueLists) {
        // Null or empty input returns null instead of an empty list. Otherwise the list is sorted
        // in place, newest time first.
        if (criticalValueLists == null || criticalValueLists.size() < 1) return null;
        //顶部的数据为最新的记录，底部为最早的记录
        Collections.sort(criticalValueLists, (o1, o2) -> o2.getTime().compareTo(o1.getTime()));
        return criticalValueLists;
    }

    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        String line;
        try {
            // InputStreamReader is built without a charset, so the bytes are decoded with the
            // platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                // readLine strips \n, \r or \r\n, and a \n is added back after every line,
                // including the last. CRLF input therefore comes back as LF, and non-empty output
                // always ends with a newline.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // 读取失败时返回已读取的内容
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStream, so callers
                    // need not close it themselves.
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    //根据分组Id升序排列
    public static List<EMRGroup> sortEmrGroupsById(List<EMRGroup> emrGroups) {

        Collections.sort(emrGroups, (o1, o2) -> {
            // Ids are compared as numbers first, so "9" sorts before "10" even though "10" is
            // smaller as text. Non-numeric ids all parse to 0 and tie, and the text comparison
            // then decides their order.
            int byNumber = Long.compare(parseLongSafe(o1.getGroupId() + ""), parseLongSafe(o2.getGroupId() + ""));
            return byNumber != 0 ? byNumber : (o1.getGroupId() + "").compareTo(o2.getGroupId() + "");
        });
        return emrGroups;
    }

    //当前日期
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The zone is pinned to a fixed GMT+08 offset. The date is therefore the same on every
        // device and can differ from the device's local date near midnight.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String currentDate = dateFormat.format(new Date());

        return isEmpty(currentDate) ? "" : currentDate;
    }

    //根据时间排序
    public static List<EmrListBean> sortEmrListByCreateTime(List<EmrListBean> emrListBeans) {

        Collections.sort(emrListBeans, (o1, o2) -> {
            // Null beans sort to the front. Among non-null beans, those with a null CREATETIME go
            // to the end, and the rest are ordered newest first by string comparison. That matches
            // time order for fixed-width, zero-padded text such as yyyy-MM-dd HH:mm:ss.
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            } else {
                if (o2 == null) {
                    return 1;
                } else {
                    String createTimeNew = o2.getCREATETIME();
                    String createTimeOld = o1.getCREATETIME();
                    if (createTimeNew == null) {
                        return createTimeOld == null ? 0 : -1;
                    } else {
                        if (createTimeOld == null) {
                            return 1;
                        } else {
                            return createTimeNew.compareTo(createTimeOld);
                        }
                    }
                }
            }
        });
        return emrListBeans;
    }

    //当前日期时间
    public static String getCurrentDateTime() {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the same fixed GMT+08 offset as getCurrentDate, with seconds precision.
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String currentDate = dateTimeFormat.format(new Date());

        return isEmpty(currentDate) ? "" : currentDate;
    }

    //根据日期降序排列
    public static void sortGroupsByCreateDate(List<Group> examineGroups) {

        // Sorts in place with no return value, newest creatDate first.
        Collections.sort(examineGroups, (o1, o2) -> o2.getCreatDate().compareTo(o1.getCreatDate()));
    }

    //获取几天前或者几天后的时间，num值可正，可为负
    public static String getDateAfterDays(Date date, int num) {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls months and years over as needed, so adding 1 to the last day of a
        // month yields the first day of the next; num may be negative. The result is formatted in
        // the device time zone, not GMT+08.
        calendar.add(Calendar.DATE, num);
        try {
            date = calendar.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataFormat.format(date);
    }

    /**
     * 返回当前时间
     *
     * @param pattern 指定时间显示格式
     * @return 当前日期时间
     */
    public static String formatNow(String pattern) {
        // Locale.US keeps digits and any month or day names in the pattern in English form. The
        // zone is pinned to GMT+08 like the other current-time helpers. An invalid pattern makes
        // the constructor throw IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

        String currentDate = dateFormat.format(new Date());

        return isEmpty(currentDate) ? "" : currentDate;
    }

    /**
     * PACS 排序---根据报告提交时间
     */
    public static void sortPacsSummaryByReportTime(List<PacsSummaryBean> beans) {
        Collections.sort(beans, (o1, o2) -> {
            try {
                // Any exception during the comparison, such as one caused by a missing report
                // time, makes the pair compare as equal instead of aborting the sort. Otherwise
                // the order is newest first.
                return o2.getExamReportTime().compareTo(o1.getExamReportTime());
            } catch (Exception e) {
                return 0;
            }
        });
    }

    // 保存用户登录信息
    public static void saveUserLogin(String userName, String password, boolean is_login) {

        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("userName", userName);
        // The password is stored as the uppercase MD5 hex from md5Hex, so an empty password is
        // stored as "". userName and login_state are stored as given.
        edit.putString("password", md5Hex(password));
        edit.putBoolean("login_state", is_login);
        edit.apply();
    }

    //查询版本号
    public static String getVersionCodeString(Context context) {
        if (context == null) {
            return "";
        }

        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            // versionCode is turned into text. If the package lookup fails, the result stays "".
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //检查时间排序--根据报告时间
    public static List<LisTimeBean> sortLisTimeByReportTime(List<LisTimeBean> lisTimeBeans) {
        Collections.sort(lisTimeBeans, (o1, o2) -> {
            // Null beans go to the front. Non-null beans are ordered newest first by reportTime,
            // which must not be null here.
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            return o2.getReportTime().compareTo(o1.getReportTime());
        });
        return lisTimeBeans;
    }

    //转换为yyyy-MM-dd格式，失败时返回当前时间
    public static String toDateStringOrNow(String strDate) {
        // The fallback is today's date in the device time zone, unlike getCurrentDate, which uses
        // GMT+08. It is returned for empty or unparseable input.
        String doctorAdviceDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        if (!isEmpty(strDate)) {

            try {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Parsing reads only a leading yyyy-MM-dd prefix, so a date-time string is cut
                // down to its date.
                Date date = dateFormat.parse(strDate);

                doctorAdviceDate = dateFormat.format(date);

            } catch (ParseException e) {
                LogUtils.logExceptionMessage(e);
            }
        }

        return doctorAdviceDate;
    }

    //查询版本号
    public static int getVersionCodeInt(Context context) {
        if (context == null) {
            // -1 signals either a null context or a failed package lookup.
            return -1;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e);
            LogUtils.logError(e.getMessage());
        }
        return -1;
    }

    //检查结果排序--根据报告时间
    public static List<LisDataBean> sortLisDataByReportTime(List<LisDataBean> beans) {

        // Uses the same null handling as sortEmrListByCreateTime: null beans first, beans with a
        // null reportTime last, and the rest newest first as text.
        Collections.sort(beans, (o1, o2) -> {
            if (o1 == null) {
                return o2 == null ? 0 : -1;
            } else {
                if (o2 == null) {
                    return 1;
                } else {
                    String value1 = o2.getReportTime();
                    String value2 = o1.getReportTime();
                    if (value1 == null) {
                        return value2 == null ? 0 : -1;
                    } else {
                        if (value2 == null) {
                            return 1;
                        } else {
                            return value1.compareTo(value2);
                        }
                    }
                }
            }
        });

        return beans;
    }

    //yyyy-mm-dd
    public static Date getDate(String date) {

        // Starts as the current instant, which is returned for empty or unparseable input, so the
        // result is never null. A successful parse gives midnight of that date in the device time
        // zone.
        Date parse = new Date();

        if (!isEmpty(date)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                parse = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();

            }
        }
        return parse;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            versionName = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
            String[] split = versionName.split("\\.");
            versionName = split[0] + "." + split[1] + "." + split[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 名称排序(通用方法)
     *
     * @param field 需要排序的字段值 如汉字等
     * @return 返回 排序后的数据
     */
    public static List<String> sortByPinyin(List<String> field) {

        // 生成一个与被排序的数组一一对应，但key值是拼音的LinkedHashMap数组
        LinkedHashMap<String, String> linkedHashMap = AppUtils.buildUniqueKeyMap(field);

        //把key值取出来做一个List
        List<String> allKey = new ArrayList<>();
        // Keys are the pinyin forms; buildUniqueKeyMap makes repeated pinyin unique, so no input
        // is lost at this step. Collator.getInstance(Locale.ENGLISH) then orders these keys
        // alphabetically.
        for (Map.Entry<String, String> stringStringEntry : linkedHashMap.entrySet()) {
            allKey.add(stringStringEntry.getKey());
        }

        //把key值排好
        Collections.sort(allKey, Collator.getInstance(Locale.ENGLISH));

        //生成LinkedHashMap，key值是原值，value值是排好的拼音
        LinkedHashMap<String, String> newLinkedMap = new LinkedHashMap<>();
        // Inverts the map so each original string becomes a key in sorted pinyin order. Two equal
        // originals land on the same key, so the second put keeps the first position and each
        // distinct string appears once. Different characters that share a pinyin stay separate.
        for (int i = 0; i < allKey.size(); i++) {
            newLinkedMap.put(linkedHashMap.get(allKey.get(i)), allKey.get(i));
        }

        //取出全部的key值，就是排序好的数组
        List<String> allValue = new ArrayList<>();

        for (Map.Entry<String, String> stringStringEntry : newLinkedMap.entrySet()) {
            allValue.add(stringStringEntry.getKey());
        }

        // For example, for ["张三","李四"] the pinyin of 李 starts with L and that of 张 with Z, so the
        // result is ["李四","张三"].
        return allValue;
    }

    //依次按三种格式解析时间
    public static Date getTime(String time) {

        // Patterns are tried from longest to shortest because parse accepts a matching prefix;
        // trying yyyy-MM-dd first would accept a full date-time and drop its time. Each failing
        // attempt moves on to the next pattern. Null is returned for empty input or when all three
        // patterns fail.
        if (!isEmpty(time)) {

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return dateFormat.parse(time);
            } catch (Exception ignored) {

            }
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                return dateFormat.parse(time);
            } catch (Exception ignored) {
            }

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                return dateFormat.parse(time);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static boolean startsWithChinese(String title) {

        if (isEmpty(title)) return false;

        // Leading spaces are trimmed before the first character is tested, so "  张" counts as
        // starting with Chinese. Whitespace-only text has already been rejected by isEmpty.
        return Pinyin.isChinese(title.trim().charAt(0));
    }

    //按key降序排列
    public static Map<String, List<AdviceAllBean>> sortMapDescending(Map<String, List<AdviceAllBean>> doctorAdviceAllMap) {

        if (doctorAdviceAllMap == null || doctorAdviceAllMap.isEmpty()) return null;

        // 使用 TreeMap 并指定逆排序
        Map<String, List<AdviceAllBean>> sortedMap = new TreeMap<>((o1, o2) -> o2.compareTo(o1));
        sortedMap.putAll(doctorAdviceAllMap);
        return sortedMap;
    }

    public static String extractNumericPrefix(String input) {
        StringBuilder numericPrefix = new StringBuilder();
        // Collects leading digits and dots up to the first other character. "12.5mg" gives "12.5",
        // "abc" gives "", and repeated dots are kept, so "1.2.3x" gives "1.2.3".
        for (int i = 0; i < input.length(); i++) {
            char currentChar = input.charAt(i);
            if ((currentChar >= '0' && currentChar <= '9') || currentChar == '.') {
                numericPrefix.append(currentChar);
            } else {
                break; // 如果遇到非数字和点的字符，停止提取
            }
        }
        return numericPrefix.toString();
    }

    //判断是否是字母
    public static boolean isAlphabetic(String name) {
        if (isEmpty(name)) return false;

        // matches() tests the whole string, so only ASCII letters qualify: "ab" is true, while
        // "a1" and "é" are false.
        return name.matches("^[a-zA-Z]*");
    }

    /**
     * 会诊用户按排序字段首字母分组
     *
     * @param userList 用户列表
     * @param sortKeys 排序字段
     * @return 首字母与对应用户列表
     */
    public static LinkedHashMap<String, List<UserBaseInfoBean>> groupUsersBySortName(List<UserBaseInfoBean> userList, List<String> sortKeys) {

        List<UserBaseInfoBean> sortedStringList = new ArrayList<>();

        //用户名称首字母
        LinkedHashMap<String, List<UserBaseInfoBean>> headMap = new LinkedHashMap<>();


        List<String> arrayList = new ArrayList<>();

        // The first pass collects the distinct group letters in the order of sortKeys and skips
        // empty keys. The map's key order therefore follows sortKeys, not the alphabet.
        for (String key : sortKeys) {

            if (AppUtils.isEmpty(key)) continue;

            String fistName = getSortLetter(key);

            if (!arrayList.contains(fistName)) {//不存在则增加
                arrayList.add(fistName);
            }
        }

        //排序----------根据排序字段排序
        for (String key : sortKeys) {

            // The second pass orders users by the position of their sortName in sortKeys. Users
            // whose sortName is empty or absent from sortKeys are left out, and a sortName
            // repeated in sortKeys adds the user once per occurrence.
            for (UserBaseInfoBean bean : userList) {
                String sortName = bean.getSortName();
                if (AppUtils.isEmpty(sortName)) continue;
                if (key.equals(sortName)) {
                    sortedStringList.add(bean);
                }
            }
        }

        // The third pass puts the ordered users into buckets by the letter of their sortName. For
        // keys 张, 李, 赵, the Z group holds the 张 and 赵 users and comes before the L group. A letter
        // whose keys match no user still appears, with an empty list.
        for (String arrayString : arrayList) {

            List<UserBaseInfoBean> userInfoList = new ArrayList<>();

            for (UserBaseInfoBean bean : sortedStringList) {

                String sortName = bean.getSortName();

                if (AppUtils.isEmpty(sortName)) continue;

                String fistName = getSortLetter(sortName);

                if (arrayString.equals(fistName)) {
                    userInfoList.add(bean);
                }
            }

            headMap.put(arrayString, userInfoList);
        }

        return headMap;
    }

    public static InputStream toInputStream(String json) {
        // Encodes the text as UTF-8 into an in-memory stream, which needs no closing.
        return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 手机号有效性验证
     *
     * @param mobiles 手机号码
     * @return flag true 匹配 / false 不匹配
     */
    public static boolean isValidPhoneNumber(String mobiles) {
        Pattern p;
        // Requires exactly 11 digits: a 1, a second digit from 3 to 9, then eight more digits
        // after the third. After 15 the third digit may be any digit except 4, because [^4,\D]
        // excludes 4, the comma and non-digits. So "13812345678" matches and "15412345678" does
        // not.
        p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(16[0-9])|(17[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    //医保用药
    public static List<MedicalInsuranceBean> sortMedicalInsuranceByTime(List<MedicalInsuranceBean> insuranceBeanList) {
        // Null or empty input returns null instead of an empty list. Otherwise the list is sorted
        // in place, newest time first.
        if (insuranceBeanList == null || insuranceBeanList.size() < 1) return null;
        //顶部的数据为最新的记录，底部为最早的记录
        Collections.sort(insuranceBeanList, (o1, o2) -> o2.getTime().compareTo(o1.getTime()));
        return insuranceBeanList;

    }

    public static double parseDoubleSafe(String number) {
        // Returns 0 both for empty text and for text that Double.parseDouble rejects, so callers
        // cannot tell "0" apart from invalid input. parseDouble accepts forms such as "1e3" and
        // ignores surrounding whitespace.
        if (isEmpty(number)) {
            return 0;
        }

        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isBlankSequence(CharSequence charSequence) {
        // Counts Unicode whitespace through Character.isWhitespace, so a string of ideographic
        // spaces (U+3000) is blank here but not empty for isEmpty, which relies on trim().
        return StringUtils.isBlank(charSequence);
    }

    public static List<MessageItem> sortMessagesByDate(List<MessageItem> messageItems) {

        // Sorts ascending, oldest first, by the text form of getDate(). Concatenation turns a null
        // date into the text "null" instead of throwing.
        Collections.sort(messageItems, (o1, o2) -> (o1.getDate() + "").compareTo(o2.getDate() + ""));
        return messageItems;
    }

    //字符串转float，失败返回0
    public static float parseFloatSafe(String value) {

        float decimal = 0;

        try {
            // There is no empty check: null makes parseFloat throw NullPointerException, which the
            // catch turns into 0 like any other failure, and the failing value is logged.
            decimal = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logInfoMessage("StringToFloat：" + value + "----" + e.getMessage());
        }

        return decimal;
    }

    /**
     * 判断字符串是否是数字
     *
     * @param strNum 需要判断的值
     * @return true 数字  false 不是数字
     */
    public static boolean isDigitsOnly(String strNum) {
        try {
            if (isEmpty(strNum)) return false;

            // The pattern allows only ASCII 0–9 across the whole string, so "-1", "1.5" and " 1"
            // are false. Empty or blank text returns false before matching.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(strNum);
            return isNum.matches();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        return false;
    }

    //降序排序--获取时间
    public static LinkedList<RecentItem> sortRecentItemsDesc(LinkedList<RecentItem> recentItems) {

        // Sorts newest first by the text form of getTime(), in place, and returns the same list.
        Collections.sort(recentItems, (o1, o2) -> (o2.getTime() + "").compareTo(o1.getTime() + ""));
        return recentItems;
    }

    /**
     * @param strNum 需要转换的值
     * @return int类型数字
     */
    public static int parseIntSafe(String strNum) {
        if (isEmpty(strNum)) {
            return 0;
        }

        try {
            // Decimal text such as "1.5" and values beyond the int range throw
            // NumberFormatException and yield 0. parseRoundedInt accepts decimals instead.
            return Integer.parseInt(strNum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 判断传过来的值是否和当前登录用的智能录入信息一致
    public static boolean isLoginInfoMatch(String ipValue, String portValue, String tokenValue, String uuidValue) {
        // Compares each argument with the session's stored VPN value in pairs: the ip with the VPN
        // ip, the port with the VPN port, the token argument with the VPN username, and the uuid
        // argument with the VPN password. All four pairs must be equal.
        return SessionCache.getVpnIp().equals(ipValue)
                && SessionCache.getVpnPort().equals(portValue)
                && SessionCache.getVpnUsername().equals(tokenValue)
                && SessionCache.getVpnPassword().equals(uuidValue);
    }

    // 根据标题排序
    public static List<EmrOtherBean> sortEmrOtherByTitle(List<EmrOtherBean> beans) {

        // Sorts descending by title because o2 is compared with o1. The list is sorted in place
        // and returned.
        Collections.sort(beans, (o1, o2) -> o2.getTitle().compareTo(o1.getTitle()));
        return beans;
    }

    public static boolean isEmpty(String str) {
        // Returns true for null, zero length, or text that trim() empties, which means only
        // characters up to U+0020 such as spaces, tabs and newlines. Most helpers in this class
        // use it as their empty guard.
        return null == str || str.length() <= 0 || "".equals(str.trim());
    }

    /**
     * 判断是否是同一个连接
     *
     * @param afterConnBean  登录后的连接
     * @param beforeConnBean 登录前的连接
     * @return ture 同一个连接
     */
    public static boolean isSameConnection(LongConnBean afterConnBean, LongConnBean beforeConnBean) {

        if (afterConnBean == null || beforeConnBean == null) {
            return false;
        }

        // Either bean being null gives false. Otherwise the server ip, port, org code, token and
        // user id must all match; the port is compared with == and the rest with equals.
        return afterConnBean.getStrSvrIp().equals(beforeConnBean.getStrSvrIp())
                && afterConnBean.getnSvrPort() == beforeConnBean.getnSvrPort()
                && afterConnBean.getStrOrgCode().equals(beforeConnBean.getStrOrgCode())
                && afterConnBean.getStrToken().equals(beforeConnBean.getStrToken())
                && afterConnBean.getStrUserID().equals(beforeConnBean.getStrUserID());
    }

    //PcAuthorization排序--根据PushMsgTime获取时间
    public static List<PCAuthorizeBean> sortPcAuthorizeByPushTime(List<PCAuthorizeBean> beans) {
        // Sorts newest pushMsgTime first, in place, and returns the same list.
        Collections.sort(beans, (o1, o2) -> o2.getPushMsgTime().compareTo(o1.getPushMsgTime()));
        return beans;
    }

    /**
     * @param res 需要设置小数位数的值
     * @return 保留两位小数的字符串，失败返回0.00
     */
    public static String formatTwoDecimals(String res) {
        String price = "0.00";
        try {
            DecimalFormat decimalFormat = new DecimalFormat("######0.00");
            // The pattern always shows two decimals and at least one integer digit, so "3" gives
            // "3.00" and "0.5" gives "0.50". Extra digits are rounded with DecimalFormat's default
            // HALF_EVEN mode. Null or non-numeric text ends in the empty catch, and "0.00" is
            // returned.
            price = decimalFormat.format(Float.valueOf(res));
        } catch (Exception e) {
        }

        return price;
    }

    /**
     * 高亮显示某段字体
     *
     * @param inputString    未搜索到的字符
     * @param keywordStrings 高亮字符
     * @return 高亮显示后的字符串
     */
    public static SpannableString highlightKeywords(String inputString, String[] keywordStrings) {
        SpannableString highlightString = new SpannableString(inputString);
        for (int i = 0; i < keywordStrings.length; i++) {
            String keyword = keywordStrings[i];
            // Pattern.quote makes each keyword literal, so characters such as . or ( are not read
            // as regex. Every occurrence of every keyword gets a color span and a bold span, and
            // overlapping keywords each receive their own spans.
            Pattern p = Pattern.compile(Pattern.quote(keyword));
            Matcher m = p.matcher(highlightString);
            while (m.find()) { // 循环的找到可以匹配关键字的内容
                int start = m.start(); // 记录下出现关键字的开始index
                int end = m.end(); // 记录出现关键字结束的index
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match from
                // inheriting the styling.
                highlightString.setSpan(new ForegroundColorSpan(Color.rgb(30, 144, 255)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlightString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        return highlightString;
    }

    public static void sortPacsDetailedMap(LinkedHashMap<String, List<PACSDetailedBean>> pacsList) {

        // Reorders the caller's map in place: keys are placed in pinyin order through
        // sortByPinyin. Each value list is sorted by its natural order and then reversed, which
        // makes it descending.
        if (pacsList == null || pacsList.isEmpty()) return;

        /**名称排序（通用方法）------------------------ */
        int i = 0;

        List<String> field = new ArrayList<>();

        //遍历map值传入中文
        for (Map.Entry<String, List<PACSDetailedBean>> stringPhysicalExaminationDetailBeanEntry : pacsList.entrySet()) {
            field.add(stringPhysicalExaminationDetailBeanEntry.getKey());
        }
        List<String> sortByPinyin = sortByPinyin(field);//获取名称排序好的集合
        //新建一个集合来接收原先的数据
        LinkedHashMap<String, List<PACSDetailedBean>> tempMap = new LinkedHashMap<>(pacsList);
        //清空原先的集合
        pacsList.clear();
        //放入根据名称排序好的数据值
        for (i = 0; i < sortByPinyin.size(); i++) {
            // Values are read from the copy because the original map has been cleared. Map keys
            // are already unique, so sortByPinyin returns each key exactly once and every entry is
            // restored. The lists themselves are mutated, so anyone holding them sees the new
            // order.
            List<PACSDetailedBean> pacsDetailedBeans = tempMap.get(sortByPinyin.get(i));
            Collections.sort(pacsDetailedBeans);
            Collections.reverse(pacsDetailedBeans);
            pacsList.put(sortByPinyin.get(i), pacsDetailedBeans);
        }
        /**名称排序（通用方法）------------------------ */
    }

    /***
     * 元转分
     * @param s
     * @return
     */
    public static String toCentString(String s) {

        int i = 0;
        try {
            // Multiplies the yuan amount by 100 and rounds to the nearest int. "12.34" gives
            // "1234", while "0.004" gives 0.4, which rounds to 0 and returns "0". Any parse
            // failure, including null, also returns "0".
            Float centValue = Float.valueOf(s) * 100;
            i = Math.round(centValue);

            if (i == 0 || centValue == null) {
                return "0";
            }

        } catch (Throwable t) {
            return "0";
        }
        return i + "";
    }


    //根据推送时间排序(降序)
    public static List<PushBaseBean> sortPushByTime(List<PushBaseBean> pushBaseBeans) {

        // Sorts newest pushMsgTime first, in place, and returns the same list.
        Collections.sort(pushBaseBeans, (o1, o2) -> o2.getPushMsgTime().compareTo(o1.getPushMsgTime()));

        return pushBaseBeans;
    }

    //构建文本
    public static String buildFontHtml(String color, String size, String text) {
        // String.format inserts color, size and text verbatim with no escaping, so the text may
        // itself carry markup.
        return String.format("<font color='%s' size='%s'>%s</font>", color, size, text);
    }

    public static void sortMedicalRecordsByCreateTime(List<MedicalRecordBean> beans) {
        // Null or empty input is logged and left alone. Otherwise the list is sorted in place,
        // newest createTime first.
        if (beans == null || beans.size() < 1) {
            LogUtils.logInfoMessage("beans == null || beans.size() < 1");
            return;
        }
        //根据创建时间排序
        Collections.sort(beans, (o1, o2) -> o2.getCreateTime().compareTo(o1.getCreateTime()));
    }

    //判断字符串中是否同时包含大小写字母、数字、符号,且长度不少于八位
    public static boolean isStrongPassword(String string) {
        // Each negative lookahead rejects a string built from only some of the four classes:
        // letters and digits; lowercase, digits and symbols; letters and symbols; or uppercase,
        // digits and symbols. \W counts anything that is not a letter, digit or underscore as a
        // symbol, and an underscore matches no allowed class. So "Abcdef1!" passes, "abcdef1!"
        // fails for lack of an uppercase letter, and seven characters always fail.
        String regex = "^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9\\W]{8,}$";
        return string.matches(regex);
    }

    //远程查房排序--根据创建时间
    public static List<RemoteRoundBean> sortRemoteRoundByCreateDate(List<RemoteRoundBean> beans) {
        // Sorts newest createDate first, in place, and returns the same list.
        Collections.sort(beans, (o1, o2) -> o2.getCreateDate().compareTo(o1.getCreateDate()));
        return beans;
    }

    /**
     * 解析会诊 OS通知消息信息组装  ------------ 特殊 只有在  解析 通知消息的时候才能用到
     *
     * @param strExt
     * @return json
     */
    public static String parseCustomNoticeToJson(String strExt) {
        CustomNoticeMsgBean customNoticeMsgBean = null;
        try {
            // The text is split on dots into five positional fields: consultation id, then the
            // value stored as noticeCode, sender id, receiver ids and time stamp. No field may
            // contain a dot of its own. With fewer than five parts, the exception is logged and
            // the bean stays null when it is handed to toJsonWithNulls.
            String[] callMsg = strExt.split("\\.");

            String consultationId = callMsg[0];
            String personId = callMsg[1];
            String createId = callMsg[2];
            String targetUserIds = callMsg[3];
            String inputTime = callMsg[4];

            customNoticeMsgBean = new CustomNoticeMsgBean();
            customNoticeMsgBean.setConsultationId(consultationId);
            customNoticeMsgBean.setNoticeCode(personId);
            customNoticeMsgBean.setSenderId(createId);
            customNoticeMsgBean.setReceiveIds(targetUserIds);
            customNoticeMsgBean.setTimeStamp(inputTime);

        } catch (Exception e) {
            e.printStackTrace();

            LogUtils.logInfoMessage("解析会诊通知消息专用：data2json：" + e.getMessage());
        }

        return JsonBeanUtils.toJsonWithNulls(customNoticeMsgBean);
    }

    /**
     * 系统消息 排序 根据消息时间
     *
     * @param systemMessages
     * @return 排序后的消息
     */
    public static List<SystemMessage> sortSystemMessagesByTime(List<SystemMessage> systemMessages) {

        // Sorts newest historicalTime first, in place, and returns the same list.
        Collections.sort(systemMessages, (o1, o2) -> o2.getHistoricalTime().compareTo(o1.getHistoricalTime()));

        return systemMessages;
    }

    /**
     * 与今天相隔了多少天
     *
     * @param otherDate
     * @return 天数
     */
    public static String getDaysSince(String otherDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        long timeStart = 0;
        long timeEnd = 0;
        long betweenDays;

        // Today is formatted and parsed again so that both ends fall at midnight in the device
        // zone, making the difference a whole number of days. The +1 counts both ends, so today
        // gives 1 and yesterday gives 2.
        String format = formatter.format(new Date());

        try {
            calendar.setTime(formatter.parse(otherDate));
            timeStart = calendar.getTimeInMillis();

            calendar.setTime(formatter.parse(format));
            timeEnd = calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1000 * 60 * 60 * 24 = 86,400,000 ms per day, and integer division drops any partial day.
        betweenDays = (timeEnd - timeStart) / (1000 * 60 * 60 * 24) + 1;

        return betweenDays + "";
    }

    /**
     * 实时值类型转换为Float类型，转换失败返回0
     *
     * @param realTime 实时值类型
     * @return Float
     */
    public static Float toFloatObject(String realTime) {
        Float aFloat = 0f;

        // Returns a boxed 0 for empty or invalid text, so the result is never null.
        if (isEmpty(realTime)) return aFloat;

        try {
            aFloat = Float.valueOf(realTime);
        } catch (Exception e) {
            LogUtils.logInfoMessage("类型转换错误：" + realTime + "  异常：" + e.getMessage());
        }
        return aFloat;
    }

    /****
     *时间转换天数12-03到12-21相差多少天
     */
    public static int getDaysBetween(String startTime, String endTime) throws ParseException {
        // An unparseable date propagates ParseException to the caller. Both dates are parsed at
        // midnight, so the 3rd and the 21st of the same month give (end - start) / 86,400,000 =
        // 18, and an earlier endTime gives a negative count.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataFormat.parse(startTime));
        long startMilliSecond = calendar.getTimeInMillis();
        calendar.setTime(dataFormat.parse(endTime));
        long endMillisSecond = calendar.getTimeInMillis();
        long l = (endMillisSecond - startMilliSecond) / (1000 * 86400);

        String serialNumber = String.valueOf(l);

        return Integer.parseInt(serialNumber);
    }

    /**
     * 字符串类型转换为int 只进行四舍五入
     *
     * @param value 值的字符串
     * @return 四舍五入后的int值 转换失败就返回 -1
     */
    public static int parseRoundedInt(String value) {

        // -1 is also the failure value for empty or non-numeric text, so a genuine "-1" cannot be
        // told apart from an error. Math.round rounds halves toward positive infinity: "2.5" gives
        // 3 and "-2.5" gives -2.
        if (isEmpty(value)) return -1;

        double pageTemp = 0;
        try {
            pageTemp = Double.valueOf(value);
        } catch (Exception e) {
            LogUtils.logInfoMessage("类型转换错误：" + value + "  异常：" + e.getMessage());
            return -1;
        }
        //四舍五入
        long round = Math.round(pageTemp);

        // The cast from long to int keeps only the low 32 bits, so values beyond the int range
        // wrap around.
        return (int) round;
    }

    //null转""
    public static String nullToEmpty(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 字符串类型转换为Long
     *
     * @param realTime 实时值类型
     * @return Long，转换失败返回0
     */
    public static Long parseLongSafe(String realTime) {
        // Returns a boxed 0L for empty or invalid text, so the result is never null. Decimal text
        // such as "1.0" is invalid and gives 0.
        Long aFloat = 0L;

        if (isEmpty(realTime)) return aFloat;

        try {
            aFloat = Long.valueOf(realTime);
        } catch (Exception e) {
            LogUtils.logInfoMessage("类型转换错误：" + realTime + "  异常：" + e.getMessage());
        }
        return aFloat;
    }

    //字节数组转MD5
    public static String md5HexBytes(byte[] fileBytes) {

        // Produces the lowercase 32-digit hex form of the digest, each byte masked and zero-padded
        // as in md5Hex. If MD5 is unavailable the buffer stays empty and "" is returned.
        StringBuffer md5StrBuff = new StringBuffer();

        byte[] digest;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(fileBytes);
            digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & digest[i]));
                }

            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

    public static long getTimeRangeMillis(String selectTime) {

        // Matches the label against localized string resources, so it recognizes whatever text
        // those resources hold in the current locale. An unmatched label returns 0.
        if (getStringById(com.elviro.annetconsultation.yxys.R.string.select_thirty_days).equals(selectTime)) {
            // The L applies to the last factor: 30 * 24 * 60 * 60 = 2,592,000 is computed as an
            // int, then multiplied as a long into 2,592,000,000, which exceeds the int maximum of
            // 2,147,483,647.
            return 30 * 24 * 60 * 60 * 1000L;//三十天的毫秒
        } else if (getStringById(com.elviro.annetconsultation.yxys.R.string.select_seven_days).equals(selectTime)) {
            return 7 * 24 * 60 * 60 * 1000L;//一周的毫秒
        } else if (getStringById(com.elviro.annetconsultation.yxys.R.string.select_72_hours).equals(selectTime)) {
            return 72 * 60 * 60 * 1000L;//七十二小时的毫秒
        } else if (getStringById(com.elviro.annetconsultation.yxys.R.string.select_48_hours).equals(selectTime)) {
            return 48 * 60 * 60 * 1000L;//四十八小时的毫秒
        } else if (getStringById(com.elviro.annetconsultation.yxys.R.string.select_24_hours).equals(selectTime)) {
            return 24 * 60 * 60 * 1000L;//二十四小时的毫秒
        }

        return 0;
    }

    /**
     * 生成带有 key值的 LinkedHashMap（） 为了去重，对应字段重复的加上后缀去重
     *
     * @param field 需要排序的字段名
     * @return 返回key值为拼音的LinkedHashMap 用于名称排序
     */
    public static LinkedHashMap<String, String> buildUniqueKeyMap(List<String> field) {

        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();

        for (int i = 0; i < field.size(); i++) {

            // When a pinyin is already a key, the index is appended after ♥. So ["王芳","王芳"] gives
            // the pinyin P and P♥1 as keys, both mapping to 王芳. A third copy at index 2 gets P♥2,
            // and suffixed keys share P as a prefix, so they sort right after it.
            if (linkedHashMap.containsKey(getPinyin(field.get(i)))) {
                linkedHashMap.put(getPinyin(field.get(i)) + "♥" + i, field.get(i));
            } else {
                linkedHashMap.put(getPinyin(field.get(i)), field.get(i));
            }

        }

        return linkedHashMap;

    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            return "";
        }

        // A null date yields "". Otherwise the instant is rendered in GMT+08 whatever the device
        // zone is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String time = dateFormat.format(date);

        return isEmpty(time) ? "" : time;
    }


    //读取asset资源
    public static String readAssetText(String fileName) {
        String text = "";
        int length;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            InputStream assetsFile = CCPApplication.getInstance().getAssets().open(fileName);

            // The buffer size comes from available(), the byte count the stream reports as
            // readable without blocking. Each chunk read is decoded as UTF-8 and appended.
            byte[] bytes = new byte[assetsFile.available()];
            while ((length = assetsFile.read(bytes)) != -1) {
                stringBuilder.append(new String(bytes, 0, length, StandardCharsets.UTF_8));
            }

            assetsFile.close();
            text = stringBuilder.toString();

        } catch (IOException e) {
            // On an IOException, such as a missing asset, text is still "" because it is assigned
            // only after a complete read.
            e.printStackTrace();
        }
        return text;
    }

    public static String formatDateMinute(Date date) {

        if (date == null) return "";

        // Renders the instant in GMT+08 to minute precision, dropping seconds. A null date yields
        // "".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String time = dateFormat.format(date);

        return isEmpty(time) ? "" : time;
    }

    //构建音视频邀请提示
    public static String buildVideoInviteHint() {
        StringBuilder stringBuilder = new StringBuilder();

        String whiteFont = "#FFFFFF";
        String blueFont = "#00AAEE";
        String size = "14px";

        // Joins four font segments at 14px: an empty white one, white explanatory text, the blue
        // 点击加入 link text, and white trailing text. The result is an HTML string, not styled text.
        stringBuilder.append(buildFontHtml(whiteFont, size, ""));
        stringBuilder.append(buildFontHtml(whiteFont, size, "未接听音视频邀请，或者视频交流过程中掉线，可以"));
        stringBuilder.append(buildFontHtml(blueFont, size, "点击加入"));
        stringBuilder.append(buildFontHtml(whiteFont, size, "加入音视频交流。(本链接于次日凌晨四点失效)"));

        return stringBuilder.toString();
    }

    public static String normalizeText(String textContent) {
        if (isEmpty(textContent)) return "";

        // Removes every ASCII space but keeps tabs, so text made only of spaces yields "".
        String replace = textContent.replace(" ", "");

        if (isEmpty(replace)) return "";

        // Turns each literal two-character sequence of a backslash and n into a real newline. So
        // a, space, b, backslash, n, c becomes "ab", a line break, then "c".
        replace = replace.replace("\\n", "\n");
        return replace;
    }

    public static String appendBedSuffix(String bedNo) {

        // The localized bed label is appended only when it appears nowhere in the text, so a
        // second call does not double it. Empty or null input is returned as given.
        if (AppUtils.isEmpty(bedNo) || bedNo.contains(AppUtils.getStringById(com.elviro.annetconsultation.yxys.R.string.patient_bed_name))) {
            return bedNo;
        }
        return bedNo + AppUtils.getStringById(com.elviro.annetconsultation.yxys.R.string.patient_bed_name);
    }

    //反转义
    public static String unescapeHtml(String input) {
        if (!isEmpty(input)) {
            // &amp; is replaced last so that decoding stays one level deep: "&amp;lt;" becomes
            // "&lt;", not "<". Only these five named entities are handled, and numeric references
            // such as &#39; stay as they are.
            String unescaped = input
                    .replaceAll("&lt;", "<")
                    .replaceAll("&gt;", ">")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&apos;", "'")
                    .replaceAll("&amp;", "&");
            return unescaped;
        }
        return input;
    }


    //会诊草稿
    public static void loadConsultationDraft(String consultationId, EditText editOpinion) {
        //消息草稿
        if (AppUtils.isEmpty(consultationId)) {
            LogUtils.logInfoMessage("getConsultationDraft ---- StringUtil.StringisEmpty(consultationId)");
            return;
        }
        if (editOpinion == null) {
            LogUtils.logInfoMessage("getConsultationDraft ---- editOpinion == null");
            return;
        }

        // Builds the same per-user key as saveConsultationDraft. An absent or blank draft leaves
        // the field untouched; otherwise the text is set and the cursor moved to its end.
        consultationId = consultationId + SessionCache.getUserId();

        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("consultation_opinion_draft", Context.MODE_PRIVATE);
        String consultationDraft = sharedPreferences.getString(consultationId, "");

        if (!AppUtils.isEmpty(consultationDraft)) {
            LogUtils.logInfoMessage("获取 getConsultationDraft ----" + consultationDraft);

            ViewUtils.setEditText(editOpinion, consultationDraft);
            editOpinion.setSelection(consultationDraft.length());
        }
    }

    public static int getConversationTypeFromId(String strId) {
        if (isEmpty(strId)) {
            LogUtils.logInfoMessage("会话Id为空");
            return -1;
        }

        // Markers are checked in order and the first match wins. Ids starting with ZX or MZ are
        // classed as 1, like @TGS# ids, and any other non-empty id falls through to 0, the value
        // getConversationType gives one-to-one chats.
        if (strId.contains("@TGS#")) return 1;
        else if (strId.contains("$consultation$")) return 2;//会诊类型
        else if (strId.contains("TransConsultation")) return 3;//转会诊
        else if (strId.contains("$RecordDiscussion$")) return 4;//病历讨论
        else if (strId.startsWith("ZX") || strId.startsWith("MZ")) return 1;//门诊，住院
        else return 0;
    }
}
