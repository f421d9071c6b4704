package com.elviro.annetconsultation.util2;
import com.elviro.annetconsultation.bean.EmrBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Maps XML elements of an EMR response onto EmrBean objects.
public class XmlBeanParser {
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

}
