/*
 * Carries the generic type InternetHospitalResponse<Object> as a Gson TypeToken; subclassing keeps
 * the type argument that erasure would otherwise drop.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.google.gson.reflect.TypeToken;

class InternetHospitalResponseType extends TypeToken<InternetHospitalResponse<Object>> {
    final ShareDataAccountActivity activity;

    InternetHospitalResponseType(ShareDataAccountActivity activity) {
        this.activity = activity;
    }
}
