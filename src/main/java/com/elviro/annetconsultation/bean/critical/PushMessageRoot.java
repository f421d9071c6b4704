/*
 * Message body with a patient section and a warning section, both nested Lombok data classes with
 * generated accessors, equals, hashCode and toString; it only carries values and does no checking.
 */
package com.elviro.annetconsultation.bean.critical;

import lombok.Data;

@Data
public class PushMessageRoot {

    /**
     * Both sections stay null until set, and the nested classes are static, so they can be built
     * without an outer instance.
     */
    private Patient patient;
    private WarningInfo warningInfo;


    @Data
    public static class Patient{
        // 患者域id
        private String patientDomain;
        // 患者域内，患者id
        private String patientLid;
        // 患者姓名
        private String patientName;
        // 性别编码
        private String genderCode;
        // 性别
        private String genderCodeName;
        // 出生日期
        private Long birthTime;
        // 就诊次数
        private Integer visitTimes;
        // 就诊类型编码
        private String visitTypeCode;
        // 就诊类型名称
        private String visitTypeName;
        // 就诊科室编码
        private String visitDept;
        // 就诊科室名称，visitDept转换
        private String visitDeptName;
        // 当前所在院区编码
        private String hospitalCode;
        // 当前所在院区，hospitalCode
        private String hospitalName;
        // 手机
        private String telcom;

    }

    /**
     * The microbe marker is kept as a String rather than a boolean, so readers compare its text.
     */
    @Data
    public static class WarningInfo {
        // 母医嘱编码
        private String parentLabOrderII;
        // 开单医生
        private String requestDoctor;
        // 开单医生姓名
        private String requestDoctorName;
        // 标本编码
        private String specimenCode;
        // 检验时间
        private Long testTime;
        // 是否是微生物标记
        private String isMicrobe;
    }

}
