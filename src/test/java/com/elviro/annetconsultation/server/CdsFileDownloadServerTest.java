/*
 * Downloads PDFs through CdsRemoteApi and CdsService and checks their text with PdfReader: the
 * first record PDF, the first medical file, and an anesthesia PDF. An unknown operation id must
 * give the failure text instead of a file.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CdsFileDownloadServerTest {

    @Test
    public void recordAndAnesthesiaPdfsAreDownloaded() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        CdsRemoteApi api = new CdsRemoteApi();

        Result listed = new Result();
        api.getPatientPdfList(0, "PROC_GET_PDF_EMR", listed);
        RecordPDFBean record = ((List<RecordPDFBean>) listed.await().data).get(0);
        assertEquals("出院小结", record.getRecordTitle());
        Result downloaded = new Result();
        api.downloadPatientPdf(record, 0, "PROC_GET_PDF_EMR", ".pdf", downloaded);
        downloaded.await();
        // The record PDF is saved in pdfDir under the record's id, here D5001.
        assertTrue(text(StoragePaths.pdfDir + "/D5001.pdf").contains("D5001 ZY0001"));

        String files = CdsService.getInstance().getPatientMedicalFileList(0).getData();
        MedicalFileBean file = XmlBeanParser.parseMedicalFiles(files).get(0);
        // The medical file list arrives as XML text, and the first entry's path is downloaded to a
        // fixed name.
        assertEquals(0, CdsService.getInstance().downloadPatientMedicalFile(0, file.getFilePath(), StoragePaths.pdfDir + "/file.pdf").getCode());
        assertEquals(1, new PdfReader(StoragePaths.pdfDir + "/file.pdf").getNumberOfPages());

        AnesthesiaPatientBean operation = new AnesthesiaPatientBean();
        operation.setOperationId("OP6001");
        Result anesthesia = new Result();
        api.downloadAnesthesiaPdf(operation, anesthesia);
        anesthesia.await();
        assertTrue(text(StoragePaths.anesthesiaPdfDir + "/OP6001.pdf").contains("OP6001 / ZY0003"));
        operation.setOperationId("OP9999");
        Result missing = new Result();
        api.downloadAnesthesiaPdf(operation, missing);
        // OP9999 is unknown to the server, so the failure text is delivered instead of a file.
        assertEquals("下载手麻PDF失败：内存中没有记录", missing.await().failure);
    }

    /**
     * PdfTextExtractor numbers pages from 1, so this reads the first page.
     */
    private static String text(String pdf) throws Exception {
        return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
    }
}
