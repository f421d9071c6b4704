/*
 * Holds an appointment time for a consultation member. The constructor takes the consultation id
 * first and the time second, and the time is read back through getDateClock.
 */
package com.elviro.annetconsultation.bean;

public class AppointmentTimeBean {
    private String dateClock;
    private String consultationId;
    private String memberName;

    public AppointmentTimeBean(String consultationId, String dateClock, String memberName) {
        this.consultationId = consultationId;
        this.dateClock = dateClock;
        this.memberName = memberName;
    }

    public String getDateClock() {
        return dateClock;
    }
}
