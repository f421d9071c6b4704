/*
 * Captures ResponseMessage<UserBaseInfoBean> as a Gson TypeToken so that RegisterPresenter can
 * parse typed registration responses.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.google.gson.reflect.TypeToken;

class RegisterResponseType extends TypeToken<ResponseMessage<UserBaseInfoBean>> {
    RegisterResponseType(RegisterPresenter presenter) {}
}
