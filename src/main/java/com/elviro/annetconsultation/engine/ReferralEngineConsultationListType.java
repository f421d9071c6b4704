/*
 * Gson type token for ArrayList<Consultation>, letting a JSON array parse into typed consultation
 * objects.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

 class ReferralEngineConsultationListType
        extends TypeToken<ArrayList<Consultation>> {
    ReferralEngineConsultationListType(ReferralEngine referralEngine) {
    }
}
