/*
 * Drives the photo-tagging screen against the test server in two flows, with a label whose id is
 * "L2" present on the server before each test. In the first flow, a generated JPEG is opened as a
 * new photo. One system label and one typed custom label are chosen, and saving must store the
 * photo with both label names, its remark, patient and owner, and then open the photo grid showing
 * it. In the second flow, an existing photo is opened from the own-photos grid. Its only label is
 * removed, the custom label is picked instead, and only the new label name must be stored.
 */
package com.elviro.annetconsultation.activity.addimagetag;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.elviro.annetconsultation.activity.cameramode.CameraModeActivity;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Tagging a clinical photo: a new photo is uploaded and saved with its labels; a retag saves the photo's label links. */
@RunWith(RobolectricTestRunner.class)
public class ImageTagServerTest {

    /**
     * Runs before each test: signs in and adds the custom label "L2" only if the server has no row
     * with that id.
     */
    @Before
    public void labels() throws Exception {
        Await.signedInHospital();
        // An answer other than "[]" means a row with id "L2" already exists, so the add is skipped
        // and repeated runs do not store a second copy.
        if (!"[]".equals(Await.server("where", "photoLabels", new String[]{"id", "L2"}))) return;
        Await.server("add", "photoLabels", "{\"id\":\"L2\",\"name\":\"换药\",\"isPublic\":\"0\",\"userId\":\"100001\"}", null);
    }

    /**
     * Each label group is an included layout, so the flow layout is looked up inside the group's
     * root view; two groups reuse the same inner id.
     */
    private static TagFlowLayout flow(AddImageTagActivity screen, int group) {
        return screen.findViewById(group).findViewById(R.id.tag_flow_layout);
    }

    @Test
    public void aNewPhotoIsSavedWithItsLabelsAndShownInThePatientsPhotos() throws Exception {
        Await.focus("ZY0002");
        // Writes a real 64 by 48 JPEG into the app's files directory, so the screen has an actual
        // file at the local path it is given.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "wound.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoModeAttachment photo = new PhotoModeAttachment();
        photo.setLocalPath(picture.getPath());
        photo.setRemark("术后第三天");
        photo.setAttachmentUrl("photoAttachment/20261215/photo_1.jpg");
        AddImageTagActivity screen = open(AddImageTagActivity.class, new Intent().putExtra("PhotoModeAttachment", photo));

        TagFlowLayout system = flow(screen, R.id.include_system_label);
        // The system labels arrive after the screen opens, so the test waits for exactly three of
        // them before clicking.
        assertTrue(Await.until(() -> system.getChildCount() == 3));
        system.getChildAt(0).performClick();
        TagFlowLayout chosen = screen.findViewById(R.id.tag_image_flow_layout);
        // The last child of the chosen-labels layout holds the text box for a new label, so it is
        // reached by index `getChildCount() - 1`.
        EditText box = chosen.getChildAt(chosen.getChildCount() - 1).findViewById(R.id.edit_tag_label);
        box.setText("肿 胀");
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Finishing the edit creates the label on the server, and the custom group grows from one
        // entry ("L2") to two.
        assertTrue(Await.until(() -> flow(screen, R.id.include_custom_label).getChildCount() == 2));
        // The label was typed with a space but is looked up without it, so the stored name has the
        // space removed and belongs to the signed-in user.
        assertTrue(Await.server("where", "photoLabels", new String[]{"name", "肿胀"}).contains("\"userId\":\"100001\""));
        assertEquals("伤口 | 肿胀", text(chosen));
        // A second screen opened for the same photo must list the new custom label, which it can
        // only get from the server.
        AddImageTagActivity next = open(AddImageTagActivity.class, new Intent().putExtra("PhotoModeAttachment", photo));
        assertTrue(Await.until(() -> text(flow(next, R.id.include_custom_label)).contains("肿胀")));

        screen.findViewById(R.id.tv_right_ok).performClick();
        assertTrue(Await.until(screen::isFinishing));
        String stored = Await.server("where", "photoAttachments", new String[]{"attachmentUrl", "photoAttachment/20261215/photo_1.jpg"});
        assertTrue(stored, stored.contains("\"name\":\"伤口\"") && stored.contains("\"name\":\"肿胀\"") && stored.contains("\"remark\":\"术后第三天\"")
                && stored.contains("\"patientSno\":\"ZY0002\"") && stored.contains("\"attachmentOwner\":\"100001\""));

        // Saving starts the photo grid screen; its intent is opened directly to check that the
        // saved photo is its single item.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraModeActivity.class.getName(), gallery.getComponent().getClassName());
        CameraModeActivity photos = open(CameraModeActivity.class, gallery);
        GridView grid = photos.findViewById(R.id.gv_record_image);
        assertTrue(Await.until(() -> grid.getAdapter().getCount() == 1));
        assertEquals("photoAttachment/20261215/photo_1.jpg", ((PhotoModeAttachment) grid.getAdapter().getItem(0)).getAttachmentUrl());
    }

    @Test
    public void retaggingOwnPhotoSavesItsLabelLinks() throws Exception {
        // Opens the grid in own-photos mode, where the server holds exactly one photo for the
        // signed-in user.
        CameraModeActivity photos = open(CameraModeActivity.class, new Intent().putExtra("myImageMode", true));
        GridView grid = photos.findViewById(R.id.gv_record_image);
        assertTrue(Await.until(() -> grid.getAdapter().getCount() == 1));
        // A long press on the first cell shows the actions; its change-tag entry starts the
        // tagging screen for that photo.
        grid.getAdapter().getView(0, null, grid).performLongClick();
        photos.findViewById(R.id.ll_change_tag).performClick();
        Intent retag = shadowOf(photos).getNextStartedActivity();
        assertEquals(AddImageTagActivity.class.getName(), retag.getComponent().getClassName());

        AddImageTagActivity screen = open(AddImageTagActivity.class, retag);
        TagFlowLayout chosen = screen.findViewById(R.id.tag_image_flow_layout);
        assertEquals("伤口", text(chosen));
        // Two clicks on the second child of the chosen layout leave it empty, as the next
        // assertion checks.
        chosen.getChildAt(1).performClick();
        chosen.getChildAt(1).performClick();
        assertEquals("", text(chosen));
        TagFlowLayout custom = flow(screen, R.id.include_custom_label);
        // Only the "L2" label added before the test is in the custom group, so child 0 is that
        // label.
        assertTrue(Await.until(() -> custom.getChildCount() == 1));
        custom.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_right_ok).performClick();
        assertTrue(Await.until(screen::isFinishing));
        // The photo listed in the grid has id "9101"; its stored links must now name only the new
        // label.
        String stored = Await.server("where", "photoAttachments", new String[]{"id", "9101"});
        assertTrue(stored, stored.contains("\"name\":\"换药\""));
        assertFalse(stored, stored.contains("伤口"));
    }
}
