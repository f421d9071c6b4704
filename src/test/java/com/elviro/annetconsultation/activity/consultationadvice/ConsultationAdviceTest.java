/*
 * Opens the consultation advice list with two AdviceBean entries and checks the count header, the
 * row text, and the round trip through the editor. Clicking a row starts
 * CreateConsulationAdviceActivity for a result with request code 3000. The first test answers with
 * result 4000 and an edited bean; the second answers with RESULT_CANCELED and no data. Confirm
 * finishes with result 600 and the list under confirmAdvices.
 */
package com.elviro.annetconsultation.activity.consultationadvice;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.createconsulationadvice.CreateConsulationAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A consultation's advice list: shown from the caller, edited entry by entry, handed back. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationAdviceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void editsAnEntryAndReturnsTheListOnConfirm() {
        ArrayList<AdviceBean> given = new ArrayList<>(Arrays.asList(
                new AdviceBean("阿莫西林", "口服", "0.5g", "每日三次", "tid", "7"),
                new AdviceBean("布洛芬", "口服", "0.2g", "必要时", "prn", "3")));
        ConsultationAdviceActivity screen = open(ConsultationAdviceActivity.class, new Intent().putExtra("doctorAdvices", given));
        TextView count = screen.findViewById(R.id.tv_advice_size);
        assertEquals("建议医嘱：2", count.getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        String first = text(row(list, 0));
        assertTrue(first, first.contains("阿莫西林") && first.contains("每日三次"));

        row(list, 0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CreateConsulationAdviceActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(3000, edit.requestCode);
        // While the editor is open the header still reads 2, so opening an entry does not drop it
        // from the count.
        assertEquals("建议医嘱：2", count.getText().toString());
        AdviceBean edited = new AdviceBean("阿莫西林", "口服", "1g", "每日两次", "bid", "5");
        // Result code 4000 with an adviceBean extra is what the screen treats as an edited entry.
        shadowOf(screen).receiveResult(edit.intent, 4000, new Intent().putExtra("adviceBean", edited));
        assertEquals("建议医嘱：2", count.getText().toString());

        screen.findViewById(R.id.tv_advice_size_confirm).performClick();
        assertEquals(600, shadowOf(screen).getResultCode());
        List<AdviceBean> back = (List<AdviceBean>) shadowOf(screen).getResultIntent().getSerializableExtra("confirmAdvices");
        assertEquals(2, back.size());
        // The untouched entry comes first and the edited one last, at 1g. So the returned list has
        // the edit in place of the old entry, not beside it, and the edited entry ends up last.
        assertEquals("布洛芬", back.get(0).getName());
        assertEquals("1g", back.get(1).getPerDosage());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEntryOpenedAndLeftUnsavedStaysInTheList() {
        ArrayList<AdviceBean> given = new ArrayList<>(Arrays.asList(
                new AdviceBean("阿莫西林", "口服", "0.5g", "每日三次", "tid", "7"),
                new AdviceBean("布洛芬", "口服", "0.2g", "必要时", "prn", "3")));
        ConsultationAdviceActivity screen = open(ConsultationAdviceActivity.class, new Intent().putExtra("doctorAdvices", given));
        row((RecyclerView) screen.findViewById(R.id.recycler_view), 0).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        // the editor is left by back: no result
        shadowOf(screen).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals("建议医嘱：2", ((TextView) screen.findViewById(R.id.tv_advice_size)).getText().toString());

        screen.findViewById(R.id.tv_advice_size_confirm).performClick();
        List<AdviceBean> back = (List<AdviceBean>) shadowOf(screen).getResultIntent().getSerializableExtra("confirmAdvices");
        assertEquals(2, back.size());
        // With no result, the list keeps both entries in their original order, with 阿莫西林 still
        // first.
        assertEquals("阿莫西林", back.get(0).getName());
    }
}
