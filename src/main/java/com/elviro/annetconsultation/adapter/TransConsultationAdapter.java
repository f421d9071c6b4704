/*
 * Binds transfer consultation rows: a colored state ring with status text, an up or down transfer
 * label, a title, the purpose, the apply time, the origin and a new-message badge. Ring colors
 * come from the item's rgb string when present, otherwise from a fixed gray.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * 会诊列表
 */
public class TransConsultationAdapter extends CommonListAdapter<Consultation> {

    public TransConsultationAdapter(Context context, List<Consultation> items,
                                @LayoutRes int itemLayoutResId, boolean isDoctorUser) {
        super(context, items, itemLayoutResId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, Consultation item) {
        final String purpose = item.getPurpose();
        // Missing state text shows as "?" in the ring.
        final String status = !AppUtils.isEmpty(item.getStateText()) ? item.getStateText() : "?";

        RingView tvConsultationState = (RingView) viewHolder.getView(R.id.tv_consultation_state);
        if (!AppUtils.isEmpty(item.getRgb())) {
            // The same parsed rgb, e.g. "#FF8800", colors both the ring's background and its text;
            // Color.parseColor accepts the #RRGGBB and #AARRGGBB forms.
            tvConsultationState.setBackgroundColor(Color.parseColor(item.getRgb()));
            // 圆环颜色表示会诊状态
            tvConsultationState.setTextColor(Color.parseColor(item.getRgb()));
        } else {
            tvConsultationState.setBackgroundColor(Color.parseColor("#D8D8D8"));
            ViewUtils.setTextColorRes(tvConsultationState, R.color.common_font_gray);
        }

        TextView tvTransType = (TextView) viewHolder.getView(R.id.tv_trans_type);

        tvTransType.setVisibility(View.VISIBLE);
        // Only "1" counts as an upward transfer, and any other or missing value is labeled as
        // downward.
        if ("1".equals(item.getTransConsultationType())) {
            tvTransType.setText("上转诊");
        } else {
            tvTransType.setText("下转诊");
        }

        viewHolder.setText(R.id.tv_consultation_state, status);

        String title = item.getTitle();
        if (!AppUtils.isEmpty(title)) {
            //去掉空格
            viewHolder.setText(R.id.tv_consultation_member,
                    title.replace(" ", ""));
        } else {
            viewHolder.setText(R.id.tv_consultation_member, "");
        }

        // When the purpose equals the common transfer-consultation string the goal label is
        // blanked; otherwise the goal label appears before the purpose text.
        if (purpose.equals(AppUtils.getStringById(R.string.common_trans_consultation))) {
            viewHolder.setText(R.id.tv_consultation_purpose_text, "");
        } else {
            viewHolder.setText(R.id.tv_consultation_purpose_text,
                    AppUtils.getStringById(R.string.trans_consultation_goal));
        }

        viewHolder.setText(R.id.tv_consultation_purpose, purpose);

        viewHolder.setText(R.id.tv_consultation_time, item.getApplyTime());

        // Patient source type "10" shows the patient's hospital and every other value the
        // organization name, both after the come_from prefix.
        viewHolder.setText(R.id.tv_consultation_name,
                AppUtils.getStringById(R.string.come_from)
                        + ("10".equals(item.getPatientSnoType()) ?
                        item.getPatientHospital() : item.getOrgName()));

        TextView tvConsultationNewMsgNum = (TextView) viewHolder.getView(R.id.tv_consultation_new_nums);
        int newsNums = item.getConsultationNewNums();
        // A count of zero or less hides the badge (INVISIBLE keeps its space); 1 to 9 uses
        // news_num1, 10 to 99 news_num2, and above 99 news_num3 with the text "99+", so 150 shows
        // "99+".
        if (newsNums <= 0) {
            tvConsultationNewMsgNum.setVisibility(View.INVISIBLE);
        } else {
            tvConsultationNewMsgNum.setVisibility(View.VISIBLE);
            String strNewsNums = String.valueOf(newsNums);

            if (newsNums < 10) {
                tvConsultationNewMsgNum.setBackground(context.getResources().getDrawable(R.drawable.news_num1));
            } else {
                tvConsultationNewMsgNum.setBackground(context.getResources().getDrawable(R.drawable.news_num2));
                // This replaces the background just set, so counts above 99 end up with news_num3.
                if (newsNums > 99) {
                    tvConsultationNewMsgNum.setBackground(context.getResources().getDrawable(R.drawable.news_num3));
                    strNewsNums = "99+";
                }
            }

            tvConsultationNewMsgNum.setText(strNewsNums);
        }
    }
}
