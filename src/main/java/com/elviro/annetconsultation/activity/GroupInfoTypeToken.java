/*
 * TypeToken subclass for GroupInfoActivity, so that Gson sees the full type
 * ResponseMessage<Object> when parsing.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class GroupInfoTypeToken extends TypeToken<ResponseMessage<Object>> {
    final GroupInfoActivity activity;

    GroupInfoTypeToken(GroupInfoActivity activity) {
        this.activity = activity;
    }
}
