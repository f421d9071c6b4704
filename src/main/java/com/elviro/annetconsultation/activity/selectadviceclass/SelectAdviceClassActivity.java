/*
 * Shows the advice classes for either temporary or long-term advice in a grid and returns the one
 * tapped to the caller. The caller's intent picks the kind. The presenter loads the list and calls
 * back into showAdviceClasses or showError, which refill the single list the grid adapter was
 * built on. A tap finishes the screen with result code 200 and the chosen bean under the extra
 * "adviceClassBean". The close icon finishes without setting a result.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医嘱类别的Activity
 */
public class SelectAdviceClassActivity
        extends MVPBaseActivity<AdviceClassView, AdviceClassPresenter>
        implements AdviceClassView, AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageView quitButton;
    private ImageView adviceTypeIcon;
    private TextView adviceTypeText;
    private GridView classGrid;
    private AdviceClassAdapter adapter;
    /**
     * Final and refilled in place, so the list handed to the adapter is never swapped for another
     * one; grid positions index into it.
     */
    private final List<AdviceClassBean> adviceClasses = new ArrayList<>();
    // 当前屏幕展示时是展示的临时医嘱还是长期医嘱
    private boolean isTempAdvice = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_class);
        // 初始化界面控件及数据
        initViews();
        // Must run before the load below, otherwise the request would always use the field's
        // default of true.
        initIntentData();
        // 加载数据
        presenter.loadAdviceClasses(isTempAdvice);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps true, so a caller that sets nothing gets temporary advice
            // classes.
            isTempAdvice = intent.getBooleanExtra("isTempAdvice", true);
        }
    }

    private void initViews() {
        quitButton = (ImageView) findViewById(R.id.iv_select_advice_class_quit);
        adviceTypeIcon = (ImageView) findViewById(R.id.iv_advice_type);
        adviceTypeText = (TextView) findViewById(R.id.tv_advice_type);
        classGrid = (GridView) findViewById(R.id.gv_advice_class);
        // 设置各控件的点击事件
        quitButton.setOnClickListener(this);
        classGrid.setOnItemClickListener(this);
        // 创建并设置适配器
        if (null == adapter) {
            adapter = new AdviceClassAdapter(this, adviceClasses, R.layout.item_advice_type);
            classGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_advice_class_quit:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into adviceClasses, which relies on the grid
        // showing that list in order.
        AdviceClassBean adviceClassBean = adviceClasses.get(position);
        Intent intent = new Intent();
        intent.putExtra("adviceClassBean", adviceClassBean);
        // Callers must check for result code 200. putExtra only compiles here because
        // AdviceClassBean is Serializable or Parcelable.
        this.setResult(200, intent);
        this.finish();
    }

    @Override
    public void showAdviceClasses(List<AdviceClassBean> adviceClasses) {
        // 清除数据集合中的数据
        this.adviceClasses.clear();
        // A null or empty result leaves the grid empty rather than keeping the previous list.
        if (adviceClasses != null && adviceClasses.size() > 0) {
            this.adviceClasses.addAll(adviceClasses);
        }
        // 通知适配器数据发生改变
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        LogUtils.logClassMessage(SelectAdviceClassActivity.class, "getAdviceClassFailed ---- " + error);
        // On failure the grid is emptied as well, so no stale class stays selectable.
        this.adviceClasses.clear();
        adapter.notifyDataSetChanged();
    }

}
