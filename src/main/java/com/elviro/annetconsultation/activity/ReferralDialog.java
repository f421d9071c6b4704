/*
 * Collects a free-text note and returns it to the caller as the "referralMessage" extra with
 * RESULT_OK. The clear button closes without a result, and an empty note is refused with a toast
 * while the dialog stays open.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

/**
 * <p>
 * 输入备注对话框
 */
public class ReferralDialog extends BaseActivity implements View.OnClickListener {

    private TextView clearView;
    private TextView submitView;
    private EditText referralEditText;

    // 初始化
    private void bindViews() {
        clearView = (TextView) findViewById(R.id.tv_clear);
        submitView = (TextView) findViewById(R.id.tv_submit);
        referralEditText = (EditText) findViewById(R.id.et_referral_message);

        clearView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.tv_submit:
                String referralMsg = referralEditText.getText().toString();
                // AppUtils.isEmpty decides what counts as empty; only a note that passes this
                // check ends the dialog with a result.
                if (AppUtils.isEmpty(referralMsg)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.refuse_reason_not_empty));
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, ChatActivity.class);
                intent.putExtra("referralMessage", referralMsg);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_referral_edit);
        bindViews();
    }
}
