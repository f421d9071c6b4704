/*
 * Each test first adds a referral row to the server with Await.server, keyed by
 * transConsultationId. It then opens ApplyReferralActivity with the consultation, hospital and
 * patient extras. The submit button checks, in order, that a referral hospital has been chosen and
 * that a diagnosis code is filled in; only then does it send the referral. The second test shows
 * that a centre chosen on one screen is not carried over to a new one.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A referral sent to a consultation centre for review (pre-control), on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApplyReferralServerTest {

    @Test
    public void referralNeedsAHospitalAndACodeThenIsSubmittedForReview() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // The row must exist on the server before the screen submits, since the submit updates
        // this referral.
        Await.server("add", "referrals", "{\"transConsultationId\":\"8901\",\"userId\":\"100001\",\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\"}", "transConsultationId");
        Consultation referral = new Consultation();
        referral.setTransConsultationId("8901");
        referral.setOrgCode("ZA020603");
        referral.setPatientSno("ZY0001");
        referral.setPatientName("赵一");
        // The consultation carries the data token of the signed-in hospital's account.
        referral.setToken(hospital.getUserDataAccount().getDataToken());
        PatientBean patient = new PatientBean();
        patient.setPatientSno("ZY0001");
        patient.setPatientName("赵一");
        ApplyReferralActivity a = open(ApplyReferralActivity.class,
                new Intent().putExtra("consultation", referral).putExtra("hospital", hospital).putExtra("patient", patient));
        settle();
        a.findViewById(R.id.ll_pay_button).performClick();
        settle();
        // With nothing chosen, the first check stops the submit.
        assertEquals("请选择转诊医院", toastText());

        a.findViewById(R.id.ll_choice_doctor).performClick();
        ConsultationMember expert = new ConsultationMember();
        expert.setUserId("100003");
        expert.setOrgName("演示机构");
        ArrayList<ConsultationMember> members = new ArrayList<>();
        members.add(expert);
        // The choose step is answered with the intent it started, result code 201, and one member,
        // with pre-control on.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 201, new Intent().putExtra("consultationMembers", members)
                .putExtra("referralPreControl", true).putExtra("IgnoreController", false));
        a.findViewById(R.id.ll_pay_button).performClick();
        settle();
        // With a hospital chosen, the submit now stops at the missing diagnosis code.
        assertEquals("请填写诊断编码", toastText());

        a.findViewById(R.id.ll_referral_icd10).performClick();
        // The ICD-10 code comes back with result code 0.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, new Intent().putExtra("ICD10", "I21.9"));
        a.findViewById(R.id.ll_pay_button).performClick();
        assertTrue(settleUntil(() -> "转诊申请提交成功".equals(toastText())));
        // After the success toast, a dialog with 发起成功 appears.
        assertTrue(settleUntil(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("发起成功")));
        String row = Await.server("where", "referrals", new String[]{"transConsultationId", "8901"});
        // The submitted row holds state 3, the chosen diagnosis code and the chosen expert as
        // referral user.
        assertTrue(row, row.contains("\"state\":\"3\"") && row.contains("\"transCode\":\"I21.9\"") && row.contains("\"referralUserId\":\"100003\""));
        // The stored token has to be 32 hex characters.
        assertTrue(row, row.matches(".*\"token\":\"[0-9A-Fa-f]{32}\".*"));
    }

    @Test
    public void aCentreChosenForOneReferralIsNotTakenForTheNext() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        ApplyReferralActivity first = open(ApplyReferralActivity.class, referral(hospital, "8902"));
        first.findViewById(R.id.ll_choice_doctor).performClick();
        ConsultationMember centre = new ConsultationMember();
        centre.setUserId("100003");
        ArrayList<ConsultationMember> members = new ArrayList<>();
        members.add(centre);
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), 201, new Intent().putExtra("consultationMembers", members)
                .putExtra("isCenterSelect", true));
        first.finish();
        settle();

        ApplyReferralActivity next = open(ApplyReferralActivity.class, referral(hospital, "8903"));
        next.findViewById(R.id.ll_pay_button).performClick();
        settle();
        // The new screen shows no centre carried over, so its submit fails at the first check.
        assertEquals("请选择转诊医院", toastText());
    }

    /**
     * Adds a referral with the given id on the server and builds the intent that opens the screen
     * for it.
     */
    private static Intent referral(NewHospitalBean hospital, String id) throws Exception {
        Await.server("add", "referrals", "{\"transConsultationId\":\"" + id + "\",\"userId\":\"100001\",\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\"}", "transConsultationId");
        Consultation referral = new Consultation();
        referral.setTransConsultationId(id);
        referral.setOrgCode("ZA020603");
        referral.setPatientSno("ZY0001");
        referral.setPatientName("赵一");
        referral.setToken(hospital.getUserDataAccount().getDataToken());
        PatientBean patient = new PatientBean();
        patient.setPatientSno("ZY0001");
        patient.setPatientName("赵一");
        return new Intent().putExtra("consultation", referral).putExtra("hospital", hospital).putExtra("patient", patient);
    }
}
