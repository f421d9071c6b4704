/*
 * Maps a patient to type 1 or 2, the two values the loaders use to choose advice lists and request
 * variants.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util2.AppUtils;

class PatientTypeUtil {
    // 1 when the treat type is "1" or the patient state is "2", otherwise 2
    static int getPatientType(PatientBean patient) {
        int result;
        if (patient != null) {
            final String treatType = patient.getTreatType();
            if (!AppUtils.isEmpty(treatType) && treatType.equals("1")) {
                result = 1;
            }
            else {
                result = 2;
            }
            // The state check runs after the treat-type check and overrides it: treat type 3 with
            // state 2 gives 1, while treat type 1 with state 0 stays 1.
            String patientState = patient.getPatientState();
            if (!AppUtils.isEmpty(patientState) && patientState.equals("2")) {
                result = 1;
            }
        }
        else {
            // A null patient counts as type 2.
            result = 2;
        }
        return result;
    }
}
