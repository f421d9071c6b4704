/*
 * Shows and edits the signed-in user's profile. onCreate sets the layout, reads the user record
 * from the local UserBaseInfoDao by the session user id, binds the views and fills them through
 * AccountDetailPresenter. It then asks the presenter for all accounts, which come back through
 * showHospitals into the hospital list. Row taps go to the presenter for image picking, profession
 * and department choice or edit dialogs, and their results return in onActivityResult by request
 * and result code. The shared userInfo record is what these steps read, change and save.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.AccountHospitalInfoActivity;
import com.elviro.annetconsultation.activity.ProfessionActivity;
import com.elviro.annetconsultation.adapter.HospitalAccountAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.db.UserBaseInfoDao;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号详情页
 */
public class AccountDetailActivity extends MVPBaseActivity<AccountDetailView, AccountDetailPresenter> implements AccountDetailView, View.OnClickListener, AdapterView.OnItemClickListener {

    private String userId;
    /**
     * Loaded once in loadUserInfo; the department result and hospital item taps check it for null
     * before use.
     */
    private UserBaseInfoBean userInfo;
    /**
     * Kept so the department branch of onActivityResult can save the edited record.
     */
    private UserBaseInfoDao userManager;
    private HospitalAccountAdapter hospitalAdapter;

    private CircleImageView faceView;
    private TextView nameText;
    private TextView userIdText;
    private TextView hospitalText;
    private TextView departmentText;
    private TextView professionText;
    private TextView authenticationText;
    private RelativeLayout faceLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout hospitalLayout;
    private RelativeLayout departmentLayout;
    private RelativeLayout professionLayout;
    private RelativeLayout summaryLayout;
    private RelativeLayout expertLayout;
    private RelativeLayout authenticationLayout;
    private ListView hospitalListView;
    private ScrollView infoScrollView;
    private View deptArrowView;
    /**
     * App name from DialogUtils, compared with the app_zlhz_name string to change how the
     * department row behaves.
     */
    private String channelName;


    /**
     * Backing list for hospitalAdapter; showHospitals refills it and onItemClick indexes into it.
     */
    private final List<NewHospitalBean> hospitals = new ArrayList<>();

    /**
     * Must run before initViews, which reads channelName, and before fillUserInfo, which reads
     * userInfo.
     */
    private void loadUserInfo() {
        AccountManager accountManager = AccountManager.getInstance();
        userId = SessionCache.getUserId();
        userManager = accountManager.getUserManager();
        userInfo = userManager.getUserById(userId);
        channelName = DialogUtils.getAppName(getContext());
    }

    private void initViews() {
        initHead();
        headView.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightView.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.account_detail_info));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);

        faceView = findViewById(R.id.iv_account_face);
        faceLayout = findViewById(R.id.rl_account_detail_face);
        nameText = findViewById(R.id.tv_account_name);
        nameLayout = findViewById(R.id.rl_account_detail_name);
        userIdText = findViewById(R.id.tv_account_userId);
        accountLayout = findViewById(R.id.rl_account_detail_account);
        hospitalText = findViewById(R.id.tv_account_hospital);
        hospitalLayout = findViewById(R.id.rl_account_detail_hospital);
        departmentText = findViewById(R.id.tv_account_department);
        departmentLayout = findViewById(R.id.rl_account_detail_department);
        professionText = findViewById(R.id.tv_account_profession);
        professionLayout = findViewById(R.id.rl_account_detail_profession);
        authenticationText = findViewById(R.id.tv_account_authentication);
        authenticationLayout = findViewById(R.id.rl_account_detail_authentication);
        expertLayout = findViewById(R.id.rl_account_detail_expert);
        summaryLayout = findViewById(R.id.rl_account_detail_summary);
        hospitalListView = findViewById(R.id.lv_account_hospital);
        infoScrollView = findViewById(R.id.sv_account_info);
        deptArrowView = findViewById(R.id.iv_dept_general_right);
        // For this channel the department arrow is hidden, and a department tap opens an edit
        // dialog instead of the department picker.
        if (AppUtils.getStringById(R.string.app_zlhz_name).equals(channelName)){
            deptArrowView.setVisibility(View.INVISIBLE);
        }

        hospitalListView.setOnItemClickListener(this);

        infoScrollView.smoothScrollTo(0, 0);
        faceLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        hospitalLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        professionLayout.setOnClickListener(this);

        // The adapter is created and attached only once.
        if (hospitalAdapter == null) {
            hospitalAdapter = new HospitalAccountAdapter(this, hospitals, R.layout.item_account_hospital);
            hospitalListView.setAdapter(hospitalAdapter);
        }

        //医疗云隐藏医院、科室、职业
        if (CCPApplication.getAppName().equals("医疗云")) {
            hospitalLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.GONE);
            professionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }

    @Override
    public void showHospitals(List<NewHospitalBean> newHospitalBeans) {
        // Clearing first means a null or empty result empties the list. The list height is
        // recalculated only when there are items, so an empty result keeps the earlier height.
        hospitals.clear();
        if (newHospitalBeans != null && newHospitalBeans.size() > 0) {
            hospitals.addAll(newHospitalBeans);
            ViewUtils.setListViewHeight(this, hospitalListView, 148);
        }
        hospitalAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logClassMessage(ProfessionActivity.class, "requestCode =" + requestCode + "resultCode=" + resultCode);

        // Each branch needs both codes to match. 100 with RESULT_OK crops the picked image, 200
        // with RESULT_OK applies the cropped head image, 1000 with 1001 stores a chosen
        // profession, and 1006 with 1007 sets the department name. Any other pair is ignored; for
        // example, 1006 with RESULT_OK does nothing here.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            Uri selectedUri = data.getData();
            presenter.cropImage(this, selectedUri, 160);
        } else if (200 == requestCode && Activity.RESULT_OK == resultCode) {
            presenter.applyCroppedHeadImage(this, faceView, userInfo);
        } else if (1000 == requestCode && 1001 == resultCode) {
            presenter.onProfessionSelected(data, professionText, userInfo);
        } else if (1006 == requestCode && 1007 == resultCode && userInfo != null) {
            // The order matters: the record is changed first, then the views are refilled from it
            // and it is saved locally, and finally it is serialized for upload, with the
            // presenter's returned text logged.
            String department = data.getStringExtra("deptName");
            userInfo.setDepartmentName(department);
            presenter.fillUserInfo(userInfo, nameText, userIdText, hospitalText, departmentText, professionText, faceView);
            userManager.saveUser(userInfo);
            LogUtils.logClassMessage(AccountDetailActivity.class, presenter.serializeAndUpload(userInfo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.rl_account_detail_face:
                // For this app name the face and name rows cannot be edited; the tap returns
                // before reaching the presenter.
                if (CCPApplication.getAppName().equals("医疗云")) {
                    return;
                }
                presenter.pickImage(this);
                break;
            case R.id.rl_account_detail_profession:
                presenter.openProfession(this);
                break;
            case R.id.rl_account_detail_department:
                // The edit dialog gets code 2003 here, while name and hospital taps pass 2001 and
                // 2002; the same three text views are handed over each time.
                if (AppUtils.getStringById(R.string.app_zlhz_name).equals(channelName)){
                    presenter.showEditDialog(this, userInfo, 2003, nameText, hospitalText, departmentText);
                }else {
                    presenter.openSelectDept(this);
                }
                break;
            case R.id.rl_account_detail_name:
                if (CCPApplication.getAppName().equals("医疗云")) {
                    return;
                }
                presenter.showEditDialog(this, userInfo, 2001, nameText, hospitalText, departmentText);
                break;
            case R.id.rl_account_detail_hospital:
                presenter.showEditDialog(this, userInfo, 2002, nameText, hospitalText, departmentText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loadUserInfo();
        initViews();
        // Filling needs the views from initViews and the record from loadUserInfo, so it comes
        // after both; the account list loads last and arrives in showHospitals.
        presenter.fillUserInfo(userInfo, nameText, userIdText, hospitalText, departmentText, professionText, faceView);
        presenter.loadAllAccounts();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewHospitalBean accountBean = hospitals.get(position);
        if (accountBean != null && userInfo != null) {
            Intent intent = new Intent(this, AccountHospitalInfoActivity.class);
            intent.putExtra("newHospitalBean", accountBean);
            intent.putExtra("userBaseInfoBean", userInfo);
            startActivity(intent);
        }
    }
}
