/*
 * Shows four dialogs on a bare FragmentActivity through their static show methods and checks what
 * they display. The enrolment test signs in and focuses a patient through Await, then enters that
 * patient under the second suggested disease. It waits for the success toast, then opens the
 * enrolled-patient list and waits for it to load. Another test only checks that a PatientForm
 * holding a Disease and a ScientificForm can be written with ObjectOutputStream. The remaining
 * tests check the research page's switch between its two URLs, and the type-2 on-duty notice's
 * text and close button.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.scientific.Disease;
import com.elviro.annetconsultation.bean.scientific.PatientForm;
import com.elviro.annetconsultation.bean.scientific.ScientificForm;
import com.elviro.annetconsultation.fragment.OnDutyTipFragment;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.view.X5WebView;
import com.elviro.annetconsultation.yxys.R;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dialogs with no caller in the tree, shown through their static show methods: research enrolment, the doctor's
 * enrolled patients, the research pages, the on-duty notice. */
@RunWith(RobolectricTestRunner.class)
public class UnhostedDialogsTest {

    private static Disease disease(String id, String name) {
        // disease builds a Disease whose form list is an empty ArrayList that callers can add to,
        // as the serialization test does.
        Disease d = new Disease();
        d.setDisease_id(id);
        d.setDisease_name(name);
        d.setForm_list(new ArrayList<>());
        return d;
    }

    @Test
    public void theFocusedPatientIsEnteredAndListedUnderItsGroup() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // A plain FragmentActivity is enough, since each dialog is added through the host's
        // fragment manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Disease> suggested = new ArrayList<>();
        // Suggestions are listed D02 then D01, so row 1 below is 冠心病, the name the enrolled list
        // later shows.
        suggested.add(disease("D02", "缺血性卒中"));
        suggested.add(disease("D01", "冠心病"));
        ScientificFormFragment.showDialog(host.getSupportFragmentManager(), "ScientificFormFragment", suggested, new ArrayList<>());
        settle();
        ScientificFormFragment form = (ScientificFormFragment) host.getSupportFragmentManager().findFragmentByTag("ScientificFormFragment");
        // The name shown is the focused patient's, set through Await.focus.
        assertEquals("赵一", text(form.getView().findViewById(R.id.tv_name)));
        row(form.getView().findViewById(R.id.rv_form), 1).performClick();
        form.getView().findViewById(R.id.btn_ok).performClick();
        // Entry runs asynchronously, so the test polls for the success toast instead of settling
        // once.
        assertTrue(Await.until(() -> "入库成功，请等待数据解析".equals(Await.toast())));

        ScientificFormListFragment.showDialog(host.getSupportFragmentManager(), "ScientificFormListFragment");
        settle();
        ScientificFormListFragment list = (ScientificFormListFragment) host.getSupportFragmentManager().findFragmentByTag("ScientificFormListFragment");
        RecyclerView patients = list.getView().findViewById(R.id.rv_form);
        // The enrolled list also loads asynchronously, and its count is polled until it reaches
        // one.
        assertTrue(Await.until(() -> patients.getAdapter().getItemCount() == 1));
        assertEquals("赵一", text(row(patients, 0).findViewById(R.id.tv_patient_name)));
        assertEquals("已入库：冠心病", text(row(patients, 0).findViewById(R.id.tv_form_name)));
        // A patient just entered shows 已入组 on its row button.
        assertEquals("已入组", text(row(patients, 0).findViewById(R.id.tv_btn)));
        list.getView().findViewById(R.id.tv_wait).performClick();
        // The count is read straight after clicking tv_wait with no wait, and that list is empty.
        assertEquals(0, patients.getAdapter().getItemCount());
    }

    @Test
    public void anEnrolledPatientWithItsDiseaseAndFormsSerializes() throws Exception {
        Disease d = disease("D01", "冠心病");
        d.getForm_list().add(new ScientificForm());
        PatientForm patient = new PatientForm();
        patient.setDisease_list(new ArrayList<>());
        patient.getDisease_list().add(d);
        // The test passes only if writeObject throws nothing. Every object reached, from the
        // patient through its disease list to each Disease and ScientificForm, must therefore be
        // Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(patient);
    }

    @Test
    public void theResearchPageSwitchesBetweenItsTwoTabs() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The last argument 1 opens the page on the second URL, and the tv_all_tab click switches
        // to the first; getUrl is checked with no settle.
        ScientificWebFragment.showWebDialog(host.getSupportFragmentManager(), "ScientificWebFragment",
                "https://research.example/all", "https://research.example/wait", 1);
        settle();
        ScientificWebFragment web = (ScientificWebFragment) host.getSupportFragmentManager().findFragmentByTag("ScientificWebFragment");
        X5WebView page = web.getView().findViewById(R.id.web);
        assertEquals("https://research.example/wait", page.getUrl());
        web.getView().findViewById(R.id.tv_all_tab).performClick();
        assertEquals("https://research.example/all", page.getUrl());
    }

    @Test
    public void theOnDutyNoticeShowsItsTypeAndCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Type 2 selects the no-hospital-record notice, whose title and opening content text are
        // checked below.
        OnDutyTipFragment.showTip(host.getSupportFragmentManager(), "OnDutyTipFragment", 2);
        settle();
        OnDutyTipFragment tip = (OnDutyTipFragment) host.getSupportFragmentManager().findFragmentByTag("OnDutyTipFragment");
        assertEquals("暂无院内病历数据", text(tip.getView().findViewById(R.id.tv_tip_title)));
        assertTrue(text(tip.getView().findViewById(R.id.tv_tip_content)).startsWith("本院暂未接入电子病历数据"));
        tip.getView().findViewById(R.id.btn_i_know).performClick();
        settle();
        // btn_i_know dismisses the notice, so after settling the tag finds no fragment.
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("OnDutyTipFragment"));
    }
}
