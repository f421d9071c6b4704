/*
 * Exercises the screen for one image type of a record. It opens large views, deletes selected
 * images, moves selected images to another type and returns every type on back. `type` builds a
 * bean from URLs and appends two placeholder attachments. `urls` flattens a bean into a string, so
 * the final state of both types can be compared in one assertion each. The "currentBean" is also
 * an element of "allBean", and the returned list reflects edits made through it.
 */
package com.elviro.annetconsultation.activity.recordimage;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A record's images of one type: view large, delete, move to another type, hand the types back. */
@RunWith(RobolectricTestRunner.class)
public class RecordImageTest {

    /**
     * Each real image gets the type code as its attachment attribute. The two one-argument
     * attachments follow the images and are not counted by the grid: three URLs give a count of 3.
     */
    private static RecordImageTypeBean type(String type, String... urls) {
        RecordImageTypeBean bean = new RecordImageTypeBean();
        bean.setImageType(type);
        List<Attachment> list = new ArrayList<>();
        for (String url : urls) {
            Attachment a = new Attachment("image", "", url);
            a.setAttachmentAttribute(type);
            list.add(a);
        }
        list.add(new Attachment("addType"));
        list.add(new Attachment("editType"));
        bean.setImageAttachments(list);
        return bean;
    }

    /**
     * Each attachment contributes its URL, or its attribute when the URL is null or empty. The
     * placeholders therefore print as a word rather than an empty token, and for example a type
     * "13" bean holding "u/d" flattens to "13:u/d,addType,editType,".
     */
    private static String urls(RecordImageTypeBean bean) {
        StringBuilder sb = new StringBuilder(bean.getImageType() + ":");
        for (Attachment a : bean.getImageAttachments()) {
            sb.append(a.getAttachmentUrl() == null || a.getAttachmentUrl().isEmpty() ? a.getAttachmentAttribute() : a.getAttachmentUrl()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void deletesAndMovesSelectedImagesAndReturnsTheTypes() {
        RecordImageTypeBean outpatient = type("11", "u/a", "u/b", "u/c");
        ArrayList<RecordImageTypeBean> all = new ArrayList<>();
        all.add(type("13", "u/d"));
        all.add(outpatient);
        RecordImageActivity a = open(RecordImageActivity.class,
                new Intent().putExtra("currentBean", outpatient).putExtra("allBean", all));
        GridView grid = a.findViewById(R.id.gv_record_image);
        // Type code "11" is shown with the outpatient/emergency record title.
        assertEquals("门/急诊病历", ((TextView) a.findViewById(R.id.tv_record_image_title)).getText().toString());
        assertEquals(3, grid.getAdapter().getCount());

        // Clicking position 1 opens the viewer with all three URLs of the type, not only the
        // clicked one.
        grid.performItemClick(null, 1, 1);
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatBigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("[u/a, u/b, u/c]", big.getStringArrayListExtra("imgUrl").toString());

        // The right header text switches to selection mode, which shows the bottom bar holding
        // delete and move.
        a.findViewById(R.id.tv_basehead_right_text).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_record_image_bottom).getVisibility());
        // Position 0 is "u/a". Deleting needs a second tap in the popup, and afterwards the grid
        // holds "u/b" and "u/c".
        grid.performItemClick(null, 0, 0);
        a.findViewById(R.id.rl_record_image_delete).performClick();
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_record_image_delete).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        // Position 0 is now "u/b". Row 2 of the popup's type list sends it to type "13", as the
        // returned beans show, leaving one image in this grid.
        grid.performItemClick(null, 0, 0);
        a.findViewById(R.id.rl_record_image_add_to).performClick();
        ListView types = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_record_image_list);
        types.performItemClick(null, 2, 2);
        assertEquals(1, grid.getAdapter().getCount());

        // Back finishes with result code 102 and the full list. The current type comes first in
        // that list, although it was passed in second.
        a.findViewById(R.id.iv_basehead_back).performClick();
        assertTrue(a.isFinishing());
        assertEquals(102, shadowOf(a).getResultCode());
        List<RecordImageTypeBean> back = (List<RecordImageTypeBean>) shadowOf(a).getResultIntent().getSerializableExtra("allBean");
        assertEquals(2, back.size());
        assertEquals("11:u/c,addType,editType,", urls(back.get(0)));
        // The moved image goes in front of the target type's existing image and before its
        // placeholders.
        assertEquals("13:u/b,u/d,addType,editType,", urls(back.get(1)));
    }
}
