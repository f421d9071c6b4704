/*
 * Opens the slide viewer and waits until the overview map is shown and the progress bar is gone.
 * It then expects the page counter to read 1 / 1 and no toast to have appeared.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.ndpi.NdpiActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The slide viewer: the slide server's info and tiles give the overview map and the first view, with no failure message. */
@RunWith(RobolectricTestRunner.class)
public class NdpiSlideServerTest {

    @Test
    public void theSlideIsShown() throws Exception {
        NdpiActivity screen = TestSupport.open(NdpiActivity.class, new Intent());
        // Both views must change together; a visible map while the progress bar still shows does
        // not pass.
        assertTrue(Await.until(() -> screen.findViewById(R.id.mapview).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.ndpis_pb).getVisibility() == View.GONE));
        assertEquals("1 / 1", TestSupport.text(screen.findViewById(R.id.tv_progress)));
        // Any toast here would be a failure message from loading the slide.
        assertNull(ShadowToast.getLatestToast());
    }
}
