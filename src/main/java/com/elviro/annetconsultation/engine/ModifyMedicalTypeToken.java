/*
 * Gson type token for the record-modification response envelope, with untyped data.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ModifyMedicalTypeToken extends TypeToken<ResponseMessage<Object>> {
}
