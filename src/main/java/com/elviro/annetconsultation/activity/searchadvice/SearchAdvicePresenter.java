/*
 * Presenter for the drug search screen. It runs drug searches, records search history, opens
 * advice creation and confirmation, and collects the advice models that are returned. Models sent
 * back from CreateAdviceActivity (request 1001, result 1002) build up in adviceModels. The count
 * is pushed to the view, and finishWithResult returns the whole list. Each successful search also
 * rewrites the cached search history. Every screen-launching method casts the view's context to
 * SearchAdviceActivity, so the view must be attached and be that activity.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import android.content.Intent;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.createadvice.CreateAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceDrugs;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.SearchAdviceBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAdvicePresenter extends BasePresenter<SearchAdviceView> {

    /**
     * Advice models added during this screen's lifetime. The same list is passed to confirmation
     * and returned on finish.
     */
    private final List<AdviceModelBean> adviceModels = new ArrayList<>();
    /**
     * Replaced by the cached history whenever a search succeeds and the cache holds a value.
     */
    private List<SearchAdviceBean> searchHistory = new ArrayList<>();

    public void switchAdviceType() {
        if (view != null) {
            view.toggleAdviceType();
        }
    }

    public void finishWithResult() {
        // The result code is 1004 and the extra is the accumulated list, which may be empty.
        SearchAdviceActivity act = (SearchAdviceActivity) view.getContext();
        Intent intent = new Intent();
        if (adviceModels != null) {
            intent.putExtra("adviceModelBeanList", (Serializable) adviceModels);
            act.setResult(1004, intent);
        }
        act.finish();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            LogUtils.logClassMessage(SearchAdvicePresenter.class, "onActivityResult ---- data == null");
            return;
        }
        // Only a 1001 request answered with 1002 counts. A missing model adds nothing, but the
        // current count is still pushed to the view.
        if (1001 == requestCode && 1002 == resultCode) {
            AdviceModelBean model = (AdviceModelBean) data.getSerializableExtra("adviceModelBean");
            if (model != null) {
                adviceModels.add(model);
            }
            if (view != null) {
                view.updateAddCount(adviceModels.size());
            }
        }
    }

    public void searchDrugs(String searchStr, boolean tempAdvice) {
        new CdsRemoteApi().searchOrderDrug(searchStr, new ResponseCallBack() {
            @Override
            public void successCallBack(Object data) {
                // Replies that aren't AdviceDrugs are ignored, with no list update and no history
                // write.
                if (data instanceof AdviceDrugs) {
                    AdviceDrugs adviceDrugs = (AdviceDrugs) data;
                    view.showDrugs(adviceDrugs.getOrderDrug());

                    Object object = SerialCache.readCache("SearchAdviceHistory");
                    if (object != null) {
                        searchHistory = (List<SearchAdviceBean>) object;
                    }
                    SearchAdviceBean searchAdviceBean = new SearchAdviceBean(tempAdvice, searchStr);
                    // Removes every earlier entry with the same search string, whatever its advice
                    // type, then appends the new one at the end. The i-- keeps the entry that
                    // shifts into index i from being skipped. Example: ["amox", "ibu"] searched
                    // for "amox" becomes ["ibu", "amox"].
                    for (int i = 0; i < searchHistory.size(); i++) {
                        if (searchHistory.get(i).getSearchStr().equals(searchAdviceBean.getSearchStr())) {
                            searchHistory.remove(i--);
                        }
                    }
                    searchHistory.add(searchAdviceBean);
                    SerialCache.writeCache(searchHistory, "SearchAdviceHistory");
                }
            }

            @Override
            public void failCallBack(String msg) {
                // The failure message is passed to showError, which treats it as a code to map to
                // text.
                view.showError(msg);
            }
        });
    }

    public void openCreateAdvice(AdviceDrugBean drug, NewHospitalBean hospital, boolean tempAdvice) {
        SearchAdviceActivity activity = (SearchAdviceActivity) view.getContext();
        Intent intent = new Intent(activity, CreateAdviceActivity.class);
        intent.putExtra("adviceDrugBean", drug);
        intent.putExtra("hospitalBean", hospital);
        intent.putExtra("isTempAdvice", tempAdvice);
        // Uses request code 1001, whose 1002 result handleActivityResult turns into an added
        // model.
        activity.startActivityForResult(intent, 1001);
    }

    public void openConfirmAdvice(NewHospitalBean hospital) {
        SearchAdviceActivity activity = (SearchAdviceActivity) view.getContext();
        Intent intent = new Intent(activity, ConfirmAdviceActivity.class);
        // Sends the current accumulated list. The same 1001 request code means a 1002 reply from
        // confirmation is also added as a model.
        intent.putExtra("adviceModelBeanList", (Serializable) adviceModels);
        intent.putExtra("hospitalBean", hospital);
        activity.startActivityForResult(intent, 1001);
    }
}
