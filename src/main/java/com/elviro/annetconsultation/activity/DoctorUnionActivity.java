/*
 * Displays a list of experts fetched from a web service and lets the user select some of them,
 * handing the selection back to the caller when opened for a consultation. onCreate builds the
 * views first and then initData, which reads any earlier selection from the intent and starts the
 * request. The request's callback builds the ExpertAdapter and gives it the shared selectedMap.
 * From then on the adapter holds the selection and reports count changes here. finish and onResume
 * read the selection back from it. A filter popup toggles flags in one FilterDoctorBean that lives
 * for the whole activity.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.ExpertAdapter;
import com.elviro.annetconsultation.adapter.ExpertAdapter.OnCountChangeListener;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.FilterDoctorBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.net.WebServiceTask;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.view.DoctorFilterPopup;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 医师联盟
 *
 */
public class DoctorUnionActivity extends BaseActivity implements OnClickListener, OnCountChangeListener {

    private ListView listView;
    private LinearLayout regionLayout, departmentLayout, professionalLayout;
    private ExpertAdapter adapter;
    private boolean isConsultation;
    private DoctorFilterPopup filterPopup;
    private FilterDoctorBean filterBean;
    private LinkedHashMap<String, Object> selectedMap;
    private boolean isSingleSelect = false;

    /**
     * 加载专家数据
     */
    private void loadExpertData(String regionAddress, String speciality, String title) {
        // The two arrays are paired by index, so "address" goes with regionAddress, "department"
        // with speciality and "professional" with title; the call from initData sends an empty
        // string for all three.
        String operate[] = {"address", "department", "professional"};
        String values[] = {regionAddress, speciality, title};
        // The callback has four outcomes: an empty result, an unparsable response and a failed
        // status are each only logged, and only a successful response with a non-empty list fills
        // the list view.
        WebServiceTask<Object> task = new WebServiceTask<Object>() {

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (AppUtils.isEmpty(result)) {
                    LogUtils.logClassMessage(DoctorUnionActivity.class, "getExpertDatas-->返回result == null");
                } else {
                    RequestNetDataBean bean = JsonBeanUtils.parseRequestNetData(result);
                    if (bean != null && bean.checkRequestSucces()) {
                        List<ExpertBean> datas = JsonBeanUtils.parseExpertList(bean.getData());
                        if (datas != null && datas.size() > 0) {
                            // The adapter is built only on the first load that returns data, and
                            // isConsultation and isSingleSelect are fixed into it at that point.
                            if (adapter == null) {
                                adapter = new ExpertAdapter(DoctorUnionActivity.this, datas, R.layout.item_doctor_union,
                                        isConsultation, isSingleSelect);
                            }
                            adapter.setOnCountChangeListener(DoctorUnionActivity.this);
                            // Passing selectedMap lets experts chosen on an earlier visit, read
                            // from the intent, show as already selected.
                            adapter.setSelectedBeans(selectedMap);
                            listView.setAdapter(adapter);
                        }
                    } else if (bean == null) {
                        LogUtils.logClassMessage(DoctorUnionActivity.class, "getExpertDatas-->返回requestNetDataBean == null");
                    } else {
                        String errorCode = bean.getStatusCode();
                        String errorMsg = bean.getStatusMsg();
                        LogUtils.logClassMessage(DoctorUnionActivity.class, "错误码：" + errorCode + "错误描述：" + errorMsg);
                    }
                }
                // This runs after every branch, so the loading dialog opened below is closed on
                // success, on an empty result and on an error status.
                DialogUtils.dismissDialogs();
            }
        };
        String loadingText = AppUtils.getStringById(R.string.on_load_union_data);
        DialogUtils.showLoading(this, loadingText);
        // Starts the request with operation code 10701 and the paired names and values. The
        // response arrives in onPostExecute above.
        task.executeProxy(10701, operate, values);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        isConsultation = intent.getBooleanExtra("isConsultation", false);
        isSingleSelect = intent.getBooleanExtra("isSingleSelect", false);
        // A missing or empty map means nothing was selected before. For example, a map with two
        // entries is copied into selectedMap and the label shows a count of 2.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("selectMap");
        if (map == null || map.size() < 1) {
            // 没有已选择的专家不做处理
        } else {
            // selectedMap must already exist here, which is why initData creates it before calling
            // this method.
            selectedMap.putAll(map);
            refreshSelectedCount();
        }
    }

    private void initData() {
        // 使用LinkedHashMap本身默认按照插入顺序排序
        selectedMap = new LinkedHashMap<String, Object>();
        // This must follow the creation of selectedMap, because readIntentExtras copies into that
        // map and refreshes the count from it.
        readIntentExtras();
        filterBean = new FilterDoctorBean();
        // 加载数据
        List<ExpertBean> datas = new ArrayList<ExpertBean>();
        // The first load sends no filter values, leaving the region, department and title fields
        // empty.
        loadExpertData("", "", "");
    }

    private void initViews() {
        super.initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        rightImage.setVisibility(View.INVISIBLE);
        titleText.setText(AppUtils.getStringById(R.string.doctor_union));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backImage.setOnClickListener(this);
        // listView has to be assigned here, before initData starts the request, because the
        // request's callback sets the adapter on it.
        listView = (ListView) findViewById(R.id.lv_docor_union_list);
        regionLayout = (LinearLayout) findViewById(R.id.ll_docotr_union_region);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_docotr_union_department);
        professionalLayout = (LinearLayout) findViewById(R.id.ll_docotr_union_professional);
        regionLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        professionalLayout.setOnClickListener(this);
        // Tapping the selected-count label is handled in onClick like the back button, so it
        // closes the screen and hands back the selection.
        rightText.setOnClickListener(this);
    }

    /**
     * 刷新已选专家数量
     */
    private void refreshSelectedCount() {
        // The count label shows when at least one expert is selected; with none it is
        // hidden.
        if (selectedMap != null && selectedMap.size() > 0) {
            // With three experts selected, the size 3 is formatted into the select_member_num
            // string.
            String text = String.format(AppUtils.getStringById(R.string.select_member_num), selectedMap.size());
            ViewUtils.setTextValue(rightText, text);
            ViewUtils.setTextColorRes(rightText, R.color.common_font_black);
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(this);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountChanged(int count) {
        // The adapter calls this method with its own count. Unlike refreshSelectedCount, it leaves
        // the label visible for any count, so 0 is shown as formatted text.
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(getResources().getColor(R.color.common_font_black));
        String text = String.format(AppUtils.getStringById(R.string.select_member_num), count);
        ViewUtils.setTextValue(rightText, text);
    }

    @Override
    public void finish() {
        // Only consultation mode sets a result. Otherwise the activity closes without calling
        // setResult.
        if (isConsultation) {
            Intent intent = new Intent();
            // If no load ever delivered data, the adapter is null and result 1001 is sent without
            // a selectMap extra.
            if (adapter != null) {
                selectedMap = adapter.getSelectedBeans();
                intent.putExtra("selectMap", selectedMap);
            }
            setResult(1001, intent);
        }
        super.finish();
    }

    /**
     * The popup gets this listener. Each flag button flips its field in the shared filterBean, so
     * the choices persist when a new popup is built on the next tap.
     */
    private final OnClickListener filterClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // The region and department entries open FilterDoctorUnionActivity and then close
                // the popup.
                case R.id.ll_docotr_union_region:
                case R.id.ll_docotr_union_department:
                    Intent intent = new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class);
                    startActivity(intent);
                    filterPopup.dismiss();
                    break;
                case R.id.ll_docotr_union_professional:
                    filterPopup.dismiss();
                    break;
                case R.id.tv_filter_doctor_no_limit:
                    TextView noLimitView = (TextView) filterPopup.findChildView(R.id.tv_filter_doctor_no_limit);
                    // Each toggle follows the same rule: a set flag is cleared and gets the white
                    // stroke background, and a cleared flag is set and gets the blue one.
                    if (filterBean.isNoLimit()) {
                        filterBean.setNoLimit(false);
                        noLimitView.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setNoLimit(true);
                        noLimitView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }
                    break;
                case R.id.tv_filter_doctor_director:
                    TextView directorView = (TextView) filterPopup.findChildView(R.id.tv_filter_doctor_director);
                    if (filterBean.isDoctorDirector()) {
                        filterBean.setDoctorDirector(false);
                        directorView.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setDoctorDirector(true);
                        directorView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }
                    break;
                case R.id.tv_filter_doctor_second_director:
                    TextView secondDirectorViewew = (TextView) filterPopup.findChildView(R.id.tv_filter_doctor_second_director);
                    if (filterBean.isDoctorSecondDirector()) {
                        filterBean.setDoctorSecondDirector(false);
                        secondDirectorViewew.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setDoctorSecondDirector(true);
                        secondDirectorViewew.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }
                    break;
                case R.id.tv_filter_doctor_indications_director:
                    TextView indicatorView = (TextView) filterPopup.findChildView(R.id.tv_filter_doctor_indications_director);
                    if (filterBean.isDoctorIndicationsDirector()) {
                        filterBean.setDoctorIndicationsDirector(false);
                        indicatorView.setBackgroundResource(R.drawable.shape_blank_solid_white_stroke_filter_doctor);
                    } else {
                        filterBean.setDoctorIndicationsDirector(true);
                        indicatorView.setBackgroundResource(R.drawable.shape_blue_solid_blue_stroke_filter_doctor);
                    }
                    break;
                // Confirming only closes the popup. The chosen flags stay in filterBean for the
                // next time the popup opens.
                case R.id.tv_filter_doctor_ok:
                    filterPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases go through the overridden finish, so the consultation result is packaged
            // whichever button the user taps.
            case R.id.tv_basehead_right_text:
            case R.id.iv_basehead_back:
                this.finish();
                break;
            case R.id.ll_docotr_union_region:
                Intent intent = new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_docotr_union_department:
                intent = new Intent(DoctorUnionActivity.this, FilterDoctorUnionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_docotr_union_professional:
                // A fresh popup is built on every tap from the same filterBean, so its buttons
                // reflect the flags toggled earlier.
                filterPopup = new DoctorFilterPopup(this, filterBean, filterClickListener);
                if (!filterPopup.isShowing()) {
                    // Any exception from showing the popup is caught, printed and logged, so the
                    // activity stays open.
                    try {
                        filterPopup.showAtLocation(findViewById(R.id.ll_docotr_union_professional),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logClassMessage(DoctorUnionActivity.class, e.getMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_union);
        // Views come first, because initData's refresh and request callback use the label and the
        // list view.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the adapter is usually still null, so the count comes from the map
        // read from the intent. After returning from another screen, the selection is taken from
        // the adapter and the list is redrawn.
        if (adapter != null && selectedMap != null) {
            selectedMap = adapter.getSelectedBeans();
            adapter.notifyDataSetChanged();
        }
        refreshSelectedCount();
    }

}
