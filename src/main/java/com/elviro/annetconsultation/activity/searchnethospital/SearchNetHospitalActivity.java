/*
 * Hosts the hospital search screen. After inflating the layout it hands itself to the presenter,
 * which finds the views, registers its listeners and builds the list adapter.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

/**
 * 搜索全国医院列表
 */
public class SearchNetHospitalActivity extends MVPBaseActivity<Object, SearchNetHospitalPresenter> implements ContextProvider {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital);
        // Must run before initAdapter, because initAdapter sets the adapter on the list view found
        // here.
        this.presenter.bindViews(this);
        presenter.initAdapter();
    }

}
