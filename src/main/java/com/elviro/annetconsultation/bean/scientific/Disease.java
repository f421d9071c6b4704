/*
 * Serializable disease record holding an id, a name and its forms; Lombok @Data generates
 * accessors, equality and toString.
 */
package com.elviro.annetconsultation.bean.scientific;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

/**
 * 疾病
 */
@Data
public class Disease implements Serializable {
    private String disease_id;//	疾病ID	string
    private String disease_name;//	疾病名称	string
    private ArrayList<ScientificForm> form_list;
    /**
     * Starts false, so new instances are unselected.
     */
    private Boolean isSelect = false;
}
