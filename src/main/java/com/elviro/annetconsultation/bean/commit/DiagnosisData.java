/*
 * Pairs a Diagnosis list with a deptId, set only in the constructor; @Expose keeps both fields
 * when Gson is set to exclude unexposed fields.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.google.gson.annotations.Expose;
import java.util.List;

public class DiagnosisData {
    @Expose
    private List<Diagnosis> diagnoses;
    @Expose
    private String deptId;

    public DiagnosisData(List<Diagnosis> diagnoses, String deptId) {
        this.diagnoses = diagnoses;
        this.deptId = deptId;
    }
}
