/*
 * Opens PrescriptionGroupActivity after sign-in. The personal tab shows two entries, and the
 * department and hospital tabs swap the list. Clicking a personal entry starts
 * PrescriptionGroupFolderActivity for a result, with the folder's templates in a serializable map
 * extra.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.activity.prescriptiongroupfolder.PrescriptionGroupFolderActivity;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;

/** Prescription templates from the HIS: personal, department and hospital tabs; a folder opens with its templates. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionGroupServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void templatesAreListedByTabAndAFolderOpens() throws Exception {
        Await.signedInHospital();
        PrescriptionGroupActivity screen = open(PrescriptionGroupActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_prescription_group);
        // The first tab loads asynchronously, so the test polls until two rows appear.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("心内常用", text(row(list, 0)));
        assertEquals("高血压起始", text(row(list, 1)));

        // Each tab switch is asserted at once with no wait, so switching tabs must not need
        // another asynchronous load.
        screen.findViewById(R.id.tab_dep).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("胸痛筛查", text(row(list, 0)));
        screen.findViewById(R.id.tab_hospital).performClick();
        assertEquals("全院抗感染", text(row(list, 0)));

        // Back to the personal tab so row 0 is the first personal entry.
        screen.findViewById(R.id.tab_person).performClick();
        row(list, 0).performClick();
        // The folder is started for a result, so it appears in the shadow's started-for-result
        // record.
        ShadowActivity.IntentForResult folder = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PrescriptionGroupFolderActivity.class.getName(), folder.intent.getComponent().getClassName());
        // The map's entry "F1" holds the folder's templates, first of them 冠心病二级预防.
        HashMap<String, ArrayList<PrescriptionGroup>> data =
                (HashMap<String, ArrayList<PrescriptionGroup>>) folder.intent.getSerializableExtra("prescription_group_data");
        assertEquals("冠心病二级预防", data.get("F1").get(0).getGroupName());
    }
}
