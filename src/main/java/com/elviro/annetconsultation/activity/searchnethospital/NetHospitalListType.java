/*
 * Captures the generic type ResponseMessage<List<NetHospltalBean>> as a Gson TypeToken subclass,
 * so the presenter can parse hospital search replies into a typed list.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 类型：医院列表响应
 */
class NetHospitalListType extends TypeToken<ResponseMessage<List<NetHospltalBean>>> {
    NetHospitalListType(SearchNetHospitalPresenter presenter) {
    }
}
