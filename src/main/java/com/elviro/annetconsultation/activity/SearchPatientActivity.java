/*
 * Lets the user find patients in two modes: a local search within the department and a
 * hospital-wide remote search that uses one selectable criterion. onCreate reads the intent extras
 * and registers a history receiver, builds the views, shows cached results or switches to
 * hospital-wide mode, then scrolls to the focus patient. Both searches call a native method on an
 * AsyncTask, parse the XML reply into patientList, show it through the adapter and store it in
 * SerialCache under a key for that mode. The shared fields allSearchMode and showingHistory decide
 * which cache key is loaded or written back. Tapping a result either returns it to the caller or
 * opens it, and then moves it to the front of the search history.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.PatientTreatmentAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.FeatureFlags;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.net.EventLogger;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.HistoryManager;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.SelectionConditionView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPatientActivity extends PatientBaseActivity {

    /**
     * Comes from the "hospitalInfo" intent extra and may be null. When it is null, both searches
     * and openPatient return early and the serial-number criterion stays visible.
     */
    private NewHospitalBean hospital;
    private ListView resultList; // 服务器返回信息显示列表

    /**
     * Underlines for the in-department tab and the hospital-wide tab. The switch methods show one
     * and hide the other.
     */
    private View inTabLine;
    private View allTabLine;

    private TextView searchOrCancel; // 搜索/取消 按钮
    private EditText searchInput; // 输入搜索内容
    private LinearLayout emptyLayout;
    private TextView inTabText;
    private TextView allTabText;
    private PatientTreatmentAdapter patientAdapter;
    /**
     * List currently shown by the adapter. Click positions index into it. refreshList,
     * showSearchHistory and the search callbacks replace it, and it is null when the cache it was
     * read from is empty.
     */
    private List<PatientBean> patientList;

    private LinearLayout hospitalTipLayout;

    private View conditionContainer; // 搜索条件
    private ImageView tipIcon; // 提示标志
    private TextView tipText; // 提示

    private SelectionConditionView timeCondition; //时间选择条件
    /**
     * Built on the first switch to hospital-wide mode; null means the time condition has not been
     * filled yet.
     */
    private List<String> timeRangeOptions = null;

    // 11个条件
    private final TextView[] criteriaViews = new TextView[11];
    /**
     * Set from the "isSelectRecord" extra. When true, tapping a result returns it to the caller
     * instead of opening it.
     */
    private boolean selectRecordMode = false;
    /**
     * Set from the "defaultSearchType" extra. applyDefaultSearchType acts only on the value 1; any
     * other value keeps the in-department view.
     */
    private int searchType = 2; // 1=全院搜索, 2=科室搜索

    //是否为全院搜索
    private boolean allSearchMode = false;

    //当前列表是否为搜索历史
    private boolean showingHistory = false;

    /**
     * Index-aligned with criteriaViews: 0 name, 1 admission number, 2 patient number, 3 serial
     * number, 4 ID number, 5 phone, 6 to 10 the extra identity fields. initViews selects one
     * default and the click listener keeps exactly one entry true.
     */
    boolean[] criteriaSelected = new boolean[]{
            false, false, false, false,
            false, false, false, false,
            false, false, false};

    /**
     * Both branches end in refreshList, because switchToAllSearch calls it after setting
     * allSearchMode. This must run after initViews, since it touches the views.
     */
    private void applyDefaultSearchType() {
        if (searchType == 1) {
            // 直接切换到全院搜索模式
            switchToAllSearch();
        } else {
            refreshList();// 显示上一次的查询到的所有病人列表
        }
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            // When HistoryManager reports a loaded history, the patient list screen is started
            // before this one closes. Otherwise back just closes.
            if (!HistoryManager.isHistoryLoaded()) {
                finish();
            } else {
                startActivity(new Intent(this, PatientListActivity.class));
                finish();
            }
        });

        //搜索历史
        findViewById(R.id.tv_search_history).setOnClickListener( v -> {
            showSearchHistory();
        });

        //科室内搜索TAB
        ((LinearLayout) findViewById(R.id.search_item_01)).setOnClickListener(v -> switchToInSearch());

        //全院搜索TAB
        LinearLayout allSearchTab = (LinearLayout) findViewById(R.id.search_item_02);
        // With the feature flag off, the hospital-wide tab is hidden but still gets its listener.
        // A hidden view cannot be tapped.
        if (!FeatureFlags.getGlobalSearchEnabled()) {
            allSearchTab.setVisibility(View.GONE);
        }

        allSearchTab.setOnClickListener( v -> {
            switchToAllSearch();
        });

        inTabLine = findViewById(R.id.search_item_01_line);
        allTabLine = findViewById(R.id.search_item_02_line);
        // 主题颜色
        inTabLine.setBackgroundColor(getResources().getColor(ThemeResources.themeAccentColor()));
        allTabLine.setBackgroundColor(getResources().getColor(ThemeResources.themeAccentColor()));

        inTabText = (TextView) findViewById(R.id.search_item_01_tv);
        allTabText = (TextView) findViewById(R.id.search_item_02_tv);

        //搜索输入框
        searchInput = (EditText) findViewById(R.id.et_search_input);

        // 输入状态监听
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // Enter is consumed on both key down and key up, so only the ACTION_DOWN event runs a
            // single search. Any other key returns false and is handled normally.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    doSearch();
                }
                return  true;
            }
            return false;
        });

        // The button label flips between cancel and search according to the trimmed input. The
        // click handler below compares this label to pick its action, so the two strings must stay
        // matched. searchOrCancel is assigned further down and is read only when the text changes.
        searchInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged (CharSequence s,int start, int before, int count){
                String searchString = searchInput.getText().toString().trim();
                if (AppUtils.isEmpty(searchString)) {
                    searchOrCancel.setText(R.string.wechat_cancel);
                    searchOrCancel.setTextColor(ContextCompat.getColor(SearchPatientActivity.this, R.color.common_font_black));
                } else {
                    searchOrCancel.setText(R.string.search_str);
                    searchOrCancel.setTextColor(ContextCompat.getColor(SearchPatientActivity.this, ThemeResources.themeHighlightColor()));
                }
            }
            @Override
            public void beforeTextChanged (CharSequence s,int start, int count, int after){ }
            @Override
            public void afterTextChanged (Editable s){ }
        });

        //取消和搜索按钮
        searchOrCancel = (TextView) findViewById(R.id.tv_search_or_cancel);
        searchOrCancel.setOnClickListener( v -> {
            // The action is chosen by comparing the displayed label with the search string: a
            // label showing search runs doSearch, while cancel closes the screen.
            if (searchOrCancel.getText().toString().equals(getString(R.string.search_str))) {
                doSearch();
            } else {
                finish();
            }
        });


        // 时间选择条件
        timeCondition = (SelectionConditionView)findViewById(R.id.selection_condition_time);
        // 搜索条件
        conditionContainer = findViewById(R.id.select_all_constraint);
        tipIcon = (ImageView) findViewById(R.id.iv_tip);
        tipText = (TextView) findViewById(R.id.select_all_tip);

        tipIcon.setOnClickListener(v -> toggleConditions());

        tipText.setOnClickListener(v -> toggleConditions());

        // 展示时间区间组件：仅机构代码为49557309-6时展示
        if(hospital != null && "49557309-6".equals(hospital.getOrgCode())){
            timeCondition.setVisibility(View.VISIBLE);
        } else {
            timeCondition.setVisibility(View.GONE);
        }

        // select条件的onclick
        criteriaViews[0] = (TextView) findViewById(R.id.select_item_name);
        criteriaViews[0].setOnClickListener(criteriaClickListener);

        criteriaViews[1] = (TextView) findViewById(R.id.select_item_admission_number);
        criteriaViews[1].setOnClickListener(criteriaClickListener);

        criteriaViews[2] = (TextView) findViewById(R.id.select_item_patient_number);
        criteriaViews[2].setOnClickListener(criteriaClickListener);

        criteriaViews[3] = (TextView) findViewById(R.id.select_item_serial_number);
        criteriaViews[3].setOnClickListener(criteriaClickListener);

        criteriaViews[4] = (TextView) findViewById(R.id.select_item_id_number);
        criteriaViews[4].setOnClickListener(criteriaClickListener);

        criteriaViews[5] = (TextView) findViewById(R.id.select_item_phone_number);
        criteriaViews[5].setOnClickListener(criteriaClickListener);

        criteriaViews[6] = (TextView) findViewById(R.id.select_item_patientno);
        criteriaViews[6].setOnClickListener(criteriaClickListener);

        criteriaViews[7] = (TextView) findViewById(R.id.select_item_hkmoid);
        criteriaViews[7].setOnClickListener(criteriaClickListener);

        criteriaViews[8] = (TextView) findViewById(R.id.select_item_passportno);
        criteriaViews[8].setOnClickListener(criteriaClickListener);

        criteriaViews[9] = (TextView) findViewById(R.id.select_item_socialinsurance);
        criteriaViews[9].setOnClickListener(criteriaClickListener);

        criteriaViews[10] = (TextView) findViewById(R.id.select_item_healthcard);
        criteriaViews[10].setOnClickListener(criteriaClickListener);

        hospitalTipLayout = (LinearLayout) findViewById(R.id.ll_all_hospital_tip);

        // 按医院调整可用的搜索条件
        if (SessionCache.getOrgName().equals("复旦大学附属中山医院厦门医院") || SessionCache.getOrgName().equals("复旦大学附属中山医院") || SessionCache.getOrgName().equals("广东省人民医院")) {
            criteriaViews[3].setVisibility(View.GONE);
            criteriaViews[1].setVisibility(View.GONE);
            criteriaViews[2].setVisibility(View.GONE);
            criteriaViews[5].setVisibility(View.GONE);
            criteriaViews[7].setVisibility(View.GONE);
            criteriaViews[8].setVisibility(View.GONE);
        } else if (SessionCache.getOrgName().equals("汕头市中心医院")) {
            criteriaViews[0].setVisibility(View.GONE);
            criteriaViews[3].setVisibility(View.GONE);
            criteriaViews[4].setVisibility(View.GONE);
            criteriaViews[5].setVisibility(View.GONE);
            criteriaViews[6].setVisibility(View.GONE);
            criteriaViews[7].setVisibility(View.GONE);
            criteriaViews[8].setVisibility(View.GONE);
            criteriaViews[9].setVisibility(View.GONE);
            criteriaViews[10].setVisibility(View.GONE);
            criteriaViews[1].setText("住院号（离院患者）");
            criteriaViews[2].setText("门诊号（门诊患者）");
        } else {
            criteriaViews[6].setVisibility(View.GONE);
            criteriaViews[7].setVisibility(View.GONE);
            criteriaViews[8].setVisibility(View.GONE);
            criteriaViews[9].setVisibility(View.GONE);
            criteriaViews[10].setVisibility(View.GONE);
        }
        // Whenever a hospital was passed in, the serial-number criterion is hidden on top of the
        // per-organization rules.
        if (hospital != null) {
            criteriaViews[3].setVisibility(View.GONE);
        }
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_context);

        //点击列表项，打开或选择病人
        resultList = (ListView) findViewById(R.id.lv_search_hospital);
        resultList.setOnItemClickListener( (parent, view, position, id) -> {
            // The bounds check ignores positions beyond the current list. In select mode,
            // returnSelectedRecord calls finish(), but the method keeps running, so
            // saveSearchHistory still records the tapped patient.
            if (patientList.size() > position) {
                PatientBean bean = patientList.get(position);
                bean.setPosition(position);
                if (selectRecordMode) {
                    returnSelectedRecord(bean);
                } else {
                    openPatient(bean);
                    HistoryManager.setHistoryLoaded(true);
                    // HistoryManager receives 1 for hospital-wide mode and 2 for in-department
                    // mode. The back button uses the loaded flag set on the line above.
                    HistoryManager.setHistoryIndex(allSearchMode ? 1 : 2);
                }
                saveSearchHistory(bean);
            }
        });

        // 特殊医院的默认搜索条件
        if (SessionCache.getOrgName().equals("汕头市中心医院")) {
            // The default must be a visible criterion: the organization that keeps only indexes 1
            // and 2 starts on admission number, and every other one starts on name. The tip text
            // shows the selected label.
            criteriaSelected[1] = true;
            criteriaViews[1].setBackground(ContextCompat.getDrawable(this, R.drawable.shape_search_criteria_select));
            criteriaViews[1].setTextColor(ContextCompat.getColor(this, R.color.white));
            tipText.setText(getString(R.string.search_criteria) + criteriaViews[1].getText().toString());
        } else {
            criteriaSelected[0] = true;
            criteriaViews[0].setBackground(ContextCompat.getDrawable(this, R.drawable.shape_search_criteria_select));
            criteriaViews[0].setTextColor(ContextCompat.getColor(this, R.color.white));
            tipText.setText(getString(R.string.search_criteria) + criteriaViews[0].getText().toString());
        }

        String appName = "";
        appName = DialogUtils.getAppName(this);
        // When the running app's name matches this string resource, the hospital-wide tab and the
        // in-department underline are both hidden, whatever the feature flag says.
        if (AppUtils.getStringById(R.string.app_lhyyl_name).equals(appName)) {
            allSearchTab.setVisibility(View.GONE);
            inTabLine.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the tapped view's id to its criteria index. A tap on a view that is not a TextView, or
     * on an unknown id, changes nothing.
     */
    private final View.OnClickListener criteriaClickListener = v -> {
        if (!(v instanceof TextView)) {
            return;
        }

        TextView item = (TextView) v;
        int index = 0;
        switch (item.getId()) {
            case R.id.select_item_name:
                index = 0;
                break;
            case R.id.select_item_admission_number:
                index = 1;
                break;
            case R.id.select_item_patient_number:
                index = 2;
                break;
            case R.id.select_item_serial_number:
                index = 3;
                break;
            case R.id.select_item_id_number:
                index = 4;
                break;
            case R.id.select_item_phone_number:
                index = 5;
                break;
            case R.id.select_item_patientno:
                index = 6;
                break;
            case R.id.select_item_hkmoid:
                index = 7;
                break;
            case R.id.select_item_passportno:
                index = 8;
                break;
            case R.id.select_item_socialinsurance:
                index = 9;
                break;
            case R.id.select_item_healthcard:
                index = 10;
                break;
            default:
                return;
        }

        //保证至少有一个条件被选中
        if (criteriaSelected[index]) {
            return;
        }

        int count = 0;
        for (boolean aSelected : criteriaSelected) {
            count +=  aSelected ? 1 : 0;
        }

        // The guard above returns when the tapped criterion is already selected, so exactly one
        // criterion stays selected at all times. Here the single current one is found and cleared.
        // Example: only 0 is selected and 4 is tapped, so selectedIndex stops at 0, 0 is cleared and 4
        // becomes the only selection.
        if (count ==1) {
            int selectedIndex = 0;
            for (boolean aSelected : criteriaSelected) {
                if (!aSelected) {
                    selectedIndex++;
                } else {
                    break;
                }
            }
            criteriaSelected[selectedIndex]= false;
            criteriaViews[selectedIndex].setBackground(ContextCompat.getDrawable(this, R.drawable.shape_search_criteria_unselect));
            criteriaViews[selectedIndex].setTextColor(ContextCompat.getColor(this, R.color.common_font_gray));
        }

        // 状态置为选中
        criteriaSelected[index] = true;
        item.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_search_criteria_select));
        item.setTextColor(ContextCompat.getColor(this, R.color.white));
        tipText.setText(getString(R.string.search_criteria) + item.getText().toString());
    };

    /**
     * Static, so it works only through SerialCache. An empty cache gets a new one-element list. An
     * existing ArrayList is changed in place and written back. If the cache holds something else,
     * nothing is saved.
     */
    private static void saveSearchHistory(PatientBean patientBean) {
        if (patientBean == null) {
            return;
        }
        Object cache = SerialCache.readCache("searchPatientHistory");
        if (cache == null) {
            ArrayList<PatientBean> list = new ArrayList<>();
            list.add(patientBean);
            SerialCache.writeCache(list, "searchPatientHistory");
        } else if (cache instanceof ArrayList) {
            ArrayList list = (ArrayList) cache;
            // First trims the entry at index 9 when the list has ten or more entries. Then it
            // drops entries equal to the new patient and puts the new patient at the head.
            // Example: [A,B,C] with B tapped gives [B,A,C].
            if (list.size() >= 10) {
                list.remove(9);
            }
            List<PatientBean> history = (List<PatientBean>) cache;
            Iterator<PatientBean> listIterator = history.iterator();
            while (listIterator.hasNext()) {
                PatientBean storedPatient = listIterator.next();
                String patientSno = storedPatient.getPatientSno();
                // Stored entries with no serial number are matched on patient number, and every
                // match is removed. An entry with a serial number is matched on that number, and
                // the loop stops at its first match.
                if (AppUtils.isEmpty(patientSno)) {
                    if (storedPatient.getPatientNo().equals(patientBean.getPatientNo())) {
                        listIterator.remove();
                    }
                } else {
                    if (storedPatient.getPatientSno().equals(patientBean.getPatientSno())) {
                        listIterator.remove();
                        // 已经有了，不需要再判断了
                        break;
                    }
                }
            }
            history.add(0, patientBean);
            SerialCache.writeCache(cache, "searchPatientHistory");
        }
    }


    // 滚动到当前焦点病人
    private void scrollToFocusPatient() {
        // Finds the first entry whose serial number equals the focus patient's. Example: serial
        // numbers [x,y,z] with focus y stop at 1 and scroll there. With no match, destPos ends
        // equal to the size and nothing scrolls.
        if (hospital == null) {
            return;
        }
        PatientBean focusPatient = hospital.getFocusPatient();
        if (focusPatient == null) {
            return;
        }
        String focusPatientId = focusPatient.getPatientSno();
        if (AppUtils.isEmpty(focusPatientId)) {
            return;
        }

        if (patientList != null && patientList.size() > 0) {
            int destPos = 0;
            for (; destPos < patientList.size(); destPos++) {
                if (focusPatientId.equals(patientList.get(destPos).getPatientSno())) {
                    break;
                }
            }
            if (destPos < patientList.size()) {
                resultList.smoothScrollToPosition(destPos);
            }
        }
    }



    /**
     * Empty trimmed input only shows a toast. In hospital-wide mode the remote search runs and the
     * conditions panel collapses with a down arrow. In-department mode needs at least two
     * characters; one character is ignored without a message.
     */
    private void doSearch() {
        String input = searchInput.getText().toString().trim();
        if (AppUtils.isEmpty(input)) {
            Toast.makeText(this, "input不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (allSearchMode) {
                // 第一个被选中条件的位置，没有选中则为数组长度
                int firstSelected = 0;
                for (boolean aSelected : criteriaSelected) {
                    if (aSelected) {
                        break;
                    }
                    firstSelected++;
                }
                if (firstSelected < criteriaSelected.length) {
                    searchRemote(input);
                    conditionContainer.setVisibility(View.GONE);
                    timeCondition.setVisibility(View.GONE);
                    // 搜索框切换
                    tipIcon.setBackgroundResource(R.drawable.annet_nav_down_grey_small);
                } else {
                    ToastUtil.showToast("请选择搜索条件");
                }
            } else {
                if (input.length() >= 2) {
                    searchInPatientLocal(input);
                }
            }
        }
    }

    /**
     * 获取搜索历史信息
     */
    private void showSearchHistory() {
        // Sets showingHistory so that the broadcast receiver writes changes back to the history
        // key. When the history is null or empty, the list hides and the empty view and a toast
        // show.
        patientList = loadSearchHistory();
        showingHistory = true;
        if (patientList == null || patientList.size() < 1) {
            resultList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ToastUtil.showToast("搜索历史为空");
        } else {
            patientAdapter = new PatientTreatmentAdapter(this, patientList, R.layout.item_new_patient_list, isHistoryListenerEnabled() ? new PatientFollowHelper() : null);
            resultList.setAdapter(patientAdapter);
            resultList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            patientAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Requires hospital, its focus info and its focus patient to be non-null. It copies the
     * department, serial number and health card into them, then finishes with result code 200,
     * passing the patient and hospital as extras.
     */
    private void returnSelectedRecord(PatientBean patientBean) {
        if (patientBean == null) {
            LogUtils.logInfoMessage("select2Record ---- patientBean == null");
            return;
        }
        hospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        hospital.getFocusPatient().setPatientSno(patientBean.getPatientSno());
        hospital.getFocusPatient().setHealthcard(patientBean.getHealthcard());
        LogUtils.logInfoMessage("选择病历病人：" + patientBean.toString());

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("selectPatient", patientBean);
        intent.putExtra("hospital", hospital);
        setResult(200, intent);
        finish();
    }



    /**
     * Does nothing when already in hospital-wide mode. allSearchMode is set before refreshList so
     * that the hospital-wide cache is loaded. The conditions panel opens with an up arrow.
     */
    private void switchToAllSearch() {
        if (allSearchMode) {
            return;
        }

        inTabLine.setVisibility(View.GONE);
        allTabLine.setVisibility(View.VISIBLE);
        allTabLine.setBackgroundColor(getResources().getColor(ThemeResources.themeAccentColor()));
        inTabText.setTextColor(ContextCompat.getColor(this, R.color.common_font_gray));
        allTabText.setTextColor(ContextCompat.getColor(this, R.color.common_font_black));
        searchInput.setHint("请输入搜索内容");
        hospitalTipLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);

        allSearchMode = true;
        refreshList();

        tipIcon.setVisibility(View.VISIBLE);
        conditionContainer.setVisibility(View.VISIBLE);
        tipIcon.setBackgroundResource(R.drawable.annet_nav_up_grey_small);

        //时间区间
        if(hospital != null && "49557309-6".equals(hospital.getOrgCode())){
            timeCondition.setVisibility(View.VISIBLE);
        } else {
            timeCondition.setVisibility(View.GONE);
        }

        // Filled only once. The four options are indexed from 0 to 3, and DirectSearchPatientList
        // sends that index plus one, so the first option is sent as "1".
        if (timeRangeOptions == null) {
            //时间区间选择
            timeRangeOptions = new ArrayList<>();
            timeRangeOptions.add(getString(R.string.time_range_half_year));
            timeRangeOptions.add(getString(R.string.time_range_one_year));
            timeRangeOptions.add(getString(R.string.time_range_two_year));
            timeRangeOptions.add(getString(R.string.time_range_all));
            timeCondition.setConditions(timeRangeOptions);
            timeCondition.setTitle(getString(R.string.time_range));
        }
    }
    /**
     * Reverses switchToAllSearch when in hospital-wide mode: it restores the in-department tab
     * styling and hint, hides the hospital tip, clears allSearchMode, then reloads the
     * in-department cache.
     */
    private void switchToInSearch() {
        if (!allSearchMode) {
            return;
        }

        inTabLine.setVisibility(View.VISIBLE);
        inTabLine.setBackgroundColor(getResources().getColor(ThemeResources.themeAccentColor()));
        allTabLine.setVisibility(View.GONE); //切换，隐藏另一个

        inTabText.setTextColor(ContextCompat.getColor(this, R.color.common_font_black));
        allTabText.setTextColor(ContextCompat.getColor(this, R.color.common_font_gray));

        searchInput.setHint("请输入姓名或住院号");
        hospitalTipLayout.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        allSearchMode = false;
        refreshList();
    }


    /**
     * 打开病人
     * 更新当前医院的焦点科室、焦点病人，并通过EventBus通知打开该病人
     */
    private void openPatient(PatientBean patientBean) {
        // Returns early without a patient or hospital. It reports and logs the event, clears the
        // report file cache and makes this patient the hospital's focus. The hospital is marked
        // selected and stored in SelectedHospitalCache. Then it posts a FlaggedValue that carries
        // the patient and isAssociated=true, and asks ActivityStack to finish every activity but
        // the main one.
        if (patientBean == null) {
            LogUtils.logInfoMessage("病人对象不能为空！");
            return;
        }

        if (hospital == null) {
            LogUtils.logInfoMessage("医院对象不能为空！");
            return;
        }

        ResultCodes.reportCodeWithMessage(6, patientBean.toString());
        EventLogger.logEvent("PATIENT", patientBean.getPatientSno(), patientBean.getTreatType());
        UserReportFileCache.clearCache();

        hospital.getFocusInfo().setDepartmentName(patientBean.getDeptName());
        hospital.getFocusInfo().setDepartmentCode(patientBean.getDeptNo());
        hospital.setFocusPatient(patientBean);
        hospital.setIsSelected(Boolean.TRUE); //选中标记
        SelectedHospitalCache.setSelectedHospital(hospital);

        Bundle bundle = new Bundle();
        bundle.putSerializable("PATIENT", patientBean);
        bundle.putBoolean("isAssociated", true);

        //EventBus通知打开该病人
        FlaggedValue msgEvent = new FlaggedValue(bundle);
        EventBus.getDefault().post(msgEvent);

        ActivityStack.getInstance().finishAllExceptMain();
    }

    /**
     * Loads the cached list for the current mode and clears showingHistory. The adapter is built
     * even when the cache is null. Only the empty view's visibility depends on whether the list
     * has entries.
     */
    private void refreshList() {
        patientList = loadHistoryList();
        showingHistory = false;
        if (allSearchMode) {
            patientAdapter = new PatientTreatmentAdapter(this, patientList, R.layout.item_new_patient_list, isHistoryListenerEnabled() ? new PatientFollowHelper() : null);
        } else {
            patientAdapter = new PatientTreatmentAdapter(this, patientList, R.layout.item_new_patient_list, new PatientFollowHelper());
        }
        resultList.setAdapter(patientAdapter);
        resultList.setVisibility(View.VISIBLE);
        patientAdapter.notifyDataSetChanged();
        if (patientList != null && patientList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void sortByStartTime(List<PatientBean> patientList){
        if (patientList == null || patientList.size() == 0)
            return;
        // Sorts in place, descending, by plain string comparison. This gives latest-first order
        // only when the start times share one fixed-width format that puts the largest unit first.
        Collections.sort(patientList, (lhs, rhs) -> {
            String date1 = lhs.getPatientStartTime();
            String date2 = rhs.getPatientStartTime();
            // 对日期字段进行降序
            return date2.compareTo(date1);
        });
    }

    /**
     * 搜索病人列表
     */
    @SuppressLint("StaticFieldLeak")
    public void searchRemote(String searchString) {
        // Does nothing without input or a hospital. dataKey is the MD5 hex of "account;token;" and
        // tmstring is the current time in milliseconds. Only the selected criterion among indexes
        // 0 to 5 gets the search string; the others are empty. Example: criterion 4 with input
        // "1234" gives idno="1234" and five empty fields.
        if (AppUtils.isEmpty(searchString) || hospital == null) {
            return;
        }

        long startTime = System.currentTimeMillis();

        // 调用jni函数
        DcmtkJni dcmtkJni = new DcmtkJni();
        NewHospitalBean.UserDataAccountBean account = hospital.getUserDataAccount();
        String dataAccount = account.getDataAccount();
        String dataToken = account.getDataToken();
        long timestamp = System.currentTimeMillis();
        String tmstring = timestamp + "";
        String dataKey = AppUtils.md5Hex(dataAccount + ";" + dataToken + ";");
        int[] errCode = new int[1];


        String SearchType = "";
        String doctor = SessionCache.getUserName();
        String dologin = SessionCache.getDataAccount();

        String name = criteriaSelected[0] ? searchString : "";
        String admissionNumber = criteriaSelected[1] ? searchString : ""; // 住院号
        String sno = criteriaSelected[2] ? searchString : "";
        String serialno = criteriaSelected[3] ? searchString : "";
        String idno = criteriaSelected[4] ? searchString : "";
        String telephone = criteriaSelected[5] ? searchString : "";

        // 时间间隔
        String conditionStartTime = timeCondition.getStartTime();
        String conditionEndTime = timeCondition.getEndTime();

        // For the three named organizations, the selected index maps to a type name. Indexes 1 to
        // 3 have no name and leave SearchType empty, but those criteria are hidden for these
        // organizations.
        if (SessionCache.getOrgName().equals("复旦大学附属中山医院厦门医院") || SessionCache.getOrgName().equals("复旦大学附属中山医院") || SessionCache.getOrgName().equals("广东省人民医院")) {
            for (int i = 0; i < criteriaSelected.length; i++) {
                if (criteriaSelected[i]) {
                    if (i == 0) {
                        SearchType = "NAME";
                    } else if (i == 4) {
                        SearchType = "IDNO";
                    } else if (i == 5) {
                        SearchType = "TELEPHONE";
                    } else if (i == 6) {
                        SearchType = "PATIENTNO";
                    } else if (i == 7) {
                        SearchType = "HKMOID";
                    } else if (i == 8) {
                        SearchType = "PASSPORTNO";
                    } else if (i == 9) {
                        SearchType = "SOCIALINSURANCE";
                    } else if (i == 10) {
                        SearchType = "HEALTHCARD";
                    }
                }
            }
        }
        final String searchTypeFinal = SearchType;

        // The waiting dialog is dismissed at the end of onPostExecute in every branch.
        DialogUtils.showWaiting(this);

        LogUtils.logInfoMessage("搜索类型：" + SearchType );
        // 异步任务执行查询
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Three native calls are used. The named organizations send the type, the search
                // string and the picker's start and end times. The org-code hospital sends the six
                // fields plus the picker index plus one. All others send only the six fields.
                // errCode is an out-parameter that is read only for logging.
                String result;
                if (SessionCache.getOrgName().equals("复旦大学附属中山医院厦门医院") || SessionCache.getOrgName().equals("复旦大学附属中山医院") || SessionCache.getOrgName().equals("广东省人民医院")) {
                    LogUtils.logInfoMessage("搜索病人时间：" + conditionStartTime + conditionEndTime);
                    result = dcmtkJni.GetSearchPatientListB(24567,
                            dataKey, tmstring, doctor, dologin, searchTypeFinal, searchString, 1, conditionStartTime, conditionEndTime, errCode);
                    LogUtils.logDebug("搜索全院病人耗时: " + (System.currentTimeMillis() - startTime));
                    LogUtils.logDebug("错误码: " + AppUtils.getMessageByCode(errCode[0]));
                } else {
                    if (SearchPatientActivity.this.hospital != null && "49557309-6".equals(SearchPatientActivity.this.hospital.getOrgCode())) {
                        // 走带时间区间的接口
                        result = dcmtkJni.DirectSearchPatientList(24567,
                                dataKey, tmstring, doctor, dologin, "2", name, admissionNumber, sno, serialno, idno, telephone, (timeCondition.getSelectViewIndex()+1) + "", errCode);
                        LogUtils.logDebug("搜索全院病人耗时: " + (System.currentTimeMillis() - startTime));
                        LogUtils.logDebug("错误码: " + errCode[0] + AppUtils.getMessageByCode(errCode[0]));
                    }else{
                        //其它多条件接口
                        result = dcmtkJni.DirectSearchPatientMultiCond(24567,
                                dataKey, tmstring, doctor, dologin, name, admissionNumber, sno, serialno, idno, telephone,errCode);
                        LogUtils.logDebug("错误码a11111: " + AppUtils.getMessageByCode(errCode[0]));
                        LogUtils.logDebug("搜索全院病人耗时: " + (System.currentTimeMillis() - startTime));
                        LogUtils.logDebug("错误码c: " + AppUtils.getMessageByCode(errCode[0]));
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // When the reply is empty, the list hides and patientList keeps its previous
                // content. Otherwise the named organizations parse with parsePatientList2 and the
                // rest with parsePatientList. Non-empty results are sorted, shown and cached under
                // the hospital-wide key that refreshList reads.
                if (AppUtils.isEmpty(result)) { // 信息为空
                    resultList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    if (SessionCache.getOrgName().equals("复旦大学附属中山医院厦门医院") || SessionCache.getOrgName().equals("复旦大学附属中山医院") || SessionCache.getOrgName().equals("广东省人民医院")) {
                        patientList = XmlBeanParser.parsePatientList2(result);
                    } else {
                        patientList = XmlBeanParser.parsePatientList(result);
                    }
                    showingHistory = false;

                    if (patientList == null || patientList.size() < 1) {
                        resultList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        sortByStartTime(patientList);
                        patientAdapter = new PatientTreatmentAdapter(SearchPatientActivity.this, patientList, R.layout.item_new_patient_list, isHistoryListenerEnabled() ? new PatientFollowHelper() : null);
                        resultList.setAdapter(patientAdapter);
                        resultList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        patientAdapter.notifyDataSetChanged();
                        SerialCache.writeCache(patientList, "lastAllSearchPatientHistory");
                    }
                }
                DialogUtils.dismissDialogs();
            }
        }.execute();
    }

    /**
     * 本院搜索病人
     */
    @SuppressLint("StaticFieldLeak")
    public void searchInPatientLocal(String searchString) {
        // Does nothing without input or a hospital. Input accepted by AppUtils.isDigitsOnly is
        // sent as "PATIENTNO:" plus the input; anything else is sent as "NAME:" plus the input. No
        // waiting dialog is shown.
        if (AppUtils.isEmpty(searchString) || hospital == null) {
            return;
        }

        String dataAccount = hospital.getUserDataAccount().getDataAccount();
        String dataToken = hospital.getUserDataAccount().getDataToken();

        DcmtkJni dcmtkJni = new DcmtkJni();
        String dataKey = AppUtils.md5Hex(dataAccount + ";" + dataToken + ";");
        long timestamp = System.currentTimeMillis();
        String tmstring = timestamp + "";


        String searchKey = "";
        if (AppUtils.isDigitsOnly(searchString)) {
            searchKey = "PATIENTNO:" + searchString;
        } else {
            searchKey = "NAME:" + searchString;
        }

        final String searchKeyFinal = searchKey;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String patientInfo = "";
                // The native call runs on a background thread. An exception leaves patientInfo
                // empty, which shows the empty layout in onPostExecute.
                try {
                    int[] errCode = new int[1];

                    long time = System.currentTimeMillis();
                    LogUtils.logInfoMessage("getPatientList  start)");

                    patientInfo = dcmtkJni.SearchInPatient(24567, dataKey, tmstring, dataAccount, searchKeyFinal, errCode);
                    LogUtils.logInfoMessage(errCode[0] + "");

                    LogUtils.logInfoMessage("getPatientList time:" + (System.currentTimeMillis() - time));
                } catch (Exception e) {
                }
                return patientInfo;
            }

            @Override
            protected void onPostExecute(String patientInfo) {
                super.onPostExecute(patientInfo);
                // Parses with type 1. Non-empty results are sorted, shown with a follow helper,
                // and cached under the in-department key that refreshList loads in this mode.
                if (AppUtils.isEmpty(patientInfo)) { // 信息为空
                    resultList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    patientList = XmlBeanParser.parsePatientListByType(patientInfo, 1);
                    showingHistory = false;
                    if (patientList == null || patientList.size() < 1) {
                        resultList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        sortByStartTime(patientList);
                        patientAdapter = new PatientTreatmentAdapter(SearchPatientActivity.this, patientList, R.layout.item_new_patient_list, new PatientFollowHelper());  //本院查询
                        resultList.setAdapter(patientAdapter);
                        resultList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        patientAdapter.notifyDataSetChanged();

                        //保存本科室历史记录
                        SerialCache.writeCache(patientList, "lastInSearchPatientHistory");
                    }
                }
            }
        }.execute();
    }


    /**
     * Shows or hides the conditions panel. On opening, the time picker appears only for the one
     * org code and the arrow points up. Closing hides both and points the arrow down.
     */
    private void toggleConditions() {
        if (conditionContainer.getVisibility() != View.VISIBLE) {
            conditionContainer.setVisibility(View.VISIBLE);//可见

            //时间区间
            if(hospital != null && "49557309-6".equals(hospital.getOrgCode())){
                timeCondition.setVisibility(View.VISIBLE);
            } else {
                timeCondition.setVisibility(View.GONE);
            }
            tipIcon.setVisibility(View.VISIBLE);
            tipIcon.setBackgroundResource(R.drawable.annet_nav_up_grey_small);
        } else {
            conditionContainer.setVisibility(View.GONE);
            timeCondition.setVisibility(View.GONE);
            tipIcon.setVisibility(View.VISIBLE);
            tipIcon.setBackgroundResource(R.drawable.annet_nav_down_grey_small);
        }
    }



    /**
     * Static, so callers can wipe all three cache keys without an instance: the tapped history and
     * the last results of each mode.
     */
    public static void clearSearchHistory() {
        SerialCache.deleteCache("searchPatientHistory");
        SerialCache.deleteCache("lastInSearchPatientHistory");
        SerialCache.deleteCache("lastAllSearchPatientHistory");
    }
    /**
     * Unchecked cast of whatever SerialCache returns for the history key. Callers treat a null
     * result as an empty history.
     */
    public static ArrayList<PatientBean> loadSearchHistory() {
        return (ArrayList<PatientBean>) SerialCache.readCache("searchPatientHistory");
    }

    /**
     * Must run before initViews, which reads hospital. It registers historyReceiver for
     * refreshAction, and onDestroy unregisters it.
     */
    private void readIntentExtras() {
        hospital = (NewHospitalBean) getIntent().getSerializableExtra("hospitalInfo");
        selectRecordMode = getIntent().getBooleanExtra("isSelectRecord", false);
        searchType = getIntent().getIntExtra("defaultSearchType", 2);

        // 广播：搜索历史变化
        IntentFilter histioryFilter = new IntentFilter();
        histioryFilter.addAction(refreshAction);
        registerReceiver(historyReceiver, histioryFilter);
    }

    /**
     * Relies on showingHistory and allSearchMode describing the list that is on screen when the
     * broadcast arrives.
     */
    private final BroadcastReceiver historyReceiver = new BroadcastReceiver() {

        // On refreshAction the current list is written back to the search history cache when the
        // history is shown, otherwise to the active mode's cache, so changes to its entries
        // persist, and the adapter redraws.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 重新写入历史记录，包括新历史和删除的历史
            if (showingHistory) {
                SerialCache.writeCache(patientList, "searchPatientHistory");
            } else if (allSearchMode) {
                SerialCache.writeCache(patientList, "lastAllSearchPatientHistory");
            } else {
                SerialCache.writeCache(patientList, "lastInSearchPatientHistory");
            }

            if (patientAdapter != null) {
                patientAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens. The order below matters: hospital is
        // read before the views use it, views exist before applyDefaultSearchType, and the list is
        // loaded before scrolling.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_search_patient);

        readIntentExtras();

        //初始化控件,将其显示
        initViews();

        //根据用户配置，默认显示哪种查询方式
        applyDefaultSearchType();

        scrollToFocusPatient();
    }

    @Override
    protected void onDestroy() {
        // historyReceiver is final and always registered in onCreate, so this unregister balances
        // that call.
        if (historyReceiver != null) {
            this.unregisterReceiver(historyReceiver);
        }
        super.onDestroy();
    }

    /**
     * Returns the cached hospital-wide results or in-department results for the current mode, or
     * null when nothing was cached.
     */
    public ArrayList<PatientBean> loadHistoryList() {
        if (allSearchMode) {
            ArrayList<PatientBean> result = (ArrayList<PatientBean>) SerialCache.readCache("lastAllSearchPatientHistory");
            return result;
        } else {
            ArrayList<PatientBean> patientList = (ArrayList<PatientBean>) SerialCache.readCache("lastInSearchPatientHistory");
            return patientList;
        }
    }

    private boolean isHistoryListenerEnabled() {
        // Always true, so every adapter built in this class gets a PatientFollowHelper.
        return true;
    }
}
