/*
 * A RecyclerView adapter for the home-screen patient cards. Each card shows name, sex, age and bed
 * number, a header styled by the worst lab level, and a nested list of that patient's labs.
 * setPatients prepares the data: for each PatientRoot it marks every critical lab and stores the
 * critical labs followed by the exception labs in allPatientLab, which the nested adapter and
 * HomePatientAbnormalDetailFragment both read. A click on a card or on its no-data text passes the
 * adapter position to the OnItemClickListener. A static showChineseName flag, shared by every
 * holder, chooses Chinese or English lab titles; refreshAbnormalTitles repaints the rows already
 * on screen after it flips.
 */
package com.elviro.annetconsultation.fragment.home;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.personalized.PatientLab;
import com.elviro.annetconsultation.bean.personalized.PatientRoot;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.EmptyStateObserver;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class HomePatientAdapter extends RecyclerView.Adapter<HomePatientAdapter.PatientViewHolder> {
    /**
     * The list is held by reference, not copied, and setPatients changes the PatientRoot objects
     * inside it.
     */
    private List<PatientRoot> patients;
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull PatientViewHolder holder, int position) {
        PatientRoot patient = patients.get(position);
        ViewUtils.setTextValue(holder.nameView, patient.getNAME());
        // 设置性别背景
        if ("1".equals(patient.getGENDER())) {
            holder.sexIndicator.setBackgroundResource(R.drawable.shape_home_item_header_men);
            holder.sexView.setText("男");
        } else {
            holder.sexIndicator.setBackgroundResource(R.drawable.shape_home_item_header_wemon);
            holder.sexView.setText("女");
        }

        ViewUtils.setTextValue(holder.bedNumView, patient.getBEDNO());
        ViewUtils.setTextValue(holder.ageView, patient.getAGE());

        ViewUtils.setTextValue(holder.bedNumView, patient.getBEDNO());
        List<PatientLab> critList = patient.getLABCRITICAL();
        List<PatientLab> warnList = patient.getLABEXCEPTION();

        // 判断异常等级，设置头部背景及头部内容样式
        if (critList != null && critList.size() > 0) {
            holder.nameView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.ageView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.bedNumView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.sexView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.headerLayout.setBackgroundResource(R.drawable.shape_home_item_header_critical);
            holder.headerLayout.setAlpha(0.9F);
        } else if (warnList != null && warnList.size() > 0) {
            holder.nameView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.ageView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.bedNumView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.sexView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.white));
            holder.headerLayout.setBackgroundResource(R.drawable.shape_home_item_header_exception);
            holder.headerLayout.setAlpha(0.9F);
        } else {
            holder.nameView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
            holder.ageView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
            holder.bedNumView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
            holder.sexView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
            holder.headerLayout.setBackgroundResource(R.drawable.shape_home_item_header_no);
            holder.headerLayout.setAlpha(1F);
        }

        // Relies on setPatients having built allPatientLab for this patient.
        holder.abnormalAdapter.setData(patient.getAllPatientLab());
    }

    @NonNull
    @Override
    public PatientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View patientItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_patient, parent, false);
        PatientViewHolder toReturn = new PatientViewHolder(patientItemView);
        // The listener is read at click time, so setOnItemClickListener may be called after
        // holders exist. getAdapterPosition gives the holder's current position, which can be
        // NO_POSITION (-1) while the item is being removed.
        View.OnClickListener onClickListener = v -> {
            if (listener != null) {
                listener.onItemClick(toReturn.getAdapterPosition());
            }
        };
        patientItemView.setOnClickListener(onClickListener);
        // The no-data text gets the same handler, so clicking it also counts as a click on the
        // card.
        toReturn.noDataView.setOnClickListener(onClickListener);
        return toReturn;
    }

    /**
     * Passing null empties the list, since getItemCount then returns 0. A root with critical labs
     * [A, B] and exception labs [C] ends with allPatientLab [A, B, C], with A and B marked
     * critical. A new list is built on each call, so calling again does not duplicate labs. The
     * critical flag is only ever set here, never cleared.
     */
    public void setPatients(List<PatientRoot> patients) {
        this.patients = patients;
        if (this.patients != null) {
            for (PatientRoot patientRoot : patients) {
                List<PatientLab> allPatientLabList = new ArrayList<>();
                List<PatientLab> critList = patientRoot.getLABCRITICAL();
                if (critList != null) {
                    for (PatientLab critLab : critList) {
                        critLab.setCritical(true);
                    }
                    allPatientLabList.addAll(critList);
                }
                List<PatientLab> warnList = patientRoot.getLABEXCEPTION();
                if (warnList != null) {
                    allPatientLabList.addAll(warnList);
                }
                patientRoot.setAllPatientLab(allPatientLabList);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return patients == null ? 0 : patients.size();
    }


    public static class PatientViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView sexView;
        public TextView ageView;
        public TextView bedNumView;
        public LinearLayout headerLayout;
        public TextView noDataView;
        public RecyclerView abnormalRecyclerView;
        public View sexIndicator;


        public BaseRecycleAdapter<PatientLab> abnormalAdapter;

        /**
         * Static, so it is shared by all holders and all adapter instances. It starts false, so
         * English names show wherever one exists.
         */
        public static boolean showChineseName;

        /**
         * Only flips the flag. Rows already bound keep their text until refreshAbnormalTitles runs
         * or the rows are bound again.
         */
        public static void toggleNameLanguage() {
            showChineseName = !showChineseName;
        }

        public PatientViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_patient_name);
            sexView = itemView.findViewById(R.id.tv_patient_sex);
            ageView = itemView.findViewById(R.id.tv_patient_age);
            bedNumView = itemView.findViewById(R.id.tv_bed_num);
            headerLayout = itemView.findViewById(R.id.ll_patient_header);
            noDataView = itemView.findViewById(R.id.tv_no_context_text);
            abnormalRecyclerView = itemView.findViewById(R.id.rv_abnormal_data);
            // Each card has its own nested list, layout manager and adapter. The nested adapter is
            // created once per holder and given new data on every bind.
            abnormalRecyclerView.setLayoutManager(new LinearLayoutManager(abnormalRecyclerView.getContext()));
            sexIndicator = itemView.findViewById(R.id.view_sex);
            sexIndicator.setAlpha(0.4F);
            abnormalAdapter = new BaseRecycleAdapter<PatientLab>(R.layout.item_home_abnormal_item) {
                @Override
                protected RecyclerView.ViewHolder createHolder(int layoutId, ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                    return new AbnormalItemViewHolder(view);
                }

                @Override
                public void bindItem(RecyclerView.ViewHolder holder, final PatientLab patientLab, int position) {
                    ViewHolderHelper helper = ViewHolderHelper.from(holder);
                    helper.withView(R.id.tv_item_title, (TextView textView) -> {
                        // The Chinese name is also used when the English one is empty, so a title
                        // is never left blank for lack of an English name.
                        if (showChineseName || AppUtils.isEmpty(patientLab.getENNAME())) {
                            ViewUtils.setTextValue(textView, patientLab.getCNNAME());
                        } else {
                            ViewUtils.setTextValue(textView, patientLab.getENNAME());
                        }
                        // Set on every bind so recycled rows lose the critical gradient.
                        textView.setBackgroundResource(patientLab.isCritical() ? R.drawable.shape_home_item_red_gradient_ramp : R.color.white);
                    });
                    helper.withView(R.id.tv_item_value, (TextView textView) -> {
                        ViewUtils.setTextValue(textView, patientLab.getVALUE());
                        if ("1".equals(patientLab.getEXCEPTION())) {
                            textView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.red_dark));
                        } else if ("2".equals(patientLab.getEXCEPTION())) {
                            textView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.green_end));
                        } else {
                            textView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
                        }
                    });
                    // The arrow uses the same EXCEPTION codes and colours as the value above it,
                    // and is blank for any other code.
                    helper.withView(R.id.tv_item_status, (TextView textView) -> {
                        if ("1".equals(patientLab.getEXCEPTION())) {
                            ViewUtils.setTextValue(textView, "↑");
                            textView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.red_dark));
                        } else if ("2".equals(patientLab.getEXCEPTION())) {
                            ViewUtils.setTextValue(textView, "↓");
                            textView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.green_end));
                        } else {
                            ViewUtils.setTextValue(textView, "");
                            textView.setTextColor(ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_font_black));
                        }
                    });
                }
            };

            // The override sets the no-data text from the nested adapter's item count: a message
            // when there are zero labs, an empty string otherwise.
            abnormalAdapter.registerAdapterDataObserver(new EmptyStateObserver(abnormalRecyclerView, noDataView) {
                @Override
                protected void updateEmptyState() {
                    if (abnormalAdapter.getItemCount() == 0) {
                        PatientViewHolder.this.noDataView.setText("暂无数据");
                    } else {
                        PatientViewHolder.this.noDataView.setText("");
                    }
                }
            });
            abnormalRecyclerView.setAdapter(abnormalAdapter);
        }

        /**
         * findViewHolderForAdapterPosition returns null for rows not laid out, so only rows on
         * screen change; the rest get the right title from bindItem when they are bound. Switching
         * to English with an empty ENNAME leaves the title as it is, which is already the Chinese
         * name.
         */
        public void refreshAbnormalTitles() {
            for (int i = 0; i < abnormalAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder viewHolder = abnormalRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof AbnormalItemViewHolder) {
                    PatientLab patientLab = abnormalAdapter.getData().get(i);
                    if (showChineseName) {
                        ViewUtils.setTextValue(((AbnormalItemViewHolder) viewHolder).titleView, patientLab.getCNNAME());
                    } else if (!AppUtils.isEmpty(patientLab.getENNAME())) {
                        ViewUtils.setTextValue(((AbnormalItemViewHolder) viewHolder).titleView, patientLab.getENNAME());
                    }
                }
            }
        }
    }

    /**
     * A separate holder type for nested lab rows, so refreshAbnormalTitles can tell them apart
     * with instanceof and reach the title view directly.
     */
    private static class AbnormalItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public AbnormalItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item_title);
        }
    }


}
