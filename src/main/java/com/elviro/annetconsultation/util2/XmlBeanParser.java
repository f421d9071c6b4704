package com.elviro.annetconsultation.util2;

import android.text.TextUtils;
import android.util.Xml;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml 转换为bean
 */
public class XmlBeanParser {

    //解析用药频率
    public static List<FrequencyMedication> parseFrequencyMedications(String xmlStr) {
        List<FrequencyMedication> frequencyMedications = new ArrayList<>();
        // Placeholder so field tags before the first record do not throw. It is replaced at the
        // first record start and never added. The other record parsers use the same pattern.
        FrequencyMedication frequencyMedication = new FrequencyMedication();
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {

            // Android's default charset is UTF-8, which matches the encoding given to setInput. A
            // null xmlStr throws NullPointerException here, and the catch turns that into an empty
            // list.
            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            frequencyMedication = new FrequencyMedication();
                        } else if ("FREQUENCY_CODE".equals(pullParser.getName())) {
                            // nextText leaves the parser on this field's end tag. The next() at
                            // the bottom of the loop steps past it, so field end tags never reach
                            // the END_TAG case.
                            frequencyMedication.setFrequencyCode(pullParser.nextText());
                        } else if ("FREQUENCY_NAME".equals(pullParser.getName())) {
                            frequencyMedication.setFrequencyName(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setDepartmentCode(pullParser.nextText());
                        } else if ("FREQUENCY_TIME".equals(pullParser.getName())) {
                            frequencyMedication.setFrequencyTime(pullParser.nextText());
                        } else if ("USAGE_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setUsageCode(pullParser.nextText());
                        } else if ("USE_NAME".equals(pullParser.getName())) {
                            frequencyMedication.setUsageName(pullParser.nextText());
                        } else if ("SORT_ID".equals(pullParser.getName())) {
                            frequencyMedication.setSortId(pullParser.nextText());
                        } else if ("OPER_CODE".equals(pullParser.getName())) {
                            frequencyMedication.setOperatorCode(pullParser.nextText());
                        } else if ("OPER_DATE".equals(pullParser.getName())) {
                            frequencyMedication.setOperateTime(pullParser.nextText());
                        } else if ("ENGLISH_AB".equals(pullParser.getName())) {
                            frequencyMedication.setEnglishAB(pullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            // A record is kept only once its end tag is reached, so a failure
                            // inside a record drops it while earlier records survive. After the
                            // add, the variable still points at the listed object, so field tags
                            // between records would change that object.
                            frequencyMedications.add(frequencyMedication);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            // Any failure, malformed XML included, is only printed. The caller cannot tell it
            // apart from a document with fewer records.
            e.printStackTrace();
        }
        return frequencyMedications;
    }


    /**
     * 解析xml字符串，映射到对应bean
     */
    public static <T> ArrayList<T> parseBeans(String xmlstring, String beanTag, Class<T> t) {
        // A null or empty document or tag returns an empty list without parsing.
        if (TextUtils.isEmpty(xmlstring) || TextUtils.isEmpty(beanTag)) {
            return new ArrayList<>();
        }
        ArrayList<T> ts = new ArrayList<>();

        try {
            XmlPullParser pullParser = android.util.Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xmlstring.getBytes()), "UTF-8");
            // Null until the first beanTag start, so tags before it, such as a root wrapper, are
            // ignored.
            T bean = null;
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        if (beanTag.equals(tagName)) {
                            // Needs a no-arg constructor the caller can reach, or
                            // InstantiationException or IllegalAccessException ends the parse. The
                            // bean is added at its own start tag, so a bean tag with no fields
                            // still yields a default-valued instance.
                            bean = t.newInstance();
                            ts.add(bean);
                        } else {
                            if (bean != null) {
                                // Once the first bean tag has been seen, every other start tag is
                                // treated as a property of the latest bean, wrapper tags that
                                // follow it included. nextText throws XmlPullParserException on an
                                // element holding child elements. That ends the whole parse, and
                                // the beans gathered so far are still returned.
                                String value = pullParser.nextText();
                                try {
                                    // The setter is found as "set" plus capitalize(tagName),
                                    // taking one String. getMethod sees only public methods,
                                    // inherited ones included. A tag with no such setter prints a
                                    // stack trace and is skipped, but nextText has already
                                    // consumed its text.
                                    Method method = t.getMethod("set" + capitalize(tagName), String.class);
                                    method.invoke(bean, value);

                                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }

        } catch (InstantiationException | IllegalAccessException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return ts;
    }


    /**
     * Parses each record element into a GroupDetails. Numeric fields are converted while reading,
     * so one bad number stops the list at that record.
     */
    public static List<GroupDetails> parseGroupDetails(String xmlStr) {
        List<GroupDetails> groupDetailses = new ArrayList<>();
        GroupDetails groupDetails = new GroupDetails();
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {

            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            groupDetails = new GroupDetails();
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            groupDetails.setGroupid(pullParser.nextText());
                        } else if ("SEQID".equals(pullParser.getName())) {
                            groupDetails.setSeqid(pullParser.nextText());
                        } else if ("ITEM_CODE".equals(pullParser.getName())) {
                            groupDetails.setItem_code(pullParser.nextText());
                        } else if ("ITEM_NAME".equals(pullParser.getName())) {
                            groupDetails.setItem_name(pullParser.nextText());
                        } else if ("TYPE_CODE".equals(pullParser.getName())) {
                            groupDetails.setType_code(pullParser.nextText());
                        } else if ("FREQUENCY_CODE".equals(pullParser.getName())) {
                            groupDetails.setFrequency_code(pullParser.nextText());
                        } else if ("USAGE_CODE".equals(pullParser.getName())) {
                            groupDetails.setUsage_code(pullParser.nextText());
                        } else if ("ONCE_DOSE".equals(pullParser.getName())) {
                            // Double.valueOf throws NumberFormatException on empty or non-numeric
                            // text, e.g. <QTY></QTY> gives "". The catch below then ends the whole
                            // parse: this record and all later ones are lost, while earlier
                            // complete records are kept. ONCE_DOSE, QTY, DAYS and the
                            // Integer.valueOf for SORT_ID share this rule.
                            groupDetails.setOnce_dose(Double.valueOf(pullParser.nextText()));
                        } else if ("DOSE_UNIT".equals(pullParser.getName())) {
                            groupDetails.setDose_unit(pullParser.nextText());
                        } else if ("QTY".equals(pullParser.getName())) {
                            groupDetails.setQty(Double.valueOf(pullParser.nextText()));
                        } else if ("QTY_UNIT".equals(pullParser.getName())) {
                            groupDetails.setQty_unit(pullParser.nextText());
                        } else if ("DAYS".equals(pullParser.getName())) {
                            groupDetails.setDays(Double.valueOf(pullParser.nextText()));
                        } else if ("COMB_NO".equals(pullParser.getName())) {
                            groupDetails.setComb_no(pullParser.nextText());
                        } else if ("MAIN_DRUG".equals(pullParser.getName())) {
                            groupDetails.setMain_drug(pullParser.nextText());
                        } else if ("ITEM_NOTE".equals(pullParser.getName())) {
                            groupDetails.setItem_note(pullParser.nextText());
                        } else if ("EXE_DEPTCODE".equals(pullParser.getName())) {
                            groupDetails.setExe_deptcode(pullParser.nextText());
                        } else if ("DATE_BGN".equals(pullParser.getName())) {
                            groupDetails.setDate_bgn(AppUtils.parseDateTime(pullParser.nextText()));
                        } else if ("DATE_END".equals(pullParser.getName())) {
                            groupDetails.setDate_end(AppUtils.parseDateTime(pullParser.nextText()));
                        } else if ("REMARK".equals(pullParser.getName())) {
                            groupDetails.setRemark(pullParser.nextText());
                        } else if ("REMARK_COMB".equals(pullParser.getName())) {
                            groupDetails.setRemark_comb(pullParser.nextText());
                        } else if ("USAGE".equals(pullParser.getName())) {
                            groupDetails.setUsage(pullParser.nextText());
                        } else if ("INTERVALDAYS".equals(pullParser.getName())) {
                            groupDetails.setIntervaldays(pullParser.nextText());
                        } else if ("CLASS_CODE".equals(pullParser.getName())) {
                            groupDetails.setClass_code(pullParser.nextText());
                        } else if ("EXT_CODE".equals(pullParser.getName())) {
                            groupDetails.setExt_code(pullParser.nextText());
                        } else if ("MINUNIT_FLAG".equals(pullParser.getName())) {
                            groupDetails.setMinunit_flag(pullParser.nextText());
                        } else if ("EXT_CODE1".equals(pullParser.getName())) {
                            groupDetails.setExt_code1(pullParser.nextText());
                        } else if ("DISPLAY_DOSEONCE".equals(pullParser.getName())) {
                            groupDetails.setDisplay_doseonce(pullParser.nextText());
                        } else if ("DISPLAY_DOSEUNIT".equals(pullParser.getName())) {
                            groupDetails.setDisplay_doseunit(pullParser.nextText());
                        } else if ("SORT_ID".equals(pullParser.getName())) {
                            groupDetails.setSort_id(Integer.valueOf(pullParser.nextText()));
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            groupDetailses.add(groupDetails);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupDetailses;
    }

    /**
     * 解析对象检索回来的数量
     */
    public static String parseNum(String xmlStr) {
        String num = "";
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("NUM".equals(pullParser.getName())) {
                            // Only the first NUM is read and returned as text, not converted. ""
                            // is returned when no NUM exists or parsing fails.
                            num = pullParser.nextText();
                            return num;
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * 解析 INPUTCODE 节点的值
     */
    public static String parseInputCode(String xmlStr) {
        String code = "";
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("INPUTCODE".equals(pullParser.getName())) {
                            // Matches INPUTCODE, not the INPUT_CODE tag read in parseNonDrugInfos.
                            // Only the first match counts, and "" is returned otherwise.
                            code = pullParser.nextText();
                            return code;
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 解析非药品项目
     */
    public static List<NonDrugInfo> parseNonDrugInfos(String xmlStr) {
        List<NonDrugInfo> infos = new ArrayList<>();
        NonDrugInfo nonDrugInfo = new NonDrugInfo();
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {

            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            nonDrugInfo = new NonDrugInfo();
                        } else if ("ITEM_CLASS".equals(pullParser.getName())) {
                            nonDrugInfo.setItemCategory(pullParser.nextText());
                        } else if ("ITEM_CODE".equals(pullParser.getName())) {
                            nonDrugInfo.setItemCode(pullParser.nextText());
                        } else if ("ITEM_NAME".equals(pullParser.getName())) {
                            nonDrugInfo.setItemName(pullParser.nextText());
                        } else if ("SPELL_CODE".equals(pullParser.getName())) {
                            nonDrugInfo.setPinYinCode(pullParser.nextText());
                        } else if ("WB_CODE".equals(pullParser.getName())) {
                            nonDrugInfo.setWuBiCode(pullParser.nextText());
                        } else if ("INPUT_CODE".equals(pullParser.getName())) {
                            nonDrugInfo.setCustomCode(pullParser.nextText());
                        } else if ("FEE_CODE".equals(pullParser.getName())) {
                            nonDrugInfo.setFeeCode(pullParser.nextText());
                        } else if ("UNIT_PRICE".equals(pullParser.getName())) {
                            nonDrugInfo.setPrice(pullParser.nextText());
                        } else if ("STOCK_UNIT".equals(pullParser.getName())) {
                            nonDrugInfo.setUnit(pullParser.nextText());
                        } else if ("SPECIAL_FLAG".equals(pullParser.getName())) {
                            nonDrugInfo.setSelfPayFlag(pullParser.nextText());
                        } else if ("ITEM_GRADE".equals(pullParser.getName())) {
                            nonDrugInfo.setInsuranceLevel(pullParser.nextText());
                        } else if ("EXEDEPT_CODE".equals(pullParser.getName())) {
                            nonDrugInfo.setExecuteCode(pullParser.nextText());
                        } else if ("CONFIRM_FLAG".equals(pullParser.getName())) {
                            nonDrugInfo.setConfirmFlag(pullParser.nextText());
                        } else if ("UNITFLAG".equals(pullParser.getName())) {
                            nonDrugInfo.setIsSet(pullParser.nextText());
                        } else if ("DEFAULT_SAMPLE".equals(pullParser.getName())) {
                            nonDrugInfo.setDefaultSample(pullParser.nextText());
                        } else if ("MTTYPECODE".equals(pullParser.getName())) {
                            nonDrugInfo.setAppointmentCode(pullParser.nextText());
                        } else if ("MTTYPENAME".equals(pullParser.getName())) {
                            nonDrugInfo.setAppointmentName(pullParser.nextText());
                        } else if ("APPLICABILITYAREA".equals(pullParser.getName())) {
                            nonDrugInfo.setScopeOfUse(pullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            infos.add(nonDrugInfo);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    //   获取病人唯一ID
    public static String parseBingrenId(String xmlStr) {
        try {
            XmlPullParser pullParser = android.util.Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("BINGRENID".equals(pullParser.getName())) {
                            // Overwrites the argument, so the last BINGRENID wins. With no
                            // BINGRENID element the original XML string itself is returned. A
                            // parse failure returns whatever xmlStr held at that point, and a null
                            // argument returns null.
                            xmlStr = pullParser.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlStr;
    }

    //护理记录子文件夹
    public static List<NurseBean> parseNurseRecords(String xmlString) {
        // The list exists only after a root start tag, so with no root element, or a failure
        // before it, null is returned rather than an empty list. NAME or ID before any record
        // throws NullPointerException. The catch below turns that into the end of the parse.
        List<NurseBean> nurseBeans = null;
        NurseBean nurseBean = null;
        try {
            XmlPullParser pullParser = android.util.Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(pullParser.getName())) {
                            nurseBeans = new ArrayList<NurseBean>();
                        } else if ("record".equals(pullParser.getName())) {
                            nurseBean = new NurseBean();
                        } else if ("NAME".equals(pullParser.getName())) {
                            nurseBean.setTitle(pullParser.nextText());
                        } else if ("ID".equals(pullParser.getName())) {
                            nurseBean.setRecordID(pullParser.nextText());
                        } else if ("VERSION".equals(pullParser.getName())) {
                            // A record is added when its VERSION tag starts, not when the record
                            // closes. A record without VERSION is never returned, and one with two
                            // VERSION tags is added twice. Fields read after VERSION still land on
                            // the listed object, since it is the same reference.
                            if (nurseBeans != null) {
                                nurseBeans.add(nurseBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nurseBeans;
    }

    /**
     * 获取带分组信息的护理记录
     */
    public static List<NurseBean> parseNurseRecordsWithGroup(String xmlString) {
        // Returns null, not an empty list, when no root start tag is reached.
        List<NurseBean> nurseBeans = null;
        NurseBean nurseBean = null;
        try {
            XmlPullParser pullParser = android.util.Xml.newPullParser();
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");

            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("root".equals(pullParser.getName())) {
                            nurseBeans = new ArrayList<NurseBean>();
                        } else if ("record".equals(pullParser.getName())) {
                            nurseBean = new NurseBean();
                        } else if ("EMRNAME".equals(pullParser.getName())) {
                            nurseBean.setTitle(pullParser.nextText());
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            nurseBean.setGroupId(pullParser.nextText());
                        } else if ("GROUPNAME".equals(pullParser.getName())) {
                            nurseBean.setGroupName(pullParser.nextText());
                        } else if ("INPATIENTID".equals(pullParser.getName())) {
                            nurseBean.setInpatientID(pullParser.nextText());
                        } else if ("OUT".equals(pullParser.getName())) {
                            nurseBean.setOut(pullParser.nextText());
                        } else if ("RECORDID".equals(pullParser.getName())) {
                            nurseBean.setRecordID(pullParser.nextText());
                            // Added when RECORDID is read, so a record lacking RECORDID is never
                            // listed. Fields after RECORDID in the same record still reach the
                            // listed object.
                            if (nurseBeans != null) {
                                nurseBeans.add(nurseBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nurseBeans;
    }


    /**
     * 解析操作员基本信息列表
     */
    public static List<OperatorBaseInfo> parseOperatorInfos(String xmlStr) {
        List<OperatorBaseInfo> operatorInfos = new ArrayList<>();
        OperatorBaseInfo operatorBaseInfo = new OperatorBaseInfo();
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {

            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            operatorBaseInfo = new OperatorBaseInfo();
                        } else if ("EMPL_CODE".equals(pullParser.getName())) {
                            operatorBaseInfo.setOperatorCode(pullParser.nextText());
                        } else if ("EMPL_NAME".equals(pullParser.getName())) {
                            operatorBaseInfo.setOperatorName(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            operatorBaseInfo.setDepartmentCode(pullParser.nextText());
                        } else if ("NURSE_CELL_CODE".equals(pullParser.getName())) {
                            operatorBaseInfo.setNursingStationCode(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            operatorBaseInfo.setValidState(pullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            operatorInfos.add(operatorBaseInfo);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorInfos;
    }

    /**
     * 接收医生板的授权信息
     */
    public static PCAuthorizeBean parsePCAuthorize(String xmlStr) throws XmlPullParserException, IOException {
        // Only CRLF pairs are removed, so text read below carries no such line breaks; a lone \n
        // or \r stays. This runs outside any try, so a null argument throws NullPointerException
        // to the caller.
        xmlStr = xmlStr.replace("\r\n", "");
        PCAuthorizeBean pcAuthorizeBean = null;
        XmlPullParser pullParser = Xml.newPullParser();              // 由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");        // 设置输入流 并指明编码方式
        // Routes Name and TelNo. It is true after an ApplicantInfo start tag and false after
        // SalesPerInfo. Before either appears, those values go to the salesman fields.
        Boolean isApplicant = false;
        int eventType = 0;
        try {
            // If this fails, eventType stays 0, which is START_DOCUMENT, so the loop still runs
            // and the next call to next() decides.
            eventType = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    tag = pullParser.getName();
                    if ("AnnetPush".equals(tag)) {
                        // A later AnnetPush replaces this bean, so only the last one is returned.
                        // Any field tag before the first AnnetPush throws NullPointerException to
                        // the caller. With no AnnetPush at all, null is returned.
                        pcAuthorizeBean = new PCAuthorizeBean();
                        String type = pullParser.getAttributeValue(null, "Type");
                        pcAuthorizeBean.setType(type);
                    } else if ("RequestID".equals(tag)) {
                        // next() moves onto the element's text so getText can return it. For an
                        // empty element it lands on the end tag instead, where getText gives null.
                        pullParser.next();
                        pcAuthorizeBean.setRequestID(pullParser.getText());
                    } else if ("RespondID".equals(tag)) {
                        pullParser.next();
                        // When AppUtils.isEmpty reports the text empty, "" is stored instead of
                        // the raw value.
                        if (!AppUtils.isEmpty(pullParser.getText()))
                            pcAuthorizeBean.setRespondID(pullParser.getText());
                        else pcAuthorizeBean.setRespondID("");
                    } else if ("PushGUID".equals(tag)) {
                        pullParser.next();
                        pcAuthorizeBean.setPushGUID(pullParser.getText());
                    } else if ("AnnetKey".equals(tag)) {
                        pullParser.next();
                        pcAuthorizeBean.setAnnetKey(pullParser.getText());
                    } else if ("ApplicantInfo".equals(tag)) {
                        isApplicant = true;
                    } else if ("Name".equals(tag)) {
                        pullParser.next();
                        if (isApplicant)
                            pcAuthorizeBean.setName(pullParser.getText());
                        else
                            pcAuthorizeBean.setSalesmanName(pullParser.getText());
                    } else if ("TelNo".equals(tag)) {
                        pullParser.next();
                        if (isApplicant)
                            pcAuthorizeBean.setTelNo(pullParser.getText());
                        else
                            pcAuthorizeBean.setSalesmanTelNo(pullParser.getText());
                    } else if ("Reason".equals(tag)) {
                        pullParser.next();
                        pcAuthorizeBean.setReason(pullParser.getText());
                    } else if ("Hospital".equals(tag)) {
                        pullParser.next();
                        pcAuthorizeBean.setHospital(pullParser.getText());
                    } else if ("Reason".equals(tag)) {
                        pullParser.next();
                        pcAuthorizeBean.setReason(pullParser.getText());
                    } else if ("EffectiveDays".equals(tag)) {
                        pullParser.next();
                        pcAuthorizeBean.setEffectiveDays(pullParser.getText());
                    } else if ("SalesPerInfo".equals(tag)) {
                        isApplicant = false;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tag = pullParser.getName();

                    // Logs the finished bean once its AnnetPush element closes.
                    if ("AnnetPush".equals(pullParser.getName())) {
                        LogUtils.logInfoMessage(pcAuthorizeBean.toString());
                    }
                    break;
                default:
                    break;
            }

            // Runs after every event, including those where a field's text was already read with
            // next() above.
            eventType = pullParser.next();

        }
        return pcAuthorizeBean;
    }

    /**
     * 解析个人常用药品文件夹
     */
    public static List<PrescriptionGroup> parsePrescriptionGroups(String xmlStr, String type) {
        List<PrescriptionGroup> prescriptionGroups = new ArrayList<>();
        PrescriptionGroup prescriptionGroup = new PrescriptionGroup();
        XmlPullParser pullParser = android.util.Xml.newPullParser();
        try {

            pullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            prescriptionGroup = new PrescriptionGroup();
                            // type is not read from the XML. Every group gets the caller's value
                            // at its record start, before any field tag can touch it.
                            prescriptionGroup.setType(type);
                        } else if ("FOLDER_NAME".equals(pullParser.getName())) {
                            prescriptionGroup.setFolder_name(pullParser.nextText());
                        } else if ("FOLDER_ID".equals(pullParser.getName())) {
                            prescriptionGroup.setFolder_id(pullParser.nextText());
                        } else if ("GROUP_TYPE".equals(pullParser.getName())) {
                            prescriptionGroup.setGroup_type(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            prescriptionGroup.setDept_code(pullParser.nextText());
                        } else if ("DOCT_CODE".equals(pullParser.getName())) {
                            prescriptionGroup.setDoct_code(pullParser.nextText());
                        } else if ("GROUP_KIND".equals(pullParser.getName())) {
                            prescriptionGroup.setGroup_kind(pullParser.nextText());
                        } else if ("PARENT_ID".equals(pullParser.getName())) {
                            prescriptionGroup.setParent_id(pullParser.nextText());
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            prescriptionGroup.setGroupId(pullParser.nextText());
                        } else if ("GROUPNAME".equals(pullParser.getName())) {
                            prescriptionGroup.setGroupName(pullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            prescriptionGroups.add(prescriptionGroup);
                        }
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prescriptionGroups;
    }
}
