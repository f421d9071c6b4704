/*
 * Shows a full-width drop-down list of eleven fixed record-type labels in a focusable popup. Taps
 * on a row go straight to the caller's item listener, which can map the clicked position to a
 * label through getItems. A touch released above the inner content area dismisses the popup.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.adapter.StringListAdapter;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class RecordTypePopup extends PopupWindow {

    private final Activity mContext;
    private final ListView lv_recod_type_list;
    private final View mPopView;
    private List<String> mItemList = new ArrayList<>();
    private StringListAdapter mAdapter;

    /**
     * 下拉弹窗
     * @param activity      Activity
     * @param itemListener Item点击监听
     */
    public RecordTypePopup(Activity activity, AdapterView.OnItemClickListener itemListener) {
        super(activity);
        mContext = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.popup_window_record_add_to_other_image, null);
        lv_recod_type_list = mPopView.findViewById(R.id.lv_record_image_list);
        // The listener receives the row position, which indexes mItemList in the same order in
        // which updateListData adds the labels.
        lv_recod_type_list.setOnItemClickListener(itemListener);
        updateListData();
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //设置弹窗宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);   //设置动画
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), a translucent backdrop behind the
        // list.
        setBackgroundDrawable(new ColorDrawable(0xb0000000)); //设置背景色

        mPopView.setOnTouchListener(new View.OnTouchListener() { //设置点击弹窗外隐藏自身
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of ll_pop_layout is in mPopView coordinates, as event.getY() is, so a
                // release in the strip above the content dismisses the popup. Returning true
                // consumes every touch.
                int height = mPopView.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 更新刷新
     *
     */
    private void updateListData() {
        // Clearing first keeps repeated calls from duplicating labels. The adapter is created on
        // the first call only, and later calls just notify it.
        mItemList.clear();
        mItemList.add("门/急诊病历");
        mItemList.add("入院病程记录");
        mItemList.add("出院小结");
        mItemList.add("手术记录");
        mItemList.add("会诊记录");
        mItemList.add("影像检查/报告");
        mItemList.add("化验/检验");
        mItemList.add("处方/医嘱");
        mItemList.add("知情同意书");
        mItemList.add("费用清单");
        mItemList.add("其他");
        if (mAdapter == null) {
            mAdapter = new StringListAdapter(mContext, mItemList, R.layout.item_record_image_type);
            lv_recod_type_list.setAdapter(mAdapter);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy; position n from the item listener corresponds
     * to get(n).
     */
    public List<String> getItems() {
        return mItemList;
    }
}
