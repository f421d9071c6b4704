package com.elviro.annetconsultation.fragment.myinformation;

import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 泛型辅助类
 */
class UserGuideListType extends TypeToken<ResponseMessage<List<HelpItemBean>>> {
}
