/*
 * Exercises the app's custom views under Robolectric by sizing them, feeding them synthetic
 * touches and clicks, and recording what they draw. The helpers are shared: touch builds events
 * and layout gives a view an exact size. draw traces a gesture across the pad's cells, recording
 * captures paths, circles and texts, and find searches a view tree by type and text. One test
 * replaces the DICOM library's native call with a shadow so the view can draw without it.
 */
package com.elviro.annetconsultation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.jni.ShadowDcmtkJni;
import com.elviro.annetconsultation.TestSupport;
import com.elviro.annetconsultation.view.datatimepicker.DateTimePopup;
import com.elviro.annetconsultation.view.datatimepicker.MonthPagerAdapter;
import com.elviro.annetconsultation.view.keyboard.KeyboardDialog;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Arrays;
import java.util.List;

/** Custom views with their own behaviour: gesture pad, A–Z strip, draggable button, list with empty view, download ring, DICOM AI marks. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * A new activity per test instance, used as the context for every view; JUnit builds a fresh
     * instance for each test, so no view state carries over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static void layout(View view, int width, int height) {
        // Measured with EXACTLY specs and placed at the origin, so the view ends up exactly width
        // by height pixels, as a parent would impose.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Draws a gesture through the cells' centres (540 px pad: cells at 90, 270, 450) and returns the result. */
    private static List<Object> draw(GestureLockViewGroup pad, int... cells) {
        List<Object> result = new ArrayList<>();
        // Replaced on each call, so every draw gets its own result list: the ok flag, then a copy
        // of the selected indexes taken when the gesture completes.
        pad.setPasswordListener(new GestureLockViewGroup.PasswordListener() {
            @Override
            public void onCellSelected(List<Integer> selectedIndexes) {
            }

            @Override
            public void onComplete(boolean ok, List<Integer> selected) {
                result.add(ok);
                result.add(new ArrayList<>(selected));
            }
        });
        // Column is cell % 3 and row is cell / 3, with cells 180 px apart starting at centre 90;
        // cell 5 is column 2, row 1, so (450, 270). The down and up reuse the first and last
        // cells, and every cell gets a move in between.
        pad.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 90 + cells[0] % 3 * 180, 90 + cells[0] / 3 * 180));
        for (int cell : cells) {
            pad.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 90 + cell % 3 * 180, 90 + cell / 3 * 180));
        }
        pad.onTouchEvent(touch(MotionEvent.ACTION_UP, 90 + cells[cells.length - 1] % 3 * 180, 90 + cells[cells.length - 1] / 3 * 180));
        return result;
    }

    @Test
    public void gesturePadAcceptsOnlyTheAnswerInItsOrder() {
        GestureLockViewGroup pad = new GestureLockViewGroup(activity, null);
        layout(pad, 540, 540);
        // Only the exact sequence passes: the same cells reversed fail, and a prefix that stops
        // one cell short fails too.
        pad.setmAnswer(Arrays.asList(0, 1, 2, 5));
        assertEquals(Arrays.asList(true, Arrays.asList(0, 1, 2, 5)), draw(pad, 0, 1, 2, 5));
        assertEquals(false, draw(pad, 5, 2, 1, 0).get(0));
        assertEquals(false, draw(pad, 0, 1, 2).get(0));
    }

    /** A canvas that keeps what is drawn on it: "path", "circle <radius>" and the texts. */
    private static Canvas recording(List<String> drawn) {
        // Only these three calls are intercepted; other drawing still goes to the 540-px bitmap
        // and leaves no entry.
        return new Canvas(Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add("path");
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add("circle " + radius);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
    }

    @Test
    public void gesturePadTakesItsFinalSizeAndDrawsTheGestureInItsParent() {
        FrameLayout parent = new FrameLayout(activity);
        GestureLockViewGroup pad = new GestureLockViewGroup(activity, null);
        parent.addView(pad);
        // Laid out first at 300 px and then at 540 px, so the cell size asserted below must follow
        // the latest layout rather than the first.
        layout(parent, 300, 300);
        layout(parent, 540, 540);
        assertEquals(120, pad.getChildAt(4).getWidth());
        // Cells 0, 4 and 8 form the diagonal; draw still aims at the 540-px centres 90, 270 and
        // 450.
        pad.setmAnswer(Arrays.asList(0, 4, 8));
        assertEquals(Arrays.asList(true, Arrays.asList(0, 4, 8)), draw(pad, 0, 4, 8));
        List<String> drawn = new ArrayList<>();
        parent.draw(recording(drawn));
        // The path first, then the dots: a 120 px cell's ring, less its stroke.
        assertEquals(Arrays.asList("path", "circle 58.0"), drawn.subList(0, 2));
    }

    @Test
    public void downloadImageShowsTheRingOnlyWhileADownloadRuns() {
        DownloadProgressImageView image = new DownloadProgressImageView(activity, null);
        layout(image, 200, 200);
        // The first draw runs with the ring shown at 33 and records its circle and label; the
        // second, with the ring hidden, must add nothing, so the list ends with just those two
        // entries.
        image.setShowProgress(true);
        image.setProgress(33);
        List<String> drawn = new ArrayList<>();
        image.onDraw(recording(drawn));
        image.setShowProgress(false);
        image.onDraw(recording(drawn));
        assertEquals(Arrays.asList("circle 25.0", "33%"), drawn);
    }

    /** The library's mapping of image points to the view as the identity, so that AI shapes are drawn. */
    @Implements(value = DcmtkJni.class, isInAndroidSdk = false)
    public static class ShadowIdentityDoodle extends ShadowDcmtkJni {
        @Implementation
        public boolean GetDoodlePosition(int srcX, int srcY, float[] fWorkZ, float[] fScreenZ, boolean bScreenZ, float[] resultFloat) {
            // Reports success without writing to resultFloat, which lets the view go on to draw
            // its shapes without the native library.
            return true;
        }
    }

    @Test
    @Config(shadows = ShadowIdentityDoodle.class)
    public void aiCircleIsDrawnWithItsOwnRadius() {
        DicomView dicom = new DicomView(activity, null);
        // Image size and bitmap are set directly, giving onDraw a 100 by 100 image with no file
        // loaded.
        dicom.imageWidth = dicom.imageHeight = 100;
        dicom.sourceBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        PACSSmallPicBean.ShapeDesc shape = new PACSSmallPicBean.ShapeDesc();
        shape.setxPos(50);
        shape.setyPos(40);
        shape.setRadii(20);
        dicom.setShapeDescs(new ArrayList<>(Arrays.asList(shape)));
        List<String> drawn = new ArrayList<>();
        dicom.onDraw(recording(drawn));
        // One shape with radii 20 must produce exactly one call, a circle of radius 20, and
        // nothing else on the recording canvas.
        assertEquals(Arrays.asList("circle 20.0"), drawn);
    }

    @Test
    public void letterStripReportsTheLetterUnderTheFinger() {
        AssortView strip = new AssortView(activity, null);
        layout(strip, 60, 810);
        List<String> letters = new ArrayList<>();
        strip.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchEnd() {
                letters.add("end");
            }

            @Override
            public void onLetterChanged(String key) {
                letters.add(key);
            }
        });
        // The move to y 110 stays on the same letter as the down at 100, so no second "C" is
        // reported; only a change of letter calls onLetterChanged, and the up ends with
        // onTouchEnd.
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 100));
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 110));
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 800));
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 800));
        assertEquals(Arrays.asList("C", "Z", "end"), letters);
    }

    @Test
    public void floatButtonSnapsToTheNearestSideAndStaysOnScreen() {
        FloatButton button = new FloatButton(activity, null);
        layout(button, 100, 100);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        // Dragged above the top and right of the middle: on release the button snaps to the right
        // edge, width minus its own 100 px, and its y is clamped from -400 to 0.
        button.onTouchEvent(touch(MotionEvent.ACTION_MOVE, width * 0.7f, -400));
        button.onTouchEvent(touch(MotionEvent.ACTION_UP, width * 0.7f, -400));
        assertEquals(width - 100, button.getX(), 0.1);
        assertEquals(0, button.getY(), 0.1);
        // The second drag moves 100 px down, from a down at y 300 to 400, so y goes from 0 to 100;
        // ending at x 100, left of the middle, snaps x to 0.
        button.onTouchEvent(touch(MotionEvent.ACTION_DOWN, width * 0.7f, 300));
        button.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 400));
        button.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 400));
        assertEquals(0, button.getX(), 0.1);
        assertEquals(100, button.getY(), 0.1);
    }

    @Test
    public void listShowsItsEmptyViewOnlyWhileTheAdapterIsEmpty() {
        RecycleEmptyView list = new RecycleEmptyView(activity, null);
        TextView empty = new TextView(activity);
        list.setEmptyView(empty);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        // Setting an adapter with no rows already shows the empty view and sets the list to GONE;
        // the insert notification then swaps them back.
        list.setAdapter(adapter);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        rows.add("patient");
        adapter.notifyItemInserted(0);
        assertEquals(View.GONE, empty.getVisibility());
        assertNotEquals(View.GONE, list.getVisibility());
    }

    private static View find(View root, String text, Class<?> type) {
        // Depth-first, returning the first match; a null text matches any view of the type, and
        // the cast means type must be TextView or a subclass when text is given.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString().trim()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ScheduledShift shift(String type, String begin, String end) {
        ScheduledShift shift = new ScheduledShift();
        shift.setTypeName(type);
        shift.setBeginTime(begin);
        shift.setEndTime(end);
        return shift;
    }

    @Test
    public void appointmentPopupOffersTheShiftsOfTheChosenDay() {
        // Keys are yyyy-MM-dd dates and shift times use the same date with a clock time, so today
        // in the popup has two shifts, AM and PM.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        HashMap<String, List<ScheduledShift>> shifts = new HashMap<>();
        shifts.put(today, Arrays.asList(shift("AM", today + " 08:00:00", today + " 12:00:00"),
                shift("PM", today + " 14:00:00", today + " 17:00:00")));
        DateTimePopup popup = new DateTimePopup(activity);
        List<ScheduledShift> chosen = new ArrayList<>();
        popup.setListener(chosen::add);
        popup.setShifts(shifts);
        popup.showAtBottom();
        View content = popup.getContentView();
        // Laid out three times before searching, so the day grid has created and sized its day
        // cells before find looks for one.
        for (int pass = 0; pass < 3; pass++) {
            layout(content, 1080, 1600);
        }
        // Today's day-of-month number locates its text; the click goes to the parent, the day
        // cell, which opens the time picker for that date.
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        ((View) find(content, day, TextView.class).getParent()).performClick();
        layout(content, 1080, 1600);
        assertEquals(View.VISIBLE, content.findViewById(R.id.ll_time_picker).getVisibility());
        assertEquals(today, ((TextView) content.findViewById(R.id.tv_tip_date)).getText().toString());
        RecyclerView times = content.findViewById(R.id.rv_time_picker);
        assertEquals(2, times.getChildCount());
        // The second of the two rows is PM, so confirming passes the PM shift to the listener.
        times.getChildAt(1).performClick();
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals("PM", chosen.get(0).getTypeName());
    }

    @Test
    public void anotherDayOffersNoShiftUntilOneOfItsOwnIsChosen() {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        HashMap<String, List<ScheduledShift>> shifts = new HashMap<>();
        for (String day : new String[]{ymd.format(new Date()), ymd.format(next.getTime())}) {
            shifts.put(day, Arrays.asList(shift("AM", day + " 08:00:00", day + " 12:00:00"),
                    shift("PM", day + " 14:00:00", day + " 17:00:00")));
        }
        DateTimePopup popup = new DateTimePopup(activity);
        List<ScheduledShift> chosen = new ArrayList<>();
        popup.setListener(chosen::add);
        popup.setShifts(shifts);
        popup.showAtBottom();
        View content = popup.getContentView();
        // The month adapter is read by reflection from the date picker's monthAdapter field, so
        // days are chosen through its click listener rather than by finding a day cell.
        MonthPagerAdapter months = ReflectionHelpers.getField(content.findViewById(R.id.date_date_picker), "monthAdapter");
        months.getDayClickListener().onDayClick(true, new Date());
        // Today is chosen and its PM row clicked; tapping the date tip returns to the date picker,
        // where tomorrow is chosen.
        layout(content, 1080, 1600);
        ((RecyclerView) content.findViewById(R.id.rv_time_picker)).getChildAt(1).performClick();
        content.findViewById(R.id.tv_tip_date).performClick();
        months.getDayClickListener().onDayClick(true, next.getTime());
        layout(content, 1080, 1600);
        // Confirming with no shift picked for the new day sends null, so the expected list holds a
        // single null: the earlier PM choice did not carry over.
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals(Arrays.asList((ScheduledShift) null), chosen);
    }

    @Test
    public void secureKeyboardTypesIntoItsFieldAndFinishingClosesIt() {
        EditText password = new EditText(activity);
        activity.setContentView(password);
        KeyboardDialog keyboard = new KeyboardDialog(activity);
        // The shown dialog comes from TestSupport, and the key buttons are searched from the root
        // view of one of its views.
        keyboard.show(password);
        Dialog dialog = TestSupport.dialog();
        View keys = dialog.findViewById(R.id.tv_key_board_name).getRootView();
        find(keys, "7", Button.class).performClick();
        find(keys, "k", Button.class).performClick();
        assertEquals("7k", password.getText().toString());
        dialog.findViewById(R.id.keyboard_finish).performClick();
        assertFalse(dialog.isShowing());
        // Keys found before finishing are clicked after the dialog closes; the field must stay
        // "7k", so a closed keyboard types nothing.
        find(keys, "1", Button.class).performClick();
        assertEquals("7k", password.getText().toString());
    }
}
