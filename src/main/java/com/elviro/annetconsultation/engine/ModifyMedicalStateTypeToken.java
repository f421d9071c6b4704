/*
 * Gson type token for the state-update response envelope, with untyped data.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ModifyMedicalStateTypeToken extends TypeToken<ResponseMessage<Object>> {
}
