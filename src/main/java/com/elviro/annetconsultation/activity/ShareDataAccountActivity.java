/*
 * Lets the user grant another account access to a data account until a chosen deadline. Callers
 * open it through start(), which stores the data account in the intent, and onCreate sets the
 * layout before initViews wires the back button, the time picker and the submit button. The picker
 * writes the chosen time into the shared deadline field. submitAuthorization checks both text
 * fields and that field, posts the four values to the server behind a waiting dialog, and closes
 * the screen only when the reply code is 0.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.TimePickerDialog;
import com.elviro.annetconsultation.yxys.R;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 授权访问数据账号界面
 */

public class ShareDataAccountActivity extends AppCompatActivity {
    private EditText dateAccountEdit, phoneEdit;
    private TextView timeView;
    /**
     * Stays null until a time not earlier than now is picked, and submitAuthorization refuses to
     * send while it is null.
     */
    private Date deadline;

    private void hideKeyboard(){
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Only asks the input method to hide when it reports itself active.
        if(imm.isActive())
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private  void initViews(){
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });

        dateAccountEdit = findViewById(R.id.et_date_account);
        phoneEdit = findViewById(R.id.et_phone);
        timeView = findViewById(R.id.et_time);
        timeView.setOnClickListener(view -> {
            hideKeyboard();
            TimePickerDialog timePicker = new TimePickerDialog(ShareDataAccountActivity.this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
            Calendar calendar= Calendar.getInstance();
            timePicker.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
            Date date=new Date();
            timePicker.setDate(date);
            timePicker.setCyclic(false);
            timePicker.setCancelable(true);
            timePicker.setTitle("选择截止时间");
            timePicker.setTitleSize(14);
            timePicker.setOnTimeSelectListener(selectedDate->{
                // A past time is rejected with a toast and leaves deadline and the label as they
                // were, so an earlier valid choice is kept.
                if(selectedDate.before(new Date())){
                    ToastUtil.showToast("截止时间不能在当前时间之前");
                }else{
                    deadline = selectedDate;
                    // The label uses the AppUtils display format, while the request sends its own
                    // formatted string built at submit time.
                    timeView.setText(AppUtils.formatDateMinute(selectedDate));
                }
            });

            timePicker.show();

        });
        findViewById(R.id.tv_share_data_account).setOnClickListener(view -> {
            submitAuthorization();
        });
    }

    /**
     * The "dataAccount" extra key must match the key read back in submitAuthorization.
     */
    public static void start(Context context, String dataAccount){
        Intent intent = new Intent(context, ShareDataAccountActivity.class);
        intent.putExtra("dataAccount", dataAccount);
        context.startActivity(intent);
    }

    /**
     * 提交信息到后台，包括授权的数据账号，截止日期，手机号
     */
    private void submitAuthorization() {
        // The granting account is read from the launching intent at submit time rather than kept
        // in a field.
        String dataAccount = getIntent().getStringExtra("dataAccount");
        String authorizedAccount = dateAccountEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        // Only emptiness is checked, with no trimming, so a field holding only spaces passes.
        if(TextUtils.isEmpty(authorizedAccount) || TextUtils.isEmpty(phone)){
            ToastUtil.showToast("授权人工号或手机号不能为空");
            return;
        }
        if(deadline == null) {
            ToastUtil.showToast("请选择截止时间");
            return;
        }
        // The server receives the deadline as year-month-day then 24-hour time with seconds,
        // separated by a space.
        SimpleDateFormat deadlineFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formatDeadline = deadlineFormat.format(deadline);
        Map<String, Object> param = new HashMap<>();
        param.put("dataAccount", dataAccount);
        param.put("authorizedDataAccount", authorizedAccount);
        param.put("closingDate", formatDeadline);
        param.put("phone", phone);
        // The waiting dialog opens before the request, and both the success and failure callbacks
        // dismiss it first.
        DialogUtils.showWaiting(this);
        VolleyRequestManager.getInstance().postObject("http://api.hospital.example:9871/api/slave/authorize", result -> {
            DialogUtils.dismissDialogs();
            InternetHospitalResponse response = (InternetHospitalResponse) JsonBeanUtils.parseBeanWithType(result.toString(), new InternetHospitalResponseType(ShareDataAccountActivity.this).getType());
            // Code 0 means the grant succeeded and the screen closes; any other code shows the
            // server's error text and keeps the form open for another try.
            if(response.getCode() == 0){
                ToastUtil.showToast("授权成功");
                finish();
            }else {
                ToastUtil.showToast(response.getError());
            }
        }, t -> {
            // On a network failure the error is logged and a toast shown, and the screen stays
            // open.
            DialogUtils.dismissDialogs();
            LogUtils.logDebug(t);
            ToastUtil.showToast("网络异常");
        }, param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_share_data_account);
        initViews();
    }
}
