/*
 * Shows and edits a doctor's consultation service settings: three on/off switches and two price
 * rows. onCreate binds the views first, then loadSwitchState asks the server for the current
 * state. A successful reply turns the open and consult switches on and fills the consult price; an
 * empty reply draws all three switches off. The boolean fields mirror each switch's drawn state,
 * and onClick flips a flag and its image together, so the two must always change as a pair. A
 * price row opens an input dialog only when its matching switch is on, and an entered price is
 * only written into the on-screen text.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

/**
 * 账户管理-会诊服务
 *
 */
public class AccountConsulationOption extends BaseActivity implements View.OnClickListener{
    private ImageView openSwitch; // 开启服务
    private ImageView consultSwitch; // 会诊开关
    private ImageView avConsultSwitch; // 音视频会诊开关
    private TextView consultPriceText; // 会诊报价文本
    private TextView avConsultPriceText; // 音视频报价文本
    private View consultPriceRow;
    private View avConsultPriceRow;
    private View servicePromptView; // 会诊服务提示面板
    /**
     * Set to true once the server reply reports success.
     */
    private boolean serviceOpened;
    /**
     * Mirrors the consult switch image and gates the consult price row; it starts false, so that
     * row refuses input until the load succeeds or the user turns the switch on.
     */
    private boolean consultOn = false;
    private boolean avConsultOn = false;

    /**
     * Sends request code 10403 with the session user id through WebServiceTask, and handles the
     * raw JSON reply in onPostExecute.
     */
    private void loadSwitchState(){
        String[] paramNames = {"userId"};
        String[] paramValues = {SessionCache.getUserId()};
        new WebServiceTask<Object>() {
            @Override
            protected void onPostExecute(String resultJson) {
                // An empty reply counts as a network error. The switches are drawn off, but the
                // flags are left as they were, which at start-up is off.
                if (AppUtils.isEmpty(resultJson)) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.net_error));
                    openSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
                    consultSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
                    avConsultSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
                    return;
                }
                RequestNetDataBean dataBean = JsonBeanUtils.parseRequestNetData(resultJson);
                // A reply that is null after parsing or not successful changes nothing on screen.
                if (dataBean != null && dataBean.checkRequestSucces()) {
                    // Only the consult price is filled from the reply; the audio-video price text
                    // keeps its layout value.
                    int intConsultPrice = JsonBeanUtils.parseOnlinePrice(dataBean.getData());
                    consultPriceText.setText(String.format(AppUtils.getStringById(R.string.times_money), intConsultPrice));
                    openSwitch.setImageResource(R.drawable.annet_setting_on_switch_android);
                    consultSwitch.setImageResource(R.drawable.annet_setting_on_switch_android);
                    consultOn = true;
                    serviceOpened = true;
                }
            }
        }.executeProxy(10403, paramNames, paramValues);
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.consultation_service_config));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        servicePromptView = findViewById(R.id.sv_consultation_service_prompt);
        servicePromptView.setVisibility(View.GONE);
        openSwitch = (ImageView) findViewById(R.id.iv_consultation_open_switch);
        openSwitch.setOnClickListener(this);
        consultSwitch = (ImageView) findViewById(R.id.iv_consultation_consult_switch);
        consultSwitch.setOnClickListener(this);
        avConsultSwitch = (ImageView) findViewById(R.id.iv_consultation_av_consult_switch);
        avConsultSwitch.setOnClickListener(this);
        consultPriceRow = findViewById(R.id.rl_account_consultation_consult_price);
        avConsultPriceRow = findViewById(R.id.rl_account_consultation_av_consult_price);
        consultPriceRow.setOnClickListener(this);
        avConsultPriceRow.setOnClickListener(this);
        consultPriceText = (TextView) findViewById(R.id.tv_consultation_consult_price);
        avConsultPriceText = (TextView) findViewById(R.id.tv_consultation_av_consult_price);
    }

    /**
     * 显示服务收费对话框
     */
    private void showPriceDialog(final String title) {
        // The title only decides which price text is updated, by comparing it with the same string
        // resources the callers pass. A title matching neither updates no text but still shows the
        // toast.
        final CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(this);
        customBuilder.setLayoutRes(R.layout.view_edittext_dialog);
        customBuilder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            final String price = customBuilder.getInputText(); // 服务收费价格
            // The dialog is dismissed only for a non-empty price; an empty entry just shows a
            // warning.
            if (!AppUtils.isEmpty(price)) {
                dialog.dismiss();
                if (AppUtils.getStringById(R.string.ask_consultation).equals(title)) {
                    // 会诊收费
                    consultPriceText.setTextColor(getResources().getColor(R.color.consulation_price));
                    ViewUtils.setTextValue(consultPriceText, String.format(AppUtils.getStringById(R.string.times_money), price));
                } else if (AppUtils.getStringById(R.string.order_av_consultation).equals(title)) {
                    // 音视频会诊收费
                    avConsultPriceText.setTextColor(getResources().getColor(R.color.consulation_price));
                    ViewUtils.setTextValue(avConsultPriceText, String.format(AppUtils.getStringById(R.string.times_money), price));
                }
                ToastUtil.showToast(AppUtils.getStringById(R.string.set_service_fee_as) + price);
            } else {
                ToastUtil.showToast(AppUtils.getStringById(R.string.service_fee_not_empty));
            }
        });
        customBuilder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        customBuilder.setTitle(AppUtils.getStringById(R.string.service_fee));
        customBuilder.buildReserveDialog().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back: // 返回键
                finish();
                break;
            case R.id.iv_consultation_av_consult_switch: // 音视频会诊开关
                // Each switch case flips its flag and redraws the matching image in the same step,
                // keeping flag and image in agreement.
                if (avConsultOn) {
                    avConsultOn = false;
                    avConsultSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
                } else {
                    avConsultOn = true;
                    avConsultSwitch.setImageResource(R.drawable.annet_setting_on_switch_android);
                }
                break;
            case R.id.iv_consultation_consult_switch: // 会诊开关
                if (consultOn) {
                    consultOn = false;
                    consultSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
                } else {
                    consultOn = true;
                    consultSwitch.setImageResource(R.drawable.annet_setting_on_switch_android);
                }
                break;
            // The master switch only ever turns consultation off. If consult is on, it is switched
            // off and resetConsultation runs. In every case a notice is shown, and the master
            // switch image itself is not changed.
            case R.id.iv_consultation_open_switch:
                if (consultOn) {
                    consultOn = false;
                    consultSwitch.setImageResource(R.drawable.annet_setting_off_switch_android);
                    resetConsultation();
                }
                ToastUtil.showToast(AppUtils.getStringById(R.string.consultation_info_switch));
                break;
            case R.id.rl_account_consultation_av_consult_price: // 音视频会诊输入
                // Price entry is gated on the matching switch; with the switch off, the user is
                // told to open the service first.
                if (avConsultOn) {
                    showPriceDialog(AppUtils.getStringById(R.string.order_av_consultation));
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.please_open_consultation));
                }
                break;
            case R.id.rl_account_consultation_consult_price: // 会诊收费输入
                if (consultOn) {
                    showPriceDialog(AppUtils.getStringById(R.string.ask_consultation));
                } else {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.please_open_consultation));}
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_consultation_option);
        // initViews must run before loadSwitchState, because the reply callback writes to the
        // views that initViews looks up.
        initViews();
        loadSwitchState();
    }

    private void resetConsultation() {
    }
}
