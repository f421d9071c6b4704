/*
 * Record of one video consultation session: duration, start and end time, conference id,
 * participant count and initiator, all strings marked @Expose. Only duration and the two times
 * have getters; conId, peopleCount and initiator have setters but no getters here.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

public class ConsultationVideoRecord {
    @Expose
    private String duration;
    @Expose
    private String startTime;
    @Expose
    private String endTime;
    @Expose
    private String conId;
    @Expose
    private String peopleCount;
    @Expose
    private String initiator;

    public String getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stored separately from the two times; nothing here computes it or checks that it matches
     * them.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }
}
