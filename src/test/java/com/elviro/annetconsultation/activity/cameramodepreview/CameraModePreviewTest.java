/*
 * Drives the photo preview activity in its two modes, each test opening its own activity through
 * TestSupport.open. Opened with a picture path, a remark can be typed and saved, and confirm
 * starts the tagging screen with a PhotoModeAttachment built from the path and remark. Opened with
 * an existing attachment, the screen shows that attachment's labels and remark, hides the camera
 * button row, and closes when the image is tapped.
 */
package com.elviro.annetconsultation.activity.cameramodepreview;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.addimagetag.AddImageTagActivity;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Previewing a clinical photo: remark and hand-over to tagging, or an attachment with its labels. */
@RunWith(RobolectricTestRunner.class)
public class CameraModePreviewTest {

    @Test
    public void remarkIsKeptAndConfirmHandsThePhotoToTagging() {
        CameraModePreviewActivity screen = open(CameraModePreviewActivity.class,
                new Intent().putExtra("picturePath", "/sdcard/DCIM/wound.jpg"));
        // The edit row must be visible before the EditText is filled and the save button clicked;
        // after saving, the remark label has to be visible and hold the typed text.
        screen.findViewById(R.id.tv_add_remark).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_edit_view).getVisibility());
        ((EditText) screen.findViewById(R.id.et_remark)).setText("术后第三天");
        screen.findViewById(R.id.tv_save_remark).performClick();
        TextView remark = screen.findViewById(R.id.tv_image_remark);
        assertEquals(View.VISIBLE, remark.getVisibility());
        assertEquals("术后第三天", remark.getText().toString());

        screen.findViewById(R.id.btn_confirm).performClick();
        // Robolectric records the intent from the confirm click without launching the tagging
        // screen, so the extras can be read back here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddImageTagActivity.class.getName(), next.getComponent().getClassName());
        PhotoModeAttachment photo = (PhotoModeAttachment) next.getSerializableExtra("PhotoModeAttachment");
        assertEquals("/sdcard/DCIM/wound.jpg", photo.getLocalPath());
        assertEquals("术后第三天", photo.getRemark());
        // The URL's digits are generated when the attachment is built, so only its shape is
        // checked: the photoAttachment folder, an eight-digit segment, then photo_ plus digits and
        // .jpg. The URL itself is the failure message.
        assertTrue(photo.getAttachmentUrl(), photo.getAttachmentUrl().matches("photoAttachment/\\d{8}/photo_\\d+\\.jpg"));
    }

    @Test
    public void attachmentShowsItsLabelsAndRemark() {
        PhotoModeAttachment attachment = new PhotoModeAttachment();
        attachment.setAttachmentUrl("photoAttachment/20240301/photo_1.jpg");
        attachment.setRemark("左前臂");
        ArrayList<PhotoLabel> labels = new ArrayList<>();
        for (String name : new String[]{"伤口", "换药"}) {
            PhotoLabel label = new PhotoLabel();
            label.setName(name);
            labels.add(label);
        }
        attachment.setPhotoLabels(labels);
        CameraModePreviewActivity screen = open(CameraModePreviewActivity.class, new Intent().putExtra("photoMode", attachment));
        // The expected text has the two label names in the order they were added, separated by " |
        // ".
        assertEquals("伤口 | 换药", text(screen.findViewById(R.id.tag_flow_layout)));
        assertEquals("左前臂", ((TextView) screen.findViewById(R.id.tv_image_remark)).getText().toString());
        // The camera button row is gone when an attachment is shown, so nothing here can start a
        // new capture.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_camera_btn).getVisibility());
        screen.findViewById(R.id.iv_camera_image).performClick();
        assertTrue(screen.isFinishing());
    }
}
