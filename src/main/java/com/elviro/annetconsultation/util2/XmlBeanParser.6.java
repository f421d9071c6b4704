package com.elviro.annetconsultation.util2;

import android.util.Xml;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Parses EMR, LIS and PACS XML responses into beans.
public class XmlBeanParser {

    public static List<EmrListBean> parseEmrList(String xmlString) {
        List<EmrListBean> emrBeans = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            emrBeans = new ArrayList<EmrListBean>();
            parseEmrBean(xmlString, emrBeans, null, parser);
        } catch (Exception e1) {
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                parseEmrBean(canParseStr, emrBeans, null, parser);
            } catch (XmlPullParserException | IOException e) {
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
    public static List<LisTimeBean> mergeLisTimeDetails(String listDetailSourceData, List<LisTimeBean> beans) {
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
            // Same retry rule as the EMR list: earlier items stay in the list, and only parser or
            // I/O errors from the retry give null.
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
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
        } catch (Exception e1) {
            String canParseStr = XmlUtil.sanitizeXml(xmlString);
            try {
                content = extractEmrContent(canParseStr, parser);
            } catch (Exception e) {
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
    public static List<PACSDetailedBean> parsePacsDetailList(String xmlString) {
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
    public static List<PacsSummaryBean> parsePacsSummaryList(String xmlString) {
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

}
