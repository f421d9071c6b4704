package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;

import java.io.File;
import java.io.FileWriter;

/**
 * Stores CDS report text where the report caches read it: token type 0 (CDR login) as
 * "<patientHomeDir><orgCode><KIND>.txt" for UserReportFileCache, 1 (consultation) as
 * "<patientDataDir><KIND>.txt" for ReportFileCache.
 */
public class MedicalRecordCache {

    private static final MedicalRecordCache instance = new MedicalRecordCache();

    public static MedicalRecordCache getInstance() {
        return instance;
    }

    public void save(String fileKind, String text, int tokenType) {
        String path = tokenType == 0
                ? StoragePaths.patientHomeDir + SelectedHospitalCache.getOrgCode() + fileKind + ".txt"
                : StoragePaths.patientDataDir + fileKind + ".txt";
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        } catch (Exception e) {
            LogUtils.logException(MedicalRecordCache.class, e);
        }
    }
}
