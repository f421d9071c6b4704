/*
 * Shows medical-advice beans grouped by map key in an expandable list, with every group opened at
 * once. newInstance stores the key-to-list map in the arguments. onCreateView reads the map back,
 * reorders it with AppUtils.sortMapDescending, derives groupNames from the reordered keys and
 * hands the map and the names together to AdviceExpandableAdapter, so group index i is key
 * groupNames.get(i). The no-data text depends on the login flag, and onResume attaches an
 * ExpandableListHelper to the list each time the fragment resumes.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.adapter.AdviceExpandableAdapter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医嘱分组列表
 * 表格中的一行就是一个Bean型的对象
 */
public class TabAdviceAllLongFragment extends BaseFragment {
    private AdviceExpandableAdapter adapter;
    /**
     * Filled only by buildGroupNames and passed to the adapter; its order decides the order of the
     * group headers.
     */
    private List<String> groupNames;

    private ExpandableListView expandableListView;
    //加载时，无医嘱的显示
    private TextView noDataView;

    //用一个map集合来保存数据，我们再根据这个数据的大小和状态，来改变显示的信息
    private Map<String, List<AdviceAllBean>> adviceMap;

    /**
     * 创建组名组
     */
    private void buildGroupNames() {
        //数据
        this.groupNames = new ArrayList<String>();
        // A null or empty map still leaves groupNames as an empty list rather than null, so the
        // adapter gets zero groups and the list falls back to noDataView.
        if (adviceMap == null || adviceMap.size() == 0)
            return;
        //遍历所有key创建组名，取出组名的key，和值绑定在一起，并作为参数，返回给adapter
        for (String key : adviceMap.keySet())
            groupNames.add(key);
    }

    /**
     * 创建带有医嘱数据的Fragment实例
     */
    public static TabAdviceAllLongFragment newInstance(Map<String, List<AdviceAllBean>> map) {
        TabAdviceAllLongFragment fragment = new TabAdviceAllLongFragment();
        //bundle进行数据存储
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the caller passes a map type that does not
        // implement Serializable.
        bundle.putSerializable("map", (Serializable) map);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建该Fragment的视图时调用
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        //获取数据
        this.adviceMap =(Map<String, List<AdviceAllBean>>) getArguments().getSerializable("map");

        // This must run before buildGroupNames, because the names are taken from this map's key
        // iteration order; building them first would leave groupNames in the unsorted order.
        adviceMap=AppUtils.sortMapDescending(adviceMap);


        //踩坑：我们先给groupname赋值，然后这里的groupname才能够显示
        //因为一个map集合有多个key，每个key都对应着不同的数据集合
        buildGroupNames();


        View view = inflater.inflate(R.layout.tab_advice_all_long_fragment, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.elv_advice_all_long);
        //无医嘱的提示信息
        noDataView = (TextView) view.findViewById(R.id.tv_advice_all_long_no_data);
        //显示不同的提示信息
        //当前未登录
        if (!CCPApplication.getInstance().getLoginFlag()) {
            // The two login states show different no-data strings; the view only appears once
            // setEmptyView links it and the adapter reports no groups.
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.current_no_data));
        } else {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.consultation_no_data));
        }
        //为列表添加提示信息框
        expandableListView.setEmptyView(noDataView);

        //表格与适配器进行绑定
        adapter = new AdviceExpandableAdapter(getActivity(), adviceMap, groupNames);
        expandableListView.setAdapter(adapter);

        /**
         * 直接将组对应的列表进行展开
         */
        if (groupNames != null && groupNames.size() != 0) {
            // Each group is expanded once after the adapter is set; with groupNames empty the loop
            // is skipped and only the empty view shows.
            for (int i = 0; i < groupNames.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new helper is created and attached on every resume, receiving the host activity, this
        // list, the cached session summary and the two 1000 arguments.
        new ExpandableListHelper().attach(getHostActivity(), expandableListView, SessionCache.getSessionSummary(), 1000, 1000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
