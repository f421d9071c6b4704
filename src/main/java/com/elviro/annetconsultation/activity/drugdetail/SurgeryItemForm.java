/*
 * Builds the page for adding one non-drug item to the focused patient's prescription. The
 * constructor seeds a RecipeDetail from the item and the patient. onContentReady looks up the
 * views, attaches the body-part, usage and department pickers and calls loadDefaults, which
 * resolves the default execute department and sample part from cached dictionaries or loads them.
 * Picks arrive through loader callbacks or onSelected. onAddClicked copies the form into the
 * shared RecipeDetail, validates it with checkInput, then builds the fee detail and asks the
 * activity to compute charges.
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

/**
 * 非药品项目格式
 */
class SurgeryItemForm extends DrugDetailPage<NonDrugInfo> {

    private TextView itemNameView, itemTipView, quantityUnitView,
            partView, usageView, departmentView;
    private LinearLayout quantityLayout, quantityUnitLayout, partLayout,
            usageLayout, departmentLayout;
    private CheckBox urgentBox;
    private EditText quantityEdit, remarkEdit;
    /**
     * Each stays null until chosen or matched. While null, onAddClicked leaves the matching record
     * fields unchanged.
     */
    private CodeName sampleCode, usageCode;
    /**
     * loadDefaults always sets this, starting from the session department or from a placeholder
     * that holds only a code.
     */
    private DepartmentInfo executeDept;

    private final DrugDetailActivity drugDetailActivity;
    /**
     * One record per page, refilled by every add click.
     */
    private final RecipeDetail recipeDetail = new RecipeDetail();
    private final FeeDetail feeDetail = new FeeDetail();

    SurgeryItemForm(DrugDetailActivity context, NonDrugInfo data, CodeName usage) {
        super(context, R.layout.activity_drug_detail_from_surger, data, usage.getName());
        drugDetailActivity = context;

        //数据填充
        PatientBean currentPatient = SelectedHospitalCache.getFocusPatient();
        recipeDetail.initData(this.data, currentPatient);
    }

    /**
     * The quantity must parse as a whole number above zero. Text such as 1.5 or an empty field
     * fails the parse and shows the empty-total message. An execute department code is also
     * required.
     */
    private boolean checkInput(final NonDrugInfo data, RecipeDetail detail) {

        int dSum;

        try {
            dSum = Integer.valueOf(this.quantityEdit.getText().toString());
            if (dSum <= 0) {
                ToastUtil.showToast("不能为0！");
                return false;
            }
        } catch (Exception e) {
            ToastUtil.showToast("总量不能为空！");
            return false;
        }

        if (AppUtils.isEmpty(detail.getExec_dpcd())) {
            ToastUtil.showToast("执行科室不能为空！");
            return false;
        }
        return true;
    }

    private void loadDefaults() {
        // 加载执行科室
        String executeCode = data.getExecuteCode();
        // Without a default code, the session's focus department is used and shown by name.
        // Otherwise the text before the first '|' is the code ("A|B" gives "A"), and the code
        // itself is shown until a dictionary entry supplies the name.
        if (AppUtils.isEmpty(executeCode)) {
            executeDept = new DepartmentInfo(SessionCache.getFocusDepartmentName(), SessionCache.getFocusDepartmentCode());
            ViewUtils.setTextValue(departmentView, executeDept.getDeptName());
        } else {
            String[] parts = executeCode.split("\\|");
            executeCode = parts[0];
            executeDept = new DepartmentInfo("", executeCode);
            ViewUtils.setTextValue(departmentView, executeDept.getDeptCode());
        }

        // The list is published on the activity so onSelected can index it. A cache hit matches on
        // executeCode. The loaded branch instead matches on executeDept's code, which for an item
        // without a default is the session department code.
        drugDetailActivity.departmentList = DictionaryCache.getDepartmentInfos();
        if (drugDetailActivity.departmentList != null) {
            for (DepartmentInfo d : drugDetailActivity.departmentList) {
                if (d.getDeptCode().equals(executeCode)) {
                    executeDept = d;
                    ViewUtils.setTextValue(departmentView, d.getDeptName());
                    break;
                }
            }
        } else {
            // On a cache miss, the department dictionary is fetched with no waiting dialog. On
            // success it is cached and published, and executeDept is replaced by the matching
            // entry if one exists.
            DictionaryLoader.load("PROC_GET_COM_DEPARTMENT", (success, json) -> {
                if (success) {
                    drugDetailActivity.departmentList = XmlBeanParser.parseDepartments(json);
                    DictionaryCache.setDepartmentInfos(drugDetailActivity.departmentList);
                    for (DepartmentInfo d : drugDetailActivity.departmentList) {
                        if (d.getDeptCode().equals(executeDept.getDeptCode())) {
                            executeDept = d;
                            ViewUtils.setTextValue(departmentView, d.getDeptName());
                            break;
                        }
                    }
                } else ToastUtil.showToast("获取部位数据失败");
            });
        }

        //采样部位
        drugDetailActivity.bodyPartList = DictionaryCache.getCodeNamesFifth();
        // The body-part list is published even when the item has no default sample, but matching
        // and loading happen only when it has one.
        if (!AppUtils.isEmpty(data.getDefaultSample())) {
            if (drugDetailActivity.bodyPartList != null) {
                for (CodeName c : drugDetailActivity.bodyPartList) {
                    if (c.getCode().equals(data.getDefaultSample())) {
                        sampleCode = c;
                        ViewUtils.setTextValue(partView, c.getName());
                        break;
                    }
                }
            } else {
                // On a cache miss, the body-part dictionary is loaded behind a waiting dialog,
                // cached, and searched for the entry whose code equals the default sample.
                DialogUtils.showWaiting(drugDetailActivity);
                DictionaryLoader.load("PROC_VANNET_BODYLOTION", (success, json) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        drugDetailActivity.bodyPartList = XmlBeanParser.parseCodeNames(json);
                        DictionaryCache.setCodeNamesFifth(drugDetailActivity.bodyPartList);
                        for (CodeName c : drugDetailActivity.bodyPartList) {
                            if (c.getCode().equals(this.data.getDefaultSample())) {
                                sampleCode = c;
                                ViewUtils.setTextValue(partView, c.getName());
                                break;
                            }
                        }
                    } else ToastUtil.showToast("获取部位数据失败");
                });
            }
        }
    }

    @Override
    protected void onAddClicked() {
        double dSum;

        String sSum = this.quantityEdit.getText().toString();
        // The unit always comes from the item data, not from the screen.
        String singleUnit = data.getUnit();
        boolean bIsUrgent = this.urgentBox.isChecked();

        String strRemark = this.remarkEdit.getText().toString();

        // A parse failure is ignored here, because checkInput reparses the same text and rejects
        // the click.
        try {
            dSum = Double.valueOf(sSum);
            this.recipeDetail.setQty(dSum);
        } catch (Exception ignore) {
        }
        this.recipeDetail.setItem_unit(singleUnit);
        if (sampleCode != null) {
            this.recipeDetail.setCheck_body(sampleCode.getCode());
        }
        if (usageCode != null) {
            this.recipeDetail.setUsage_code(usageCode.getCode());
            this.recipeDetail.setUsage_name(usageCode.getName());
        }
        if (this.executeDept != null) {
            this.recipeDetail.setExec_dpcd(executeDept.getDeptCode());
            this.recipeDetail.setExec_dpnm(executeDept.getDeptName());
        }

        // Urgency is stored as "1" when checked and "0" otherwise.
        this.recipeDetail.setEmc_flag(bIsUrgent ? "1" : "0");
        this.recipeDetail.setRemark(strRemark);

        // Fee data and the charge computation follow only when the check passes; computeCharges
        // gets null as its third argument.
        if (checkInput(this.data, this.recipeDetail)) {
            this.feeDetail.initData(this.recipeDetail);
            this.drugDetailActivity.computeCharges(this.recipeDetail, this.feeDetail, null);
        }
    }

    @Override
    protected void onContentReady() {
        itemNameView = drugDetailActivity.findViewById(R.id.tv_item_name);
        ViewUtils.setTextValue(itemNameView, data.getItemName());

        itemTipView = drugDetailActivity.findViewById(R.id.tv_item_tip);
        ViewUtils.setTextValue(itemTipView, data.getPrice() + "元/" + data.getUnit());

        quantityEdit = drugDetailActivity.findViewById(R.id.ev_quantity);
        quantityLayout = drugDetailActivity.findViewById(R.id.ll_quantity);

        quantityUnitView = drugDetailActivity.findViewById(R.id.tv_quantity_unit);
        ViewUtils.setTextValue(quantityUnitView, this.data.getUnit());

        quantityUnitLayout = drugDetailActivity.findViewById(R.id.ll_quantity_unit);

        partView = drugDetailActivity.findViewById(R.id.tv_part);
        partLayout = drugDetailActivity.findViewById(R.id.ll_part);
        // Unlike usage and department, the body-part pick has no callback here, so sampleCode
        // changes only through onSelected or loadDefaults.
        partLayout.setOnClickListener((view) -> drugDetailActivity.loadBodyParts());

        usageView = drugDetailActivity.findViewById(R.id.tv_usage);
        usageLayout = drugDetailActivity.findViewById(R.id.ll_usage);
        usageLayout.setOnClickListener((view) -> drugDetailActivity.loadUsages(usage -> {
            usageCode = usage;
            ViewUtils.setTextValue(usageView, usage.getName());
        }));

        departmentView = drugDetailActivity.findViewById(R.id.tv_department);
        departmentLayout = drugDetailActivity.findViewById(R.id.ll_department);
        departmentLayout.setOnClickListener((view) -> drugDetailActivity.loadDepartments(department -> {
            executeDept = department;
            ViewUtils.setTextValue(departmentView, department.getDeptName());
        }));

        urgentBox = drugDetailActivity.findViewById(R.id.cb_urgent);
        remarkEdit = drugDetailActivity.findViewById(R.id.ev_add_remark);

        // loadDefaults runs last because it writes into departmentView and partView, which are
        // looked up above.
        loadDefaults();
    }

    @Override
    public void onSelected(int which, String item, int wid) {
        super.onSelected(which, item, wid);
        // which indexes the activity's list for that picker, so each dialog must present its
        // entries in the same order as bodyPartList, departmentList or usageList.
        switch (wid) {
            case 1003:
                ViewUtils.setTextValue(partView, item);
                sampleCode = drugDetailActivity.bodyPartList.get(which);
                break;
            case 1004:
                executeDept = drugDetailActivity.departmentList.get(which);
                ViewUtils.setTextValue(departmentView, item);
                break;
            case 1005:
                ViewUtils.setTextValue(usageView, item);
                usageCode = drugDetailActivity.usageList.get(which);
                break;
        }
    }
}
