/*
 * Tests GeneratePptActivity with a signed-in hospital and focused patient ZY0001 set up through
 * Await. CdsService.getPacsReport must answer with code 0 before the screen opens. The screen is
 * started through its static start method from a bare Activity, so the intent is built as the app
 * builds it. The test checks three lists: studies, EMR documents loaded in the background, and lab
 * items. Lab items come back from ExamineSettingActivity. Search text filters its list, one pick
 * is returned as the "Setting" string list, and receiveResult delivers it to the PPT screen.
 */
package com.elviro.annetconsultation.activity.generateppt;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elviro.annetconsultation.cache.CdsService;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Picking what goes into a PPT: the patient's studies, the EMR settings and lab items found on the lab picker. */
@RunWith(RobolectricTestRunner.class)
public class GeneratePptServerTest {

    @Test
    public void studiesDocumentsAndPickedLabItemsAreOffered() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // The studies row is read below with no wait, unlike the documents, so this report call
        // comes first.
        assertEquals(0, CdsService.getInstance().getPacsReport(2, "", 0).getCode());

        // A bare Activity acts as the caller so the intent built by start can be read from its
        // shadow.
        Activity about = Robolectric.buildActivity(Activity.class).setup().get();
        GeneratePptActivity.start(about);
        Intent intent = shadowOf(about).getNextStartedActivity();
        GeneratePptActivity ppt = Robolectric.buildActivity(GeneratePptActivity.class, intent).setup().get();
        RecyclerView studies = ppt.findViewById(R.id.rv_pacs_setting);
        RecyclerView documents = ppt.findViewById(R.id.rv_emr_setting);
        RecyclerView labs = ppt.findViewById(R.id.rv_examine_setting);
        assertEquals("CT(冠状动脉)", text(row(studies, 0)));
        // Documents arrive in the background, so the test waits until both rows are present.
        assertTrue(Await.until(() -> documents.getAdapter().getItemCount() == 2));
        assertEquals("入院记录", text(row(documents, 0)));
        row(documents, 0).performClick();
        // A click marks the row picked, shown through the view's selected state.
        assertTrue(row(documents, 0).isSelected());

        ppt.findViewById(R.id.ll_examine_setting).performClick();
        Intent started = shadowOf(ppt).getNextStartedActivity();
        ExamineSettingActivity picker = Robolectric.buildActivity(ExamineSettingActivity.class, started).setup().get();
        RecyclerView found = picker.findViewById(R.id.rv_examine_setting);
        ((EditText) picker.findViewById(R.id.et_search_input)).setText("蛋白");
        assertTrue(Await.until(() -> found.getAdapter().getItemCount() == 2));
        assertEquals("肌钙蛋白I", text(row(found, 1)));
        row(found, 1).performClick();
        assertTrue(row(found, 1).isSelected());
        // Picking one item leaves the other unselected.
        assertFalse(row(found, 0).isSelected());
        // Finishing makes the picker's result intent readable from its shadow.
        picker.finish();
        assertEquals(List.of("肌钙蛋白I"), shadowOf(picker).getResultIntent().getStringArrayListExtra("Setting"));

        // receiveResult hands the picker's result to the PPT screen as if the picker had returned
        // normally.
        shadowOf(ppt).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, labs.getAdapter().getItemCount());
        assertEquals("肌钙蛋白I", text(row(labs, 0)));
        // The returned item is added to the lab list already selected.
        assertTrue(row(labs, 0).isSelected());
    }
}
