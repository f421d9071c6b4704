/*
 * Gson type token capturing ResponseMessage<List<ICDBean>>, so that the search response is parsed
 * into ICDBean objects rather than generic maps.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchResultTypeToken extends TypeToken<ResponseMessage<List<ICDBean>>> {
  SearchResultTypeToken(SearchICD10Presenter mSearchICD10Presenter) {
  }
}
