/*
 * Holds an oper_code string and an oper_date Date, set only through setters; the class has no
 * getters.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.Date;

public class MetOprApplyFromLog {
    private String oper_code;
    private Date oper_date;

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }
}
