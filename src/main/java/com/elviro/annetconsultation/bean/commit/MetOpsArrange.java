/*
 * Holds role_code, empl_code, empl_name, fore_flag, oper_code and oper_date for one entry in a
 * surgical application's arrange list. Each value is set through its own setter, and the class has
 * no getters.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.Date;

public class MetOpsArrange {
    private String fore_flag;
    private String role_code;
    private String empl_code;
    private Date oper_date;
    private String oper_code;
    private String empl_name;

    public void setFore_flag(String fore_flag) {
        this.fore_flag = fore_flag;
    }

    public void setRole_code(String role_code) {
        this.role_code = role_code;
    }

    public void setEmpl_code(String empl_code) {
        this.empl_code = empl_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setEmpl_name(String empl_name) {
        this.empl_name = empl_name;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }
}
