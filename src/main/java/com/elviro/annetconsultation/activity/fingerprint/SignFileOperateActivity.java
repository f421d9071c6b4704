/*
 * Shows a document's PDF, stamps a signature image near the text "患者签名" on its first page, and
 * uploads the stamped file. Network and PDF work runs on a HandlerThread: message 0 fetches the
 * file contents and shows the first PDF, message 1 signs pdfBytes with signatureBytes into a
 * temporary file, and message 2 Base64-encodes that file and archives it. The fields filesContent,
 * pdfBytes and signatureBytes are shared between the UI thread and the loader thread. Each step
 * relies on the one before: signing needs pdfBytes from message 0, and uploading reads the file
 * that signing wrote. Results reach the UI through runOnUiThread.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.bean.signfiles.SignFilesContent;
import com.elviro.annetconsultation.bean.signfiles.SignFilesInfo;
import com.elviro.annetconsultation.bean.signfiles.UploadResponse;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfImage;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.parser.PdfReaderContentParser;

import java.awt.geom.Point2D;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class SignFileOperateActivity extends BaseActivity_ implements FingerprintFragment.BitmapResultListener {
    /**
     * This is a single fixed path, so every signing overwrites the same file, and the upload reads
     * back whatever the last successful signing wrote.
     */
    public static final String TEMP_OUTPUT_PDF_PATH = StoragePaths.pdfDir + "/tem_output_pdf" + ".pdf";
    private PDFView pdfView;

    /**
     * The same extra key is written by both start methods and read by readIntentData.
     */
    private static final String KEY_SIGN_FILES = "signFilesInfo";

    private SignFilesInfo signFilesInfo;

    /**
     * Set by loadFileContents; only its first entry is ever used.
     */
    private List<SignFilesContent> filesContent;

    private TextView signatureView;

    // 签名图片byte数组数据
    private byte[] signatureBytes;

    // pdf文件byte数组
    private byte[] pdfBytes;

    /**
     * Bound to loaderThread's looper, so its messages run one at a time in the order sent. It is
     * null until startDataLoader runs.
     */
    private Handler handler;

    private HandlerThread loaderThread;

    /**
     * 上传签名后的PDF
     */
    private void uploadSignedPdf() {
        // Only the first entry is checked, and it must carry PDF data even though the bytes
        // actually sent come from the temporary signed file.
        if (filesContent != null && filesContent.size() > 0) {
            SignFilesContent pdfFile = filesContent.get(0);
            if (pdfFile == null || pdfFile.getPdfData() == null) {
                ToastUtil.showToast("pdf数据文件数据为空");
                LogUtils.logInfoMessage("pdf数据文件数据为空");
                return;
            }
            // 加载
            FileInputStream is;
            try {
                is = new FileInputStream(TEMP_OUTPUT_PDF_PATH);
            } catch (FileNotFoundException e) {
                ToastUtil.showToast("找不到签名后pdf文件异常");
                LogUtils.logInfoMessage("找不到签名后pdf文件异常");
                return;
            }
            ByteArrayOutputStream bos;
            byte[] bytes;
            try {
                bos = new ByteArrayOutputStream();
                byte[] buff = new byte[100];
                int rc;
                // Copies the file in 100-byte pieces until read reports end of file.
                while ((rc = is.read(buff, 0, 100)) > 0) {
                    bos.write(buff, 0, rc);
                }
                bytes = bos.toByteArray();
            } catch (IOException e) {
                LogUtils.logExceptionMessage(e);
                ToastUtil.showToast("IO异常");
                return;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bytes == null) {
                ToastUtil.showToast("读取pdf数据为空");
                LogUtils.logInfoMessage("读取pdf数据为null");
                return;
            }

            // The DEFAULT flag wraps the Base64 text with line breaks, and that wrapped text is
            // what archiveFile receives.
            String pdfBase64Content = new String(Base64.encode(bytes, Base64.DEFAULT));
            if (AppUtils.isEmpty(pdfBase64Content)) {
                ToastUtil.showToast("加密pdf数据异常为空");
                LogUtils.logInfoMessage("加密pdf数据异常为空");
                return;
            }
            // This call runs on the loader thread. A non-empty reply is parsed as XML, and result
            // code "1" counts as success, after which the sign or submit button is hidden on the
            // UI thread.
            String s = DocumentService.archiveFile(pdfFile, pdfBase64Content);
            if (!AppUtils.isEmpty(s)) {
                UploadResponse uploadResponse = XmlBeanParser.parseUploadResponse(s);
                if ("1".equals(uploadResponse.getResultCode())) {
                    ToastUtil.showToast("提交成功");
                    runOnUiThread(() -> signatureView.setVisibility(View.GONE));

                } else {
                    ToastUtil.showToast("提交失败" + uploadResponse.getResultMessage());
                    LogUtils.logInfoMessage(s);
                }
            } else {
                ToastUtil.showToast("提交失败");
                LogUtils.logInfoMessage(s);
            }
        } else {
            ToastUtil.showToast("pdf数据文件列表为空");
            LogUtils.logInfoMessage("pdf数据文件列表为空");
        }
    }


    /**
     * Decodes the first entry's Base64 PDF into pdfBytes, the field that message 1 later signs,
     * and shows it in the viewer on the UI thread.
     */
    private void loadPdfPreview() {
        if (filesContent == null || filesContent.size() <= 0) {
            ToastUtil.showToast("pdf数据文件列表为空");
            LogUtils.logInfoMessage("pdf数据文件列表为空");
            return;
        }
        SignFilesContent pdfFile = filesContent.get(0);
        if (pdfFile == null || pdfFile.getPdfData() == null) {
            ToastUtil.showToast("pdf数据文件数据为空");
            LogUtils.logInfoMessage("pdf数据文件数据为空");
            return;
        }
        pdfBytes = Base64.decode(pdfFile.getPdfData(), Base64.DEFAULT);
        runOnUiThread(() -> pdfView.fromBytes(pdfBytes)
                .enableSwipe(true)
                .load());//加载并显示pdf
    }

    private void readIntentData() {
        Intent intent;
        intent = this.getIntent();
        if (intent != null) {
            Serializable signFilesInfo = intent.getSerializableExtra(KEY_SIGN_FILES);
            if (signFilesInfo instanceof SignFilesInfo) {
                this.signFilesInfo = (SignFilesInfo) signFilesInfo;
            }
        }
        // finish() does not stop onCreate, so initViews and the loader still run with a null
        // signFilesInfo; initViews and loadFileContents both check for that.
        if (this.signFilesInfo == null) {
            ToastUtil.showToast("数据异常");
            finish();
        }
    }

    private void startDataLoader() {
        loaderThread = new HandlerThread("SignFileDataLoader");
        loaderThread.start();
        // Because messages are handled in order on this one thread, a sign request queued after
        // message 0 sees the pdfBytes that message 0 set.
        handler = new Handler(loaderThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        loadFileContents();
                        loadPdfPreview();
                        break;
                    case 1:
                        signPdf(pdfBytes, signatureBytes);
                        break;
                    case 2:
                        uploadSignedPdf();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initViews() {
        // 返回
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        if (signFilesInfo != null) {
            TextView textTitle = findViewById(R.id.tv_title);
            ViewUtils.setTextValue(textTitle, signFilesInfo.getFileTopic());
        }

        signatureView = findViewById(R.id.tv_signature);
        // Before a PDF is signed, tapping this button signs with the app icon. After signPdf
        // succeeds, its listener is replaced with one that sends message 2.
        signatureView.setOnClickListener(v -> submitDefaultSignature());
        pdfView = findViewById(R.id.pdfView);

    }

    private void loadFileContents() {
        // 请求文件内容
        String fileUniqueId;
        if (signFilesInfo != null && !AppUtils.isEmpty(fileUniqueId = signFilesInfo.getFileUniqueId())) {
            String signFileContents = DocumentService.getFileContent(fileUniqueId);
            if (AppUtils.isEmpty(signFileContents)) {
                ToastUtil.showToast("加载文件错误");
                return;
            }
            // If there is no file id or the reply is empty, filesContent stays as it was, and
            // loadPdfPreview then reports an empty list when it is still null.
            filesContent = XmlBeanParser.parseSignFilesContents(signFileContents);
        }
    }

    private void signPdf(byte[] pdfBytes, byte[] signatureBytes) {
        if (pdfBytes == null) {
            ToastUtil.showToast("指纹和签名数据为空");
            LogUtils.logInfoMessage("指纹和签名数据为空");
            return;
        }
        if (signatureBytes == null) {
            ToastUtil.showToast("指纹和签名数据为空");
            LogUtils.logInfoMessage("指纹和签名数据为空");
            return;
        }
        FileOutputStream out = null;
        PdfReader reader = null;
        try {
            // 构造Reader
            reader = new PdfReader(pdfBytes);
            reader.getPageN(1);
            PdfReaderContentParser contentParser = new PdfReaderContentParser(reader);
            // Only page 1 is searched, and the signature is placed on that same page.
            KeywordPositionListener keywordPositionListener = new KeywordPositionListener("患者签名");
            // 在第一页中查找关键字位置
            contentParser.processContent(1, keywordPositionListener);
            // 创建一个写入器
            out = new FileOutputStream(TEMP_OUTPUT_PDF_PATH);
            PdfStamper signer = new PdfStamper(reader, out);

            int pageNo = 1;
            Document under = new Document(reader.getPageSize(pageNo));
            under.getPageSize().getWidth();
            under.getPageSize().getHeight();
            Point2D.Float bounds = keywordPositionListener.getBounds();
            // With no keyword found, the method returns here after creating the output file. The
            // finally block closes the stream and the reader, and the viewer and button are left
            // unchanged.
            if (bounds == null) {
                ToastUtil.showToast("获取关键字位置异常");
                return;
            }
            Image image = Image.getInstance(signatureBytes);
            // Fits the image inside 120 by 60 points while keeping its aspect ratio; for example,
            // a 240 by 240 image becomes 60 by 60.
            image.scaleToFit(120.0F, 60.0F);
            // The image's lower-left corner is placed at the listener's point, in PDF page
            // coordinates.
            image.setAbsolutePosition(bounds.x, bounds.y);

            // The image is wrapped in its own PDF object carrying an extra custom key. That object
            // is added to the output, and the image is set to reference it directly, so the
            // stamped image carries the key.
            PdfDictionary annot = new PdfImage(image, "", null);
            annot.put(new PdfName("ITXT_SpecialId"), new PdfName("123456789"));

            // 为签名图片设置注释
            image.setDirectReference(signer.getWriter().addToBody(annot).getIndirectReference());
            // 在编辑的页面中添加签名图片
            signer.getOverContent(pageNo).addImage(image);

            // Closing the stamper writes the output file. The reader is closed again in finally.
            signer.close();
            reader.close();
        } catch (Exception e) {
            LogUtils.logError(e);
            e.printStackTrace();
            ToastUtil.showToast("签名异常");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                reader.close();
            }
        }
        // Reached only after a successful stamp: the viewer reloads from the temporary file, and
        // the button becomes a submit button.
        runOnUiThread(() -> {
            pdfView.fromFile(new File(TEMP_OUTPUT_PDF_PATH))
                    .enableSwipe(true)
                    .load();//加载pdf文件
            signatureView.setText("提交");
            signatureView.setOnClickListener(v -> handler.sendEmptyMessage(2));
        });
    }

    /**
     * Opens this activity with the document info as a Serializable extra under KEY_SIGN_FILES.
     */
    public static void start(Context context, SignFilesInfo signFilesInfo) {
        Intent intent;
        intent = new Intent(context, SignFileOperateActivity.class);
        intent.putExtra(KEY_SIGN_FILES, signFilesInfo);
        context.startActivity(intent);
    }

    /**
     * Opens OperateSignFileActivity, the fingerprint-and-signature variant, with the same extra.
     */
    public static void startOperateSignFile(Context context, SignFilesInfo signFilesInfo) {
        Intent intent = new Intent(context, OperateSignFileActivity.class);
        intent.putExtra(KEY_SIGN_FILES, signFilesInfo);
        context.startActivity(intent);
    }


    /**
     * 使用应用图标作为签名图片进行签名
     */
    private void submitDefaultSignature() {
        // The cast assumes the launcher icon resolves to a BitmapDrawable.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // 100表示最高质量,把压缩后的数据存放到byte里
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        signatureBytes = stream.toByteArray();
        // Queues the sign request on the loader thread; signPdf there reads pdfBytes and this
        // signatureBytes.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        signatureBytes = stream.toByteArray();
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_file_operate);
        // 获取数据
        readIntentData();
        // 初始化View
        initViews();
        // The loader must be started before message 0 is sent, because the handler is created only
        // there.
        startDataLoader();
        Message message = Message.obtain();
        message.what = 0;
        handler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any queued messages; a message already being handled runs to
        // the end.
        loaderThread.quit();
    }
}
