/*
 * A full-screen dialog that lists one patient's lab results from PatientRoot's allPatientLab.
 * HomePatientAdapter.setPatients fills that list with critical labs first, then exception labs.
 * Each row shows a value arrow and colour, and critical rows get a red background. setPatientRoot
 * may be called before or after the view exists: refreshList notifies only when both the data and
 * the view are present, and onCreateView refreshes once it has built the view. The medical-record
 * button copies the patient's fields into a PatientBean, stores it as the focus patient, posts it
 * in a FlaggedValue event and closes the dialog. onActivityCreated sizes the window.
 */
package com.elviro.annetconsultation.fragment.home;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.personalized.PatientLab;
import com.elviro.annetconsultation.bean.personalized.PatientRoot;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.yxys.R;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class HomePatientAbnormalDetailFragment extends BaseFullScreenDialogFragment {


    /**
     * The view is inflated once per fragment instance and reused on later onCreateView calls. Its
     * being non-null also tells refreshList that initViews has created the adapter.
     */
    private View rootView;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<LabViewHolder> adapter;
    /**
     * Stays null until setPatientRoot is called. The adapter and the button read it when they run,
     * not when they are set up.
     */
    private PatientRoot patientRoot;
    private Button medicalRecordButton;

    private void initViews(View view) {

        view.findViewById(R.id.iv_black).setOnClickListener(v -> dismiss());
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration();
        recyclerView.addItemDecoration(decoration);
        // The adapter copies no data. It reads patientRoot on every call, so setting a new root
        // and calling notifyDataSetChanged is enough to show the new labs.
        adapter = new RecyclerView.Adapter<LabViewHolder>() {
            @NonNull
            @Override
            public LabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_patient_abnormal_detail, parent, false);
                return new LabViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull LabViewHolder holder, int position) {
                // The position indexes the same list whose size getItemCount returns.
                PatientLab patientLab = patientRoot.getAllPatientLab().get(position);
                ViewUtils.setTextValue(holder.nameView, patientLab.getCNNAME() + "(" + patientLab.getENNAME() + ")");
                ViewUtils.setTextValue(holder.labNameView, patientLab.getLABNAME());
                ViewUtils.setTextValue(holder.reportTimeView, patientLab.getREPORTTIME());
                // The background is set in both cases because holders are recycled; a non-critical
                // row must undo the red of a critical row bound earlier.
                holder.abnormalLayout.setBackgroundResource(patientLab.isCritical() ? R.drawable.shape_home_item_red_gradient_ramp : R.color.white);

                // EXCEPTION "1" gets an up arrow in red and "2" a down arrow in green. Any other
                // value, null included, shows the bare value in black. Each branch sets the colour
                // so a recycled holder never keeps the old one.
                if ("1".equals(patientLab.getEXCEPTION())) {
                    ViewUtils.setTextValue(holder.valueView, patientLab.getVALUE() + "↑");
                    holder.valueView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.red_dark));
                } else if ("2".equals(patientLab.getEXCEPTION())) {
                    ViewUtils.setTextValue(holder.valueView, patientLab.getVALUE() + "↓");
                    holder.valueView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.green_end));
                } else {
                    ViewUtils.setTextValue(holder.valueView, patientLab.getVALUE());
                    holder.valueView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
                }

                ViewUtils.setTextValue(holder.refView, patientLab.getREF());
            }

            @Override
            public int getItemCount() {
                // Gives zero rows while no root or no lab list has been set.
                return (patientRoot == null || patientRoot.getAllPatientLab() == null) ? 0 : patientRoot.getAllPatientLab().size();
            }
        };

        recyclerView.setAdapter(adapter);

        medicalRecordButton = view.findViewById(R.id.btn_view_medical_record);

        // Builds a fresh PatientBean from the current patientRoot at click time.
        medicalRecordButton.setOnClickListener(v -> {
            PatientBean focusPatient = new PatientBean();
            focusPatient.setAge(patientRoot.getAGE());
            focusPatient.setPatientName(patientRoot.getNAME());
            focusPatient.setGender(patientRoot.getGENDER());
            focusPatient.setBedNo(patientRoot.getBEDNO());
            focusPatient.setDeptNo(patientRoot.getDEPTCODE());
            focusPatient.setDeptName(patientRoot.getDEPTNAME());
            focusPatient.setTreatmentDoctor(patientRoot.getTREATMENTDOCTOR());
            focusPatient.setBedDoctor(patientRoot.getTUBEBEDDOCTOR());
            focusPatient.setPatientSno(patientRoot.getPATIENTSNO());
            focusPatient.setPatientNo(patientRoot.getPATIENTNO());

            // The same bean is stored in the cache and also put into the event bundle under
            // "PATIENT", with "isAssociated" set to true.
            SelectedHospitalCache.setFocusPatient(focusPatient);

            Bundle args = new Bundle();
            args.putSerializable("PATIENT", focusPatient);
            args.putBoolean("isAssociated", true);
            // The report file cache is cleared before the event is posted.
            UserReportFileCache.clearCache();
            EventBus.getDefault().post(new FlaggedValue(args));
            dismiss();
        });
    }

    private void refreshList() {
        // rootView is assigned just before initViews creates the adapter, so this check also keeps
        // adapter from being null here.
        if (patientRoot == null || rootView == null) return;
        adapter.notifyDataSetChanged();
    }


    public void setPatientRoot(PatientRoot patientRoot) {
        this.patientRoot = patientRoot;
        refreshList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Point point = new Point();
        // getSize fills point with the display size in pixels. The dialog is full width and 180 px
        // shorter than the screen, placed at the bottom; a 1920 px tall display gives a 1740 px
        // dialog.
        Objects.requireNonNull(getDialog().getWindow()).getWindowManager().getDefaultDisplay().getSize(point);
        Objects.requireNonNull(getDialog().getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, point.y - 180);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_patient_abnormal_detail, container, false);
            initViews(rootView);
            refreshList();
        } else {
            // A View can have only one parent, and adding a view that still has one throws
            // IllegalStateException, so the reused root is detached from its old container first.
            ViewParent currentParent = rootView.getParent();
            if (currentParent != null) {
                ViewGroup viewGrop = (ViewGroup) currentParent;
                viewGrop.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Looks up the views of one item_patient_abnormal_detail row once, so binding does not have to
     * search for them again.
     */
    static class LabViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public TextView labNameView;

        public TextView reportTimeView;

        public TextView valueView;

        public TextView refView;

        public LinearLayout abnormalLayout;

        public LabViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            labNameView = itemView.findViewById(R.id.tv_lab_name);
            reportTimeView = itemView.findViewById(R.id.tv_report_time);
            valueView = itemView.findViewById(R.id.tv_value);
            refView = itemView.findViewById(R.id.tv_ref);
            abnormalLayout = itemView.findViewById(R.id.ll_abnormal);
        }
    }
}
