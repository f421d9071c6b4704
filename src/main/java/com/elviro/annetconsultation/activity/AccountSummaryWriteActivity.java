/*
 * Edits an account summary text that the caller passes in and hands it back. The incoming
 * "strAccountSummary" extra pre-fills the field, and the right-hand header text shows only while
 * the field has text. Saving returns the text under the same extra key with result code 1005.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

public class AccountSummaryWriteActivity extends BaseActivity implements View.OnClickListener {

    private EditText summaryInput;

    /**
     * Holds the incoming extra until initViews pre-fills the field; after that it holds the
     * field's text at each save.
     */
    private String summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_summary_write);

        // The extra must be read before initViews, which uses it to fill the field.
        readSummaryExtra();
        initViews();
    }

    private void readSummaryExtra() {
        Intent activityIntent = getIntent();
        summary = activityIntent.getStringExtra("strAccountSummary");
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.account_summary));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);

        summaryInput = (EditText) findViewById(R.id.et_account_summary_write);
        // The watcher is attached before setText, so pre-filling also makes the right-hand text
        // visible.
        summaryInput.addTextChangedListener(summaryWatcher);
        if (!AppUtils.isEmpty(summary)) {
            summaryInput.setText(summary);
        }
    }

    /**
     * Does nothing for empty text: no result is set and the screen stays open.
     */
    private void saveSummary(String summary){
        if(!AppUtils.isEmpty(summary)){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("strAccountSummary", summary);
            setResult(1005, resultIntent);
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back tries to save and then finishes anyway, so leaving with an empty field returns
            // no result.
            case R.id.iv_basehead_back:
                summary = summaryInput.getText().toString();
                saveSummary(summary);
                this.finish();
                break;
            // The right-hand text is visible only while the field is non-empty, so a tap here
            // normally saves and closes.
            case R.id.tv_basehead_right_text:
                summary = summaryInput.getText().toString();
                saveSummary(summary);
                break;
        }
    }

    private final TextWatcher summaryWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (AppUtils.isEmpty(s.toString())) {
                rightText.setVisibility(View.INVISIBLE);
            } else {
                rightText.setVisibility(View.VISIBLE);
            }
        }
    };
}
