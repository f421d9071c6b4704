/*
 * Signs in, focuses patient ZY0002 through Await, and opens PrescriptionActivity. The first test
 * waits for two date groups, each read as header plus first child. It then picks the second entry
 * in the category dialog and expects one group whose drug row shows dose and route. The second
 * test drains the activities started on opening, clicks the more button, and expects
 * ConfirmPrescriptionActivity to start.
 */
package com.elviro.annetconsultation.activity.prescription;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.elviro.annetconsultation.activity.confirmprescription.ConfirmPrescriptionActivity;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The focus patient's prescriptions fetched from the hospital data service, grouped by date and filtered by type; the doctor's prescribing permission opens a new one. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionServerTest {

    @Test
    public void prescriptionsLoadGroupedByDateAndFilterByType() throws Exception {
        // Sign-in and focus both go through Await before the screen is opened.
        Await.signedInHospital();
        Await.focus("ZY0002");
        // the patient home fills the orders cache on focusing; emptied, the screen loads them itself
        assertTrue(Await.until(() -> !AppUtils.isEmpty(UserReportFileCache.getDoctorAdvice())));
        // The cache is cleared only after it was seen full, so the rows below come from the
        // screen's own load and not from cached orders.
        UserReportFileCache.clearCache();
        PrescriptionActivity screen = open(PrescriptionActivity.class, new Intent());
        ExpandableListView list = screen.findViewById(R.id.elv_prescription_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups arrive asynchronously, so the test polls until there are exactly two.
        assertTrue(Await.until(() -> adapter.getGroupCount() == 2));
        StringBuilder shown = new StringBuilder();
        // Joins each group header with its first child. A null convertView makes the adapter
        // inflate fresh views.
        for (int g = 0; g < 2; g++) {
            shown.append(text(adapter.getGroupView(g, true, null, list))).append(text(adapter.getChildView(g, 0, false, null, list)));
        }
        assertTrue(shown.toString(), shown.toString().contains("2026-12-10") && shown.toString().contains("阿莫西林胶囊")
                && shown.toString().contains("2026-12-11") && shown.toString().contains("冠脉CTA"));

        screen.findViewById(R.id.ll_all_category).performClick();
        // Item 1 of the type dialog; the label check below shows it is 西药.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("西药", text(screen.findViewById(R.id.tv_recipe_type)));
        assertEquals(1, adapter.getGroupCount());
        String drug = text(adapter.getChildView(0, 0, false, null, list));
        // Besides name, dose and route, no field may render as the literal text null.
        assertTrue(drug, drug.contains("阿莫西林胶囊") && drug.contains("0.5g") && drug.contains("口服") && !drug.contains("null"));
    }

    @Test
    public void thePrescribingPermissionOpensANewPrescription() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0002");
        PrescriptionActivity screen = open(PrescriptionActivity.class, new Intent());
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        screen.findViewById(R.id.iv_more).performClick();
        // peek waits without consuming the intent; get then takes it for the class check.
        assertTrue(Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(ConfirmPrescriptionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
