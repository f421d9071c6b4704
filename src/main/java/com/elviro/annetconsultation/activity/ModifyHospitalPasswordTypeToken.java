/*
 * Keeps the type argument of ResponseMessage<Object> at runtime so Gson can parse replies for
 * ModifyHospitalPasswordActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ModifyHospitalPasswordTypeToken extends TypeToken<ResponseMessage<Object>> {
    final ModifyHospitalPasswordActivity activity;

    ModifyHospitalPasswordTypeToken(ModifyHospitalPasswordActivity activity) {
        this.activity = activity;
    }
}
