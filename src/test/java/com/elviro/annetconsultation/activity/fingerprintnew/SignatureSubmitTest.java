package com.elviro.annetconsultation.activity.fingerprintnew;

import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.bean.signature.DocumentData;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** Submitting the handwritten signatures of a document to the EMR signing service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureSubmitTest {

    @Test
    public void theSignedRolesAreSubmittedForTheDocument() throws Exception {
        FragmentActivity a = open(NetworkFaultActivity.class, new Intent());
        SignatureRoleListFragment roles = new SignatureRoleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("signFilesInfo", new Gson().fromJson("{\"fileUniqueId\":\"DOC0001\",\"roles\":[{\"keyword\":\"患者\"}]}", DocumentData.class));
        roles.setArguments(args);
        roles.show(a.getSupportFragmentManager(), "roles");
        settle();
        RecyclerView list = roles.getView().findViewById(R.id.rv_signature_role_list);
        row(list, 0).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_2));
        settle();
        FingerprintFragment pad = (FingerprintFragment) roles.getChildFragmentManager().findFragmentByTag("FingerprintNewFragment");
        View signature = pad.rootView.findViewById(R.id.iv_signature);
        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.rootView.findViewById(R.id.btn_positive).performClick();
        settle();

        roles.getView().findViewById(R.id.btn_submit).performClick();
        assertTrue(settleUntil(() -> "提交成功".equals(toastText())));
        assertTrue(a.isFinishing());
        String doc = Await.server("one", "emrDocuments", new String[]{"file_unique_id", "DOC0001"});
        assertTrue(doc, doc.contains("signJson") && doc.contains("患者") && doc.contains("signFile"));
    }
}
