/*
 * Reads a patient's text file from the patient data directory and caches one report in memory.
 * getPacsReport loads lazily: it reads the file named PACSREPORT.txt on first use. It reads the
 * file again on every call while the cached text is still empty, for example when the file is
 * missing or empty.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.util2.StoragePaths;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 缓存类，保存从本地文件读取的 PACS 报告
 */
public class PacsReportCache {

	private static String cachedReport = "";

	public static String getPacsReport() {
        if (cachedReport == null || "".equals(cachedReport)) {
            loadReport("PACSREPORT");
        }
        return cachedReport;
	}

	public static String readTextFile (String patientSno){
        File f = new File(StoragePaths.ciPatientDataDir + patientSno + ".txt");
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(f);
            // Reads up to 102400 characters per pass and appends each chunk, so a file of any
            // length is read in full.
            char []b = new char[1024*100];//分块读取
            StringBuilder sb = new StringBuilder();
            int length ;
            while((length = fileReader.read(b)) != -1){
                // Only the first length characters of the buffer are new in this pass; the rest
                // can still hold an earlier chunk.
                sb.append(new String(b, 0, length));
            }
            return sb.toString();
        } catch (Exception e) {
            // 读取失败时返回空字符串
        } finally {
            // The finally block closes the reader on both success and failure, before either
            // return completes.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, such as a missing file; a successful read returns
        // inside the try.
        return "";
	}

	private static void loadReport(String patientSno) {
        cachedReport = PacsReportCache.readTextFile(patientSno);
	}
}
