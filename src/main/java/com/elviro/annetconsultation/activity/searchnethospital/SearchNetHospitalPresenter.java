/*
 * Runs a live hospital-name search as the user types and shows the returned hospitals in a list.
 * bindViews must be called first: it stores the activity and wires this presenter as the text
 * watcher, click listener and item listener, and initAdapter then relies on the list view it
 * found. Each qualifying edit posts a network request. A sequence counter lets only the newest
 * reply change the hospitals list that the adapter displays. Tapping a hospital returns it to the
 * caller as the activity result.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.adapter.SearchNetHospitalAdapter;
import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索全国医院的 Presenter
 */
public class SearchNetHospitalPresenter extends BasePresenter<Object> implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchNetHospitalActivity activity;
    private ImageView clearButton;
    private TextView okButton;
    private EditText searchEditText;
    private ListView listView;

    private SearchNetHospitalAdapter adapter;

    /**
     * Backing list given to the adapter; it is refilled in place so the adapter keeps seeing the
     * same list object.
     */
    private final List<NetHospltalBean> hospitals = new ArrayList<>();

    // Number of the most recent search; replies to older searches are not shown.
    private int searchSeq;

    // 按医院名称在网络上搜索医院
    private void searchHospital(String name) {
        // Captured per request; the callbacks compare it with searchSeq, so if searches 3 and 4
        // overlap and 3 replies last, its reply is dropped.
        final int seq = ++searchSeq;
        try {
            // Encodes the name so it can be appended as a URL path segment.
            String encodedName = URLEncoder.encode(name, "utf-8");
            String url = "https://service.example/v3/hospital/searchHospital/" + encodedName;
            VolleyRequestManager.getInstance()
                    .post(
                            url,
                            response -> {
                                LogUtils.logClassMessage(SearchActivity.class, response.toString());
                                Type listType = new NetHospitalListType(SearchNetHospitalPresenter.this).getType();
                                ResponseMessage<List<NetHospltalBean>> message = JsonBeanUtils.parseResponseMessage(response, listType);
                                // Results are shown only when the code is "OK" and the message is
                                // exactly "success". Any other reply empties and hides the list.
                                // Replies to an older search than the latest one are ignored.
                                if (seq == searchSeq && message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                                    showHospitals(message.getData());
                                } else if (seq == searchSeq) {
                                    showSearchFail(message.getMessage());
                                }
                                // Runs for every successful reply, including stale or rejected
                                // ones.
                                DialogUtils.dismissDialogs();
                            },
                            error -> {
                                LogUtils.parseVolleyError(SearchNetHospitalPresenter.class, error);
                                if (seq == searchSeq) {
                                    showSearchFail(error.getMessage());
                                }

                            }
                    );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the list and empties it; the message is only logged, not shown to the user.
     */
    private void showSearchFail(String msg) {
        listView.setVisibility(View.GONE);
        hospitals.clear();
        adapter.notifyDataSetChanged();
        LogUtils.logClassMessage(SearchNetHospitalPresenter.class, "searchHospitalFail ---- message ---- " + msg);
    }

    // 网络搜索处理
    private void showHospitals(List<NetHospltalBean> searchResult) {
        // Replaces the whole previous result set rather than appending to it.
        listView.setVisibility(View.VISIBLE);
        hospitals.clear();
        hospitals.addAll(searchResult);
        adapter.notifyDataSetChanged();
    }

    /**
     * implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener
     */

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchStr = s.toString();
        // Examples: "a" shows the clear button without searching; "ab" fails the Chinese-start
        // check; a two-character name starting with a Chinese character triggers a search.
        if (searchStr.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            if (searchStr.length() < 2 || !AppUtils.startsWithChinese(searchStr)) {
                return;
            }
            this.searchHospital(searchStr);
        } else {
            // An empty box only hides the clear button; the last results stay in the list.
            clearButton.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the adapter only once, so a repeated call keeps the existing adapter and its list.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new SearchNetHospitalAdapter(activity, hospitals, R.layout.item_search_hospital);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_clear_search:
                // Setting empty text fires afterTextChanged, which hides the clear button.
                searchEditText.setText("");
                break;
            case R.id.tv_search_ok:
                // Closes without setting a result.
                activity.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes hospitals directly, since the adapter displays that list.
        NetHospltalBean bean = hospitals.get(position);
        Intent intent = new Intent();
        intent.putExtra("hospital", bean);
        // Result code 1 carries the chosen bean under the "hospital" extra.
        activity.setResult(1, intent);
        activity.finish();
    }

    /**
     * Stores the activity that initAdapter and the item handlers later use, and registers this
     * presenter on each view.
     */
    public void bindViews(SearchNetHospitalActivity hospitalListActivity) {
        this.activity = hospitalListActivity;
        searchEditText = activity.findViewById(R.id.et_search_hospital);
        clearButton = activity.findViewById(R.id.iv_clear_search);
        okButton = activity.findViewById(R.id.tv_search_ok);
        listView = activity.findViewById(R.id.lv_search_hospital);
        searchEditText.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }
}
