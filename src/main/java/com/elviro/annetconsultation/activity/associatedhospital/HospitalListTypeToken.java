/*
 * Captures the generic type of a search reply whose data is a list of hospitals, so Gson can parse
 * it with full type information.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 解析搜索医院结果的类型
 */
class HospitalListTypeToken extends TypeToken<ResponseMessage<List<NewHospitalBean>>> {

    /**
     * 发起搜索的Activity
     */
    final AssociatedHospitalActivity activity;

    /**
     * The activity is stored but not used by any shown code.
     */
    HospitalListTypeToken(AssociatedHospitalActivity activity) {
        this.activity = activity;
    }
}
