/*
 * Shows daily-visit records (title and content) in a list whose text size follows a font-size
 * setting from ConsultationMedicalMainActivity. When built with that activity as context, the
 * adapter registers itself as a listener. Each size change is written into every record bean and
 * the list is redrawn, and convert then applies the bean's size to both text views.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

/**
 * <span>功能描述：电子病历查房记录列表适配器</span><br>
 */
public class EmrDailyVisitAdapter extends CommonListAdapter<EmrDailyVisitBean> implements ConsultationMedicalMainActivity.FontSizeListener {

    // 列表数据
    private List<EmrDailyVisitBean> dailyVisits;
    public EmrDailyVisitAdapter(Context context, List<EmrDailyVisitBean> items, int layoutId) {
        super(context, items, layoutId);
        // onFontSizeChanged walks this list. setItems replaces the base list and this field.
        dailyVisits = items;
        // 添加fontSize监听
        if(context instanceof ConsultationMedicalMainActivity){
            ((ConsultationMedicalMainActivity)context).addFontSizeListener(this);
        }

    }

    // 当字体大小改变时，刷新列表
    @Override
    public void onFontSizeChanged(int curFontSize) {
        // The size is stored on each bean rather than in the adapter, because convert reads it
        // from each item.
        for (EmrDailyVisitBean dv: dailyVisits) {
            dv.setFontSize(curFontSize);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<EmrDailyVisitBean> items) {
        super.setItems(items);
        dailyVisits = items;
    }

    @Override
    public void convert(CommonViewHolder helper, EmrDailyVisitBean item) {

        // 设置标题与内容
        if(AppUtils.getStringById(R.string.daily_visit).equals(item.getType())){
            // Only the daily_visit and top_doctor_visit types write the title, as the type label,
            // two spaces and the record title; other types leave the title view unchanged.
            helper.setText(R.id.tv_emr_daily_visit_title, AppUtils.getStringById(R.string.daily_visit)+"  "+ item.getTitle());
        }else if(AppUtils.getStringById(R.string.top_doctor_visit).equals(item.getType())){
            helper.setText(R.id.tv_emr_daily_visit_title, AppUtils.getStringById(R.string.top_doctor_visit)+"  "+ item.getTitle());
        }
        helper.setText(R.id.tv_emr_daily_visit_content, item.getContent());
        // 设置字体大小
        ((TextView)helper.getView(R.id.tv_emr_daily_visit_title)).setTextSize(item.getFontSize());
        ((TextView)helper.getView(R.id.tv_emr_daily_visit_content)).setTextSize(item.getFontSize());
    }
}
