package com.elviro.annetconsultation.util2;

import android.util.Xml;

import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.appointment.PatientBasicBean;
import com.elviro.annetconsultation.bean.appointment.PatientSecBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers that turn push beans, and XML strings read with a pull parser, into app beans.
 * Each method creates its own parser, so calls share no parser state.
 */
public class XmlBeanParser {

    /**
     * Flattens one push message into one PushBaseBean per critical value and per medical insurance
     * item. Patients are handled in list order, with each patient's critical values before its
     * insurance items. Returns null only for a null message; a missing hospital or an empty
     * patient list gives an empty list. count, index, the hospital code and the push time are
     * copied into every entry.
     */
    public static List<PushBaseBean> toPushBaseList(AnnetPushBean annetPushBean, String pushMsgTime) {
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
        } catch (Exception e1) {
            // Any failure of the first pass, runtime exceptions included, triggers one retry on
            // the text as rewritten by InputFixer.fix, using the same bean and parser. Fields set
            // before the first pass failed stay in the bean unless the retry overwrites them.
            String fixedXml = InputFixer.fix(xmlString);
            try {
                // Only pull-parser and I/O errors from the retry are turned into null; any other
                // exception from the retry reaches the caller.
                return parsePatientInfoBean(fixedXml, patientInfoBean, pullParser);
            } catch (XmlPullParserException | IOException e2) {
                return null;
            }
        }
    }

    /**
     * Returns the text of the first AUTHORITY element. Returns "" when there is none, when that
     * element has child elements (nextText then throws), or on any other error, including a null
     * string. Errors are only printed.
     */
    public static String parseAuthority(String xmlString) {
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

}
