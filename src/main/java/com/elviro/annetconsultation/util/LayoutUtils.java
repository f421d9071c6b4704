/*
 * Sizes views based on the screen width. A grid gets one third of the width per row, a list is set
 * to the total of its measured item heights plus dividers, and a view can be made square at a
 * given fraction of the width. Each method writes the computed size into the view's existing
 * LayoutParams.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util2.DensityUtil;

public class LayoutUtils {
    /**
     * count/3 is integer division done before ceil, so the extra row for a partial last row is
     * added by hand. For example, count 7 gives 2 rows plus 1, so 3. Count 2 gives 0 rows, which
     * the check below raises to 1. Count 0 gives a height of 0.
     */
    public static void setGridViewHeight(GridView gridView, int count) {
        if (gridView.getAdapter() == null) {
            return;
        }

        int width = DensityUtil.getScreenWidth(CCPApplication.getInstance().getApplicationContext()) / 3;

        int row = (int) Math.ceil(count/3);
        if(count > 3 && count%3 != 0){
            row = row + 1;
        }
        int gridviewheight = width * ((count!=0 && row==0)?1:row);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = gridviewheight;
        gridView.setLayoutParams(params);
    }

    //动态计算ListView的高度
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i=0;i<listAdapter.getCount();i++) {
            // Every item view is created and measured with an unconstrained spec, so the cost
            // grows with the adapter count.
            View listItem = listAdapter.getView(i,null,listView);
            listItem.measure(0,0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //一行的高度*行数+每行的间隔
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    //设置方形区域
    public static int setSquareSize(Context context, View view, int count) {
        // Returns the side length, which is screen width divided by count, so callers can reuse
        // it; a count of 0 throws ArithmeticException.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = DensityUtil.getScreenWidth(CCPApplication.getInstance().getApplicationContext()) / count;
        params.width = width;
        params.height = width;
        view.setLayoutParams(params);
        return width;
    }
}
