package com.elviro.annetconsultation.bean.moment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import lombok.Data;

@Data
public class Moments implements Serializable {

    /**
     *id	N	Number	唯一标识
     */
    private Long id;

    /**
     * userId	N	String	用户id
     */
    @Expose
    private String userId;

    /**
     * name	N	String	用户姓名
     */
    @Expose
    private String name;

    /**
     * headImg	N	String	用户头像
     */
    @Expose
    private String headImg;

    /**
     * createTime	N	String	创建时间
     */
    @Expose
    private String createTime;

    /**
     * orgCode	N	String	患者所属医院/医生所属医院/专家所属医院
     */
    @Expose
    private String orgCode;

    /**
     * orgName	N	String	患者所属医院/医生所属医院/专家所属医院
     */
    @Expose
    private String orgName;

    /**
     * title	N	String	动态标题
     */
    @Expose
    private String title;

    /**
     * content	N	String	动态内容
     */
    @Expose
    private String content;
}
