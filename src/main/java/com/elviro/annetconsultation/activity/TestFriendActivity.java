package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.DetailUserBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

public class TestFriendActivity extends IMBaseActivity implements View.OnClickListener{
	private ImageView clearButton;
	private EditText messageEdit;
	/**
	 * Null when no "user" extra was passed, and in that case sending only writes a log line.
	 */
	private DetailUserBean userInfo;
	
	private void readUserFromIntent(){
		Intent intent = getIntent();
		userInfo = (DetailUserBean) intent.getSerializableExtra("user");
	}
	
	private void initViews(){		
		initHeadViews();
		headLayout.setBackgroundResource(R.color.common_base_head);
		titleText.setText(AppUtils.getStringById(R.string.friend_verify));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		backImage.setOnClickListener(this);
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(AppUtils.getStringById(R.string.send_str));
		rightText.setTextColor(getResources().getColor(R.color.common_bg_blue));
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		messageEdit = (EditText) findViewById(R.id.et_test_message);
		String cachedName = SessionCache.getCachedDisplayName();
		// A display name made only of digits is replaced by an empty string, so no number is
		// prefilled as the name.
		if(AppUtils.isDigitsOnly(cachedName))cachedName="";
		String template = AppUtils.getStringById(R.string.i_am_str);
		ViewUtils.setTextValue(messageEdit, String.format(template, cachedName));
		// Puts the cursor after the prefilled text so typing continues from its end.
		messageEdit.setSelection(messageEdit.length());
		clearButton.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	@Override
	protected void onRefreshRequested() {
		// The toast and finish() run before the inherited handler.
		ToastUtil.showToast(AppUtils.getStringById(R.string.request_submit_success));
		finish();
		super.onRefreshRequested();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_friend);
		bindActivity(this);
		readUserFromIntent();
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_basehead_back:
			this.finish();
			break;
			
		case R.id.iv_clear:
			messageEdit.setText("");
			break;
			
		case R.id.tv_basehead_right_text:
			String message = messageEdit.getText().toString().trim();
			// Empty text is ignored with no message.
			if(AppUtils.isEmpty(message))break;
			
			try {
				String name = "";
				// For example, "我是Lily" splits into "" and "Lily", giving name Lily, and "我是12345"
				// leaves the name empty; text with no "我是" gives one part and a prompt.
				String[] parts = message.split("我是");
				if(parts.length==1){
					ToastUtil.showToast("请输入验证信息");
					break;
				}else if(parts.length==2){
					if(!AppUtils.isDigitsOnly(parts[1])){
						name = parts[1];
					}
				}
				// Only the extracted name goes into the template, so any other typed text is not
				// sent.
				String verifyMessage = String.format(AppUtils.getStringById(R.string.i_am_str), name);
				if(userInfo==null){
					LogUtils.logClassMessage(TestFriendActivity.class, "mUserBaseInfoBean == null");
				}else{
					TencentImHelper.addFriend(userInfo.getUserId(), verifyMessage);
				}
				
			} catch (Exception e) {
				// Any exception is logged only, and the user sees no message.
				LogUtils.logException(TestFriendActivity.class, e);
			}
			break;

		default:
			break;
		}

	}
}
