/*
 * Caches six report texts in static strings, each filled on first request from a .txt file under
 * StoragePaths.patientDataDir named after its kind. Each getter checks its string and, if it is
 * empty, calls loadFile, which reads the file through readFile and stores the content in the
 * matching field; readFile turns any failure into an empty string. Four loaded flags sit beside
 * the texts, but only the setters set them and clearCache resets them. clearCache also wipes the
 * texts and deletes the data directory.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.StoragePaths;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ReportFileCache {

    private static String lisCache = "";
    private static String examineListCache = "";
    private static String emrCache = "";
    private static String emrListCache = "";
    private static String doctorAdviceCache = "";
    private static String pacsReportCache = "";

    /**
     * These flags are independent of the cached texts: no getter reads or sets them, so they
     * change only through the setters and clearCache.
     */
    private static boolean emrLoaded = false;
    private static boolean listLoaded = false;
    private static boolean adviceLoaded = false;

    private static boolean pacsLoaded = false;

    public static void clearCache() {
        lisCache = "";
        examineListCache = "";
        emrCache = "";
        emrListCache = "";
        doctorAdviceCache = "";
        pacsReportCache = "";

        // Deletion failures are only printed, so the flags below are reset even when files remain
        // on disk, and a later getter may reload those surviving files.
        try {
            FileUtils.deleteRecursive(StoragePaths.patientDataDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emrLoaded = false;
        listLoaded = false;
        adviceLoaded = false;
        pacsLoaded = false;
    }

    public static String getDoctorAdvice() {
        // An empty cache counts as not loaded, so a missing or empty file is read again on every
        // call instead of being remembered.
        if (doctorAdviceCache == null || "".equals(doctorAdviceCache)) {
            loadFile("DOCTORADVICE");
        }
        return doctorAdviceCache;
    }

    public static String getEmr() {
        if (emrCache == null || "".equals(emrCache)) {
            loadFile("EMR");
        }
        return emrCache;
    }

    public static String getEmrList() {
        if (emrListCache == null || "".equals(emrListCache)) {
            loadFile("EMRLIST");
        }
        return emrListCache;
    }

    public static String getExamineList() {
        if (examineListCache == null || "".equals(examineListCache)) {
            loadFile("EXAMINELIST");
        }
        return examineListCache;
    }

    public static String getLis() {
        if (lisCache == null || "".equals(lisCache)) {
            loadFile("LIS");
        }
        return lisCache;
    }
    public static String getPacsReport() {
        if (pacsReportCache == null || "".equals(pacsReportCache)) {
            loadFile("PACSREPORT");
        }
        return pacsReportCache;
    }


    public static boolean isAdviceLoaded() {
        return adviceLoaded;
    }

    public static boolean isEmrLoaded() {
        return emrLoaded;
    }

    public static boolean isListLoaded() {
        return listLoaded;
    }

    public static boolean isPacsLoaded() {
        return pacsLoaded;
    }
    /**
     * Returns the whole file as one string, or an empty string if it cannot be opened or read. The
     * path is the directory plus the kind plus ".txt" with no separator added, so for kind LIS the
     * file is patientDataDir + "LIS.txt".
     */
    public static String readFile(String fileKind) {
        FileReader fileInputStream = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            fileInputStream = new FileReader(new File(StoragePaths.patientDataDir + fileKind + ".txt"));
            // Reads in blocks of up to 102400 chars and appends only the len chars actually read;
            // FileReader decodes with the platform default charset.
            char[] buf = new char[1024 * 100];
            int len = 0;
            while ((len = fileInputStream.read(buf)) != -1) {
                stringBuffer.append(new String(buf, 0, len));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            // a missing or unreadable file yields an empty result
        } finally {
            // Runs on both success and failure, so the reader is closed before either return.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Maps a kind to its field. For PATIENTINFO, BASEINFO or any kind not listed, the file is
     * still read but its content is discarded.
     */
    private static void loadFile(String fileKind) {
        String fileContent=readFile(fileKind);
        if(fileKind.equals("LIS")){
            lisCache=fileContent;
        }else  if(fileKind.equals("EMR")){
            emrCache=fileContent;
        }else  if(fileKind.equals("DOCTORADVICE")){
            doctorAdviceCache=fileContent;
        }else  if(fileKind.equals("PATIENTINFO") || fileKind.equals("BASEINFO")){
            // patient info and base info are not cached here
        }else  if(fileKind.equals("PACSREPORT")){
            pacsReportCache=fileContent;
        }else  if(fileKind.equals("EMRLIST")){
            emrListCache=fileContent;
        }else  if(fileKind.equals("EXAMINELIST")){
            examineListCache=fileContent;
        }
    }

    public static void setAdviceLoaded(boolean adviceLoaded) {
        ReportFileCache.adviceLoaded = adviceLoaded;
    }

    public static void setEmrLoaded(boolean emrLoaded) {
        ReportFileCache.emrLoaded = emrLoaded;
    }

    public static void setListLoaded(boolean listLoaded) {
        ReportFileCache.listLoaded = listLoaded;
    }

    public static void setPacsLoaded(boolean pacsLoaded) {
        ReportFileCache.pacsLoaded = pacsLoaded;
    }

    public static void setPatientInfoLoaded(boolean patientInfoLoaded) {
    }
}
