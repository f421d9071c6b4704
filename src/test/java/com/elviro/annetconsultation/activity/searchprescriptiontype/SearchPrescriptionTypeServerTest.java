/*
 * Runs the HIS item search and the item detail screen against the test server. Each test signs in
 * to a hospital and calls Await.focus before opening the search. On opening, the search shows a
 * category dialog found by its fragment tag. The row chosen there decides the category: row 0
 * drugs, row 1 a check item, row 2 lab tests and row 3 surgery. A typed keyword then lists that
 * category's items. A tapped item is started for a result, and the test opens the detail screen by
 * hand from the captured intent. On the detail screen a frequency is picked, and adding finishes
 * with a MedicalOrder. The `item` helper repeats the path up to the detail screen.
 */
package com.elviro.annetconsultation.activity.searchprescriptiontype;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.drugdetail.DrugDetailActivity;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** Searching the HIS items of a chosen prescription category; a drug out of stock is refused, another opens its detail, where a frequency is picked and the drug is added. */
@RunWith(RobolectricTestRunner.class)
public class SearchPrescriptionTypeServerTest {

    @Test
    public void drugsOfTheChosenCategoryAreFoundAndOneOpens() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        SearchPrescriptionTypeActivity search = open(SearchPrescriptionTypeActivity.class,
                new Intent().putExtra("PRESCRIPTION_LIST_KEY", new ArrayList<>()));
        // The category dialog is shown without any click, but only after the categories load, so
        // the test waits for the tag to appear.
        assertTrue(Await.until(() -> search.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment") != null));
        DialogFragment categories = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        RecyclerView kinds = categories.getView().findViewById(R.id.rv_list);
        // The server offers five categories; row 0 is Western drugs.
        assertEquals(5, kinds.getAdapter().getItemCount());
        row(kinds, 0).performClick();
        // The click is handled through the main looper, so it is run off before the header text is
        // read.
        settle();
        assertEquals("西药", text(search.findViewById(R.id.tv_prescription_type)));

        ((EditText) search.findViewById(R.id.et_search_input)).setText("阿");
        RecyclerView list = search.findViewById(R.id.rv_prescription_type);
        // Two drugs of the category match the one-character keyword; row 1 is the out-of-stock
        // one.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 2));
        assertTrue(text(row(list, 1)).contains("阿托伐他汀钙片"));
        // An item without stock shows a refusal dialog and starts nothing. The dialog is dismissed
        // before the next row is tapped.
        row(list, 1).performClick();
        assertTrue(text(dialog().getWindow().getDecorView()).contains("此药品库存不足"));
        dialog().dismiss();

        row(list, 0).performClick();
        // Row 0 is started for a result with its stock entry under "dataKey".
        ShadowActivity.IntentForResult detail = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(DrugDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("Y0001", ((DrugState) detail.intent.getSerializableExtra("dataKey")).getDrugCode());

        // Robolectric records started activities without creating them, so the detail screen is
        // built from the captured intent.
        DrugDetailActivity drug = open(DrugDetailActivity.class, detail.intent);
        // Usage is filled in after a server reply, which the test waits for before choosing a
        // frequency.
        assertTrue(Await.until(() -> "口服".equals(text(drug.findViewById(R.id.tv_usage)))));
        drug.findViewById(R.id.ll_frequency_code).performClick();
        assertTrue(Await.until(() -> drug.getSupportFragmentManager().findFragmentByTag("SearchFragment<OperatorBaseInfo>") != null));
        settle();
        DialogFragment frequencies = (DialogFragment) drug.getSupportFragmentManager().findFragmentByTag("SearchFragment<OperatorBaseInfo>");
        // Row 1 of the frequency picker is twice daily, and with it the computed total shows as 1
        // box.
        row(frequencies.getView().findViewById(R.id.rv_search), 1).performClick();
        settle();
        assertEquals("每日两次", text(drug.findViewById(R.id.tv_frequency_code)));
        assertEquals("1 盒", text(drug.findViewById(R.id.ev_quantity)) + " " + text(drug.findViewById(R.id.tv_quantity_unit)));
        drug.findViewById(R.id.tv_add).performClick();
        // Adding finishes the screen only after its request completes, hence the wait; the
        // returned order carries the drug's item code.
        assertTrue(Await.until(drug::isFinishing));
        MedicalOrder order = (MedicalOrder) shadowOf(drug).getResultIntent().getSerializableExtra("prescriptionKey");
        assertEquals("Y0001", order.getMetOrdRecipeDetail().getItem_code());
    }

    @Test
    public void turningThePhoneWhileTheCategoriesAreShownKeepsOneCategoryDialog() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // Built through a controller instead of `open` so that the same controller can recreate
        // the activity later.
        ActivityController<SearchPrescriptionTypeActivity> screen = Robolectric.buildActivity(SearchPrescriptionTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchPrescriptionTypeActivity.class)).setup();
        assertTrue(Await.until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment") != null));
        settle();

        // Recreation simulates a configuration change while the category dialog is on screen.
        screen.recreate();
        settle();
        SearchPrescriptionTypeActivity search = screen.get();
        // After recreation the tagged dialog is found on the new activity and still showing. Its
        // row 2 sets the new activity's category, so the restored dialog is wired to the new
        // instance.
        DialogFragment categories = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        assertTrue(categories.getDialog().isShowing());
        row(categories.getView().findViewById(R.id.rv_list), 2).performClick();
        settle();
        assertEquals("检验", text(search.findViewById(R.id.tv_prescription_type)));
    }

    /** The detail of the first item found for the keyword in the category of that row. */
    private static DrugDetailActivity item(int category, String keyword) throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        SearchPrescriptionTypeActivity search = open(SearchPrescriptionTypeActivity.class, new Intent());
        assertTrue(Await.until(() -> search.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment") != null));
        row(((DialogFragment) search.getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment")).getView().findViewById(R.id.rv_list), category).performClick();
        settle();
        ((EditText) search.findViewById(R.id.et_search_input)).setText(keyword);
        RecyclerView list = search.findViewById(R.id.rv_prescription_type);
        // Waits for exactly one match, so each keyword used must find a single item in its
        // category.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 1));
        row(list, 0).performClick();
        // Returns the detail screen opened from the intent the search started for a result.
        return open(DrugDetailActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aTypedQuantityAboveTheAvailableStockIsRefused() throws Exception {
        DrugDetailActivity drug = item(0, "阿莫西林");
        assertTrue(Await.until(() -> "口服".equals(text(drug.findViewById(R.id.tv_usage)))));
        drug.findViewById(R.id.ll_frequency_code).performClick();
        assertTrue(Await.until(() -> drug.getSupportFragmentManager().findFragmentByTag("SearchFragment<OperatorBaseInfo>") != null));
        settle();
        DialogFragment frequencies = (DialogFragment) drug.getSupportFragmentManager().findFragmentByTag("SearchFragment<OperatorBaseInfo>");
        row(frequencies.getView().findViewById(R.id.rv_search), 1).performClick();
        settle();
        ((EditText) drug.findViewById(R.id.ev_quantity)).setText("500");
        drug.findViewById(R.id.tv_add).performClick();
        settle();
        assertEquals("总量不能大于可用量:120.0", toastText());
        assertFalse(drug.isFinishing());
    }

    @Test
    public void aDoseTypedAsFarAsItsDecimalPointKeepsTheTotal() throws Exception {
        DrugDetailActivity drug = item(0, "阿莫西林");
        assertTrue(Await.until(() -> "口服".equals(text(drug.findViewById(R.id.tv_usage)))));
        // The total before typing is kept so it can be compared once the dose holds only a decimal
        // point.
        String total = text(drug.findViewById(R.id.ev_quantity));
        ((EditText) drug.findViewById(R.id.ev_each_amount)).setText(".");
        assertEquals(total, text(drug.findViewById(R.id.ev_quantity)));
    }

    @Test
    public void aCheckItemNamesItsExecutingDepartment() throws Exception {
        // Category row 1 lists check items. For the coronary item the executing department arrives
        // from the server and is waited for.
        DrugDetailActivity check = item(1, "冠脉");
        assertTrue(Await.until(() -> "放射科".equals(text(check.findViewById(R.id.tv_department)))));
    }

    @Test
    public void aDrugNeedingASkinTestOffersTheSkinTestBox() throws Exception {
        // For a drug needing a skin test, the checkbox is visible and a dialog with the skin-test
        // notice is open as soon as the detail screen starts, with no click.
        DrugDetailActivity drug = item(0, "青霉素");
        assertEquals(View.VISIBLE, drug.findViewById(R.id.cb_skin_test).getVisibility());
        assertTrue(text(dialog().getWindow().getDecorView()).contains("皮试使用注射用青霉素钠"));
    }

    @Test
    public void aSurgeryItemIsAdded() throws Exception {
        // Category row 3 gives surgery items. The detail screen titles itself as surgery, and a
        // typed quantity of 1 is enough to add.
        DrugDetailActivity surgery = item(3, "腹腔镜");
        assertEquals("手术", text(surgery.findViewById(R.id.tv_title)));
        ((EditText) surgery.findViewById(R.id.ev_quantity)).setText("1");
        surgery.findViewById(R.id.tv_add).performClick();
        assertTrue(Await.until(surgery::isFinishing));
        MedicalOrder order = (MedicalOrder) shadowOf(surgery).getResultIntent().getSerializableExtra("prescriptionKey");
        assertEquals("S0101", order.getMetOrdRecipeDetail().getItem_code());
        // The returned order keeps the item code and the executing department name of the surgery.
        assertEquals("普外科", order.getMetOrdRecipeDetail().getExec_dpnm());
    }
}
