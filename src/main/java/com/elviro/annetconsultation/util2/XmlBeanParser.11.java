package com.elviro.annetconsultation.util2;
import android.util.Xml;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.bean.dictionary.DrugState;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Turns XML text into beans and maps into XML.
public class XmlBeanParser {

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
    public static List<LisDataBean> parseLisDataBeans(String xmlPullParser, String itemCode) {
        // Stays null when no MAXVALUE tag is seen or parsing fails before one. Callers get null
        // here, not an empty list.
        List<LisDataBean> list = null;
        // The latest MINVALUE and MAXVALUE are copied into every later reading, until new ones
        // appear.
        String minResult = "", maxResult = "";
        long getTime = System.currentTimeMillis();
        LisDataBean result = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            ByteArrayInputStream input = new ByteArrayInputStream(
                    xmlPullParser.getBytes());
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
        getTime = System.currentTimeMillis() - getTime;
        String s = getTime + "";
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
