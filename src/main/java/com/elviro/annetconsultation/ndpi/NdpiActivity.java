/*
 * Shows a large remote image that the user pans and pinch-zooms, with a small overview map beside
 * it. Startup runs as a chain: NdpiView's layout broadcast lets the receiver read the view sizes
 * and post loadInfoTask to a worker thread. That task fetches the image size, posts loadMapTask
 * for the overview, then runs operate() to request the first view. During a drag or pinch,
 * operate() asks the native library for a new transform and only moves the shown bitmap locally;
 * when the gesture ends it stores the transform in params and posts loadImageTask. Worker tasks
 * reach the UI only through uiHandler messages, and touches are ignored while loading is true.
 */
package com.elviro.annetconsultation.ndpi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.yxys.R;

import java.util.Arrays;

public class NdpiActivity extends Activity
{
    private NdpiView ndpiView = null;
    private MapView mapView = null;
    private ImageView backButton = null;
    private TextView progressText = null;
    private ProgressBar progressBar = null;

    /**
     * Starts true, so touches are ignored until the first image arrives or a load fails;
     * showLoading also reads it on the worker thread.
     */
    private boolean loading = true;
    private float scale;
    /**
     * Gesture mode passed to the native call: -1 when idle, 1 after the image info loads, 2 during
     * a drag, 3 during a pinch, and 0 for the call made when a gesture ends.
     */
    private int state = -1;

    /**
     * Pixel sizes of the map and main views, read by the broadcast receiver once both views are
     * laid out.
     */
    private int mapWidth = 0, mapHeight = 0;
    private int ndpiWidth = 0, ndpiHeight = 0;
    /**
     * Full image size as reported by the server.
     */
    private int imageWidth = 0, imageHeight = 0;

    private final DcmtkJni dcmtk = new DcmtkJni();
    /**
     * currentState is captured when a gesture begins or ends, targetState takes each transform the
     * native call returns, and lastState is what the views currently show.
     */
    private final NdpiState currentState = new NdpiState();
    private final NdpiState targetState = new NdpiState();
    private final NdpiState lastState = new NdpiState();
    /**
     * Written by operate() and cloned by loadImageTask, both inside synchronized(params), so the
     * worker sees a complete set of values.
     */
    private final NdpiRequestParams params = new NdpiRequestParams();

    /**
     * Output of GetOperateNdpi; it is loaded into the NdpiState objects and copied into
     * params.values.
     */
    private final float[] matrix = new float[15];
    /**
     * Two pointer positions stored as x1, y1, x2, y2; the second pair stays zero during a
     * one-finger drag.
     */
    private final float[] touchStart = new float[4];
    private final float[] touchCurrent = new float[4];

    /**
     * Times of the drag start and the pinch end, used to drop moves and ends that come within 100
     * ms of them.
     */
    private long lastDragTime = 0;
    private long lastPinchTime = 0;

    /**
     * Worker-side buffer that only grows; shownPixels holds the exact-size copy that the UI draws.
     */
    private int[] pixels = null;
    private int[] shownPixels = null;
    private BroadcastReceiver receiver = null;
    private Message pendingMessage;
    private Handler workHandler = null;

    private boolean initialized = false;

    /**
     * Runs on the main thread and applies worker results: 501 shows a new image, 502 and 503 turn
     * the progress bar on and off, and 500 clears loading and shows the error text as a toast.
     */
    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler()
    {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 501:
                {
                    Object[] result = (Object[]) msg.obj;
                    lastState.load((float[]) result[0]);
                    shownPixels = (int[]) result[1];
                    // Set visible on every new image, so the map first appears once an image has
                    // loaded.
                    mapView.setVisibility(View.VISIBLE);
                    updateView(2);
                }
                break;
                case 502:
                    setLoading(true);
                    break;
                case 503:
                    setLoading(false);
                    break;
                case 500:
                {
                    String message = (String) msg.obj;
                    setLoading(false);
                    Toast.makeText(NdpiActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the worker thread and fills info with the width, the height and a scale value from
     * the server.
     */
    Runnable loadInfoTask = new Runnable()
    {
        @Override
        public void run()
        {
            float[] info = new float[3];
            String host = "203.0.113.10";
            int port = 9676;
            boolean success = dcmtk.GetRemoteNdpiInfo(host, port, info);
            if (!success)
            {
                showMessage("加载图像基本信息失败.");
            }
            else
            {
                imageWidth = (int) info[0];
                imageHeight = (int) info[1];
                scale = info[2];
                mapView.setImageSize(imageWidth, imageHeight, ndpiWidth, ndpiHeight);
                // The map load is queued before operate() posts loadImageTask to the same worker,
                // so the map is fetched first.
                workHandler.post(loadMapTask);
                // State 1 is not a gesture state, so operate() takes its loading branch and
                // requests the first full view.
                state = 1;
                operate();
            }
        }
    };

    /**
     * Reads the whole image scaled down to fit the map view, keeping its aspect ratio.
     */
    Runnable loadMapTask = new Runnable()
    {
        @Override
        public void run()
        {

            final int maxAttempts = 5;
            int attempts = 0;
            boolean success = false;
            int destHeight;
            int destWidth;

            // Example: map 200x150, image 4000x2000 gives destWidth 200 and destHeight
            // 200*2000/4000 = 100. A square image takes the else branch.
            if (imageWidth > imageHeight)
            {
                destWidth = mapWidth;
                destHeight = (int) ((float) (mapWidth * imageHeight) / imageWidth);
            }
            else
            {
                destWidth = (int) ((float) (mapHeight * imageWidth) / imageHeight);
                destHeight = mapHeight;
            }

            String host = "203.0.113.10";
            int port = 9676;
            int length = destWidth * destHeight;
            int[] imageData = new int[length];
            // Makes at most five calls and stops at the first success.
            while (attempts++ < maxAttempts && !success)
            {
                success = dcmtk.ReadRemoteNdpi(host, port, 0, 0, imageWidth, imageHeight, destWidth, destHeight, 24 * 1024, imageData);
            }

            if (!success)
            {
                showMessage("加载地图数据失败.");
            }
            else
            {
                mapView.setBitmap(null);
                Bitmap bitmap = Bitmap.createBitmap(imageData, 0, destWidth, destWidth, destHeight, Bitmap.Config.ARGB_8888);
                mapView.setBitmap(bitmap);
            }
        }
    };

    /**
     * Reads the region in params.values: entries 0 to 3 are the source rectangle and entries 4 and
     * 5 the output size, in the same order loadMapTask passes them.
     */
    Runnable loadImageTask = new Runnable()
    {
        @Override
        public void run()
        {
            showLoading();
            float[] values;
            synchronized (params)
            {
                values = params.values.clone();
            }
            // Example: an output of 512 by 256 needs 131072 ints.
            int length = (int) values[4] * (int) values[5];
            // The buffer is reallocated only when it is too small, so a smaller request reuses the
            // larger array.
            if (pixels != null)
            {
                if (pixels.length < length)
                {
                    pixels = null;
                    pixels = new int[length];
                }
            }
            else
            {
                pixels = new int[length];
            }
            boolean rets = dcmtk.ReadRemoteNdpi(params.host, params.port, (int) values[0], (int) values[1], (int) values[2], (int) values[3], (int) values[4], (int) values[5], params.format, pixels);
            if (rets)
            {
                // The UI thread loads lastState together with a copy of these pixels, so
                // updateView(2) builds the bitmap from sizes that match them.
                Message msg = new Message();
                msg.what = 501;
                msg.obj = new Object[] { values, Arrays.copyOf(pixels, length) };
                uiHandler.sendMessage(msg);
            }
            else
            {
                // On failure the old image stays on screen and the error toast follows.
                hideLoading();
                showMessage("加载图像数据失败.");
            }
        }
    };

    /**
     * Ignores moves within 100 ms of touch-down and repeats of the last position, then recomputes;
     * with state 2, operate() only updates the view locally.
     */
    private void onDragMove(float x, float y)
    {
        if (System.currentTimeMillis() - lastDragTime < 100)
            return;
        if (x == touchCurrent[0] && y == touchCurrent[1])
            return;
        touchCurrent[0] = x;
        touchCurrent[1] = y;
        touchCurrent[2] = 0f;
        touchCurrent[3] = 0f;
        operate();
    }

    /**
     * Copies targetState into currentState, so every move in this drag is computed from the state
     * at touch-down.
     */
    private void onDragStart(float x, float y)
    {
        lastDragTime = System.currentTimeMillis();
        touchStart[0] = x;
        touchStart[1] = y;
        touchStart[2] = 0f;
        touchStart[3] = 0f;
        state = 2;
        currentState.set(targetState);
    }

    /**
     * Skips a lift within 100 ms of touch-down and a lift within 100 ms of a pinch ending, because
     * the pinch end already requested an image.
     */
    private void onDragEnd(float x, float y)
    {
        if (System.currentTimeMillis() - lastDragTime < 100)
            return;
        if (System.currentTimeMillis() - lastPinchTime < 100)
            return;
        // State 0 makes operate() post a full image load; the state returns to -1 afterwards.
        state = 0;
        currentState.set(targetState);
        operate();
        state = -1;
    }

    private void bindBackButton()
    {
        backButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                finish();
                return true;
            }
        });
    }

    private void bindMapTouch()
    {
        // Consumes every touch on the map view.
        mapView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getPointerCount() == 1 && !loading)
                {
                    event.getX();
                    event.getY();
                }
                return true;
            }
        });
    }

    /**
     * One pointer drives the drag handlers and two drive the pinch handlers; both are ignored
     * while loading, as is any other pointer count.
     */
    private void bindNdpiTouch()
    {
        ndpiView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getPointerCount() == 1 && !loading)
                {
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action)
                    {
                        case MotionEvent.ACTION_DOWN:
                            onDragStart(event.getX(), event.getY());
                            break;
                        case MotionEvent.ACTION_MOVE:
                            onDragMove(event.getX(), event.getY());
                            break;
                        case MotionEvent.ACTION_UP:
                            onDragEnd(event.getX(), event.getY());
                            break;
                    }
                }
                else if (event.getPointerCount() == 2 && !loading)
                {
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action)
                    {
                        case MotionEvent.ACTION_POINTER_DOWN:
                            onPinchStart(event.getX(), event.getY(), event.getX(1), event.getY(1));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            onPinchMove(event.getX(), event.getY(), event.getX(1), event.getY(1));
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            onPinchEnd(event.getX(), event.getY(), event.getX(1), event.getY(1));
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * All network tasks run in order on this single worker thread; loading starts true here.
     */
    private void initWorker()
    {
        setLoading(true);
        progressText.setText("1 / 1");
        HandlerThread workerThread = new HandlerThread("MyHandlerThread");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());
    }

    private void setupWindow()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ndpi);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Can be called from any thread; the change itself happens on the UI thread through message
     * 503.
     */
    private void hideLoading()
    {
        Message message = Message.obtain();
        message.what = 503;
        uiHandler.sendMessage(message);
    }

    private void onPinchMove(float x1, float y1, float x2, float y2)
    {
        if (x1 == touchCurrent[0] && y1 == touchCurrent[1] && x2 == touchCurrent[2] && y2 == touchCurrent[3])
            return;
        touchCurrent[0] = x1;
        touchCurrent[1] = y1;
        touchCurrent[2] = x2;
        touchCurrent[3] = y2;
        operate();
    }

    /**
     * Posts only when not already loading, so repeated loads send no extra messages.
     */
    private void showLoading()
    {
        if (!loading)
        {
            Message message = Message.obtain();
            message.what = 502;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Like onDragStart, this saves targetState so the whole pinch is computed against the state
     * when the second finger went down.
     */
    private void onPinchStart(float x1, float y1, float x2, float y2)
    {
        touchStart[0] = x1;
        touchStart[1] = y1;
        touchStart[2] = x2;
        touchStart[3] = y2;
        state = 3;
        currentState.set(targetState);
    }

    /**
     * The receiver can fire on every layout change; loadInfoTask is posted only once, and only
     * when both views have nonzero sizes.
     */
    private void registerBroadcast()
    {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elviro.dicomcontrol.MainActivity");
        lbm.registerReceiver(receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                ndpiWidth = ndpiView.getWidth();
                ndpiHeight = ndpiView.getHeight();
                mapWidth = mapView.getWidth();
                mapHeight = mapView.getHeight();
                if (ndpiWidth > 0 && ndpiHeight > 0 && mapWidth > 0 && mapHeight > 0)
                {
                    if (!initialized)
                    {
                        initialized = true;
                        workHandler.post(loadInfoTask);
                    }
                }
            }
        }, intentFilter);
    }

    /**
     * Records the time so that a one-finger lift within the next 100 ms is not treated as a drag
     * end.
     */
    private void onPinchEnd(float x1, float y1, float x2, float y2)
    {
        lastPinchTime = System.currentTimeMillis();
        state = 0;
        currentState.set(targetState);
        operate();
        state = -1;
    }

    /**
     * Sends the text to uiHandler as message 500, which shows a toast and clears loading.
     */
    private void showMessage(String message)
    {
        pendingMessage = Message.obtain();
        pendingMessage.obj = message;
        pendingMessage.what = 500;
        uiHandler.sendMessage(pendingMessage);
    }

    /**
     * Changes the progress bar, so it runs on the UI thread; worker code reaches it through
     * uiHandler.
     */
    private void setLoading(boolean loading)
    {
        this.loading = loading;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the gesture state, image and view sizes, targetState's zoom and offset,
     * currentState's rectangles and both touch arrays; on success matrix holds the new transform.
     * Gestures call it on the UI thread, and loadInfoTask calls it on the worker.
     */
    private void operate()
    {
        boolean ret = dcmtk.GetOperateNdpi(state, imageWidth, imageHeight, ndpiWidth, ndpiHeight, 5f, 0.1f, targetState.zoom, targetState.offsetX, targetState.offsetY, currentState.regionX, currentState.regionY, currentState.regionWidth, currentState.regionHeight, currentState.bitmapWidth, currentState.bitmapHeight, currentState.selectionX, currentState.selectionY, currentState.selectionWidth, currentState.selectionHeight, touchStart, touchCurrent, matrix);
        if (ret)
        {
            targetState.load(matrix);
            // During a gesture the view is only moved or scaled locally, with no network request.
            if (state == 2 || state == 3)
            {
                lastState.load(matrix);
                updateView(1);
                return;
            }
            else
            {
                synchronized (params)
                {
                    params.host = "203.0.113.10";
                    params.port = 9676;
                    params.format = 24 * 1024;
                    System.arraycopy(matrix, 0, params.values, 0, 15);
                }
                workHandler.post(loadImageTask);
            }
        }
    }

    /**
     * Type 1 moves or scales the saved rectangle for a live gesture; any other type rebuilds the
     * bitmap from shownPixels and lastState. Both paths then update the map viewport with the
     * resulting scale.
     */
    private void updateView(int type)
    {
        double scale;
        if (type == 1)
        {
            // A zoom of exactly 1 means a pure pan by the offset; any other zoom scales around the
            // pivot.
            if(lastState.zoom==1f)
            {
                scale = ndpiView.translate(lastState.offsetX,lastState.offsetY);
            }
            else
            {
                PointF center = new PointF();
                center.x = lastState.pivotX;
                center.y = lastState.pivotY;
                scale = ndpiView.scaleSelection(lastState.zoom, center);
            }
        }
        else
        {
            ndpiView.setBitmap(null);
            int[] imageData = shownPixels;
            Bitmap bitmap = Bitmap.createBitmap(imageData, 0, lastState.bitmapWidth, lastState.bitmapWidth, lastState.bitmapHeight, Bitmap.Config.ARGB_8888);
            ndpiView.setBitmap(bitmap);
            ndpiView.setBitmapRect(0, 0, lastState.bitmapWidth, lastState.bitmapHeight, lastState.regionWidth, lastState.regionHeight);
            ndpiView.setSelection(lastState.selectionX, lastState.selectionY, lastState.selectionX + lastState.selectionWidth, lastState.selectionY + lastState.selectionHeight);
            // Saves the new rectangle as the base for the next gesture's translate or
            // scaleSelection.
            ndpiView.saveSelection();
            // The scale is a ratio of diagonals: a 300 by 400 selection in a 600 by 800 region
            // gives 500 / 1000 = 0.5.
            scale = Math.sqrt(lastState.selectionWidth * lastState.selectionWidth + lastState.selectionHeight * lastState.selectionHeight) / Math.sqrt(lastState.regionWidth * lastState.regionWidth + lastState.regionHeight * lastState.regionHeight);
        }
        hideLoading();
        mapView.setViewport(lastState.regionX, lastState.regionY, lastState.regionX + lastState.regionWidth, lastState.regionY + lastState.regionHeight, scale);
        ndpiView.invalidate();
    }

    /**
     * The views are found before initWorker and registerBroadcast use them, and workHandler exists
     * before any layout broadcast reaches the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupWindow();
        ndpiView = (NdpiView) findViewById(R.id.ndpiViewId);
        backButton = (ImageView) findViewById(R.id.btn_back);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.ndpis_pb);
        mapView = (MapView) findViewById(R.id.mapview);
        initWorker();
        registerBroadcast();
        bindBackButton();
        bindMapTouch();
        bindNdpiTouch();
    }

    /**
     * Unregisters first so a late layout broadcast cannot post to the stopped worker; quitting the
     * looper ends the worker thread.
     */
    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        workHandler.getLooper().quit();
        super.onDestroy();
    }
}
