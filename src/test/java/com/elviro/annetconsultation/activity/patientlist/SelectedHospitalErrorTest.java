/*
 * Shows SelectedHospitalErrorDialogFragment over a NetworkFaultActivity host. The show helper
 * gives each dialog a fixed error message, a retry action that counts into retries, and a hospital
 * parsed from JSON. The test checks the message text and that retry runs the action once and
 * dismisses the dialog. It then shows a second dialog and checks that its feedback button ends in
 * the success toast.
 */
package com.elviro.annetconsultation.activity.patientlist;

import static com.elviro.annetconsultation.TestSupport.imLogin;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The department-load error dialog: explains the refusal, retries on request, sends feedback to the hospital's ops user. */
@RunWith(RobolectricTestRunner.class)
public class SelectedHospitalErrorTest {

    /**
     * Counts calls to the retry action. JUnit makes a new instance per test method, so the count
     * starts at zero for each test.
     */
    private final AtomicInteger retries = new AtomicInteger();

    private SelectedHospitalErrorDialogFragment show(FragmentActivity a) {
        SelectedHospitalErrorDialogFragment dialog = new SelectedHospitalErrorDialogFragment();
        dialog.setErrorMessage("账号或密码错误，请重新关联");
        dialog.setRetryAction(retries::incrementAndGet);
        // Gson fills the bean from this literal, including the nested organizationConfig with
        // host, port and notice person.
        dialog.setHospital(new Gson().fromJson("{\"orgCode\":\"ZA020603\",\"orgName\":\"演示机构\",\"organizationConfig\":"
                + "{\"cdsIp\":\"cds.hospital.example\",\"cdsPort\":9878,\"noticePerson\":\"ops1\"}}", NewHospitalBean.class));
        dialog.show(a.getSupportFragmentManager(), "error");
        // Lets the fragment transaction run so getView is non-null when the caller reads it.
        settle();
        return dialog;
    }

    @Test
    public void retryRunsAgainAndFeedbackIsSent() {
        // The feedback step at the end runs with account doc1 signed in first.
        imLogin("doc1");
        // The activity only serves as a FragmentActivity host for the dialog's fragment manager.
        FragmentActivity a = open(NetworkFaultActivity.class, new Intent());
        SelectedHospitalErrorDialogFragment dialog = show(a);
        assertTrue(text(dialog.getView().findViewById(R.id.tv_content)).startsWith("账号或密码错误，请重新关联"));
        dialog.getView().findViewById(R.id.bt_retry).performClick();
        settle();
        assertEquals(1, retries.get());
        // Retry has removed the dialog, so a fresh one is shown for the feedback check.
        assertTrue(!dialog.isAdded());

        dialog = show(a);
        dialog.getView().findViewById(R.id.bt_error_feedback).performClick();
        // The feedback result comes back asynchronously, so the latest toast is polled until it
        // matches.
        assertTrue(settleUntil(() -> "提交成功，谢谢您的反馈".equals(toastText())));
    }
}
