/*
 * Displays the drug unit selection layout and nothing else. It registers no listeners, loads no
 * data and sets no result, and its view and presenter type parameters are plain Object.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugunit;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

/**
 * 选择医嘱药品单位界面的Activity
 */
public class SelectAdviceDrugUnitActivity extends
        MVPBaseActivity<Object, Object>
        implements ContextProvider {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_drug_unit);
    }
}
