package com.elviro.annetconsultation.bean.critical;

import com.elviro.annetconsultation.bean.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * (LabResult)实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LabResult extends BaseEntity {


    //推送记录Id
    private Long pushRecordId;

    //就诊关联id
    private String clinictem;

    //检验指标
    private String testIndicator;

    //检验指标名称
    private String testIndicatorName;

    //检验指标符号代码
    private String testIndicatorSymbol;

    //检验分类代码
    private String labResultKindCode;

    //检验分类代码名称
    private String labResultKindCodeName;

    //检验分类代码系统
    private String labResultKindCodeSystem;

    //检验结果
    private String resultValue;

    //检验指标单位
    private String unit;

    //参考范围
    private String referenceDesc;

    //最小参考值
    private String minReference;

    //最大参考值
    private String maxReference;

    //描述
    private String remarks;

    //检验提示代码
    private String labResultTipCode;

    //项目名称
    private String labResultTipCodeName;

    //提示代号系统
    private String labResultTipCodeSystem;

    //危急值标识
    private String pvmFlag;

    //危急值参考
    private String pvhRef;

    //病原体检测标识
    private String pflag;

    //耐药检测标识
    private String nflag;

}
