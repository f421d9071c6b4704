/*
 * Holds the full generic reply type so Gson parses the frequency reply's data as a list of
 * AdviceFrequencyBean.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.elviro.annetconsultation.bean.AdviceFrequencyBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class AdviceFrequencyTypeToken extends TypeToken<ResponseMessage<List<AdviceFrequencyBean>>> {
}
