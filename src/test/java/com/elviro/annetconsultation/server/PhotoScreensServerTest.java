/*
 * Seeds two condition photos with different owners for a focus patient on the test server, then
 * checks the own-photo gallery and the patient gallery. In the patient gallery, a deletion whose
 * selection includes a photo the account may not edit is refused with a dialog. Deleting the
 * editable photo removes it from the grid and from the server.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.cameramodenew.CameraModeNewActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clinical photos kept on the server: the own gallery and the patient's, where only the owner may delete. */
@RunWith(RobolectricTestRunner.class)
public class PhotoScreensServerTest {

    @Test
    public void ownPhotosAreListedAndOnlyTheOwnerDeletesAPatientPhoto() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0002");
        Await.server("add", "photoAttachments", "{\"id\":\"P1\",\"attachmentOwner\":\"100001\",\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0002\","
                + "\"attachmentUrl\":\"photo/p1.jpg\",\"photoLabels\":[]}", null);
        Await.server("add", "photoAttachments", "{\"id\":\"P2\",\"attachmentOwner\":\"100003\",\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0002\","
                + "\"attachmentUrl\":\"photo/p2.jpg\",\"photoLabels\":[]}", null);

        // The myImageMode extra opens the own gallery, where two items are expected.
        CameraModeNewActivity mine = TestSupport.open(CameraModeNewActivity.class, new Intent().putExtra("myImageMode", true));
        RecyclerView own = mine.findViewById(R.id.rv_record_image);
        assertTrue(Await.until(() -> own.getAdapter().getItemCount() == 2));

        // Without the extra the screen shows the focus patient's photos.
        CameraModeNewActivity patient = TestSupport.open(CameraModeNewActivity.class, new Intent());
        RecyclerView grid = patient.findViewById(R.id.rv_record_image);
        // Four items are expected here, more than the two seeded in this test.
        assertTrue(Await.until(() -> grid.getAdapter().getItemCount() == 4));
        // Rows 3 and 1 are selected together, and the delete that follows must be refused because
        // of the photo the account may not edit.
        TestSupport.row(grid, 3).performClick();
        TestSupport.row(grid, 1).performClick();
        patient.findViewById(R.id.ll_del).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.text(TestSupport.dialog().getWindow().getDecorView()).contains("无该病情照片的编辑权限"));
        // The dialog is closed by hand so it cannot block the next taps.
        TestSupport.dialog().dismiss();

        // Selects row 0 and deletes. The grid dropping to three items and the server returning no
        // P1 entry show that the delete reached the server.
        TestSupport.row(grid, 0).performClick();
        patient.findViewById(R.id.ll_del).performClick();
        assertTrue(Await.until(() -> grid.getAdapter().getItemCount() == 3));
        assertEquals("[]", Await.server("where", "photoAttachments", new String[]{"id", "P1"}));
    }
}
