/*
 * Drives the template folder screen under Robolectric with a map from folder id to that folder's
 * entries. Tapping a folder row descends into it and retitles the screen. Back pressing climbs one
 * level instead of finishing. Tapping a template row starts the file screen for a result, and an
 * OK result from it finishes this screen with the same data. The `group` helper builds every
 * entry, and the root bean's folder id "f1" picks the first level out of the map.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfolder;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Walking nested template folders and opening a template. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionGroupFolderTest {

    /**
     * Type "1" is treated as a folder and any other type as a template. The display name goes into
     * folder_name for folders and groupName for templates, so the screen finds it in the field it
     * reads for that type.
     */
    private static PrescriptionGroup group(String type, String folderId, String name) {
        PrescriptionGroup g = new PrescriptionGroup();
        g.setType(type);
        g.setFolder_id(folderId);
        if ("1".equals(type)) g.setFolder_name(name); else g.setGroupName(name); // as XmlBeanParser reads folders and templates
        return g;
    }

    @Test
    public void entersSubfoldersGoesBackAndOpensATemplate() {
        HashMap<String, ArrayList<PrescriptionGroup>> data = new HashMap<>();
        // The root level holds one folder, which points at "f2", followed by one template. The
        // one-entry "f2" list is what makes the item count 1 after descending.
        data.put("f1", new ArrayList<>(Arrays.asList(group("1", "f2", "感冒"), group("2", null, "常用方A"))));
        data.put("f2", new ArrayList<>(Arrays.asList(group("2", null, "儿童方"))));
        PrescriptionGroupFolderActivity a = open(PrescriptionGroupFolderActivity.class, new Intent()
                .putExtra("prescription_group_bean", group("1", "f1", "内科")).putExtra("prescription_group_data", data));
        RecyclerView list = a.findViewById(R.id.rv_prescription_group);
        TextView title = a.findViewById(R.id.tv_title);
        assertEquals("内科", title.getText().toString());
        assertEquals("感冒", text(row(list, 0)));

        // Row 0 is the folder, so the click stays on this screen and swaps in the "f2" entries and
        // the folder's name rather than starting anything.
        row(list, 0).performClick();
        assertEquals("感冒", title.getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // At the second level, back returns to the root listing and title without finishing the
        // activity.
        a.onBackPressed();
        assertEquals("内科", title.getText().toString());
        assertFalse(a.isFinishing());

        // Back at the root, row 1 is the template, which is started for a result carrying the
        // tapped bean.
        row(list, 1).performClick();
        ShadowActivity.IntentForResult file = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PrescriptionGroupFileActivity.class.getName(), file.intent.getComponent().getClassName());
        assertEquals("常用方A", ((PrescriptionGroup) file.intent.getSerializableExtra("prescription_group_bean")).getGroupName());
        Intent picked = new Intent().putExtra("x", 1);
        // The extra "x" placed in the picked intent comes back on this screen's result intent,
        // showing the child's data is forwarded as it arrived.
        shadowOf(a).receiveResult(file.intent, Activity.RESULT_OK, picked);
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("x", 0));
    }
}
