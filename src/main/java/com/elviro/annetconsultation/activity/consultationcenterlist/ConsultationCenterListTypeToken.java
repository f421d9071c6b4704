/*
 * A Gson TypeToken subclass that records the full generic type
 * ResponseMessage<List<ConsultationCenterBean>>, so the presenter's JSON parsing can rebuild typed
 * center lists despite type erasure.
 */
package com.elviro.annetconsultation.activity.consultationcenterlist;

import com.elviro.annetconsultation.bean.ConsultationCenterBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ConsultationCenterListTypeToken
        extends TypeToken<ResponseMessage<List<ConsultationCenterBean>>> {
    ConsultationCenterListTypeToken(ConsultationCenterListPresenter presenter) {
    }
}
