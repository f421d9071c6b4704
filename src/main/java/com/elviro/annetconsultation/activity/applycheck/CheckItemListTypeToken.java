/*
 * Generic Gson type that lets loadCheckItems parse the reply's data as a list of CheckItem.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CheckItemListTypeToken extends TypeToken<ResponseMessage<List<CheckItem>>> {
}
