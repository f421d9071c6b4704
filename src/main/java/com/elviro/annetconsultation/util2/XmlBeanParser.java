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
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.bean.ConsultationSummary;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.bean.VteInPatienListBean;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
import com.elviro.annetconsultation.bean.appointment.DepartmentBean;
import com.elviro.annetconsultation.bean.appointment.DiagnosisBean;
import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;
import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.bean.appointment.PatientFirBean;
import com.elviro.annetconsultation.bean.appointment.PatientSecBean;
import com.elviro.annetconsultation.bean.appointment.SubmitBean;
import com.elviro.annetconsultation.bean.appointment.SubmitSecBean;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.bean.signfiles.SignFilesContent;
import com.elviro.annetconsultation.bean.signfiles.SignFilesInfo;
import com.elviro.annetconsultation.bean.signfiles.UploadResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserFactory;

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
                            groupDetails.setDate_bgn(AppUtils.getTime(pullParser.nextText()));
                        } else if ("DATE_END".equals(pullParser.getName())) {
                            groupDetails.setDate_end(AppUtils.getTime(pullParser.nextText()));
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
    public static List<OperatorBaseInfo> parseOperators(String xmlStr) {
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

    /**
     * Static helpers that turn XML responses into bean lists with an Android pull parser. Element
     * names are matched exactly and case-sensitively, unknown elements are skipped, and when a field
     * tag repeats inside one record the last value wins. On failure the methods behave differently:
     * parseRecordPdfs may return null, the ThreeSingle parsers return null on parser or I/O errors,
     * and the rest return the records finished so far.
     */
    /**
     * 解析病历PDF记录数据
     *
     * @param responseString 返回的字符串XML格式
     */
    public static List<RecordPDFBean> parseRecordPdfs(String responseString) {
        // Stays null until a root start tag is seen. Input without a root element, null input, and
        // any error before root all make this method return null rather than an empty list.
        List<RecordPDFBean> list = null;
        RecordPDFBean bean = null;
        try {
            // 获取一个pull文件解析器
            XmlPullParser parser = Xml.newPullParser();
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    responseString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int type = parser.getEventType();
            // 开始解析
            while (type != XmlPullParser.END_DOCUMENT) {
                // Only start tags matter here. Records are closed by MODIFYTIME, not by an end
                // tag.
                switch (type) {
                    // 判断当前条目类型
                    case XmlPullParser.START_TAG:
                        if ("root".equals(parser.getName())) {
                            // 实例化集合
                            list = new ArrayList<>();
                        } else if ("record".equals(parser.getName())) {
                            bean = new RecordPDFBean();
                        } else if ("GROUPID".equals(parser.getName())) {
                            if (bean != null) {
                                // 这个事件是获取下一个文本值
                                String text = parser.nextText();
                                bean.setGroupId(text);
                            }
                        } else if ("GROUPNAME".equals(parser.getName())) {
                            if (bean != null) {
                                String name = parser.nextText();
                                bean.setGroupName(name);
                            }
                        } else if ("RECORDID".equals(parser.getName())) {
                            if (bean != null) {
                                String id = parser.nextText();
                                bean.setRecordId(id);
                            }
                        } else if ("RECORDTOPIC".equals(parser.getName())) {
                            if (bean != null) {
                                String title = parser.nextText();
                                bean.setRecordTitle(title);
                            }
                        } else if ("CREATOR".equals(parser.getName())) {
                            if (bean != null) {
                                String creator = parser.nextText();
                                bean.setCreator(creator);
                            }
                        } else if ("CREATETIME".equals(parser.getName())) {
                            if (bean != null) {
                                String createTime = parser.nextText();
                                bean.setCreatTime(createTime);
                            }
                        } else if ("TYPE".equals(parser.getName())) {
                            if (bean != null) {
                                String type_ = parser.nextText();
                                bean.setType(type_);
                            }
                        } else if ("MODIFYTIME".equals(parser.getName())) {
                            if (bean != null) {
                                String modifyTime = parser.nextText();
                                bean.setModifyTime(modifyTime);
                            }
                            // MODIFYTIME为记录的最后一项，此时加入集合
                            if (list != null) {
                                list.add(bean);
                            }
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // Any exception, including the NullPointerException from null input, ends parsing and
            // returns the records added so far. The caller cannot tell a partial list from a
            // complete one.
            e.printStackTrace();
        }
        // 返回结果
        return list;
    }

    /**
     * 解析出诊时间数据
     *
     * @param responseString 参考排班查询返回的字符串XML格式
     */
    public static List<ScheduledShift> parseScheduledShifts(String responseString) {
        List<ScheduledShift> list = new ArrayList<>();
        // Starts as a spare instance so field tags met before the first record never hit a null
        // bean. Those values are discarded when the first record start tag replaces this object.
        ScheduledShift bean = new ScheduledShift();
        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    responseString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int type = parser.getEventType();
            // 开始解析
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    // 判断当前条目类型
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            bean = new ScheduledShift();
                        } else if ("ID".equals(parser.getName())) {
                            // 这个事件是获取下一个文本值
                            String text = parser.nextText();
                            bean.setId(text);
                        } else if ("SEE_DATE".equals(parser.getName())) {
                            String seeDate = parser.nextText();
                            bean.setDate(seeDate);
                        } else if ("WEEK".equals(parser.getName())) {
                            String week = parser.nextText();
                            bean.setWeek(week);
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            String code = parser.nextText();
                            bean.setItemCode(code);
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            String name = parser.nextText();
                            bean.setItemName(name);
                        } else if ("TYPE_CODE".equals(parser.getName())) {
                            String typeCode = parser.nextText();
                            bean.setTypeCode(typeCode);
                        } else if ("TYPE_NAME".equals(parser.getName())) {
                            String typeName = parser.nextText();
                            bean.setTypeName(typeName);
                        } else if ("DOCT_CODE".equals(parser.getName())) {
                            String doctorCode = parser.nextText();
                            bean.setDoctorCode(doctorCode);
                        } else if ("DOCT_NAME".equals(parser.getName())) {
                            String doctorName = parser.nextText();
                            bean.setDoctorName(doctorName);
                        } else if ("BEGIN_TIME".equals(parser.getName())) {
                            String beginTime = parser.nextText();
                            bean.setBeginTime(beginTime);
                        } else if ("END_TIME".equals(parser.getName())) {
                            String endTime = parser.nextText();
                            bean.setEndTime(endTime);
                        } else if ("BOOK_LMT".equals(parser.getName())) {
                            String reservationLimit = parser.nextText();
                            bean.setReservationLimit(reservationLimit);
                        } else if ("HOST_LMT".equals(parser.getName())) {
                            String hospitalLimit = parser.nextText();
                            bean.setHospitalLimit(hospitalLimit);
                        } else if ("PUBLIC_LMT".equals(parser.getName())) {
                            String publicLimit = parser.nextText();
                            bean.setPublicLimit(publicLimit);
                        } else if ("BOOK_NUM".equals(parser.getName())) {
                            String alreadyReserved = parser.nextText();
                            bean.setAlreadyReserved(alreadyReserved);
                        } else if ("HOST_NUM".equals(parser.getName())) {
                            String hospitalAlreadyReserved = parser.nextText();
                            bean.setHospitalAlreadyReserved(hospitalAlreadyReserved);
                        } else if ("PUBLIC_NUM".equals(parser.getName())) {
                            String publicAlreadyReserved = parser.nextText();
                            bean.setPublicAlreadyReserved(publicAlreadyReserved);
                        } else if ("ISSTOP".equals(parser.getName())) {
                            String isStop = parser.nextText();
                            bean.setIsStop(isStop);
                        } else if ("STOP_REASON".equals(parser.getName())) {
                            String stopReason = parser.nextText();
                            bean.setStopReason(stopReason);
                        } else if ("STOP_DATE".equals(parser.getName())) {
                            String stopDate = parser.nextText();
                            bean.setStopDate(stopDate);
                        } else if ("STOP_OPER".equals(parser.getName())) {
                            String stopOper = parser.nextText();
                            bean.setStopperCode(stopOper);
                        } else if ("IS_VALID".equals(parser.getName())) {
                            String validFlag = parser.nextText();
                            bean.setIsValid(validFlag);
                        } else if ("TIME_NO".equals(parser.getName())) {
                            String timeNo = parser.nextText();
                            bean.setTimeNo(timeNo);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Adds the current bean by reference and keeps it current. Field tags
                            // between this end tag and the next record start tag therefore
                            // overwrite values in the record just added.
                            list.add(bean);
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // Swallows every exception, including the NullPointerException from null input. The
            // caller gets an empty or partial list rather than an error.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 解析签名文件内容
     *
     * @param xmlString : 对应的xml数据
     * @return list
     */
    public static List<SignFilesContent> parseSignFilesContents(String xmlString) {
        List<SignFilesContent> signFilesContentList = new ArrayList<>();
        // Input that AppUtils.isEmpty reports as empty gets an empty list without creating a
        // parser.
        if (AppUtils.isEmpty(xmlString)) {
            return signFilesContentList;
        }
        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try{
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    xmlString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int eventType = parser.getEventType();
            // Null until the first File start tag, so field tags outside any File are ignored.
            SignFilesContent signFilesContent = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // getName is never null on a start tag, so switching on it cannot throw
                        // here.
                        switch (parser.getName()) {
                            case "File":
                                signFilesContent = new SignFilesContent();
                                break;
                            case "patient_id":
                                if (signFilesContent != null) {
                                    signFilesContent.setPatientId(parser.nextText());
                                }
                                break;
                            case "visit_id":
                                if (signFilesContent != null) {
                                    signFilesContent.setVisitId(parser.nextText());
                                }
                                break;
                            case "inp_no":
                                if (signFilesContent != null) {
                                    signFilesContent.setInpNo(parser.nextText());
                                }
                                break;
                            case "file_topic":
                                if (signFilesContent != null) {
                                    signFilesContent.setFileTopic(parser.nextText());
                                }
                                break;
                            case "file_unique_id":
                                if (signFilesContent != null) {
                                    signFilesContent.setFileUniqueId(parser.nextText());
                                }
                                break;
                            case "pdf_data":
                                if (signFilesContent != null) {
                                    signFilesContent.setPdfData(parser.nextText());
                                }
                                break;

                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("File".equals(parser.getName())) {
                            // Adds by reference without clearing, so field tags between this end
                            // tag and the next File start update the entry just added. Falling
                            // through into default has no further effect.
                            signFilesContentList.add(signFilesContent);
                        }
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            // Logs the exception and returns the File entries closed before the failure.
            LogUtils.logExceptionMessage(e);
        }
        return signFilesContentList;
    }
    /**
     * 解析签名文件信息
     *
     * @param xmlString : 对应的xml数据
     * @return list
     */
    public static List<SignFilesInfo> parseSignFilesInfos(String xmlString) {
        List<SignFilesInfo> signFilesInfoList = new ArrayList<>();
        // Input that AppUtils.isEmpty reports as empty gets an empty list without creating a
        // parser.
        if (AppUtils.isEmpty(xmlString)) {
            return signFilesInfoList;
        }
        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try{
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    xmlString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int eventType = parser.getEventType();
            // Null until the first File start tag, so field tags outside any File are ignored.
            SignFilesInfo signFilesInfo = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "File":
                                signFilesInfo = new SignFilesInfo();
                                break;
                            case "patient_id":
                                if (signFilesInfo != null) {
                                    signFilesInfo.setPatientId(parser.nextText());
                                }
                                break;
                            case "visit_id":
                                if (signFilesInfo != null) {
                                    signFilesInfo.setVisitId(parser.nextText());
                                }
                                break;
                            case "inp_no":
                                if (signFilesInfo != null) {
                                    signFilesInfo.setInpNo(parser.nextText());
                                }
                                break;
                            case "file_topic":
                                if (signFilesInfo != null) {
                                    signFilesInfo.setFileTopic(parser.nextText());
                                }
                                break;
                            case "file_unique_id":
                                if (signFilesInfo != null) {
                                    signFilesInfo.setFileUniqueId(parser.nextText());
                                }
                                break;
                            case "pdf_data":
                                if (signFilesInfo != null) {
                                    // The pdf_data text is stored through setTotalCount. No other
                                    // element in this method sets that field.
                                    signFilesInfo.setTotalCount(parser.nextText());
                                }
                                break;

                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("File".equals(parser.getName())) {
                            // Adds by reference without clearing, as in parseSignFilesContents.
                            signFilesInfoList.add(signFilesInfo);
                        }
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            // Logs the exception and returns the entries closed before the failure.
            LogUtils.logExceptionMessage(e);
        }
        return signFilesInfoList;
    }

    /**
     * 解析手术基础字典信息
     *
     * @param responseString 参考手术基础字典信息返回的字符串XML格式
     */
    public static List<SurgeryBaseInfo> parseSurgeryBaseInfos(String responseString) {
        List<SurgeryBaseInfo> list = new ArrayList<>();
        // Spare instance so field tags before the first record never hit a null bean. They are
        // discarded when the first record start tag replaces it.
        SurgeryBaseInfo bean = new SurgeryBaseInfo();
        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    responseString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int type = parser.getEventType();
            // 开始解析
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    // 判断当前条目类型
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            bean = new SurgeryBaseInfo();
                        } else if ("CODE".equals(parser.getName())) {
                            // 这个事件是获取下一个文本值
                            String text = parser.nextText();
                            bean.setCode(text);
                        } else if ("NAME".equals(parser.getName())) {
                            String name = parser.nextText();
                            bean.setName(name);
                        } else if ("INPUT_CODE".equals(parser.getName())) {
                            String inputCode = parser.nextText();
                            bean.setInputCode(inputCode);
                        } else if ("MARK".equals(parser.getName())) {
                            String mark = parser.nextText();
                            // The MARK element is stored as the surgery level.
                            bean.setSurgeryLevel(mark);
                        } else if ("VALID_STATE".equals(parser.getName())) {
                            String validFlag = parser.nextText();
                            bean.setValidFlag(validFlag);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Added by reference. Field tags between this end tag and the next
                            // record start change the entry just added.
                            list.add(bean);
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // Swallows every exception, including null input, and returns an empty or partial
            // list.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 解析手术诊断信息
     *
     * @param responseString 参考手术诊断信息返回的字符串XML格式
     */
    public static List<SurgicalDiagnosis> parseSurgicalDiagnoses(String responseString) {
        List<SurgicalDiagnosis> list = new ArrayList<>();
        // Spare instance so field tags before the first record never hit a null bean. They are
        // discarded when the first record start tag replaces it.
        SurgicalDiagnosis bean = new SurgicalDiagnosis();
        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    responseString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int type = parser.getEventType();
            // 开始解析
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    // 判断当前条目类型
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            bean = new SurgicalDiagnosis();
                        } else if ("SEQUENCE_NO".equals(parser.getName())) {
                            // 这个事件是获取下一个文本值
                            String text = parser.nextText();
                            bean.setSequenceNo(text);
                        } else if ("ICD_CODE".equals(parser.getName())) {
                            String code = parser.nextText();
                            bean.setIcdCode(code);
                        } else if ("SICD".equals(parser.getName())) {
                            String sICD = parser.nextText();
                            bean.setsICD(sICD);
                        } else if ("STAT_CODE".equals(parser.getName())) {
                            String statCode = parser.nextText();
                            bean.setStatisticalCode(statCode);
                        } else if ("SPELL_CODE".equals(parser.getName())) {
                            String spellCode = parser.nextText();
                            bean.setPinYiCode(spellCode);
                        } else if ("WB_CODE".equals(parser.getName())) {
                            String wuBiCode = parser.nextText();
                            bean.setWuBiCode(wuBiCode);
                        } else if ("ICD_NAME".equals(parser.getName())) {
                            String icdName = parser.nextText();
                            bean.setIcdName(icdName);
                        } else if ("ICD_NAMEA".equals(parser.getName())) {
                            String icdNameA = parser.nextText();
                            bean.setIcdName2(icdNameA);
                        } else if ("ICD_NAMEB".equals(parser.getName())) {
                            String icdNameB = parser.nextText();
                            bean.setIcdName3(icdNameB);
                        } else if ("DIE_REASON".equals(parser.getName())) {
                            String dieReason = parser.nextText();
                            bean.setDeathReason(dieReason);
                        } else if ("DISEASE_CODE".equals(parser.getName())) {
                            String diseaseCode = parser.nextText();
                            bean.setDiseaseCode(diseaseCode);
                        } else if ("STANDARD_DATE".equals(parser.getName())) {
                            String standardDate = parser.nextText();
                            bean.setStandardDate(standardDate);
                        } else if ("DISEASE_FLAG".equals(parser.getName())) {
                            String diseaseFlag = parser.nextText();
                            bean.setDiseaseFlag(diseaseFlag);
                        } else if ("INFECT_FLAG".equals(parser.getName())) {
                            String infectFlag = parser.nextText();
                            bean.setInfectFlag(infectFlag);
                        } else if ("CANCER_FLAG".equals(parser.getName())) {
                            String cancerFlag = parser.nextText();
                            bean.setCancerFlag(cancerFlag);
                        } else if ("INP_GRADE".equals(parser.getName())) {
                            String inpGrade = parser.nextText();
                            bean.setHospitalLevel(inpGrade);
                        } else if ("VALID_STATE".equals(parser.getName())) {
                            String validFlag = parser.nextText();
                            bean.setValidState(validFlag);
                        } else if ("SORT_ID".equals(parser.getName())) {
                            String sortID = parser.nextText();
                            bean.setSerialNumber(sortID);
                        } else if ("OPRT_CODE".equals(parser.getName())) {
                            String operatorCode = parser.nextText();
                            bean.setOperatorCode(operatorCode);
                        } else if ("OPER_NAME".equals(parser.getName())) {
                            String operatorName = parser.nextText();
                            bean.setOperatorName(operatorName);
                        } else if ("OPER_DATE".equals(parser.getName())) {
                            String operatingTime = parser.nextText();
                            bean.setOperatingTime(operatingTime);
                        } else if ("SICD_CODE".equals(parser.getName())) {
                            String sICDCode = parser.nextText();
                            bean.setsICDCode(sICDCode);
                        } else if ("SEXTYPE".equals(parser.getName())) {
                            String applicableGender = parser.nextText();
                            bean.setApplicableGender(applicableGender);
                        } else if ("TRADITIONALFLAG".equals(parser.getName())) {
                            String traditionalFlag = parser.nextText();
                            bean.setTraditionalFlag(traditionalFlag);
                        } else if ("CATEGORY".equals(parser.getName())) {
                            String category = parser.nextText();
                            bean.setCategory(category);
                        } else if ("OPERTYPE".equals(parser.getName())) {
                            String operatingType = parser.nextText();
                            bean.setOperatingType(operatingType);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Added by reference. Field tags between this end tag and the next
                            // record start change the entry just added.
                            list.add(bean);
                        }
                        break;
                    default:
                        break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // Swallows every exception, including null input, and returns an empty or partial
            // list.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析ThreeSingle
     *
     * @param xmlString 接口返回的xml字符串
     * @return ArrayList<ThreeSingle>，解析出错时为null
     */
    public static ArrayList<ThreeSingle> parseThreeSingles(String xmlString) {
        // Input that AppUtils.isEmpty reports as empty returns this empty list, while parser and
        // I/O errors return null, so callers must handle both results.
        ArrayList<ThreeSingle> singles = new ArrayList<>();
        if (AppUtils.isEmpty(xmlString)) {
            return singles;
        }

        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    xmlString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int eventType = parser.getEventType();
            // Null outside a response element, so field tags there are ignored.
            ThreeSingle single = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Each response element is one entry. A nested response start would
                        // replace the entry being filled.
                        if ("response".equals(name)) {
                            single = new ThreeSingle();
                        } else if ("PAINLEVEL".equals(name)) {
                            if (single != null) {
                                single.setPainLevel(parser.nextText());
                            }
                        } else if ("DAYS".equals(name)) {
                            if (single != null) {
                                single.setDays(parser.nextText());
                            }
                        } else if ("RECORDDATE".equals(name)) {
                            if (single != null) {
                                single.setRecordDate(parser.nextText());
                            }
                        } else if ("RTEM".equals(name)) {
                            if (single != null) {
                                single.setrTem(parser.nextText());
                            }
                        } else if ("MTEP".equals(name)) {
                            if (single != null) {
                                single.setmTep(parser.nextText());
                            }
                        } else if ("ATEM".equals(name)) {
                            if (single != null) {
                                single.setaTem(parser.nextText());
                            }
                        } else if ("EARTEM".equals(name)) {
                            if (single != null) {
                                single.setEarTem(parser.nextText());
                            }
                        } else if ("HEARTRATE".equals(name)) {
                            if (single != null) {
                                single.setHearTrate(parser.nextText());
                            }
                        } else if ("PULSES".equals(name)) {
                            if (single != null) {
                                single.setPulses(parser.nextText());
                            }
                        } else if ("BREATH".equals(name)) {
                            if (single != null) {
                                single.setBreath(parser.nextText());
                            }
                        } else if ("AFTEROPSDAYS".equals(name)) {
                            if (single != null) {
                                single.setAfterOpsDays(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("response".equals(parser.getName())) {
                            singles.add(single);
                            // Reset after adding, so values between responses cannot change the
                            // entry just added.
                            single = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
        return singles;
    }

    /**
     * 解析ThreeSingleForm
     *
     * @param xmlString 接口返回的xml字符串
     * @return ArrayList<ThreeSingleForm>
     */
    public static ArrayList<ThreeSingleForm> parseThreeSingleForms(String xmlString) {
        // Input that AppUtils.isEmpty reports as empty returns this empty list, while parser and
        // I/O errors return null.
        ArrayList<ThreeSingleForm> forms = new ArrayList<>();
        if (AppUtils.isEmpty(xmlString)) {
            return forms;
        }

        // 获取一个pull文件解析器
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 把xml文件设置进来，并且声明编码格式
            parser.setInput(new ByteArrayInputStream(
                    xmlString.getBytes()), "UTF-8");
            // 获取当前的条目类型
            int eventType = parser.getEventType();
            // Null outside a response element, so field tags there are ignored.
            ThreeSingleForm form = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("response".equals(name)) {
                            form = new ThreeSingleForm();
                        } else if ("RECORDDATE".equals(name)) {
                            if (form != null) {
                                form.setRecordDate(parser.nextText());
                            }
                        } else if ("WEIGHT".equals(name)) {
                            if (form != null) {
                                form.setWeight(parser.nextText());
                            }
                        } else if ("STOOLTIMES".equals(name)) {
                            if (form != null) {
                                form.setStoolTimes(parser.nextText());
                            }
                        } else if ("INPUT".equals(name)) {
                            if (form != null) {
                                form.setInput(parser.nextText());
                            }
                        } else if ("URINEVOLUME".equals(name)) {
                            if (form != null) {
                                form.setUrineVolume(parser.nextText());
                            }
                        } else if ("AMBLDPRESSURE".equals(name)) {
                            if (form != null) {
                                form.setAmBldPressure(parser.nextText());
                            }
                        } else if ("PMBLDPRESSURE".equals(name)) {
                            if (form != null) {
                                form.setPmBldPressure(parser.nextText());
                            }
                        } else if ("OTHERSA".equals(name)) {
                            if (form != null) {
                                form.setOthersA(parser.nextText());
                            }
                        } else if ("OTHERSB".equals(name)) {
                            if (form != null) {
                                form.setOthersB(parser.nextText());
                            }
                        } else if ("SKINTEST".equals(name)) {
                            if (form != null) {
                                form.setSkinTest(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("response".equals(parser.getName())) {
                            forms.add(form);
                            // Reset after adding, so values between responses cannot change the
                            // entry just added.
                            form = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
        return forms;
    }

    // XML parsing helpers that turn response strings and streams into bean objects.
    /**
     * 获取信息单发送
     */
    public static ArrayList<ThreeSingleFormItem> parseSingleFormItems(String XMLString) {
        ArrayList<ThreeSingleFormItem> items = new ArrayList<>();
        // Empty input gives an empty list, but a parse or read error gives null, so callers must
        // handle both.
        if (AppUtils.isEmpty(XMLString)) {
            return items;
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // getBytes() uses the platform default charset, which on Android is UTF-8. This
            // matches the encoding passed to setInput.
            xmlPullParser.setInput(new ByteArrayInputStream(XMLString.getBytes()),
                    "UTF-8"); // 获得xml文件内容
            int eventTypeInt = xmlPullParser.getEventType();// 获得标签对
            ThreeSingleFormItem item = null;
            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {
                    // 解析开始标签
                    case XmlPullParser.START_TAG:
                        String startTagS = xmlPullParser.getName();
                        // Field tags outside a response element are ignored because item is null
                        // there. An item enters the list only when its response end tag is
                        // reached.
                        if ("response".equals(startTagS)) {
                            item = new ThreeSingleFormItem();
                        } else if ("RECORDDATE".equals(startTagS)) {
                            if (item != null) {
                                // nextText() throws if the element contains child elements, which
                                // ends the whole parse with null.
                                item.setRecordDate(xmlPullParser.nextText());
                            }
                        } else if ("ITEMNAME".equals(startTagS)) {
                            if (item != null) {
                                item.setItemName(xmlPullParser.nextText());
                            }
                        } else if ("ITEMVALUE".equals(startTagS) && item != null) {
                            item.setItemValue(xmlPullParser.nextText());
                        }


                        break;

                    case XmlPullParser.END_TAG:
                        String endTagS = xmlPullParser.getName();
                        if ("response".equals(endTagS)) {
                            // Nested response elements would add the inner item and leave item
                            // null for the outer end tag. Each response is expected to close
                            // before the next opens.
                            items.add(item);
                            item = null;
                        }

                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
        return items;
    }

    /**
     * 附件信息上传
     */
    public static UploadResponse parseUploadResponse(String XMLString) {
        UploadResponse response = new UploadResponse();
        // Empty input and parse errors both return an UploadResponse, not null. After an error, it
        // holds whatever fields were read before the error. The three tags are matched at any
        // depth, and a repeated tag overwrites the earlier value.
        if (AppUtils.isEmpty(XMLString)) {
            return response;
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(XMLString.getBytes()),
                    "UTF-8");  // 获得xml文件内容
            int eventTypeInt = xmlPullParser.getEventType();// 获得标签对
            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {
                    // 解析开始标签
                    case XmlPullParser.START_TAG:
                        String startTagS = xmlPullParser.getName();
                        if ("RESULT_CODE".equals(startTagS)) {
                            response.setResultCode(xmlPullParser.nextText());
                        } else if ("DOCUMENT_ID".equals(startTagS)) {
                            response.setDocumentId(xmlPullParser.nextText());
                        } else if ("RESULT_MESSAGE".equals(startTagS)) {
                            response.setResultMessage(xmlPullParser.nextText());
                        }

                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logExceptionMessage(e);
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
        }
        return response;
    }

    /**
     * 麻醉患者详细信息
     */
    public static AnesthesiaPatientBean parseAnesthesiaPatient(String XMLString) {
        // s marks the start so the elapsed milliseconds can be logged. Only a successful parse
        // reaches the log call, so failed parses log no time.
        long s = System.currentTimeMillis();

        // Returns null for empty input, for a setInput failure and for any exception during the
        // walk. A document without an anescareinfo element also returns null.
        if (AppUtils.isEmpty(XMLString)) {//判断XML是否为空,为空取消解析
            return null;
        }

        // Removing CRLF pairs keeps those line breaks out of values read with getText(). A lone \n
        // or \r is left in place.
        XMLString = XMLString.replace("\r\n", "");

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(
                    XMLString.getBytes()), "UTF-8"); // 获得xml文件内容
        } catch (XmlPullParserException e) {

            return null;
        }
        int eventTypeInt = 0;// 获得标签对
        AnesthesiaPatientBean bean = null;
        try {
            eventTypeInt = xmlPullParser.getEventType();

            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {
                    case XmlPullParser.START_TAG:
                        // Each anescareinfo start tag creates a new bean and drops the previous
                        // one, so only the last record in the document is returned. Field tags are
                        // expected only after the first anescareinfo. Before it, bean is null, the
                        // setter call throws, and the catch-all below returns null.
                        if ("anescareinfo".equals(xmlPullParser.getName()))
                            bean = new AnesthesiaPatientBean();
                        else if ("OPERATIONID".equals(xmlPullParser.getName())) {

                            // next() then getText() reads the single event right after the start
                            // tag. For an empty element such as <OPERATIONID/>, that event is the
                            // END_TAG, and getText() gives null, which is stored as the value.
                            xmlPullParser.next();
                            bean.setOperationId(xmlPullParser.getText());
                        } else if ("PATIENTNO".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientNo(xmlPullParser.getText());

                        } else if ("PATIENTNAME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientName(xmlPullParser.getText());

                        } else if ("ANESTHESIAMETHOD".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setAsMethod(xmlPullParser.getText());

                        } else if ("PATIENTGENDER".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientGender(xmlPullParser.getText());

                        } else if ("PATIENTAGE".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientAge(xmlPullParser.getText());

                        } else if ("PATIENTDEPTCODE".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setDeptCode(xmlPullParser.getText());

                        } else if ("PATIENTDEPTNAME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setDeptName(xmlPullParser.getText());

                        } else if ("PATIENTBEDNO".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setBedNo(xmlPullParser.getText());

                        } else if ("OPERATIONNAME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOpName(xmlPullParser.getText());

                        } else if ("SURGEONNAME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOpDoctorName(xmlPullParser.getText());

                        } else if ("ANESTHESIADOCTOR".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setAsDoctorName(xmlPullParser.getText());

                        } else if ("OPERATIONROOMID".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpRoomNo(xmlPullParser.getText());

                        } else if ("OPERATIONTABLEID".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpTableNo(xmlPullParser.getText());

                        } else if ("OPERATIONSTATE".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpState(xmlPullParser.getText());

                        } else if ("INROOMTIME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setInRoomTime(xmlPullParser.getText());

                        } else if ("OUTROOMTIME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOutRoomTime(xmlPullParser.getText());

                        } else if ("ANESTHESIASTARTTIME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setAsStartTime(xmlPullParser.getText());

                        } else if ("ANESTHESIAENDTIME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setAsEndTime(xmlPullParser.getText());

                        } else if ("OPERATIONSTARTTIME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpStartTime(xmlPullParser.getText());

                        } else if ("OPERATIONENDTIME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpEndTime(xmlPullParser.getText());

                        } else if ("INPACUTIME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setInPacuTime(xmlPullParser.getText());

                        } else if ("OUTPACUTIME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOutPacuTime(xmlPullParser.getText());

                        } else if ("MONITORRECORDPATH".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setMonitorRecordPath(xmlPullParser.getText());

                        } else if ("INDATE".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setInDate(xmlPullParser.getText());

                        } else if ("RETURNWARDTIME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();

                            bean.setOutOpDeptTime(xmlPullParser.getText());
                        }
                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String anes = "解析parseXML2ASBeansXML数据" + (System.currentTimeMillis() - s);

        LogUtils.logInfoMessage(anes);
        return bean;
    }

    /**
     * 麻醉患者列表
     */
    public static List<AnesthesiaPatientBean> parseAnesthesiaPatientList(String XMLString) {
        // s marks the start for the elapsed-time log, which is written only when parsing succeeds.
        long s = System.currentTimeMillis();

        // Empty input, a setInput failure or any exception during the walk all return null rather
        // than a partial list.
        if (AppUtils.isEmpty(XMLString)) {//判断XML是否为空,为空取消解析
            return null;
        }

        // As in the single-record parser, CRLF pairs are removed so values read with getText()
        // carry no such line breaks.
        XMLString = XMLString.replace("\r\n", "");

        List<AnesthesiaPatientBean> beans = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(
                    XMLString.getBytes()), "UTF-8"); // 获得xml文件内容
        } catch (XmlPullParserException e) {

            return null;
        }
        int eventTypeInt = 0;// 获得标签对
        try {
            eventTypeInt = xmlPullParser.getEventType();

            AnesthesiaPatientBean bean = null;
            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {
                    case XmlPullParser.START_TAG:
                        // A bean is created at each anescarelist start and added at its end tag.
                        // The reference is not cleared after adding, so field tags between one
                        // anescarelist end and the next start still write into the bean already in
                        // the list. A field tag before the first anescarelist throws, and the
                        // catch-all returns null.
                        if ("anescarelist".equals(xmlPullParser.getName()))
                            bean = new AnesthesiaPatientBean();
                        else if ("OPERATIONID".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOperationId(xmlPullParser.getText());
                        } else if ("PATIENTNO".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientNo(xmlPullParser.getText());

                        } else if ("PATIENTNAME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientName(xmlPullParser.getText());

                        } else if ("ANESTHESIAMETHOD".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setAsMethod(xmlPullParser.getText());

                        } else if ("PATIENTGENDER".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientGender(xmlPullParser.getText());

                        } else if ("PATIENTAGE".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setPatientAge(xmlPullParser.getText());

                        } else if ("PATIENTDEPTCODE".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setDeptCode(xmlPullParser.getText());

                        } else if ("PATIENTDEPTNAME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setDeptName(xmlPullParser.getText());

                        } else if ("PATIENTBEDNO".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setBedNo(xmlPullParser.getText());

                        } else if ("OPERATIONNAME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOpName(xmlPullParser.getText());

                        } else if ("OPERATIONSTARTTIME".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpStartTime(xmlPullParser.getText());

                        } else if ("SURGEONNAME".equals(xmlPullParser.getName())) {

                            xmlPullParser.next();
                            bean.setOpDoctorName(xmlPullParser.getText());

                        } else if ("ANESTHESIADOCTOR".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setAsDoctorName(xmlPullParser.getText());

                        } else if ("OPERATIONROOMID".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpRoomNo(xmlPullParser.getText());

                        } else if ("OPERATIONTABLEID".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpTableNo(xmlPullParser.getText());

                        } else if ("OPERATIONSTATE".equals(xmlPullParser
                                .getName())) {

                            xmlPullParser.next();
                            bean.setOpState(xmlPullParser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("anescarelist"))
                            beans.add(bean);
                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String anes = "解析parseXML2ASBeansXML数据" + (System.currentTimeMillis() - s);

        LogUtils.logInfoMessage(anes);
        return beans;
    }

    /**
     * 医嘱
     */
    public static List<AdviceAllBean> parseAdviceList(String XMLString) {
        // XMLString must be non-null, because there is no empty check before getBytes(). Only
        // parse and read errors return null. Field tags are expected only inside a response
        // element, because item is null outside one.
        List<AdviceAllBean> items = new ArrayList<>();

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(XMLString.getBytes()),
                    "UTF-8"); // 获得xml文件内容
            int eventTypeInt = xmlPullParser.getEventType();// 获得标签对
            AdviceAllBean item = null;
            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {

                    // 解析开始标签
                    case XmlPullParser.START_TAG:
                        String startTagS = xmlPullParser.getName();
                        // Each response element yields one item. It is appended at the response
                        // end tag, and item is then cleared.
                        if ("response".equals(startTagS)) {
                            item = new AdviceAllBean();
                        } else if ("FEHRID".equals(startTagS)) {
                            item.setEhrId(xmlPullParser.nextText());
                        } else if ("FORDERID".equals(startTagS)) {
                            item.setAdviceId(xmlPullParser.nextText());
                        } else if ("FORDER_CLASS".equals(startTagS)) {
                            item.setAdviceType(xmlPullParser.nextText());
                        } else if ("FUSAGE".equals(startTagS)) {
                            item.setUsage(xmlPullParser.nextText());
                        } else if ("FDRUG_GROUP".equals(startTagS)) {
                            item.setDrugGroup(xmlPullParser.nextText());
                        } else if ("FDRUG_NAME".equals(startTagS)) {
                            item.setAdviceName(xmlPullParser.nextText());
                        } else if ("FORDER_START_DATE".equals(startTagS)) {
                            item.setStartDate(xmlPullParser.nextText());
                        } else if ("FORDER_END_DATE".equals(startTagS)) {
                            item.setEndDate(xmlPullParser.nextText());
                        }
                        else if ("FONCE_DOSE".equals(startTagS)) {
                            item.setDosage(xmlPullParser.nextText());
                        } else if ("FDRUG_AVGE".equals(startTagS)) {
                            item.setFrequency(xmlPullParser.nextText());
                        } else if ("SNO".equals(startTagS)) {
                            item.setSno(xmlPullParser.nextText());
                        }
                        else if ("FORDER_STAT".equals(startTagS)) {
                            item.setState(xmlPullParser.nextText());
                        }else if ("SCHEDULETIME".equals(startTagS)) {
                            item.setScheduleTime(xmlPullParser.nextText());
                        }else if("FORDER_STAT1".equals(startTagS)){
                            item.setForderStat(xmlPullParser.nextText());
                        }else if("FORDER_TYPE".equals(startTagS)){
                            item.setForderType(xmlPullParser.nextText());
                        }else if("REMARK".equals(startTagS)){
                            item.setRemark(xmlPullParser.nextText());
                        }else if("ORDER_OPENTIME".equals(startTagS)){
                            item.setOrderOpentime(xmlPullParser.nextText());
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        String endTagS = xmlPullParser.getName();
                        if ("response".equals(endTagS)) {
                            items.add(item);
                            item = null;
                        }

                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return items;
    }

    /**
     * 用于科室选择
     */
    public static List<DepartmentBean> parseDepartmentList(String XMLString) {
        // XMLString must be non-null. A parse or read error anywhere returns null and discards the
        // records already read.
        ArrayList<DepartmentBean> items = new ArrayList<DepartmentBean>();
        // 创建一个解析xml的对象
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(XMLString.getBytes()),
                    "UTF-8"); // 获得xml文件内容
            int eventTypeInt = xmlPullParser.getEventType();// 获得标签对
            DepartmentBean item = null;

            // The logged time covers only the event loop, not creating the parser or setting its
            // input.
            long startTime = System.currentTimeMillis();
            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {
                    // 解析开始标签
                    case XmlPullParser.START_TAG:
                        String strTag = xmlPullParser.getName();
                        // The bean is added to the list as soon as deptInfo opens, and its fields
                        // are filled in place afterward. Any start tag before the first deptInfo,
                        // the root element included, only logs an error and is skipped.
                        if ("deptInfo".equals(strTag)) {
                            item = new DepartmentBean();
                            items.add(item);
                        } else if(item == null){
                            LogUtils.logError("处理异常");
                        } else if ("deptId".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setDeptId(nextText);
                            LogUtils.logDebug(nextText);
                        } else if ("deptName".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setDeptName(nextText);
                            LogUtils.logDebug(nextText);
                        } else if ("DistrictDeptId".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setDistrictDeptId(nextText);
                            LogUtils.logDebug(nextText);
                        } else if ("DistrictDeptName".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setDistrictDeptName(nextText);
                            LogUtils.logDebug(nextText);
                        } else if ("SpellCode".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setSpellCode(nextText);
                            LogUtils.logDebug(nextText);
                        }

                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
            String timeOfConsume = "" + (System.currentTimeMillis() - startTime);
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean耗时：" + timeOfConsume);
        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return items;
    }

    /**
     * Builds one DeptListBean per Section element, reading both names from attributes with no
     * namespace. Every exception is caught, including the one from a null result. The list
     * collected so far is returned, so the result is never null but may be partial.
     */
    public static List<DeptListBean> parseDeptList(String result) {
        List<DeptListBean> deptListBeans = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // setInput sits inside the catch-all, so a null or unparsable result returns the empty
            // list rather than throwing.
            parser.setInput(new ByteArrayInputStream(result.getBytes()),"UTF-8");
            int eventCode = parser.getEventType();
            List<String> lists = null;
            DeptListBean bean = null;
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                String nodeName = "";
                switch (eventCode) {
                    case XmlPullParser.START_DOCUMENT:
                        // The first event is always START_DOCUMENT, so this only swaps the list
                        // created above for another empty one.
                        deptListBeans = new ArrayList<DeptListBean>();
                        break;
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName();
                        if ("Section".equals(nodeName)) {
                            bean = new DeptListBean();
                            bean.setSectionName(parser.getAttributeValue(null, "sectionName"));
                            lists = new ArrayList<String>();
                        } else if ("department".equals(nodeName)) {
                            String deptName = parser.getAttributeValue(null, "deptName");
                            // department elements before the first Section have no list and are
                            // dropped. A department with an empty deptName attribute is skipped as
                            // well.
                            if (lists != null && !AppUtils.isEmpty(deptName)) {
                                lists.add(deptName);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        nodeName = parser.getName();
                        if ("Section".equals(nodeName)) {
                            // bean is not reset after being added, so a second Section end tag
                            // without a new Section start adds the same bean again.
                            if (bean != null) {
                                bean.setDeptList(lists);
                                deptListBeans.add(bean);
                            }
                        }
                        break;
                }
                eventCode = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deptListBeans;
    }

    /**
     * Parses a payment parameter response from a stream. Parse and read failures propagate to the
     * caller, and this method never closes is, so the caller must close it. Listed tags are
     * matched at any depth, unknown tags are ignored, and a repeated tag overwrites the earlier
     * value.
     */
    public static WechatPayBean parseWechatPay(InputStream is) throws XmlPullParserException, IOException {
        WechatPayBean bean = new WechatPayBean();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(is, "UTF-8"); // 获得xml文件内容
        int eventTypeInt = xmlPullParser.getEventType();
        while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
            switch (eventTypeInt) {
                case XmlPullParser.START_TAG:
                    String returnCode = xmlPullParser.getName();
                    // For return_code, nextText() only moves the parser past the value, and
                    // nothing is stored.
                    if ("return_code".equals(returnCode)) {
                        // the return code is read past but not stored
                        xmlPullParser.nextText();
                    }
                    // Independent ifs are used rather than else-if. After nextText() the parser
                    // rests on the matching END_TAG, whose getName() is the same tag name. Every
                    // later test therefore compares the same name, and at most one branch matches
                    // per element.
                    if ("appid".equals(xmlPullParser.getName())) {
                        bean.setAppid(xmlPullParser.nextText());
                    }
                    if ("timestamp".equals(xmlPullParser.getName())) {
                        bean.setTimestamp(xmlPullParser.nextText());
                    }
                    if ("package".equals(xmlPullParser.getName())) {
                        bean.setPackagee(xmlPullParser.nextText());
                    }
                    if ("noncestr".equals(xmlPullParser.getName())) {
                        bean.setNoncestr(xmlPullParser.nextText());
                    }
                    if ("out_trade_no".equals(xmlPullParser.getName())) {
                        bean.setOut_trade_no(xmlPullParser.nextText());
                    }
                    if ("sign".equals(xmlPullParser.getName())) {
                        bean.setSign(xmlPullParser.nextText());
                    }
                    if ("partnerid".equals(xmlPullParser.getName())) {
                        bean.setPartnerid(xmlPullParser.nextText());
                    }
                    if ("prepayid".equals(xmlPullParser.getName())) {
                        bean.setPrepayid(xmlPullParser.nextText());
                    }
                    break;

            }
            eventTypeInt = xmlPullParser.next();
        }
        return bean;

    }

    /**
     * 用于选择诊断
     */
    public static List<DiagnosisBean> parseDiagnosisList(String XMLString) {
        // XMLString must be non-null. A parse or read error anywhere returns null and discards the
        // records already read.
        ArrayList<DiagnosisBean> items = new ArrayList<DiagnosisBean>();
        // 创建一个解析xml的对象
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(XMLString.getBytes()),
                    "UTF-8"); // 获得xml文件内容
            int eventTypeInt = xmlPullParser.getEventType();// 获得标签对
            DiagnosisBean item = null;

            long startTime = System.currentTimeMillis();
            while (eventTypeInt != XmlPullParser.END_DOCUMENT) {// 如果xml文件未解析结束
                switch (eventTypeInt) {
                    // 解析开始标签
                    case XmlPullParser.START_TAG:
                        String strTag = xmlPullParser.getName();
                        // The bean is added as soon as recordInfo opens and is filled in place
                        // afterward. Start tags before the first recordInfo, the root element
                        // included, only log an error.
                        if ("recordInfo".equals(strTag)) {
                            item = new DiagnosisBean();
                            items.add(item);
                        } else if(item == null){
                            LogUtils.logError("处理异常");
                        } else if ("OPDiagnoseId".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setOPDiagnoseId(nextText);
                            LogUtils.logDebug(nextText);
                        } else if ("OPDiagnoseName".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setOPDiagnoseName(nextText);
                            LogUtils.logDebug(nextText);
                        } else if ("ICDCode".equals(strTag)) {
                            String nextText = xmlPullParser.nextText();
                            item.setICDCode(nextText);
                            LogUtils.logDebug(nextText);
                        }
                        break;
                }
                // 获得标签的下一个标签对
                eventTypeInt = xmlPullParser.next();
            }
            String timeOfConsume = "" + (System.currentTimeMillis() - startTime);
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean耗时：" + timeOfConsume);
        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return items;
    }

    // Turns XML text into beans and builds XML for authorization.
    // 微信二维码订单解析
    public static WechatQROrder parseWechatQROrder(InputStream inputStream) throws XmlPullParserException, IOException {
        // Parse and I/O errors propagate to the caller, and the stream is not closed here.
        WechatQROrder bean = new WechatQROrder();
        //生成解析xml的解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        //设置xml的输入
        xmlPullParser.setInput(inputStream, "UTF-8");

        //判断文档是否解析结束
        int eventType = xmlPullParser.getEventType();

        //判断是否到达文档的末尾
        while (eventType != XmlPullParser.END_DOCUMENT) {

            //获取当前标签名称
            String tagName = null;

            switch (eventType) {

                case XmlPullParser.START_TAG:
                    tagName = xmlPullParser.getName();

                    // nextText() leaves the parser on the matching END_TAG, so the next() call at
                    // the bottom of the loop moves past this element.
                    if ("return_code".equals(tagName)) {
                        String id = xmlPullParser.nextText();
                        // Only "SUCCESS" is copied into the bean. Any other return code leaves the
                        // field as the new bean had it, so callers can test this field for success
                        // alone.
                        if ("SUCCESS".equals(id)) {
                            bean.setReturn_code(id);
                        }
                    }

                    if ("code_url".equals(tagName)) {
                        String name = xmlPullParser.nextText();
                        bean.setCode_url(name);
                    }

                    if ("out_trade_no".equals(tagName)) {
                        String out_trade_no = xmlPullParser.nextText();
                        bean.setOut_trade_no(out_trade_no);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }

        return bean;
    }

    // xml转换成DoctorAdviceList
    public static List<DoctorAdviceBean> parseDoctorAdviceList(String xmlSrc) {

        //1.创建集合
        List<DoctorAdviceBean> beans = new ArrayList<>();
        //2.创建pull解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        //DoctorAdvice对象
        DoctorAdviceBean doctorAdviceBean = null;
        try {
            //3.设置xml的输入流
            xmlPullParser.setInput(new ByteArrayInputStream(xmlSrc.getBytes()), "UTF-8");
            //判断结束没
            int eventType = xmlPullParser.getEventType();

            // This timing is used only for the log line after the loop.
            long current = System.currentTimeMillis();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();

                        // Each <response> element starts a fresh bean. The field tags below are
                        // expected only inside one, because the bean is null before the first
                        // <response> and after each </response>.
                        if ("response".equals(tagName)) {
                            doctorAdviceBean = new DoctorAdviceBean();
                        } else if ("FEHRID".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setFehrid(id);
                        } else if ("FORDERID".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setForderid(id);
                        } else if ("FORDER_CLASS".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setForder_class(id);
                        } else if ("FUSAGE".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setFusage(id);
                        } else if ("FDRUG_GROUP".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setFdrug_group(id);
                        } else if ("FDRUG_NAME".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setFdrug_name(id);
                        } else if ("FORDER_START_DATE".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setForder_start_date(id);
                        } else if ("FORDER_END_DATE".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setForder_end_date(id);
                        } else if ("FONCE_DOSE".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setFonce_dose(id);
                        } else if ("FDRUG_AVGE".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setFdrug_avge(id);
                        } else if ("SNO".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setSno(id);
                        } else if ("CREATOR".equals(tagName)) {
                            String id = xmlPullParser.nextText();
                            doctorAdviceBean.setCreator(id);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = xmlPullParser.getName();
                        // A bean is added only when its </response> closes, so a record cut off
                        // before its end tag never reaches the list.
                        if ("response".equals(tagName)) {

                            beans.add(doctorAdviceBean);
                            doctorAdviceBean = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }

            long end = System.currentTimeMillis();
            String a = end - current + "";

            LogUtils.logInfoMessage("\u89e3\u6790XML----parseXML2DoctorAdviceBean\u8017\u65f6\uff1a" + a);

        } catch (XmlPullParserException | IOException e) {
            // Any parse failure discards the records read so far and yields null, not a partial
            // list.
            return null;
        }


        return beans;
    }

    /**
     * Upper-cases only the first character, so "sno" gives "Sno". Throws on an empty string or on
     * null.
     */
    public static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    // xml转换成DoctorAllList
    public static List<DoctorAllBean> parseDoctorAllList(String xmlSrc) {

        //1.创建集合
        List<DoctorAllBean> beans = new ArrayList<>();
        //2.创建pull解析器
        XmlPullParser xmlPullParser = Xml.newPullParser();
        //DoctorAll对象
        DoctorAllBean doctorAll = null;
        try {
            //3.设置xml的输入流
            xmlPullParser.setInput(new ByteArrayInputStream(xmlSrc.getBytes()), "UTF-8");
            //判断结束没
            int eventType = xmlPullParser.getEventType();

            long current = System.currentTimeMillis();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        if ("doctorInfo".equals(tagName)) {

                            // The bean joins the list on its start tag, so a record cut short by a
                            // parse error is still returned, holding only the fields read before
                            // the failure.
                            doctorAll = new DoctorAllBean();
                            beans.add(doctorAll);

                        } else {
                            // Field tags that appear before the first <doctorInfo> are logged as
                            // errors and skipped.
                            if (doctorAll == null) {
                                LogUtils.logError("\u5904\u7406\u5f02\u5e38");
                            } else if ("deptID".equals(tagName)) {
                                String value = xmlPullParser.nextText();
                                doctorAll.setDeptID(value);
                                LogUtils.logDebug(value);
                            } else if ("deptName".equals(tagName)) {
                                String value = xmlPullParser.nextText();
                                doctorAll.setDeptName(value);
                                LogUtils.logDebug(value);
                            } else if ("doctorId".equals(tagName)) {
                                String value = xmlPullParser.nextText();
                                doctorAll.setDoctorId(value);
                                LogUtils.logDebug(value);
                            } else if ("doctorCode".equals(tagName)) {
                                String value = xmlPullParser.nextText();
                                doctorAll.setDoctorCode(value);
                                LogUtils.logDebug(value);
                            } else if ("doctorName".equals(tagName)) {
                                String value = xmlPullParser.nextText();
                                doctorAll.setDoctorName(value);
                                LogUtils.logDebug(value);
                            } else if ("Gender".equals(tagName)) {
                                String value = xmlPullParser.nextText();
                                doctorAll.setGender(value);
                                LogUtils.logDebug(value);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            long end = System.currentTimeMillis();
            String a = end - current + "";

            LogUtils.logInfoMessage("\u89e3\u6790XML----parseXML2DoctorAdviceBean\u8017\u65f6\uff1a" + a);

        } catch (XmlPullParserException | IOException e) {
        }

        // Parse errors are swallowed, so this list is never null, unlike the result of
        // parseDoctorAdviceList; it holds whatever was read before the failure.
        return beans;
    }

    // 拼接用于本地授权的XML字符串
    public static String buildAuthorizeXml(PCAuthorizeBean bean) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<AnnetPush Type=\"");
        // Name, TelNo, Reason and Hospital are escaped for XML; other values are appended as
        // given. A null object field is written as the text "null".
        sb.append(bean.getType());
        sb.append("\" Count=\"");
        sb.append("1");
        sb.append("\" Index=\"");
        sb.append("0");
        sb.append("\">");
        sb.append("<RequestID>");
        sb.append(bean.getRequestID());
        sb.append("</RequestID>");
        sb.append("<RespondID>");
        sb.append(bean.getRespondID());
        sb.append("</RespondID>");
        sb.append("<PushGUID>");
        sb.append(bean.getPushGUID());
        sb.append("</PushGUID>");
        sb.append("<AnnetKey>");
        sb.append(bean.getAnnetKey());
        sb.append("</AnnetKey>");
        sb.append("<ApplicantInfo>");
        sb.append("<Name>");
        sb.append(escapeXml(bean.getName()));
        sb.append("</Name>");
        sb.append("<TelNo>");
        sb.append(escapeXml(bean.getTelNo()));
        sb.append("</TelNo>");
        sb.append("<Reason>");
        sb.append(escapeXml(bean.getReason()));
        sb.append("</Reason>");
        sb.append("<Hospital>");
        sb.append(escapeXml(bean.getHospital()));
        sb.append("</Hospital>");
        sb.append("<EffectiveDays>");
        sb.append(bean.getEffectiveDays());
        sb.append("</EffectiveDays>");
        sb.append("</ApplicantInfo>");
        sb.append("<SalesPerInfo>");
        sb.append("<Name>");
        // The salesperson elements are always present but empty.
        sb.append("");
        sb.append("</Name>");
        sb.append("<TelNo>");
        sb.append("");
        sb.append("</TelNo>");
        sb.append("</SalesPerInfo>");
        sb.append("</AnnetPush>");
        // Removes CRLF pairs, including any carried in the field values, and trims both ends. A
        // lone "\n" is kept.
        return sb.toString().replace("\r\n", "").trim();
    }

    // Escapes markup characters; a null value becomes the text "null".
    private static String escapeXml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    // xml转换成EMRList
    public static List<EmrBean> parseEmrList(String xmlSrc) {

        List<EmrBean> beans = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // Any exception here, runtime ones included, triggers exactly one retry on the
            // repaired text.
            parseEmrBeans(xmlSrc, beans, xmlPullParser);
        } catch (Exception e) {
            // retry once with the repaired input
            String fixed = XmlUtil.sanitizeXml(xmlSrc);
            try {
                // The parser and the list are reused here. setInput restarts the parser, and
                // entries the first attempt left in the list are cleared first. Only XML and I/O
                // errors from the retry give null; any other exception from it propagates.
                beans.clear();
                parseEmrBeans(fixed, beans, xmlPullParser);
            } catch (XmlPullParserException | IOException retryException) {
                return null;
            }
        }
        return beans;
    }

    // Maps XML elements of an EMR response onto EmrBean objects.
	//处理病例XML数据
	private static void parseEmrBeans(String inputStr, List<EmrBean> data_list, final XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		// Appends one EmrBean per kept response element to data_list, in document order, after
		// whatever the list already holds. setInput restarts the given parser on this input. A
		// null inputStr throws NullPointerException here. Parse errors propagate to the caller and
		// leave any beans added so far in the list.
		xmlParser.setInput(new ByteArrayInputStream(inputStr.getBytes()), "UTF-8");
		// Stays null until a response start tag, and every field setter checks it.
		EmrBean bean = null;
		int eventType = xmlParser.getEventType();

		long enterTime = System.currentTimeMillis();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
				case XmlPullParser.START_TAG:{
					String xmlName = xmlParser.getName();
					if("response".equals(xmlName)){
						// Every response start tag begins a fresh bean, so an earlier bean not yet
						// added is dropped, including one from an unclosed or nested response.
						bean = new EmrBean();//创建一个病例对象
					}else if("CDATYPE".equals(xmlName)){
						// Field tags before the first response start tag are skipped. Their text
						// and end tag then pass through the loop as events the switch ignores.
						if(bean != null)
							bean.setCdatype(xmlParser.nextText());//病例的类型
					}else if("FEMR_CONTENT".equals(xmlName)){
						if(bean != null)
							bean.setFemr_content(xmlParser.nextText());//病例内容
					}else if("FIN_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFin_date(xmlParser.nextText());//入院日期
					}else if("FRECORD_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFrecord_date(xmlParser.nextText());//记录日期
					}else if("F_EPRESENTOR".equals(xmlName)){
						if(bean != null)
							bean.setF_epresentor(xmlParser.nextText());//签名
					}else if("FCHIEF_COMPLAINT".equals(xmlName)){
						if(bean != null)
							bean.setFchief_complaint(xmlParser.nextText());//主诉
					}else if("FCURRENT_MEDICAL_HISTORY".equals(xmlName)){
						if(bean != null)
							bean.setFcurrent_medical_history(xmlParser.nextText());//现病史
					}else if("FPAST_HISTORY".equals(xmlName)){
						if(bean != null)
							bean.setFpast_history(xmlParser.nextText());//既往史
					}else if("FPERSONAL_HISTORY".equals(xmlName)){
						if(bean != null)
							bean.setFpersonal_history(xmlParser.nextText());//个人史
					}else if("FOBSTETRICAL_HISTORY".equals(xmlName)){
						if(bean != null)
							bean.setFobstetrical_history(xmlParser.nextText());//婚育史
					}else if("FMENSTRUAL_HISTORY".equals(xmlName)){
						if(bean != null)
							bean.setFmenstrual_history(xmlParser.nextText());//月经史
					}else if("FFAMILY_HISTORY".equals(xmlName)){
						if(bean != null)
							bean.setFfamily_history(xmlParser.nextText());//家族史
					}else if("FINITIAL_DIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFinitial_diagnosis(xmlParser.nextText());//初步诊断
					}else if("FTIMES_HOSPITALIZATION".equals(xmlName)){
						if(bean != null)
							bean.setFtimes_hospitalization(xmlParser.nextText());//住院次数
					}else if("FBODY_TEMPERATURE".equals(xmlName)){
						if(bean != null)
							bean.setFbody_temperature(xmlParser.nextText());//入院体温
					}else if("FPULSE".equals(xmlName)){
						if(bean != null)
							bean.setFpulse(xmlParser.nextText());//入院脉搏
					}else if("FBREATHING".equals(xmlName)){
						if(bean != null)
							bean.setFbreathing(xmlParser.nextText());//入院呼吸
					}else if("FBLOOD_PRESSURE".equals(xmlName)){
						if(bean != null)
							bean.setFblood_pressure(xmlParser.nextText());//入院血压
					}else if("FGENERAL_INFO".equals(xmlName)){
						if(bean != null)
							bean.setFgeneral_info(xmlParser.nextText());//一般情况
					}else if("FSKIN".equals(xmlName)){
						if(bean != null)
							bean.setFskin(xmlParser.nextText());//皮肤
					}else if("FMUCOSAL".equals(xmlName)){
						if(bean != null)
							bean.setFmucosal(xmlParser.nextText());//粘膜
					}else if("FLYMPH_NODES".equals(xmlName)){
						if(bean != null)
							bean.setFlymph_nodes(xmlParser.nextText());//淋巴结
					}else if("FHEAD".equals(xmlName)){
						if(bean != null)
							bean.setFhead(xmlParser.nextText());//头部及其器官
					}else if("FNECK".equals(xmlName)){
						if(bean != null)
							bean.setFneck(xmlParser.nextText());//颈部
					}else if("FCHEST".equals(xmlName)){
						if(bean != null)
							bean.setFchest(xmlParser.nextText());//胸部
					}else if("FABDOMEN".equals(xmlName)){
						if(bean != null)
							bean.setFabdomen(xmlParser.nextText());//腹部
					}else if("FRECTUM_ANUS".equals(xmlName)){
						if(bean != null)
							bean.setFrectum_anus(xmlParser.nextText());//直肠
					}else if("FEXTERNAL_GENITALIA".equals(xmlName)){
						if(bean != null)
							bean.setFexternal_genitalia(xmlParser.nextText());//外阴
					}else if("FSPINE".equals(xmlName)){
						if(bean != null)
							bean.setFspine(xmlParser.nextText());//脊柱
					}else if("FARMS_LEGS".equals(xmlName)){
						if(bean != null)
							bean.setFarms_legs(xmlParser.nextText());//四肢
					}else if("FNERVOUS_SYSTEM".equals(xmlName)){
						if(bean != null)
							bean.setFnervous_system(xmlParser.nextText());//神经系统
					}else if("FEMR_CONTENT_BODY".equals(xmlName)){
						if(bean != null)
							bean.setFemr_content_body(xmlParser.nextText());//内容
					}else if("FADMIT_DATE".equals(xmlName)){
						// FADMIT_DATE and FIN_DATE have the same label yet set different fields.
						if(bean != null)
							bean.setFadmit_date(xmlParser.nextText());//入院日期
					}else if("FDISCHARGE_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFdischarge_date(xmlParser.nextText());//出院日期
					}else if("FCHIEF_COMPLIANT".equals(xmlName)){
						if(bean != null)
							bean.setFchief_compliant(xmlParser.nextText());//出院主诉
					}else if("FADMIT_DES".equals(xmlName)){
						if(bean != null)
							bean.setFadmit_des(xmlParser.nextText());//入院情况
					}else if("FADMIT_DIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFadmit_diagnosis(xmlParser.nextText());//入院诊断
					}else if("FMEDICAL_PROCESS".equals(xmlName)){
						if(bean != null)
							bean.setFmedical_process(xmlParser.nextText());//诊疗经过
					}else if("FDISCHARGE_DES".equals(xmlName)){
						if(bean != null)
							bean.setFdischarge_des(xmlParser.nextText());//出院情况
					}else if("FDISCHARGE_DIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFdischarge_diagnosis(xmlParser.nextText());//出院诊断
					}else if("FDISCHARGE_ORDER".equals(xmlName)){
						if(bean != null)
							bean.setFdischarge_order(xmlParser.nextText());//出院医嘱
					}else if("FDOCTOR_NAME".equals(xmlName)){
						if(bean != null)
							bean.setFdoctor_name(xmlParser.nextText());//医生姓名
					}else if("FDEATH_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFdeath_date(xmlParser.nextText());//死亡日期
					}else if("FDEATH_REASON".equals(xmlName)){
						if(bean != null)
							bean.setFdeath_reason(xmlParser.nextText());//死亡原因
					}else if("FDEATH_DIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFdeath_diagnosis(xmlParser.nextText());//死亡诊断
					}else if("FMAIN_CAUSE".equals(xmlName)){
						if(bean != null)
							bean.setFmain_cause(xmlParser.nextText());//主要死因
					}else if("FMEDICAL_FEATURE".equals(xmlName)){
						if(bean != null)
							bean.setFmedical_feature(xmlParser.nextText());//病例特点
					}else if("FDIAGNOSTIC_BASIS".equals(xmlName)){
						if(bean != null)
							bean.setFdiagnostic_basis(xmlParser.nextText());//诊断依据
					}else if("FDIFFERENTIAL_DIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFdifferential_diagnosis(xmlParser.nextText());//鉴别诊断
					}else if("FMEDICAL_DISCUSS".equals(xmlName)){
						if(bean != null)
							bean.setFmedical_discuss(xmlParser.nextText());//诊疗讨论
					}else if("FRECORD_CONTENT".equals(xmlName)){
						if(bean != null)
							bean.setFrecord_content(xmlParser.nextText());//记录内容
					}else if("ROUND_TYPE".equals(xmlName)){
						if(bean != null)
							bean.setRound_type(xmlParser.nextText());//查房类型
					}else if("ROUND_TYPE_NAME".equals(xmlName)){
						if(bean != null)
							bean.setRound_type_name(xmlParser.nextText());//查房类型名
					}else if("FDISCUSS_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFdiscuss_date(xmlParser.nextText());//讨论日期
					}else if("FCOMPERE".equals(xmlName)){
						if(bean != null)
							bean.setFcompere(xmlParser.nextText());//主持人
					}else if("FPARTICIPANT".equals(xmlName)){
						if(bean != null)
							bean.setFparticipant(xmlParser.nextText());//参与人员
					}else if("FPROFESSIONAL_TECHNICIANS".equals(xmlName)){
						if(bean != null)
							bean.setFprofessional_technicians(xmlParser.nextText());//专业技术人员
					}else if("FSUGGESTION".equals(xmlName)){
						if(bean != null)
							bean.setFsuggestion(xmlParser.nextText());//建议
					}else if("FSHIFT_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFshift_date(xmlParser.nextText());//交班日期
					}else if("FNAME".equals(xmlName)){
						if(bean != null)
							bean.setFname(xmlParser.nextText());//姓名
					}else if("FSEX".equals(xmlName)){
						if(bean != null)
							bean.setFsex(xmlParser.nextText());//性别
					}else if("FAGE".equals(xmlName)){
						if(bean != null)
							bean.setFage(xmlParser.nextText());//年龄
					}else if("FCURRENT_DES".equals(xmlName)){
							// Without braces, this if governs only the setter call below it.
							if(bean != null)
					bean.setFcurrent_des(xmlParser.nextText());//当时症状及体征
					}else if("FCURRENT_DIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFcurrent_diagnosis(xmlParser.nextText());//当时诊断
					}else if("FNOTICE".equals(xmlName)){
						if(bean != null)
							bean.setFnotice(xmlParser.nextText());//注意事项
					}else if("FMEDICAL_PLAN".equals(xmlName)){
						if(bean != null)
							bean.setFmedical_plan(xmlParser.nextText());//诊疗计划
					}else if("FTYPE".equals(xmlName)){
						if(bean != null)
							bean.setFtype(xmlParser.nextText());//类型
					}else if("FTRANSFER_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFtransfer_date(xmlParser.nextText());//转科日期
					}else if("FSITUATION_CHANGES".equals(xmlName)){
						if(bean != null)
							bean.setFsituation_changes(xmlParser.nextText());//病情变化
					}else if("FRESCUING_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFrescuing_date(xmlParser.nextText());//抢救日期
					}else if("FRESCUING_METHOD".equals(xmlName)){
						if(bean != null)
							bean.setFrescuing_method(xmlParser.nextText());//抢救措施
					}else if("FCONSULT_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFconsult_date(xmlParser.nextText());//会诊日期
					}else if("FAPPLY_CONSULT_REASON".equals(xmlName)){
						if(bean != null)
							bean.setFapply_consult_reason(xmlParser.nextText());//会诊理由
					}else if("FAPPLY_CONSULT_AIM".equals(xmlName)){
						if(bean != null)
							bean.setFapply_consult_aim(xmlParser.nextText());//会诊目的
					}else if("FAPPLICANT".equals(xmlName)){
						if(bean != null)
							bean.setFapplicant(xmlParser.nextText());//申请人
					}else if("FCONSULT_SUGGESTION".equals(xmlName)){
						if(bean != null)
							bean.setFconsult_suggestion(xmlParser.nextText());//会诊意见
					}else if("FCONSULTANT".equals(xmlName)){
						if(bean != null)
							bean.setFconsultant(xmlParser.nextText());//会诊医生
					}else if("FCONSULTANT_DEPT".equals(xmlName)){
						if(bean != null)
							bean.setFconsultant_dept(xmlParser.nextText());//会诊科室
					}else if("FILLNESS_STATE".equals(xmlName)){
						if(bean != null)
							bean.setFillness_state(xmlParser.nextText());//病情
					}else if("FDIAGNOSIS".equals(xmlName)){
						if(bean != null)
							bean.setFdiagnosis(xmlParser.nextText());//诊断
					}else if("FOPERATION_INDICATION".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_indication(xmlParser.nextText());//手术指征
					}else if("FOPERATION_NAME".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_name(xmlParser.nextText());//手术名称
					}else if("FOPERATION_METHOD".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_method(xmlParser.nextText());//手术方式
					}else if("FANESTHESIA_WAY".equals(xmlName)){
						if(bean != null)
							bean.setFanesthesia_way(xmlParser.nextText());//麻醉方式
					}else if("FATTENTIONS".equals(xmlName)){
						if(bean != null)
							bean.setFattentions(xmlParser.nextText());//注意事项
					}else if("FRECORDOR".equals(xmlName)){
						if(bean != null)
							bean.setFrecordor(xmlParser.nextText());//记录者
					}else if("FPATIENT_STATUS".equals(xmlName)){
						if(bean != null)
							bean.setFpatient_status(xmlParser.nextText());//病人情况
					}else if("FDRUG_BEFORE_ANESTHESIA".equals(xmlName)){
						if(bean != null)
							bean.setFdrug_before_anesthesia(xmlParser.nextText());//麻醉前用药
					}else if("FDIAGNOSIS_BEFORE_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFdiagnosis_before_operation(xmlParser.nextText());//术前诊断
					}else if("FDIAGNOSIS_OPERATING".equals(xmlName)){
						if(bean != null)
							bean.setFdiagnosis_operating(xmlParser.nextText());//术中诊断
					}else if("FWAY_ANESTHESIA".equals(xmlName)){
						// FWAY_ANESTHESIA and FANESTHESIA_WAY have the same label but fill
						// different fields.
						if(bean != null)
							bean.setFway_anesthesia(xmlParser.nextText());//麻醉方式
					}else if("FDRUG_IN_ANESTHESIA".equals(xmlName)){
						if(bean != null)
							bean.setFdrug_in_anesthesia(xmlParser.nextText());//麻醉中用药
					}else if("FOPERATION_TIME".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_time(xmlParser.nextText());//合计手术时间
					}else if("FOPERATION_BEGIN_TIME".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_begin_time(xmlParser.nextText());//手术开始时间
					}else if("FOPERATION_END_TIME".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_end_time(xmlParser.nextText());//手术结束时间
					}else if("FANESTHESIA_DOCTOR".equals(xmlName)){
						if(bean != null)
							bean.setFanesthesia_doctor(xmlParser.nextText());//麻醉者
					}else if("FDEPT".equals(xmlName)){
						if(bean != null)
							bean.setFdept(xmlParser.nextText());//所在科室
					}else if("FROOM".equals(xmlName)){
						if(bean != null)
							bean.setFroom(xmlParser.nextText());//所在病房
					}else if("FBED_NUMBER".equals(xmlName)){
						if(bean != null)
							bean.setFbed_number(xmlParser.nextText());//床号
					}else if("FIN_SNO".equals(xmlName)){
						if(bean != null)
							bean.setFin_sno(xmlParser.nextText());//住院号
					}else if("FOPERATION_DOCTOR".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_doctor(xmlParser.nextText());//手术者
					}else if("FASSISTANT".equals(xmlName)){
						if(bean != null)
							bean.setFassistant(xmlParser.nextText());//助手
					}else if("FDRUG_IN_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFdrug_in_operation(xmlParser.nextText());//手术中用药
					}else if("FOPERATION_PROCESS".equals(xmlName)){
						if(bean != null)
							bean.setFoperation_process(xmlParser.nextText());//手术经过
					}else if("FNURSE_IN_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFnurse_in_operation(xmlParser.nextText());//手术护士
					}else if("FRECORD_TEXT".equals(xmlName)){
						if(bean != null)
							bean.setFrecord_text(xmlParser.nextText());//记录文本
					}else if("FTOUR_NURSE".equals(xmlName)){
						if(bean != null)
							bean.setFtour_nurse(xmlParser.nextText());//巡回护士
					}else if("FAPPLIANCE_NURSE".equals(xmlName)){
						if(bean != null)
							bean.setFappliance_nurse(xmlParser.nextText());//器械护士
					}else if("FWAY_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFway_operation(xmlParser.nextText());//手术方式
					}else if("FMEASURE_AFTER_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFmeasure_after_operation(xmlParser.nextText());//术后处理措施
					}else if("FITEMS_AFTER_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFitems_after_operation(xmlParser.nextText());//注意事项及观察项目
					}else if("FRISK_OPERATION".equals(xmlName)){
						if(bean != null)
							bean.setFrisk_operation(xmlParser.nextText());//手术危险性提示
					}else if("FPATIENT_NAME".equals(xmlName)){
						if(bean != null)
							bean.setFpatient_name(xmlParser.nextText());//患者名字
					}else if("FDOCTOR".equals(xmlName)){
						if(bean != null)
							bean.setFdoctor(xmlParser.nextText());//医生名字
					}else if("FITEM_NAME".equals(xmlName)){
						if(bean != null)
							bean.setFitem_name(xmlParser.nextText());//项目名称
					}else if("FPURPOSE".equals(xmlName)){
						if(bean != null)
							bean.setFpurpose(xmlParser.nextText());//目的
					}else if("FRISK_DESC".equals(xmlName)){
						if(bean != null)
							bean.setFrisk_desc(xmlParser.nextText());//风险描述
					}else if("FADMIT_DESC".equals(xmlName)){
						if(bean != null)
							bean.setFadmit_desc(xmlParser.nextText());//入院描述
					}else if("FDISCHARGE_DESC".equals(xmlName)){
						if(bean != null)
							bean.setFdischarge_desc(xmlParser.nextText());//出院描述
					}else if("FDORCTOR".equals(xmlName)){
						if(bean != null)
							bean.setFdorctor(xmlParser.nextText());//医生名字
					}else if("FORDER_CONTENT".equals(xmlName)){
						if(bean != null)
							bean.setForder_content(xmlParser.nextText());//医嘱内容
					}else if("FEXEC_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFexec_date(xmlParser.nextText());//执行日期
					}else if("FEXEC_NURSER".equals(xmlName)){
						if(bean != null)
							bean.setFexec_nurser(xmlParser.nextText());//执行护士
					}else if("FPAGE".equals(xmlName)){
						if(bean != null)
							bean.setFpage(xmlParser.nextText());//页
					}else if("FORDER_BEGIN_DATE".equals(xmlName)){
						if(bean != null)
							bean.setForder_begin_date(xmlParser.nextText());//开始时间
					}else if("FORDER_END_DATE".equals(xmlName)){
						if(bean != null)
							bean.setForder_end_date(xmlParser.nextText());//结束时间
					}else if("FEXAM_ITEM".equals(xmlName)){
						if(bean != null)
							bean.setFexam_item(xmlParser.nextText());//检查项目名称
					}else if("FEXAM_RESULT".equals(xmlName)){
						if(bean != null)
							bean.setFexam_result(xmlParser.nextText());//检查报告结果
					}else if("FEXAM_DATE".equals(xmlName)){
						if(bean != null)
							bean.setFexam_date(xmlParser.nextText());//检查日期
					}else if("FREPORTOR".equals(xmlName)){
						if(bean != null)
							bean.setFreportor(xmlParser.nextText());//报告人
					}else if("FTIMES_DEFECATE".equals(xmlName)){
						if(bean != null)
							bean.setFtimes_defecate(xmlParser.nextText());//大/小便次数
					}else if("FINOUTPUT_BODY_FLUID".equals(xmlName)){
						if(bean != null)
							bean.setFinoutput_body_fluid(xmlParser.nextText());//出入量/引流量
					}else if("FWEIGHT".equals(xmlName)){
						if(bean != null)
							bean.setFweight(xmlParser.nextText());//体重
					}else if("FIN_WEEKS".equals(xmlName)){
						if(bean != null)
							bean.setFin_weeks(xmlParser.nextText());//入院周次
					}else if("FILLNESS_STATUS".equals(xmlName)){
						if(bean != null)
							bean.setFillness_status(xmlParser.nextText());//病情
					}else if("FNURSE_METHOD".equals(xmlName)){
						if(bean != null)
							bean.setFnurse_method(xmlParser.nextText());//护理方法
					}else if("FNURSE_EFFECT".equals(xmlName)){
						if(bean != null)
							bean.setFnurse_effect(xmlParser.nextText());//护理效果
					}else if("FNURSER".equals(xmlName)){
						if(bean != null)
							bean.setFnurser(xmlParser.nextText());//护士名字
					}
					// Tags not listed above reach this break with no action. The break keeps a
					// start tag from running into the END_TAG case below.
					break;
				}
				case XmlPullParser.END_TAG:
					// a record is only kept when it has a type
					if("response".equals(xmlParser.getName())){
						// A record is kept once CDATYPE appeared inside it, even when empty,
						// because nextText returns "" rather than null for an empty element.
						// Without CDATYPE the bean is neither added nor cleared, so later field
						// tags still write into it until the next response start tag replaces it.
						if(bean != null && bean.getCdatype() != null){
							data_list.add(bean);
							// Clearing here stops field tags that follow this end tag from
							// changing a bean already in the list.
							bean = null;
						}
					}
					break;
			}
			// After a field's nextText the current event is that field's END_TAG, so this call
			// moves past it instead of rereading it.
			eventType = xmlParser.next();
		}
		// The subtraction runs before the string join because both operators share precedence and
		// group left to right. A start of 1000 and an end of 1250 gives "250" milliseconds.
		String time = System.currentTimeMillis() - enterTime + "";
		// Only reached when the whole document parsed, since exceptions leave the method earlier.
		LogUtils.logInfoMessage("解析XML----getEMRBean耗时：" + time);
	}

    // Parses EMR, LIS and PACS XML responses into beans.
    public static List<EmrListBean> parseEmrListBeans(String xmlString) {
        List<EmrListBean> emrBeans = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            emrBeans = new ArrayList<EmrListBean>();
            parseEmrBean(xmlString, emrBeans, null, parser);
        } catch (Exception e) {
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                parseEmrBean(canParseStr, emrBeans, null, parser);
            } catch (XmlPullParserException | IOException retryException) {
                return null;
            }
        }

        return emrBeans;
    }

    private static void parseEmrBean(String xmlString, List<EmrListBean> emrBeans, EmrListBean emrBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        // getBytes() uses the platform default charset, which is UTF-8 on Android, matching the
        // encoding given to setInput.
        parser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
        int eventCode = parser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("record".equals(tag)) {
                        // A bean exists only after a record start tag. Field tags are expected
                        // inside a record, because emrBean is null before the first one.
                        emrBean = new EmrListBean();
                    } else if ("EMRID".equals(tag)) {
                        emrBean.setEMRID(parser.nextText());
                    } else if ("CREATETIME".equals(tag)) {
                        emrBean.setCREATETIME(parser.nextText());
                    } else if ("CREATOR".equals(tag)) {
                        emrBean.setCREATOR(parser.nextText());
                    } else if ("EMRNAME".equals(tag)) {
                        emrBean.setEMRNAME(parser.nextText());
                    } else if ("MODIFYTIME".equals(tag)) {
                        emrBean.setMODIFYTIME(parser.nextText());
                    } else if ("GROUPNAME".equals(tag)) {
                        emrBean.setGROUPNAME(parser.nextText());
                    } else if ("GROUPID".equals(tag)) {
                        emrBean.setGROUPID(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("record".equals(parser.getName())) {
                        // Records without an EMRID are not added. That bean is then replaced at
                        // the next record start.
                        if (emrBean.getEMRID() != null) {
                            emrBeans.add(emrBean);
                            emrBean = null;
                        }
                    }
                    break;

            }
            eventCode = parser.next();
        }
        String time = System.currentTimeMillis() - startTime + "";
        LogUtils.logInfoMessage("解析XML----getEMRBean耗时：" + time);
    }

    /**
     * 解析Lis预览数据XML
     *
     * @param listSourceData XML数据
     * @return 返回一个map
     * key为检验类型
     * value为存放该类型检验的List
     */
    public static LinkedHashMap<String, List<LisTimeBean>> parseLisTimeMap(String listSourceData) {
        long startTime = System.currentTimeMillis();
        LinkedHashMap<String, List<LisTimeBean>> map = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(listSourceData.getBytes()), "UTF-8");
            int event = parser.getEventType();
            String dataType = "";
            LisTimeBean bean = null;
            List<LisTimeBean> beans = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // getEventType() starts at START_DOCUMENT, so the map is created on the
                        // first pass. It stays null only if setInput fails.
                        map = new LinkedHashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("LABNAME".equals(parser.getName())) {
                            dataType = parser.nextText();
                            // Each LABNAME starts a new group list, and the TIME entries that
                            // follow are tagged with this type.
                            beans = new ArrayList<>();
                        } else if ("TIME".equals(parser.getName())) {
                            bean = new LisTimeBean();
                            bean.setExamineType(dataType);
                            bean.setReportTime(parser.nextText());
                        } else if ("HIGH".equals(parser.getName())) {
                            if (bean != null) {
                                bean.setExceptionUp(AppUtils.parseRoundedInt(parser.nextText()));
                            }
                        } else if ("LOW".equals(parser.getName())) {
                            // LOW closes a time entry: a bean joins the current group only when
                            // its LOW tag is seen. The expected order inside an entry is TIME,
                            // then HIGH, then LOW.
                            if (bean != null) {
                                bean.setExceptionDown(AppUtils.parseRoundedInt(parser.nextText()));
                                if (beans != null) {
                                    beans.add(bean);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            if (map != null) {
                                // A later record with the same LABNAME replaces the earlier list.
                                // LinkedHashMap keeps the key's first insertion position. A record
                                // without LABNAME stores the previous type and list again.
                                map.put(dataType, beans);
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String time = System.currentTimeMillis() - startTime + "";
        LogUtils.logInfoMessage("解析XML----getLisDataBean耗时：" + time);
        return map;
    }

    /**
     * 往预览List里面添加对应报告时间的Lis明细数据
     *
     * @param listDetailSourceData lis数据Xml
     * @param beans                之前解析过的Lis数据预览List
     * @return 添加该数据之后的预览List
     */
    public static List<LisTimeBean> parseLisTimeBeans(String listDetailSourceData, List<LisTimeBean> beans) {
        // The given list is updated in place and returned. If it is null, the loop throws on the
        // first TIME, the error is printed, and null is returned.
        long startTime = System.currentTimeMillis();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(listDetailSourceData.getBytes()), "UTF-8");
            int event = parser.getEventType();
            LisTimeBean bean = null;
            List<LisDataBean> beanDatas = null;
            LisDataBean beanData = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("TIME".equals(parser.getName())) {
                            beanDatas = new ArrayList<>();
                            // Report times are normalised to "yyyy-MM-dd HH:mm:ss" before
                            // comparing with the preview beans, so the preview report times must
                            // use that exact format to match. Every matching preview bean gets
                            // this same list, and the last match becomes the owner for the items
                            // that follow. If nothing matches, the new list is attached to no
                            // preview bean.
                            String time = DateUtils.parseAndFormatDate(parser.nextText(), "yyyy-MM-dd HH:mm:ss");
                            for (LisTimeBean timeBean : beans) {
                                if (timeBean.getReportTime().equals(time)) {
                                    timeBean.setBeans(beanDatas);
                                    bean = timeBean;
                                }
                            }
                        } else if ("CNNAME".equals(parser.getName())) {
                            beanData = new LisDataBean();
                            // Items read before any TIME matches get no report time or data type.
                            if (bean != null) {
                                beanData.setReportTime(bean.getReportTime());
                                beanData.setDataType(bean.getExamineType());
                            }
                            beanData.setItemChName(parser.nextText());
                        } else if ("ENNAME".equals(parser.getName())) {
                            if (beanData != null) {
                                beanData.setItemEnName(parser.nextText());
                            }
                        } else if ("VALUE".equals(parser.getName())) {
                            if (beanData != null) {
                                // The parser has already decoded entities once, so this second
                                // pass turns text that was escaped twice back into symbols. For
                                // example, raw "&amp;lt;5" reaches here as "&lt;5" and is stored
                                // as "<5". The &amp; replacement runs after &lt; and &gt;, so only
                                // one level is decoded.
                                beanData.setResultValue(parser.nextText().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                            }
                        } else if ("UNIT".equals(parser.getName())) {
                            if (beanData != null) {
                                beanData.setResultUnit(parser.nextText());
                            }
                        } else if ("REF".equals(parser.getName())) {
                            if (beanData != null) {
                                beanData.setResultReference(parser.nextText().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                            }
                        } else if ("EXCE".equals(parser.getName())) {
                            // EXCE ends an item. An item is added to the report's list only when
                            // its EXCE tag arrives, so items without EXCE are dropped.
                            if (beanData != null) {
                                beanData.setIsException(parser.nextText());
                            }
                            if (beanDatas != null) {
                                beanDatas.add(beanData);
                            }
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String time = System.currentTimeMillis() - startTime + "";
        LogUtils.logInfoMessage("解析XML----getLisDataBean耗时：" + time);
        return beans;
    }

    /**
     * 解析Lis数据XML
     *
     * @param xmlString Lis数据
     * @return 返回Lis数据的List
     */
    public static List<LisDataBean> parseLisDataList(String xmlString) {
        List<LisDataBean> lisBeans = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            lisBeans = new ArrayList<>();
            parseLisDataBean(xmlString, lisBeans, null, parser);
        } catch (Exception e) {
            // Same retry rule as the EMR list: items from the failed pass are cleared, and only
            // parser or I/O errors from the retry give null.
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                lisBeans.clear();
                parseLisDataBean(canParseStr, lisBeans, null, parser);
            } catch (XmlPullParserException | IOException ex) {
                return null;
            }
        }

        return lisBeans;
    }

    private static void parseLisDataBean(String xmlString, List<LisDataBean> lisBeans, LisDataBean lisData, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
        int eventCode = parser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("response".equals(tag)) {
                        // Each response element starts a new bean. Field tags before it would hit
                        // a null bean.
                        lisData = new LisDataBean();
                    } else if ("FMPIID".equals(tag)) { //域id(可空)
                        lisData.setMpiId(parser.nextText());
                    } else if ("FLABID".equals(tag)) { //lis标识号
                        lisData.setExamineId(parser.nextText());
                    } else if ("FEHRID".equals(tag)) { //电子病历id
                        lisData.setEhrId(parser.nextText());
                    } else if ("FDATA_TYPE".equals(tag)) { //数据类型
                        lisData.setDataType(parser.nextText());
                    } else if ("FLAB_NAME".equals(tag)) { //检验标本名称
                        lisData.setExamineName(parser.nextText());
                    } else if ("FREPORTTIME".equals(tag)) { //报告时间
                        lisData.setReportTime(parser.nextText());
                    } else if ("FPATIENT_NAME".equals(tag)) { //患者姓名
                        lisData.setPatientName(parser.nextText());
                    } else if ("FLAB_ITEM_CH_NAME".equals(tag)) { //项目中文名称
                        lisData.setItemChName(parser.nextText());
                    } else if ("FLAB_ITEM_CODE".equals(tag)) { //项目代码
                        lisData.setItemCode(parser.nextText());
                    } else if ("FLAB_ITEM_EN_NAME".equals(tag)) { //项目英文名称
                        lisData.setItemEnName(parser.nextText());
                    } else if ("FLAB_RESULT_CODE".equals(tag)) { //检验结果代码
                        lisData.setResultCode(parser.nextText());
                    } else if ("FRESULT_REFERENCE".equals(tag)) { //参考值
                        lisData.setResultReference(parser.nextText());
                    } else if ("FRESULT_UNIT".equals(tag)) { //参考单位
                        lisData.setResultUnit(parser.nextText());
                    } else if ("FRESULT_VALUE".equals(tag)) { //检验结果
                        lisData.setResultValue(parser.nextText().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        // The true value keeps the decoded result value, so it must be set after
                        // setResultValue.
                        lisData.setTrueValue(lisData.getResultValue());
                    } else if ("FACT_SNO".equals(tag)) { //报告单ID
                        lisData.setHospitalSerialId(parser.nextText());
                    } else if ("ISEXCEPTION".equals(tag)) { //检验结果状态
                        lisData.setIsException(parser.nextText());
                    } else if ("FSNO_HOSPITAL".equals(tag)) { //住院号
                        lisData.setHospitalId(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        // Items without a FLABID are not added.
                        if (lisData.getExamineId() != null) {
                            lisBeans.add(lisData);
                            lisData = null;
                        }
                    }
                    break;

            }
            eventCode = parser.next();
        }
        String time = System.currentTimeMillis() - startTime + "";
        LogUtils.logInfoMessage("解析XML----getLisDataBean耗时：" + time);
    }

    /**
     * 解析Emrxml数据
     *
     * @param xmlString xml数据
     * @return 返回解析结果
     */
    public static String parseEmrContent(String xmlString) {
        String content;
        XmlPullParser parser = Xml.newPullParser();
        try {
            content = extractEmrContent(xmlString, parser);
        } catch (Exception e) {
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                content = extractEmrContent(canParseStr, parser);
            } catch (Exception retryException) {
                return null;
            }
        }
        return content;
    }

    public static String extractEmrContent(String xmlString, XmlPullParser parser) {
        try {
            // 空内容不解析
            if (AppUtils.isEmpty(xmlString)) {
                return null;
            }
            parser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return null;
        }
        try {
            String emrContent = "";
            String keywords = "";
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("EMRCONTENT".equals(parser.getName())) {
                            // This advances one event and reads its text, so only the first text
                            // chunk after the start tag is taken. Updating event here also makes
                            // the loop's next() move past that chunk. If EMRCONTENT repeats, the
                            // last one wins.
                            event = parser.next();
                            emrContent = parser.getText();
                        } else if ("KEYWORDS".equals(parser.getName())) {
                            event = parser.next();
                            keywords = parser.getText();
                        }
                        break;
                }
                event = parser.next();
            }
            // Keywords are appended only when present. Without them the content is returned as is.
            if (!AppUtils.isEmpty(keywords)) {
                // Keywords are appended after a marker. For example, content "abc" with keywords
                // "x" gives "abcKEYWORDS=x".
                emrContent += "KEYWORDS=" + keywords;
            }
            return emrContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析PacsDetail的XML数据
     *
     * @param xmlString xml数据
     * @return 返回List
     */
    public static List<PACSDetailedBean> parsePacsDetailedBeans(String xmlString) {
        List<PACSDetailedBean> pacsBeans = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            pacsBeans = new ArrayList<>();
            parsePacsDetailBean(xmlString, pacsBeans, null, parser);
        } catch (Exception ex) {
            // Same retry rule as the other lists: items already added stay, and only parser or I/O
            // errors from the retry give null.
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                parsePacsDetailBean(canParseStr, pacsBeans, null, parser);
            } catch (XmlPullParserException | IOException e) {
                return null;
            }
        }

        return pacsBeans;
    }

    private static void parsePacsDetailBean(String xmlString, List<PACSDetailedBean> pacsBeans, PACSDetailedBean pacsDetailedBean, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
        int eventCode = parser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventCode != XmlPullParser.END_DOCUMENT) {
            switch (eventCode) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ("response".equals(tag)) {
                        // Each response element starts a new bean. Field tags before it would hit
                        // a null bean.
                        pacsDetailedBean = new PACSDetailedBean();
                    } else if ("FEXAMID".equals(tag)) {
                        pacsDetailedBean.setFEXAMID(parser.nextText());
                    } else if ("FIN_DATE".equals(tag)) {
                        pacsDetailedBean.setFIN_DATE(parser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(tag)) {
                        pacsDetailedBean.setFSUB_DOCTOR_NAME(parser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(tag)) {
                        pacsDetailedBean.setFSUB_DOCTOR_ID(parser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(tag)) {
                        pacsDetailedBean.setFSUB_DEPT_NAME(parser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(tag)) {
                        pacsDetailedBean.setFSUB_DEPT_ID(parser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(tag)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_NAME(parser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(tag)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_ID(parser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(tag)) {
                        pacsDetailedBean.setFEXAM_DEPT_CODE(parser.nextText());
                    } else if ("FEXAM_DEPT".equals(tag)) {
                        pacsDetailedBean.setFEXAM_DEPT(parser.nextText());
                    } else if ("FVERIFY_TIME".equals(tag)) {
                        pacsDetailedBean.setFVERIFY_TIME(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(tag)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_NAME(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(tag)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_ID(parser.nextText());
                    } else if ("FEXAMDESC".equals(tag)) {
                        pacsDetailedBean.setFEXAMDESC(parser.nextText());
                    } else if ("FEXAM_TIME".equals(tag)) {
                        pacsDetailedBean.setFEXAM_TIME(parser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(tag)) {
                        pacsDetailedBean.setFEXAM_RESULT_CODE(parser.nextText());
                    } else if ("FIMAGE_DESC".equals(tag)) {
                        pacsDetailedBean.setFIMAGE_DESC(parser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(tag)) {
                        pacsDetailedBean.setFEXAM_REPORT_DATE(parser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(tag)) {
                        pacsDetailedBean.setFEXAM_REPORTOR(parser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(tag)) {
                        pacsDetailedBean.setFEXAM_REPORT_TIME(parser.nextText());
                    } else if ("FEXAM_PART".equals(tag)) {
                        pacsDetailedBean.setFEXAM_PART(parser.nextText());
                    } else if ("FEXAM_MODALITY".equals(tag)) {
                        pacsDetailedBean.setFEXAM_MODALITY(parser.nextText());
                    } else if ("FEXAM_METHOD".equals(tag)) {
                        pacsDetailedBean.setFEXAM_METHOD(parser.nextText());
                    } else if ("FEXAM_KIND".equals(tag)) {
                        pacsDetailedBean.setFEXAM_KIND(parser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(tag)) {
                        pacsDetailedBean.setFEXAM_EMERGENT(parser.nextText());
                    } else if ("FSTATUS".equals(tag)) {
                        pacsDetailedBean.setFSTATUS(parser.nextText());
                    } else if ("NAME".equals(tag)) {
                        pacsDetailedBean.setNAME(parser.nextText());
                    } else if ("IDNO".equals(tag)) {
                        pacsDetailedBean.setIDNO(parser.nextText());
                    } else if ("PHONENO".equals(tag)) {
                        pacsDetailedBean.setPHONENO(parser.nextText());
                    } else if ("GENDER".equals(tag)) {
                        pacsDetailedBean.setGENDER(parser.nextText());
                    } else if ("AGE".equals(tag)) {
                        pacsDetailedBean.setAGE(parser.nextText());
                    } else if ("PATIENT_UID".equals(tag)) {
                        pacsDetailedBean.setPATIENT_UID(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        // Reports without a FEXAMID are not added.
                        if (pacsDetailedBean.getFEXAMID() != null) {
                            pacsBeans.add(pacsDetailedBean);
                            pacsDetailedBean = null;
                        }
                    }
                    break;

            }
            eventCode = parser.next();
        }
        String time = System.currentTimeMillis() - startTime + "";
        LogUtils.logInfoMessage("解析XML----getPacsReportBean耗时：" + time);
    }

    /**
     * 解析发过来的Pacs预览数据
     *
     * @param xmlString xml数据
     * @return 返回PacsList
     */
    public static List<PacsSummaryBean> parsePacsSummaries(String xmlString) {
        List<PacsSummaryBean> pacsBeans = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            pacsBeans = new ArrayList<>();
            parsePacsSummaryBean(xmlString, pacsBeans, null, parser);
        } catch (Exception ex) {
            // The retry appends to the same list as the first attempt, and only parser or I/O
            // errors from it give null.
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                parsePacsSummaryBean(canParseStr, pacsBeans, null, parser);
            } catch (XmlPullParserException | IOException e) {
                return null;
            }
        }

        return pacsBeans;
    }

    // Turns XML responses for PACS summaries, patient lists, patient details and
    // anesthesia lists into bean objects.
	private static void parsePacsSummaryBean(String _xml, List<PacsSummaryBean> pacsList,
			PacsSummaryBean pacsInfoBean, XmlPullParser parser)
			throws XmlPullParserException, IOException {

		// getBytes() encodes with the default charset, which on Android is UTF-8, matching the
		// encoding passed to the parser. A null _xml throws NullPointerException, which propagates
		// to the caller.
		parser.setInput(new ByteArrayInputStream(_xml.getBytes()),// 获得Xml字节流
				"UTF-8");
		int eventType = parser.getEventType();
		long now = System.currentTimeMillis();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				if ("response".equals(tag)) {
					// The bean parameter is replaced here and never written back, so callers get
					// results only through pacsList. Field tags fill whatever bean is current, so
					// they are expected inside a response element.
					pacsInfoBean = new PacsSummaryBean();
				} else if ("FEXAMID".equals(tag)) {
					// nextText() advances to the element's end tag, so the next() at the loop
					// bottom moves past it and the END_TAG case never sees field elements.
					pacsInfoBean.setExamineId(parser.nextText());
				} else if ("FIN_DATE".equals(tag)) {
					// 入库日期时间
					pacsInfoBean.setInDate(parser.nextText());
				} else if ("FSUB_DOCTOR_NAME".equals(tag)) {
					// 提交检查医生名字
					pacsInfoBean.setSubDoctorName(parser.nextText());
				} else if ("FSUB_DOCTOR_ID".equals(tag)) {
					// 提交检查医生ID
					pacsInfoBean.setSubDoctorId(parser.nextText());
				} else if ("FSUB_DEPT_NAME".equals(tag)) {
					// 提交检查科室
					pacsInfoBean.setSubDepartmentName(parser.nextText());
				} else if ("FSUB_DEPT_ID".equals(tag)) {
					// 提交检查科室代码
					pacsInfoBean.setSubDepartmentId(parser.nextText());
				} else if ("FEXEC_DOCTOR_NAME".equals(tag)) {
					pacsInfoBean.setExecDoctorName(parser.nextText());
				} else if ("FEXEC_DOCTOR_ID".equals(tag)) {
					pacsInfoBean.setExecDoctorId(parser.nextText());
				} else if ("FEXAM_DEPT_CODE".equals(tag)) {
					pacsInfoBean.setExamDepartmentCode(parser.nextText());
				} else if ("FEXAM_DEPT".equals(tag)) {
					pacsInfoBean.setExamDepartment(parser.nextText());
				} else if ("FVERIFY_TIME".equals(tag)) {
					pacsInfoBean.setVerifyTime(parser.nextText());
				} else if ("FVERIFY_DOCTOR_NAME".equals(tag)) {
					pacsInfoBean.setVerifyDoctorName(parser.nextText());
				} else if ("FVERIFY_DOCTOR_ID".equals(tag)) {
					pacsInfoBean.setVerifyDoctorId(parser.nextText());
				} else if ("FEXAMDESC".equals(tag)) {
					pacsInfoBean.setExamDesc(parser.nextText());
				} else if ("FEXAM_TIME".equals(tag)) {
					pacsInfoBean.setExamTime(parser.nextText());
				} else if ("FEXAM_RESULT_CODE".equals(tag)) {
					pacsInfoBean.setExamResultCode(parser
							.nextText());
				} else if ("FIMAGE_DESC".equals(tag)) {
					pacsInfoBean.setImageDesc(parser.nextText());
				} else if ("FEXAM_REPORT_DATE".equals(tag)) {
					pacsInfoBean.setExamReportDate(parser.nextText());
				} else if ("FEXAM_REPORTOR".equals(tag)) {
					pacsInfoBean.setExamReportor(parser.nextText());
				} else if ("FEXAM_REPORT_TIME".equals(tag)) {
					pacsInfoBean.setExamReportTime(parser.nextText());
				}

				else if ("FEXAM_PART".equals(tag)) {
					pacsInfoBean.setExamPart(parser.nextText());
				} else if ("FEXAM_MODALITY".equals(tag)) {
					pacsInfoBean.setExamModality(parser.nextText());
				} else if ("FEXAM_METHOD".equals(tag)) {
					pacsInfoBean.setExamMethod(parser.nextText());
				}

				else if ("FEXAM_KIND".equals(tag)) {
					pacsInfoBean.setExamKind(parser.nextText());
				}

				else if ("FEXAM_EMERGENT".equals(tag)) {
					pacsInfoBean.setExamEmergent(parser.nextText());
				} else if ("FSTATUS".equals(tag)) {
					pacsInfoBean.setStatus(parser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				String endTag = parser.getName();
				if ("response".equals(endTag)) {
					// A response without FEXAMID is not added, and its bean stays current until
					// the next response start replaces it.
					if (pacsInfoBean.getExamineId() != null) {
						pacsList.add(pacsInfoBean);
						pacsInfoBean = null;
					}
				}
				break;
			}
			eventType = parser.next();
		}
		// Elapsed parse time in milliseconds, concatenated into a string for the log.
		String time = System.currentTimeMillis() - now + "";
		LogUtils.logInfoMessage("解析XML----getPacsSummaryBean耗时："
				+ time);
	}
	
	
    /**
     * Returns null on a parse or read error, and also when no "root" tag is present.
     */
    public static List<PatientBean> parsePatientListByType(String _xml, int id) {
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        List<PatientBean> patientList = null;
        PatientBean patient = null;

        int eventType;
        try {
            parser.setInput(new ByteArrayInputStream(_xml.getBytes()),// 获得Xml字节流
                    "UTF-8"); // 设置输入流 并指明编码方式

            eventType = parser.getEventType();

            while (eventType != parser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:
                    String tag = parser.getName(); // 获得当前节点的名称
                    // Which element wraps one patient depends on id: 1 or 111 use "patient", 2
                    // uses "Attention", 4 uses "Marked". For any other id no patient is ever
                    // created, so every field tag is skipped.
                    if (((1==id)||(111==id))&&("patient".equals(tag))) {
                        patient = new PatientBean();
                    } else if(2==id&&("Attention".equals(tag))){
                        patient = new PatientBean();
                    }else if(4==id&&("Marked".equals(tag))){
                        patient = new PatientBean();
                    }
                    // This chain is separate from the check above because a wrapper tag carries no
                    // field of its own. The list exists only after a "root" start tag. Without
                    // one, finished patients are dropped and the method returns null.
                    if ("root".equals(tag)) {
                        patientList = new ArrayList<PatientBean>();
                    } else if ("BIRTHDAY".equals(tag)) {// 获得Node节点下子节点
                        if (patient != null) {
                            patient.setBirthday(parser.nextText());
                        }
                    } else if ("NAME".equals(tag)) {
                        if (patient != null) {
                            patient.setPatientName(parser.nextText());
                        }
                    } else if ("AGE".equals(tag)) {
                        if (patient != null) {
                            patient.setAge(parser.nextText());
                        }
                    } else if ("PATIENTNO".equals(tag)) {
                        if (patient != null) {
                            patient.setPatientNo(parser.nextText());
                        }
                    } else if ("PATIENTSTARTTIME".equals(tag)) {
                        if (patient != null) {
                            patient.setPatientStartTime(parser.nextText());
                        }
                    } else if ("DEPTNAME".equals(tag)) {
                        if (patient != null) {
                            patient.setDeptName(parser.nextText());
                        }
                    } else if ("IDNO".equals(tag)) {
                        if (patient != null) {
                            patient.setIdNo(parser.nextText());
                        }
                    } else if ("TREATTYPE".equals(tag)) {
                        if (patient != null) {
                            patient.setTreatType(parser.nextText());
                        }
                    } else if ("BEDNO".equals(tag)) {
                        if (patient != null) {
                            // The bed number is stored without the 床 suffix, so "12床" becomes
                            // "12".
                            patient.setBedNo(parser.nextText().replace("床", ""));
                        }
                    } else if ("DEPTNO".equals(tag)) {
                        if (patient != null) {
                            patient.setDeptNo(parser.nextText());
                        }
                    } else if ("GENDER".equals(tag)) {
                        if (patient != null) {
                            patient.setGender(parser.nextText());
                        }
                    } else if ("PATIENTSNO".equals(tag)) {
                        if (patient != null) {
                            patient.setPatientSno(parser.nextText());
                        }
                    } else if ("PATIENTINSTATE".equals(tag)) {
                        if (patient != null) {
                            patient.setPatientState(parser.nextText());
                        }
                    } else if ("OPERATIONPATIENT".equals(tag)) {
                        if (patient != null) {
                            patient.setOperationPatient(parser.nextText());
                        }
                    } else if ("CONCERNED".equals(tag)) {
                        if (patient != null) {
                            patient.setConcerned(parser.nextText());
                        }
                    } else if ("MARKED".equals(tag)) {
                        if (patient != null) {
                            patient.setMarked(parser.nextText());
                        }
                    } else if ("NURSING_GRADE".equals(tag)) {
                        if (patient != null) {
                            patient.setNursingGrade(parser.nextText());
                        }
                    } else if ("RESERVED_FIELD".equals(tag)) {
                    	// RESERVED_FIELD holds a nested list, so it is read here with an inner
                    	// loop instead of nextText(). Its start tag has already been consumed, so
                    	// the first event named RESERVED_FIELD is its end tag. A self-closing or
                    	// empty element still ends here and stores an empty list. If no patient is
                    	// open, the children fall through to the outer loop, where RESULT and the
                    	// VTE tags match nothing.
                    	if(patient != null){
                    		ArrayList<VteInPatienListBean> listBeans = new ArrayList<VteInPatienListBean>();
                    		VteInPatienListBean bean = null;
                    		int tag_type;
                    		// 读取到RESERVED_FIELD结束为止
                    		while(true){
                    			tag_type = parser.next();
                    			// Text events have no name, so tag_tage is null for them; the
                    			// equals call below is ordered so that null simply fails the
                    			// check.
                    			String tag_tage = parser.getName();
                    			if("RESERVED_FIELD".equals(tag_tage)){
                    				patient.setReservedField(listBeans);
                    				break;
                    			}
                    			switch (tag_type) {
								case XmlPullParser.START_TAG:
									switch (tag_tage) {
									// Each RESULT start opens a new entry and adds it to the list
									// at once. The VTE fields that follow fill that entry, so they
									// are expected inside a RESULT.
									case "RESULT":
										bean = new VteInPatienListBean();
										listBeans.add(bean);
										break;
									case "VTEID":
										bean.setVTEID(parser.nextText());
										break;
									case "VTENAME":
										bean.setVTENAME(parser.nextText());
										break;
									case "VTEVALUE":
										bean.setVTEVALUE(parser.nextText());
										break;
									}
									break;
								}
                    		}
                    	}
                    } else if ("INPATIENTAREANO".equals(tag)) {
                        if (patient != null) {
                            patient.setBqId(parser.nextText());
                        }
                    } else if ("DOCTORCODE".equals(tag)) {
                        if (patient != null) {
                            patient.setDoctorCode(parser.nextText());
                        }
                    } else if ("DIAGNOSE".equals(tag)) {
                        if (patient != null) {
                            patient.setDiagnose(parser.nextText());
                        }
                    } else if ("DOCTORNAME".equals(tag)) {
                        if (patient != null) {
                            patient.setDoctorName(parser.nextText());
                        }
                    } else if ("TREATMENTDOCTOR".equals(tag)) {
                        if (patient != null) {
                            patient.setTreatmentDoctor(parser.nextText());
                        }
                    } else if ("TUBEBEDDOCTOR".equals(tag)) {
                        if (patient != null) {
                            patient.setBedDoctor(parser.nextText());
                        }
                    } else if ("ADMITTEDDOCTOR".equals(tag)) {
                        if (patient != null) {
                            patient.setAdmittedDoctor(parser.nextText());
                        }
                    } else if ("CRITICALPATIENT".equals(tag)) {
                        if (patient != null) {
                            patient.setCriticalPatient(parser.nextText());
                        }
                    } else if ("PATIENTINDEX".equals(tag)) {
                        if (patient != null) {
                            patient.setPatientIndex(parser.nextText());
                        }
                    }else if ("PATIENTMARK".equals(tag)) {//患者标识
                        if (patient != null) {
                            patient.setPatientmark(parser.nextText());
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if (((1==id)||(111==id))&&("patient".equals(endTag))) {
                        if(patientList != null){
                            // The list only grows while a root has been seen; patient is then
                            // cleared so later field tags outside a wrapper are ignored.
                            patientList.add(patient);
                        }
                        patient = null;
                    } else if(2==id&&("Attention".equals(endTag))){
                        if(patient !=null){
                            patient.setConcerned("1");
                        }
                        if(patientList != null){
                            patientList.add(patient);
                        }
                        patient = null;
                    }else if(4==id&&("Marked".equals(endTag))){
                        if(patient !=null){
                            patient.setMarked("1");
                        }
                        if(patientList != null){
                            patientList.add(patient);
                        }
                        patient = null;
                    }
                    break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            // Parse and read errors return null rather than a partial list. Callers must check for
            // null.
            LogUtils.logExceptionMessage(e);
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
        return patientList;
    }
    
	private static PatientInfoBean parsePatientInfoBean(String _xml,
			PatientInfoBean patientInfoBean, XmlPullParser parser)
			throws XmlPullParserException, IOException {

		parser.setInput(new ByteArrayInputStream(_xml.getBytes()),// 获得Xml字节流
				"UTF-8");
		// 读取xml文件字符串节点内容
		int eventType = parser.getEventType();
		long now = System.currentTimeMillis();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String tag = parser.getName();
				// No END_TAG handling here: when several responses appear, the last one is
				// returned. Fields seen before any response go into the bean passed in, and if
				// there is no response at all the passed-in bean is returned unchanged.
				if ("response".equals(tag)) {
					patientInfoBean = new PatientInfoBean();
				} else if ("NAME".equals(tag)) {
					// 患者名称
					patientInfoBean.setName(parser.nextText());
				} else if ("SEX".equals(tag)) {
					// 患者性别
					patientInfoBean.setSex(parser.nextText());
				} else if ("BIRTHDAY".equals(tag)) {
					patientInfoBean.setBirthday(parser.nextText());
				} else if ("NATION".equals(tag)) {
					patientInfoBean.setNation(parser.nextText());
				} else if ("COUNTRY".equals(tag)) {
					patientInfoBean.setCountry(parser.nextText());
				} else if ("MARRIAGE".equals(tag)) {
					patientInfoBean.setMarriage(parser.nextText());
				} else if ("ID_NO".equals(tag)) {
					patientInfoBean.setId_no(parser.nextText());
				} else if ("YL_NO".equals(tag)) {
					patientInfoBean.setYl_no(parser.nextText());
				} else if ("MZ_NO".equals(tag)) {
					patientInfoBean.setMz_no(parser.nextText());
				} else if ("ZY_NO".equals(tag)) {
					patientInfoBean.setZy_no(parser.nextText());
				} else if ("TJ_NO".equals(tag)) {
					patientInfoBean.setTj_no(parser.nextText());
				} else if ("SELF_NUM".equals(tag)) {
					patientInfoBean.setSelf_num(parser.nextText());
				} else if ("MATE_NUM".equals(tag)) {
					patientInfoBean.setMate_num(parser.nextText());
				} else if ("WORK_NUM".equals(tag)) {
					patientInfoBean.setWork_num(parser.nextText());
				} else if ("HOME_NUM".equals(tag)) {
					patientInfoBean.setHome_num(parser.nextText());
				} else if ("WORK_UNIT".equals(tag)) {
					patientInfoBean.setWork_unit(parser.nextText());
				} else if ("HOME_ADDR".equals(tag)) {
					patientInfoBean.setHome_addr(parser.nextText());
				} else if ("EXAM_COUNT".equals(tag)) {
					patientInfoBean.setExam_count(parser.nextText());
				} else if ("LAB_COUNT".equals(tag)) {
					patientInfoBean.setLab_count(parser.nextText());
				} else if ("INTIMES".equals(tag)) {
					patientInfoBean.setIntimes(parser.nextText());
				}
				else if ("BALANCE".equals(tag)) {
					patientInfoBean.setBalance(parser.nextText());
				}
				else if ("DOMICILE_ADDRESS".equals(tag)) {
					patientInfoBean.setDomicileAddress(parser.nextText());
				}
				else if ("NOW_ADDRESS".equals(tag)) {
					patientInfoBean.setNowAddress(parser.nextText());
				}
				break;
			}
			eventType = parser.next();
		}
		String time = System.currentTimeMillis() - now + "";
		LogUtils.logInfoMessage("解析XML----getPatientInfoBean耗时："
				+ time);
		// May be the caller's bean, a new bean, or null if null was passed and no response tag
		// occurred.
		return patientInfoBean;
	}

	/**
	 * 解析出患者列表
	 * 
	 * @param _xml
	 *            xml字符串
	 * @return 患者列表，解析失败时为null
	 */
	public static List<PatientBean> parsePatientList(String _xml) {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		List<PatientBean> patientList = null;
		PatientBean patient = null;

		int eventType;
		try {
			parser.setInput(new ByteArrayInputStream(_xml.getBytes()),// 获得Xml字节流
					"UTF-8"); // 设置输入流 并指明编码方式

			eventType = parser.getEventType();

			while (eventType != parser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName(); // 获得当前节点的名称
					// Each patient is wrapped in a "record" element, regardless of type. Field
					// tags outside a record find patient null and are skipped.
					if ("record".equals(tag)) {
						patient = new PatientBean();
					}
					if ("root".equals(tag)) {
						patientList = new ArrayList<PatientBean>();
					} 
					
					if ("NAME".equals(tag)) {// 获得Node节点下子节点
						if (patient != null) {
							patient.setPatientName(parser.nextText());
						}
					}
					
					else if ("GENDER".equals(tag)) {
						if (patient != null) {
							patient.setGender(parser.nextText());
						}
					} 
					else if ("AGE".equals(tag)) {
						if (patient != null) {
							patient.setAge(parser.nextText());
						}
					} 
					else if ("BUSINESSTYPE".equals(tag)) {//病患类型
						if (patient != null) {
							String businesstype= parser.nextText();
							patient.setTreatType(businesstype);
							// Treat type keeps the raw code. Code "2" also sets patient state "1",
							// and code "9" sets state "0". Any other code leaves the state unset.
							if("2".equals(businesstype)){
							    patient.setPatientState("1");
							    patient.setTreatType("2");
							}else if("9".equals(businesstype)){
								 patient.setPatientState("0");
							}
						}
					}
					else if ("BUSINESSNO".equals(tag)) {//患者病历号
						if (patient != null) {
							patient.setPatientSno(parser.nextText());
						}
					}
					
					else if ("BEDNO".equals(tag)) {
						
						if (patient != null) {
							
							patient.setBedNo(parser.nextText().replace("床", ""));
						}
					}
					
					else if ("DEPTCODE".equals(tag)) {
						if (patient != null) {
							patient.setDeptNo(parser.nextText());
						}
					} 				
					else if ("DEPTNAME".equals(tag)) {
						if (patient != null) {
							patient.setDeptName(parser.nextText());
						}
					}
					
					else if ("BEGINTIME".equals(tag)) {
						if (patient != null) {
							patient.setPatientStartTime(parser.nextText());
						}
					}
					
					else if ("ENDTIME".equals(tag)) {
						if (patient != null) {
							patient.setPatientEndTime(parser.nextText());
						}
					} 
					
					else if ("PATIENTNO".equals(tag)) {//住院号
						if (patient != null) {
							patient.setPatientNo(parser.nextText());
						}
					}
					
					else if ("DOCTORCODE".equals(tag)) {
						if (patient != null) {
							patient.setDoctorCode(parser.nextText());
						}
					} 
					
					else if ("DOCTORNAME".equals(tag)) {
						if (patient != null) {
							patient.setDoctorName(parser.nextText());
						}
					}
					else if ("BUSINESNO".equals(tag)) {//患者病人号
						if (patient != null) {
							patient.setPatientNo(parser.nextText());
						}
					}
					else if ("PATIENTINDEX".equals(tag)) {//病人索引
						if (patient != null) {
							patient.setPatientIndex(parser.nextText());
						}
					}
					else if ("CONCERNED".equals(tag)) {//关注信息
					    if (patient != null) {
					        patient.setConcerned(parser.nextText());
					    }
					}

					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					// A finished record is kept only if a "root" tag came first. Otherwise the
					// method returns null even though records were parsed.
					if ("record".equals(endTag)) {
						if(patientList != null){
							patientList.add(patient);
						}
						patient = null;
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			LogUtils.logExceptionMessage(e);
			return null;
		} catch (IOException e) {
			LogUtils.logExceptionMessage(e);
			return null;
		}
		return patientList;
	}

	/**
	 * 解析出麻醉方式列表
	 * 
	 * @param _xml
	 *            xml字符串
	 * @return 麻醉方式列表
	 */
	public static List<Anesthesia> parseAnesthesias(String _xml) {
		List<Anesthesia> anesthesias = new ArrayList<Anesthesia>();
		// A starting object exists so fields appearing before the first record have a target. At
		// record end the same object is added and not replaced; a fresh one comes only at the next
		// record start.
		Anesthesia anesthesia = new Anesthesia();
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(new ByteArrayInputStream(_xml.getBytes()),// 获得Xml字节流
					"UTF-8"); // 设置输入流 并指明编码方式
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("record".equals(parser.getName())) {
						anesthesia = new Anesthesia();
					} else if ("CODE".equals(parser.getName())) {// 获得Node节点下子节点
						anesthesia.setCode(parser.nextText());
					} else if ("NAME".equals(parser.getName())) {// 获得Node节点下子节点
						anesthesia.setName(parser.nextText());
					} else if ("VALID_STATE".equals(parser.getName())) {
						anesthesia.setValidState(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String endTag = parser.getName();
					if ("record".equals(endTag)) {
						anesthesias.add(anesthesia);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return anesthesias;
	}

    // XML parsing routines that turn patient records, medical files, push messages
    // and patient registration data into beans.
    /**
     * 解析Xml数据
     */
    public static List<PatientBean> parsePatientRecords(String patientXml){
        // Builds one PatientBean per record element inside root. The result is null when no root
        // element is seen or parsing fails, and empty when root holds no records.
        List<PatientBean> patientList = null;
        PatientBean patientBean = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the encoding passed to setInput. A null string throws NullPointerException, which is
            // not among the caught exceptions.
            InputStream is = new ByteArrayInputStream(patientXml.getBytes());
            pullParser.setInput(is, "UTF-8");
            int eventType = pullParser.getEventType();//返回产生触发事件的类型值
            while(eventType != XmlPullParser.END_DOCUMENT){//如果不是最后文件
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if("record".equals(tag)){//如果标签是 record
                            patientBean = new PatientBean();
                        }
                        if("root".equals(tag)){//如果标签是 root信息
                            patientList = new ArrayList<PatientBean>();
                        }
                        // Field tags outside a record are ignored, because patientBean stays null
                        // until record opens and is reset when it closes.
                        if("NAME".equals(tag)){//如果标签是 NAME
                            if(null!=patientBean){
                                // nextText reads the element text and leaves the parser on its end
                                // tag. An element with child elements makes it throw, and the
                                // whole parse then returns null.
                                patientBean.setPatientName(pullParser.nextText());
                            }
                        }else if("GENDER".equals(tag)){//如果标签是 GENDER
                            if(null!=patientBean){
                                patientBean.setGender(pullParser.nextText());
                            }
                        }else if("AGE".equals(tag)){//如果标签是 AGE
                            if(null!=patientBean){
                                patientBean.setAge(pullParser.nextText());
                            }
                        }else if("BUSINESSTYPE".equals(tag)){//如果标签是 BUSINESSTYPE
                            if(null!=patientBean){
                                String treat_type=pullParser.nextText();
                                patientBean.setTreatType(treat_type);
                                // 2 marks a discharged patient (state 0). 9 marks a pre-discharge
                                // patient (state 1) and is also stored as treat type 2, so the two
                                // are told apart only by patient state. Any other value leaves the
                                // state unset.
                                if ("2".equals(treat_type)) {
                                    patientBean.setPatientState("0");//出院患者
                                } else if ("9".equals(treat_type)) {
                                    patientBean.setPatientState("1");//预出院患者
                                    patientBean.setTreatType("2");
                                }
                            }
                        }else if("BUSINESSNO".equals(tag)){//如果标签是 BUSINESSNO
                            if(null!=patientBean){
                                patientBean.setPatientSno(pullParser.nextText());
                            }
                        }else if("BEDNO".equals(tag)){//如果标签是 BEDNO
                            if(null!=patientBean){
                                // Strips every 床 character, e.g. 12床 becomes 12.
                                patientBean.setBedNo(pullParser.nextText().replace("床",""));
                            }
                        }else if("DEPTCODE".equals(tag)){//如果标签是 DEPTCODE
                            if(null!=patientBean){
                                patientBean.setDeptNo(pullParser.nextText());
                            }
                        }else if("DEPTNAME".equals(tag)){//如果标签是 DEPTNAME
                            if(null!=patientBean){
                                patientBean.setDeptName(pullParser.nextText());
                            }
                            //如果标签是 BEGINTIME
                        }else if("BEGINTIME".equals(tag)){
                            if(null!=patientBean){
                                // BEGINTIME and INDATE both set the start time, and ENDTIME and
                                // TIME both set the end time; within a record the later tag wins.
                                patientBean.setPatientStartTime(pullParser.nextText());
                            }
                            //如果标签是 ENDTIME
                        }else if("ENDTIME".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientEndTime(pullParser.nextText());
                            }
                        }else if("PATIENTNO".equals(tag)){
                            if(null!=patientBean){
                                // PATIENTNO and BUSINESNO both set the patient number; the later
                                // one in the record wins.
                                patientBean.setPatientNo(pullParser.nextText());
                            }
                        }else if("DOCTORCODE".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setDoctorCode(pullParser.nextText());
                            }
                        }else if("DOCTORNAME".equals(tag)){
                        }else if("BUSINESNO".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientNo(pullParser.nextText());
                            }
                        }else if("PATIENTINDEX".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientIndex(pullParser.nextText());
                            }
                        }else if("ORGCODE".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setHospital(pullParser.nextText());
                            }
                        }else if("INDATE".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientStartTime(pullParser.nextText());

                            }
                        }else if("TIME".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientEndTime(pullParser.nextText());
                            }
                        }
                        else if("HEALTHCARD".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setHealthcard(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if("record".equals(pullParser.getName())){
                            // Records closed before root opens are dropped.
                            if(null!=patientList){
                                patientList.add(patientBean);
                            }
                            patientBean=null;
                        }
                        break;
                }
                eventType = pullParser.next();//进入下一个元素
            }
        } catch (XmlPullParserException e){
            LogUtils.logExceptionMessage(e);
            // Any parse error discards what was read so far and returns null.
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
        return patientList;
    }
    /**
     * 解析Xml数据
     */
    public static List<MedicalFileBean> parseMedicalFiles(String medicalFileXml){
        // Unlike the patient parsers, any Exception is caught and the list built so far is
        // returned, so the result may be partial. It is null when no root element is seen or the
        // input is null.
        long startTime = System.currentTimeMillis();
        List<MedicalFileBean> medicalFileBeanList = null;
        // XmlPullParser解析XML文件
        XmlPullParser xmlPullParser = null;
        // 判断事件的参数
        int eventType;
        try {
            xmlPullParser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            xmlPullParser.setInput(new ByteArrayInputStream(medicalFileXml.getBytes()), "UTF-8");// 设置输入流
            eventType = xmlPullParser.getEventType();// 读取第一个事件
            MedicalFileBean medicalFileBean = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {// 只要不是文档结束，就一直循环
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("root".equals(xmlPullParser.getName())) {
                            medicalFileBeanList = new ArrayList<MedicalFileBean>();
                        } else if ("record".equals(xmlPullParser.getName())) {
                            medicalFileBean = new MedicalFileBean();
                        } else if ("FILEDATE".equals(xmlPullParser.getName())) {
                            if(null!=medicalFileBean){
                                medicalFileBean.setFileDate(xmlPullParser.nextText());
                            }
                        } else if ("FILEHEADLINE".equals(xmlPullParser.getName())) {
                            if(null!=medicalFileBean){
                                medicalFileBean.setFileHeadline(xmlPullParser.nextText());
                            }
                        } else if ("FILEPATH".equals(xmlPullParser.getName())) {
                            if(null!=medicalFileBean){
                                medicalFileBean.setFilePath(xmlPullParser.nextText());
                            }
                        } else if ("FILESUFFIX".equals(xmlPullParser.getName())){
                            if(null!=medicalFileBean){
                                medicalFileBean.setFileSuffix(xmlPullParser.nextText());
                            }
                        } else if ("FILEPATHTYPE".equals(xmlPullParser.getName())){
                            if(null!=medicalFileBean){
                                medicalFileBean.setFilePathType(xmlPullParser.nextText());
                            }
                        } else if ("FILETITLE".equals(xmlPullParser.getName())){
                            // A file bean joins the list when its FILETITLE is read, not when
                            // record closes, so a record without FILETITLE never reaches the
                            // result. Fields after FILETITLE still land on the added bean, since
                            // the list holds the same object.
                            if(null!=medicalFileBean){
                                medicalFileBean.setFileTitle(xmlPullParser.nextText());
                            }
                            if(null!= medicalFileBeanList){
                                medicalFileBeanList.add(medicalFileBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();// 读取下一个事件
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds, used only for the log line.
        String time = endTime - startTime + "";
        LogUtils.logInfoMessage("解析XML----getLisDataBean耗时："+time);
        return medicalFileBeanList;
    }

    /**
     * 解析以 PATIENTLIST 为记录节点的患者Xml数据
     */
    public static List<PatientBean> parsePatientList2(String patientXml){
        // Works like parsePatientRecords, but each patient is a PATIENTLIST element. This method
        // also reads CONCERNED and has no BUSINESNO branch. The result is null on error or when no
        // root element is seen.
        List<PatientBean> patientList = null;
        PatientBean patientBean = null;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            InputStream is = new ByteArrayInputStream(patientXml.getBytes());
            pullParser.setInput(is, "UTF-8");
            int eventType = pullParser.getEventType();//返回产生触发事件的类型值
            while(eventType != XmlPullParser.END_DOCUMENT){//如果不是最后文件
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if("root".equals(tag)){
                            patientList = new ArrayList<PatientBean>();
                        }
                        if("PATIENTLIST".equals(tag)){//如果标签是 PATIENTLIST
                            patientBean = new PatientBean();
                        }
                        if("NAME".equals(tag)){//如果标签是 NAME
                            if(null!=patientBean){
                                patientBean.setPatientName(pullParser.nextText());
                            }
                        }else if("GENDER".equals(tag)){//如果标签是 GENDER
                            if(null!=patientBean){
                                patientBean.setGender(pullParser.nextText());
                            }
                        }else if("AGE".equals(tag)){//如果标签是 AGE
                            if(null!=patientBean){
                                patientBean.setAge(pullParser.nextText());
                            }
                        }else if("BUSINESSTYPE".equals(tag)){//如果标签是 BUSINESSTYPE
                            if(null!=patientBean){
                                String treat_type=pullParser.nextText();
                                patientBean.setTreatType(treat_type);
                                // Same mapping as in parsePatientRecords: 9 is stored as treat
                                // type 2 with state 1.
                                if ("2".equals(treat_type)) {
                                    patientBean.setPatientState("0");//出院患者
                                } else if ("9".equals(treat_type)) {
                                    patientBean.setPatientState("1");//预出院患者
                                    patientBean.setTreatType("2");
                                }
                            }
                        }else if("BUSINESSNO".equals(tag)){//如果标签是 BUSINESSNO
                            if(null!=patientBean){
                                patientBean.setPatientSno(pullParser.nextText());
                            }
                        }else if("BEDNO".equals(tag)){//如果标签是 BEDNO
                            if(null!=patientBean){
                                String bedNo=pullParser.nextText();
                                // Every 床 is removed, e.g. 3床 becomes 3.
                                bedNo=bedNo.replace("床","");
                                patientBean.setBedNo(bedNo);
                            }
                        }else if("DPETCODE".equals(tag)){//如果标签是 DPETCODE
                            if(null!=patientBean){
                                patientBean.setDeptNo(pullParser.nextText());
                            }
                        }else if("DEPTNAME".equals(tag)){//如果标签是 DEPTNAME
                            if(null!=patientBean){
                                patientBean.setDeptName(pullParser.nextText());
                            }
                        }else if("BEGINTIME".equals(tag)){//如果标签是 BEGINTIME
                            if(null!=patientBean){
                                patientBean.setPatientStartTime(pullParser.nextText());
                            }
                        }else if("ENDTIME".equals(tag)){//如果标签是 ENDTIME
                            if(null!=patientBean){
                                patientBean.setPatientEndTime(pullParser.nextText());
                            }
                        }else if("PATIENTNO".equals(tag)){//如果标签是 PATIENTNO
                            if(null!=patientBean){
                                patientBean.setPatientNo(pullParser.nextText());
                            }
                        }else if("DOCTORCODE".equals(tag)){//如果标签是 DOCTORCODE
                            if(null!=patientBean){
                                patientBean.setDoctorCode(pullParser.nextText());
                            }
                        }else if("DOCTORNAME".equals(tag)){
                        }
                        else if("PATIENTINDEX".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientIndex(pullParser.nextText());
                            }
                        }else if("ORGCODE".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setHospital(pullParser.nextText());
                            }
                        }else if("INDATE".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientStartTime(pullParser.nextText());

                            }
                        }else if("TIME".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setPatientEndTime(pullParser.nextText());
                            }
                        }
                        else if("HEALTHCARD".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setHealthcard(pullParser.nextText());
                            }
                        }
                        else if("CONCERNED".equals(tag)){
                            if(null!=patientBean){
                                patientBean.setConcerned(pullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Patients closed before root opens are dropped.
                        if("PATIENTLIST".equals(pullParser.getName())){
                            if(null!=patientList){
                                patientList.add(patientBean);
                            }
                            patientBean=null;
                        }
                        break;
                }
                eventType = pullParser.next();//进入下一个元素
            }
        } catch (XmlPullParserException e){
            LogUtils.logExceptionMessage(e);
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
        return patientList;
    }
    /**
     * 解析 AnnetPush 推送消息
     */
    public static AnnetPushBean parsePushBean(String annetPushMsg){
        // Only CR LF pairs are removed, also inside text and attribute values; a lone \n stays. A
        // null message throws here, outside the try.
        annetPushMsg = annetPushMsg.replace("\r\n","");
        XmlPullParser pullParser = Xml.newPullParser();
         try {
            InputStream is = new ByteArrayInputStream(annetPushMsg.getBytes());
            pullParser.setInput(is, "UTF-8");
            //返回产生触发事件的类型值
            int eventType = pullParser.getEventType();
            long startTime = System.currentTimeMillis();
            AnnetPushBean annetPushBean = null;
            HospitalBean hospitalBean = null;
            List<PushPatientBean> patientList = null;
            PushPatientBean patientBean = null;
            List<CriticalValueBean> criticalValues = null;
            CriticalValueBean criticalValueBean = null;

            List<MedicalInsuranceBean> medicalInsuranceList = null;
            MedicalInsuranceBean medicalInsuranceBean = null;

            LinkedHashMap<String,String> hashMap = null;
            // The expected nesting is AnnetPush, Hospital, Patient, then CriticalValues or
            // MedicalInsurance, then Node. An element outside its parent meets a null bean, list
            // or map and throws NullPointerException, which is not caught here.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        if("AnnetPush".equals(tag)){//开始节点
                            annetPushBean = new AnnetPushBean();
                            //获取类型
                            String type = pullParser.getAttributeValue(null, "Type");
                            annetPushBean.setType(type);
                            //获取总数
                            String count = pullParser.getAttributeValue(null, "Count");
                            annetPushBean.setCount(count);
                            annetPushBean.setIndex(pullParser.getAttributeValue(null, "Index"));
                            // The hospital bean is created with the root but is attached to the
                            // push bean only when Hospital is seen.
                            hospitalBean = new HospitalBean();
                        }else if("Hospital".equals(tag)){
                            String hospitalCode = pullParser.getAttributeValue(null, "CODE");
                            hospitalBean.setHospitalCode(hospitalCode);
                            annetPushBean.setHospitalBean(hospitalBean);
                            // Patients are collected per Hospital element; each Hospital starts a
                            // new list.
                            patientList = new ArrayList<PushPatientBean>();
                        }else if("Patient".equals(tag)){
                            patientBean = new PushPatientBean();
                            String patientSno = pullParser.getAttributeValue(null, "Sno");
                            patientBean.setPatientSno(patientSno);
                            // Added on start, so the name, bed and check fields read later fill
                            // the same listed object.
                            patientList.add(patientBean);
                            // The critical value and insurance lists belong to one patient and
                            // restart at every Patient.
                            criticalValues = new ArrayList<CriticalValueBean>();
                            medicalInsuranceList = new ArrayList<MedicalInsuranceBean>();

                        }
                        else if("Name".equals(tag)){
                            patientBean.setName(pullParser.nextText());
                        }
                        else if("BedNo".equals(tag)){
                            patientBean.setBedNum(pullParser.nextText());
                        }
                        else if("Checker".equals(tag)){
                            patientBean.setChecker(pullParser.nextText());
                        }
                        else if("CheckTime".equals(tag)){
                            patientBean.setCheckerTime(pullParser.nextText());
                        }

                        else if("CriticalValues".equals(tag)){
                            criticalValueBean = new CriticalValueBean();
                            String type = pullParser.getAttributeValue(null, "Type");
                            // The parser has already decoded entities once, so these replacements
                            // undo a second layer of escaping. For example, an attribute written
                            // as &amp;lt;5 reaches here as &lt;5 and becomes <5. &lt; and &gt; are
                            // replaced before &amp;, so &amp;lt; becomes &lt; and not <. &quot; is
                            // left as it is. Type, Title and Time must be present: a missing
                            // attribute gives null, replaceAll then throws NullPointerException,
                            // and the catch below does not handle it.
                            type = type.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;","&").replaceAll("&apos;","'");

                            criticalValueBean.setType(type);

                            // Flag is stored without unescaping and may be null.
                            criticalValueBean.setFlag(pullParser.getAttributeValue(null, "Flag"));

                            String title = pullParser.getAttributeValue(null, "Title");
                            title = title.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;","&").replaceAll("&apos;","'");
                            criticalValueBean.setTitle(title);

                            String time = pullParser.getAttributeValue(null, "Time");
                            time = time.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;","&").replaceAll("&apos;","'");
                            criticalValueBean.setTime(time);
                            criticalValues.add(criticalValueBean);
                            // Each CriticalValues or MedicalInsurance block gets its own map,
                            // which is attached to its bean at the matching end tag.
                            hashMap = new LinkedHashMap<String,String>();
                        }else if("MedicalInsurance".equals(tag)){
                            medicalInsuranceBean = new MedicalInsuranceBean();
                            medicalInsuranceBean.setTitle(pullParser.getAttributeValue(null, "Title"));
                            medicalInsuranceBean.setTime(pullParser.getAttributeValue(null, "Time"));
                            medicalInsuranceList.add(medicalInsuranceBean);
                            hashMap = new LinkedHashMap<String,String>();
                        }
                        //<Node Sno="48474">轻度</Node>
                        else if("Node".equals(tag)){
                            // The key is the first attribute by position, whatever its name, so
                            // Sno in the example above must stay first. The LinkedHashMap keeps
                            // Node order. A repeated key replaces the earlier value but keeps its
                            // original place.
                            String time = pullParser.getAttributeValue(0);
                            // Steps onto the element's text, and the loop's next() below then
                            // moves on to the Node end tag. An empty Node has no text event here,
                            // so every Node must carry text.
                            eventType = pullParser.next();
                            String chkValue = pullParser.getText();
                            chkValue = chkValue.replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;","&").replaceAll("&apos;","'");
                            // hashMap is the map opened by the enclosing CriticalValues or
                            // MedicalInsurance. A Node outside both throws NullPointerException.
                            hashMap.put(time,chkValue);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = pullParser.getName();
                         if("Patient".equals(pullParser.getName())){
                            // patientList is the same object each time, so setting it at every
                            // Patient end only refreshes the reference.
                            hospitalBean.setBeanList(patientList);
                            patientBean = null;
                        }
                        else if("CriticalValues".equals(pullParser.getName())){
                            patientBean.setCriticalValues(criticalValues);
                            // Node values read since the CriticalValues start are attached here.
                            // Clearing hashMap makes a stray Node throw instead of writing into a
                            // finished map.
                            criticalValueBean.setHashMap(hashMap);
                            hashMap = null;
                            criticalValueBean = null;
                        }else if("MedicalInsurance".equals(pullParser.getName())){
                            patientBean.setMedicalInsurances(medicalInsuranceList);
                            medicalInsuranceBean.setHashMap(hashMap);
                            medicalInsuranceBean = null;
                            hashMap = null;
                        }
                        break;
                }
                eventType = pullParser.next();//进入下一个元素
            }
            long endTime = System.currentTimeMillis();
            String time = endTime - startTime +"";
            // Null when the document has no AnnetPush element.
            return annetPushBean;
        } catch (XmlPullParserException | IOException e) {
            LogUtils.logExceptionMessage(e);
        }
        // Reached only after an XML or IO error.
        return null;
    }

    /**
     *  住院信息登记解析 <userInfo></userInfo>
     */
    public static List<PatientFirBean> parsePatientFirs(String patientFirXml){

        // Each userInfo element becomes one PatientFirBean. Fields are matched by exact,
        // case-sensitive tag name.
        XmlPullParser xmlPullParser = null;
        int eventType=0;
        // Created up front, so the result is never null. It is empty when no userInfo is found,
        // and it holds the beans read so far when an XML or IO error occurs, since both are
        // swallowed below.
        ArrayList<PatientFirBean> patientFirBeanList = new ArrayList<>();
        PatientFirBean patientFirBean = null;
        try {
            xmlPullParser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
            // A null string throws NullPointerException here, which is not caught.
            xmlPullParser.setInput(new ByteArrayInputStream(patientFirXml.getBytes()), "UTF-8");// 设置输入流
            eventType = xmlPullParser.getEventType();// 读取第一个事件
            long startTime = System.currentTimeMillis();
            while (eventType != XmlPullParser.END_DOCUMENT) {// 只要不是文档结束，就一直循环
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = xmlPullParser.getName();

                        if ("userInfo".equals(startTag)) {
                           // patientFirBean is never reset at an end tag, so fields between one
                           // userInfo's end and the next userInfo go to the previous bean.
                           patientFirBean = new PatientFirBean();
                           // Added on start, so fields read later fill the same listed object.
                           patientFirBeanList.add(patientFirBean);
                        }else {
                            // Every start tag before the first userInfo, including the enclosing
                            // element, logs an error and is skipped. The break leaves only the
                            // switch, so parsing goes on.
                            if (patientFirBean == null) {
                                LogUtils.logError("处理异常");
                                break;
                            } else {
                                if ("userHISPatientID".equals(startTag)) {
                                    String userHISPatientID= xmlPullParser.nextText();
                                    patientFirBean.setUserHISPatientID(userHISPatientID);
                                    LogUtils.logDebug(userHISPatientID);
                                } else if ("userIdCard".equals(startTag)) {
                                    String userIdCard = xmlPullParser.nextText();
                                    patientFirBean.setUserIdCard(userIdCard);
                                    LogUtils.logDebug(userIdCard);

                                } else if ("userJKK".equals(startTag)) {
                                    String userJKK = xmlPullParser.nextText();
                                    patientFirBean.setUserJKK(userJKK);
                                    LogUtils.logDebug(userJKK);

                                } else if ("userJZK".equals(startTag)) {
                                    String userJZK = xmlPullParser.nextText();
                                    patientFirBean.setUserJZK(userJZK);
                                    LogUtils.logDebug(userJZK);
                                } else if ("userSMK".equals(startTag)) {
                                    String userSMK = xmlPullParser.nextText();
                                    patientFirBean.setUserSMK(userSMK);
                                    LogUtils.logDebug(userSMK);
                                } else if ("userYBK".equals(startTag)) {
                                    String userYBK = xmlPullParser.nextText();
                                    patientFirBean.setUserYBK(userYBK);
                                    LogUtils.logDebug(userYBK);
                                } else if ("userYLZ".equals(startTag)) {
                                    String userYLZ = xmlPullParser.nextText();
                                    patientFirBean.setUserYLZ(userYLZ);
                                    LogUtils.logDebug(userYLZ);
                                } else if ("userName".equals(startTag)) {
                                    String userName = xmlPullParser.nextText();
                                    patientFirBean.setUserName(userName);
                                    LogUtils.logDebug(userName);
                                } else if ("userGender".equals(startTag)) {
                                    String userGender = xmlPullParser.nextText();
                                    patientFirBean.setUserGender(userGender);
                                    LogUtils.logDebug(userGender);
                                }else if ("userMobile".equals(startTag)) {
                                    String userMobile = xmlPullParser.nextText();
                                    patientFirBean.setUserMobile(userMobile);
                                    LogUtils.logDebug(userMobile);
                                } else if ("userBirthday".equals(startTag)) {
                                    String userBirthday = xmlPullParser.nextText();
                                    patientFirBean.setUserBirthday(userBirthday);
                                    LogUtils.logDebug(userBirthday);
                                } else if ("userAddress".equals(startTag)) {
                                    String userAddress = xmlPullParser.nextText();
                                    patientFirBean.setUserAddress(userAddress);
                                    LogUtils.logDebug(userAddress);
                                } else if ("userPatientTypeListName".equals(startTag)) {
                                    String userPatientTypeListName = xmlPullParser.nextText();
                                    patientFirBean.setUserPatientTypeListName(userPatientTypeListName);
                                    LogUtils.logDebug(userPatientTypeListName);

                                } else if ("PatientTypeListID".equals(startTag)) {
                                    String patientTypeListID = xmlPullParser.nextText();
                                    patientFirBean.setPatientTypeListID(patientTypeListID);
                                    LogUtils.logDebug(patientTypeListID);

                                }

                            }
                            break;
                        }
                }
                eventType = xmlPullParser.next();// 读取下一个事件
            }
            long endTime = System.currentTimeMillis();
            String time = endTime - startTime + "";
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean耗时：" + time);
        } catch (XmlPullParserException e) {

        } catch (IOException e) {
        }
        return patientFirBeanList;
    }

    /**
 * Static helpers that turn push beans, and XML strings read with a pull parser, into app beans.
 * Each method creates its own parser, so calls share no parser state.
 */
    /**
     * Flattens one push message into one PushBaseBean per critical value and per medical insurance
     * item. Patients are handled in list order, with each patient's critical values before its
     * insurance items. Returns null only for a null message; a missing hospital or an empty
     * patient list gives an empty list. count, index, the hospital code and the push time are
     * copied into every entry.
     */
    public static List<PushBaseBean> toPushList(AnnetPushBean annetPushBean, String pushMsgTime) {
        if (annetPushBean == null) {
            return null;
        }
        List<PushBaseBean> pushBaseBeans = new ArrayList<>();
        // Outer
        String type = annetPushBean.getType();
        String count = annetPushBean.getCount();// 医院病人数量
        String index = annetPushBean.getIndex(); // 当前第几个病人
        // 医院
        HospitalBean hospitalBean = annetPushBean.getHospitalBean();
        if (hospitalBean != null) {
            String hospitalCode = hospitalBean.getHospitalCode();
            // 病人列表
            List<PushPatientBean> pushPatientBeans = hospitalBean.getBeanList();
            if (pushPatientBeans != null && pushPatientBeans.size() > 0) {
                for (int i = 0; i < pushPatientBeans.size(); i++) {
                    PushPatientBean pushPatientBean = pushPatientBeans.get(i);
                    String name = pushPatientBean.getName();
                    String bedNum = pushPatientBean.getBedNum();
                    String patientSno = pushPatientBean.getPatientSno();

                    String checker = pushPatientBean.getChecker();
                    String checkerTime = pushPatientBean.getCheckerTime();

                    // Patients without a name or a bed number produce no entries at all, neither
                    // critical values nor insurance items.
                    if (AppUtils.isEmpty(name) || AppUtils.isEmpty(bedNum)) {
                        continue;
                    }
                    // 危急值
                    List<CriticalValueBean> criticalValueBeans = pushPatientBean.getCriticalValues();
                    if (criticalValueBeans != null && criticalValueBeans.size() > 0) {
                        for (int j = 0; j < criticalValueBeans.size(); j++) {
                            CriticalValueBean criticalValueBean = criticalValueBeans.get(j);
                            String title = criticalValueBean.getTitle();
                            String time = criticalValueBean.getTime();
                            LinkedHashMap<String, String> linkedHashMap = criticalValueBean.getHashMap();

                            // 保存
                            PushBaseBean pushBaseBean = new PushBaseBean();
                            // 基础数据
                            pushBaseBean.setType(type);
                            // Only critical-value entries carry a virtual type and a push flag;
                            // insurance entries leave both unset.
                            pushBaseBean.setVirtualType(criticalValueBean.getType());
                            pushBaseBean.setPushFlag(criticalValueBean.getFlag());

                            pushBaseBean.setCount(count);
                            pushBaseBean.setIndex(index);

                            pushBaseBean.setHospitalCode(hospitalCode);

                            pushBaseBean.setPatientSno(patientSno);

                            pushBaseBean.setName(name);
                            pushBaseBean.setBedNum(bedNum);
                            // 其他数据
                            pushBaseBean.setPushType("0"); // 任务类型 0危急值
                            pushBaseBean.setIsRead("0");
                            pushBaseBean.setTitle(title);
                            pushBaseBean.setExamineTime(time);// 检查时间
                            pushBaseBean.setPushMsgTime(pushMsgTime);// 任务时间
                            // For critical values the read flag follows the checker: "1" when a
                            // checker name is present, "0" when it is empty. This replaces the "0"
                            // set just above; insurance entries always keep "0".
                            pushBaseBean.setIsRead(AppUtils.isEmpty(checker)?"0":"1");
                            pushBaseBean.setCheckerName(checker);
                            pushBaseBean.setCheckerTime(checkerTime);
                            // descJson holds this item's key/value map serialized as a JSON object
                            // string.
                            JSONObject jsonObject = new JSONObject(linkedHashMap);
                            pushBaseBean.setDescJson(jsonObject.toString());

                            pushBaseBeans.add(pushBaseBean);
                        }
                    }

                    // 医保
                    List<MedicalInsuranceBean> medicalInsuranceBeans = pushPatientBean.getMedicalInsurances();
                    if (medicalInsuranceBeans != null && medicalInsuranceBeans.size() > 0) {
                        for (int j = 0; j < medicalInsuranceBeans.size(); j++) {
                            MedicalInsuranceBean medicalInsuranceBean = medicalInsuranceBeans.get(j);
                            String title = medicalInsuranceBean.getTitle();
                            String time = medicalInsuranceBean.getTime();
                            LinkedHashMap<String, String> linkedHashMap = medicalInsuranceBean.getHashMap();
                            // 保存
                            PushBaseBean pushBaseBean = new PushBaseBean();
                            // 基础数据
                            pushBaseBean.setType(type);

                            pushBaseBean.setCount(count);
                            pushBaseBean.setIndex(index);

                            pushBaseBean.setHospitalCode(hospitalCode);

                            pushBaseBean.setPatientSno(patientSno);

                            pushBaseBean.setName(name);
                            pushBaseBean.setBedNum(bedNum);
                            // 其他数据
                            pushBaseBean.setPushType("1"); // 任务类型 1医保
                            pushBaseBean.setIsRead("0");
                            pushBaseBean.setTitle(title);
                            pushBaseBean.setExamineTime(time);// 检查时间
                            pushBaseBean.setPushMsgTime(pushMsgTime);// 任务时间
                            JSONObject jsonObject = new JSONObject(linkedHashMap);
                            pushBaseBean.setDescJson(jsonObject.toString());

                            pushBaseBeans.add(pushBaseBean);
                        }
                    }

                }
            }
        }
        return pushBaseBeans;
    }

    /**
     * Parses patient info XML through parsePatientInfoBean, retrying once on the text repaired by
     * InputFixer.fix. Returns null when the retry also fails with a parse or I/O error.
     */
    public static PatientInfoBean parsePatientInfo(String xmlString) {
        // 创建Bean来存数据
        PatientInfoBean patientInfoBean = new PatientInfoBean();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            return parsePatientInfoBean(xmlString, patientInfoBean, pullParser);
        } catch (Exception e) {
            // Any failure of the first pass, runtime exceptions included, triggers one retry on
            // the text as rewritten by XmlUtil.sanitizeXml, using the same bean and parser. Fields set
            // before the first pass failed stay in the bean unless the retry overwrites them.
            String fixedXml = XmlUtil.sanitizeXml(xmlString);
            try {
                // Only pull-parser and I/O errors from the retry are turned into null; any other
                // exception from the retry reaches the caller.
                return parsePatientInfoBean(fixedXml, patientInfoBean, pullParser);
            } catch (XmlPullParserException | IOException retryException) {
                return null;
            }
        }
    }

    /**
     * Returns the text of the first AUTHORITY element. Returns "" when there is none, when that
     * element has child elements (nextText then throws), or on any other error, including a null
     * string. Errors are only printed.
     */
    public static String parse(String xmlString) {
        XmlPullParser pullParser = Xml.newPullParser();
        String authority = "";
        try {
            // getBytes() uses the platform default charset, which is UTF-8 on Android, and so
            // matches the encoding given to the parser.
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("AUTHORITY".equals(pullParser.getName())) {
                            // Returning here means only the first AUTHORITY element is read.
                            authority = pullParser.nextText();
                            return authority;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authority;
    }

    /**
     * Reads one PatientSecBean per payListInfo element. Pull-parser and I/O errors end parsing
     * silently and return whatever was read so far. A null string is not caught and throws
     * NullPointerException.
     */
    public static List<PatientSecBean> parsePatientSecList(String xmlString) {
        PatientSecBean patientSecBean = null;
        List<PatientSecBean> patientSecBeanList = new ArrayList<PatientSecBean>();

        String name;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            String other = "";
            // The elapsed time is used only for the log line after the loop.
            long beginTime = System.currentTimeMillis();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        // A payListInfo start tag opens a new bean and adds it to the list at
                        // once. An empty record therefore still yields a bean, and a record cut
                        // short by a parse error is returned half filled.
                        if ("payListInfo".equals(name)) {
                            patientSecBean = new PatientSecBean();
                            patientSecBeanList.add(patientSecBean);
                        } else {
                            if (patientSecBean == null) {
                                LogUtils.logError("处理异常");
                                // This break leaves only the switch, not the loop: tags before the
                                // first payListInfo are logged and skipped, and parsing goes on.
                                break;
                            } else if ("userName".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setUserName(other);
                                LogUtils.logDebug(other);
                            } else if ("payListInfo".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setPayListInfo(other);
                                LogUtils.logDebug(other);
                            } else if ("orderIDHIS".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setOrderIDHIS(other);
                                LogUtils.logDebug(other);
                            } else if ("medicalDate".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setMedicalDate(other);
                                LogUtils.logDebug(other);
                            } else if ("doctorId".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setDoctorId(other);
                                LogUtils.logDebug(other);
                            } else if ("doctorName".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setDoctorName(other);
                                LogUtils.logDebug(other);
                            } else if ("Deptid".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setDeptid(other);
                                LogUtils.logDebug(other);
                            } else if ("deptName".equals(name)) {
                                other = pullParser.nextText();
                                patientSecBean.setDeptName(other);
                                LogUtils.logDebug(other);
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
            long resultTimes = System.currentTimeMillis() - beginTime;
            String times = resultTimes + "";
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean耗时：" + times);
        } catch (XmlPullParserException to) {
        } catch (IOException e) {
        }
        return patientSecBeanList;
    }

    /**
     * Builds one CodeName per record element, adding a bean only at the record end tag. Any
     * exception, a null string included, is printed, and the entries completed so far are
     * returned.
     */
    public static List<CodeName> parseCodeNames(String xmlString) {
        List<CodeName> codeNames = new ArrayList<>();
        // Starting with an instance rather than null keeps CODE or NAME tags before the first
        // record from throwing. The current bean stays the same object after it is added at
        // </record>, so a CODE or NAME between </record> and the next <record> overwrites the
        // entry already in the list.
        CodeName codeName = new CodeName();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagName;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if ("record".equals(tagName)) {
                            codeName = new CodeName();
                        } else if ("CODE".equals(parser.getName())) {
                            codeName.setCode(parser.nextText());
                        } else if ("NAME".equals(parser.getName())) {
                            codeName.setName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if ("record".equals(tagName)) {
                            codeNames.add(codeName);
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeNames;
    }

    /**
     * 解析病人病案记录列表
     */
    public static List<PatientBasicBean> parsePatientBasicList(String xmlString) {
        PatientBasicBean patientBasicBean = null;
        List<PatientBasicBean> patientBasicBeanList = new ArrayList<PatientBasicBean>();

        String name;
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            String other = "";
            long beginTime = System.currentTimeMillis();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = pullParser.getName();
                        if ("recordInfo".equals(name)) {
                            patientBasicBean = new PatientBasicBean();
                            patientBasicBeanList.add(patientBasicBean);
                        } else {
                            if (patientBasicBean == null) {
                                LogUtils.logError("处理异常");
                                // This break leaves only the switch: tags before the first
                                // recordInfo are logged and skipped, and parsing continues.
                                break;
                            } else if ("ipLshNo".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setIpLshNo(other);
                                LogUtils.logDebug(other);
                            } else if ("PatientCard".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setPatientCard(other);
                                LogUtils.logDebug(other);
                            } else if ("UserName".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setUserName(other);
                                LogUtils.logDebug(other);
                            } else if ("UserSex".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setUserSex(other);
                                LogUtils.logDebug(other);
                            } else if ("UserAge".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setUserAge(other);
                                LogUtils.logDebug(other);
                            } else if ("IpDiagnose".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setIpDiagnose(other);
                                LogUtils.logDebug(other);
                            } else if ("userMobile".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setUserMobile(other);
                                LogUtils.logDebug(other);
                            } else if ("relate_phone".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setRelate_phone(other);
                                LogUtils.logDebug(other);
                            } else if ("InPlanTime".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setInPlanTime(other);
                                LogUtils.logDebug(other);
                            } else if ("InTime".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setInTime(other);
                                LogUtils.logDebug(other);
                            } else if ("AmoutStatus".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setAmoutStatus(other);
                                LogUtils.logDebug(other);
                            } else if ("WriteTime".equals(name)) {
                                other = pullParser.nextText();
                                patientBasicBean.setWriteTime(other);
                                LogUtils.logDebug(other);
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
            long resultTimes = System.currentTimeMillis() - beginTime;
            String times = resultTimes + "";
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean耗时：" + times);
        } catch (XmlPullParserException to) {
        } catch (IOException e) {
        }
        return patientBasicBeanList;
    }

    /**
     * 解析会诊内容
     */
    public static ConsultationDetails parseConsultationDetails(String xmlString) {
        ConsultationDetails consultationDetails = new ConsultationDetails();

        if (AppUtils.isEmpty(xmlString)) {
            return consultationDetails;
        }
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("AGE".equals(name)) {
                            consultationDetails.setAge(pullParser.nextText());
                        } else if ("APPLYDATE".equals(name)) {
                            consultationDetails.setApplyDate(pullParser.nextText());
                        } else if ("APPLYDEPT".equals(name)) {
                            consultationDetails.setApplyDept(pullParser.nextText());
                        } else if ("APPLYDOCTOR".equals(name)) {
                            consultationDetails.setApplyDoctor(pullParser.nextText());
                        } else if ("APPLYREASON".equals(name)) {
                            consultationDetails.setApplyReason(pullParser.nextText());
                        } else if ("CONSULTATIONDATE".equals(name)) {
                            consultationDetails.setConsultationDate(pullParser.nextText());
                        } else if ("CONSULTATIONDEPT".equals(name)) {
                            consultationDetails.setConsultationDept(pullParser.nextText());
                        } else if ("CONSULTATIONDOC".equals(name)) {
                            consultationDetails.setConsultationDoc(pullParser.nextText());
                        } else if ("CONSULTATIONOPINION".equals(name)) {
                            consultationDetails.setConsultationOpinion(pullParser.nextText());
                        } else if ("GENDER".equals(name)) {
                            consultationDetails.setGender(pullParser.nextText());
                        } else if ("NAME".equals(name)) {
                            consultationDetails.setName(pullParser.nextText());
                        } else if ("TYPE".equals(name)) {
                            consultationDetails.setType(pullParser.nextText());
                        } else if ("ZYNO".equals(name)) {
                            consultationDetails.setZyNo(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if ("response".equals(name)) {
                            // Reading stops at the first </response>, so any later response block
                            // is never read.
                            return consultationDetails;
                        }
                        break;
                }

                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtils.logExceptionMessage(e);
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
        }
        return consultationDetails;
    }

    /**
     * 解析处方
     */
    public static List<Prescription> parsePrescriptions(String xmlString) {
        List<Prescription> prescriptions = new ArrayList<>();
        // Starting with an instance keeps fields that come before the first <response> from
        // throwing. Those fields reach the list only if a </response> follows before the next
        // <response> start replaces the bean.
        Prescription prescription = new Prescription();

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(xmlString.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        String name = pullParser.getName();
                        if ("response".equals(name)) {
                            prescription = new Prescription();
                        } else if ("ADDRESS".equals(name)) {
                            prescription.setAddress(pullParser.nextText());
                        } else if ("AGE".equals(name)) {
                            prescription.setAge(pullParser.nextText());
                        } else if ("AGENT_IDNO".equals(name)) {
                            prescription.setAgent_idno(pullParser.nextText());
                        } else if ("AGENT_NAME".equals(name)) {
                            prescription.setAgent_name(pullParser.nextText());
                        } else if ("ANAPHYLAXIS".equals(name)) {
                            prescription.setAnaphylaxis(pullParser.nextText());
                        } else if ("BEGIN_DATE".equals(name)) {
                            prescription.setBegin_date(pullParser.nextText());
                        } else if ("CLINIC_CODE".equals(name)) {
                            prescription.setClinic_code(pullParser.nextText());
                        } else if ("DAYS".equals(name)) {
                            prescription.setDays(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(name)) {
                            prescription.setDept_code(pullParser.nextText());
                        } else if ("DEPT_NAME".equals(name)) {
                            prescription.setDept_name(pullParser.nextText());
                        } else if ("DIAGNOSIS".equals(name)) {
                            prescription.setDiagnosis(pullParser.nextText());
                        } else if ("DOCTOR_CODE".equals(name)) {
                            prescription.setDoctor_code(pullParser.nextText());
                        } else if ("DOCTOR_NAME".equals(name)) {
                            prescription.setDoctor_name(pullParser.nextText());
                        } else if ("DOSE_ONCE".equals(name)) {
                            prescription.setDose_once(pullParser.nextText());
                        } else if ("DOSE_UNIT".equals(name)) {
                            prescription.setDose_unit(pullParser.nextText());
                        } else if ("DRUG_QUALITY".equals(name)) {
                            prescription.setDrug_quality(pullParser.nextText());
                        } else if ("DRUG_SUM".equals(name)) {
                            prescription.setDrug_sum(pullParser.nextText());
                        } else if ("FEXAM_PART".equals(name)) {
                            prescription.setFexam_part(pullParser.nextText());
                        } else if ("FEXEC_DEPT".equals(name)) {
                            prescription.setFexec_dept(pullParser.nextText());
                        } else if ("FSUB_DEPT".equals(name)) {
                            prescription.setFsub_dept(pullParser.nextText());
                        } else if ("GENDER".equals(name)) {
                            prescription.setGender(pullParser.nextText());
                        } else if ("GROUPID".equals(name)) {
                            prescription.setGroupid(pullParser.nextText());
                        } else if ("IDNO".equals(name)) {
                            prescription.setIdno(pullParser.nextText());
                        } else if ("ITEM_CODE".equals(name)) {
                            prescription.setItem_code(pullParser.nextText());
                        } else if ("ITEM_NAME".equals(name)) {
                            prescription.setItem_name(pullParser.nextText());
                        } else if ("LIMIT_FLAG".equals(name)) {
                            prescription.setLimit_flag(pullParser.nextText());
                        } else if ("NAME".equals(name)) {
                            prescription.setName(pullParser.nextText());
                        } else if ("OPERATE_DATE".equals(name)) {
                            prescription.setOperate_date(pullParser.nextText());
                        } else if ("ORG_CODE".equals(name)) {
                            prescription.setOrg_code(pullParser.nextText());
                        } else if ("PACK_QTY".equals(name)) {
                            prescription.setPack_qty(pullParser.nextText());
                        } else if ("PAYKIND".equals(name)) {
                            prescription.setPaykind(pullParser.nextText());
                        } else if ("PRICE_UNIT".equals(name)) {
                            prescription.setPrice_unit(pullParser.nextText());
                        } else if ("QTY".equals(name)) {
                            prescription.setQty(pullParser.nextText());
                        } else if ("QTY_UNIT".equals(name)) {
                            prescription.setQty_unit(pullParser.nextText());
                        } else if ("RECIPE_AVGE".equals(name)) {
                            prescription.setRecipe_avge(pullParser.nextText());
                        } else if ("RECIPE_AVGE_CODE".equals(name)) {
                            prescription.setRecipe_avge_code(pullParser.nextText());
                        } else if ("RECIPE_DEPT".equals(name)) {
                            prescription.setRecipe_dept(pullParser.nextText());
                        } else if ("RECIPE_NO".equals(name)) {
                            prescription.setRecipe_no(pullParser.nextText());
                        } else if ("RECIPE_TYPE".equals(name)) {
                            prescription.setRecipe_type(pullParser.nextText());
                        } else if ("REMARK".equals(name)) {
                            prescription.setRemark(pullParser.nextText());
                        } else if ("SKIN_TEST".equals(name)) {
                            prescription.setSkin_test(pullParser.nextText());
                        } else if ("TIMES".equals(name)) {
                            prescription.setTimes(pullParser.nextText());
                        } else if ("TREAT_TYPE".equals(name)) {
                            prescription.setTreat_type(pullParser.nextText());
                        } else if ("UNIT_PRICE".equals(name)) {
                            prescription.setUnit_price(pullParser.nextText());
                        } else if ("URGENT_FLAG".equals(name)) {
                            prescription.setUrgent_flag(pullParser.nextText());
                        } else if ("USE_NAME".equals(name)) {
                            prescription.setUse_name(pullParser.nextText());
                        } else if ("USE_NAME".equals(name)) {
                            prescription.setUse_name(pullParser.nextText());
                        } else if ("recipe_avge_code".equals(name)) {
                            prescription.setRecipe_avge_code(pullParser.nextText());
                        } else if ("recipe_avge".equals(name)) {
                            prescription.setRecipe_avge(pullParser.nextText());
                        } else if ("fsub_dept".equals(name)) {
                            prescription.setFsub_dept(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = pullParser.getName();
                        if ("response".equals(name)) {
                            prescriptions.add(prescription);
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return prescriptions;
    }

    /**
 * Static helpers that turn XML text from the server into beans for consultations,
 * appointments, departments, doctors, DICOM view parameters, URLs and operation orders.
 */
    /**
     * Builds one ConsultationSummary per response element, in document order; empty input gives an
     * empty list.
     */
    public static List<ConsultationSummary> parseConsultationSummaries(String xmlStr) {
        List<ConsultationSummary> summaryList = new ArrayList<>();
        if (AppUtils.isEmpty(xmlStr)) {
            return summaryList;
        }
        // setInput declares UTF-8 to match String.getBytes(), which encodes with the Android
        // default charset, UTF-8; the two must stay in step.
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 使用UTF-8编码，保证中文不会乱码.
            parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            // 得到事件类型.
            int eventType = parser.getEventType();
            // 拿到节点的时候，需要给对象赋值.
            ConsultationSummary consultationSummary = null;
            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // 开始节点.
                    case XmlPullParser.START_TAG:
                        String tag_start = parser.getName();
                        if ("response".equals(tag_start)) {
                            consultationSummary = new ConsultationSummary();
                        } else if ("APPLYDATE".equals(tag_start)) {
                            // Field tags outside a response element have no bean and are ignored;
                            // nextText() also moves the parser onto the field's end tag, so the
                            // loop's next() resumes after it.
                            if (consultationSummary != null)
                                consultationSummary.setApplyDate(parser.nextText());
                            // 会诊ID.
                        } else if ("CONSULTATIONID".equals(tag_start)) {
                            if (consultationSummary != null)
                                consultationSummary.setConsultationId(parser.nextText());
                            // 申请科室.
                        } else if ("INVITEDEPT".equals(tag_start)) {
                            if (consultationSummary != null)
                                consultationSummary.setInviteDept(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String end_tag = parser.getName();
                        if ("response".equals(end_tag)) {
                            summaryList.add(consultationSummary);
                            // Cleared so that field tags after a closing response tag are dropped
                            // instead of overwriting the entry already in the list.
                            consultationSummary = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            return summaryList;
        } catch (XmlPullParserException e) {
            LogUtils.logExceptionMessage(e);
            // Unlike empty input, which gives an empty list, a parse or read failure returns null,
            // and the entries parsed before it are discarded.
            return null;
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            return null;
        }
    }

    /**
     * Builds one SubmitBean per res element. xmlStr must not be null: only XmlPullParserException
     * and IOException are caught, and both return null with no partial list.
     */
    public static List<SubmitBean> parseSubmitBeans(String xmlStr) {
        List<SubmitBean> beans = new ArrayList<SubmitBean>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 使用UTF-8编码，保证中文不会乱码
            parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            // 得到事件类型.
            int eventType = parser.getEventType();
            SubmitBean submitBean = null;
            // 计时
            long startTime = System.currentTimeMillis();
            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 开始节点.
                    case XmlPullParser.START_TAG:
                        // Tags met before the first res are only logged; after that every field
                        // belongs to the most recent res.
                        String tagstart = parser.getName();
                        // 如果是<res>，则生成一个提交结果条目
                        if ("res".equals(tagstart)) {

                            submitBean = new SubmitBean();
                            // Added as soon as res opens, so a res element without children still
                            // produces an entry.
                            beans.add(submitBean);
                        }

                        // 非空判断
                        else if (submitBean == null) {
                            // 记录异常
                            LogUtils.logError("处理异常");
                        } else if ("resultCode".equals(tagstart)) {

                            String text = parser.nextText();
                            submitBean.setResultDesc(text);

                            LogUtils.logDebug(text);

                        } else if ("resultDesc".equals(tagstart)) {

                            String text = parser.nextText();
                            submitBean.setResultDesc(text);

                            LogUtils.logDebug(text);

                        }

                        break;
                }
                // 继续下一个.
                eventType = parser.next();
            }

            // 停止计时
            long endTime = System.currentTimeMillis();

            // 计算耗时
            String spendTime = "" + (endTime - startTime);
            // 记录日志
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean" + "耗时：" + spendTime);
            return beans;

        } catch (XmlPullParserException e) {

            return (null);

        } catch (IOException e) {

            return (null);
        }
    }

    // 科室字典解析
    public static List<DepartmentInfo> parseDepartments(String xml) {
        List<DepartmentInfo> departmentList = new ArrayList<>();
        // The list starts with a detached bean, so DEPTCODE or DEPTNAME outside any record have
        // somewhere to go; that bean is only listed if a closing record tag follows.
        DepartmentInfo cons = new DepartmentInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 使用UTF-8编码，保证中文不会乱码
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            // 得到事件类型.
            int eventType = parser.getEventType();

            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // 开始节点.
                    case XmlPullParser.START_TAG:
                        String tag_start = parser.getName();
                        // 取一个科室
                        if ("record".equals(tag_start)) {
                            cons = new DepartmentInfo();
                        } else if ("DEPTCODE".equals(parser.getName())) {
                            cons.setDeptCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            cons.setDeptName(parser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        String end_tag = parser.getName();
                        // 一个record结束了，加入列表.
                        if ("record".equals(end_tag)) {
                            // cons is not replaced after it is added, so fields between this
                            // closing tag and the next opening record tag would still be written
                            // into the bean already in the list.
                            departmentList.add(cons);
                        }

                        break;
                }
                // 继续下一个.
                eventType = parser.next();
            }
        } catch (Exception i) {
            // Every exception, including one from malformed XML, is swallowed here, so callers get
            // the departments completed before the failure instead of null.
            i.printStackTrace();
        }
        return departmentList;
    }

    /**
     * Same walk as parseSubmitBeans, producing SubmitSecBean entries: one per res, a null argument
     * is not handled, and parse failures return null.
     */
    public static List<SubmitSecBean> parseSubmitSecBeans(String xmlStr) {
        List<SubmitSecBean> beans = new ArrayList<SubmitSecBean>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // 使用UTF-8编码，保证中文不会乱码
            parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            // 得到事件类型.
            int eventType = parser.getEventType();
            SubmitSecBean submitSecBean = null;
            // 计时
            long startTime = System.currentTimeMillis();
            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 开始节点.
                    case XmlPullParser.START_TAG:
                        String tagstart = parser.getName();
                        // 如果是<res>，则生成一个提交结果条目
                        if ("res".equals(tagstart)) {

                            submitSecBean = new SubmitSecBean();
                            beans.add(submitSecBean);
                        }

                        // 非空判断
                        else if (submitSecBean == null) {
                            // 记录异常
                            LogUtils.logError("处理异常");
                        } else if ("resultCode".equals(tagstart)) {

                            String text = parser.nextText();
                            submitSecBean.setResultDesc(text);

                            LogUtils.logDebug(text);

                        } else if ("resultDesc".equals(tagstart)) {

                            String text = parser.nextText();
                            submitSecBean.setResultDesc(text);

                            LogUtils.logDebug(text);

                        }

                        break;
                }
                // 继续下一个.
                eventType = parser.next();
            }

            // 停止计时
            long endTime = System.currentTimeMillis();

            // 计算耗时
            String spendTime = "" + (endTime - startTime);
            // 记录日志
            LogUtils.logInfoMessage("解析XML----parseXML2DoctorAdviceBean" + "耗时：" + spendTime);
            return beans;

        } catch (XmlPullParserException e) {

            return (null);

        } catch (IOException e) {

            return (null);
        }
    }

    /**
     * Returns the text of the first DIAGNAME element; a document without one and a parse failure
     * both give an empty string, so callers cannot tell them apart.
     */
    public static String parseDiagnosisName(String xml) {

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("DIAGNAME".equals(parser.getName())) {
                            // Returning here ends the walk, so later DIAGNAME elements are never
                            // read.
                            return parser.nextText();
                        }
                }
                eventType = parser.next();
            }
        } catch (Exception i) {
            i.printStackTrace();
        }
        return "";
    }

    /**
     * 解析 Xml 获取病区
     *
     * @param xml            xml字符串
     * @param departmentCode 当前科室代码
     * @return 病区列表
     */
    public static List<PatientDepartmentBean> parsePatientDepartments(String xml, String departmentCode) {
        // Empty input and a failed setInput both give an empty list; an error during the walk
        // keeps the departments already completed.
        List<PatientDepartmentBean> beans = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            if (AppUtils.isEmpty(xml)) {
                return beans;
            }
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return beans;
        }
        try {
            // 得到事件类型.
            int eventType = parser.getEventType();
            // 拿到节点的时候，需要给对象赋值
            PatientDepartmentBean keyItemBean = null;

            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 开始节点.
                    case XmlPullParser.START_TAG:
                        String tag_start = parser.getName();
                        // 取一个病区信息
                        if ("dept".equals(tag_start)) {
                            // Child fields go into the bean opened by the most recent dept tag,
                            // and that bean is listed only when its closing tag is reached.
                            keyItemBean = new PatientDepartmentBean();
                            // 取 code 属性，如果是当前科室，则添加标志
                            String code = parser.getAttributeValue(null, "code");
                            // The department code comes from the code attribute of the dept tag,
                            // not a child element, and is the value compared with departmentCode
                            // at the closing tag.
                            keyItemBean.setDepCode(code);

                        } else if ("DeptName".equals(tag_start)) {// 病区名称
                            // next() lands on the first event inside the element, so only that
                            // text is taken; for an empty element the parser is on the end tag and
                            // getText() gives no element content.
                            parser.next();
                            keyItemBean.setDepartmentName(parser.getText());

                        } else if ("PatientNum".equals(tag_start)) {// 病区总人数
                            parser.next();
                            keyItemBean.setPatientNum(AppUtils.parseIntSafe(parser.getText()));

                        } else if ("TotalBedNum".equals(tag_start)) {// 总床位
                            parser.next();
                            keyItemBean.setTotalBedNum(AppUtils.parseIntSafe(parser.getText()));

                        } else if ("UsedBedNum".equals(tag_start)) {// 占床
                            parser.next();
                            keyItemBean.setUsedBedNum(AppUtils.parseIntSafe(parser.getText()));
                        }
                        break;
                    // 结束节点.
                    case XmlPullParser.END_TAG:
                        String end_tag = parser.getName();

                        if (end_tag.equals("dept")) {
                            // Marking is done at the closing dept tag, after the code was set at
                            // the opening one; a blank departmentCode marks no department.
                            if (!AppUtils.isEmpty(departmentCode) && departmentCode.equals(keyItemBean.getDepCode())) {
                                keyItemBean.setIsCurrentDepartment("1");
                            }
                            beans.add(keyItemBean);
                        }
                        break;
                }
                // 继续下一个.
                eventType = parser.next();
            }
        } catch (Exception i) {
            i.printStackTrace();
        }
        return beans;
    }

    /**
     * xml must not be null: replace runs before the empty check and outside any try block.
     */
    public static DoctorBean parseDoctor(String xml) {
        // Removes every CRLF pair, including those inside field values; input made only of CRLFs
        // becomes empty and returns null.
        xml = xml.replace("\r\n", "");
        XmlPullParser parser = Xml.newPullParser();
        DoctorBean cons = new DoctorBean();
        try {
            if (AppUtils.isEmpty(xml)) {
                return null;
            }
            // 使用UTF-8编码，保证中文不会乱码
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return null;
        }
        try {
            // 得到事件类型.
            int eventType = parser.getEventType();

            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 开始节点.
                    case XmlPullParser.START_TAG:

                        if ("Gender".equals(parser.getName())) {
                            parser.next();
                            cons.setGender(parser.getText());

                        } else if ("GoodAt".equals(parser.getName())) {
                            parser.next();
                            cons.setGoodAt(parser.getText());

                        } else if ("IdNumber".equals(parser.getName())) {
                            parser.next();
                            cons.setIdNumber(parser.getText());

                        } else if ("LicenceNo".equals(parser.getName())) {
                            parser.next();
                            cons.setLicenceNo(parser.getText());

                        } else if ("Name".equals(parser.getName())) {
                            parser.next();
                            cons.setName(parser.getText());

                        } else if ("Office".equals(parser.getName())) {
                            parser.next();
                            cons.setOffice(parser.getText());

                        } else if ("OfficeName".equals(parser.getName())) {
                            parser.next();
                            cons.setOfficeName(parser.getText());

                        } else if ("OrgName".equals(parser.getName())) {
                            parser.next();
                            cons.setOrgName(parser.getText());

                        } else if ("Role".equals(parser.getName())) {
                            parser.next();
                            cons.setRole(parser.getText());

                        } else if ("Dataaccount".equals(parser.getName())) {
                            parser.next();
                            cons.setDataaccount(parser.getText());

                        } else if ("Password".equals(parser.getName())) {
                            parser.next();
                            cons.setDataToken(parser.getText());
                        }
                        break;

                }
                // 继续下一个.
                eventType = parser.next();
            }
            // A bean is returned even if no known tag matched, so an unrelated document yields an
            // unfilled DoctorBean rather than null; a repeated tag overwrites the earlier value.
            return cons;
        } catch (Exception i) {
            i.printStackTrace();
            return null;
        }
    }

    // 解析 picture Param
    public static DicomViewAroundParam parseDicomViewParam(String paramStr) {
        // Returns null for empty input, for a document without ImageParam, and when a field tag
        // precedes ImageParam, since the resulting exception is caught below while imageParam is
        // still null.
        if (AppUtils.isEmpty(paramStr)) {
            return null;
        }
        DicomViewAroundParam imageParam = null;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(paramStr.getBytes());
            //得到pull解析器
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // 设置输入流 并指明编码方式
            parser.setInput(bais, "UTF-8");
            //得到事件类型
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = parser.getName();

                        if ("ImageParam".equals(name)) {
                            // Each ImageParam start replaces the bean, so with several only fields
                            // after the last one are returned.
                            imageParam = new DicomViewAroundParam();
                            //患者姓名
                        } else if ("PatientName".equals(name)) {
                            parser.next();
                            imageParam.setPatientName(parser.getText());
                            //患者性别
                        } else if ("PatientSex".equals(name)) {
                            parser.next();
                            imageParam.setPatientGender(parser.getText());
                            //出生日期
                        } else if ("PatientBirthDate".equals(name)) {
                            parser.next();
                            imageParam.setPatientBirthDate(parser.getText());
                            //年龄
                        } else if ("PatientAge".equals(name)) {
                            parser.next();
                            imageParam.setPatientAge(parser.getText());
                            //检查ID
                        } else if ("StudyID".equals(name)) {
                            parser.next();
                            imageParam.setStudyID(parser.getText());
                            //检查类型
                        } else if ("Modality".equals(name)) {
                            parser.next();
                            imageParam.setModality(parser.getText());
                            // 厂商
                        } else if ("Manufacturer".equals(name)) {
                            parser.next();
                            imageParam.setManufacturer(parser.getText());
                            // 设备型号
                        } else if ("ManufacturerModelName".equals(name)) {
                            parser.next();
                            imageParam.setManufacturerModelName(parser.getText());
                            //检查机构名称
                        } else if ("InstitutionName".equals(name)) {
                            parser.next();
                            imageParam.setInstitutionName(parser.getText());
                            //检查日期
                        } else if ("StudyDate".equals(name)) {
                            parser.next();
                            imageParam.setStudyDate(parser.getText());
                            //检查时间
                        } else if ("StudyTime".equals(name)) {
                            parser.next();
                            imageParam.setStudyTime(parser.getText());
                            //内容时间
                        } else if ("ContentTime".equals(name)) {
                            parser.next();
                            imageParam.setContentTime(parser.getText());
                            //窗宽
                        } else if ("WindowWidth".equals(name)) {
                            parser.next();
                            imageParam.setWindowWidth(parser.getText());
                            //窗位
                        } else if ("WindowCenter".equals(name)) {
                            parser.next();
                            imageParam.setWindowCenter(parser.getText());
                            //患者体位
                        } else if ("PatientPosition".equals(name)) {
                            parser.next();
                            imageParam.setPatientPosition(AppUtils.spliteStr(parser.getText()));
                            //患者身份ID
                        } else if ("PatientID".equals(name)) {
                            parser.next();
                            imageParam.setPatientId(parser.getText());
                            //序列描述
                        } else if ("SeriesDescription".equals(name)) {
                            parser.next();
                            imageParam.setSeriesDescription(parser.getText());
                            //检查部分
                        } else if ("BodyPartExamined".equals(name)) {
                            parser.next();
                            imageParam.setBodyPartExamined(parser.getText());
                            // 图象日期
                        } else if ("ContentDate".equals(name)) {
                            parser.next();
                            imageParam.setContentDate(parser.getText());
                            // 切片位置
                        } else if ("SliceLocation".equals(name)) {
                            parser.next();
                            imageParam.setSliceLocation(parser.getText());
                            // 切片厚度
                        } else if ("SliceThickness".equals(name)) {
                            parser.next();
                            imageParam.setSliceThickness(parser.getText());
                            // 行
                        } else if ("Rows".equals(name)) {
                            parser.next();
                            imageParam.setRows(parser.getText());
                            // 列
                        } else if ("Columns".equals(name)) {
                            parser.next();
                            imageParam.setColumns(parser.getText());
                        }

                        break;

                }

                eventType = parser.next();

            }
            // Reached only on success; closing a ByteArrayInputStream has no effect, so skipping
            // it on failure leaves nothing open.
            bais.close();

        } catch (Exception e) {
            // A failure after ImageParam has been seen returns the partly filled bean, not null.
            e.printStackTrace();
        }
        return imageParam;
    }

    //	根据所给XML字符串（URL指标）获取真正所需的URL字符串
    public static String parseUrl(String text) {
        // The input doubles as the fallback: if it holds no URL element or cannot be parsed as
        // XML, the same string comes back unchanged, and a null argument comes back as null.
        String eduUrlString = text;

        try {
            XmlPullParser parser;
            parser = Xml.newPullParser();

            //使用UTF-8编码，保证中文不会乱码
            parser.setInput(new ByteArrayInputStream(eduUrlString.getBytes()), "UTF-8");

            //得到事件类型
            int eventType = parser.getEventType();

            /*
             * 不断的循环读取节点,直到最后一个标签结束
             */
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    //开始节点
                    case XmlPullParser.START_TAG:
                        //处理URL
                        if ("URL".equals(parser.getName())) {
                            // Each URL element overwrites the previous value, so the last one
                            // wins; if parsing fails after a URL was read, that value is still
                            // returned.
                            eduUrlString = parser.nextText();
                        }

                        break;
                }
                //继续下一个。
                eventType = parser.next();
            }

            return eduUrlString;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return eduUrlString;
    }

    /**
     * 解析手术信息
     *
     * @param xml            xml字符串
     * @param departmentCode 当前科室代码
     * @return 手术信息列表
     */
    public static List<PatientOperationOrderBean> parseOperationOrders(String xml, String departmentCode) {
        // Empty input or a failed setInput gives an empty list; an error during the walk keeps the
        // orders already completed.
        List<PatientOperationOrderBean> orders = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            if (AppUtils.isEmpty(xml)) {
                return orders;
            }
            parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return orders;
        }
        try {
            // 得到事件类型.
            int eventType = parser.getEventType();
            // 拿到节点的时候，需要给对象赋值
            PatientOperationOrderBean orderBean = null;

            // 不断的循环读取节点,直到最后一个标签结束
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // 开始节点.
                    case XmlPullParser.START_TAG:
                        String tag_start = parser.getName();
                        // 取一条手术信息
                        if ("operation".equals(tag_start)) {
                            // Field tags are written to the bean opened by the most recent
                            // operation tag; it is listed only at the matching closing tag.
                            orderBean = new PatientOperationOrderBean();

                        } else if ("OPERATIONDATE".equals(parser.getName())) {
                            // Only the first event after the tag is read as text; an empty element
                            // leaves the parser on its end tag, so no element text is taken.
                            parser.next();
                            orderBean.setOperationDate(parser.getText());

                        } else if ("OPERATIONID".equals(parser.getName())) {
                            parser.next();
                            orderBean.setOperationId(parser.getText());
                        } else if ("OPERATIONNAME".equals(parser.getName())) {
                            parser.next();
                            orderBean.setOperationName(parser.getText());
                        } else if ("OPERATIONROOMID".equals(parser.getName())) {
                            parser.next();
                            orderBean.setOperationRoomId(parser.getText());
                        } else if ("OPERATIONSTATE".equals(parser.getName())) {
                            parser.next();
                            orderBean.setOperationState(parser.getText());
                        } else if ("OPERATIONTABLEID".equals(parser.getName())) {
                            parser.next();
                            orderBean.setOperationTableId(parser.getText());
                        } else if ("OPERATIONTIME".equals(parser.getName())) {
                            parser.next();
                            orderBean.setOperationTime(parser.getText());
                        } else if ("PATIENTAGE".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientAge(parser.getText());
                        } else if ("PATIENTBEDNO".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientBedNo(parser.getText());
                        } else if ("PATIENTDEPTCODE".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientDeptCode(parser.getText());
                        } else if ("PATIENTDEPTNAME".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientDeptName(parser.getText());
                        } else if ("PATIENTGENDER".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientGender(parser.getText());
                        } else if ("PATIENTNAME".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientName(parser.getText());
                        } else if ("PATIENTSNO".equals(parser.getName())) {
                            parser.next();
                            orderBean.setPatientSno(parser.getText());
                        } else if ("SURGEONNAME".equals(parser.getName())) {
                            parser.next();
                            orderBean.setSurgeonName(parser.getText());
                        } else if ("ASSISTANT1".equals(parser.getName())) {
                            parser.next();
                            orderBean.setAssistant1(parser.getText());
                        } else if ("ASSISTANT2".equals(parser.getName())) {
                            parser.next();
                            orderBean.setAssistant2(parser.getText());
                        }
                        break;
                    // 结束节点.
                    case XmlPullParser.END_TAG:
                        String end_tag = parser.getName();

                        // orderBean is not replaced after it is added, so only an opening
                        // operation tag begins a new entry.
                        if (end_tag.equals("operation")) {
                            // 添加到list
                            orders.add(orderBean);
                        }
                        break;
                }
                // 继续下一个.
                eventType = parser.next();
            }
        } catch (Exception i) {
            i.printStackTrace();
        }
        return orders;
    }

    // Turns XML text into beans and maps into XML.
    /**
     * 解析xml字符串为药品列表
     */
    public static List<DrugState> parseDrugStates(String xmlStr) {
        // Always returns a list, never null. It is empty when nothing parses.
        List<DrugState> list = new ArrayList<DrugState>();
        // Pre-created so field tags before the first <record> do not fail. Such values are never
        // added, because a bean is only listed at </record>.
        DrugState drugState = new DrugState();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null xmlStr throws inside the try, so the caller gets an empty list.
            ByteArrayInputStream input = new ByteArrayInputStream(
                    xmlStr.getBytes());
            // getBytes() uses the platform charset, which is UTF-8 on Android and matches the
            // encoding declared here.
            parser.setInput(input, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            drugState = new DrugState();
                        } else if ("DRUG_CODE".equals(parser.getName())) {
                            // nextText() returns the element's text and leaves the parser on its
                            // end tag, so the loop's next() moves past it. A repeated tag inside
                            // one record overwrites the earlier value.
                            drugState.setDrugCode(parser.nextText());
                        } else if ("TRADE_NAME".equals(parser.getName())) {
                            drugState.setDrugName(parser.nextText());
                        } else if ("PACK_QTY".equals(parser.getName())) {
                            drugState.setPackQTY(parser.nextText());
                        } else if ("SPECS".equals(parser.getName())) {
                            drugState.setDrugSpecs(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            drugState.setFeeCode(parser.nextText());
                        } else if ("CLASS_CODE".equals(parser.getName())) {
                            drugState.setClassCode(parser.nextText());
                        } else if ("PACK_UNIT".equals(parser.getName())) {
                            drugState.setPackUnit(parser.nextText());
                        } else if ("MIN_UNIT".equals(parser.getName())) {
                            drugState.setMinUnit(parser.nextText());
                        } else if ("DRUG_TYPE".equals(parser.getName())) {
                            drugState.setDrugType(parser.nextText());
                        } else if ("DRUG_QUALITY".equals(parser.getName())) {
                            drugState.setDrugQuality(parser.nextText());
                        } else if ("RETAIL_PRICE".equals(parser.getName())) {
                            drugState.setRetailPrice(parser.nextText());
                        } else if ("REALQTY".equals(parser.getName())) {
                            drugState.setRealQty(parser.nextText());
                        } else if ("DRUG_DEPT_CODE".equals(parser.getName())) {
                            drugState.setDrugDepartmentCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            drugState.setDrugDepartmentName(parser.nextText());
                        } else if ("DOSE_UNIT".equals(parser.getName())) {
                            drugState.setDoseUnit(parser.nextText());
                        } else if ("BASE_DOSE".equals(parser.getName())) {
                            drugState.setBaseDose(parser.nextText());
                        } else if ("DOSE_MODEL_CODE".equals(parser.getName())) {
                            drugState.setDoseModelCode(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            drugState.setUsageCode(parser.nextText());
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            drugState.setFrequencyCode(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            drugState.setItemLevel(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            drugState.setSpecialFlag(parser.nextText());
                        } else if ("SPECIAL_FLAGA".equals(parser.getName())) {
                            drugState.setSpecialFlagA(parser.nextText());
                        } else if ("SPECIAL_FLAGB".equals(parser.getName())) {
                            drugState.setSpecialFlagB(parser.nextText());
                        } else if ("SPECIAL_FLAGC".equals(parser.getName())) {
                            drugState.setSpecialFlagC(parser.nextText());
                        } else if ("SPLIT_TYPE".equals(parser.getName())) {
                            drugState.setSplitType(parser.nextText());
                        } else if ("RETAIL_PRICEB".equals(parser.getName())) {
                            drugState.setRetailPriceB(parser.nextText());
                        } else if ("SELF_FLAG".equals(parser.getName())) {
                            drugState.setSelf_flag(parser.nextText());
                        }else if ("TEST_FLAG".equals(parser.getName())){
                            drugState.setTestFlag(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // A record counts only once its closing tag is reached. A record still
                            // open when an error occurs is dropped.
                            list.add(drugState);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse error ends the loop, and the records completed before it are returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析xml字符串为病历列表
     */
    public static List<URecord> parseRecords(String xmlStr) {
        xmlStr = xmlStr.replace("/r/n", "");
        List<URecord> list = new ArrayList<URecord>();
        URecord record = null;
        XmlPullParser parser = null;
        Uattachment uattachment = null;
        List<Usubattachment> usubattachmentslist = new ArrayList<Usubattachment>();
        Usubattachment usubattachment = null;
        UStudy uStudy = null;
        // Empty input gives an empty list without building a parser.
        if (AppUtils.isEmpty(xmlStr)) {
            return list;
        }
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(
                    xmlStr.getBytes());
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(input, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        if ("record".equals(nodeName)) {
                            record = new URecord();
                        } else if ("id".equals(nodeName)) {
                            // Unlike nextText(), this leaves the parser on the text event, and the
                            // loop's next() then lands on the closing tag. Fields must sit inside
                            // an open <record>, since record is null before the first one and
                            // after each </record>.
                            parser.next();
                            record.setId(parser.getText());
                        } else if ("name".equals(nodeName)) {
                            parser.next();
                            record.setName(parser.getText());
                        } else if ("sex".equals(nodeName)) {
                            parser.next();
                            record.setSex(parser.getText());
                        } else if ("age".equals(nodeName)) {
                            parser.next();
                            record.setAge(parser.getText());
                        } else if ("orgid".equals(nodeName)) {
                            parser.next();
                            record.setOrgid(parser.getText());
                        } else if ("orgname".equals(nodeName)) {
                            parser.next();
                            record.setOrgname(parser.getText());
                        } else if ("departmentid".equals(nodeName)) {
                            parser.next();
                            record.setDepartmentid(parser.getText());
                        } else if ("departmentname".equals(nodeName)) {
                            parser.next();
                            record.setDepartmentname(parser.getText());
                        } else if ("starttime".equals(nodeName)) {
                            parser.next();
                            record.setStarttime(parser.getText());
                        } else if ("endtime".equals(nodeName)) {
                            parser.next();
                            record.setEndtime(parser.getText());
                        } else if ("recordtype".equals(nodeName)) {
                            parser.next();
                            record.setRecordtype(parser.getText());
                        } else if ("userid".equals(nodeName)) {
                            parser.next();
                            record.setUserid(parser.getText());
                        } else if ("diagnosis".equals(nodeName)) {
                            parser.next();
                            record.setDiagnosis(parser.getText());
                        } else if ("selfdepiction".equals(nodeName)) {
                            parser.next();
                            record.setSelfdepiction(parser.getText());
                        } else if ("item".equals(nodeName)) {
                            // An <item> without a name attribute throws here and ends parsing. A
                            // name other than study or attachment leaves the current item state as
                            // it was.
                            String typeName = parser.getAttributeValue(null, "name");
                            if (typeName.equals("study")) {
                                uStudy = new UStudy();
                                // At most one of uStudy and uattachment is non-null. Shared tags
                                // such as recordid and itemname are routed by whichever is set.
                                uattachment = null;
                            } else if (typeName.equals("attachment")) {
                                uattachment = new Uattachment();
                                uStudy = null;
                            }
                        } else if ("recordid".equals(parser.getName())) {
                            // Outside a study or attachment the value is read and dropped.
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setRecordid(parser.getText());
                            } else if (uattachment != null && usubattachment == null) {
                                uattachment.setItemname(parser.getText());
                            } else if (uattachment != null && usubattachment != null) {
                                uattachment.setItemname(parser.getText());
                            }
                        } else if ("subitemid".equals(parser.getName())) {
                            // In an attachment, only a subitem takes this value. An attachment
                            // with no open subitem ignores it.
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setSubitemid(parser.getText());
                            } else if (uattachment != null && usubattachment != null) {
                                usubattachment.setSubitemid(parser.getText());
                            }
                        } else if ("itemname".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setItemname(parser.getText());
                            } else if (uattachment != null && usubattachment == null) {
                                uattachment.setItemname(parser.getText());
                            } else if (uattachment != null && usubattachment != null) {
                                uattachment.setItemname(parser.getText());
                            }
                        } else if ("FEXAMID".equals(parser.getName())) {
                            parser.next();
                            //FEXAMID
                            if (uStudy != null) {
                                uStudy.setFEXAMID(parser.getText());
                            }
                        } else if ("FIN_DATE".equals(parser.getName())) {
                            parser.next();
                            //FIN_DATE
                            if (uStudy != null) {
                                uStudy.setFIN_DATE(parser.getText());
                            }
                        } else if ("FSUB_DOCTOR_NAME".equals(parser.getName())) {
                            parser.next();
                            //FSUB_DOCTOR_NAME
                            if (uStudy != null) {
                                uStudy.setFSUB_DOCTOR_NAME(parser.getText());
                            }
                        } else if ("FSUB_DOCTOR_ID".equals(parser.getName())) {
                            parser.next();
                            //FSUB_DOCTOR_ID
                            if (uStudy != null) {
                                uStudy.setFSUB_DOCTOR_ID(parser.getText());
                            }
                        } else if ("FSUB_DEPT_NAME".equals(parser.getName())) {
                            parser.next();
                            //FSUB_DEPT_NAME
                            if (uStudy != null) {
                                uStudy.setFSUB_DEPT_NAME(parser.getText());
                            }
                        } else if ("FSUB_DEPT_ID".equals(parser.getName())) {
                            parser.next();
                            //FSUB_DEPT_ID
                            if (uStudy != null) {
                                uStudy.setFSUB_DEPT_ID(parser.getText());
                            }
                        } else if ("FEXEC_DOCTOR_NAME".equals(parser.getName())) {
                            parser.next();
                            //FEXEC_DOCTOR_NAME
                            if (uStudy != null) {
                                uStudy.setFEXEC_DOCTOR_NAME(parser.getText());
                            }
                        } else if ("FEXEC_DOCTOR_ID".equals(parser.getName())) {
                            parser.next();
                            //FEXEC_DOCTOR_ID
                            if (uStudy != null) {
                                uStudy.setFEXEC_DOCTOR_ID(parser.getText());
                            }
                        } else if ("FEXAM_DEPT_CODE".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_DEPT_CODE(parser.getText());
                            }
                        } else if ("FEXAM_DEPT".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_DEPT(parser.getText());
                            }
                        } else if ("FVERIFY_TIME".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFVERIFY_TIME(parser.getText());
                            }
                        } else if ("FVERIFY_DOCTOR_NAME".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFVERIFY_DOCTOR_NAME(parser.getText());
                            }
                        } else if ("FVERIFY_DOCTOR_ID".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFVERIFY_DOCTOR_ID(parser.getText());
                            }
                        } else if ("FEXAMDESC".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAMDESC(parser.getText());
                            }
                        } else if ("FEXAM_TIME".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_TIME(parser.getText());
                            }
                        } else if ("FEXAM_RESULT_CODE".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_RESULT_CODE(parser.getText());
                            }
                        } else if ("FIMAGE_DESC".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFIMAGE_DESC(parser.getText());
                            }
                        } else if ("FEXAM_REPORT_DATE".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_REPORT_DATE(parser.getText());
                            }
                        } else if ("FEXAM_REPORTO".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_REPORTO(parser.getText());
                            }
                        } else if ("FEXAM_REPORT_TIME".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_REPORT_TIME(parser.getText());
                            }
                        } else if ("FEXAM_PART".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_PART(parser.getText());
                            }
                        } else if ("FEXAM_MODALITY".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_MODALITY(parser.getText());
                            }
                        } else if ("FEXAM_METHOD".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_METHOD(parser.getText());
                            }
                        } else if ("FEXAM_KIND".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_KIND(parser.getText());
                            }
                        } else if ("FEXAM_EMERGENT".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                uStudy.setFEXAM_EMERGENT(parser.getText());
                            }
                        } else if ("itemdesc".equals(parser.getName())) {
                            parser.next();
                            //itemdesc
                            if (uattachment != null) {
                                uattachment.setItemdesc(parser.getText());
                            }
                        } else if ("parentitemtype".equals(parser.getName())) {
                            parser.next();
                            //parentitemtype
                            if (uattachment != null) {
                                uattachment.setParentitemtype(parser.getText());
                            }
                        } else if ("parentitemname".equals(parser.getName())) {
                            parser.next();
                            //parentitemname
                            if (uattachment != null && usubattachment == null) {
                                uattachment.setParentitemname(parser.getText());
                            } else if (uattachment != null && usubattachment != null) {
                                usubattachment.setParentitemname(parser.getText());
                            }
                        } else if ("parentsubitemid".equals(parser.getName())) {
                            parser.next();
                            //parentsubitemid
                            if (uattachment != null) {
                                uattachment.setParentsubitemid(parser.getText());
                            }
                        } else if ("businesstype".equals(parser.getName())) {
                            parser.next();
                            //businesstype
                            if (uattachment != null) {
                                uattachment.setBusinesstype(parser.getText());
                            }
                        } else if ("subitem".equals(parser.getName())) {
                            // Moves one event past <subitem>, and the loop then moves one more.
                            // The first child of a subitem must therefore be preceded by text such
                            // as whitespace, or that child is skipped.
                            parser.next();
                            if (uattachment != null) {
                                // usubattachment stays non-null from here until </subitem>. The
                                // attachment-only tags below need both it and uattachment set.
                                usubattachment = new Usubattachment();
                            }
                        } else if ("relativepath".equals(parser.getName())) {
                            parser.next();
                            //relativepath
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setRelativepath(parser.getText());
                            }
                        } else if ("path".equals(parser.getName())) {
                            parser.next();
                            //path
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setPath(parser.getText());
                            }
                        } else if ("netaddress".equals(parser.getName())) {
                            parser.next();
                            //netaddress
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setNetaddress(parser.getText());
                            }
                        } else if ("osskey".equals(parser.getName())) {
                            parser.next();
                            //osskey
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setOsskey(parser.getText());
                            }
                        } else if ("osssecret".equals(parser.getName())) {
                            parser.next();
                            //osssecret
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setOsssecret(parser.getText());
                            }
                        } else if ("endpoint".equals(parser.getName())) {
                            parser.next();
                            //endpoint
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setEndpoint(parser.getText());
                            }
                        } else if ("bucket".equals(parser.getName())) {
                            parser.next();
                            //bucket
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setBucket(parser.getText());
                            }
                        } else if ("foldername".equals(parser.getName())) {
                            parser.next();
                            //foldername
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setFoldername(parser.getText());
                            }
                        } else if ("suffix".equals(parser.getName())) {
                            parser.next();
                            //suffix
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setSuffix(parser.getText());
                            }
                        } else if ("filetype".equals(parser.getName())) {
                            parser.next();
                            //filetype
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setFiletype(parser.getText());
                            }
                        } else if ("remark".equals(parser.getName())) {
                            parser.next();
                            //remark
                            if (uattachment != null && usubattachment != null) {
                                usubattachment.setRemark(parser.getText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String s = parser.getName();
                        if ("record".equals(s)) {
                            // Consumes the event after </record>, and the loop's next() consumes
                            // one more. So the input must have text, such as a line break, after
                            // each closing record, item and subitem tag. Otherwise the next start
                            // tag is skipped.
                            parser.next();
                            list.add(record);
                            record = null;
                        } else if ("item".equals(parser.getName())) {
                            parser.next();
                            if (uStudy != null) {
                                // </item> must come inside a record, since record is only non-null
                                // between <record> and </record>.
                                record.setuStudy(uStudy);
                                uStudy = null;
                            } else if (uattachment != null) {
                                // The list is created up front and reset to null after each
                                // attachment. So the first attachment always gets a list, even an
                                // empty one. Later attachments get one only if they held at least
                                // one subitem.
                                if (usubattachmentslist != null) {
                                    uattachment.setUsubattachments(usubattachmentslist);
                                }
                                record.setUattachment(uattachment);
                                uattachment = null;
                                // The next attachment's subitems start a fresh list at </subitem>
                                // instead of reusing this one.
                                usubattachmentslist = null;
                            }

                        } else if ("subitem".equals(parser.getName())) {
                            parser.next();
                            if (uattachment != null) {
                                // Recreates the list dropped when the previous attachment closed.
                                if (usubattachmentslist == null) {
                                    usubattachmentslist = new ArrayList<Usubattachment>();
                                }
                                // Subitems outside an attachment are neither kept nor added.
                                usubattachmentslist.add(usubattachment);
                                usubattachment = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Only reached when parsing finishes. Closing a ByteArrayInputStream has no effect, so
            // skipping it on failure leaks nothing.
            input.close();
        } catch (Exception e) {
            // Any error, including a field outside a record, stops parsing. The records finished
            // before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析化验数据
     *
     * @return result 化验的返回值
     */
    public static List<LisDataBean> parseLisDataBeans(String xml, String itemCode) {
        // Stays null when no MAXVALUE tag is seen or parsing fails before one. Callers get null
        // here, not an empty list.
        List<LisDataBean> list = null;
        // The latest MINVALUE and MAXVALUE are copied into every later reading, until new ones
        // appear.
        String minResult = "", maxResult = "";
        long parseMillis = System.currentTimeMillis();
        LisDataBean result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            ByteArrayInputStream input = new ByteArrayInputStream(
                    xml.getBytes());
            parser.setInput(input, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("MAXVALUE".equals(parser.getName())) {
                            // Each MAXVALUE starts a new list. Only readings after the last
                            // MAXVALUE are returned.
                            list = new ArrayList<>();
                            maxResult = parser.nextText();
                        } else if ("MINVALUE".equals(parser.getName())) {
                            minResult = parser.nextText();
                        } else if ("TIME".equals(parser.getName())) {
                            // Each TIME starts a new reading. VALUE and TVALUE before any TIME are
                            // not kept on a bean.
                            result = new LisDataBean();
                            result.setItemEnName(itemCode);
                            result.setMaxValue(maxResult);
                            result.setMinValue(minResult);
                            result.setReportTime(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (result != null) {
                                String resultValue = parser.nextText();
                                // The parser has already decoded entities once, so these undo a
                                // second, escaped layer. &amp; is replaced last, so "&amp;lt;"
                                // becomes "&lt;" and not "<". The patterns have no regex
                                // metacharacters, so replaceAll matches them literally.
                                resultValue = resultValue.replaceAll("&lt;", "<");
                                resultValue = resultValue.replaceAll("&gt;", ">");
                                resultValue = resultValue.replaceAll("&amp;", "&");
                                resultValue = resultValue.replaceAll("&apos;", "\'");
                                result.setResultValue(resultValue);
                            }
                        } else if ("TVALUE".equals(parser.getName())) {
                            if (result != null) {
                                result.setTrueValue(parser.nextText());
                            }
                            // A reading is added only at its TVALUE. A TIME with no TVALUE after
                            // it is never returned.
                            if (list != null)
                                list.add(result);
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // On failure, whatever list exists at that point is returned, possibly partly filled.
            e.printStackTrace();
        }

        // Elapsed milliseconds for the whole parse, including a failed one.
        parseMillis = System.currentTimeMillis() - parseMillis;
        String s = parseMillis + "";
        LogUtils.logInfoMessage("解析XML----getLisDataBean耗时：" + s);
        return list;
    }

    /**
     * 将map转换为xml字符串，嵌套的map生成嵌套的节点
     *
     * @param map
     * @return xml
     */
    public static String mapToXml(Map<String, Object> map) {
        // A null map gives an empty string, and so does an empty map. Output has no root element
        // or XML declaration.
        if (map == null) return "";
        StringBuilder xml = new StringBuilder();
        // Elements follow the map's iteration order. For example, a LinkedHashMap {a=1,
        // b={c=null}} gives "<a>1</a><b><c></c></b>".
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value != null) {
                // A nested map becomes child elements of a tag named by its key, with any depth
                // allowed.
                if (value instanceof Map) {
                    xml.append("<");
                    xml.append(key);
                    xml.append(">");
                    xml.append(mapToXml((Map<String, Object>) value));
                    xml.append("</");
                    xml.append(key);
                    xml.append(">");
                } else {
                    xml.append("<");
                    xml.append(key);
                    xml.append(">");
                    // The value's toString() is written as is.
                    xml.append(value.toString());
                    xml.append("</");
                    xml.append(key);
                    xml.append(">");
                }
            } else {
                // A null value still produces an element, with no content.
                xml.append("<");
                xml.append(key);
                xml.append("></");
                xml.append(key);
                xml.append(">");
            }
        }
        return xml.toString();
    }
}
