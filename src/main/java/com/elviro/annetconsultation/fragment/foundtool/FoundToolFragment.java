/*
 * Builds two three-column grids of card buttons, tools and services, whose contents depend on the
 * application name, feature flags, the selected hospital and cached doctor data. Each card carries
 * a Runnable that the adapter click listener runs after reporting a click code through
 * trackCardClick. Most service actions read the selected hospital and the session cache, build
 * request parameters or a query string, and then either post to a server and open the returned URL
 * in the web view activity, or open a URL directly. The digital operating room card checks the
 * installed version of a companion app and, when it differs or the app is missing, offers to
 * install a cached APK or to download one with a progress dialog. The scan card starts a capture
 * activity with request code 100, and onActivityResult pulls identifyUuid out of the result to
 * start a remote-assist login.
 */
package com.elviro.annetconsultation.fragment.foundtool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.FeatureFlags;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.AnesthesiaActivity;
import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.OperationOrderActivity;
import com.elviro.annetconsultation.activity.moment.MomentsActivity;
import com.elviro.annetconsultation.activity.moment.MyMomentsActivity;
import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CardButtonAdapter;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.udisk.UdiskMonitor;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 发现-查找
 */
public class FoundToolFragment extends Fragment {

    /**
     * Refreshed from the selected-hospital cache at the start of each action that needs it, so it
     * holds the latest selection and not the one from view creation.
     */
    private NewHospitalBean hospital;
    /**
     * Kept across onCreateView calls, so the layout is inflated and the card lists are built only
     * once per fragment instance.
     */
    private View rootView;

    private RecyclerView toolRecyclerView;
    private CardButtonAdapter toolAdapter;
    /**
     * Backing list shared with toolAdapter; the click listener indexes into it by position, so its
     * order sets both the display order and the click code that is reported.
     */
    private final List<CardButtonBean<Runnable>> toolCards = new ArrayList<>();

    private RecyclerView serviceRecyclerView;
    private CardButtonAdapter serviceAdapter;
    /**
     * Backing list shared with serviceAdapter, indexed by click position the same way as
     * toolCards.
     */
    private final List<CardButtonBean<Runnable>> serviceCards = new ArrayList<>();


    /**
     * 院长驾驶舱
     */
    private void openDeanCockpit() {
        // Both the hospital's org name and its organization config are read below, so the action
        // stops here with a toast when no hospital is selected.
        hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
            return;
        }
        HashMap<String, String> deanParams = new HashMap<>();
        deanParams.put("orgName", hospital.getOrgName());
        deanParams.put("userId", SessionCache.getUserId());
        deanParams.put("dataAccount", SessionCache.getDataAccount());
        // The token is the MD5 of "account;token;" with a trailing semicolon, so account A and
        // token T hash the string "A;T;".
        deanParams.put("token", AppUtils.md5Hex(SessionCache.getDataAccount() + ";" + SessionCache.getDataToken() + ";"));
        deanParams.put("ip", hospital.getOrganizationConfig().getCdsIp());
        // Concatenating with an empty string turns the port value into the string the parameter
        // map needs.
        deanParams.put("port", hospital.getOrganizationConfig().getCdsWebSocketPort() + "");
        // The success listener opens the returned page only when the body parses with code "OK"
        // and message "success"; any other reply, and any request error, is only logged.
        VolleyRequestManager.getInstance().postObject("http://203.0.113.10:8081/deanCockpit/mainPage", response -> {
            ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(response, new MainPageResponseType().getType());
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                LogUtils.logInfoMessage(response.toString());
                String url = "";
                try {
                    // optString returns an empty string when "url" is absent; if "data" is not an
                    // object the exception is caught and url stays empty, so no page opens.
                    url = response.getJSONObject("data").optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply arrives asynchronously, so the fragment may have been detached by
                // then; with no activity nothing is started.
                if (!AppUtils.isEmpty(url) && getActivity() != null)
                    X5WebViewActivity.startWithTitle(getActivity(), url, "院长驾驶舱");
            } else {
                LogUtils.logInfoMessage(response.toString());
            }
        }, t -> LogUtils.logInfoMessage(t.toString()), deanParams);
    }

    /**
     * 智能问诊
     */
    private void startVoiceInput() {
        // Index 0, 1 and 2 are read as ip, port and token.
        String[] loginInfo = AppUtils.getSmartInputLoginInfo();
        String ip = loginInfo[0];
        String port = loginInfo[1];
        String token = loginInfo[2];
        // All three values must be non-empty to start the voice activity with its info bean;
        // otherwise the plain smart input activity opens with no extras.
        if (!AppUtils.isEmpty(ip) && !AppUtils.isEmpty(port) && !AppUtils.isEmpty(token)) {
            SmartInputInfoBean smartInputInfoBean = new SmartInputInfoBean();
            smartInputInfoBean.setIP(ip);
            smartInputInfoBean.setPORT(port);
            smartInputInfoBean.setTOKEN(token);
            smartInputInfoBean.setTYPE("AnnetSmartInput");
            Intent intent = new Intent(getContext(), SmartInputVoiceActivity.class);
            intent.putExtra("smartInputInfoBean", smartInputInfoBean);
            startActivity(intent);
        } else {
            startActivity(new Intent(getContext(), SmartInputActivity.class));
        }
    }

    //手术预约
    private void openOperationOrder() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), OperationOrderActivity.class);
        // The intent is built first but started only when a hospital is selected.
        hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital != null) {
            getContext().startActivity(intent);
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
        }
    }

    //数字化手术室
    private void openDigitalOperatingRoom() {
        Intent intent = new Intent();
        // Targets one activity of another installed package explicitly, so nothing starts unless
        // that package is present.
        ComponentName comp = new ComponentName("com.elviro.open", "com.videogo.LoginSelectActivity");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.MAIN");
        try {
            //获取已安装app的版本号
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo("com.elviro.open", 0);
            // Any installed version other than the expected one leads to the install prompt
            // instead of launching.
            if (packageInfo != null && !packageInfo.versionName.equals("2.3.4.0714")) {
                // 版本不符时清理下载目录并提示安装
                FileUtils.deleteRecursive(StoragePaths.apkDir);
                showInstallDialog();
            } else {
                startActivity(intent);
            }
        } catch (Exception e) {
            // getPackageInfo throws when the package is not installed, which lands here and also
            // shows the install prompt.
            showInstallDialog();
            e.printStackTrace();
        }

    }

    /**
     * 医疗教学
     */
    private void openMedicalTeaching() {
        String url;
        hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
            return;
        }
        // Uri.encode percent-encodes each value, so a name with non-ASCII text, spaces or an
        // ampersand cannot break the query string.
        String orgcode = Uri.encode(hospital.getOrgCode());
        String deptcode = Uri.encode(hospital.getUserDataAccount().getDepCode());
        String deptname = Uri.encode(hospital.getUserDataAccount().getDeptName());
        String userid = Uri.encode(hospital.getUserDataAccount().getDataAccount());
        String username = Uri.encode(hospital.getUserDataAccount().getName());
        // Same "account;token;" hash as the cockpit request, but taken from the hospital's user
        // data account instead of the session cache.
        String TOKEN = AppUtils.md5Hex(hospital.getUserDataAccount().getDataAccount() + ";"
                + hospital.getUserDataAccount().getDataToken() + ";");
        String uid = Uri.encode(SessionCache.getUserId());

        // The two app-name checks come first, so the org-code branch applies only when neither
        // name matches; the second branch opens a bare address with no query parameters.
        if ("泉州市第一医院会诊平台".equals(CCPApplication.getAppName())) {
            url = "http://203.0.113.11:19876/app/#/?orgcode=" + orgcode + "&deptcode=" + deptcode + "&userid=" + userid +
                    "&name=" + username + "&deptname=" + deptname + "&token=" + TOKEN + "&uid=" + uid;
        } else if ("重症互联".equals(CCPApplication.getAppName())) {
            url = "http://203.0.113.12:9011/app";
        } else if ("ZA020603".equals(hospital.getOrgCode())) {
            url = "http://consult.example:9874/app/#/?orgcode=" + orgcode + "&deptcode=" + deptcode + "&userid=" + userid +
                    "&name=" + username + "&deptname=" + deptname + "&token=" + TOKEN + "&uid=" + uid;
        } else {
            url = "http://203.0.113.10:8082/teaching/#/?orgcode=" + orgcode + "&deptcode=" + deptcode + "&userid=" + userid + "&name=" + username
                    + "&deptname=" + deptname + "&token=" + TOKEN
                    + "&uid=" + uid;
        }
        X5WebViewActivity.startWithTitle(getContext(), url, "医疗教学");
        LogUtils.logInfoMessage("跳转医疗教学页面");
    }

    /**
     * 移动BI
     */
    private void openMobileBi() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.logInfoMessage("Fragment 获取Activity 上下文为空！");
            return;
        }
        String userName;
        // Read again at click time even though loadServiceCards already checked it, because the
        // cache can change after the cards were built.
        DoctorData doctorData = (DoctorData) SerialCache.readCache("wxsyDoctorData");
        if (doctorData == null) {
            LogUtils.logInfoMessage("合作医院医生数据不能为空！");
            return;
        }
        userName = doctorData.getDataAccount();
        // An empty account would give an empty employee number in the URL, so the action stops
        // here.
        if (AppUtils.isEmpty(userName)) {
            LogUtils.logInfoMessage("合作医院医生账号不能为空！");
            return;
        }
        String url = "http://203.0.113.13:9001/mobile/home/index?empno=" + userName;
        X5WebViewActivity.startWithTitle(activity, url, "移动bi");
    }

    /**
     * 下载 插件
     */
    private void downloadPlugin() {
        // The dialog shows 0 to 100 and doubles as the request tag, so cancelling it cancels
        // exactly this download.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(dialog -> OkHttpUtils.getInstance().cancelTag(progressDialog));
        progressDialog.setTitle(AppUtils.getStringById(R.string.on_download_plug));
        progressDialog.show();
        OkHttpUtils//
                .get()//
                .url("https://downloads.example/Android/Plug-In/Digital-operating-room-2.3.4.0714.apk")//
                .tag(progressDialog)//
                .build()//
                .execute(new FileCallBack(StoragePaths.apkDir, "Digital-operating-room-2.3.4.0714.apk")//
                {

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1; for example 0.37 is shown as 37.
                        progressDialog.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the dialog closes and the error message is shown as a toast;
                        // no retry is attempted.
                        progressDialog.dismiss();
                        ToastUtil.showToast(e.getMessage());
                        LogUtils.logInfoMessage(e.toString());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        progressDialog.dismiss();
                        LogUtils.logInfoMessage(response.toString());
                        String filePath = response.getPath();
                        // The saved file goes straight to the system installer.
                        installApk(filePath);
                    }
                });
    }

    /**
     * 云影像阅片
     */
    private void openCloudPacs() {
        // 使用 UTF-8 编码获取电话号码和显示名
        byte[] tel = (SessionCache.getCachedPhone() + "+" + SessionCache.getCachedDisplayName()).getBytes(StandardCharsets.UTF_8);
        // 密钥
        byte[] key = "YOUR_XOR_KEY".getBytes();
        // 创建一个用于存储异或结果的字节数组
        byte[] xorResult = new byte[tel.length];
        // 循环遍历输入和密钥字节数组，并逐字节进行异或操作
        for (int i = 0; i < tel.length; i++) {
            // The key repeats cyclically: with a key of length k, input byte i is combined with
            // key[i % k], so for k = 4 byte 5 uses key[1].
            xorResult[i] = (byte) (tel[i] ^ key[i % key.length]);
        }
        // 将加密后的字节数组转换为 Base64 编码的字符串
        byte[] base64Bytes = Base64.encode(xorResult, Base64.NO_WRAP);
        // NO_WRAP keeps the output on one line with no newline; Base64 output is ASCII, so the
        // default charset decodes it unchanged.
        String base64String = new String(base64Bytes);
        LogUtils.logInfoMessage("加密后的Base64已生成");

        //拼接后URL
        String url = "http://203.0.113.14:8411/phantomcz/app/urlLogin?user=" + Uri.encode(base64String);
        LogUtils.logInfoMessage("拼接后链接已生成");
        // The page title is a single space.
        X5WebViewActivity.startWithTitle(getActivity(), url, " ");
    }

    /**
     * Clears the list first, so a repeated call does not duplicate cards; cards are added in a
     * fixed order, which also fixes the click codes reported for the first four.
     */
    private void loadServiceCards() {
        serviceCards.clear();
        // The surgery card's label changes for one specific app name; otherwise it comes from a
        // string resource.
        if (FeatureFlags.getSurgeryScheduleEnabled())
            serviceCards.add(new CardButtonBean<>(ThemeResources.orIcon(),
                    "中六汇诊".equals(CCPApplication.getAppName()) ? "手麻排班" : getString(R.string.found_operation),
                    this::openOperationOrder));
        if (FeatureFlags.getAnaesthesiaEnabled())
            serviceCards.add(new CardButtonBean<>(ThemeResources.anaesthesiaIcon(),
                    "中六汇诊".equals(CCPApplication.getAppName()) ? "手术麻醉历程" : getString(R.string.found_anaesthesia),
                    () -> {
                        EventLogger.logEvent("HEMP", "", "");
                        startActivity(new Intent(getContext(), AnesthesiaActivity.class));
                    }));

        // For this app name the whole block is skipped, so at most the two surgery cards can
        // appear.
        if (!"九院移动医疗".equals(CCPApplication.getAppName())) {
            // Needs the flag, a different app name, and a theme mode other than 1.
            if (FeatureFlags.getDigitalSurgeryEnabled()
                    && !"医疗云".equals(CCPApplication.getAppName())
                    && ThemeResources.getThemeMode() != 1)
                serviceCards.add(new CardButtonBean<>(ThemeResources.digitalIcon(), getString(R.string.found_digitalor), this::openDigitalOperatingRoom));
            if (FeatureFlags.getDirectorRecordEnabled())
                serviceCards.add(new CardButtonBean<>(ThemeResources.cockpitIcon(), getString(R.string.found_cockpit), this::openDeanCockpit));
            DoctorData doctorData = (DoctorData) SerialCache.readCache("wxsyDoctorData");
            // The mobile BI card is shown only when cached doctor data exists, the same entry
            // openMobileBi requires.
            if (doctorData != null)
                serviceCards.add(new CardButtonBean<>(R.drawable.find_report, getString(R.string.found_report), this::openMobileBi));
            hospital = SelectedHospitalCache.getSelectedHospital();

            // These conditions mostly match the branches of openMedicalTeaching; the first app
            // name has no branch there, so it falls through to the default address.
            if ("中六汇诊".equals(CCPApplication.getAppName())
                    || (hospital != null && "ZA020603".equals(hospital.getOrgCode()))
                    || "重症互联".equals(CCPApplication.getAppName())
                    || "泉州市第一医院会诊平台".equals(CCPApplication.getAppName())) {
                serviceCards.add(new CardButtonBean<>(R.drawable.ic_medical_teaching, getString(R.string.found_medical_teaching), this::openMedicalTeaching));
            }
            if (FeatureFlags.getImagingFilmEnabled())
                serviceCards.add(new CardButtonBean<>(R.drawable.ico_cloudpacs, "影像阅片", this::openCloudPacs));
            if (FeatureFlags.getClassicRecordEnabled()) {
                serviceCards.add(new CardButtonBean<>(R.drawable.btn_found_digitalor_32, "经典病历", () -> MomentsActivity.start(getContext())));
                serviceCards.add(new CardButtonBean<>(R.drawable.btn_found_digitalor_32, "我的经典病历", () -> MyMomentsActivity.start(getContext())));
            }
            // Within the block the education video card is always added, so for any app name that
            // reaches here the list is never empty.
            serviceCards.add(new CardButtonBean<>(R.drawable.xuanjiao, "宣教视频", () -> {
                X5WebViewActivity.startWithTitle(getActivity(), "https://education.example/commonuserpages/medicalEducationVideo/index.html", "宣教视频");
            }));
        }

        // The service section is hidden when no card was added, for example when every flag above
        // is off.
        if (serviceCards.size() > 0)
            rootView.findViewById(R.id.ll_service_root_view).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.ll_service_root_view).setVisibility(View.GONE);
    }

    /**
     * Clears the list before refilling, like loadServiceCards; the scan and smart note cards
     * depend on the app name, the USB and voice cards on other conditions.
     */
    private void loadToolCards() {
        toolCards.clear();
        if (!"医疗云".equals(CCPApplication.getAppName())) {
            // Request code 100 is what onActivityResult matches to handle the scan result.
            toolCards.add(new CardButtonBean<>(ThemeResources.scanFoundIcon(), getString(R.string.found_scan), () ->
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), 100)));
            if (FeatureFlags.getSmartNoteEnabled()) {
                String appName = DialogUtils.getAppName(getContext());
                // Smart note is hidden when the runtime app name equals the app_zlhz_name string
                // resource.
                if (!AppUtils.getStringById(R.string.app_zlhz_name).equals(appName))
                    toolCards.add(new CardButtonBean<>(ThemeResources.smartNoteIcon(), getString(R.string.found_smartnote),
                            () -> startActivity(new Intent(getContext(), SmartNoteTempActivity.class))));
            }
        }
        if (!"云游粤医".equals(CCPApplication.getAppName())) {
            if (FeatureFlags.getImageRecognitionEnabled() && !"医疗云".equals(CCPApplication.getAppName())) {
                // These cards are built with a subheading, and their action is attached afterwards
                // through setExpand.
                CardButtonBean<Runnable> usbCard = new CardButtonBean<>(ThemeResources.usbIcon(), getString(R.string.found_usb), getString(R.string.found_usb_subhead));
                usbCard.setExpand(() -> UdiskMonitor.getInstance().startScan(getActivity()));
                toolCards.add(usbCard);
            }
            if (FeatureFlags.getVoiceInputEnabled()) {
                CardButtonBean<Runnable> voiceCard = new CardButtonBean<>(ThemeResources.voiceInputIcon(), getString(R.string.found_voice_input), getString(R.string.found_voice_input_subhead));
                voiceCard.setExpand(this::startVoiceInput);
                toolCards.add(voiceCard);
            }
        }
    }

    /**
     * Each list is filled before its adapter is created, because the adapter is given the list
     * itself.
     */
    private void setupRecyclerViews(View rootView) {
        toolRecyclerView = rootView.findViewById(R.id.rv_tool);
        loadToolCards();
        toolAdapter = new CardButtonAdapter(toolCards);
        toolAdapter.setViewType(1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        toolRecyclerView.setLayoutManager(gridLayoutManager);
        toolRecyclerView.setAdapter(toolAdapter);
        toolAdapter.setOnButtonClickListener(id -> {
            // Ignores positions past the end of the list, so a stale position cannot throw.
            if (id >= toolCards.size()) return;
            // The click code is reported before the card's action runs.
            trackCardClick(id, "toolCardAdapter");
            Runnable expand = toolCards.get(id).getExpand();
            if (expand != null)
                expand.run();
        });

        // The tool section is hidden for this app, but its list and adapter are still set up.
        if ("九院移动医疗".equals(CCPApplication.getAppName())) {
            rootView.findViewById(R.id.ll_tool_root_view).setVisibility(View.GONE);
        }
        // For this app the service section is hidden and its RecyclerView and adapter are never
        // created, so serviceAdapter stays null.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            rootView.findViewById(R.id.ll_service_root_view).setVisibility(View.GONE);
        } else {
            serviceRecyclerView = rootView.findViewById(R.id.rv_service);
            loadServiceCards();
            serviceAdapter = new CardButtonAdapter(serviceCards);
            serviceAdapter.setViewType(1);
            GridLayoutManager serviceLayoutManager = new GridLayoutManager(getContext(), 3);
            serviceRecyclerView.setLayoutManager(serviceLayoutManager);
            serviceRecyclerView.setAdapter(serviceAdapter);
            serviceAdapter.setOnButtonClickListener(id -> {
                if (id >= serviceCards.size()) return;
                trackCardClick(id, "serviceAdapter");
                Runnable expand = serviceCards.get(id).getExpand();
                if (expand != null)
                    expand.run();
            });
        }

    }

    /**
     * 安装apk
     *
     * @param path .apk的路径
     */
    private void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK plus the URI grants let the package installer start and read the file that this
        // app owns.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".zhihuMatisseFileProvider", new File(path));//Android 7.0中的共享文件
            } else {
                uri = Uri.parse("file://" + path);
            }
            // The APK MIME type makes the system route the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            getActivity().startActivity(intent);
        } catch (Exception ex) {
            // Any failure, such as a provider not covering the path, is reported to the user
            // instead of crashing.
            LogUtils.logInfoMessage("安装最新版APP失败" + ex);
            ToastUtil.showToast("安装最新版APP失败");
        }
    }

    /**
     * 点击安装
     */
    protected void showInstallDialog() {
        // The same directory and file name that downloadPlugin writes to.
        String filePath = StoragePaths.apkDir + "/" + "Digital-operating-room-2.3.4.0714.apk";
        // Existence is checked once, when the dialog is built; the OK action uses this result even
        // if the file changes while the dialog is open.
        boolean fileExists = FileUtils.fileExists(filePath);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String downloadHint = AppUtils.getStringById(R.string.download_install);
        if (fileExists)
            downloadHint = AppUtils.getStringById(R.string.have_download_install);
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setMessage(downloadHint);
        builder.setPositiveButton(AppUtils.getStringById(R.string.annet_ok),
                (dialog, which) -> {
                    if (fileExists) {
                        installApk(filePath);
                    } else {
                        downloadPlugin();
                    }
                });
        // The empty listener still closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        builder.setNegativeButton(AppUtils.getStringById(R.string.annet_cancel),
                (dialog, which) -> {
                });
        builder.create().show();
    }


    private void initViews() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the scan card's request code are handled; other codes only reach the
        // superclass.
        if (100 == requestCode) {
            if (null == data) {
                LogUtils.logClassMessage(getActivity().getClass(), "data == null");
                return;
            }
            // The intent is passed to both helpers before the scan text is parsed here.
            AppUtils.handleScanCloseIntent(getContext(), data);
            AppUtils.handleSmartNoteResult(getContext(), data);
            //扫码后结果
            String scanResult = data.getStringExtra("ca");
            // Example: "x?identifyUuid=abc&t=1" becomes "abc&t=1" after the marker, then "abc"
            // after the cut at "&"; without an "&" the rest of the string is used.
            if (!AppUtils.isEmpty(scanResult) && scanResult.contains("identifyUuid=")) {
                String identifyUuid = scanResult.substring(scanResult.indexOf("identifyUuid=") + "identifyUuid=".length());
                if (identifyUuid.contains("&"))
                    identifyUuid = identifyUuid.substring(0, identifyUuid.indexOf("&"));
                loginCollaborative(identifyUuid);
            }
        }
    }

    /**
     * 远程协助登录
     */
    private void loginCollaborative(String identifyUuid) {
        // Posts the scanned identifyUuid with the session user id, then on success builds a QR
        // login page URL from the returned fields and opens it.
        HashMap<String, String> loginParams = new HashMap<>();
        loginParams.put("identifyUuid", identifyUuid);
        loginParams.put("userId", SessionCache.getUserId());
        loginParams.put("callbackUrl", "1");
        // The same value "1" is sent in the request and repeated as callbackUrl in the page URL.
        String callbackUrl = "1";

        VolleyRequestManager.getInstance().postObject("http://consult.example:9871/api/single/login", response -> {
            ResponseMessage<Object> responseMessage = JsonBeanUtils.parseResponseMessage(response, new LoginResponseType().getType());
            // This endpoint signals success with code "0", unlike the "OK" and "success" pair
            // checked by the cockpit request.
            if (responseMessage.getCode().equals("0")) {
                LogUtils.logInfoMessage(response.toString());
                String nonce = "", sign = "", orderNo = "";
                try {
                    // If "data" is missing the first lookup throws and all three values stay
                    // empty, yet the URL below is still built and opened with empty fields.
                    nonce = response.getJSONObject("data").optString("nonce");
                    orderNo = response.getJSONObject("data").optString("orderNo");
                    sign = response.getJSONObject("data").optString("sign");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = "http://203.0.113.15:8080/qrcodeLogin?app_id=YOUR_APP_ID&userId=" + SessionCache.getUserId() + "&nonce=" + nonce + "&orderNo=" + orderNo + "&identifyUuid=" + identifyUuid + "&callbackUrl=" + callbackUrl + "&signInfo=" + sign + "&redirectType=1&stepCode=11&url=url";
                LogUtils.logInfoMessage("url::" + url);
                // The reply is asynchronous; with the fragment detached the page is not opened.
                if (getActivity() != null)
                    X5WebViewActivity.startWithTitle(getActivity(), url, " 协助登录");
            } else {
                LogUtils.logInfoMessage(response.toString());
            }
        }, t -> LogUtils.logInfoMessage(t.toString()), loginParams);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and card setup run only when rootView is null, so later calls return the same
        // view with the lists as they were first built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_found_tool, container, false);
            initViews();
            setupRecyclerViews(rootView);
        }
        return rootView;
    }

    /**
     * Positions 0 to 3 map to codes 39 to 42 for tools and 43 to 46 for services; for example the
     * third service card, index 2, reports 45, and position 4 or above reports nothing.
     */
    private void trackCardClick(int index, String method) {
        switch (index) {
            case 0:
                ResultCodes.reportCode(method.equals("toolCardAdapter") ? 39 : 43);
                break;
            case 1:
                ResultCodes.reportCode(method.equals("toolCardAdapter") ? 40 : 44);
                break;
            case 2:
                ResultCodes.reportCode(method.equals("toolCardAdapter") ? 41 : 45);
                break;
            case 3:
                ResultCodes.reportCode(method.equals("toolCardAdapter") ? 42 : 46);
                break;
        }
    }
}
