/*
 * Shows image-conclusion summaries in a ListView and toggles a row's font size on double tap.
 * newInstance keeps the list in the arguments when it is non-null. onCreateView builds the adapter
 * over that list and registers the click listener only when an adapter exists, and onItemClick
 * edits the same summaries list before notifying the adapter. The no-data view keeps its layout
 * text, with no login-dependent wording.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.adapter.PacsSummaryAdapter;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.List;

public class TabImageConclusionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PacsSummaryAdapter adapter;
    /**
     * Shared by the adapter and onItemClick, so a font change made here is what the adapter
     * redraws.
     */
    private List<PacsSummaryBean> summaries;

    //双击更改字体大小
    private long firstClickTime = 0;
    /**
     * Zero in both fields means idle; firstClickTime set alone means one tap is pending.
     */
    private long secondClickTime = 0;

    public static TabImageConclusionFragment newInstance(List<PacsSummaryBean> data) {
        TabImageConclusionFragment instance = new TabImageConclusionFragment();
        Bundle bundle = new Bundle();
        if (data != null) {
            // Null data stores no key, so onCreateView reads null and builds no adapter.
            bundle.putSerializable("data", (Serializable) data);
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        summaries = (List<PacsSummaryBean>) getArguments().getSerializable("data");

        // Any non-null list, even an empty one, gets an adapter; an empty one then shows the empty
        // view.
        if (summaries != null)
            adapter = new PacsSummaryAdapter(getActivity(), summaries, R.layout.item_summary_image_conclusion);

        View view = inflater.inflate(R.layout.tab_image_conclusion_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_summary_image_conclusion_list);

        // Held only locally, because nothing after onCreateView changes its text.
        TextView noDataView = (TextView) view.findViewById(R.id.tv_summary_image_no_data);

        listView.setEmptyView(noDataView);

        listView.setDividerHeight(0);
        if (adapter != null) {
            listView.setAdapter(adapter);
            // onItemClick only becomes reachable here, so summaries is non-null whenever it runs.
            listView.setOnItemClickListener(this);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PacsSummaryBean item = summaries.get(position);
        // Rows with font size 0 ignore taps and keep the pending state unchanged.
        if (item != null && item.getFontSize() != 0) {
            //更新字体大小
            int fontSize = summaries.get(position).getFontSize();
            // Idle state gives a difference of 0 and records a first tap; the next tap always goes
            // to the else branch because its difference is negative.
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
                        // 16 or below becomes 24, larger becomes 16.
                        summaries.get(position).setFontSize(24);
                    } else {
                        summaries.get(position).setFontSize(16);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Both times reset after every second tap, so the next tap starts a new pair.
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ExpandableListHelper helper = new ExpandableListHelper();
        // A new helper is attached to this list on each resume with the session summary and the
        // two 1000 arguments.
        helper.attach(getHostActivity(), listView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
