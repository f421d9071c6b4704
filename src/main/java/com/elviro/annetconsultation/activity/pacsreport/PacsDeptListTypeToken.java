/*
 * Gson type token that keeps ResponseMessage<List<String>> at runtime for PacsReportActivity's
 * department-list response. It also holds the activity it was built for.
 */
package com.elviro.annetconsultation.activity.pacsreport;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class PacsDeptListTypeToken extends TypeToken<ResponseMessage<List<String>>> {

    final PacsReportActivity activity;

    PacsDeptListTypeToken(PacsReportActivity activity) {
        super();
        this.activity = activity;
    }
}
