/*
 * Generic Gson type for the cancel-appointment reply, whose data stays untyped.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class CancelOrderTypeToken extends TypeToken<ResponseMessage<Object>> {
}
