/*
 * Fills a western-drug detail form from the `DrugState` in `data` and keeps the total quantity in
 * step with days, frequency and dose per time. When confirmed, it turns the form into a
 * `RecipeDetail` plus the `FeeDetail` and `PreOutStore` derived from it. `onContentReady` binds
 * the views, seeds the defaults and wires the listeners. `loadSelections` then resolves the preset
 * frequency and usage codes against cached or freshly loaded dictionaries, and `recalculate`
 * writes the total and its unit. Edits to days or dose, a dose-unit pick or a frequency pick rerun
 * `recalculate`, which also sets the `minUnitFlag` that `onAddClicked` copies into the recipe
 * before `checkDetail` validates it and the activity computes charges.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.PreOutStore;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.dialogfragment.SearchFragment;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 西药详情页：填写总量、频次、每次剂量、用法等，实时计算总量并提交处方明细。
 */
class WesternDrugDetailPresenter extends DrugDetailPage<DrugState> {

    /**
     * Kept for `findViewById`, the dialogs and fragment manager, and the activity helpers for
     * usages, unit dialogs, injection counts, charges and `usageList`.
     */
    private final DrugDetailActivity activity;

    // ── 视图字段 ──────────────────────────────────────
    private EditText quantityInput;
    private TextView quantityUnitView;
    private TextView frequencyCodeView;
    private EditText frequencyTimesInput;
    private EditText eachAmountInput;
    private TextView eachAmountUnitView;
    private LinearLayout eachAmountUnitLayout;
    private TextView usageView;
    private LinearLayout usageLayout;
    private TextView hospitalNumberInput;
    private LinearLayout hospitalNumberLayout;
    private TextView departmentView;
    private LinearLayout departmentLayout;
    private CheckBox skinTestBox;
    private CheckBox limitBox;
    private CheckBox urgentBox;
    private EditText remarkInput;

    // ── 状态 ──────────────────────────────────────────
    private FrequencyMedication selectedFrequency;
    private CodeName selectedUsage;
    /**
     * Last total computed by `recalculate` and shown in `quantityInput`; `onAddClicked` reads the
     * field text instead, so a manual edit of the field is what gets submitted.
     */
    private double totalQty;
    /**
     * `"1"` means the total is counted in minimum units and `"0"` means pack units; it stays null
     * until `recalculate` gets past its parsing, and `checkDetail` enforces the pack unit when it
     * is `"0"`.
     */
    private String minUnitFlag;

    // ── 提交数据 ─────────────────────────────────────
    private final RecipeDetail recipeDetail = new RecipeDetail();
    private final FeeDetail feeDetail = new FeeDetail();
    private final PreOutStore preOutStore = new PreOutStore();

    /**
     * The recipe is seeded with the drug and the focused patient before any view exists; the form
     * fields only fill in the remaining values on confirm.
     */
    WesternDrugDetailPresenter(DrugDetailActivity activity, DrugState drugState, CodeName name) {
        super(activity, R.layout.activity_drug_detail_from_western_medicine,
                drugState, name.getName());
        this.activity = activity;

        // 初始化 RecipeDetail
        PatientBean focusPatient = SelectedHospitalCache.getFocusPatient();
        recipeDetail.initData(data, focusPatient);
    }

    // ── 布局接口实现 ──────────────────────────────────

    @Override
    protected void onContentReady() {
        // Split type decides both the initial unit of the total here and the formula and final
        // unit chosen later in `recalculate`.
        String splitType = data.getSplitType();
        String drugSpecs = data.getDrugSpecs();
        String retailPrice = data.getRetailPrice();

        ViewUtils.setTextValue((TextView) activity.findViewById(R.id.tv_item_name), data.getDrugName());
        ViewUtils.setTextValue((TextView) activity.findViewById(R.id.tv_item_tip),
                drugSpecs + "  " + retailPrice + "元/" + data.getPackUnit());

        quantityInput = (EditText) activity.findViewById(R.id.ev_quantity);
        quantityUnitView = (TextView) activity.findViewById(R.id.tv_quantity_unit);
        // 总量单位：splitFlag=1或3用包装单位，否则用小单位
        if ("1".equals(splitType) || "3".equals(splitType)) {
            ViewUtils.setTextValue(quantityUnitView, data.getPackUnit());
        } else {
            ViewUtils.setTextValue(quantityUnitView, data.getMinUnit());
        }

        frequencyCodeView = (TextView) activity.findViewById(R.id.tv_frequency_code);
        ViewUtils.setTextValue(frequencyCodeView, data.getFrequencyCode());
        // The dictionary is fetched only while the cache is null; a failed fetch opens the search
        // with an empty list, and caching is left to `showFrequencySearch`.
        activity.findViewById(R.id.ll_frequency_code).setOnClickListener(v -> {
            final List<FrequencyMedication> existing = DictionaryCache.getFrequencyMedications();
            if (existing == null) {
                DialogUtils.showWaiting(activity);
                DictionaryLoader.loadFrequencies((success, ret) -> {
                    List<FrequencyMedication> list = success
                            ? XmlBeanParser.parseFrequencyMedications(ret)
                            : new java.util.ArrayList<>();
                    DialogUtils.dismissDialogs();
                    showFrequencySearch(list);
                });
            } else {
                showFrequencySearch(existing);
            }
        });

        frequencyTimesInput = (EditText) activity.findViewById(R.id.ev_frequency_code_unit);
        // The default is set before the watcher is attached, so it does not trigger a
        // recalculation; the explicit call at the end of `onContentReady` does that once all views
        // are bound.
        frequencyTimesInput.setText("1");
        frequencyTimesInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculate();
            }
        });

        eachAmountInput = (EditText) activity.findViewById(R.id.ev_each_amount);
        eachAmountInput.setText("1");
        eachAmountInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculate();
            }
        });

        eachAmountUnitView = (TextView) activity.findViewById(R.id.tv_each_amount_unit);
        ViewUtils.setTextValue(eachAmountUnitView, data.getMinUnit());
        eachAmountUnitLayout = (LinearLayout) activity.findViewById(R.id.ll_each_amount_unit);
        // Offers the dose unit and the minimum unit; the switch in `onSelected` labels type 102 as
        // the each-dose unit, and that case reruns `recalculate`.
        eachAmountUnitLayout.setOnClickListener(v -> {
            ArrayList<String> units = new ArrayList<>();
            units.add(data.getDoseUnit());
            units.add(data.getMinUnit());
            activity.showUnitDialog(units);
        });

        usageView = (TextView) activity.findViewById(R.id.tv_usage);
        ViewUtils.setTextValue(usageView, data.getUsageCode());
        usageLayout = (LinearLayout) activity.findViewById(R.id.ll_usage);
        usageLayout.setOnClickListener(v -> {
            // Picking a usage here updates `selectedUsage` and the label but does not recalculate,
            // so the injection count in the hospital-number field keeps the old usage until days,
            // dose or frequency change again.
            activity.loadUsages(name -> {
                selectedUsage = name;
                ViewUtils.setTextValue(usageView, name.getName());
            });
        });

        hospitalNumberInput = (EditText) activity.findViewById(R.id.ev_hospital_number);
        // Placeholder only; `recalculate` replaces it with the injection count or an empty string.
        hospitalNumberInput.setText("1");
        hospitalNumberLayout = (LinearLayout) activity.findViewById(R.id.ll_hospital_number);

        departmentView = (TextView) activity.findViewById(R.id.tv_department);
        ViewUtils.setTextValue(departmentView, data.getDrugDepartmentName());
        departmentLayout = (LinearLayout) activity.findViewById(R.id.ll_department);

        skinTestBox = (CheckBox) activity.findViewById(R.id.cb_skin_test);
        // A test flag of `"1"` both shows the skin-test box and raises a reminder dialog that can
        // only be closed with its button, each time the content is bound.
        if ("1".equals(data.getTestFlag())) {
            skinTestBox.setVisibility(View.VISIBLE);
            CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
            builder.setTitle("提示");
            builder.setLayoutRes(R.layout.view_base_dialog);
            builder.setContent("需要开溶媒提醒：皮试使用注射用青霉素钠，使用10ml氯化钠(9%)注射液作为溶液");
            builder.setConfirmButton("确定", (dialog, which) -> dialog.dismiss());
            builder.setCancelable(false);
            builder.buildConfirmDialog().show();
        } else {
            skinTestBox.setVisibility(View.GONE);
        }

        limitBox = (CheckBox) activity.findViewById(R.id.cb_limit_of_medicine);
        String specialFlag = data.getSpecialFlag();
        // A special flag of `"1"` pre-ticks the limit box; any other value leaves the box as the
        // layout defines it.
        if (!AppUtils.isEmpty(specialFlag) && specialFlag.equals("1")) {
            limitBox.setChecked(true);
        }

        urgentBox = (CheckBox) activity.findViewById(R.id.cb_urgent);
        remarkInput = (EditText) activity.findViewById(R.id.ev_add_remark);

        // Selections are resolved before the first total so that a cached frequency's times per
        // day count in it; when the frequency has to be fetched, the load callback recalculates
        // after matching.
        loadSelections();
        recalculate();
    }

    // ── 频次/用法加载 ─────────────────────────────────

    private void loadSelections() {
        // 频次：有缓存则在缓存中匹配，无缓存才从服务端加载
        final List<FrequencyMedication> freqData = DictionaryCache.getFrequencyMedications();
        // The raw code is shown first and replaced by the frequency name only when a dictionary
        // entry with the same code is found; with no preset code nothing is selected and the total
        // uses one time per day.
        if (!AppUtils.isEmpty(data.getFrequencyCode())) {
            ViewUtils.setTextValue(frequencyCodeView, data.getFrequencyCode());
            if (freqData != null) {
                for (FrequencyMedication freq : freqData) {
                    if (freq.getFrequencyCode().equals(data.getFrequencyCode())) {
                        selectedFrequency = freq;
                        ViewUtils.setTextValue(frequencyCodeView, selectedFrequency.getFrequencyName());
                        break;
                    }
                }
            } else {
                DialogUtils.showWaiting(activity);
                // Only a list with entries is cached and searched; after a match the total is
                // recalculated, because the one computed in `onContentReady` assumed one time per
                // day.
                DictionaryLoader.loadFrequencies((success, ret) -> {
                    List<FrequencyMedication> list = XmlBeanParser.parseFrequencyMedications(ret);
                    if (list != null && list.size() > 0) {
                        DictionaryCache.setFrequencyMedications(list);
                        for (FrequencyMedication freq : list) {
                            if (freq.getFrequencyCode().equals(data.getFrequencyCode())) {
                                selectedFrequency = freq;
                                ViewUtils.setTextValue(frequencyCodeView, selectedFrequency.getFrequencyName());
                                recalculate();
                                break;
                            }
                        }
                    } else {
                        ToastUtil.showToast("加载频次失败");
                    }
                    DialogUtils.dismissDialogs();
                });
            }
        }

        // 用法：有缓存则在缓存中匹配，无缓存才从服务端加载
        final List<CodeName> thirdData = DictionaryCache.getCodeNamesThird();
        if (!AppUtils.isEmpty(data.getUsageCode())) {
            ViewUtils.setTextValue(usageView, data.getUsageCode());
            if (thirdData != null) {
                for (CodeName third : thirdData) {
                    if (third.getCode().equals(data.getUsageCode())) {
                        selectedUsage = third;
                        ViewUtils.setTextValue(usageView, selectedUsage.getName());
                        break;
                    }
                }
            } else {
                DialogUtils.showWaiting(activity);
                // On success the parsed list becomes `activity.usageList`, which `onSelected` type
                // 1005 indexes into, and also goes into the cache; no recalculation follows the
                // match.
                DictionaryLoader.loadDictionary("USAGE", (success, ret) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        activity.usageList = XmlBeanParser.parseCodeNames(ret);
                        DictionaryCache.setCodeNamesThird(activity.usageList);
                        for (CodeName third : activity.usageList) {
                            if (third.getCode().equals(data.getUsageCode())) {
                                selectedUsage = third;
                                ViewUtils.setTextValue(usageView, selectedUsage.getName());
                                break;
                            }
                        }
                    } else {
                        ToastUtil.showToast("获取用法数据失败");
                    }
                });
            }
        }
    }

    /**
     * Receives either the cached list or a freshly loaded one, possibly empty after a failed load,
     * and opens the searchable picker whose callback updates `selectedFrequency`.
     */
    private void showFrequencySearch(List<FrequencyMedication> dataList) {
        // Only a non-empty list is cached, so a failed load is retried on a later click.
        if (dataList != null && !dataList.isEmpty()) {
            DictionaryCache.setFrequencyMedications(dataList);
        }
        SearchFragment<FrequencyMedication> searchFragment = new SearchFragment<>();
        FrequencySearchCallback callback = new FrequencySearchCallback();
        searchFragment.setData(dataList);
        searchFragment.setCallback(callback);
        // Items are laid out two per row, each showing name and code as built in `bindItem`.
        searchFragment.setSpanCount(2);
        searchFragment.show(activity.getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
    }

    // ── 确认添加 ─────────────────────────────────────

    @Override
    protected void onAddClicked() {
        String qtyStr = quantityInput.getText().toString();
        String qtyUnit = quantityUnitView.getText().toString();
        String daysStr = frequencyTimesInput.getText().toString();
        String onceStr = eachAmountInput.getText().toString();
        String onceUnit = eachAmountUnitView.getText().toString();

        // A parse failure does not keep an earlier value: days and dose become zero so the zero
        // checks reject them, and an invalid total stops here.
        try {
            // `Double.valueOf` throws on an empty or malformed string, so the method stops here
            // before any other recipe field of this attempt is written.
            recipeDetail.setQty(Double.valueOf(qtyStr));
        } catch (Exception e) {
            ToastUtil.showToast("总量格式错误！");
            return;
        }
        try {
            recipeDetail.setOnce_dose(Double.valueOf(onceStr));
        } catch (Exception e) {
            recipeDetail.setOnce_dose(0d);
        }
        try {
            recipeDetail.setDays(Long.valueOf(daysStr));
        } catch (Exception e) {
            recipeDetail.setDays(0L);
        }
        recipeDetail.setItem_unit(qtyUnit);
        recipeDetail.setOnce_unit(onceUnit);

        // Without a dictionary match the preset code is still submitted, but the frequency name is
        // not set by this method.
        if (selectedFrequency != null) {
            recipeDetail.setFrequency_code(selectedFrequency.getFrequencyCode());
            recipeDetail.setFrequency_name(selectedFrequency.getFrequencyName());
        } else {
            recipeDetail.setFrequency_code(data.getFrequencyCode());
        }
        if (selectedUsage != null) {
            recipeDetail.setUsage_code(selectedUsage.getCode());
            recipeDetail.setUsage_name(selectedUsage.getName());
        } else {
            recipeDetail.setUsage_code(data.getUsageCode());
        }

        String testFlag = data.getTestFlag();
        // Skin-test result: `"2"` when a test is required and ticked, `"1"` when required but
        // unticked, and `"0"` when no test is required.
        if ("1".equals(testFlag)) {
            recipeDetail.setHypotest(skinTestBox.isChecked() ? "2" : "1");
        } else {
            recipeDetail.setHypotest("0");
        }
        recipeDetail.setLitmitflag(limitBox.isChecked() ? "1" : "0");
        recipeDetail.setEmc_flag(urgentBox.isChecked() ? "1" : "0");
        recipeDetail.setRemark(remarkInput.getText().toString());
        recipeDetail.setExec_dpcd(SessionCache.getFocusDepartmentCode());
        recipeDetail.setExec_dpnm(SessionCache.getFocusDepartmentName());
        recipeDetail.setPhamarcy_code(data.getDrugDepartmentCode());
        // May be null if `recalculate` never got past its parsing; `checkDetail` then skips the
        // pack-unit check.
        recipeDetail.setMINUNIT_FLAG(minUnitFlag);

        // The injection count is recomputed from the validated days, and the fee and pre-outstore
        // beans are built only after every recipe field is set, because they are initialised from
        // it.
        if (checkDetail(data, recipeDetail)) {
            recipeDetail.setInject_number(activity.calcTotalQty(
                    recipeDetail.getDays(), selectedFrequency, recipeDetail.getUsage_code()));
            feeDetail.initData(recipeDetail);
            preOutStore.initData(recipeDetail);
            activity.computeCharges(recipeDetail, feeDetail, null);
        }
    }

    // ── 校验：checkDetail ────────────────────────────

    private boolean checkDetail(DrugState data, RecipeDetail recipeDetail) {
        // For a pack-unit total (split types 1 and 3) the unit must still equal the pack unit,
        // which a type-101 unit pick can change.
        if ("0".equals(recipeDetail.getMINUNIT_FLAG())) {
            if (!data.getPackUnit().equals(recipeDetail.getItem_unit())) {
                ToastUtil.showToast("总量单位错误，只能按照包装单位" + data.getPackUnit() + "使用");
                return false;
            }
        }
        // A days value that failed to parse was stored as 0 and is rejected here, as is an
        // explicit 0.
        if (recipeDetail.getDays() == null || recipeDetail.getDays() == 0) {
            ToastUtil.showToast("天数不能为零！");
            return false;
        }
        if (recipeDetail.getOnce_dose() == null || recipeDetail.getOnce_dose() == 0) {
            ToastUtil.showToast("每次剂量不能为零！");
            return false;
        }
        if (AppUtils.isEmpty(recipeDetail.getOnce_unit())) {
            ToastUtil.showToast("每次剂量单位不能为空！");
            return false;
        }
        if (AppUtils.isEmpty(recipeDetail.getFrequency_code())) {
            ToastUtil.showToast("频次不能为空！");
            return false;
        }
        if (AppUtils.isEmpty(recipeDetail.getUsage_code())) {
            ToastUtil.showToast("用法不能为空！");
            return false;
        }
        double dRealQTY;
        try {
            dRealQTY = Double.parseDouble(this.data.getRealQty());
        } catch (Exception e) {
            dRealQTY = 0;
        }
        // The comparison uses the quantity submitted from the field.
        // An unparseable available quantity counts as 0, so any positive total is rejected.
        if (recipeDetail.getQty() > dRealQTY) {
            ToastUtil.showToast("总量不能大于可用量:" + dRealQTY);
            return false;
        }
        return true;
    }

    // ── 选择回调与重新计算 ────────────────────────────

    @Override
    public void onSelected(int index, String title, int type) {
        // The base handling runs first; the switch then applies the picks this page owns.
        super.onSelected(index, title, type);
        // 101：总量单位；102：每次剂量单位；1005：用法
        switch (type) {
            case 101:
                ViewUtils.setTextValue(quantityUnitView, title);
                break;
            case 102:
                ViewUtils.setTextValue(eachAmountUnitView, title);
                recalculate();
                break;
            case 1005:
                ViewUtils.setTextValue(usageView, title);
                // The index is applied to `activity.usageList`, so it has to refer to the list the
                // picker was built from.
                selectedUsage = activity.usageList.get(index);
                break;
        }
    }

    /**
     * For split type `"1"` with base dose 250, pack quantity 12, a dose of 1 in the minimum unit,
     * frequency time `"8-12-18"` and 2 days, the dose becomes 250 and there are 3×2=6 times in
     * all. The total is then ceil(250/250×6/12)=ceil(0.5)=1 pack, and `minUnitFlag` becomes `"0"`.
     */
    void recalculate() {
        String sTime = frequencyTimesInput.getText().toString();
        String input = eachAmountInput.getText().toString();
        // The method returns early while either field is empty or not yet a number (a dose typed
        // as far as "."), so clearing a field keeps the previous total and unit.
        if (AppUtils.isEmpty(sTime) || AppUtils.isEmpty(input)) return;
        int iDays;
        double dTime;
        try {
            iDays = Integer.valueOf(sTime);
            dTime = Double.valueOf(input);
        } catch (NumberFormatException e) {
            return;
        }
        String eachUnit = eachAmountUnitView.getText().toString();
        int iTime = 1;
        try {
            String frequencyTime = selectedFrequency.getFrequencyTime();
            // Times per day are the dash-separated parts of the frequency time. The empty catch
            // keeps 1 when no frequency is selected or its time is null.
            iTime = frequencyTime.split("-").length;
        } catch (Exception e) {
        }
        int iAllTime = iTime * iDays;
        Double baseDose = Double.valueOf(data.getBaseDose());
        Double packQTY = Double.valueOf(data.getPackQTY());
        String splitFlag = data.getSplitType();
        // Doses entered in the minimum unit are converted into dose units, so that `dTime /
        // baseDose` below always counts minimum units per time.
        if (eachUnit.equals(data.getMinUnit())) {
            dTime = dTime * baseDose;
        }
        switch (splitFlag) {
            case "0":
                minUnitFlag = "1";
                // Split type 0 keeps a fractional minimum-unit total, rounded up at the third
                // decimal: with the numbers above it is 6 minimum units.
                totalQty = Math.ceil(dTime / baseDose * iAllTime * 1000) / 1000;
                break;
            case "1":
                minUnitFlag = "0";
                // Split type 1 rounds only the overall pack count up, so doses are pooled across
                // all times before packs are counted.
                totalQty = Math.ceil(dTime / baseDose * iAllTime / packQTY);
                break;
            case "2":
                minUnitFlag = "1";
                double unitsPerDose = Math.ceil(dTime / baseDose);
                // Split type 2 rounds each dose up to whole minimum units first; the product is
                // rounded to six decimals before the ceiling, so a floating product such as
                // 6.0000000001 still gives 6 and not 7.
                totalQty = Math.ceil(Math.round(unitsPerDose * iAllTime * 1000000) / 1000000.0);
                break;
            case "3":
                minUnitFlag = "0";
                // Split type 3 rounds each dose up to whole packs, e.g. a 0.5 pack dose taken 6
                // times gives 6 packs rather than 3.
                double packsPerDose = Math.ceil(dTime / baseDose / packQTY);
                totalQty = Math.ceil(Math.round(packsPerDose * iAllTime * 1000000) / 1000000.0);
                break;
            case "4":
            default:
                minUnitFlag = "1";
                // Type 4 and any other value round each dose to two decimals of a minimum unit and
                // multiply without a ceiling, e.g. 0.333 per time for 6 times gives 1.98.
                double round = Math.round(dTime / baseDose * 100);
                totalQty = round / 100 * iAllTime;
                break;
        }
        // The pattern drops trailing zeros and keeps up to eleven decimals, so 6.0 shows as "6"
        // and 0.125 stays "0.125".
        ViewUtils.setTextValue(quantityInput, new DecimalFormat("###################.###########").format(totalQty));
        // The unit is reset from the flag, replacing any unit chosen through a type-101 pick.
        if ("1".equals(minUnitFlag)) {
            ViewUtils.setTextValue(quantityUnitView, data.getMinUnit());
        } else {
            ViewUtils.setTextValue(quantityUnitView, data.getPackUnit());
        }
        Long injectNumber = activity.calcTotalQty((long) iDays, selectedFrequency,
                selectedUsage != null ? selectedUsage.getCode() : data.getUsageCode());
        // A null count leaves the field empty rather than showing "null".
        hospitalNumberInput.setText(injectNumber != null ? injectNumber + "" : "");
    }

    // ── 频次搜索回调 ─────────────────────────────────

    private class FrequencySearchCallback implements SearchFragment.SearchCallback<FrequencyMedication> {
        @Override
        public List<FrequencyMedication> filterItems(List<FrequencyMedication> dataList, String content) {
            // A name matches if it contains the text, case-sensitively; a code matches if it
            // starts with the text as typed or upper-cased, so "bid" finds code "BID".
            if (dataList == null) return null;
            List<FrequencyMedication> result = new java.util.ArrayList<>();
            for (FrequencyMedication item : dataList) {
                if (item == null) continue;
                boolean found;
                if (item.getFrequencyName() != null && item.getFrequencyName().contains(content)) {
                    found = true;
                } else if (item.getFrequencyCode() != null &&
                        (item.getFrequencyCode().startsWith(content) ||
                                item.getFrequencyCode().startsWith(content.toUpperCase()))) {
                    found = true;
                } else {
                    found = false;
                }
                if (found) {
                    result.add(item);
                }
            }
            return result;
        }

        @Override
        public void onItemSelected(FrequencyMedication item) {
            // Caching already happened in `showFrequencySearch`; selecting only updates the choice
            // and label and reruns the total with the new times per day.
            selectedFrequency = item;
            frequencyCodeView.setText(selectedFrequency.getFrequencyName());
            recalculate();
        }

        @Override
        public void bindItem(TextView textView, FrequencyMedication item) {
            // Each cell shows the frequency name on the first line and its code on the second.
            ViewUtils.setTextValue(textView, item.getFrequencyName() + "\n" + item.getFrequencyCode());
        }
    }

}
