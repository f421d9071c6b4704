/*
 * Holds one exam being watched for readiness: the token and exam id used for the query, the
 * hospital, patient and image details, and a count of checks made. Two items are equal when their
 * exam ids are equal, whatever their other fields.
 */
package com.elviro.annetconsultation.activity.cds;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PatientBean;

import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

public class CdsNewsItem {
    @Getter
    @Setter
    private long time; // timestamp

    @Getter
    @Setter
    private String token;
    @Getter
    @Setter
    private String examId;

    /**
     * Starts at zero and only grows through increaseCount; CdsNewsManager bumps it once per check.
     */
    @Getter
    private int count = 0;

    @Getter
    @Setter
    private NewHospitalBean hospitalBean;
    @Getter
    @Setter
    private PatientBean patientBean;
    @Getter
    @Setter
    private PACSDetailedBean pacsDetailedBean;

    public void increaseCount() {
        ++count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CdsNewsItem that = (CdsNewsItem) o;
        // Because equals and hashCode use only examId, the exam id must not change while the item
        // sits in a hash set.
        return Objects.equals(examId, that.examId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(examId);
    }

    @Override
    public String toString() {
        return "CdsNews(time=" + getTime() + ", token=" + getToken() + ", examId=" + getExamId() + ", count=" + getCount()
                + ", hospitalBean=" + getHospitalBean() + ", patientBean=" + getPatientBean() + ", pacsDetailedBean=" + getPacsDetailedBean() + ")";
    }
}
