/*
 * Captures MedicalRecordBean as a Gson type through TypeToken, available through getType() for
 * parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.google.gson.reflect.TypeToken;

class MedicalRecordType extends TypeToken<MedicalRecordBean> {
    MedicalRecordType(MedicalRecordEngine medicalRecordEngine) {
    }
}
