/*
 * Gson type token that captures ResponseMessage<List<HelpItemBean>> so this generic type survives
 * erasure during parsing.
 */
package com.elviro.annetconsultation.fragment.pacs;

import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HelpItemListType extends TypeToken<ResponseMessage<List<HelpItemBean>>> {
    HelpItemListType(HoloMedicalPacsFragment fragment) {}
}
