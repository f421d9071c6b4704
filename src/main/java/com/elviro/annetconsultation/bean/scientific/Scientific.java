package com.elviro.annetconsultation.bean.scientific;

import lombok.Data;

@Data
public class Scientific {
    /**
     * int here but String in Disease; an absent value reads as 0.
     */
    private  int disease_id;	//疾病ID	int
    private  String disease_name;	//疾病名称	String
    private  String doctor_id;	//主治医生ID	String
    private  String record_id;	//标注记录ID	String
    private  int field_count;	//表单字段数量	int
    private  String form_data_id;	//表单数据主键	String
    private  int form_id;	//表单主键	int
    private String form_url;	//表单调用地址	String
    private int mark_status;	//状态   0=未标注  1=已标注	int
    private String patient_sno;	//SNO	String
    private int patient_status;	//预测完成状态	int
    private int target_field_count;	//预测字段数量	int
    private String type;
    private String form_name;
    private String prediction_desp;
    private int prediction_status;
    private String prediction_url;
}
