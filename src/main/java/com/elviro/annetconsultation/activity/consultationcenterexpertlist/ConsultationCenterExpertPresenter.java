/*
 * Loads the experts of one label group from the server and turns a flat expert list into an index
 * for display. loadExperts posts the request, drops the signed-in user from the result and hands
 * the list to the view. groupExperts runs a fixed pipeline: sort experts by pinyin name, put a
 * placeholder on missing departments, collect and group by trimmed department name, sort the
 * departments and tag first and last positions, then merge departments under the first pinyin
 * letter of their names. Insertion-ordered maps carry each stage's order into the next, and
 * clearSelection resets the selection flags on the grouped beans.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConsultationCenterExpertPresenter extends BasePresenter<ExpertListView> {

    /**
     * 将空的科室名称替换成占位字符.
     *
     * @param expertList 待处理的数据
     * @return 处理之后的数据
     */
    private List<ConsultationCenterExpertBean> markEmptyDepartments(
            List<ConsultationCenterExpertBean> expertList) {
        // Experts whose department is empty get this placeholder so that they form a group of
        // their own later, instead of being skipped by collectDepartmentNames and
        // groupByDepartment.
        String markStr = "\u2665";
        for (ConsultationCenterExpertBean bean : expertList) {
            String departmentName = bean.getDepartmentName();
            if (AppUtils.isEmpty(departmentName)) {
                bean.setDepartmentName(markStr);
            }
        }
        // The beans are changed in place and the same list instance is returned, which is why
        // groupExperts can ignore the return value.
        return expertList;
    }

    /**
     * 过滤掉自己.
     *
     * @param expertList 要过滤的数据
     */
    private void removeSelf(List<ConsultationCenterExpertBean> expertList) {
        // Removal goes through the iterator because calling expertList.remove inside a for-each
        // loop would throw ConcurrentModificationException; every entry whose user id matches the
        // session's is removed, not just the first.
        Iterator<ConsultationCenterExpertBean> iterator = expertList.iterator();
        while (iterator.hasNext()) {
            ConsultationCenterExpertBean next = iterator.next();
            String userId = next.getUserId();
            // Comparing from the session side means an expert whose user id is null simply does
            // not match, because equals(null) returns false.
            if (SessionCache.getUserId().equals(userId)) {
                iterator.remove();
            }
        }
    }

    /**
     * 收集所有科室的名称并返回.
     *
     * @param bindExpertList 所有专家包含的科室的集合
     * @return 收集的科室的名称
     */
    private List<String> collectDepartmentNames(List<ConsultationCenterExpertBean> bindExpertList) {
        // 保存所有的部门名称.
        List<String> departmentNames = new ArrayList<>();

        // Department names are collected in first-seen order, which
        // sortDepartmentsAndMarkPositions later replaces with its own sorted order.
        for (ConsultationCenterExpertBean expert : bindExpertList) {
            String rawDepartmentName = expert.getDepartmentName();
            if (AppUtils.isEmpty(rawDepartmentName)) {
                continue;
            }
            // 防止数据中有空格和\n.
            String departmentName = rawDepartmentName.trim();
            // Trimming happens before the duplicate check, so variants merge: " Surgery" with a
            // trailing newline and "Surgery" both become the single entry "Surgery".
            if (!departmentNames.contains(departmentName)) {
                departmentNames.add(departmentName);
            }
        }
        return departmentNames;
    }

    /**
     * 以部门分组.
     *
     * @param departmentNames 所需要的科室集合
     * @param bindExpertList  所有待处理的专家数据
     * @return 按照科室分组的专家数据
     */
    private HashMap<String, List<ConsultationCenterExpertBean>> groupByDepartment(
            List<String> departmentNames, List<ConsultationCenterExpertBean> bindExpertList) {
        // An empty department list or expert list yields null rather than an empty map; every
        // later step checks for null and passes it on, so groupExperts returns null for an empty
        // expert list.
        if (departmentNames == null || departmentNames.size() < 1) {
            return null;
        }
        if (bindExpertList == null || bindExpertList.size() < 1) {
            return null;
        }
        /*
         * 此处使用LinkedHashMap,就是为了让有序的专家集合的顺序在遍历之后能保留.
         * <部门名称, <专家>>.
         * */
        LinkedHashMap<String, List<ConsultationCenterExpertBean>> map = new LinkedHashMap<>();

        // 根据部门名称分类专家.
        for (String dn : departmentNames) {
            List<ConsultationCenterExpertBean> expertList = new ArrayList<>();
            // Each department scans the whole expert list, so the work is departments times
            // experts. Matching uses the trimmed name to agree with collectDepartmentNames, while
            // the bean keeps its untrimmed name. Experts are added in list order, so the name
            // order from sortByName survives inside each group.
            for (ConsultationCenterExpertBean cceb : bindExpertList) {
                if (cceb.getDepartmentName() != null && dn.equals(cceb.getDepartmentName().trim())) {
                    expertList.add(cceb);
                }
            }
            map.put(dn, expertList);
        }
        return map;
    }

    /**
     * 为科室排序并为专家添加位置信息，方便绘制.
     *
     * @param map     <部门名称, <专家>>.
     * @param deptKey 科室的名称列表
     * @return 按科室排序后的专家数据，Bean里面含有position信息
     */
    private LinkedHashMap<String, List<ConsultationCenterExpertBean>> sortDepartmentsAndMarkPositions(
            HashMap<String, List<ConsultationCenterExpertBean>> map, List<String> deptKey) {

        // Null or empty input on either side gives null, which groupByInitial treats as nothing to
        // group.
        if (deptKey == null || deptKey.size() < 1) {
            return null;
        }
        if (map == null || map.size() < 1) {
            return null;
        }

        /*
         * 返回的整个的集合信息.
         */
        LinkedHashMap<String, List<ConsultationCenterExpertBean>> allMap = new LinkedHashMap<>();

        /*
         * 排序用的名称与部门名称的对应表.
         */
        LinkedHashMap<String, String> orderMap = AppUtils.buildUniqueKeyMap(deptKey);
        /*
         * 排序用的名称.
         */
        List<String> keys = new ArrayList<>();
        // Sorting runs on the keys of orderMap, not on the department names, and orderMap.get
        // later maps each sorted key back to its department. The sort uses an English Collator,
        // under which "apple" comes before "Banana", whereas String.compareTo would put "Banana"
        // first.
        for (Map.Entry<String, String> entry : orderMap.entrySet()) {
            keys.add(entry.getKey());
        }
        // 对排序用的名称列表排序.
        Collections.sort(keys, Collator.getInstance(Locale.ENGLISH));

        /*
         * 按排序后的顺序保存的部门名称与排序用名称的对应表.
         */
        LinkedHashMap<String, String> keysMap = new LinkedHashMap<>();

        // Rebuilding in sorted-key order flips the mapping to department name to sort key, so
        // iterating keysMap yields department names in sorted order.
        for (int i = 0; i < keys.size(); i++) {
            keysMap.put(orderMap.get(keys.get(i)), keys.get(i));
        }

        List<String> sortedNameList = new ArrayList<>();

        for (Map.Entry<String, String> entry : keysMap.entrySet()) {
            sortedNameList.add(entry.getKey());
        }
        for (int i = 0; i < sortedNameList.size(); i++) {
            // Each list here is the same object that is held in map, so the position tags below
            // are written onto the shared beans.
            List<ConsultationCenterExpertBean> singleList = map.get(sortedNameList.get(i));
            // 给科室的第一个与最后一个标注好位置以便绘制.
            for (int j = 0; j < singleList.size(); j++) {
                // In a group of three the entries become first, untagged and last; middle entries
                // are not assigned anything here.
                if (j == 0) {
                    /*
                     * 第一个位置
                     */
                    singleList.get(j).setPosition("first");
                } else if (singleList.size() == j + 1) {
                    /*
                     * 最后一个位置
                     */
                    singleList.get(j).setPosition("last");
                }
                // In a group of one the single entry is first tagged "first" and then overwritten
                // with "onlyFirst".
                if (1 == singleList.size()) {
                    /*
                     * 只有一项
                     */
                    singleList.get(j).setPosition("onlyFirst");
                }
            }
            allMap.put(sortedNameList.get(i), singleList);
        }
        return allMap;
    }

    /**
     * 按照科室名称首字母的拼音分组.
     *
     * @param transformMap 按科室排序后的专家数据
     * @return 按照拼音首字母分组的专家数据
     */
    private HashMap<String, List<ConsultationCenterExpertBean>> groupByInitial(
            HashMap<String, List<ConsultationCenterExpertBean>> transformMap) {
        // Null or empty input gives null.
        if (transformMap == null || transformMap.size() < 1) {
            return null;
        }
        // 保存按首字母分组的结果.
        HashMap<String, List<ConsultationCenterExpertBean>> mdtFrontMap = new LinkedHashMap<>();


        // Names are read in transformMap order, which groupExperts supplies already sorted, so
        // initials are recorded in order of first appearance. The result is declared as HashMap
        // but is a LinkedHashMap, so it iterates in that same order.
        List<String> frontList = new ArrayList<>();
        for (Map.Entry<String, List<ConsultationCenterExpertBean>> entry : transformMap.entrySet()) {
            frontList.add(entry.getKey());
        }
        /*
         * 转换之后的前缀可能.
         */
        List<String> front = new ArrayList<>();
        // 收集所有科室名称首字母的拼音前缀.
        for (String departmentName : frontList) {
            // The first character of the department name is converted with Pinyin.toPinyin, and
            // only the first character of that result is kept as the group key.
            String tempFront = Pinyin.toPinyin(departmentName.charAt(0)) + "";
            tempFront = tempFront.charAt(0) + "";
            if (!front.contains(tempFront)) {
                front.add(tempFront);
            }
        }
        // Each initial re-scans all departments and concatenates their expert lists in department
        // order. Example: sorted departments D1, D2 and D3 with initials E, E and G give {E:
        // experts of D1 then D2, G: experts of D3}. The department names themselves are not kept
        // in the result.
        for (String frontStr : front) {
            List<ConsultationCenterExpertBean> list = new ArrayList<>();
            for (Map.Entry<String, List<ConsultationCenterExpertBean>> entry : transformMap.entrySet()) {
                String tempFront = Pinyin.toPinyin(entry.getKey().charAt(0)) + "";
                tempFront = tempFront.charAt(0) + "";
                if (frontStr.equals(tempFront)) {
                    list.addAll(entry.getValue());
                }
            }
            mdtFrontMap.put(frontStr, list);
        }
        return mdtFrontMap;
    }

    /**
     * 对专家根据姓名排序.
     *
     * @param bindExpertList 专家列表数据
     * @return 排序后的专家列表
     */
    private List<ConsultationCenterExpertBean> sortByName(
            List<ConsultationCenterExpertBean> bindExpertList) {

        // Each distinct name is added once, so two experts with the same name do not put that name
        // in the sorted list twice.
        List<String> nameList = new ArrayList<>();
        for (ConsultationCenterExpertBean ceveb : bindExpertList) {
            String name = ceveb.getName();
            if (!nameList.contains(name)) {
                nameList.add(name);
            }
        }
        /*
         * 排序后的专家名称.
         */
        List<String> sortedNameList = AppUtils.sortByPinyin(nameList);

        /*
         * 排序后的专家列表.
         */
        List<ConsultationCenterExpertBean> sortedExpertList = new ArrayList<>();

        // Experts are gathered again by name: for each sorted name, every expert with that name is
        // appended, so experts sharing a name end up next to each other in their original relative
        // order.
        for (String tempStr : sortedNameList) {
            for (ConsultationCenterExpertBean consultationCenterExpertVEBean : bindExpertList) {
                if (tempStr.equals(consultationCenterExpertVEBean.getName())) {
                    sortedExpertList.add(consultationCenterExpertVEBean);
                }
            }
        }
        return sortedExpertList;
    }

    /**
     * 更新keys的值.
     *
     * @param departmentMap 科室集合
     * @param deptKeys      科室主键
     */
    private void updateKeys(HashMap<String, List<ConsultationCenterExpertBean>> departmentMap,
                            List<String> deptKeys) {
        // With no groups this logs and leaves deptKeys untouched.
        if (departmentMap == null || departmentMap.size() < 1) {
            LogUtils.logClassMessage(ConsultationCenterExpertPresenter.class, "updateKey ---- map == null || map.size() < 1");
            return;
        }
        if (deptKeys == null) {
            LogUtils.logClassMessage(ConsultationCenterExpertPresenter.class, "updateKey ---- key == null");
            deptKeys = new ArrayList<>();
        }

        // Appends each group key, which is a pinyin initial from groupByInitial, in map order.
        // Existing entries are kept, so reusing a list without clearing it accumulates keys.
        for (Map.Entry<String, List<ConsultationCenterExpertBean>> entry : departmentMap.entrySet()) {
            deptKeys.add(entry.getKey());
        }

    }

    /**
     * 清除选中专家的标记.
     *
     * @param groupMap  分组后的专家数据
     * @param selectMap 选中的专家数据
     */
    public void clearSelection(HashMap<String, List<ConsultationCenterExpertBean>> groupMap
            , LinkedHashMap<String, Object> selectMap) {
        // If either map is null nothing happens, and both the flags and selectMap stay as they
        // were.
        if (groupMap == null || selectMap == null) {
            return;
        }

        Iterator<Map.Entry<String, List<ConsultationCenterExpertBean>>> iterator
                = groupMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, List<ConsultationCenterExpertBean>> item = iterator.next();
            List<ConsultationCenterExpertBean> expertList = item.getValue();
            // Every bean in every group is deselected before selectMap is emptied, so the flags
            // and the map stay in agreement.
            for (ConsultationCenterExpertBean expert : expertList) {
                expert.setSelect(false);
            }
        }
        selectMap.clear();
    }

    /**
     * 获取专家列表.
     *
     * @param expertLabelId 分组的标识Id
     */
    public void loadExperts(String expertLabelId) {
        // An empty label id logs and returns without any request, so the view receives neither
        // callback.
        if (AppUtils.isEmpty(expertLabelId)) {
            LogUtils.logClassMessage(ConsultationCenterExpertPresenter.class, "getExperts ---- StringUtil.StringisEmpty(expertLabelId)");
            return;
        }


        String URL = "https://app.consultation.example/v3/org/getExpert/" + expertLabelId;
        VolleyRequestManager.getInstance().post(URL,
                response -> {
                    // The waiting dialog is dismissed as soon as a response arrives, before it is
                    // parsed.
                    DialogUtils.dismissDialogs();
                    // The Type from ExpertListTypeToken tells JsonBeanUtils which generic type to
                    // parse the response into.
                    Type type = new ExpertListTypeToken(this).getType();
                    ResponseMessage<List<ConsultationCenterExpertBean>> responseMessage = JsonBeanUtils
                            .parseResponseMessage(response, type);
                    String code = responseMessage.getCode();
                    String message = responseMessage.getMessage();
                    // Success needs both code "OK" and message "success". Any other pair,
                    // including a null code, goes to onExpertsFail with the server's message.
                    if ("OK".equals(code) && "success".equals(message)) {
                        // A null data field becomes an empty list, so removeSelf and the view
                        // never receive null.
                        List<ConsultationCenterExpertBean> expertList = responseMessage.getData() != null
                                ? responseMessage.getData() : new ArrayList<>();
                        // 要过滤掉自己
                        removeSelf(expertList);

                        // view is checked for null before every callback.
                        if (view != null) {
                            view.onExpertsLoaded(expertList);
                        }
                    } else {
                        if (view != null) {
                            view.onExpertsFail(responseMessage.getMessage());
                        }
                    }
                }, error -> {
                    // Network or HTTP failures are logged and then reported with the error's own
                    // message.
                    LogUtils.parseVolleyError(ConsultationCenterExpertPresenter.class, error);
                    if (view != null) {
                        view.onExpertsFail(error.getMessage());
                    }
                }
        );
    }

    /**
     * 将专家以科室的形式分组.
     *
     * @param allExperts            所有专家
     * @param keys                  科室相关主键
     * @return 按照拼音首字母分组的专家数据
     */
    public HashMap<String, List<ConsultationCenterExpertBean>> groupExperts(List<ConsultationCenterExpertBean> allExperts,
                                                                            List<String> keys) {
        // Name sorting comes first because every later step keeps list and insertion order, which
        // leaves experts name-sorted within their department and within their initial group.
        List<ConsultationCenterExpertBean> sortedExperts = sortByName(allExperts);

        // The return value is ignored because the beans are updated in place.
        markEmptyDepartments(sortedExperts);

        /*
         * <部门名称>
         */
        List<String> unSortedDepartments = collectDepartmentNames(sortedExperts);

        HashMap<String, List<ConsultationCenterExpertBean>> groupExpert =
                groupByDepartment(unSortedDepartments, sortedExperts);

        // The same unsorted department list also serves as the input for the sort keys.
        LinkedHashMap<String, List<ConsultationCenterExpertBean>> sortDepartmentsMap =
                sortDepartmentsAndMarkPositions(groupExpert, unSortedDepartments);

        HashMap<String, List<ConsultationCenterExpertBean>> mdtIndex =
                groupByInitial(sortDepartmentsMap);

        // keys is filled with the initials as a side effect; when the pipeline produced null, keys
        // is left unchanged.
        updateKeys(mdtIndex, keys);
        // Returns null for an empty expert list, as traced from groupByDepartment.
        return mdtIndex;
    }
}
