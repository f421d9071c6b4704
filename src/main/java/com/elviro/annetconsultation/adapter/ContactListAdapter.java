/*
 * Feeds an ExpandableListView with contacts grouped by section name. groupNames fixes the order
 * and position of the groups, and childMap maps each name to the contacts listed under it. Some
 * child rows are fixed entry rows marked by reserved user IDs (blank spacer, new friends, my
 * groups, colleagues, expert doctors, customer service, consultation members); every other row is
 * an ordinary contact with a loaded avatar. Each row gets a ContactClickListener. In selectable
 * mode that listener toggles the contact in selectedMap and in the bean's select flag, then
 * reports the count to OnSelectCountListener. Otherwise it opens the screen tied to the reserved
 * ID, or looks the contact up and opens its detail page.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.DoctorUnionActivity;
import com.elviro.annetconsultation.activity.MyGroupActivity;
import com.elviro.annetconsultation.activity.NewFriendActivity;
import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.consultationcenterlist.ConsultationCenterListActivity;
import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表Adapter
 * Classname ContactListAdapter
 */
public class ContactListAdapter extends BaseExpandableListAdapter {
	// 分组layout中的控件
	class GroupViewHolder {
		TextView nameView;
	}

	// 子项layout中的控件
	class ContactViewHolder {
		LinearLayout container;
		ImageView selectIcon, faceIcon, noticeIcon;
		TextView nameView;
		View divider;
	}
	// define

	private final Context context;
	// 要展现的联系人(好友)信息
	// key为分组名，value为分组中的好友
	private Map<String, List<UserBaseInfoBean>> childMap;
	// 分组名称
	private List<String> groupNames;
	private boolean selectable = false;      // 列表项是否可选择
	/**
	 * 用户ID：用户对象
	 */
	private LinkedHashMap<String, Object> selectedMap;
	/**
	 * 已选择的子项数量改变监听器
	 */
	private OnSelectCountListener listener;

	// false:可选择多个联系人；true:只能选择一个联系人
	private boolean singleSelect = false;

	// construct
	public ContactListAdapter(Context context, Map<String, List<UserBaseInfoBean>> childMap, List<String> groupNames, boolean selectable) {
		this.context = context;
		this.childMap = childMap;
		this.groupNames = groupNames;
		this.selectable = selectable;
		// 若列表项可选择
		if (selectable) {
			// selectedMap is created only in selectable mode, and the click listener touches it
			// only on that path, so a non-selectable adapter leaves it null unless setSelectedMap
			// supplies one.
			this.selectedMap = new LinkedHashMap<>();
		}
	}

	// method

	/**
	 * 按用户ID和手机号查询好友信息，并打开用户详情页
	 *
	 * @param userBean 要查询的用户
	 */
	private void searchNetFriend(UserBaseInfoBean userBean) {
		// A null bean is only logged; no lookup runs and no screen opens.
		if (userBean == null) {
			LogUtils.logClassMessage(ContactListAdapter.class, "searchNetFriend ---- bean == null");
			return;
		}
		String identityId = userBean.getUserId();
		String phone = userBean.getPhone();
		// A phone that AppUtils.isEmpty rejects is sent to the search as an empty string instead.
		if (AppUtils.isEmpty(phone)) {
			phone = "";
		}
		// Both callbacks open UserDetailActivity with the same extras. Failure falls back to the
		// bean already held in the list, while success shows the bean returned by the search, cast
		// to UserBaseInfoBean.
		TencentImHelper.searchUser(identityId, phone, new ResponseCallBack() {
			@Override
			public void failCallBack(String error) {
				String bean = userBean.toString();
				LogUtils.logClassMessage(ContactListAdapter.class, "searchNewFriends ---- " + error + " ---- 直接显示互联网信息：" + bean);
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("user", userBean);
				intent.putExtra("userBeanType", "UserBaseInfoBean");
				context.startActivity(intent);
			}

			@Override
			public void successCallBack(Object result) {
				UserBaseInfoBean bean = (UserBaseInfoBean) result;
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("user", bean);
				intent.putExtra("userBeanType", "UserBaseInfoBean");
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Finds the group name by position, then the contact by index; the name must be a key of
	 * childMap here, whereas getChildrenCount treats a missing key as zero children.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 获取分组中的一个联系人
		return childMap.get(groupNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// 子项的布局包含：容器、网络图标、人脸头像、通知新消息图标、联系人名称
		boolean useTypeTag = false;
		ContactViewHolder holder = null;
		// A fresh row layout is inflated when there is no convertView or no tag under the
		// childPosition key; the view's plain tag is then set to the position.
		useTypeTag = convertView == null || convertView.getTag(childPosition) == null;
		// 没有可复用的视图时重新创建
		if (useTypeTag) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_child_item, null);
			holder.container = convertView.findViewById(R.id.ll_net_friend_item);
			holder.selectIcon = convertView.findViewById(R.id.iv_is_select);
			holder.faceIcon = convertView.findViewById(R.id.iv_net_friends_face);
			holder.noticeIcon = convertView.findViewById(R.id.iv_item_new_friend_notice);
			holder.nameView = convertView.findViewById(R.id.tv_item_net_friend_name);
			holder.divider = convertView.findViewById(R.id.v_net_friend_lines);
			convertView.setTag(childPosition);
		} else {
			holder = (ContactViewHolder) convertView.getTag(childPosition);
		}
		// isType marks a blank spacer row and, with isLastChild, decides the divider: in a group
		// of three contacts rows 0 and 1 show it, while row 2 and any blank row do not.
		boolean isType = false;// 若为空白项时隐藏分隔线
		// 设置元素对应的数据集并显示在控件上
		UserBaseInfoBean bean = childMap.get(groupNames.get(groupPosition)).get(childPosition);
		String userId = bean.getUserId();
		// Reserved user IDs mark fixed entry rows rather than real contacts, and the same strings
		// are matched again in ContactClickListener.onClick, so a new entry row needs a branch in
		// both places.
		if ("BlankSpace".equals(userId)) { // 空白项
			// A blank spacer row is shrunk to 34dp and shows only its container.
			isType = true;
			// 调整容器大小
			holder.container.getLayoutParams().height = DialogUtils.dpToPxForContext(context, 34);
			holder.container.setLayoutParams(holder.container.getLayoutParams());
			holder.faceIcon.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.GONE);
			holder.noticeIcon.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		} else if ("NewFriends".equals(userId)) { // 系统固定的新的朋友
			// 显示不同头像
			holder.faceIcon.setImageResource(R.drawable.annet_contact_new_add);
			// 显示警告
			if (bean.isNotice()) {
				holder.noticeIcon.setVisibility(View.VISIBLE);
			} else {
				holder.noticeIcon.setVisibility(View.GONE);
			}
		} else if ("GroupChat".equals(userId)) { // 我的群组
			// 显示不同头像
			holder.faceIcon.setImageResource(R.drawable.annet_contacts_groups);
		} else if ("OrgFriends".equals(userId)) {
			holder.faceIcon.setImageResource(R.drawable.annet_contart_hospital_friends);
		} else if ("ExpertDoctors".equals(userId)) {        // 专家医生
			holder.faceIcon.setImageResource(R.drawable.annet_contart_cec_xxhdpi);
		} else if ("AnnetCustomService".equals(userId)) {   // 客服
			holder.faceIcon.setImageResource(R.drawable.annet_contart_customer_service);
		} else if ("SelectConsultationMember".equals(userId)) { // 选择咨询团队成员
			holder.faceIcon.setImageResource(R.drawable.annet_contacts_groups);
		} else { // 其他的，显示好友信息
			// 显示头像
			ViewUtils.loadImageWithPlaceholder(bean.getHeadIconUrl(), holder.faceIcon, R.drawable.annet_chat_male);
		}

		// 分隔线
		holder.divider.setVisibility(!isLastChild && !isType ? View.VISIBLE : View.GONE);
		// The label is the trimmed sort name, or the trimmed user ID when that is empty;
		// getSortName must not return null, since trim is called on it directly.
		String userName = bean.getSortName().trim();
		if (AppUtils.isEmpty(userName)) {
			userName = bean.getUserId().trim();
		}
		ViewUtils.setTextValue(holder.nameView, userName);
		// 若列表项不可选择
		if (!selectable) {
			// In non-selectable mode the icon is hidden, yet its image is still set from the
			// bean's select flag. That flag keeps the selection across scrolling and
			// notifyDataSetChanged as long as the same bean objects stay in childMap.
			holder.selectIcon.setVisibility(View.GONE);
		} else {
			holder.selectIcon.setVisibility(View.VISIBLE);
		}
		// 若该项处于被选取状态
		holder.selectIcon.setImageResource(bean.isSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
		// 给对应的控件添加事件点击监听器
		ContactClickListener l = new ContactClickListener(bean, holder);
		holder.container.setOnClickListener(l);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group name with no entry in childMap yields zero children instead of failing.
		return childMap.get(groupNames.get(groupPosition)) == null ? 0 : childMap.get(groupNames.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupNames == null ? 0 : groupNames.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// 分组布局中只有一个分组名称文本
		boolean useTypeTag = false;
		GroupViewHolder holder = null;
		useTypeTag = convertView == null || convertView.getTag(groupPosition) == null;
		if (useTypeTag) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.contacts_group_item, null);
			holder.nameView = convertView.findViewById(R.id.tv_group_name);
			convertView.setTag(groupPosition);
		} else {
			holder = (GroupViewHolder) convertView.getTag(groupPosition);
		}
		String groupName = groupNames.get(groupPosition).trim();
		// Group names are compared after trimming; a group named with the heart character shows no
		// header text.
		if ("\u2665".equals(groupName)) { // 隐藏分组名称
			holder.nameView.setVisibility(View.GONE);
		} else if ("\u2605".equals(groupName)) { // 星标分组显示为↑
			holder.nameView.setVisibility(View.VISIBLE);
			ViewUtils.setTextValue(holder.nameView, "\u2191");
		} else {
			holder.nameView.setVisibility(View.VISIBLE);
			ViewUtils.setTextValue(holder.nameView, groupName);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// getter setter

	public List<UserBaseInfoBean> getAllBeans() {
		// Collects the contacts of every group in childMap's iteration order, which need not match
		// groupNames; any reserved entry rows in the map are included too.
		List<UserBaseInfoBean> allBeans = new ArrayList<>();
		for (Map.Entry<String, List<UserBaseInfoBean>> entry : childMap.entrySet()) {
			allBeans.addAll(entry.getValue());
		}
		return allBeans;
	}

	public List<String> getGroupNames() {
		return groupNames;
	}

	/**
	 * Hands out the adapter's own map, so changes the caller makes affect later clicks.
	 */
	public LinkedHashMap<String, Object> getSelectedMap() {
		return selectedMap;
	}

	public void setGroupNames(List<String> groupNames) {
		this.groupNames = groupNames;
	}

	/**
	 * Neither data setter refreshes the list by itself, so notifyDataSetChanged must follow
	 * setChildMap or setGroupNames.
	 */
	public void setChildMap(Map<String, List<UserBaseInfoBean>> childMap) {
		this.childMap = childMap;
	}

	public void setOnSelectCountListener(OnSelectCountListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * The click handler reads and writes this map keyed by user ID with the bean as value, so
	 * seeded entries should follow the same shape.
	 */
	public void setSelectedMap(LinkedHashMap<String, Object> selectedMap) {
		this.selectedMap = selectedMap;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	/**
	 * Defaults to false, allowing several contacts to be selected.
	 */
	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}

	// inner class

	/**
	 * 设置单独列表项的单击交互
	 */
	private class ContactClickListener implements View.OnClickListener {
		/**
		 * Keeps the bean and holder the row was bound with, so a click can update that row's icon
		 * directly without a full refresh.
		 */
		private final UserBaseInfoBean bean;
		private final ContactViewHolder holder;

		public ContactClickListener(UserBaseInfoBean bean, ContactViewHolder holder) {
			this.bean = bean;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only clicks on the row container are handled; getChildView registers this listener
			// on no other view.
			if (id == R.id.ll_net_friend_item) { // 整体的子项单击事件
				// Selection is keyed by user ID, so one user shown in two groups is a single entry
				// in selectedMap, yet only the clicked bean's flag and icon change.
				String userId = bean.getUserId();
				// 该列表项可被选择
				if (selectable) {
					// 若已经被选择，则取消选择
					if (selectedMap.containsKey(userId)) {
						selectedMap.remove(userId);
						bean.setSelect(false);
						holder.selectIcon.setImageResource(R.drawable.annet_check_circle_grey);
					} else { // 选择
						// 添加单选功能
						if (singleSelect) {
							// 已选择的清空
							selectedMap.clear();
							// 取消其他所有项的选择
							for (Map.Entry<String, List<UserBaseInfoBean>> entry : childMap.entrySet()) {
								List<UserBaseInfoBean> beansOfGroup = entry.getValue();
								for (UserBaseInfoBean beanItemOfGroup : beansOfGroup) {
									if (userId.equals(beanItemOfGroup.getUserId())) {
										continue;
									}
									beanItemOfGroup.setSelect(false);
								}
							}
							// 刷新全部
							notifyDataSetChanged();
						}
						// In single-select mode the clear and the loop above leave no other entry,
						// so selectedMap ends with exactly one user. The clicked bean is skipped
						// by that loop and gets its flag set here.
						selectedMap.put(userId, bean);
						bean.setSelect(true);
						holder.selectIcon.setImageResource(R.drawable.annet_general_check_blue);
					}
					// The count is reported after every toggle; selecting two contacts and then
					// deselecting one reports 1, 2, 1.
					if (listener != null) {
						listener.onSelectCountChanged(selectedMap.size());
					}
				} else {                // 该列表项不可被选择
					// Blank spacer rows do nothing when tapped.
					if ("BlankSpace".equals(userId)) { // 是空列表项

					} else if ("NewFriends".equals(userId)) { // 新的朋友
						// Clears the stored new-friend notice before the page opens.
						DataManager.getInstance().getNoticeHelper().clearNewFriendNotice();
						// 启动新的朋友页面
						Intent intent = new Intent(context, NewFriendActivity.class);
						context.startActivity(intent);
					} else if ("GroupChat".equals(userId)) { // 我的群组
						Intent intent = new Intent(context, MyGroupActivity.class);
						context.startActivity(intent);
					} else if ("OrgFriends".equals(userId)) {
						// 启动 联系人下-同事
						Intent intent = new Intent(context, OrgFriendActivity.class);
						context.startActivity(intent);
					} else if ("ExpertDoctors".equals(userId)) {    // 专家医生
						Intent intent = new Intent(context, DoctorUnionActivity.class);
						context.startActivity(intent);
					} else if ("AnnetCustomService".equals(userId)) { // 客服
						Intent intent = new Intent(context, ChatActivity.class);
						// Opens a chat with session type 0 and a fixed session ID.
						intent.putExtra("sessionType", 0);
						intent.putExtra("sessionId", "200061");
						context.startActivity(intent);
					} else if ("SelectConsultationMember".equals(userId)) { // 选择咨询团队成员
						LinkedHashMap<String, Object> selectMap = new LinkedHashMap<>();
						Intent intent = new Intent(context, ConsultationCenterListActivity.class);
						Consultation consultation = new Consultation();
						// Choosing consultation members needs the organisation code cached by
						// SelectedHospitalCache. Without it, a toast asks the user to choose a
						// patient first and nothing opens.
						if (!AppUtils.isEmpty(SelectedHospitalCache.getOrgCode())) {
							consultation.setOrgCode(SelectedHospitalCache.getOrgCode());
						} else {
							ToastUtil.showToast("请先选择病人");
							return;
						}
						// The list screen opens with every mode flag false and a new, empty
						// selection map.
						intent.putExtra("isCreateGroup", false);
						intent.putExtra("isConsultation", false);
						intent.putExtra("isSingleSelect", false);
						intent.putExtra("needSelect", false);
						intent.putExtra("selectMap", selectMap);
						intent.putExtra("consultation", consultation);
						context.startActivity(intent);

					} else { // 其他的，显示好友信息
						// 查询好友信息
						searchNetFriend(bean);
					}
				}
			}
		}
	}

	/**
	 * Receives the size of selectedMap after each selection change in selectable mode.
	 */
	public interface OnSelectCountListener {
		// 已选择的子项数量改变监听器
		void onSelectCountChanged(int count);
	}

}
