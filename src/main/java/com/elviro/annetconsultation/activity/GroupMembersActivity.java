/*
 * Shows the members passed in by the launching Intent as a grid and opens a detail screen for the
 * member that is tapped. onCreate inflates the layout, reads the list from the "groupMembers"
 * extra and then builds the header and grid. The adapter is attached only when that list has at
 * least one entry. Item taps index into the same list, so grid positions match list entries.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.adapter.GroupMemberAdapter;
import com.elviro.annetconsultation.bean.TIMUserProfileBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class GroupMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView groupMembersGrid;
    private ArrayList<TIMUserProfileBean> members = new ArrayList<>();
    private GroupMemberAdapter membersAdapter;

    private void loadMembersFromIntent() {
        // When the extra is absent this sets members to null, replacing the empty default, so
        // initViews and onItemClick both check for null before using it.
        members = (ArrayList<TIMUserProfileBean>) getIntent().getSerializableExtra("groupMembers");
    }

    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.consultation_group_info));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);


        groupMembersGrid= findViewById(R.id.gv_group_members);
        groupMembersGrid.setOnItemClickListener(this);
        // With a null or empty list no adapter is set, so the grid stays blank and membersAdapter
        // stays null.
        if (members != null && members.size() >= 1) {
            if (membersAdapter == null) {
                membersAdapter = new GroupMemberAdapter(this, members, R.layout.item_im_group_member);
                groupMembersGrid.setAdapter(membersAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        loadMembersFromIntent();
        initViews();


    }

    /**
     * 查看成员个人信息
     *
     * @param parent   父类
     * @param view     点击View
     * @param position 位置
     * @param id       id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (members != null && members.size() >= 1) {
            // A null adapter means the grid was never filled, so there is no row behind position
            // to look up.
            if (membersAdapter == null) {
                return;
            }
            TIMUserProfileBean user = members.get(position);
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user", user);
            // The type tag tells UserDetailActivity which bean class the "user" extra holds.
            intent.putExtra("userBeanType", "TIMUserProfileBean");
            startActivity(intent);
        }
    }
}
