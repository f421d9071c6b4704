/*
 * Turns on isH5Pacs in the h5pacs SharedPreferences, then opens the record screen with medicalType
 * and consultationMode extras. It checks that the fragment tagged "2006" is an H5PacsFragment
 * whose web view was loaded with the expected viewer URL.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.view.X5WebView;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the H5 PACS setting on, the record screen's imaging tab is the H5 viewer page. */
@RunWith(RobolectricTestRunner.class)
public class H5PacsTest {

    @Test
    public void theImagingTabOpensTheH5Viewer() {
        // commit writes the setting before the screen is opened, so the screen finds it on.
        RuntimeEnvironment.getApplication().getSharedPreferences("h5pacs", Context.MODE_PRIVATE).edit().putBoolean("isH5Pacs", true).commit();
        ConsultationMedicalMainActivity screen = open(ConsultationMedicalMainActivity.class, new Intent().putExtra("medicalType", 1002)
                .putExtra("consultationMode", 0));
        settle();
        Fragment pacs = screen.getSupportFragmentManager().findFragmentByTag("2006");
        // The fragment's string form is the failure message, so a null or a different fragment
        // type shows in the report.
        assertTrue(String.valueOf(pacs), pacs instanceof H5PacsFragment);
        X5WebView page = pacs.getView().findViewById(R.id.x5_web_view);
        // The expected address is compared as one full string, the uid parameter included.
        assertEquals("http://203.0.113.10:9093/viewh5/index.html#/?uid=1.2.840.113619.2.340.3.2831218256.447.1639351291.635", page.getUrl());
    }
}
