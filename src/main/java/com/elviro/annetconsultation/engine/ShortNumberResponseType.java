/*
 * Token for a reply whose data parses into one ShortNumBean; a JSON array there would fail to
 * parse.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ShortNumBean;
import com.google.gson.reflect.TypeToken;

class ShortNumberResponseType extends TypeToken<ResponseMessage<ShortNumBean>> {
    ShortNumberResponseType(ConsultationService consultationService) {
    }
}
