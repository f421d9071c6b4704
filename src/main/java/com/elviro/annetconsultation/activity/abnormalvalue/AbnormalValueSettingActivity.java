/*
 * Shows and edits the critical-value notification settings for the selected hospital data account:
 * forwarding to another staff number, and phone messages. Flags are held as the strings "0" and
 * "1". loadConfig fetches the current config on create. Each switch tap changes a local field and
 * calls saveConfig, which posts all fields and replaces local state with the server's reply before
 * redrawing through updateViews.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;

import org.json.JSONObject;

public class AbnormalValueSettingActivity extends AppCompatActivity {

    private ImageView transmitSwitch;
    private ImageView phoneMsgSwitch;
    private TextView transmitTip;
    private String forwardNumber;
    /**
     * Flags start as "0" until loaded. updateViews treats any other value, including an empty
     * string, as on.
     */
    private String openForward = "0";
    private String openMessage = "0";
    /**
     * Server id of the config row, sent back on save. It is null until loadConfig succeeds.
     */
    private String configId;

    private void loadConfig() {
        // Without a data account neither the request path nor the save body identifies a hospital,
        // so loading stops after a toast.
        if (AppUtils.isEmpty(SessionCache.getDataAccount())) {
            ToastUtil.showToast("请先选择医院");
            return;
        }
        String url = "http://critical.example:9875/critical/getConfig/" + SessionCache.getDataAccount();
        VolleyRequestManager.getInstance().get(url, response -> {
            DialogUtils.dismissDialogs();

            if (response.optInt("code", -1) == 0) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject == null) return;
                // optString yields an empty string for an absent key. The reply overwrites all
                // four local fields and then redraws.
                forwardNumber = jsonObject.optString("forwardNumber");
                openForward = jsonObject.optString("openForward");
                openMessage = jsonObject.optString("openMessage");
                configId = jsonObject.optString("id");
                updateViews();
            } else {
                ToastUtil.showToast(response.optString("error"));
                LogUtils.logDebug(response);
            }
        }, error -> {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast("请求异常");
            LogUtils.parseVolleyErrorBody(error);
        });
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        phoneMsgSwitch = findViewById(R.id.iv_setting_phone_msg);
        transmitTip = findViewById(R.id.tv_transmit_tip);
        transmitSwitch = findViewById(R.id.iv_setting_transmit);

        phoneMsgSwitch.setOnClickListener(view -> toggleMessage());
        transmitSwitch.setOnClickListener(view -> toggleForward());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AbnormalValueSettingActivity.class);
        context.startActivity(intent);
    }

    private void toggleForward() {
        // Turning forwarding on always goes through the dialog to collect a number. Turning it off
        // keeps forwardNumber and saves at once.
        if (openForward.equals("0")) {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setLayoutRes(R.layout.view_edittext_dialog);
            builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
                String number = builder.getInputText();
                // An empty input leaves the dialog open and shows a toast. Only a non-empty number
                // sets the flag, saves and dismisses.
                if (!AppUtils.isEmpty(number)) {
                    forwardNumber = number;
                    openForward = "1";
                    saveConfig();
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast("工号不能为空");
                }
            });
            builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
            builder.setTitle("请输入接受转发人工号");
            builder.buildReserveDialog().show();
            // Pre-fills the previous number once the dialog has been shown.
            builder.setInputText(forwardNumber);
        } else {
            openForward = "0";
            saveConfig();
        }
    }

    private void toggleMessage() {
        // Does nothing when the flag is empty, for example after a reply that lacked openMessage.
        // Otherwise it flips "0" to "1" and any other value to "0".
        if (AppUtils.isEmpty(openMessage)) return;
        openMessage = openMessage.equals("0") ? "1" : "0";
        saveConfig();
    }

    /**
     * Sends the whole config, not just the changed flag. The switch icons change only when a
     * successful reply arrives, since updateViews runs only on that path.
     */
    private void saveConfig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("forwardNumber", forwardNumber);
        params.put("dataAccount", SessionCache.getDataAccount());
        params.put("openForward", openForward);
        params.put("openMessage", openMessage);
        params.put("id", configId);
        VolleyRequestManager.getInstance().postObject("http://critical.example:9875/critical/saveConfig", response -> {
            DialogUtils.dismissDialogs();

            if (response.optInt("code", -1) == 0) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject == null) return;
                forwardNumber = jsonObject.optString("forwardNumber");
                openForward = jsonObject.optString("openForward");
                openMessage = jsonObject.optString("openMessage");
                configId = jsonObject.optString("id");
                updateViews();
            } else {
                ToastUtil.showToast(response.optString("error"));
                LogUtils.logDebug(response);
            }
        }, error -> {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast("请求异常");
            LogUtils.parseVolleyErrorBody(error);
        }, params);
    }

    /**
     * The tip is hidden for a null or empty number and shows the number otherwise.
     */
    private void updateViews() {
        if (AppUtils.isEmpty(forwardNumber)) {
            transmitTip.setVisibility(View.GONE);
        } else {
            transmitTip.setVisibility(View.VISIBLE);
            transmitTip.setText("已设置转发工号：" + forwardNumber);
        }
        if (openForward.equals("0")) {
            transmitSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
        } else {
            transmitSwitch.setImageResource(R.drawable.annet_setting_on_switch_android);
        }
        if (openMessage.equals("0")) {
            phoneMsgSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
        } else {
            phoneMsgSwitch.setImageResource(R.drawable.annet_setting_on_switch_android);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_setting);
        initViews();
        // initViews runs first so the view fields exist when the loaded config calls updateViews.
        loadConfig();
    }
}
