/*
 * Checks that the consultation grading screen validates its input and then saves grades on the
 * server, in the two modes chosen by the "mode" extra. Each test first signs in a hospital user
 * and opens the activity with a Consultation extra. It then uses the header's right text as the
 * submit button and waits with settleUntil for the screen to finish. Finally it queries the stored
 * rows with Await.server to confirm the saved fields.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.server.Await;
import com.google.gson.Gson;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The consultation manager's grade and the members' grades, sent to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationGradeServerTest {

    @Test
    public void managerGradeIsSentAfterScoreAndComment() throws Exception {
        Await.signedInHospital();
        Consultation consultation = new Consultation();
        consultation.setConsultationId("7301");
        ConsultationGradeActivity a = open(ConsultationGradeActivity.class,
                new Intent().putExtra("consultation", consultation).putExtra("mode", "ASSESS_GOVERNOR"));
        // Submitting with neither rating nor comment is refused. The score is checked before the
        // comment, so this first toast is the one about the missing score.
        a.findViewById(R.id.tv_basehead_right_text).performClick();
        settle();
        assertEquals("请为管理安排工作进行评分", toastText());
        ((RatingBar) a.findViewById(R.id.rating_bar)).setRating(4);
        a.findViewById(R.id.tv_basehead_right_text).performClick();
        settle();
        // With a rating of 4 but an empty comment, the second validation toast appears instead.
        assertEquals("请填写评价", toastText());
        ((EditText) a.findViewById(R.id.et_grade_comment)).setText("安排合理");
        a.findViewById(R.id.tv_basehead_right_text).performClick();
        // Saving is asynchronous, so the test pumps the looper until the screen finishes rather
        // than asserting right after the click.
        assertTrue(settleUntil(a::isFinishing));
        assertEquals("评分成功！", toastText());
        // Grade rows are looked up by conId 7301. The userId is never set on the consultation, so
        // the 100001 checked below comes from the signed-in session.
        String grade = Await.server("where", "grades", new String[]{"conId", "7301"});
        // The score is matched as the JSON string "4", not as a number.
        assertTrue(grade, grade.contains("\"score\":\"4\"") && grade.contains("\"userId\":\"100001\"")
                && grade.contains("\"comment\":\"安排合理\""));
    }

    @Test
    public void memberGradesAreKeptOnTheConsultation() throws Exception {
        Await.signedInHospital();
        // Built from JSON so the members list is filled without setters. It holds one member, user
        // 100003, of consultation 2001.
        Consultation consultation = new Gson().fromJson("{\"consultationId\":\"2001\",\"members\":[{\"consultationId\":\"2001\","
                + "\"userId\":\"100003\",\"name\":\"张专家\"}]}", Consultation.class);
        ConsultationGradeActivity a = open(ConsultationGradeActivity.class,
                new Intent().putExtra("consultation", consultation).putExtra("mode", "ASSESS_MEMBER"));
        ListView members = a.findViewById(R.id.lv_member_grade);
        ((RatingBar) members.getAdapter().getView(0, null, members).findViewById(R.id.rb_grade_member)).setRating(5);
        a.findViewById(R.id.tv_basehead_right_text).performClick();
        assertTrue(settleUntil(a::isFinishing));
        assertEquals("评分成功！", toastText());
        // The member row is matched on both consultationId and userId, and its score must read
        // "5".
        String member = Await.server("where", "consultationMembers", new String[]{"consultationId", "2001", "userId", "100003"});
        assertTrue(member, member.contains("\"score\":\"5\""));
    }
}
