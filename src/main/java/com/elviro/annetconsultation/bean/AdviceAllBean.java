/*
 * Holds one medical order row as a Serializable bean, with string fields that default to "" except
 * state, which defaults to "0". setForderStat splits a "@"-separated status into state1,
 * isValidLongAdvice and stateColor, and getForderStat reports whether a decodable status was kept.
 * getTitleDate falls back to startDate when titleDate is empty and formats through
 * AppUtils.toDateStringOrNow. A copy constructor copies all 23 fields. equals and hashCode use the
 * same 21 fields and leave out orderOpentime and fehrId, so beans that differ only in those two
 * compare equal.
 */
package com.elviro.annetconsultation.bean;

import android.annotation.SuppressLint;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.Objects;

@SuppressLint("SimpleDateFormat")
public class AdviceAllBean implements Serializable {


    /**
     * Java serialization checks this fixed id when reading a stream, so serialized beans stay
     * readable while the id stays the same.
     */
    private static final long serialVersionUID = 2087031523187057794L;
    /**
     * While this stays empty, getTitleDate formats startDate instead.
     */
    private String titleDate = "";
    /**
     * 医嘱名称
     */
    private String adviceName = "";
    /**
     * 药品用量
     */
    private String dosage = "";
    /**
     * 用法
     */
    private String usage = "";
    /**
     * 频率
     */
    private String frequency = "";
    /**
     * 开始时间
     */
    private String startDate = "";
    /**
     * 结束时间
     */
    private String endDate = "";
    /**
     * 医嘱状态
     */
    private String state = "0";
    /**
     * 药品类型
     */

    private String drugGroup = "";
    /**
     * 医嘱id
     */
    private String adviceId = "";
    private String ehrId = "";
    private String sno = "";
    private String adviceType = "";

    private String groupState = "";
    private String scheduleTime = "";

    /**
     * Raw "@"-separated status. Set it only through setForderStat so that state1,
     * isValidLongAdvice and stateColor stay in step with it.
     */
    private String forderStat = "";
    private String stateColor = "";
    private String state1 = "";
    private String isValidLongAdvice = "";
    private String forderType = "";
    private String remark = "";
    //开单时间
    private String orderOpentime = "";
    private String fehrId = "";

    /**
     * Sets 13 of the fields; groupState, scheduleTime, forderStat and the rest keep their ""
     * defaults. Null arguments are stored as given, with no check.
     */
    public AdviceAllBean(String titleDate, String adviceName, String dosage, String usage, String frequency, String startDate, String endDate, String state, String drugGroup
            , String adviceId, String ehrId, String sno, String adviceType) {
        this.titleDate = titleDate;
        this.adviceName = adviceName;
        this.dosage = dosage;
        this.usage = usage;
        this.frequency = frequency;
        this.startDate = startDate;
        this.endDate = endDate;
        this.state = state;
        this.drugGroup = drugGroup;
        this.adviceId = adviceId;
        this.ehrId = ehrId;
        this.sno = sno;
        this.adviceType = adviceType;
    }

    public AdviceAllBean() {
    }

    /**
     * titleDate is copied through getTitleDate, so the copy holds the formatted value, or one
     * built from startDate, rather than the source's raw field. forderStat is read from the field
     * directly and not passed through setForderStat, so the three decoded fields are copied as
     * they are and not decoded again. A null bean throws NullPointerException.
     */
    public AdviceAllBean(AdviceAllBean bean) {
        this.titleDate = bean.getTitleDate();
        this.adviceName = bean.getAdviceName();
        this.dosage = bean.getDosage();
        this.usage = bean.getUsage();
        this.frequency = bean.getFrequency();
        this.startDate = bean.getStartDate();
        this.endDate = bean.getEndDate();
        this.state = bean.getState();
        this.drugGroup = bean.getDrugGroup();
        this.adviceId = bean.getAdviceId();
        this.ehrId = bean.getEhrId();
        this.sno = bean.getSno();
        this.adviceType = bean.getAdviceType();
        this.groupState = bean.getGroupState();
        this.scheduleTime = bean.getScheduleTime();
        this.state1 = bean.getState1();
        this.isValidLongAdvice = bean.getIsValidLongAdvice();
        this.stateColor = bean.getStateColor();
        this.forderStat = bean.forderStat;
        this.forderType = bean.getForderType();
        this.remark = bean.getRemark();
        this.orderOpentime = bean.getOrderOpentime();
        this.fehrId = bean.getFehrId();
    }

    public String getTitleDate() {
        // What counts as empty here is decided by AppUtils.isEmpty, and the same helper is used
        // for forderStat.
        if (AppUtils.isEmpty(titleDate)) {
            return AppUtils.toDateStringOrNow(startDate);
        }
        return AppUtils.toDateStringOrNow(titleDate);
    }

    public String getAdviceName() {
        return adviceName;
    }

    public String getDosage() {
        return dosage;
    }

    public String getUsage() {
        return usage;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getState() {
        return state;
    }

    public String getState1() {
        return state1;
    }

    //设置医嘱单状态
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Writes state1, not state. A later setForderStat call with a decodable value overwrites it.
     */
    public void setState1(String state) {
        this.state1 = state;
    }

    /**
     * 药品类型
     */
    public String getDrugGroup() {
        return drugGroup;
    }

    public String getAdviceId() {
        return adviceId;
    }

    public String getEhrId() {
        return ehrId;
    }

    public String getSno() {
        return sno;
    }

    public String getAdviceType() {
        return adviceType;
    }

    public String getStateColor() {
        return stateColor;
    }

    public String getGroupState() {
        return groupState;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getIsValidLongAdvice() {
        return isValidLongAdvice;
    }

    public String getForderType() {
        return forderType;
    }

    public String getRemark() {
        return remark;
    }

    public String getFehrId() {
        return fehrId;
    }

    public String getOrderOpentime() {
        return orderOpentime;
    }

    public Boolean getForderStat() {
        // Returns true only when forderStat is non-empty. Because setForderStat clears values with
        // fewer than three parts, true means a status with at least three parts was stored.
        return !AppUtils.isEmpty(forderStat);
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public void setAdviceName(String adviceName) {
        this.adviceName = adviceName;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setDrugGroup(String drugGroup) {
        this.drugGroup = drugGroup;
    }

    public void setAdviceId(String adviceId) {
        this.adviceId = adviceId;
    }

    public void setEhrId(String ehrId) {
        this.ehrId = ehrId;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setAdviceType(String adviceType) {
        this.adviceType = adviceType;
    }

    public void setStateColor(String stateColor) {
        this.stateColor = stateColor;
    }

    public void setGroupState(String groupState) {
        this.groupState = groupState;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setForderStat(String forderStat) {
        this.forderStat = forderStat;

        // An empty value is stored as it is and leaves state1, isValidLongAdvice and stateColor
        // unchanged.
        if (!AppUtils.isEmpty(this.forderStat)) {
            // For example, "a@b@c" gives state1 "a", isValidLongAdvice "b" and stateColor "c".
            // "a@b@c@d" uses the first three parts and ignores the rest.
            String[] attr = forderStat.split("@");
            if (attr.length >= 3) {
                this.state1 = attr[0];
                this.isValidLongAdvice = attr[1];
                this.stateColor = attr[2];
            } else {
                // Too few parts: "a@b", or "a@b@" (whose trailing empty part split drops), clears
                // forderStat to "" and leaves the other three fields as they were.
                this.forderStat = "";
            }
        }
    }

    public void setForderType(String forderType) {
        this.forderType = forderType;
    }

    public void setIsValidLongAdvice(String isValidLongAdvice) {
        this.isValidLongAdvice = isValidLongAdvice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFehrId(String fehrId) {
        this.fehrId = fehrId;
    }

    public void setOrderOpentime(String orderOpentime) {
        this.orderOpentime = orderOpentime;
    }

    @Override
    public String toString() {
        // remark, orderOpentime and fehrId do not appear in this text.
        return "AdviceAllBean{" +
                "titleDate='" + titleDate + '\'' +
                ", adviceName='" + adviceName + '\'' +
                ", dosage='" + dosage + '\'' +
                ", usage='" + usage + '\'' +
                ", frequency='" + frequency + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", state='" + state + '\'' +
                ", drugGroup='" + drugGroup + '\'' +
                ", adviceId='" + adviceId + '\'' +
                ", ehrId='" + ehrId + '\'' +
                ", sno='" + sno + '\'' +
                ", adviceType='" + adviceType + '\'' +
                ", groupState='" + groupState + '\'' +
                ", scheduleTime='" + scheduleTime + '\'' +
                ", forderStat='" + forderStat + '\'' +
                ", stateColor='" + stateColor + '\'' +
                ", state1='" + state1 + '\'' +
                ", isValidLongAdvice='" + isValidLongAdvice + '\'' +
                ", forderType='" + forderType + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals an AdviceAllBean.
        if (o == null || AdviceAllBean.class != o.getClass()) return false;
        AdviceAllBean adviceAllBean = (AdviceAllBean) o;
        // Compares the raw titleDate field, not the formatted getTitleDate result.
        if (!Objects.equals(titleDate, adviceAllBean.titleDate)) return false;
        if (!Objects.equals(adviceName, adviceAllBean.adviceName))
            return false;
        if (!Objects.equals(dosage, adviceAllBean.dosage)) return false;
        if (!Objects.equals(usage, adviceAllBean.usage)) return false;
        if (!Objects.equals(frequency, adviceAllBean.frequency))
            return false;
        if (!Objects.equals(startDate, adviceAllBean.startDate))
            return false;
        if (!Objects.equals(endDate, adviceAllBean.endDate)) return false;
        if (!Objects.equals(state, adviceAllBean.state)) return false;
        if (!Objects.equals(drugGroup, adviceAllBean.drugGroup))
            return false;
        if (!Objects.equals(adviceId, adviceAllBean.adviceId)) return false;
        if (!Objects.equals(ehrId, adviceAllBean.ehrId)) return false;
        if (!Objects.equals(sno, adviceAllBean.sno)) return false;
        if (!Objects.equals(adviceType, adviceAllBean.adviceType))
            return false;
        if (!Objects.equals(groupState, adviceAllBean.groupState))
            return false;
        if (!Objects.equals(scheduleTime, adviceAllBean.scheduleTime))
            return false;
        if (!Objects.equals(forderStat, adviceAllBean.forderStat))
            return false;
        if (!Objects.equals(stateColor, adviceAllBean.stateColor))
            return false;
        if (!Objects.equals(state1, adviceAllBean.state1)) return false;

        if (!Objects.equals(isValidLongAdvice, adviceAllBean.isValidLongAdvice))
            return false;
        if (!Objects.equals(forderType, adviceAllBean.forderType))
            return false;
        return Objects.equals(remark, adviceAllBean.remark);
    }

    @Override
    public int hashCode() {
        // Uses the same 21 fields as equals, in the same order, with 31 as the multiplier and 0
        // for a null field, so equal beans always get equal hash codes.
        int result =titleDate != null ? titleDate.hashCode() : 0;
        result =31 * result +(adviceName != null ? adviceName.hashCode() : 0);
       result =31 * result +(dosage != null ? dosage.hashCode() : 0);
        result =31 * result +(usage != null ? usage.hashCode() : 0);
        result =31 * result +(frequency != null ?  frequency.hashCode() : 0);
        result =31 * result +(startDate != null ? startDate.hashCode() : 0);
        result =31 * result +(endDate != null ? endDate.hashCode() : 0);
        result =31 * result +(state != null ? state.hashCode() : 0);
        result =31 * result +(drugGroup != null ? drugGroup.hashCode() : 0);
        result =31 * result +(adviceId != null ? adviceId.hashCode() : 0);
        result =31 * result +(ehrId != null ? ehrId.hashCode() : 0);
        result =31 * result +(sno != null ? sno.hashCode() : 0);
        result =31 * result +(adviceType != null ? adviceType.hashCode() : 0);
        result =31 * result +(groupState != null ? groupState.hashCode() : 0);
        result =31 * result +(scheduleTime != null ? scheduleTime.hashCode() : 0);
        result =31 * result +(forderStat != null ? forderStat.hashCode() : 0);
        result =31 * result +(stateColor != null ? stateColor.hashCode() : 0);
        result =31 * result +(state1 != null ? state1.hashCode() : 0);
        result =31 * result +(isValidLongAdvice != null ? isValidLongAdvice.hashCode() : 0);
        result =31 * result +(forderType != null ? forderType.hashCode() : 0);
        result =31 * result +(remark != null ? remark.hashCode() : 0);
        return result;
    }
}
