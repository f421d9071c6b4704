/*
 * Opens the clinical-AI tab in a bare FragmentActivity and follows its function-choice fragment
 * down two paths. The prediction-model entry starts X5WebViewActivity with a webUrl extra. The
 * research catalogue is a two-list ResearchMedicalFragment: picking a disease starts the same web
 * activity, and the pick is listed again as history when the catalogue reopens. Started intents
 * are read from the shared host field.
 */
package com.elviro.annetconsultation.fragment.tabholomedical;

import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The clinical-AI tab: its function choice and the research catalogue, whose picks are kept as history. */
@RunWith(RobolectricTestRunner.class)
public class ClinicalAiTest {

    /**
     * openAiChoice sets this on every call, so a test must call openAiChoice before reading
     * started activities.
     */
    private FragmentActivity host;

    private AIFunctionSelectionFragment openAiChoice() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabHoloMedicalFragment tab = new TabHoloMedicalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Clicking the tab's root view opens AIFunctionSelectionFragment in the tab's child
        // manager. settle runs that transaction so the tag lookup finds it.
        tab.getView().performClick();
        settle();
        return (AIFunctionSelectionFragment) tab.getChildFragmentManager().findFragmentByTag("AIFunctionSelectionFragment");
    }

    @Test
    public void thePredictionModelOpensTheModelPlatform() {
        openAiChoice().getView().findViewById(R.id.tv_prediction_model).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://front1.model-platform.example/ModelApplication", web.getStringExtra("webUrl"));
    }

    @Test
    public void aResearchDiseaseOpensItsPageAndIsKeptInHistory() {
        AIFunctionSelectionFragment choice = openAiChoice();
        choice.getView().findViewById(R.id.tv_research_medical).performClick();
        settle();
        // The choice's getFragmentManager() is the manager it was added to, so the research
        // fragment is added alongside the choice rather than inside it.
        ResearchMedicalFragment research = (ResearchMedicalFragment) choice.getFragmentManager().findFragmentByTag("ResearchMedicalFragment");
        RecyclerView groups = research.getView().findViewById(R.id.rv_left);
        RecyclerView diseases = research.getView().findViewById(R.id.rv_right);
        // Row 1 of the left list is a department. Clicking it refills the right list, whose row 1
        // is a disease.
        assertEquals("神经内科", text(row(groups, 1)));
        row(groups, 1).performClick();
        settle();
        assertEquals("出血性卒中", text(row(diseases, 1)));
        row(diseases, 1).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        // Only the URL prefix is checked, so the disease-specific tail may vary.
        assertTrue(web.getStringExtra("webUrl").startsWith("https://front2.model-platform.example/diseaseSpeciesModels/"));
        // Closing the catalogue and opening it again is what makes it show history instead of the
        // department's diseases.
        research.dismissAllowingStateLoss();
        settle();

        choice.getView().findViewById(R.id.tv_research_medical).performClick();
        settle();
        ResearchMedicalFragment again = (ResearchMedicalFragment) choice.getFragmentManager().findFragmentByTag("ResearchMedicalFragment");
        // On reopening, the right list holds exactly one entry, the disease picked before, so one
        // pick adds one history row.
        RecyclerView history = again.getView().findViewById(R.id.rv_right);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("出血性卒中", text(row(history, 0)));
    }
}
