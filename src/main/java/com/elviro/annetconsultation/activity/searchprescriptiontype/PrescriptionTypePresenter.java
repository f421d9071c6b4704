/*
 * Runs dictionary searches for drugs and non-drug items through DictionaryLoader, parses the XML
 * reply with XmlBeanParser and hands the list to the attached view. It shows a toast instead when
 * the request fails or no view is attached at callback time.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.util.List;

public class PrescriptionTypePresenter extends BasePresenter<PrescriptionTypeView> {

    /**
     * 调用接口获取药品
     */
    public void loadDrugs(String keyword, String classCode, String deptCode) {
        // The view field is read inside the callback, so a view that is null when the reply
        // arrives gets a toast instead of the list.
        DictionaryLoader.searchDrugStates(keyword, classCode, deptCode, (isSuccess, result) -> {
            if(isSuccess){
                List<DrugState> drugStates = XmlBeanParser.parseDrugStates(result);
                if(view != null){
                    view.showDrugStates(drugStates);
                }else {
                    ToastUtil.showToast("药品为空");
                }
            }else {
                ToastUtil.showToast("加载药品失败");
            }
        });
    }
    
    /**
     * 调用接口获取非药品项目
     */
    public void loadNonDrugs(String keyword, String classCode) {
        // The loader takes the class code first and the keyword second, the reverse of this
        // method's parameters.
        DictionaryLoader.searchNonDrugInfos(classCode, keyword, (isSuccess, result) -> {
            if(isSuccess){
                List<NonDrugInfo> nonDrugInfos = XmlBeanParser.parseNonDrugInfos(result);
                if(view != null){
                    view.showNonDrugItems(nonDrugInfos);
                }else {
                    ToastUtil.showToast("药品为空");
                }
            }else {
                ToastUtil.showToast("加载药品失败");
            }
        });
    }

}
