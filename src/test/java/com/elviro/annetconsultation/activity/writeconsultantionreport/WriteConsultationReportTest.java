/*
 * Drives WriteConsultationReportActivity with the extras a CT report opens it with, then follows
 * the advice text end to end: a chosen template's results are merged into the edit box, the commit
 * button uploads the text to the test server, and the stored exam is read back through
 * Await.server. Each test starts from openFor, and after a commit it waits with settleUntil or
 * settle because the upload completes after the click returns. The cases cover success with a
 * dialog, leaving mid-upload, what reaches the log, and a report id the server does not know.
 */
package com.elviro.annetconsultation.activity.writeconsultantionreport;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.pacsreport.PacsReportActivity;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Writing the consultation advice of a CT report from a template and sending it to the cloud PACS. */
@RunWith(RobolectricTestRunner.class)
public class WriteConsultationReportTest {

    /**
     * Builds an intent holding only the CT-report flag and the report id under IDNO, and opens the
     * screen through TestSupport.open.
     */
    private static WriteConsultationReportActivity openFor(String reportId) {
        // What the PACS viewer's report button sends (startForCtReport).
        Intent intent = new Intent();
        intent.putExtra("ISCTREPORT", true);
        intent.putExtra("IDNO", reportId);
        return open(WriteConsultationReportActivity.class, intent);
    }

    @Test
    public void templateAdviceIsKeptOnTheReport() throws Exception {
        WriteConsultationReportActivity a = openFor("R3001");
        ShadowActivity screen = shadowOf(a);
        // Tapping the template button must start PacsReportActivity for a result, and
        // receiveResult then returns RESULT_OK with conclusion and report extras, as if a template
        // had been chosen.
        a.findViewById(R.id.tv_pacs_report_mode).performClick();
        ShadowActivity.IntentForResult templates = screen.getNextStartedActivityForResult();
        assertEquals(PacsReportActivity.class.getName(), templates.intent.getComponent().getClassName());
        screen.receiveResult(templates.intent, Activity.RESULT_OK,
                new Intent().putExtra("conclusion", "胸部CT平扫未见明显异常。").putExtra("report", "双肺纹理清晰，未见实变影。"));
        // The two extras are joined in a fixed order: conclusion heading, conclusion, a blank
        // line, findings heading, findings.
        String advice = "检查结论:\n胸部CT平扫未见明显异常。\n\n检查所见:\n双肺纹理清晰，未见实变影。";
        assertEquals(advice, ((EditText) a.findViewById(R.id.et_content)).getText().toString());

        a.findViewById(R.id.btn_commit).performClick();
        assertTrue(settleUntil(() -> dialog() != null));
        assertTrue(text(dialog().getWindow().getDecorView()).contains("检查报告提交成功，请在云PACS中查看。"));
        // The server returns the exam as JSON, where each newline appears as backslash followed by
        // n, so replace converts the expected text the same way before the substring match against
        // the record with IDNO R3001.
        assertTrue(Await.server("one", "exams", new String[]{"IDNO", "R3001"}).contains("\"consultationAdvice\":\"" + advice.replace("\n", "\\n") + "\""));
    }

    @Test
    public void leavingDuringTheUploadKeepsTheAdviceAndShowsNoDialog() throws Exception {
        WriteConsultationReportActivity a = openFor("R3001");
        ((EditText) a.findViewById(R.id.et_content)).setText("建议随访");
        a.findViewById(R.id.btn_commit).performClick();
        // Finishing right after the click, before settle lets the upload run, checks that the
        // upload outlives the screen and that its success dialog is not shown.
        a.finish();
        settle();
        assertTrue(Await.server("one", "exams", new String[]{"IDNO", "R3001"}).contains("建议随访"));
        assertNull(dialog());
    }

    @Test
    public void theSentReportIsNotWrittenToTheLog() {
        WriteConsultationReportActivity a = openFor("R3001");
        ((EditText) a.findViewById(R.id.et_content)).setText("建议三个月后复查");
        a.findViewById(R.id.btn_commit).performClick();
        assertTrue(settleUntil(() -> dialog() != null));
        // Once the send has finished, every captured log message is scanned, and none may contain
        // the sConsultationAdvice tag.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("<sConsultationAdvice>")));
    }

    @Test
    public void anUnknownReportIsNotSent() {
        // The test expects R9999 to find no exam, so the commit ends in the network-failure toast
        // and the screen stays open.
        WriteConsultationReportActivity a = openFor("R9999");
        ((EditText) a.findViewById(R.id.et_content)).setText("建议随访");
        a.findViewById(R.id.btn_commit).performClick();
        assertTrue(settleUntil(() -> "提交失败，请检查当前网络环境".equals(toastText())));
        assertTrue(!a.isFinishing());
    }
}
