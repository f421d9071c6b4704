/*
 * Pairs a code with a name, both changeable through setters.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

public class CodeName implements Serializable {
    private String name;
    private String code;

    public CodeName() {
    }

    /**
     * Takes code first, then name; DepartmentInfo's constructor takes its name first, so the
     * argument order differs between the two classes.
     */
    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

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
}
