package com.elviro.annetconsultation.util2;

import android.util.Xml;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.appointment.PatientFirBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// XML parsing routines that turn patient records, medical files, push messages
// and patient registration data into beans.
public class XmlBeanParser {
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
    public static AnnetPushBean parseAnnetPush(String annetPushMsg){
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
}
