/*
 * Captures a handwritten signature on an image view, saves it as a PNG, uploads it and returns the
 * uploaded attachment to the caller. Touch events drive startStroke and moveStroke, which draw a
 * smoothed path into signatureBitmap through canvas and push the bitmap back into the view.
 * clearSignature swaps in a fresh white bitmap. Submit picks the consultation or medical-record
 * upload from the "isReMoteRound" extra. Both uploads write the bitmap to a local file, build a
 * dated remote path and show a loading dialog, and on success set RESULT_OK with the Attachment
 * under "attachment" and finish.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUploader;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手写板
 */

public class HandWrittenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * path is shared by all strokes and only clearSignature resets it, so each drawPath call
     * redraws every earlier stroke as well as the new segment.
     */
    private final Paint paint = new Paint();
    private final Path path = new Path();
    private ImageView cancelView, clearView, paintView;
    private Button submitButton;
    private Canvas canvas;
    private Bitmap signatureBitmap;
    /**
     * isEmpty becomes false on the first drawn segment and true again after a clear, and it drives
     * whether submitButton is enabled.
     */
    private boolean isEmpty = true; // 画板是否是空的
    private boolean remoteRound = false;//是否是远程查房的签名

    private void initViews() {
        cancelView = findViewById(R.id.iv_signature_cancel);
        clearView = findViewById(R.id.iv_signature_clear);
        submitButton = findViewById(R.id.btn_submit_signature);
        paintView = findViewById(R.id.iv_paint_view);
        paintView.setOnTouchListener(touchListener);

        ViewUtils.setViewHeightByRatio(paintView, 16, 9);
        cancelView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts disabled because isEmpty starts true; moveStroke enables it once a segment
        // is actually drawn.
        submitButton.setEnabled(!isEmpty);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(DialogUtils.dpToPxForContext(this, 4.0F));
    }

    /**
     * 上传会诊签名
     */
    private void uploadConsultationSignature() {
        String consultationId = getIntent().getStringExtra("consultationId");
        String fileDir = StoragePaths.getMedicalRecordUploadDir().toString() + "/";
        // The local name is prefixed with SystemClock.currentThreadTimeMillis, the calling
        // thread's CPU time in milliseconds, followed by "--signaturePic.png".
        String fileName = fileDir + SystemClock.currentThreadTimeMillis() + "--" + "signaturePic.png";
        FileUploader.saveBitmap(signatureBitmap, fileName);
        File file = new File(fileName);
        SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfHMS = new SimpleDateFormat("HHmmssSS");
        String pathDate = sdfYMD.format(new Date());
        // The remote name is the consultation id, an underscore and the time as HHmmssSS. For
        // consultation "C1" at 14:05:09 plus 7 ms this gives "C1_14050907", to which the extension
        // from FileUtils.getFileExtension is appended.
        String pathName = consultationId + "_"
                + sdfHMS.format(new Date());
        String remotePath = "consultationAttachment/" + pathDate + "/"
                + pathName + FileUtils.getFileExtension(file.getName());
        // The attachment is built before the upload starts so that the callbacks below can close
        // over it and hand it back on success.
        final Attachment attachment = new Attachment("2", remotePath, fileName, "", "");
        attachment.setConsultationId(consultationId);
        attachment.setFlag("1");
        attachment.setAttachmentOwner(SessionCache.getUserId());
        attachment.setAttachmentAttribute("3");
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.handwritten_upload));
        // The progress callback is empty, so only the completion callbacks change the UI.
        FileUploader.uploadImage(remotePath, fileName, (key, done, total) -> {

        }, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest cosXmlRequest, ClientException cosXmlClientException, ServiceException cosXmlServiceException) {
                // On failure the dialog closes and a toast appears, but the activity stays open
                // with the same bitmap so the user can submit again.
                DialogUtils.dismissDialogs();
                ToastUtil.showToast(AppUtils.getStringById(R.string.signature_upload_fail));
            }

            @Override
            public void onSuccess(OSSRequest cosXmlRequest, OSSResult cosXmlResult) {
                DialogUtils.dismissDialogs();
                attachment.setUpdateSuccess(true);
                attachment.setUpdateFinish(true);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("attachment", attachment);
                intent.putExtras(bundle);
                // The qualified this reaches the activity from inside the anonymous callback; the
                // caller gets the attachment in the result Intent under "attachment".
                HandWrittenActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 上传病历签名
     */
    private void uploadMedicalRecordSignature() {
        String fileDir = StoragePaths.getMedicalRecordUploadDir().toString()+ "/";
        String fileName = fileDir + SystemClock.currentThreadTimeMillis() + "--" + "signaturePic.png";
        FileUploader.saveBitmap(signatureBitmap,fileName);
        File file=new File(fileName);
        SimpleDateFormat sdfYMD = new SimpleDateFormat("yyyyMMdd");
        String pathDate = sdfYMD.format(new Date());
        // The name is an underscore plus the wall-clock milliseconds with the first five digits
        // dropped. For example, 1234567890123 gives "_67890123".
        String pathName = "_" + (System.currentTimeMillis() + "").substring(5);
        String remotePath = "medicalRecordAttachment/" + pathDate + "/"
                + pathName + FileUtils.getFileExtension(file.getName());
        // Unlike the consultation upload, no consultation id is set on this attachment.
        final Attachment attachment = new Attachment("2", remotePath, fileName, "", "");
        attachment.setFlag("1");
        attachment.setAttachmentOwner(SessionCache.getUserId());
        attachment.setAttachmentAttribute("3");
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.handwritten_upload));
        FileUploader.uploadImage(remotePath, fileName, (key, done, total) -> {

        }, new OSSCompletedCallback() {
            @Override
            public void onFailure(OSSRequest cosXmlRequest, ClientException cosXmlClientException, ServiceException cosXmlServiceException) {

                DialogUtils.dismissDialogs();
                ToastUtil.showToast(AppUtils.getStringById(R.string.signature_upload_fail));
            }

            @Override
            public void onSuccess(OSSRequest cosXmlRequest, OSSResult cosXmlResult) {
                DialogUtils.dismissDialogs();
                attachment.setUpdateSuccess(true);
                attachment.setUpdateFinish(true);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("attachment", attachment);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Every event is consumed (true is returned), which keeps the MOVE events coming after a DOWN;
     * UP and all other actions draw nothing.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                startStroke(motionEvent);
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                moveStroke(motionEvent);
                return true;
            }
            return true;
        }
    };
    /**
     * lastX and lastY hold the last point added to the path, and the next quadratic segment uses
     * it as its control point.
     */
    float lastX, lastY;

    private void startStroke(MotionEvent event) {

        // On the first touch the view's current content is copied from its drawing cache into a
        // new bitmap, so the canvas gets the view's size and background. Later touches reuse that
        // bitmap.
        if (signatureBitmap == null) {
            paintView.setDrawingCacheEnabled(true);
            signatureBitmap = Bitmap.createBitmap(paintView.getDrawingCache());
            paintView.setDrawingCacheEnabled(false);
            canvas = new Canvas(signatureBitmap);
        }
        try {
            float x = event.getX();
            float y = event.getY();
            lastX = x;
            lastY = y;
            // moveTo opens a new sub-path at the touch point, so a new stroke is not joined to the
            // end of the previous one.
            path.moveTo(x, y);
        } catch (Exception e) {
            LogUtils.logException(HandWrittenActivity.class, e);
        }

    }

    private void moveStroke(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 3 pixels on both axes are ignored. Because lastX and lastY are not updated
        // on a skipped move, small moves add up: from (10,10), an event at (12,11) is skipped and
        // a later one at (13,11) draws.
        if (dx >= 3 || dy >= 3) {
            float cX = (x + lastX) / 2;
            float cY = (y + lastY) / 2;
            // The curve runs to the midpoint of the last and current points, with the last point
            // as control. From (10,10) to (20,16) this gives control (10,10) and end (15,13),
            // which smooths corners between events.
            path.quadTo(lastX, lastY, cX, cY);
            canvas.drawPath(path, paint);
            lastX = x;
            lastY = y;
            isEmpty = false;
            submitButton.setEnabled(true);
        }
        // The bitmap is pushed to the view on every MOVE event, even when the move was too small
        // to draw.
        paintView.setImageBitmap(signatureBitmap);
    }

    /**
     * Before the first touch there is no bitmap, so this does nothing. Otherwise it replaces the
     * bitmap with one sized to the view's current width and height and fills it with opaque white.
     */
    protected void clearSignature() {
        if (signatureBitmap != null) {
            path.reset();
            signatureBitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(signatureBitmap);
            canvas.drawColor(0xffffffff);
            paintView.setImageBitmap(signatureBitmap);
            isEmpty = true;
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_signature_cancel:
                finish();
                break;
            case R.id.iv_signature_clear:
                clearSignature();
                break;
            case R.id.btn_submit_signature:
                // The upload type is read from the launching Intent at submit time, and defaults
                // to the consultation upload when the extra is missing.
                remoteRound = getIntent().getBooleanExtra("isReMoteRound", false);
                // This blocks only a pad that was never touched. A touched pad where no segment
                // was drawn still has submit disabled through isEmpty.
                if (signatureBitmap == null) {
                    ToastUtil.showToast(AppUtils.getStringById(R.string.please_signature));
                    return;
                }
                if (remoteRound) {
                    uploadMedicalRecordSignature();
                } else {
                    uploadConsultationSignature();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_writen);
        initViews();

    }


}
