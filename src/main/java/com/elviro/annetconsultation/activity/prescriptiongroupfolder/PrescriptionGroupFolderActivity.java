/*
 * Browses a tree of prescription groups one folder level at a time. The group passed in the intent
 * sits at the bottom of pathStack, and each subfolder the user opens is pushed on top. refreshList
 * shows the children of the top entry, looked up by folder id in the map taken from the intent.
 * Items of type "1" are entered in place, and any other item opens PrescriptionGroupFileActivity.
 * A RESULT_OK that comes back under request code 100 is passed up, and this screen then closes.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfolder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.PrescriptionGroupListAdapter;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class PrescriptionGroupFolderActivity extends MVPBaseActivity implements ContextProvider, OnItemClickListener {


    /**
     * Path from the starting group to the folder shown now. goBack pops only while more than one
     * entry remains, so after a valid start the root stays at the bottom.
     */
    private final Stack<PrescriptionGroup> pathStack = new Stack<>();
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Maps a folder id to its child groups; refreshList reads it with the id of the group on top
     * of the stack.
     */
    private HashMap<String, ArrayList<PrescriptionGroup>> folderData;
    private PrescriptionGroupListAdapter adapter;
    private List<PrescriptionGroup> currentGroups;

    /**
     * Example: with root, A and B on the stack (size 3), back pops B and shows A. Back again pops
     * A and shows root, and a third back at size 1 leaves the activity.
     */
    private void goBack() {
        if (pathStack.size() <= 1) {
            super.onBackPressed();
        } else {
            pathStack.pop();
            refreshList();
        }
    }


    private void readIntentData() {
        Serializable serializableExtra = getIntent().getSerializableExtra("prescription_group_bean");
        if (serializableExtra instanceof PrescriptionGroup) {
            pathStack.push((PrescriptionGroup) serializableExtra);
            folderData = (HashMap<String, ArrayList<PrescriptionGroup>>) getIntent().getSerializableExtra("prescription_group_data");
        } else {
            ToastUtil.showToast("数据异常");
            // finish does not stop onCreate, so initViews and refreshList still run; refreshList
            // returns at once because the stack is empty.
            finish();
        }


    }

    private void initViews() {

        findViewById(R.id.iv_back).setOnClickListener(v -> goBack());

        titleView = findViewById(R.id.tv_title);

        recyclerView = findViewById(R.id.rv_prescription_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrescriptionGroupListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    private void refreshList() {
        PrescriptionGroup prescriptionGroup = pathStack.isEmpty() ? null : pathStack.peek();
        if (prescriptionGroup == null) {
            return;
        }
        ViewUtils.setTextValue(titleView, prescriptionGroup.getFolder_name());
        // currentGroups is kept so that onItemClick indexes the same list the adapter draws.
        currentGroups = folderData.get(prescriptionGroup.getFolder_id());
        adapter.setGroups(currentGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        PrescriptionGroup prescriptionGroup = currentGroups.get(position);
        if ("1".equals(prescriptionGroup.getType())) {
            // Pushing and then refreshing opens the subfolder in this same screen; goBack undoes
            // it with a pop.
            pathStack.push(prescriptionGroup);
            refreshList();
        } else {
            PrescriptionGroupFileActivity.start(this, prescriptionGroup);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data is forwarded unchanged as this activity's result, so a choice made further down
        // reaches whoever opened the folder view.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_group_floder);
        // The intent must be read first so the stack holds the root, and the views must exist
        // before refreshList writes the title and the adapter.
        readIntentData();
        initViews();
        refreshList();
    }


}
