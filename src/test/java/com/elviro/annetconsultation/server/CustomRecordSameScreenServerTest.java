/*
 * Tests same-screen sync on a custom record opened in the consultation workspace, with a peer
 * joined to the room named by the record's id. Each test creates a record, attaches images through
 * MedicalRecordEngine and looks up attachment ids on the server. It then opens the workspace
 * through openCustomRecord and turns sync on before the peer sends tasks. The first test checks
 * that image choices travel both ways; the second checks that a stroke for an image not yet shown
 * is kept once that image loads.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.engine.MedicalRecordEngine;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.view.PhotoDrawView;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/** Same screen on a custom record in the consultation workspace: the record's own room (its id), image choices go both ways. */
@RunWith(RobolectricTestRunner.class)
public class CustomRecordSameScreenServerTest {

    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    /** The workspace opens a custom-record consultation (type "10", the record id as patient number). */
    private static ConsultationMedicalMainActivity openCustomRecord(String id) {
        // members is set to an empty list, as in the other workspace test, and the org code is
        // fixed to ZA020603.
        Consultation consultation = new Consultation();
        consultation.setPatientSnoType("10");
        consultation.setPatientSno(id);
        consultation.setPatientName("周五");
        consultation.setOrgCode("ZA020603");
        consultation.setMembers(new ArrayList<>());
        return open(ConsultationMedicalMainActivity.class,
                new Intent().putExtra("medicalType", 1005).putExtra("consultation", consultation));
    }

    /**
     * Builds an image attachment of type "2"; its group string is stored as the attachment
     * attribute.
     */
    private static Attachment image(String medicalId, String group, String url) {
        Attachment a = new Attachment();
        a.setMedicalId(medicalId);
        a.setAttachmentType("2");
        a.setAttachmentAttribute(group);
        a.setAttachmentUrl(url);
        return a;
    }

    @Test
    public void recordJoinsItsRoomShowsThePeersImageAndSendsItsTab() throws Exception {
        Await.signedInHospital();
        MedicalRecordBean record = new MedicalRecordBean();
        record.setPatientName("周五");
        Result created = new Result();
        MedicalRecordEngine.getInstance().createMedical(record, created);
        // The server assigns the record id. That id names both the peer's room and the workspace's
        // patient number.
        String id = ((MedicalRecordBean) created.await().data).getMedicalId();
        Result added = new Result();
        // Three images in groups 1 and 11 give three top tabs: the summary at index 0 plus one tab
        // per group, with group 11 at index 2.
        MedicalRecordEngine.getInstance().addAttachments(Arrays.asList(image(id, "1", "https://files.example/record/self.jpg"),
                image(id, "11", "https://files.example/record/er-1.jpg"), image(id, "11", "https://files.example/record/er-2.jpg")), added);
        assertEquals(null, added.await().failure);
        // The attachment id of er-2.jpg is looked up on the server, because the peer names images
        // by that id.
        String second = JsonParser.parseString(Await.server("one", "recordAttachments",
                (Object) new String[]{"attachmentUrl", "https://files.example/record/er-2.jpg"})).getAsJsonObject().get("medicalAttachmentId").getAsString();

        // a peer already in the record's room
        try (SameScreenPeer peer = new SameScreenPeer(id, id)) {
            ConsultationMedicalMainActivity screen = openCustomRecord(id);
            AdapterView<?> groups = screen.findViewById(R.id.hlv_top_tab);
            AdapterView<?> images = screen.findViewById(R.id.hlv_bottom_tab);
            assertTrue(Await.until(() -> groups.getAdapter().getCount() == 3));
            // Tapping the same-screen control must show 同屏开 before the peer sends anything.
            screen.findViewById(R.id.ll_custom_record_same_screen).performClick();
            assertTrue(Await.until(() -> "同屏开".equals(text(screen.findViewById(R.id.tv_custom_record_same_screen)))));

            // the peer opens the second image of group 11: the record shows that group's images with it chosen
            peer.send("{\"cmd\":\"task\",\"task\":{\"taskType\":0,\"taskLevel\":3,\"params\":[\"" + id + "\",\"11\",\"" + second
                    + "\"],\"taskActivityID\":102,\"mnAction\":10}}");
            // The task params are the record id, group 11 and er-2's attachment id. The bottom
            // list must then hold group 11's two images, with only the second marked by
            // v_select_image.
            assertTrue(Await.until(() -> images.getAdapter().getCount() == 2
                    && images.getAdapter().getView(1, null, images).findViewById(R.id.v_select_image).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, images.getAdapter().getView(0, null, images).findViewById(R.id.v_select_image).getVisibility());
            // The group 11 tab at index 2 must be coloured common_font_blue, and the image view
            // replaces the history scroll view.
            assertEquals(screen.getResources().getColor(R.color.common_font_blue),
                    ((TextView) groups.getAdapter().getView(2, null, groups).findViewById(R.id.tv_custom_record_top_tab)).getCurrentTextColor());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_current_image).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.sv_current_medical_history).getVisibility());

            // the app turns to the summary tab: the peer is told the summary page of the record
            groups.performItemClick(null, 0, 0);
            // Clicking tab 0 must send taskActivityID 101 with the record id as the first param,
            // and must show the history view again.
            JsonObject task = peer.next().getAsJsonObject("task");
            assertEquals(101, task.get("taskActivityID").getAsInt());
            assertEquals(id, task.getAsJsonArray("params").get(0).getAsString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_current_medical_history).getVisibility());
        }
    }

    @Test
    public void aPeersDoodleOnAnImageNotShownYetStaysOnceTheImageHasLoaded() throws Exception {
        Await.signedInHospital();
        MedicalRecordBean record = new MedicalRecordBean();
        record.setPatientName("周五");
        Result created = new Result();
        MedicalRecordEngine.getInstance().createMedical(record, created);
        String id = ((MedicalRecordBean) created.await().data).getMedicalId();
        // A 400x400 PNG is PUT to this URL and must get status 200, so the attachment points at
        // real image bytes.
        String url = "https://files.example/record/doodle.png";
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(png.toByteArray());
        assertEquals(200, put.getResponseCode());
        Result added = new Result();
        MedicalRecordEngine.getInstance().addAttachments(Arrays.asList(image(id, "11", url)), added);
        assertEquals(null, added.await().failure);
        String attachmentId = JsonParser.parseString(Await.server("one", "recordAttachments",
                (Object) new String[]{"attachmentUrl", url})).getAsJsonObject().get("medicalAttachmentId").getAsString();

        try (SameScreenPeer peer = new SameScreenPeer(id, id)) {
            ConsultationMedicalMainActivity screen = openCustomRecord(id);
            AdapterView<?> groups = screen.findViewById(R.id.hlv_top_tab);
            // The single group 11 gives two tabs: the summary and that group.
            assertTrue(Await.until(() -> groups.getAdapter().getCount() == 2));
            screen.findViewById(R.id.ll_custom_record_same_screen).performClick();
            assertTrue(Await.until(() -> "同屏开".equals(text(screen.findViewById(R.id.tv_custom_record_same_screen)))));

            // The finally block taps the same-screen control a second time, even when an assertion
            // fails.
            try {
                // the peer draws a stroke on that image while this side shows no image yet
                peer.send("{\"cmd\":\"task\",\"task\":{\"taskType\":0,\"taskLevel\":4,\"params\":[\"" + id + "\",\"11\",\"" + attachmentId
                        + "\",\"400\",\"400\",\"40\",\"40\",\"200\",\"200\",\"360\",\"40\"],\"taskActivityID\":102,\"mnAction\":11}}");
                // After the record, group and attachment ids, the stroke carries eight numbers,
                // the first two equal to the PNG's width and height. The stroke arrives before any
                // image is shown, and the wait lasts until the bitmap has loaded.
                PhotoDrawView shown = screen.findViewById(R.id.iv_current_image);
                assertTrue(Await.until(() -> shown.getDrawable() instanceof BitmapDrawable));
                // settle runs pending work after the bitmap is set, so whatever is applied on load
                // is in place before isCanDoodle and getPath are read.
                TestSupport.settle();
                assertTrue(shown.isCanDoodle());
                assertFalse(shown.getPath().isEmpty());
            } finally {
                screen.findViewById(R.id.ll_custom_record_same_screen).performClick();
            }
        }
    }
}
