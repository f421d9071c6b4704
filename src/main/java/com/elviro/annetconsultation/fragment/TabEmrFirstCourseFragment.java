/*
 * Shows first-course record beans in a ListView and toggles a row's font size on double tap.
 * newInstance keeps the list in the arguments when it is non-null, and onCreateView builds an
 * adapter only for a non-empty list. The click listener is registered alongside that adapter.
 * onItemClick edits the font size in the same courses list the adapter draws from and then
 * notifies it. The two click-time fields hold the double-tap state between calls.
 */
package com.elviro.annetconsultation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.EmrFirstCourseBean;
import com.elviro.annetconsultation.adapter.EmrFirstCourseAdapter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.List;

/**
 * 首程病历
 */
public class TabEmrFirstCourseFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    private List<EmrFirstCourseBean> courses;
    private ListView listView;
    private EmrFirstCourseAdapter adapter;
    //无首程病历时，提示界面
    private TextView noDataView;

    //双击更改字体大小
    private long firstClickTime = 0;
    /**
     * Zero in both means no tap is pending; only firstClickTime set means one tap is waiting for
     * its partner.
     */
    private long secondClickTime = 0;

    public static TabEmrFirstCourseFragment newInstance(List<EmrFirstCourseBean> data) {
        TabEmrFirstCourseFragment instance = new TabEmrFirstCourseFragment();
        Bundle bundle = new Bundle();
        if (data != null) {
            // A null list leaves the key absent, so onCreateView reads null and skips the adapter.
            bundle.putSerializable("data", (Serializable) data);
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        courses = (List<EmrFirstCourseBean>) getArguments().getSerializable("data");

        //如果首程病历项目里面有数据
        if(courses!=null&&courses.size()>0) {
            // Both a null and an empty list leave adapter null, so the list never gets an adapter
            // and the linked empty view shows the no-data text.
            adapter = new EmrFirstCourseAdapter(getActivity(), courses, R.layout.item_emr_first_course);
        }

        View view = inflater.inflate(R.layout.tab_emr_first_course_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_first_course_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_first_course_no_data);

        // 当前未登录
        if (!CCPApplication.getInstance().getLoginFlag()) {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.current_no_data));
        } else {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.consultation_no_data));
        }

        // Setting the empty view before the adapter still works, because ListView rechecks
        // emptiness when an adapter is set.
        listView.setEmptyView(noDataView);

        listView.setDividerHeight(0);
        if (adapter != null) {
            // Registering the listener only here guarantees courses is non-null and non-empty
            // whenever onItemClick runs.
            listView.setAdapter(adapter);
            //添加点击事件
            listView.setOnItemClickListener(this);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmrFirstCourseBean item = courses.get(position);
        // A font size of 0 marks a row that does not react to taps.
        if (item != null && item.getFontSize() != 0) {
            //更新字体大小
            int fontSize = courses.get(position).getFontSize();
            // From the idle state the difference is 0 and this branch records the first tap. The
            // next tap always falls to the else branch, because 0 minus a timestamp is negative.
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
                        // At 16 or below the row switches to 24, and above 16 it switches to 16,
                        // so repeated double taps alternate 16 and 24.
                        courses.get(position).setFontSize(24);
                    } else {
                        courses.get(position).setFontSize(16);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The reset after every second tap, toggled or not, makes the next tap a fresh
                // first tap.
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        ExpandableListHelper helper = new ExpandableListHelper();
        // Each resume builds a new helper and attaches it to this list with the session summary
        // and the two 1000 arguments.
        helper.attach(getHostActivity(), listView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
