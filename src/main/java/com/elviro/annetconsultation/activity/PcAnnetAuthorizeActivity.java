/*
 * Shows one PC authorization request and lets the user submit it or answer it over Tencent IM.
 * readIntent sets the mode: with no PCAuthorizeBean extra it starts a blank new request that will
 * carry the passed annetKey, and with a bean it shows that request or reply. updateButtons then
 * picks one of four layouts from requestType, isFromScan and isAuthorized. Submitting, agreeing
 * and refusing each fill authorizeBean, encode it as XML and send it as a custom message to a
 * single push account. After a successful send, saveAuthorizeResult stores the result in the local
 * unread counter and the recent list, then closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.RecentItem;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AuthUnreadCounter;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.RecentItemStore;
import com.elviro.annetconsultation.tencent.TencentImHelper;
import com.elviro.annetconsultation.tencent.TencentMessageHandler;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * authorizeBean is shared and changed in place by every action, so fields set by one step stay in
 * place for the next.
 */
public class PcAnnetAuthorizeActivity extends BaseActivity implements View.OnClickListener {

	/**申请人姓名**/
	private EditText applicantNameEdit;
	/**申请人电话**/
	private EditText applicantPhoneEdit;
	/**申请原因**/
	private EditText reasonEdit;
	/**申请人所在医院**/
	private EditText hospitalEdit;
	/**等待授权**/
	private TextView waitingText;
	/**授权码布局**/
	private LinearLayout annetKeyLayout;
	/**授权码**/
	private TextView annetKeyText;
	/**授权人姓名 时间**/
	private TextView  nameTimeText;
	/**授权的有效天数**/
	private TextView effectiveDaysText;
	/**已经授权成功**/
	private TextView successText;
	/**提交按钮**/
	private Button authorizeButton;
	/**同意拒绝布局**/
	private LinearLayout agreeRefuseLayout;
	/**同意按钮**/
	private Button agreeButton;
	/**拒绝按钮**/
	private Button refuseButton;
	/**1为申请请求，2为应答**/
	private String	requestType = "";
	
	/**是否是扫码进入的授权页**/
	private boolean isFromScan = false;
	/**是否已经授权完成，true代表已经授权完成，false代表没有完成**/
	private boolean isAuthorized =false;
	/**
	 * Comes from the "annetKey" extra and is used only when a new request is built.
	 */
	private String annetKey;
	
	/**
	 * Starts from the "EffectiveDays" extra, is replaced by the bean's value when a bean is
	 * passed, and is copied into new requests only when it is not empty.
	 */
	private String effectiveDays = "";
	
	/**
	 * After readIntent finishes with an intent present, this holds either the passed bean or a
	 * fresh one.
	 */
	private PCAuthorizeBean authorizeBean;
	/**收到的授权码**/
	private String receivedAnnetKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pc_annet_authorize_activity);
		readIntent();
		initViews();
	}

	//验证输入的申请人基本信息是否为空
	private Boolean checkInput()
	{
		// Fields are checked in screen order and only the first empty one is toasted; a false
		// result stops the submit.
		Boolean isSuccess = true;
		if(0 == applicantNameEdit.length())
		{
			isSuccess = false;
			ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_name));
		}else if(0 == applicantPhoneEdit.length())
		{
			isSuccess = false;
			ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_phone));
		}else if(0 == reasonEdit.length())
		{
			isSuccess = false;
			ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_reason));
		}else if(0 == hospitalEdit.length())
		{
			isSuccess = false;
			ToastUtil.showToast(AppUtils.getStringById(R.string.please_input_hospital));
		}
		return isSuccess;
	}
	
	
	/**
	 * 获得跳转意图传递的参数
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (null == intent) {
			return;
		}
		isFromScan = intent.getBooleanExtra("isFromScan", false);
		annetKey = intent.getStringExtra("annetKey");

		effectiveDays = intent.getStringExtra("EffectiveDays");
		authorizeBean = (PCAuthorizeBean) intent
				.getSerializableExtra("mPCAuthorizeBean");
		if (null == authorizeBean)
		{
			// With no bean the method returns before requestType is read, so requestType stays ""
			// and the screen runs as a new request.
			authorizeBean = new PCAuthorizeBean();
			return;
		}else
		{
			effectiveDays = authorizeBean.getEffectiveDays();// 有效期天数
			receivedAnnetKey = authorizeBean.getAnnetKey();
			// Any isAuthorize value other than "0", null included, marks the request as already
			// handled.
			if(!"0".equals(authorizeBean.getIsAuthorize()))//0为待处理，1为接受，2为拒绝
			{
				isAuthorized =true;	
			}
		}
		
		requestType = authorizeBean.getType();
	}
	
	
	/**
	 * 初始化UI
	 */
	private void initViews()
	{
		initHeadViews();
		headLayout.setBackgroundResource(R.color.common_base_head);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setVisibility(View.INVISIBLE);
		// Because this uses endsWith, an empty requestType also matches ("1".endsWith("") is
		// true), so a new request gets the request title here and the request branch in
		// updateButtons.
		ViewUtils.setTextValue(titleText,AppUtils.getStringById("1".endsWith(requestType) ? R.string.my_app_register_request : R.string.annet_register_request));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		backImage.setOnClickListener(this);
		
		applicantNameEdit = (EditText) findViewById(R.id.et_authorize_applicant_name);
		applicantPhoneEdit = (EditText) findViewById(R.id.et_authorize_applicant_phone);
		reasonEdit = (EditText) findViewById(R.id.et_authorize_reason);
		hospitalEdit = (EditText) findViewById(R.id.et_authorize_applicant_hospital);
		waitingText = (TextView) findViewById(R.id.tv_authorize_annet_key_waiting);
		annetKeyLayout = (LinearLayout) findViewById(R.id.ll_authorize_annet_key);
		
		annetKeyText = (TextView) findViewById(R.id.tv_authorize_annet_key);
		nameTimeText = (TextView) findViewById(R.id.tv_authorize_name_time);
		effectiveDaysText = (TextView) findViewById(R.id.tv_authorize_effectivedays);
		successText = (TextView) findViewById(R.id.tv_authorize_success_text);
		
		if(!AppUtils.isEmpty(effectiveDays))
		{
			int intEffectiveDays = AppUtils.parseIntSafe(effectiveDays);
			effectiveDaysText.setText(intEffectiveDays+AppUtils.getStringById(R.string.patient_day_name));
		}
		
		authorizeButton = (Button) findViewById(R.id.btn_authorize);
		agreeRefuseLayout = (LinearLayout) findViewById(R.id.ll_authorize_agree_and_refuse);
		agreeButton = (Button) findViewById(R.id.btn_authorize_agree);
		refuseButton = (Button) findViewById(R.id.btn_authorize_refuse);

		authorizeButton.setOnClickListener(this);
		agreeButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		updateButtons();//根据传过来的参数状态值，更新四个button、相关的UI
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_basehead_back://关闭点击响应事件
			finish();
			break;
			
		case R.id.btn_authorize://请求授权点击响应事件
			if (!checkInput())
			{
				return;
			}
			
			ToastUtil.showToast(AppUtils.getStringById(R.string.submit_info));
			// Overwrites the shared bean with type "1", a new pushGUID and the form text.
			authorizeBean = buildAuthorizeBean();
			String content = null;
			try {
				content = XmlBeanParser.buildAuthorizeXml(authorizeBean);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_submit_request));
			// The state is set after the XML is built, so it changes the locally saved record but
			// not the message content.
			authorizeBean.setIsAuthorize("0");
			sendAuthorizeMessage(content,authorizeBean);
			 
			break;
			
		case R.id.btn_authorize_agree://同意授权点击响应事件
			ToastUtil.showToast(AppUtils.getStringById(R.string.agree_request));
			// An agreement sends back the key that came with the request, with type "2" and the
			// current user as responder; the pushGUID is kept.
			authorizeBean.setAnnetKey(receivedAnnetKey);
			authorizeBean.setType("2");//2为应答
			authorizeBean.setRespondID(SessionCache.getUserId());
			content = "";
			try {
				content = XmlBeanParser.buildAuthorizeXml(authorizeBean);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			LogUtils.logInfoMessage(content);
			authorizeBean.setIsAuthorize("1");//0为待处理，1为接受，2为拒绝
			sendAuthorizeMessage(content, authorizeBean);
			 
			break;
			
		case R.id.btn_authorize_refuse://拒绝授权点击响应事件
			ToastUtil.showToast(AppUtils.getStringById(R.string.refuse_request));
			authorizeBean.setType("2");//2为应答
			authorizeBean.setRespondID(SessionCache.getUserId());
			// A refusal replaces the key with the "NOPERMISSION" marker, which saveAuthorizeResult
			// and showAnnetKeyState both read as a refusal.
			authorizeBean.setAnnetKey("NOPERMISSION");
			content = "";
			try {
				content = XmlBeanParser.buildAuthorizeXml(authorizeBean);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			LogUtils.logInfoMessage(content);
			authorizeBean.setIsAuthorize("2");//0为待处理，1为接受，2为拒绝
			sendAuthorizeMessage(content, authorizeBean);
			break;
		}
	}

	/**
	 * 保存申请授权结果
	 */
	private void saveAuthorizeResult(PCAuthorizeBean authorizeBean)
	{
		// If the bean, counter or store is missing, nothing is saved and the screen stays open.
		if (null == authorizeBean)
		{
			return;
		}
		AuthUnreadCounter counter = DataManager.getInstance().getAuthUnreadCounter();
		if (null == counter)
		{
			return;
		}
		
		RecentItemStore recentStore = DataManager.getInstance().getRecentItemStore();
		if (null == recentStore)
		{
			return;
		}
		
		String subtitle = authorizeBean.getHospital();
		long time = System.currentTimeMillis();
		String type = authorizeBean.getType();
		String Name="";
		String recentID = "";
		String conversationID = "";
		
		// Type "1" is filed under the request entry and "2" under the reply entry; any other type
		// leaves the name and both ids empty.
		if ("1".equals(type))//申请请求
		{
			Name = AppUtils.getStringById(R.string.my_app_register_request);
			recentID = "AnnetPCAuthorizeRequest";
			conversationID = "AnnetPCAuthorizeRequest";
		}else if("2".equals(type))//申请授权回复
		{
			Name = AppUtils.getStringById(R.string.annet_register_request);
			recentID = "AnnetPCAuthorizeRespond";
			conversationID = "AnnetPCAuthorizeRespond";
		}
		
		
		//添加推送消息的时间
		String pushMsgTime = "";
		// The same time value also becomes the recent item's timestamp, so the list entry and the
		// displayed push time agree.
		SimpleDateFormat sdf = new SimpleDateFormat(AppUtils.getStringById(R.string.y_m_d_h_m_s));
		Date curData = new Date(time);
		pushMsgTime = sdf.format(curData);
		if(!AppUtils.isEmpty(pushMsgTime))
		{
			authorizeBean.setPushMsgTime(pushMsgTime);
		}else
		{
			authorizeBean.setPushMsgTime("");
		}
		authorizeBean.setIsSelf("0");
		authorizeBean.setIsRead("1");//设置阅读状态
		// A reply that carries the refusal marker is stored as refused, whatever isAuthorize it
		// had before.
		if ("NOPERMISSION".equals(authorizeBean.getAnnetKey()))
		{
			authorizeBean.setIsAuthorize("2");//0为待处理，1为接受，2为拒绝
		}
		// The pushGUID decides between update and insert. Agreeing to a stored request keeps its
		// GUID, so only its stored state changes. A new request has a fresh GUID from
		// buildAuthorizeBean, so a recent item and the bean are inserted.
		if(counter.containsPushGuid(authorizeBean.getPushGUID()))
		{	
			counter.updateIsAuthorize(authorizeBean.getPushGUID(), authorizeBean.getIsAuthorize());
		}else
		{
			RecentItem item = new RecentItem(recentID,conversationID,Name,subtitle,time,1,0);
			recentStore.insertRecentItem(item);
			counter.insertAuthorizeBean(authorizeBean);
		}	
		
		// The screen closes only after a successful send has been processed here.
		finish();
	}
	
	/**
	 * 发送申请授权消息到授权人
	 */
	private void  sendAuthorizeMessage(String content,final PCAuthorizeBean authorizeBean)
	{
		// Every request and reply goes to one C2C peer whose id comes from the annet_push_id
		// string, not straight to the other user.
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, AppUtils.getStringById(R.string.annet_push_id));
		// 新建一条消息
		TIMMessage message = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		// getBytes() with no argument uses the platform default charset, which is UTF-8 on
		// Android.
		elem.setData(content.getBytes());
		message.addElement(elem);
		TencentMessageHandler.getInstance().sendMessageItem(conversation, null, message, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onSuccess(TIMMessage timMessage) {
				DialogUtils.dismissDialogs();
				ToastUtil.showToast(AppUtils.getStringById(R.string.send_success));
				// Only a message that was sent is saved locally.
				saveAuthorizeResult(authorizeBean);
			}

			@Override
			public void onError(int i, String s) {
				LogUtils.logErrorCode(i, s);
				DialogUtils.dismissDialogs();
				// On failure nothing is saved and the screen stays open, so the user can try
				// again.
				DialogUtils.showAlert(PcAnnetAuthorizeActivity.this, AppUtils.getStringById(R.string.annet_prompt), AppUtils.getStringById(R.string.submit_fail));
			}
		});
	}


	/**
	 * Copies the bean into the form; passing false makes every field non-focusable, which leaves
	 * the form read-only.
	 */
	private void fillForm(boolean canEdit){
		applicantNameEdit.setText(authorizeBean.getName());
		applicantPhoneEdit.setText(authorizeBean.getTelNo());
		hospitalEdit.setText(authorizeBean.getHospital());
		String reason = authorizeBean.getReason().trim();
		reasonEdit.setText(reason);

		applicantNameEdit.setFocusable(canEdit);
		applicantPhoneEdit.setFocusable(canEdit);
		hospitalEdit.setFocusable(canEdit);
		reasonEdit.setFocusable(canEdit);
	}
	/*******************四个Button分情况处理begin*****************************************************************************************/
	private void updateButtons()
	{
		// Cases: a request opened from a scan gets an editable form and the submit button; an
		// answered request shows key state 1; a pending request shows read-only text and the
		// waiting label; every other type is a reply, which shows key state 2 if answered and the
		// agree and refuse buttons if not.
		if ("1".endsWith(requestType)) //申请请求
		{
			if(isFromScan)//1、扫码进入
			{
				authorizeButton.setVisibility(View.VISIBLE);
				agreeRefuseLayout.setVisibility(View.GONE);
				annetKeyLayout.setVisibility(View.GONE);
				waitingText.setVisibility(View.GONE);

				fillForm(true);
			}else 
			{
				if (isAuthorized)//2、申请授权完成
				{
					showAnnetKeyState(1);
				}else //3、申请授权状态下
				{
					authorizeButton.setVisibility(View.GONE);
					agreeRefuseLayout.setVisibility(View.GONE);
					annetKeyLayout.setVisibility(View.GONE);
					waitingText.setVisibility(View.VISIBLE);

					fillForm(false);
				}
			}
		}else//4、应答和返回
		{
			if (isAuthorized)
			{
				showAnnetKeyState(2);
			}else
			{
				authorizeButton.setVisibility(View.GONE);
				agreeRefuseLayout.setVisibility(View.VISIBLE);
				annetKeyLayout.setVisibility(View.GONE);
				waitingText.setVisibility(View.GONE);

				fillForm(false);
			}
		}
	}

	/**
	 *  1为申请授权完成，即请求方的显示状态
	 *  2为授权完成，即被请求方的显示状态
	 */
	private void showAnnetKeyState(int showState)
	{
		// State 1 shows either the refusal text or the received key and, in both cases, fetches
		// the responder's nickname to show beside the push time; state 2 only hides the key area.
		if (1 == showState)//为申请授权完成，即请求方的显示状态
		{
			if ("NOPERMISSION".equals(authorizeBean.getAnnetKey())) //是拒绝
			{
				annetKeyLayout.setVisibility(View.VISIBLE);
				annetKeyText.setText(AppUtils.getStringById(R.string.have_refuse));
				annetKeyText.setTextColor(getResources().getColor(R.color.pcannet_authorize));
				successText.setText(AppUtils.getStringById(R.string.have_refuse_request));
				String userIds = authorizeBean.getRespondID(); 
				// The lookup is asynchronous, so the name and time text fill in later; on error it
				// is only logged and the text stays unchanged.
				TencentImHelper.fetchUserProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>(){
					@Override
					public void onSuccess(List<TIMUserProfile> timUserProfiles) {
						nameTimeText.setText(String.format(AppUtils.getStringById(R.string.authorize_people_time),
								timUserProfiles.get(0).getNickName(), authorizeBean.getPushMsgTime()));
					}

					@Override
					public void onError(int i, String s) {
						LogUtils.logClassMessage(PcAnnetAuthorizeActivity.class,"getUserById----错误码："+i+"错误描述："+s);
					}
				});	
			}else//不是拒绝
			{
				annetKeyLayout.setVisibility(View.VISIBLE);
				annetKeyText.setText(authorizeBean.getAnnetKey());
				
				String userIds = authorizeBean.getRespondID(); 
				TencentImHelper.fetchUserProfile(userIds, new TIMValueCallBack<List<TIMUserProfile>>(){
					@Override
					public void onSuccess(List<TIMUserProfile> timUserProfiles) {
						nameTimeText.setText(String.format(AppUtils.getStringById(R.string.authorize_people_time),
								timUserProfiles.get(0).getNickName(), authorizeBean.getPushMsgTime()));
					}

					@Override
					public void onError(int i, String s) {
						LogUtils.logClassMessage(PcAnnetAuthorizeActivity.class,"getUserById----错误码："+i+"错误描述："+s);
					}
				});	
			}
		}else//2为授权完成，即被请求方的显示状态
		{	
			annetKeyLayout.setVisibility(View.GONE);
		}
		
		// In both states every action control is hidden and the form is read-only.
		authorizeButton.setVisibility(View.GONE);
		agreeRefuseLayout.setVisibility(View.GONE);
		waitingText.setVisibility(View.GONE);

		fillForm(false);
	}
	/*******************四个Button处理end*****************************************************************************************/


	private PCAuthorizeBean buildAuthorizeBean(){
		// Clears respondID and sets a new random pushGUID, so saving the result inserts a new
		// record instead of updating one.
		authorizeBean.setType("1");
		authorizeBean.setRequestID(SessionCache.getUserId());
		authorizeBean.setRespondID("");
		authorizeBean.setPushGUID(AppUtils.randomUuid()); // 生成消息id
		authorizeBean.setAnnetKey(annetKey);
		authorizeBean.setName(applicantNameEdit.getText().toString()); // 申请人姓名
		authorizeBean.setTelNo(applicantPhoneEdit.getText().toString()); // 申请人电话
		// The stored reason starts with the request_reason text, so fillForm later shows the
		// reason with that prefix.
		authorizeBean.setReason(AppUtils.getStringById(R.string.request_reason)+reasonEdit.getText().toString());// 申请原因
		authorizeBean.setHospital(hospitalEdit.getText().toString()); // 申请人所在医院

		// An empty effectiveDays leaves the bean's current value in place.
		if (!AppUtils.isEmpty(effectiveDays)) {
			authorizeBean.setEffectiveDays(effectiveDays);// 有效期天数
		}
		return authorizeBean;
	}

}
