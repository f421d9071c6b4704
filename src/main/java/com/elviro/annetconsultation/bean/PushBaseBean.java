/*
 * Carries one push message: type and flag strings, a hospital code, patient sno, name and bed
 * number, title and times, raw JSON detail text and two optional typed lists. String fields
 * default to "" or "0", while the two lists default to null, so callers must null-check them.
 * getIsRead is the one method with logic: it turns isRead from "0" to "1" once a checker name is
 * present and writes that change back to the field. toString leaves out the checker fields and
 * prints isRead as stored.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.List;

public class PushBaseBean implements Serializable {
    private String type = "";               //消息类型
    private String virtualType = "";        //消息子类型
    private String pushFlag = "";           //推送消息标识
    private String count = "";              //未读数量
    private String index = "";              //当前第几条新的推送
    private String hospitalCode = "";       //医院编码
    private String patientSno = "";         //病人sno
    private String name = "";               //病人姓名
    private String bedNum = "";                //床号
    /**
     * Unlike type, this field starts as "0" rather than as an empty string.
     */
    private String pushType = "0";          //消息类型
    private String title = "";              //消息标题
    private String examineTime = "";        //检验检查时间
    private String pushMsgTime = "";        //推送消息发送时间
    /**
     * Kept as unparsed JSON text; this bean never decodes it.
     */
    private String descJson = "";           //消息详情json
    /**
     * Read through getIsRead, which may change this field from "0" to "1" as a side effect.
     */
    private String isRead = "0";            //是否查看
    private String checkerName = "";    //审核人姓名
    private String checkerTime = "";    //审核时间
    /**
     * Both lists stay null until set; their getters return the stored reference, and toString
     * prints "null" for an unset list.
     */
    private List<CriticalValueBean> criticalValues = null;   //危急值
    private List<MedicalInsuranceBean> medicalInsurances = null;  //医保

    public String getBedNum() {
        return bedNum;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public String getCheckerTime() {
        return checkerTime;
    }

    public String getCount() {
        return count;
    }

    public List<CriticalValueBean> getCriticalValues() {
        return criticalValues;
    }

    public String getDescJson() {
        return descJson;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getIndex() {
        return index;
    }

    //已有审核人时视为已读
    public String getIsRead() {
        // isRead must be non-null here, because equals is called on it. Example: isRead "0" with
        // an empty checker name stays "0", but with a checker name such as "Li" the field becomes
        // "1" and stays "1" even if the checker name is cleared later, since the change is stored.
        // Any value other than "0" is returned unchanged.
        if (isRead.equals("0") && !AppUtils.isEmpty(checkerName)){
            isRead = "1";
        }
        return isRead;
    }

    public List<MedicalInsuranceBean> getMedicalInsurances() {
        return medicalInsurances;
    }

    public String getName() {
        return name;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getPushFlag() {
        return pushFlag;
    }

    public String getPushMsgTime() {
        return pushMsgTime;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVirtualType() {
        return virtualType;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public void setCheckerTime(String checkerTime) {
        this.checkerTime = checkerTime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCriticalValues(List<CriticalValueBean> criticalValues) {
        this.criticalValues = criticalValues;
    }

    public void setDescJson(String descJson) {
        this.descJson = descJson;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * Setting "0" while a checker name is present does not last: the next getIsRead call turns it
     * back into "1".
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMedicalInsurances(List<MedicalInsuranceBean> medicalInsurances) {
        this.medicalInsurances = medicalInsurances;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }

    public void setPushMsgTime(String pushMsgTime) {
        this.pushMsgTime = pushMsgTime;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVirtualType(String virtualType) {
        this.virtualType = virtualType;
    }

    /**
     * Omits checkerName and checkerTime and prints isRead as stored, so it can show "0" where
     * getIsRead would return "1".
     */
    @Override
    public String toString() {
        return "PushBaseBean{" +
                "type='" + type + '\'' +
                ", virtualType='" + virtualType + '\'' +
                ", pushFlag='" + pushFlag + '\'' +
                ", count='" + count + '\'' +
                ", index='" + index + '\'' +
                ", hospitalCode='" + hospitalCode + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", name='" + name + '\'' +
                ", bedNum='" + bedNum + '\'' +
                ", pushType='" + pushType + '\'' +
                ", title='" + title + '\'' +
                ", examineTime='" + examineTime + '\'' +
                ", pushMsgTime='" + pushMsgTime + '\'' +
                ", descJson='" + descJson + '\'' +
                ", isRead='" + isRead + '\'' +
                ", criticalValues=" + criticalValues +
                ", medicalInsurances=" + medicalInsurances +
                '}';
    }
}
