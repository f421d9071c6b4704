/*
 * Checks three account screens against the server, each opened through TestSupport.open. The
 * profile lists bound hospitals and saves a name edited in its dialog. The add-card screen rejects
 * a card number of the wrong length with a toast, then accepts a longer one. Gesture-password
 * creation gets its pattern from draw(), which is called twice. Each test ends by reading the
 * stored record back with Await.server.
 */
package com.elviro.annetconsultation.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.activity.accountdetail.AccountDetailActivity;
import com.elviro.annetconsultation.activity.addbankcard.AddBankCardActivity;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.util.GestureLockManager;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The own profile, the wallet's bank card and the gesture lock, against the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensServerTest {

    @Test
    public void theProfileShowsTheBoundHospitalsAndSendsAnEditedName() throws Exception {
        Await.signedInHospital();
        AccountDetailActivity screen = TestSupport.open(AccountDetailActivity.class, new Intent());
        ListView hospitals = screen.findViewById(R.id.lv_account_hospital);
        assertTrue(Await.until(() -> hospitals.getAdapter().getCount() == 1));
        assertTrue(TestSupport.text(hospitals.getAdapter().getView(0, null, hospitals)).contains("演示机构"));

        screen.findViewById(R.id.rl_account_detail_name).performClick();
        android.app.Dialog edit = TestSupport.dialog();
        ((EditText) edit.findViewById(R.id.et_dialog_content)).setText("王主任");
        edit.findViewById(R.id.bt_dialog_condirm).performClick();
        // server() turns Await.server's checked exception into an AssertionError so it can run
        // inside the Await.until lambda. The loop waits until the user record holds the new name.
        assertTrue(Await.until(() -> server("one", "users", new String[]{"userId", "100001"}).contains("\"name\":\"王主任\"")));
        // The header text also shows the name that was sent.
        assertEquals("王主任", ((TextView) screen.findViewById(R.id.tv_account_name)).getText().toString());
    }

    @Test
    public void aBankCardIsCheckedThenAdded() throws Exception {
        SessionCache.setUserId("100001");
        AddBankCardActivity screen = TestSupport.open(AddBankCardActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_marster_card_user_name)).setText("王医生");
        ((EditText) screen.findViewById(R.id.et_marster_card_org_name)).setText("示例银行");
        ((EditText) screen.findViewById(R.id.et_marster_card_id)).setText("62220200001");
        screen.findViewById(R.id.btn_add_card).performClick();
        TestSupport.settle();
        assertEquals("银行卡号位数错误，请输入正确的银行卡号", TestSupport.toastText());
        ((EditText) screen.findViewById(R.id.et_marster_card_id)).setText("6222020000112345678");
        screen.findViewById(R.id.btn_add_card).performClick();
        // The screen finishes itself after a successful add, and Await.until waits on that.
        assertTrue(Await.until(screen::isFinishing));
        assertEquals("银行卡添加成功", TestSupport.toastText());
        String card = Await.server("where", "bankCards", new String[]{"cardNumber", "6222020000112345678"});
        // The stored card carries the signed-in user id and the owner typed on screen.
        assertTrue(card, card.contains("\"userId\":\"100001\"") && card.contains("\"cardOwner\":\"王医生\""));
    }

    @Test
    public void aGesturePatternDrawnTwiceIsSavedOnTheServer() throws Exception {
        SessionCache.setUserId("100001");
        CreateGesturePasswordActivity screen = TestSupport.open(CreateGesturePasswordActivity.class, new Intent());
        draw(screen, 0, 1, 2, 5);
        // Drawing the same cells a second time confirms the pattern.
        draw(screen, 0, 1, 2, 5);
        assertTrue(Await.until(screen::isFinishing));
        assertEquals("设置手势密码成功", TestSupport.toastText());
        // A saved pattern leaves GestureLockManager's use state at 2.
        assertEquals(2, GestureLockManager.getInstance(screen).getUseState());
        // The pattern is stored as the cell ids joined into one string, so cells 0, 1, 2 and 5
        // give 0125.
        assertTrue(Await.server("one", "users", new String[]{"userId", "100001"}).contains("\"gesture\":\"0125\""));
    }

    /**
     * Rethrowing as AssertionError lets a server lookup run inside lambdas that cannot throw
     * checked exceptions.
     */
    private static String server(String method, Object... args) {
        try {
            return Await.server(method, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Presses down at (1,1), moves through the centre of each cell, then lifts, with every event
     * stamped with one time. The ints are the cells' view ids, looked up inside the lock group.
     */
    private static void draw(Activity a, int... cells) {
        ViewGroup lock = a.findViewById(R.id.glvg_password);
        long t = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int id : cells) {
            View c = lock.findViewById(id);
            // The centre is the midpoint of the cell's left/right and top/bottom edges, in the
            // lock group's coordinates.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (c.getLeft() + c.getRight()) / 2f, (c.getTop() + c.getBottom()) / 2f, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // settle lets the lock handle the finished pattern before the next draw or check.
        TestSupport.settle();
    }
}
