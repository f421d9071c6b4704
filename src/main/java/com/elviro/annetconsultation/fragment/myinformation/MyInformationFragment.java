/*
 * Builds the "mine" tab: a header with the signed-in user's avatar, name, masked phone or WeChat
 * label and an authentication badge, plus two four-column card grids, one for personal services
 * and one for help guides. onCreateView inflates and wires the views once and reads the user from
 * the local database. refreshData then fills the header, asks HospitalEngine for data accounts to
 * toggle the badge and posts for the help guide list, and onResume reloads the user. Personal card
 * clicks run the Runnable stored on each card. Help card clicks look up helpItems by position and
 * open a web page, fetching the DICOM guide first when needed. A QR business card popup is built
 * on first use and reused.
 */
package com.elviro.annetconsultation.fragment.myinformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.AccountSecurityActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.SettingSystemActivity;
import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalActivity;
import com.elviro.annetconsultation.activity.searchicd10.SearchICD10Presenter;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CardButtonAdapter;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.FeatureFlags;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.QrCodeUtils;
import com.elviro.annetconsultation.util2.StatusBarUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/*
* 我的模块
 * */
public class MyInformationFragment extends Fragment{
    private ImageView settingImage;
    private ImageView faceImage;
    private TextView nameText;

    private TextView authText;
    private ImageView phoneImage;
    private TextView phoneText;
    private RecyclerView personageRecycler;
    private RecyclerView helpRecycler;
    private ImageView qrImage;
    private CustomPopupWindow qrPopupWindow;

    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only the first time and
     * later calls return the same view.
     */
    View rootView;
    View topView;
    /**
     * Each card carries its click action as a Runnable in its expand slot; the personage adapter
     * is built on this same list instance, so its order is the click order.
     */
    private final List<CardButtonBean<Runnable>> cardButtons = new ArrayList<>();
    /**
     * Filled from the user guide response and read by the help grid's click listener by position;
     * stays empty until that request succeeds.
     */
    private final List<HelpItemBean> helpItems = new ArrayList<>();
    private CardButtonAdapter personageAdapter;
    private CardButtonAdapter helpAdapter;
    //用户数据库操作
    private UserBaseInfoDao userInfoManager;
    /**
     * Loaded from the local database in initUserInfo and reloaded on each onResume; may be null
     * when no row matches the session user id.
     */
    private UserBaseInfoBean userBaseInfo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews, the status bar fit and initUserInfo run only on first creation, but
        // refreshData runs on every call so the header and remote data are refreshed whenever the
        // view is handed out again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_information, container, false);
            initViews(rootView);
            StatusBarUtils.fitStatusBar(getActivity(),topView);
            // Must run before onResume, because refreshUserInfo uses the userInfoManager assigned
            // here.
            initUserInfo();//这里仅获取本地数据
        }


        refreshData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user on every resume, so edits made in other screens that update the local
        // database show up when returning to this tab.
        refreshUserInfo();
    }

    /**
     * 刷新用户头像等个人信息
     */
    private void refreshUserInfo(){
        String userId = SessionCache.getUserId();
        // With an empty session user id or no stored user, the header keeps whatever it last
        // showed.
        if (!AppUtils.isEmpty(userId)){
            userBaseInfo = userInfoManager.getUserById(userId);
            if (userBaseInfo != null){
                ViewUtils.loadImageWithPlaceholder(userBaseInfo.getHeadIconUrl(), faceImage, R.drawable.annet_chat_male);
                updateUserInfoViews();
            }
        }

    }

    /**
     * 更新用户个人信息相关的控件显示
     * */
    private void updateUserInfoViews(){
        // The name line falls back from the real name to the masked phone, then to an empty
        // string, so a user known only by phone still gets a visible title.
        if (!AppUtils.isEmpty(userBaseInfo.getName())){//用户姓名
            ViewUtils.setTextValue(nameText, userBaseInfo.getName());
        }else {
            if (!AppUtils.isEmpty(userBaseInfo.getPhone())){//电话号码
                ViewUtils.setTextValue(nameText, AppUtils.maskPhoneNumber(userBaseInfo.getPhone()));
            }else {
                ViewUtils.setTextValue(nameText, "");
            }
        }
        // The second line prefers phone over WeChat openId; when both are empty only the icon is
        // hidden and phoneText keeps its previous text.
        if (!AppUtils.isEmpty(userBaseInfo.getPhone())) {//电话号码
            ViewUtils.setTextValue(phoneText, AppUtils.maskPhoneNumber(userBaseInfo.getPhone()));
            phoneImage.setVisibility(View.VISIBLE);
            phoneImage.setImageResource(R.drawable.ic_mine_phone_12);
        } else if (!AppUtils.isEmpty(userBaseInfo.getOpenId())) {//微信号
            ViewUtils.setTextValue(phoneText, getString(R.string.my_info_WeChat));
            phoneImage.setVisibility(View.VISIBLE);
            phoneImage.setImageResource(R.drawable.annet_wechat_pay_white);
        } else if (AppUtils.isEmpty(userBaseInfo.getPhone())  && AppUtils.isEmpty(userBaseInfo.getOpenId())) {
            phoneImage.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     * */
    private void refreshData(){
        if (userBaseInfo != null) {
            updateUserInfoViews();
            ViewUtils.loadImageWithPlaceholder(userBaseInfo.getHeadIconUrl(), faceImage, R.drawable.annet_chat_male);
        }
        // Runs before the guide request; both calls are asynchronous, so their callbacks may
        // finish in either order.
        loadDataAccountStatus();

        VolleyRequestManager.getInstance().post("https://app.consult-platform.example/v3/guide/userGuide", response -> {
            // Closes any loading dialog on success, even though this method does not open one
            // itself.
            DialogUtils.dismissDialogs();
            // The TypeToken subclass keeps the generic List<HelpItemBean> type at runtime so the
            // JSON can be parsed into typed items.
            ResponseMessage<List<HelpItemBean>> mdtResponse = JsonBeanUtils.parseResponseMessage(response, new UserGuideListType().getType());
            if (mdtResponse.getCode().equals("OK")
                    && "success".equals(mdtResponse.getMessage())){
                List<HelpItemBean> helpList = mdtResponse.getData();
                // Cleared only on a successful response; on failure the previous items stay and a
                // toast is shown instead.
                helpItems.clear();
                if (helpList != null && helpList.size() > 0){
                    helpItems.addAll(helpList);
                    // Inserts the DICOM marker at index 2, or at the end when fewer than two items
                    // arrived; e.g. one item A gives [A, Dicom].
                    helpItems.add(Math.min(2, helpItems.size()), new HelpItemBean("Dicom", "Dicom"));
                    if (CCPApplication.getAppName().equals("云游粤医") && helpItems.size() > 4){
                        // Index 4 is removed before index 3 so the second removal still hits the
                        // original slot; e.g. [A,B,Dicom,C,D,E] becomes [A,B,Dicom,C,E] and then
                        // [A,B,Dicom,E].
                        helpItems.remove(4);
                        helpItems.remove(3);
                    }
                }
            }else {
                ToastUtil.showToast("数据异常，请稍后重试");
            }
        }, volleyError -> LogUtils.parseVolleyError(SearchICD10Presenter.class, volleyError));
    }

    /**
     * 帮助指南列表
     * */
    private List<CardButtonBean<Runnable>> buildHelpCards() {
        // The help grid's icons and titles come from here, not from helpItems, so a tap on
        // position n runs whatever helpItems holds at n.
        List<CardButtonBean<Runnable>> beans = new ArrayList<>();
        beans.add(
                new CardButtonBean<>(
                        ThemeResources.mineLinkIcon(),
                        getString(R.string.my_info_how_bind),
                        getString(R.string.my_info_bound_hospital_subhead)
                )
        );
        beans.add(new CardButtonBean<>(ThemeResources.mineEmrIcon(), getString(R.string.my_info_Check_records)));
        beans.add(
                new CardButtonBean<>(
                        ThemeResources.mineDicomIcon(),
                        getString(R.string.my_info_dicom),
                        getString(R.string.my_info_dicom_subhead)
                )
        );
        // With the consult feature off, or for three specific app names, only the first three
        // cards are shown; otherwise five.
        if (!FeatureFlags.getConsultEnabled()) return beans;
        if ("云游粤医".equals(CCPApplication.getAppName())) return beans;
        if ("九院移动医疗".equals(CCPApplication.getAppName()))  return beans;
        if ("医疗云".equals(CCPApplication.getAppName())) return beans;
        beans.add(new CardButtonBean<>(ThemeResources.mineConsultationIcon(), getString(R.string.my_info_remote_group)));
        beans.add(new CardButtonBean<>(ThemeResources.mineReferralIcon(), getString(R.string.my_info_referral)));
        return beans;
    }

    /**
     * 查询认证状态
     * */
    private void loadDataAccountStatus(){

        // The badge appears only when at least one data account is returned; a failure or an empty
        // or null list hides it with INVISIBLE, which keeps its layout space.
        ResponseCallBack responseCallBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String failReason) {
                authText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void successCallBack(Object data) {
                List<?> userDataAccountList = (List<?>) data;
                if (null == userDataAccountList || userDataAccountList.size() < 1){
                    authText.setVisibility(View.INVISIBLE);
                }else {
                    authText.setVisibility(View.VISIBLE);
                }
            }
        };
        HospitalEngine.getInstance().getAllDataAccount(SessionCache.getUserId(), responseCallBack);
    }

    /**
     * 记录卡片点击埋点
     * */
    private void reportCardClick(int position, String adapterTag) {
        // Positions 0 to 4 map to report codes 47 to 51 for the personage grid and 52 to 56 for
        // any other tag; any higher position reports nothing, e.g. a sixth personage card.
        switch (position) {
            case 0:
                ResultCodes.reportCode("personageCardAdapter".equals(adapterTag) ? 47 : 52);
                break;
            case 1:
                ResultCodes.reportCode("personageCardAdapter".equals(adapterTag) ? 48 : 53);
                break;
            case 2:
                ResultCodes.reportCode("personageCardAdapter".equals(adapterTag) ? 49 : 54);
                break;
            case 3:
                ResultCodes.reportCode("personageCardAdapter".equals(adapterTag) ? 50 : 55);
                break;
            case 4:
                ResultCodes.reportCode("personageCardAdapter".equals(adapterTag) ? 51 : 56);
                break;
        }
    }

    //个人服务列表
    private void buildPersonageCards() {
        // Cleared first so a rebuild does not append duplicate cards to the list the adapter
        // already holds.
        cardButtons.clear();

        // One app name gets a fixed title instead of the string resource.
        String title = "云游粤医".equals(CCPApplication.getAppName())
                ? "关联账户"
                : getString(R.string.my_info_bound_hospital);
        cardButtons.add(
                new CardButtonBean<>(
                        ThemeResources.mineHospitalIcon(),
                        title,
                        getString(R.string.my_info_bound_hospital_subhead),
                        () -> startActivity(new Intent(getContext(), ControlHospitalActivity.class))
                )
        );
        cardButtons.add(new CardButtonBean<>(
                        ThemeResources.mineSafeIcon(),
                        getString(R.string.my_info_account_security),
                        () -> startActivity(new Intent(getContext(), AccountSecurityActivity.class))
                )
        );
        // The customer service card is left out for three app names, which shifts the positions
        // and report codes of every later card.
        if (!"云游粤医".equals(CCPApplication.getAppName()) && !"中山移动医生".equals(CCPApplication.getAppName()) && !"医疗云".equals(CCPApplication.getAppName())) {
            cardButtons.add(new CardButtonBean<>(ThemeResources.mineServiceIcon(), getString(R.string.online_customer), () -> {
                                Intent intent = new Intent(getContext(), ChatActivity.class);
                                intent.putExtra("sessionType", 0);
                                // Opens a chat with a fixed session id and session type 0.
                                intent.putExtra("sessionId", "200061");
                                getContext().startActivity(intent);
                            }
                    )
            );
        }

        cardButtons.add(new CardButtonBean<>(ThemeResources.mineAboutIcon(), getString(R.string.about_annet), () -> startActivity(new Intent(getContext(), AboutActivity.class))));

        // The photo card needs the remote rounds feature and is left out for two app names, so the
        // grid holds four to six cards.
        if (FeatureFlags.getRemoteRoundsEnabled() && !"九院移动医疗".equals(CCPApplication.getAppName()) && !"医疗云".equals(CCPApplication.getAppName()))
            cardButtons.add(new CardButtonBean<>(ThemeResources.minePhotoIcon(), getString(R.string.my_info_my_picture), getString(R.string.my_info_my_picture_subhead), () -> {
                        Intent intent = new Intent(getActivity(), CameraModeActivity.class);
                        NewHospitalBean hospitalBean = null;
                        // The camera screen needs both a selected hospital and that hospital's
                        // focused patient; missing either shows the same toast and starts nothing.
                        hospitalBean = SelectedHospitalCache.getSelectedHospital();
                        if (hospitalBean == null) {
                            ToastUtil.showToast(AppUtils.getStringById(R.string.first_follow_one_patient));
                        } else {
                            PatientBean itemBean = hospitalBean.getFocusPatient();
                            if (itemBean != null) {
                                // Copies the hospital's org code onto the patient before passing
                                // it, so the camera screen knows which hospital the patient
                                // belongs to.
                                itemBean.setHospital(hospitalBean.getOrgCode());
                                intent.putExtra("patientBean", itemBean);
                                intent.putExtra("myImageMode", true);
                                startActivity(intent);
                            } else {
                                ToastUtil.showToast(AppUtils.getStringById(R.string.first_follow_one_patient));
                            }
                        }
                    }
            ));

        // The hospital is read at click time, not at build time, so a later hospital selection is
        // picked up.
        cardButtons.add(new CardButtonBean<>(R.drawable.ic_medical_teaching, getString(R.string.found_medical_teaching), () -> openTeachingWebView(SelectedHospitalCache.getSelectedHospital())));
    }

    private void initViews(View rootView) {
        topView = rootView.findViewById(R.id.top_view);
        topView.setBackground(ThemeResources.themeGradientDrawable());

        settingImage = rootView.findViewById(R.id.my_info_setting);
        settingImage.setOnClickListener(v -> {
            ResultCodes.reportCode(58);
            startActivity(new Intent(getContext(), SettingSystemActivity.class));
        });
        // Long clicks on the settings icon are not consumed.
        settingImage.setOnLongClickListener(v -> false);

        faceImage = rootView.findViewById(R.id.my_info_face);
        nameText = rootView.findViewById(R.id.my_info_name);
        phoneImage = rootView.findViewById(R.id.my_info_phone_img);
        phoneText = rootView.findViewById(R.id.my_info_phone);
        authText = rootView.findViewById(R.id.my_info_name_authentication);
        personageRecycler = rootView.findViewById(R.id.my_info_personage_rv);
        helpRecycler = rootView.findViewById(R.id.my_info_help_rv);
        qrImage = rootView.findViewById(R.id.my_info_qr);

        qrImage.setOnClickListener(v -> showQrCode());
        // The QR entry is hidden here, so showQrCode is reached only if something makes it visible
        // again.
        qrImage.setVisibility(View.GONE);

        // Adapters are created only once per fragment instance, so the card lists keep their first
        // build until the fragment is recreated.
        if (personageAdapter == null) {
            buildPersonageCards();
            personageAdapter = new CardButtonAdapter(cardButtons);
            personageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            personageRecycler.setAdapter(personageAdapter);
            personageAdapter.setOnButtonClickListener(position -> {
                // Guards against a position beyond the list, which would otherwise throw
                // IndexOutOfBoundsException.
                if (position >= cardButtons.size()) {
                    ToastUtil.showToast("数据异常，请稍后重试");
                    return;
                }
                Runnable action = cardButtons.get(position).getExpand();
                // The action runs before the report code is sent.
                if (action != null) action.run();
                reportCardClick(position, "personageCardAdapter");
            });
        }
        if (helpAdapter == null) {
            helpAdapter = new CardButtonAdapter(buildHelpCards());
            helpRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            helpRecycler.setAdapter(helpAdapter);
            helpAdapter.setOnButtonClickListener(position -> {
                // Until the guide request succeeds helpItems is empty, so any help card tap shows
                // the error toast.
                if (helpItems.size() <= position) {
                    ToastUtil.showToast("数据异常，请稍后重试");
                    return;
                }
                HelpItemBean item = helpItems.get(position);
                if (null == item) return;
                reportCardClick(position, "helpCardAdapter");

                // The marker item inserted by refreshData has the title Dicom; its page address is
                // fetched on tap instead of being stored in the item.
                if ("Dicom".equals(item.getTitle())) {
                    requestDicomGuide();
                }else {
                    X5WebViewActivity.startWithTitle(getContext(), item.getUrl(), item.getTitle());
                }
            });
        }

        rootView.findViewById(R.id.ll_my_info).setOnClickListener(view -> {
            ResultCodes.reportCode(57);
            startActivity(new Intent(getContext(), AccountDetailActivity.class));
        });

        // 根据主题控制帮助指南的显示
        if(ThemeResources.getThemeMode() == 1) {
            helpRecycler.setVisibility(View.GONE);
            rootView.findViewById(R.id.parent_grey_line).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_my_info_help).setVisibility(View.GONE);
        }

    }//end of initViews()

    /**
     * Posts for the DICOM guide and opens only the first returned item in the web view; an empty
     * list does nothing and a non-OK response shows a toast.
     */
    private void requestDicomGuide() {
        VolleyRequestManager.getInstance().post("https://app.consult-platform.example/v3/guide/dicomGuide", response -> {
            DialogUtils.dismissDialogs();
            ResponseMessage<List<HelpItemBean>> mdtResponse = JsonBeanUtils.parseResponseMessage(response, new DicomGuideListType().getType());
            if (mdtResponse.getCode().equals("OK")
                    && "success".equals(mdtResponse.getMessage())){
                List<HelpItemBean> helpList = mdtResponse.getData();
                HelpItemBean helpItem;
                if (helpList != null && helpList.size() > 0){
                    helpItem = helpList.get(0);
                    if (null != helpItem){
                        // The response arrives asynchronously, so the fragment may already be
                        // detached; without a context the page is not opened.
                        if (getContext() != null) {
                            X5WebViewActivity.startWithTitle(getContext(), helpItem.getUrl(), helpItem.getTitle());
                        }
                    }
                }
            }else {
                ToastUtil.showToast("数据异常，请稍后重试");
            }
        }, volleyError -> LogUtils.parseVolleyError(SearchICD10Presenter.class, volleyError));
    }

    /**
     * Safe to call when the popup was never built or is already hidden.
     */
    private void dismissQrPopup() {
        if (null != qrPopupWindow && qrPopupWindow.isShowing()) {
            qrPopupWindow.dismiss();
        }
    }

    /*
     打开医学教学页面
     */
    private void openTeachingWebView(NewHospitalBean newHospitalBean) {
        // With no selected hospital a toast is shown and no page opens; otherwise the hospital is
        // expected to carry a user data account.
        if (null == newHospitalBean) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
            return;
        }
        String orgCode = newHospitalBean.getOrgCode();
        String depcode = newHospitalBean.getUserDataAccount().getDepCode();
        String deptName = newHospitalBean.getUserDataAccount().getDeptName();
        String userId = newHospitalBean.getUserDataAccount().getDataAccount();
        String name = newHospitalBean.getUserDataAccount().getName();
        // The token is the MD5 hex of "dataAccount;dataToken;", e.g. account u1 with token t9
        // hashes the string "u1;t9;".
        String token = userId + ";" + newHospitalBean.getUserDataAccount().getDataToken() + ";";
        token = AppUtils.md5Hex(token);
        String uid = SessionCache.getUserId();
        // Every query value except the token is passed through Uri.encode; the hex token needs no
        // escaping.
        String shareUrl = "http://teaching.hospital-portal.example:9874/app/#/?orgcode=" + Uri.encode(orgCode) + "&deptcode=" + Uri.encode(depcode) + "&userid="
                + Uri.encode(userId) + "&name=" + Uri.encode(name) + "&deptname=" + Uri.encode(deptName) + "&token=" + token + "&uid=" + Uri.encode(uid);
        X5WebViewActivity.startWithTitle(getContext(), shareUrl, "医疗教学");
    }

    /**
     * 初始化个人用户信息
     * */
    private void initUserInfo(){
        // Assigns the DAO that refreshUserInfo relies on later.
        userInfoManager = AccountManager.getInstance().getUserBaseInfoDao();

        //获取个人信息，在这里仅获取 本地数据库 中的个人信息
        String userId = SessionCache.getUserId();
        userBaseInfo = new UserBaseInfoBean();
        // The lookup result replaces the new bean on the line above, so userBaseInfo is null when
        // the database has no row for this id.
        userBaseInfo = userInfoManager.getUserById(userId);
    }

    /**
     * 显示我的二维码图片
     * */
    private void showQrCode() {
        String userId = SessionCache.getUserId();
        if (AppUtils.isEmpty(userId)) {
            LogUtils.logInfoMessage("个人userId为空，获取个人信息失败！");
            return;
        }
        // The QR code encodes the signed-in user's id as a query parameter.
        String qrContent = "https://hospital.consult-platform.example/qrcode/atzl/app" + "?type=gzys&orgCode=atyyy" +
                "&userId=" + userId;
        //获取个人信息
        UserBaseInfoBean userInfo = AccountManager.getInstance().getUserBaseInfoDao().getUserById(userId);
        // An empty user id or a missing database row only logs a message; no popup is shown.
        if (null == userInfo) {
            LogUtils.logInfoMessage("数据库个人信息为空，获取个人信息失败！");
            return;
        }
        // 显示二维码名片View
        FragmentActivity mActivity = getActivity();
        View qrView;
        // The popup is built once and cached, so later calls show the face, name, role, department
        // and QR code captured on the first call.
        if (null == qrPopupWindow) {
            qrView = LayoutInflater.from(mActivity).inflate(R.layout.qr_code_doctor_info_popup_window, null);
            RelativeLayout qrRl = qrView.findViewById(R.id.rl_doctor_info_qr_root);
            CircleImageView doctorFaceImage = (CircleImageView) qrView.findViewById(R.id.iv_doctor_qr_face);
            TextView doctorNameText = (TextView) qrView.findViewById(R.id.tv_doctor_qr_name);
            TextView doctorJobNameText = (TextView) qrView.findViewById(R.id.tv_doctor_qr_profession);
            TextView doctorDepartmentNameText = (TextView) qrView.findViewById(R.id.tv_doctor_qr_department);
            // This local variable shadows the qrImage field; the popup's own image view receives
            // the bitmap.
            ImageView qrImage = (ImageView) qrView.findViewById(R.id.iv_qr_code);
            ViewUtils.loadImageWithPlaceholder(userInfo.getHeadIconUrl(), doctorFaceImage, R.drawable.annet_chat_male);
            ViewUtils.setTextValue(doctorNameText, userInfo.getName());
            ViewUtils.setTextValue(doctorJobNameText, userInfo.getRole());
            ViewUtils.setTextValue(doctorDepartmentNameText, userInfo.getDepartmentName());
            // Tapping anywhere on the full-screen root closes the popup.
            qrRl.setOnClickListener(view -> dismissQrPopup());

            // Renders a 480 by 480 pixel QR bitmap from the content string.
            Bitmap mBitmap = QrCodeUtils.createQrCodeBitmap(qrContent, 480, 480);
            qrImage.setImageBitmap(mBitmap);

            CustomPopupWindow.PopupBuilder mPopupBuilder = new CustomPopupWindow.PopupBuilder(mActivity);
            mPopupBuilder.setContentView(qrView);
            mPopupBuilder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupBuilder.setAnimationStyle(R.style.AnimUp);
            mPopupBuilder.setBackgroundAlpha(0.8f);
            mPopupBuilder.setOutsideTouchable(true);
            qrPopupWindow = mPopupBuilder.build();

        }
        // Called on every pass, so a cached popup is shown again without rebuilding.
        showQrPopup();
    }//end of showQrCode()

    /**
     * Shows the popup centred on the window, anchored on the qrImage field; it does nothing if the
     * popup is missing or already showing.
     */
    private void showQrPopup() {
        if (null == qrPopupWindow) return;
        if (!qrPopupWindow.isShowing()) {
            qrPopupWindow.showAtLocation(qrImage, Gravity.CENTER, 0, 0);
        }
    }

}//end of MyInformationFragment
