package com.elviro.annetconsultation.bean.critical;

import com.elviro.annetconsultation.bean.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * (Bact)实体类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class Bact extends BaseEntity{

    //关联的病原体检验标识
    private Long labResultId;
    //病原菌代码
    private String bactId;
    //病原菌名称
    private String bactEname;
    //病原菌数量
    private String bactQny;
    //耐药检测标识
    private String bactFlag;
    //备注
    private String bactMemo;

}
