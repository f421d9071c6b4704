/*
 * Shows a title and a message passed in an Intent. start packs both strings as extras and launches
 * the activity, and initViews reads them back under the same keys when the screen is created.
 */
package com.elviro.annetconsultation.activity.textdialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

/**
 * 显示标题和消息的简单对话框
 */

public class TextDialogActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

	public static void start(Context context, String title, String content) {
		// The application context has no calling task, so FLAG_ACTIVITY_NEW_TASK is needed for
		// startActivity to work from it.
		context = context.getApplicationContext();
		Intent intent = new Intent(context, TextDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("title", title);
		intent.putExtra("message", content);
		context.startActivity(intent);
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
		TextView messageView = (TextView) findViewById(R.id.tv_dialog_message);
		Intent intent = getIntent();
		if (intent != null) {
			titleView.setText(intent.getStringExtra("title"));
			messageView.setText(intent.getStringExtra("message"));
		}
		// Touching outside the window finishes the activity, so it can be dismissed like a dialog.
		setFinishOnTouchOutside(true);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_dialog);
		initViews();
	}
}
