/*
 * Dictionary entry with a name, code and validState. validState can be set but has no getter, so
 * only name and code can be read back.
 */
package com.elviro.annetconsultation.bean.dictionary;

public class Anesthesia implements java.io.Serializable {
    private String name;
    private String code;
    private String validState;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }
}
