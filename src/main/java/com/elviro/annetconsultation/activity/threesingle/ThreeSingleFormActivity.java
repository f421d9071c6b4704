/*
 * Shows the patient's records as a horizontally scrolling table. onCreate looks up the views and
 * gives the RecyclerView its adapter, then an AsyncTask fetches two record sets on a background
 * thread and passes both to the adapter. Back on the UI thread the adapter is refreshed, and if it
 * reports no items a prompt says there is no data. initViews must run before initRecyclerView,
 * which needs tableView, and initRecyclerView must run before loadData, which needs tableAdapter.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.adapter.ThreeSingleFormAdapter;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class ThreeSingleFormActivity extends FragmentActivity
{

    private RecyclerView tableView;
    private ThreeSingleFormAdapter tableAdapter;

    /**
     * Lays items out horizontally with a divider decoration between them.
     */
    private void initRecyclerView()
    {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tableView.setLayoutManager(manager);
        tableView.addItemDecoration(new LineDividerItemDecoration(ThreeSingleFormActivity.this, LinearLayoutManager.HORIZONTAL));
        tableAdapter = new ThreeSingleFormAdapter();
        tableView.setAdapter(tableAdapter);
    }

    /**
     * Runs on the background thread. Both record sets are read before the adapter receives them,
     * and the table redraws only when onPostExecute calls notifyDataSetChanged.
     */
    private void loadData()
    {
        ArrayList<ThreeSingle> threeSingles = XmlBeanParser.parseThreeSingles(CdsService.getInstance()
                .getMedicalRecord(1, "", 0, "PROC_THREE_SINGLE_01").getData());
        ArrayList<ThreeSingleForm> threeSingleForms = XmlBeanParser.parseThreeSingleForms(CdsService.getInstance()
                .getMedicalRecord(1, "", 0, "PROC_THREE_SINGLE_02").getData());

        tableAdapter.setData(threeSingles, threeSingleForms);
    }

    private void initViews()
    {
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(v -> finish());

        tableView = (RecyclerView) findViewById(R.id.rv_table);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.activity_three_single_form);

        initViews();
        initRecyclerView();
        DialogUtils.showWaiting(this);
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params) {
                loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The refreshed adapter's item count decides whether the no-data prompt appears;
                // the prompt's button only closes it.
                tableAdapter.notifyDataSetChanged();

                if (tableAdapter.getItemCount() <= 0)
                {

                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ThreeSingleFormActivity.this);
                    builder.setTitle("提示");
                    builder.setLayoutRes(R.layout.view_base_dialog);
                    builder.setContent("该患者无数据");

                    builder.setConfirmButton("返回", (dialog, which) -> {

                        dialog.dismiss();
                    });

                    CustomDialog dialog = builder.buildConfirmDialog();
                    dialog.show();
                }
                // Closes the waiting dialog opened in onCreate, after any no-data prompt has been
                // shown.
                DialogUtils.dismissDialogs();
            }
        }.execute();

    }
}
