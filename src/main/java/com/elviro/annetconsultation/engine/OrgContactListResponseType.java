/*
 * Gson type token capturing ResponseMessage<List<OrgContactBean>>, so the list element type
 * survives erasure during parsing.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrgContactListResponseType extends TypeToken<ResponseMessage<List<OrgContactBean>>> {
}
