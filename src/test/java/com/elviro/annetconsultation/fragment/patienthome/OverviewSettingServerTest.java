/*
 * Tests of the patient overview's personalised settings against the hospital data service reached
 * through Await. Before each test a hospital user is signed in and patient ZY0001 is focused. Each
 * flow starts the settings or search activity from the intent it was launched with, turns one item
 * off and polls the service's "settings" records. It then feeds the activity result back by hand
 * and expects the calling screen to reload. The test also reopens settings to check that the off
 * state is read back.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The patient overview's personalised settings: turned off on the settings screens, kept by the hospital data service, left out of the overview. */
@RunWith(RobolectricTestRunner.class)
public class OverviewSettingServerTest {

    /**
     * Sign-in comes before the focus, so the overview and settings screens load data for ZY0001.
     */
    @Before
    public void focusPatient() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
    }

    @Test
    public void aDocumentTurnedOffLeavesTheOverviewAndStaysOff() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomePatientOverviewFragment overview = new HomePatientOverviewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, overview).commitNow();
        // Marks the page as visible, as a tab pager would. The EMR list is then awaited until it
        // holds two documents.
        overview.setUserVisibleHint(true);
        RecyclerView emr = overview.getView().findViewById(R.id.rv_emr_overview);
        assertTrue(Await.until(() -> emr.getAdapter().getItemCount() == 2));

        overview.getView().findViewById(R.id.tv_setting).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(HomePatientOverviewSettingActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so the settings activity is built from that
        // same intent to see what the overview passed it.
        HomePatientOverviewSettingActivity settings = Robolectric.buildActivity(HomePatientOverviewSettingActivity.class, started).setup().get();
        RecyclerView emrSettings = settings.findViewById(R.id.rv_emr_setting);
        assertTrue(Await.until(() -> emrSettings.getAdapter().getItemCount() == 2));
        assertEquals("入院记录", text(row(emrSettings, 0)));
        // A selected row is an item that is shown. Clicking it turns the item off.
        assertTrue(row(emrSettings, 0).isSelected());
        row(emrSettings, 0).performClick();
        // Polls until the service holds a record for account wangys with SETTING 入院记录 and STATUS
        // "0".
        assertTrue(Await.until(() -> serverSays("入院记录", "0")));
        settings.finish();
        // The result is handed to the host by hand; the overview is then expected to reload down
        // to one document, 首次病程记录.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        assertTrue(Await.until(() -> emr.getAdapter().getItemCount() == 1));
        assertTrue(text(row(emr, 0)).contains("首次病程记录"));
        // A fresh settings activity built from the same intent must show row 0 off and row 1 on.
        // This shows the state comes back from the service, not from the closed screen.
        HomePatientOverviewSettingActivity again = Robolectric.buildActivity(HomePatientOverviewSettingActivity.class, started).setup().get();
        RecyclerView readBack = again.findViewById(R.id.rv_emr_setting);
        assertTrue(Await.until(() -> readBack.getAdapter().getItemCount() == 2));
        assertFalse(row(readBack, 0).isSelected());
        assertTrue(row(readBack, 1).isSelected());
    }

    @Test
    public void aLabItemFoundBySearchIsTurnedOffAndTheSettingsReload() throws Exception {
        HomePatientOverviewSettingActivity settings = Robolectric.buildActivity(HomePatientOverviewSettingActivity.class).setup().get();
        RecyclerView labSettings = settings.findViewById(R.id.rv_examine_setting);
        assertTrue(Await.until(() -> labSettings.getAdapter().getItemCount() == 3));

        settings.findViewById(R.id.ll_examine_setting).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        HomeSearchExamineSettingActivity search = Robolectric.buildActivity(HomeSearchExamineSettingActivity.class, started).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_examine_setting);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("肌钙");
        assertTrue(Await.until(() -> found.getAdapter().getItemCount() == 1));
        assertEquals("肌钙蛋白I", text(row(found, 0)));
        row(found, 0).performClick();
        assertTrue(Await.until(() -> serverSays("肌钙蛋白I", "0")));
        // The row shows as unselected only after the service update has landed.
        assertTrue(Await.until(() -> !row(found, 0).isSelected()));
        search.finish();
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // After the result is returned, the settings list reloads. It keeps all three items, and
        // the third, 肌钙蛋白I, is now off.
        assertTrue(Await.until(() -> labSettings.getAdapter().getItemCount() == 3 && !row(labSettings, 2).isSelected()));
        assertEquals("肌钙蛋白I", text(row(labSettings, 2)));
    }

    private static boolean serverSays(String setting, String status) {
        // Queries the "settings" records matching account, SETTING and STATUS, and reports whether
        // the reply contains the setting name. Checked exceptions are rethrown as AssertionError
        // so the method can run inside Await.until's lambdas.
        try {
            return Await.server("where", "settings", new String[]{"account", "wangys", "SETTING", setting, "STATUS", status}).contains(setting);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
