/*
 * Renders push message detail cards. Header fields (title, push time, exam time and a reader line)
 * come from the bean, and a variable list of key and value rows is built at bind time from the
 * bean's JSON description. convert clears the detail container and calls addDetailRow once per
 * JSON key, which adds a horizontal LinearLayout holding a key TextView and a value TextView.
 * Whether the exam time row shows depends on the push type and on whether an exam time exists.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息详情
 */
public class PushDetailAdapter extends CommonListAdapter<PushBaseBean> {
    public PushDetailAdapter(Context context, List<PushBaseBean> items, @LayoutRes int itemLayoutResId) {
        super(context, items, itemLayoutResId);
    }

    /** 添加一行详情字段与字段值
     * 显示 字段名：字段值
     */
    private synchronized void addDetailRow(LinearLayout llDetialItemList, String detailKey, String detailVal) {
        // 详情子项一行
        LinearLayout llDetailRow = new LinearLayout(context);
        // Each row is a key and value pair side by side, wrapping its content in both directions.
        llDetailRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, so the 16 above and below does not scale with
        // screen density.
        llParams.setMargins(0, 16, 0, 16);
        llDetailRow.setLayoutParams(llParams);
        // 子项
        TextView tvDetailKey = new TextView(context);
        tvDetailKey.setTextSize(16);
        ViewUtils.setTextColorRes(tvDetailKey, R.color.common_font_black);
        // The key is followed by the colon string resource, and its size of 16 is read as sp by
        // the one-argument setTextSize.
        ViewUtils.setTextValue(tvDetailKey, detailKey + AppUtils.getStringById(R.string.colon));
        llDetailRow.addView(tvDetailKey);
        // 子项值
        TextView tvDetailVal = new TextView(context);
        tvDetailVal.setTextSize(16);
        // Only the keys 项目名称 and 检验结果 get a red value, and the match is exact, so a key with extra
        // spaces stays black.
        if (detailKey.equals("项目名称") || detailKey.equals("检验结果")) {
            ViewUtils.setTextColorRes(tvDetailVal, R.color.red_dark);
        } else {
            ViewUtils.setTextColorRes(tvDetailVal, R.color.common_font_black);
        }
        ViewUtils.setTextValue(tvDetailVal, detailVal);
        llDetailRow.addView(tvDetailVal);
        llDetialItemList.addView(llDetailRow);
    }

    @Override
    public void setItems(List<PushBaseBean> items) {
        super.setItems(items);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, PushBaseBean item) {
        String pushTitle = item.getTitle();
        String pushExamineTime = item.getExamineTime();
        String pushMsgTime = item.getPushMsgTime();
        // 抬头
        TextView tvPushDetailTitle = (TextView) viewHolder.getView(R.id.tv_push_detail_title);
        // 推送消息时间
        TextView tvPushDetailMsgTime = (TextView) viewHolder.getView(R.id.tv_push_detail_time);
        // 检查检验时间
        TextView tvPushDetailExamineTime = (TextView) viewHolder.getView(R.id.tv_push_detail_examine_time);
        // 抬头
        ViewUtils.setTextValue(tvPushDetailTitle, pushTitle);
        // 推送消息时间
        ViewUtils.setTextValue(tvPushDetailMsgTime, pushMsgTime);

        String pushType = item.getPushType();
        // Type "0" always shows the exam time row, type "1" shows it only when an exam time
        // exists, and any other type leaves the row's visibility as an earlier bind set it.
        if ("0".equals(pushType)) {
            viewHolder.getView(R.id.ll_push_detail_time).setVisibility(View.VISIBLE);

            ViewUtils.setTextValue(tvPushDetailExamineTime, pushExamineTime);
        } else if ("1".equals(pushType)) {
            ViewUtils.setTextValue(tvPushDetailExamineTime, pushExamineTime);
            viewHolder.getView(R.id.ll_push_detail_time).setVisibility(
                    AppUtils.isEmpty(pushExamineTime) ? View.GONE : View.VISIBLE);
        }

        // The reader line needs both name and time and reads time, name and 已读 separated by two
        // spaces; otherwise it turns INVISIBLE, which keeps its space in the layout.
        if (!AppUtils.isEmpty(item.getCheckerName())
                && !AppUtils.isEmpty(item.getCheckerTime())) {
            viewHolder.getView(R.id.tv_checker).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_checker,
                    item.getCheckerTime() + "  " + item.getCheckerName() + "  已读");
        } else {
            viewHolder.getView(R.id.tv_checker).setVisibility(View.INVISIBLE);
        }

        // 详情子项列表
        LinearLayout llDetialItemList = (LinearLayout) viewHolder.getView(R.id.ll_detail_item_list);
        // 清除旧子项
        llDetialItemList.removeAllViews();
        // Rows are added in the order JSONObject.keys() returns, and getString turns numbers and
        // booleans into text, so {"检验结果":5} gives the value 5.
        String descJson = item.getDescJson();
        try {
            // 详情为JSON对象,每个键值添加一行
            JSONObject descJsonObj = new JSONObject(descJson);
            Iterator<String> descJsonIter = descJsonObj.keys();
            while (descJsonIter.hasNext()) {
                String detailKey = descJsonIter.next();
                String detailVal = descJsonObj.getString(detailKey);
                addDetailRow(llDetialItemList, detailKey, detailVal);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged: rows added before the failure stay, and a failure at
            // the start leaves the list empty.
            e.printStackTrace();
        }
    }

}
