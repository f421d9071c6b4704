/*
 * Exercises screens that need no server: each activity is opened with TestSupport.open, and its
 * views, toasts, results and started intents are checked. draw() and the window-dispatch test
 * share one scheme for turning cell numbers 0-8 into touch points on the gesture pad; one delivers
 * the touches to the pad directly and the other through the window's decor view. The ultrasound
 * test sends an order intent, acts as the responding app by filling a TemporaryFolder directory
 * with image files, and then follows the chosen image into the big-image viewer. scanned() gives
 * CaptureActivity a preview surface and then a QR decode result, so several kinds of scanned text
 * can be checked against where the screen routes them.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.register.RegisterActivity;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.view.GestureLockViewGroup;
import com.elviro.annetconsultation.yxys.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** Screens that work on the device alone: the first-run guide, the demo gesture pad, the ultrasound hand-off, image viewing, scanning. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {

    /**
     * Gives each test a fresh directory, deleted afterwards; the ultrasound test uses it as the
     * returned image path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void guidePagesTurnTitlesAndLeadToLoginOrRegistration() {
        WelcomeGuideActivity a = open(WelcomeGuideActivity.class, new Intent());
        ViewPager pages = a.findViewById(R.id.vp_guide);
        // Four pages; the go button is hidden on page 2 and shown on the last page, index 3.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("口袋里的病历本", text(a.findViewById(R.id.tv_guide_tip)));
        pages.setCurrentItem(2);
        assertEquals("音视频同屏会诊", text(a.findViewById(R.id.tv_guide_tip)));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_guide_go_annet).getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_guide_go_annet).getVisibility());
        a.findViewById(R.id.btn_guide_bottom_login).performClick();
        // getNextStartedActivity() removes the intent it returns, so the second button's intent is
        // read on its own.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_guide_bottom_new_user_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Draws through the cells (0-8, row by row) of the pad as laid out on the screen. */
    private static void draw(View pad, int... cells) {
        // Cell side length, taken from the smaller dimension so that the 3x3 grid fits a square.
        // For a 900x1200 pad, third is 300, and cell 4 is touched at its centre (450, 450).
        int third = Math.min(pad.getWidth(), pad.getHeight()) / 3;
        // Runs cells.length + 2 times: i = 0 presses on the first cell, i = 1 to cells.length
        // moves through each cell in turn, and the last step lifts on the final cell.
        for (int i = 0; i <= cells.length + 1; i++) {
            // Clamps i - 1 into the array. With five cells, i = 0 and i = 1 both use cells[0], and
            // i = 6 uses cells[4].
            int cell = cells[Math.max(0, Math.min(i - 1, cells.length - 1))];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // cell % 3 gives the column and cell / 3 the row; adding half a side aims at the
            // centre of the cell.
            pad.onTouchEvent(MotionEvent.obtain(0, 0, action, cell % 3 * third + third / 2f, cell / 3 * third + third / 2f, 0));
        }
        // Runs queued work so that the toast for the finished pattern is posted before callers
        // read it.
        settle();
    }

    @Test
    public void demoGesturePadKnowsItsPatternAndCountsFailures() {
        GestureLockActivity a = open(GestureLockActivity.class, new Intent());
        GestureLockViewGroup pad = a.findViewById(R.id.id_gestureLockViewGroup);
        // 1-2-3-4-5 is the pad's accepted pattern and is answered with a "true" toast.
        draw(pad, 1, 2, 3, 4, 5);
        assertEquals("true", toastText());
        // Four wrong tries each toast "false"; the fifth shows error_num_over_5 instead.
        for (int i = 0; i < 4; i++) {
            draw(pad, 0, 1, 2);
            assertEquals("false", toastText());
        }
        draw(pad, 0, 1, 2);
        assertEquals(a.getString(R.string.error_num_over_5), toastText());
    }

    /** A finger comes in through the window, as on a phone; the demo pad is not marked clickable. */
    @Test
    public void demoGesturePadTakesAStrokeThroughTheWindow() {
        GestureLockActivity a = open(GestureLockActivity.class, new Intent());
        View pad = a.findViewById(R.id.id_gestureLockViewGroup);
        int[] at = new int[2];
        // Decor-view coordinates are window-relative, so the pad's window offset is added to every
        // touch point.
        pad.getLocationInWindow(at);
        int third = Math.min(pad.getWidth(), pad.getHeight()) / 3;
        int[] cells = {1, 2, 3, 4, 5};
        for (int i = 0; i <= cells.length + 1; i++) {
            int cell = cells[Math.max(0, Math.min(i - 1, cells.length - 1))];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dispatching from the decor view sends each event down the normal view hierarchy to
            // the pad.
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + cell % 3 * third + third / 2f, at[1] + cell / 3 * third + third / 2f, 0));
        }
        settle();
        assertEquals("true", toastText());
    }

    @Test
    public void ultrasoundOrderIsHandedOffAndTheReturnedImagesShown() throws Exception {
        XinmingyiUsAcitvity a = open(XinmingyiUsAcitvity.class, new Intent());
        a.findViewById(R.id.tv_check_us).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        // The order is sent by action, naming the action the result must come back on and carrying
        // the order as JSON in its content extra.
        assertEquals("com.jishimed.order.action.NEW", order.getAction());
        assertEquals("com.elviro.annetconsultation.action.DICOM", order.getStringExtra("com.jishimed.order.callback.action"));
        assertTrue(order.getStringExtra("com.jishimed.order.content").contains("\"bodypart\":\"LUNG\""));

        File dir = folder.newFolder("us");
        // Three files are created, but the grid below counts two, so not every file in the
        // directory is shown.
        for (String name : new String[]{"a.jpg", "b.png", "c.jpg"}) {
            assertTrue(new File(dir, name).createNewFile());
        }
        // The reply carries the order's own uuid, the image directory and result 1, which the
        // screen reports as a successful examination.
        Intent back = new Intent("com.elviro.annetconsultation.action.DICOM").putExtra("com.jishimed.order.uuid", order.getStringExtra("com.jishimed.order.uuid"))
                .putExtra("com.jishimed.order.callback.path", dir.getPath()).putExtra("com.jishimed.order.callback.result", 1);
        XinmingyiUsAcitvity done = open(XinmingyiUsAcitvity.class, back);
        assertEquals("检查成功", toastText());
        GridView grid = done.findViewById(R.id.gv_image);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is passed to the viewer, which opens on that page of its two-page pager.
        grid.performItemClick(null, 1, 0);
        Intent big = shadowOf(done).getNextStartedActivity();
        assertEquals(ChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("position", 0));

        ChatBigImgActivity viewer = open(ChatBigImgActivity.class, big);
        ViewPager pager = viewer.findViewById(R.id.vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Tapping the image closes the viewer.
        pager.findViewById(R.id.pv_image).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static CaptureActivity scanned(String text) {
        CaptureActivity a = open(CaptureActivity.class, new Intent());
        // Gives the scanner its preview surface; the crop rectangle must exist before a decode
        // result is handled.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.capture_preview)).getHolder());
        assertNotNull(a.getCropRect());
        // Feeds the text straight in as a decoded QR code, so no camera frame is involved.
        a.handleDecodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), new Bundle());
        settle();
        return a;
    }

    @Test
    public void scannedCodesGoToAuthorisationOrBackToTheCallerOrAreRefused() {
        // Text after the ANNETKEY prefix is split into the effective days ("0030") and the key
        // ("pc-key-1") for the authorisation screen.
        CaptureActivity key = scanned("ANNETKEY0030pc-key-1");
        Intent authorize = shadowOf(key).getNextStartedActivity();
        assertEquals(PcAnnetAuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        assertEquals("0030", authorize.getStringExtra("EffectiveDays"));
        assertEquals("pc-key-1", authorize.getStringExtra("annetKey"));

        // Note codes are returned to the caller with RESULT_FIRST_USER and the raw text.
        CaptureActivity note = scanned("annetNote:123");
        assertEquals("已登录智能笔记", toastText());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(note).getResultCode());
        assertEquals("annetNote:123", shadowOf(note).getResultIntent().getStringExtra("result"));
        // JSON with TYPE AnnetSmartInput is returned as a SmartInputInfoBean.
        CaptureActivity input = scanned("{\"TYPE\":\"AnnetSmartInput\",\"IP\":\"10.0.0.2\",\"PORT\":\"8000\",\"TOKEN\":\"t1\"}");
        assertEquals("10.0.0.2", ((SmartInputInfoBean) shadowOf(input).getResultIntent().getSerializableExtra("smartInputInfoBean")).getIP());
        // A link carrying identifyPrepareLoginUuid is returned under "ca", ending with that uuid.
        CaptureActivity login = scanned("https://pc.example/?identifyPrepareLoginUuid=u-1");
        assertTrue(shadowOf(login).getResultIntent().getStringExtra("ca").endsWith("u-1"));

        // Any other text is refused with illegal_qr, and the scanner finishes.
        CaptureActivity other = scanned("hello");
        assertEquals(other.getString(R.string.illegal_qr), toastText());
        assertTrue(other.isFinishing());
    }
}
