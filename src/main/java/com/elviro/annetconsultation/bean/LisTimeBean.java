/*
 * Groups the lab results of one examination time and counts how many are flagged above or below
 * range. The no-arg exception getters recount from the result list and cache the count in a field.
 * The boolean overloads and toString read that cached field, so they show the latest recount or
 * setter value.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;

import java.io.Serializable;
import java.util.List;

public class LisTimeBean implements Serializable {
    private String examineTimes;
    private String examineType;
    private String reportTime;

    private int exceptionUp;
    private int exceptionDown;


    private List<LisDataBean> beans;

    public LisTimeBean() {
    }

    public List<LisDataBean> getBeans() {
        return beans;
    }

    public String getExamineTimes() {
        return examineTimes;
    }

    public String getExamineType() {
        return examineType;
    }

    /**
     * Counts results whose flag is "2"; with a null or empty list it returns the stored value
     * unchanged rather than 0.
     */
    public int getExceptionDown() {
        if (beans != null && beans.size() > 0) {
            int exDown = 0;
            for (int i = 0; i < beans.size(); i++) {
                if ("2".equals(beans.get(i).getIsException())) {
                    exDown++;
                }
            }
            exceptionDown = exDown;
        }
        return exceptionDown;
    }

    /**
     * Same as getExceptionDown, but counts flag "1".
     */
    public int getExceptionUp() {
        if (beans != null && beans.size() > 0) {

            int exUp = 0;
            for (int i = 0; i < beans.size(); i++) {
                if ("1".equals(beans.get(i).getIsException())) {
                    exUp++;
                }
            }
            exceptionUp = exUp;
        }
        return exceptionUp;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setBeans(List<LisDataBean> beans) {
        this.beans = beans;
    }

    public void setExamineTimes(String examineTimes) {
        this.examineTimes = examineTimes;
    }

    public void setExamineType(String examineType) {
        this.examineType = examineType;
    }

    public void setExceptionDown(int exceptionDown) {
        this.exceptionDown = exceptionDown;
    }

    public void setExceptionUp(int exceptionUp) {
        this.exceptionUp = exceptionUp;
    }

    /**
     * Non-empty input is reformatted by DateUtils to "yyyy-MM-dd HH:mm:ss"; empty or null input is
     * stored as given.
     */
    public void setReportTime(String reportTime) {
        if (!AppUtils.isEmpty(reportTime)) {
            reportTime = DateUtils.parseAndFormatDate(reportTime, "yyyy-MM-dd HH:mm:ss");
        }
        this.reportTime = reportTime;
    }

    @Override
    public String toString() {
        return "LisTimeBean [examineTimes=" + examineTimes + ", examineType="
                + examineType + ", reportTime=" + reportTime + ", exceptionUp="
                + exceptionUp + ", exceptionDown=" + exceptionDown + ", beans="
                + beans + "]";
    }

    /**
     * Stores reportTime as given, without the formatting that setReportTime applies.
     */
    public LisTimeBean(String examineTimes, String examineType, String reportTime, List<LisDataBean> beans) {
        this.examineTimes = examineTimes;
        this.examineType = examineType;
        this.reportTime = reportTime;
        this.beans = beans;
    }

    /**
     * Returns the cached count without recounting, or 0 when the flag is false.
     */
    public int getExceptionDown(boolean modeExceptionDown) {
        if (modeExceptionDown) {
            return exceptionDown;
        } else {
            return 0;
        }
    }

    public int getExceptionUp(boolean modeExceptionUp) {
        if (modeExceptionUp) {
            return exceptionUp;
        } else {
            return 0;
        }
    }

}
