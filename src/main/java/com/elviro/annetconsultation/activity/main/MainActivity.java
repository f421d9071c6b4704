/*
 * Hosts the bottom-tab home screen: a ViewPager of fragments bound to a TabLayout whose custom tab
 * views are restyled when the selection changes. onCreate must run initViewPager before setupTabs.
 * setupTabs refills four parallel lists (fragments, titles, selected icons, unselected icons) that
 * share one index per tab, then notifies the adapter and rebuilds the tab views. After setup, the
 * activity checks the account's hospital binding through a chain of HospitalBindEngine callbacks,
 * arms a gesture-password lock tied to foreground and background changes, and jumps to page 2.
 * EventBus messages later switch pages or log out, and onResume restarts the app when the session
 * user id is empty.
 */
package com.elviro.annetconsultation.activity.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.AccountInstantIdentifyActivity;
import com.elviro.annetconsultation.activity.BaseActivityConfig;
import com.elviro.annetconsultation.activity.WelcomeActivity;
import com.elviro.annetconsultation.activity.gesturepassword.GesturePasswordActivity;
import com.elviro.annetconsultation.adapter.FragmentListAdapter;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.ScreenshotGuard;
import com.elviro.annetconsultation.engine.payload.ErrorHolder;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.engine.payload.ItemHolder;
import com.elviro.annetconsultation.engine.payload.NoteHolder;
import com.elviro.annetconsultation.fragment.CheckNetWorkFragment;
import com.elviro.annetconsultation.fragment.home.HomeDepartmentFragment;
import com.elviro.annetconsultation.fragment.home.HomeFragment;
import com.elviro.annetconsultation.fragment.home.HomeMainFragment;
import com.elviro.annetconsultation.fragment.messages.MessagesFragment;
import com.elviro.annetconsultation.fragment.myinformation.MyInformationFragment;
import com.elviro.annetconsultation.fragment.tabholomedical.TabHoloMedicalFragment;
import com.elviro.annetconsultation.util.AppLockManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.AppRunningChecker;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.click.ClickIntervalGuard;
import com.elviro.annetconsultation.view.click.MultiClickListener;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部导航栏所在的Activity
 */
public class MainActivity extends BaseActivityConfig
{
    /**
     * Assigned in initViewPager; the FlaggedValue and ErrorHolder handlers still check it for null
     * before switching pages.
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentListAdapter fragmentAdapter;
    /**
     * The four lists are parallel: index i in each holds the fragment, title, selected icon and
     * unselected icon of tab i. Every add* method therefore appends to all four in one call to
     * keep them aligned.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Integer> selectedIcons = new ArrayList<>();
    private final List<Integer> unselectedIcons = new ArrayList<>();

    /**
     * Fed by onTouchEvent on each ACTION_DOWN; the override only defers to the base handling of
     * the click count.
     */
    MultiClickListener touchClickListener = new MultiClickListener() {
        @Override
        public void onClicksFinished(int clicks) {
            super.onClicksFinished(clicks);
        }
    };

    /**
     * 是否是首次启动，用于判断，手势密码在中断中被调起问题
     */
    private boolean isFirstStart = true;
    /**
     * Tab切换监听器
     */
    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener()
    {
        // Restyles the newly selected tab with the theme colour for its title and the selected
        // icon for its position. The size check skips positions with no icon entry. Only when the
        // icon was set is the selection passed to trackTabSelected, so a tab without an icon view
        // is not reported.
        @Override
        public void onTabSelected(TabLayout.Tab tab)
        {
            // Tabs without a custom view, such as before customizeTabViews has run, have nothing
            // to restyle.
            if(tab.getCustomView() == null)
            {
                return;
            }

            // 动态更改字体颜色以及样式
            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_home_item_name);

            if(textView != null)
            {
                ViewUtils.setTextColorRes(textView, ThemeResources.themeColor());
            }

            ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab_home_item_icon);

            int position = tab.getPosition();

            if(imageView != null && position < selectedIcons.size())
            {
                imageView.setImageResource(selectedIcons.get(position));

                trackTabSelected(position);
            }
        }

        // Counterpart of onTabSelected: it reverts the title to the normal tab text colour and
        // shows the unselected icon, and it reports nothing.
        @Override
        public void onTabUnselected(TabLayout.Tab tab)
        {
            if(tab.getCustomView() == null)
            {
                return;
            }

            TextView textView = tab.getCustomView().findViewById(R.id.tv_tab_home_item_name);

            if(textView != null)
            {
                ViewUtils.setTextColorRes(textView, ThemeResources.mainTabTextColor());
            }

            ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab_home_item_icon);

            int position = tab.getPosition();

            if(imageView != null && position < unselectedIcons.size())
            {
                imageView.setImageResource(unselectedIcons.get(position));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab)
        {
        }
    };
    //连按两次返回退出系统
    private final ClickIntervalGuard backPressDetector = new ClickIntervalGuard(2000);

    /**
     * 初始化ViewPager
     */
    private void initViewPager()
    {
        // Must run before setupTabs and customizeTabViews, which use tabLayout, viewPager and
        // fragmentAdapter without null checks.
        viewPager = findViewById(R.id.main_viewpager);
        tabLayout = findViewById(R.id.main_tablayout);

        // The adapter is created only once and is handed the fragments list object itself;
        // setupTabs later mutates that same list and then calls notifyDataSetChanged.
        if(fragmentAdapter == null)
        {
            fragmentAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        }

        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The offscreen page limit depends on the app name: 4 when it matches the name tested here
        // (the same case in which addHomeMainTab adds no tab), otherwise 3. With five tabs and
        // page 2 current, a limit of 3 keeps every other page alive.
        if(!"中山移动医生".equals(CCPApplication.getAppName()))
        {
            // 控制ViewPager缓存的界面数目
            viewPager.setOffscreenPageLimit(3);
        }
        else
        {
            viewPager.setOffscreenPageLimit(4);
        }

        // 滑动切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // The notice is refreshed only when page 2 is shown and the fragment at index 2 is
                // a TabHoloMedicalFragment. Which fragment sits at index 2 depends on which
                // optional tabs setupTabs added.
                if(position == 2)
                {
                    Fragment fragment = fragments.get(2);
                    if(fragment instanceof TabHoloMedicalFragment)
                    {
                        ((TabHoloMedicalFragment) fragment).refreshNotice();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * 添加底部导航栏 主页
     */
    private void addHomeMainTab()
    {
        // Skipped for the app name tested here, which moves every later tab down one position and
        // changes which code trackTabSelected reports for them.
        if(!"中山移动医生".equals(CCPApplication.getAppName()))
        {
            fragments.add(new HomeMainFragment());
            tabTitles.add("主页");
            selectedIcons.add(ThemeResources.foundTabIcon());
            unselectedIcons.add(ThemeResources.foundTabGreyIcon());
        }
    }

    /**
     * 医院tab
     */
    private void addHomeTab()
    {
        fragments.add(new HomeFragment());
        tabTitles.add(getString(R.string.main_tab_medical));
        selectedIcons.add(ThemeResources.homeTabIcon());
        unselectedIcons.add(ThemeResources.homeTabGreyIcon());
    }

    /**
     * 消息中心
     */
    private void addMessagesTab()
    {
        fragments.add(new MessagesFragment());
        tabTitles.add(getString(R.string.main_tab_news));
        selectedIcons.add(ThemeResources.msgTabIcon());
        unselectedIcons.add(ThemeResources.msgTabGreyIcon());
    }

    /**
     * 按钮Tab 我的信息
     */
    private void addMyInformationTab()
    {
        fragments.add(new MyInformationFragment());
        tabTitles.add(getString(R.string.main_tab_mine));
        selectedIcons.add(ThemeResources.mineTabIcon());
        unselectedIcons.add(ThemeResources.mineTabGreyIcon());
    }

    /**
     * 科室tab
     */
    private void addDepartmentTab()
    {
        fragments.add(new HomeDepartmentFragment());
        tabTitles.add("查房");
        selectedIcons.add(R.drawable.ico_bar_check_green);
        unselectedIcons.add(R.drawable.ico_bar_check_grey);
    }

    /**
     * Reports a fixed result code for tab positions 0 to 3; position 4 and above report nothing.
     * Example: with five tabs, selecting position 3 sends 22 while selecting the last tab
     * (position 4) sends no code. Codes follow the position, not the fragment, so the same tab
     * reports differently when an optional tab is left out.
     */
    private void trackTabSelected(int position)
    {
        switch(position)
        {
        case 0:
            ResultCodes.reportCode(18);
            break;
        case 1:
            ResultCodes.reportCode(19);
            break;
        case 2:
            ResultCodes.reportCode(20);
            break;
        case 3:
            ResultCodes.reportCode(22);
            break;
        default:
            break;
        }
    }

    /**
     * Tries to select the hospital for a fixed org code and, only if that fails, binds the default
     * hospital for the cached phone and user id. When that binding succeeds, the returned doctor
     * is registered under the same org code via bindHospitalInternal. Once that also succeeds,
     * autoSelectHospital runs again and the user is told which account was linked. Failures of
     * bindHospitalInternal and of the second selection are ignored.
     */
    private void checkAccountBinding()
    {
        //获取集团医院信息，然后判断是否已经绑定医院对应的用户
        //没有绑定就默认帮助绑定上
        final String orgCode = "ZA020603";
        HospitalBindEngine.getInstance().autoSelectHospital(orgCode, new ResponseCallBack()
        {
            @Override
            public void successCallBack(Object object)
            {
                LogUtils.logInfoMessage("有绑定对应账号");
            }

            @Override
            public void failCallBack(String errorMessage)
            {
                LogUtils.logInfoMessage("无绑定对应的账号");
                // 直接默认关联到默认医院
                HospitalBindEngine.getInstance()
                        .bindHospitalDefault(SessionCache.getCachedPhone(), SessionCache.getUserId(), new ResponseCallBack()
                        {
                            @Override
                            public void successCallBack(Object object)
                            {
                                DialogUtils.dismissDialogs();
                                // Any result other than a DoctorBean ends the chain right after
                                // the dialogs are dismissed.
                                if(!(object instanceof DoctorBean))
                                {
                                    return;
                                }

                                final DoctorBean doctorBean = (DoctorBean) object;
                                NewHospitalBean newHospitalBean = new NewHospitalBean();
                                newHospitalBean.setOrgCode(orgCode);
                                newHospitalBean.setOrgName("演示机构");
                                String dataAccount = doctorBean.getDataaccount();
                                String dataToken = doctorBean.getDataToken();
                                String mobileNo = SessionCache.getCachedPhone();
                                // Passes the doctor's data account and token and the cached phone,
                                // together with the bean built above that carries the fixed org
                                // code and display name.
                                HospitalBindEngine.getInstance().bindHospitalInternal(newHospitalBean,
                                                                                      doctorBean,
                                                                                      dataAccount,
                                                                                      dataToken,
                                                                                      mobileNo,
                                                                                      true,
                                                                                      new ResponseCallBack()
                                                                                      {
                                                                                          @Override
                                                                                          public void successCallBack(Object object)
                                                                                          {
                                                                                              // 自动启动医院关联
                                                                                              HospitalBindEngine.getInstance()
                                                                                                      .autoSelectHospital(orgCode, new ResponseCallBack()
                                                                                                      {
                                                                                                          @Override
                                                                                                          public void successCallBack(Object object)
                                                                                                          {
                                                                                                          }

                                                                                                          @Override
                                                                                                          public void failCallBack(String errorMessage)
                                                                                                          {
                                                                                                          }
                                                                                                      });

                                                                                              DialogUtils.showAlert(MainActivity.this,
                                                                                                                    "关联成功",
                                                                                                                    "已为您自动关联工号:" + dataAccount + "；姓名：" + doctorBean.getName() + "，可查看对应权限内病区数据，如需调整科室权限请联系贵院信息科或网络中心。");
                                                                                          }

                                                                                          @Override
                                                                                          public void failCallBack(String errorMessage)
                                                                                          {

                                                                                          }
                                                                                      });
                            }

                            @Override
                            public void failCallBack(final String errorMessage)
                            {
                                // Posted to the UI thread so the failure dialog is shown on the
                                // main thread, whatever thread invokes this callback.
                                runOnUiThread(() -> {
                                    DialogUtils.dismissDialogs();
                                    LogUtils.logInfoMessage("CDS绑定失败提示" + errorMessage);
                                    DialogUtils.showAlert(MainActivity.this,
                                                          "关联失败",
                                                          "暂未查询找到该手机号关联工号，请联系\"网络中心\"申请开通账号。");
                                });

                            }
                        });
            }
        });
    }

    /**
     * Finishes the activities held by ActivityStack (this one was added in onCreate) and starts
     * WelcomeActivity from the application context; restartIfSessionLost uses the same path.
     */
    private void logout()
    {
        // 清除任务栈 重新登录
        ActivityStack.getInstance().finishAll();

        startActivity(new Intent(CCPApplication.getInstance(), WelcomeActivity.class));
    }

    /**
     * UserId为空值时，需要重启程序
     */
    private void restartIfSessionLost()
    {
        // Called from every onResume, so an empty user id found on any return to this screen sends
        // the user back through WelcomeActivity instead of leaving the tabs running without a
        // session.
        if(AppUtils.isEmpty(SessionCache.getUserId()))
        {
            LogUtils.logInfoMessage("程序出现错误CacheUser.getUserId()是空值，重新启动App。。。\n当前时间为：" + System.currentTimeMillis());
            ActivityStack.getInstance().finishAll();
            startActivity(new Intent(CCPApplication.getInstance(), WelcomeActivity.class));
        }
    }

    // //////////////////////////////////////////////////////////////////
    // ////// Initialization
    // //////////////////////////////////////////////////////////////////
    private void setupTabs()
    {
        // Clearing all four lists first keeps them aligned and prevents duplicate tabs if this
        // runs again. Resulting order: hospital, ward-round department, optional main page,
        // optional messages, then mine. With both optional tabs present that makes five tabs, and
        // index 2 is the main page.
        fragments.clear();
        tabTitles.clear();
        selectedIcons.clear();
        unselectedIcons.clear();
        // 首页
        addHomeTab();
        // 查房
        addDepartmentTab();

        addHomeMainTab();//主页
        // Messages is left out only for the app name compared here.
        if(!CCPApplication.getAppName().equals("医疗云"))
        {
            addMessagesTab();
        }

        // 我的
        addMyInformationTab();
        // Must come before customizeTabViews, whose loop is bounded by the adapter's count.
        fragmentAdapter.notifyDataSetChanged();
        // 自定义tab view
        customizeTabViews();
    }

    /**
     * After the first start, onStart no longer checks the lock, so this listener takes over. Going
     * to the background stores the leave time. Returning to the foreground opens
     * GesturePasswordActivity only when the lock is on and isLeaveTimeout reports true.
     */
    private void setupGestureLock()
    {
        AppLockManager.ForegroundListener listener = new AppLockManager.ForegroundListener()
        {
            final GestureLockManager lockManager = GestureLockManager.getInstance(MainActivity.this);

            @Override
            public void onForeground()
            {
                Log.d(getPackageName(), "判断启动手势密码密码锁");
                if(lockManager.isGestureLockOn())
                {
                    if(!lockManager.isLeaveTimeout())
                    {
                        return;
                    }

                    startActivity(new Intent(getApplication(), GesturePasswordActivity.class));
                }
            }

            @Override
            public void onBackground()
            {
                lockManager.saveLeaveTime();
            }
        };
        // Registered on the application, and unregistered again in onDestroy.
        AppLockManager.getInstance().register(getApplication(), listener);
        AppLockManager.getInstance().setActivityCount(1);
    }

    /****************************************************
     * 监测网络的改变
     ****************************************************/
    private void addCheckNetWorkFragment()
    {
        // Added by tag with no container, so the fragment contributes no view and is attached only
        // for its lifecycle.
        FragmentManager fm = getSupportFragmentManager();
        if(fm == null)
        {
            LogUtils.logInfoMessage("Fragment管理器不能为空！");
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if(transaction == null)
        {
            LogUtils.logInfoMessage("Fragment事务不能为空！");
            return;
        }
        transaction.add(new CheckNetWorkFragment(), "CheckNetWorkFragment");
        transaction.commit();
    }

    /**
     * 设置Tab自定样式
     */
    private void customizeTabViews()
    {
        // setupWithViewPager is called again so the tabs are recreated from the adapter's current
        // page count before custom views are attached.
        tabLayout.setupWithViewPager(viewPager);

        // Tab 0 is drawn as selected (theme colour, selected icon) and every other tab as
        // unselected, matching the pager's first page at this point.
        for(int i = 0; i < fragmentAdapter.getCount(); i++)
        {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(tab == null)
            {
                continue;
            }

            tab.setCustomView(R.layout.item_main_tab);

            View view = tab.getCustomView();

            if(view == null)
            {
                continue;
            }

            TextView textView = view.findViewById(R.id.tv_tab_home_item_name);

            if(textView != null && i < tabTitles.size())
            {
                textView.setText(tabTitles.get(i));

                if(i == 0)
                {
                    ViewUtils.setTextColorRes(textView, ThemeResources.themeColor());
                }
            }

            ImageView imageView = tab.getCustomView().findViewById(R.id.iv_tab_home_item_icon);

            // Only unselectedIcons is checked here; the selectedIcons lookup relies on both lists
            // having the same size, which the add* methods maintain.
            if(imageView != null && i < unselectedIcons.size())
            {
                imageView.setImageResource(unselectedIcons.get(i));

                if(i == 0)
                {
                    imageView.setImageResource(selectedIcons.get(i));
                }
            }
        }
    }

    /**
     * Shows or hides the new-message badge in the tab at index. It returns silently when the tab,
     * its custom view or the badge view is missing, so calls made before customizeTabViews have no
     * effect. The index is a tab position, which shifts when optional tabs are absent.
     */
    public void setTabNewMessageVisible(int index, boolean show)
    {
        TabLayout.Tab tab = tabLayout.getTabAt(index);

        if(tab == null)
        {
            return;
        }

        View view = tab.getCustomView();

        if(view == null)
        {
            return;
        }

        ImageView imageView = view.findViewById(R.id.iv_tab_new_message);

        if(imageView == null)
        {
            return;
        }

        imageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // //////////////////////////////////////////////////////////////////
    // ////// Overrides
    // //////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        //主页面不允许横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Registered with ActivityStack so that logout and restartIfSessionLost can finish it.
        ActivityStack.getInstance().addActivity(this);
        setContentView(R.layout.activity_main_new);

        //恢复首次启动标记
        if(savedInstanceState != null)
        {
            // Restoring the flag keeps a recreated activity from repeating the first-start gesture
            // check in onStart.
            isFirstStart = savedInstanceState.getBoolean("IS_FIRST_START");
        }
        //注册网络状态改变监听
        addCheckNetWorkFragment();

        //控件初始化
        initViewPager();
        // add eventbus
        EventBus.getDefault().register(this);

        // 初始化Tab
        setupTabs();
        // 清除长连接缓存
        SerialCache.deleteCache("lastSuccessLongLink");

        // 手势密码锁
        setupGestureLock();

        // 判断是否已经关联有CDS工号
        //手机号默认关联
        checkAccountBinding();
        //跳转到当前页
        viewPager.setCurrentItem(2);

        // With no cached phone, offers to bind one: confirming launches
        // AccountInstantIdentifyActivity and cancelling only closes the dialog.
        if(AppUtils.isEmpty(SessionCache.getCachedPhone()))
        {
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
            builder.setLayoutRes(R.layout.view_base_dialog);
            builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) ->
            {
                // confirm
                AccountInstantIdentifyActivity.launch(this);
                dialog.dismiss();
            });
            builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) ->
            {
                dialog.dismiss();
            });
            builder.setTitle("提示");
            builder.setContent("当前账号未绑定手机号,是否绑定手机号?");
            builder.buildConfirmDialog().show();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the EventBus and AppLockManager registrations made in onCreate, so neither keeps
        // delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
        //手势密码 取消注册
        AppLockManager.getInstance().unregister(getApplication());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // The back key is always consumed here, so super.onKeyUp never sees it. The first
            // press shows a hint toast; a second press within the guard's 2000 interval logs and
            // calls startVpnMonitor.
            if(backPressDetector.isRapidClick())
            {
                LogUtils.logInfoMessage("退出系统！");
                CCPApplication.getInstance().startVpnMonitor();
            }
            else
            {
                ToastUtil.showToast(AppUtils.getStringById(R.string.twice_click_quit_qpp));
            }

            return true;
        default:
            break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoteHolder event)
    {
        // A null value, or any type other than NewHospitalBean, is ignored; a successful hospital
        // binding moves the pager to page 0.
        Object object = event.getValue();
        if(object == null)
        {
            return;
        }

        if(object instanceof NewHospitalBean)
        {// 通知关联医院成功 切换至病历首页
            LogUtils.logInfoMessage("关联医院成功，自动跳转到病历首页：" + ((NewHospitalBean) object).getOrgName());
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate.
        restartIfSessionLost();

        ScreenshotGuard.applyCaptureProtection(this, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the flag that onCreate restores.
        outState.putBoolean("IS_FIRST_START", isFirstStart);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Only the first onStart checks the gesture lock; later returns to the foreground are
        // handled by the listener from setupGestureLock. It opens GesturePasswordActivity only
        // when the lock is on and isLeaveTimeout is true.
        if(isFirstStart)
        {
            isFirstStart = false;
            GestureLockManager gestureLockManager = GestureLockManager.getInstance(this);
            //未开启手势密码 不拦截
            if(!gestureLockManager.isGestureLockOn())
            {
                return;
            }

            if(!gestureLockManager.isLeaveTimeout())
            {
                return;
            }

            startActivity(new Intent(getApplication(), GesturePasswordActivity.class));
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // The three foreground checks run on TaskExecutor instead of the main thread. The warning
        // toast appears only when all three say the app is not in front.
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                boolean appOnForeground = AppRunningChecker.isAppOnForeground(getApplicationContext());
                boolean foregroundProcess = AppRunningChecker.isForegroundProcess(getApplicationContext());
                boolean topTask = AppRunningChecker.isTopTask(getApplicationContext());
                if(!appOnForeground && !foregroundProcess && !topTask)
                {
                    // The toast is posted to the main thread, which already has a Looper.
                    runOnUiThread(() -> ToastUtil.showToast(CCPApplication.getAppName() + "在后台运行，请注意当前运行环境是否安全"));
                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Each touch-down that reaches the activity counts as one click for touchClickListener;
        // the event is still passed to super.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchClickListener.onClick(null);
        }
        return super.onTouchEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlaggedValue event)
    {
        if(viewPager == null)
        {
            return;
        }

        // An unflagged value returns to page 0. Posting defers the switch to a later turn of the
        // view's message queue instead of doing it inside event delivery.
        if(!event.flagged)
        {
            viewPager.post(() -> viewPager.setCurrentItem(0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ErrorHolder event)
    {
        if(viewPager != null)
        {
            // Every ErrorHolder moves the pager to page 1, with the same deferred post.
            viewPager.post(() -> viewPager.setCurrentItem(1));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ItemHolder holder)
    {
        Object value = holder.getValue();
        if(value == null)
        {
            return;
        }

        // Only a String value triggers logout, and it is logged first; other value types and null
        // are ignored.
        if(value instanceof String)
        {
            String message = value + "";
            LogUtils.logInfoMessage(message);
            logout();
        }
    }

}
