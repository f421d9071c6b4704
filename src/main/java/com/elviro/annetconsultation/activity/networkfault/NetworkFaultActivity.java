/*
 * Shows a network-failure screen whose only action is a confirm button that closes the activity.
 * onCreate inflates the layout before initView looks the button up, because findViewById would
 * find nothing before setContentView.
 */
package com.elviro.annetconsultation.activity.networkfault;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

public class NetworkFaultActivity extends MVPBaseActivity<Object,Object> implements ContextProvider, View.OnClickListener {
    private Button confirmButton;


    private void initView(){
        confirmButton = (Button)findViewById(R.id.btn_ascertain);
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the confirm button has this activity as its listener, so only its id reaches
        // finish; any other id falls through with no effect.
        switch (v.getId()){
            case R.id.btn_ascertain:{
                this.finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_failure);
        initView();
    }
}
