/*
 * Captures the generic type ResponseMessage<DrugCallBack> so Gson can deserialize the presenter's
 * JSON reply into it.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.google.gson.reflect.TypeToken;

class DrugCallBackTypeToken extends TypeToken<ResponseMessage<DrugCallBack>> {
}
