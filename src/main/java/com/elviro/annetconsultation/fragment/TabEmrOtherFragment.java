/*
 * Shows other-record beans in a ListView and toggles a row's font size on double tap. newInstance
 * stores the list in the arguments when it is non-null. onCreateView builds an adapter only for a
 * non-empty list and registers this fragment as click listener together with it. onItemClick edits
 * the font size inside the same items list the adapter renders and then notifies the adapter. Tap
 * timing is kept across calls in the two click-time fields.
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
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.adapter.EmrOtherAdapter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.List;

/**
 * 其他病历
 */
public class TabEmrOtherFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private List<EmrOtherBean> items;
    private ListView listView;
    private EmrOtherAdapter adapter;
    //无其他病历时，提示界面
    private TextView noDataView;

    //双击更改字体大小
    private long firstClickTime = 0;
    /**
     * Both zero means idle; a set firstClickTime with secondClickTime zero means one tap is
     * pending.
     */
    private long secondClickTime = 0;

    public static TabEmrOtherFragment newInstance(List<EmrOtherBean> data) {
        TabEmrOtherFragment instance = new TabEmrOtherFragment();
        Bundle bundle = new Bundle();
        if (data != null) {
            // A null list stores nothing, so the later getSerializable returns null and no adapter
            // is made.
            bundle.putSerializable("data", (Serializable) data);
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        items = (List<EmrOtherBean>) getArguments().getSerializable("data");

        if(items!=null&&items.size()>0) {
            // Null and empty lists both leave adapter null, so the linked empty view shows the
            // login-dependent no-data text.
            adapter = new EmrOtherAdapter(getActivity(), items, R.layout.item_emr_other);
        }

        View view = inflater.inflate(R.layout.tab_emr_other_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_other_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_other_no_data);

        // 当前未登录
        if (!CCPApplication.getInstance().getLoginFlag()) {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.current_no_data));
        } else {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.consultation_no_data));
        }

        // ListView rechecks emptiness when an adapter is set, so linking the empty view first is
        // enough.
        listView.setEmptyView(noDataView);

        listView.setDividerHeight(0);
        if (adapter != null) {
            listView.setAdapter(adapter);
            // Because the listener is only registered here, onItemClick can rely on items being
            // non-null and non-empty.
            listView.setOnItemClickListener(this);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmrOtherBean item = items.get(position);
        // A font size of 0 means the row takes no part in the toggle.
        if (item != null && item.getFontSize() != 0) {
            //更新字体大小
            int fontSize = items.get(position).getFontSize();
            // The idle difference of 0 lands here to record the first tap; the following tap
            // always goes to the else branch, since its difference is negative.
            if (secondClickTime - firstClickTime == 0 || secondClickTime - firstClickTime > 1000) {
                //第一次点击，记录时间
                firstClickTime = System.currentTimeMillis();
                secondClickTime = 0;
            } else {
                secondClickTime = System.currentTimeMillis();
                //两次点击间隔小于一秒视为双击
                if (secondClickTime - firstClickTime < 1000) {
                    //在大字体与正常字体之间切换
                    if (fontSize <= 16) {
                        // At most 16 switches to 24, above 16 switches back to 16.
                        items.get(position).setFontSize(24);
                    } else {
                        items.get(position).setFontSize(16);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Resetting after every second tap makes the next tap count as a first tap again.
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        ExpandableListHelper helper = new ExpandableListHelper();
        // Each resume attaches a new helper to this list with the cached session summary and the
        // two 1000 arguments.
        helper.attach(getHostActivity(), listView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
