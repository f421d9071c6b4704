package com.elviro.annetconsultation.util2;
import android.util.Xml;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.bean.signfiles.SignFilesContent;
import com.elviro.annetconsultation.bean.signfiles.SignFilesInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers that turn XML responses into bean lists with an Android pull parser. Element
 * names are matched exactly and case-sensitively, unknown elements are skipped, and when a field
 * tag repeats inside one record the last value wins. On failure the methods behave differently:
 * parseRecordPdfs may return null, the ThreeSingle parsers return null on parser or I/O errors,
 * and the rest return the records finished so far.
 */
public class XmlBeanParser {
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
}
