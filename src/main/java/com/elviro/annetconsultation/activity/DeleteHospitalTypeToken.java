/*
 * TypeToken subclass that keeps the generic type ResponseMessage<Object> for Gson parsing in
 * DeleteHospitalActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class DeleteHospitalTypeToken extends TypeToken<ResponseMessage<Object>> {
    final DeleteHospitalActivity activity;

    DeleteHospitalTypeToken(DeleteHospitalActivity activity) {
        this.activity = activity;
    }
}
