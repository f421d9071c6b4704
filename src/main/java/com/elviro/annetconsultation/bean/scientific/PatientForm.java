package com.elviro.annetconsultation.bean.scientific;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class PatientForm implements Serializable {
    @Expose
    private String age;
    @Expose
    private String bedno;//	床位号	string
    @Expose
    private String deptname;//	住院科室	string
    @Expose
    private String diagname;//	疾病名称（拼接）	string
    @Expose
    private ArrayList<Disease> disease_list;
    @Expose
    private String doctorcode;//	主治医生ID	string
    @Expose
    private String doctorname;//	主治医生	string
    @Expose
    private String gender;	//性别	string
    @Expose
    private String indate;	//入院时间	string
    /**
     * Primitive int, so an absent value reads as 0, meaning not marked.
     */
    @Expose
    private int mark_status;	//状态   0=未标注  1=已标注	int
    @Expose
    private String name;	//姓名	string
    @Expose
    private String patientno;	//住院号	string
    @Expose
    private String patientsno;	//SNO	string
    @Expose
    private String update_time;	//更新时间	string
}
