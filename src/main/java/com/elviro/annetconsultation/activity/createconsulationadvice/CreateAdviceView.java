package com.elviro.annetconsultation.activity.createconsulationadvice;

import com.elviro.annetconsultation.mvp.ContextProvider;

/**
 * 创建医嘱页面接口
 */

interface CreateAdviceView extends ContextProvider {

    /**
     * 更新用法描述
     *
     * @param usage 用法描述
     */
    void setUsageDescription(String usage);

    /**
     * 更新医嘱天数
     *
     * @param days 医嘱天数
     */
    void setDays(String days);
}
