/*
 * Exercises WriteOpinionActivity for consultation C7 in three steps. The hold-to-talk button's
 * prompt changes on touch down and changes back on touch up. Speech results posted on EventBus,
 * each a SpeechResultBean wrapped in a KeyHolder, are merged into the opinion box at the cursor.
 * The typed draft appears again in a new instance opened after the first one is destroyed.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.engine.payload.KeyHolder;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Writing a consultation opinion: dictated text goes in at the cursor, the draft is kept per consultation. */
@RunWith(RobolectricTestRunner.class)
public class WriteOpinionTest {

    /**
     * setup runs create, start and resume with the consultation id extra, and each call builds a
     * new activity instance.
     */
    private static ActivityController<WriteOpinionActivity> opinion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteOpinionActivity.class).putExtra("consultationId", "C7");
        return Robolectric.buildActivity(WriteOpinionActivity.class, intent).setup();
    }

    @Test
    public void dictationInsertsAtTheCursorAndTheDraftComesBack() {
        SessionCache.setUserId("u1");
        ActivityController<WriteOpinionActivity> c = opinion();
        WriteOpinionActivity a = c.get();
        TextView prompt = a.findViewById(R.id.tv_speech_prompt);
        assertEquals("按住说话", prompt.getText().toString());
        long t = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (5,5), inside the button, switches the prompt. ACTION_UP ends the
        // recording, and settle lets the prompt return to its idle text.
        a.findViewById(R.id.iv_start_speech).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("松开识别", prompt.getText().toString());
        a.findViewById(R.id.iv_start_speech).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertEquals("按住说话", prompt.getText().toString());

        EditText edit = a.findViewById(R.id.edit_opinion);
        edit.setText("建议手术");
        edit.setSelection(2);
        // Only the result flagged true is inserted, and it goes in at the cursor: 尽早 placed at
        // index 2 of 建议手术 gives 建议尽早手术, while the result flagged false leaves no trace.
        EventBus.getDefault().post(new KeyHolder(new SpeechResultBean("部分", false)));
        EventBus.getDefault().post(new KeyHolder(new SpeechResultBean("尽早", true)));
        settle();
        assertEquals("建议尽早手术", edit.getText().toString());
        // The full teardown must save the draft, because the second instance for the same
        // consultation is expected to show the same text.
        c.pause().stop().destroy();

        EditText again = opinion().get().findViewById(R.id.edit_opinion);
        assertEquals("建议尽早手术", again.getText().toString());
    }
}
