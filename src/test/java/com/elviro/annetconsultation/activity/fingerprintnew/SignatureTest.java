/*
 * Signing tests that run with native graphics, so strokes on the signature pad draw into a real
 * bitmap. Fragments are hosted in NetworkFaultActivity, which serves only as a FragmentActivity.
 * Three helpers build on each other: sign strokes and confirms a pad, roles shows a
 * SignatureRoleListFragment for a document given as JSON, and signByHand picks the handwritten
 * option and calls sign. The tests cover capture closing with a toast when no reader is found, the
 * drawn signature being posted on EventBus, per-role status and the partial-submission prompt, and
 * a full submission checked in the server's record.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static com.elviro.annetconsultation.TestSupport.settleUntil;
import static com.elviro.annetconsultation.TestSupport.text;
import static com.elviro.annetconsultation.TestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.elviro.annetconsultation.engine.payload.BitmapHolder;
import com.elviro.annetconsultation.server.Await;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Signing a document: fingerprint capture on the (absent) USB reader, the signature pad, signatures per role and their submission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    /**
     * This list collects BitmapHolder events while this instance is registered on the default
     * EventBus. JUnit makes a new instance for each test, so every test starts with it empty.
     */
    private final List<BitmapHolder> posted = new ArrayList<>();

    @Subscribe
    public void onSignature(BitmapHolder holder) {
        posted.add(holder);
    }

    private static FragmentActivity host() {
        // NetworkFaultActivity is only a FragmentActivity here, so the fragments under test have a
        // fragment manager.
        return open(NetworkFaultActivity.class, new Intent());
    }

    /** Draws a stroke on the capture page's pad and confirms it. */
    private static void sign(View page) {
        View pad = page.findViewById(R.id.iv_signature);
        // A view that was never laid out has zero size. Measuring and laying out the pad at 400 by
        // 200 gives the touch points (10,10) and (60,40) an area to land in.
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        // The confirm button must become enabled by the stroke alone; the drawn-signature test
        // checks it is disabled before drawing.
        assertTrue(page.findViewById(R.id.btn_positive).isEnabled());
        page.findViewById(R.id.btn_positive).performClick();
        // settle lets the confirm click's follow-up work run before callers assert on posted
        // events or dialogs.
        settle();
    }

    /** Shows the document's role list in the host. */
    private static SignatureRoleListFragment roles(FragmentActivity a, String document) {
        SignatureRoleListFragment roles = new SignatureRoleListFragment();
        Bundle args = new Bundle();
        // Gson turns the JSON into a DocumentData stored under "signFilesInfo", so tests can state
        // a document's id and roles inline.
        args.putSerializable("signFilesInfo", new Gson().fromJson(document, DocumentData.class));
        roles.setArguments(args);
        roles.show(a.getSupportFragmentManager(), "roles");
        settle();
        return roles;
    }

    /** Chooses the handwritten signature from the role's long-press menu and signs on the pad. */
    private static void signByHand(SignatureRoleListFragment roles, View role) {
        role.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow exposes the popup's listener, which is called with item_2 as if that item
        // were tapped. Per the javadoc, item_2 is the handwritten choice.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_2));
        settle();
        // The pad sits in a FingerprintFragment in the role list's child fragment manager under
        // the tag "FingerprintNewFragment", and its rootView is what gets signed.
        sign(((FingerprintFragment) roles.getChildFragmentManager().findFragmentByTag("FingerprintNewFragment")).rootView);
    }

    @Test
    public void withoutAReaderFingerprintCaptureReportsItAndCloses() {
        FragmentActivity a = host();
        // With the last argument 0 the page shows the finger guide text. The next test passes 2
        // and gets the visible signature pad instead.
        FingerprintFragment.showFingerprint(a.getSupportFragmentManager(), "f", 0);
        shadowOf(Looper.getMainLooper()).idle();
        FingerprintFragment f = (FingerprintFragment) a.getSupportFragmentManager().findFragmentByTag("f");
        assertEquals("请在设备下方按下手指", ((TextView) f.rootView.findViewById(R.id.tv_guide_tip)).getText().toString());
        // One second on the main looper lets the delayed reader check fail. settleUntil then waits
        // for the toast, and settle lets the fragment's removal commit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(settleUntil(() -> "连接指纹设备失败未检测到指纹设备".equals(toastText())));
        settle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("f") == null);
    }

    @Test
    public void drawnSignatureIsPostedAndTheDialogCloses() {
        FragmentActivity host = host();
        FingerprintFragment.showFingerprint(host.getSupportFragmentManager(), "FingerprintNewFragment", 2);
        settle();
        Dialog capture = dialog();
        assertNotNull(capture);
        assertFalse(capture.findViewById(R.id.btn_positive).isEnabled());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.iv_signature).getVisibility());
        // The instance is registered only around signing. Unregistering in finally keeps it off
        // the process-wide bus even when signing fails.
        EventBus.getDefault().register(this);
        try {
            sign(capture.getWindow().getDecorView());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        assertNotNull(posted.get(0).getBitmap());
        // No open dialog means confirming also dismissed the capture dialog.
        assertNull(dialog());
    }

    @Test
    public void aRoleIsSignedByHandAndAPartialSubmissionAsksFirst() {
        SignatureRoleListFragment roles = roles(host(), "{\"fileUniqueId\":\"F1\",\"roles\":[{\"keyword\":\"患者\"},{\"keyword\":\"医生\"}]}");
        View root = roles.getView();
        // Submitting with nothing signed is refused with a toast, before any confirm dialog.
        root.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请签名后再提交", toastText());

        RecyclerView list = root.findViewById(R.id.rv_signature_role_list);
        // Before signing, the row's text combines the role keyword with its unsigned status.
        assertEquals("患者 | 未签名", text(row(list, 0)));
        signByHand(roles, row(list, 0));
        // Only the signed row changes; it reads as signed but not yet submitted, and row 1 stays
        // unsigned.
        assertEquals("已签名，未提交", ((TextView) row(list, 0).findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("未签名", ((TextView) row(list, 1).findViewById(R.id.tv_subtitle)).getText().toString());

        root.findViewById(R.id.btn_submit).performClick();
        // The prompt counts unsigned roles: 2 roles minus 1 signed gives the 1 in the message.
        assertEquals("还有1处没签名，您确定提交吗?", ((TextView) dialog().findViewById(R.id.tv_dialog_content)).getText().toString());
    }

    @Test
    public void theSignedRolesAreSubmittedForTheDocument() throws Exception {
        FragmentActivity a = host();
        // With a single role, signing it leaves nothing unsigned, so submit goes straight through
        // without the confirm dialog.
        SignatureRoleListFragment roles = roles(a, "{\"fileUniqueId\":\"DOC0001\",\"roles\":[{\"keyword\":\"患者\"}]}");
        signByHand(roles, row(roles.getView().findViewById(R.id.rv_signature_role_list), 0));

        roles.getView().findViewById(R.id.btn_submit).performClick();
        // A successful submission shows a toast and finishes the host activity.
        assertTrue(settleUntil(() -> "提交成功".equals(toastText()) && a.isFinishing()));
        // The stored record for DOC0001 is read back, showing that the submission reached the
        // service with the signature data, the role keyword and the signed file.
        String doc = Await.server("one", "emrDocuments", new String[]{"file_unique_id", "DOC0001"});
        assertTrue(doc, doc.contains("signJson") && doc.contains("患者") && doc.contains("signFile"));
    }
}
