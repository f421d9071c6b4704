/*
 * Runs a server-backed flow. It signs in, focuses patient ZY0001, fetches the PACS report and
 * parses its first study, then marks exam X3001 as still waiting on images. Asking for the study's
 * image paths must start a watch. After 31 seconds of main-looper time no notification 108 exists
 * yet. Once the exam is rewritten with WAITNUM 0 and another 31 seconds pass, notification 108
 * appears with the patient's text, and the news list gains exactly one row with that text.
 */
package com.elviro.annetconsultation.activity.cds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.server.Result;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A study still being archived when its images are opened is watched (CdsNewsManager); the doctor is notified once it is complete and the news screen lists it. */
@RunWith(RobolectricTestRunner.class)
public class CdsNewsServerTest {

    /**
     * Rewrites exam X3001 in three steps: read the current record, remove it, then add the edited
     * copy. The read has to come first, or there would be nothing to copy after the removal.
     */
    private static void archive(String imageNum, String waitNum) throws Exception {
        JsonObject exam = JsonParser.parseString(Await.server("one", "exams", new String[]{"FEXAMID", "X3001"})).getAsJsonObject();
        exam.addProperty("IMAGENUM", imageNum);
        exam.addProperty("WAITNUM", waitNum);
        Await.server("remove", "exams", new String[]{"FEXAMID", "X3001"});
        Await.server("add", "exams", exam.toString(), null);
    }

    @Test
    public void aStudyStillArchivingIsAnnouncedWhenComplete() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // Code 0 is required before the cached report file is parsed, so a failed fetch stops the
        // test here and not in the parser.
        assertEquals(0, CdsService.getInstance().getPacsReport(2, "", 0).getCode());
        PACSDetailedBean study = XmlBeanParser.parsePacsDetailedBeans(UserReportFileCache.getPacsReport()).get(0);
        archive("20", "15");
        CdsNewsActivity news = TestSupport.open(CdsNewsActivity.class, new Intent());
        RecyclerView notices = news.findViewById(R.id.rv_cds_news);
        // The row count is taken before the watch starts, so the later check counts only the row
        // this test adds.
        int before = notices.getAdapter().getItemCount();

        Result loaded = new Result();
        new CdsRemoteApi().getStudyImagePaths(study, loaded);
        // The failure text becomes the assertion message when the result does not carry a
        // CommonDataAndData.
        assertTrue(loaded.await().failure, loaded.data instanceof com.elviro.annetconsultation.bean.CommonDataAndData);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // idleFor moves the main looper's clock 31 seconds ahead, so any delayed check posted on
        // it runs. With WAITNUM still 15, notification 108 must not exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TestSupport.settle();
        assertNull(shadowOf(notifications).getNotification(108));

        // WAITNUM 0 marks the exam as complete. The next 31-second idle lets the watch see the
        // change.
        archive("35", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(Await.until(() -> shadowOf(notifications).getNotification(108) != null));
        Notification shown = shadowOf(notifications).getNotification(108);
        assertEquals("赵一的影像已归档完成", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(Await.until(() -> notices.getAdapter().getItemCount() == before + 1));
        // The list held rows 0 to before-1, so index before is the newly appended row.
        assertEquals("赵一的影像已归档完成", TestSupport.text(TestSupport.row(notices, before)));
    }
}
