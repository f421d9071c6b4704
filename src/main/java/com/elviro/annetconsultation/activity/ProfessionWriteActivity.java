/*
 * Lets the user type a custom title and returns it to the caller. The confirm text in the header
 * shows only while the input is not empty. Both it and the back button read the input and call
 * returnInputProfession, which finishes with result code 1001 and the "strInputProfession" extra,
 * or finishes with no result when the text is empty.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * 书写职称界面
 */
public class ProfessionWriteActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

	/** 输入的文本 **/
	private EditText professionInput;
	
	/**输入的文本**/
	private String inputText;
	/*******************************  1************listener***************************************************************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back works like confirm, so leaving with text typed still returns that text.
		case R.id.iv_basehead_back:// 点击返回
			inputText = professionInput.getText().toString();
			LogUtils.logClassMessage(ProfessionWriteActivity.class, "设置的其他职称"+inputText);
			returnInputProfession(inputText);
			break;
			// 点击确定
		case R.id.tv_basehead_right_text:
			inputText = professionInput.getText().toString();
			LogUtils.logClassMessage(ProfessionWriteActivity.class, "设置的其他职称"+inputText);
			returnInputProfession(inputText);
			break;
		}

	}

	/** 监听输入栏的变化 **/
	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so the confirm text appears with the first character and hides
		// again when the field is cleared.
		if (AppUtils.isEmpty(s.toString()))// 输入的文本为空处理
		{
			rightText.setVisibility(View.INVISIBLE);
		} else
		{
			rightText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/*******************************  1************UI***************************************************************************************/
	private void initViews() {
		initHeadViews();//快速初始化顶部相关View
		headLayout.setBackgroundResource(R.color.common_base_head);
		backImage.setImageResource(R.drawable.annet_nav_back_black);
		rightImage.setVisibility(View.GONE);
		// Hidden at start because the input begins empty.
		rightText.setVisibility(View.INVISIBLE);
		titleText.setText(AppUtils.getStringById(R.string.write_positional));
		titleText.setTextColor(getResources().getColor(R.color.common_font_black));
		
		backImage.setOnClickListener(this);
		rightText.setOnClickListener(this);

		professionInput = (EditText) findViewById(R.id.et_input_profession);
		professionInput.addTextChangedListener(this);
	}
	
	/**
	 * 返回输入的职称
	 */
	private void returnInputProfession(String selectedProfession) {
		// With empty text no result is set, so the caller gets the default cancelled result with
		// no extra.
		if (AppUtils.isEmpty(selectedProfession)) {
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("strInputProfession", selectedProfession);
		setResult(1001, intent);
		finish();
	}
	/*******************************  1************ 生命周期***************************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_write);
		initViews();
	}

}
