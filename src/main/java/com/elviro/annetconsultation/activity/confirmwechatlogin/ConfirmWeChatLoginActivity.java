/*
 * Asks the user to confirm continuing a WeChat login. The continue button finishes with result
 * code 1002 and no data. Cancel finishes without setting a result, so the caller receives the
 * default canceled result.
 */
package com.elviro.annetconsultation.activity.confirmwechatlogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.yxys.R;

public class ConfirmWeChatLoginActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener {
    
    private Button goOnButton;
    
    private Button cancelButton;
    
    private void initViews() {
        goOnButton = findViewById(R.id.btn_wechat_go_on);
        cancelButton = findViewById(R.id.btn_wechat_cancel);
        
        goOnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
    
    private void confirmLogin() {
        
        // The caller must check for 1002, a custom code, to tell confirmation apart from cancel or
        // back.
        setResult(1002, null);
        finish();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_wechat_cancel:
                finish();
                break;
            case R.id.btn_wechat_go_on:
                confirmLogin();
                break;
        }
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_wechat_login);
        initViews();
    }
}
