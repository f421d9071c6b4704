/*
 * Token for a reply whose data is a single JSON string value.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PayQrCodeResponseType extends TypeToken<ResponseMessage<String>> {
    PayQrCodeResponseType(ConsultationService consultationService) {
    }
}
