/*
 * Lists the doctor's patients from the patient_record service with their disease grouping status,
 * filters them by status tab, and on a row click looks the patient up through the native DcmtkJni
 * search and makes that patient the focused one. loadPatientList replaces the patientForms field
 * and the adapter data, and filterByTab always filters from that field rather than from what is on
 * screen. searchPatient runs the native call in an AsyncTask. On the main thread it hands the
 * first parsed match to selectPatient, which updates SelectedHospitalCache, posts a FlaggedValue
 * event, and closes the dialog.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.scientific.PatientForm;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.UrlConfig;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScientificFormListFragment extends BaseFullScreenDialogFragment {

    View rootView;
    /**
     * Each fetch replaces this field with the full list, and it is the source for every tab
     * filter.
     */
    private ArrayList<PatientForm> patientForms = new ArrayList<>();
    private RecyclerView formRecycler;
    private BaseRecycleAdapter<PatientForm> formAdapter;

    public ScientificFormListFragment() {
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener((v) -> dismiss());
        formRecycler = rootView.findViewById(R.id.rv_form);
        formRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        formRecycler.addItemDecoration(new RecyclerDividerDecoration());
        formAdapter = new BaseRecycleAdapter<PatientForm>(R.layout.form_item, patientForms) {

            @Override
            public void convert(RecyclerView.ViewHolder holder, PatientForm bean, int pos) {
                // The sex label stays empty when the gender is missing, and the sex icon is then
                // left as bound. A code of "1" shows male, and any other value shows female.
                String sex = "";
                if (!AppUtils.isEmpty(bean.getGender())) {
                    sex = (bean.getGender().equals("1") ? "男" : "女");
                    ViewHolderHelper.of(holder).getView(R.id.iv_sex).setBackgroundResource(bean.getGender().equals("1") ? R.drawable.man : R.drawable.women);
                }

                ViewHolderHelper helper = ViewHolderHelper.of(holder);
                helper.setText(R.id.tv_patient_name, bean.getName());
                helper.setText(R.id.tv_sex, sex);
                helper.setText(R.id.tv_age, bean.getAge());
                helper.setText(R.id.tv_time, bean.getIndate());
                TextView label = (TextView) ViewHolderHelper.of(holder).getView(R.id.tv_btn);
                // A mark_status of 0 shows the first disease as a suggested group with a pending
                // label. A status of 1 shows it as already grouped. Only the first entry of
                // disease_list is named.
                if (bean.getMark_status() == 0 && bean.getDisease_list() != null) {
                    ViewHolderHelper.of(holder).setText(R.id.tv_form_name, "建议入库：" + bean.getDisease_list().get(0).getDisease_name());
                    ViewHolderHelper.of(holder).getView(R.id.tv_btn).setVisibility(View.VISIBLE);
                    ViewHolderHelper.of(holder).getView(R.id.progress).setVisibility(View.GONE);
                    ViewHolderHelper.of(holder).getView(R.id.tv_progress).setVisibility(View.GONE);
                    label.setText("待入组");
                } else if (bean.getMark_status() == 1 && bean.getDisease_list() != null) {
                    ViewHolderHelper.of(holder).setText(R.id.tv_form_name, "已入库：" + bean.getDisease_list().get(0).getDisease_name());
                    ViewHolderHelper.of(holder).setText(R.id.tv_patient_name, bean.getName());
                    ViewHolderHelper.of(holder).getView(R.id.tv_btn).setVisibility(View.VISIBLE);
                    ViewHolderHelper.of(holder).getView(R.id.progress).setVisibility(View.GONE);
                    ViewHolderHelper.of(holder).getView(R.id.tv_progress).setVisibility(View.GONE);
                    label.setText("已入组");
                }

            }
        };
        // Reads from the adapter's current data, so the position indexes the filtered list rather
        // than patientForms. For example, on tab 2 position 0 is the first patient with
        // mark_status 1.
        formAdapter.setOnItemClickListener(pos -> {
            searchPatient(formAdapter.getData().get(pos).getPatientsno());
        });
        formRecycler.setAdapter(formAdapter);
        formAdapter.setData(patientForms);
        // Tab index 0 shows all patients, 1 shows mark_status 0 and 2 shows mark_status 1.
        rootView.findViewById(R.id.tv_all_tab).setOnClickListener(v -> filterByTab(0));
        rootView.findViewById(R.id.tv_wait).setOnClickListener(v -> filterByTab(1));
        rootView.findViewById(R.id.tv_enter).setOnClickListener(v -> filterByTab(2));
    }

    private void loadPatientList() {
        // A GET request that sends the doctor's data account as the doctor_code query parameter.
        String url = UrlConfig.getDeepaintUrl() + "/api/v1/patient_record/dr_patient_list?doctor_code=" + SessionCache.getDataAccount();
        VolleyRequestManager.getInstance()
                .get(url, response -> {
                    DialogUtils.dismissDialogs();
                    if (response.optString("code").equals("00000")) {
                        JSONObject data = response.optJSONObject("data");
                        // A missing data object or patient array returns early and leaves the
                        // current rows on screen.
                        if (data == null) {
                            return;
                        }
                        JSONArray message = data.optJSONArray("dr_patient_list");
                        if (message == null) {
                            return;
                        }
                        // If parsing yields null, the field and the adapter keep their previous
                        // list.
                        ArrayList<PatientForm> patientList = (ArrayList<PatientForm>) JsonBeanUtils.parseBeanList(message.toString(), PatientForm.class);
                        if (patientList != null) {
                            LogUtils.logInfoMessage(patientList.toString());
                            // Reassigning the field lets later tab switches filter the fresh list.
                            // The adapter gets the unfiltered list.
                            patientForms = patientList;
                            formAdapter.setData(patientList);
                        }
                    } else {
                        ToastUtil.showToast(response.optString("error"));
                        LogUtils.logDebug(response);
                    }
                }, error -> {
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("请求异常");
                    LogUtils.parseVolleyErrorBody(error);
                });
    }

    @SuppressLint("StaticFieldLeak")
    private void searchPatient(String AdmissionNumber) {
        // Without a selected hospital there is no data account to authenticate with, so nothing is
        // searched.
        final NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        if (hospital == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        final DcmtkJni dcmtkJni = new DcmtkJni();
        final NewHospitalBean.UserDataAccountBean userDataAccount = hospital.getUserDataAccount();
        final String dataAccount = userDataAccount.getDataAccount();
        final String dataToken = userDataAccount.getDataToken();
        final String dataTimeStamp = System.currentTimeMillis() + "";
        // The credential passed to the native search is the MD5 hex of the data account and token
        // joined as "account;token;", sent with a millisecond timestamp.
        final String newPassword = AppUtils.md5Hex(dataAccount + ";" + dataToken + ";");
        // A one-element array acts as an out parameter for the native call. Its value is read
        // afterwards only to log a message.
        final int[] errorCode = new int[1];
        final String formUserId = SessionCache.getUserId();
        final String formUserCode = SessionCache.getDataAccount();
        // Only the admission number from the argument is filled in. The other search criteria go
        // to the native call as empty strings.
        final String PatientCode = "";
        final String name = "";
        final String Sex = "";
        final String id = AdmissionNumber;
        final String QueryCapacity = "";
        final String type = "";
        // 86400000 ms is one day, so multiplying by 30 and by 12 puts the start date 360 days
        // before now.
        final String startDate = DateUtils.formatDate(System.currentTimeMillis() - 86400000L * 30 * 12);
        final String endDate = DateUtils.formatDate(System.currentTimeMillis());
        LogUtils.logInfoMessage("搜索病人时间：" + startDate + endDate);
        LogUtils.logInfoMessage("搜索类型：" + type);

        // The waiting dialog shown here is dismissed on every onPostExecute path.
        DialogUtils.showWaiting(getActivity());
        // The native search blocks, so it runs in doInBackground. onPostExecute then parses and
        // applies the result on the main thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            @SuppressLint("StaticFieldLeak")
            protected String doInBackground(Void... params) {
                // Returns text that XmlBeanParser parses below. An empty result is treated as a
                // failed search.
                String patinets = dcmtkJni.DirectSearchPatientMultiCond(24567, newPassword, dataTimeStamp, formUserId, formUserCode, PatientCode, name, Sex, id, QueryCapacity, type, errorCode);
                LogUtils.logDebug("搜索全院病人耗时: " + (System.currentTimeMillis() - startTime));
                LogUtils.logDebug("错误码: " + AppUtils.getMessageByCode(errorCode[0]));
                return patinets;
            }

            @Override
            protected void onPostExecute(String patinets) {
                super.onPostExecute(patinets);
                // An empty reply or an empty parsed list both show the same failure toast. When
                // there are several matches, the first is taken.
                if (!AppUtils.isEmpty(patinets)) {
                    List<PatientBean> patientBean = XmlBeanParser.parsePatientList(patinets);
                    if (patientBean != null && patientBean.size() > 0) {
                        PatientBean bean = patientBean.get(0);
                        selectPatient(bean);
                        DialogUtils.dismissDialogs();
                        dismiss();
                    } else {
                        DialogUtils.dismissDialogs();
                        ToastUtil.showToast("患者查询失败");
                    }
                } else {
                    DialogUtils.dismissDialogs();
                    ToastUtil.showToast("患者查询失败");
                }
            }
        }.execute();
    }

    /**
     * Makes the given patient the focused one in the selected hospital and tells subscribers about
     * it. A null patient is only logged.
     */
    private void selectPatient(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtils.logInfoMessage("selectPatient ---- patientBean == null");
            return;
        }
        String patientState = patientBean.getPatientState();
        String treatType = patientBean.getTreatType();
        // A patient in state "1" with a non-empty end time other than the excluded fixed value is
        // rewritten to state "0" before it is stored.
        if ("1".equals(patientState)) {
            if (!AppUtils.isEmpty(patientBean.getPatientEndTime()) && !patientBean.getPatientEndTime().contains("1900-01-01")) {
                patientBean.setPatientState("0");
            }
        }
        LogUtils.logInfoMessage("选择病人：" + patientBean.toString());
        ResultCodes.reportCodeWithMessage(6, patientBean.toString());
        EventLogger.logEvent("PATIENT", patientBean.getPatientSno(), patientBean.getTreatType());
        // The cached report files are cleared because the focused patient changes.
        UserReportFileCache.clearCache();
        NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();
        // The department name is always overwritten. The code is overwritten only when the patient
        // has one, so an empty code keeps the previous department code.
        selectedHospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        if (!AppUtils.isEmpty(patientBean.getDeptNo())) {
            selectedHospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        }
        selectedHospital.setFocusPatient(patientBean);
        selectedHospital.setIsSelected(true);
        // Writes the changed hospital back so later readers of the cache see the new focus
        // patient.
        SelectedHospitalCache.setSelectedHospital(selectedHospital);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);
        // Subscribers receive the patient under "PATIENT" and an isAssociated flag of true.
        EventBus.getDefault().post(new FlaggedValue(bundle));

        dismiss();
    }

    /**
     * Updates the tab underlines and text colors, then shows the matching subset of patientForms.
     */
    private void filterByTab(int tabIndex) {
        rootView.findViewById(R.id.v_all_tab).setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.v_wait).setVisibility(1 == tabIndex ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.v_enter_tab).setVisibility(2 == tabIndex ? View.VISIBLE : View.GONE);

        ViewUtils.setTextColorRes(((TextView) rootView.findViewById(R.id.tv_all_tab)), tabIndex == 0 ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
        ViewUtils.setTextColorRes(((TextView) rootView.findViewById(R.id.tv_wait)), 1 == tabIndex ? R.color.common_font_blue : R.color.holomedical_tab_consultation);
        ViewUtils.setTextColorRes(((TextView) rootView.findViewById(R.id.tv_enter)), 2 == tabIndex ? R.color.common_font_blue : R.color.holomedical_tab_consultation);

        // When the full list is null or empty, the adapter is left unchanged and only the tab
        // styling updates.
        ArrayList<PatientForm> formList = patientForms;
        if (null != formList && formList.size() > 0) {
            List<PatientForm> resultList = new ArrayList<>();
            // Builds a new list on each call from the full field, so switching tabs never loses
            // rows. For example, with statuses [0,1,0], tab 1 shows two rows and tab 2 shows one.
            for (PatientForm patientForm : patientForms) {
                if (tabIndex == 0) {
                    resultList.add(patientForm);
                } else if (tabIndex == 1) {
                    if (patientForm.getMark_status() == 0) {
                        resultList.add(patientForm);
                    }
                } else if (tabIndex == 2) {
                    if (patientForm.getMark_status() == 1) {
                        resultList.add(patientForm);
                    }
                }
            }
            formAdapter.setData(resultList);
        }
    }

    /**
     * Reuses a fragment already registered under the tag instead of creating a new one. A null
     * FragmentManager does nothing.
     */
    public static void showDialog(FragmentManager fm, String tag) {
        if (null != fm) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (null == fragment) {
                fragment = new ScientificFormListFragment();
            }
            Bundle bundle = new Bundle();
            ((ScientificFormListFragment) fragment).loadData();
            // An already-added dialog is not shown again. The call then only refreshes its list
            // through loadData.
            if (!fragment.isAdded()) {
                ((ScientificFormListFragment) fragment).show(fm, tag);
            }
        }
    }

    public void loadData() {
        // Fetches only once the view and adapter exist. A new instance gets its first fetch from
        // onCreateView instead.
        if (null != rootView) {
            loadPatientList();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list dialog fills the whole window.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // loadData runs after initViews so formAdapter exists before the reply arrives.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_scientific_form_list, container, false);
            initViews(rootView);
            loadData();
        }

        return rootView;
    }
}
