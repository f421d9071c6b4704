/*
 * Signs in doc-a, logs doc-a into the TIM SDK, and creates private group @cm-1 with doc-b and
 * doc-c. It then opens the member screen for a consultation whose userId is doc-a, with all three
 * as members. The owner sees the delete and transfer controls but not exit. Transfer starts the
 * member picker with request code 103 and all three members. Returning doc-b in selectMap must
 * show the success toast, hide the transfer control, and leave doc-a with the Normal role in the
 * group.
 */
package com.elviro.annetconsultation.activity.consultationmembers;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elviro.annetconsultation.activity.SelectGroupMemberActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.AccountManager;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMManager;
import com.tencent.TIMValueCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Consultation members: the owner's controls and handing the group over, on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationMemberTest {

    /**
     * Callback that ignores both outcomes, used where the login result is not checked.
     */
    private static final TIMCallBack NONE = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
        }
    };

    @Test
    public void ownerSeesMemberControlsAndTransfersTheGroup() {
        AccountManager.getInstance().reload();
        SessionCache.setUserId("doc-a");
        TIMManager.getInstance().login("doc-a", "sig", NONE);
        TIMGroupManager.getInstance().createGroup("Private", Arrays.asList("doc-b", "doc-c"), "会诊", "@cm-1",
                new TIMValueCallBack<String>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(String id) {
                    }
                });
        // settle runs before the screen opens, so queued work from the login and group creation
        // has been processed.
        settle();
        Gson gson = new Gson();
        // The consultation's userId matches the session user id set above; the visibility checks
        // that follow require the screen to treat doc-a as owner.
        Consultation consultation = gson.fromJson("{\"consultationId\":\"c-1\",\"sessionId\":\"@cm-1\",\"userId\":\"doc-a\"}", Consultation.class);
        ArrayList<ConsultationMember> members = new ArrayList<>();
        for (String id : new String[]{"doc-a", "doc-b", "doc-c"}) {
            // Each member is built by string concatenation with its name equal to its id. The ids
            // contain no quotes or backslashes, so the JSON stays valid.
            members.add(gson.fromJson("{\"userId\":\"" + id + "\",\"name\":\"" + id + "\"}", ConsultationMember.class));
        }
        ConsultationMemberActivity screen = open(ConsultationMemberActivity.class,
                new Intent().putExtra("consultation", consultation).putExtra("members", members));
        View transfer = screen.findViewById(R.id.tv_group_transfer);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_del_member).getVisibility());
        assertEquals(View.VISIBLE, transfer.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_exit_consultation).getVisibility());

        transfer.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectGroupMemberActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(103, pick.requestCode);
        assertEquals(3, ((List<?>) pick.intent.getSerializableExtra("list")).size());
        // selectMap is keyed by user id; doc-b alone is chosen as the new owner.
        HashMap<String, Object> chosen = new HashMap<>();
        chosen.put("doc-b", "doc-b");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectMap", chosen));
        settle();
        assertEquals("转让群主成功", toastText());
        assertEquals(View.GONE, transfer.getVisibility());
        // A one-element array carries the callback's result out, because a local captured by the
        // anonymous class must be effectively final.
        TIMGroupSelfInfo[] self = new TIMGroupSelfInfo[1];
        TIMGroupManager.getInstance().getSelfInfo("@cm-1", new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo info) {
                self[0] = info;
            }
        });
        settle();
        // doc-a having the Normal role shows that ownership really moved in the group, not just on
        // screen.
        assertTrue(self[0].getRole() == TIMGroupMemberRoleType.Normal);
    }
}
