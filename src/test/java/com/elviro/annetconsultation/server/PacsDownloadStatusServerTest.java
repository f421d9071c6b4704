/*
 * Opens the PACS download-status fragment on the main screen for exam X3001 and checks the two
 * status rows the server reports. It then taps the cut-in-line button and expects the server to
 * hold a queued task for the signed-in doctor.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.fragment.h5pacs.H5PacsDownloadStatusFragment;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacsDownloadStatusServerTest {

    /** As the image viewer's download-status button does with the selected exam's id. */
    @Test
    public void downloadStatusIsListedAndTheReportQueued() throws Exception {
        Await.signedInHospital();
        FragmentActivity host = TestSupport.open(MainActivity.class, new Intent());
        // Shown under the main screen's fragment manager and found again below by its simple class
        // name, the tag it is expected to carry.
        H5PacsDownloadStatusFragment.showDownloadStatus(host.getSupportFragmentManager(), "X3001", false);
        TestSupport.settle();
        H5PacsDownloadStatusFragment status = (H5PacsDownloadStatusFragment) host.getSupportFragmentManager()
                .findFragmentByTag(H5PacsDownloadStatusFragment.class.getSimpleName());
        View root = status.getView();
        RecyclerView rows = root.findViewById(R.id.rv_pacs_status);
        // two steps (the exam id, then the web socket) before the list is asked for: up to about 25 s on a busy machine
        for (int i = 0; i < 4 && !Await.until(() -> rows.getAdapter().getItemCount() == 2); i++) ;
        // The latest toast is the failure message, so an error shown instead of the list is
        // visible.
        assertEquals(TestSupport.toastText(), 2, rows.getAdapter().getItemCount());
        assertTrue(TestSupport.text(TestSupport.row(rows, 0)).contains("影像归档完成"));
        assertTrue(TestSupport.text(TestSupport.row(rows, 1)).contains("正在下载"));

        View cutInLine = root.findViewById(R.id.tv_cut_in_line);
        // The cut-in-line button must be visible before it is tapped.
        assertEquals(View.VISIBLE, cutInLine.getVisibility());
        cutInLine.performClick();
        assertTrue(Await.until(() -> "插队下载请求成功".equals(TestSupport.toastText())));
        // The task is looked up by the report id as the server stores it and must belong to doctor
        // 100001.
        String queued = Await.server("where", "pacsUserTasks", new String[]{"reportId", "WDMwMDE="});
        assertTrue(queued, queued.contains("\"userId\":\"100001\""));
    }
}
