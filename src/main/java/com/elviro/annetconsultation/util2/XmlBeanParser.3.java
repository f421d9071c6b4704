package com.elviro.annetconsultation.util2;
import android.util.Xml;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.appointment.DepartmentBean;
import com.elviro.annetconsultation.bean.appointment.DiagnosisBean;
import com.elviro.annetconsultation.bean.signfiles.UploadResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// XML parsing helpers that turn response strings and streams into bean objects.
public class XmlBeanParser {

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
}
