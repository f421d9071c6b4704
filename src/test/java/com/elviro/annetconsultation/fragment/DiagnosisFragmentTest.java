/*
 * Robolectric tests that work the diagnosis dialog of the add-diagnosis screen through real
 * clicks. Each test fills DictionaryCache with level code-names before opening the screen. It then
 * picks a category and a level from the StringSimpleListDialogFragment chooser through pick, and
 * hands an ICD result straight to the dialog's onActivityResult instead of running a search. The
 * first test checks that add with nothing chosen leaves the list empty and that a full choice
 * becomes one Diagnosis. The second test takes the same path after the activity is recreated, and
 * checks that the dialog found afterwards still adds to the new screen's list.
 */
package com.elviro.annetconsultation.fragment;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.cache.DictionaryCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** DiagnosisFragment on the add-diagnosis screen: kind, cached DIAGLEVEL level and searched ICD make one diagnosis. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisFragmentTest {

    private static void pick(AddDiagnosisListActivity screen, int index) {
        // The chooser is found by tag, so a chooser must be showing when pick is called; with
        // none, list is null and getView throws.
        DialogFragment list = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        // The click on the row at index is followed by a settle, so the choice has reached the
        // diagnosis dialog before the test goes on.
        row((RecyclerView) list.getView().findViewById(R.id.rv_list), index).performClick();
        settle();
    }

    @Test
    public void aPickedDiagnosisJoinsTheList() {
        CodeName light = new CodeName();
        light.setCode("L1");
        light.setName("轻度");
        CodeName severe = new CodeName();
        severe.setCode("L3");
        severe.setName("重度");
        java.util.List<CodeName> levels = Arrays.asList(light, severe);
        // The cached order sets the rows of the level chooser: index 1 later picks the "L3" entry,
        // as the level_code assertion confirms.
        DictionaryCache.setCodeNames(levels);
        AddDiagnosisListActivity screen = open(AddDiagnosisListActivity.class, new Intent());
        DiagnosisFragment dialog = (DiagnosisFragment) screen.getSupportFragmentManager().findFragmentByTag("DiagnosisFragment");
        // Pressing add before anything is chosen must not add an entry, so the list size stays 0.
        dialog.getView().findViewById(R.id.tv_add).performClick();
        assertEquals(0, screen.getDiagnosisList().size());

        dialog.getView().findViewById(R.id.ll_diagnostic_category).performClick();
        settle();
        // Category row 1 is the one shown as 其它诊断 at the check below, and it becomes diag_kind "2"
        // in the added entry.
        pick(screen, 1);
        dialog.getView().findViewById(R.id.ll_diagnostic_level).performClick();
        settle();
        pick(screen, 1);
        SurgicalDiagnosis icd = new SurgicalDiagnosis();
        icd.setIcdCode("I10");
        icd.setIcdName("高血压");
        // The searched ICD reaches the dialog directly through onActivityResult, under the
        // searchResult extra, with RESULT_OK.
        dialog.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("searchResult", icd));
        assertEquals("其它诊断", text(dialog.getView().findViewById(R.id.tv_diagnostic_category)));
        dialog.getView().findViewById(R.id.tv_add).performClick();
        settle();

        // Category, level and ICD all set, so one add yields exactly one entry.
        assertEquals(1, screen.getDiagnosisList().size());
        Diagnosis added = screen.getDiagnosisList().get(0);
        // The entry combines the searched ICD code, the kind from category row 1, the level code
        // from level row 1, and main_flag "1".
        assertEquals("I10", added.getIcd_code());
        assertEquals("2", added.getDiag_kind());
        assertEquals("L3", added.getLevel_code());
        assertEquals("1", added.getMain_flag());
    }

    @Test
    public void theAddDialogStillAddsToTheListAfterTheScreenIsRecreated() {
        CodeName light = new CodeName();
        light.setCode("L1");
        light.setName("轻度");
        // Only one level is cached here, so row 0 is the only level the chooser can offer.
        DictionaryCache.setCodeNames(Arrays.asList(light));
        // The activity is built through a controller rather than open, so the same activity can be
        // recreated later; setup takes it through create, start and resume.
        ActivityController<AddDiagnosisListActivity> controller = Robolectric.buildActivity(AddDiagnosisListActivity.class, new Intent()).setup();
        settle();
        // turned while its add dialog is open
        controller.recreate();
        settle();
        // After recreate, controller.get() returns the new activity instance, and the dialog is
        // looked up in that instance's fragment manager. The final size check therefore reads the
        // new screen's list.
        AddDiagnosisListActivity screen = controller.get();
        DiagnosisFragment dialog = (DiagnosisFragment) screen.getSupportFragmentManager().findFragmentByTag("DiagnosisFragment");

        dialog.getView().findViewById(R.id.ll_diagnostic_category).performClick();
        settle();
        // Row 0 is picked for both category and level, the first choice in each list.
        pick(screen, 0);
        dialog.getView().findViewById(R.id.ll_diagnostic_level).performClick();
        settle();
        pick(screen, 0);
        SurgicalDiagnosis icd = new SurgicalDiagnosis();
        icd.setIcdCode("I10");
        icd.setIcdName("高血压");
        dialog.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("searchResult", icd));
        dialog.getView().findViewById(R.id.tv_add).performClick();
        settle();

        // One add after recreation still gives exactly one entry carrying the searched ICD code.
        assertEquals(1, screen.getDiagnosisList().size());
        assertEquals("I10", screen.getDiagnosisList().get(0).getIcd_code());
    }
}
