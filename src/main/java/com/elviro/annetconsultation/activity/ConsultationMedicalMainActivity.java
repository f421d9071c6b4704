/*
 * Shows one patient's medical data as switchable pages (records, imaging, orders or prescriptions,
 * lab results, nursing and other) that are fragments inside one content container, and can join a
 * same-screen session so that page changes are mirrored between participants. Intent extras choose
 * the mode: with a consultation object the tabbed header is used, organization settings are
 * applied, a VPN login may run, and the record page opens; without one, medicalType picks a single
 * page. switchPage is the central path. It hides every fragment, builds shared arguments, shows or
 * creates the target page, commits, updates currentPage and the tab highlight, and posts a screen
 * task unless the switch came from a remote task. Remote tasks arrive by local broadcast once the
 * same-screen service is bound, and EventBus delivers battery level, VPN state and screenshot
 * URLs.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.writeopinion.WriteOpinionActivity;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.bean.ShortNumBean;
import com.elviro.annetconsultation.bean.vpn.SangforVPNConfig;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.ReportFileCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.ScreenServiceEngine;
import com.elviro.annetconsultation.engine.VpnLoginManager;
import com.elviro.annetconsultation.engine.payload.MessageHolder;
import com.elviro.annetconsultation.engine.payload.ResultHolder;
import com.elviro.annetconsultation.engine.payload.StateHolder;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.fragment.ConsultationMedicalBaseFragment;
import com.elviro.annetconsultation.fragment.FilterAdviceFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalDoctorAdviceFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrListFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrListPdfFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalLisExamineFragment;
import com.elviro.annetconsultation.fragment.LisExamineDetailFragment;
import com.elviro.annetconsultation.fragment.PrescriptionFragment;
import com.elviro.annetconsultation.fragment.customrecorddetail.CustomRecordDetailFragment;
import com.elviro.annetconsultation.fragment.h5pacs.H5PacsFragment;
import com.elviro.annetconsultation.fragment.holomedicalother.HoloMedicalOtherFragment;
import com.elviro.annetconsultation.fragment.pacs.HoloMedicalPacsFragment;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.samescreen.SameScreenService;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 就诊人信息界面
public class ConsultationMedicalMainActivity extends BaseActivity implements View.OnClickListener,
        ConsultationMedicalBaseFragment.ScreenCallback, FilterAdviceFragment.OnFilterListener {
    // 就诊人头部布局
    private TextView powerNumText;
    private ImageView backButton, screenSyncIcon;
    private LinearLayout emrTab, imageTab, medicineTab, flaskTab, otherTab;
    private View exitAvButton, resumeAvButton;
    private TextView screenSyncText;
    private BatteryView batteryView;
    // 会诊信息界面
    private FloatButton floatButton; // 会诊意见按钮
    private FloatButton shortNumButton;  // 获取短码按钮
    private LinearLayout mainHeadLayout; // 就诊人头部工具栏
    private LinearLayout baseHeadLayout; // 病历、影像、药嘱等界面上边栏
    private View emrTabBg, imageTabBg, medicineTabBg, flaskTabBg, otherTabBg;
    private LinearLayout mainLayout;
    private FloatButton screenCaptureButton;  // 截屏和查看截屏的按钮
    // 各个界面
    private HoloMedicalEmrFragment emrFragment;  // 诊疗详情界面
    private HoloMedicalEmrListFragment emrListFragment; // 诊疗详情列表界面
    private HoloMedicalEmrListPdfFragment emrListPdfFragment; // 诊疗详情列表界面(pdf)
    public ConsultationMedicalBaseFragment pacsFragment; // 影像界面,增加H5Pacs
    private HoloMedicalDoctorAdviceFragment doctorAdviceFragment; // 医嘱界面
    private PrescriptionFragment prescriptionFragment; // 处方表
    private HoloMedicalLisExamineFragment lisExamineFragment; // 检验界面
    private HoloMedicalEmrListPdfFragment examinePdfFragment; // 检验pdf
    private HoloMedicalEmrListPdfFragment nursingPdfFragment; // 护理pdf
    private HoloMedicalOtherFragment otherFragment; // 其它界面
    public LocalBroadcastManager localBroadcastManager; // 广播
    /**
     * Page id on screen, -1 before the first switch. The record variants 2002, 200201 and 200202
     * are all stored as 2002, and lab 2005 and lab PDF 200702 are both stored as 2005. The show
     * methods use this value to skip a page that is already visible, and updateTabBackgrounds uses
     * it to pick the highlighted tab.
     */
    private int currentPage = -1;
    // 同屏会诊
    private SameScreenService.ScreenBinder screenBinder = null; // 用于绑定服务
    /**
     * Snapped seek bar position of the font dialog: only 0, 33, 66 or 100 are stored, mapping to
     * font sizes 14, 16, 18 and 20 sent to the font listeners.
     */
    private int fontProgress = 33; // 字体大小
    private final Context context = this;
    /**
     * The next three fields are shared between switchPage and the show methods. switchPage opens
     * the transaction and a fresh Bundle, the chosen show method adds to or shows on that same
     * transaction, and commitFragmentTransaction commits it. loadPatientData also reads these
     * fields when its background load finishes.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Bundle fragmentArguments;
    private BatteryReceiver batteryReceiver = null; // 电量广播
    /**
     * Server version read from the consultation or selected hospital. A value of 2.0 or more
     * switches the record page to the list variant 200201, and 2.1 or more switches lab requests
     * to the newer list API.
     */
    private double cdsVersion = 1.0; // 版本
    /**
     * Set when landscape is requested through setOrientation and cleared in onConfigurationChanged
     * once portrait is back. Both this field and orientation are saved in onSaveInstanceState and
     * restored in onCreate.
     */
    private boolean fullScreenMode = false;// 全屏模式
    private int orientation = Configuration.ORIENTATION_PORTRAIT; // 横竖屏默认竖屏

    /**
     * Page selector read from the intent, defaulting to 1005 there. 1001 records, 1002 imaging,
     * 1003 lab, 1004 orders and 1006 nursing open one page under the base header. 1005 with a
     * consultation uses the tabbed header, and getPdfProcName then uses currentPage to pick the
     * procedure.
     */
    private int medicalType = 1001;
    private String orgName = ""; // 云影像机构名称
    /**
     * readIntentExtras forces this to 1 whenever a consultation is passed. switchPage also treats
     * 3 and 4 as cloud-image modes and forwards them with orgName.
     */
    private int consultationMode = 0; // 就诊人界面类型 0:关注就诊人；1：会诊
    private Consultation consultation = null;
    private NewHospitalBean hospitalBean;
    private CustomPopupWindow popupWindow;
    /**
     * Created and acquired only once by acquireWakeLock, and released and nulled by
     * releaseWakeLock, so a new lock is created on the next acquire.
     */
    private PowerManager.WakeLock wakeLock;

    private boolean isAcademic = false; // 是否为学术会议

    /**
     * Runs once the same-screen service binds. The screen is kept on and the binder stored, and
     * only then is the task receiver registered and the server told it may respond. Registering
     * the receiver here is why onDestroy unregisters it only when screenBinder is non-null.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.logInfoMessage("ServiceConnection onServiceConnected");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenBinder = (SameScreenService.ScreenBinder) iBinder;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE");
            localBroadcastManager.registerReceiver(screenTaskReceiver, intentFilter);
            // 开启接收已经准备完成
            SameScreenServer.getInstance().setResponseState(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.logInfoMessage("onServiceDisconnected" + componentName);
        }
    };

    /**
     * Receives tasks from the same-screen service. Tasks of level 2 or lower are page switches
     * handled here, and higher levels are passed to every registered ScreenTaskListener. Nothing
     * is processed while a lab detail page is on top.
     */
    private final BroadcastReceiver screenTaskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE")) {
                ScreenTask task = (ScreenTask) intent.getSerializableExtra("TASK");
                LogUtils.logInfoMessage("同屏服务接收处 QuietHarbor：" + task.toString());
                // 检验详情显示时不更新界面
                if (isLisDetailShowing()) {
                    return;
                }
                // 根据level设置任务优先级, 1/2由Activity处理,其他交由监听者处理
                if (task.getTaskLevel() <= 2) {
                    int taskActivityID = task.getTaskActivityID();
                    if ("455861990-H".equals(hospitalBean.getOrgCode())) {
                        if (taskActivityID == 2002) {
                            taskActivityID = 200202;
                        } else if (taskActivityID == 2005) {
                            taskActivityID = 200702;
                        }
                    } else if (("455942045".equals(hospitalBean.getOrgCode()) &&
                            taskActivityID == 2002) ||
                            "4510020017".equals(hospitalBean.getOrgCode()) &&
                                    taskActivityID == 2002) {
                        taskActivityID = 200202;
                    } else if (consultation != null && cdsVersion >= 2.0 && taskActivityID == 2002) {
                        // 若为cds 2.0+地址则换为病历列表界面
                        taskActivityID = 200201;
                    }
                    // switchPage is called with screenMode true so the page change is not sent
                    // back to the service as a new task. A list variant sets currentPage to 2002,
                    // so a repeated 200201 task reaches showEmrListFragment and returns there.
                    if (currentPage != taskActivityID) {
                        switchPage(taskActivityID, true);
                    }
                } else {
                    if (screenTaskListeners.size() > 0) {
                        for (int i = 0; i < screenTaskListeners.size(); i++) {
                            screenTaskListeners.get(i).onScreenTask(task);
                        }
                    }
                }
            }
        }
    };
    /**
     * Last filter key and value confirmed in the order filter dialog; they seed a newly created
     * dialog so the previous selection is preselected.
     */
    private String filterKey = "";
    private String filterValue = "";
    /**
     * Lab view state flipped by toggleExamineTime. It starts true and is set false when the lab
     * page is created for the special organization or application name, which opens in by-item
     * mode.
     */
    private boolean examineOnTime = true;

    /**
     * 同屏任务监听
     */
    public interface ScreenTaskListener {
        void onScreenTask(ScreenTask task);
    }

    /**
     * Both lists are filled by callers and never pruned here. Font listeners are called by
     * notifyFontSizeChanged, and screen task listeners by the broadcast receiver for tasks above
     * level 2.
     */
    private final List<FontSizeListener> fontSizeListeners = new ArrayList<>();
    public List<ScreenTaskListener> screenTaskListeners = new ArrayList<>();
    /**
     * URL of the latest screenshot, set by showScreenCapture or the MessageHolder event, and
     * opened by openScreenCaptureImage.
     */
    private String screenImageUrl = "";

    /**
     * Created with the no-argument Handler constructor during activity construction, so it runs on
     * the main thread. Background loaders post 2004, 2005 or 2006 here, and the page switch is
     * done with screenMode false so it is mirrored to other participants.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2004:
                    switchPage(2004, false);
                    break;
                case 2005:
                    switchPage(2005, false);
                    break;
                case 2006:
                    switchPage(2006, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When the imaging report cache is empty, a loading dialog is shown and the report is fetched
     * on a new thread. That thread posts 2006 to switch pages on the main thread and then records
     * whether the request succeeded. With a cached report the page switches at once and is marked
     * loaded.
     */
    private void onImageTabClick() {
        if (AppUtils.isEmpty(ReportFileCache.getPacsReport())) {
            DialogUtils.showLoadingDialog(ConsultationMedicalMainActivity.this, AppUtils.getStringById(R.string.commandtools_waiting), Boolean.TRUE);
            new Thread(() -> {
                ResultCodes.reportCode(26);
                CDSRequestResult result = CdsService.getInstance().getPacsReport(2, "", 1);
                messageHandler.sendEmptyMessage(2006);
                ReportFileCache.setPacsLoaded(result.isRequestSuccess());
            }).start();
        } else {
            switchPage(2006, false);
            ReportFileCache.setPacsLoaded(true);
        }
    }


    /**
     * Sends the patient serial number together with currentPage. Because it runs after the show
     * method, currentPage already holds the new page. onScreenTask drops the task when no service
     * is bound.
     */
    private void sendPatientSnoTask() {
        String[] taskData = {consultation.getPatientSno()};
        ScreenTask screenTask = new ScreenTask(0, 2, taskData,
                currentPage, 0);
        onScreenTask(screenTask);
    }

    /**
     * Every call begins a new transaction and argument bundle, but only fragments created in this
     * call receive the bundle; existing fragments keep their first arguments. sameScreenMode is 0
     * without a consultation, 1 with one, and 2 when the consultation's same-screen value is above
     * 0; for example, a value of 3 gives 2.
     */
    private void switchPage(int selectItemId, boolean screenMode) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        fragmentArguments = new Bundle();
        int sameScreenMode = 0;
        if (null != consultation) {
            sameScreenMode = 1;
            if (consultation.getInSameScreen() > 0) {
                sameScreenMode = 2;
            }

        }
        if (3 == consultationMode) {
            // 传递影像类型
            fragmentArguments.putInt("CLOUD_IMAGE", 3);
            fragmentArguments.putString("orgName", orgName);
        } else if (4 == consultationMode) {
            // 传递影像类型
            fragmentArguments.putInt("CLOUD_IMAGE", 4);
            fragmentArguments.putString("orgName", orgName);
        }
        fragmentArguments.putInt("SAMESCREENMODE", sameScreenMode);
        fragmentArguments.putSerializable("consultation", consultation);
        // Unknown ids leave all fragments hidden in the uncommitted transaction and currentPage
        // unchanged.
        switch (selectItemId) {
            case 2004:
                showAdviceFragment();
                break;
            case 2006:
                showPacsFragment();
                break;
            case 200201:
                showEmrListFragment();
                break;
            case 200202:// 电子病历列表(pdf)
                showEmrListPdfFragment();
                break;
            case 2002: // 电子病历详情
                showEmrFragment();
                break;
            case 200702:
                showExamPdfFragment();
                break;
            case 2005: // 检验
                showLisExamineFragment();
                break;
            case 2009:
                showNursingPdfFragment();
                break;
            case 0: // 其它
                showOtherFragment();
                break;
            default:
                break;
        }
        // Only local switches (screenMode false) with a consultation are announced to other
        // participants, so remotely driven switches do not loop back.
        if (consultation != null && !screenMode)
            sendPatientSnoTask();
    }

    /**
     * Configures the right header icon for the orders page. Under a specific application name the
     * filter icon is always visible. Otherwise the add icon is visible only when the organization
     * config flag equals "1", and stays invisible when the hospital or config is missing. The text
     * button is hidden in both cases.
     */
    private void setupDoctorAdviceHead() {
        NewHospitalBean hospitalBean = this.hospitalBean;
        String isDoctorAdvice = "";
        if (null != hospitalBean) {
            NewHospitalBean.OrganizationConfigBean config = hospitalBean.getOrganizationConfig();
            if (null != config) {
                isDoctorAdvice = config.getIsDoctorAdvice();
            }
        }
        rightText.setVisibility(View.GONE);
        rightImage.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        if (CCPApplication.getAppName().equals("中山移动医生")) {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setImageResource(R.drawable.annet_list_fliter_empty);
        } else {
            rightImage.setImageResource(R.drawable.add_press);
            rightImage.setVisibility(isDoctorAdvice.equals("1") ? View.VISIBLE : View.INVISIBLE);
        }
        rightImage.setOnClickListener(this);
    }

    /**
     * A consultation whose patient serial type is "1" gets the prescription page, and any other
     * gets the doctor order page. Both use tag "2004", and a fragment already registered under
     * that tag (one that this field does not reference) is removed before adding, so
     * findFragmentByTag("2004") resolves to the new page.
     */
    private void showAdviceFragment() {
        if (2004 == currentPage) {
            LogUtils.logInfoMessage("已在医嘱界面，不做更新");
            return;
        }
        // 判断是处方表还是医嘱界面,是处方表需要显示处方表界面
        Consultation consultation = this.consultation;
        if (consultation != null && "1".equals(consultation.getPatientSnoType())) {
            if (prescriptionFragment != null) {
                fragmentTransaction.show(prescriptionFragment);
            } else {
                prescriptionFragment = new PrescriptionFragment();
                fragmentManager = getSupportFragmentManager();
                Fragment otherFragment = fragmentManager.findFragmentByTag("2004");
                if (otherFragment != null) {
                    fragmentTransaction.remove(otherFragment);
                }
                fragmentTransaction.add(R.id.fl_consultation_medical_content, prescriptionFragment,
                        "2004");
                fragmentTransaction.addToBackStack(null);
            }
        } else {
            if (doctorAdviceFragment != null) {
                fragmentTransaction.show(doctorAdviceFragment);
            } else {
                doctorAdviceFragment = new HoloMedicalDoctorAdviceFragment();
                doctorAdviceFragment.setArguments(fragmentArguments);
                fragmentManager = getSupportFragmentManager();
                Fragment otherFragment = fragmentManager.findFragmentByTag("2004");
                if (otherFragment != null) {
                    fragmentTransaction.remove(otherFragment);
                }
                fragmentTransaction.add(R.id.fl_consultation_medical_content, doctorAdviceFragment,
                        "2004");
                fragmentTransaction.addToBackStack(null);
            }
        }
        commitFragmentTransaction();
        currentPage = 2004;
        updateTabBackgrounds();
    }

    /**
     * Reuses a filter dialog already registered under its tag. Only a newly created dialog is
     * seeded with the last confirmed filter, then either one is shown under the same tag.
     */
    private void showFilterAdviceDialog() {
        if (null != getFragmentManager()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("filterAdviceFragment");
            if (null == fragment) {
                fragment = new FilterAdviceFragment();
                ((FilterAdviceFragment) fragment).setSelectedTags(filterKey, filterValue);
            }
            ((FilterAdviceFragment) fragment).show(getSupportFragmentManager(), "filterAdviceFragment");
        }
    }


    /**
     * The first time in consultation mode this shows a waiting dialog and starts loadPatientData,
     * which shows the record page again when data arrives. commitFragmentTransaction dismisses
     * dialogs right after the commit.
     */
    private void showEmrFragment() {
        if (2002 == currentPage) {
            LogUtils.logInfoMessage("已在病历界面，不做更新");
            return;
        }
        if (emrFragment == null) {
            if (consultationMode == 1) {
                DialogUtils.showLoadingDialog(ConsultationMedicalMainActivity.this, AppUtils.getStringById(R.string.commandtools_waiting), Boolean.TRUE);
                // 加载数据
                if (consultation != null) {
                    loadPatientData();
                } else {
                    LogUtils.logInfoMessage("会诊对象为空！");
                }
            }
            emrFragment = new HoloMedicalEmrFragment();
            emrFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrFragment);
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.show(emrFragment);
        commitFragmentTransaction();
        currentPage = 2002;
        updateTabBackgrounds();
    }

    /**
     * Same flow as showEmrFragment for the list layout used with server version 2.0 or more. The
     * 2002 guard also means it does nothing while any record variant is current.
     */
    private void showEmrListFragment() {
        if (2002 == currentPage) {
            LogUtils.logInfoMessage("已在病历界面，不做更新");
            return;
        }
        if (emrListFragment != null) {
            fragmentTransaction.show(emrListFragment);
            commitFragmentTransaction();
        } else {
            if (consultationMode == 1) {
                DialogUtils.showWaiting((ConsultationMedicalMainActivity) context);
                // 加载数据
                if (consultation != null) {
                    loadPatientData();
                } else {
                    LogUtils.logInfoMessage("会诊对象为空！");
                }
            }
            emrListFragment = new HoloMedicalEmrListFragment();
            emrListFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(emrListFragment);
            commitFragmentTransaction();
        }
        currentPage = 2002;
        updateTabBackgrounds();
    }

    /**
     * Record list shown as PDFs. In addition to the shared arguments it passes consultationMode
     * and the intent's comeFrom extra, which may be null.
     */
    private void showEmrListPdfFragment() {
        if (2002 == currentPage) {
            LogUtils.logInfoMessage("已在病历界面，不做更新");
            return;
        }
        if (emrListPdfFragment != null) {
            fragmentTransaction.show(emrListPdfFragment);
            commitFragmentTransaction();
        } else {
            if (consultationMode == 1) {
                DialogUtils.showWaiting((ConsultationMedicalMainActivity) context);
                // 加载数据
                if (consultation != null) {
                    loadPatientData();
                } else {
                    LogUtils.logInfoMessage("会诊对象为空！");
                }
            }
            emrListPdfFragment = new HoloMedicalEmrListPdfFragment();
            fragmentArguments.putInt("ConsultationMode", consultationMode);
            Intent intent = getIntent();
            if (null != intent) {
                String comeFrom = intent.getStringExtra("comeFrom");
                fragmentArguments.putString("comeFrom", comeFrom);
            }
            emrListPdfFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListPdfFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(emrListPdfFragment);
            commitFragmentTransaction();
        }
        currentPage = 2002;
        updateTabBackgrounds();
    }

    /**
     * Lab results as PDFs. It shares page id 2005 with the normal lab page, so it is skipped while
     * either is current, and the lab tab is highlighted afterwards.
     */
    private void showExamPdfFragment() {
        if (2005 == currentPage) {
            LogUtils.logInfoMessage("已在病历界面，不做更新");
            return;
        }
        if (examinePdfFragment != null) {
            fragmentTransaction.show(examinePdfFragment);
            commitFragmentTransaction();
        } else {
            examinePdfFragment = new HoloMedicalEmrListPdfFragment();
            fragmentArguments.putInt("ConsultationMode", consultationMode);
            Intent intent = getIntent();
            if (null != intent) {
                String comeFrom = intent.getStringExtra("comeFrom");
                fragmentArguments.putString("comeFrom", comeFrom);
            }
            examinePdfFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, examinePdfFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(examinePdfFragment);
            commitFragmentTransaction();
        }
        currentPage = 2005;
        updateTabBackgrounds();
    }

    /**
     * 如果同屏服务是开启状态，那么当退出、挂断音频的时候弹出提示对话框
     */
    private void showQuitMeetingDialog() {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            SameScreenServer.getInstance().setMeetingState(false);
            finish();
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.on_av_meeting_ensure_quit));
        Dialog mConfirmDialog = builder.buildConfirmDialog();
        mConfirmDialog.show();
    }

    /**
     * The four labels jump the bar to fixed positions, and onProgressChanged snaps any raw value
     * to a step. For example, dragging to 40 falls under 50, giving step 33 and size 16; on
     * release onStopTrackingTouch moves the bar to 33. Listeners are notified only when the step
     * changes.
     */
    private void showFontSizeDialog() {
        final int grayFontColor = getResources().getColor(R.color.common_font_gray);
        final int highLightFontColor = ThemeResources.themeHighlightColor();
        Dialog dialog = new Dialog(context);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_font_size, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final TextView smallText = (TextView) view.findViewById(R.id.tv_font_sml);
        final TextView largeText = (TextView) view.findViewById(R.id.tv_font_big);
        final TextView middleText = (TextView) view.findViewById(R.id.tv_font_mid);
        final TextView veryLargeText = (TextView) view.findViewById(R.id.tv_font_verybig);
        final Set<TextView> fontTexts = new HashSet<>();
        fontTexts.add(smallText);
        fontTexts.add(middleText);
        fontTexts.add(largeText);
        fontTexts.add(veryLargeText);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_font_size);
        View.OnClickListener clickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_font_big:
                    seekBar.setProgress(66);
                    break;
                case R.id.tv_font_mid:
                    seekBar.setProgress(33);
                    break;
                case R.id.tv_font_sml:
                    seekBar.setProgress(0);
                    break;
                case R.id.tv_font_verybig:
                    seekBar.setProgress(100);
                    break;
                default:
                    break;
            }
        };
        for (TextView textView : fontTexts) {
            textView.setOnClickListener(clickListener);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int pro, boolean fromUser) {
                int progress = fontProgress;
                int fontSize = 14;
                TextView selectedTextView = smallText;
                if (pro < 16) {
                    progress = 0;
                    selectedTextView = smallText;
                    fontSize = 14;
                } else if (pro < 50) {
                    progress = 33;
                    selectedTextView = middleText;
                    fontSize = 16;
                } else if (pro < 83) {
                    progress = 66;
                    selectedTextView = largeText;
                    fontSize = 18;
                } else {
                    progress = 100;
                    selectedTextView = veryLargeText;
                    fontSize = 20;
                }
                if (progress == fontProgress) {
                    return;
                }
                for (TextView textView : fontTexts) {
                    if (textView != selectedTextView) {
                        textView.setTextColor(grayFontColor);
                    } else {
                        textView.setTextColor(highLightFontColor);
                    }
                }
                notifyFontSizeChanged(fontSize);
                fontProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.setProgress(fontProgress);
            }
        });
        // Highlights the label of the current step when the dialog opens. The following
        // setProgress to the same step returns early in onProgressChanged, so opening the dialog
        // does not notify listeners.
        switch (fontProgress) {
            case 0:
                smallText.setTextColor(highLightFontColor);
                break;
            case 33:
                middleText.setTextColor(highLightFontColor);
                break;
            case 66:
                largeText.setTextColor(highLightFontColor);
                break;
            case 100:
                veryLargeText.setTextColor(highLightFontColor);
                break;
            default:
        }
        seekBar.setProgress(fontProgress);
        dialog.show();
    }


    /**
     * 获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
     */
    private void acquireWakeLock() {
        try {
            if (null == wakeLock) {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                if (pm == null) {
                    return;
                }
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, getClass().getCanonicalName());
                if (wakeLock == null) {
                    return;
                }
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logExceptionMessage(e);
        }
    }

    /**
     * businessType is 1 when the focus patient's treat type is "1", described as outpatient, and 2
     * otherwise, including when there is no hospital. For one organization code or a specific
     * application name, the org code is passed and the page opens in by-item mode, with the header
     * text set to match. The fragment uses tag "2005", which toggleExamineTime and onKeyUp look
     * up.
     */
    private void showLisExamineFragment() {
        if (2005 == currentPage) {
            LogUtils.logInfoMessage("已在检验界面，不做更新");
            return;
        }
        if (lisExamineFragment != null) {
            fragmentTransaction.show(lisExamineFragment);
        } else {
            lisExamineFragment = new HoloMedicalLisExamineFragment();
            fragmentArguments.putBoolean("isException", false);
            String treatType = null != hospitalBean ? this.hospitalBean.getFocusPatient().getTreatType() : null;
            int businessType = 1;
            if (AppUtils.isEmpty(treatType) || !treatType.equals("1")) { // 1.表示门诊，反之指为住院
                businessType = 2;
            }
            fragmentArguments.putInt("businessType", businessType);
            if (null != hospitalBean) {
                if ("12440000455350680K".equals(hospitalBean.getOrgCode()) || "中山移动医生".equals(CCPApplication.getAppName())) {
                    fragmentArguments.putString("orgCode", hospitalBean.getOrgCode());
                    examineOnTime = false;
                    ViewUtils.setTextValue(rightText, AppUtils.getStringById(R.string.tv_examine_on_item));
                }
            }
            lisExamineFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, lisExamineFragment,
                    "2005");
            fragmentTransaction.addToBackStack(null);
        }
        commitFragmentTransaction();
        currentPage = 2005;
        updateTabBackgrounds();
    }

    /**
     * Opens the order confirmation screen with the hospital and a flag to show the add-order
     * action.
     */
    private void openConfirmAdvice() {
        Intent intent = new Intent(ConsultationMedicalMainActivity.this, ConfirmAdviceActivity.class);
        intent.putExtra("hospitalBean", hospitalBean);
        intent.putExtra("showAddAdvice", true);
        ConsultationMedicalMainActivity.this.startActivity(intent);
    }


    /**
     * Nursing PDFs. It returns early only while page 2005 is current, and afterwards currentPage
     * is 2009, which matches none of the tab backgrounds, so no tab is highlighted.
     */
    private void showNursingPdfFragment() {
        if (2005 == currentPage) {
            LogUtils.logInfoMessage("已在病历界面，不做更新");
            return;
        }
        if (nursingPdfFragment != null) {
            fragmentTransaction.show(nursingPdfFragment);
            commitFragmentTransaction();
        } else {
            nursingPdfFragment = new HoloMedicalEmrListPdfFragment();
            fragmentArguments.putInt("ConsultationMode", consultationMode);
            Intent intent = getIntent();
            if (null != intent) {
                String comeFrom = intent.getStringExtra("comeFrom");
                fragmentArguments.putString("comeFrom", comeFrom);
            }
            nursingPdfFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, nursingPdfFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(nursingPdfFragment);
            commitFragmentTransaction();
        }
        currentPage = 2009;
        updateTabBackgrounds();
    }

    /**
     * Tagged "0" to match its page id. Any later show of this page reuses the same fragment
     * instance.
     */
    private void showOtherFragment() {
        if (currentPage == 0) {
            LogUtils.logInfoMessage("已在其它界面，不做更新");
            return;
        }
        if (otherFragment != null) {
            fragmentTransaction.show(otherFragment);
        } else {
            otherFragment = new HoloMedicalOtherFragment();
            otherFragment.setArguments(fragmentArguments);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, otherFragment,
                    "0");
            fragmentTransaction.addToBackStack(null);
        }
        commitFragmentTransaction();
        currentPage = 0;
        updateTabBackgrounds();
    }

    /**
     * A same-screen value of 3 ends the meeting and closes immediately. An active video call asks
     * for confirmation first; otherwise the activity closes. The response state is cleared in
     * every branch, including while the confirmation dialog is still open.
     */
    private void exitMeeting() {
        if (3 == consultation.getInSameScreen()) {
            SameScreenServer.getInstance().setMeetingState(false);
            finish();
        } else if (CCPApplication.getInstance().isVideoCallActive()) {
            showQuitMeetingDialog();
        } else {
            finish();
        }
        SameScreenServer.getInstance().setResponseState(false);
    }

    /**
     * A reused fragment gets its screen callback set again. A new one is the web viewer when the
     * "isH5Pacs" preference in the "h5pacs" file is true, and the native viewer otherwise; any
     * fragment already tagged "2006" is removed first. The callback lets the imaging page send
     * screen tasks through onScreenTask.
     */
    private void showPacsFragment() {
        if (2006 == currentPage) {
            LogUtils.logInfoMessage("已在影像界面，不做更新");
            return;
        }
        if (pacsFragment != null) {
            fragmentTransaction.show(pacsFragment);
            if (pacsFragment != null) {
                pacsFragment.setScreenCallback(this);
            }
        } else {
            SharedPreferences h5pacs = getSharedPreferences("h5pacs", Context.MODE_PRIVATE);
            if (h5pacs.getBoolean("isH5Pacs", false)) {
                pacsFragment = new H5PacsFragment();
            } else {
                pacsFragment = new HoloMedicalPacsFragment();
            }
            pacsFragment.setScreenCallback(this);
            pacsFragment.setArguments(fragmentArguments);
            fragmentManager = getSupportFragmentManager();
            Fragment otherFragment = fragmentManager.findFragmentByTag("2006");
            if (otherFragment != null) {
                fragmentTransaction.remove(otherFragment);
            }
            fragmentTransaction.add(R.id.fl_consultation_medical_content, pacsFragment,
                    "2006");
            fragmentTransaction.addToBackStack(null);
        }
        commitFragmentTransaction();
        currentPage = 2006;
        updateTabBackgrounds();
    }

    /**
     * Works only after a page switch has set fragmentManager and while a fragment is tagged
     * "2005". It flips between by-time and by-item views, tells the fragment which list to show,
     * and updates the header text.
     */
    private void toggleExamineTime() {
        if (null != fragmentManager) {
            HoloMedicalLisExamineFragment lisExamineFragment = (HoloMedicalLisExamineFragment) fragmentManager.findFragmentByTag("2005");
            if (null != lisExamineFragment) {
                examineOnTime = !examineOnTime;
                lisExamineFragment.setListVisible(examineOnTime);
                ViewUtils.setTextValue(rightText, AppUtils.getStringById(examineOnTime ? R.string.tv_examine_on_time : R.string.tv_examine_on_item));
                rightText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            }
        }
    }

    /**
     * Asks the server for a short code for this consultation. Failure shows a toast, and only a
     * ShortNumBean result opens the popup.
     */
    private void requestShortNum() {
        ConsultationService.getInstance().requestShortNumber(consultation.getConsultationId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String error) {
                LogUtils.logInfoMessage(error);
                ToastUtil.showToast("获取短码失败，请稍后重试！");
            }

            @Override
            public void successCallBack(Object object) {
                if (object instanceof ShortNumBean) {
                    ShortNumBean bean = (ShortNumBean) object;
                    showShortNumPopup(bean.getId());
                }
            }
        });
    }

    /**
     * Does nothing while the popup is already showing or when the code is empty. The popup fills
     * the screen from the bottom with a dimmed background, and tapping anywhere on it dismisses
     * it.
     */
    private void showShortNumPopup(final String shortNum) {
        if (null != popupWindow && popupWindow.isShowing()) {
            return;
        }
        if (AppUtils.isEmpty(shortNum)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.short_num_popup_window, null);
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_short_num_root);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView shortNumText = (TextView) view.findViewById(R.id.tv_short_num);
        ViewUtils.setTextValue(shortNumText, shortNum);
        ViewUtils.setTextValue(shortNumText, shortNum);
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(context);
        builder.setView(view);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setBackgroundAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        popupWindow = builder.build();
        popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
        root.setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * The binder is asked to set the opposite of the server's current sync state. If it returns
     * false nothing changes. The state is then read again, so the UI, usage report code (37 on, 38
     * off), wake lock and web imaging remote control follow the state the server actually ended
     * in.
     */
    private void toggleScreenSync() {
        Boolean isSameScreen = SameScreenServer.getInstance().getIsSameScreenServerIng();

        if (null != screenBinder && !screenBinder.setResponseState(!isSameScreen)) {
            return;
        }
        if (SameScreenServer.getInstance().getIsSameScreenServerIng()) {
            ResultCodes.reportCodeWithMessage(37, "全景病历");
            screenSyncText.setText(AppUtils.getStringById(R.string.screen_sync_state_open));
            screenSyncText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            screenSyncIcon.setBackground(context.getResources().getDrawable(R.drawable.annet_display_on_switch_android));
            acquireWakeLock();
            if (pacsFragment instanceof H5PacsFragment) {
                ((H5PacsFragment) pacsFragment).setRemoteControl(true);
            }
        } else {
            ResultCodes.reportCodeWithMessage(38, "全景病历");
            screenSyncText.setText(AppUtils.getStringById(R.string.screen_sync_state_close));
            screenSyncText.setTextColor(getResources().getColor(R.color.common_font_gray));
            screenSyncIcon.setBackground(context.getResources().getDrawable(R.drawable.annet_display_off_switch_android));
            releaseWakeLock();
            if (pacsFragment instanceof H5PacsFragment) {
                ((H5PacsFragment) pacsFragment).setRemoteControl(false);
            }
        }
    }

    /**
     * The short code button is hidden in both cases. For a non-referral consultation the applicant
     * never sees the opinion button. Another user sees it only if their member entry has no
     * opinion yet, and the first member with their id decides.
     */
    private void updateFloatButtonVisibility() {
        if (consultation == null) {
            floatButton.setVisibility(View.GONE);
            shortNumButton.setVisibility(View.GONE);
        } else {
            shortNumButton.setVisibility(View.GONE);
        }
        if (!consultation.isReferralMode()) {
            ArrayList<ConsultationMember> members = consultation.getMembers();
            boolean isInitiator = SessionCache.getUserId().equals(consultation.getApplicant());
            if (isInitiator) {
                floatButton.setVisibility(View.GONE);
            } else {
                for (ConsultationMember member : members) {
                    String userId = member.getUserId();
                    String consultationOpinion = member.getConsultationOpinion();
                    if (SessionCache.getUserId().equals(userId)) {
                        if (AppUtils.isEmpty(consultationOpinion)) {
                            floatButton.setVisibility(View.VISIBLE);
                        } else {
                            floatButton.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * commitAllowingStateLoss lets page switches from callbacks, such as network results, commit
     * even after state has been saved. Pending loading dialogs are then dismissed. A null
     * transaction is skipped, and exceptions from the commit are logged instead of thrown.
     */
    private void commitFragmentTransaction() {
        try {
            if (null == fragmentTransaction) {
                return;
            }
            fragmentTransaction.commitAllowingStateLoss();
            DialogUtils.dismissDialogs();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }

    /**
     * Two steps: the server address is fetched for the app version, then a background task
     * connects to it and enters the room for this consultation. The consultation id is used as
     * both room id and room key. The task returns the room result code as text, or "-1" when
     * params are missing or the connection fails.
     */
    private void startSameScreenService(Consultation consultation) {
        ScreenServiceEngine.getInstance().getScreenInfo(AppUtils.getVersionName(CCPApplication.getInstance()),
                new ResponseCallBack() {
                    @Override
                    public void failCallBack(String error) {
                        LogUtils.logInfoMessage(error);
                        ToastUtil.showToast("同屏服务启动失败，请稍后重试！！！");
                    }

                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void successCallBack(Object object) {
                        // A null object only gets logged here; it then fails the instanceof check
                        // and returns with a failure toast.
                        if (object == null) {
                            LogUtils.logInfoMessage("同屏服务信息为空 ---- object == null");
                        }
                        if (!(object instanceof ScreenServiceInfoBean)) {
                            LogUtils.logInfoMessage("同屏服务信息为空 ---- !(object instanceof ScreenServiceInfoBean)");
                            ToastUtil.showToast("同屏服务启动失败");
                            return;
                        }
                        ScreenServiceInfoBean bean = (ScreenServiceInfoBean) object;
                        new WebServiceTask<Object>() {
                            @Override
                            protected void onPreExecute() {
                                DialogUtils.showWaiting(ConsultationMedicalMainActivity.this);
                            }

                            @Override
                            protected String doInBackground(Object... params) {

                                if (params == null) {
                                    return "-1";
                                }
                                Consultation consultation = (Consultation) params[0];
                                LogUtils.logInfoMessage("同屏会诊信息：" + consultation.toString());
                                SameScreenServer server = SameScreenServer.getInstance();
                                // 连接server端
                                boolean isConnected = server.startConnectServer(bean.getIp(),
                                        AppUtils.parseRoundedInt(bean.getPort()), 30, 1000);
                                LogUtils.logInfoMessage(isConnected ? "提示：开启同屏成功！" : "提示：开启同屏失败");
                                if (isConnected) {
                                    String orgCode = consultation.getOrgCode();
                                    String consultationId = consultation.getConsultationId();
                                    LogUtils.logInfoMessage("机构代码：" + orgCode + "\t" + "strUserID：" + SessionCache.getUserId() + "\t" + "strRoomID = strRoomKey ：" + consultationId);
                                    int isOk = server.EnterRemoteRoom(consultation.getOrgCode(), SessionCache.getUserId(),
                                            consultation.getConsultationId(), consultation.getConsultationId());
                                    LogUtils.logInfoMessage("room:" + "isOk = " + isOk);
                                    return (isOk + "");
                                }
                                return "-1";
                            }

                            @Override
                            protected void onPostExecute(String errorNo) {
                                DialogUtils.dismissDialogs();
                                // Codes 0, 2 and 3 count as success. On success the meeting state
                                // is set, the service is bound (its connection callback registers
                                // the task receiver), and the active record page receives the
                                // screen callback. The PDF list gets it for special organizations;
                                // otherwise the list gets it at version 2.0 or more, or the detail
                                // page. Unparseable text goes through parseIntSafe.
                                int code = AppUtils.parseIntSafe(errorNo);
                                // 错误代码：0，2，3是都是属于开启同屏成功，
                                if (code == 0 || 2 == code || 3 == code) {
                                    // 更新开启状态
                                    SameScreenServer.getInstance().setMeetingState(true);
                                    // 绑定服务
                                    Intent intent = new Intent(ConsultationMedicalMainActivity.this, SameScreenService.class);
                                    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                                    if (HospitalEngine.getInstance().isSpecialOrg(hospitalBean, getBusinessType())) {
                                        if (null != emrListPdfFragment) {
                                            emrListPdfFragment.setScreenCallback(ConsultationMedicalMainActivity.this);
                                        }
                                    } else {
                                        // 更新诊疗详情界面
                                        if (emrListFragment != null && cdsVersion >= 2.0) {
                                            emrListFragment.setScreenCallback(ConsultationMedicalMainActivity.this);
                                        } else if (emrFragment != null) {
                                            emrFragment.setScreenCallback(ConsultationMedicalMainActivity.this);
                                        } else {
                                            LogUtils.logInfoMessage("cdsVersion：" + cdsVersion);
                                        }
                                    }
                                    screenSyncIcon.setBackground(context.getResources().getDrawable(R.drawable.annet_display_on_switch_android));
                                    screenSyncText.setText(AppUtils.getStringById(R.string.screen_sync_state_open));
                                    screenSyncText.setTextColor(getResources().getColor(R.color.common_font_blue));
                                    acquireWakeLock();// 获取电源锁
                                } else {  // 错误
                                    ToastUtil.showToast(AppUtils.getStringById(R.string.option_too_fast));
                                    LogUtils.logInfoMessage("错误码：" + code);
                                }
                            }
                        }.executeProxy(consultation);
                    }
                });
    }

    /**
     * Starts from the treat type: "1" gives 1 and anything else gives 2. A patient state of "2"
     * then overrides the result to 1. No hospital gives 2. For example, treat type "2" with state
     * "2" returns 1.
     */
    private int getBusinessType() {
        int businessType = 1;
        if (null != hospitalBean) {
            String treatType = hospitalBean.getFocusPatient().getTreatType();
            if (!AppUtils.isEmpty(treatType) && treatType.equals("1")) { // 1.表示门诊，反之指为住院
                businessType = 1;
            } else {
                businessType = 2;
            }
            String patientState = hospitalBean.getFocusPatient().getPatientState();
            if (!AppUtils.isEmpty(patientState) && patientState.equals("2")) {
                businessType = 1;
            }
        } else {
            businessType = 2;
        }
        return businessType;
    }

    /**
     * 更新会诊对象的机构信息
     */
    private void applyHospitalInfo(NewHospitalBean bean) {
        if (null == bean) {
            return;
        }
        this.hospitalBean = bean;

        consultation.setOrgIP(bean.getOrganizationConfig().getCdsIp());
        consultation.setOrgPort(bean.getOrganizationConfig().getCdsPort() + "");
        consultation.setCdsVersion(bean.getOrganizationConfig().getCdsVersion() + "");
        if (bean.getOrganizationConfig().getIsVpn()) {
            consultation.setIsVpn("1");
            consultation.setVpnIp(bean.getOrganizationConfig().getVpnIp());
            consultation.setVpnPassword(bean.getOrganizationConfig().getVpnPassword());
            consultation.setVpnPort(bean.getOrganizationConfig().getVpnPort());
            consultation.setVpnUser(bean.getOrganizationConfig().getVpnUsername());
        }
        cdsVersion = consultation.getCdsVersion();
        ConsultationCache.clear();
        ReportFileCache.clearCache();
        // 登录VPN
        if (consultation.getIsVpn() && !AppUtils.isLoginInfoMatch(consultation.getVpnIp(),
                consultation.getVpnPort(), consultation.getVpnUser(), consultation.getVpnPassword())) {
            LogUtils.logInfoMessage("会诊数据页面切换不同VPN");
            SangforVPNConfig vpnConfig = SangforVPNConfig.builder().ip(consultation.getVpnIp())
                    .port(consultation.getVpnPort()).userName(consultation.getVpnUser())
                    .password(consultation.getVpnPassword()).build();
            VpnLoginManager.getInstance().connect(this, vpnConfig);
        } else {
            if (HospitalEngine.getInstance().isSpecialOrg(bean, getBusinessType())) {
                switchPage(200202, true);
            } else if (cdsVersion >= 2.0) {
                switchPage(200201, true);
            } else {
                switchPage(2002, true);
            }
        }
        LogUtils.logJoined();
    }

    /**
     * Opinions are written only for consultations; in referral mode the click is just logged.
     */
    private void openWriteOpinion() {
        if (!consultation.isReferralMode()) {
            Intent intent = new Intent(ConsultationMedicalMainActivity.this, WriteOpinionActivity.class);
            intent.putExtra("consultationId", consultation.getConsultationId());
            startActivity(intent);
        } else {
            LogUtils.logInfoMessage("writeOpinion ---- 会诊才保存会诊意见 ---- " + consultation.toString());
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void loadPatientData() {
        CdsRemoteApi.connectByConsultation(consultation, null);
        ConsultationCache.setConsultation(consultation);
        new WebServiceTask<Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogUtils.showLoading(ConsultationMedicalMainActivity.this, AppUtils.getStringById(R.string.on_getting_patient_data));
            }

            @Override
            protected String doInBackground(Object... params) {

                if (params == null) {
                    return "";
                }
                Consultation consultation = (Consultation) params[0];
                int patientSnoType = AppUtils.parseIntSafe(consultation.getPatientSnoType());
                // 获取患者数据
                int successCount = fetchPatientData(patientSnoType);
                if (successCount == 0) {
                    successCount = fetchPatientData(patientSnoType);
                }
                return "" + successCount;
            }

            @Override
            protected void onPostExecute(String s) {
                int requestIsOk = AppUtils.parseIntSafe(s);
                // A count of 0 shows a load failure toast but still opens the record page. The
                // page is the PDF list for three organization codes, the list at version 2.0 or
                // more, or the detail otherwise, and is created on the shared transaction if
                // missing. The record tab is highlighted directly instead of through
                // updateTabBackgrounds.
                if (requestIsOk < 5) {
                    if (requestIsOk == 0) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.data_load_fail));
                    } else {
                        LogUtils.logInfoMessage("数据加载成功");
                    }
                    emrTabBg.setBackgroundColor(getResources().getColor(ThemeResources.themeAccentColor()));
                    currentPage = 2002;
                    Fragment recordFragment;
                    if (null != hospitalBean && "455942045".equals(hospitalBean.getOrgCode()) ||
                            null != hospitalBean && "455861990-H".equals(hospitalBean.getOrgCode())
                            || null != hospitalBean && "4510020017".equals(hospitalBean.getOrgCode())) {
                        if (emrListPdfFragment == null) {
                            emrListPdfFragment = new HoloMedicalEmrListPdfFragment();
                            fragmentArguments.putInt("ConsultationMode", consultationMode);
                            Intent intent = getIntent();
                            if (null != intent) {
                                String comeFrom = intent.getStringExtra("comeFrom");
                                fragmentArguments.putString("comeFrom", comeFrom);
                            }
                            emrListPdfFragment.setArguments(fragmentArguments);
                            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListPdfFragment);
                            fragmentTransaction.addToBackStack(null);
                        }
                        recordFragment = emrListPdfFragment;
                    } else {
                        if (cdsVersion >= 2.0) {
                            if (emrListFragment == null) {
                                emrListFragment = new HoloMedicalEmrListFragment();
                                emrListFragment.setArguments(fragmentArguments);
                                fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListFragment);
                                fragmentTransaction.addToBackStack(null);
                            }
                            recordFragment = emrListFragment;
                        } else {
                            if (emrFragment == null) {
                                emrFragment = new HoloMedicalEmrFragment();
                                emrFragment.setArguments(fragmentArguments);
                                fragmentTransaction.add(R.id.fl_consultation_medical_content, emrFragment);
                                fragmentTransaction.addToBackStack(null);
                            }
                            recordFragment = emrFragment;
                        }
                    }
                    try {
                        fragmentTransaction.show(recordFragment);
                        commitFragmentTransaction();
                    } catch (Exception e) {
                        LogUtils.logInfoMessage("commitAllowingStateLoss Exception=" + e.getMessage());
                        e.printStackTrace();
                    }
                    DialogUtils.dismissDialogs();
                } else {
                    ToastUtil.showToast("enter sameScreen Room fail..." + requestIsOk);
                }
            }
        }.executeProxy(consultation);
    }

    // 初始化自定义记录界面
    private void initCustomRecordView() {
        if (null == consultation) {
            LogUtils.logInfoMessage("initCustomRecordView ---- consultation == null");
            return;
        }
        // 若不是自定义病历类型，则不显示
        if (!"10".equals(consultation.getPatientSnoType())) {
            return;
        }
        mainHeadLayout.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = new CustomRecordDetailFragment();
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if(null!=bundle){
            bundle.putSerializable("consultation", consultation);
        }
        ft.add(R.id.fl_consultation_medical_content, fragment);
        fragment.setArguments(bundle);
        ft.commit();
    }


    /**
     * Must run before setContentView and initViews, which depend on these values. A consultation
     * forces mode 1, sets the login flag, and takes the server version from it. Without one, the
     * version comes from the selected hospital when present, and the login flag is cleared.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // 界面参数,medicalType表示去往界面参数，hospitalBean：机构，consultation:会诊对象
        medicalType = intent.getIntExtra("medicalType", 1005);
        hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
        consultationMode = intent.getIntExtra("consultationMode", 0);
        isAcademic = intent.getBooleanExtra("isAcademic", false);
        consultation = (Consultation) intent.getSerializableExtra("consultation");
        orgName = intent.getStringExtra("orgName");
        if (consultation != null) {
            consultationMode = 1;
            CCPApplication.getInstance().setLoginFlag(Boolean.TRUE);
            cdsVersion = consultation.getCdsVersion();
        } else {
            NewHospitalBean selectedHos = SelectedHospitalCache.getSelectedHospital();
            if (selectedHos != null) {
                cdsVersion = selectedHos.getOrganizationConfig().getCdsVersion();
            }
            CCPApplication.getInstance().setLoginFlag(Boolean.FALSE);
        }
    }

    /**
     * Also registers for EventBus events, which onDestroy unregisters.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        // 会诊类型的选择,(病历，远程检验，影像，医嘱，其它)
        emrTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        medicineTab.setOnClickListener(this);
        flaskTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        exitAvButton.setOnClickListener(this);
        resumeAvButton.setOnClickListener(this);
        registerEventBus();
    }

    /**
     * Two layouts. With medicalType 1005 and a consultation that is not a custom record, the
     * tabbed header with patient summary, battery and meeting buttons is shown and organization
     * info is applied, which opens the first page. Otherwise the base header shows the patient
     * from the consultation, the selected hospital or the cache, and medicalType picks the single
     * page.
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        emrTab = (LinearLayout) findViewById(R.id.ll_con_emr);
        imageTab = (LinearLayout) findViewById(R.id.ll_con_image);
        medicineTab = (LinearLayout) findViewById(R.id.ll_con_medicine);
        flaskTab = (LinearLayout) findViewById(R.id.ll_con_flask);
        otherTab = (LinearLayout) findViewById(R.id.ll_con_other);
        exitAvButton = findViewById(R.id.exit_av);
        resumeAvButton = findViewById(R.id.resume_av);

        screenSyncIcon = (ImageView) findViewById(R.id.iv_emr_right);
        screenSyncText = (TextView) findViewById(R.id.tv_emr_right);

        // 会诊意见
        floatButton = (FloatButton) findViewById(R.id.fb_float_bt);
        // 获取短码
        shortNumButton = (FloatButton) findViewById(R.id.fb_float_short_num);
        floatButton.setOnClickListener(this);
        shortNumButton.setOnClickListener(this);
        emrTabBg = findViewById(R.id.v_con_emr);
        imageTabBg = findViewById(R.id.v_con_image);
        medicineTabBg = findViewById(R.id.v_con_medicine);
        flaskTabBg = findViewById(R.id.v_con_flask);
        otherTabBg = findViewById(R.id.v_con_other);
        initHeadViews();
        mainHeadLayout = (LinearLayout) findViewById(R.id.ll_consultation_medical_main_head);
        baseHeadLayout = (LinearLayout) findViewById(R.id.ll_consultation_medical_base_head);
        mainLayout = (LinearLayout) findViewById(R.id.ll_medical_main);
        screenCaptureButton = (FloatButton) findViewById(R.id.fb_float_screen_capture_bt);
        screenCaptureButton.setOnClickListener(this);
        if (1005 == medicalType && consultation != null
                && !"10".equals(consultation.getPatientSnoType())) {
            // Without a hospital in the intent, organization info is fetched asynchronously, and
            // applyHospitalInfo runs in the callback. In that case no page is shown until the
            // response arrives; a failure is only logged.
            if (hospitalBean == null) {
                HospitalEngine.getInstance().getOrgInfo(consultation.getOrgCode(), new ResponseCallBack() {
                    @Override
                    public void failCallBack(String error) {
                        LogUtils.logInfoMessage("getOrgInfo ---- " + error);
                    }

                    @Override
                    public void successCallBack(Object object) {
                        applyHospitalInfo((NewHospitalBean) object);
                    }
                });
            } else {
                applyHospitalInfo(hospitalBean);
            }
            findViewById(R.id.ll_top_bar).setVisibility(View.VISIBLE);
            TextView patientInfoView = (TextView) findViewById(R.id.tv_patient_info);
            batteryView = (BatteryView) findViewById(R.id.battery_view);
            powerNumText = (TextView) findViewById(R.id.tv_power_num);
            String patientInfo = consultation.getPatientName() + " " +
                    AppUtils.appendBedSuffix(consultation.getPatientBedNo()) + " " +
                    consultation.getPatientAge();
            patientInfoView.setText(patientInfo);
            // Registered only in this branch, so onDestroy unregisters it only when non-null.
            batteryReceiver = new BatteryReceiver();
            registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            exitAvButton.setVisibility(View.GONE);
            // Consultation type 1 hides the resume button; otherwise it is shown unless the
            // meeting is academic. The exit button starts hidden.
            if (consultation.getCONSULTATION_TYPE() == 1) {
                resumeAvButton.setVisibility(View.GONE);
            } else {
                resumeAvButton.setVisibility(isAcademic ? View.GONE : View.VISIBLE);
            }
            updateFloatButtonVisibility();
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        } else {
            mainHeadLayout.setVisibility(View.GONE);
            baseHeadLayout.setVisibility(View.VISIBLE);
            baseHeadLayout.setBackgroundResource(R.color.common_bg_gray);
            backImage.setImageResource(R.drawable.annet_nav_back_black);
            rightImage.setImageResource(R.drawable.annet_nav_typesize);
            rightImage.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.GONE);
            emrSummaryLayout.setVisibility(View.VISIBLE);
            backImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
            if (consultation != null && "10".equals(consultation.getPatientSnoType())) { // 自定义病历类型
                ViewUtils.setTextValue(patientNameText, consultation.getPatientName());
                ViewUtils.setPatientBedText(patientBedText, consultation.getPatientBedNo());
                ViewUtils.setTextValue(patientAgeText, consultation.getPatientAge());
            } else {
                NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
                if (selectedHospital != null) {
                    PatientBean patientBean = selectedHospital.getFocusPatient();
                    if (patientBean != null) {
                        ViewUtils.setTextValue(patientNameText, patientBean.getPatientName());
                        ViewUtils.setPatientBedText(patientBedText, patientBean.getBedNo());
                        ViewUtils.setTextValue(patientAgeText, patientBean.getAge());
                    }
                } else {
                    ViewUtils.setTextValue(patientNameText, SelectedHospitalCache.getFocusPatientName());
                    ViewUtils.setPatientBedText(patientBedText, SelectedHospitalCache.getFocusPatientBedNo());
                    ViewUtils.setTextValue(patientAgeText, SelectedHospitalCache.getFocusPatientAge());
                }
            }
            // Record mode picks the same variant as applyHospitalInfo. The font size icon stays
            // visible only on the older detail page, because onHeadRightClick opens the font
            // dialog only for medicalType 1001.
            if (1001 == medicalType) {
                // 通过机构判断是否是特殊机构
                if (HospitalEngine.getInstance().isSpecialOrg(hospitalBean, getBusinessType())) {
                    switchPage(200202, true);
                    rightImage.setVisibility(View.INVISIBLE);
                } else if (cdsVersion >= 2.0) {
                    switchPage(200201, true);
                    rightImage.setVisibility(View.INVISIBLE);
                } else {
                    switchPage(2002, true);
                    rightImage.setVisibility(View.VISIBLE);
                }
                ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.medical_emr));
            } else if (1002 == medicalType) {
                switchPage(2006, true);
                ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.medical_pacs));
                baseHeadLayout.setVisibility(View.GONE);
            } else if (1004 == medicalType) {
                switchPage(2004, true);
                ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.medical_advice));
                setupDoctorAdviceHead();
            } else if (1006 == medicalType) {
                switchPage(2009, true);
                ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.nurse_str));
            } else if (1003 == medicalType) {
                // One organization shows lab PDFs. All others show the lab list with the by-time
                // text as the clickable right header action, which toggleExamineTime handles.
                if (null != hospitalBean && "455861990-H".equals(hospitalBean.getOrgCode())) {
                    switchPage(200702, true);
                    rightImage.setVisibility(View.INVISIBLE);
                    ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.medical_examine));
                } else {
                    ViewUtils.setTextValue(rightText, AppUtils.getStringById(R.string.tv_examine_on_time));
                    switchPage(2005, true);
                    ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.medical_examine));
                    ViewUtils.setTextColorRes(rightText, ThemeResources.themeHighlightColor());
                    rightText.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                    rightText.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 判断详情是否打开，如果打开，就不再接受同屏服务的
     */
    private boolean isLisDetailShowing() {
        if (null != fragmentManager) {
            return fragmentManager.findFragmentById(R.id.fl_consultation_medical_content) instanceof LisExamineDetailFragment;
        }
        return true;
    }


    /**
     * Updates the sync label and wake lock to match the server's current state without asking the
     * binder to change it, unlike toggleScreenSync.
     */
    private void refreshScreenSyncState() {
        if (SameScreenServer.getInstance().getIsSameScreenServerIng()) {// 同屏状态
            screenSyncText.setText(AppUtils.getStringById(R.string.screen_sync_state_open));
            screenSyncText.setTextColor(getResources().getColor(ThemeResources.themeHighlightColor()));
            acquireWakeLock();
        } else {
            screenSyncText.setText(AppUtils.getStringById(R.string.screen_sync_state_close));
            screenSyncText.setTextColor(getResources().getColor(R.color.common_font_gray));
            releaseWakeLock();
        }
    }

    /**
     * 聊天界面返回
     */
    private void exitWithChat() {
        SameScreenServer.getInstance().setMeetingState(false);
        SameScreenServer.getInstance().setResponseState(false);
        if (null != consultation && 4 == consultation.getInSameScreen()) {
            finish();
            return;
        }
        // 会诊模式且处于同屏状态时返回聊天界面
        if (consultationMode == 1 && consultation.getInSameScreen() > 0
                && consultation != null && !isAcademic) {
            Intent intent = new Intent();
            intent.setClass(this, ChatActivity.class);
            Consultation consultation = (Consultation) getIntent().getSerializableExtra("consultation");
            intent.putExtra("consultation", consultation);
            intent.putExtra("sessionType", 2);
            intent.putExtra("sessionId", consultation.getSessionId());
            consultation.setInSameScreen(2);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 直接关闭界面，然后返回
     */
    private void finishConsultation() {
        SameScreenServer.getInstance().setMeetingState(false);
        SameScreenServer.getInstance().setResponseState(false);
        finish();
    }

    /**
     * 注册订阅者
     */
    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Only pages 2002, 2006, 2004, 2005 and 0 map to a tab; any other currentPage, such as 2009,
     * leaves every tab in the base color.
     */
    private void updateTabBackgrounds() {
        int themeColor = getResources().getColor(ThemeResources.themeAccentColor());
        int baseHeadColor = CCPApplication.getInstance().getResources().getColor(R.color.common_base_head);
        emrTabBg.setBackgroundColor(2002 == currentPage ? themeColor : baseHeadColor);
        imageTabBg.setBackgroundColor(2006 == currentPage ? themeColor : baseHeadColor);
        medicineTabBg.setBackgroundColor(2004 == currentPage ? themeColor : baseHeadColor);
        flaskTabBg.setBackgroundColor(2005 == currentPage ? themeColor : baseHeadColor);
        otherTabBg.setBackgroundColor(currentPage == 0 ? themeColor : baseHeadColor);
    }

    /**
     * onClick - Right按钮根据情况显示不同的事件
     */
    private void onHeadRightClick() {
        if (1001 == medicalType) {
            showFontSizeDialog();
        } else if (1004 == medicalType) {
            if (CCPApplication.getAppName().equals("中山移动医生")) {
                showFilterAdviceDialog();
            } else {
                openConfirmAdvice();
            }
        }
    }

    /**
     * onClick - 开启或切换同屏
     */
    private void onResumeAvClick() {
        if (null != screenBinder) {
            toggleScreenSync();
        } else {
            startSameScreenService(consultation);
        }
    }

    /**
     * onClick - 药嘱 tab
     */
    private void onMedicineTabClick() {
        if (AppUtils.isEmpty(ReportFileCache.getDoctorAdvice())) {
            DialogUtils.showLoadingDialog(ConsultationMedicalMainActivity.this, AppUtils.getStringById(R.string.commandtools_waiting), Boolean.TRUE);
            new Thread(() -> {
                ResultCodes.reportCode(27);
                CDSRequestResult result = CdsService.getInstance().getDoctorAdvice(2, "", 1);
                messageHandler.sendEmptyMessage(2004);
                ReportFileCache.setAdviceLoaded(result.isRequestSuccess());
            }).start();
        } else {
            switchPage(2004, false);
        }
    }

    /**
     * onClick - 病历 tab
     */
    private void onEmrTabClick() {
        ResultCodes.reportCode(25);
        if (null != hospitalBean && "455861990-H".equals(hospitalBean.getOrgCode())) {
            switchPage(200202, false);
        } else if (null != hospitalBean && "455942045".equals(hospitalBean.getOrgCode())) {
            switchPage(200202, false);
        } else if (cdsVersion >= 2.0) {
            switchPage(200201, false);
        } else {
            switchPage(2002, false);
        }
    }

    /**
     * onClick - 检验 tab
     */
    private void onFlaskTabClick() {
        ResultCodes.reportCode(28);
        if (null != hospitalBean && "455861990-H".equals(hospitalBean.getOrgCode())) {
            switchPage(200702, false);
        } else if (AppUtils.isEmpty(ReportFileCache.getExamineList())
                && AppUtils.isEmpty(ReportFileCache.getLis())) {
            DialogUtils.showLoadingDialog(ConsultationMedicalMainActivity.this, AppUtils.getStringById(R.string.commandtools_waiting), Boolean.TRUE);
            new Thread(() -> {
                CDSRequestResult result = null;
                CdsService cdsService = CdsService.getInstance();
                if (cdsVersion >= 2.1) {
                    result = cdsService.getLabListDefault(1);
                } else {
                    result = cdsService.getLisData(2, "", 1);
                }
                messageHandler.sendEmptyMessage(2005);
                ReportFileCache.setPacsLoaded(result.isRequestSuccess());
            }).start();
        } else {
            switchPage(2005, false);
        }
    }

    /**
     * onClick - 其它 tab
     */
    private void onOtherTabClick() {
        switchPage(0, false);
    }

    /**
     * Requesting landscape enters full screen mode. The layout and flags change in
     * onConfigurationChanged, which ends full screen once portrait is back.
     */
    public void setOrientation(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fullScreenMode = true;
        }
        this.orientation = orientation;
        setRequestedOrientation(orientation);
    }

    /**
     * 显示截屏详情
     */
    public void showScreenCapture(Bitmap bitmap, String imgUrl) {
        this.screenImageUrl = imgUrl;
        screenCaptureButton.setVisibility(View.VISIBLE);
        ViewUtils.loadImage(imgUrl, screenCaptureButton);
    }

    /**
     * 打开截屏图片
     */
    public void openScreenCaptureImage() {
        ArrayList<String> images = new ArrayList<>();
        images.add(screenImageUrl);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", images);
        Intent intent = new Intent();
        intent.setClass(this, ChatBigImgActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public interface FontSizeListener {
        void onFontSizeChanged(int fontSize);
    }

    public void addFontSizeListener(FontSizeListener fontSizeListener) {
        fontSizeListeners.add(fontSizeListener);
    }

    @Override
    public void onScreenTask(ScreenTask task) {
        if (null != screenBinder) {
            screenBinder.postTask(task, Boolean.TRUE);
        }
    }

    public void notifyFontSizeChanged(int fontSize) {
        for (FontSizeListener fontSizeListener : fontSizeListeners) {
            fontSizeListener.onFontSizeChanged(fontSize);
        }
    }

    /**
     * Slides the tabbed header out over 800 ms and removes it from layout when the animation ends.
     */
    public void hideHeadWithAnimation() {
        Animation slideDownAnimation = AnimationUtils.makeOutAnimation(this, false);
        slideDownAnimation.setDuration(800);
        mainHeadLayout.startAnimation(slideDownAnimation);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHeadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public Consultation getConsultation() {
        return consultation;
    }

    /**
     * 获取患者数据
     *
     * @param patientSnoType 就诊类型（门诊or住院）
     * @return 请求成功的数量, 0:全部失败
     */
    protected int fetchPatientData(int patientSnoType) {
        CdsService cdsService = CdsService.getInstance();
        boolean recordRequestOk = (cdsVersion >= 2.0
                ? cdsService.getEmrListForType("", 1) : cdsService.getEmrRecords(patientSnoType, "", 1)).isRequestSuccess();
        boolean labRequestOk = (cdsVersion >= 2.1
                ? cdsService.getLabList(1, patientSnoType) : cdsService.getLisData(patientSnoType, "", 1)).isRequestSuccess();
        boolean doctorAdviceResultRequestOk = cdsService.getDoctorAdvice(patientSnoType, "", 1).isRequestSuccess();
        boolean pacsResultRequestOk = cdsService.getPacsReport(patientSnoType, "", 1).isRequestSuccess();
        // 判断请求是否失败
        int success = 0;
        if (recordRequestOk) {
            success++;
        } else {
            LogUtils.logInfoMessage("获取电子病历数据失败！！！");
        }
        if (labRequestOk) {
            success++;
        } else {
            LogUtils.logInfoMessage("获取检验数据失败！！！");
        }
        if (doctorAdviceResultRequestOk) {
            success++;
        } else {
            LogUtils.logInfoMessage("获取医嘱数据失败！！！");
        }
        if (pacsResultRequestOk) {
            success++;
        } else {
            LogUtils.logInfoMessage("获取PACS数据失败！！！");
        }
        return success;
    }

    /**
     * 根据当前界面和就诊状态获取PDF查询需要的存储过程
     */
    public String getPdfProcName() {
        if (medicalType == 1003
                || (medicalType == 1005
                && currentPage == 200702)
                || (medicalType == 1005
                && currentPage == 2005)) {// 检验
            return "PROC_GET_PDF_LABDETAIL";
        } else if (medicalType == 1004
                || (medicalType == 1005
                && currentPage == 2004)) {// 医嘱
            return "PROC_GET_PDF_ZYORDERS";
        } else if (medicalType == 1006
                || (medicalType == 1005
                && currentPage == 2009)) {// 护理
            return "PROC_GET_PDF_NURSING";
        } else {// 病历
            boolean isOutHos = false;
            if (consultationMode == 0) {
                PatientBean focusPatient = SelectedHospitalCache.getFocusPatient();
                if (focusPatient != null) {
                    isOutHos = "1".equals(focusPatient.getTreatType());
                }
            } else if (1 == consultationMode) {
                isOutHos = "1".equals(ConsultationCache.getPatientSnoType());
            }
            return isOutHos ? "PROC_GET_OUT_PDF_EMR" : "PROC_GET_PDF_EMR";
        }
    }

    /**
     * 隐藏所有Fragment
     */
    public void hideAllFragments(FragmentTransaction transaction) {
        if (emrFragment != null) {
            transaction.hide(emrFragment);
        }
        if (emrListFragment != null) {
            transaction.hide(emrListFragment);
        }
        if (pacsFragment != null) {
            transaction.hide(pacsFragment);
        }
        if (doctorAdviceFragment != null) {
            transaction.hide(doctorAdviceFragment);
        }
        if (lisExamineFragment != null) {
            transaction.hide(lisExamineFragment);
        }
        if (examinePdfFragment != null) {
            transaction.hide(examinePdfFragment);
        }
        if (nursingPdfFragment != null) {
            transaction.hide(nursingPdfFragment);
        }
        if (prescriptionFragment != null) {
            transaction.hide(prescriptionFragment);
        }
        if (emrListPdfFragment != null) {
            transaction.hide(emrListPdfFragment);
        }
        if (otherFragment != null) {
            transaction.hide(otherFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VpnLoginManager.getInstance().onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_float_short_num:
                requestShortNum();
                break;
            case R.id.fb_float_screen_capture_bt:
                openScreenCaptureImage();
                break;
            case R.id.iv_back:
                exitWithChat();
                break;
            case R.id.iv_basehead_back: // 直接退出当前界面
                finishConsultation();
                break;
            case R.id.iv_basehead_right:
                onHeadRightClick();
                break;
            case R.id.ll_con_emr: // 病历
                onEmrTabClick();
                break;
            case R.id.tv_basehead_right_text: // 检验时间切换
                toggleExamineTime();
                break;
            case R.id.ll_con_flask:// 检验
                onFlaskTabClick();
                break;
            case R.id.ll_con_image:
                onImageTabClick();
                break;
            case R.id.ll_con_medicine: // 药嘱
                onMedicineTabClick();
                break;
            case R.id.fb_float_bt:
                openWriteOpinion();
                break;
            case R.id.ll_con_other: // 其它
                onOtherTabClick();
                break;
            case R.id.exit_av:
                exitMeeting();
                break;
            case R.id.resume_av:
                onResumeAvClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logInfoMessage("onConfigurationChanged");
        if (!fullScreenMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                fullScreenMode = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (1005 == medicalType) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mainHeadLayout.setVisibility(View.VISIBLE);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mainHeadLayout.setVisibility(View.GONE);
                }
            }
        }
        switchPage(2006, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        if (consultation != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_consultation_medical_main);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (savedInstanceState != null) {
            fullScreenMode = savedInstanceState.getBoolean("isFullScreeMode");
            orientation = savedInstanceState.getInt("mOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        bindClickListeners();
        initCustomRecordView();
        // 处方类型将药嘱标签改为处方
        if (consultation != null && "1".equals(consultation.getPatientSnoType())) {
            View medicineTabTextView = medicineTab.findViewById(R.id.tv_medicine);
            if (medicineTabTextView != null && medicineTabTextView instanceof TextView) {
                ((TextView) medicineTabTextView).setText("处方");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CCPApplication.getInstance().setLoginFlag(Boolean.FALSE);
        if (screenBinder != null) {
            localBroadcastManager.unregisterReceiver(screenTaskReceiver);
            unbindService(serviceConnection);
            SameScreenServer.getInstance().setMeetingState(false);
            SameScreenServer.getInstance().setResponseState(false);
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        releaseWakeLock();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.dismissDialogs();
            LogUtils.logInfoMessage("按下了back键   onKeyDown()");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreenMode) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }
            fragmentManager = getSupportFragmentManager();
            Fragment lisDetail = fragmentManager.findFragmentByTag("2008");
            Fragment lisFragment = fragmentManager.findFragmentByTag("2005");
            if (lisDetail != null && lisFragment != null) {
                fragmentManager.popBackStack();
                mainHeadLayout.setVisibility(View.VISIBLE);
                switchPage(2005, true);
                ViewUtils.setTextValue(emrTitleText, AppUtils.getStringById(R.string.medical_examine));
            } else {
                if (consultation != null && "10".equals(consultation.getPatientSnoType())) {
                    finish();
                } else {
                    finish();
                }
            }
        }
        return true;
    }

    /**
     * EventBus 更新电量显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultHolder resultHolder) {
        if (resultHolder == null) {
            LogUtils.logInfoMessage("event == null");
            return;
        }

        Object value = resultHolder.getValue();
        if (value instanceof Integer) {
            int power = (Integer) value;
            ViewUtils.setTextValue(powerNumText, power + "%");
            if (batteryView != null) {
                batteryView.setPower(power);
            }
        }
    }

    /**
     * 在复用的时候，onNewIntent方法是后执行，只能重新设置界面
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (consultationMode == 1 && consultation.getInSameScreen() > 0) {
            exitAvButton.setVisibility(View.GONE);
            resumeAvButton.setVisibility(isAcademic ? View.GONE : View.VISIBLE);
            updateFloatButtonVisibility();
            backImage.setVisibility(View.GONE);
            refreshScreenSyncState();
            resumeAvButton.performClick();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("isFullScreeMode", fullScreenMode);
        savedInstanceState.putInt("mOrientation", orientation);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 更新VPN连接状态，连接VPN成功进行页面数据请求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(StateHolder holder) {
        Object object = holder.getValue();
        if (object instanceof Boolean) {
            Boolean isOk = (Boolean) object;
            LogUtils.logInfoMessage("VPN连接：" + (isOk ? "成功！" : "失败！"));
            if (isOk) {
                DialogUtils.dismissDialogs();
                if (HospitalEngine.getInstance().isSpecialOrg(hospitalBean, getBusinessType())) {
                    switchPage(200202, true);
                } else if (cdsVersion >= 2.0) {
                    switchPage(200201, true);
                } else {
                    switchPage(2002, true);
                }
            }
        } else {
            LogUtils.logInfoMessage("VPN 回调参数类型错误！");
        }
    }

    @Override
    public void onFilterConfirmed(String filterKey, String filterValue) {
        doctorAdviceFragment.filterAdvices(filterKey, filterValue);
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageHolder messageHolder) {
        if (messageHolder == null) {
            LogUtils.logInfoMessage("event == null");
            return;
        }
        // 关注病人模式下不显示截屏消息
        if (consultationMode == 0) {
            LogUtils.logInfoMessage("当前关注病人，不显示截屏消息！！！");
            return;
        }
        Object object = messageHolder.getValue();
        if (object instanceof String) {
            String imgUrl = (String) object;
            if (!AppUtils.isEmpty(imgUrl)) {
                screenImageUrl = imgUrl;
                screenCaptureButton.setVisibility(View.VISIBLE);
                screenCaptureButton.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewUtils.loadImage(imgUrl, screenCaptureButton);
            }
        }
    }
}
