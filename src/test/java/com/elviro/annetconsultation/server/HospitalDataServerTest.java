/*
 * Calls the hospital data services directly, without screens. HospitalBindEngine binds a data
 * account and delivers the doctor, or null for a wrong credential, to a Result. The DcmtkJni
 * patient search then returns XML that XmlBeanParser turns into PatientBean objects.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HospitalDataServerTest {

    @Test
    public void dataAccountsAreCheckedAndPatientsFound() throws Exception {
        Result bound = new Result();
        HospitalBindEngine.getInstance().verifyDataTokenAndBind("wangys", "5F4DCC3B5AA765D61D8327DEB882CF99",
                "cds.hospital.example", 9878, false, true, false, bound);
        // Result.await yields what the engine delivered, which is a DoctorBean when the
        // credentials match.
        assertEquals("王医生", ((DoctorBean) bound.await().data).getName());
        Result refused = new Result();
        HospitalBindEngine.getInstance().verifyDataTokenAndBind("wangys", "wrong", "cds.hospital.example", 9878, false, true, false, refused);
        assertEquals(null, refused.await().data);

        // The second argument is the MD5 hex of the account name and credential, each followed by
        // a semicolon. The "NAME:" filter must match exactly one patient.
        String xml = new DcmtkJni().SearchInPatient(24567,
                AppUtils.md5Hex("wangys;5F4DCC3B5AA765D61D8327DEB882CF99;"), "0", "wangys", "NAME:赵", new int[1]);
        List<PatientBean> patients = XmlBeanParser.parsePatientListByType(xml, 1);
        assertEquals(1, patients.size());
        assertEquals("赵一", patients.get(0).getPatientName());
    }
}
