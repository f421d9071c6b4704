/*
 * Shows the focused patient's name, bed number and age above that patient's prescriptions, which
 * are grouped by the date part of their operate date in an expandable list and can be filtered by
 * recipe type. onCreate builds the views, then renders prescriptions already held by
 * RecordRepository. If none are held, onResume asks PrescriptionPresenter to fetch them, and the
 * presenter answers through onPrescriptionsLoaded. filterByCategory refills categoryNames and
 * prescriptionsByDate, the same objects given to the adapter, then calls notifyDataSetChanged. The
 * add button opens ConfirmPrescriptionActivity only after a dictionary lookup grants prescribing
 * permission.
 */
package com.elviro.annetconsultation.activity.prescription;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.confirmprescription.ConfirmPrescriptionActivity;
import com.elviro.annetconsultation.activity.prescriptiondetails.PrescriptionDetailsActivity;
import com.elviro.annetconsultation.adapter.PrescriptionExpandAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrescriptionActivity extends MVPBaseActivity<PrescriptionView, PrescriptionPresenter>
        implements PrescriptionView {

    private ExpandableListView prescriptionList;
    private TextView nameView;
    private TextView bedView;
    private TextView ageView;
    private TextView recipeTypeView;
    private ImageView backImageView;
    private ImageView moreImageView;
    private LinearLayout categoryLayout;
    private BaseExpandableListAdapter adapter;

    /**
     * Group keys, one per date bucket, in the iteration order of prescriptionsByDate's key set.
     */
    private final List<String> categoryNames = new ArrayList<>();
    /**
     * Date part to the prescriptions that pass the current filter; cleared and rebuilt on each
     * filter pass.
     */
    private final Map<String, List<Prescription>> prescriptionsByDate = new HashMap<>();
    /**
     * Full unfiltered list that every filter pass and the category dialog start from.
     */
    private List<Prescription> prescriptions;
    private final ArrayList<String> categories = new ArrayList<>();
    /**
     * Built on first use and reused afterwards, so the categories it offers are those present at
     * that first call.
     */
    private AlertDialog.Builder categoryDialogBuilder;
    private PatientBean patient;

    @SuppressLint("SetTextI18n")
    private void showPatientInfo() {
        // The patient is also kept so onResume can choose the treat type; with no focused patient
        // the header keeps its layout defaults.
        patient = SelectedHospitalCache.getFocusPatient();

        if (patient == null) {
            return;
        }

        String name = patient.getPatientName();
        String bedNo = patient.getPatientNo();
        String age = patient.getAge();

        // Each header field is hidden when empty rather than shown blank; age gets a years suffix.
        if (AppUtils.isEmpty(name)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(name);
        }

        if (AppUtils.isEmpty(bedNo)) {
            bedView.setVisibility(View.GONE);
        } else {
            bedView.setVisibility(View.VISIBLE);
            bedView.setText(bedNo);
        }

        if (AppUtils.isEmpty(age)) {
            ageView.setVisibility(View.GONE);
        } else {
            ageView.setVisibility(View.VISIBLE);
            ageView.setText(age + "岁");
        }
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backImageView.setOnClickListener(v -> finish());
        nameView = (TextView) findViewById(R.id.tv_name);
        bedView = (TextView) findViewById(R.id.tv_bed);
        ageView = (TextView) findViewById(R.id.tv_age);
        moreImageView = (ImageView) findViewById(R.id.iv_more);
        moreImageView.setImageResource(R.drawable.add_press);
        moreImageView.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        // The add button starts invisible, so it cannot be tapped until it is made visible.
        moreImageView.setVisibility(View.INVISIBLE);
        moreImageView.setOnClickListener(view -> {
            DialogUtils.showWaiting(this);
            // Asks the dictionary for entry "1" and treats a parsed value that is non-empty and
            // not "0" as permission to prescribe; "0" or an empty value shows the no-permission
            // toast.
            DictionaryLoader.load("1", (isSuccess, data) -> {
                if (isSuccess) {
                    String xmlString = XmlBeanParser.parse(data);
                    if (!AppUtils.isEmpty(xmlString) && !"0".equals(xmlString)) {
                        LogUtils.logInfoMessage("拥有处方权限，进入开处方界面");
                        Intent intent = new Intent(this, ConfirmPrescriptionActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("没有处方权限");
                        LogUtils.logInfoMessage("没有处方权限");
                    }
                } else {
                    ToastUtil.showToast("获取处方权限失败");
                    LogUtils.logInfoMessage("获取处方权限失败");
                }
                // Runs after success, denial and failure alike, so the waiting dialog shown before
                // the lookup closes in each case.
                DialogUtils.dismissDialogs();
            });
        });

        // Runs before the list setup so patient is known by the time onResume reads it.
        showPatientInfo();
        recipeTypeView = (TextView) findViewById(R.id.tv_recipe_type);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_all_category);
        categoryLayout.setOnClickListener(v -> {
            showCategoryDialog();
        });
        prescriptionList = (ExpandableListView) findViewById(R.id.elv_prescription_list);
        ExpandableListHelper helper = new ExpandableListHelper();
        getContext();
        helper.setup(this, prescriptionList, SessionCache.getSessionSummary(), 1000, 1000);
        // The adapter gets the same list and map objects that filterByCategory clears and refills.
        adapter = new PrescriptionExpandAdapter(this, categoryNames, prescriptionsByDate);
        prescriptionList.setAdapter(adapter);
        // Maps a tapped row back through categoryNames (group) and its date bucket (child) to a
        // Prescription and opens its details; every path returns false, so the click is not
        // reported as consumed.
        prescriptionList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            String name = categoryNames.get(groupPosition);
            if (name == null) return false;
            List<Prescription> data = prescriptionsByDate.get(name);
            if (data != null) {
                Prescription item = data.get(childPosition);
                if (item == null) return false;

                Intent intent = new Intent(PrescriptionActivity.this, PrescriptionDetailsActivity.class);
                intent.putExtra("Prescription", item);
                startActivity(intent);
            }
            return false;
        });
    }

    /**
     * Keeps the text before the first space of the trimmed value, so "A B" gives "A"; an empty
     * value gives "", putting all such items in one "" group.
     */
    private String extractDate(String value) {
        if (AppUtils.isEmpty(value)) {
            return "";
        }
        String operateDate = value.trim();
        String[] chunks = operateDate.split(" ");
        return chunks[0];
    }

    @Override
    public void onPrescriptionsLoaded(List<Prescription> data) {
        // null: the request failed and the list shown stays
        if (data != null) {
            prescriptions = data;
        }
        // If any prescription lacks a recipe type, the category selector is hidden; nothing here
        // shows it again.
        if (categoryNames != null) {
            for (Prescription prescription : prescriptions) {
                if (prescription == null)
                    continue;
                String type = prescription.getRecipe_type();
                if (AppUtils.isEmpty(type)) {
                    categoryLayout.setVisibility(View.GONE);
                }
            }
        }
        // Each load resets the screen to the unfiltered "全部" (all) category.
        filterByCategory("全部");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription);
        initViews();
        // Locally held prescriptions are rendered right away, before onResume decides whether to
        // request more.
        prescriptions = RecordRepository.getInstance().getPrescriptions(0);
        onPrescriptionsLoaded(prescriptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty list means no request is made, on this resume or later ones.
        if (prescriptions != null && prescriptions.size() > 0) return;
        // No local prescriptions yet: request them for the patient's treat type
        int treatType = 2;
        if (patient != null) {
            String careType = patient.getTreatType();
            if (!AppUtils.isEmpty(careType) && careType.equals("1")) {
                treatType = 1;
            }
        }
        presenter.loadPrescriptions(treatType);
    }

    void showCategoryDialog() {
        if (categoryDialogBuilder == null) {
            // Lists "全部" first, then each distinct recipe type in first-seen order, with all empty
            // types folded into one "其他" (other) entry; types B, empty, B, C give 全部, B, 其他, C.
            categories.clear();
            categories.add("全部");
            for (int i = 0; i < prescriptions.size(); i++) {
                String groupName = prescriptions.get(i).getRecipe_type();
                if (AppUtils.isEmpty(groupName)) {
                    if (!categories.contains("其他")) {
                        categories.add("其他");
                    }
                    continue;
                }
                if (!categories.contains(groupName)) {
                    categories.add(groupName);
                }
            }
            categoryDialogBuilder = new AlertDialog.Builder(this);
            categoryDialogBuilder.setTitle("请选择类别：");
            // The picked index selects the label from categories, which is passed to
            // filterByCategory.
            categoryDialogBuilder.setItems(categories.toArray(new String[categories.size()]),
                    (dialog, which) -> filterByCategory(categories.get(which)));
        }
        categoryDialogBuilder.show();
    }

    public void filterByCategory(String category) {
        // The label updates even when there is nothing to filter, in which case the groups stay as
        // they were.
        recipeTypeView.setText(category);
        if (prescriptions == null || prescriptions.size() == 0) return;
        categoryNames.clear();
        prescriptionsByDate.clear();
        for (int i = 0; i < prescriptions.size(); i++) {
            Prescription item = prescriptions.get(i);
            // Matches every item for "全部", items with an empty recipe type for "其他", and otherwise
            // items whose type equals the category exactly; with types A, empty, A, choosing A
            // keeps the first and third items.
            if ("全部".equals(category)
                    || ("其他".equals(category) ?
                    (AppUtils.isEmpty(item.getRecipe_type()) && !"其他".equals(item.getRecipe_type())) :
                    category.equals(item.getRecipe_type()))) {
                String groupName = extractDate(item.getOperate_date());
                if (prescriptionsByDate.containsKey(groupName)) {
                    prescriptionsByDate.get(groupName).add(item);
                    continue;
                }
                List<Prescription> data = new ArrayList<>();
                data.add(item);
                prescriptionsByDate.put(groupName, data);
            }
        }
        // Group order follows the HashMap's key set, not date order.
        categoryNames.addAll(prescriptionsByDate.keySet());
        adapter.notifyDataSetChanged();
        // Each group is expanded after every refresh so its prescriptions show without a tap.
        for (int g = 0; g < categoryNames.size(); g++) {
            prescriptionList.expandGroup(g);
        }
    }
}
