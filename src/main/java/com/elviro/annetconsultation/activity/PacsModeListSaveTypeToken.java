/*
 * TypeToken subclass that lets PacsModeList parse a save reply as ResponseMessage<Object> with
 * Gson.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class PacsModeListSaveTypeToken extends TypeToken<ResponseMessage<Object>> {
    final PacsModeList activity;

    PacsModeListSaveTypeToken(PacsModeList activity) {
        this.activity = activity;
    }
}
