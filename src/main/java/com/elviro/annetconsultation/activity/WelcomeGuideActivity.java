/*
 * Full-screen onboarding pager. ThemeResources supplies the guide images and intro texts, and each
 * image becomes one page in a ViewPager. The page-change listener keeps the title, the four
 * indicator dots and the enter button in step with the current page. The buttons lead to login,
 * registration or the main screen, and only the main-screen button also closes the guide. When the
 * activity stops, a background thread runs three AppRunningChecker checks and shows a warning
 * toast if none of them reports its target on top.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.adapter.ViewPagerAdapter;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppRunningChecker;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:欢迎界面引导界面
 */
public class WelcomeGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<View> guidePages;
    private Context context;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Drawable ids from ThemeResources, one per guide page; their count sets how many pages the
     * pager shows.
     */
    private int[] guideImages;
    //引导页页码
    private ImageView[] indicators = null;
    private TextView titleView;
    private ViewPager viewPager;//引导页
    private Button loginButton;
    private Button registerButton;
    private Button goAnnetButton;

    /**
     * This must run after setContentView and after context is assigned, because it looks up views
     * and builds ImageViews with context; onCreate keeps that order.
     */
    private void initViews() {
        ThemeResources.getThemeMode();
        guideImages = ThemeResources.guideImages();
        viewPager = findViewById(R.id.vp_guide);
        //引导图片指示器
        indicators = new ImageView[]{(ImageView) findViewById(R.id.iv_guide_indicator1), (ImageView) findViewById(R.id.iv_guide_indicator2), (ImageView) findViewById(R.id.iv_guide_indicator3), (ImageView) findViewById(R.id.iv_guide_indicator4)};

        //登录按钮
        loginButton = (Button) findViewById(R.id.btn_guide_bottom_login);
        registerButton = (Button) findViewById(R.id.btn_guide_bottom_new_user_register);
        goAnnetButton = findViewById(R.id.btn_guide_go_annet);
        // tv_guide_tip shows the intro text of the current page and is updated on every page
        // change.
        titleView = findViewById(R.id.tv_guide_tip);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        goAnnetButton.setOnClickListener(this);

        //根据主题设置注册和登录按钮背景
        registerButton.setBackgroundResource(ThemeResources.themeButtonSelector());
        loginButton.setBackgroundResource(ThemeResources.welcomeLoginShape());

        guidePages = new ArrayList<>();
        // Creates one FIT_CENTER ImageView per drawable id, kept in the order ThemeResources
        // returns them.
        for (int guideImage : guideImages) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(guideImage);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            guidePages.add(imageView);
        }
        List<String> texts = ThemeResources.introTexts();
        // The first text is set by hand because ViewPager does not call onPageSelected for the
        // initial page. texts.get(0) needs at least one intro text, or it throws here.
        ViewUtils.setTextValue(titleView, texts.get(0));
        //new出页面的适配器
        pagerAdapter = new ViewPagerAdapter(guidePages, texts);
        viewPager.setAdapter(pagerAdapter);
        // The listener is registered last, after the adapter and every view it touches exist.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // Assigned before initViews, which passes context into each ImageView constructor.
        context = this;
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换引导页面，显示引导页小图标
     *
     * @param position 切换到的页码，从0开始
     */
    @Override
    public void onPageSelected(int position) {
        ViewUtils.setTextValue(titleView, pagerAdapter.getPageTitle(position));
        // The enter button shows only on the page whose index equals the last indicator's: with
        // four dots, page 3 shows it and pages 0 to 2 hide it. INVISIBLE keeps the button's layout
        // space, so nothing shifts.
        if (position == indicators.length - 1) {
            goAnnetButton.setVisibility(View.VISIBLE);
        } else {
            goAnnetButton.setVisibility(View.INVISIBLE);
        }
        // Each pass re-marks the selected dot as focused and resets any other dot, so after the
        // loop only indicators[position] is focused. For example, position 1 leaves dot 1 focused
        // and dots 0, 2 and 3 normal. position must be below indicators.length, or the array
        // lookup throws.
        for (int i = 0; i < indicators.length; i++) {
            indicators[position].setBackgroundResource(R.drawable.sharp_guide_focus_indicator);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.sharp_guide_normal_indicator);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 登陆和注册按钮响应事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Login and register open their screens on top of the guide, so pressing back returns
        // here.
        if (v.getId() == R.id.btn_guide_bottom_login) {
            LogUtils.logClassMessage(WelcomeGuideActivity.class, "----WelcomeGuideActivity---->LoginActivity");
            Intent intent = new Intent();
            intent.setClass(WelcomeGuideActivity.this, LoginActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.btn_guide_bottom_new_user_register) {
            LogUtils.logClassMessage(WelcomeGuideActivity.class, "----WelcomeGuideActivity---->RegisterActivity");
            Intent intent = new Intent();
            intent.setClass(WelcomeGuideActivity.this, RegisterActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_guide_go_annet) {
            LogUtils.logClassMessage(WelcomeGuideActivity.class, "----WelcomeGuideActivity---->MainActivity");
            Intent intent = new Intent();
            intent.setClass(WelcomeGuideActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing after startActivity removes the guide from the back stack, so back from
            // MainActivity does not come back to it.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The three checks run on a new thread rather than the UI thread. Looper.prepare gives
        // that thread a message queue so ToastUtil can show a toast from it, and Looper.loop then
        // processes that queue.
        new Thread(() -> {
            boolean isOnTop = AppRunningChecker.isAppOnTop(getApplicationContext());
            boolean isWeChat = AppRunningChecker.isWeChatOnTop(getApplicationContext());
            boolean isVideoCall = AppRunningChecker.isVideoCallOnTop(getApplicationContext());
            // The warning shows only when all three checks return false.
            if (!isOnTop && !isWeChat && !isVideoCall) {
                Looper.prepare();
                ToastUtil.showToast(CCPApplication.getAppName() + "在后台运行，请注意当前运行环境是否安全");
                Looper.loop();
            }
        }).start();
    }
}
