/*
 * Captures the generic response type wrapping the expert list, because Gson needs a subclass to
 * read nested type arguments at runtime.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

//Gson 解析专家列表响应时使用的泛型类型
class ExpertListTypeToken extends TypeToken<ResponseMessage<List<ConsultationCenterExpertBean>>> {
    ExpertListTypeToken(ConsultationCenterExpertPresenter presenter) {}
}
