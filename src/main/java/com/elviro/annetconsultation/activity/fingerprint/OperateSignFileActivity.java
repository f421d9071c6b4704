/*
 * Shows the PDF for one sign file, lets the user lay fingerprint or signature images over it, and
 * writes them into a PDF at TEMP_PDF_PATH. onCreate reads the SignFilesInfo extra and builds the
 * views. It then starts a HandlerThread and posts the load request, so fetching and
 * Base64-decoding the document happen off the main thread, while the PdfView load is posted back
 * with runOnUiThread. Images arrive through onBitmapReady as overlays kept in signatureViews, and
 * the view's position listener moves them with the page. The finish button maps each overlay from
 * view pixels to PDF points and stamps it onto the matching page of pdfBytes; the handler can also
 * append an image as an extra last page, or upload the temp file as Base64.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.signfiles.SignFilesContent;
import com.elviro.annetconsultation.bean.signfiles.SignFilesInfo;
import com.elviro.annetconsultation.bean.signfiles.UploadResponse;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfImage;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperateSignFileActivity extends BaseActivity implements FingerprintNewFragment.BitmapResultListener {
    /**
     * Shared output path: appendSignatureToPdf and flattenSignaturesIntoPdf both overwrite this
     * file and uploadSignedPdf reads it back, so an upload sends whichever of them ran last.
     */
    public static final String TEMP_PDF_PATH = StoragePaths.pdfDir + "/tem_output_pdf.pdf";
    /**
     * Message codes for the data-thread handler; each selects one branch of the switch in
     * initDataHandler.
     */
    private static final int REQUEST_UPDATE_PDF_DATA = 0;

    private static final int REQUEST_FLATTEN_SIGNATURE_LAYOUT = 1;

    private static final int REQUEST_UPDATE_UPLOAD = 2;

    private TextView finishView;
    private MPdfView pdfView;
    private FrameLayout rootLayout;
    private LinearLayoutCompat signatureLayout;
    private FrameLayout menuLayout;
    /**
     * Bound to dataThread's looper, so every message it handles runs off the main thread.
     */
    private Handler handler;
    /**
     * Image bytes handed to appendSignatureToPdf; that method stops early while this is null.
     */
    private byte[] signatureBytes;
    /**
     * Overlays in the order they were added; flattenSignaturesIntoPdf stamps them in this order
     * and the pdf position listener rescales each one.
     */
    private final List<ScalableImageView> signatureViews = new ArrayList<>();
    /**
     * Decoded original PDF, written on the data thread by showSourcePdf and read on the main
     * thread by the finish button; null until that load has run.
     */
    private byte[] pdfBytes;
    private List<SignFilesContent> signFilesContents;
    private SignFilesInfo signFilesInfo;

    private HandlerThread dataThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_sign_file);
        // A finish() inside readIntentSignFile does not end onCreate: the views and thread are
        // still set up, and loadSignFileContents then returns at once because signFilesInfo is
        // null.
        readIntentSignFile();
        initViews();
        // The handler only exists after this call, so it must come before the message below is
        // sent.
        initDataHandler();
        Message msg = Message.obtain();
        msg.what = REQUEST_UPDATE_PDF_DATA;
        handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit() lets a message already running finish but drops any still queued, so a pending
        // load or upload is abandoned when the screen closes.
        dataThread.quit();
    }

    private void readIntentSignFile() {
        Intent intent = getIntent();
        if (intent != null) {
            // Only a SignFilesInfo under the "signFilesInfo" key is accepted; any other type
            // leaves the field null.
            Serializable serializableExtra = intent.getSerializableExtra("signFilesInfo");
            if (serializableExtra instanceof SignFilesInfo) {
                signFilesInfo = (SignFilesInfo) serializableExtra;
            }
        }
        if (signFilesInfo == null) {
            ToastUtil.showToast("数据异常");
            finish();
        }
    }

    private void initDataHandler() {
        dataThread = new HandlerThread("SignFileDataLoader");
        dataThread.start();
        handler = new Handler(dataThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The load branch fetches and then shows, in that order, because showSourcePdf
                // reads the list that loadSignFileContents fills; unknown codes are ignored.
                switch (msg.what) {
                    case REQUEST_UPDATE_PDF_DATA:
                        loadSignFileContents();
                        showSourcePdf();
                        break;
                    case REQUEST_FLATTEN_SIGNATURE_LAYOUT:
                        appendSignatureToPdf(pdfBytes, signatureBytes);
                        break;
                    case REQUEST_UPDATE_UPLOAD:
                        uploadSignedPdf();
                        break;
                }
            }
        };
    }

    /**
     * 将已签名pdf上传
     */
    private void uploadSignedPdf() {
        // Only the first content entry is used and passed to archiveFile; its PDF data is just
        // checked for presence, while the bytes sent come from TEMP_PDF_PATH.
        if (signFilesContents == null || signFilesContents.size() <= 0) {
            ToastUtil.showToast("pdf数据文件列表为空");
            LogUtils.logInfoMessage("pdf数据文件列表为空");
            return;
        }
        SignFilesContent contents = signFilesContents.get(0);
        if (contents == null || contents.getPdfData() == null) {
            ToastUtil.showToast("pdf数据文件数据为空");
            LogUtils.logInfoMessage("pdf数据文件数据为空");
            return;
        }
        FileInputStream fis;
        try {
            fis = new FileInputStream(TEMP_PDF_PATH);
        } catch (FileNotFoundException e) {
            ToastUtil.showToast("找不到签名后pdf文件异常");
            LogUtils.logInfoMessage("找不到签名后pdf文件异常");
            return;
        }
        byte[] dataBuffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the file in 100-byte chunks; read returns -1 at end of stream, which ends the
            // loop.
            byte[] buffer = new byte[100];
            int len;
            while ((len = fis.read(buffer, 0, buffer.length)) > 0) {
                bos.write(buffer, 0, len);
            }
            dataBuffer = bos.toByteArray();
        } catch (IOException e) {
            LogUtils.logExceptionMessage(e);
            ToastUtil.showToast("IO异常");
            return;
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (dataBuffer == null) {
            ToastUtil.showToast("读取pdf数据为空");
            LogUtils.logInfoMessage("读取pdf数据为null");
            return;
        }
        // Base64.DEFAULT wraps the output with line breaks; the whole encoded file goes out as one
        // string.
        String pdfEncode = new String(Base64.encode(dataBuffer, Base64.DEFAULT));
        if (AppUtils.isEmpty(pdfEncode)) {
            ToastUtil.showToast("加密pdf数据异常为空");
            LogUtils.logInfoMessage("加密pdf数据异常为空");
            return;
        }
        String responseXml = DocumentService.archiveFile(contents, pdfEncode);
        if (!AppUtils.isEmpty(responseXml)) {
            UploadResponse response = XmlBeanParser.parseUploadResponse(responseXml);
            // A result code of exactly "1" counts as success; any other code shows the server's
            // message and logs the raw reply.
            if ("1".equals(response.getResultCode())) {
                ToastUtil.showToast("提交成功");
            } else {
                ToastUtil.showToast("提交失败" + response.getResultMessage());
                LogUtils.logInfoMessage(responseXml);
            }
        } else {
            ToastUtil.showToast("提交失败");
            LogUtils.logInfoMessage(responseXml);
        }
    }

    /**
     * 添加待签名部分到pdf后，
     *
     * @param originPdfData 原始pdf数据
     * @param signatureData 签名数据
     */
    private void appendSignatureToPdf(byte[] originPdfData, byte[] signatureData) {
        // A missing input stops before TEMP_PDF_PATH is touched, so the view is not reloaded
        // either.
        if (originPdfData == null) {
            ToastUtil.showToast("指纹和签名数据为空");
            LogUtils.logInfoMessage("指纹和签名数据为空");
            return;
        }
        if (signatureData == null) {
            ToastUtil.showToast("指纹和签名数据为空");
            LogUtils.logInfoMessage("指纹和签名数据为空");
            return;
        }
        try {
            Document document = new Document();
            // PdfCopy rewrites TEMP_PDF_PATH from scratch: first every original page, then one
            // extra page holding the image.
            com.lowagie.text.pdf.PdfCopy writer = new com.lowagie.text.pdf.PdfCopy(document, new FileOutputStream(TEMP_PDF_PATH));
            document.open();
            PdfReader reader = new PdfReader(originPdfData);
            // Page indices are 1-based and include reader.getNumberOfPages() itself.
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                writer.addPage(writer.getImportedPage(reader, i));
            }
            Document stpage = new Document();
            // The image page is built as a separate one-page PDF in memory so it can be imported
            // into the copy like the original pages.
            ByteArrayOutputStream pfBAOS = new ByteArrayOutputStream();

            // 签名图片写入内存中的单页pdf
            PdfWriter stamper = PdfWriter.getInstance(stpage, pfBAOS);
            stpage.open();
            if (stpage.isOpen()) {
                Image signatureImage = Image.getInstance(signatureData);
                // The fit box and position come from the size of original page 1, with iText's
                // default 36pt margins, since only a size is given.
                Document readpage = new Document(reader.getPageSize(1));
                float pageWidth = readpage.getPageSize().getWidth();
                float pageHeight = readpage.getPageSize().getHeight();
                float sx = pageWidth - readpage.leftMargin() - readpage.rightMargin();
                float sy = pageHeight - readpage.topMargin() - readpage.bottomMargin();
                // scaleToFit keeps the aspect ratio: on a 595×842 page the box is 523×770, so a
                // 400×200 image grows by 523/400 = 1.3075 to 523×261.5.
                signatureImage.scaleToFit(sx, sy);
                // sx and sy are reused as the position: x at u(), y at pageHeight minus p() minus
                // signatureImage.getScaledHeight().
                sx = readpage.leftMargin();
                // Continuing that example, y = 842 − 36 − 261.5 = 544.5, so the image's top edge
                // sits 36pt below the top of the page.
                sy = pageHeight - readpage.bottomMargin() - signatureImage.getScaledHeight();
                // 定位X,Y轴位置偏左 左下角坐标
                signatureImage.setAbsolutePosition(sx, sy);

                // A false from add() becomes an exception, so the catch logs it and no image page
                // is appended.
                if (stpage.add(signatureImage)) {
                    // Both are closed before toByteArray so the in-memory PDF is complete before
                    // PdfReader parses it.
                    stpage.close();
                    stamper.close();
                    byte[] stpdf = pfBAOS.toByteArray();
                    PdfReader signReader = new PdfReader(stpdf);
                    writer.addPage(writer.getImportedPage(signReader, 1));
                    signReader.close();
                } else {
                    throw new Exception("Unable to add image to page!");
                }
            }
            writer.close();
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        // This method runs on the data thread, so the view is reloaded on the main thread.
        runOnUiThread(() -> pdfView.fromFile(new File(TEMP_PDF_PATH))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .load());
    }


    /**
     * 将签名样式图片添加到pdf文件中
     *
     * @param sourcePdfData 原始的pdf 数据
     */
    private void flattenSignaturesIntoPdf(byte[] sourcePdfData) {
        // Height of one page in the view, used below to turn a vertical offset into a page number
        // and a position within that page.
        float onePageHeight = pdfView.getOptimalPageHeight();
        try {
            PdfReader reader = new PdfReader(sourcePdfData);
            // The stamper writes the original plus overlays to TEMP_PDF_PATH and leaves pdfBytes
            // unchanged.
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(TEMP_PDF_PATH));
            int lastPageNumber = reader.getNumberOfPages();
            // Every overlay is placed using the last page's size, whichever page it lands on.
            Document check = new Document(reader.getPageSize(lastPageNumber));
            // 原始pdf 的页宽度和高度
            float pdfPageWidth = check.getPageSize().getWidth();
            float pdfPageHeight = check.getPageSize().getHeight();
            for (int i = 0; i < signatureViews.size(); i++) {
                ScalableImageView imageView = signatureViews.get(i);
                // The drawing cache gives the overlay as currently drawn; PNG is lossless and
                // ignores the quality value.
                imageView.buildDrawingCache();
                Bitmap viewBitmap = imageView.getDrawingCache();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                viewBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] bitmapData = bos.toByteArray();

                // Width and height both use the width ratio, so the aspect is kept: a 250px view
                // on a 1080px-wide pdf view with a 595pt page becomes 250 × 595 / 1080 ≈ 137.7pt
                // wide.
                float iw = imageView.getWidth() * (pdfPageWidth / pdfView.getWidth());
                float ih = imageView.getHeight() * (pdfPageWidth / pdfView.getWidth());
                float scale = 1f;
                // The overlay's left and top are shifted by the pdf view's current offset and
                // divided by its zoom, giving a position in the unzoomed document.
                float sx = (imageView.getLeft() - pdfView.getCurrentXOffset()) / pdfView.getZoom() * scale;
                float sy = (imageView.getTop() - pdfView.getCurrentYOffset()) / pdfView.getZoom() * scale;
                float xScale = sx / pdfView.getWidth();
                // Example: with onePageHeight 1500 and sy 3300, the page is 3300/1500 truncated to
                // 2, plus 1 = 3, and the fraction within it is 300/1500 = 0.2.
                float yScaleInOnePage = sy % onePageHeight / onePageHeight;
                int currentPageNumber = (int) (sy / onePageHeight) + 1;
                Image stamp;
                stamp = Image.getInstance(bitmapData);
                stamp.scaleToFit(iw, ih);
                // 定位左下角坐标
                stamp.setAbsolutePosition(xScale * pdfPageWidth, pdfPageHeight * (1f - yScaleInOnePage) - ih);
                // The image gets its own dictionary with an extra custom name entry, which is
                // added to the stamper's body; setDirectReference makes addImage point at that
                // object instead of writing the image again.
                PdfDictionary pdfImage = new PdfImage(stamp, "", null);
                pdfImage.put(new PdfName("ITXT_SpecialId"), new PdfName("123456789"));
                stamp.setDirectReference(stamper.getWriter().addToBody(pdfImage).getIndirectReference());
                // A fully transparent border colour.
                stamp.setBorderColor(new java.awt.Color(0, 0, 0, 0));
                // Over-content draws on top of the existing content of the page computed above.
                stamper.getOverContent(currentPageNumber).addImage(stamp);
            }
            // Closing the stamper finishes writing TEMP_PDF_PATH; the reader is closed after it
            // because the stamper reads from it while writing.
            stamper.close();
            reader.close();
        } catch (Exception e) {
            // Failures only print a stack trace; the view still reloads the temp file below.
            e.printStackTrace();
        }
        // Called from the finish button's click on the main thread, so the view is loaded
        // directly.
        pdfView.fromFile(new File(TEMP_PDF_PATH))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .load();
    }

    private void showSourcePdf() {
        // On an empty or missing list pdfBytes stays null and the view is not loaded.
        if (signFilesContents == null || signFilesContents.size() <= 0) {
            ToastUtil.showToast("pdf数据文件列表为空");
            LogUtils.logInfoMessage("pdf数据文件列表为空");
            return;
        }
        SignFilesContent contents = signFilesContents.get(0);
        if (contents == null || contents.getPdfData() == null) {
            ToastUtil.showToast("pdf数据文件数据为空");
            LogUtils.logInfoMessage("pdf数据文件数据为空");
            return;
        }
        // Keeps the decoded original. Each finish starts again from it, not from the previous
        // output. The view is loaded on the main thread, as this runs on the data thread.
        pdfBytes = Base64.decode(contents.getPdfData(), Base64.DEFAULT);
        runOnUiThread(() -> pdfView.fromBytes(pdfBytes)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .load());
    }

    /**
     * 获取到的pdf数据文件放到字段变量中
     */
    private void loadSignFileContents() {
        // Without a file id nothing is fetched; signFilesContents stays null and showSourcePdf
        // reports the empty list.
        if (signFilesInfo == null || AppUtils.isEmpty(signFilesInfo.getFileUniqueId())) {
            return;
        }
        // Runs on the data thread, since the handler's load branch is its only caller.
        String fileContent = DocumentService.getFileContent(signFilesInfo.getFileUniqueId());
        if (AppUtils.isEmpty(fileContent)) {
            ToastUtil.showToast("加载文件错误");
            return;
        }
        // Replaces the list wholesale; showSourcePdf only uses its first entry.
        signFilesContents = XmlBeanParser.parseSignFilesContents(fileContent);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rootView);
        pdfView = findViewById(R.id.pdfView);
        // Tapping the PDF reveals the menu overlay; tapping the menu hides it again.
        pdfView.setOnClickListener((v) -> menuLayout.setVisibility(View.VISIBLE));
        // Forwards the pdf view's new x, y and zoom to every overlay so they move with the page.
        pdfView.setPositionChangeListener((x, y, zoom) -> {
            for (ScalableImageView view : signatureViews) {
                view.scaleLayout(x, y, zoom);
            }
        });

        TextView backView = findViewById(R.id.tv_back);
        backView.setOnClickListener((v) -> finish());
        finishView = findViewById(R.id.tv_finish);
        finishView.setOnClickListener((v) -> flattenSignaturesIntoPdf(pdfBytes));
        signatureLayout = findViewById(R.id.ll_signature);

        menuLayout = findViewById(R.id.menu_root);
        menuLayout.setOnClickListener((view) -> menuLayout.setVisibility(View.INVISIBLE));
        // The fingerprint item passes status 0 and the signature item 1 to the same dialog; the
        // activity receives the resulting image through onBitmapReady.
        findViewById(R.id.tv_fingerprint).setOnClickListener((view -> showFingerprintDialog(0)));
        findViewById(R.id.tv_signature).setOnClickListener((view -> showFingerprintDialog(1)));
    }

    private void showFingerprintDialog(int status) {
        FingerprintNewFragment.show(getSupportFragmentManager(), "FingerprintNewFragment", status);
    }

    /**
     * Each image becomes a new overlay 250px wide whose height follows the bitmap's aspect ratio,
     * through adjustViewBounds with wrap_content.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ScalableImageView imageView = new ScalableImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(250, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(new DragScaleTouchListener(imageView));
        signatureViews.add(imageView);
        // The child index equals the new list size, so the first overlay goes to index 1 and the
        // second to 2, keeping overlays in add order with later ones drawn above earlier ones.
        rootLayout.addView(imageView, signatureViews.size());
    }
}
