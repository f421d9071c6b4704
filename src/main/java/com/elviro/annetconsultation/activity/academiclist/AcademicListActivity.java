/*
 * Shows the academic list screen. onCreate sets the layout, builds the header and a ListView whose
 * adapter is fed from the academics list, then asks AcademicPresenter to load. Results return
 * through showAcademics, which refills that list, or through showError, which logs and toasts. The
 * comment-entry layout is handed to the adapter, and leaving by back hides it and closes its
 * keyboard.
 */
package com.elviro.annetconsultation.activity.academiclist;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.AcademicAdapter;
import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class AcademicListActivity extends MVPBaseActivity<AcademicView, AcademicPresenter> implements AcademicView {

    /**
     * Handed to the adapter at creation; showAcademics refills this same instance and then
     * notifies the adapter.
     */
    private final List<AcademicBean> academics = new ArrayList<>();
    private AcademicAdapter adapter;
    private LinearLayout commentLayout;

    /**
     * Hides the keyboard for the given field's window, skipping that when the input service is
     * unavailable, and drops the field's focus in every case.
     */
    private void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.clearFocus();
    }

    private void loadData() {
        presenter.loadAcademics();
    }

    private void initViews() {
        // Here headView is set from the included header before initHead runs.
        headView = findViewById(R.id.include_academic_head);
        initHead();
        headView.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightView.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.academic_str));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(v -> {
            finish();
        });

        ListView lv_academy = (ListView) findViewById(R.id.lv_academic);
        commentLayout = findViewById(R.id.ll_academic_comment_send);
        // The adapter is built only once and receives the comment layout along with the list.
        if (adapter == null) {
            adapter = new AcademicAdapter(this, academics, R.layout.item_academic, commentLayout);
        }
        lv_academy.setAdapter(adapter);
    }

    @Override
    public void showAcademics(List<AcademicBean> academicList) {
        // Clearing first means a null or empty result leaves the list empty.
        academics.clear();
        if (academicList != null && academicList.size() > 0) {
            academics.addAll(academicList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        LogUtils.logInfoMessage(errorMsg);
        ToastUtil.showToast(errorMsg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academic_list);
        initViews();
        // Loading comes after initViews because the result is shown through the adapter made
        // there.
        loadData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the keyboard for the comment field is closed and the
        // comment bar is hidden.
        hideKeyboard((EditText) commentLayout.findViewById(R.id.et_academic_comment));
        commentLayout.setVisibility(View.GONE);
    }
}
