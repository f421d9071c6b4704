/*
 * Holds eight string fields describing a drug order, fdrug_name through fehrid, including its
 * start and end dates. The empty constructor leaves all eight null.
 */
package com.elviro.annetconsultation.bean;

public class Entrust {
    private String fdrug_name;
    private String fonce_dose;
    private String fusage;
    private String fdrug_avge;
    private String forder_start_date;
    private String forder_end_date;
    private String forder_class;
    private String fehrid;

    public Entrust() {
    }

    /**
     * Each parameter is assigned to the field of the same name. All eight are String, so passing
     * two values in swapped slots still compiles.
     */
    public Entrust(String fdrug_name, String fonce_dose, String fusage, String fdrug_avge, String forder_start_date, String forder_end_date, String forder_class, String fehrid) {
        this.fdrug_name = fdrug_name;
        this.fonce_dose = fonce_dose;
        this.fusage = fusage;
        this.fdrug_avge = fdrug_avge;
        this.forder_start_date = forder_start_date;
        this.forder_end_date = forder_end_date;
        this.forder_class = forder_class;
        this.fehrid = fehrid;
    }
}
