package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elviro.annetconsultation.R;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.nurse.NurseActivity;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NurseDataServerTest {

    @Test
    public void nursingPdfIsListedAndDownloaded() throws Exception {
        Await.signedInHospital();
        PatientBean patient = new PatientBean();
        patient.setPatientSno("ZY0001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NurseActivity.class)
                .putExtra("patientBean", patient).putExtra("orgCode", "ZA020603").putExtra("patientSno", "ZY0001");
        NurseActivity screen = TestSupport.open(NurseActivity.class, intent);
        ListView list = screen.findViewById(R.id.tv_web_list);
        assertEquals(1, list.getAdapter().getCount());
        NurseBean item = (NurseBean) list.getAdapter().getItem(0);
        assertEquals("护理记录单", item.getTitle());

        list.performItemClick(null, 0, 0);
        assertTrue(Await.until(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && PDFShowActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        String path = shadowOf(screen).getNextStartedActivity().getStringExtra("filePath");
        assertTrue(new File(path).isFile());
        assertTrue(new PdfTextExtractor(new PdfReader(path)).getTextFromPage(1).contains("N5101 ZY0001"));
    }

    @Test
    public void patientBaseInfoIsCached() throws Exception {
        Await.signedInHospital();
        CdsService.cachePatientInfo("ZY0001", 0);
        File saved = new File(StoragePaths.patientHomeDir + SelectedHospitalCache.getOrgCode() + "BASEINFO.txt");
        String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertEquals("赵一", XmlBeanParser.parsePatientInfo(xml).getName());
    }

    @Test
    public void doctorBaseInfoIsRead() throws Exception {
        Await.signedInHospital();
        Result info = new Result();
        CdsRemoteApi.getUserBaseInfo("10001", info);
        DataAccountBaseInfoBean doctor = JsonBeanUtils.parseUserBaseInfos((String) info.await().data).get(0);
        assertEquals("王医生", doctor.getName());
        assertEquals("主任医师", doctor.getOffice());
        assertEquals("110000000001", doctor.getPhysLicence());
    }
}
