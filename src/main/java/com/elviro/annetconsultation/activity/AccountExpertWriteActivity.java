/*
 * Lets the user edit the expertise text passed in under the extra strAccountExpert and returns it
 * to the caller with result code 1003. onCreate reads the extra before building the views, so the
 * edit box can be pre-filled. The text watcher then shows the save button only while the box is
 * non-empty, and saving hands the typed text back through returnResult.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 账户管理->擅长页面的具体书写页面
 *
 */
public class AccountExpertWriteActivity extends BaseActivity implements View.OnClickListener{
    private EditText expertEditText;
    private String expertName;



    private final TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the programmatic pre-fill, so the save button's
            // visibility always tracks the current box content.
            String editableText = String.valueOf(s);
            LogUtils.logClassMessage(AccountExpertWriteActivity.class, "afterTextChanged--Editable--" + editableText);
            if (AppUtils.isEmpty(s.toString())) {
                rightText.setVisibility(View.INVISIBLE);
            } else {
                rightText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 获取传递的擅长信息
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        expertName = intent.getStringExtra("strAccountExpert");
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.GONE);
        rightText.setVisibility(View.INVISIBLE); // 保存按钮默认隐藏
        titleText.setText(AppUtils.getStringById(R.string.accout_expert));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        expertEditText = (EditText) findViewById(R.id.et_account_expert_write);
        // The watcher is added before the pre-fill below, so setting the stored text fires the
        // watcher and shows the save button at once.
        expertEditText.addTextChangedListener(inputWatcher);
        if (!AppUtils.isEmpty(expertName)) {
            expertEditText.setText(expertName);
        }
    }

    /**
     * 返回结果
     */
    private void returnResult(String expertName) {
        // An empty value returns nothing: no result is set and the activity stays open, so saving
        // an empty box does nothing.
        if (!AppUtils.isEmpty(expertName)) {
            final Intent intent = new Intent();
            intent.putExtra("strAccountExpert", expertName);
            setResult(1003, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back: // 返回键
                // Back returns the value read from the intent, then finishes whether or not a
                // result was set.
                returnResult(expertName);
                finish();
                break;
            case R.id.tv_basehead_right_text: // 保存
                // The typed text replaces the stored value before it is returned; returnResult
                // finishes the screen when it is non-empty.
                expertName = expertEditText.getText().toString();
                LogUtils.logClassMessage(AccountExpertWriteActivity.class, "擅长：" + expertName);
                returnResult(expertName);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_expert_write);
        readIntentExtras();
        initViews();
    }
}
