/*
 * Drives the patient-record screens through Robolectric with the data of the signed-in hospital on
 * the test server: anesthesia lists and details, EMR documents, the operation schedule and
 * critical-value push details. Each test takes the hospital from `Await.signedInHospital`, puts it
 * in `SelectedHospitalCache` before opening a screen with `TestSupport.open`, then polls with
 * `Await.until` because the screens load their data asynchronously. Started screens are only
 * recorded, so `started` pulls the wanted intent from the application's queue and the test opens
 * it itself. Server rows a test adds are removed again in `finally`, and `closeDialogs` runs after
 * every test.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.server.Result;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Patient-record screens on the seeded hospital's data (server stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PatientRecordScreensServerTest {

    /**
     * Dialogs left open by one test would otherwise stay registered into the next, and the settle
     * lets work they queued run out first.
     */
    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    /** The latest screen started of that class (the sign-in's own starts come first). */
    private static Intent started(Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda record the match, since a captured local must stay
        // effectively final.
        Intent[] found = new Intent[1];
        Await.until(() -> {
            // Each poll empties the whole started-activity queue, so starts of other classes are
            // dropped and, of several matching starts, the last one wins.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            // Polling goes on until one match has been seen; intents taken off the queue in
            // earlier polls are gone for good.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Scans the adapter in order and returns the first position whose department code matches, or
     * -1 when the list has not loaded it yet, which the callers' waits treat as not ready. Every
     * adapter item is cast to `PatientDepartmentBean`.
     */
    private static int row(ListView list, String departmentCode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (departmentCode.equals(((PatientDepartmentBean) list.getAdapter().getItem(i)).getDepCode())) return i;
        }
        return -1;
    }

    @Test
    public void anesthesiaPatientsOfADepartmentOpenTheirDetailAndMonitorRecord() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        // The config value is changed before the hospital is cached and the screen opened, so the
        // screen starts with it in place.
        hospital.getOrganizationConfig().setCdsVersion("2.0");
        SelectedHospitalCache.setSelectedHospital(hospital);
        AnesthesiaActivity screen = open(AnesthesiaActivity.class, new Intent());
        ListView departments = screen.findViewById(R.id.lv_department_list);
        // The position is looked up again for the click because it is only known once the
        // departments have arrived.
        assertTrue(Await.until(() -> row(departments, "0301") >= 0));
        departments.performItemClick(null, row(departments, "0301"), 0);
        ListView patients = screen.findViewById(R.id.lv_anesthesia_list);
        // The chosen department holds exactly one seeded patient, whose row text is checked next.
        assertTrue(Await.until(() -> patients.getAdapter().getCount() == 1));
        assertTrue(text(patients.getAdapter().getView(0, null, patients)).contains("孙三"));
        patients.performItemClick(null, 0, 0);
        // Robolectric records the start without launching it, so the detail intent is taken here
        // and opened by hand on the next step.
        Intent detail = started(AnesthesiaDetailActivity.class);

        AnesthesiaDetailActivity page = open(AnesthesiaDetailActivity.class, detail);
        TextView operation = page.findViewById(R.id.tv_operation_name);
        // The operation name is awaited first; the doctor and the state list are read only after
        // it has appeared.
        assertTrue(Await.until(() -> "腹腔镜胆囊切除术".equals(operation.getText().toString())));
        assertEquals("周医生", ((TextView) page.findViewById(R.id.tv_operation_anesthesia_doctor)).getText().toString());
        // The seeded operation has eight entries in its state list.
        assertEquals(8, ((ListView) page.findViewById(R.id.lv_op_as_state)).getAdapter().getCount());
        page.findViewById(R.id.ll_as_detail_monitor_record).performClick();
        Intent pdf = started(PDFShowActivity.class);
        // The PDF screen is handed a local file path; a non-zero length shows the monitor record
        // was written out before that screen was started.
        assertTrue(new File(pdf.getStringExtra("filePath")).length() > 0);
    }

    @Test
    public void anesthesiaPatientsOfTheEarlierDepartmentAreNotShownForADepartmentWithNone() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        hospital.getOrganizationConfig().setCdsVersion("2.0");
        SelectedHospitalCache.setSelectedHospital(hospital);
        AnesthesiaActivity screen = open(AnesthesiaActivity.class, new Intent());
        ListView departments = screen.findViewById(R.id.lv_department_list);
        ListView patients = screen.findViewById(R.id.lv_anesthesia_list);
        assertTrue(Await.until(() -> row(departments, "0301") >= 0));
        departments.performItemClick(null, row(departments, "0301"), 0);
        assertTrue(Await.until(() -> patients.getAdapter().getCount() == 1));
        // The title option brings the department list back for a second choice.
        screen.findViewById(R.id.ll_basehead_title_option).performClick();
        assertTrue(Await.until(() -> row(departments, "0201") >= 0));
        departments.performItemClick(null, row(departments, "0201"), 0);
        // Waits for the count to drop from one to zero, then checks that the title shows the newly
        // picked department.
        assertTrue(Await.until(() -> patients.getAdapter().getCount() == 0));
        assertEquals("放射科", ((TextView) screen.findViewById(R.id.tv_basehead_option_title)).getText().toString());
    }

    @Test
    public void emrDocumentIsReadFromTheHospitalAndDoubleTapEnlargesIt() throws Exception {
        SelectedHospitalCache.setSelectedHospital(Await.signedInHospital());
        // The intent carries only the document id and title, so the patient is focused beforehand
        // and its name is then expected in the header.
        Await.focus("ZY0001");
        NewEmrActivity screen = open(NewEmrActivity.class, new Intent().putExtra("EMRID", "E1001").putExtra("EMRNAME", "入院记录"));
        TextView content = screen.findViewById(R.id.tv_emr);
        assertTrue(Await.until(() -> content.getText().toString().contains("胸闷气短")));
        assertEquals("赵一", ((TextView) screen.findViewById(R.id.tv_basehead_patient_name)).getText().toString());
        // Two clicks in a row count as a double tap.
        content.performClick();
        content.performClick();
        // `getTextSize` returns a float in pixels, hence the 0.1 tolerance around 24.
        assertEquals(24f, content.getTextSize(), 0.1f);
    }

    @Test
    public void emrKeywordsHoldingBracketsArePickedOutInTheDocument() throws Exception {
        SelectedHospitalCache.setSelectedHospital(Await.signedInHospital());
        Await.focus("ZY0001");
        // The added document holds a keyword with parentheses, both in the text and after
        // `KEYWORDS=`, so the parentheses have to be matched literally for the keyword to be
        // marked.
        Await.server("add", "emr", "{\"orgCode\":\"ZA020603\",\"patientSno\":\"ZY0001\",\"EMRID\":\"E1009\",\"EMRNAME\":\"检验记录\","
                + "\"FRECORD_CONTENT\":\"乙肝表面抗原HBsAg(+)，肝功能正常。KEYWORDS=HBsAg(+)\"}", null);
        try {
            NewEmrActivity screen = open(NewEmrActivity.class, new Intent().putExtra("EMRID", "E1009").putExtra("EMRNAME", "检验记录"));
            TextView content = screen.findViewById(R.id.tv_emr);
            assertTrue(Await.until(() -> content.getText().toString().contains("HBsAg(+)")));
            // The shown text must be a `Spanned`; exactly one colour span is expected, and it must
            // cover the eight characters of the keyword and nothing more.
            Spanned shown = (Spanned) content.getText();
            ForegroundColorSpan[] marks = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
            assertEquals(1, marks.length);
            assertEquals("HBsAg(+)", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());
        } finally {
            // Removal sits in `finally` so a failed assertion does not leave the document on the
            // server for later tests.
            Await.server("remove", "emr", new String[]{"EMRID", "E1009"});
        }
    }

    /** Opens the operation schedule with no focus department ("-1") in the hospital, picks the department and returns the one operation's row. */
    private static String firstOperationOf(NewHospitalBean hospital, String deptCode) throws Exception {
        // The focus department is set to "-1" before caching, and the first schedule test later
        // checks that picking a department overwrites it with the picked code.
        hospital.getFocusInfo().setDepartmentCode("-1");
        SelectedHospitalCache.setSelectedHospital(hospital);
        OperationOrderActivity screen = open(OperationOrderActivity.class, new Intent());
        // `departmentListView` is a private field read by reflection; it is still null when `open`
        // returns, so the test waits for it.
        Await.until(() -> ReflectionHelpers.getField(screen, "departmentListView") != null);
        ListView departments = ReflectionHelpers.getField(screen, "departmentListView");
        assertTrue(Await.until(() -> row(departments, deptCode) >= 0));
        departments.performItemClick(null, row(departments, deptCode), 0);
        ListView list = screen.findViewById(R.id.lv_operation_order_list);
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 1));
        // The row view is built straight from the adapter and flattened to text for the callers to
        // search.
        return text(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void operationScheduleOfThePickedDepartmentComesFromTheHospital() throws Exception {
        NewHospitalBean hospital = Await.signedInHospital();
        String first = firstOperationOf(hospital, "0301");
        // The row text is passed as the failure message so a mismatch shows what was listed.
        assertTrue(first, first.contains("孙三") && first.contains("腹腔镜胆囊切除术"));
        // Picking a department writes its code into the focus info of the cached hospital.
        assertEquals("0301", SelectedHospitalCache.getSelectedHospital().getFocusInfo().getDepartmentCode());
    }

    @Test
    public void operationDepartmentsOfAVersionOneHospitalComeFromTheHospital() throws Exception {
        Await.signedInHospital();
        // The version-one hospital is set up after sign-in, then given one operation in department
        // 0401 so the schedule has a single row.
        Await.versionOneHospital();
        Await.server("add", "operations", "{\"orgCode\":\"ZD100001\",\"OPERATIONID\":\"OP7001\",\"PATIENTSNO\":\"ZY7001\",\"PATIENTNAME\":\"周四\","
                + "\"PATIENTDEPTCODE\":\"0401\",\"PATIENTDEPTNAME\":\"骨科\",\"OPERATIONNAME\":\"膝关节置换术\",\"OPERATIONDATE\":\"2026-12-16\"}", null);
        Result fetched = new Result();
        // `await()` waits for the engine's callback, and its `data` is the freshly fetched
        // hospital, which is then used instead of the signed-in one.
        HospitalEngine.getInstance().getDataAccount("ZD100001", "100001", fetched);
        NewHospitalBean hospital = (NewHospitalBean) fetched.await().data;
        String first = firstOperationOf(hospital, "0401");
        assertTrue(first, first.contains("周四") && first.contains("膝关节置换术"));
    }

    @Test
    public void openingACriticalValueMarksItReadAndReportsItToThePushService() throws Exception {
        SelectedHospitalCache.setSelectedHospital(Await.signedInHospital());
        PushBaseBean push = new PushBaseBean();
        // The flag holds angle brackets; the server keeps them escaped as `&lt;` and `&gt;`, which
        // is the form the later checks look for.
        push.setPushFlag("C<7001>");
        push.setHospitalCode("12320585467202976Q");
        push.setPatientSno("ZY0001");
        push.setExamineTime("2026-12-14 08:30:00");
        DataManager.getInstance().getPushManager().savePushList(Collections.singletonList(push));
        // The unread count is read after saving because pushes delivered at sign-in are counted
        // too, so the test checks a drop of one rather than an absolute number.
        int unread = DataManager.getInstance().getPushManager().countPending(0); // with those the push service sent at sign-in
        PushSamePatientBean same = new PushSamePatientBean();
        same.setPushBaseBeanList(Collections.singletonList(push));
        PushDetailActivity screen = open(PushDetailActivity.class, new Intent().putExtra("pushType", "AnnetPushCirticalValues")
                .putExtra("patientName", "赵一").putExtra("samePatientBean", same));
        // The count drops by the time `open` returns, so marking as read happens while the screen
        // opens, while the report to the push service is awaited.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_push_detail_list)).getAdapter().getCount());
        assertEquals(unread - 1, DataManager.getInstance().getPushManager().countPending(0));
        // The lambda's condition cannot throw checked exceptions, so a failing server call is
        // rethrown as an `AssertionError`, which fails the test at once.
        assertTrue(Await.until(() -> {
            try {
                return Await.server("all", "pushWatches").contains("C&lt;7001&gt;");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // Besides the flag, the watch record must hold the expected reader name.
        assertTrue(Await.server("all", "pushWatches").contains("王医生"));
    }

    @Test
    public void openingTwoCriticalValuesOfAPatientReportsEachOfThemRead() throws Exception {
        SelectedHospitalCache.setSelectedHospital(Await.signedInHospital());
        List<PushBaseBean> pushes = new ArrayList<>();
        for (String flag : new String[]{"C<7101>", "C<7102>"}) {
            PushBaseBean push = new PushBaseBean();
            push.setPushFlag(flag);
            push.setHospitalCode("12320585467202976Q");
            push.setPatientSno("ZY0001");
            push.setExamineTime("2026-12-14 08:30:00");
            pushes.add(push);
        }
        DataManager.getInstance().getPushManager().savePushList(pushes);
        PushSamePatientBean same = new PushSamePatientBean();
        same.setPushBaseBeanList(pushes);
        open(PushDetailActivity.class, new Intent().putExtra("pushType", "AnnetPushCirticalValues")
                .putExtra("patientName", "赵一").putExtra("samePatientBean", same));
        assertTrue(Await.until(() -> {
            try {
                String watched = Await.server("all", "pushWatches");
                return watched.contains("C&lt;7101&gt;") && watched.contains("C&lt;7102&gt;");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
