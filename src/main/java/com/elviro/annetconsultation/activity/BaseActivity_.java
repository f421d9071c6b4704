/*
 * Base FragmentActivity that locks each screen to portrait without a title bar, records it in the
 * shared ActivityStack from creation to destruction, and applies screenshot protection on every
 * resume. Resource lookups go through getResources, which resets the resource configuration to
 * defaults before returning it; onCreate then writes the default locale back onto that same
 * configuration. Subclasses call initHeadViews after setting their content view to bind the common
 * header widgets into the protected fields.
 */
package com.elviro.annetconsultation.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.engine.ScreenshotGuard;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.yxys.R;

import java.util.Locale;

/**
 * Activity基类，活动页面的基类，类似一个帮助类的作用
 * 增加面向对象的封装功能，完成部分基础设置，增加部分公共方法与字段
 */
public class BaseActivity_ extends FragmentActivity {
    // 顶部按钮布局
    protected View headLayout;
    // 顶部返回按钮图标
    protected ImageView backImage;
    // 顶部布局的图像
    protected ImageView headImage;
    // 顶部布局中间部分按钮布局
    protected View titleOptionLayout;
    // 顶部布局中间部分按钮图标
    protected ImageView optionImage;
    // 顶部按钮标题布局
    protected LinearLayout titleLayout;
    // 顶部按钮标题
    protected TextView titleText;
    //顶部右侧文本
    protected TextView rightText;
    //顶部右侧图片
    protected ImageView rightImage;
    // 顶部布局中间部分标题内容
    protected TextView optionTitleText;
    // 用户头像
    protected CircleImageView userFaceImage;
    //刷新按钮
    protected ImageView refreshImage;
    //创建病历按钮
    protected ImageView createRecordImage;
    //分享按钮
    protected ImageView shareImage;
    //电子病历
    protected View emrSummaryLayout;
    protected TextView emrTitleText;
    protected TextView patientNameText;
    protected TextView patientBedText;
    protected TextView patientAgeText;

    @Override
    public Resources getResources() {
        // Falls back to the application-wide resources if the activity returns none.
        Resources res = super.getResources();
        if (res == null) {
            res = CCPApplication.getInstance().getResources();
        }

        // A Configuration reset by setToDefaults carries a font scale of 1, so applying it on
        // every call keeps text size independent of the system font setting.
        Configuration config = new Configuration(); //新建资源配置对象

        config.setToDefaults(); //恢复默认设置

        if (res != null) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } else {
            LogUtils.logInfoMessage("res == null，无法获取资源");
        }

        return res;
    }

    /**
     * 初始化顶部布局控件
     */
    protected void initHeadViews() {
        // Looked up only when unset, so a subclass may assign its own header container before
        // calling this; every other field is re-bound on each call.
        if (headLayout == null) {
            headLayout = findViewById(R.id.ll_basehead);
        }

        titleOptionLayout = findViewById(R.id.ll_basehead_title_option);

        optionImage = (ImageView) findViewById(R.id.iv_basehead_option);
        backImage = (ImageView) findViewById(R.id.iv_basehead_back);
        userFaceImage = findViewById(R.id.cim_user_face);

        //初始化导航标题内容布局
        titleLayout = (LinearLayout) findViewById(R.id.ll_basehead_title);
        titleText = (TextView) findViewById(R.id.tv_basehead_title);
        headImage = (ImageView) findViewById(R.id.iv_basehead_image);

        optionTitleText = (TextView) findViewById(R.id.tv_basehead_option_title);
        rightImage = (ImageView) findViewById(R.id.iv_basehead_right);
        rightText = (TextView) findViewById(R.id.tv_basehead_right_text);
        // The layout must contain this text view because it is dereferenced at once; its colour
        // comes from the current theme highlight.
        rightText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
        refreshImage = (ImageView) findViewById(R.id.iv_basehead_refresh);
        createRecordImage = (ImageView) findViewById(R.id.iv_basehead_create_record);
        shareImage = (ImageView) findViewById(R.id.iv_basehead_share);
        emrSummaryLayout = findViewById(R.id.ll_basehead_emr_summary);
        emrTitleText = (TextView) findViewById(R.id.tv_basehead_emr_title);
        patientNameText = (TextView) findViewById(R.id.tv_basehead_patient_name);
        patientBedText = (TextView) findViewById(R.id.tv_basehead_patient_bedId);
        patientAgeText = (TextView) findViewById(R.id.tv_basehead_patient_age);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
        //设置屏幕的显示方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // getActionBar returns null when the window has no action bar, so it is hidden only when
        // one exists.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // Paired with removeActivity in onDestroy, so the stack tracks this activity until it is
        // destroyed.
        ActivityStack.getInstance().addActivity(this);


        // getResources has just reset the configuration to defaults; the default locale is applied
        // onto it again here.
        Resources resources = getResources();//获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        Configuration config = resources.getConfiguration();//获得设置对象
        config.locale = Locale.getDefault();

        resources.updateConfiguration(config, dm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called with true on every resume rather than once, so the protection is reapplied each
        // time the screen returns to the foreground.
        ScreenshotGuard.applyCaptureProtection(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
