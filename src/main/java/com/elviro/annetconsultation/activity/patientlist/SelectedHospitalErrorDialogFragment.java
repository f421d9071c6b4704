/*
 * Error dialog shown when loading departments for a selected hospital fails. The caller supplies
 * the error message, the retry action and the hospital through setters. onCreateView inflates the
 * layout once and keeps it, and the message text is applied both when the view is created and
 * again after show. Cancel only dismisses the dialog, retry dismisses and then runs the action,
 * and feedback dismisses and sends a text report to the hospital's notice person through
 * FeedbackSender. A waiting dialog stays up until that send reports success or failure.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Interface.ValueCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.UserInfoCache;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.feedback.FeedbackSender;
import com.elviro.annetconsultation.yxys.R;

/**
 * 已选定医院，加载科室异常的提示对话框
 */

public class SelectedHospitalErrorDialogFragment extends BaseFullScreenDialogFragment {

    /**
     * Inflated once and reused across later onCreateView calls.
     */
    private View contentView;
    /**
     * May be null, in which case retry only closes the dialog.
     */
    private Runnable retryAction;
    private String errorMessage;
    /**
     * Must be set before feedback is sent, because sendFeedback reads its name, code, account and
     * organization config.
     */
    private NewHospitalBean hospital;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnCancel;
    private Button btnRetry;
    private Button btnFeedback;

    private void initViews() {
        tvTitle = contentView.findViewById(R.id.tv_tittle);
        tvContent = contentView.findViewById(R.id.tv_content);
        btnCancel = contentView.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(v -> dismiss());
        btnRetry = contentView.findViewById(R.id.bt_retry);
        // Dismisses first and runs the retry action afterwards.
        btnRetry.setOnClickListener(v -> {
            dismiss();
            if (retryAction != null) {
                retryAction.run();
            }
        });
        btnFeedback = contentView.findViewById(R.id.bt_error_feedback);
        btnFeedback.setOnClickListener(v -> {
            dismiss();
            sendFeedback();
        });
    }


    /**
     * Does nothing before the view exists, which is why it runs at creation and again after show.
     * Only three messages change the text: either of two exact messages, or any message containing
     * "没有记录", which is shown as an empty department list. An empty, null or other message keeps
     * the layout's default text.
     */
    private void updateErrorText() {
        if (contentView != null) {
            if (!TextUtils.isEmpty(errorMessage)) {
                if ("当前账号已经被解绑".equals(errorMessage)) {
                    tvTitle.setText("加载科室异常");
                    tvContent.setText("当前账号已经被解绑\n\n" +
                            "您可以点击【重试】按钮，尝试重新连接。\n" +
                            "如果仍然连接异常，建议您点击【反馈】按钮，将问题反馈我们，工程师将第一时间排查修复问题。");
                } else if ("账号或密码错误，请重新关联".equals(errorMessage)) {
                    tvTitle.setText("加载科室异常");
                    tvContent.setText("账号或密码错误，请重新关联\n\n" +
                            "您可以点击【重试】按钮，尝试重新连接。\n" +
                            "如果仍然连接异常，建议您点击【反馈】按钮，将问题反馈我们，工程师将第一时间排查修复问题。");
                } else if (errorMessage.contains("没有记录")) {
                    tvTitle.setText("加载科室异常");
                    tvContent.setText("科室列表为空\n\n" +
                            "您可以点击【重试】按钮，尝试重新连接。\n" +
                            "如果仍然连接异常，建议您点击【反馈】按钮，将问题反馈我们，工程师将第一时间排查修复问题。");
                }
            }
        }
    }

    /**
     * Only stores the message; the text changes on the next onCreateView or show.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the dialog window to its content instead of the full screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and listener set-up happen only on the first call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_selected_hospital_error, container, false);
            initViews();
            updateErrorText();
        }
        // A reused view may still be attached to an earlier container, and Android refuses to add
        // a view that already has a parent, so it is detached first.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Reapplies the text so that a message set on a reused fragment whose view already exists
        // is shown.
        updateErrorText();
    }

    public void setHospital(NewHospitalBean hospital) {
        this.hospital = hospital;
    }

    private void sendFeedback() {
        DialogUtils.showWaiting(getActivity());
        // The integer code is turned into a label: 0 gives an empty string, 1 gives WIFI, 2 to 4
        // give 2G to 4G, and anything else gives "未知".
        int strNetworkType = NetworkUtils.getNetworkType(CCPApplication.getInstance());
        String networkType = "";
        switch (strNetworkType) {
            case 0:
                networkType = "";
                break;
            case 1:
                networkType = "WIFI";
                break;
            case 2:
                networkType = "2G";
                break;
            case 3:
                networkType = "3G";
                break;
            case 4:
                networkType = "4G";
                break;
            default:
                networkType = "未知";
                break;
        }
        NewHospitalBean.UserDataAccountBean userDataAccountBean = hospital.getUserDataAccount();
        String name;
        // The reporter name comes from the hospital's data account and falls back to the cached
        // user name when the account or its name is null.
        if (userDataAccountBean != null && userDataAccountBean.getName() != null) {
            name = userDataAccountBean.getName();
        } else {
            name = UserInfoCache.getUserName();
        }
        // Builds the report in a fixed order: hospital and server details, the error, the
        // reporter, the network, the device, then the app details.
        StringBuilder feedbackInfoSB = new StringBuilder()
                .append("选择医院时,切换长连接失败\n")
                .append("医院名称：").append(hospital.getOrgName()).append("\n")
                .append("医院Code：").append(hospital.getOrgCode()).append("\n")
                .append("CDS地址：").append(hospital.getOrganizationConfig().getCdsIp()).append(":").append(hospital.getOrganizationConfig().getCdsPort()).append("\n")
                .append("错误信息：").append(errorMessage).append("\n\n")
                .append("反馈人手机：").append(UserInfoCache.getPhone())
                .append("\n")
                .append("反馈人名字：").append(name)
                .append("\n")
                .append("反馈人UserId：").append(UserInfoCache.getUserId())
                .append("\n")
                .append("网络：").append(networkType)
                .append("\n")
                .append("手机型号：").append(Build.BRAND).append(",").append(Build.MODEL)
                .append("\n")
                .append("系统版本：")
                .append("Android:").append(Build.VERSION.RELEASE)
                .append(",SDK:").append(Build.VERSION.SDK)
                .append("\n")
                .append("\n")
                .append("APP名称：").append(CCPApplication.getAppName())
                .append("\n")
                .append("版本名称：").append(AppUtils.getVersionName(CCPApplication.getInstance()))
                .append("\n")
                .append("版本号：").append(AppUtils.getVersionCodeString(CCPApplication.getInstance()));

        String sendToAuth = hospital.getOrganizationConfig().getNoticePerson();
        // With no notice person configured, the report says so and is sent to "DefaultOpsUser".
        if (TextUtils.isEmpty(sendToAuth)) {
            feedbackInfoSB.append("\n")
                    .append("医院未配置运维人员");
            sendToAuth = "DefaultOpsUser";
        }

        // Both callbacks show a toast and close the waiting dialog opened by showWaiting.
        FeedbackSender.send(sendToAuth, feedbackInfoSB.toString(), new ValueCallBack<Void>() {
            @Override
            public void onSuccess(Void value) {
                ToastUtil.showToast("提交成功，谢谢您的反馈");
                DialogUtils.dismissDialogs();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // This errorMessage is the callback parameter, which hides the field, so the toast
                // shows the send failure rather than the dialog's original error.
                LogUtils.logDebug("提交失败code:" + errorCode + ",message:" + errorMessage);
                ToastUtil.showToast("提交失败" + errorMessage);
                DialogUtils.dismissDialogs();
            }
        });
    }

}
