/*
 * Holds one vital-sign record with every value kept as raw text, and turns it into a typed copy on
 * demand. parseThreeSingle builds a new nested ParseThreeSingle: the record date goes through
 * AppUtils.getTime, the two day counts through Integer.parseInt and every other measurement
 * through Float.parseFloat. Each numeric conversion sits in its own try, so a missing or malformed
 * value leaves only that field null in the result. The string setters do no checks; bad input
 * shows up only as nulls after parsing.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;
import java.util.Date;

public class ThreeSingle implements Serializable {
    /**
     * Each field holds text exactly as it was set, with no validation, so a value such as "abc" is
     * accepted here and only turns into null when parseThreeSingle runs.
     */
    private String afterOpsDays;//术后天数
    private String aTem;//腋下体温
    private String breath;//呼吸
    private String days;//住院天数
    private String earTem;//耳温
    private String hearTrate;//心率
    private String painLevel;//疼痛
    private String pulses;//脉搏
    private String recordDate;//日期
    private String rTem;//直肠温度
    private String mTep;//口腔温度

    public ThreeSingle() {
    }

    public String getAfterOpsDays() {
        return afterOpsDays;
    }

    public String getBreath() {
        return breath;
    }

    public String getDays() {
        return days;
    }

    public String getEarTem() {
        return earTem;
    }

    public String getHearTrate() {
        return hearTrate;
    }

    public String getPainLevel() {
        return painLevel;
    }

    public String getPulses() {
        return pulses;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getaTem() {
        return aTem;
    }

    public String getmTep() {
        return mTep;
    }

    public String getrTem() {
        return rTem;
    }

    /**
     * Returns a fresh ParseThreeSingle on every call and leaves this object unchanged. The date
     * conversion is outside any try, so whatever AppUtils.getTime throws leaves this method. Each
     * numeric field has its own try, so one bad value skips only its own setter. Example: days
     * "12" and afterOpsDays "3.5" give days 12 and afterOpsDays null, because Integer.parseInt
     * rejects a decimal point.
     */
    public ParseThreeSingle parseThreeSingle() {
        ParseThreeSingle single = new ParseThreeSingle();
        single.setRecordDate(AppUtils.getTime(this.recordDate));
        try {
            // Integer.parseInt allows no surrounding spaces and throws NumberFormatException on
            // null, so " 4", "4.0" or null all leave the field null.
            single.setAfterOpsDays(Integer.parseInt(this.afterOpsDays));
        } catch (Exception e) {
        }
        try {
            single.setDays(Integer.parseInt(this.days));
        } catch (Exception e) {
        }
        // Float.parseFloat trims surrounding whitespace and throws NullPointerException on null or
        // NumberFormatException on "". Catching Exception covers both, so "36.5 " gives 36.5f
        // while null or "" gives null.
        try {
            single.setaTem(Float.parseFloat(this.aTem));
        } catch (Exception e) {
        }
        try {
            single.setmTep(Float.parseFloat(this.mTep));
        } catch (Exception e) {
        }
        try {
            single.setrTem(Float.parseFloat(this.rTem));
        } catch (Exception e) {
        }
        try {
            single.setEarTem(Float.parseFloat(this.earTem));
        } catch (Exception e) {
        }
        try {
            single.setBreath(Float.parseFloat(this.breath));
        } catch (Exception e) {
        }
        try {
            single.setPulses(Float.parseFloat(this.pulses));
        } catch (Exception e) {
        }
        try {
            single.setHearTrate(Float.parseFloat(this.hearTrate));
        } catch (Exception e) {
        }
        try {
            single.setPainLevel(Float.parseFloat(this.painLevel));
        } catch (Exception e) {
        }
        return single;
    }

    public void setAfterOpsDays(String afterOpsDays) {
        this.afterOpsDays = afterOpsDays;
    }

    public void setBreath(String breath) {
        this.breath = breath;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEarTem(String earTem) {
        this.earTem = earTem;
    }

    public void setHearTrate(String hearTrate) {
        this.hearTrate = hearTrate;
    }

    public void setPainLevel(String painLevel) {
        this.painLevel = painLevel;
    }

    public void setPulses(String pulses) {
        this.pulses = pulses;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setaTem(String aTem) {
        this.aTem = aTem;
    }

    public void setmTep(String mTep) {
        this.mTep = mTep;
    }

    public void setrTem(String rTem) {
        this.rTem = rTem;
    }

    /**
     * Typed counterpart that parseThreeSingle fills in. Boxed types let null mark a value that was
     * missing or failed to parse, which a primitive 0 could not tell apart from a real zero.
     */
    public static class ParseThreeSingle {
        private Integer afterOpsDays;//术后天数
        private Float aTem;//腋下体温
        private Float breath;//呼吸
        private Integer days;//住院天数
        private Float earTem;//耳温
        private Float hearTrate;//心率
        private Float painLevel;//疼痛
        private Float pulses;//脉搏
        private Date recordDate;//日期
        private Float rTem;//直肠温度
        private Float mTep;//口腔温度

        public ParseThreeSingle() {

        }

        public Integer getAfterOpsDays() {
            return afterOpsDays;
        }

        public Float getBreath() {
            return breath;
        }

        public Integer getDays() {
            return days;
        }

        public Float getEarTem() {
            return earTem;
        }

        public Float getHearTrate() {
            return hearTrate;
        }

        public Float getPainLevel() {
            return painLevel;
        }

        public Float getPulses() {
            return pulses;
        }

        public Date getRecordDate() {
            return recordDate;
        }

        public Float getaTem() {
            return aTem;
        }

        public Float getmTep() {
            return mTep;
        }

        public Float getrTem() {
            return rTem;
        }

        public void setAfterOpsDays(Integer afterOpsDays) {
            this.afterOpsDays = afterOpsDays;
        }

        public void setBreath(Float breath) {
            this.breath = breath;
        }

        public void setDays(Integer days) {
            this.days = days;
        }

        public void setEarTem(Float earTem) {
            this.earTem = earTem;
        }

        public void setHearTrate(Float hearTrate) {
            this.hearTrate = hearTrate;
        }

        public void setPainLevel(Float painLevel) {
            this.painLevel = painLevel;
        }

        public void setPulses(Float pulses) {
            this.pulses = pulses;
        }

        public void setRecordDate(Date recordDate) {
            this.recordDate = recordDate;
        }

        public void setaTem(Float aTem) {
            this.aTem = aTem;
        }

        public void setmTep(Float mTep) {
            this.mTep = mTep;
        }

        public void setrTem(Float rTem) {
            this.rTem = rTem;
        }
    }

}
