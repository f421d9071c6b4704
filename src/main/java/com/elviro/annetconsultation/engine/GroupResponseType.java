/*
 * Token for a reply whose data is a list of MdtGroupInfo; Gson builds each element as that class,
 * not as a map.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MdtGroupInfo;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class GroupResponseType extends TypeToken<ResponseMessage<List<MdtGroupInfo>> > {
    GroupResponseType(ConsultationService consultationService) {
    }
}
