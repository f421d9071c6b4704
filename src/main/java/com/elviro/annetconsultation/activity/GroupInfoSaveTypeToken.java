/*
 * Supplies Gson with the runtime type ResponseMessage<Object> through a TypeToken subclass, owned
 * by GroupInfoActivity.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GroupInfoSaveTypeToken extends TypeToken<ResponseMessage<Object>> {
    final GroupInfoActivity activity;

    GroupInfoSaveTypeToken(GroupInfoActivity activity) {
        this.activity = activity;
    }
}
