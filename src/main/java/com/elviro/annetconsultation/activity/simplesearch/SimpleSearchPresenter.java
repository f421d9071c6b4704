/*
 * Turns each search request from the activity into a DictionaryLoader call. When the callback
 * reports success, the response text is parsed with XmlBeanParser into typed beans; a failed call
 * yields an empty list instead, so the screen is still cleared and its spinner stopped. The result
 * goes to the matching show method on the view, which is checked inside each callback so that a
 * reply arriving with no view attached is dropped.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.cache.DictionaryLoader;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于提供搜索服务。
 */

public class SimpleSearchPresenter extends BasePresenter<SimpleSearchView> {

    //用于自动完成的假数据
    public void loadDummyData(String placeholder) {
        // Builds 15 fixed labels, 假描述：0 to 假描述：14, regardless of the input, and hands them to
        // showNames.
        List<String> items = new ArrayList<>();
        for (int index = 0; index < 15; index++) {
            items.add("假描述：" + index);
        }
        view.showNames(items);
    }

    //查询手术信息
    public void searchSurgeries(String ths) {
        // Skips the network call entirely when no view is attached.
        if (view == null) {
            return;
        }

        DictionaryLoader.searchSurgeryBaseInfos(ths, (success, msg) -> {
            List<SurgeryBaseInfo> infoList;
            if (success) {
                infoList = XmlBeanParser.parseSurgeryBaseInfos(msg);
            } else {
                infoList = new ArrayList<>();
            }
            if (view != null) {
                view.showSurgeryInfos(infoList);
            }
        });
    }

    public void searchDiagnoses(String ths) {
        if (view == null) {
            return;
        }

        DictionaryLoader.searchSurgicalDiagnoses(ths, (success, msg) -> {
            List<SurgicalDiagnosis> diagnoses;
            if (success) {
                diagnoses = XmlBeanParser.parseSurgicalDiagnoses(msg);
            } else {
                diagnoses = new ArrayList<>();
            }
            if (view != null) {
                view.showDiagnoses(diagnoses);
            }
        });
    }

    public void searchFrequencies(String placeholder) {
        DictionaryLoader.loadFrequencyMedications((success, msg) -> {
            List<FrequencyMedication> frequencies;
            if (success) {
                frequencies = XmlBeanParser.parseFrequencyMedications(msg);
            } else {
                frequencies = new ArrayList<>();
            }
            if (view != null) {
                view.showFrequencies(frequencies);
            }
        });
    }

    public void searchCodes(String name) {
        // Unlike the surgery and diagnosis searches, the view check happens only in the callback,
        // so the request is sent even without a view.
        DictionaryLoader.searchCodeNames(name, (success, msg) -> {
            if (view == null) {
                return;
            }
            List<CodeName> codeNames;
            if (success) {
                codeNames = XmlBeanParser.parseCodeNames(msg);
            } else {
                codeNames = new ArrayList<>();
            }
            view.showCodeNames(codeNames);
        });
    }
}
