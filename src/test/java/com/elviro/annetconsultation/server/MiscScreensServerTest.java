/*
 * Opens four independent screens against the test server and checks what each one shows: a toast,
 * a popup, a list or a started activity. Each test opens its own screen through TestSupport and
 * waits with Await.until for the reply before asserting. Only the academic list needs a user id,
 * which is set directly in SessionCache rather than by signing in.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.aatest.TestActivity;
import com.elviro.annetconsultation.activity.about.AboutActivity;
import com.elviro.annetconsultation.activity.academiclist.AcademicListActivity;
import com.elviro.annetconsultation.activity.gaopaiyi.GaoPaiYiActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The self-test SOAP row, the update check, the academic list and the document-camera images. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensServerTest {

    @Test
    public void theSelfTestSoapRowToastsTheHisReply() throws Exception {
        TestActivity test = TestSupport.open(TestActivity.class, new Intent());
        // Row 0 of the self-test list makes the SOAP call, and its reply is shown as a toast.
        TestSupport.row(test.findViewById(R.id.rv_test_function), 0).performClick();
        assertTrue(Await.until(() -> TestSupport.toastText() != null));
        // The toast text is also the failure message, so whatever came back is visible.
        assertTrue(TestSupport.toastText(), TestSupport.toastText().contains("getOPVisitPatientInfoResult"));
    }

    @Test
    public void theUpdateCheckOffersTheLatestVersionAndCancelling() throws Exception {
        AboutActivity about = TestSupport.open(AboutActivity.class, new Intent());
        about.findViewById(R.id.ll_setting_about_check_update).performClick();
        // The update dialog is a PopupWindow, found through the application shadow once the check
        // has answered.
        assertTrue(Await.until(() -> shadowOf(about.getApplication()).getLatestPopupWindow() != null));
        PopupWindow update = shadowOf(about.getApplication()).getLatestPopupWindow();
        assertEquals("1.2.0", ((TextView) update.getContentView().findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("修复已知问题", ((TextView) update.getContentView().findViewById(R.id.tv_update_content)).getText().toString());
        // Cancelling must both toast and dismiss the popup.
        update.getContentView().findViewById(R.id.tv_cancel_update).performClick();
        TestSupport.settle();
        assertEquals("取消更新", TestSupport.toastText());
        assertTrue(!update.isShowing());
    }

    @Test
    public void academicItemsAreListedNewestFirst() throws Exception {
        // The list is requested for this id with no sign-in.
        SessionCache.setUserId("100001");
        AcademicListActivity screen = TestSupport.open(AcademicListActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.lv_academic);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 2));
        // getView with a null convert view builds a fresh row for position 0, which must hold the
        // newest item's title and author.
        String first = TestSupport.text(list.getAdapter().getView(0, null, list));
        assertTrue(first, first.contains("高血压指南更新要点") && first.contains("王医生"));
    }

    @Test
    public void documentCameraImagesOpenFullSize() throws Exception {
        // The image service address is passed in the gaoPaiYiUrl extra.
        GaoPaiYiActivity screen = TestSupport.open(GaoPaiYiActivity.class,
                new Intent().putExtra("gaoPaiYiUrl", "http://gaopaiyi.hospital.example/getLisImage/ZY0001"));
        RecyclerView images = screen.findViewById(R.id.recycler_view);
        assertTrue(Await.until(() -> images.getAdapter().getItemCount() == 2));
        View first = TestSupport.row(images, 0);
        first.performClick();
        // A tap on row 0 starts the full-size viewer with the whole URL list and the tapped
        // position, so index 1 is the second image while position stays 0.
        Intent big = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://gaopaiyi.hospital.example/images/ZY0001_2.jpg", big.getStringArrayListExtra("imgUrl").get(1));
        assertEquals(0, big.getIntExtra("position", -1));
    }
}
