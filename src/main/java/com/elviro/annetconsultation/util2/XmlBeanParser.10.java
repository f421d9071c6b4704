package com.elviro.annetconsultation.util2;

import android.util.Xml;
import com.elviro.annetconsultation.bean.ConsultationSummary;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.bean.appointment.SubmitBean;
import com.elviro.annetconsultation.bean.appointment.SubmitSecBean;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static helpers that turn XML text from the server into beans for consultations,
 * appointments, departments, doctors, DICOM view parameters, URLs and operation orders.
 */
public class XmlBeanParser {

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

                            String str = parser.nextText();
                            submitBean.setResultDesc(str);

                            LogUtils.logDebug(str);

                        } else if ("resultDesc".equals(tagstart)) {

                            String str = parser.nextText();
                            submitBean.setResultDesc(str);

                            LogUtils.logDebug(str);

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

                            String str = parser.nextText();
                            submitSecBean.setResultDesc(str);

                            LogUtils.logDebug(str);

                        } else if ("resultDesc".equals(tagstart)) {

                            String str = parser.nextText();
                            submitSecBean.setResultDesc(str);

                            LogUtils.logDebug(str);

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
     * @param str            xml字符串
     * @param departmentCode 当前科室代码
     * @return 病区列表
     */
    public static List<PatientDepartmentBean> parsePatientDepartments(String str, String departmentCode) {
        // Empty input and a failed setInput both give an empty list; an error during the walk
        // keeps the departments already completed.
        List<PatientDepartmentBean> beans = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            if (AppUtils.isEmpty(str)) {
                return beans;
            }
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
        } catch (XmlPullParserException e1) {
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
        } catch (XmlPullParserException e1) {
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
                            imageParam.setPatientPosition(AppUtils.splitSemicolon(parser.getText()));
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
     * @param str            xml字符串
     * @param departmentCode 当前科室代码
     * @return 手术信息列表
     */
    public static List<PatientOperationOrderBean> parseOperationOrders(String str, String departmentCode) {
        // Empty input or a failed setInput gives an empty list; an error during the walk keeps the
        // orders already completed.
        List<PatientOperationOrderBean> orders = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            if (AppUtils.isEmpty(str)) {
                return orders;
            }
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
        } catch (XmlPullParserException e1) {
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

}
