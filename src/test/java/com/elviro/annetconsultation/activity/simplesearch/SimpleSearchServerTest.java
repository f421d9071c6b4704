/*
 * Runs against the test server with a signed-in hospital. It opens the search screen in
 * surgical-diagnosis mode (searchType 1002), types a query and waits for the asynchronous search
 * to fill the RecyclerView. The single hit is then clicked. The activity finishes with result code
 * 1002, the same value as the search type, and puts the SurgicalDiagnosis under "searchResult".
 */
package com.elviro.annetconsultation.activity.simplesearch;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Type-ahead search of the HIS surgical diagnoses; the picked one goes back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SimpleSearchServerTest {

    @Test
    public void typedTextFindsDiagnosesAndThePickIsReturned() throws Exception {
        // Sign-in runs before the screen opens, so the search it triggers has a hospital session.
        Await.signedInHospital();
        SimpleSearchActivity search = open(SimpleSearchActivity.class, new Intent().putExtra("searchType", 1002));
        ((EditText) search.findViewById(R.id.et_search)).setText("阑尾");
        RecyclerView list = search.findViewById(R.id.rv_search);
        // The search answers later, so the count is awaited rather than read at once; assertTrue
        // fails the test if Await.until reports false.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("急性阑尾炎", text(row(list, 0)));

        row(list, 0).performClick();
        assertTrue(search.isFinishing());
        assertEquals(1002, shadowOf(search).getResultCode());
        SurgicalDiagnosis picked = (SurgicalDiagnosis) shadowOf(search).getResultIntent().getSerializableExtra("searchResult");
        // The ICD code checks that the returned object is the picked diagnosis, not only one with
        // the same display text.
        assertEquals("K35.9", picked.getIcdCode());
    }
}
