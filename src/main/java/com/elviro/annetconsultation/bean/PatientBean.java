/*
 * Holds one patient's list-row data as serializable string properties. Most of them default to
 * empty text, so unset fields read as "" rather than null, while concerned and marked start at
 * "0". Most members are plain get/set pairs. The computed ones are getOnHospitalDays, which
 * derives a day count from the admission-time string through AppUtils when that string is present,
 * and getVteValue and getDvtBleedingRiskValue, which scan the reservedField list of
 * VteInPatienListBean entries for fixed IDs. Both scans fall back to a fixed not-assessed text.
 * toString assembles a debug string from most fields.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 患者实体类 与患者列表的属性对应
 *
 */
public class PatientBean implements Serializable {

    /**
     * The serialization version is fixed, so an instance serialized by one build can be read back
     * only by a build whose class declares the same value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 病人姓名
     */
    private String patientName = "";

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * 年龄
     */
    private String age = "";

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * 生日
     */
    private String birthday = "";

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 病人号码
     */
    private String patientNo = "";

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    /**
     * 患者住院日期
     */
    private String patientStartTime = "";

    public String getPatientStartTime() {
        return patientStartTime;
    }

    public void setPatientStartTime(String patientStartTime) {
        this.patientStartTime = patientStartTime;
    }

    /**
     * 患者出院日期
     */
    private String patientEndTime = "";

    public String getPatientEndTime() {
        return patientEndTime;
    }

    public void setPatientEndTime(String patientEndTime) {
        this.patientEndTime = patientEndTime;
    }

    /**
     * 科室名称
     */
    private String deptName = "";

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * 身份证号
     */
    private String idNo = "";

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    /**
     * 就诊类别
     */
    private String treatType = "";

    public String getTreatType() {
        return treatType;
    }

    public void setTreatType(String treatType) {
        this.treatType = treatType;
    }

    /**
     * The getter is declared above its field; it returns "" until setBqId is called.
     */
    public String getBqId() {
        return bqId;
    }

    private String bqId = "";

    /**
     * 病区id
     *
     * @param bqId
     */
    public void setBqId(String bqId) {
        this.bqId = bqId;
    }

    /**
     * 床号
     */
    private String bedNo = "";

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    /**
     * 科室代码
     */
    private String deptNo = "";

    public String getDeptNo() {
        return deptNo;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    /**
     * 性别
     */
    private String gender = "";

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 患者序列号
     */
    private String patientSno = "";

    public String getPatientSno() {
        return patientSno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    /**
     * 患者体位状态
     */
    private String patientState = "";

    public String getPatientState() {
        return patientState;
    }

    public void setPatientState(String patientState) {
        this.patientState = patientState;
    }

    /**
     * 手术患者
     */
    private String operationPatient = "";

    public String getOperationPatient() {
        return operationPatient;
    }

    public void setOperationPatient(String operationPatient) {
        this.operationPatient = operationPatient;

    }

    /**
     * 是否关注
     */
    private String concerned = "0";

    /**
     * Returns "0" until set, because concerned defaults to "0" rather than to empty text like most
     * fields.
     */
    public String getConcerned() {
        return concerned;
    }

    public void setConcerned(String concerned) {
        this.concerned = concerned;
    }

    /**
     * 标记
     */
    private String marked = "0";

    /**
     * Like concerned, this returns "0" by default.
     */
    public String getMarked() {
        return marked;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    /**
     * 医生编码
     */
    private String doctorCode = "";

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    /**
     * Defaults to empty text; toString does not print it.
     */
    private String admittedDoctor = "";

    public String getAdmittedDoctor() {
        return admittedDoctor;
    }

    public void setAdmittedDoctor(String admittedDoctor) {
        this.admittedDoctor = admittedDoctor;
    }

    /**
     * 主管医生
     */
    private String doctorName = "";

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * 责任护士
     */
    private String treatmentDoctor = "";

    public String getTreatmentDoctor() {
        return treatmentDoctor;
    }

    /**
     * The parameter is named treatmentDoctorName, but it is stored in the treatmentDoctor field
     * that getTreatmentDoctor returns.
     */
    public void setTreatmentDoctor(String treatmentDoctorName) {
        this.treatmentDoctor = treatmentDoctorName;
    }

    /**
     * 管床医生
     */
    private String bedDoctor = "";

    public String getBedDoctor() {
        return bedDoctor;
    }

    public void setBedDoctor(String bedDoctor) {
        this.bedDoctor = bedDoctor;
    }

    private String nursingGrade = "";

    public String getNursingGrade() {
        return nursingGrade;
    }

    public void setNursingGrade(String nursingGrade) {
        this.nursingGrade = nursingGrade;
    }

    /**
     * 在院天数
     */
    private String onHospitalDays = "";

    /**
     * 在院天数
     */
    public String getOnHospitalDays() {
        // When AppUtils.isEmpty says the admission time is present, the result comes from
        // AppUtils.getDaysSince and the stored onHospitalDays is ignored. Only an empty admission
        // time falls back to the stored value: with patientStartTime "" and onHospitalDays "5",
        // this returns "5".
        if (!AppUtils.isEmpty(patientStartTime)) {
            return AppUtils.getDaysSince(patientStartTime);
        }
        return onHospitalDays;
    }

    /**
     * A value set here is visible through the getter only while patientStartTime is empty.
     */
    public void setOnHospitalDays(String onHospitalDays) {
        this.onHospitalDays = onHospitalDays;
    }

    /**
     * 展示的时候位置
     */
    private int position = 0;

    /**
     * The position is a plain int that starts at 0 and is set by callers.
     */
    public int getPosition() {
        return position;
    }

    /**
     * 展示的时候位置
     *
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private String hospital = "";

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    private String firstCourse = "";

    public String getFirstCourse() {
        return firstCourse;
    }

    public void setFirstCourse(String firstCourse) {
        this.firstCourse = firstCourse;
    }

    private String criticalPatient = "";

    public String getCriticalPatient() {
        return criticalPatient;
    }

    public void setCriticalPatient(String criticalPatient) {
        this.criticalPatient = criticalPatient;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    private String isFirst = "";

    /**
     * This field has no default and is null until set; the two lookups below treat null the same
     * as having no matching entry.
     */
    private ArrayList<VteInPatienListBean> reservedField;

    public ArrayList<VteInPatienListBean> getReservedField() {
        return reservedField;
    }

    /**
     * Stores the given list reference as is, so later changes to that list affect the VTE lookups.
     */
    public void setReservedField(ArrayList<VteInPatienListBean> reservedField) {
        this.reservedField = reservedField;
    }

    public String getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(String patientIndex) {
        this.patientIndex = patientIndex;
    }

    private String patientIndex = "";

    @Override
    public String toString() {
        // Prints the raw onHospitalDays field, not the value getOnHospitalDays would compute.
        // admittedDoctor, doctorName, criticalPatient, reservedField, healthcard, patientmark and
        // diagnose are not included.
        return "PatientBean{" +
                "patientName='" + patientName + '\'' +
                ", age='" + age + '\'' +
                ", birthday='" + birthday + '\'' +
                ", patientNo='" + patientNo + '\'' +
                ", patientStartTime='" + patientStartTime + '\'' +
                ", patientEndTime='" + patientEndTime + '\'' +
                ", deptName='" + deptName + '\'' +
                ", idNo='" + idNo + '\'' +
                ", treatType='" + treatType + '\'' +
                ", bqId='" + bqId + '\'' +
                ", bedNo='" + bedNo + '\'' +
                ", deptNo='" + deptNo + '\'' +
                ", gender='" + gender + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", patientState='" + patientState + '\'' +
                ", operationPatient='" + operationPatient + '\'' +
                ", concerned='" + concerned + '\'' +
                ", marked='" + marked + '\'' +
                ", doctorCode='" + doctorCode + '\'' +
                ", treatmentDoctor='" + treatmentDoctor + '\'' +
                ", nursingGrade='" + nursingGrade + '\'' +
                ", onHospitalDays='" + onHospitalDays + '\'' +
                ", position=" + position +
                ", hospital='" + hospital + '\'' +
                ", firstCourse='" + firstCourse + '\'' +
                ", isFirst='" + isFirst + '\'' +
                ", bedDoctor='" + bedDoctor + '\'' +
                ", patientIndex='" + patientIndex + '\'' +
                '}';
    }

    /**
     * 获取VTE危险等级
     */
    public String getVteValue() {
        // A missing list returns the same not-assessed text as a list with no matching entry, so
        // callers cannot tell these two cases apart.
        if (reservedField == null) {
            return "未评估";
        }
        // Entries are checked in list order and the first match wins; null entries are skipped.
        for (VteInPatienListBean bean : reservedField) {
            if (bean != null) {
                // Calling equals on the constant avoids a NullPointerException when getVTEID
                // returns null. Either of the two IDs matches, whichever appears first in the
                // list.
                if ("440".equals(bean.getVTEID()) || "439".equals(bean.getVTEID())) {
                    return bean.getVTEVALUE();
                }
            }
        }
        return "未评估";
    }

    /**
     * 获取DVT出血风险评估
     */
    public String getDvtBleedingRiskValue(){
        // This falls back to the not-assessed text in the same way as getVteValue.
        if (reservedField == null) {
            return "未评估";
        }
        for (VteInPatienListBean bean : reservedField) {
            if (bean != null) {
                // Unlike getVteValue, this matches a single ID, and the first entry with that ID
                // supplies the value.
                if ("590".equals(bean.getVTEID())) {
                    return bean.getVTEVALUE();
                }
            }
        }
        return "未评估";
    }

    /**
     * 预留3个字段
     */
    private String healthcard = "";
    /**
     * patientmark and diagnose are declared under the same comment as healthcard, and each
     * defaults to empty text.
     */
    private String patientmark = "";
    private String diagnose = "";

    public String getHealthcard() {
        return healthcard;
    }

    public void setHealthcard(String healthcard) {
        this.healthcard = healthcard;
    }

    public String getPatientmark() {
        return patientmark;
    }

    public void setPatientmark(String patientmark) {
        this.patientmark = patientmark;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }
}
