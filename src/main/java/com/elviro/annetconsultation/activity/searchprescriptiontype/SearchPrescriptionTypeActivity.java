/*
 * Lets the user pick a prescription category, search items in it and open the detail screen for
 * the chosen item. Categories come from DictionaryCache or are loaded once and cached, and a pick
 * arrives in onItemSelected, which sets currentCategory. Each edit of the search box calls
 * searchDrugs, which routes by category name to the presenter's drug or non-drug search and starts
 * a spinner. The presenter calls back into showDrugStates or showNonDrugItems, which refill the
 * shared items list and stop the spinner. Clicks are screened for zero stock and for items already
 * among the orders passed in by the caller.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.adapter.ItemAdapter;
import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.RecyclerDividerDecoration;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPrescriptionTypeActivity extends MVPBaseActivity<PrescriptionTypeView, PrescriptionTypePresenter> implements PrescriptionTypeView {

    /**
     * Category dictionary; its order is the row order of the category dialog, which onItemSelected
     * uses to map the picked position back to a CodeName.
     */
    private List<CodeName> codeNameList;
    PatientBean patient;     //当前就诊人信息
    private ImageView backButton;
    private EditText searchInput;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Final and shared with the adapter, so updates clear and refill it in place and then call
     * notifyDataSetChanged.
     */
    private final List<ItemBean> items = new ArrayList<>();
    /**
     * Starts at code "P" named "西药", matching the label set in initViews and the first drug group
     * in searchDrugs; its name picks the search route and its code filters the results.
     */
    private CodeName currentCategory = new CodeName("P", "西药");
    private TextView typeLabel;
    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;
    /**
     * Orders from the "PRESCRIPTION_LIST_KEY" extra; it stays null when the extra is missing or
     * not a List, which turns off the duplicate check.
     */
    private List<MedicalOrder> existingOrders; // 传入的列表

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews because initViews ends with loadCategories, which shows the dialog
        // straight away when this list is already cached.
        codeNameList = DictionaryCache.getCodeNamesSecond();
        setContentView(R.layout.activity_search_prescription_type);
        // Its department number goes into every drug search.
        patient = SelectedHospitalCache.getFocusPatient();
        initViews();
        // 获取传入的列表
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("PRESCRIPTION_LIST_KEY");
            if (serializable instanceof List) {
                existingOrders = (List<MedicalOrder>) serializable;
            }
        }
    }

    private void showCategoryDialog() {
        // Names are added in codeNameList order, so a dialog position is also an index into
        // codeNameList.
        ArrayList<String> items = new ArrayList<>();
        if (codeNameList != null && codeNameList.size() > 0) {
            for (CodeName codeName : codeNameList) {
                items.add(codeName.getName());
            }
        }
        // Reusing a fragment already registered under the tag keeps a second dialog from being
        // added when the label is tapped again; 1001 is the type that onItemSelected checks for.
        StringSimpleListDialogFragment stringSimpleListDialogFragment = findOrCreateCategoryDialog();
        stringSimpleListDialogFragment.configure(getString(R.string.item_category), items, 2, 1001);
        if (!stringSimpleListDialogFragment.isAdded()) {
            stringSimpleListDialogFragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    private void loadCategories() {
        if (codeNameList != null && codeNameList.size() > 0) {
            showCategoryDialog();
        } else {
            // When nothing is cached, a waiting dialog covers the load and is dismissed whether or
            // not it succeeds; on failure no category dialog appears and the list stays unloaded,
            // so the next tap tries again.
            DialogUtils.showWaiting(this);
            DictionaryLoader.loadCodeNames("1", (isSuccess, result) -> {
                if (isSuccess) {
                    codeNameList = XmlBeanParser.parseCodeNames(result);
                    DictionaryCache.setCodeNamesSecond(codeNameList);
                    showCategoryDialog();
                }
                DialogUtils.dismissDialogs();
            });
        }
    }

    private StringSimpleListDialogFragment findOrCreateCategoryDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        if (dialog != null) {
            return (StringSimpleListDialogFragment) dialog;
        } else {
            return StringSimpleListDialogFragment.newInstance();
        }
    }

    private void initLoadingAnimation() {
        // Spins from 360 to 0 degrees around the icon's centre once per second without end, until
        // clearAnimation is called in onItemSelected or when results arrive; the listener shows
        // the loading image while it runs and the search image when it ends.
        loadingAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        loadingAnimation.setDuration(1000);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                loadingIcon.setImageResource(R.drawable.annet_loading_blue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadingIcon.setImageResource(R.drawable.annet_nav_search_lightgrey);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews() {
        loadingIcon = findViewById(R.id.iv_loading);
        initLoadingAnimation();

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> finish());

        typeLabel = findViewById(R.id.tv_prescription_type);
        typeLabel.setText(R.string.type_western_medicine);
        typeLabel.setOnClickListener(view -> loadCategories());

        searchInput = findViewById(R.id.et_search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, including the setText("") in onItemSelected, restores the
                // back button and hides cancel without searching; any non-empty text swaps them
                // and searches on every change.
                if (s == null || s.length() == 0) {
                    backButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                } else {
                    backButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    if (s.length() >= 1) {
                        searchDrugs();
                    }
                }
            }
        });

        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.rv_prescription_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerDividerDecoration divider = new RecyclerDividerDecoration();
        recyclerView.addItemDecoration(divider);
        adapter = new ItemAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(position -> {
            // Guards against a click arriving for a position the list no longer holds, for example
            // after it was cleared.
            if (items == null || position >= items.size()) {
                return;
            }
            // 通过项目数据类型获取所需数据
            ItemBean itemBean = items.get(position);
            Object data = itemBean.getData();
            // 判断是否不足，如果不足就弹窗提示。
            if (data instanceof DrugState && "0".equals(((DrugState) data).getRealQty())) {
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                builder.setTitle("提示");
                builder.setLayoutRes(R.layout.view_base_dialog);
                builder.setContent("此药品库存不足");
                builder.setConfirmButton("返回", (dialog, which) -> dialog.dismiss());
                builder.buildConfirmDialog().show();
                return;
            }
            // Items already among the caller's orders get a dialog instead of the detail screen;
            // otherwise the detail screen receives the current category and the item's data.
            if(isAlreadyPrescribed(data)){
                CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
                builder.setTitle("提示");
                builder.setLayoutRes(R.layout.view_base_dialog);
                builder.setContent("已存在相同的处方");
                builder.setConfirmButton("返回", (dialog, which) -> dialog.dismiss());
                builder.buildConfirmDialog().show();
            }else {
                DrugDetailActivity.start(this, currentCategory, (Serializable) itemBean.getData());
            }
        });
        // 自动加载
        loadCategories();
    }

    //判断药品是否存在
    private boolean isAlreadyPrescribed(Object data) {
        if (existingOrders == null) return false;
        // Stays empty when data is neither a DrugState nor a NonDrugInfo, so it then matches only
        // an order whose item code is empty.
        String itemCode = "";
        if(data instanceof DrugState){
            DrugState drugState = (DrugState) data;
            itemCode = drugState.getDrugCode();
        }else if(data instanceof NonDrugInfo){
            NonDrugInfo nonDrugInfo = (NonDrugInfo) data;
            itemCode = nonDrugInfo.getItemCode();
        }

        // Example: a drug with code "X1" returns true as soon as any order's recipe detail has
        // item_code "X1"; orders are checked in turn and the first match wins.
        for (MedicalOrder medicalOrder : existingOrders) {
            if (medicalOrder.getMetOrdRecipeDetail().getItem_code().equals(itemCode)) return true;
        }
        return false;
    }

    private void searchDrugs() {
        String keyword = searchInput.getText().toString();
        // Empty text never reaches the presenter, so clearing the box sends no request.
        if(AppUtils.isEmpty(keyword)){
            return;
        }
        // Drug category names search by keyword, class code and the focus patient's department,
        // and the non-drug names search by keyword and class code only; a name in neither group
        // sends no request and starts no spinner.
        switch (currentCategory.getName()) {
            case "西药":
            case "中草药":
            case "中成药":
                presenter.loadDrugs(keyword, currentCategory.getCode(), patient.getDeptNo());
                loadingIcon.startAnimation(loadingAnimation);

                break;
            case "非药品":
            case "手术":
            case "护理":
            case "检验":
            case "检查":
            case "其它":
            case "会诊":
            case "治疗":
            case "膳食":
            case "病情":
            case "描述医嘱":
            case "计量":
                presenter.loadNonDrugs(keyword, currentCategory.getCode());
                loadingIcon.startAnimation(loadingAnimation);
                break;
        }
    }

    @Override
    public void onItemSelected(int position, String itemName, int type) {
        // 1001 is the type passed to configure in showCategoryDialog; other types are ignored.
        if (type == 1001) {
            // An out-of-range position keeps the previous category but still clears the search
            // below.
            if(codeNameList != null && codeNameList.size() > position){
                currentCategory = codeNameList.get(position);
                // 设置类型名称
                ViewUtils.setTextValue(typeLabel, currentCategory.getName());
            }
            // 清空输入框和列表
            searchInput.setText("");
            // 清空列表
            items.clear();
            adapter.notifyDataSetChanged();
            loadingIcon.clearAnimation();
        }
    }

    @Override
    public void showDrugStates(List<DrugState> drugStates) {
        // 清空列表
        items.clear();
        if (drugStates != null) {
            for (DrugState drugState : drugStates) {
                // 将数据获取到adapter渲染列表
                if ((currentCategory.getCode() == null ? "" : currentCategory.getCode()).equals(drugState.getClassCode())) {
                    items.add(new ItemBean(1, drugState));
                }
            }
        }
        // 通知adpter刷新数据
        adapter.notifyDataSetChanged();
        loadingIcon.clearAnimation();
    }

    @Override
    public void showNonDrugItems(List<NonDrugInfo> nonDrugInfos) {
        // 清空列表
        items.clear();
        if (nonDrugInfos != null) {
            for (NonDrugInfo nonDrugInfo : nonDrugInfos) {
                // 将数据获取到adapter渲染列表
                if ((currentCategory.getCode() == null ? "" : currentCategory.getCode()).equals(nonDrugInfo.getItemCategory())) {
                    items.add(new ItemBean(1, nonDrugInfo));
                }
            }
        }
        // 通知adpter刷新数据
        adapter.notifyDataSetChanged();
        loadingIcon.clearAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 100 is passed back unchanged to this screen's
        // caller, and the screen closes; other results leave it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
