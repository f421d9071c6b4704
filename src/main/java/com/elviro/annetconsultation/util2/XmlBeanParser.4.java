package com.elviro.annetconsultation.util2;

import android.util.Xml;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
import com.elviro.annetconsultation.bean.appointment.DoctorAllBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Turns XML text into beans and builds XML for authorization.
public class XmlBeanParser {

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
    public static String buildAuthorizeXml(PCAuthorizeBean bean) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<AnnetPush Type=\"");
        // Values are appended as given, and a null object field is written as the text "null".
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
        sb.append(bean.getName());
        sb.append("</Name>");
        sb.append("<TelNo>");
        sb.append(bean.getTelNo());
        sb.append("</TelNo>");
        sb.append("<Reason>");
        sb.append(bean.getReason());
        sb.append("</Reason>");
        sb.append("<Hospital>");
        sb.append(bean.getHospital());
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
            String fixed = InputFixer.fix(xmlSrc);
            try {
                // The parser and the list are reused here. setInput restarts the parser, but
                // entries the first attempt left in the list are not cleared. Only XML and I/O
                // errors from the retry give null; any other exception from it propagates.
                parseEmrBeans(fixed, beans, xmlPullParser);
            } catch (XmlPullParserException | IOException e3) {
                return null;
            }
        }
        return beans;
    }

}
