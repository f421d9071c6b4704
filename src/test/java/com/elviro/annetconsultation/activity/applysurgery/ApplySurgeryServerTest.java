/*
 * Fills a surgery application through the form's dialog fragments and the search screen, then
 * checks what is stored. The helpers all work on the `form` field: `choose` taps a row and picks
 * from a list dialog, and `shown` returns a dialog fragment only once its view exists. `search`
 * fills the first slot of an edit list through `SimpleSearchActivity`, passes that screen's result
 * back by hand, and commits. A surgery date between Tuesday and Thursday is set through the date
 * dialog's number pickers, and the stored record must carry the dictionary codes behind each
 * choice.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

/** A surgical application filled from the HIS dictionaries and submitted to the doctor-advice service. */
@RunWith(RobolectricTestRunner.class)
public class ApplySurgeryServerTest {

    /**
     * Set by the test before any helper runs; every helper reads it.
     */
    private ApplySurgeryActivity form;

    /** Taps the row, waits for the dialog fragment under the tag and taps its list row. */
    private void choose(int rowId, String tag, int position) throws Exception {
        form.findViewById(rowId).performClick();
        assertTrue(tag, Await.until(() -> shown(tag) != null));
        // Tags beginning with "Search" are search fragments, which keep their list under
        // `rv_search`; the others use `rv_list`.
        RecyclerView list = shown(tag).getView().findViewById(tag.startsWith("Search") ? R.id.rv_search : R.id.rv_list);
        row(list, position).performClick();
        settle();
    }

    private DialogFragment shown(String tag) {
        Fragment f = form.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null for a missing fragment, one that is not a `DialogFragment`, one not yet
        // added, or one whose view is not yet created.
        return f instanceof DialogFragment && f.isAdded() && f.getView() != null ? (DialogFragment) f : null;
    }

    /** Fills slot 1 of an edit list through the search screen with the typed text, and commits it. */
    private void search(int rowId, String typed) throws Exception {
        form.findViewById(rowId).performClick();
        settle();
        RecyclerView slots = shown("SimpleEditListDialogFragment").getView().findViewById(R.id.rv_list);
        // Row 0 is the first slot; tapping it starts the search screen for a result.
        row(slots, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        // The search screen is built from the requested intent, because Robolectric does not start
        // it on its own.
        Activity search = Robolectric.buildActivity(SimpleSearchActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(typed);
        RecyclerView found = search.findViewById(R.id.rv_search);
        // The typed text must match exactly one entry before it is picked.
        assertTrue(Await.until(() -> found.getAdapter().getItemCount() == 1));
        row(found, 0).performClick();
        // Hands the search result back to the form, which puts it into the slot; the commit below
        // then writes the list to the form.
        shadowOf(form).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
        shown("SimpleEditListDialogFragment").getView().findViewById(R.id.btn_commit).performClick();
        settle();
    }

    @Test
    public void aFilledApplicationIsStored() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0003");
        form = open(ApplySurgeryActivity.class, new Intent());

        choose(R.id.ll_surgery_category, "StringSimpleListDialogFragment", 0);
        assertEquals("择期手术", text(form.findViewById(R.id.tv_surgery_category)));
        search(R.id.ll_preoperative_diagnosis, "阑尾");
        assertEquals("急性阑尾炎", text(form.findViewById(R.id.tv_preoperative_diagnosis_item_1)));
        search(R.id.ll_surgery_name, "阑尾");
        // For the anesthesia method the edit-list slot opens a string list instead of the search
        // screen, so it is handled inline.
        form.findViewById(R.id.ll_anesthesia_method).performClick();
        settle();
        row(shown("SimpleEditListDialogFragment").getView().findViewById(R.id.rv_list), 0).performClick();
        assertTrue(Await.until(() -> shown("StringSimpleListDialogFragment") != null));
        row(shown("StringSimpleListDialogFragment").getView().findViewById(R.id.rv_list), 0).performClick();
        settle();
        shown("SimpleEditListDialogFragment").getView().findViewById(R.id.btn_commit).performClick();
        settle();
        choose(R.id.ll_operator, "SearchFragment<OperatorBaseInfo>", 0);
        // Picking the operator fills the surgery department, which arrives later, so it is waited
        // for.
        assertTrue(Await.until(() -> "普外科".equals(text(form.findViewById(R.id.tv_surgery_department)))));
        // The assistant is the second search hit, index 1, so it is a different person from the
        // operator.
        choose(R.id.ll_assistant, "SearchFragment<OperatorBaseInfo>", 1);
        choose(R.id.ll_operating_table_number, "StringSimpleListDialogFragment", 0);
        ((EditText) form.findViewById(R.id.ev_surgery_to_contact)).setText("8801");
        choose(R.id.ll_HBsAg, "StringSimpleListDialogFragment", 0);
        choose(R.id.ll_Anti_HCV, "StringSimpleListDialogFragment", 0);
        choose(R.id.ll_anti_hiv1, "StringSimpleListDialogFragment", 0);
        choose(R.id.ll_syphilis, "StringSimpleListDialogFragment", 0);
        choose(R.id.ll_planned_internal_surgery, "StringSimpleListDialogFragment", 0);
        choose(R.id.ll_audit_opinion, "StringSimpleListDialogFragment", 0);
        assertEquals("同意手术", text(form.findViewById(R.id.tv_audit_opinion)));

        // a Tuesday to Thursday ahead: the app refuses a Monday asked for at the weekend and asks again for a weekend date
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek().getValue() < 2 || day.getDayOfWeek().getValue() > 4) day = day.plusDays(1);
        // Opens the date dialog. Its content has a button row as child 0 and the number pickers as
        // child 1.
        form.findViewById(R.id.ll_date_of_surgery).performClick();
        ViewGroup picker = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        // Values for the month, day, hour and minute pickers, in that order; the year is left
        // unchanged.
        int[] monthDayHourMinute = {day.getMonthValue(), day.getDayOfMonth(), 10, 30};
        for (int i = 0; i < 4; i++) {
            ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(i)).setValue(monthDayHourMinute[i]);
        }
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        // The shown date starts with the ISO date and "10:30", the same prefix the stored pre_date
        // must have.
        assertTrue(text(form.findViewById(R.id.tv_date_of_surgery)).startsWith(day + " 10:30"));

        form.findViewById(R.id.btn_commit).performClick();
        assertTrue(Await.until(() -> dialog() != null && text(dialog().getWindow().getDecorView()).contains("提交手术申请单成功")));
        // An empty filter returns every stored application. Each value checked is the code behind
        // a choice (kind, doctor, anesthesia, ICD), not the displayed text.
        String stored = Await.server("where", "surgicalApplications", new String[]{});
        assertTrue(stored, stored.contains("\"clinic_code\":\"ZY0003\"") && stored.contains("\"ops_kind\":\"1\"")
                && stored.contains("\"ops_docd\":\"1234\"") && stored.contains("\"anes_type\":\"A01\"")
                && stored.contains("\"icd_code\":\"K35.9\"") && stored.contains("\"item_name\":\"腹腔镜阑尾切除术\"")
                && stored.contains("\"empl_code\":\"001234\"") && stored.contains("\"doc_phone\":\"8801\"")
                && stored.contains("\"pre_date\":\"" + day + " 10:30"));
    }
}
