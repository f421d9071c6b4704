/*
 * Gson type token for ResponseMessage<List<LeagueUnionBean>>, used to parse the specialist-union
 * list fetched by loadUnionList.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

 class AcademicUnionListType extends TypeToken<ResponseMessage<List<LeagueUnionBean>>> {
    AcademicUnionListType(
            AcademicRepository academicNewsRepository) {
    }
}
