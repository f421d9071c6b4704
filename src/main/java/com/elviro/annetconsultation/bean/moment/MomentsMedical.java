/*
 * Holds the medical-record context tied to a moment: patient identity, department and institution
 * details, and connection settings for the institution and a VPN, all stored as strings. Lombok's
 * @Data generates the accessors, equals, hashCode and toString.
 */
package com.elviro.annetconsultation.bean.moment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import lombok.Data;

/**
 * 实体类
 */
@Data
public class MomentsMedical implements Serializable {
    private Long id;
    @Expose
    private String age;
    @Expose
    private String bedNum;//病床号
    @Expose
    private String cdsVersion;//病历系统版本
    @Expose
    private String createTime;//创建时间
    @Expose
    private String deptCode;//科室代码
    @Expose
    private String deptName;//科室名称
    @Expose
    private String gender;// 性别
    @Expose
    private String isVpn;
    @Expose
    private String name;//姓名
    @Expose
    private String orgCode;// 机构代码
    @Expose
    private String orgIP;// 机构地址
    @Expose
    private String orgName;//机构名称
    @Expose
    private String orgPort;// 机构端口
    @Expose
    private String orgToken;//机构令牌
    @Expose
    private String patientSno;
    @Expose
    private String patientToken;//非住院患者身份令牌
    @Expose
    private String patientno;//住院号
    @Expose
    private String powerTime;
    @Expose
    private String treattype;//就诊类型
    @Expose
    private String vpnIp;//VPN地址
    @Expose
    private String vpnPassword;//VPN密码
    @Expose
    private String vpnPort;//VPN端口
    @Expose
    private String vpnUser;//VPN用户名
    private String momentsId;// 朋友圈ID
}
