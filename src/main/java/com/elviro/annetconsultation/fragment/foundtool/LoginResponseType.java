package com.elviro.annetconsultation.fragment.foundtool;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * ResponseMessage 的解析类型
 */
class LoginResponseType extends TypeToken<ResponseMessage<Object>> {
}
