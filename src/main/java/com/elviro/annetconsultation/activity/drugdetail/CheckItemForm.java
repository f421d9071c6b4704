/*
 * Builds the check-item page of the drug detail screen. The constructor seeds one RecipeDetail
 * from the item and the focused patient. onContentReady binds the views and fills defaults, and
 * onAddClicked copies the user's choices into that RecipeDetail, validates it, and passes it with
 * a FeeDetail to the activity for charge computation. Part, usage and department choices arrive
 * either through picker callbacks or through onSelected, and both routes write the same fields
 * that onAddClicked reads. The department and body-part lists are held on the activity and in
 * DictionaryCache, and are fetched from a dictionary source when the cache has none.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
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

class CheckItemForm extends DrugDetailPage<NonDrugInfo> {

    /**
     * The same RecipeDetail serves every add click, so a part, usage or department that is skipped
     * on a later click keeps the value an earlier click wrote.
     */
    private final RecipeDetail recipeDetail = new RecipeDetail();

    /**
     * Refilled from recipeDetail on each add that passes validation, just before it is handed to
     * the activity.
     */
    private final FeeDetail feeDetail = new FeeDetail();

    private TextView itemNameView;

    private TextView itemTipView;

    private EditText quantityEdit;

    private LinearLayout quantityLayout;

    private TextView quantityUnitView;

    private LinearLayout quantityUnitLayout;

    private TextView partView;

    private LinearLayout partLayout;

    private TextView usageView;

    private LinearLayout usageLayout;

    private TextView departmentView;

    private LinearLayout departmentLayout;

    private CheckBox urgentBox;

    private EditText remarkEdit;

    /**
     * Starts as the default from loadDefaults and is replaced by a picker or onSelected choice;
     * onAddClicked copies it only when it is non-null.
     */
    private DepartmentInfo department;

    /**
     * Remains null unless the item's default sample code matches a body part or the user picks
     * one; while it is null, no check body is written.
     */
    private CodeName part;

    private CodeName usage;

    /**
     * Kept as the concrete activity type so the form can reach the activity's shared lists and its
     * picker methods.
     */
    private final DrugDetailActivity drugDetailActivity;

    CheckItemForm(DrugDetailActivity activity, NonDrugInfo data, CodeName type) {
        super(activity, R.layout.activity_drug_detail_from_check, data, type.getName());
        drugDetailActivity = activity;
        final PatientBean patient = SelectedHospitalCache.getFocusPatient();
        // The recipe is seeded once, before any view exists; later adds only overwrite individual
        // fields.
        recipeDetail.initData(data, patient);
    }

    @Override
    protected void onContentReady() {
        itemNameView = drugDetailActivity.findViewById(R.id.tv_item_name);
        ViewUtils.setTextValue(itemNameView, data.getItemName());
        itemTipView = drugDetailActivity.findViewById(R.id.tv_item_tip);
        // Shows the price per unit, for example price 12.5 with unit "box" gives "12.5元/box".
        ViewUtils.setTextValue(itemTipView, data.getPrice() + "元/" + data.getUnit());
        quantityEdit = drugDetailActivity.findViewById(R.id.ev_quantity);
        // The quantity is prefilled with 1, so a plain add passes the positive-quantity check.
        quantityEdit.setText("1");
        quantityLayout = drugDetailActivity.findViewById(R.id.ll_quantity);

        quantityUnitView = drugDetailActivity.findViewById(R.id.tv_quantity_unit);
        ViewUtils.setTextValue(quantityUnitView, data.getUnit());
        quantityUnitLayout = drugDetailActivity.findViewById(R.id.ll_quantity_unit);

        partView = drugDetailActivity.findViewById(R.id.tv_part);
        partLayout = drugDetailActivity.findViewById(R.id.ll_part);
        // No callback is passed here, so the chosen part arrives only through onSelected with
        // request code 1003.
        partLayout.setOnClickListener(v -> drugDetailActivity.loadBodyParts());

        usageView = drugDetailActivity.findViewById(R.id.tv_usage);
        usageLayout = drugDetailActivity.findViewById(R.id.ll_usage);
        // The usage picker returns its choice directly to this callback, which stores it and shows
        // its name.
        usageLayout.setOnClickListener(v -> drugDetailActivity.loadUsages(usage -> {
            this.usage = usage;
            ViewUtils.setTextValue(usageView, usage.getName());
        }));
        departmentView = drugDetailActivity.findViewById(R.id.tv_department);
        departmentLayout = drugDetailActivity.findViewById(R.id.ll_department);
        departmentLayout.setOnClickListener(v -> drugDetailActivity.loadDepartments(department -> {
            this.department = department;
            ViewUtils.setTextValue(departmentView, department.getDeptName());
        }));
        urgentBox = drugDetailActivity.findViewById(R.id.cb_urgent);
        remarkEdit = drugDetailActivity.findViewById(R.id.ev_add_remark);
        //加载每项信息的初始值(缺省值)
        loadDefaults();
    }

    @Override
    public void onSelected(int position, String name, int reqCode) {
        // Each request code indexes a different list on the activity. That list must still hold
        // the items the picker displayed, in the same order, or the position picks the wrong
        // entry.
        super.onSelected(position, name, reqCode);
        switch (reqCode) {
            case 1003: //部位
                ViewUtils.setTextValue(partView, name);
                part = drugDetailActivity.bodyPartList.get(position);
                break;
            case 1004: //执行科室
                ViewUtils.setTextValue(departmentView, name);
                department = drugDetailActivity.departmentList.get(position);
                break;
            case 1005: //用法
                ViewUtils.setTextValue(usageView, name);
                usage = drugDetailActivity.usageList.get(position);
                break;
        }
    }

    @Override
    protected void onAddClicked() {
        final String quantity = quantityEdit.getText().toString();
        final String unit = data.getUnit();
        final boolean urgent = urgentBox.isChecked();
        final String remark = remarkEdit.getText().toString();

        try {
            // Blank or non-numeric text throws here and leaves the earlier quantity in place.
            // checkRecipe rejects the same text right after, so that old value is never submitted.
            recipeDetail.setQty(Double.valueOf(quantity));
        } catch (Exception e) {
            //数量无效时由校验提示
        }
        recipeDetail.setItem_unit(unit);
        if (part != null) recipeDetail.setCheck_body(part.getCode());
        if (usage != null) {
            recipeDetail.setUsage_code(usage.getCode());
            recipeDetail.setUsage_name(usage.getName());
        }
        if (null != department) {
            recipeDetail.setExec_dpcd(department.getDeptCode());
            recipeDetail.setExec_dpnm(department.getDeptName());
        }
        // The urgent checkbox becomes the string flag "1" when checked and "0" otherwise.
        recipeDetail.setEmc_flag(urgent ? "1" : "0");
        recipeDetail.setRemark(remark);
        // Charges are computed only when validation passes. On failure, a toast has already shown
        // the reason.
        boolean b = checkRecipe(data, recipeDetail);
        if (b) {
            feeDetail.initData(recipeDetail);
            drugDetailActivity.computeCharges(recipeDetail, feeDetail, null);
        }
    }

    //-----------------------------------------------------------------------------------
    //----------------------------------privateStart-------------------------------------
    //-----------------------------------------------------------------------------------

    private boolean checkRecipe(NonDrugInfo item, RecipeDetail r) {
        // The field is re-read as a whole number. "0" or "-2" gets the zero toast, while blank
        // text, letters or a decimal such as "1.5" throw and get the empty-total toast.
        try {
            if (Integer.valueOf(quantityEdit.getText().toString()) <= 0) {
                ToastUtil.showToast("不能为0！");
                return false;
            }
        } catch (Exception e) {
            ToastUtil.showToast("总量不能为空！");
            return false;
        }
        // The department is the only other required field; the part and usage may stay unset.
        if (AppUtils.isEmpty(r.getExec_dpcd())) {
            ToastUtil.showToast("执行科室不能为空！");
            return false;
        }
        return true;
    }

    /**
     * Sets the default execute department and body part. It uses cached dictionaries when they
     * exist and otherwise loads them asynchronously, so a default may appear after the page is
     * already shown.
     */
    private void loadDefaults() {
        //初始化"执行科室"的值
        String deptCode = data.getExecuteCode();
        // With no execute code on the item, the session's focused department is used as the
        // default.
        if (AppUtils.isEmpty(deptCode)) {
            department = new DepartmentInfo(SessionCache.getFocusDepartmentName(), SessionCache.getFocusDepartmentCode());
            ViewUtils.setTextValue(departmentView, department.getDeptName());
        } else {
            // Only the first of several '|'-separated codes is kept, so "0301|0405" becomes
            // "0301". That code is displayed until a matching department name is found.
            deptCode = deptCode.split("\\|")[0];
            department = new DepartmentInfo("", deptCode);
            ViewUtils.setTextValue(departmentView, department.getDeptCode());
        }
        drugDetailActivity.departmentList = DictionaryCache.getDepartmentInfos();
        if (drugDetailActivity.departmentList != null) {
            for (DepartmentInfo departmentInfo : drugDetailActivity.departmentList) {
                // The cached-list match compares against the local deptCode, while the loaded-list
                // match below compares against department's current code.
                if (departmentInfo.getDeptCode().equals(deptCode)) {
                    department = departmentInfo;
                    ViewUtils.setTextValue(departmentView, departmentInfo.getDeptName());
                    break;
                }
            }
        } else {
            // The callback runs later. It stores the parsed list on the activity and in the cache,
            // so the next loadDefaults takes the cached branch.
            DictionaryLoader.loadDictionary("PROC_GET_COM_DEPARTMENT", (success, message) -> {
                if (success) {
                    drugDetailActivity.departmentList = XmlBeanParser.parseDepartments(message);
                    DictionaryCache.setDepartmentInfos(drugDetailActivity.departmentList);
                    for (DepartmentInfo departmentInfo : drugDetailActivity.departmentList) {
                        // Matching on department's own code covers both the session default and
                        // the split execute code.
                        if (departmentInfo.getDeptCode().equals(department.getDeptCode())) {
                            department = departmentInfo;
                            ViewUtils.setTextValue(departmentView, departmentInfo.getDeptName());
                            break;
                        }
                    }
                } else {
                    // On failure, the default built above stays in place, displayed by its code or
                    // by the session name.
                    ToastUtil.showToast("获取执行科室错误");
                }
            });
        }

        //初始化"部位"的值
        drugDetailActivity.bodyPartList = DictionaryCache.getCodeNamesFifth();
        // A part default is attempted only when the item carries a default sample code; otherwise
        // part stays null.
        if (!AppUtils.isEmpty(data.getDefaultSample())) {
            if (drugDetailActivity.bodyPartList != null) {
                for (CodeName codeName : drugDetailActivity.bodyPartList) {
                    if (codeName.getCode().equals(data.getDefaultSample())) {
                        part = codeName;
                        ViewUtils.setTextValue(partView, part.getName());
                        break;
                    }
                }
            } else {
                // The waiting dialog is dismissed first thing in the callback, whether the load
                // succeeded or failed.
                DialogUtils.showWaiting(drugDetailActivity);
                DictionaryLoader.loadDictionary("PROC_VANNET_BODYLOTION", (success, message) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        drugDetailActivity.bodyPartList = XmlBeanParser.parseCodeNames(message);
                        DictionaryCache.setCodeNamesFifth(drugDetailActivity.bodyPartList);
                        for (CodeName codeName : drugDetailActivity.bodyPartList) {
                            if (codeName.getCode().equals(this.data.getDefaultSample())) {
                                part = codeName;
                                ViewUtils.setTextValue(partView, part.getName());
                                break;
                            }
                        }
                    } else {
                        ToastUtil.showToast("获取部位数据失败");
                    }
                });
            }
        }
    }
}
