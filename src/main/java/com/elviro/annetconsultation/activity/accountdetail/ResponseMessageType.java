/*
 * Gson TypeToken that keeps the full ResponseMessage<Object> type for parsing despite erasure.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ResponseMessageType extends TypeToken<ResponseMessage<Object>> {
    ResponseMessageType(AccountDetailPresenter presenter) {}
}
