/*
 * Lists prescription groups (组套) from the top level of a folder map and lets the user drill into
 * them. onCreate shows a waiting dialog and asks the presenter to load groups for the session's
 * focused department and account. onGroupsLoaded then stores the map and shows the "ROOT" entries
 * whose group_kind is "1". The three tabs refilter that same stored map by kind 1, 2 or 3 without
 * reloading. Tapping an item of type "1" opens PrescriptionGroupFolderActivity with the whole map,
 * any other item opens PrescriptionGroupFileActivity, and an OK result from the folder screen is
 * passed up and closes this one.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity;
import com.elviro.annetconsultation.activity.prescriptiongroupfolder.PrescriptionGroupFolderActivity;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.PrescriptionGroupListAdapter;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrescriptionGroupActivity extends MVPBaseActivity<PrescriptionGroupView, PrescriptionGroupPresenter>
implements PrescriptionGroupView, OnItemClickListener {

    private ImageView backImage;
    private TextView personTabText;
    private View personTabView;
    private LinearLayout personTab;//个人
    private TextView depTabText;//科室
    private View depTabView;
    private LinearLayout departmentTab;//科室
    private TextView hospitalTabText;//全院
    private View hospitalTabView;
    private LinearLayout hospitalTab;//全院



    private RecyclerView groupRecyclerView;
    private PrescriptionGroupListAdapter groupAdapter;

    /**
     * The list last handed to the adapter. onItemClick indexes into it, so adapter positions line
     * up with it. It stays null until filterGroups first runs.
     */
    private List<PrescriptionGroup> currentGroups;

    /**
     * Maps a folder id to the groups inside it, with top-level entries under "ROOT". It starts
     * empty, so filtering before the load finishes shows an empty list, and onGroupsLoaded
     * replaces it wholesale.
     */
    private HashMap<String, ArrayList<PrescriptionGroup>> groupsByFolder=new HashMap<>();

    private void initViews(){
        backImage = findViewById(R.id.iv_back);
        backImage.setOnClickListener(v->finish());

        personTabText = findViewById(R.id.tab_person_text);
        personTabView = findViewById(R.id.tab_person_view);
        personTab = findViewById(R.id.tab_person);
        personTab.setOnClickListener(v->selectPersonTab());

        depTabText = findViewById(R.id.tab_dep_text);
        depTabView = findViewById(R.id.tab_dep_view);
        departmentTab = findViewById(R.id.tab_dep);
        departmentTab.setOnClickListener(v->selectDepTab());

        hospitalTabText = findViewById(R.id.tab_hospital_text);
        hospitalTabView = findViewById(R.id.tab_view);
        hospitalTab = findViewById(R.id.tab_hospital);
        hospitalTab.setOnClickListener(v->selectHospitalTab());


        groupRecyclerView = findViewById(R.id.rv_prescription_group);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new PrescriptionGroupListAdapter();
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(this);

    }


    /**
     * Highlights the hospital tab (white text, indicator visible), greys the other two, then shows
     * kind "3" groups. The two sibling methods do the same for their own tab and kind.
     */
    private void selectHospitalTab() {
        personTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        personTabView.setVisibility(View.GONE);

        depTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        depTabView.setVisibility(View.GONE);

        hospitalTabText.setTextColor(getResources().getColor(R.color.white));
        hospitalTabView.setVisibility(View.VISIBLE);

        filterGroups(3);
    }

    private void selectDepTab() {
        personTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        personTabView.setVisibility(View.GONE);

        depTabText.setTextColor(getResources().getColor(R.color.white));
        depTabView.setVisibility(View.VISIBLE);

        hospitalTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        hospitalTabView.setVisibility(View.GONE);

        filterGroups(2);
    }

    /**
     * Only the "ROOT" bucket is filtered, so nested folders and files never appear here; their
     * contents are reached through the folder screen. Kind 3 keeps group_kind "3", kind 2 keeps
     * "2", and any other number keeps "1". For example, a root holding kinds "1", "2", "2" gives
     * two rows for kind 2. Because the literal is on the left of equals, a null group_kind is
     * dropped instead of throwing.
     */
    private void filterGroups(int kind) {
        // Clears the adapter when the stored map is null.
        if(groupsByFolder==null){
            groupAdapter.setGroups(null);
            groupAdapter.notifyDataSetChanged();
            return;
        }
        ArrayList<PrescriptionGroup> list = groupsByFolder.get("ROOT");
        // A new list is built on every call, so the previous list held by the adapter is not
        // altered.
        currentGroups=new ArrayList<>();
        if(list!=null){
            for(PrescriptionGroup group:list){
                if(kind==3){
                    if("3".equals(group.getGroup_kind())) {
                        currentGroups.add(group);
                    }
                }else if(kind==2){
                    if("2".equals(group.getGroup_kind())) {
                        currentGroups.add(group);
                    }
                }else{
                    if("1".equals(group.getGroup_kind())) {
                        currentGroups.add(group);
                    }
                }

            }
        }
        groupAdapter.setGroups(currentGroups);
        groupAdapter.notifyDataSetChanged();

    }

    private void selectPersonTab() {
        personTabText.setTextColor(getResources().getColor(R.color.white));
        personTabView.setVisibility(View.VISIBLE);

        depTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        depTabView.setVisibility(View.GONE);

        hospitalTabText.setTextColor(getResources().getColor(R.color.common_font_gray));
        hospitalTabView.setVisibility(View.GONE);

        filterGroups(1);
    }

    /**
     * Called by the presenter once folders and files are merged. It shows kind "1" rows but leaves
     * the tab styling unchanged.
     */
    @Override
    public void onGroupsLoaded(HashMap<String, ArrayList<PrescriptionGroup>> groupsByFolder) {
        DialogUtils.dismissDialogs();
        this.groupsByFolder = groupsByFolder;
        filterGroups(1);
    }

    /**
     * Only the dialog is closed; the stored map and the shown list keep their previous contents.
     */
    @Override
    public void onLoadError() {
        DialogUtils.dismissDialogs();
    }

    @Override
    public void onItemClick(int position) {
        // Type "1" marks a folder. The full map goes with it so the folder screen can look up its
        // children without another load. Request code 100 ties its result back to
        // onActivityResult.
        PrescriptionGroup group = currentGroups.get(position);
        if("1".equals(group.getType())){
            Intent intent=new Intent(this, PrescriptionGroupFolderActivity.class);
            intent.putExtra("prescription_group_bean",group);
            intent.putExtra("prescription_group_data",groupsByFolder);
            startActivityForResult(intent,100);
        }else{
            PrescriptionGroupFileActivity.start(this, group);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the folder screen is forwarded, with its data, and this screen
        // then closes so the choice travels on to whoever started it. A cancel leaves this list
        // open.
        if(requestCode == 100){
            if(resultCode==RESULT_OK){
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_group);
        initViews();
        // The dialog is dismissed in onGroupsLoaded or onLoadError, or by the presenter itself
        // when the folder request fails.
        DialogUtils.showWaiting(this);
        mPresenter.loadGroups(SessionCache.getFocusDepartmentCode(), SessionCache.getShortDataAccount());
    }



}
