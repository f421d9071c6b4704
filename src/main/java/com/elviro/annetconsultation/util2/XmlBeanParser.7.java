package com.elviro.annetconsultation.util2;

import android.util.Xml;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.VteInPatienListBean;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Turns XML responses for PACS summaries, patient lists, patient details and
// anesthesia lists into bean objects.
public class XmlBeanParser {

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
                    		List<VteInPatienListBean> listBeans = new ArrayList<VteInPatienListBean>();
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

        } catch (XmlPullParserException e1) {
            // Parse and read errors return null rather than a partial list. Callers must check for
            // null.
            LogUtils.logExceptionMessage(e1);
            return null;
        } catch (IOException e1) {
            LogUtils.logExceptionMessage(e1);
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

		} catch (XmlPullParserException e1) {
			LogUtils.logExceptionMessage(e1);
			return null;
		} catch (IOException e1) {
			LogUtils.logExceptionMessage(e1);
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
	public static List<Anesthesia> parseAnesthesiaList(String _xml) {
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
}
