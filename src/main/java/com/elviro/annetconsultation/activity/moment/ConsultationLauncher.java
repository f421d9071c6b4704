/*
 * Turns a moment's attached medical record into a Consultation and opens
 * ConsultationMedicalMainActivity with it; both moment lists call it when an item's record card is
 * tapped.
 */
package com.elviro.annetconsultation.activity.moment;

import android.content.Context;
import android.content.Intent;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.moment.MomentsMedical;
import com.elviro.annetconsultation.bean.moment.MomentsVo;

class ConsultationLauncher {

  static void launchConsultation(Context context, MomentsVo m) {
    // If the context, the moment or its medical record is missing, the tap does nothing rather
    // than opening an empty consultation.
    if (context == null || m == null || m.getMomentsMedical() == null) {
      return;
    }

    MomentsMedical mo = m.getMomentsMedical();
    //初始化数据
    String patientSno = mo.getPatientSno();
    String uName = mo.getName();
    String sex = mo.getAge();
    String bedNum = mo.getBedNum();
    String deptName = mo.getDeptName();
    String deptCode = mo.getDeptCode();
    String cdsVersion = mo.getCdsVersion();
    String orgCode = mo.getOrgCode();
    String orgIP = mo.getOrgIP();
    String orgPort = mo.getOrgPort();
    // The patient token is used twice: as the consultation id and as the token set further down.
    String consultationId = mo.getPatientToken();
    String vpnServer = mo.getVpnIp();
    String vpnPwd = mo.getVpnPassword();
    String vpnPort = mo.getVpnPort();
    String vpnUserName = mo.getVpnUser();
    // parseBoolean gives true only for "true" in any letter case; null, "1" or any other text
    // gives false, which is stored as "0" below.
    boolean isVpn = Boolean.parseBoolean(mo.getIsVpn());

    Consultation consultation = new Consultation();
    consultation.setConsultationId(consultationId);
    consultation.setPatientSnoType(mo.getTreattype());
    consultation.setPatientSno(patientSno);
    consultation.setPatientName(uName);
    consultation.setPatientAge(sex);
    consultation.setPatientBedNo(bedNum);
    consultation.setPatientDepartment(deptName);
    consultation.setPatientDeptCode(deptCode);
    consultation.setIsVpn(isVpn ? "1" : "0");
    consultation.setVpnIp(vpnServer);
    consultation.setVpnPassword(vpnPwd);
    consultation.setVpnPort(vpnPort);
    consultation.setVpnUser(vpnUserName);
    consultation.setCdsVersion(cdsVersion);
    consultation.setOrgCode(orgCode);
    consultation.setOrgIP(orgIP);
    consultation.setOrgPort(orgPort);
    consultation.setToken(consultationId);
    consultation.setInSameScreen(4);

    // The hospital extra is built from the same Consultation and sent with mode 1; both callers
    // pass their own Activity as the context.
    Intent intent = new Intent(context, ConsultationMedicalMainActivity.class);
    intent.putExtra("consultationMode", 1);
    intent.putExtra("consultation", consultation);
    intent.putExtra("hospital", new NewHospitalBean(consultation));
    context.startActivity(intent);
  }
}
