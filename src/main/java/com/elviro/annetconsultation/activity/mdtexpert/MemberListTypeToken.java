/*
 * A Gson type token for a response message wrapping a list of group members, used to parse the
 * member request.
 */
package com.elviro.annetconsultation.activity.mdtexpert;

import com.elviro.annetconsultation.bean.MdtGroupMemberBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MemberListTypeToken extends TypeToken<ResponseMessage<List<MdtGroupMemberBean>>> {

    final MDTExpertActivity activity;

    MemberListTypeToken(MDTExpertActivity act) {
        this.activity = act;
    }
}
