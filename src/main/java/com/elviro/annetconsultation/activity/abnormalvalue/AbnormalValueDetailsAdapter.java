/*
 * Renders the history of critical-value pushes as a list in which each row shows one push record
 * plus a nested list of its lab results. A bound PushHistoryDto fills the row's header texts and
 * the handling-status button from its HistoryPushRecord and hands its LabResultDto list to a
 * per-row nested adapter. Tapping the status button reports the row position to the listener set
 * through setItemClickListener. Tapping a lab result opens a shared details dialog through the
 * FragmentManager given to the constructor, and it does so only when that result carries bacteria
 * data.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.threesingle.LineDividerItemDecoration;
import com.elviro.annetconsultation.bean.critical.HistoryPushRecord;
import com.elviro.annetconsultation.bean.critical.LabResult;
import com.elviro.annetconsultation.bean.critical.LabResultDto;
import com.elviro.annetconsultation.bean.critical.PushHistoryDto;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.view.click.ClickIntervalGuard;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbnormalValueDetailsAdapter extends BaseRecycleAdapter<PushHistoryDto> {

    /**
     * Used only by the nested lab-result click handler to find or show the single details dialog
     * tagged "AbnormalValueItemDetailsFragment".
     */
    private FragmentManager fragmentManager;
    /**
     * Read at click time rather than captured, so it can be set or replaced after row holders
     * already exist.
     */
    private OnItemClickListener itemClickListener;

    public AbnormalValueDetailsAdapter(FragmentManager fragmentManager) {
        super(R.layout.item_abnormal_value_details);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Turns a 14-digit yyyyMMddHHmmss number into "yyyy-MM-dd HH:mm:ss" by converting it to a
     * string, parsing it and reformatting it. A null value gives an empty string.
     */
    private static String formatTestTime(Long testTime) {
        if (testTime == null) {
            return "";
        }
        final String st = testTime.toString();
        // Any parse failure, such as a value that does not match the source pattern, gives an
        // empty string instead of an exception, so a bad timestamp only blanks the label.
        try {
            final SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            final Date date = sourceFormat.parse(st);
            final SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return targetFormat.format(date);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Every row uses PushHistoryViewHolder, which looks up its views and builds its nested list
     * and adapter once, so binding only has to push data.
     */
    @Override
    protected RecyclerView.ViewHolder createHolder(int viewType, ViewGroup parent, int layoutId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PushHistoryViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, PushHistoryDto data, int position) {
        PushHistoryViewHolder pushHistoryViewHolder = (PushHistoryViewHolder) holder;
        // Replaces the nested list's contents on every bind, because the nested adapter belongs to
        // the holder and not to one data item.
        pushHistoryViewHolder.labResultAdapter.setItems(data.getLabResults());
        HistoryPushRecord bean = data.getPushRecord();
        if (bean != null) {
            // The title spans two lines, the test item and then the specimen ID.
            pushHistoryViewHolder.titleView.setText("检验项目:" + AppUtils.nullToEmpty(bean.getEiov()) + "\n标本ID:" + bean.getSpecimenCode());
            pushHistoryViewHolder.reportTimeView.setText("报告时间:" + formatTestTime(bean.getTestTime()));
            pushHistoryViewHolder.reportDoctorView.setText("检验医生: " + AppUtils.nullToEmpty(bean.getRequestDoctorName()));
            pushHistoryViewHolder.sendTimeView.setText("发送时间:" + AppUtils.nullToEmpty(bean.getCreateTime()));
            pushHistoryViewHolder.senderNameView.setText("发送人: " + AppUtils.nullToEmpty(bean.getTestDoctor()));
            // The status button stays clickable only while no handling type is recorded (null or
            // empty), so a push that has been handled cannot be handled again from here.
            pushHistoryViewHolder.dealButton.setEnabled(TextUtils.isEmpty(bean.getHmTypeId()));
            pushHistoryViewHolder.remarkView.setText("处理备注:" + bean.getHmMemo());
            pushHistoryViewHolder.stfNameView.setText("处理人:" + bean.getOprnStfName());
            String execWay = bean.getExecWay();
            // 1.检验系统（医生）：D
            // 2.检验系统（护士）：N
            // 3.移动端APP：E1
            if ("D".equals(execWay)) {
                execWay = "检验系统（医生）";
            } else if ("N".equals(execWay)) {
                execWay = "检验系统（护士）";
            } else if ("E1".equals(execWay)) {
                execWay = "康桥掌上APP";
            }
            pushHistoryViewHolder.oprnTypeView.setText("处理途径:" + execWay);
            pushHistoryViewHolder.stfTimeView.setText("处理时间:" + formatTestTime(bean.getOprnTs()));
            // The four handling-detail views are first made visible because a recycled row may
            // have hidden them. The empty-status branch below hides them again.
            pushHistoryViewHolder.remarkView.setVisibility(View.VISIBLE);
            pushHistoryViewHolder.stfNameView.setVisibility(View.VISIBLE);
            pushHistoryViewHolder.oprnTypeView.setVisibility(View.VISIBLE);
            pushHistoryViewHolder.stfTimeView.setVisibility(View.VISIBLE);

            // Handling type "1", "2" and "3" give the fixed button labels handled, no handling
            // needed and not handled for now. Any other non-empty value shows "other".
            if ("1".equals(bean.getHmTypeId())) {
                pushHistoryViewHolder.dealButton.setText("已处理");
            } else if ("2".equals(bean.getHmTypeId())) {
                pushHistoryViewHolder.dealButton.setText("无需处理");
            } else if ("3".equals(bean.getHmTypeId())) {
                pushHistoryViewHolder.dealButton.setText("暂不处理");
            } else if (TextUtils.isEmpty(bean.getHmTypeId())) {
                pushHistoryViewHolder.dealButton.setText("处理危急值");
                pushHistoryViewHolder.remarkView.setVisibility(View.GONE);
                pushHistoryViewHolder.stfNameView.setVisibility(View.GONE);
                pushHistoryViewHolder.oprnTypeView.setVisibility(View.GONE);
                pushHistoryViewHolder.stfTimeView.setVisibility(View.GONE);
            } else {
                pushHistoryViewHolder.dealButton.setText("其他");
            }
        } else {
            // Without a push record, the labels keep their prefixes with no values and the button
            // is disabled.
            pushHistoryViewHolder.titleView.setText("");
            pushHistoryViewHolder.reportTimeView.setText("报告时间: ");
            pushHistoryViewHolder.reportDoctorView.setText("检验医生: ");
            pushHistoryViewHolder.sendTimeView.setText("发送时间: ");
            pushHistoryViewHolder.senderNameView.setText("发送人: ");
            pushHistoryViewHolder.dealButton.setEnabled(false);
        }
    }

    /**
     * Receives the adapter position of the row whose status button was tapped.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds one row's views and owns a nested lab-result adapter created once per holder and
     * reused across binds.
     */
    class PushHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView reportTimeView;
        private TextView reportDoctorView;
        private TextView sendTimeView;
        private TextView senderNameView;
        private TextView remarkView;
        private TextView stfNameView;
        private TextView oprnTypeView;
        private TextView stfTimeView;
        private RecyclerView itemList;
        private Button dealButton;
        private final BaseRecycleAdapter<LabResultDto> labResultAdapter;

        public PushHistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            reportTimeView = itemView.findViewById(R.id.tv_report_time);
            reportDoctorView = itemView.findViewById(R.id.tv_report_doctor);
            sendTimeView = itemView.findViewById(R.id.tv_send_time);
            senderNameView = itemView.findViewById(R.id.tv_sender_name);
            remarkView = itemView.findViewById(R.id.tv_remark);
            stfNameView = itemView.findViewById(R.id.tv_stf_name);
            oprnTypeView = itemView.findViewById(R.id.tv_oprn_type);
            stfTimeView = itemView.findViewById(R.id.tv_stf_time);
            dealButton = itemView.findViewById(R.id.btn_deal);
            // Reports the holder's current adapter position at click time, so the index follows
            // the row even after the list has shifted.
            dealButton.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    int position = getAdapterPosition();
                    itemClickListener.onItemClick(position);
                }
            });
            itemList = itemView.findViewById(R.id.rv_item);
            itemList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            itemList.addItemDecoration(new LineDividerItemDecoration(itemView.getContext(), LinearLayoutManager.VERTICAL));
            // Binds each lab result as name, value, unit, reference and the PvhRef field. The item
            // is left untouched when its LabResult is null.
            labResultAdapter = new BaseRecycleAdapter<LabResultDto>(R.layout.item_item_abnormal_value_item) {
                @Override
                public void bindViewHolder(RecyclerView.ViewHolder holder, LabResultDto labResultDto, int position) {
                    LabResult labResult = labResultDto.getLabResult();
                    if (labResult != null) {
                        ViewHolderHelper helper = ViewHolderHelper.get(holder);
                        helper.setText(R.id.tv_item_title, labResult.getTestIndicatorName());
                        // The value is followed directly by the N flag text, and a missing flag
                        // adds nothing.
                        helper.setText(R.id.tv_result, labResult.getResultValue() + AppUtils.nullToEmpty(labResult.getNflag()));
                        helper.setText(R.id.tv_unit, labResult.getUnit());
                        helper.setText(R.id.tv_reference, labResult.getReferenceDesc());
                        helper.setText(R.id.tv_pvhref, labResult.getPvhRef());
                        // Colours are set in every branch so that a recycled item does not keep an
                        // earlier colour. A non-empty P flag turns both the value and the title
                        // red. Otherwise a non-empty N flag turns the value green, and an item
                        // with no flags shows a black value.
                        if (!AppUtils.isEmpty(labResult.getPflag())) {
                            ViewHolderHelper.get(holder).setTextColor(R.id.tv_result, ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_bg_red));
                            ViewHolderHelper.get(holder).setTitleColor(R.id.tv_item_title, ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_bg_red));
                        } else if (!AppUtils.isEmpty(labResult.getNflag())) {
                            ViewHolderHelper.get(holder).setTextColor(R.id.tv_result, ContextCompat.getColor(CCPApplication.getInstance(), R.color.green_end));
                            ViewHolderHelper.get(holder).setTitleColor(R.id.tv_item_title, ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_bg_white));
                        } else {
                            ViewHolderHelper.get(holder).setTextColor(R.id.tv_result, ContextCompat.getColor(CCPApplication.getInstance(), R.color.black));
                            ViewHolderHelper.get(holder).setTitleColor(R.id.tv_item_title, ContextCompat.getColor(CCPApplication.getInstance(), R.color.common_bg_white));
                        }

                    }

                }
            };
            itemList.setAdapter(labResultAdapter);
            // Each holder's nested adapter gets its own listener, and that listener carries its
            // own click guard.
            labResultAdapter.setOnItemClickListener(new OnItemClickListener() {
                private final ClickIntervalGuard clickGuard = new ClickIntervalGuard();

                @Override
                public void onItemClick(int position) {
                    // Clicks that follow too closely on the previous one are dropped, which keeps
                    // one dialog from being shown twice in a burst.
                    if (clickGuard.isRapidClick()) {
                        return;
                    }
                    LabResultDto labResultDto = labResultAdapter.getItems().get(position);
                    // Only results that have at least one bacteria entry open the dialog. For
                    // other results the tap does nothing.
                    if (labResultDto == null || labResultDto.getBacts() == null || labResultDto.getBacts().size() <= 0) {
                        return;
                    }
                    AbnormalValueItemDetailsFragment itemDetailsFragment;
                    // Looks up the dialog by tag, so a dialog that is already attached is reused
                    // and a new one is created only when none is found.
                    Fragment fragment = fragmentManager.findFragmentByTag("AbnormalValueItemDetailsFragment");
                    if (fragment instanceof AbnormalValueItemDetailsFragment) {
                        itemDetailsFragment = (AbnormalValueItemDetailsFragment) fragment;
                    } else {
                        itemDetailsFragment = new AbnormalValueItemDetailsFragment();
                    }
                    // The data is set before show so the dialog has its lab result when it builds
                    // its content.
                    itemDetailsFragment.setLabResultDto(labResultDto);
                    itemDetailsFragment.show(fragmentManager, "AbnormalValueItemDetailsFragment");
                }
            });
        }
    }
}
