/*
 * Holds one history push record for an important report as a Lombok data bean: @Data generates the
 * getters, setters, toString, equals and hashCode, and callSuper = true makes equality and hashing
 * also compare the fields inherited from BaseEntity.
 */
package com.elviro.annetconsultation.bean.critical;

import com.elviro.annetconsultation.bean.BaseEntity;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 重要报告历史推送记录
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HistoryPushRecord extends BaseEntity implements Serializable {
    /**
     * Every field here has no initializer, so it stays null until its generated setter is called.
     */
    private String serviceId;
    /**
     * Some time values, such as this one, specimenTime and eiov, are Strings kept unparsed.
     * Others, such as birthTime, visitDate, testTime and oprnTs, are boxed Long, so they may be
     * null and must be checked before unboxing.
     */
    private String dateTime;
    private String hospitalId;
    //申请科室(与HL7数据一致)
    private String applyUnitId;
    //阳性结果执行科室
    private String execUnitId;

    private String visitType;
    private String sendSysId;
    private String extendSubId;
    private String orderExecId;
    private String msgId;
    private String targetHospital;

    //唯一的病人标识
    private String patientDomain;
    //pid3第一个部分编号(与HL7数据一致)
    private String patientLid;
    private String patientName;
    //性别
    private String genderCode;
    private String genderCodeName;
    private Long birthTime;

    private Long visitDate;
    //看病号
    private String visitNo;
    private Long visitTimes;
    private String serialNumber;
    //pv1第二个部分编号（看诊类型code）(与HL7数据一致)
    private String visitTypeCode;
    //pv1第二个部分名称（看诊类型name）(与HL7数据一致)
    private String visitTypeName;

    //pvi第二个部分编号（所属科室code）(与HL7数据一致)
    private String visitDept;
    //pvi第二个部分名称（所属科室name）(与HL7数据一致)
    private String visitDeptName;
    private String hospitalCode;
    private String hospitalName;

    //病人所在病区
    private String wardsNo;
    //病人所在床号
    private String bedNo;
    private String telcom;
    private String labOrderII;
    private String parentLabOrderII;

    //开单医生code
    private String requestDoctor;
    //开单医生name
    private String requestDoctorName;
    //标本code
    private String specimenCode;
    private String specimenTime;
    //申请时间
    private Long testTime;
    //报告医生code
    private String testDoctor;

    private String isMicrobe;
    private String rowVersion;
    //报告医生name
    private String testDoctorName;
    //报告结果
    private String resultPrecision;
    private String userId;
    //发送时间
    private String eiov;
    private String forwardUserId;
    //推送医生code
    private String forwardDoctor;
    //推送医生name
    private String forwardDoctorName;
    //推送状态
    private String pushStatus;
    /**
     * These operation fields, like pushStatus above, are plain Strings with no validation, so the
     * setters accept any value, including null.
     */
    private String oprnType;
    private String oprnStfCode;
    private String oprnStfName;
    private Long oprnTs;
    private String hmTypeId;
    //上传的HL7消息内容
    private String hmMemo;
    //推送方式
    private String execWay;
}
