/*
 * Exposes drugNameCn, kb, mic and sensitivity through getters only; no constructor or setter here
 * assigns them, so each stays null unless filled from outside.
 */
package com.elviro.annetconsultation.bean.critical;

public class PreventAllergyDrug {
    private String drugNameCn;
    private String kb;
    private String mic;
    private String sensitivity;

    public String getDrugNameCn() {
        return drugNameCn;
    }

    public String getKb() {
        return kb;
    }

    public String getMic() {
        return mic;
    }

    public String getSensitivity() {
        return sensitivity;
    }
}
