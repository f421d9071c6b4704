/*
 * Fetches hospital data for the signed-in doctor: wards, patient lists, a marked patient,
 * operation wards and orders, and through DcmtkJni the anesthesia and watched-patient lists.
 * Native calls get a key made by hashing the account, the data token and semicolons. A wrong data
 * token must be refused with the relink message.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;

import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.bean.personalized.PatientRoot;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CdsPatientListServerTest {

    @Test
    public void wardsPatientsMarksAndOperationsComeFromTheHospital() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        CdsRemoteApi api = new CdsRemoteApi();

        Result wards = new Result();
        api.getDepartmentInfo(false, hospital, wards);
        List<PatientDepartmentBean> departments = (List<PatientDepartmentBean>) wards.await().data;
        assertEquals("心内科", departments.get(0).getDepartmentName());
        assertEquals(2, departments.get(0).getPatientNum());

        Result patients = new Result();
        api.getPatientList("ZA020603", "0101", hospital, false, "1", patients);
        assertEquals(2, ((List<PatientBean>) patients.await().data).size());

        api.updateMarkedPatient("ZA020603", "ZY0002", new Result());
        Result marked = new Result();
        // After ZY0002 is marked, list type "4" returns only that patient, 钱二.
        api.getPatientList("ZA020603", "0101", hospital, false, "4", marked);
        List<PatientBean> markedPatients = (List<PatientBean>) marked.await().data;
        assertEquals(1, markedPatients.size());
        assertEquals("钱二", markedPatients.get(0).getPatientName());

        CDSRequestResult operationWards = CdsEngine.getInstance().fetchOperationDepartments(hospital);
        assertEquals(1, operationWards.getDepartmentList().get(2).getPatientNum());
        // Operation orders are fetched for the focused department, so it is set to 0301 first.
        hospital.getFocusInfo().setDepartmentCode("0301");
        CDSRequestResult operations = CdsEngine.getInstance().fetchOperationOrders(hospital);
        assertEquals("腹腔镜胆囊切除术", operations.getOperationOrderList().get(0).getOperationName());
        assertEquals("孙三", operations.getOperationOrderList().get(0).getPatientName());

        // The key is the MD5 hex of "wangys;" plus the data token plus ";"; the personalized call
        // below uses the same pattern with 100001.
        String key = AppUtils.md5Hex("wangys;" + hospital.getUserDataAccount().getDataToken() + ";");
        DcmtkJni jni = new DcmtkJni();
        List<AnesthesiaPatientBean> anesthesia = XmlBeanParser.parseAnesthesiaPatientList(
                jni.GetAnesthesiaCarePatientList(24567, key, "0", "ZA020603", "wangys", "0301", new int[1]));
        assertEquals("OP6001", anesthesia.get(0).getOperationId());
        List<PatientRoot> watched = JsonBeanUtils.parseBeanArray(jni.GetPersonalizedPatientListInfo(24567,
                AppUtils.md5Hex("100001;" + hospital.getUserDataAccount().getDataToken() + ";"), "0", "ZA020603", "100001", "", "0101", new int[1]), PatientRoot[].class);
        assertEquals("11.2", watched.get(0).getLABEXCEPTION().get(0).getVALUE());

        // A changed token makes the server refuse the list, and the failure carries the relink
        // message.
        hospital.getUserDataAccount().setDataToken("wrong");
        Result refused = new Result();
        api.getPatientList("ZA020603", "0101", hospital, false, "1", refused);
        assertEquals("错误码：账号或密码错误，请重新关联", refused.await().failure);
    }
}
