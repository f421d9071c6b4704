/*
 * Lets the user view and edit an organisation code, server IP and port, kept in the private
 * "IPConfig" SharedPreferences. onCreate opens the preferences before initView binds the widgets
 * and initData fills them; both later steps depend on that order. The done button writes all three
 * fields back and closes the screen, while the back button closes without saving. Touch-downs that
 * reach the activity are counted by a multi-click listener, which can overwrite the fields with a
 * preset.
 */
package com.elviro.annetconsultation.activity.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.click.MultiClickListener;
import com.elviro.annetconsultation.yxys.R;

/**
 * 设置服务器地址界面
 */
public class ConfigActivity extends AppCompatActivity {

    private EditText mOrgCodeEdt;
    private EditText mServerIpEdt;
    private EditText mServerPortEdt;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        sp = getSharedPreferences("IPConfig", Context.MODE_PRIVATE);
        initView();
        initData();
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        String orgCode = sp.getString("orgCode", "");
        String serverIp = sp.getString("ip", "");
        String serverPort = sp.getString("port", "");

        // Only the IP decides whether saved data exists: if the IP was stored empty, the saved org
        // code and port are ignored and all three defaults are shown.
        if(!TextUtils.isEmpty(serverIp)){
            //使用我们原来保存过的数据
            mOrgCodeEdt.setText(orgCode);
            mServerIpEdt.setText(serverIp);
            mServerPortEdt.setText(serverPort);
        } else {
            //没有保存过地址，使用默认数据
            mOrgCodeEdt.setText("szset");
            mServerIpEdt.setText("172.16.240.106");
            mServerPortEdt.setText("9878");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //１.返回按钮
        ImageButton mBack = (ImageButton) findViewById(R.id.iv_black);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //2.完成按钮
        TextView mConfig = (TextView) findViewById(R.id.tv_config);
        mConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConfig();
            }
        });
        //3.orgCode, ip, port的EditText
        mOrgCodeEdt = (EditText) findViewById(R.id.et_org_code);
        mServerIpEdt = (EditText) findViewById(R.id.et_ip);
        mServerPortEdt = (EditText) findViewById(R.id.et_port);

    }

    /**
     * 保存配置信息
     */
    private void saveConfig() {
        String orgCode = mOrgCodeEdt.getText().toString();
        String ip = mServerIpEdt.getText().toString();
        String port = mServerPortEdt.getText().toString();
        // Text is stored as entered, so saving an empty IP field makes the next initData fall back
        // to the defaults.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("orgCode", orgCode);
        editor.putString("ip", ip);
        editor.putString("port", port);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a screen reading them right after finish sees the new values.
        editor.apply();
        finish();
    }

    private final MultiClickListener mMultiClickListener = new MultiClickListener(){

        @SuppressLint("SetTextI18n")
        @Override
        public void onClicksFinished(int clicksSize) {
            // Only a reported count of exactly 5 applies the preset; any other count leaves the
            // fields untouched.
            if(5 == clicksSize) {
                //连续点击5次，填入预设的配置
                mOrgCodeEdt.setText("455417101");
                mServerIpEdt.setText("203.0.113.13");
                mServerPortEdt.setText("9878");
                ToastUtil.showToast("设置为示例医院的配置");
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN is counted, so each tap is fed once; touches consumed by the
                // buttons or EditTexts never reach this method.
                mMultiClickListener.onClick(null);
                break;
        }
        return super.onTouchEvent(event);
    }
}
