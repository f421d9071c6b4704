/*
 * Builds the page for adding one herbal medicine to the focused patient's prescription. The
 * constructor seeds a RecipeDetail from the drug and the patient. onContentReady looks up the
 * views, fills defaults and attaches listeners. From then on, a change to the per-dose amount, the
 * dose count or the dose unit runs recalcQuantity, which rewrites the total quantity and its unit.
 * onAddClicked copies the form into the shared RecipeDetail and validates it with checkInput; only
 * then are the fee and outbound-stock records built and passed to the activity to compute charges.
 * onContentReady must run before any recalculation or click, because both read the views it looks
 * up.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.PreOutStore;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 中草药格式
 */

class HerbalDrugForm extends DrugDetailPage<DrugState> {

    /**
     * Host activity: it supplies findViewById, the dialogs and the shared usageList, and it
     * receives the finished records through computeCharges.
     */
    private final DrugDetailActivity drugDetailActivity;

    //编辑控件相关
    private TextView itemNameView, itemTipView, quantityUnitView,
            perDoseUnitView, usageView, departmentView;
    private EditText quantityEdit, perDoseEdit, totalNumberEdit, addRemarkEdit;
    private LinearLayout quantityLayout, perDoseLayout, usageLayout;
    /**
     * Set either when loadUsage matches the drug's default code or through a usage pick. While it
     * is null, onAddClicked falls back to the drug's own usage code and sets no usage name.
     */
    private CodeName selectedUsage;

    /**
     * One record per page, refilled on every add click. feeDetail and preOutStore are rebuilt from
     * it only after it passes checkInput.
     */
    private final RecipeDetail recipeDetail = new RecipeDetail();
    private final FeeDetail feeDetail = new FeeDetail();
    private final PreOutStore preOutStore = new PreOutStore();

    /**
     * Last total written by recalcQuantity, rounded to two decimals. splitFlag records which unit
     * that total is in: "1" for the minimum unit, "0" for the pack unit.
     */
    private double totalAmount;
    private String splitFlag;

    /**
     * data is read right after super, so the base constructor must already have stored bean in it.
     */
    HerbalDrugForm(DrugDetailActivity context,DrugState bean, CodeName codeName) {
        super(context, R.layout.activity_drug_detail_from_herbal_medicine, bean, codeName.getName());
        drugDetailActivity = context;
        PatientBean focusPatient = SelectedHospitalCache.getFocusPatient();
        // 用所选药品和当前患者初始化处方明细
        recipeDetail.initData(data, focusPatient);
    }

    /**
     * 检查控件输入是否合法
     */
    private boolean checkInput(final DrugState data, RecipeDetail recipeDetail) {
        // Checks stop at the first failure and show one toast. Item_unit is the text of
        // quantityUnitView, which recalcQuantity sets to the pack unit only for split types 1 and
        // 3.
        if ("0".equals(recipeDetail.getMINUNIT_FLAG()) && !data.getPackUnit().equals(recipeDetail.getItem_unit())) { //不允许按最小单位时，总量单位必须是包装单位
            ToastUtil.showToast("总量单位错误，只能按照包装单位" + data.getPackUnit() + "使用");
            return false;
        }
        // Days is the dose count parsed in onAddClicked, so a typed 0 reaches this point and is
        // rejected here.
        if (recipeDetail.getDays() == null || recipeDetail.getDays() == 0) {
            ToastUtil.showToast("付数不能为零！");
            return false;
        }else{
            if (AppUtils.isEmpty(recipeDetail.getOnce_unit())) {
                ToastUtil.showToast("每次剂量单位不能为空！");
                return false;
            } else {
                // If the drug's available quantity is missing or not numeric, res stays 0, and any
                // positive total then fails the stock check.
                double res = 0;
                try {
                    res = Double.parseDouble(data.getRealQty());
                } catch (Exception ignore) {

                }
                // The stock check uses the number typed into the quantity field.
                if (Double.parseDouble(quantityEdit.getText().toString()) > res) {
                    ToastUtil.showToast("总量不能大于可用量:"+res);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 加载用法
     */
    private void loadUsage() {
        // Nothing is matched or loaded when the drug has no default usage code. On a cache hit,
        // only the cached list is searched.
        List<CodeName> usageList = DictionaryCache.getCodeNamesThird();
        if (!AppUtils.isEmpty(this.data.getUsageCode())) {
            if (usageList != null) {
                for (CodeName c : usageList) {
                    if (c.getCode().equals(this.data.getUsageCode())) {
                        selectedUsage = c;
                        ViewUtils.setTextValue(usageView, c.getName());
                        break;
                    }
                }
            } else {
                // On a cache miss, the USAGE dictionary is fetched behind a waiting dialog, stored
                // on the activity and in the cache, then searched for the drug's default code. If
                // the fetch fails, the usage stays unselected.
                DialogUtils.showWaiting(drugDetailActivity);
                DictionaryLoader.load("USAGE", (success, json) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        drugDetailActivity.usageList = XmlBeanParser.parseCodeNames(json);
                        DictionaryCache.setCodeNamesThird(drugDetailActivity.usageList);
                        for (CodeName c : drugDetailActivity.usageList) {
                            if (c.getCode().equals(this.data.getUsageCode())) {
                                selectedUsage = c;
                                ViewUtils.setTextValue(usageView, c.getName());
                                break;
                            }
                        }
                    } else ToastUtil.showToast("获取用法数据失败");
                });
            }
        }
    }

    /**
     * 加入清单按钮点击的回调
     */
    @Override
    protected void onAddClicked() {
        double dSum, dSingleDose;
        long dDays;

        String strSum = quantityEdit.getText().toString();
        String singleUnit = perDoseEdit.getText().toString();
        // sum_unit is the per-dose unit label, and it becomes the once unit below.
        String sum_unit = perDoseUnitView.getText().toString();

        String strDays = totalNumberEdit.getText().toString();
        String strRemark = addRemarkEdit.getText().toString();

        // recipeDetail is one instance reused across clicks. When a field fails to parse, the
        // click is rejected and nothing is submitted.
        try {
            // Fields are parsed in the order total, per dose, days. A value stored before a
            // failing field stays in recipeDetail until the next click overwrites it. Days must be
            // a whole number, so 2.5 fails.
            dSum = Double.valueOf(strSum);
            recipeDetail.setQty(dSum);
        } catch (Exception ignore) {
            ToastUtil.showToast("总量格式错误！");
            return;
        }
        try {
            dSingleDose = Double.valueOf(singleUnit);
            recipeDetail.setOnce_dose(dSingleDose);
        } catch (Exception ignore) {
            ToastUtil.showToast("每次剂量格式错误！");
            return;
        }
        try {
            dDays = Long.valueOf(strDays);
            recipeDetail.setDays(dDays);
        } catch (Exception ignore) {
            ToastUtil.showToast("付数格式错误！");
            return;
        }

        // The item unit is whatever quantityUnitView shows, last set by recalcQuantity or a unit
        // pick. checkInput then tests it against the pack unit.
        recipeDetail.setItem_unit(quantityUnitView.getText().toString());
        recipeDetail.setOnce_unit(sum_unit);

        if (selectedUsage != null) {
            recipeDetail.setUsage_code(selectedUsage.getCode());
            recipeDetail.setUsage_name(selectedUsage.getName());
        } else {
            recipeDetail.setUsage_code(this.data.getUsageCode());
        }
        recipeDetail.setRemark(strRemark);

        //设置执行科室
        recipeDetail.setExec_dpcd(SessionCache.getFocusDepartmentCode());
        recipeDetail.setExec_dpnm(SessionCache.getFocusDepartmentName());
        //设置药库部门
        recipeDetail.setPhamarcy_code(data.getDrugDepartmentCode());
        // Only a record that passes produces fee and outbound-stock data. computeCharges receives
        // the record and the fee detail, with null as its third argument.
        if (checkInput(this.data, recipeDetail)) {
            feeDetail.initData(recipeDetail);
            preOutStore.initData(recipeDetail);
            drugDetailActivity.computeCharges(recipeDetail, feeDetail, null);
        }
    }

    /**
     * 内容页面准备完成后的回调
     */
    @Override
    protected void onContentReady() {
        // splitType picks the initial total unit: the pack unit for 1 and 3, the minimum unit
        // otherwise. This matches the unit recalcQuantity later chooses.
        String splitType = this.data.getSplitType();

        itemNameView = drugDetailActivity.findViewById(R.id.tv_item_name);
        ViewUtils.setTextValue(itemNameView, this.data.getDrugName());
        itemTipView = drugDetailActivity.findViewById(R.id.tv_item_tip);
        String tipText = this.data.getDrugSpecs()
                + "  "
                + this.data.getRetailPrice()
                + "元/"
                + this.data.getPackUnit();
        ViewUtils.setTextValue(itemTipView, tipText);

        quantityEdit = drugDetailActivity.findViewById(R.id.ev_quantity);
        quantityEdit.setText("0");
        quantityLayout = drugDetailActivity.findViewById(R.id.ll_quantity);
        quantityUnitView = drugDetailActivity.findViewById(R.id.tv_quantity_unit);
        if ("1".equals(splitType) || "3".equals(splitType))
            ViewUtils.setTextValue(quantityUnitView, this.data.getPackUnit());
        else ViewUtils.setTextValue(quantityUnitView, this.data.getMinUnit());

        perDoseEdit = drugDetailActivity.findViewById(R.id.ev_per_dose);
        // The watcher is attached after this setText, so the default 1 does not trigger a
        // recalculation; recalcQuantity is called explicitly at the end of this method.
        perDoseEdit.setText("1");
        perDoseEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalcQuantity();
            }
        });
        perDoseLayout = drugDetailActivity.findViewById(R.id.ll_tv_per_dose);
        perDoseUnitView = drugDetailActivity.findViewById(R.id.tv_tv_per_dose_unit);
        perDoseUnitView.setText(this.data.getDoseUnit());
        // The picker offers only the drug's dose unit and minimum unit. Choosing the minimum unit
        // makes recalcQuantity multiply the per-dose amount by baseDose.
        drugDetailActivity.findViewById(R.id.ll_tv_per_dose_unit).setOnClickListener((view) -> {
            ArrayList<String> doseList = new ArrayList<>();
            doseList.add(data.getDoseUnit());
            doseList.add(data.getMinUnit());
            drugDetailActivity.showUnitDialog(doseList);
        });

        totalNumberEdit = drugDetailActivity.findViewById(R.id.ev_total_number);
        totalNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalcQuantity();
            }
        });

        usageView = drugDetailActivity.findViewById(R.id.tv_usage);
        usageLayout = drugDetailActivity.findViewById(R.id.ll_usage);
        // A pick made through the activity's usage loader sets selectedUsage directly, without
        // passing through onSelected.
        usageLayout.setOnClickListener((view) -> drugDetailActivity.loadUsages(usage -> {
            selectedUsage = usage;
            ViewUtils.setTextValue(usageView, usage.getName());
        }));

        departmentView = drugDetailActivity.findViewById(R.id.tv_department);
        ViewUtils.setTextValue(departmentView, this.data.getDrugDepartmentName());
        addRemarkEdit = drugDetailActivity.findViewById(R.id.ev_add_remark);

        // loadUsage may finish later, asynchronously. recalcQuantity runs at once and returns
        // early while the dose-count field is empty, which leaves the total at 0.
        loadUsage();
        recalcQuantity();
    }

    /**
     * 选择列表按钮点击的回调
     */
    @Override
    public void onSelected(int which, String item, int wid) {
        super.onSelected(which, item, wid);
        // wid tells which picker produced the choice; any other id is handled only by the
        // superclass.
        switch (wid) {
            case 101:
                ViewUtils.setTextValue(quantityUnitView, item);
                break;
            case 102: //剂量单位
                ViewUtils.setTextValue(perDoseUnitView, item);
                // The dose unit decides whether the amount is scaled by baseDose, so the total
                // must be recomputed.
                recalcQuantity();
                break;
            case 1005:
                ViewUtils.setTextValue(usageView, item);
                // which indexes drugDetailActivity.usageList, so the dialog must list usages in the same
                // order as that list.
                selectedUsage = drugDetailActivity.usageList.get(which);
                break;
        }
    }

    //剂量变化后，要根据公式，计算数量和单位
    void recalcQuantity() {
        // sPerDoseNum is the dose count, parsed as a whole number; sPerDoseSum is the amount per
        // dose.
        String sPerDoseNum = totalNumberEdit.getText().toString();
        String sPerDoseSum = perDoseEdit.getText().toString();

        // Empty input keeps the previous total and unit on screen.
        if (AppUtils.isEmpty(sPerDoseNum) ||
                AppUtils.isEmpty(sPerDoseSum)) {
            return;
        }
        int dNum = Integer.valueOf(sPerDoseNum);
        double dSum = Double.valueOf(sPerDoseSum);

        String spinUnit = perDoseUnitView.getText().toString();
        Double baseDose = Double.valueOf(data.getBaseDose());
        Double packQTY = Double.valueOf(data.getPackQTY());
        int ndays = dNum * 1;

        // 如果选择的是最小剂量单位
        if (spinUnit.equals(data.getMinUnit())) {
            // Example: 2 per dose in the minimum unit with baseDose 5 becomes 10 here. The
            // division by baseDose below cancels this, so over 3 doses the total is 6.
            dSum = dSum * baseDose;
        }

        // 0、2 按最小单位计算总量；1、3 按包装单位计算总量；其他按最小单位，先取整再乘付数
        switch (data.getSplitType()) {
            case "0":
            case "2":
                splitFlag = "1";
                // Example: 10 per dose, baseDose 5 and 3 doses give 10 / 5 * 3 = 6.0 minimum
                // units.
                this.totalAmount = Math.round(dSum / baseDose * ndays * 100) / 100.0;
                break;
            case "1":
            case "3":
                splitFlag = "0";
                double amount = dSum / baseDose * ndays;
                // Example: the same 6 units with packQTY 10 give 0.6 packs.
                this.totalAmount = Math.round(amount / packQTY * 100) / 100.0;
                break;
            default:
                splitFlag = "1";
                // The per-dose share is rounded before multiplying: 1 per dose, baseDose 3 and 3
                // doses give 0.33 * 3, about 0.99 rather than 1.0.
                this.totalAmount = Math.round((dSum / baseDose) * 100) / 100.0 * ndays;
                break;
        }
        // quantityEdit has no watcher, so writing the total here does not recurse. The user can
        // still edit it before adding.
        ViewUtils.setTextValue(quantityEdit, String.valueOf(this.totalAmount));
        if ("1".equals(splitFlag))
            ViewUtils.setTextValue(quantityUnitView, data.getMinUnit());
        else
            ViewUtils.setTextValue(quantityUnitView, data.getPackUnit());
    }
}
