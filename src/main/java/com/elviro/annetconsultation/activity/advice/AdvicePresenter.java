/*
 * Turns screen events from AdviceActivity into navigation and keeps the advice list returned by
 * the search screen. Each launch takes its Activity from view.getContext() cast to AdviceActivity,
 * so the view must be that activity. openSearchAdvice uses request code 1003. handleActivityResult
 * acts only on that code paired with result 1004, storing the list that openConfirmAdvice later
 * forwards.
 */
package com.elviro.annetconsultation.activity.advice;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.othersadvice.OthersAdviceActivity;
import com.elviro.annetconsultation.activity.searchadvice.SearchAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;

import java.io.Serializable;
import java.util.List;

public class AdvicePresenter extends BasePresenter<AdviceView> {

  /**
   * Set only from a 1003/1004 result and passed unchanged to the confirm screen; it stays null
   * until such a result arrives.
   */
  private List<AdviceModelBean> adviceModelBeans;

  public void toggleType() {
    if (view != null) {
      view.toggleAdviceType();
    }
  }

  public void clearHistory() {
    SerialCache.deleteCache("SearchAdviceHistory");
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Results without data are logged and ignored, leaving any stored list untouched.
    if (data == null) {
      LogUtils.logClassMessage(AdvicePresenter.class, "data == null");
      return;
    }
    if (1003 == requestCode && 1004 == resultCode) {
      adviceModelBeans = (List<AdviceModelBean>) data.getSerializableExtra("adviceModelBeanList");
      // The stored list is replaced even when it is null or empty, but the count is pushed only
      // for a non-empty list. An empty result therefore leaves the old count showing.
      if (adviceModelBeans != null && adviceModelBeans.size() > 0 && view != null) {
        view.showAdviceCount(adviceModelBeans.size());
      }
    }
  }

  // 其它医嘱
  public void openOthersAdvice(NewHospitalBean hospitalBean) {
    if (view != null) {
      Activity activity = (AdviceActivity) view.getContext();
      Intent intent = new Intent(activity, OthersAdviceActivity.class);
      intent.putExtra("hospitalBean", hospitalBean);
      activity.startActivity(intent);
    }
  }

  public void openSearchAdvice(boolean isTempAdvice, NewHospitalBean hospitalBean,
      String searchStr) {
    if (view != null) {
      Activity activity = (AdviceActivity) view.getContext();
      Intent intent = new Intent(activity, SearchAdviceActivity.class);
      intent.putExtra("hospitalBean", hospitalBean);
      intent.putExtra("isTempAdvice", isTempAdvice);
      intent.putExtra("searchStr", searchStr);
      activity.startActivityForResult(intent, 1003);
    }
  }

  // 确认医嘱
  public void openConfirmAdvice(NewHospitalBean hospitalBean) {
    if (hospitalBean == null) {
      LogUtils.logClassMessage(AdvicePresenter.class,"hospitalBean == null");
      return;
    }
    if (view != null) {
      Activity activity = (AdviceActivity) view.getContext();
      Intent intent = new Intent(activity, ConfirmAdviceActivity.class);
      intent.putExtra("adviceModelBeanList", (Serializable) adviceModelBeans);
      intent.putExtra("hospitalBean", hospitalBean);
      // Request 1001 is not the code handleActivityResult checks, so a result from this screen
      // changes nothing here.
      activity.startActivityForResult(intent, 1001);
    }
  }
}
