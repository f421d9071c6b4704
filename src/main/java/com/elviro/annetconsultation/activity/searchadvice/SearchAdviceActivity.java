/*
 * Drug search screen for writing medical advice (orders). Each text change with at least two
 * trimmed characters asks SearchAdvicePresenter to search, and the presenter sends results back
 * through the SearchAdviceView methods. The temporary/long-term flag comes from the launching
 * intent and is flipped by the type switch. Tapping a drug opens advice creation through the
 * presenter. A floating button, shown once advice has been added, opens confirmation. Back and
 * cancel both finish through the presenter so the added advice is returned as the result.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.AdviceDrugAdapter;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdviceActivity extends MVPBaseActivity<SearchAdviceView, SearchAdvicePresenter> implements SearchAdviceView, View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Shared with the adapter. showDrugs, showError and the short-text branch clear and refill it
     * in place, then notify the adapter.
     */
    private final List<AdviceDrugBean> drugs = new ArrayList<>();
    private NewHospitalBean hospital;
    private FloatAdvice floatAddButton;
    private LinearLayout changeTypeLayout;
    private EditText searchEdit;
    private TextView adviceTypeText;
    private TextView cancelText;
    private TextView addNumText;
    private ListView drugList;
    private AdviceDrugAdapter adviceAdapter;

    /**
     * Defaults to temporary advice. An intent without the flag also gives true.
     */
    private boolean tempAdvice = true;
    private String initialSearch = "";

    /**
     * Runs after initViews in onCreate because it writes into views found there. The background
     * and the one-character label are chosen from the flag read here.
     */
    private void applyIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            hospital = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
            tempAdvice = intent.getBooleanExtra("isTempAdvice", true);
            initialSearch = intent.getStringExtra("searchStr");
        }

        changeTypeLayout.setBackground(getResources().getDrawable(tempAdvice ?
            R.drawable.shape_green_advice_temp_change : R.drawable.shape_green_advice_long_change));
        ViewUtils.setTextValue(adviceTypeText, tempAdvice ? "临" : "长");
        ViewUtils.setEditText(searchEdit, initialSearch);
    }

    private void initViews() {
        changeTypeLayout = findViewById(R.id.ll_change_advice_type);
        searchEdit = findViewById(R.id.et_search_advice);
        adviceTypeText = findViewById(R.id.tv_advice_type);
        cancelText = findViewById(R.id.tv_search_advice_cancel);
        addNumText = findViewById(R.id.tv_add_advice_num);
        drugList = findViewById(R.id.lv_advice_drug);
        floatAddButton = findViewById(R.id.float_add_advice);

        searchEdit.addTextChangedListener(this);
        changeTypeLayout.setOnClickListener(this);
        floatAddButton.setOnClickListener(this);
        // The floating add button starts hidden. updateAddCount shows it once at least one advice
        // model has been added.
        floatAddButton.setVisibility(View.GONE);
        cancelText.setOnClickListener(this);
        addNumText.setOnClickListener(this);
        drugList.setOnItemClickListener(this);
        // The adapter is created once, over the shared drugs list, and attached to the list view
        // at that point.
        if (adviceAdapter == null) {
            adviceAdapter = new AdviceDrugAdapter(this, drugs, R.layout.item_advice_drug);
            drugList.setAdapter(adviceAdapter);
        }
    }

    @Override
    public void showDrugs(List<AdviceDrugBean> adviceDrugBeans) {
        drugs.clear();
        if (adviceDrugBeans != null && adviceDrugBeans.size() > 0) {
            drugs.addAll(adviceDrugBeans);
        }
        adviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String code) {
        LogUtils.logInfoMessage(AppUtils.getMessageByCodeText(code));
        drugs.clear();
        adviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateAddCount(int count) {
        // The counter and floating button appear together, only for counts above zero. For
        // example, a count of 0 hides both and a count of 2 shows both with "2".
        addNumText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        floatAddButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        ViewUtils.setTextValue(addNumText, count);
    }

    @Override
    public void toggleAdviceType() {
        changeTypeLayout.setBackground(getResources().getDrawable(tempAdvice ?
            R.drawable.shape_green_advice_long_change : R.drawable.shape_green_advice_temp_change));
        ViewUtils.setTextValue(adviceTypeText, tempAdvice ? "长" : "临");
        tempAdvice = !tempAdvice;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the presenter, which acts only on request 1001 with result
        // 1002.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_advice);
        initViews();
        applyIntent();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the added advice is returned as the activity
        // result.
        presenter.finishWithResult();
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        switch (btnId) {
            case R.id.tv_search_advice_cancel:
                presenter.finishWithResult();
                break;
            case R.id.ll_change_advice_type:
                presenter.switchAdviceType();
                break;
            case R.id.float_add_advice:
                presenter.openConfirmAdvice(hospital);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows. The current type flag is passed
        // along to the new advice.
        AdviceDrugBean drugBean = drugs.get(position);
        presenter.openCreateAdvice(drugBean, hospital, tempAdvice);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed field text rather than the callback's sequence. Only two or more
        // characters start a search. For example, " a " trims to "a", so the results are cleared
        // instead.
        String searchText = searchEdit.getText().toString().trim();
        if (searchText.length() > 1) {
            presenter.searchDrugs(searchText, tempAdvice);
        } else {
            drugs.clear();
            adviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
