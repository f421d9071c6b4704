/*
 * Gson type token for a ResponseMessage whose payload is a List of OrgFriendBean, so each list
 * element is deserialized as OrgFriendBean instead of a generic map.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrgFriendListToken extends TypeToken<ResponseMessage<List<OrgFriendBean>>> {
}
