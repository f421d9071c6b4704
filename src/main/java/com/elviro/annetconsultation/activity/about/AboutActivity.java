/*
 * Runs the About screen: a header, the app icon with its version text, and rows for update checks,
 * service terms, feedback, sharing and contact details. onCreate sets the layout, then initViews
 * looks up the views and routes taps to onClick. onClick finishes the screen, opens other screens,
 * checks for updates or hands icon taps to AboutPresenter. The presenter answers through
 * showVersion and showVersionWithBuild, which both rewrite the same version text. Which rows are
 * visible depends on ThemeResources and on the application name.
 */
package com.elviro.annetconsultation.activity.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ServiceProvisionActivity;
import com.elviro.annetconsultation.activity.generateppt.GeneratePptActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.AppUpdateHelper;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.click.MultiClickListener;
import com.elviro.annetconsultation.yxys.R;

public class AboutActivity extends MVPBaseActivity<AboutView, AboutPresenter> implements AboutView, View.OnClickListener {
    private ImageView appIconView;
    private LinearLayout currentVersionLayout;
    private View checkUpdateView;
    private View makeScoreView;
    private View serviceProvisionView;
    private View feedbackView;
    private TextView versionView;

    public AboutActivity() {
        new MultiClickListener() {
            @Override
            public void onClicksFinished(int clicksCount) {
                super.onClicksFinished(clicksCount);
                if (clicksCount == 3) {
                    GeneratePptActivity.start(AboutActivity.this);
                }
            }
        };
    }

    /**
     * Needs the layout already set by onCreate, since every view here comes from findViewById;
     * initHead runs first, before the inherited header fields headView, backImage, rightView and
     * titleText are touched.
     */
    private void initViews() {
        initHead();
        headView.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightView.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.about_annet));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        currentVersionLayout = (LinearLayout) findViewById(R.id.ll_setting_about_current_version);
        appIconView = findViewById(R.id.iv_annet_icon);
        versionView = (TextView) findViewById(R.id.tv_current_version_id);
        checkUpdateView = findViewById(R.id.ll_setting_about_check_update);
        serviceProvisionView = findViewById(R.id.ll_setting_about_service_provision);
        feedbackView = findViewById(R.id.ll_setting_about_feedback);
        makeScoreView = findViewById(R.id.ll_setting_about_make_score);

        appIconView.setOnClickListener(this);
        currentVersionLayout.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        serviceProvisionView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        makeScoreView.setOnClickListener(this);

        // The first text is the plain form that showVersion also writes, matching the presenter's
        // starting state, so the first quick double tap on the icon switches to the longer form.
        ViewUtils.setTextValue(versionView, presenter.getBuildNumber(this));//版本号
        ViewUtils.setAppIcon(findViewById(R.id.iv_annet_icon));

        ((TextView)findViewById(R.id.tv_app_name)).setVisibility(ThemeResources.tabVisibility());
        // Theme decides this row first; the app-name check below runs later, so for that name the
        // row ends up hidden whatever the theme says.
        serviceProvisionView.setVisibility(ThemeResources.tabVisibility());
        if (CCPApplication.getAppName().equals("龙陵云医疗")) {
            feedbackView.setVisibility(View.GONE);
            serviceProvisionView.setVisibility(View.GONE);
        }

        // The contact row is made visible only for this one app name; otherwise it is left as the
        // layout set it.
        if (CCPApplication.getAppName().equals("医疗云")) {
            findViewById(R.id.ll_contact_way).setVisibility(View.VISIBLE);
        }

        // Sharing first asks for the latest version info; ShareAppCallback builds the share text
        // from its name and share URL.
        findViewById(R.id.ll_setting_share_app).setOnClickListener(v -> {
            AppUpdateHelper.requestLatestVersion(this, new ShareAppCallback(this));
        });
    }

    @Override
    public void showVersion() {
        ViewUtils.setTextValue(versionView, presenter.getBuildNumber(this));
    }

    /**
     * Appends the presenter's getVersionName value, which comes from
     * AppUtils.getVersionCodeString, in brackets: plain text 2.3.1 and value 45 give 2.3.1(45).
     */
    @Override
    public void showVersionWithBuild() {
        ViewUtils.setTextValue(versionView, presenter.getBuildNumber(this) + "(" + presenter.getVersionName(this) + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_annet_icon:
                presenter.onVersionClicked();
                break;
            case R.id.ll_setting_about_check_update:
                // Only the results -1, -2 and 0 produce a toast (update failed, update cancelled,
                // already the latest version); any other value shows nothing here.
                AppUpdateHelper.checkUpdate(this, false, result -> {
                    if (result.intValue() == -1) {
                        ToastUtil.showToast("更新失败");
                    } else if (result.intValue() == -2) {
                        ToastUtil.showToast("取消更新");
                    } else if (result.intValue() == 0) {
                        ToastUtil.showToast("当前版本已经是最新版本");
                    }
                });
                break;
            case R.id.ll_setting_about_service_provision:
                Intent intent = new Intent(this, ServiceProvisionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting_about_feedback:
                // Feedback opens an external support page inside the in-app web view, with a fixed
                // title.
                X5WebViewActivity.startWithTitle(getContext(), "https://support.qq.com/product/192528", "意见反馈");
                break;
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls would find no views.
        setContentView(R.layout.activity_setting_about);
        initViews();
        LogUtils.logInfo("登录流程时间戳：" + System.currentTimeMillis() + "onCreate");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
