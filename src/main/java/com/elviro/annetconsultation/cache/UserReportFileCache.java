/*
 * Keeps the same lazily loaded report texts as a static cache, but scoped to the org code returned
 * by SelectedHospitalCache. Every getter first calls checkUser, which empties all seven texts when
 * the current org code differs from the one recorded at the last read; the getter then reloads its
 * own text if it is empty. readFile records the current org code and reads patientHomeDir +
 * orgCode + kind + ".txt", so each org has its own set of files.
 */
package com.elviro.annetconsultation.cache;

import android.text.TextUtils;

import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;

import java.io.File;
import java.io.FileReader;
import java.util.Objects;

public class UserReportFileCache {

    private static String lisCache = "";
    private static String examineListCache = "";
    private static String emrCache = "";
    private static String emrListCache = "";
    private static String doctorAdviceCache = "";
    private static String patientInfoCache = "";
    private static String pacsReportCache = "";
    /**
     * Set only in readFile, before the file is opened. It starts null, and Objects.equals treats
     * two nulls as equal, so a null org code causes no clearing at first.
     */
    private static String cachedUserId;

    private static void checkUser() {
        // Clears the texts but does not update cachedUserId. The calling getter then finds its own
        // text empty and reads the file, and that read records the new org code, so the clearing
        // happens once per switch.
        if (!Objects.equals(SelectedHospitalCache.getOrgCode(), cachedUserId)) {
            lisCache = "";
            emrCache = "";
            doctorAdviceCache = "";
            patientInfoCache = "";
            pacsReportCache = "";
            emrListCache = "";
            examineListCache = "";
        }
    }

    /**
     * Leaves cachedUserId as it is and deletes the whole patientHomeDir, which removes the files
     * of every org, not just the current one; deletion failures are only printed.
     */
    public static void clearCache() {
        lisCache = "";
        emrCache = "";
        doctorAdviceCache = "";
        patientInfoCache = "";
        pacsReportCache = "";
        emrListCache = "";
        examineListCache = "";
        try {
            FileUtils.deleteRecursive(StoragePaths.patientHomeDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDoctorAdvice() {
        checkUser();
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty file leaves the text
        // empty and it is read again on the next call.
        if (TextUtils.isEmpty(doctorAdviceCache)) {
            loadFile("DOCTORADVICE");
        }
        return doctorAdviceCache;
    }

    public static String getEmr() {
        checkUser();
        if (TextUtils.isEmpty(emrCache)) {
            loadFile("EMR");
        }
        return emrCache;
    }

    public static String getEmrList() {
        checkUser();
        if (TextUtils.isEmpty(emrListCache)) {
            loadFile("EMRLIST");
        }
        return emrListCache;
    }

    public static String getExamineList() {
        checkUser();
        if (TextUtils.isEmpty(examineListCache)) {
            loadFile("EXAMINELIST");
        }
        return examineListCache;
    }

    public static String getPatientInfo() {
        checkUser();
        if (TextUtils.isEmpty(patientInfoCache)) {
            loadFile("PATIENTINFO");
        }
        return patientInfoCache;
    }

    public static String getLis() {
        checkUser();
        if (TextUtils.isEmpty(lisCache)) {
            loadFile("LIS");
        }
        return lisCache;
    }

    public static String getPacsReport() {
        checkUser();
        if (TextUtils.isEmpty(pacsReportCache)) {
            loadFile("PACSREPORT");
        }
        return pacsReportCache;
    }

    private static String readFile(String fileKind) {
        // Recorded before the file is opened, so even a failed read marks this org as current and
        // stops checkUser from clearing again. For org code A1 and kind LIS the path is
        // patientHomeDir + "A1LIS.txt".
        cachedUserId = SelectedHospitalCache.getOrgCode();
        FileReader fileInputStream = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            fileInputStream = new FileReader(new File(StoragePaths.patientHomeDir + cachedUserId + fileKind + ".txt"));
            char[] buf = new char[1024 * 100];
            int len;
            while ((len = fileInputStream.read(buf)) != -1) {
                stringBuilder.append(new String(buf, 0, len));
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            // Failures are logged, and the method falls through to return an empty string.
            LogUtils.logException(UserReportFileCache.class, e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    LogUtils.logException(UserReportFileCache.class, e);
                }
            }
        }
        return "";
    }

    private static void loadFile(String fileKind) {
        String fileContent = readFile(fileKind);
        // BASEINFO and unknown kinds store nothing. A null kind would throw here, though every
        // caller in this class passes a literal.
        switch (fileKind) {
            case "LIS":
                lisCache = fileContent;
                break;
            case "EMR":
                emrCache = fileContent;
                break;
            case "DOCTORADVICE":
                doctorAdviceCache = fileContent;
                break;
            case "PATIENTINFO":
                patientInfoCache = fileContent;
                break;
            case "BASEINFO":
                break;
            case "PACSREPORT":
                pacsReportCache = fileContent;
                break;
            case "EMRLIST":
                emrListCache = fileContent;
                break;
            case "EXAMINELIST":
                examineListCache = fileContent;
                break;
        }
    }
}
