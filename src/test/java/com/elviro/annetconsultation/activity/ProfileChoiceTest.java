/*
 * Checks screens that pick profile values from local lists and an activity that lists pathology
 * reports. Picks are read back through Robolectric's shadow result code and intent, and the report
 * row's click is read from the next started activity. `clickRow` passes a real row view so click
 * handlers that read the view get one.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.bean.PathologyPdfListItem;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Choosing profile values from local lists (title, department) and opening a pathology report from a list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChoiceTest {

    /**
     * The row view comes from the adapter, and the row id given equals the position.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void professionIsPickedFromTheListOrTyped() {
        ProfessionActivity pick = open(ProfessionActivity.class, new Intent());
        String[] titles = pick.getResources().getStringArray(R.array.professions);
        ListView list = pick.findViewById(R.id.lv_select_profession);
        // The list shows exactly the entries of the `professions` array resource.
        assertEquals(titles.length, list.getAdapter().getCount());
        clickRow(list, 2);
        // Picking row 2 returns result code 1001 with that title under `selectedProfession`.
        assertEquals(1001, shadowOf(pick).getResultCode());
        assertEquals(titles[2], shadowOf(pick).getResultIntent().getStringExtra("selectedProfession"));

        ProfessionWriteActivity write = open(ProfessionWriteActivity.class, new Intent());
        ((EditText) write.findViewById(R.id.et_input_profession)).setText("Visiting professor");
        write.findViewById(R.id.tv_basehead_right_text).performClick();
        // A typed title comes back with the same code 1001 but under a different key,
        // `strInputProfession`.
        assertEquals(1001, shadowOf(write).getResultCode());
        assertEquals("Visiting professor", shadowOf(write).getResultIntent().getStringExtra("strInputProfession"));
    }

    @Test
    public void departmentIsPickedFromSectionThenDepartment() {
        SelectDeptActivity a = open(SelectDeptActivity.class, new Intent());
        ListView sections = a.findViewById(R.id.lv_select_section);
        ListView depts = a.findViewById(R.id.lv_select_dept);
        // Before a section is chosen, the department list already shows the first section's
        // departments.
        assertEquals("心血管内科", text(depts.getAdapter().getView(0, null, depts)));
        clickRow(sections, 1);
        // Choosing section 1 refills the department list with its four departments, and picking
        // one returns code 1007 with its name.
        assertEquals(4, depts.getAdapter().getCount());
        clickRow(depts, 1);
        assertEquals(1007, shadowOf(a).getResultCode());
        assertEquals("骨科", shadowOf(a).getResultIntent().getStringExtra("deptName"));
    }

    @Test
    public void pathologyReportsAreListedAndOpenAsPdf() {
        PathologyPdfListItem item = new Gson().fromJson("{\"FEXAMID\":\"P-12\",\"FEXAM_ITEM\":\"Biopsy\","
                + "\"FEXAM_PART\":\"Liver\",\"FEXAM_TIME\":\"2024-03-01\",\"IMAGEPATH\":\"http://pacs.example/p12.pdf\"}",
                PathologyPdfListItem.class);
        ArrayList<PathologyPdfListItem> items = new ArrayList<>();
        items.add(item);
        PathologyPdfListActivity a = open(PathologyPdfListActivity.class, new Intent().putExtra("PathologyPdfList", items));
        // The main looper runs for 100 ms so the RecyclerView lays out; before that
        // `findViewHolderForAdapterPosition` returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = a.findViewById(R.id.rv_pathology_pdf_list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Item and part are joined by a full-width space, then the exam id with its label and the
        // exam time follow, separated by " | ".
        assertEquals("Biopsy　Liver | 细胞病理号: P-12 | 2024-03-01", text(row.itemView));
        row.itemView.performClick();
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFShowActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("http://pacs.example/p12.pdf", pdf.getStringExtra("URL_KEY"));
        assertEquals("Biopsy　Liver", pdf.getStringExtra("show_title"));
        // The report opens as a network resource, with the item and part as the title.
        assertTrue(pdf.getBooleanExtra("IS_NET_RESOURCE", false));
    }
}
