/*
 * Writes a USB drive folder into the app cache, with a data file and sometimes a DICOM file, then
 * opens UdiskPacsActivity on it through the "UDISKPATH" extra and checks what the screen shows.
 * dataFile builds the one-record XML each test writes, and the attachment test also builds a small
 * binary image file with put. Each test waits with settleUntil until a horizontal list has been
 * filled before reading views. The disclaimer dialog is dismissed before anything behind it is
 * clicked.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A USB drive's PACS data file: its studies are listed and the first one's report is shown under the disclaimer; a DICOM file it names opens in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class UdiskPacsTest {

    @Test
    public void theDrivesStudyAndReportAreShown() throws Exception {
        // Each test uses its own top folder under the cache dir; mkdirs creates the nested
        // Chinese-named folders the data file sits in.
        File drive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb1/系统文件/DoctorSpecial");
        drive.mkdirs();
        // An empty attachment string gives a record with just the one study item, so the study
        // list below is expected to reach exactly one entry.
        Files.write(new File(drive, "annet.ahr").toPath(), dataFile(""));

        UdiskPacsActivity screen = open(UdiskPacsActivity.class, new Intent().putExtra("UDISKPATH", drive.getPath()));
        HorizontalListView studies = screen.findViewById(R.id.hl_pacs_up);
        assertTrue(settleUntil(() -> studies.getAdapter().getCount() == 1));
        // The title is the modality from FEXAM_MODALITY followed by two spaces and the report
        // heading, so a change to that spacing breaks this check.
        assertEquals("CT  诊断报告", ((TextView) screen.findViewById(R.id.tv_pacs_report_title)).getText().toString());
        assertEquals("患者姓名：赵一", ((TextView) screen.findViewById(R.id.tv_pacs_report_patient_name)).getText().toString());
        // The image conclusion view carries the FIMAGE_DESC text of the data file.
        assertTrue(((TextView) screen.findViewById(R.id.tv_pacs_report_image_conclusion)).getText().toString().contains("双肺纹理清晰"));
        // The disclaimer dialog is up once the screen has loaded; its whole window text is
        // searched for the disclaimer string resource.
        assertTrue(text(dialog().getWindow().getDecorView()).contains(screen.getString(R.string.udisk_disclaimer_message)));

        // The disclaimer dialog is closed before the download click, whose outcome is checked only
        // through the success toast text.
        dialog().dismiss();
        screen.findViewById(R.id.tv_pacs_download_image).performClick();
        assertTrue(settleUntil(() -> screen.getString(R.string.popup_u_disk_success).equals(toastText())));
    }

    @Test
    public void aStudyWithNoConclusionYetShowsItsFindings() throws Exception {
        File drive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb3/系统文件/DoctorSpecial");
        drive.mkdirs();
        // The data file is decoded and re-encoded as UTF-8 so the Chinese FEXAMDESC element can be
        // removed by a plain text replace, leaving a study with findings but no conclusion.
        Files.write(new File(drive, "annet.ahr").toPath(), new String(dataFile(""), StandardCharsets.UTF_8)
                .replace("<FEXAMDESC>胸部CT平扫未见明显异常。</FEXAMDESC>", "").getBytes(StandardCharsets.UTF_8));

        UdiskPacsActivity screen = open(UdiskPacsActivity.class, new Intent().putExtra("UDISKPATH", drive.getPath()));
        HorizontalListView studies = screen.findViewById(R.id.hl_pacs_up);
        assertTrue(settleUntil(() -> studies.getAdapter().getCount() == 1));
        assertTrue(text(screen.findViewById(R.id.tv_pacs_report_image_conclusion)).contains("双肺纹理清晰"));
        // Without FEXAMDESC the check conclusion view is expected to be empty rather than to
        // repeat the findings.
        assertEquals("", text(screen.findViewById(R.id.tv_pacs_report_check_conclusion)));
    }

    @Test
    public void aDicomFileOfTheDriveIsShownWithItsBirthDateAndStudyTime() throws Exception {
        // The external storage state is set to mounted before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File drive = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb2/系统文件/DoctorSpecial");
        drive.mkdirs();
        // The buffer starts with a 128-byte zero preamble and the four ASCII bytes "DICM", so the
        // elements below begin at offset 132; 256 bytes leave room for all of them.
        ByteBuffer dcm = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN).put(new byte[128]).put("DICM".getBytes(StandardCharsets.US_ASCII));
        put(dcm, 0x00100030, "DA", "19700302".getBytes(StandardCharsets.US_ASCII));
        put(dcm, 0x00101010, "AS", "056Y".getBytes(StandardCharsets.US_ASCII));
        put(dcm, 0x00080020, "DA", "20261201".getBytes(StandardCharsets.US_ASCII));
        put(dcm, 0x00080030, "TM", "093000".getBytes(StandardCharsets.US_ASCII));
        put(dcm, 0x00280010, "US", new byte[]{2, 0});
        put(dcm, 0x00280011, "US", new byte[]{2, 0});
        put(dcm, 0x00280100, "US", new byte[]{8, 0});
        put(dcm, 0x7FE00010, "OB", new byte[]{0, 64, (byte) 128, (byte) 255});
        // Only the bytes up to the buffer's position are written: 132 + 16 + 12 + 16 + 14 + 3 × 10
        // + 16 = 236, so the unused tail of the 256-byte buffer stays out of the file.
        Files.write(new File(drive, "1.dcm").toPath(), java.util.Arrays.copyOf(dcm.array(), dcm.position()));
        // The attachment's relative path starts with a backslash and names the DICOM file written
        // next to the data file.
        Files.write(new File(drive, "annet.ahr").toPath(), dataFile("<item name=\"attachment\">\n<subitem>\n<subitemid>1</subitemid><relativepath>\\1.dcm</relativepath>\n</subitem>\n</item>\n"));

        UdiskPacsActivity screen = open(UdiskPacsActivity.class, new Intent().putExtra("UDISKPATH", drive.getPath()));
        HorizontalListView images = screen.findViewById(R.id.hl_pacs_bottom);
        // The bottom list must reach two entries before position 1 can be clicked.
        assertTrue(settleUntil(() -> images.getAdapter().getCount() == 2));
        dialog().dismiss();
        // performItemClick with a null view, position 1 and id 1 goes straight to the list's item
        // click listener.
        images.performItemClick(null, 1, 1);
        // The viewer shows the birth date followed by the age element's "056Y" in parentheses; the
        // study start time view joins the date and time elements with one space.
        assertTrue(settleUntil(() -> "19700302(056Y)".equals(text(screen.findViewById(R.id.tv_dicomview_birth_age)))));
        assertEquals("20261201 093000", text(screen.findViewById(R.id.tv_dicomview_study_start_time)));
    }

    /** A drive's data file: 赵一's CT study and the attachment items given. */
    private static byte[] dataFile(String attachments) {
        // The attachments text is spliced in after the study item and before the record closes;
        // the FEXAMDESC element here is the one the second test removes.
        return ("<records><record><id>1</id><name>赵一</name><sex>1</sex><age>56岁</age>"
                + "<orgname>示例医院</orgname><item name=\"study\"><FEXAMID>E1001</FEXAMID><FEXAM_MODALITY>CT</FEXAM_MODALITY>"
                + "<FSUB_DEPT_NAME>心内科</FSUB_DEPT_NAME><FEXAM_PART>胸部</FEXAM_PART><FEXAM_TIME>2026-12-10</FEXAM_TIME>"
                + "<FIMAGE_DESC>双肺纹理清晰，未见实变影。</FIMAGE_DESC><FEXAMDESC>胸部CT平扫未见明显异常。</FEXAMDESC>\n</item>\n" + attachments + "</record>\n</records>\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** One element of an uncompressed DICOM file (explicit VR, little endian). */
    private static void put(ByteBuffer dcm, int tag, String vr, byte[] value) {
        // The tag's high 16 bits (group) and low 16 bits (element) are written as two
        // little-endian shorts, followed by the two ASCII letters of the VR.
        dcm.putShort((short) (tag >>> 16)).putShort((short) tag).put(vr.getBytes(StandardCharsets.US_ASCII));
        // OB takes two zero bytes and a four-byte length; every other VR used here takes a
        // two-byte length. For example, a "DA" element with eight value bytes fills 2 + 2 + 2 + 2
        // + 8 = 16 bytes, and the OB one with four fills 2 + 2 + 2 + 2 + 4 + 4 = 16. No padding is
        // added, and each value given here has an even length.
        if (vr.equals("OB")) dcm.putShort((short) 0).putInt(value.length); else dcm.putShort((short) value.length);
        dcm.put(value);
    }
}
