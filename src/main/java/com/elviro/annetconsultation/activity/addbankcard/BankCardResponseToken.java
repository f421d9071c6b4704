/*
 * Carries the generic ResponseMessage<Object> type so Gson parsing keeps it at runtime.
 */
package com.elviro.annetconsultation.activity.addbankcard;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class BankCardResponseToken extends TypeToken<ResponseMessage<Object>> {
}
