/*
 * Gson type token for a single Consultation, keeping its exact class for parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.Consultation;
import com.google.gson.reflect.TypeToken;

 class ReferralEngineConsultationType extends TypeToken<Consultation> {
    ReferralEngineConsultationType(ReferralEngine referralEngine) {
    }
}
