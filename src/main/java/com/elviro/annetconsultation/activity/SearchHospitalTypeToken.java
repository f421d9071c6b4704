/*
 * Lets Gson build a ResponseMessage whose data is a List<NewHospitalBean>, keeping the nested
 * element type that erasure would otherwise drop; it belongs to SearchActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchHospitalTypeToken extends TypeToken<ResponseMessage<List<NewHospitalBean>>> {
    final SearchActivity activity;

    SearchHospitalTypeToken(SearchActivity activity) {
        this.activity = activity;
    }
}
