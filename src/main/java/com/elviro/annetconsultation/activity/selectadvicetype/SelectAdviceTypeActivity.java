/*
 * Shows the advice types for temporary or long-term advice in a grid and returns the one the user
 * taps. onCreate sets up the views and the adapter first, then reads the mode from the intent and
 * asks the presenter to load. The presenter's callbacks refill the list that the adapter reads. A
 * tap puts the chosen bean in the result under "adviceTypeBean" with result code 800 and closes
 * the screen, while the quit button closes it without setting a result.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAdviceTypeActivity extends MVPBaseActivity<AdviceTypeView, AdviceTypePresenter> implements AdviceTypeView, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list by reference, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<AdviceTypeBean> adviceTypes = new ArrayList<>();

    private boolean isTempAdvice = true;

    private ImageView quitButton;
    private ImageView typeImage;
    private GridView typeGrid;

    private AdviceTypeAdapter adapter;

    @Override
    public void showLoadFailed(String message) {
        LogUtils.logClassMessage(SelectAdviceTypeActivity.class, "getAdviceTypeFailed ---- " + message);
        // A failed load empties the grid rather than leaving types from an earlier load on screen.
        adviceTypes.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAdviceTypes(List<AdviceTypeBean> adviceTypeBeans) {
        adviceTypes.clear();
        // A null or empty result leaves the grid empty.
        if (adviceTypeBeans != null && adviceTypeBeans.size() > 0) {
            adviceTypes.addAll(adviceTypeBeans);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_advice_type_quit:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_type);

        initView();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows, so it matches the cell that was
        // tapped.
        AdviceTypeBean bean = adviceTypes.get(position);
        Intent intent = new Intent();
        intent.putExtra("adviceTypeBean", bean);
        setResult(800, intent);
        finish();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the screen stays in temporary mode.
            isTempAdvice = intent.getBooleanExtra("isTempAdvice", true);
        }

        //@formatter:off
        typeImage.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder()
                .buildRound(isTempAdvice ? "临": "长", getResources().getColor(isTempAdvice ? R.color.anesthesia_state : R.color.common_bg_blue))
        );
        //@formatter:on

        presenter.loadAdviceTypes(isTempAdvice);
    }

    private void initView() {
        quitButton = (ImageView) findViewById(R.id.iv_select_advice_type_quit);
        typeImage = (ImageView) findViewById(R.id.iv_advice_type);
        typeGrid = (GridView) findViewById(R.id.gv_advice_type);

        // Placeholder badge for the default temporary mode; initData replaces it once the real
        // mode has been read from the intent.
        typeImage.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable.builder().buildRound("临", getResources().getColor(R.color.anesthesia_state)));
        quitButton.setOnClickListener(this);
        typeGrid.setOnItemClickListener(this);

        if (adapter == null) {
            adapter = new AdviceTypeAdapter(this, adviceTypes, R.layout.item_advice_type);
            typeGrid.setAdapter(adapter);
        }
    }
}
