/*
 * Loads cached report XML for an integer origin code, parses it with XmlBeanParser, and reshapes
 * the beans into the lists and maps the screens use: patient info, prescriptions, LIS results,
 * PACS reports, advice, entrusts and EMR records. Origin 0 reads UserReportFileCache and origin 1
 * reads ReportFileCache; for PACS groups, origins 3 and 4 read PacsReportCache instead. For an
 * origin with no source, most loaders return an empty result, and the LIS and EMR loaders parse an
 * empty string instead. The LIS helpers form a pipeline whose types fit together: flat beans, then
 * distinct names, then per-name groups, then per-time groups, then a name-to-time-bean map that
 * can be numbered, filtered to abnormal results and reordered. The class keeps no state besides
 * its singleton, so callers may use any method on its own.
 */
package com.elviro.annetconsultation.cache;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrFirstCourseBean;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.bean.EmrOtherBeanList;
import com.elviro.annetconsultation.bean.Entrust;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every method reads only its arguments and the static caches, so results depend on call order
 * only through what those caches hold.
 */
public class RecordRepository {

    /**
     * Lazily created by getInstance and shared by all callers, including getInitialDiagnosis.
     */
    private static RecordRepository instance;

    /**
     * Checks for null once without the lock and again inside the class lock, so two threads racing
     * on the first call do not each build an instance.
     */
    public static RecordRepository getInstance() {
        if (instance == null) {
            synchronized (RecordRepository.class) {
                if (instance == null) {
                    instance = new RecordRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Only origin 0 has a source here; any other origin returns a freshly constructed, unfilled
     * PatientInfoBean rather than null.
     */
    public PatientInfoBean getPatientInfo(int origin) {
        String xml;
        PatientInfoBean info = new PatientInfoBean();
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getPatientInfo();
                info = XmlBeanParser.parsePatientInfo(xml);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                break;
        }
        return info;
    }

    /**
     * Origins 0 and 1 both read their cache's doctor advice XML, but parse it as prescriptions;
     * every other origin returns an empty list.
     */
    public List<Prescription> getPrescriptions(int origin) {
        String xml;
        List<Prescription> prescriptions = new ArrayList<>();
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getDoctorAdvice();
                prescriptions = XmlBeanParser.parsePrescriptions(xml);
                break;
            case 1:
                xml = ReportFileCache.getDoctorAdvice();
                prescriptions = XmlBeanParser.parsePrescriptions(xml);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                break;
        }
        return prescriptions;
    }

    /**
     * lis
     */

    public List<LisDataBean> getLisData(int origin) {
        String xml;
        List<LisDataBean> lisDataBeans;

        // Unlike getPrescriptions, an origin with no source still goes through the parser, with an
        // empty string as input, so the result type comes from one place.
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getLis();
                lisDataBeans = XmlBeanParser.parseLisDataList(xml);
                break;
            case 1:
                xml = ReportFileCache.getLis();
                lisDataBeans = XmlBeanParser.parseLisDataList(xml);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                lisDataBeans = XmlBeanParser.parseLisDataList("");
                break;
        }
        return lisDataBeans;
    }

    /**
     * Returns the distinct examine names in first-seen order, which is the index order
     * groupLisByName later uses for its groups. For beans named A, B, A, C it returns [A, B, C].
     * The contains check makes this quadratic in the bean count.
     */
    public List<String> getExamineNames(List<LisDataBean> dataBeans) {
        List<String> names = new ArrayList<>();

        for (int i = 0; i < dataBeans.size(); i++) {
            if (!names.contains(dataBeans.get(i).getExamineName())) {
                names.add(dataBeans.get(i).getExamineName());
            }
        }

        return names;
    }

    /**
     * Each list in the parsed map is numbered by assignExamineTimes before return, so callers get
     * ranked time beans without a second pass.
     */
    public LinkedHashMap<String, List<LisTimeBean>> getLisTimeMap(int origin) {
        String xml;
        LinkedHashMap<String, List<LisTimeBean>> map;
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getExamineList();
                map = XmlBeanParser.parseLisTimeMap(xml);
                break;
            case 1:
                xml = ReportFileCache.getExamineList();
                map = XmlBeanParser.parseLisTimeMap(xml);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                map = XmlBeanParser.parseLisTimeMap("");
                break;
        }
        // Numbering mutates the lists inside the map in place; the map itself and its key order
        // are not changed.
        for (Map.Entry<String, List<LisTimeBean>> mapEntry : map.entrySet()) {
            assignExamineTimes(mapEntry.getValue());
        }
        return map;
    }

    /**
     * Takes the [name][reportTime][bean] shape from groupByReportTime and returns null, not an
     * empty map, when names or timeGroups is null or empty. Example: names [A, B] with groups
     * [[[a1, a2], [a3]], [[b1]]] yields three time beans, then A maps to the two A beans and B to
     * the one B bean, each list numbered.
     */
    public LinkedHashMap<String, List<LisTimeBean>> buildLisTimeMap(List<String> names, List<List<List<LisDataBean>>> timeGroups) {
        LinkedHashMap<String, List<LisTimeBean>> map = null;
        if (names != null && names.size() >= 1 && timeGroups != null && timeGroups.size() >= 1) {
            map = new LinkedHashMap<>();
            List<LisTimeBean> timeBeans = new ArrayList<>();
            // First pass flattens every innermost list into one LisTimeBean, whatever its outer
            // group, so the name pass below must match by type rather than by index.
            for (int i = 0; i < timeGroups.size(); i++) {
                for (int j = 0; j < timeGroups.get(i).size(); j++) {
                    LisTimeBean timeBean = new LisTimeBean();
                    List<LisDataBean> dataBeans = new ArrayList<>();
                    for (int k = 0; k < timeGroups.get(i).get(j).size(); k++) {
                        String examineName = timeGroups.get(i).get(j).get(k).getExamineName();
                        String reportTime = timeGroups.get(i).get(j).get(k).getReportTime();
                        // Type and time are overwritten on every iteration, so the bean ends up
                        // with the last element's values. That is sound because groupByReportTime
                        // puts only same-name, same-time beans in one innermost list. An empty
                        // innermost list leaves both fields unset.
                        timeBean.setExamineType(examineName);
                        timeBean.setReportTime(reportTime);
                        dataBeans.add(timeGroups.get(i).get(j).get(k));
                    }
                    timeBean.setBeans(dataBeans);
                    timeBeans.add(timeBean);
                }
            }
            // A time bean whose type equals no entry in names is dropped. A name with no matching
            // beans still gets an entry, holding an empty list.
            for (int i = 0; i < names.size(); i++) {
                List<LisTimeBean> sameTypeBeans = new ArrayList<>();
                for (int j = 0; j < timeBeans.size(); j++) {
                    if (names.get(i).equals(timeBeans.get(j).getExamineType())) {
                        sameTypeBeans.add(timeBeans.get(j));
                    }
                }
                String name = names.get(i);
                assignExamineTimes(sameTypeBeans);
                map.put(name, sameTypeBeans);
            }
        }
        return map;
    }

    /**
     * Sorts with AppUtils.sortLisTimeByReportTime, then numbers from the end of the list: the last
     * element gets "1", the one before it "2", and so on. For three beans, indexes 2, 1 and 0 get
     * "1", "2" and "3". An empty list is left untouched, and the same list object is returned.
     */
    private List<LisTimeBean> assignExamineTimes(List<LisTimeBean> timeBeans) {
        AppUtils.sortLisTimeByReportTime(timeBeans);
        int i = 0;
        while (i < timeBeans.size()) {
            // The increment comes before use, so i runs from 1 to size and size - i stays within 0
            // to size - 1.
            i++;
            String t = i + "";
            timeBeans.get(timeBeans.size() - i).setExamineTimes(t);
        }
        return timeBeans;
    }

    /**
     * Returns a new map with the same value lists, ordered by English collation of the keys that
     * AppUtils.buildUniqueKeyMap derives, rather than of the original keys. The input map is not
     * modified.
     */
    public LinkedHashMap<String, List<LisTimeBean>> sortMapByName(LinkedHashMap<String, List<LisTimeBean>> map) {
        LinkedHashMap<String, List<LisTimeBean>> _map = new LinkedHashMap<>();
        List<String> oldKeys = new ArrayList<>();
        Set entrySet = map.entrySet();
        for (Object mapEntry : entrySet) {
            Map.Entry param = (Map.Entry) mapEntry;
            oldKeys.add(param.getKey().toString());
        }
        // As used below, this map goes from each derived key to its original key, and only the
        // derived side is sorted.
        LinkedHashMap<String, String> oldKeysMap = AppUtils.buildUniqueKeyMap(oldKeys);
        List<String> newKeys = new ArrayList<>();
        Set oldKeysEntrySet = oldKeysMap.entrySet();
        for (Object oldKeysEntry : oldKeysEntrySet) {
            Map.Entry param = (Map.Entry) oldKeysEntry;
            newKeys.add(param.getKey().toString());
        }
        // Collator.getInstance(Locale.ENGLISH) orders strings by locale rules rather than by raw
        // char codes, for example letting letters that differ only in case sort together.
        Collections.sort(newKeys, Collator.getInstance(Locale.ENGLISH));
        LinkedHashMap<String, String> newKeysMap = new LinkedHashMap<>();
        for (int i = 0; i < newKeys.size(); i++) {
            // Inverts the mapping so insertion order follows the sorted derived keys. If two
            // derived keys point to one original key, that key keeps the position of its first
            // insertion.
            newKeysMap.put(oldKeysMap.get(newKeys.get(i)), newKeys.get(i));
        }
        List<String> lastKeys = new ArrayList<>();
        Set entrySetFinal = newKeysMap.entrySet();
        for (Object newKeysEntry : entrySetFinal) {
            Map.Entry param = (Map.Entry) newKeysEntry;
            lastKeys.add(param.getKey().toString());
        }
        // Copies the value list references from the input map in the final key order; the lists
        // themselves are shared with the input map, not copied.
        for (int i = 0; i < lastKeys.size(); i++) {
            _map.put(lastKeys.get(i), map.get(lastKeys.get(i)));
        }
        return _map;
    }

    /**
     * Returns null, not an empty list, for a null or empty map, so callers must check before
     * iterating. Otherwise the keys come back in the map's own iteration order.
     */
    public List<String> getMapKeys(LinkedHashMap<String, List<LisTimeBean>> map) {
        List<String> keys = new ArrayList<>();

        if (map == null || map.size() < 1) {
            return null;
        }

        Set entrySet = map.entrySet();

        for (Object aEntry : entrySet) {
            Map.Entry entry = (Map.Entry) aEntry;
            keys.add(entry.getKey().toString());
        }
        return keys;
    }

    /**
     * Rewrites inputMap in place and returns the same object, or null when either argument is null
     * or empty. Each name must be a key of inputMap, since its list is read without a null check.
     * Afterwards each kept name maps only to its abnormal time beans, each trimmed to its flagged
     * results, and types with no abnormal bean are removed.
     */
    public LinkedHashMap<String, List<LisTimeBean>> filterLisTimeMap(List<String> names, LinkedHashMap<String, List<LisTimeBean>> inputMap) {
        LinkedHashMap<String, List<LisTimeBean>> map;
        List<String> filterNames;
        List<LisTimeBean> lisTimeBeans;
        List<LisTimeBean> bns;
        if (names == null || names.size() < 1 || inputMap == null || inputMap.size() < 1) {
            return null;
        }
        map = inputMap;

        filterNames = new ArrayList<>();
        List<String> abnormalTypes = new ArrayList<>();

        for (int i = 0; i < names.size(); i++) {
            lisTimeBeans = new ArrayList<>();
            bns = inputMap.get(names.get(i));
            // The old list is read and updated through bns while a fresh list is built, and the
            // fresh list then replaces it under the same key.
            for (int j = 0; j < bns.size(); j++) {
                LisTimeBean b = bns.get(j);
                // A bean counts as abnormal when its up and down exception counts sum above zero.
                // Beans with a sum of zero are never copied into the fresh list.
                if (b.getExceptionUp() + b.getExceptionDown() > 0) {
                    b = bns.get(j);
                    b = filterExceptionBeans(b);
                    bns.set(j, b);
                    lisTimeBeans.add(bns.get(j));
                    // abnormalTypes records types that have had an abnormal bean, so their later normal
                    // beans are not queued for removal.
                    if (!abnormalTypes.contains(bns.get(j).getExamineType())) {
                        abnormalTypes.add(bns.get(j).getExamineType());
                        filterNames.remove(bns.get(j).getExamineType());
                    }
                } else {
                    if (!abnormalTypes.contains(bns.get(j).getExamineType())
                            && !filterNames.contains(bns.get(j).getExamineType())) {
                        filterNames.add(bns.get(j).getExamineType());
                    }
                }
            }
            // Put happens before the removal loop, so a name whose beans were all normal briefly
            // holds an empty list and then is removed, provided its key equals the beans' examine
            // type, as buildLisTimeMap ensures.
            map.put(names.get(i), lisTimeBeans);
        }
        // Removal is keyed by examine type, and abnormalTypes persists across names, so a type
        // seen abnormal under any earlier name is never queued again.
        for (int i = 0; i < filterNames.size(); i++) {
            map.remove(filterNames.get(i));
        }
        return map;
    }

    /**
     * Returns one list per name in the same index order as names, holding every bean with that
     * exact examine name; a name that matches no bean gets an empty list.
     */
    public List<List<LisDataBean>> groupLisByName(List<String> names, List<LisDataBean> dataBeans) {
        List<List<LisDataBean>> lisLists = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            List<LisDataBean> list = new ArrayList<>();
            for (int j = 0; j < dataBeans.size(); j++) {
                if (names.get(i).equals(dataBeans.get(j).getExamineName())) {
                    list.add(dataBeans.get(j));
                }
            }
            lisLists.add(list);
        }
        return lisLists;
    }

    /**
     * First pass collects each group's distinct report times in first-seen order; the second pass
     * splits each group by those times. The result is indexed [group][time][bean], which is the
     * shape buildLisTimeMap takes.
     */
    public List<List<List<LisDataBean>>> groupByReportTime(List<List<LisDataBean>> dataBeans) {
        List<List<List<LisDataBean>>> timeList = new ArrayList<>();
        List<List<String>> times = new ArrayList<>();
        for (int i = 0; i < dataBeans.size(); i++) {
            List<String> ts = new ArrayList<>();
            for (int j = 0; j < dataBeans.get(i).size(); j++) {
                if (!ts.contains(dataBeans.get(i).get(j).getReportTime())) {
                    ts.add(dataBeans.get(i).get(j).getReportTime());
                }
            }
            // A null report time anywhere aborts the whole call: a toast reading "数据异常" is shown
            // and the still-empty timeList is returned, because nothing is added to it before the
            // second pass.
            if (ts.contains(null)) {
                ToastUtil.showToast("数据异常");
                return timeList;
            }
            times.add(ts);
        }
        // Nulls were rejected above, so calling equals on each collected time is safe here, and
        // each bean lands in exactly one time list.
        for (int i = 0; i < times.size(); i++) {
            List<List<LisDataBean>> list = new ArrayList<>();
            for (int j = 0; j < times.get(i).size(); j++) {
                List<LisDataBean> sameTimeBeans = new ArrayList<>();
                for (int k = 0; k < dataBeans.get(i).size(); k++) {
                    if (times.get(i).get(j).equals(dataBeans.get(i).get(k).getReportTime())) {
                        sameTimeBeans.add(dataBeans.get(i).get(k));
                    }
                }
                list.add(sameTimeBeans);
            }
            timeList.add(list);
        }
        return timeList;
    }

    /**
     * 只保留异常标记为 "1" 或 "2" 的检验项
     */
    private LisTimeBean filterExceptionBeans(LisTimeBean lisTimeBean) {
        List<LisDataBean> lisDataBeans = new ArrayList<>();
        List<LisDataBean> bns = lisTimeBean.getBeans();
        for (int k = 0; k < bns.size(); k++) {
            String s = bns.get(k).getIsException();
            if ("1".equals(s)) {
                lisDataBeans.add(bns.get(k));
            } else if ("2".equals(s)) {
                lisDataBeans.add(bns.get(k));
            }
        }
        // The filtered list replaces the bean's list on the same object, so the caller's
        // LisTimeBean is changed as well as returned. Beans with a null or any other flag are
        // dropped.
        lisTimeBean.setBeans(lisDataBeans);
        return lisTimeBean;
    }

    /**
     * 影像
     */

    public Map<String, List<PACSDetailedBean>> getPacsGroups(int origin) {
        String xml;
        List<PACSDetailedBean> detailedBeans = new ArrayList<>();
        Map<String, List<PACSDetailedBean>> map = new LinkedHashMap<>();
        // Origins 2, 5 and any unknown origin keep the empty starting list, which yields an empty
        // map.
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getPacsReport();
                detailedBeans = XmlBeanParser.parsePacsDetailedBeans(xml);
                break;
            case 1:
                xml = ReportFileCache.getPacsReport();
                detailedBeans = XmlBeanParser.parsePacsDetailedBeans(xml);
                break;
            case 2:
                break;
            case 3:
            case 4:
                xml = PacsReportCache.getPacsReport();
                detailedBeans = XmlBeanParser.parsePacsDetailedBeans(xml);
                break;
            case 5:
            default:
                break;
        }
        // A null parse result gives an empty LinkedHashMap, matching the no-source case.
        if (detailedBeans == null) {
            return map;
        }
        // LinkedHashSet keeps the modalities distinct in first-seen order, which becomes the map's
        // key order.
        Set<String> modality = new LinkedHashSet<>();
        Iterator<PACSDetailedBean> beanIterator = detailedBeans.iterator();
        while (beanIterator.hasNext()) {
            modality.add(beanIterator.next().getFEXAM_MODALITY());
        }
        Iterator<String> it = modality.iterator();
        while (it.hasNext()) {
            List<PACSDetailedBean> detailedBeanList = new ArrayList<>();
            String g = it.next();
            // Rescans all beans for each modality, so the cost is modalities times beans, with
            // each bean placed only in its own modality's group.
            beanIterator = detailedBeans.iterator();
            while (beanIterator.hasNext()) {
                PACSDetailedBean bean = beanIterator.next();
                if (bean.getFEXAM_MODALITY().equals(g)) {
                    String fEXAMID = bean.getFEXAMID();
                    String fIN_DATE = bean.getFIN_DATE();
                    String fSUB_DOCTOR_NAME = bean.getFSUB_DOCTOR_NAME();
                    String fSUB_DOCTOR_ID = bean.getFSUB_DOCTOR_ID();
                    String fSUB_DEPT_NAME = bean.getFSUB_DEPT_NAME();
                    String fSUB_DEPT_ID = bean.getFSUB_DEPT_ID();
                    String fEXEC_DOCTOR_NAME = bean.getFEXEC_DOCTOR_NAME();
                    String fEXEC_DOCTOR_ID = bean.getFEXEC_DOCTOR_ID();
                    String fEXAM_DEPT_CODE = bean.getFEXAM_DEPT_CODE();
                    String fEXAM_DEPT = bean.getFEXAM_DEPT();
                    String fVERIFY_TIME = bean.getFVERIFY_TIME();
                    String fVERIFY_DOCTOR_NAME = bean.getFVERIFY_DOCTOR_NAME();
                    String fVERIFY_DOCTOR_ID = bean.getFVERIFY_DOCTOR_ID();
                    String fEXAMDESC = bean.getFEXAMDESC();
                    String fEXAM_TIME = bean.getFEXAM_TIME();
                    String fEXAM_RESULT_CODE = bean.getFEXAM_RESULT_CODE();
                    String fIMAGE_DESC = bean.getFIMAGE_DESC();
                    String fEXAM_REPORT_DATE = bean.getFEXAM_REPORT_DATE();
                    String fEXAM_REPORTOR = bean.getFEXAM_REPORTOR();
                    String fEXAM_REPORT_TIME = bean.getFEXAM_REPORT_TIME();
                    String fEXAM_PART = bean.getFEXAM_PART();
                    String fEXAM_MODALITY = bean.getFEXAM_MODALITY();
                    String fEXAM_METHOD = bean.getFEXAM_METHOD();
                    String fEXAM_KIND = bean.getFEXAM_KIND();
                    String fEXAM_EMERGENT = bean.getFEXAM_EMERGENT();
                    String fSTATUS = bean.getFSTATUS();
                    String NAME = bean.getNAME();
                    String IDNO = bean.getIDNO();
                    String PHONENO = bean.getPHONENO();
                    String GENDER = bean.getGENDER();
                    String AGE = bean.getAGE();
                    String PATIENT_UID = bean.getPATIENT_UID();

                    // Copying through the constructor means the part merging below changes only
                    // these new beans, never the parsed ones.
                    PACSDetailedBean be = new PACSDetailedBean(fEXAMID, fIN_DATE, fSUB_DOCTOR_NAME,
                            fSUB_DOCTOR_ID, fSUB_DEPT_NAME, fSUB_DEPT_ID, fEXEC_DOCTOR_NAME, fEXEC_DOCTOR_ID,
                            fEXAM_DEPT_CODE, fEXAM_DEPT, fVERIFY_TIME, fVERIFY_DOCTOR_NAME, fVERIFY_DOCTOR_ID,
                            fEXAMDESC, fEXAM_TIME, fEXAM_RESULT_CODE, fEXAM_REPORT_DATE, fEXAM_REPORTOR,
                            fEXAM_REPORT_TIME, fEXAM_PART, fEXAM_MODALITY, fEXAM_METHOD, fEXAM_KIND, fEXAM_EMERGENT,
                            fSTATUS, fIMAGE_DESC, NAME, IDNO, PHONENO, GENDER, AGE, PATIENT_UID);
                    boolean isContain = false;
                    // Merging by exam id is turned off when ThemeResources.getThemeMode() returns
                    // 1; in that mode every bean is added as its own entry.
                    if (ThemeResources.getThemeMode() != 1 && detailedBeanList.size() > 0) {
                        for (PACSDetailedBean det : detailedBeanList) {
                            if (det.getFEXAMID().equals(fEXAMID)) {
                                isContain = true;
                            }
                        }
                    }
                    if (!isContain) {
                        detailedBeanList.add(be);
                    } else {
                        for (PACSDetailedBean det : detailedBeanList) {
                            if (det.getFEXAMID().equals(fEXAMID)) {
                                // Joins parts of beans sharing an exam id; for example, parts
                                // "Chest" and "Abdomen" under one id become one bean with part
                                // "Chest;Abdomen".
                                det.setFEXAM_PART(det.getFEXAM_PART() + ";" + be.getFEXAM_PART());
                            }
                        }
                    }
                }
            }

            // Key g came from these beans, so a group is only skipped when no bean matched it.
            if (detailedBeanList.size() > 0) {
                map.put(g, detailedBeanList);
            }
        }
        return map;
    }

    /**
     * Only origin 0 has a source; the list is sorted in place by
     * AppUtils.sortPacsSummaryByReportTime before return, and null from the parser is returned
     * unsorted.
     */
    public List<PacsSummaryBean> getPacsSummaries(int origin) {
        String xml = "";
        List<PacsSummaryBean> summaries = new ArrayList<>();
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getPacsReport();
                summaries = XmlBeanParser.parsePacsSummaries(xml);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                break;
        }
        if (summaries != null) {
            AppUtils.sortPacsSummaryByReportTime(summaries);
        }

        return summaries;
    }

    /**
     * Keeps the advice entries counted as valid and returns an empty list for null or empty input.
     * Which states count depends on the organisation code of the selected hospital.
     */
    private List<AdviceAllBean> filterValidAdvice(List<AdviceAllBean> allBeans) {
        List<AdviceAllBean> list = new ArrayList<>();

        if (allBeans != null && allBeans.size() > 0) {
            for (int i = 0; i < allBeans.size(); i++) {
                // The selected hospital is fetched again for every entry, so each entry is judged
                // against whatever SelectedHospitalCache returns at that moment.
                NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
                // For that one organisation code, only states "审核" and "执行" are kept, and the
                // other rules below are not tried.
                if (hospitalBean != null && hospitalBean.getOrgCode().equals("12440000455350680K")) {
                    if ("审核".equals(allBeans.get(i).getState())
                            || "执行".equals(allBeans.get(i).getState())) {
                        list.add(allBeans.get(i));
                    }
                } else if ("有效".equals(allBeans.get(i).getState())) {
                    list.add(allBeans.get(i));
                } else if ("执行中".equals(allBeans.get(i).getState())) {
                    list.add(allBeans.get(i));
                } else if ("1".equals(allBeans.get(i).getIsValidLongAdvice())) {
                    list.add(allBeans.get(i));
                } else if ("0".equals(allBeans.get(i).getState())) {
                    list.add(allBeans.get(i));
                }
            }
        }

        return list;
    }

    /**
     * Returns an empty HashMap when nothing passes the filter, otherwise the LinkedHashMap built
     * by groupAdviceByDate.
     */
    public Map<String, List<AdviceAllBean>> groupValidAdvice(String type, List<AdviceAllBean> allBeans) {
        Map<String, List<AdviceAllBean>> map = new HashMap<>();
        List<AdviceAllBean> list = filterValidAdvice(allBeans);

        if (list.size() > 0) {
            map = groupAdviceByDate(list);
        }

        return map;
    }

    /**
     * Groups by title date in first-seen date order, and keeps each entry's input order within its
     * group. Null entries are skipped, and a null title date becomes its own key.
     */
    public Map<String, List<AdviceAllBean>> groupAdviceByDate(List<AdviceAllBean> allBeans) {
        Map<String, List<AdviceAllBean>> map = new LinkedHashMap<>();
        for (AdviceAllBean adviceAllBean : allBeans) {
            if (adviceAllBean == null) {
                continue;
            }
            // Lists are only ever put non-null, so once a key exists the entry is appended to that
            // key's list.
            if (map.containsKey(adviceAllBean.getTitleDate())) {

                List<AdviceAllBean> lt = map.get(adviceAllBean.getTitleDate());

                if (lt != null) {
                    lt.add(adviceAllBean);
                }
            } else {
                List<AdviceAllBean> adviceAllBeans = new ArrayList<>();
                adviceAllBeans.add(adviceAllBean);
                map.put(adviceAllBean.getTitleDate(), adviceAllBeans);
            }
        }
        return map;
    }

    /**
     * Groups all entries by title date, then keeps each group whose date key contains keyword as a
     * substring. For keyword "05", keys "2020-05-01" and "05-12" match and "2020-06-01" does not.
     * The HashMap result does not keep the date order of the grouping.
     */
    public Map<String, List<AdviceAllBean>> filterAdviceByKeyword(String keyword, List<AdviceAllBean> allBeans) {
        Map<String, List<AdviceAllBean>> map = new HashMap<>();
        if (allBeans.size() > 0) {
            Map<String, List<AdviceAllBean>> originalMap = groupAdviceByDate(allBeans);
            if (originalMap.size() > 0) {
                Set entrySet = originalMap.entrySet();
                for (Object aEntrySet : entrySet) {
                    Map.Entry e = (Map.Entry) aEntrySet;
                    if (e.getKey().toString().contains(keyword)) {
                        map.put(e.getKey().toString(), (List<AdviceAllBean>) e.getValue());
                    }
                }
            }
        }
        return map;
    }

    /**
     * Origins 0 and 1 both parse their cache's doctor advice XML; every other origin returns an
     * empty list.
     */
    public List<AdviceAllBean> getAdviceList(int origin) {
        List<AdviceAllBean> adviceAllBeans = new ArrayList<>();
        String adviceXML;
        switch (origin) {
            case 0:
                adviceXML = UserReportFileCache.getDoctorAdvice();
                adviceAllBeans = XmlBeanParser.parseAdviceList(adviceXML);
                break;
            case 1:
                adviceXML = ReportFileCache.getDoctorAdvice();
                adviceAllBeans = XmlBeanParser.parseAdviceList(adviceXML);
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            default:
                break;

        }

        return adviceAllBeans;
    }

    /**
     * Only origin 0 has a source. Each parsed advice bean becomes an Entrust; beans with an empty
     * order class are dropped, order_class "-1" keeps all the rest, and any other value keeps
     * exact matches only.
     */
    public List<Entrust> getEntrustList(int origin, String order_class) {
        List<Entrust> entrusts = new ArrayList<>();
        String adviceXML;
        List<DoctorAdviceBean> list = new ArrayList<>();
        switch (origin) {
            case 0:
                adviceXML = UserReportFileCache.getDoctorAdvice();
                list = XmlBeanParser.parseDoctorAdviceList(adviceXML);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            default:
                break;
        }
        // Unlike most loaders here, a null parse result yields null rather than an empty list.
        if (list == null) {
            return null;
        }
        for (DoctorAdviceBean bean : list) {
            Entrust et = new Entrust();
            String fehrid = bean.getFehrid();
            String forder_class = bean.getForder_class();
            String fusage = bean.getFusage();
            String fdrug_name = bean.getFdrug_name();
            String forder_start_date = bean.getForder_start_date();
            String forder_end_date = bean.getForder_end_date();
            String fonce_dose = bean.getFonce_dose();
            String fdrug_avge = bean.getFdrug_avge();
            et = new Entrust(fdrug_name, fonce_dose, fusage, fdrug_avge, forder_start_date, forder_end_date, forder_class, fehrid);
            if (!AppUtils.isEmpty(bean.getForder_class())) {
                if (order_class.equals("-1")) {
                    entrusts.add(et);
                } else {
                    if (bean.getForder_class().equals(order_class)) {
                        entrusts.add(et);
                    }
                }
            }
        }

        return entrusts;
    }

    /**
     * 电子病历
     */
    public List<EmrBean> getEmrList(int origin, String type) {
        String xml;
        List<EmrBean> emrBeans;
        List<EmrBean> list = new ArrayList<>();
        // Origins other than 0 and 1 go through the parser with an empty string, as in getLisData.
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getEmr();
                emrBeans = XmlBeanParser.parseEmrList(xml);
                break;
            case 1:
                xml = ReportFileCache.getEmr();
                emrBeans = XmlBeanParser.parseEmrList(xml);
                break;
            default:
                emrBeans = XmlBeanParser.parseEmrList("");
                break;
        }
        // A null parse result gives an empty list; type "-1" returns the parsed list itself
        // unfiltered, and any other type keeps the records whose record type code equals it.
        if (emrBeans == null) {
            return list;
        }

        if (type.equals("-1")) {
            return emrBeans;
        } else {
            for (EmrBean bean : emrBeans) {
                if (bean.getCdatype().equals(type)) {
                    list.add(bean);
                }
            }
        }

        return list;
    }

    /**
     * Returns the parsed list as it is, or an empty list when the parser returns null.
     */
    public List<EmrListBean> getEmrListBeans(int origin, String type) {
        String xml;
        List<EmrListBean> beans;
        List<EmrListBean> list = new ArrayList<>();
        switch (origin) {
            case 0:
                xml = UserReportFileCache.getEmrList();
                beans = XmlBeanParser.parseEmrListBeans(xml);
                break;
            case 1:
                xml = ReportFileCache.getEmrList();
                beans = XmlBeanParser.parseEmrListBeans(xml);
                break;
            default:
                beans = XmlBeanParser.parseEmrListBeans("");
                break;
        }
        if (beans == null) {
            return list;
        }

        if (type.equals("-1")) {
            return beans;
        }
        return beans;
    }

    /**
     * Looks for an item titled "初步诊断" in origin 0 records of type 3013101 and returns it when its
     * content is non-empty. If the item is found with empty content, the same title and content
     * are taken from records of type 3013001. If neither has the item, the result keeps the empty
     * title and content set at the start, so callers never get null.
     */
    public EmrFirstCourseBean getInitialDiagnosis() {
        LinkedHashMap<String, String> linkedHashMap;
        List<EmrFirstCourseBean> firstCourseBeans;
        List<EmrBean> list;
        List<EmrInHospitalBean> inHospitalBeans;
        // The empty title is what makes the contains test below fail when no item was found, so
        // the fallback is never tried in that case.
        EmrFirstCourseBean initialDiagnosis = new EmrFirstCourseBean();
        initialDiagnosis.setTitle("");
        initialDiagnosis.setContent("");
        list = RecordRepository.getInstance().getEmrList(0, "3013101");
        if (list != null && list.size() > 0) {
            linkedHashMap = buildDiagnosisItems(list);
            firstCourseBeans = toFirstCourseBeans(linkedHashMap);
            // The loop does not break, so the last matching title wins, though buildDiagnosisItems
            // puts that key at most once.
            for (int i = 0; i < firstCourseBeans.size(); i++) {
                if (firstCourseBeans.get(i).getTitle().contains("初步诊断")) {
                    initialDiagnosis = firstCourseBeans.get(i);
                }
            }
        }
        if (initialDiagnosis.getTitle().contains("初步诊断")) {
            if (!AppUtils.isEmpty(initialDiagnosis.getContent())) {
                return initialDiagnosis;
            } else {
                EmrInHospitalBean inHospitalBean = new EmrInHospitalBean();
                list = RecordRepository.getInstance().getEmrList(0, "3013001");
                if (list != null && list.size() > 0) {
                    linkedHashMap = buildHistoryItems(list);
                    inHospitalBeans = toInHospitalBeans(linkedHashMap);
                    for (int i = 0; i < inHospitalBeans.size(); i++) {
                        if (inHospitalBeans.get(i).getTitle().contains("初步诊断")) {
                            inHospitalBean = inHospitalBeans.get(i);
                        }
                    }
                }
                // If the fallback records hold no such item, title and content come from a default
                // EmrInHospitalBean.
                initialDiagnosis.setTitle(inHospitalBean.getTitle());
                initialDiagnosis.setContent(inHospitalBean.getContent());
            }
        }
        return initialDiagnosis;
    }

    // 病历类型编码，与 getRecordTypeNames 按下标一一对应
    private String[] getRecordTypeCodes() {
        // Holds 26 codes, the same count as getRecordTypeNames, since getOtherEmrGroups reads
        // names[i] for each types[i].
        String[] valueStrings = new String[]{"3013002", "3013003", "3013004", "3013104", "3013105", "3013106",
                "3013107", "3013108", "3013109", "3013110", "3013111", "3013112", "3013113", "3013114", "3013115",
                "3013201", "3013301", "3013401", "3013501", "3013601", "3013701", "3013702", "3013801", "3013901",
                "30131001", "30131002"};
        return valueStrings;
    }

    private String[] getRecordTypeNames() {
        String[] valueStrings = new String[]{"再次或多次入记录", "24小时内入出院记录", "24小时内入院死亡记录",
                "疑难病例讨论记录", "交（接）班记录", "转科记录", "阶段小结", "抢救记录", "会诊记录", "术前小结", "术前讨论记录", "麻醉记录",
                "手术记录", "手术护理记录", "术后首次病程记录", "手术同意书", "特殊检查、特殊治疗同意书", "出院记录", "死亡记录",
                "死亡病例讨论记录", "临时医嘱单", "长期医嘱单", "辅助检查报告单", "体温单", "一般患者护理记录", "危重患者护理记录"};
        return valueStrings;
    }

    /**
     * Groups all records by the codes above in array order, keeping each matching record's date
     * and content. Codes with no records are omitted, and records whose type is not in the array
     * appear in no group.
     */
    public List<EmrOtherBeanList> getOtherEmrGroups(int origin) {
        List<EmrOtherBeanList> otherBeans = new ArrayList<>();
        String[] types = getRecordTypeCodes();
        String[] names = getRecordTypeNames();
        List<EmrBean> emrBeans = getEmrList(origin, "-1");
        if (emrBeans == null) {
            return otherBeans;
        }
        for (int i = 0; i < types.length; i++) {
            List<EmrOtherBean> beans = new ArrayList<>();
            for (EmrBean bean : emrBeans) {
                if (bean.getCdatype().equals(types[i])) {
                    beans.add(new EmrOtherBean(bean.getFrecord_date(), bean.getFemr_content()));
                }
            }
            if (beans.size() > 0) {
                otherBeans.add(new EmrOtherBeanList(names[i], beans));
            }

        }
        return otherBeans;
    }

    /**
     * Turns each map entry into a bean with the key as title and the value as content, in the
     * map's iteration order; a null map gives an empty list.
     */
    private List<EmrInHospitalBean> toInHospitalBeans(Map<String, String> items) {
        List<EmrInHospitalBean> inHospitalBeans = new ArrayList<>();
        if (items != null) {
            Set entrySet = items.entrySet();
            for (Object aEntrySet : entrySet) {
                EmrInHospitalBean itemBean = new EmrInHospitalBean();
                Map.Entry entry = (Map.Entry) aEntrySet;
                itemBean.setTitle((String) entry.getKey());
                itemBean.setContent((String) entry.getValue());
                inHospitalBeans.add(itemBean);
            }
        }
        return inHospitalBeans;
    }

    /**
     * Same key-to-title and value-to-content conversion for first-course beans, which
     * getInitialDiagnosis then searches by title.
     */
    public List<EmrFirstCourseBean> toFirstCourseBeans(LinkedHashMap<String, String> items) {
        List<EmrFirstCourseBean> firstCourseBeans = new ArrayList<>();
        if (items != null) {
            Set entrySet = items.entrySet();
            for (Object aEntrySet : entrySet) {
                EmrFirstCourseBean itemBean = new EmrFirstCourseBean();
                Map.Entry entry = (Map.Entry) aEntrySet;
                itemBean.setTitle((String) entry.getKey());
                itemBean.setContent((String) entry.getValue());
                firstCourseBeans.add(itemBean);
            }
        }
        return firstCourseBeans;
    }

    /**
     * Public counterpart of toInHospitalBeans, restricted to LinkedHashMap so the callers' item
     * order is kept.
     */
    public List<EmrInHospitalBean> toInHospitalBeanList(LinkedHashMap<String, String> items) {
        List<EmrInHospitalBean> inHospitalBeans = new ArrayList<>();
        if (items != null) {
            Set entrySet = items.entrySet();
            for (Object aEntrySet : entrySet) {
                EmrInHospitalBean itemBean = new EmrInHospitalBean();
                Map.Entry entry = (Map.Entry) aEntrySet;
                itemBean.setTitle((String) entry.getKey());
                itemBean.setContent((String) entry.getValue());
                inHospitalBeans.add(itemBean);
            }
        }
        return inHospitalBeans;
    }

    /**
     * Reads only the first record, so beans must be non-empty, as getInitialDiagnosis checks.
     * Fields go in a fixed key order, and null or empty fields get no key at all.
     */
    public LinkedHashMap<String, String> buildDiagnosisItems(List<EmrBean> beans) {
        EmrBean emrBean = beans.get(0);
        LinkedHashMap<String, String> bs = new LinkedHashMap<>();
        String fmedical_feature = emrBean.getFmedical_feature();
        if (fmedical_feature != null) {
            if (fmedical_feature.length() > 0) {
                bs.put("病历特点", fmedical_feature);
            }
        }
        String finitial_diagnosis = emrBean.getFinitial_diagnosis();
        if (finitial_diagnosis != null) {
            if (finitial_diagnosis.length() > 0) {
                bs.put("初步诊断", finitial_diagnosis);
            }
        }
        String fdiagnostic_basis = emrBean.getFdiagnostic_basis();
        if (fdiagnostic_basis != null) {
            if (fdiagnostic_basis.length() > 0) {
                bs.put("诊断依据", fdiagnostic_basis);
            }
        }

        String fdifferential_diagnosis = emrBean.getFdifferential_diagnosis();
        if (fdifferential_diagnosis != null) {
            if (fdifferential_diagnosis.length() > 0) {
                bs.put("鉴别诊断", fdifferential_diagnosis);
            }
        }
        String fmedical_process = emrBean.getFmedical_process();
        if (fmedical_process != null) {
            if (fmedical_process.length() > 0) {
                bs.put("诊疗计划", fmedical_process);
            }
        }

        return bs;
    }

    /**
     * Same first-record rule as buildDiagnosisItems, with history fields in a fixed order and the
     * diagnosis field last.
     */
    public LinkedHashMap<String, String> buildHistoryItems(List<EmrBean> beans) {
        EmrBean emrBean = beans.get(0);
        LinkedHashMap<String, String> bs = new LinkedHashMap<>();
        String fchief_complaint = emrBean.getFchief_complaint();
        if (fchief_complaint != null) {
            if (fchief_complaint.length() > 0) {
                bs.put("主诉", fchief_complaint);
            }
        }
        String fcurrent_medical_history = emrBean.getFcurrent_medical_history();
        if (fcurrent_medical_history != null) {
            if (fcurrent_medical_history.length() > 0) {
                bs.put("现病史", fcurrent_medical_history);
            }
        }
        String fpast_history = emrBean.getFpast_history();
        if (fpast_history != null) {
            if (fpast_history.length() > 0) {
                bs.put("既往史", fpast_history);
            }
        }
        String fpersonal_history = emrBean.getFpersonal_history();
        if (fpersonal_history != null) {
            if (fpersonal_history.length() > 0) {
                bs.put("个人史", fpersonal_history);
            }
        }

        String ffamily_history = emrBean.getFfamily_history();
        if (ffamily_history != null) {
            if (ffamily_history.length() > 0) {
                bs.put("家族史", ffamily_history);
            }
        }
        String fobstetrical_history = emrBean.getFobstetrical_history();
        if (fobstetrical_history != null) {
            if (fobstetrical_history.length() > 0) {
                bs.put("婚育史", fobstetrical_history);
            }
        }

        // The menstrual history item is added only when the focused patient's gender value is "2";
        // for any other value, including null, it is left out.
        String pt_GENDER = SelectedHospitalCache.getFocusPatientGender();

        if ("2".equals(pt_GENDER)) {
            String fmenstrual_history = emrBean.getFmenstrual_history();
            if (fmenstrual_history != null) {
                if (fmenstrual_history.length() > 0) {
                    bs.put("月经史", fmenstrual_history);
                }
            }
        }
        String finitial_diagnosis = emrBean.getFinitial_diagnosis();
        if (finitial_diagnosis != null) {
            if (finitial_diagnosis.length() > 0) {
                bs.put("初步诊断", finitial_diagnosis);
            }
        }
        return bs;
    }
}
