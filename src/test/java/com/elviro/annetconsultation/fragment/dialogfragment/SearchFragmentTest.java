/*
 * Signs in a hospital through Await, sets a focused patient, opens the surgery form and clicks the
 * assistant row. The search dialog appears asynchronously, so settleUntil waits for its tag before
 * the grid is read. Typing into et_search narrows the grid's item count at once, by a name
 * fragment and also by an entry code. Picking the single remaining row fills tv_assistant and
 * dismisses the dialog.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The searchable chooser of the surgery form: the hospital's operators, narrowed by name, one picked as assistant. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void operatorsAreSearchedAndThePickedOneFillsTheForm() throws Exception {
        Await.signedInHospital();
        PatientBean patient = new PatientBean();
        patient.setPatientName("赵一");
        patient.setPatientSno("ZY0001");
        SelectedHospitalCache.setFocusPatient(patient);
        ApplySurgeryActivity form = open(ApplySurgeryActivity.class, new Intent());
        form.findViewById(R.id.ll_assistant).performClick();
        // The tag includes the generic type text. settleUntil reports whether the fragment
        // appeared, so a timeout fails here rather than as a null fragment below.
        assertTrue(settleUntil(() -> form.getSupportFragmentManager().findFragmentByTag("SearchFragment<OperatorBaseInfo>") != null));
        Fragment search = form.getSupportFragmentManager().findFragmentByTag("SearchFragment<OperatorBaseInfo>");
        RecyclerView grid = search.getView().findViewById(R.id.rv_search);
        // Five operators are listed before any text is typed.
        assertEquals(5, grid.getAdapter().getItemCount());

        ((EditText) search.getView().findViewById(R.id.et_search)).setText("张");
        // The count is read right after setText with no settle, so filtering must take effect as
        // the text changes: "张" keeps two entries.
        assertEquals(2, grid.getAdapter().getItemCount());
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("D004");
        // "D004" keeps one entry, whose name is shown in the row below, so the filter also matches
        // on a code and not only on names.
        assertEquals(1, grid.getAdapter().getItemCount());
        View row = row(grid, 0);
        assertEquals("张明", text(row));
        row.performClick();
        settle();
        assertEquals("张明", text(form.findViewById(R.id.tv_assistant)));
        // Choosing the operator fills the form field and removes the dialog.
        assertFalse(search.isAdded());
    }
}
