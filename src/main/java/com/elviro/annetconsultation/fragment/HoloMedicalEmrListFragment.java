/*
 * Shows a consultation's medical records as a strip of groups above a list of the selected group's
 * records, and opens a tapped record in NewEmrActivity. loadEmrList binds the views, then runs an
 * AsyncTask. In mode 1 it first refreshes the record list from the remote service. It then groups
 * the records read from RecordRepository and publishes them on the UI thread. The groups and
 * emrListBeans fields are the lists the adapters display, so every update changes them in place
 * and then notifies the adapters. needRefresh decides whether a load fetches remotely and whether
 * its result replaces what is shown.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.NewEmrActivity;
import com.elviro.annetconsultation.adapter.EmrGroupAdapter;
import com.elviro.annetconsultation.adapter.EmrListAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.EMRGroup;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.ReportFileCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会诊病历列表
 */
public class HoloMedicalEmrListFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener, ConsultationMedicalMainActivity.ScreenTaskListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView emptyView;
    private EmrListAdapter emrAdapter;
    private final List<EmrListBean> emrListBeans = new ArrayList<>();
    private final List<EMRGroup> groups = new ArrayList<>();
    private EmrGroupAdapter groupAdapter;
    private HorizontalListView groupListView;
    private ConsultationMedicalMainActivity mainActivity;
    private int selectedGroupIndex = 0;
    private int consultationMode = 0;
    private Consultation consultation;
    private boolean needRefresh = true;
    private View rootView;
    private AsyncTask<Object, Object, List<EMRGroup>> loadTask;

    /**
     * Every call rebinds the views and builds new adapters over the same field lists. When
     * needRefresh is false the new adapters therefore still show the previously loaded groups and
     * records.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadEmrList(View view) {
        initViews(view);
        loadTask = new AsyncTask<Object, Object, List<EMRGroup>>() {
            @Override
            protected List<EMRGroup> doInBackground(Object... objects) {
                // The remote fetch runs only in mode 1 and only while needRefresh is set. Its
                // request success is stored in ReportFileCache, which onPostExecute reads back to
                // decide whether later loads fetch again.
                if (1 == consultationMode && needRefresh) {
                    CdsService service = CdsService.getInstance();
                    double version = consultation.getCdsVersion();
                    int snoType = AppUtils.parseIntSafe(consultation.getPatientSnoType());
                    // The service version picks the call. A version of 2.0 or higher lists records
                    // by type; anything lower passes the patient sno type parsed from the
                    // consultation.
                    ReportFileCache.setListLoaded((version >= 2.0
                            ? service.getEmrListForType("", 1)
                            : service.getEmrRecords(snoType, "", 1)).isRequestSuccess());
                }
                List<EmrListBean> beans = RecordRepository.getInstance().getEmrListBeans(consultationMode, "-1");
                List<EMRGroup> emrGroups = new ArrayList<>();
                // Records are bucketed by GROUPID. HashMap iteration order is unspecified, so the
                // resulting groups are sorted by id before display.
                Map<String, List<EmrListBean>> beansMap = new HashMap<>();
                for (EmrListBean b : beans) {
                    String id = b.getGROUPID();
                    if (beansMap.containsKey(id)) {
                        beansMap.get(id).add(b);
                    } else {
                        List<EmrListBean> bl = new ArrayList<>();
                        bl.add(b);
                        beansMap.put(id, bl);
                    }
                }
                for (Map.Entry<String, List<EmrListBean>> entry : beansMap.entrySet()) {
                    EMRGroup group = new EMRGroup();
                    group.setEmrlistBeans(entry.getValue());
                    group.setGroupId(entry.getKey());
                    group.setCount(group.getEmrlistBeans().size() + "");
                    // Each bucket holds at least one record, so get(0) is in range; the group's
                    // name is taken from its first record.
                    group.setGroupName(group.getEmrlistBeans().get(0).getGROUPNAME());
                    emrGroups.add(group);
                }
                return emrGroups;
            }

            @Override
            protected void onPostExecute(List<EMRGroup> emrGroups) {
                // A cancelled task, or a load started while needRefresh was false, leaves the
                // displayed data untouched. The dialogs are still dismissed either way.
                if (!isCancelled() && needRefresh) {
                    groups.clear();
                    if (emrGroups != null && emrGroups.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        groupListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        AppUtils.sortEmrGroupsById(emrGroups);
                        // The last chosen group is kept across reloads when it still exists,
                        // otherwise the first is used. For example, index 3 with only 2 groups
                        // falls back to 0.
                        selectedGroupIndex = selectedGroupIndex < emrGroups.size() ? selectedGroupIndex : 0;
                        // The group objects are freshly built by this task, so none carries an old
                        // selection flag and only this one needs setting.
                        emrGroups.get(selectedGroupIndex).setSelected(true);
                        groups.addAll(emrGroups);
                        groupAdapter.notifyDataSetChanged();
                        selectGroup(selectedGroupIndex);
                        // Remote refreshing continues on later loads until the cache reports the
                        // list as loaded.
                        needRefresh = !ReportFileCache.isListLoaded();
                    } else {
                        listView.setVisibility(View.GONE);
                        groupListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        LogUtils.logInfoMessage("获取病历数据失败");
                    }
                }
                DialogUtils.dismissDialogs();
            }

            @Override
            protected void onPreExecute() {
                if (needRefresh) {
                    // The waiting dialog appears only for loads that will refresh. onPostExecute,
                    // or onDestroy after a cancel, dismisses it.
                    DialogUtils.showWaiting(getHostActivity());
                }
            }
        }.execute();
    }


    private void initViews(View view) {
        listView = view.findViewById(R.id.lv_emr_list);
        groupListView = view.findViewById(R.id.hl_eml_list_up);
        emptyView = view.findViewById(R.id.tv_emr_list_no_data);
        listView.setOnItemClickListener(this);
        groupListView.setOnItemClickListener(this);
        // The empty-view text depends on the application's login flag.
        if (CCPApplication.getInstance().getLoginFlag()) {
            ViewUtils.setTextValue(emptyView, AppUtils.getStringById(R.string.consultation_no_data));
        } else {
            ViewUtils.setTextValue(emptyView, AppUtils.getStringById(R.string.current_no_data));
        }
        // Both adapters wrap the fragment's own lists, so clearing and refilling those lists
        // followed by notifyDataSetChanged is how the UI changes.
        emrAdapter = new EmrListAdapter(getActivity(), emrListBeans, R.layout.item_emr_list);
        listView.setAdapter(emrAdapter);
        groupAdapter = new EmrGroupAdapter(getHostActivity(), groups, R.layout.item_emr_group_type);
        groupListView.setAdapter(groupAdapter);
    }


    /**
     * Used before selectGroup on a click, because selectGroup only sets the new flag and never
     * clears the others.
     */
    private void clearGroupSelection(List<EMRGroup> groups) {
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setSelected(false);
        }
    }

    /**
     * Sorts the group's own record list in place by create time, then copies it into the displayed
     * list. The group adapter is notified even when the entry is null, so selection highlights
     * still redraw.
     */
    private void selectGroup(int position) {
        EMRGroup g = groups.get(position);
        if (g != null) {
            g.setSelected(true);
            emrListBeans.clear();
            List<EmrListBean> beans = g.getEmrlistBeans();
            AppUtils.sortEmrListByCreateTime(beans);
            emrListBeans.addAll(beans);
            emrAdapter.notifyDataSetChanged();
        }
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScreenTask(ScreenTask task) {
        LogUtils.logInfoMessage("HoloMedicalEmrFragment :" + task.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so the view is inflated and the first load runs only once per
        // fragment instance. Later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consultation_emr_list, container, false);
            mainActivity = (ConsultationMedicalMainActivity) getActivity();
            Bundle extras = getArguments();
            // count is stored in the inherited field. Any SAMESCREENMODE above 0 selects mode 1,
            // which also turns on the remote fetch in loadEmrList. The arguments must carry the
            // consultation, because loadEmrList reads its CDS version in mode 1.
            count = extras.getInt("SAMESCREENMODE", 0);
            consultation = (Consultation) extras.getSerializable("consultation");
            consultationMode = count > 0 ? 1 : 0;
            loadEmrList(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so neither the list
        // update nor its dismissDialogs runs, so the dialogs are dismissed here.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            DialogUtils.dismissDialogs();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logInfoMessage(hidden ? "隐藏" : "显示");
        // Visibility can change before onCreateView has built the view; in that case there is
        // nothing to reload.
        if (rootView == null) {
            return;
        }
        if (!hidden) {
            // Each time the fragment is shown again, the list is rebuilt. The remote fetch and the
            // visible update happen only while needRefresh is still set.
            loadEmrList(rootView);
        }
    }

    /**
     * 选中item回掉
     *
     * @param parent   ListView 或者 gridView
     * @param view     选中的View
     * @param position 选中的位置
     * @param id       选中列表id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.hl_eml_list_up) {
            // The index is remembered so that a later reload reselects the same group when it
            // still exists.
            selectedGroupIndex = position;
            if (groups != null && groups.size() > 0) {
                clearGroupSelection(groups);
                selectGroup(position);
            }
        } else if (parent.getId() == R.id.lv_emr_list) {
            if (emrListBeans != null) {
                EmrListBean bean = emrListBeans.get(position);
                if (bean != null) {
                    String emrid = bean.getEMRID();
                    String emrname = bean.getEMRNAME();
                    Intent intent = new Intent();
                    // NewEmrActivity receives the record id, the record name and the current mode
                    // as extras.
                    intent.putExtra("EMRID", emrid);
                    intent.putExtra("EMRNAME", emrname);
                    intent.putExtra("consultationMode", consultationMode);
                    intent.setClass(getActivity(), NewEmrActivity.class);
                    getActivity().startActivity(intent);
                }
            } else {
                LogUtils.logInfoMessage("emrListBean is null");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mainActivity != null) {
            // The fragment receives screen tasks only between onResume and onPause. It is removed
            // here and added back in onResume.
            mainActivity.screenTaskListeners.remove(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalEmrFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalEmrFragment onResume()  consultationMedicalMainActivity is null");
        }
        // A new helper is attached to the record list on every resume, using the current session
        // summary.
        new ExpandableListHelper().attach(getHostActivity(), listView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
