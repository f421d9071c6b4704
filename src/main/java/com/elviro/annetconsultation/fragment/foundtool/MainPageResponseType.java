package com.elviro.annetconsultation.fragment.foundtool;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * ResponseMessage 的解析类型
 */
class MainPageResponseType extends TypeToken<ResponseMessage<Object>> {
}
