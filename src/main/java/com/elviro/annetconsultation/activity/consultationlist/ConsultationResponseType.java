/*
 * Gson TypeToken subclass that carries InternetHospitalResponse<Consultation>.
 * ConsultationList2Activity uses it to parse a single consultation's detail response.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.google.gson.reflect.TypeToken;

class ConsultationResponseType extends TypeToken<InternetHospitalResponse<Consultation>>{

    final ConsultationList2Activity activity;

    ConsultationResponseType(ConsultationList2Activity activity) {
        this.activity = activity;
    }
}
