/*
 * Exercises smart notes kept on a PC, reached through a scanned QR result. The first test seeds a
 * PC note on the server and hands a scan result to AppUtils. It opens the note screen that was
 * started, sends a typed note, and feeds in a newer PC note through the polling service intent the
 * screen started. It then deletes the typed note through the context menu. The second test binds
 * two notes five minutes apart in NoteListAdapter. After each test, open dialogs are dismissed and
 * the looper settled, so none carries into the next test.
 */
package com.elviro.annetconsultation.server;

import static com.elviro.annetconsultation.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.view.Window;
import android.widget.EditText;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteIntentService;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.adapter.NoteListAdapter;
import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Smart notes kept on the PC whose QR code was scanned: history, a typed note sent, the PC's new notes polled in, a note deleted. */
@RunWith(RobolectricTestRunner.class)
public class SmartNoteServerTest {

    @After
    public void closeDialogs() {
        DialogUtils.dismissDialogs();
        TestSupport.settle();
    }

    @Test
    public void scannedPcShowsTheHistoryTakesATypedNoteAndPollsInThePcsNewNotes() throws Exception {
        Await.signedInHospital();
        // The seeded note uses msgSource 2, the value this test gives PC notes; the note typed on
        // the phone is checked below for 1.
        Await.server("add", "notes", "{\"userId\":\"100001\",\"msgId\":\"N1\",\"msgContent\":\"查房：3床血压偏高\","
                + "\"msgSource\":\"2\",\"msgTime\":\"1700000000000\"}", null);

        // The found-tools page hands its scan result over with its activity as the context.
        android.app.Activity scanner = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The scan result goes in as the result extra. The screen it starts is taken from the
        // scanner activity's started intents, rather than opened directly.
        AppUtils.handleSmartNoteResult(scanner, new Intent().putExtra("result", "note;203.0.113.46;8443;uuid-1"));
        Intent started = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SmartNoteTempActivity.class.getName(), started.getComponent().getClassName());
        SmartNoteTempActivity screen = open(SmartNoteTempActivity.class, started);
        RecyclerView notes = screen.findViewById(R.id.rcv_smart_speech_notes);
        // The single seeded note is the whole history, so the count must reach 1 and the input row
        // must be visible.
        assertTrue(Await.until(() -> notes.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_smart_speech_input).getVisibility());

        ((EditText) screen.findViewById(R.id.et_chat_message)).setText("明早复查血常规");
        screen.findViewById(R.id.btn_send_msg).performClick();
        // Reaching 2 and then still being 2 after settling means the sent note is not added a
        // second time by later callbacks.
        assertTrue(Await.until(() -> notes.getAdapter().getItemCount() == 2));
        TestSupport.settle();
        assertEquals(2, notes.getAdapter().getItemCount());
        assertTrue(TestSupport.text(TestSupport.row(notes, 1)).contains("明早复查血常规"));
        // The server is queried by content; the raw reply doubles as the assertion message if the
        // source or user id is wrong.
        String sent = Await.server("where", "notes", new String[]{"msgContent", "明早复查血常规"});
        assertTrue(sent, sent.contains("\"msgSource\":\"1\"") && sent.contains("\"userId\":\"100001\""));

        // Its time is one second ahead of now, so it is newer than every note the screen has
        // loaded.
        Await.server("add", "notes", "{\"userId\":\"100001\",\"msgId\":\"N9\",\"msgContent\":\"PC端补充：加做心电图\","
                + "\"msgSource\":\"2\",\"msgTime\":\"" + (System.currentTimeMillis() + 1000) + "\"}", null);
        Intent poll = null;
        // Drains every started service intent and keeps the last one that carries a commend extra,
        // skipping other services the app started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.hasExtra("commend")) poll = i;
        }
        assertEquals(SmartNoteIntentService.class.getName(), poll.getComponent().getClassName());
        assertEquals("StartLoadMoreNote", poll.getStringExtra("commend"));
        // Robolectric does not run started services by itself, so the service is built and given
        // the poll intent by hand. The main looper is then advanced five seconds so its result
        // reaches the screen.
        Robolectric.buildService(SmartNoteIntentService.class, poll).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Await.until(() -> notes.getAdapter().getItemCount() == 3));
        String last = TestSupport.text(TestSupport.row(notes, 2));
        assertTrue(last, last.contains("PC端补充：加做心电图"));

        ((View) TestSupport.row(notes, 1).findViewById(R.id.tv_note_text).getParent()).performLongClick(); // the note's body, as a finger on its text
        // The long press registers the typed note, row 1, for the context menu. Menu item 2 must
        // remove it from the list and from the server, whose query then answers an empty array.
        screen.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(2));
        assertTrue(Await.until(() -> notes.getAdapter().getItemCount() == 2));
        assertEquals("[]", Await.server("where", "notes", new String[]{"msgContent", "明早复查血常规"}));
    }

    @Test
    public void aNoteFiveMinutesAfterThePreviousOneShowsItsTime() {
        List<NoteBean> list = new ArrayList<>();
        // The two times differ by 300000 ms, which is five minutes, and both notes come from
        // source 2.
        for (String time : new String[]{"1700000000000", "1700000300000"}) {
            NoteBean note = new NoteBean();
            note.setMsgTime(time);
            note.setMsgSource("2");
            list.add(note);
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NoteListAdapter adapter = new NoteListAdapter(list, host);
        // Binding position 1 lets the adapter compare that note with the one at position 0. Five
        // minutes must be enough to show the timestamp.
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(new FrameLayout(host), 1);
        adapter.onBindViewHolder(second, 1);
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.tv_note_timestamp).getVisibility());
    }
}
