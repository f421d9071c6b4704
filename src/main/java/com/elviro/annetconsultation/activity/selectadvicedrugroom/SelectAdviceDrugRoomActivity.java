/*
 * Lists the pharmacies for the drug named in its launching intent and returns the one tapped. The
 * presenter reads that intent and calls showDrugStores or showError, which refill the single list
 * backing the ListView adapter. A tap finishes with result code 200 and the bean under
 * "drugStoreBean". The close icon finishes without setting a result.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择药品药房的Activity
 */
public class SelectAdviceDrugRoomActivity extends
        MVPBaseActivity<DrugRoomView, DrugRoomPresenter>
        implements DrugRoomView, AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageView quitButton;
    private ListView drugRoomList;
    private DrugRoomAdapter adapter;
    /**
     * Final and refilled in place; row positions from onItemClick index straight into it.
     */
    private final List<DrugStoreBean> drugStores = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_drug_room);
        // 初始化所有的View界面
        initViews();
        // 加载药房数据
        presenter.loadDrugRooms();
    }

    private void initViews() {
        quitButton = (ImageView) findViewById(R.id.iv_advice_quit);
        drugRoomList = (ListView) findViewById(R.id.lv_advice_drug_room);
        // 设置各个控件的点击事件
        quitButton.setOnClickListener(this);
        drugRoomList.setOnItemClickListener(this);
        // 设置药房列表适配器
        if (null == adapter) {
            adapter = new DrugRoomAdapter(this, drugStores, R.layout.item_advice_drug_store);
            drugRoomList.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_quit:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DrugStoreBean drugStoreBean = drugStores.get(position);
        Intent intent = new Intent();
        intent.putExtra("drugStoreBean", drugStoreBean);
        // Callers must check for result code 200 and read the bean from the "drugStoreBean" extra.
        this.setResult(200, intent);
        this.finish();
    }

    @Override
    public void showDrugStores(List<DrugStoreBean> drugStores) {
        this.drugStores.clear();
        // A null or empty input clears the list instead of keeping old rows.
        if (null != drugStores && drugStores.size() > 0) {
            this.drugStores.addAll(drugStores);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        // An error only empties the list, so no pharmacy from an earlier load can be picked.
        this.drugStores.clear();
        adapter.notifyDataSetChanged();
    }
}
