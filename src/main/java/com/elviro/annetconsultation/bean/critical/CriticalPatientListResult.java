package com.elviro.annetconsultation.bean.critical;

import lombok.Data;

/**
 * 危急值模块命令接收参数
 *
 */
@Data
public class CriticalPatientListResult{


    /**
     * 危急值推送记录
     */
    private HistoryPushRecord pushRecord;

    /**
     * 当前机构全部危急值患者总数
     */
    private Integer total;

    /**
     * 当前登录医生全部危急值患者数
     */
    private Integer noHandel;

}
