package com.elviro.annetconsultation.activity.fingerprintnew;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.networkfault.NetworkFaultActivity;
import com.elviro.annetconsultation.bean.signature.DocumentData;
import com.elviro.annetconsultation.bean.signature.Role;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

/** Signing a document: fingerprint capture on the (absent) USB reader and handwritten signatures per role. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    private static FragmentActivity host() {
        return open(NetworkFaultActivity.class, new Intent());
    }

    @Test
    public void withoutAReaderFingerprintCaptureReportsItAndCloses() {
        FragmentActivity a = host();
        FingerprintFragment.showFingerprint(a.getSupportFragmentManager(), "f", 0);
        shadowOf(Looper.getMainLooper()).idle();
        FingerprintFragment f = (FingerprintFragment) a.getSupportFragmentManager().findFragmentByTag("f");
        assertEquals("请在设备下方按下手指", ((TextView) f.rootView.findViewById(R.id.tv_guide_tip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(settleUntil(() -> "连接指纹设备失败未检测到指纹设备".equals(toastText())));
        settle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("f") == null);
    }

    @Test
    public void aRoleIsSignedByHandAndAPartialSubmissionAsksFirst() {
        FragmentActivity a = host();
        DocumentData doc = new Gson().fromJson("{\"fileUniqueId\":\"F1\",\"roles\":[{\"keyword\":\"患者\"},{\"keyword\":\"医生\"}]}",
                DocumentData.class);
        SignatureRoleListFragment roles = new SignatureRoleListFragment();
        Bundle args = new Bundle();
        args.putSerializable("signFilesInfo", doc);
        roles.setArguments(args);
        roles.show(a.getSupportFragmentManager(), "roles");
        settle();
        View root = roles.getView();
        root.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请签名后再提交", toastText());

        RecyclerView list = root.findViewById(R.id.rv_signature_role_list);
        assertEquals("患者 | 未签名", com.elviro.annetconsultation.TestSupport.text(row(list, 0)));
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
        assertTrue(pad.rootView.findViewById(R.id.btn_positive).isEnabled());
        pad.rootView.findViewById(R.id.btn_positive).performClick();
        settle();
        assertEquals("已签名，未提交", ((TextView) row(list, 0).findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("未签名", ((TextView) row(list, 1).findViewById(R.id.tv_subtitle)).getText().toString());

        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("还有1处没签名，您确定提交吗?", ((TextView) dialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }
}
