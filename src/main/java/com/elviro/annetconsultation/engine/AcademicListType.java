/*
 * Gson type token for ResponseMessage<List<AcademicBean>>, so the paged academic list parses into
 * typed beans rather than raw maps.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

 class AcademicListType
        extends TypeToken<ResponseMessage<List<AcademicBean>>> {
    AcademicListType(AcademicRepository academicNewsRepository) {
    }
}
