/*
 * Gson TypeToken subclass that carries InternetHospitalResponse<ArrayList<Consultation>>. It lets
 * ConsultationList2Activity parse a page response with its element type kept.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ConsultationListResponseType extends TypeToken<InternetHospitalResponse<ArrayList<Consultation>>> {
    final ConsultationList2Activity activity;
    ConsultationListResponseType(ConsultationList2Activity activity) {
        this.activity = activity;
    }
}
