/*
 * Shows a search box over the consultation organisation's members and forwards every user action
 * to the presenter. The presenter filters an in-memory member list and drives this screen through
 * the SearchOrgView callbacks. onCreate binds the views before calling presenter.bindActivity,
 * because the adapter the presenter creates is set on the list view found here. Edits either start
 * a search or clear the results, and taps on items or buttons go straight to the presenter.
 */
package com.elviro.annetconsultation.activity.searchorg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.OrgFriendAdapter;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.LinkedHashMap;

public class SearchOrgActivity
        extends MVPBaseActivity<SearchOrgView, SearchOrgPresenter>
        implements SearchOrgView, TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText searchEditText;
    private ImageView clearButton;
    private TextView okButton;
    private ListView listView;

    /**
     * Registers this activity as the text watcher and as the item and click listener, so events
     * reach the presenter through the overrides below.
     */
    private void bindViews() {
        searchEditText = findViewById(R.id.et_search_org);
        clearButton = findViewById(R.id.iv_clear_search);
        okButton = findViewById(R.id.tv_search_ok);
        listView = findViewById(R.id.lv_search_org);
        searchEditText.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void setOrgAdapter(OrgFriendAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void showSelectedCount(LinkedHashMap<String, Object> selectedMap) {
        // Fills the count of selected members into the localised format string and puts it on the
        // confirm button.
        String text = String.format(AppUtils.getStringById(R.string.select_member_num), selectedMap.size());
        ViewUtils.setTextValue(okButton, text);
    }

    @Override
    public void clearSearchText() {
        // Emptying the box fires afterTextChanged, which then clears the search results.
        searchEditText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchStr = s.toString();
        if (searchStr.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            // Every non-empty edit runs a new filter; there is no minimum length.
            presenter.searchOrgFriends(searchStr);
        } else {
            clearButton.setVisibility(View.GONE);
            presenter.clearSearchResults();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_org);
        bindViews();

        // Requires the views to be bound already, since the presenter may call setOrgAdapter on
        // the list view.
        presenter.bindActivity(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }
}
