/*
 * Confirmation screen shown before a voice-input session. It reads a SmartInputInfoBean from the
 * launching intent and offers two buttons. Back closes the screen. Login hands the bean to the
 * presenter, which stores the connection details and moves on to the voice screen.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

public class SmartInputConfirmActivity extends MVPBaseActivity<SmartInputConfirmView, SmartInputConfirmPresenter> implements SmartInputConfirmView, View.OnClickListener {

    private TextView backButton;
    private TextView loginButton;

    /**
     * Stays null when the intent has no "smartInputInfoBean" extra. In that case confirmLogin only
     * logs and returns.
     */
    private SmartInputInfoBean inputInfoBean;

    private void loadInfoFromIntent() {
        inputInfoBean = (SmartInputInfoBean) getIntent().getSerializableExtra("smartInputInfoBean");
    }

    private void initViews() {
        loginButton = (TextView) findViewById(R.id.tv_smart_input_confirm_login);
        loginButton.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.tv_smart_input_confirm_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_smart_input_confirm_back:
                finish();
                break;
            case R.id.tv_smart_input_confirm_login:
                presenter.confirmLogin(inputInfoBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_input_confirm);
        initViews();
        // This runs after initViews, but clicks cannot arrive before onCreate returns, so the bean
        // is set before confirmLogin can be reached.
        loadInfoFromIntent();
    }
}
