/*
 * Shows a flattened organisation tree in a RecyclerView, where each ItemBean carries a type and
 * data and the type is used directly as the view type. Types 1 and 2 display a String. Types 3 and
 * 4 display an OrgFriendBean in one shared layout, with type 3 showing a right arrow and type 4 a
 * selection check. The adapter itself is the click listener of every item view: it reads the
 * position stored in the view tag at bind time and passes the view and position to the listener
 * set through setOnItemClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class OrgFriendsTreeAdapter extends RecyclerView.Adapter<OrgFriendsTreeAdapter.ItemViewHolder> implements View.OnClickListener{


    /**
     * Flat list read by position; a row's divider depends on the type of the row after it, so
     * order matters.
     */
    private final List<ItemBean> items;

    public OrgFriendsTreeAdapter(Context context, List<ItemBean> items) {
        this.items = items;
    }


    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {

        if(items==null || position >= items.size()){
            return;
        }

        ItemBean itemBean = items.get(position);
        if(itemBean == null){
            return;
        }
        // tag 设置下标
        itemViewHolder.itemView.setTag(position);
        int itemBeanType = itemBean.getType();
        Object data = itemBean.getData();

        // 1: 上级分组, 2: 科室, 3、4: 人员（4 带选择框）
        switch (itemBeanType){
            case 1:
                // Data that is not of the class expected for the type leaves the row unbound.
                if(!(data instanceof String)){
                    break;
                }
                TextView tvItemOrgFriendsParent = itemViewHolder.itemView.findViewById(R.id.tv_item_org_friends_parent);
                if(tvItemOrgFriendsParent != null) {
                    tvItemOrgFriendsParent.setText((String) data);
                }

                break;
            case 2:
                if(!(data instanceof String)){
                    break;
                }
                TextView tvItemOrgFriendsChildDeptName = itemViewHolder.itemView.findViewById(R.id.tv_item_org_friends_dept_name);
                if(tvItemOrgFriendsChildDeptName != null) {
                    tvItemOrgFriendsChildDeptName.setText((String) data);
                }

                break;
            case 3:
            case 4:
                if(!(data instanceof OrgFriendBean)){
                    break;
                }
                OrgFriendBean orgFriendBean = (OrgFriendBean) data;
                ImageView ivOrgFriendFace= itemViewHolder.itemView.findViewById(R.id.iv_org_friends_face);
                TextView tvOrgFriendName= itemViewHolder.itemView.findViewById(R.id.tv_item_org_friend_name);
                TextView tvTips= itemViewHolder.itemView.findViewById(R.id.tv_item_tab);

                String faceUrl = orgFriendBean.getHeadIconUrl();
                ViewUtils.loadImageWithPlaceholder(faceUrl, ivOrgFriendFace, R.drawable.annet_chat_male);
                String name = orgFriendBean.getName();
                String todayVisitFlag = orgFriendBean.getTodayVisit();
                // The tip is visible only when todayVisit is exactly "1"; null or any other value
                // hides it.
                if ("1".equals(todayVisitFlag)) {
                    tvTips.setVisibility(View.VISIBLE);
                } else {
                    tvTips.setVisibility(View.GONE);
                }
                ViewUtils.setTextValue(tvOrgFriendName, name);

                // 下一项也是人员时显示分隔线
                View friendLines = itemViewHolder.itemView.findViewById(R.id.v_org_friend_lines);
                if(friendLines!=null){

                    // On the last row the divider is hidden.
                    int linesPosition = position +1;
                    // For types [2, 3, 4, 2], row 1 shows its divider because row 2 has type 4,
                    // while row 2 hides it because row 3 has type 2.
                    if(linesPosition < items.size()){
                        int linesNextItemType = items.get(linesPosition).getType();
                        if(linesNextItemType == 3
                                || linesNextItemType == 4){
                            friendLines.setVisibility(View.VISIBLE);
                        }else{
                            friendLines.setVisibility(View.GONE);
                        }

                    }else{
                        friendLines.setVisibility(View.GONE);
                    }
                }

                // 区分两种类型的显示
                if(itemBeanType == 3){

                    // Types 3 and 4 are separate view types, so RecyclerView reuses a type-3
                    // holder only for type-3 rows and a holder never switches between arrow and
                    // check; each branch only makes its own icon visible.
                    ImageView rightTip = itemViewHolder.itemView.findViewById(R.id.iv_right_tip);
                    if(rightTip != null && rightTip.getVisibility() != View.VISIBLE){
                        rightTip.setVisibility(View.VISIBLE);
                    }

                }else{
                    ImageView selectIcon = itemViewHolder.itemView.findViewById(R.id.iv_is_select);
                    if(selectIcon != null){
                        selectIcon.setVisibility(View.VISIBLE);
                        boolean select = orgFriendBean.isSelect();
                        // Checked drawable when selected and grey circle otherwise, refreshed on
                        // every bind.
                        selectIcon.setImageResource(select ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
                    }

                }
                break;

        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view=null;
        // The view type from getItemViewType picks the layout; 3 and 4 inflate the same person
        // layout.
        switch (i){
            case 1:
                view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_org_friends_parent,viewGroup,false);
                break;

            case 2:
                view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_org_friends_child_dep,viewGroup,false);
                break;

            case 3:
            case 4:
                view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_org_friends_child_name,viewGroup,false);
                break;
        }

        return new ItemViewHolder(view);
    }

    // 得到组别类型
    @Override
    public int getItemViewType(int position) {

        // Out-of-range or null entries fall back to RecyclerView's default view type.
        if(items==null || position >= items.size()){
            return super.getItemViewType(position);
        }

        ItemBean itemBean = items.get(position);
        if(itemBean == null){
            return super.getItemViewType(position);
        }

        // Type values are used unchanged as view types, so they must be 1 to 4 for
        // onCreateViewHolder to pick a layout.
        return itemBean.type;
    }

    @Override
    public int getItemCount() {
        if(items != null){
            return items.size();
        }

        return 0;
    }

    @Override
    public void onClick(View v) {


        if(onItemClickListener !=null) {
            // The tag is the position set in onBindViewHolder, so the reported position is the one
            // from the row's latest bind.
            onItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);

            // Every holder shares the adapter as its click listener instead of creating one per
            // view.
            itemView.setOnClickListener(OrgFriendsTreeAdapter.this);
        }
    }

    public interface OnOrgItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnOrgItemClickListener onItemClickListener=null;

    public void setOnItemClickListener(OnOrgItemClickListener orgItemClickListener) {
        this.onItemClickListener=orgItemClickListener;
    }

}
