/*
 * Gson type token for ResponseMessage<Object>, used to parse the reply after posting an academic
 * comment.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

 class AcademicCommentResponseType extends TypeToken<ResponseMessage<Object>> {
    AcademicCommentResponseType(
            AcademicRepository academicNewsRepository) {
    }
}
