/*
 * Gson type token for ResponseMessage<List<String>>, which lets the presenter parse the
 * hot-keyword response into a list of strings.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class KeywordListTypeToken extends TypeToken<ResponseMessage<List<String>>> {
  KeywordListTypeToken(SearchICD10Presenter mSearchICD10Presenter) {
  }
}
