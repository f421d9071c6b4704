/*
 * Gson type token that keeps the generic type ResponseMessage<List<AdviceUsage>> so the usage list
 * reply can be parsed.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import com.elviro.annetconsultation.bean.AdviceUsage;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 问诊建议用法列表类型
 */

class AdviceUsageListType extends TypeToken<ResponseMessage<List<AdviceUsage>>> {
    AdviceUsageListType(CreateAdvicePresenter presenter) {
    }
}
