/*
 * Hosts one GaoPaiYiFragment for a URL. start puts the URL into the launching Intent under the
 * "gaoPaiYiUrl" key, onCreate reads it back into the url field, and initView passes that URL to
 * the fragment it places in the container. The back icon simply closes the screen.
 */
package com.elviro.annetconsultation.activity.gaopaiyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.elviro.annetconsultation.fragment.gaopaiyi.GaoPaiYiFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.yxys.R;

/**
 * 类描述：高拍仪界面
 */

public class GaoPaiYiActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    private void initView() {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(v -> finish());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so only one GaoPaiYiFragment is
        // shown; url is null here if the Intent lacked the extra.
        transaction.replace(R.id.fragment_gao_pai_yi, GaoPaiYiFragment.newInstance(url));
        transaction.commit();
    }


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, GaoPaiYiActivity.class);
        intent.putExtra("gaoPaiYiUrl", url);
        context.startActivity(intent);
    }

    /**
     * Written in onCreate before initView reads it; stays null when no URL was passed.
     */
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gao_pai_yi);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("gaoPaiYiUrl");
        }
        // Must come after the URL is read, because initView hands url to the fragment.
        initView();
    }
}
