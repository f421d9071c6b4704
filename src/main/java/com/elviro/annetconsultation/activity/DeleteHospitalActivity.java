/*
 * Manages one bound hospital account: it shows the account and department details, unbinds the
 * account after checks, opens password change, shares the account, and syncs department info from
 * the hospital side. onCreate takes the hospital from the Intent, copies the stored account and
 * token, builds the views, clears DataManager, registers for EventBus and, if configured, starts a
 * VPN connection. The delete button stays disabled until the VPN success event arrives. Deletion
 * runs checkPasswordAndDelete, then confirmDelete, then verifyDataToken on a worker thread, then
 * requestDeleteDataAccount. Sync runs syncFromSlave, then syncAccountInfo, then refreshes the
 * views. onResume reconnects to the hospital server with the stored credentials, and onDestroy
 * unregisters and logs out of the VPN.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.FeatureFlags;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteHospitalActivity extends BaseActivity {

    private TextView hospitalNameText;
    private TextView deleteButton;
    private TextView modifyPasswordButton;

    private EditText accountInput;
    private EditText passwordInput;

    private EditText deptInput;
    private EditText positionInput;

    private TextView syncButton;

    /**
     * Read from the "hospital" extra in onCreate and dereferenced right away, so the launching
     * Intent must supply it.
     */
    private NewHospitalBean hospital;
    private String hospitalName;
    /**
     * Stored account name copied from the hospital; it prefills the input and is the reference for
     * the local check before deletion.
     */
    private String dataAccount;
    /**
     * Stored token; it is compared with the typed password and also sent to native verification
     * and to the server connection in onResume.
     */
    private String dataToken;

    /**
     * Disables delete first; onVPNCallBack re-enables it only when the VPN reports success, so
     * deletion cannot start before the tunnel is up.
     */
    private void connectVpn(NewHospitalBean.OrganizationConfigBean hospitalBean) {
        deleteButton.setEnabled(false);
        LogUtils.logInfoMessage("解除医院绑定切换VPN");
        SangforVPNConfig vpnConfig = SangforVPNConfig.builder()
                .ip(hospitalBean.getVpnIp())
                .port(hospitalBean.getVpnPort())
                .userName(hospitalBean.getVpnUsername())
                .password(hospitalBean.getVpnPassword())
                .build();
        VpnLoginManager.getInstance().connect(this, vpnConfig);
    }

    private void openModifyPassword() {
        // Hospitals validated by a third party only get a toast here; all others open the password
        // screen.
        if (hospital.getOrganizationConfig().getIsThirdPartyValidation()) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.three_not_modify_password));
        } else {
            Intent intent = new Intent(this, ModifyHospitalPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("hospital", hospital);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Needed for onVPNCallBack to receive VPN events; onDestroy holds the matching unregister.
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Maps the first remote record onto a DoctorBean and rebinds the hospital with the account
     * typed on screen. On success it writes the new department and office into the in-memory
     * hospital and rebuilds the views.
     */
    private void syncAccountInfo(DataAccountBaseInfoBean userInfo) {

        String dataAccount = accountInput.getText().toString().trim();
        String dataToken = passwordInput.getText().toString().trim();

        DoctorBean currentDoctor = new DoctorBean();

        currentDoctor.setGender(userInfo.getPhysLicence());
        currentDoctor.setIdNumber(userInfo.getIdNum());
        currentDoctor.setLicenceNo(userInfo.getPhysLicence());
        currentDoctor.setName(userInfo.getName());
        currentDoctor.setOffice(userInfo.getOffice());
        currentDoctor.setOfficeName(userInfo.getOfficeName());
        currentDoctor.setRole(userInfo.getRole());
        HospitalBindEngine.getInstance().bindHospital(hospital, currentDoctor, dataAccount, null, new ResponseCallBack() {
            @Override
            public void successCallBack(Object response) {

                // Closes the loading dialog opened in syncFromSlave; the failure branch below does
                // the same.
                DialogUtils.dismissDialogs();

                LogUtils.logInfoMessage("信息同步失败，请重新尝试。");
                ToastUtil.showToast("信息同步成功！");

                // Office name becomes deptName and role becomes office; initViews reads these into
                // the department and position fields.
                hospital.getUserDataAccount().setDeptName(userInfo.getOfficeName());
                hospital.getUserDataAccount().setOffice(userInfo.getRole());


                // Re-runs the whole view setup, rebinding the same listeners and refreshing every
                // field from the updated hospital.
                initViews();

            }

            @Override
            public void failCallBack(String msg) {

                DialogUtils.dismissDialogs();

                LogUtils.logInfoMessage("信息同步失败，请重新尝试。" + msg);
                ToastUtil.showToast("信息同步失败，请重新尝试。");
            }
        });
    }

    private void showVerifyFailDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok)
                , (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.verify_fail));
        builder.setContent(AppUtils.getStringById(R.string.input_right_password));
        builder.buildConfirmDialog().show();
    }

    /**
     * Opens a loading dialog that each early-exit path here closes; on the success path,
     * syncAccountInfo's callbacks close it instead.
     */
    private void syncFromSlave() {

        DialogUtils.showLoading(this, "信息同步中...");

        LogUtils.logInfoMessage("开始同步从机数据账号信息到主机");

        CdsRemoteApi.getUserBaseInfoForHospital(SessionCache.getUserId(), hospital, new ResponseCallBack() {
            @Override
            public void successCallBack(Object response) {


                final String responseStr = (String) response;


                if (AppUtils.isEmpty(responseStr)) {

                    DialogUtils.dismissDialogs();

                    LogUtils.logInfoMessage("获取CDS,userInfo信息为空");
                    ToastUtil.showToast("获取信息失败，请重试。");

                    return;
                }

                // An empty or unparsable list is treated the same as a failed request.
                List<DataAccountBaseInfoBean> userInfoList = JsonBeanUtils.parseUserBaseInfos(responseStr);

                if (userInfoList == null || userInfoList.size() == 0) {
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("获取信息失败，请重试。");
                    return;
                }

                // Only the first entry is used; for example, with two entries returned, the second
                // is ignored.
                DataAccountBaseInfoBean dataAccountInfo = userInfoList.get(0);

                syncAccountInfo(dataAccountInfo);
            }

            @Override
            public void failCallBack(String msg) {

                DialogUtils.dismissDialogs();

                ToastUtil.showToast("获取CDS,userInfo信息失败" + msg);
                ToastUtil.showToast("获取信息失败，请重试。");

            }
        });
    }


    /**
     * Blocks on a native call, so it runs on the worker thread from confirmDelete and shows its
     * loading dialog via runOnUiThread. It returns the native result code, where 0 means verified,
     * and returns -1 without any native call when the hospital or its config is null.
     */
    private int verifyDataToken(NewHospitalBean hospitalBean, String dataAccount, String password, Boolean rhsd) {

        runOnUiThread(() -> DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_identify_account)));

        if (hospitalBean == null) {
            return -1;
        }

        NewHospitalBean.OrganizationConfigBean configBean = hospitalBean.getOrganizationConfig();

        if (configBean == null) {

            LogUtils.logClassMessage(DeleteHospitalActivity.class, "AssociatedHospitalCDR ---- configBean == null");

            return -1;
        }

        DcmtkJni jni = new DcmtkJni();
        String time = System.currentTimeMillis() + "";// 前台当前时间
        // The digest input is "account;password;"; for example, account "a" with password "p"
        // hashes the string "a;p;".
        String md5crtmp = dataAccount + ";" + password + ";";
        String md5crt = AppUtils.md5Hex(md5crtmp);

        // The native call writes its result code into error[0]
        int[] error = new int[1];
        // For third-party validation, the D variant also sends the password currently typed in the
        // field; otherwise the C variant sends only the account.
        if (configBean.getIsThirdPartyValidation()) {
            jni.VerifyDataTokenD(24567,
                    configBean.getCdsIp(),
                    configBean.getCdsPort(),
                    md5crt, time, SessionCache.getUserId(), dataAccount, passwordInput.getText().toString().trim(), rhsd, error);
        } else {
            jni.VerifyDataTokenC(24567,
                    configBean.getCdsIp(),
                    configBean.getCdsPort(),
                    md5crt, time, SessionCache.getUserId(), dataAccount, rhsd, error);

        }

        if (error[0] != 0) {
            LogUtils.logInfoMessage("VerifyDataTokenD错误码：" + error[0]);
        }

        return error[0];

    }

    /**
     * Third-party hospitals skip the local check and go straight to confirmation. Otherwise both
     * fields must be non-empty and, after trimming, match the stored account and token exactly;
     * for example, " abc " typed for a stored "abc" passes.
     */
    private void checkPasswordAndDelete() {

        String rawAccount = accountInput.getText().toString().trim();
        String rawDataToken = passwordInput.getText().toString().trim();

        if (hospital.getOrganizationConfig().getIsThirdPartyValidation()) {
            confirmDelete();
            return;
        }

        if (AppUtils.isEmpty(rawAccount) || AppUtils.isEmpty(rawDataToken)) {

            ToastUtil.showToast(AppUtils.getStringById(R.string.hospital_password_no_empty));

            return;
        }

        if (!dataToken.equals(rawDataToken) || !dataAccount.equals(rawAccount)) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.password_error));
            return;
        }

        confirmDelete();

    }

    /**
     * On OK, verification runs on a new thread because the native call blocks, and the result is
     * handled back on the UI thread.
     */
    private void confirmDelete() {

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {

            dialog.dismiss();

            DialogUtils.showLoading(this, "正在删除关联账号，请稍后");

            new Thread(() -> {
                // Verifies with the stored token, not the typed text, and always passes false for
                // rhsd.
                int result = verifyDataToken(hospital, hospital.getUserDataAccount().getDataAccount(), dataToken, false);

                runOnUiThread(() -> {
                    if (result == 0) {
                        requestDeleteDataAccount();
                    } else {
                        LogUtils.logInfoMessage("删除医院失败，请稍候重试：" + AppUtils.getMessageByCode(result));

                        // Codes 55 and 6 each get their own message; every other non-zero code
                        // shows the generic delete failure.
                        if (result == 55) {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.datacount_password_err));
                        } else if (result == 6) {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.server_outtime_err));
                        } else {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.delete_hospital_fail));
                        }

                    }
                    // Runs for every outcome; after success it runs once requestDeleteDataAccount
                    // has only queued its request, so the loading closes before the reply.
                    DialogUtils.dismissDialogs();
                });
            }).start();
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel)
                , (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.delete_bind_account));
        builder.setContent(AppUtils.getStringById(R.string.delete_no_power));
        builder.buildConfirmDialog().show();
    }

    /**
     * POSTs userId and orgCode. Deletion counts as successful only when the reply's code is "OK"
     * and its message is "success"; anything else shows the failure toast and the verify-fail
     * dialog.
     */
    private void requestDeleteDataAccount() {


        String url = "https://api.consult.example/v3/users/deleteDataAccount";
        Map<String, String> params = new HashMap<>();
        params.put("userId", SessionCache.getUserId());
        params.put("orgCode", hospital.getOrgCode());

        VolleyRequestManager.getInstance().postObject(url,
                response -> {
                    DialogUtils.dismissDialogs();
                    LogUtils.logClassMessage(DeleteHospitalActivity.class, response.toString());

                    // Supplies the generic response type for parsing the reply.
                    DeleteHospitalTypeToken deleteHospitalTypeToken = new DeleteHospitalTypeToken(DeleteHospitalActivity.this);
                    ResponseMessage<Object> message = JsonBeanUtils
                            .parseResponseMessage(response, deleteHospitalTypeToken.getType());

                    if (message.getCode().equals("OK") && message.getMessage().equals("success")) {

                        // Only when the deleted hospital is the session's current one: it clears
                        // the cached selection and posts a bundle with a null patient and
                        // isAssociated true so subscribers can reset.
                        if (hospital.getOrgCode().equals(SessionCache.getOrgCode())) {
                            SelectedHospitalCache.clearSelectedHospital();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PATIENT", null);
                            bundle.putBoolean("isAssociated", true);
                            EventBus.getDefault().post(new FlaggedValue(bundle));
                        }
                        FeatureFlags.disableFeature(hospital.getOrgCode());
                        ToastUtil.showToast(AppUtils.getStringById(R.string.delete_hospital_success));
                        Intent intent = new Intent();
                        intent.putExtra("deleteSuccess", true);
                        // Returns result code 1001 with deleteSuccess true to the launching
                        // screen.
                        setResult(1001, intent);
                        finish();

                    } else {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.delete_hospital_fail));
                        showVerifyFailDialog();
                    }
                },
                error -> {
                    // A network error only closes the loading dialog and logs; the user sees no
                    // toast.
                    DialogUtils.dismissDialogs();
                    LogUtils.parseVolleyError(DeleteHospitalActivity.class, error);
                },
                params);
    }

    /**
     * Called on every onCreate, so cached DataManager content never survives into this screen.
     */
    private void clearUserData() {
        DataManager.clear();
    }

    /**
     * Builds the header from BaseActivity's head views, then binds the fields and buttons. When
     * data-account permissions are disabled, the delete button is turned off and restyled.
     */
    private void initViews() {
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.binding_hospital_manage));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(v -> finish());

        //分享账户
        View share = findViewById(R.id.tv_share_data_account);
        share.setOnClickListener(v -> {
            // Sharing does nothing until a hospital is loaded.
            if (hospital != null) {
                ShareDataAccountActivity.start(this,
                    hospital.getUserDataAccount().getDataAccount());
            }
        });

        hospitalNameText = findViewById(R.id.et_delete_hospital_name);
        hospitalNameText.setText(hospitalName);

        deleteButton = findViewById(R.id.tv_btn_delete_hospital);
        modifyPasswordButton = findViewById(R.id.tv_btn_modify_password);
        deleteButton.setOnClickListener(v -> checkPasswordAndDelete());
        modifyPasswordButton.setOnClickListener(v -> openModifyPassword());

        if (hospital.getOrganizationConfig().getDisableDataAccountPermissions()) {
            deleteButton.setEnabled(false);
            deleteButton.setBackground(CCPApplication.getInstance().getResources().getDrawable(R.drawable.shape_login_focus_btn));
        }

        passwordInput = findViewById(R.id.et_delete_hospital_password);
        accountInput = findViewById(R.id.et_delete_hospital_account);

        deptInput = findViewById(R.id.et_detail_dept);
        positionInput = findViewById(R.id.et_positional);
        syncButton = findViewById(R.id.tv_btn_sync_hospital);
        syncButton.setOnClickListener(v -> syncFromSlave());
        // Prefills the inputs only with non-empty stored values, so an empty account or token
        // leaves the field for the user to fill.
        if (!AppUtils.isEmpty(dataAccount)) {
            ViewUtils.setTextValue(accountInput, dataAccount);
        }
        if (!AppUtils.isEmpty(dataToken)) {
            ViewUtils.setTextValue(passwordInput, dataToken);
        }

        String deptName = hospital.getUserDataAccount().getDeptName();
        String position = hospital.getUserDataAccount().getOffice();

        // Department and position are written without an emptiness check, unlike the fields above.
        ViewUtils.setTextValue(deptInput, deptName);
        ViewUtils.setTextValue(positionInput, position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the VPN manager so it can complete its connection steps.
        VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_hospital);

        Intent intent = getIntent();
        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        // Dereferences hospital at once; a missing extra stops the screen here.
        hospitalName = hospital.getOrgName();

        String hospitalId = hospital.getOrgCode();
        dataAccount = hospital.getUserDataAccount().getDataAccount();
        dataToken = hospital.getUserDataAccount().getDataToken();

        // initViews must run before connectVpn, which disables deleteButton and needs it already
        // bound.
        initViews();
        clearUserData();
        registerEventBus();
        if (hospital.getOrganizationConfig().getIsVpn()) {
            connectVpn(hospital.getOrganizationConfig());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters before the null checks, so every registration from onCreate is undone even
        // without a hospital.
        EventBus.getDefault().unregister(this);

        if (hospital == null) {
            return;
        }

        NewHospitalBean.OrganizationConfigBean configBean = hospital.getOrganizationConfig();

        if (configBean == null) {
            return;
        }

        // Mirrors onCreate, logging out only when a VPN was configured and connected.
        if (configBean.getIsVpn()) {
            LogUtils.logInfoMessage("删除医院界面销毁时，退出VPN连接");
            VpnLoginManager.getInstance().logout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hospital != null) {
            // Each resume reconnects to the hospital server with the stored account and token,
            // with no callback.
            CdsRemoteApi.connectWithToken(hospital.getOrganizationConfig().getCdsIp(), hospital.getOrganizationConfig().getCdsPort(),
                    hospital.getOrgCode(), dataAccount, dataToken, null);
        }
    }

    /**
     * EventBus中VPN状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(StateHolder stateHolder) {
        // Expects a Boolean. true closes loading and re-enables delete unless permissions are
        // disabled, while false only logs and leaves the button disabled.
        Object data = stateHolder.getValue();
        if (data instanceof Boolean) {
            boolean result = (boolean) data;
            LogUtils.logInfoMessage("VPN连接：" + (result ? "成功！" : "失败！"));
            if (result) {
                DialogUtils.dismissDialogs();
                deleteButton.setEnabled(!hospital.getOrganizationConfig().getDisableDataAccountPermissions());
            }
        } else {
            LogUtils.logInfoMessage("VPN回调参数类型错误！");
        }
    }

}
