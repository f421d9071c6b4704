/*
 * Opens PrescriptionGroupFileActivity for template G1 with patient ZY0001 focused. It waits for
 * three rows and a count of 2, and checks that the zero-stock item toasts when clicked. Add then
 * finishes with RESULT_OK and a prescriptionKey list of two MedicalOrders carrying item codes and
 * own costs.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A template's items with their HIS stock and prices; the one out of stock is left out of the prescription returned. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionGroupFileServerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void availableTemplateItemsBecomePricedOrders() throws Exception {
        Await.signedInHospital();
        Await.focus("ZY0001");
        // Only type, id and name are set; the name becomes the screen title checked below.
        PrescriptionGroup group = new PrescriptionGroup();
        group.setType("2");
        group.setGroupId("G1");
        group.setGroupName("冠心病二级预防");
        PrescriptionGroupFileActivity screen = open(PrescriptionGroupFileActivity.class, new Intent().putExtra("prescription_group_bean", group));
        assertEquals("冠心病二级预防", text(screen.findViewById(R.id.tv_title)));
        RecyclerView list = screen.findViewById(R.id.rv_prescription);
        // Three rows but a count of 2: the item out of stock is listed but not counted. Both must
        // hold before reading rows.
        assertTrue(Await.until(() -> list.getAdapter().getItemCount() == 3 && "2".equals(text(screen.findViewById(R.id.tv_count)))));
        assertTrue(text(row(list, 1)).contains("阿托伐他汀钙片"));
        // Row 1 is the atorvastatin item whose available quantity is 0.
        row(list, 1).performClick();
        settle();
        assertTrue(toastText(), toastText().startsWith("可用量 0 少于"));

        // Add finishes the screen with the orders as its result.
        screen.findViewById(R.id.tv_add).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Orders keep item order, Y0001 then F0301, with the zero-stock row between them left out.
        ArrayList<MedicalOrder> orders = (ArrayList<MedicalOrder>) shadowOf(screen).getResultIntent().getSerializableExtra("prescriptionKey");
        assertEquals(2, orders.size());
        assertEquals("Y0001", orders.get(0).getMetOrdRecipeDetail().getItem_code());
        // Own cost is a double, so it is compared within 0.001.
        assertEquals(12.5, orders.get(0).getMetOrdRecipeDetail().getOwn_cost(), 0.001);
        assertEquals("F0301", orders.get(1).getMetOrdRecipeDetail().getItem_code());
        assertEquals(800.0, orders.get(1).getMetOrdRecipeDetail().getOwn_cost(), 0.001);
    }
}
