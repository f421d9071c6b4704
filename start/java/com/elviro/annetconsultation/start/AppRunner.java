package com.elviro.annetconsultation.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ClipData;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.TaskExecutor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The start command: starts the manifest's Application and launcher activity under Robolectric, then runs
 * the steps read one a line from the file named by the system property "steps" (see start.sh and the README):
 * open, click, long, type, done, swipe, draw, wheel, scan, pick, wait, home, return, back.
 * After each step it lets the main looper, its clock and background work settle, runs the services started,
 * hands a finished screen's result to the screen below and prints the top screen with its dialogs and popups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppRunner.FocusingCamera.class, AppRunner.BackFinishes.class, AppRunner.PlayingVideoView.class}, application = AppRunner.Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    private static final Map<String, String> SWIPES = Map.of("left", "80,50 20,50", "right", "20,50 80,50",
            "up", "50,90 50,10", "down", "50,10 50,90");
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final List<View> tall = new ArrayList<>();
    private final List<int[]> bounds = new ArrayList<>();
    private final Set<View> surfaces = new HashSet<>();
    private ShadowActivity.IntentForResult picker;
    private final List<String> asked = new ArrayList<>();
    private boolean away;
    private Application app;
    private Object answered;
    private int startId;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        foreground(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration(org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")), 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> start " + app.getClass().getSuperclass().getName());
        start(launch, -1);
        String steps = System.getProperty("steps");
        if (steps == null || steps.isEmpty()) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new FileReader(steps))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    step(line.split("\\s+", 3));
                } catch (Throwable t) {
                    tall(false);
                    System.out.println("! " + t);
                }
            }
        }
    }

    private void step(String[] w) throws Exception {
        switch (w[0]) {
            case "open":
                Intent intent = new Intent();
                String[] all = String.join(" ", w).split("\\s+");
                String name = all[1].contains(".") ? all[1] : app.getPackageName() + "." + all[1];
                intent.setClassName(app, name);
                for (int i = 2; i < all.length; i++) {
                    String[] kv = all[i].split("=", 2);
                    intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                start(intent, -1);
                return;
            case "click":
            case "long":
                tall(true);
                tap(target(w[1], true), w[0].equals("long"));
                break;
            case "done": // the keyboard's Done key on the field
                tall(true);
                View edited = first(target(w[1], true), v -> v instanceof EditText);
                ((TextView) (edited != null ? edited : target(w[1], true))).onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            case "wheel": // a wheel turned to the value it shows, as a hand's spin sets it (its listener hears the change)
                List<NumberPicker> wheels = new ArrayList<>();
                walk(windows().get(0), v -> {
                    if (v instanceof NumberPicker) {
                        wheels.add((NumberPicker) v);
                    }
                });
                NumberPicker wheel = wheels.get(Integer.parseInt(w[1]));
                int value = wheel.getMinValue();
                while (value <= wheel.getMaxValue() && !w[2].equals(wheel.getDisplayedValues() != null
                        ? wheel.getDisplayedValues()[value - wheel.getMinValue()] : String.valueOf(value))) {
                    value++;
                }
                if (value > wheel.getMaxValue()) {
                    throw new IllegalArgumentException("no " + w[2] + " on wheel " + w[1]);
                }
                Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
                turn.setAccessible(true);
                turn.invoke(wheel, value, true);
                break;
            case "scan": // the QR code of the text held before the camera: its next preview frame shows it
                if (!FocusingCamera.show(String.join(" ", Arrays.copyOfRange(w, 1, w.length)))) {
                    System.out.println("! no camera waits for a frame");
                }
                break;
            case "pick": // the files chosen in the system picker the screen opened
                Intent picked = new Intent();
                for (String file : String.join(" ", Arrays.copyOfRange(w, 1, w.length)).split("\\s+")) {
                    Uri uri = Uri.fromFile(new File(file).getAbsoluteFile());
                    if (file.endsWith(".mp4")) { // the phone's media retriever reads a picked MP4's length from its header
                        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration(uri.getPath())));
                    }
                    if (picked.getData() == null) {
                        picked.setData(uri);
                    } else {
                        picked.setClipData(picked.getClipData() == null ? ClipData.newRawUri(null, picked.getData()) : picked.getClipData());
                        picked.getClipData().addItem(new ClipData.Item(uri));
                    }
                }
                answerPicker(Activity.RESULT_OK, picked);
                break;
            case "type":
                tall(true);
                View field = first(target(w[1]), v -> v instanceof EditText);
                TextView typed = (TextView) (field != null ? field : target(w[1]));
                if (typed.getText() instanceof Editable) { // as a keyboard types: into the field's own text
                    ((Editable) typed.getText()).replace(0, typed.getText().length(), w.length > 2 ? w[2] : "");
                } else {
                    typed.setText(w.length > 2 ? w[2] : "");
                }
                break;
            case "swipe":
            case "draw":
                tall(true);
                View stroked = target(w[1]);
                tall(false); // the stroke runs on the screen as laid out, which moves between its points
                stroke(stroked, w[0].equals("swipe") ? SWIPES.get(w[2]) : w.length > 2 ? w[2] : "50,50");
                break;
            case "wait":
                long from = System.currentTimeMillis(); // the wall clock moves on in real time with the looper's clock
                for (long t = 0; t < Double.parseDouble(w[1]) * 1000; t += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(Math.max(0, from + t + 100 - System.currentTimeMillis()));
                }
                break;
            case "home": // the app goes to the background: its screens stop
                stack.peek().pause();
                stack.forEach(ActivityController::stop);
                foreground(false);
                away = true;
                System.out.println("(the app is in the background)");
                return;
            case "return": // its icon tapped: back to its top screen
                away = false;
                foreground(true);
                stack.peek().restart().resume(); // a stopped screen starts again
                break;
            case "back":
                if (picker != null) { // the system picker is left with nothing chosen
                    answerPicker(Activity.RESULT_CANCELED, null);
                    break;
                }
                View window = windows().get(0); // a focusable dialog or popup over the screen takes the key, else the screen
                if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                    window = top().getWindow().getDecorView();
                }
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                System.out.println("! unknown step " + w[0]);
                return;
        }
        tall(false);
        settle();
    }

    private View target(String spec) {
        return target(spec, false);
    }

    /**
     * The view named by "id-name" or by the text it shows, "#n" picking the n-th (from 0) of those on screen,
     * topmost window first; of a list, "#n" picks its row at adapter position n. For a hand, only views shown on
     * the window that takes the touch: the topmost one holding such a view, passing over none that takes all touches.
     */
    private View target(String spec, boolean hand) {
        int hash = spec.lastIndexOf('#');
        String name = hash > 0 ? spec.substring(0, hash) : spec;
        int n = hash > 0 ? Integer.parseInt(spec.substring(hash + 1)) : 0;
        int id = name.matches("[A-Za-z_]\\w*") ? app.getResources().getIdentifier(name, "id", app.getPackageName()) : 0; // "20" is a shown text
        List<View> found = new ArrayList<>();
        for (View window : windows()) {
            walk(window, v -> {
                if (id != 0 ? v.getId() == id : v instanceof TextView && name.equals(((TextView) v).getText().toString().trim())) {
                    found.add(v);
                }
            });
            if (hand && (!found.isEmpty() || (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0)) { // a window not focusable is not touch-modal either
                break;
            }
        }
        for (View window : found.isEmpty() && id != 0 && !hand ? windows() : Collections.<View>emptyList()) {
            if (window.findViewById(id) != null) {
                found.add(window.findViewById(id));
            }
        }
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no view " + spec);
        }
        View v = found.get(isList(found.get(0)) ? 0 : n);
        if (isList(v) && hash > 0) {
            v = v instanceof AdapterView ? ((AdapterView<?>) v).getChildAt(n - ((AdapterView<?>) v).getFirstVisiblePosition())
                    : ((RecyclerView) v).findViewHolderForAdapterPosition(n).itemView;
        }
        return v;
    }

    /**
     * A tap or a long press as a hand gives it: the first of the view and its parents in its list row that takes it;
     * a list row is tapped in its middle, and if nothing there takes it, a ListView/GridView/ExpandableListView gets
     * the row's item click.
     */
    private void tap(View v, boolean hold) {
        View x = v;
        while (!takes(x, hold) && x.getParent() instanceof View && !isList((View) x.getParent())) {
            x = (View) x.getParent();
        }
        View middle = x == v && x.getParent() instanceof View && isList((View) x.getParent()) ? hit(x, x.getWidth() / 2f, x.getHeight() / 2f, hold) : null;
        x = middle != null ? middle : x;
        if (!takes(x, hold) && x.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) x.getParent();
            int position = list.getPositionForView(x);
            if (!hold) {
                list.performItemClick(x, position, list.getItemIdAtPosition(position));
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, x, position, list.getItemIdAtPosition(position));
            }
        } else if (hold) {
            x.performLongClick();
        } else {
            x.performClick();
        }
    }

    /** The view a finger at (x, y) of this one lands on: the topmost below it there that takes the tap, or null. */
    private static View hit(View v, float x, float y, boolean hold) {
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View c = ((ViewGroup) v).getChildAt(i);
            float cx = x + v.getScrollX() - c.getLeft() - c.getTranslationX();
            float cy = y + v.getScrollY() - c.getTop() - c.getTranslationY();
            View found = c.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                    ? hit(c, cx, cy, hold) : null;
            if (found != null) {
                return found;
            }
        }
        return takes(v, hold) ? v : null;
    }

    private static boolean takes(View v, boolean hold) {
        return hold ? v.isLongClickable() : v.isClickable();
    }

    private static boolean isList(View v) {
        return v instanceof AdapterView || v instanceof RecyclerView;
    }

    /** A finger's stroke on the view through the points ("x,y" in % of its width and height), as touch events. */
    private static void stroke(View v, String points) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        float[] last = null;
        for (String point : points.trim().split("\\s+")) {
            String[] xy = point.split(",");
            float x = v.getWidth() * Float.parseFloat(xy[0]) / 100;
            float y = v.getHeight() * Float.parseFloat(xy[1]) / 100;
            for (int i = 1; last != null && i <= 8; i++) {
                touch(v, down, t += 10, MotionEvent.ACTION_MOVE, last[0] + (x - last[0]) * i / 8, last[1] + (y - last[1]) * i / 8);
            }
            if (last == null) {
                touch(v, down, t, MotionEvent.ACTION_DOWN, x, y);
            }
            last = new float[]{x, y};
        }
        touch(v, down, t + 10, MotionEvent.ACTION_UP, last[0], last[1]);
    }

    private static void touch(View v, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // layout and drawing run between the moves
    }

    /** The first of the view and the views below it that matches. */
    private static View first(View v, Predicate<View> match) {
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each visible view from this one down, leaving out the pages of a ViewPager that are not on screen. */
    private static void walk(View v, Consumer<View> each) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        each.accept(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (!(v instanceof android.support.v4.view.ViewPager) || child.getLeft() == v.getScrollX()) {
                walk(child, each);
            }
        }
    }

    /** The windows a person sees, topmost first: the dialogs and popups shown over the top screen, then the screen. */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            Context owner = v.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == top() || !(owner instanceof Activity) && stack.stream().noneMatch(a -> a.get().getWindow().getDecorView() == v)) {
                shown.add(0, v);
            }
        }
        shown.add(top().getWindow().getDecorView());
        return shown;
    }

    /** Lays every list that has room on screen out tall enough for all its rows (as scrolled through by a hand), or back as it was. */
    private void tall(boolean on) {
        for (int i = tall.size() - 1; !on && i >= 0; i--) {
            int[] b = bounds.get(i);
            tall.get(i).measure(View.MeasureSpec.makeMeasureSpec(b[2] - b[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(b[3] - b[1], View.MeasureSpec.EXACTLY));
            tall.get(i).layout(b[0], b[1], b[2], b[3]);
        }
        tall.clear();
        bounds.clear();
        for (View window : on && !stack.isEmpty() ? windows() : Collections.<View>emptyList()) {
            walk(window, v -> {
                if (isList(v) && v.getHeight() > 0) { // a list the layout gives no room shows nothing to scroll
                    tall.add(v);
                    bounds.add(new int[]{v.getLeft(), v.getTop(), v.getRight(), v.getBottom()});
                    v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
                    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getTop() + 10000);
                }
            });
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        String name = intent.getComponent().getClassName();
        String target = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
        if (target != null) { // an activity-alias starts its target
            name = target;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.push(requestCode);
        foreground(!away);
        android.content.res.TypedArray theme = top().getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        if (below != null && !theme.getBoolean(0, false)) {
            below.stop(); // a screen covered by another stops (one seen through a translucent screen only pauses)
        }
        theme.recycle();
        settle();
    }

    /**
     * Runs the main looper, moving its clock, until it and the background threads are quiet; meanwhile runs the
     * services and screens started, answers permission requests and hands a finished screen's result below.
     */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        int quiet = 0;
        for (int round = 0; round < 1000 && quiet < 30; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
            for (View window : stack.isEmpty() ? Collections.<View>emptyList() : windows()) {
                walk(window, View::computeScroll); // scrolling views move on as drawing moves them
                walk(window, v -> { // a shown surface view gets its surface
                    if (v instanceof SurfaceView && surfaces.add(v)) {
                        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                            c.surfaceCreated(((SurfaceView) v).getHolder());
                        }
                    }
                });
            }
            answerPermissionRequest();
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                ServiceController<?> service = services.get(s.getComponent().getClassName());
                if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                    if (service != null) {
                        service.destroy();
                    }
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create();
                    services.put(s.getComponent().getClassName(), service);
                }
                service.withIntent(s).startCommand(0, ++startId);
                quiet = 0;
            }
            List<Intent> next = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                next.add(0, i); // handed back newest first
            }
            ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
            for (Intent i : next) {
                if (i.getComponent() == null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())) {
                    ShadowSettings.setCanDrawOverlays(true); // a person allows it on the system's screen and comes back
                    asked.add("overlay permission screen: allowed, back");
                } else if (i.getComponent() == null && !Intent.ACTION_GET_CONTENT.equals(i.getAction()) && !Intent.ACTION_PICK.equals(i.getAction())) {
                    asked.add(describe(i)); // a screen of another app (a share target, the package installer)
                }
            }
            next.removeIf(i -> i.getComponent() == null);
            if (forResult != null && forResult.intent.getComponent() == null && (Intent.ACTION_GET_CONTENT.equals(forResult.intent.getAction())
                    || Intent.ACTION_PICK.equals(forResult.intent.getAction()))) {
                picker = forResult; // the system picker opens over the screen
                stack.peek().pause();
            }
            Iterator<ActivityController<? extends Activity>> screens = stack.iterator();
            Iterator<Integer> codes = requestCodes.iterator();
            for (boolean first = true; screens.hasNext(); first = false) {
                ActivityController<? extends Activity> screen = screens.next();
                codes.next();
                if (!first && screen.get().isFinishing()) { // a screen below the top that finished itself goes, before the next screen launches
                    screen.stop().destroy();
                    screens.remove();
                    codes.remove();
                }
            }
            for (int i = 0; i < next.size(); i++) {
                start(next.get(i), i == next.size() - 1 && forResult != null && picker != forResult ? forResult.requestCode : -1);
            }
            if (!next.isEmpty()) {
                return;
            }
            if (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.pop().pause(); // it stops once the screen below is back
                Activity done = finished.get();
                int requestCode = requestCodes.pop();
                if (stack.isEmpty()) {
                    finished.stop().destroy();
                    System.out.println("(no screen left)");
                    return;
                }
                if (requestCode >= 0) {
                    shadowOf(top()).internalCallDispatchActivityResult(null, requestCode, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                foreground(!away);
                stack.peek().restart().resume(); // a stopped screen starts again
                finished.stop().destroy();
                quiet = 0;
                continue;
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !busy() ? quiet + 1 : 0;
        }
        print();
    }

    /** Whether another thread is running Java code, or tasks wait in the app's pool (its workers busy, sleeping between retries). */
    public static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE
                    && t.getValue().length > 0 && !t.getValue()[0].isNativeMethod()) {
                return true;
            }
        }
        try {
            Field queue = TaskExecutor.class.getDeclaredField("workQueue");
            queue.setAccessible(true);
            return !((Collection<?>) queue.get(null)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system picker closes: the screen below gets what was chosen, and resumes. */
    private void answerPicker(int resultCode, Intent data) {
        if (picker == null) {
            throw new IllegalStateException("no system picker open");
        }
        shadowOf(top()).internalCallDispatchActivityResult(null, picker.requestCode, resultCode, data);
        picker = null;
        stack.peek().restart().resume(); // a stopped screen starts again
    }

    /** Whether the app is in the foreground, as the system reports it: its process, and its top screen as the top task's. */
    private void foreground(boolean on) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = on ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : top().getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(on && task.topActivity != null ? List.of(task) : List.of());
    }

    /** A person at the system's permission dialog allows what the screen asked for. */
    private void answerPermissionRequest() {
        if (stack.isEmpty()) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** What an intent for the system or another app asks: its action, data, type and extras (a chooser's intent within). */
    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        sb.append(i.getData() != null ? " " + i.getData() : "").append(i.getType() != null ? " " + i.getType() : "");
        for (String key : i.getExtras() != null ? new java.util.TreeSet<>(i.getExtras().keySet()) : Collections.<String>emptySet()) {
            Object value = i.getExtras().get(key);
            sb.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return sb.toString();
    }

    /** A video file's length in ms, from its MP4 header (mvhd), as the host's MediaPlayer and media retriever need it; one it can't read fails as on a phone. */
    private static int duration(String path) {
        try {
            byte[] b = java.nio.file.Files.readAllBytes(new File(path).toPath());
            for (int i = 4; i + 32 < b.length; i++) {
                if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                    java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b, i + (b[i + 4] == 1 ? 24 : 16), 12);
                    long scale = h.getInt();
                    return (int) ((b[i + 4] == 1 ? h.getLong() : h.getInt() & 0xffffffffL) * 1000 / scale);
                }
            }
        } catch (Exception e) {
            AppRunner.<RuntimeException>raise(new java.io.IOException("Prepare failed: " + e));
        }
        AppRunner.<RuntimeException>raise(new java.io.IOException("Prepare failed: no media in " + path));
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable t) throws T {
        throw (T) t;
    }

    private void print() {
        System.out.println("screen " + top().getClass().getName() + (picker != null ? " (under the system picker: " + picker.intent.getType() + ")" : "")
                + (away ? " (in the background)" : ""));
        for (String request : asked) {
            System.out.println("  asked the system: " + request);
        }
        asked.clear();
        tall(true);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (i < windows.size() - 1) {
                System.out.println(windows.get(i).getClass().getSimpleName().startsWith("Popup") ? "  popup:" : "  dialog:");
            }
            dump(windows.get(i), i < windows.size() - 1 ? "    " : "  ");
        }
        tall(false);
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("  toast: " + (text != null ? text : toast.getView() == null ? "" : rowText(toast.getView())));
            ShadowToast.reset();
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(v.getId()) : null;
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + (id == null ? "-" : id) + " " + v.getClass().getSimpleName()
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : "") + (v instanceof VideoView ? played((VideoView) v) : "")
                    + (v instanceof android.support.v4.view.ViewPager ? paged((android.support.v4.view.ViewPager) v) : ""));
        }
        if (v instanceof AbsListView || v instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = v instanceof AbsListView ? ((AbsListView) v).getFirstVisiblePosition() + i
                        : ((RecyclerView) v).getChildAdapterPosition(list.getChildAt(i));
                System.out.println(indent + "  row " + position + ": " + rowText(list.getChildAt(i)));
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (v instanceof android.support.v4.view.ViewPager && g.getChildAt(i).getLeft() != v.getScrollX()) {
                    continue; // a page that is not on screen
                }
                dump(g.getChildAt(i), indent + (id != null ? "  " : ""));
            }
        }
    }

    /** A view pager's page on screen, from 0, of its pages. */
    private static String paged(android.support.v4.view.ViewPager v) {
        return v.getAdapter() == null ? "" : " page " + v.getCurrentItem() + " of " + v.getAdapter().getCount();
    }

    /** A video view's playback as a player shows it: playing, paused or finished, at its position of its length. */
    private static String played(VideoView v) {
        int at = v.getCurrentPosition(), length = Math.max(v.getDuration(), 0);
        return (v.isPlaying() ? " playing " : length > 0 && at >= length ? " finished " : " paused ")
                + String.format("%d:%02d / %d:%02d", at / 60000, at / 1000 % 60, length / 60000, length / 1000 % 60);
    }

    private String rowText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = rowText(g.getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** The manifest's Application, started on a phone whose external storage is mounted before the app starts. */
    public static class Phone extends CCPApplication {
        @Override
        public void onCreate() {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            super.onCreate();
        }
    }

    /** A video view plays its file on the host's media player as on a phone (Robolectric's shadow plays nothing). */
    @Implements(VideoView.class)
    public static class PlayingVideoView extends ShadowSurfaceView {
    }

    /**
     * The phone's camera: it focuses when asked, its pictures are JPEGs and a code shown to it is its next preview
     * frame (Robolectric's shadow records and gives none).
     */
    /** Back that no screen handles finishes the screen through its own finish(), as on a phone (Robolectric's skips it). */
    @Implements(Activity.class)
    public static class BackFinishes extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        @Override
        protected void onBackPressed() {
            activity.finish();
        }
    }

    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        private static FocusingCamera waiting;
        @RealObject
        private Camera camera;
        private Camera.PreviewCallback oneShot;

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            oneShot = callback;
            waiting = callback != null ? this : waiting == this ? null : waiting;
        }

        /** The camera waiting for a frame gets one (NV21, its preview size) with the text's QR code in the middle. */
        static boolean show(String text) throws Exception {
            FocusingCamera cam = waiting;
            if (cam == null) {
                return false;
            }
            Camera.Size size = cam.camera.getParameters().getPreviewSize();
            int side = Math.min(size.width, size.height) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    int cx = x - (size.width - side) / 2;
                    int cy = y - (size.height - side) / 2;
                    frame[y * size.width + x] = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy) ? 0 : (byte) 255;
                }
            }
            Camera.PreviewCallback callback = cam.oneShot;
            cam.setOneShotPreviewCallback(null);
            callback.onPreviewFrame(frame, cam.camera);
            return true;
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(picture.toByteArray(), camera));
        }
    }
}
