/*
 * Shows in-hospital record content in a ListView and picks its source from the cached CDS version.
 * Version 2.0 or above fetches the record text in the background through CdsService, while exactly
 * 1.0 uses the bean list passed in the arguments. The version comes from ConsultationCache when
 * logged in and from SessionCache otherwise. Both paths end with an EmrInHospitalAdapter over
 * inHospitalItems and this fragment as click listener, and onItemClick toggles font size on double
 * tap by editing that list. onDestroy cancels a pending load so its result is not applied after
 * the fragment is gone.
 */
package com.elviro.annetconsultation.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.adapter.EmrInHospitalAdapter;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabEmrInHospitalFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private EmrInHospitalAdapter adapter;
    /**
     * The initial empty list is replaced in onCreateView by the argument list, which may be null,
     * and again by every successful load.
     */
    private List<EmrInHospitalBean> inHospitalItems = new ArrayList<>();
    private TextView noDataView;
    private double displayMode = 1.0;//CDS接口版本，决定在院病历的展示方式
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask<Void, Void, CDSRequestResult> loadTask;

    private void loadData() {
        loadTask = new AsyncTask<Void, Void, CDSRequestResult>() {
            @Override
            protected CDSRequestResult doInBackground(Void... params) {
                // Runs off the main thread; the argument "1" is passed to the service unchanged.
                return CdsService.getInstance().getSpecifyMedicalRecord("1");
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                // A non-zero code counts as failure: only the no-data text is linked and no
                // adapter is set by this call.
                if (isCancelled() || result.getCode() != 0) {
                    showEmptyState();
                    return;
                }
                // On success the whole response data string becomes the content of one bean, so
                // the list shows exactly one row.
                inHospitalItems = new ArrayList<>();
                EmrInHospitalBean bean = new EmrInHospitalBean();
                String content = result.getData();
                bean.setContent(content);
                inHospitalItems.add(bean);
                // The adapter and click listener are set once per list view. onItemClick reads
                // inHospitalItems, the list the adapter was built with.
                if (listView.getAdapter() == null) {
                    adapter = new EmrInHospitalAdapter(getActivity(), inHospitalItems, R.layout.item_emr_in_hospital);
                    listView.setAdapter(adapter);
                    //添加点击事件
                    listView.setOnItemClickListener(TabEmrInHospitalFragment.this);
                }
            }
        }.execute();
    }

    public static TabEmrInHospitalFragment newInstance(List<EmrInHospitalBean> data) {
        TabEmrInHospitalFragment instance = new TabEmrInHospitalFragment();
        Bundle bundle = new Bundle();
        // Without data the key is absent and onCreateView reads null, which the 1.0 path treats
        // like an empty list.
        if (data != null) {
            bundle.putSerializable("data", (Serializable) data);
        }
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Used up front on the 1.0 path but only after a failed load on the 2.0 path, so no empty view
     * is linked while loading. When logged in it shows consultation_no_data, otherwise
     * current_no_data.
     */
    private void showEmptyState() {
        if (CCPApplication.getInstance().getLoginFlag()) {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.consultation_no_data));
        } else {
            ViewUtils.setTextValue(noDataView, AppUtils.getStringById(R.string.current_no_data));
        }
        listView.setEmptyView(noDataView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the mode is known: only the 1.0 path uses this list, and the 2.0 path
        // replaces it after a successful load.
        inHospitalItems = (List<EmrInHospitalBean>) getArguments().getSerializable("data");
        View view = inflater.inflate(R.layout.tab_emr_in_hospital_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_emr_in_hospital_list);
        noDataView = (TextView) view.findViewById(R.id.tv_emr_in_hospital_no_data);

        listView.setDividerHeight(0);

        if(CCPApplication.getInstance().getLoginFlag())
            displayMode = ConsultationCache.getCdsVersion();
        else
            displayMode = SessionCache.getCdsVersion();

        // A version that is neither at least 2.0 nor exactly 1.0, for example 1.5 or 0, takes
        // neither branch, so no adapter and no empty view are set.
        if (displayMode >= 2.0) {
            loadData();
        } else if (displayMode == 1.0) {
            showEmptyState();

            // With a null or empty list no adapter is set, and the empty view linked just above
            // shows instead.
            if (inHospitalItems != null && inHospitalItems.size() > 0) {
                adapter = new EmrInHospitalAdapter(getActivity(), inHospitalItems, R.layout.item_emr_in_hospital);
                listView.setAdapter(adapter);
                //添加点击事件
                listView.setOnItemClickListener(this);
            }
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the background call, and AsyncTask then runs onCancelled
        // instead of onPostExecute, so listView is not touched after destruction.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmrInHospitalBean item = inHospitalItems.get(position);
        // Rows with font size 0 ignore taps.
        if (item != null && item.getFontSize() != 0) {
            //更新字体大小
            int fontSize = inHospitalItems.get(position).getFontSize();
            // The idle state (both 0) lands here and records the first tap; the next tap always
            // reaches the else branch, since 0 minus a timestamp is negative.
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
                        // 16 or less goes to 24, larger goes to 16, so the single loaded row
                        // alternates between the two sizes.
                        inHospitalItems.get(position).setFontSize(24);
                    } else {
                        inHospitalItems.get(position).setFontSize(16);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Every second tap clears both times, so the tap after it starts a new pair.
                firstClickTime = 0;
                secondClickTime = 0;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        ExpandableListHelper helper = new ExpandableListHelper();
        // A new helper attaches to this list on every resume with the session summary and the two
        // 1000 arguments.
        helper.attach(getHostActivity(), listView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
