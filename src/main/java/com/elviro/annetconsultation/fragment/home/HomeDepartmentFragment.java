/*
 * Home screen for one department: a three-column grid of its patients and a title with the
 * department name. Tapping the button or the title opens HomeDepartmentDialogFragment to pick
 * another department. The department comes from SelectedHospitalCache at first creation, from the
 * dialog callback, or from a FlaggedValue event, and each change leads to loadPatients, which
 * fetches the list through DcmtkJni and hands it to the adapter. A 3-second loop on the main
 * handler toggles name language and refreshes abnormal titles while the fragment is resumed,
 * visible and not hidden, and onDestroy stops it.
 */
package com.elviro.annetconsultation.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elviro.annetconsultation.TaskExecutor;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.personalized.PatientRoot;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.fragment.patienthome.HomePatientOverviewSettingActivity;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util.DeviceIdUtils;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.StatusBarUtils;
import com.elviro.annetconsultation.view.click.ClickIntervalGuard;
import com.elviro.annetconsultation.view.click.ThrottledClickListener;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.view.refresh.ProgressRefreshHeader;
import com.elviro.annetconsultation.yxys.R;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:科室页面
 */
public class HomeDepartmentFragment extends Fragment implements HomeDepartmentDialogFragment.OnDepartmentSelectedListener {
    private View rootView;

    private TextView titleView;
    private View departmentButton;
    private ImageButton settingButton;

    private final List<CardButtonBean<Runnable>> headerButtons = new ArrayList<>();
    private RecyclerView headerFunctionList;

    private RecyclerView patientList;
    private HomePatientAdapter patientAdapter;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * Written on the TaskExecutor thread and read on the main thread by the click handler and the
     * polling loop, hence volatile.
     */
    private volatile List<PatientRoot> patients;

    /**
     * Current department; while it is null, nothing is loaded and each refresh ends at once.
     */
    private PatientDepartmentBean department;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These three flags gate the polling loop; their starting values let a freshly created
     * fragment poll without waiting for a lifecycle callback.
     */
    boolean resumed = true;
    boolean userVisible = true;
    boolean hidden = false;

    /**
     * The stored value is read only by the polling gate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    /**
     * Keeps the previous title when department is null.
     */
    private void updateTitle() {
        if (department != null) {
            ViewUtils.setTextValue(titleView, department.getDepartmentName());
        }
    }

    private void initViews(View rootView) {
        StatusBarUtils.adjustTopView(getActivity(), rootView.findViewById(R.id.top_view));

        //标题
        titleView = rootView.findViewById(R.id.tv_department_title);
        departmentButton = rootView.findViewById(R.id.tv_btn);

        //弹出科室选择框事件
        departmentButton.setOnClickListener(new ThrottledClickListener() {
            // Each listener keeps its own dialog, created on the first click and then reused.
            // setSelectedDepartment runs before every show, so the dialog reloads for the current
            // department and hospital.
            HomeDepartmentDialogFragment dialog;

            @Override
            public void onThrottledClick() {
                if (dialog == null) {
                    dialog = new HomeDepartmentDialogFragment();
                    dialog.setOnDepartmentSelectedListener(HomeDepartmentFragment.this);
                }
                dialog.setSelectedDepartment(department, SelectedHospitalCache.getSelectedHospital());
                dialog.show(getFragmentManager(), "HomeDepartmentDialogFragment");
            }
        });

        //弹出科室选择框事件
        titleView.setOnClickListener(new ThrottledClickListener() {
            // Behaves the same as the button listener, with its own cached dialog.
            HomeDepartmentDialogFragment dialog;

            @Override
            public void onThrottledClick() {
                if (dialog == null) {
                    dialog = new HomeDepartmentDialogFragment();
                    dialog.setOnDepartmentSelectedListener(HomeDepartmentFragment.this);
                }
                dialog.setSelectedDepartment(department, SelectedHospitalCache.getSelectedHospital());
                dialog.show(getFragmentManager(), "HomeDepartmentDialogFragment");
            }
        });

        //设置按钮
        settingButton = rootView.findViewById(R.id.iv_department_setting);

        //初始化患者展示列表：3列
        patientList = rootView.findViewById(R.id.rv_patient);
        patientList.setLayoutManager(new GridLayoutManager(getContext(), 3));

        patientAdapter = new HomePatientAdapter();
        patientAdapter.setOnItemClickListener(new OnItemClickListener() {
            // The detail fragment is created once and reused, and the guard's isRapidClick check
            // drops clicks that it rejects.
            HomePatientAbnormalDetailFragment detailFragment;
            final ClickIntervalGuard guard = new ClickIntervalGuard();

            @Override
            public void onItemClick(int position) {
                if (guard.isRapidClick()) {
                    return;
                }

                if (detailFragment == null) {
                    detailFragment = new HomePatientAbnormalDetailFragment();
                }
                List<PatientRoot> current = patients;
                // Bounds are checked against a local copy because a load can replace patients or
                // set it to null at any time.
                if (current == null || position < 0 || position >= current.size()) {
                    return;
                }
                detailFragment.setPatientRoot(current.get(position));
                detailFragment.show(getFragmentManager(), "HomePatientAbnormalDetailFragment");
            }
        });
        patientList.setAdapter(patientAdapter);

        //设置
        settingButton.setOnClickListener(view -> {
            startActivity(new Intent(getContext(), HomePatientOverviewSettingActivity.class));
        });

        //刷新
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setHeaderView(new ProgressRefreshHeader(getContext()));
        // Both overrides load patients. The boolean becomes isRefresh, which chooses how the refresh
        // is ended after loading.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadPatients(false);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadPatients(true);
            }
        });

        //如果没有数据的提示
        patientAdapter.registerAdapterDataObserver(
                new EmptyStateObserver(
                        patientList,
                        rootView.findViewById(R.id.ll_no_data))
        );
    }

    /**
     * Caches the choice so that onCreateView can restore it later, then starts the layout's
     * refresh, which reaches onRefresh and loadPatients(true).
     */
    @Override
    public void onDepartmentSelected(PatientDepartmentBean department) {
        //缓存
        SelectedHospitalCache.setOverviewDepartment(department);
        //更新科室信息和展示的病人科室信息
        this.department = department;
        //刷新界面
        refreshLayout.startRefresh();
    }

    /**
     * Without a department it only ends the matching refresh. Loading runs on TaskExecutor, and view updates are posted back
     * to the main thread.
     */
    private void loadPatients(boolean isRefresh) {
        if (department == null) {
            if (isRefresh) {
                refreshLayout.finishRefreshing();
            } else {
                refreshLayout.finishLoadmore();
            }
            return;
        }

        TaskExecutor.getInstance().execute(() -> {
            // MD5 hex of "userId;dataToken;" with its trailing separator.
            String tag = AppUtils.md5Hex(SessionCache.getUserId()
                    + ";" + SessionCache.getDataToken() + ";");
            // The current time in milliseconds as a decimal string, passed alongside the tag.
            String timeStamp = "" + System.currentTimeMillis();
            // Out-parameter array for the native call; it is not read afterwards.
            int[] resultStatus = new int[1];
            String patientListInfoJson = new DcmtkJni()
                    .GetPersonalizedPatientListInfo(24567,
                            tag,
                            timeStamp,
                            SessionCache.getOrgCode(),
                            SessionCache.getUserId(),
                            DeviceIdUtils.getDeviceId(CCPApplication.getInstance()),
                            department.getDepCode(),
                            resultStatus);
            // A reply that AppUtils.isEmpty rejects sets patients to null; otherwise HTML escapes
            // are undone before the JSON array is parsed into PatientRoot objects.
            if (!AppUtils.isEmpty(patientListInfoJson)) {
                patients = JsonBeanUtils.parseBeanArray(
                        AppUtils.unescapeHtml(patientListInfoJson),
                        PatientRoot[].class);
            } else {
                patients = null;
            }

            //如果专注患者信息不为空，比较专注患者的科室代码是否一致，不一致更新专注患者信息
            PatientBean pb = SelectedHospitalCache.getFocusPatient();
            // The focus patient is replaced only when a non-empty list was loaded, a focus patient
            // exists and its department number differs from the current department code; the first
            // patient in the list becomes the new focus.
            if (patients != null && patients.size() > 0 && pb != null) {
                if (department != null && department.getDepCode() != null) {
                    if (!department.getDepCode().equals(pb.getDeptNo())) {
                        PatientRoot root = patients.get(0);
                        PatientBean nb = new PatientBean();
                        nb.setAge(root.getAGE());
                        nb.setPatientName(root.getNAME());
                        nb.setGender(root.getGENDER());
                        nb.setBedNo(root.getBEDNO());
                        nb.setDeptName(root.getDEPTNAME());
                        nb.setDeptNo(root.getDEPTCODE());
                        nb.setTreatmentDoctor(root.getTREATMENTDOCTOR());
                        nb.setBedDoctor(root.getTUBEBEDDOCTOR());
                        nb.setPatientSno(root.getPATIENTSNO());
                        nb.setPatientNo(root.getPATIENTNO());

                        //清空报告缓存
                        UserReportFileCache.clearCache();
                        SelectedHospitalCache.setFocusPatient(nb);

                        Bundle bundle = new Bundle();

                        bundle.putSerializable("PATIENT", nb);
                        bundle.putBoolean("isAssociated", true);
                        EventBus.getDefault().post(new FlaggedValue(bundle, true));
                    }
                }
            }

            // Views are touched only here, on the main thread, and setPatients receives the field
            // as it is when this runs, possibly null.
            MainThreadHandler.getHandler().post(() -> {
                updateTitle();
                patientAdapter.setPatients(patients);
                // isRefresh picks which layout call closes the matching refresh.
                if (isRefresh) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            });
        });
    }

    /**
     * 刷新异常指标轮询显示
     */
    private void schedulePolling() {
        // Runs every 3000 ms on the main-thread handler and reschedules itself even when the flags
        // skip the work, until onDestroy removes pending callbacks.
        handler.postDelayed(() -> {
            if (resumed && userVisible && !hidden && patients != null) {
                // The language toggle is static on the view holder class, so it flips once per
                // tick for all rows. findViewHolderForAdapterPosition returns null for rows that
                // are not laid out, and the instanceof check skips them.
                HomePatientAdapter.PatientViewHolder.toggleNameLanguage();
                for (int i = 0; i < patients.size(); i++) {
                    RecyclerView.ViewHolder viewHolder = patientList.findViewHolderForAdapterPosition(i);
                    if (viewHolder instanceof HomePatientAdapter.PatientViewHolder) {
                        HomePatientAdapter.PatientViewHolder patientViewHolder = (HomePatientAdapter.PatientViewHolder) viewHolder;
                        patientViewHolder.refreshAbnormalTitles();
                    }
                }
            }

            schedulePolling();
        }, 3000);
    }

    private void initHeaderFunctions() {
        headerFunctionList = rootView.findViewById(R.id.rv_header_function);
        // The header row is built but starts hidden.
        headerFunctionList.setVisibility(View.GONE); //隐藏头部功能按钮

        headerFunctionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        headerFunctionList.setAdapter(
                new BaseRecycleAdapter<CardButtonBean<Runnable>>(R.layout.item_card_home_horizontal, headerButtons) {
                    @Override
                    public void bindView(RecyclerView.ViewHolder viewHolder, CardButtonBean<Runnable> item, int position) {
                        ViewHolderHelper helper = ViewHolderHelper.from(viewHolder);
                        helper.setImageResource(R.id.item_card_button_image,
                                item.getIcSrc());
                        helper.setText(R.id.item_card_button_headline,
                                item.getHeadline());
                        helper.setOnClickListener(itemView -> {
                            //执行
                            Runnable toExecute = headerButtons.get(position).getExpand();
                            if (toExecute != null) {
                                toExecute.run();
                            }
                        });
                    }
                });
        patientAdapter.registerAdapterDataObserver(
                new EmptyStateObserver(headerFunctionList, rootView.findViewById(R.id.ll_no_data)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays registered from onCreate to onDestroy, so events arrive even while the fragment is
        // paused or hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the pending polling runnable; otherwise the loop would keep the fragment
        // referenced and ticking after destruction.
        handler.removeCallbacksAndMessages(null);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated. Only that
        // first pass restores the cached department, starts polling and, if a department exists,
        // starts a refresh.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragmen_home_department, container, false);
            department = SelectedHospitalCache.getOverviewDepartment();
            initViews(rootView);
            updateTitle();
            initHeaderFunctions();
            schedulePolling();
            if (department != null) {
                refreshLayout.startRefresh();
            }
        }
        return rootView;
    }


    /**
     * Runs on the main thread. It reloads only when the event carries a patient whose department
     * number differs from the current department, switching to the department that
     * SelectedHospitalCache holds for the patient.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlaggedValue event) {
        // The event value must be a Bundle with a PatientBean under PATIENT, in the shape that
        // loadPatients posts.
        PatientBean pb = (PatientBean) ((Bundle) event.getValue()).getSerializable("PATIENT");
        if (pb != null) {
            if (department == null || !Objects.equals(department.getDepCode(), pb.getDeptNo())) {
                department = SelectedHospitalCache.getPatientDepartment();
                loadPatients(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only clears the polling flag; the loop keeps ticking but does nothing until
        // onResume sets it again.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
}
