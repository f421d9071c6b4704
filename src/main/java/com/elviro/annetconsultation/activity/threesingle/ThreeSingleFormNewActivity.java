/*
 * Shows records fetched from CdsService as columns of a fullscreen, landscape, horizontal
 * RecyclerView. onCreate wires the views and the list, shows a waiting dialog and runs an
 * AsyncTask. Its doInBackground fetches the XML and parses it into items. Then onPostExecute, on
 * the UI thread, dismisses the dialog, hands items and the header layout to the adapter, and shows
 * a no-data prompt if nothing came back. The items field is written on the background thread and
 * read only once onPostExecute runs.
 */
package com.elviro.annetconsultation.activity.threesingle;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.elviro.annetconsultation.adapter.RecordTableAdapter;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class ThreeSingleFormNewActivity extends FragmentActivity {

    private RecyclerView recyclerView;
    private LinearLayoutCompat headTipLayout;

    private RecordTableAdapter adapter;
    private ArrayList<ThreeSingleFormItem> items;

    private void initViews() {
        // The close icon just finishes the activity.
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.rv_table);
        headTipLayout = findViewById(R.id.ll_head_tip);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration uses the same HORIZONTAL orientation as the layout manager, so a vertical
        // line is drawn to the right of each column.
        recyclerView.addItemDecoration(new LineDividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        adapter = new RecordTableAdapter();
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_three_single_form_new);

        // initViews must run first because initRecyclerView uses the recyclerView it looks up.
        initViews();
        initRecyclerView();

        // This dialog stays up until onPostExecute dismisses it, whatever the result.
        DialogUtils.showWaiting(this);
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                DialogUtils.dismissDialogs();
                refreshAdapter();

                // The adapter has already been given the list, null or empty included. The
                // prompt's button only dismisses the prompt and leaves the activity open.
                if (items == null || items.size() <= 0) {
                    CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(ThreeSingleFormNewActivity.this);
                    builder.setTitle("提示");
                    builder.setLayoutRes(R.layout.view_base_dialog);
                    builder.setContent("该患者无数据");
                    builder.setConfirmButton("返回", (dialog, which) -> dialog.dismiss());
                    builder.buildConfirmDialog().show();
                }
            }
        }.execute();
    }

    private void refreshAdapter() {
        adapter.setRecords(items);
        // The adapter fills the head tip layout itself, after it has the new records.
        adapter.bindHeader(headTipLayout);
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        // Runs off the main thread; the request arguments are fixed, so every visit makes the same
        // query.
        String xml = CdsService.getInstance().getMedicalRecord(1, "", 0, "PROC_THREE_SINGLE_03").getData();
        items = XmlBeanParser.parseSingleFormItems(xml);
    }

}
