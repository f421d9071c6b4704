/*
 * Screen for editing one prescription item, either a drug (DrugState) or a non-drug service
 * (NonDrugInfo), started for result with a type and data. initPage picks a form by the type's name
 * and the data's class, and that form owns the layout. The activity serves the form shared
 * dictionary lists (samples, usages, body parts, departments), each taken from a field, from
 * DictionaryCache, or from a DictionaryLoader request, and shown in list dialogs or search
 * fragments. Dialog selections and activity results are forwarded to the form. computeCharges
 * finally prices the item, wraps it in a MedicalOrder and returns it to the caller.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.commit.PreOutStore;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.fragment.dialogfragment.SearchFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugDetailActivity extends MVPBaseActivity<Object, Object> implements ContextProvider, StringSimpleListDialogFragment.SelectListener {
    /**
     * The item being edited, a DrugState or NonDrugInfo. Its class chooses the form, the cost
     * rule, and which department dictionary is loaded.
     */
    private Serializable dataExtra;
    /**
     * Category whose name selects the form; the name is also written into the order's class name.
     */
    private CodeName drugType;
    /**
     * Form built by initPage; it receives dialog selections and activity results.
     */
    private DrugDetailPage currentPage;
    /**
     * Lab sample dictionary, filled lazily by loadSamples.
     */
    @Nullable
    protected List<CodeName> sampleList;
    /**
     * Injection usage codes, loaded in onCreate; calcTotalQty returns null until this list is set.
     */
    protected List<CodeName> injectUsageList;
    /**
     * Filled only by loadBodyParts from a dictionary request.
     */
    protected List<CodeName> bodyPartList;
    /**
     * Filled by loadUsages and also stored in the cache's third slot.
     */
    @Nullable
    protected List<CodeName> usageList;
    /**
     * Holds either pharmacies or common departments, depending on dataExtra; loadDepartments fills
     * it.
     */
    @Nullable
    protected List<DepartmentInfo> departmentList;

    /**
     * Starts the screen for result with request code 100. When computeCharges finishes with
     * RESULT_OK, the caller receives a MedicalOrder under "prescriptionKey".
     */
    public static void start(Activity activity, CodeName type, Serializable data) {
        Intent intent = new Intent(activity, DrugDetailActivity.class);
        intent.putExtra("typeKey", type);
        intent.putExtra("dataKey", data);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Reuses a list dialog already registered under the tag that the show calls use, so one
     * instance is reconfigured instead of a new one being created.
     */
    private StringSimpleListDialogFragment getOrCreateListDialog() {
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        if (dialogFragment == null) {
            dialogFragment = StringSimpleListDialogFragment.newInstance();
        }
        return (StringSimpleListDialogFragment) dialogFragment;
    }

    /**
     * Opens a two-column searchable list over departmentList and passes the chosen department to
     * callback.
     */
    private void showDepartmentSearch(ItemCallback<DepartmentInfo> callback) {
        SearchFragment.SearchCallback<DepartmentInfo> searchCallback =
                new SearchFragment.SearchCallback<DepartmentInfo>() {
                    @Override
                    public List<DepartmentInfo> filterItems(List<DepartmentInfo> items, String keyword) {
                        if (items == null) {
                            return null;
                        }
                        List<DepartmentInfo> filteredItems = new ArrayList<>();
                        for (DepartmentInfo item : items) {
                            if (item != null) {
                                if (item.getDeptName() != null && item.getDeptName().contains(keyword)
                                        || item.getDeptCode() != null && item.getDeptCode().startsWith(keyword)) {
                                    filteredItems.add(item);
                                }
                            }
                        }
                        return filteredItems;
                    }

                    @Override
                    public void onItemSelected(DepartmentInfo item) {
                        callback.run(item);
                    }

                    @Override
                    public void bindItem(TextView itemView, DepartmentInfo item) {
                        // Each cell shows the name on one line and the code below it.
                        ViewUtils.setTextValue(itemView, item.getDeptName() + "\n" + item.getDeptCode());
                    }
                };
        SearchFragment<DepartmentInfo> searchFragment = new SearchFragment<DepartmentInfo>();
        searchFragment.setData(departmentList);
        searchFragment.setCallback(searchCallback);
        searchFragment.setSpanCount(2);
        searchFragment.show(getSupportFragmentManager(), "DataRunnable<DepartmentInfo>");
    }

    /**
     * Shows body-part names in the shared list dialog; request code 1003 lets onSelected tell this
     * answer apart from the other lists.
     */
    private void showBodyPartDialog() {
        if (bodyPartList == null) {
            return;
        }
        ArrayList<String> bodyParts = new ArrayList<>(bodyPartList.size());
        for (CodeName codeName : bodyPartList) {
            bodyParts.add(codeName.getName());
        }
        StringSimpleListDialogFragment dialogFragment = getOrCreateListDialog();
        dialogFragment.configure("部位", bodyParts, 1, 1003);
        dialogFragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Works like the body-part dialog, but lists sample names under request code 1002.
     */
    private void showSampleDialog() {
        if (sampleList == null) {
            return;
        }
        ArrayList<String> sampleNames = new ArrayList<>(sampleList.size());
        for (CodeName codeName : sampleList) {
            sampleNames.add(codeName.getName());
        }
        StringSimpleListDialogFragment dialogFragment = getOrCreateListDialog();
        dialogFragment.configure("样本", sampleNames, 2, 1002);
        dialogFragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Works like showDepartmentSearch, but over usageList and under a different fragment tag.
     */
    private void showUsageSearch(ItemCallback<CodeName> callback) {
        SearchFragment.SearchCallback<CodeName> searchCallback =
                new SearchFragment.SearchCallback<CodeName>() {
                    @Override
                    public List<CodeName> filterItems(List<CodeName> items, String keyword) {
                        if (items == null) {
                            return null;
                        }
                        List<CodeName> filteredItems = new ArrayList<>();
                        for (CodeName item : items) {
                            if (item != null) {
                                if (item.getName() != null && item.getName().contains(keyword)
                                        || item.getCode() != null && item.getCode().startsWith(keyword)) {
                                    filteredItems.add(item);
                                }
                            }
                        }
                        return filteredItems;
                    }

                    @Override
                    public void onItemSelected(CodeName item) {
                        callback.run(item);
                    }

                    @Override
                    public void bindItem(TextView itemView, CodeName item) {
                        ViewUtils.setTextValue(itemView, item.getName() + "\n" + item.getCode());
                    }
                };
        SearchFragment<CodeName> searchFragment = new SearchFragment<CodeName>();
        searchFragment.setData(usageList);
        searchFragment.setCallback(searchCallback);
        searchFragment.setSpanCount(2);
        searchFragment.show(getSupportFragmentManager(), "SearchFragment<CodeName>");
    }

    /**
     * Builds and initializes the form for drugType. Named categories need the matching data class,
     * and any other name falls back to choosing by data class alone. A null type, or an
     * unrecognized type whose data is neither class, shows an error toast and closes the screen.
     */
    private void initPage() {
        if (drugType == null) {
            ToastUtil.showToast("数据错误");
            LogUtils.logInfoMessage("药品或非药品为null");
            finish();
            return;
        }
        switch (drugType.getName()) {
            case "检验":
                if (dataExtra instanceof NonDrugInfo) {
                    currentPage = new ExperimentItemForm(this, (NonDrugInfo) dataExtra, drugType);
                    currentPage.init();
                }
                break;
            case "检查":
                if (dataExtra instanceof NonDrugInfo) {
                    currentPage = new CheckItemForm(this, (NonDrugInfo) dataExtra, drugType);
                    currentPage.init();
                }
                break;
            case "手术":
                if (dataExtra instanceof NonDrugInfo) {
                    currentPage = new SurgeryItemForm(this, (NonDrugInfo) dataExtra, drugType);
                    currentPage.init();
                }
                break;
            case "西药":
                if (dataExtra instanceof DrugState) {
                    currentPage = new WesternDrugDetailPresenter(this, (DrugState) dataExtra, drugType);
                    currentPage.init();
                }
                break;
            case "中草药":
                if (dataExtra instanceof DrugState) {
                    currentPage = new HerbalDrugForm(this, (DrugState) dataExtra, drugType);
                    currentPage.init();
                }
                break;
            // For other type names, DrugState data gets the western-drug form and NonDrugInfo data
            // gets the check form.
            default:
                if (dataExtra instanceof DrugState) {
                    currentPage = new WesternDrugDetailPresenter(this, (DrugState) dataExtra, drugType);
                    currentPage.init();
                } else if (dataExtra instanceof NonDrugInfo) {
                    currentPage = new CheckItemForm(this, (NonDrugInfo) dataExtra, drugType);
                    currentPage.init();
                } else {
                    ToastUtil.showToast("数据错误");
                    finish();
                }
                break;
        }
    }

    /**
     * Looks for samples first in the field, then in the sixth DictionaryCache slot, and only then
     * requests the LABSAMPLE dictionary, caching the parsed result before showing it. A waiting
     * dialog covers the request and is dismissed on success and on failure alike.
     */
    protected void loadSamples() {
        if (sampleList != null && sampleList.size() > 0) {
            showSampleDialog();
        } else {
            // Assigns the cached list to the field and tests it in one step, so an empty field
            // list is also replaced from the cache.
            if ((sampleList = DictionaryCache.getCodeNamesSixth()) == null) {
                DialogUtils.showWaiting(this);
                DictionaryLoader.requestDictionary("LABSAMPLE", (success, msg) -> {
                    DialogUtils.dismissDialogs();
                    if (success) {
                        sampleList = XmlBeanParser.parseCodeNames(msg);
                        DictionaryCache.setCodeNamesSixth(sampleList);
                        showSampleDialog();
                    } else {
                        ToastUtil.showToast("获取样本数据失败");
                    }
                });
            } else {
                showSampleDialog();
            }
        }
    }

    /**
     * Uses usageList when it has items. Otherwise it requests the USAGE dictionary, keeps the
     * parsed list in the field and the cache's third slot, and then opens the search.
     */
    protected void loadUsages(ItemCallback<CodeName> callback) {
        if (usageList != null && usageList.size() > 0) {
            showUsageSearch(callback);
        } else {
            DialogUtils.showWaiting(this);
            DictionaryLoader.requestDictionary("USAGE", (success, msg) -> {
                DialogUtils.dismissDialogs();
                if (success) {
                    usageList = XmlBeanParser.parseCodeNames(msg);
                    DictionaryCache.setCodeNamesThird(usageList);
                    showUsageSearch(callback);
                } else {
                    ToastUtil.showToast("获取用法数据失败");
                }
            });
        }
    }

    /**
     * Forwards dialog selections to the form; the request code tells which list answered (1002
     * samples, 1003 body parts, 102 units).
     */
    @Override
    public void onItemSelected(int selectId, String result, int requestCode) {
        currentPage.onSelected(selectId, result, requestCode);
    }

    /**
     * Prices the edited item and returns it to the caller. For drugs, the pack quantity is raised
     * to at least 1 and the cost depends on MINUNIT_FLAG; for non-drugs, the cost is quantity
     * times unit price. The fee detail and recipe are wrapped in a MedicalOrder, set as an OK
     * result, and the screen finishes.
     */
    protected void computeCharges(RecipeDetail recipeDetail, FeeDetail feeDetail, PreOutStore oldOrder) {
        DialogUtils.showWaiting(this);

        double cost;
        // 如果是药品，包装数量至少为1
        if (dataExtra instanceof DrugState) {
            // Keeps the divisor used in the minimum-unit branch at 1 or more.
            if (recipeDetail.getPack_qty() <= 1) {
                recipeDetail.setPack_qty(1L);
            }
            // Here the quantity is in minimum units. For example, qty 6, unit price 12 and pack 3
            // give a cost of 6 × 12 / 3 = 24; the fee quantity stays 6 and the pact flag is "0".
            if ("1".equals(recipeDetail.getMINUNIT_FLAG())) {
                feeDetail.setQty(recipeDetail.getQty());
                cost = (recipeDetail.getQty() * recipeDetail.getUnit_price()) / recipeDetail.getPack_qty();
                recipeDetail.setOwn_cost(cost);
                feeDetail.setOwn_Cost(cost);
                feeDetail.setPact_Unit_Flag("0");
            } else {
                // Here the quantity is in packs. For example, qty 2, pack 10 and unit price 5 give
                // a fee quantity of 20 and a cost of 10, with pact flag "1".
                feeDetail.setQty(recipeDetail.getQty() * recipeDetail.getPack_qty());
                feeDetail.setPrice_Unit(recipeDetail.getItem_unit());
                cost = recipeDetail.getQty() * recipeDetail.getUnit_price();
                recipeDetail.setOwn_cost(cost);
                feeDetail.setOwn_Cost(cost);
                feeDetail.setPact_Unit_Flag("1");
            }
        }
        // 如果不是药品
        else if (dataExtra instanceof NonDrugInfo) {
            cost = recipeDetail.getQty() * recipeDetail.getUnit_price();
            recipeDetail.setOwn_cost(cost);
            feeDetail.setOwn_Cost(cost);
            feeDetail.setQty(recipeDetail.getQty());
            feeDetail.setPact_Unit_Flag("1");
        }
        // 费用单位
        feeDetail.setPrice_Unit(recipeDetail.getItem_unit());
        List<FeeDetail> feeDetails = new ArrayList<>();
        feeDetails.add(feeDetail);
        recipeDetail.setClassName(drugType.getName());
        MedicalOrder order = new MedicalOrder(feeDetails, recipeDetail);
        Intent intent = new Intent();
        intent.putExtra("prescriptionKey", order);
        setResult(RESULT_OK, intent);
        DialogUtils.dismissDialogs();
        finish();
    }

    /**
     * Returns a total quantity only for injection usages. The frequency time is split on "-" and
     * each part counts as one dose, so "8-12-18" with unitQty 2 gives 6. If the split fails, the
     * count stays at 1. Any null argument, an unloaded injectUsageList, or a usage code missing
     * from that list yields null.
     */
    public Long calcTotalQty(Long unitQty, FrequencyMedication frequency, String usageCode) {
        if (unitQty == null || usageCode == null || frequency == null || injectUsageList == null) {
            return null;
        }
        int times = 1;
        try {
            times = frequency.getFrequencyTime().split("-").length;
        } catch (Exception ignored) {
        }
        // 院注用法按频次次数计算总量，其余返回null
        for (CodeName codeName : injectUsageList) {
            if (usageCode.equals(codeName.getCode())) {
                return times * unitQty;
            }
        }
        return null;
    }

    /**
     * The request code is not passed on; the form only gets the result code and data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentPage.onActivityResult(resultCode, data);
    }


    /**
     * Reads type and data from the launch intent before initPage, because the form choice depends
     * on them. The injection usage list then comes from the fourth cache slot or is requested, and
     * a failed request closes the screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            drugType = (CodeName) intent.getSerializableExtra("typeKey");
            dataExtra = intent.getSerializableExtra("dataKey");
        }
        initPage();
        // 获取院注信息
        injectUsageList = DictionaryCache.getCodeNamesFourth();

        if (injectUsageList == null) {
            DictionaryLoader.requestDictionary("PROC_GET_INJECTUSAGE", (success, msg) -> {
                if (success) {
                    injectUsageList = XmlBeanParser.parseCodeNames(msg);
                    DictionaryCache.setCodeNamesFourth(injectUsageList);
                } else {
                    ToastUtil.showToast("获取院注用法数据失败");
                    finish();
                }
            });
        }
    }

    /**
     * Drugs search pharmacies (second cache slot or PROC_GET_PHARMACY), while other items search
     * common departments (first cache or PROC_GET_COM_DEPARTMENT). A cached list is used without a
     * request, and a fetched list is cached before the search opens, even when that list is empty.
     */
    protected void loadDepartments(ItemCallback<DepartmentInfo> callback) {
        if (departmentList != null && departmentList.size() > 0) {
            showDepartmentSearch(callback);
        } else {
            if (dataExtra instanceof DrugState) {
                departmentList = DictionaryCache.getDepartmentInfosSecond();
                if (departmentList == null) {
                    DialogUtils.showWaiting(this);
                    DictionaryLoader.requestDictionary("PROC_GET_PHARMACY", (success, msg) -> {
                        DialogUtils.dismissDialogs();
                        if (success) {
                            departmentList = XmlBeanParser.parseDepartments(msg);
                            DictionaryCache.setDepartmentInfosSecond(departmentList);
                            showDepartmentSearch(callback);
                        } else {
                            ToastUtil.showToast("获取药房数据失败");
                        }
                    });
                } else {
                    showDepartmentSearch(callback);
                }
            } else {
                departmentList = DictionaryCache.getDepartmentInfos();
                if (departmentList == null) {
                    DialogUtils.showWaiting(this);
                    DictionaryLoader.requestDictionary("PROC_GET_COM_DEPARTMENT", (success, msg) -> {
                        DialogUtils.dismissDialogs();
                        if (success) {
                            departmentList = XmlBeanParser.parseDepartments(msg);
                            DictionaryCache.setDepartmentInfos(departmentList);
                            showDepartmentSearch(callback);
                        } else {
                            ToastUtil.showToast("获取部门数据失败");
                        }
                    });
                } else {
                    showDepartmentSearch(callback);
                }
            }
        }
    }

    /**
     * Shows the given unit names in the shared list dialog under request code 102.
     */
    protected void showUnitDialog(ArrayList<String> units) {
        StringSimpleListDialogFragment dialogFragment = getOrCreateListDialog();
        dialogFragment.configure("每次量单位", units, 2, 102);
        dialogFragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * Body parts are kept only in the field and never in DictionaryCache, so each new screen
     * requests PROC_VANNET_BODYLOTION again.
     */
    protected void loadBodyParts() {
        if (bodyPartList != null && bodyPartList.size() > 0) {
            showBodyPartDialog();
        } else {
            DialogUtils.showWaiting(this);
            DictionaryLoader.requestDictionary("PROC_VANNET_BODYLOTION", (success, msg) -> {
                DialogUtils.dismissDialogs();
                if (success) {
                    bodyPartList = XmlBeanParser.parseCodeNames(msg);
                    showBodyPartDialog();
                } else {
                    ToastUtil.showToast("获取部位数据失败");
                }
            });
        }
    }


    /**
     * Receives the item picked in a search fragment.
     */
    public interface ItemCallback<T> {
        void run(T item);
    }
}
