/*
 * Tests the two list choosers of the surgery application form. openForm puts a hospital and a
 * focused patient in SelectedHospitalCache and then opens the form. Each test clicks a form row,
 * finds the opened dialog by its tag, and reads its rv_list. Rows are read through bound, so their
 * text is there even if the RecyclerView has not laid out any children. The edit-list test also
 * runs the search round trip through Robolectric's ShadowActivity, taking the started intent and
 * feeding a result back for it.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elviro.annetconsultation.activity.applysurgery.ApplySurgeryActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The list choosers of the surgery application form: a fixed string list and the three-slot edit list. */
@RunWith(RobolectricTestRunner.class)
public class ListDialogsTest {

    private static ApplySurgeryActivity openForm() {
        // The hospital is an empty bean and the patient has only a name; both are cached before
        // the form opens.
        NewHospitalBean hospital = new NewHospitalBean();
        SelectedHospitalCache.setSelectedHospital(hospital);
        PatientBean patient = new PatientBean();
        patient.setPatientName("李四");
        SelectedHospitalCache.setFocusPatient(patient);
        return open(ApplySurgeryActivity.class, new Intent());
    }

    /** A row of the list bound afresh by its adapter (the list may not be laid out). */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int position) {
        // The raw adapter is used as a ViewHolder-typed one so createViewHolder and bindViewHolder
        // accept its holders; this is the unchecked cast the annotation covers.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The view type is asked for the position, so an adapter with several row types gets the
        // right holder.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        // The holder is bound but not attached to the list, so any click listener on the returned
        // view is one set during binding.
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void stringListShowsItsChoicesAndThePickedOneFillsTheForm() {
        ApplySurgeryActivity form = openForm();
        form.findViewById(R.id.ll_planned_internal_surgery).performClick();
        settle();
        StringSimpleListDialogFragment dialog = (StringSimpleListDialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("StringSimpleListDialogFragment");
        assertEquals("计划内手术", text(dialog.getView().findViewById(R.id.tv_title)));
        RecyclerView list = dialog.getView().findViewById(R.id.rv_list);
        // The fixed list offers two choices, and position 1 is 否.
        assertEquals(2, list.getAdapter().getItemCount());
        View no = bound(list, 1);
        assertEquals("否", text(no));
        // The click goes to the freshly bound row, and the settle lets the choice reach the form.
        no.performClick();
        settle();
        assertEquals("否", text(form.findViewById(R.id.tv_planned_internal_surgery)));
        // Picking a choice also dismisses the chooser.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void editListShowsTheTitleItIsOpenedWith() {
        ApplySurgeryActivity form = openForm();
        form.findViewById(R.id.ll_preoperative_diagnosis).performClick();
        settle();
        SimpleEditListDialogFragment dialog = (SimpleEditListDialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("SimpleEditListDialogFragment");
        // The title comes from the row that opened the dialog, here the preoperative-diagnosis
        // row.
        assertEquals("术前诊断", text(dialog.getView().findViewById(R.id.tv_title)));
    }

    @Test
    public void editListPicksEachSlotThroughTheSearchAndCommitsTheValues() {
        ApplySurgeryActivity form = openForm();
        form.findViewById(R.id.ll_preoperative_diagnosis).performClick();
        settle();
        SimpleEditListDialogFragment dialog = (SimpleEditListDialogFragment) form.getSupportFragmentManager()
                .findFragmentByTag("SimpleEditListDialogFragment");
        RecyclerView list = dialog.getView().findViewById(R.id.rv_list);
        // The edit list has three slots, titled from 1 upward, so position 1 is titled 术前诊断2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("术前诊断2", text(bound(list, 1).findViewById(R.id.tv_title)));
        View commit = dialog.getView().findViewById(R.id.btn_commit);
        // Commit starts disabled while every slot is empty.
        assertFalse(commit.isEnabled());

        // Clicking a slot starts SimpleSearchActivity for a result instead of editing in place;
        // the shadow records that start.
        bound(list, 1).performClick();
        ShadowActivity.IntentForResult search = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SimpleSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        SurgicalDiagnosis diagnosis = new SurgicalDiagnosis();
        diagnosis.setIcdName("急性阑尾炎");
        // The result is delivered for the same intent, with the chosen diagnosis under
        // searchResult. The dialog's slot 1 then shows its name and commit becomes enabled.
        shadowOf(form).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("searchResult", diagnosis));
        settle();
        assertEquals("急性阑尾炎", text(bound(list, 1).findViewById(R.id.tv_content)));
        assertTrue(commit.isEnabled());

        commit.performClick();
        settle();
        // After commit, only the filled slot appears on the form: item 2 is visible with the name,
        // item 1 is gone, and the dialog has been removed.
        assertEquals("急性阑尾炎", text(form.findViewById(R.id.tv_preoperative_diagnosis_item_2)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_preoperative_diagnosis_item_2).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_preoperative_diagnosis_item_1).getVisibility());
        assertNull(form.getSupportFragmentManager().findFragmentByTag("SimpleEditListDialogFragment"));
    }
}
