/*
 * Asks for a payment password before opening a chat with a shared user, and shows the fee taken
 * from the "payNum" extra. When the grid view reports a complete entry, the password is checked by
 * a web-service call under the current user id. Success reuses the incoming intent, with its
 * extras kept, to open ChatActivity for "shareUserId". Failure clears the grid so the user can try
 * again.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.jungly.gridpasswordview.GridPasswordView;

public class PassWordConfirmDialog extends BaseActivity implements GridPasswordView.OnPasswordChangedListener,
        View.OnClickListener {
    private GridPasswordView view_password;
    private ImageView imageView;
    private TextView tv_record_fee;
    private String shareUserId;
    private String payNum;
    private Intent intent;

    private void initViews() {
        this.view_password = (GridPasswordView) this.findViewById(R.id.view_password);
        this.view_password.setOnPasswordChangedListener(this);
        this.imageView = (ImageView) this.findViewById(R.id.iv_creat_record_paw_back);
        this.imageView.setOnClickListener(this);
        this.tv_record_fee = (TextView) this.findViewById(R.id.tv_record_fee);
        this.tv_record_fee.setText(AppUtils.getStringById(R.string.balance_show_unit)+AppUtils.formatTwoDecimals(this.payNum));
    }

    /**
     * Only onPostExecute is overridden, so the bean check there decides the outcome; a null parse
     * result counts as a wrong password.
     */
    @SuppressLint("StaticFieldLeak")
    private void verifyPassword(String userPawText) {
        String[] parameName = new String[]{"userId", "payPassword"};
        String[] parameValue = new String[]{SessionCache.getUserId(), userPawText};
        (new WebServiceTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                RequestNetDataBean bean = JsonBeanUtils.parseRequestNetData(result);
                if (bean != null && bean.checkRequestSucces()) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.password_right));
                    // Existing chat and medical-record screens are removed from ActivityStack
                    // first, so the new chat is not stacked over older copies.
                    ActivityStack.getInstance().removeActivityByName(ChatActivity.class
                            .getSimpleName());
                    ActivityStack.getInstance().removeActivityByName(
                            MedicalRecordActivity.class.getSimpleName());
                    // The launching intent is retargeted, so every extra it carried is passed on
                    // along with sessionId and sessionType 0.
                    PassWordConfirmDialog.this.intent
                            .setClass(PassWordConfirmDialog.this, ChatActivity.class);
                    PassWordConfirmDialog.this.intent.putExtra("sessionId",
                            PassWordConfirmDialog.this.shareUserId);
                    PassWordConfirmDialog.this.intent.putExtra("sessionType",
                            0);
                    PassWordConfirmDialog.this.startActivity(
                            PassWordConfirmDialog.this.intent);
                    PassWordConfirmDialog.this.finish();
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.password_input_error));
                    PassWordConfirmDialog.this.view_password.clearPassword();
                }
            }
        }).executeProxy(10124, parameName, parameValue);
    }

    @Override
    public void onTextChanged(String psd) {
        LogUtils.logInfoMessage("密码改变");
    }

    @Override
    public void onInputFinish(String psd) {
        LogUtils.logInfoMessage("显示密码");
        this.verifyPassword(psd);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_creat_record_paw_back) {
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_wx_paw);
        // The intent and payNum must be read before initViews, which formats payNum to two
        // decimals for the fee label.
        this.intent = this.getIntent();
        this.shareUserId = this.getIntent().getStringExtra("shareUserId");
        this.payNum = this.intent.getStringExtra("payNum");
        this.initViews();
    }
}
