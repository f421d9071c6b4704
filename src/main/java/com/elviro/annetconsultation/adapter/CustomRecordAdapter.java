/*
 * Shows medical records in a RecyclerView with swipe menus, one row per MedicalRecordBean. The
 * swipe library gets each row's content from onCreateContentView and then builds the holder around
 * it through onCompatCreateViewHolder. On every bind the adapter hands the holder the activity,
 * the record and the current click listener. A tap on a row reports its adapter position back to
 * that listener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历列表适配器
 */
public class CustomRecordAdapter extends SwipeMenuAdapter<CustomRecordAdapter.RecordViewHolder> {
    private final CustomRecordListActivity activity;
    /**
     * The constructor replaces this with the caller's list, which may be null; getItemCount then
     * returns zero.
     */
    private List<MedicalRecordBean> records = new ArrayList<>();


    public CustomRecordAdapter(CustomRecordListActivity activity, List<MedicalRecordBean> records) {
        this.activity = activity;
        LayoutInflater.from(activity);
        this.records = records;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_custom_record, parent, false);
    }

    @Override
    public CustomRecordAdapter.RecordViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new CustomRecordAdapter.RecordViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        holder.setActivity(activity);
        holder.bindRecord(records.get(position));
        // The listener is copied onto the holder at every bind, so a listener set later only
        // reaches rows bound after that.
        holder.setItemClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Holds the listener taken from the adapter at bind time. When it is null, taps on the row
         * are ignored.
         */
        OnIndexClickListener itemClickListener;
        private final TextView nameView;
        private final TextView typeView;
        private final ImageView genderIcon;
        private final TextView ageView;
        private final TextView deptView;
        private final TextView diagnosisView;
        private final TextView timeView;
        private final TextView createTypeView;
        private final View itemView;
        private CustomRecordListActivity activity;

        RecordViewHolder(View view) {
            super(view);
            this.itemView = view;
            // The whole row is the click target, and onClick forwards the tap to the listener.
            view.setOnClickListener(this);
            nameView = view.findViewById(R.id.tv_custom_record_name);
            typeView = view.findViewById(R.id.tv_custom_record_type);
            genderIcon = view.findViewById(R.id.iv_custom_record_gender);
            ageView = view.findViewById(R.id.tv_custom_record_age);
            deptView = view.findViewById(R.id.tv_custom_record_dept);
            diagnosisView = view.findViewById(R.id.tv_custom_record_diagnosis);
            timeView = view.findViewById(R.id.tv_custom_record_time);
            createTypeView = view.findViewById(R.id.tv_custom_record_create_type);
        }

        public void setActivity(CustomRecordListActivity customRecordListActivity) {
            this.activity = customRecordListActivity;
        }

        public void bindRecord(MedicalRecordBean data) {
            // A null record is only logged, so the row keeps whatever an earlier bind put into its
            // views.
            if (data == null) {
                LogUtils.logClassMessage(CustomRecordAdapter.class, "setData ---- bean == null");
                return;
            }

            String patientName = data.getPatientName();
            String createTime = data.getCreateTime();
            data.getPatientGender();
            // getDetail() must not return null, because both the department and the diagnosis are
            // read from it.
            String treatDepart = data.getDetail().getTreatDepart();
            String patientAge = data.getPatientAge();
            data.getOverView();
            String treatType = data.getTreatType();
            String state = data.getState();
            String diagnosis = data.getDetail().getDiagnosis();

            // 姓名
            ViewUtils.setTextValue(nameView, AppUtils.isEmpty(patientName) ? AppUtils.getStringById(R.string.unknown_str) : patientName);

            // 性别
            if ("1".equals(data.getPatientGender())) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.annet_list_male);
            } else if ("2".equals(data.getPatientGender())) {
                genderIcon.setVisibility(View.VISIBLE);
                genderIcon.setImageResource(R.drawable.annet_list_female);
            } else {
                genderIcon.setVisibility(View.GONE);
            }

            // 年龄
            ViewUtils.setTextValue(ageView, patientAge);

            // 科室
            ViewUtils.setTextValue(deptView, treatDepart);

            // 时间
            ViewUtils.setTextValue(timeView, createTime);

            // 诊断
            diagnosisView.setVisibility(AppUtils.isEmpty(diagnosis) ? View.GONE : View.VISIBLE);
            // The prefixed diagnosis text is always set, even though the view is hidden when the
            // diagnosis is empty.
            ViewUtils.setTextValue(diagnosisView, "诊断：" + diagnosis);

            // 类型
            typeView.setVisibility(View.VISIBLE);
            // Treat type "1", "2" or "3" picks the examine, hospitalized or clinic label. Any
            // other value hides the type view.
            if ("1".equals(treatType)) {
                ViewUtils.setTextValue(typeView, AppUtils.getStringById(R.string.examine));
            } else if ("2".equals(treatType)) {
                ViewUtils.setTextValue(typeView, AppUtils.getStringById(R.string.hospitalized));
            } else if ("3".equals(treatType)) {
                ViewUtils.setTextValue(typeView, AppUtils.getStringById(R.string.clinic));
            } else {
                typeView.setVisibility(View.GONE);
            }

            // 发起状态
            createTypeView.setVisibility(View.VISIBLE);
            // State "0" shows the draft label and "2" the consulted label. Any other state hides
            // the view.
            if ("0".equals(state)) {
                ViewUtils.setTextValue(createTypeView, AppUtils.getStringById(R.string.draft_str));
            } else if ("2".equals(state)) {
                ViewUtils.setTextValue(createTypeView, AppUtils.getStringById(R.string.consultationed_str));
            } else {
                createTypeView.setVisibility(View.GONE);
            }

        }

        public void setItemClickListener(OnIndexClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public void onClick(View v) {
            OnIndexClickListener listener = this.itemClickListener;
            if (listener != null) {
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the row is no longer in
                // the data set, so the listener can receive -1.
                listener.onIndexClick(getAdapterPosition());
            }
        }
    }


    /**
     * This adapter-wide listener is handed to each holder in onBindViewHolder.
     */
    OnIndexClickListener itemClickListener;


    public void setItemClickListener(OnIndexClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
