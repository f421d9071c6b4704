/*
 * Gson type token for ResponseMessage<LikesBean>, so the reply to a like request parses with its
 * typed payload.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.LikesBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

 class AcademicLikesType extends TypeToken<ResponseMessage<LikesBean>> {
    AcademicLikesType(
            AcademicRepository academicNewsRepository) {
    }
}
