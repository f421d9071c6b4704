/*
 * Writes diagnostic lines to a per-day text file on external storage and, when loggingEnabled is
 * true, to logcat. The static initializer opens the file once at class load. Every public logging
 * method formats its input and hands it to writeLog, which adds the caller's file, line and method
 * from the thread stack and then calls writeToFile. The two Volley helpers also turn a failed
 * request into a response-body string and a user-facing toast. The stream in logFile is shared by
 * all threads and guarded by the class lock during writes.
 */
package com.elviro.annetconsultation.util2;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.io.FileOutputStream;

public class LogUtils {
    // Log levels as used by writeLog (not android.util.Log's values)
    private static final int LEVEL_VERBOSE = 1;
    private static final int LEVEL_DEBUG = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_WARN = 4;
    private static final int LEVEL_ERROR = 5;

    /**
     * Defaults to false. While it is false, writeLog still writes to the file but returns before
     * any android.util.Log call.
     */
    private static boolean loggingEnabled;
    /**
     * Text written by logDebugDefault; it starts out empty.
     */
    private static String logMessage = "";

    /**
     * Append-mode stream, assigned only in the static initializer, so a process running past
     * midnight keeps writing into the file named for the day the class loaded. It stays null when
     * storage was unmounted or opening failed, and then writeToFile drops every line.
     */
    private static FileOutputStream logFile;

    static {
        try {
            // Without mounted external storage nothing is opened and logFile stays null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String logFilePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/AnnetConsultation/log/";
                File myPath = new File(logFilePath);
                if (!myPath.exists()) {
                    // This runs before logFile is assigned, so writeToFile returns on the null
                    // stream and the line never reaches the file.
                    String content = myPath.mkdirs() ? "目录不存在，创建成功" : "目录不存在，创建失败";
                    logClassMessage(LogUtils.class, content);
                }
                long logTime = System.currentTimeMillis();
                String logDate = DateUtils.formatDate(logTime);
                myPath = new File(logFilePath + logDate + ".txt");
                // A fresh daily file is opened here first so that the version header logged just
                // below lands at its top; the true argument selects append mode.
                if (!myPath.exists()) {
                    myPath = new File(new File(logFilePath), logDate + ".txt");
                    logFile = new FileOutputStream(myPath, true);
                    String app_ver = AppUtils.getVersionName(CCPApplication.getInstance());
                    String app_ver_code = AppUtils.getVersionCodeString(CCPApplication.getInstance());
                    String os_ver = Build.VERSION.SDK;
                    String os_ver_release = Build.VERSION.RELEASE;
                    logClassMessage(LogUtils.class, "版本信息：versionName=" + app_ver
                            + "  code ="
                            + app_ver_code + " 系统版本：" + os_ver + "," + os_ver_release + "\n\n\n");
                }
                myPath = new File(new File(logFilePath), logDate + ".txt");
                // If the day's file already existed, the branch above was skipped and the stream
                // is opened here in append mode, adding to entries from earlier runs on the same
                // day.
                if (logFile == null) {
                    logFile = new FileOutputStream(myPath, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This goes through writeLog, which reaches the file only if logFile was assigned
            // before the failure.
            logException(LogUtils.class, e);
        }
    }

    public static void logDebugDefault() {
        writeLog(LEVEL_DEBUG, logMessage);
    }

    public static void logDebug(Object message) {
        writeLog(LEVEL_DEBUG, message);
    }

    public static void logDebugWithTag(String tag, Object message) {
        writeLog(LEVEL_DEBUG, message);
    }

    public static void logError(Object message) {
        writeLog(LEVEL_ERROR, message);
    }

    public static void logInfo(Object message) {
        writeLog(LEVEL_INFO, message);
    }

    public static void logInfoWithTag(String tag, String message) {
        writeLog(LEVEL_INFO, message);
    }

    /**
     * Returns the response body decoded with the platform default charset. It returns "" and only
     * logs when the error, its networkResponse or its data is null, or when the data is empty. A
     * toast appears only for a non-empty body and is chosen by the prefix of error.getMessage(). A
     * ConnectException, or an UnknownHostException while offline, shows R.string.net_error. A
     * JSONException shows a data-error text, an UnknownHostException while online shows a
     * server-error text, and any other message is shown as it stands.
     */
    public static String parseVolleyErrorBody(VolleyError error) {
        if (error == null) {
            writeLog(LEVEL_INFO, "error == null");
            return "";
        }
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse == null) {
            writeLog(LEVEL_INFO, "networkResponse == null");
            return "";
        }
        byte[] data = networkResponse.data;

        if (data == null) {
            writeLog(LEVEL_INFO, "data == null");
            return "";
        }
        if (data.length >= 1) {
            String responseBody = new String(data);
            // The logged line carries the HTTP status, e.g. a 500 with body {"code":1} logs as
            // statusCode: 500,{"code":1}.
            writeLog(LEVEL_INFO, "statusCode: " + networkResponse.statusCode + "," + responseBody);
            String msg = error.getMessage();
            if (!AppUtils.isEmpty(msg)) {
                if (msg.startsWith("java.net.ConnectException")) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                } else if (msg.startsWith("org.json.JSONException")) {
                    ToastUtil.showToast("数据异常，请稍后重试");
                } else if (msg.startsWith("java.net.UnknownHostException")) {
                    boolean isNetConnected = NetworkUtils.isNetworkConnected(CCPApplication.getInstance());
                    if (isNetConnected) {
                        ToastUtil.showToast("后台服务异常，请稍后重试");
                    } else {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                    }
                } else {
                    ToastUtil.showToast(msg);
                }
            }
            return responseBody;
        } else {
            writeLog(LEVEL_INFO, "data.length < 1");
            return "";
        }
    }

    /**
     * Same null checks, return values and toast choice as parseVolleyErrorBody; the only
     * difference is that the logged line holds the body alone, without the status code.
     */
    public static String parseVolleyError(Class owningClass, VolleyError error) {
        if (error == null) {
            writeLog(LEVEL_INFO, "error == null");
            return "";
        }
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse == null) {
            writeLog(LEVEL_INFO, "networkResponse == null");
            return "";
        }
        byte[] data = networkResponse.data;
        if (data == null) {
            writeLog(LEVEL_INFO, "data == null");
            return "";
        }
        if (data.length >= 1) {
            String responseBody = new String(data);
            writeLog(LEVEL_INFO, responseBody);
            String msg = error.getMessage();
            if (!AppUtils.isEmpty(msg)) {
                if (msg.startsWith("java.net.ConnectException")) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                } else if (msg.startsWith("org.json.JSONException")) {
                    ToastUtil.showToast("数据异常，请稍后重试");
                } else if (msg.startsWith("java.net.UnknownHostException")) {
                    boolean isNetConnected = NetworkUtils.isNetworkConnected(CCPApplication.getInstance());
                    if (isNetConnected) {
                        ToastUtil.showToast("后台服务异常，请稍后重试");
                    } else {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                    }
                } else {
                    ToastUtil.showToast(msg);
                }
            }
            return responseBody;
        } else {
            writeLog(LEVEL_INFO, "data.length < 1");
            return "";
        }
    }

    /**
     * Logs the code and the description on two labelled lines, e.g. (404, "not found") gives a
     * code line ending in 404 and a description line ending in not found.
     */
    public static void logErrorCode(int errorCode, String errorDesc) {
        StringBuilder builder = new StringBuilder();
        builder.append("错误代码：");
        builder.append(errorCode);
        builder.append("\n错误描述：");
        builder.append(errorDesc);
        writeLog(LEVEL_INFO, builder.toString());
    }

    /**
     * Does nothing for null. Otherwise it logs the message and, on a second line, the cause;
     * either one prints as null when absent.
     */
    public static void logException(Class owningClass, Exception ex) {
        if (ex == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("ex.getMessage()：");
        builder.append(ex.getMessage());
        builder.append("\n ex.getCause()：" + ex.getCause());
        writeLog(LEVEL_INFO, builder.toString());
    }

    public static void logClassMessage(Class owningClass, String message) {
        writeLog(LEVEL_INFO, message);
    }

    /**
     * Logs only the message text. A null message falls into writeLog's null branch and is logged
     * as Log with null Object.
     */
    public static void logExceptionMessage(Exception ex) {
        if (ex == null) {
            return;
        }
        writeLog(LEVEL_INFO, ex.getMessage());
    }

    public static void logInfoMessage(String message) {
        writeLog(LEVEL_INFO, message);
    }

    /**
     * String-coded variant of logErrorCode with the same two-line layout.
     */
    public static void logErrorCodeAndDesc(String errorCode, String errorDesc) {
        StringBuilder builder = new StringBuilder();
        builder.append("错误代码：");
        builder.append(errorCode);
        builder.append("\n错误描述：");
        builder.append(errorDesc);
        writeLog(LEVEL_INFO, builder.toString());
    }

    /**
     * Each item is followed by a comma, including the last one, so ("a", "b") logs a,b, and a null
     * item appears as null.
     */
    public static void logJoined(String... message) {
        String result = "";
        StringBuilder builder = new StringBuilder();
        for (String item : message) {
            builder.append(item);
            builder.append(",");

        }
        result = builder.toString();
        writeLog(LEVEL_INFO, result);
    }

    /**
     * The leading newline makes the message start on its own line after the caller prefix.
     */
    public static void logWithNewline(String message) {
        writeLog(LEVEL_INFO, "\n" + message);
    }

    /**
     * Builds one line of the form [ (File.java:42)#MethodName ] text. It always writes that line
     * to the file before checking loggingEnabled, so file output depends on neither that flag nor
     * logLevel.
     */
    public static void writeLog(int logLevel, Object message) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 4 is a fixed depth above writeLog in the stack array. Each public method here
        // calls writeLog directly, so all of them resolve to the same relative frame; calling
        // writeLog from any other depth reports a different frame. The file name also serves as
        // the logcat tag.
        String tag = trace[4].getFileName();
        String methodName = trace[4].getMethodName();
        // Capitalizes the first letter, e.g. onCreate becomes OnCreate.
        String realMethodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        int lineNumber = trace[4].getLineNumber();
        StringBuilder logMessageBuilder = new StringBuilder();
        logMessageBuilder.append("[ ");
        logMessageBuilder.append("(");
        logMessageBuilder.append(tag);
        logMessageBuilder.append(":");
        logMessageBuilder.append(lineNumber);
        logMessageBuilder.append(")#");
        logMessageBuilder.append(realMethodName);
        logMessageBuilder.append(" ] ");

        String tempLogMessage = "";
        if (message == null) {
            tempLogMessage = "Log with null Object";
        } else if (message instanceof VolleyError) {
            NetworkResponse networkResponse = ((VolleyError) message).networkResponse;
            if (networkResponse != null) {
                tempLogMessage = "statusCode:" + networkResponse.statusCode + "," +
                        new String(networkResponse.data);
            } else {
                tempLogMessage = message.toString();
            }
        } else {
            tempLogMessage = message.toString();
        }
        if (tempLogMessage != null) {
            logMessageBuilder.append(tempLogMessage);
        }
        String logMsg = logMessageBuilder.toString();

        writeToFile(logMsg);
        if (!loggingEnabled) {
            return;
        }

        // Only levels 1 to 5 reach logcat; any other value falls to default and goes to the file
        // only.
        switch (logLevel) {
            case LEVEL_VERBOSE:
                Log.v(tag, logMsg);
                break;
            case LEVEL_DEBUG:
                Log.d(tag, logMsg);
                break;
            case LEVEL_INFO:
                Log.i(tag, logMsg);
                break;
            case LEVEL_WARN:
                Log.w(tag, logMsg);
                break;
            case LEVEL_ERROR:
                Log.e(tag, logMsg);
                break;
            default:
                break;
        }
    }

    private static void writeToFile(String message) {
        long logTime = System.currentTimeMillis();
        // The timestamp text comes from DateUtils.formatDateTimeSeconds and is written on its own
        // line before the message.
        String logDate = DateUtils.formatDateTimeSeconds(logTime);
        // Storage state is checked on every write, so lines are dropped while external storage is
        // unmounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream outputStream = logFile;
            if (outputStream == null) {
                return;
            }
            // The class lock keeps the four writes of one entry together when several threads log
            // at once.
            synchronized (LogUtils.class) {
            try {
                outputStream.write(logDate.getBytes());
                logFile.write("\r\n".getBytes());
                logFile.write(message.getBytes());
                logFile.write("\r\n".getBytes());
                logFile.flush();
            } catch (Exception e) {
                // Write failures are printed and not rethrown, so a failed file write does not
                // reach the caller.
                e.printStackTrace();
            }
            }
        }
    }
}
