/*
 * Calls TextDialogActivity.start with the application context. It then captures the intent
 * recorded on the application's shadow and opens the activity from that intent. The test checks
 * that the title and message passed to start show in the dialog's views.
 */
package com.elviro.annetconsultation.activity.textdialog;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    @Test
    public void showsTheTitleAndMessageItIsStartedWith() {
        Application app = RuntimeEnvironment.getApplication();
        // With an application context, the started intent is recorded on the application's shadow,
        // which is where it is read from next.
        TextDialogActivity.start(app, "提示", "内容");
        Intent sent = shadowOf(app).getNextStartedActivity();
        TextDialogActivity a = open(TextDialogActivity.class, sent);
        assertEquals("提示", ((TextView) a.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("内容", ((TextView) a.findViewById(R.id.tv_dialog_message)).getText().toString());
    }
}
