/*
 * Represents one order line for a drug or a non-drug item, holding codes, names, units, dosing,
 * pricing and department values. The two initData overloads fill the item-identifying fields from
 * a dictionary entry, and the setters then supply what the dictionary lacks, such as quantity,
 * days and dose. FeeDetail.initData and PreOutStore.initData read qty, own_cost, item_unit and
 * item_code back from it, so those values must be set before either copy is made.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.util2.AppUtils;
import java.io.Serializable;
import java.util.Date;

public class RecipeDetail implements Serializable {
    private String class_code;
    private String item_code;
    private String exec_dpcd;
    private String exec_dpnm;
    private String item_name;
    /**
     * Numeric fields are boxed as Double or Long, so null means the value was never set; that null
     * reaches FeeDetail and PreOutStore unchanged when they copy qty or own_cost.
     */
    private Double own_cost;
    private Long pack_qty;
    private String MINUNIT_FLAG;
    private Double qty;
    private Double unit_price;
    private String item_unit;
    private String lab_type;
    private Long days;
    private String once_unit;
    private Double once_dose;
    private String frequency_code;
    private String usage_code;
    /**
     * specs has no setter and only initData(DrugState) assigns it, so a non-drug line keeps it
     * null unless the same object was filled from a drug first.
     */
    private String specs;
    private String usage_name;
    private String frequency_name;
    private String className;
    /**
     * Nothing in this class assigns oper_date or sequence_no, so on an instance made with new
     * their getters return null.
     */
    private Date oper_date;
    private String hypotest;
    private String litmitflag;
    private String emc_flag;
    private String comb_no;
    private String sequence_no;
    /**
     * remark, inject_number, phamarcy_code, check_body and main_drug have setters but no getters,
     * so they can be filled but not read back through this class.
     */
    private String remark;
    private Long inject_number;
    private String phamarcy_code;
    private String check_body;
    private String main_drug;

    public String getClass_code() {
        return class_code;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getExec_dpcd() {
        return exec_dpcd;
    }

    public String getExec_dpnm() {
        return exec_dpnm;
    }

    public String getItem_name() {
        return item_name;
    }

    public Double getOwn_cost() {
        return own_cost;
    }

    public Long getPack_qty() {
        return pack_qty;
    }

    public String getMINUNIT_FLAG() {
        return MINUNIT_FLAG;
    }

    public Double getQty() {
        return qty;
    }

    public Double getUnit_price() {
        return unit_price;
    }

    public String getItem_unit() {
        return item_unit;
    }

    public String getLab_type() {
        return lab_type;
    }

    public Long getDays() {
        return days;
    }

    public String getOnce_unit() {
        return once_unit;
    }

    public Double getOnce_dose() {
        return once_dose;
    }

    public String getFrequency_code() {
        return frequency_code;
    }

    public String getUsage_code() {
        return usage_code;
    }

    public String getSpecs() {
        return specs;
    }

    public String getUsage_name() {
        return usage_name;
    }

    public String getFrequency_name() {
        return frequency_name;
    }

    public String getClassName() {
        return className;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public String getHypotest() {
        return hypotest;
    }

    public String getLitmitflag() {
        return litmitflag;
    }

    public String getEmc_flag() {
        return emc_flag;
    }

    public String getComb_no() {
        return comb_no;
    }

    public String getSequence_no() {
        return sequence_no;
    }

    /**
     * setQty is the only way to give a line its quantity; neither initData overload sets it.
     */
    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setItem_unit(String item_unit) {
        this.item_unit = item_unit;
    }

    public void setEmc_flag(String emc_flag) {
        this.emc_flag = emc_flag;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPack_qty(Long pack_qty) {
        this.pack_qty = pack_qty;
    }

    public void setOwn_cost(Double own_cost) {
        this.own_cost = own_cost;
    }

    public void setOnce_dose(Double once_dose) {
        this.once_dose = once_dose;
    }

    public void setDays(Long days) {
        this.days = days;
    }

    public void setOnce_unit(String once_unit) {
        this.once_unit = once_unit;
    }

    public void setExec_dpcd(String exec_dpcd) {
        this.exec_dpcd = exec_dpcd;
    }

    public void setExec_dpnm(String exec_dpnm) {
        this.exec_dpnm = exec_dpnm;
    }

    public void setHypotest(String hypotest) {
        this.hypotest = hypotest;
    }

    public void setLitmitflag(String litmitflag) {
        this.litmitflag = litmitflag;
    }

    public void setMINUNIT_FLAG(String MINUNIT_FLAG) {
        this.MINUNIT_FLAG = MINUNIT_FLAG;
    }

    public void setInject_number(Long inject_number) {
        this.inject_number = inject_number;
    }

    public void setPhamarcy_code(String phamarcy_code) {
        this.phamarcy_code = phamarcy_code;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
    }

    public void setComb_no(String comb_no) {
        this.comb_no = comb_no;
    }

    public void setCheck_body(String check_body) {
        this.check_body = check_body;
    }

    public void setUsage_code(String usage_code) {
        this.usage_code = usage_code;
    }

    public void setUsage_name(String usage_name) {
        this.usage_name = usage_name;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLab_type(String lab_type) {
        this.lab_type = lab_type;
    }

    public void setFrequency_code(String frequency_code) {
        this.frequency_code = frequency_code;
    }

    public void setFrequency_name(String frequency_name) {
        this.frequency_name = frequency_name;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setMain_drug(String main_drug) {
        this.main_drug = main_drug;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    // Fills the item fields of a drug order from the dictionary entry.
    public void initData(DrugState drug, PatientBean patient) {
        // A null drug returns at once and leaves every field as it was, so no partial fill
        // happens.
        if (drug == null) {
            return;
        }
        // Quantity, days, dose and cost are not touched here and come only from the setters, so
        // refilling from another drug keeps the earlier order's quantity.
        class_code = drug.getClassCode();
        item_code = drug.getDrugCode();
        item_name = drug.getDrugName();
        specs = drug.getDrugSpecs();
        item_unit = drug.getPackUnit();
        once_unit = drug.getDoseUnit();
        usage_code = drug.getUsageCode();
        frequency_code = drug.getFrequencyCode();
        exec_dpcd = drug.getDrugDepartmentCode();
        exec_dpnm = drug.getDrugDepartmentName();
        // The dictionary keeps retail price and pack quantity as strings; AppUtils.parseDoubleSafe
        // and parseLongSafe turn them into the Double and Long fields.
        unit_price = AppUtils.parseDoubleSafe(drug.getRetailPrice());
        pack_qty = AppUtils.parseLongSafe(drug.getPackQTY());
    }

    // Fills the item fields of a non-drug order (check, test, surgery) from the dictionary entry.
    public void initData(NonDrugInfo item, PatientBean patient) {
        // A null item returns without changing anything, the same as the drug overload.
        if (item == null) {
            return;
        }
        // Only six fields are set here. specs, once_unit, usage_code, frequency_code, exec_dpnm
        // and pack_qty keep their earlier values, so an object reused after a drug fill still
        // carries that drug's values in them.
        class_code = item.getItemCategory();
        item_code = item.getItemCode();
        item_name = item.getItemName();
        item_unit = item.getUnit();
        exec_dpcd = item.getExecuteCode();
        // The price goes through the same AppUtils.parseDoubleSafe conversion as the drug's retail
        // price.
        unit_price = AppUtils.parseDoubleSafe(item.getPrice());
    }
}
