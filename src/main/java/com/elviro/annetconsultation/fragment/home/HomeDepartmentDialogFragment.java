/*
 * Full-screen dialog that lists a hospital's departments and reports the one the user taps.
 * setSelectedDepartment stores the hospital and the current selection and, once the view exists,
 * reloads; the view is inflated once and reused across shows. Loading first switches the
 * connection to the hospital through DepartmentSwitchCallback, which then fetches departments
 * through DepartmentListCallback. Those callbacks write straight into the package-visible
 * refreshLayout, adapter and departments fields and call updateTitle. A tap passes the department
 * to the listener and closes the dialog.
 */
package com.elviro.annetconsultation.fragment.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:弹出选择科室页面
 */
public class HomeDepartmentDialogFragment extends BaseFullScreenDialogFragment {
    public interface OnDepartmentSelectedListener {
        void onDepartmentSelected(PatientDepartmentBean department);
    }

    private View contentView;

    private ImageView hospitalLogo;
    private TextView hospitalTitle;
    SwipeRefreshLayout refreshLayout;
    private RecyclerView departmentList;
    /**
     * Package-visible, like refreshLayout and departments, because the department callbacks update
     * them directly. departments is final and is the list handed to the adapter, so it is cleared
     * and refilled in place.
     */
    BaseRecycleAdapter<PatientDepartmentBean> adapter;
    private NewHospitalBean hospital;


    /**
     * Used only to highlight the matching row by department code; tapping a row does not change it
     * here.
     */
    private PatientDepartmentBean selectedDepartment;

    private OnDepartmentSelectedListener listener;
    final List<PatientDepartmentBean> departments = new ArrayList<>();

    /**
     * A null hospital only logs and stops the spinner. Otherwise the spinner runs until one of the
     * callbacks stops it.
     */
    private void loadDepartments(NewHospitalBean hospital) {
        if (hospital == null) {
            LogUtils.logInfoMessage("获取医院科室信息，医院对象不能为空！");
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.setRefreshing(true);
        CdsRemoteApi.connectHospital(hospital, new DepartmentSwitchCallback(this, hospital));
    }

    private void refreshHeader() {
        // Before onCreateView the views are null, so a call from setSelectedDepartment only stores
        // state; onCreateView calls this again after initViews.
        if (contentView == null) return;

        //刷新顶部头部显示
        if (hospital != null) {
            ViewUtils.loadImage(hospital.getLogoUrl(), hospitalLogo);
            // The hospital name is written only while the title is empty, so a title that
            // updateTitle already filled with counts stays until the next list arrives.
            if (hospitalTitle.getText().length() == 0) {
                ViewUtils.setTextValue(hospitalTitle, hospital.getOrgName());
            }
        }

        loadDepartments(hospital);
    }


    private void initViews(View rootView) {
        //返回
        rootView.findViewById(R.id.iv_department_back)
                .setOnClickListener(view -> dismiss());

        //头部Logo和标题
        hospitalLogo = rootView.findViewById(R.id.iv_hospital_logo);
        hospitalTitle = rootView.findViewById(R.id.tv_hospital_title);

        //刷新
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        // The listener reads the field at refresh time, so it uses the latest hospital from
        // setSelectedDepartment.
        refreshLayout.setOnRefreshListener(() -> loadDepartments(hospital));

        //科室列表
        departmentList = rootView.findViewById(R.id.rv_dept_popup_list);
        departmentList.setLayoutManager(new LinearLayoutManager(getContext()));
        departmentList.addItemDecoration(new RecyclerDividerDecoration());
        adapter =
                new BaseRecycleAdapter<PatientDepartmentBean>(R.layout.item_home_department, departments) {
                    @Override
                    public void bindView(RecyclerView.ViewHolder viewHolder, PatientDepartmentBean item, int position) {
                        int patientNum = item.getPatientNum();
                        int usedBedNum = item.getUsedBedNum();
                        int totalBedNum = item.getTotalBedNum();
                        // Example: 12 patients with 8 of 30 beds used gives "12人 8床/共30床"; when
                        // the total is 0 beds, the bed part is left out.
                        String info = patientNum + "人";
                        if (totalBedNum != 0) {
                            info = info + " " + usedBedNum
                                    + "床/共" + totalBedNum + "床";
                        }

                        // Rows are matched by department code, not by identity, so a freshly
                        // loaded object still shows as selected.
                        boolean selected = selectedDepartment != null &&
                                item.getDepCode().equals(selectedDepartment.getDepCode());
                        ViewHolderHelper helper = ViewHolderHelper.from(viewHolder);
                        helper.setText(R.id.tv_department_name, item.getDepartmentName());
                        helper.setText(R.id.tv_department_info, info);

                        helper.setTextColor(R.id.tv_department_name,
                                ContextCompat.getColor(CCPApplication.getInstance(),
                                        selected ? R.color.blue : R.color.common_font_black));
                        helper.setTextColor(R.id.tv_department_info,
                                ContextCompat.getColor(CCPApplication.getInstance(),
                                        selected ? R.color.blue : R.color.common_font_gray));
                    }
                };
        adapter.registerAdapterDataObserver(
                new EmptyStateObserver(departmentList,
                        rootView.findViewById(R.id.iv_department_list_no_context_view)));
        // position indexes departments directly, and the listener is told before the dialog
        // closes.
        adapter.setOnItemClick(
                position -> {
                    PatientDepartmentBean departmentBean = departments.get(position);
                    if (listener != null) {
                        listener.onDepartmentSelected(departmentBean);
                    }
                    dismiss();
                });
        departmentList.setAdapter(adapter);
    }

    /**
     * Entries with an empty code or a code starting with GZBR are not counted at all. Entries
     * whose name contains 小组 count as departments but add no patients. Example: A (5 patients),
     * B小组 (3) and GZBR1 (4) give 2 departments and 5 patients.
     */
    final void updateTitle(NewHospitalBean hospital, List<PatientDepartmentBean> departments) {
        int patientSum = 0;
        int departmentSum = 0;
        for (PatientDepartmentBean department : departments) {
            String code = department.getDepCode();
            String name = department.getDepartmentName();
            if (AppUtils.isEmpty(code) || code.startsWith("GZBR")) {
                continue;
            }
            departmentSum++;

            // 小组不累计患者数
            if (name.contains("小组")) {
                continue;
            }

            //统计患者数：累加
            patientSum = patientSum + department.getPatientNum();
        }

        //更新标题
        String title = hospital.getOrgName() + "    " + departmentSum + "科室" + "  " + patientSum + "人";
        ViewUtils.setTextValue(hospitalTitle, title);
    }


    public void setSelectedDepartment(PatientDepartmentBean department,
                                      NewHospitalBean hospital) {
        this.selectedDepartment = department;
        this.hospital = hospital;
        refreshHeader();
    }

    public void setOnDepartmentSelectedListener(OnDepartmentSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null || getDialog().getWindow() == null) {
            return;
        }

        //获取屏幕的高度
        Rect outRect = new Rect();
        // The dialog is sized to the height of the activity's visible display frame, which leaves
        // out system bars such as the status bar; a height of 0 falls back to MATCH_PARENT.
        this.getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(outRect);
        int height = outRect.height();

        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is kept across shows. A later onCreateView detaches it from its old parent so
        // it can be returned again, and does not reload, because the host calls
        // setSelectedDepartment, and so refreshHeader, before each show.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dialog_fragment_home_department, container, false);
            initViews(contentView);
            refreshHeader();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }
}
