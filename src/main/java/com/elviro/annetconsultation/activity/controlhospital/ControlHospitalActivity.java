/*
 * Shows the accounts linked to the current session user in a list, and after each load the first
 * row is a synthetic "add" entry whose org code is "addType". On every resume the activity asks
 * the presenter to load the accounts. The presenter answers through onAccountsLoaded or
 * onGetAllDataAccountFail, and both callbacks rebuild the shared list in place and notify the
 * adapter. Tapping the add row opens AssociatedHospitalActivity. Tapping a real account opens
 * DeleteHospitalActivity for result under request code 1002, and a reported successful delete
 * triggers a reload.
 */
package com.elviro.annetconsultation.activity.controlhospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.DeleteHospitalActivity;
import com.elviro.annetconsultation.activity.associatedhospital.AssociatedHospitalActivity;
import com.elviro.annetconsultation.adapter.HospitalAccountAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示已关联的帐号列表
 */
public class ControlHospitalActivity extends MVPBaseActivity<ControlHospitalView, ControlHospitalPresenter>
        implements ControlHospitalView, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView hospitalListView;
    /**
     * The list is cleared and refilled in place and is never replaced. The adapter is built from
     * it, and each change is followed by notifyDataSetChanged.
     */
    private final List<NewHospitalBean> hospitals = new ArrayList<>();
    private HospitalAccountAdapter hospitalAdapter;

    /**
     * 新增一个添加类型
     */
    private void addAddTypeItem() {
        // The marker value "addType" is what onItemClick checks to tell the add row apart from a
        // real account.
        NewHospitalBean type = new NewHospitalBean();
        type.setOrgCode("addType");
        hospitals.add(type);
    }

    /**
     * 初始化适配器，只初始化一次
     */
    private void initAdapter() {
        // The null check keeps a single adapter, so the list view and the callbacks always refer
        // to the same instance.
        if (hospitalAdapter == null) {
            hospitalAdapter = new HospitalAccountAdapter(this, hospitals, R.layout.item_account_hospital);
        }
    }

    /**
     * 刷新当前帐号已关联的所有帐号
     */
    private void refreshHospitals() {
        // The result does not come back from this call; it arrives later through onAccountsLoaded
        // or onGetAllDataAccountFail.
        presenter.loadHospitals(SessionCache.getUserId());
    }

    private void initViews() {
        initBaseHead();
        baseHead.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setImageResource(R.drawable.add_press);
        rightImage.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        titleText.setText(AppUtils.getStringById(R.string.binding_hospital_manage));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        // The right button is wired to a listener but hidden, so in practice adding goes through
        // the add row. INVISIBLE still reserves the button's space in the header.
        rightImage.setVisibility(View.INVISIBLE);
        hospitalListView = (ListView) findViewById(R.id.lv_control_hospital);
        // The adapter must already exist at this point, which is why onCreate calls initAdapter
        // before initViews.
        hospitalListView.setAdapter(hospitalAdapter);
        hospitalListView.setOnItemClickListener(this);
    }

    @Override
    public void onGetAllDataAccountFail(String code, String msg) {
        LogUtils.logClassMessage(ControlHospitalActivity.class, "getAllDataAccountFail ---- " + msg);
        // On failure the list is reduced to the add row alone, so the user can still link a new
        // account.
        hospitals.clear();
        addAddTypeItem();
        hospitalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAccountsLoaded(List<NewHospitalBean> list) {
        hospitals.clear();
        // Both branches put the add row first, so it always sits at position 0. For example, three
        // loaded accounts give four rows, with the accounts at positions 1 to 3.
        if (list == null || list.size() < 1) {
            addAddTypeItem();
        } else {
            addAddTypeItem();
            hospitals.addAll(list);
        }
        hospitalAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Request code 1002 is the one onItemClick uses to start DeleteHospitalActivity, and 1001
        // is the result code that activity is expected to return. The list reloads only if the
        // "deleteSuccess" extra is true.
        if (1002 == requestCode && 1001 == resultCode) {
            boolean deleteSuccessful = result.getBooleanExtra("deleteSuccess", false);
            if (deleteSuccessful) {
                refreshHospitals();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            // The header add button leads to the same screen as the add row in the list.
            case R.id.iv_basehead_right:
                Intent intent = new Intent();
                intent.setClass(ControlHospitalActivity.this, AssociatedHospitalActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_hospital);
        initAdapter();
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes the hospitals list directly, because the adapter was built
        // from that list; position 0 is the add row.
        NewHospitalBean hospitalBean = hospitals.get(position);
        if ("addType".equals(hospitalBean.getOrgCode())) {
            Intent intent = new Intent();
            intent.setClass(ControlHospitalActivity.this, AssociatedHospitalActivity.class);
            startActivity(intent);
        } else {
            Intent ints = new Intent();
            Bundle bd = new Bundle();
            bd.putSerializable("hospital", hospitalBean);
            ints.putExtras(bd);
            ints.setClass(ControlHospitalActivity.this, DeleteHospitalActivity.class);
            // The chosen account travels as the serializable extra "hospital", and request code
            // 1002 is matched in onActivityResult.
            startActivityForResult(ints, 1002);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume covers the first display after onCreate as well as the return
        // from the add or delete screens.
        refreshHospitals();
    }
}
