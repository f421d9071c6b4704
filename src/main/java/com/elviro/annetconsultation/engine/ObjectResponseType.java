/*
 * Captures ResponseMessage<Object> as a Gson type through TypeToken, available through getType()
 * for parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ObjectResponseType extends TypeToken<ResponseMessage<Object>> {
    ObjectResponseType(MedicalRecordEngine medicalRecordEngine) {
    }
}
