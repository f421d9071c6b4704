/*
 * Describes ResponseMessage<Object> to Gson at runtime through a TypeToken subclass, held by
 * PacsModeList.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PacsModeListTypeToken extends TypeToken<ResponseMessage<Object>> {
    final PacsModeList activity;

    PacsModeListTypeToken(PacsModeList activity) {
        this.activity = activity;
    }
}
