/*
 * Shows date and time pickers that start at the current moment and copies every change into two
 * labels: the date as year年month月day日 and the time as hour:minute. Confirm and close each show a
 * toast and finish without returning the chosen values.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.Calendar;

/**
 * 选取预约日期和时间的界面
 * 
 */
public class AppointmentActivity extends BaseActivity implements View.OnClickListener {

	private TextView timeText;

	private TextView dateText;

	private DatePicker datePicker;

	private TimePicker timePicker;

	private TextView confirmButton;

	private ImageView closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_time_picker);
		initViews();
	}

	private void initViews() {

		this.timeText = (TextView) findViewById(R.id.tv_appointment_time);
		this.dateText = (TextView) findViewById(R.id.tv_appointment_date);
		this.confirmButton = (TextView) findViewById(R.id.tv_appointment_define);
		this.closeButton = (ImageView) findViewById(R.id.iv_appointment_close_black);
		this.datePicker = (DatePicker) findViewById(R.id.date_picker);
		this.timePicker = (TimePicker) findViewById(R.id.time_picker);
		this.confirmButton.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Calendar.MONTH is zero-based, so 1 is added; for example, MONTH 0 is shown as "1月".
		this.dateText.setText(year + "年" + (month + 1) + "月" + day + "日");
		this.timePicker.getContext();
		// Minutes are not zero-padded, so 9:05 appears as "9:5".
		this.timeText.setText(hour + ":" + minute);

		// init sets the starting date and the listener together; monthOfYear is also zero-based,
		// hence the +1.
		this.datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				AppointmentActivity.this.dateText.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth
						+ "日");
			}
		});

		this.timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// hourOfDay runs from 0 to 23 and uses the same unpadded format as the initial
				// label.
				AppointmentActivity.this.timeText.setText(hourOfDay + ":" + minute);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Confirm closes the screen the same way as cancel, setting no result.
		case R.id.tv_appointment_define:
			ToastUtil.showToast("点击确定");
			finish();
			break;
		case R.id.iv_appointment_close_black:
			ToastUtil.showToast("点击取消");
			finish();
			break;
		default:
			break;
		}
	}

}
