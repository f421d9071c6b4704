/*
 * Carries the generic ResponseMessage<Object> type for parsing the diagnosis submit reply.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DiagnosisResponseToken extends TypeToken<ResponseMessage<Object>> {
}
