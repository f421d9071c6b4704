/*
 * Shows the items of one prescription group, lets the user select them, and returns the selected
 * ones as priced medical orders. onCreate reads the group from the intent and builds the list. It
 * then starts two independent loads through the presenter: the group items, and drug stock plus
 * non-drug info. Meanwhile the dictionary cache fills itself from the store or the network. Each
 * presenter load sets a bit in loadFlags, and once both bits are set refreshSelection deselects
 * items lacking base info or stock. Tapping add turns the selected items into MedicalOrder objects
 * and finishes with RESULT_OK.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.PrescriptionGroupAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.cache.DictionaryStore;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处方组套页面
 */
public class PrescriptionGroupFileActivity extends MVPBaseActivity<PrescriptionGroupFileView,
        PrescriptionGroupFilePresenter>
        implements PrescriptionGroupFileView {

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView prescriptionList;
    private TextView countView;
    private TextView addButton;
    private PrescriptionGroupAdapter adapter;

    /**
     * Bit 1 is set when group details arrive and bit 2 when drug info arrives, so 3 means both
     * have arrived; the flags are never reset, so each later arrival refreshes again.
     */
    private int loadFlags = 0;
    /**
     * One entry per group detail in display order; the adapter is given this same list, so changes
     * here must be followed by a notify call.
     */
    private final List<SelectableItem<GroupDetails>> selectableItems = new ArrayList<>();

    /**
     * Keyed by drug code but looked up with the group detail's item code, so the two codes must
     * match; a repeated code keeps the last entry put.
     */
    private final HashMap<String, DrugState> drugStates = new HashMap<>();
    /**
     * Keyed by non-drug item code, with the same lookup rule and last-wins behaviour as
     * drugStates.
     */
    private final HashMap<String, NonDrugInfo> nonDrugStates = new HashMap<>();

    /**
     * Null until read from the intent, and stays null if the extra is missing or of another type.
     */
    private PrescriptionGroup prescriptionGroup;

    /**
     * Holds the dictionary lists used to name and classify prescription lines; each list stays
     * null until its cached or loaded value arrives, so lookups made before then return null or
     * false.
     */
    public static class DictionaryCache {

        private List<CodeName> prescriptionTypes;
        private List<CodeName> usages;
        private List<CodeName> injectUsages;
        private List<CodeName> bodyParts;
        private List<CodeName> labSamples;
        private List<FrequencyMedication> frequencies;
        private List<DepartmentInfo> departments;

        /**
         * Drug lines are class codes P, PCC and PCZ; every other class code, null included, is
         * handled as a non-drug item.
         */
        static boolean isDrugClass(String classCode) {
            return "P".equals(classCode)
                    || "PCC".equals(classCode)
                    || "PCZ".equals(classCode);
        }

        /**
         * Linear scan by exact code; a null code or list gives false, so an unloaded dictionary
         * counts as not containing the code.
         */
        public static boolean containsCode(List<CodeName> codeNames, String code) {
            if (code == null || codeNames == null) {
                return false;
            }
            for (CodeName codeName : codeNames) {
                if (code.equals(codeName.getCode())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Each dictionary is taken from DictionaryStore first, and only a null entry triggers an
         * asynchronous load. That load's callback fills both the field and the store, so later
         * screens skip the network. The loads are independent and may finish in any order, after
         * this method has returned.
         */
        private void loadDictionaries() {
            prescriptionTypes = DictionaryStore.getCodeNamesSecond();
            if (prescriptionTypes == null) {
                // On failure the field stays null and a toast is shown; nothing retries.
                DictionaryLoader.loadPrescriptionTypes("1", (success, result) -> {
                    if (success) {
                        prescriptionTypes = XmlBeanParser.parseCodeNames(result);
                        DictionaryStore.setCodeNamesSecond(prescriptionTypes);
                    } else {
                        ToastUtil.showToast("获取处方的类型失败");
                        LogUtils.logDebug("获取处方的类型失败");
                    }
                });
            }
            frequencies = DictionaryStore.getFrequencyMedications();
            if (frequencies == null) {
                DictionaryLoader.loadFrequencies((success, result) -> {
                    if (success) {
                        frequencies = XmlBeanParser.parseFrequencyMedications(result);
                        DictionaryStore.setFrequencyMedications(frequencies);
                    } else {
                        ToastUtil.showToast("获取频次数据失败");
                        LogUtils.logDebug("获取频次数据失败");
                    }
                });
            }
            usages = DictionaryStore.getCodeNamesThird();
            if (usages == null) {
                DictionaryLoader.loadDictionary("USAGE", (success, result) -> {
                    if (success) {
                        usages = XmlBeanParser.parseCodeNames(result);
                        DictionaryStore.setCodeNamesThird(usages);
                    } else {
                        ToastUtil.showToast("获取用法数据失败");
                        LogUtils.logDebug("获取用法数据失败");
                    }
                });
            }
            injectUsages = DictionaryStore.getCodeNamesFourth();
            if (injectUsages == null) {
                DictionaryLoader.loadDictionary("PROC_GET_INJECTUSAGE", (success, result) -> {
                    if (success) {
                        injectUsages = XmlBeanParser.parseCodeNames(result);
                        DictionaryStore.setCodeNamesFourth(injectUsages);
                    } else {
                        ToastUtil.showToast("获取院注用法失败");
                        LogUtils.logDebug("获取院注用法失败");
                    }
                });
            }
            bodyParts = DictionaryStore.getCodeNamesFifth();
            if (bodyParts == null) {
                DictionaryLoader.loadDictionary("PROC_VANNET_BODYLOTION", (success, result) -> {
                    // Only this load and the next two dismiss dialogs, and they do so on failure
                    // as well, so the waiting dialog can close before the group data arrives.
                    DialogUtils.dismissDialogs();
                    if (success) {
                        bodyParts = XmlBeanParser.parseCodeNames(result);
                        DictionaryStore.setCodeNamesFifth(bodyParts);
                    } else {
                        ToastUtil.showToast("获取部位数据失败");
                    }
                });
            }
            labSamples = DictionaryStore.getCodeNamesSixth();
            if (labSamples == null) {
                DictionaryLoader.loadDictionary("LABSAMPLE", (success, result) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        labSamples = XmlBeanParser.parseCodeNames(result);
                        DictionaryStore.setCodeNamesSixth(labSamples);
                    } else {
                        ToastUtil.showToast("获取样本数据失败");
                    }
                });
            }
            departments = DictionaryStore.getDepartmentInfos();
            if (departments == null) {
                DictionaryLoader.loadDictionary("PROC_GET_COM_DEPARTMENT", (success, result) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        departments = XmlBeanParser.parseDepartments(result);
                        DictionaryStore.setDepartmentInfos(departments);
                    } else {
                        ToastUtil.showToast("获取部门数据失败");
                    }
                });
            }
        }

        /**
         * Returns the first department whose code equals deptCode, or null when none matches or
         * the list is not loaded yet.
         */
        public DepartmentInfo findDepartment(String deptCode) {
            if (departments == null) {
                return null;
            }
            for (DepartmentInfo departmentInfo : departments) {
                if (departmentInfo.getDeptCode().equals(deptCode)) {
                    return departmentInfo;
                }
            }
            return null;
        }

        /**
         * Same lookup as findDepartment, matched by frequency code.
         */
        public FrequencyMedication findFrequency(String frequencyCode) {
            if (frequencies == null) {
                return null;
            }
            for (FrequencyMedication frequency : frequencies) {
                if (frequency.getFrequencyCode().equals(frequencyCode)) {
                    return frequency;
                }
            }
            return null;
        }
    }

    // 处方相关的字典数据
    private final DictionaryCache dictionaries = new DictionaryCache();

    /**
     * Builds one MedicalOrder per group detail, each holding a RecipeDetail and a single
     * FeeDetail. It returns them to the caller as the prescriptionKey extra and closes the screen.
     * A null or empty selection only shows a toast and keeps the screen open.
     */
    private void buildPrescriptionResult(ArrayList<GroupDetails> groupDetails) {
        if (groupDetails == null || groupDetails.size() == 0) {
            ToastUtil.showToast("请选择组套");
            return;
        }
        PatientBean focusPatient = SelectedHospitalCache.getFocusPatient();
        ArrayList<MedicalOrder> medicalOrders = new ArrayList<>();
        for (GroupDetails groupDetail : groupDetails) {
            RecipeDetail recipeDetail = new RecipeDetail();
            // Drug and non-drug lines start from different base info; the map lookup yields null
            // when the item has no entry.
            if (DictionaryCache.isDrugClass(groupDetail.getClass_code())) {
                recipeDetail.initData(drugStates.get(groupDetail.getItem_code()), focusPatient);
            } else {
                recipeDetail.initData(nonDrugStates.get(groupDetail.getItem_code()), focusPatient);
            }
            recipeDetail.setItem_code(groupDetail.getItem_code());
            recipeDetail.setItem_name(groupDetail.getItem_name());
            recipeDetail.setFrequency_code(groupDetail.getFrequency_code());
            // The frequency name and the inject count are set only when the code is present and
            // the frequency dictionary has already loaded it.
            if (groupDetail.getFrequency_code() != null) {
                FrequencyMedication frequency = dictionaries.findFrequency(groupDetail.getFrequency_code());
                if (frequency != null) {
                    recipeDetail.setFrequency_name(frequency.getFrequencyName());
                    if ("P".equals(recipeDetail.getClass_code())) {
                        if (DictionaryCache.containsCode(dictionaries.injectUsages, recipeDetail.getUsage_code())) {
                            // 院注用法：每天的次数乘以天数
                            String[] times = frequency.getFrequencyTime().split("-");
                            // The inject count is doses per day times days: a frequency time of
                            // three dash-separated parts over 5 days gives 3 * 5 = 15. A string
                            // made only of dashes splits into zero parts and counts as 1.
                            int breakCount = times.length <= 0 ? 1 : times.length;
                            recipeDetail.setInject_number((long) (breakCount * groupDetail.getDays()));
                        }
                    }
                }
            }
            recipeDetail.setUsage_code(groupDetail.getUsage_code());
            recipeDetail.setUsage_name(groupDetail.getUsage());
            recipeDetail.setOnce_dose(groupDetail.getOnce_dose());
            recipeDetail.setOnce_unit(groupDetail.getDose_unit());
            recipeDetail.setQty(groupDetail.getQty());
            recipeDetail.setItem_unit(groupDetail.getQty_unit());
            recipeDetail.setDays(groupDetail.getDays().longValue());
            recipeDetail.setComb_no(groupDetail.getComb_no());
            recipeDetail.setMain_drug(groupDetail.getMain_drug());
            // An execute department from the group wins, and for drug classes it doubles as the
            // pharmacy code; without one, the department currently focused in the session is used.
            String exeDeptCode = groupDetail.getExe_deptcode();
            if (exeDeptCode != null) {
                recipeDetail.setExec_dpcd(exeDeptCode);
                DepartmentInfo department = dictionaries.findDepartment(exeDeptCode);
                if (department != null) {
                    recipeDetail.setExec_dpnm(department.getDeptName());
                }
                if (DictionaryCache.isDrugClass(groupDetail.getClass_code())) {
                    recipeDetail.setPhamarcy_code(exeDeptCode);
                }
            } else {
                recipeDetail.setExec_dpcd(SessionCache.getFocusDepartmentCode());
                recipeDetail.setExec_dpnm(SessionCache.getFocusDepartmentName());
            }
            recipeDetail.setRemark(groupDetail.getRemark());
            recipeDetail.setClass_code(groupDetail.getClass_code());
            recipeDetail.setMINUNIT_FLAG(groupDetail.getMinunit_flag());

            List<FeeDetail> feeDetailList = new ArrayList<>();
            FeeDetail feeDetail = new FeeDetail();
            feeDetailList.add(feeDetail);
            feeDetail.initData(recipeDetail);
            MedicalOrder medicalOrder = new MedicalOrder();
            medicalOrder.setFinOpbFeeDetail(feeDetailList);
            medicalOrder.setMetOrdRecipeDetail(recipeDetail);
            // These defaults keep the cost arithmetic below from unboxing a null: a missing
            // quantity becomes 1 and a missing price 0.
            if (recipeDetail.getQty() == null) {
                recipeDetail.setQty(1.0);
            }
            if (recipeDetail.getUnit_price() == null) {
                recipeDetail.setUnit_price(0.0);
            }
            if (DictionaryCache.isDrugClass(groupDetail.getClass_code())) {
                // A pack size that is null, zero, negative or one becomes 1, so the division below
                // never divides by zero.
                if (recipeDetail.getPack_qty() == null || recipeDetail.getPack_qty() <= 1) {
                    recipeDetail.setPack_qty(1L);
                }
                // In split units the quantity is counted in the smallest unit, so the cost divides
                // by pack size: qty 10, price 20 and pack 10 give a cost of 10 * 20 / 10 = 20, and
                // the fee quantity stays 10.
                if ("1".equals(recipeDetail.getMINUNIT_FLAG())) {
                    // 1-拆零单位
                    feeDetail.setQty(recipeDetail.getQty());
                    double cost = recipeDetail.getQty() * recipeDetail.getUnit_price()
                            / recipeDetail.getPack_qty();
                    recipeDetail.setOwn_cost(cost);
                    feeDetail.setOwn_Cost(cost);
                    feeDetail.setPact_Unit_Flag("0");
                } else {
                    // For whole packs the fee quantity is converted to smallest units and the cost
                    // uses the pack price: qty 2, price 20 and pack 10 give a fee quantity of 20
                    // and a cost of 40.
                    feeDetail.setQty(recipeDetail.getQty() * recipeDetail.getPack_qty());
                    double cost = recipeDetail.getQty() * recipeDetail.getUnit_price();
                    recipeDetail.setOwn_cost(cost);
                    feeDetail.setOwn_Cost(cost);
                    feeDetail.setPact_Unit_Flag("1");
                }
            } else {
                // Non-drug items bill a fee quantity of 1, while the cost still multiplies the
                // line's quantity by its price.
                feeDetail.setQty(1.0);
                double cost = recipeDetail.getQty() * recipeDetail.getUnit_price();
                recipeDetail.setOwn_cost(cost);
                feeDetail.setOwn_Cost(cost);
                feeDetail.setPact_Unit_Flag("1");
            }
            feeDetail.setPrice_Unit(recipeDetail.getItem_unit());
            medicalOrders.add(medicalOrder);
        }

        Intent intent = new Intent();
        intent.putExtra("prescriptionKey", medicalOrders);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A null selection counts as selected, matching how the add button collects items.
     */
    private int countSelected() {
        int count = 0;
        for (SelectableItem<GroupDetails> item : selectableItems) {
            if (item.getSelected() == null || item.getSelected()) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * If the extra is missing or of the wrong type, a toast is shown and the activity is asked to
     * finish; prescriptionGroup stays null, and onCreate checks this before starting any load.
     */
    private void readGroupFromIntent() {
        Serializable groupBean = getIntent().getSerializableExtra("prescription_group_bean");
        if (groupBean instanceof PrescriptionGroup) {
            prescriptionGroup = (PrescriptionGroup) groupBean;
        } else {
            ToastUtil.showToast("数据异常");
            finish();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> finish());
        titleView = findViewById(R.id.tv_title);
        titleView.setText(prescriptionGroup.getGroupName());
        prescriptionList = findViewById(R.id.rv_prescription);
        countView = findViewById(R.id.tv_count);
        addButton = findViewById(R.id.tv_add);
        // Collects the items whose flag is true or null, in list order, and converts them into
        // orders.
        addButton.setOnClickListener(v -> {
            ArrayList<GroupDetails> result = new ArrayList<GroupDetails>();
            for (SelectableItem<GroupDetails> item : selectableItems) {
                if (item.getSelected() == null || item.getSelected()) {
                    result.add(item.getItem());
                }
            }
            buildPrescriptionResult(result);
        });
        adapter = new PrescriptionGroupAdapter(dictionaries);
        adapter.setGroups(selectableItems);
        prescriptionList.setAdapter(adapter);
        prescriptionList.setLayoutManager(new LinearLayoutManager(this));
        // A tap toggles selection only for items with known base info. For drug items the stock
        // check runs before any toggle, so an item whose stock is below the group quantity (1 when
        // unset) cannot be toggled either way. For example, stock 0.5 against an unset quantity
        // shows a toast and returns.
        adapter.setItemClickListener(position -> {
            SelectableItem<GroupDetails> item = selectableItems.get(position);
            if (isDetailAvailable(item.getItem())) {
                // 判断库存
                GroupDetails groupDetails = item.getItem();
                if (DictionaryCache.isDrugClass(groupDetails.getClass_code())) {
                    String realQty = drugStates.get(groupDetails.getItem_code()).getRealQty();
                    Double qty = groupDetails.getQty() == null ?
                            1.0 : groupDetails.getQty();
                    if (Double.valueOf(realQty) < qty) {
                        ToastUtil.showToast("可用量 " + realQty + " 少于 " + qty);
                        return;
                    }
                }
                item.setSelected(!item.getSelected());
                adapter.notifyItemChanged(position);
                ViewUtils.setTextValue(countView, countSelected());
            } else {
                ToastUtil.showToast("没有该处方的基本信息 " + item.getItem().getItem_code());
                LogUtils.logDebug("没有该处方的基本信息 " + item.getItem().getItem_code());
            }
        });
    }

    /**
     * Opens the screen for a result with request code 100; the orders come back in the result
     * intent under prescriptionKey.
     */
    public static void start(Activity activity, PrescriptionGroup bean) {
        final Intent intent = new Intent(activity, PrescriptionGroupFileActivity.class);
        intent.putExtra("prescription_group_bean", bean);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Runs once both loads are done, and again on any later arrival. It deselects items that have
     * no base info or, for drugs, stock below the group quantity. It then redraws the list,
     * updates the count and dismisses the waiting dialog. Items are never reselected here.
     */
    private void refreshSelection() {
        // 没有基本信息或库存不足的项取消选中状态
        for (SelectableItem<GroupDetails> item : selectableItems) {
            GroupDetails groupDetails = item.getItem();
            if (item.getSelected()) {
                if (!isDetailAvailable(groupDetails)) {
                    item.setSelected(false);
                } else {
                    if (DictionaryCache.isDrugClass(groupDetails.getClass_code())) {
                        // 已选中时
                        String realQty = drugStates.get(groupDetails.getItem_code()).getRealQty();
                        Double qty = groupDetails.getQty() == null ? 1.0 : groupDetails.getQty();
                        if (Double.valueOf(realQty) < qty) {
                            item.setSelected(false);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        ViewUtils.setTextValue(countView, countSelected());
        DialogUtils.dismissDialogs();
    }

    @Override
    public void showGroupDetails(List<GroupDetails> details) {
        // Replaces all items and selects each one by default; refreshSelection later drops the
        // ones that cannot be ordered.
        selectableItems.clear();
        if (details != null) {
            for (GroupDetails groupDetails : details) {
                selectableItems.add(new SelectableItem<>(groupDetails, true));
            }
        }
        // Marks the group details as loaded; the refresh waits until drug info has also set its
        // bit.
        loadFlags |= 1;
        if ((loadFlags & 3) == 3) {
            refreshSelection();
        }
    }

    @Override
    public void showDrugInfo(DrugCallBack details) {
        // A null result returns before setting bit 2, so the refresh and dialog dismissal only
        // follow a non-null arrival.
        if (details == null) {
            return;
        }
        List<DrugState> drugStateList = details.getDrugStateList();
        List<NonDrugInfo> nonDrugList = details.getNonDrugList();
        if (drugStateList != null && drugStateList.size() > 0) {
            for (DrugState drugState : drugStateList) {
                drugStates.put(drugState.getDrugCode(), drugState);
            }
        }
        if (nonDrugList != null && nonDrugList.size() > 0) {
            for (NonDrugInfo nonDrugInfo : nonDrugList) {
                nonDrugStates.put(nonDrugInfo.getItemCode(), nonDrugInfo);
            }
        }
        loadFlags |= 2;
        if ((loadFlags & 3) == 3) {
            refreshSelection();
        }
    }

    /**
     * An item is known when either map holds its item code; a null detail is never available.
     */
    public boolean isDetailAvailable(GroupDetails detail) {
        if (detail == null) {
            return false;
        }
        return drugStates.containsKey(detail.getItem_code()) || nonDrugStates.containsKey(detail.getItem_code());
    }

    /**
     * The layout is set before any view lookup, and the loads start only when a group was read.
     * The waiting dialog shown here is later dismissed by refreshSelection or by a dictionary
     * callback.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_group_fill);
        readGroupFromIntent();
        initViews();
        if (prescriptionGroup != null) {
            String groupId = prescriptionGroup.getGroupId();
            DialogUtils.showWaiting(this);
            // 获取列表
            presenter.loadGroupDetails(groupId);
            // 加载字典数据
            dictionaries.loadDictionaries();
        }
    }
}
