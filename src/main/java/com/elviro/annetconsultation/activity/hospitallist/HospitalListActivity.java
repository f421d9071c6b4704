/*
 * Shows the hospitals bound to the session user in a list. onCreate builds the views and the
 * adapter, then hands the activity to the presenter, which loads the data and calls back
 * showHospitals or showError. The adapter is built over this activity's own hospitals list, so
 * each refresh changes that list in place and then notifies the adapter.
 */
package com.elviro.annetconsultation.activity.hospitallist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.BoundHospitalAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class HospitalListActivity extends MVPBaseActivity<HospitalListView, HospitalListPresenter>
        implements HospitalListView, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton;
    private ListView listView;
    private LinearLayout noContextLayout;
    private LinearLayout readRecordLayout;
    private LinearLayout addBindLayout;
    private LinearLayout createRecordLayout;

    /**
     * The adapter shares this list instance; it is only cleared and refilled, never replaced, so
     * the adapter always sees the current rows.
     */
    private final List<NewHospitalBean> hospitals = new ArrayList<>();
    private BoundHospitalAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        // initViews must run before attach: attach starts the load, and showHospitals dereferences
        // adapter, which initViews creates.
        initViews();
        presenter.attach(this);
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_hospital_list_back);
        listView = findViewById(R.id.lv_hospital_list);
        noContextLayout = findViewById(R.id.ll_hospital_list_no_context_view);
        readRecordLayout = findViewById(R.id.ll_read_my_create_record);
        addBindLayout = findViewById(R.id.ll_tab_add_bind_hospital);
        createRecordLayout = findViewById(R.id.ll_tab_create_record);

        backButton.setOnClickListener(this);
        readRecordLayout.setOnClickListener(this);
        addBindLayout.setOnClickListener(this);
        createRecordLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // The null check keeps a single adapter bound to the shared list even if initViews ran
        // again.
        if (adapter == null) {
            adapter = new BoundHospitalAdapter(this, hospitals, R.layout.item_bind_hospital);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void showHospitals(List<NewHospitalBean> hospitals){
        // Clearing first means a null or empty result empties the screen instead of keeping old
        // rows, e.g. 3 earlier items followed by null leaves 0 rows.
        this.hospitals.clear();
        if (hospitals != null && hospitals.size() > 0) {
            this.hospitals.addAll(hospitals);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showError(String errorMsg) {
        // Errors are only logged; the list and the layouts are left as they are.
        LogUtils.logInfoMessage("getHospitalFail ---- " + errorMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back button id is handled in this method.
        if (id == R.id.iv_hospital_list_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
