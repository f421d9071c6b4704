/*
 * Opens the three-step fingerprint dialog on start and turns the bitmap it returns into a PNG that
 * is stamped onto a PDF. The source PDF is read as Base64 text from pdf_data.txt in
 * StoragePaths.pdfDir. On a background thread it is decoded and shown in the PDFView, then
 * writePdf places the image on its last page and saves out_pdf.pdf, which is shown in turn if it
 * was written. View updates go through runOnUiThread because this work runs off the main thread.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 根据文本数据动态生成PDF，具体的数据需要动态提供
 */
public class ITextPdfTestActivity extends BaseActivity_ implements FingerprintFragment.BitmapResultListener {

    /**
     * Both paths sit under StoragePaths.pdfDir; the output file is overwritten on each run and
     * deleted if stamping fails.
     */
    private static final String PDF_DATA_PATH = StoragePaths.pdfDir + "/pdf_data.txt";
    private static final String OUTPUT_PDF_PATH = StoragePaths.pdfDir + "/out_pdf.pdf";

    private PDFView pdfView;

    /**
     * 生成pdf文档
     *
     * @param original 原始pdf数据
     * @param bytes    需要注入到pdf的图片数据
     */
    private void writePdf(byte[] original, byte[] bytes) {
        // Stamps the image onto the page numbered reader.w() and writes the result to
        // OUTPUT_PDF_PATH; on any exception it is printed and the output file is removed.
        PdfReader reader = null;
        PdfStamper stamper = null;
        FileOutputStream out = null;
        boolean done = false;
        try {
            reader = new PdfReader(original);
            out = new FileOutputStream(OUTPUT_PDF_PATH);
            stamper = new PdfStamper(reader, out);
            // The last page is targeted, because getNumberOfPages also serves as that page's
            // 1-based index; the Document is used only to read the page size.
            int page = reader.getNumberOfPages();
            Document dictionary = new Document(reader.getPageSize(page));
            float pageWidth = dictionary.getPageSize().getWidth();
            float pageHeight = dictionary.getPageSize().getHeight();

            Image image = Image.getInstance(bytes);
            // The image is scaled to fit half the page in each direction, then placed 44 units
            // from the right edge and 120 from the bottom. On a 595 x 842 page, a 400 x 200 image
            // scales by min(297.5/400, 421/200) = 0.74375 to 297.5 x 148.75 and lands at x = 595 -
            // 297.5 - 44 = 253.5.
            image.scaleToFit(pageWidth / 2f, pageHeight / 2f);
            image.setAbsolutePosition(pageWidth - image.getScaledWidth() - 44f, 120f);
            // Drawn into the under-content layer, so existing page content paints over the image.
            stamper.getUnderContent(page).addImage(image);
            stamper.close();
            reader.close();
            // done is set only after both closes succeed. Otherwise finally closes whatever was
            // opened, ignores close errors and removes the partial output file.
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!done) {
                if (stamper != null) {
                    try {
                        stamper.close();
                    } catch (Exception ignored) {
                    }
                }
                if (reader != null) {
                    reader.close();
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
                new File(OUTPUT_PDF_PATH).delete();
            }
        }
    }

    private void generatePdfAndShow(final byte[] bytes) {
        // File reading, decoding and PDF writing run on a new thread, and the view is touched only
        // inside runOnUiThread.
        new Thread(() -> {
            //读取txt中的数据用base64编码格式读取的时候要解码成byte数组
            String data = readTextFile(PDF_DATA_PATH);
            // An empty string means the file was missing, empty or unreadable, and in that case
            // nothing is shown.
            if (data.isEmpty()) {
                return;
            }
            byte[] dest = Base64.decode(data, Base64.DEFAULT);
            //此处不具备将签名注入到pdf中，先显示pdf，然后生成带有签名的pdf
            runOnUiThread(() -> {
                pdfView.fromBytes(dest)
                        .enableSwipe(true)
                        .load();
            });
            //生成带有签名的pdf文件
            writePdf(dest, bytes);
            // The output is present only if writePdf completed, since writePdf deletes it on
            // failure.
            if (!new File(OUTPUT_PDF_PATH).exists()) {
                return;
            }
            //显示生成的pdf
            runOnUiThread(() -> {
                pdfView.fromFile(new File(OUTPUT_PDF_PATH))
                        .enableSwipe(true)
                        .load();
            });
        }).start();
    }

    private void initPdfView() {
        pdfView = findViewById(R.id.pdfView);
    }

    /**
     * 读取txt文件
     *
     * @param filePath 文件路径
     */
    private String readTextFile(String filePath) {
        //读取txt文本
        StringBuilder result = null;
        File file = new File(filePath);
        try {
            // A missing file has length 0, so a missing file and an empty file both give an empty
            // string.
            if (file.length() != 0) {
                FileInputStream inputStream;
                InputStreamReader inputStreamReader = null;
                inputStream = new FileInputStream(file);
                //读取文件内容
                inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                result = new StringBuilder();
                String text;
                while ((text = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which leaves one continuous Base64
                    // string for the caller to decode.
                    result.append(text);
                }
                bufferedReader.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error discards the partial text, so the method returns an empty string.
            result = null;
        }
        return result == null ? "" : result.toString();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded losslessly as PNG so its bytes can be passed to Image.getInstance.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        generatePdfAndShow(baos.toByteArray());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itextpdf_test);
        initPdfView();
        // The dialog's confirm result arrives in onBitmapReady because this activity implements
        // its listener.
        FingerprintFragment fragment = new FingerprintFragment();
        fragment.show(getSupportFragmentManager(), "FingerprintFragment");
    }
}
