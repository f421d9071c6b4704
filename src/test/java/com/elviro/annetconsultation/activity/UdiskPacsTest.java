package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A USB drive's PACS data file: its studies are listed and the first one's report is shown under the disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class UdiskPacsTest {

    @Test
    public void theDrivesStudyAndReportAreShown() throws Exception {
        File drive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb1/系统文件/DoctorSpecial");
        drive.mkdirs();
        Files.write(new File(drive, "annet.ahr").toPath(), ("<records><record><id>1</id><name>赵一</name><sex>1</sex><age>56岁</age>"
                + "<orgname>示例医院</orgname><item name=\"study\"><FEXAMID>E1001</FEXAMID><FEXAM_MODALITY>CT</FEXAM_MODALITY>"
                + "<FSUB_DEPT_NAME>心内科</FSUB_DEPT_NAME><FEXAM_PART>胸部</FEXAM_PART><FEXAM_TIME>2026-12-10</FEXAM_TIME>"
                + "<FIMAGE_DESC>双肺纹理清晰，未见实变影。</FIMAGE_DESC><FEXAMDESC>胸部CT平扫未见明显异常。</FEXAMDESC>\n</item>\n</record>\n</records>\n")
                .getBytes(StandardCharsets.UTF_8));

        UdiskPacsActivity screen = open(UdiskPacsActivity.class, new Intent().putExtra("UDISKPATH", drive.getPath()));
        HorizontalListView studies = screen.findViewById(R.id.hl_pacs_up);
        assertTrue(settleUntil(() -> studies.getAdapter().getCount() == 1));
        assertEquals("CT  诊断报告", ((TextView) screen.findViewById(R.id.tv_pacs_report_title)).getText().toString());
        assertEquals("患者姓名：赵一", ((TextView) screen.findViewById(R.id.tv_pacs_report_patient_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_pacs_report_image_conclusion)).getText().toString().contains("双肺纹理清晰"));
        assertTrue(text(dialog().getWindow().getDecorView()).contains(screen.getString(R.string.udisk_disclaimer_message)));

        dialog().dismiss();
        screen.findViewById(R.id.tv_pacs_download_image).performClick();
        assertTrue(settleUntil(() -> screen.getString(R.string.popup_u_disk_success).equals(toastText())));
    }
}
