/*
 * Fetches the focused patient ZY0001's medical records, lab results, imaging reports and orders
 * through CdsService, then reads the parsed rows back from RecordRepository under index 0. Each
 * fetch must come before its read, because the repository is checked only after the call reports
 * success. The test ends by replacing the selected hospital's data token so that later calls fail.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CdsRecordContentServerTest {

    @Test
    public void theFocusPatientsRecordsComeFromTheHospital() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        CdsService cds = CdsService.getInstance();
        RecordRepository records = RecordRepository.getInstance();

        // Two EMR rows are expected from the repository, while getEmrContent for E1002 returns its
        // text directly in data.
        assertTrue(cds.getEmrRecords(2, "", 0).isRequestSuccess());
        List<EmrBean> emr = records.getEmrList(0, "-1");
        assertEquals(2, emr.size());
        assertEquals("活动后胸闷气短3天", emr.get(0).getFchief_complaint());
        assertTrue(cds.getEmrList(2, "", 0).isRequestSuccess());
        assertEquals("首次病程记录", records.getEmrListBeans(0, "-1").get(1).getEMRNAME());
        assertEquals("拟行冠脉CTA检查，予阿司匹林抗血小板治疗。", cds.getEmrContent("E1002", 0).getData());

        assertEquals(0, cds.getLisData(2, "", 0).getCode());
        List<LisDataBean> lis = records.getLisData(0);
        assertEquals(3, lis.size());
        assertEquals("11.2", lis.get(0).getResultValue());
        assertTrue(cds.getLabList(0, 2).isRequestSuccess());
        // getLabList groups lab rows by test name; the first 血常规 entry must carry getExceptionUp
        // 1.
        assertEquals(1, records.getLisTimeMap(0).get("血常规").get(0).getExceptionUp());

        assertEquals(0, cds.getPacsReport(2, "", 0).getCode());
        Map<String, List<PACSDetailedBean>> pacs = records.getPacsGroups(0);
        // Only the first group of the PACS map is checked, so the map's iteration order decides
        // which report is read.
        assertEquals("前降支中度狭窄", pacs.values().iterator().next().get(0).getFEXAMDESC());

        assertEquals(0, cds.getDoctorAdvice(2, "", 0).getCode());
        List<AdviceAllBean> advice = records.getAdviceList(0);
        assertEquals("阿司匹林肠溶片", advice.get(0).getAdviceName());
        assertTrue(cds.getPreviousMedicalRecord("P0001,ZY0001").getData().contains("ZY0901"));

        // The token is changed on the cached hospital object itself. After that, getEmrRecords
        // answers code 55, and getLabList and getPreviousMedicalRecord both report failure.
        SelectedHospitalCache.getSelectedHospital().getUserDataAccount().setDataToken("wrong");
        assertEquals(55, cds.getEmrRecords(2, "", 0).getCode());
        assertFalse(cds.getLabList(0, 2).isRequestSuccess());
        assertFalse(cds.getPreviousMedicalRecord("P0001,ZY0001").isRequestSuccess());
    }
}
