/*
 * Gson TypeToken subclass whose generic superclass carries ArrayList<Consultation>, so parsing
 * keeps the element type.
 */
package com.elviro.annetconsultation.activity.consultationlist;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ConsultationListType extends TypeToken<ArrayList<Consultation>> {
    ConsultationListType(ConsultationListPresenter presenter) {
    }
}
