/*
 * Shows the profile of the user passed in the "user" intent extra and hides each row whose data is
 * empty. Friend status is looked up in the local UserBaseInfoDao during binding and stored in
 * isFriend. That flag decides whether the main button opens a chat or a friend screen, and whether
 * the delete confirmation really deletes. The arrow opens a popup whose delete option confirms,
 * then asks the Tencent IM SDK to delete the friendship and removes the local record in its
 * callback. The phone icon asks for CALL_PHONE and dials the number read back from the phone
 * label.
 */
package com.elviro.annetconsultation.activity.userdetail;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.TestFriendActivity;
import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.permission.PermissionCallback;
import com.elviro.annetconsultation.permission.PermissionHelper;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StatusBarUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.FriendOptionPopup;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMDelFriendType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情界面
 */

public class UserDetailActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, View.OnClickListener {
    private View topView;
    private ImageView backIcon;
    private CircleImageView faceImage;
    private TextView userNameText;
    private TextView authenticationText;
    private ImageView rightArrow;
    private TextView phoneText;
    private ImageView callPhoneIcon;
    private RelativeLayout phoneLayout;
    private TextView userIdText;
    private View detailLineTop;
    private TextView hospitalText;
    private TextView professionText;
    private TextView departmentText;
    private View detailLineBottom;
    private TextView goodAtTopText;
    private TextView goodAtText;
    private Button addToAddressBookButton;

    private UserBaseInfoDao friendManager;
    /**
     * Set only by bindUserInfo; openChat and the delete confirmation read it at click time.
     */
    private boolean isFriend = false;
    private DetailUserBean userBean;
    /**
     * Replaced by a new popup on each showPopupMenu call; menuClickListener dismisses the current
     * one.
     */
    private FriendOptionPopup popupMenu;

    /**
     * For a friend, this clears the stack down to the main activity, makes the user the current
     * conversation, opens ChatActivity with sessionType 0 and closes this screen. Otherwise it
     * passes the bean to TestFriendActivity and stays on the stack.
     */
    private void openChat() {
        if (isFriend) {
            ActivityStack.getInstance().finishAllExceptMain();
            Intent intent = new Intent(this, ChatActivity.class);
            String userId = userBean.getUserId();
            intent.putExtra("sessionId", userId);
            intent.putExtra("sessionType", 0);
            // The conversation cache is pointed at this user before the chat activity starts.
            DataManager.getInstance().getConversationCache().setCurrentConversation(userId);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, TestFriendActivity.class);
            intent.putExtra("user", userBean);
            startActivity(intent);
        }
    }

    private void callPhone() {
        // The text read here includes the label prefix written by bindUserInfo, not just the
        // number.
        final String phone = phoneText.getText().toString().trim();
        if (AppUtils.isEmpty(phone)) {
            return;
        }
        // drop the "手机号：" label prefix
        String tel = phone.substring(4);

        // Uses request code 1. ACTION_CALL dials without further user input, so it is only started
        // once CALL_PHONE is granted. A denial shows the permission failure dialog instead.
        PermissionHelper.requestFromActivity(this, 1, new String[]{Manifest.permission.CALL_PHONE},
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);

                        // Example: label text "手机号：123" gives tel "123" and the URI "tel:123".
                        intent.setData(Uri.parse("tel:" + tel));

                        startActivity(intent);
                    }

                    @Override
                    public void onDenied() {
                        PermissionHelper.showPermissionFailDialog(UserDetailActivity.this);
                    }
                });

    }

    /**
     * 显示删除好友对话框
     */
    private void showDeleteFriendDialog() {
        CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(this);
        dialogBuilder.setLayoutRes(R.layout.view_base_dialog);
        dialogBuilder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // isFriend is checked when the button is pressed, so a non-friend gets a
                        // toast and no request is sent.
                        if (isFriend) {
                            LogUtils.logClassMessage(UserDetailActivity.class, "删除好友！！！");
                            if (!AppUtils.isEmpty(userBean.getUserId())) {
                                deleteFriend(userBean.getUserId());
                            } else {
                                LogUtils
                                        .logClassMessage(UserDetailActivity.class, "userId为空！");
                            }
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.org_friends_not_delete));
                        }
                        // The dialog is dismissed in every branch, including the empty-userId case
                        // that only logs.
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialogBuilder.setTitle(AppUtils.getStringById(R.string.confirm_delete_friend));
        dialogBuilder
                .setContent(AppUtils.getStringById(R.string.delete_can_not_news_info));
        dialogBuilder.buildConfirmDialog().show();
    }

    /**
     * Wraps the single id in a one-element list and deletes the friendship on both sides through
     * the IM SDK. The callback runs asynchronously after the request completes.
     */
    private void deleteFriend(String userId) {
        List<TIMAddFriendRequest> users = new ArrayList<>();
        TIMAddFriendRequest request = new TIMAddFriendRequest();
        request.setIdentifier(userId);
        users.add(request);
        TIMValueCallBack<List<TIMFriendResult>> cbDelFriend = new TIMValueCallBack<List<TIMFriendResult>>() {
            //接口返回了成功
            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                for (TIMFriendResult result : results) {
                    String userId = result.getIdentifer();
                    String status = String.valueOf(result.getStatus());
                    LogUtils.logClassMessage(UserDetailActivity.class, "UserId = " + userId + "----状态 = " + status);
                    // For each result the local record is removed through friendManager; the
                    // screen finishes on the branch where deleteUser returns false.
                    if (!friendManager.deleteUser(result.getIdentifer())) {
                        LogUtils.logClassMessage(UserDetailActivity.class, "删除好友成功！！！");
                        finish();
                    } else {
                        LogUtils.logClassMessage(UserDetailActivity.class, "删除好友失败！！！");
                    }
                }
            }

            //接口返回了失败
            @Override
            public void onError(int code, String desc) {
                // Errors are only logged; the screen stays open and the local record is untouched.
                LogUtils.logClassMessage(UserDetailActivity.class, "错误码 = " + code + "描述 = " + desc);
            }
        };

        TIMFriendshipManager.getInstance().delFriend(TIMDelFriendType.TIM_FRIEND_DEL_BOTH, users, cbDelFriend);
    }

    private void initFriendManager() {
        friendManager = AccountManager.getInstance().getUserBaseInfoDao();
    }

    private void initData() {
        // DetailUserBean is built from whatever Serializable was put under "user" by the caller.
        Serializable serializable = getIntent().getSerializableExtra("user");
        userBean = new DetailUserBean(serializable);
        // Must come before bindUserInfo, because isNetFriend there queries friendManager.
        initFriendManager();
        bindUserInfo(userBean);
    }

    private void initViews() {
        topView = findViewById(R.id.rv_top_view);
        backIcon = findViewById(R.id.iv_back);
        faceImage = findViewById(R.id.iv_user_face_image);
        userNameText = findViewById(R.id.tv_user_name);
        authenticationText = findViewById(R.id.tv_is_name_authentication);
        rightArrow = findViewById(R.id.iv_user_detail_right);
        phoneText = findViewById(R.id.tv_phone);
        callPhoneIcon = findViewById(R.id.iv_call_phone);
        phoneLayout = findViewById(R.id.rl_phone);
        userIdText = findViewById(R.id.tv_user_userId);
        detailLineTop = findViewById(R.id.v_detail_line_top);
        hospitalText = findViewById(R.id.tv_hospital);
        professionText = findViewById(R.id.tv_professional);
        departmentText = findViewById(R.id.tv_department_name);
        detailLineBottom = findViewById(R.id.v_detail_line_bottom);
        goodAtTopText = findViewById(R.id.tv_good_at_top);
        goodAtText = findViewById(R.id.tv_good_at);
        addToAddressBookButton = findViewById(R.id.btn_add_to_address_book);

        addToAddressBookButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        callPhoneIcon.setOnClickListener(this);
    }

    /**
     * A null bean or an empty user id counts as not a friend, without querying the DAO.
     */
    private boolean isNetFriend(DetailUserBean user) {
        if (user == null) {
            LogUtils.logClassMessage(UserDetailActivity.class, "judgeNetFriend ---- bean == null");
            return false;
        }
        if (AppUtils.isEmpty(user.getUserId())) {
            LogUtils.logClassMessage(UserDetailActivity.class, "judgeNetFriend ---- StringUtil.StringisEmpty(userId)");
            return false;
        }
        return friendManager.isFriend(user.getUserId());
    }

    private void bindUserInfo(final DetailUserBean bean) {
        String userId = bean.getUserId();
        String name = bean.getName();
        String org = bean.getOrgName();
        String dept = bean.getDeptName();
        String brief = bean.getIntroduction();
        String phone = bean.getPhone();
        String profileImgUrl = bean.getFaceUrl();
        String professionString = bean.getProfession();
        String goodAt = bean.getGoodAt();

        // With no name, the id is shown as the name and userIdText is left as laid out. Otherwise
        // the id row is hidden when the name equals the id.
        if (AppUtils.isEmpty(name)) {
            ViewUtils.setTextValue(userNameText, userId);
        } else {
            ViewUtils.setTextValue(userNameText, name);
            ViewUtils.setTextValue(userIdText, userId);
            int showVisible = name.equals(userId) ? View.GONE : View.VISIBLE;
            userIdText.setVisibility(showVisible);
        }

        // The row is hidden when the phone is empty, but its text is still set with the label.
        int showVisible = AppUtils.isEmpty(phone) ? View.GONE : View.VISIBLE;
        phoneLayout.setVisibility(showVisible);
        ViewUtils.setTextValue(phoneText, "手机号：" + phone);

        // The top separator shows if any of phone, hospital, department or title is present.
        showVisible = (AppUtils.isEmpty(phone) && AppUtils.isEmpty(org) && AppUtils.isEmpty(dept) && AppUtils.isEmpty(professionString)) ? View.GONE : View.VISIBLE;
        detailLineTop.setVisibility(showVisible);

        showVisible = AppUtils.isEmpty(org) ? View.GONE : View.VISIBLE;
        hospitalText.setVisibility(showVisible);
        ViewUtils.setTextValue(hospitalText, "医院：" + org);

        // The department row is also hidden when the value is exactly "♥".
        showVisible = (!AppUtils.isEmpty(dept) && !"♥".equals(dept)) ? View.VISIBLE : View.GONE;
        departmentText.setVisibility(showVisible);
        ViewUtils.setTextValue(departmentText, "科室：" + dept);

        showVisible = AppUtils.isEmpty(professionString) ? View.GONE : View.VISIBLE;
        professionText.setVisibility(showVisible);
        ViewUtils.setTextValue(professionText, "职称：" + professionString);

        // The bottom separator shows if either the good-at text or the introduction is present.
        showVisible = (AppUtils.isEmpty(goodAt) && AppUtils.isEmpty(brief)) ? View.GONE : View.VISIBLE;
        detailLineBottom.setVisibility(showVisible);

        // The introduction row is hidden only when brief is empty and
        // AppUtils.startsWithChinese(brief) is false.
        showVisible = (AppUtils.isEmpty(brief) && !AppUtils.startsWithChinese(brief)) ? View.GONE : View.VISIBLE;
        goodAtTopText.setVisibility(showVisible);
        ViewUtils.setTextValue(goodAtTopText, "简介：" + brief);

        showVisible = AppUtils.isEmpty(goodAt) ? View.GONE : View.VISIBLE;
        goodAtText.setVisibility(showVisible);
        ViewUtils.setTextValue(goodAtText, "擅长：" + goodAt);

       // With no URL the view keeps the image from the layout.
       if (!AppUtils.isEmpty(profileImgUrl))
            ViewUtils.loadImageWithPlaceholder(profileImgUrl, faceImage, R.drawable.ic_peason_grey_48);

        // Computed last, after all text rows, because the button label and arrow below depend on
        // it.
        isFriend = isNetFriend(bean);
        String btnStr = isFriend ? "发消息" : "添加到通讯录";
        addToAddressBookButton.setText(btnStr);

        // The arrow appears only for friends other than the logged-in user. INVISIBLE keeps its
        // space, so the layout does not shift.
        showVisible = (!SessionCache.getUserId().equals(userId) && isFriend) ? View.VISIBLE : View.INVISIBLE;
        rightArrow.setVisibility(showVisible);

        // The button is hidden on the logged-in user's own profile; SessionCache.getUserId() must
        // not be null here.
        showVisible = SessionCache.getUserId().equals(userId) ? View.GONE : View.VISIBLE;
        addToAddressBookButton.setVisibility(showVisible);

        // The "OnlyShowSummary" user type overrides both settings above, hiding the arrow and the
        // button whatever the friend status.
        if ("OnlyShowSummary".equals(bean.getUserType())) {
            rightArrow.setVisibility(View.INVISIBLE);
            addToAddressBookButton.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is anchored at the bottom center of the root view user_detail_main.
     */
    private void showPopupMenu() {
        popupMenu = new FriendOptionPopup(UserDetailActivity.this, menuClickListener);
        popupMenu.showAtLocation(findViewById(R.id.user_detail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed before the chosen action runs; the remark option only logs.
            popupMenu.dismiss();
            switch (v.getId()) {
                case R.id.btn_modify_friend_remark:

                    LogUtils.logClassMessage(UserDetailActivity.class, "修改备注！！！");
                    break;

                case R.id.btn_delete_friend:
                    showDeleteFriendDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Handles the four views registered in initViews; the arrow click is reachable only when
        // bindUserInfo made it visible.
        switch (v.getId()) {
            case R.id.iv_user_detail_right:
                showPopupMenu();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_call_phone:
                callPhone();
                break;
            case R.id.btn_add_to_address_book:
                openChat();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail_new);

        initViews();
        // Runs after initViews, which must have set topView, and before initData binds the user's
        // data.
        StatusBarUtils.fitStatusBar(this, topView);
        initData();
    }
}
