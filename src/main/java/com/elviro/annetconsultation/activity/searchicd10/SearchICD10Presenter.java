/*
 * Fetches data for the ICD-10 search screen and keeps its search history. Hot keywords and search
 * results come from POST requests whose JSON is parsed into ResponseMessage through the type
 * tokens. Only a response with code "OK" and message "success" counts as success; anything else
 * goes to the view's error callback. A search that returns at least one entry also stores its
 * keyword in the persisted history, which loadLastSearch reads back. Every call on view is guarded
 * by a null check.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchICD10Presenter extends BasePresenter<SearchICD10View> {


  /**
   * 保存搜索历史
   *
   * @param keyword 保存搜索内容
   */
  private void saveSearchHistory(String keyword) {
    // Keeps at most eight keywords, newest first. A new keyword goes to index 0 and a ninth entry
    // is cut off; for example, eight stored keywords plus "ab" leaves "ab" followed by the seven
    // newest old ones. A keyword that is already stored keeps its current position.
    List<String> historyArray = AppUtils.getIcd10History();
    if (historyArray == null) {
      historyArray = new ArrayList<>();
    }
    if (!historyArray.contains(keyword)) {
      historyArray.add(0, keyword);
    }
    int size = historyArray.size();
    if (size > 8) {
      historyArray = historyArray.subList(0, 8);
    }
    String historyArrayStr = JsonBeanUtils.toJsonWithNulls(historyArray);
    AppUtils.saveIcd10History(historyArrayStr);
  }

  public void loadLastSearch() {
    List<String> historyArray = AppUtils.getIcd10History();
    // With no history it reports onNoHistory and still calls showLastSearch, whose null or empty
    // branch hides the recent section.
    if (historyArray == null || historyArray.size() < 1) {
      if (view != null) view.onNoHistory();
    }
    if (view != null) view.showLastSearch(historyArray);
  }

  void loadHotSearch() {
    VolleyRequestManager.getInstance().post(
        "https://app.consult.example/v3/referral/findTop",
        response -> {
          DialogUtils.dismissDialogs();
          String data = response.toString();
          LogUtils.logClassMessage(SearchICD10Presenter.class,
              "getHotData ---- " + data);
          ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(
              response, new KeywordListTypeToken(SearchICD10Presenter.this).getType());
          // Success needs both code "OK" and message "success"; otherwise the server's message
          // becomes the error text.
          if (responseMessage.getCode().equals("OK")
              && "success".equals(responseMessage.getMessage())) {
            // The instanceof check guards the unchecked cast. Data that is not a list is ignored
            // without any view callback.
            if (responseMessage.getData() instanceof List) {
              List<String> hotList = (List<String>) responseMessage.getData();
              if (view != null)
                view.showHotKeywords(hotList);
            }
          } else {
            String errorMessage = responseMessage.getMessage();
            if (view != null)
              view.onHotError(errorMessage);
          }
        },
        error -> {
          LogUtils.parseVolleyError(SearchICD10Presenter.class, error);
          if (view != null) {
            String errorMessage = error.getMessage();
            view.onHotError(errorMessage);
          }
        }
    );
  }

  /**
   * 搜索ICD10
   */
  void searchIcd10(final String keyword) {
    String url;
    try {
      // The keyword is URL-encoded as UTF-8 so that spaces and non-ASCII text survive in the query
      // string; for example, "a b" becomes "a+b".
      url = "https://app.consult.example/v3/referral/findByCondition/" +
          "?name=" + URLEncoder.encode(keyword, "utf-8");
      VolleyRequestManager.getInstance().post(url,
          response -> {
            DialogUtils.dismissDialogs();
            ResponseMessage responseMessage = JsonBeanUtils.parseResponseMessage(
                response,
                new SearchResultTypeToken(SearchICD10Presenter.this).getType());
            if (responseMessage.getCode().equals("OK")
                && "success".equals(responseMessage.getMessage())) {
              List<ICDBean> icdBeans = (List<ICDBean>) responseMessage.getData();
              // An empty successful result neither updates the view nor saves history, so earlier
              // results stay on screen.
              if (icdBeans != null && icdBeans.size() > 0) {
                if (view != null) {
                  view.showSearchResults(icdBeans);
                }
                saveSearchHistory(keyword);
              }
            } else {
              String errorMessage = responseMessage.getMessage();
              if (view != null) {
                view.onSearchError(errorMessage);
              }
            }
          },
          error -> {
            LogUtils.parseVolleyError(SearchICD10Presenter.class, error);
            if (view != null) {
              view.onSearchError(error.getMessage());
            }
          });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
