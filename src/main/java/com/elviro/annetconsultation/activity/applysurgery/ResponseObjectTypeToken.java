/*
 * Captures the generic type ResponseMessage<Object>, so Gson can parse a response whose data field
 * may have any shape.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * 解析{@link ResponseMessage#getData()}类型的类
 */
class ResponseObjectTypeToken extends TypeToken<ResponseMessage<Object>> {
    ResponseObjectTypeToken(SurgicalApplicationPresenter presenter) {}
}
