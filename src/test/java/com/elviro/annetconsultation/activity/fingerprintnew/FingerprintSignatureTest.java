package com.elviro.annetconsultation.activity.fingerprintnew;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.elviro.annetconsultation.engine.payload.BitmapHolder;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The signature page of the capture dialog: a drawn signature is posted as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerprintSignatureTest {

    private final List<BitmapHolder> posted = new ArrayList<>();

    @Subscribe
    public void onSignature(BitmapHolder holder) {
        posted.add(holder);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void drawnSignatureIsPostedAndTheDialogCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FingerprintFragment.showFingerprint(host.getSupportFragmentManager(), "FingerprintNewFragment", 2);
        settle();
        Dialog capture = dialog();
        assertNotNull(capture);
        View positive = capture.findViewById(R.id.btn_positive);
        assertFalse(positive.isEnabled());
        View pad = capture.findViewById(R.id.iv_signature);
        assertEquals(View.VISIBLE, pad.getVisibility());
        pad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 400, 200);
        touch(pad, MotionEvent.ACTION_DOWN, 5, 5);
        touch(pad, MotionEvent.ACTION_MOVE, 30, 20);
        touch(pad, MotionEvent.ACTION_UP, 30, 20);
        assertTrue(positive.isEnabled());

        EventBus.getDefault().register(this);
        try {
            positive.performClick();
            settle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        assertNotNull(posted.get(0).getBitmap());
        assertNull(dialog());
    }
}
