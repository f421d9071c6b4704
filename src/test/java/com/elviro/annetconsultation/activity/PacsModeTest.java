/*
 * Opens PacsModeActivity with a template's conclusion and report extras, edits the findings and
 * checks that the chat intent carries the edited text.
 */
package com.elviro.annetconsultation.activity;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A PACS report template's text (as PacsModeList returns it) is edited and sent to the chat. */
@RunWith(RobolectricTestRunner.class)
public class PacsModeTest {

    @Test
    public void aTemplateIsEditedAndSentToTheChat() {
        Intent picked = new Intent().putExtra("conclusion", "胸部CT增强未见异常强化。").putExtra("report", "纵隔淋巴结未见肿大。");
        // report fills et_examine_findings and conclusion fills et_inspection_report, as the two
        // assertions below check.
        PacsModeActivity edit = open(PacsModeActivity.class, new Intent(picked));
        EditText findings = edit.findViewById(R.id.et_examine_findings);
        assertEquals("纵隔淋巴结未见肿大。", findings.getText().toString());
        assertEquals("胸部CT增强未见异常强化。", ((EditText) edit.findViewById(R.id.et_inspection_report)).getText().toString());
        findings.setText("纵隔淋巴结未见肿大，双肺清晰。");
        // The header button starts ChatActivity, marked as coming from PacsModeActivity, with the
        // edited report and the unchanged conclusion.
        edit.findViewById(R.id.tv_basehead_right_text).performClick();
        Intent chat = shadowOf(edit).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("PacsModeActivity", chat.getStringExtra("from"));
        assertEquals("纵隔淋巴结未见肿大，双肺清晰。", chat.getStringExtra("report"));
        assertEquals("胸部CT增强未见异常强化。", chat.getStringExtra("conclusion"));
    }
}
