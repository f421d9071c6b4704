/*
 * Lets the user find another user to add as a friend, by phone number or user id. Typing digits
 * shows a result row that echoes the input. Tapping that row rejects empty input or the user's own
 * id, phone or name; otherwise it shows a loading dialog and calls TencentImHelper.searchUser. A
 * found user opens UserDetailActivity with the user object, while a failure only closes the dialog
 * and logs. Tapping the search box switches the header into search mode with a cancel option.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.userdetail.UserDetailActivity;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The included header bar, which is hidden once the search box is tapped.
     */
    private View includeTitleBar;

    /**
     * 搜索框的左右布局
     */
    private RelativeLayout searchBoxLayout;
    /**
     * 最外层的布局
     */
    private RelativeLayout allLayout;
    /**
     * 删除编辑框内容按钮
     */
    private ImageView clearButton;
    /**
     * 右边的取消
     */
    private TextView cancelButton;

    private EditText phoneInput;
    /**
     * 最下层的搜索结果布局
     */
    private RelativeLayout resultLayout;
    /**
     * Shows the search prefix string followed by the digits typed so far.
     */
    private TextView resultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_friend);
        initViews();
    }

    private void initViews(){
        initHeadViews();
        includeTitleBar = findViewById(R.id.include_add_friend);
        includeTitleBar.setBackgroundResource(R.color.common_base_head);

        titleText.setText(AppUtils.getStringById(R.string.add_friends));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setImageResource(R.drawable.annet_nav_back_black);
        backImage.setOnClickListener(this);
        rightImage.setVisibility(View.INVISIBLE);

        searchBoxLayout = (RelativeLayout) findViewById(R.id.rl_center);
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        phoneInput = (EditText) findViewById(R.id.et_phone);

        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        resultTextView = (TextView) findViewById(R.id.tv_num_result);
        resultLayout.setOnClickListener(this);

        // Keeps the clear button and the result row in step with the text. The clear button shows
        // for any text, and the result row only when the whole text is digits. Example: "138"
        // shows the row with 138 appended, and "ab1" hides it.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //有输入时显示清除按钮，否则隐藏
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    boolean digitsOnly = AppUtils.isDigitsOnly(s.toString());
                    if (digitsOnly) {
                        //如果是数字，则显示下面的结果布局
                        resultLayout.setVisibility(View.VISIBLE);
                        String resultNum = AppUtils.getStringById(R.string.search_friends) + s;
                        resultTextView.setText(resultNum);
                    } else {
                        resultLayout.setVisibility(View.GONE);
                    }
                } else {
                    resultLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //点击搜索框的响应事件
        searchBoxLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            // Hides the header, restyles the search area and shows the cancel text, without
            // changing what is in the input.
            case R.id.rl_center://点击搜索框
                includeTitleBar.setVisibility(View.GONE);
                allLayout.setBackgroundResource(R.color.common_base_head);
                searchBoxLayout.setBackgroundResource(R.drawable.shape_search);
                cancelButton.setVisibility(View.VISIBLE);
                phoneInput.setHint(AppUtils.getStringById(R.string.input_phone));
                break;
            case R.id.iv_clear://清除编辑框
                phoneInput.setText("");
                break;
            case R.id.tv_cancel://取消
                finish();
                break;
            case R.id.rl_result://点击结果
                // The input is compared with the current user's own id, phone and name, so a
                // search for oneself never reaches the server.
                String phone = phoneInput.getText().toString();

                UserBaseInfoBean currentUser = AccountManager.getInstance().getUserDao().getUserById(SessionCache.getUserId());
                String userID = currentUser.getUserId();
                String userPhone = currentUser.getPhone();
                String userName = currentUser.getName();

                if (AppUtils.isEmpty(phone)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.annet_input_not_empty));
                } else if (phone.equals(userID) || phone.equals(userPhone) || phone.equals(userName)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.not_add_self));
                } else {
                    //显示正在搜索菊花
                    CustomDialog.CustomDialogBuilder popupDialogBuilder = new CustomDialog.CustomDialogBuilder(this);
                    popupDialogBuilder.setLayoutRes(R.layout.dialog_login_layout);
                    final CustomDialog popupDialog = popupDialogBuilder.buildLoadingDialog(AppUtils.getStringById(R.string.on_searching));
                    popupDialog.show();
                    searchFriend(phone, popupDialog);
                }
                break;

        }
    }


    /**
     * Eleven digits are sent as a phone with an empty user id. Any other all-digit string is sent
     * as a user id with an empty phone, and input containing non-digits sends both empty. Example:
     * "13800000000" goes as the phone and "12345" as the user id.
     */
    private void searchFriend(final String userIDorPhone, final CustomDialog loadingDialog) {
        //查询好友：11位数字按手机号查询，其他数字按userID查询
        boolean digitsOnly = AppUtils.isDigitsOnly(userIDorPhone);
        String phone = "";
        String userID = "";
        if (digitsOnly) {
            if (userIDorPhone.length() == 11) {
                phone = userIDorPhone;
            } else {
                userID = userIDorPhone;
            }
        }
        TencentImHelper.searchUser(userID, (!AppUtils.isEmpty(phone)) ? phone : "", new ResponseCallBack() {

            @Override
            public void failCallBack(String data) {
                //取消菊花
                loadingDialog.dismiss();
                LogUtils.logClassMessage(AddFriendActivity.class, "searchNewFriends ---- " + data);
            }

            @Override
            public void successCallBack(Object object) {
                //取消菊花
                loadingDialog.dismiss();
                // The success object is cast to UserBaseInfoBean and sent under "user", with
                // "userBeanType" set to "UserBaseInfoBean".
                UserBaseInfoBean user = (UserBaseInfoBean) object;
                Intent intent = new Intent(AddFriendActivity.this, UserDetailActivity.class);
                intent.putExtra("user", user);
                intent.putExtra("userBeanType", "UserBaseInfoBean");
                startActivity(intent);
            }
        });
    }
}
