/*
 * Lists daily-visit beans in a plain ListView and lets a double tap on a row toggle that row's
 * font size. newInstance puts the list into the arguments only when it is non-null. onCreateView
 * reads the list back, builds the adapter over that same list and wires the click listener only
 * when an adapter exists. onItemClick changes the font size directly in the shared visits list and
 * calls notifyDataSetChanged so the adapter redraws from it, with firstClickTime and
 * secondClickTime carrying the tap state between clicks.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.adapter.EmrDailyVisitAdapter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.List;

/**
 * 每日探视
 */
public class TabEmrDailyVisitFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<EmrDailyVisitBean> visits;
    private ListView listView;
    private EmrDailyVisitAdapter adapter;
    //无数据时，提示界面
    private TextView noDataView;

    //双击更改字体大小
    private long firstClickTime = 0;
    /**
     * Both at zero means no tap is pending; a non-zero firstClickTime with secondClickTime at zero
     * means one tap has been recorded.
     */
    private long secondClickTime = 0;

    public static TabEmrDailyVisitFragment newInstance(List<EmrDailyVisitBean> data) {
        TabEmrDailyVisitFragment instance = new TabEmrDailyVisitFragment();
        Bundle bundle = new Bundle();
        // With null data no key is stored, so getSerializable returns null in onCreateView and no
        // adapter is built.
        if (data != null) {
            bundle.putSerializable("data", (Serializable) data);
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * 获取数据
         */
        visits = (List<EmrDailyVisitBean>) getArguments().getSerializable("data");
       //适配器，用来承装数据
        if (visits != null)
            adapter = new EmrDailyVisitAdapter(getActivity(), visits, R.layout.item_emr_daily_visit);

        //获取界面上的资源
        View view = inflater.inflate(R.layout.tab_emr_daily_visit_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_daily_visit_list);
        // An empty but non-null list still gets an adapter; the empty view then shows because that
        // adapter reports no rows.
        noDataView = (TextView) view.findViewById(R.id.tv_emr_daily_visit_no_data);

        /**
         * 通过TextView控键来提示对应的信息
         */
        // 当前未登录
        if (!CCPApplication.getInstance().getLoginFlag()) {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.current_no_data));
        } else {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.consultation_no_data));
        }

        //列表为空时显示提示信息
        listView.setEmptyView(noDataView);
        //Item之间不存在空格
        listView.setDividerHeight(0);

        //为listView增添子项目
        if (adapter != null) {
            // The listener is registered only together with an adapter, so onItemClick never runs
            // while visits is null.
            listView.setAdapter(adapter);
           //子项点击事件
            listView.setOnItemClickListener(this);
        }

        return view;
    }

    //双击切换字体大小,fontSize来控制字体大小
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmrDailyVisitBean item = visits.get(position);
        // Rows whose font size is 0 ignore taps entirely and leave the pending tap state
        // unchanged.
        if (item != null && item.getFontSize() != 0) {
            //更新字体大小
            int fontSize = visits.get(position).getFontSize();
            // With both times at 0 the difference is 0, so a first tap lands here. On the next tap
            // the difference is 0 minus a timestamp, which is negative, so that tap always takes
            // the else branch whatever the gap.
            if (secondClickTime - firstClickTime == 0 || secondClickTime - firstClickTime > 1000) {
                //第一次点击，记录时间
                firstClickTime = System.currentTimeMillis();
                secondClickTime = 0;
            } else {
                // Example: a first tap at t=5000 and a second at t=5600 give 600 < 1000 and
                // toggle; a second tap at t=6200 gives 1200, nothing toggles, and the reset below
                // makes the third tap start over.
                secondClickTime = System.currentTimeMillis();
                //两次点击间隔小于一秒视为双击
                if (secondClickTime - firstClickTime < 1000) {
                    //在大字体与正常字体之间切换
                    if (fontSize <= 16) {
                        // 16 or less becomes 24 and anything larger becomes 16, so 12 goes to 24
                        // and 24 goes back to 16.
                        visits.get(position).setFontSize(24);
                    } else {
                        visits.get(position).setFontSize(16);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Clearing both times after any second tap returns to the no-pending state, so the
                // following tap counts as a first tap.
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh helper attaches to this list on every resume with the cached session summary and
        // the two 1000 arguments.
        ExpandableListHelper helper = new ExpandableListHelper();
        helper.attach(getHostActivity(), listView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
