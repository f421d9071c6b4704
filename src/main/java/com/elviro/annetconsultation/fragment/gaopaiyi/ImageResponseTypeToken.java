/*
 * Gson type token carrying ResponseMessage<LisImageBean> for typed response parsing.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ImageResponseTypeToken extends TypeToken<ResponseMessage<LisImageBean>> {
}
