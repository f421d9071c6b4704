/*
 * Search screen for one patient category (in-hospital, discharged or outpatient) at one hospital,
 * both read from the arguments that newInstance stores. onCreateView inflates the layout once,
 * reads the arguments and wires the views, then creates the presenter, attaches this fragment to
 * it and shows cached results. Later searches come from the Enter key, the search button or, for
 * in-hospital only, from typing. The presenter answers through showPatients, which refills the
 * shared patients list shown by the adapter. Taps on a row go back to the presenter and to the
 * host activity.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.searchpatient.SearchPatientActivity;
import com.elviro.annetconsultation.adapter.PatientListAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.view.SelectionConditionView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索病人
 */

public class SearchPatientFragment extends Fragment implements SearchPatientView {
    private View rootView;
    protected Context context;
    private RecycleEmptyView recyclerView;
    private PatientListAdapter adapter;
    /**
     * Backing list owned by this fragment and handed to the adapter. showPatients refills it in
     * place and the follow callback edits it, so it must never be replaced with another list.
     */
    private final List<PatientBean> patients = new ArrayList<>();
    private TextView searchOrCancelButton;
    private EditText searchInput;
    private SearchPatientPresenter presenter;
    private SelectionConditionView conditionView; //选择搜索条件view
    private SelectionConditionView timeConditionView;
    private LinearLayout extendLayout;
    private TextView conditionSummaryText;
    private TextView timeSummaryText;
    /**
     * Set by readArguments; it stays null when the fragment has no arguments.
     */
    private SearchType searchType;
    private NewHospitalBean hospital;
    /**
     * Labels shown in the condition picker. The selected label itself is what gets passed to the
     * presenter as the condition. Stays null for in-hospital search.
     */
    private List<String> conditionOptions;
    /**
     * Labels shown in the time picker, in the order that performSearch turns into time range
     * codes.
     */
    private List<String> timeOptions;


    public enum SearchType {
        InHospital, //住院患者
        LeaveHospital, //出院患者
        Outpatient  //门诊病人
    }

    /**
     * Must run before initViews, which branches on searchType.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        hospital = (NewHospitalBean) arguments.getSerializable("HOSPITAL_KEY");
        searchType = (SearchType) arguments.getSerializable("SEARCH_TYPE");
    }

    /**
     * 设置搜索条件
     */
    private void setupConditionOptions() {
        conditionOptions = new ArrayList<>();
        // A hospital whose org code equals this fixed value gets a single search condition, chosen
        // by category; every other hospital gets all five.
        boolean isOutpatient = "455942045".equals(hospital.getOrgCode());

        if (isOutpatient) {
            if (searchType.equals(SearchType.Outpatient)) {
                conditionOptions.add(getString(R.string.patient_number));
            } else {
                conditionOptions.add(getString(R.string.admission_number));
            }
        } else {
            conditionOptions.add(getString(R.string.name));
            conditionOptions.add(getString(R.string.admission_number));
            conditionOptions.add(getString(R.string.patient_number));
            conditionOptions.add(getString(R.string.id_number));
            conditionOptions.add(getString(R.string.phone_number));
        }

        conditionView.setConditions(conditionOptions);
        conditionView.setTitle(getString(R.string.search_criteria));

        // The order matters because performSearch sends the selected index plus one: half a year
        // is sent as "1" and all time as "4".
        timeOptions = new ArrayList<>();
        timeOptions.add(getString(R.string.time_range_half_year));
        timeOptions.add(getString(R.string.time_range_one_year));
        timeOptions.add(getString(R.string.time_range_two_year));
        timeOptions.add(getString(R.string.time_range_all));
        timeConditionView.setConditions(timeOptions);
        timeConditionView.setTitle(getString(R.string.time_range));
    }


    private void initViews(View rootView) {
        // Shows the recently opened patients of this category and collapses the pickers back to
        // the summary line.
        rootView.findViewById(R.id.tv_search_history).setOnClickListener(v -> {
            presenter.loadSearchResults();
            resetConditionViews();
        });
        extendLayout = rootView.findViewById(R.id.ll_extend_text);
        conditionSummaryText = rootView.findViewById(R.id.tv_extend_text_1);
        timeSummaryText = rootView.findViewById(R.id.tv_extend_text_2);
        ImageView extendImage = rootView.findViewById(R.id.iv_extend_img);
        View extendLayoutView = rootView.findViewById(R.id.ll_extend);
        // In-hospital search has no condition or time picker, so the whole expand area is hidden.
        if (searchType.equals(SearchType.InHospital)) {
            extendLayoutView.setVisibility(View.GONE);
        } else {
            extendLayoutView.setOnClickListener(v -> {
                // When the summary line is hidden, a tap shows it and collapses the pickers
                // through resetConditionViews. Otherwise it hides the summary and opens both
                // pickers, and the arrow icon flips to match.
                if (extendLayout.getVisibility() == View.GONE) {
                    extendLayout.setVisibility(View.VISIBLE);
                    extendImage.setImageResource(R.drawable.annet_nav_down_grey_small);
                    resetConditionViews();
                } else {
                    extendLayout.setVisibility(View.GONE);
                    extendImage.setImageResource(R.drawable.annet_nav_up_grey_small);
                    conditionView.setVisibility(View.VISIBLE);
                    timeConditionView.setVisibility(View.VISIBLE);
                }
            });
        }

        searchOrCancelButton = rootView.findViewById(R.id.tv_search_or_cancel);
        searchOrCancelButton.setOnClickListener(v -> {
            // The watcher below switches this label between search and cancel. Comparing the shown
            // text therefore decides whether to search or to close the host activity.
            if (searchOrCancelButton.getText().toString().equals(getString(R.string.search_str))) {
                performSearch();
            } else {
                ((Activity) context).finish();
            }

        });

        searchInput = rootView.findViewById(R.id.et_search_input);
        searchInput.setOnKeyListener((view, keyCode, event) -> {
            // Enter is consumed on both its down and up events so nothing else handles it. Only
            // the down event searches, which gives one search per key press.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {      //如果回车搜索
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch();
                }
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = searchInput.getText().toString().trim();
                // An empty or blank field turns the button into a black cancel; any text turns it
                // into a blue search button.
                if (AppUtils.isEmpty(content)) {
                    searchOrCancelButton.setText(R.string.wechat_cancel);
                    searchOrCancelButton.setTextColor(ContextCompat.getColor(context, R.color.common_font_black));
                } else {
                    searchOrCancelButton.setText(R.string.search_str);
                    searchOrCancelButton.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    // For in-hospital search, each change with at least two trimmed characters
                    // starts a remote name search: typing "Li" searches, but "L" does not. The
                    // other categories wait for an explicit search.
                    if (content.length() < 2) return;

                    if (searchType.equals(SearchType.InHospital)) {
                        if (!searchType.equals(SearchType.InHospital)) {
                            return;
                        }
                        presenter.searchInHospital(content);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Both pickers must be looked up before the branch below, which reads them.
        conditionView = rootView.findViewById(R.id.selection_condition);
        timeConditionView = rootView.findViewById(R.id.selection_condition_time);


        // In-hospital search only fills the summary line, which stays empty because
        // conditionOptions is null. The other categories build their condition and time lists
        // here.
        if (searchType == SearchType.InHospital) {
            resetConditionViews();
        } else {
            setupConditionOptions();
        }
        recyclerView = rootView.findViewById(R.id.rv_search_patient);
        adapter = new PatientListAdapter(patients);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        View emptyView = rootView.findViewById(R.id.ll_no_context);
        recyclerView.setEmptyView(emptyView);
        // The follow action is attached to rows only for in-hospital search or when follow
        // permission is granted.
        if (searchType.equals(SearchType.InHospital) || hasFollowPermission()) {
            adapter.setConcernHelper(new ConcernHelper(((concernedPatient, isValid) -> {
                if (isValid) {
                    if (patients.size() == 0) {
                        return;
                    }
                    // After a successful follow change, the row with the same patient number takes
                    // the new flag and only its position is redrawn. For example, with patients A,
                    // B, C and B changed, the loop stops at position 1.
                    int position = 0;
                    for (PatientBean p : patients) {
                        if (p.getPatientNo().equals(concernedPatient.getPatientNo())) {
                            p.setConcerned(concernedPatient.getConcerned());
                            break;
                        }
                        position++;
                    }
                    adapter.notifyItemChanged(position);
                }
            })));
        }

        adapter.setOnItemClickListener(position -> {
            // The size check skips a tap on a position that a refill of the list has just removed.
            if (patients.size() > position) {
                final PatientBean itemData = patients.get(position);
                // The row index is stored on the bean before the bean is saved to the recent list
                // and passed to the activity.
                itemData.setPosition(position);

                presenter.saveRecentPatient(itemData);
                if (context instanceof SearchPatientActivity) {
                    ((SearchPatientActivity) context).onPatientSelected(itemData);
                    // The history index is set to 0 for in-hospital, 1 for outpatient and 2 for
                    // discharged. It is set only when the host is a SearchPatientActivity.
                    switch (searchType) {
                        case InHospital:
                            HistoryManager.setHistoryIndex(0);
                            break;
                        case LeaveHospital:     //出院病人
                            HistoryManager.setHistoryIndex(2);
                            break;
                        case Outpatient:
                            HistoryManager.setHistoryIndex(1);
                    }
                }
            }
        });
    }

    /**
     * Stores the hospital and the category under the same keys that readArguments reads back.
     */
    public static SearchPatientFragment newInstance(NewHospitalBean hospital, SearchType searchType) {
        SearchPatientFragment f = new SearchPatientFragment();
        Bundle args = new Bundle();
        args.putSerializable("HOSPITAL_KEY", hospital);
        args.putSerializable("SEARCH_TYPE", searchType);
        f.setArguments(args);
        return f;
    }

    @Override
    public BaseActivity_ getHostActivity() {
        // Returns the context saved in onAttach, cast to BaseActivity_; this is null before the
        // fragment is attached.
        return (BaseActivity_) context;
    }

    @Override
    public void showPatients(List<PatientBean> viewModels) {
        // A null list from the presenter, such as after an empty remote response, leaves the
        // screen showing an empty list.
        patients.clear();

        if (viewModels != null) {
            // 按医院代码过滤：门诊只保留医生代码与当前账号一致的病人
            if ("12440000455350680K".equals(hospital.getOrgCode())
                    && SearchType.Outpatient.equals(searchType)) {
                for (PatientBean patient : viewModels) {
                    if (SessionCache.getDataAccount().equals(patient.getDoctorCode())) {
                        patients.add(patient);
                    }
                }

            } else {
                patients.addAll(viewModels);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for colors, the activity casts and finish. onAttach runs before onCreateView, so it
        // is set by the time the views are wired.
        this.context = context;
    }


    /**
     * 执行搜索
     */
    private void performSearch() {
        // Blank input only shows a toast. In-hospital search needs at least two characters, as in
        // the watcher. The other two categories send the picked condition label and the selected
        // time index plus one as the time code.
        String content = searchInput.getText().toString().trim();
        if (AppUtils.isEmpty(content)) {
            ToastUtil.showToast("搜索内容不能为空");
            return;
        }
        // The pickers collapse to the summary line before the request, so the line shows the
        // condition and time being searched.
        resetConditionViews();
        if (searchType.equals(SearchType.InHospital)) {
            if (content.length() < 2) {
                return;
            }
            presenter.searchInHospital(content);
        } else if (searchType.equals(SearchType.Outpatient)) {
            int conditionIndex = conditionView.getSelectViewIndex();
            String condition = conditionOptions.get(conditionIndex);
            int timeIndex = timeConditionView.getSelectViewIndex();
            presenter.searchOutpatient(content, condition, "" + (timeIndex + 1));
        } else if (searchType.equals(SearchType.LeaveHospital)) {
            int conditionIndex = conditionView.getSelectViewIndex();
            String condition = conditionOptions.get(conditionIndex);
            int timeIndex = timeConditionView.getSelectViewIndex();
            presenter.searchLeaveHospital(content, condition, "" + (timeIndex + 1));
        }
    }

    //重置搜索区域view
    private void resetConditionViews() {
        // Hides both pickers and shows the summary line filled with the current selections. For
        // in-hospital search conditionOptions is null, so both summaries are set to empty text.
        conditionView.setVisibility(View.GONE);
        timeConditionView.setVisibility(View.GONE);
        if (extendLayout.getVisibility() == View.GONE) {
            extendLayout.setVisibility(View.VISIBLE);
        }
        String firstText = "";
        String secondText = "";
        if (conditionOptions != null && timeConditionView != null) {
            firstText = conditionOptions.get(conditionView.getSelectViewIndex());
            secondText = timeOptions.get(timeConditionView.getSelectViewIndex());
        }
        conditionSummaryText.setText(firstText);
        timeSummaryText.setText(secondText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and wired only once. A later call returns the same view with its
        // state, without making a new presenter or reloading the cache.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_patient, container, false);
            readArguments();
            initViews(rootView);
            // The presenter is created after initViews, whose listeners use it only when
            // triggered. It must be attached before loadCachedPatients calls showPatients.
            presenter = new SearchPatientPresenterImpl(searchType, hospital);
            presenter.attachView(this);
            presenter.loadCachedPatients();
        }
        return rootView;
    }

    /**
     * 判断是否有关注权限
     */
    private boolean hasFollowPermission() {
        return true;
    }
}
