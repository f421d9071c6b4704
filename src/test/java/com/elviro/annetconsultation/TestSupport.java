package com.elviro.annetconsultation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.start.AppRunner;
import com.elviro.annetconsultation.yxys.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: let the app's main looper and background work run, read what it shows. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background threads get time too), at most a minute on a slow machine. */
    public static boolean settleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            pause();
        }
        return false;
    }

    /** Lets queued and background work finish: half a second at least, then until the main looper and the other threads are quiet. */
    public static void settle() {
        long end = System.currentTimeMillis() + 30_000;
        for (int i = 0, quiet = 0; (i < 25 || quiet < 10) && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !AppRunner.busy() ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen with the intent its callers send, as far as resumed. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The text of the latest toast, plain or with the app's custom view; null when none was shown. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : toast.getView() == null ? "" : text(toast.getView());
    }

    /** The latest dialog if it is showing, else null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Signs the user in to the app's session and, through the app's own IM login, to the IM stand-in. */
    public static void imLogin(String user) {
        com.elviro.annetconsultation.cache.SessionCache.setUserId(user);
        com.elviro.annetconsultation.tencent.ilive.LiveLoginHelper.login(user, "");
        settle();
    }

    /** All visible text below the view, joined with " | ". */
    public static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = g.getChildAt(i).getVisibility() == View.VISIBLE ? text(g.getChildAt(i)) : "";
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** The view of a list's row at the position, after a layout pass tall enough to hold it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The content of the latest popup window. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** In the patient lists' open ward picker (the hospital's wards with their patient counts), picks the first: 心内科. */
    public static void pickFirstWard() {
        assertTrue(text(popup()).startsWith("演示机构    3科室  3人 | 心内科 | 2人"));
        ((ListView) popup().findViewById(R.id.lv_dept_popup_list)).performItemClick(null, 0, 0);
        settle();
    }

    /** Opens a patient list's filter, clicks the choices (nursing grades or reset) and confirms. */
    public static void filterPatients(Activity list, int... choices) {
        list.findViewById(R.id.iv_filter_patient).performClick();
        for (int choice : choices) {
            popup().findViewById(choice).performClick();
        }
        popup().findViewById(R.id.tv_filter_patient_ok).performClick();
        settle();
    }

    /** A small PNG picture in the app's cache, as the phone's gallery holds one. */
    public static File picture(String name) throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Chooses the files, in one pick, in the system picker the screen opened last. */
    public static void pick(Activity screen, File... files) {
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(Uri.fromFile(files[0]));
        picked.setClipData(ClipData.newRawUri(null, picked.getData()));
        for (int i = 1; i < files.length; i++) {
            picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        settle();
    }
}
