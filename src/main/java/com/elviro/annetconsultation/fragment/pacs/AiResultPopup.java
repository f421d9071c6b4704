/*
 * Popup listing each annotated abnormality from an AIResultMode, with its slice range, and
 * highlighting the one currently selected. setResult rebuilds sliceItems from the mode's
 * abnormal-slice map. Tapping a row stores that row's key on the mode as the selected key, passes
 * the abnormality's first slice to the caller's listener and dismisses the popup. setResult must
 * be called with a mode before any row binds, because convert reads resultMode.
 */
package com.elviro.annetconsultation.fragment.pacs;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.image.AIResultMode;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class AiResultPopup {
    /**
     * data1 holds the annotation key and data2 the slice-range label, such as "IM:14-18".
     */
    private final List<CommonDataAndData<String, String>> sliceItems = new ArrayList<>();
    private final CustomPopupWindow popupWindow;
    private final RecyclerView recyclerView;
    private final BaseRecycleAdapter<CommonDataAndData<String, String>> adapter;
    private AIResultMode resultMode;

    AiResultPopup(Context context, OnItemClickListener listener) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_window_ai_result, null);
        recyclerView = popupView.findViewById(R.id.rv_ai_analyze);
        recyclerView.addItemDecoration(new RecyclerDividerDecoration());
        adapter = new BaseRecycleAdapter<CommonDataAndData<String, String>>(R.layout.item_ai_analyze, sliceItems) {
            @Override
            public void convert(RecyclerView.ViewHolder holder, CommonDataAndData<String, String> mode, int position) {
                ViewHolderHelper helper = ViewHolderHelper.get(holder);
                // A row is highlighted when its key equals the key picked last; before any pick
                // that key is null and String.equals returns false, so no row is highlighted.
                int bgColor = mode.getData1().equals(resultMode.getAbnormalSlicesKey()) ? ContextCompat.getColor(context, R.color.tab_selected_bg) : ContextCompat.getColor(context, R.color.white);
                helper.setBackgroundColor(R.id.ll_root, bgColor);
                helper.setText(R.id.tv_ai_serial_number, "N" + mode.getData1());
                // The handler looks the row up by the clicked position, not by the bound mode, so
                // it follows the current contents of sliceItems.
                helper.setOnItemClickListener(clickedPosition -> {
                    CommonDataAndData<String, String> sliceMode = sliceItems.get(clickedPosition);
                    String sliceKey = sliceMode.getData1();
                    resultMode.setAbnormalSlicesKey(sliceKey);
                    TreeSet<Integer> sliceNums = resultMode.getAbnormalSlices().get(sliceKey);
                    // The sets are sorted, so first() is the lowest slice: a set of {14, 15, 18}
                    // jumps to slice 14.
                    listener.onItemClick(sliceNums.first());
                    dismissPopup();
                });
                helper.setText(R.id.tv_ai_serial_flag, mode.getData2());
            }
        };
        recyclerView.setAdapter(adapter);
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(context);
        builder.setContentView(popupView);
        builder.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setAnimationStyle(R.style.AnimDown);
        builder.setBackgroundAlpha(0.8f);
        builder.setOutsideTouchable(true);
        popupWindow = builder.build();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setResult(AIResultMode resultMode) {
        this.resultMode = resultMode;
        // Cleared before the null check, so passing null empties the list.
        sliceItems.clear();
        if (null != resultMode) {
            TreeMap<String, TreeSet<Integer>> map = resultMode.getAbnormalSlices();
            if (null != map) {
                for (Map.Entry<String, TreeSet<Integer>> entry : map.entrySet()) {
                    String k = entry.getKey();
                    TreeSet<Integer> v = entry.getValue();
                    // For a set of {14, 15, 18} the label is "IM:14-18". Rows follow the map's
                    // numeric key order.
                    String slice = "IM:" + v.first() + "-" + v.last();
                    sliceItems.add(new CommonDataAndData<>(k, slice));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    void showPopup(View view) {
        // Only shows when the popup is not already visible, so repeated taps do not show it again.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            popupWindow.showAsDropDown(view);
            adapter.notifyDataSetChanged();
        }
    }
}
