/*
 * Shows the focused patient's details in a dialog and lets the user pick one disease, with any of
 * its forms, from two lists before posting an add-record request. showDialog passes both disease
 * lists in the fragment arguments. onCreateView reads them back, and initViews builds one adapter
 * per list, where each disease row nests its own form adapter. Clicks change the select flags on
 * the Disease and ScientificForm objects in place, and submitRecord later reads those flags,
 * preferring a selection in the first list over the second. A successful reply posts an
 * ActionHolder event on EventBus and closes the dialog.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.scientific.Disease;
import com.elviro.annetconsultation.bean.scientific.PatientInfo;
import com.elviro.annetconsultation.bean.scientific.ScientificForm;
import com.elviro.annetconsultation.engine.payload.ActionHolder;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.UrlConfig;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ScientificFormFragment extends BaseFullScreenDialogFragment {

    /**
     * Cached so that onCreateView inflates and initializes the layout only once per fragment
     * instance.
     */
    View rootView;
    /**
     * Replaced in onCreateView by the list from the arguments. The adapters built in initViews
     * keep these exact references, so the fields must be assigned before initViews runs.
     */
    private ArrayList<Disease> diseases = new ArrayList<>();
    private ArrayList<Disease> allDiseases = new ArrayList<>();
    private RecyclerView formRecycler;
    /**
     * Shown and hidden by toggleOtherForm through the tv_other click.
     */
    private RecyclerView otherFormRecycler;
    private BaseRecycleAdapter<Disease> diseaseAdapter;
    private BaseRecycleAdapter<Disease> otherDiseaseAdapter;

    public ScientificFormFragment() {
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener((v) -> dismiss());
        rootView.findViewById(R.id.btn_ok).setOnClickListener((v) -> {
            submitRecord();
        });

        // Copies the cached focused patient into the header once, so later changes to the cache
        // are not shown. A gender code of "1" shows the male label, and any other value shows
        // female.
        PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
        //填入患者信息
        ((TextView) rootView.findViewById(R.id.tv_name)).setText(patientBean.getPatientName());
        ((TextView) rootView.findViewById(R.id.tv_age)).setText(patientBean.getAge());
        ((TextView) rootView.findViewById(R.id.tv_sex)).setText(patientBean.getGender().equals("1") ? "男" : "女");
        ((TextView) rootView.findViewById(R.id.tv_bed)).setText(patientBean.getBedNo() + "床");
        ((TextView) rootView.findViewById(R.id.tv_dept)).setText(patientBean.getDeptName());
        ((TextView) rootView.findViewById(R.id.tv_first_course)).setText(patientBean.getDiagnose());

        formRecycler = rootView.findViewById(R.id.rv_form);
        formRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        formRecycler.addItemDecoration(new RecyclerDividerDecoration());
        formRecycler.setLayoutFrozen(true);

        // convert runs on every bind of a disease row and rebuilds that row's nested form list
        // from the bound Disease.
        diseaseAdapter = new BaseRecycleAdapter<Disease>(R.layout.check_child_item, diseases) {

            @Override
            public void convert(RecyclerView.ViewHolder holder, Disease diseases, int pos) {
                ViewHolderHelper.of(holder).setText(R.id.tv_item_name, diseases.getDisease_name());
                ((ImageView) ViewHolderHelper.of(holder).getView(R.id.iv_is_select)).setImageResource(diseases.getIsSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
                //子列表
                RecyclerView formRecycler = (RecyclerView) ViewHolderHelper.of(holder).getView(R.id.rv_form_list);
                formRecycler.setLayoutManager(new LinearLayoutManager(ScientificFormFragment.this.getContext()));
                // Recycled holders come back with the same nested RecyclerView. The tag marks one
                // that already has a divider, so rebinding does not stack another decoration on
                // each bind.
                if (formRecycler.getTag(R.id.rv_form_list) == null) {
                    formRecycler.addItemDecoration(new RecyclerDividerDecoration());
                    formRecycler.setTag(R.id.rv_form_list, Boolean.TRUE);
                }

                // A new nested adapter is made on every bind, backed by the disease's own form
                // list. Form selections are stored on the ScientificForm objects, so they survive
                // rebinding.
                BaseRecycleAdapter<ScientificForm> formAdapter = new BaseRecycleAdapter<ScientificForm>(R.layout.check_form_item, diseases.getForm_list()) {
                    @Override
                    public void convert(RecyclerView.ViewHolder holder, ScientificForm form, int pos) {
                        ViewHolderHelper.of(holder).setText(R.id.tv_item_name, form.getForm_name());
                        ((ImageView) ViewHolderHelper.of(holder).getView(R.id.iv_is_select)).setImageResource(form.getIsSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);

                    }
                };
                // Toggles only the clicked form and leaves the others alone, so several forms
                // under one disease can be selected at once.
                formAdapter.setOnItemClickListener(position -> {
                            diseases.getForm_list().get(position).setIsSelect(!diseases.getForm_list().get(position).getIsSelect());
                            formAdapter.setData(diseases.getForm_list());
                        }
                );
                formRecycler.setAdapter(formAdapter);
                formAdapter.setData(diseases.getForm_list());

                // The nested form list is visible only under the selected disease, so moving the
                // selection collapses the previous row when the list rebinds.
                if(diseases.getIsSelect()){
                    formRecycler.setVisibility(View.VISIBLE);
                }else {
                    formRecycler.setVisibility(View.GONE);
                }
            }
        };

        // Keeps at most one disease selected in this list: the clicked one toggles and every other
        // one is cleared. For example, with A selected and B not, clicking B sets A false and B
        // true, and clicking B again leaves none selected.
        diseaseAdapter.setOnItemClickListener(pos -> {
            for (Disease disease : diseases) {
                // Compares references, so two Disease objects with equal content are still treated
                // as separate rows.
                if (disease == diseases.get(pos)) {
                    diseases.get(pos).setIsSelect(!diseases.get(pos).getIsSelect());
                } else {
                    disease.setIsSelect(false);
                }

            }
            // Hands the changed list back to the adapter so the rows rebind with the new icons and
            // nested-list visibility.
            diseaseAdapter.setData(diseases);
        });
        diseaseAdapter.getItemCount();
        formRecycler.setAdapter(diseaseAdapter);
        diseaseAdapter.setData(diseases);
        // Asks the parent views not to intercept touch events, so touches reach this list and its
        // nested lists.
        formRecycler.requestDisallowInterceptTouchEvent(true);

        rootView.findViewById(R.id.tv_other).setOnClickListener((v) -> toggleOtherForm());
        otherFormRecycler = rootView.findViewById(R.id.rv_form_other);
        otherFormRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        otherFormRecycler.addItemDecoration(new RecyclerDividerDecoration());
        otherFormRecycler.setLayoutFrozen(true);

        // Same row binding as the first list, but over allDiseases. Its selections are kept apart
        // from those in the first list.
        otherDiseaseAdapter = new BaseRecycleAdapter<Disease>(R.layout.check_child_item, allDiseases) {

            @Override
            public void convert(RecyclerView.ViewHolder holder, Disease diseases, int pos) {
                ViewHolderHelper.of(holder).setText(R.id.tv_item_name, diseases.getDisease_name());
                ((ImageView) ViewHolderHelper.of(holder).getView(R.id.iv_is_select)).setImageResource(diseases.getIsSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
                //子列表
                RecyclerView formRecycler = (RecyclerView) ViewHolderHelper.of(holder).getView(R.id.rv_form_list);
                formRecycler.setLayoutManager(new LinearLayoutManager(ScientificFormFragment.this.getContext()));
                if (formRecycler.getTag(R.id.rv_form_list) == null) {
                    formRecycler.addItemDecoration(new RecyclerDividerDecoration());
                    formRecycler.setTag(R.id.rv_form_list, Boolean.TRUE);
                }

                BaseRecycleAdapter<ScientificForm> formAdapter = new BaseRecycleAdapter<ScientificForm>(R.layout.check_form_item, diseases.getForm_list()) {
                    @Override
                    public void convert(RecyclerView.ViewHolder holder, ScientificForm form, int pos) {
                        ViewHolderHelper.of(holder).setText(R.id.tv_item_name, form.getForm_name());
                        ((ImageView) ViewHolderHelper.of(holder).getView(R.id.iv_is_select)).setImageResource(form.getIsSelect() ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);

                    }
                };
                formAdapter.setOnItemClickListener(position -> {
                            diseases.getForm_list().get(position).setIsSelect(!diseases.getForm_list().get(position).getIsSelect());
                            formAdapter.setData(diseases.getForm_list());
                        }
                );
                formRecycler.setAdapter(formAdapter);
                formAdapter.setData(diseases.getForm_list());

                if(diseases.getIsSelect()){
                    formRecycler.setVisibility(View.VISIBLE);
                }else {
                    formRecycler.setVisibility(View.GONE);
                }
            }
        };

        // Applies the single-selection rule to allDiseases only. A disease selected in the first
        // list stays selected.
        otherDiseaseAdapter.setOnItemClickListener(pos -> {
            for (Disease disease : allDiseases) {
                if (disease == allDiseases.get(pos)) {
                    allDiseases.get(pos).setIsSelect(!allDiseases.get(pos).getIsSelect());
                } else {
                    disease.setIsSelect(false);
                }

            }
            otherDiseaseAdapter.setData(allDiseases);
        });
        otherFormRecycler.setAdapter(otherDiseaseAdapter);
        otherDiseaseAdapter.setData(allDiseases);

        otherFormRecycler.requestDisallowInterceptTouchEvent(true);

    }

    private void toggleOtherForm() {
        // Any state other than VISIBLE, including INVISIBLE, switches to VISIBLE, and VISIBLE
        // switches to GONE.
        otherFormRecycler.setVisibility(otherFormRecycler.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
    }

    private void submitRecord() {
        PatientBean patientBean = SelectedHospitalCache.getFocusPatient();
        if (patientBean == null) {
            return;
        }
        // Takes the last selected disease in the loop. Under the click rule, each list holds at
        // most one selected disease.
        Disease seledtedDisease = null;
        for (Disease disease : diseases) {
            if (disease.getIsSelect()) {
                seledtedDisease = disease;
            }
        }
        // Falls back to the second list only when nothing is selected in the first. For example,
        // if the first list has no selection and B is selected in allDiseases, B's id is
        // submitted.
        if (seledtedDisease == null) {
            for (Disease disease : allDiseases) {
                if (disease.getIsSelect()) {
                    seledtedDisease = disease;
                }
            }
        }
        // With no selection in either list, shows a prompt and sends no request.
        if (seledtedDisease == null) {
            ToastUtil.showToast("请选择入病种");
            return;
        }
        // The waiting dialog opens before the request, and both the success and error callbacks
        // dismiss it.
        DialogUtils.showWaiting(getActivity());
        PatientBean bean = SelectedHospitalCache.getFocusPatient();

        String url = UrlConfig.getDeepaintUrl() + "/api/v1/patient_record/add_record";

        HashMap<String, Object> params = new HashMap<>();
        // Patient identity and admission time go into a nested object under patient_info, next to
        // the flat ids and doctor fields.
        PatientInfo patientInfo = new PatientInfo();
        patientInfo.setAge(bean.getAge());
        patientInfo.setName(bean.getPatientName());
        patientInfo.setSex(bean.getGender());
        patientInfo.setSno(bean.getPatientSno());
        patientInfo.setIndate(bean.getPatientStartTime());
        params.put("disease_id", seledtedDisease.getDisease_id());
        params.put("patient_sno", bean.getPatientSno());
        params.put("type", "zy");
        params.put("doctor_id", SessionCache.getUserId());
        params.put("doctor_code", SessionCache.getDataAccount());
        params.put("patient_info", patientInfo);
        params.put("doctor_name", bean.getDoctorName());
        LogUtils.logInfoMessage("入库接口"+seledtedDisease.getDisease_id());
        VolleyRequestManager.getInstance().postObject(url, response -> {
            DialogUtils.dismissDialogs();
            // A code of "00000" marks success. Any other code shows the server's error text.
            if (response.optString("code").equals("00000")) {
                JSONObject data = response.optJSONObject("data");
                // This is a substring match on the whole reply text and runs before the data
                // check. A reply saying the record is already marked or already exists therefore
                // closes the dialog with the already-stored toast, even when data is present.
                if (response.toString().contains("已被标记")||response.toString().contains("已经存在")) {
                    ToastUtil.showToast("患者已经入库");
                    dismiss();
                    return;
                }

                // A success reply without data closes the dialog without a toast and without
                // posting an event.
                if (data == null) {
                    dismiss();
                    return;
                }
                // The success toast appears only when the reply text contains a status of 1. The
                // event below is posted either way.
                if (response.toString().contains("\"status\":1")) {
                    ToastUtil.showToast("入库成功，请等待数据解析");
                }

                // Lets subscribers react to the new record.
                EventBus.getDefault().post(new ActionHolder(""));
                dismiss();
            } else {
                ToastUtil.showToast(response.optString("error"));
                LogUtils.logDebug(response);
            }
            // Reached after the error branch too, so any server reply closes the dialog. Only a
            // network error leaves it open with the selections intact.
            dismiss();
        }, error -> {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast("请求异常");
            LogUtils.parseVolleyErrorBody(error);
        }, params);
    }

    /**
     * A null FragmentManager does nothing. A fragment already registered under the tag is removed
     * first, so a fresh instance with the new lists is shown.
     */
    public static void showDialog(FragmentManager fm, String tag, ArrayList<Disease> diseases,ArrayList<Disease> allDiseases) {
        if (null != fm) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (null != fragment) {
                fm.beginTransaction().remove(fragment).commit();
            }
            fragment = new ScientificFormFragment();
            Bundle bundle = new Bundle();
            // The lists travel as Serializable arguments. ArrayList is Serializable, so its
            // Disease elements must be as well.
            bundle.putSerializable("diseases", diseases);
            bundle.putSerializable("allDiseases", allDiseases);
            fragment.setArguments(bundle);
            ((ScientificFormFragment) fragment).loadData();
            ((ScientificFormFragment) fragment).show(fm, tag);
        }
    }

    public void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Full width, height sized to the content, centered on screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_scientific_form_mark, container, false);
            // Read before initViews so the adapters wrap these lists. This depends on arguments
            // set by showDialog.
            diseases = (ArrayList<Disease>) getArguments().getSerializable("diseases");
            allDiseases = (ArrayList<Disease>) getArguments().getSerializable("allDiseases");
            initViews(rootView);
            loadData();
        }

        return rootView;
    }
}
