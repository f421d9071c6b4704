/*
 * Edits the two text fields of an imaging report. Both are pre-filled from the "conclusion" and
 * "report" intent extras. The confirm text in the header starts ChatActivity with the edited
 * values and a "from" marker.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

public class PacsModeActivity extends BaseActivity implements  View.OnClickListener {
    private String conclusion = "";
    private String report = "";
    private EditText findingsEdit;
    private EditText reportEdit;

    /**
     * Must run before initViews, which copies these values into the edit fields.
     */
    private void loadIntentData() {
        this.conclusion = this.getIntent().getStringExtra("conclusion");
        this.report = this.getIntent().getStringExtra("report");
    }

    private void initViews() {
        this.initHeadViews();
        this.headLayout.setBackgroundResource(R.color.common_base_head);
        this.titleText.setText(AppUtils.getStringById(R.string.pacs_report_mode));
        this.titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        this.backImage.setImageResource(R.drawable.annet_nav_back_black);
        this.backImage.setOnClickListener(this);
        this.rightImage.setVisibility(View.GONE);
        this.rightText.setVisibility(View.VISIBLE);
        this.rightText.setText("确定");
        this.rightText.setOnClickListener(this);

        this.findingsEdit = (EditText)this.findViewById(R.id.et_examine_findings);
        this.reportEdit = (EditText)this.findViewById(R.id.et_inspection_report);

        // The conclusion goes into reportEdit and the report into findingsEdit; onClick reads them
        // back with the same pairing, so the values round-trip unchanged.
        if (!AppUtils.isEmpty(this.conclusion)) {
            this.reportEdit.setText(this.conclusion);
        }

        if (!AppUtils.isEmpty(this.report)) {
            this.findingsEdit.setText(this.report);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            // Starts a new ChatActivity instead of returning a result; this screen is not finished
            // and stays on the back stack.
            case R.id.tv_basehead_right_text:
                this.report = this.findingsEdit.getText().toString();
                this.conclusion = this.reportEdit.getText().toString();
                Intent intent = new Intent();
                intent.setClass(this, ChatActivity.class);
                intent.putExtra("conclusion", this.conclusion);
                intent.putExtra("report", this.report);
                intent.putExtra("from", "PacsModeActivity");
                this.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pacs_mode);
        this.loadIntentData();
        this.initViews();
    }
}
