/*
 * Gson type token for ResponseMessage<UserBaseInfoBean>; the constructor takes a LoginPresenter
 * but stores nothing.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.google.gson.reflect.TypeToken;

class WechatLoginTypeToken extends TypeToken<ResponseMessage<UserBaseInfoBean>>{
  WechatLoginTypeToken(LoginPresenter presenter) {}
}
