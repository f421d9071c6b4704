/*
 * Tests the invisible activity that push notifications launch: it finishes during create and
 * starts the real screen chosen from the intent. The first test runs the whole path. It signs in
 * to the messaging stub and builds a message whose custom element carries patient JSON. It sends
 * the message to a C2C conversation and passes it to the critical push handler. It then replays
 * the posted notification's content intent through this activity. `startedBy` runs only create and
 * returns whatever activity was started, or null.
 */
package com.elviro.annetconsultation.activity.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elviro.annetconsultation.activity.abnormalvalue.SearchAbnormalValueActivity;
import com.elviro.annetconsultation.activity.consultationMessage.ConsultationMessageActivity;
import com.elviro.annetconsultation.tencent.push.CriticalPushHandler;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invisible trampoline behind push notifications. */
@RunWith(RobolectricTestRunner.class)
public class NoDisplayTest {

    /**
     * Only create() is driven, so the redirect and the finish must both happen in onCreate. The
     * finishing assertion holds for every event, including unknown ones.
     */
    private static Intent startedBy(Intent intent) {
        NoDisplayActivity a = Robolectric.buildActivity(NoDisplayActivity.class, intent).create().get();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void criticalValueNotificationOpensTheAbnormalValueSearchForThePatient() {
        Application app = RuntimeEnvironment.getApplication();
        TIMManager.getInstance().login("zhonger", "sig", null);
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMTextElem());
        TIMCustomElem elem = new TIMCustomElem();
        // The custom element's JSON nests the patient's name and visiting department under
        // "patient", and the name is what the search screen later receives.
        elem.setData("{\"patient\":{\"patientName\":\"张三\",\"visitDeptName\":\"心内科\"}}".getBytes());
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, "doc1").sendMessage(msg, null);
        CriticalPushHandler.handleMessage(msg);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted after the handler ran; the test needs at least one.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // A non-null resolution shows the tap intent names an activity declared in the manifest. A
        // plain Robolectric build would not check this.
        assertNotNull(app.getPackageManager().resolveActivity(tap, 0));
        Intent started = startedBy(tap);
        assertEquals(SearchAbnormalValueActivity.class.getName(), started.getComponent().getClassName());
        // The patient name from the message JSON arrives as defaultInputText, so the abnormal
        // value search opens already filled in.
        assertEquals("张三", started.getStringExtra("defaultInputText"));
    }

    @Test
    public void consultationEventOpensMessagesAndUnknownEventsNothing() {
        Intent intent = new Intent().putExtra(IntentKeys.eventKey, IntentKeys.openConsultationMessage);
        assertEquals(ConsultationMessageActivity.class.getName(), startedBy(intent).getComponent().getClassName());
        // An event value other than the consultation key starts nothing, yet the activity still
        // finishes.
        assertNull(startedBy(new Intent().putExtra(IntentKeys.eventKey, "other")));
    }
}
