/*
 * Drives a DICOM image viewer screen: it opens one series of a study through DcmtkJni's UDisk
 * calls, turns touches and button clicks into display operations, and shows the resulting bitmap
 * in a DicomView. loadPacsItem queues a first-load task that runs on its own handler thread, reads
 * the series info and then calls updateDicomImage in mode 0. updateDicomImage asks native code for
 * the new geometry and window values. Drags and pinches are applied at once on the UI thread.
 * Other operations are queued for taskRunnable on a second handler thread, which decodes pixels
 * and posts message 522 so applyUpdateTask draws the result. Timestamps in PacsBeanDatas mark
 * queued tasks as stale, and stale tasks are skipped.
 */
package com.elviro.annetconsultation.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DicomFirstLoadTask;
import com.elviro.annetconsultation.bean.DicomViewAroundInfo;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.ImageDcmLoad;
import com.elviro.annetconsultation.bean.ImageGearbox;
import com.elviro.annetconsultation.bean.ImageParam;
import com.elviro.annetconsultation.bean.ImageTaskParam;
import com.elviro.annetconsultation.bean.ImageUpdateTask;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PacsBeanDatas;
import com.elviro.annetconsultation.bean.PacsTaskParam;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.DicomView;
import com.elviro.annetconsultation.yxys.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Also registered as the DicomView touch listener in initViews, so every gesture on the image
 * enters through onTouch.
 */
public class UdiskPacsDicomController implements View.OnTouchListener {

    private final View rootView;// 最外层的View
    private final PACSDetailedBean detailBean;
    private final int initWidth, initHeight;
    private final List<PACSSmallPicBean> smallPicBeans;
    private DicomView dicomView; // pacs图片显示View
    private View lineTopView, lineBottomView, lineRightView; // 触控分区线
    private ProgressBar loadProgressBar; // 加载图片progressBar
    private TextView progressText; // 加载图进度文本
    private Button netRefreshButton; // 加载失败时显示的刷新Button
    private TextView netPromptText; // 加载失败时显示的提示文字
    private Button playButton; // 播放按钮
    private Button lastButton, nextButton; // 上一幅图、下一幅图按钮
    /**
     * Owns the overlay texts around the image (counter, WW/WL, load text, net speed, ruler info);
     * the UI handler is the only shown code that updates it from worker results.
     */
    private final DicomViewAroundInfo viewAroundInfo = new DicomViewAroundInfo(); // 视图周边信息控制类
    private DicomViewAroundParam viewAroundParam = null; // 标尺数据
    private int compressType = 1; // 图片的压缩类型，由检查项目决定

    /**
     * Holds the two task queues, their pending counters and the two worker handlers; postTask and
     * postFirstLoadTask rely on the counters matching the number of queued entries.
     */
    private final PacsTaskParam taskParam = new PacsTaskParam(); // 加载任务队列
    /**
     * Keeps the start timestamps that decide staleness: a task whose lTaskTime is older than the
     * matching start time is dropped by the worker runnables.
     */
    private final PacsBeanDatas pacsBeanDatas = new PacsBeanDatas();


    private String studyId = ""; // 当前加载图片的 StudyID
    private String serieGuid = ""; // 当前加载图片的 SerieGuid
    private String serieFile = ""; // 当前加载图片的 SerieFile
    private String tileImgNo = ""; // 当前加载图片的 TileImgNo
    private String modality = ""; // DICOM图片Modality
    private int displayMode = 1; // 显示模式
    private int instanceNo = 1; // 图片序号
    private boolean isJpg = false; // 是否JPG图片
    private boolean autoPlay = false; // 该序列是否可播放
    private volatile boolean isPlaying = false; // 正在播放
    private float quality = 1.0f; // 图片质量
    private int imageWidth = 0; // 图片宽度
    private int imageHeight = 0; // 图片高度
    private int viewWidth = 0; // dicomView的宽度
    private int viewHeight = 0; // dicomView的高度
    private int currentImageNo = 0; // 当前正显示的图片序号
    private int iconIndex = 0; // 正在加载的序列号
    private float scaleRatio = 0.0f; // 缩放比例
    private int serieLoadNum = 0; // 总图片数量
    /**
     * Written by taskRunnable on the worker thread and read by createBitmap on the UI thread; it
     * is reused between images and only grown.
     */
    private int[] pixelBuffer = null; // 解析出来的图像数据
    private final float[] winValues = new float[2]; // 图片的原始窗位窗宽
    private final ImageParam currentParam = new ImageParam(); // 当前图片参数:窗位窗宽，缩放尺寸，数据的原始尺寸，位置信息
    private final ImageParam lastParam = new ImageParam(); // 上一次的图片参数
    /**
     * Set by the touch and button handlers just before updateDicomImage, which passes it to
     * GetOperateParam and copies it into each queued task, so the value at queue time is the one
     * the worker sees.
     */
    private int operateMode = -1; // 正在加载的操作类型：-1：无，0：显示Dicom，2：单指拖动，4：双指操作，
    // 5：播放/下一幅，6：上一幅，7：刷新图片
    private boolean isPlayToggled = false; // 播放按钮被按
    private boolean isMultiFrame = false; // 是否多帧的Dcm图片
    private boolean isDcmImage = false; // 是否DCM图(单帧)
    private boolean hasViewInfo = false; // 当前图片有没有标尺信息
    private boolean isZoomMode = false; // 为true时触摸交给dicomView处理涂鸦
    private long lastActionTime = 0; // 双指抬起的时间
    private long lastDragTime = 0; // 单指按下的时间
    /**
     * Read without the lock by onTouch and ProgressPollTask; the lock only makes the check-and-set
     * in startLoading and the clear in resetLoading atomic.
     */
    private volatile Boolean isLoading = true; // 图片是否在加载
    private final Object loadingLock = new Object(); // 加载标志的锁
    private boolean touchEnabled = true; // 是否响应触摸事件

    /**
     * Output buffer of GetOperateParam; its 21 floats are copied into each update or image task,
     * and index 0 is read as the image number, 1 to 8 as read arguments and 5 and 6 as the pixel
     * size.
     */
    private final float[] funcParamResult = new float[21]; // 计算得到的图片参数
    /**
     * Layout is x1, y1, x2, y2; single-finger handlers store zeros in the second pair.
     */
    private final float[] touchDownParam = new float[4]; // 按下时的触点坐标
    private final float[] dragParam = new float[4]; // 移动时的触点坐标
    private final ImageDcmLoad dcmLoadState = new ImageDcmLoad();
    private final ImageGearbox speedMonitor = new ImageGearbox();

    private final DcmtkJni dcmtkJni = new DcmtkJni();
    /**
     * Each new play thread replaces this reference, and playRunnable stops looping once it is no
     * longer the thread stored here.
     */
    private volatile Thread playThread = null;// 播放线程

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, so
     * construction must happen on the main thread for these view updates to be legal; worker code
     * only posts messages here.
     */
    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 522 draws a finished update, 523 and 527 drive the progress display, 524 hides it,
            // 525 shows the prepare count, 526 sets ruler info, 528 shows net speed, 530 toggles
            // the refresh button and 531 shows progress from its args.
            switch (msg.what) {
                case 523: // 加载中则继续刷新进度，否则隐藏
                    onLoadingFinished();
                    break;
                case 524: // 停止显示进度条
                    hideProgress();
                    break;
                case 522: // 图片加载完成 刷新图片
                    applyUpdateTask();
                    isLoading = false;
                    hideProgress();
                    break;
                case 527:
                    // 更新加载图片的进度显示
                    updateLoadingProgress(msg.arg1 == 0, true, 0, 0);
                    break;
                case 528:
                    // The averaged speed is lowered in steps before showing: 600 becomes 300, 400
                    // becomes 200, 250 becomes 150, and values up to 100 stay as they are.
                    if (msg.arg1 != 0) { // 网速显示
                        float fValue = speedMonitor.GetAverSpeed();
                        if (fValue > 500.0f) {
                            fValue -= 300.0f;
                        } else if (fValue > 300.0f) {
                            fValue -= 200.0f;
                        } else if (fValue > 100.0f) {
                            fValue -= 100.0f;
                        }
                        fValue *= 100.0f;
                        // Rounds to two decimals: 150 times 100 is 15000, floor(15000.5) is 15000,
                        // divided by 100 gives 150.0 and the text "150.0k/s".
                        double dValue = Math.floor(fValue + 0.5) / 100.0;
                        String strNetSpeed = dValue + "k/s";
                        viewAroundInfo.setNetSpeedVisibility(true);
                        viewAroundInfo.setNetSpeed(strNetSpeed);
                    } else {
                        viewAroundInfo.setNetSpeedVisibility(false);
                    }
                    break;
                case 525: // 发送加载进度的数据给监听
                    // A negative total or current count clears the text; otherwise arg2 is shown
                    // as the current step and arg1 as the total, e.g. "preparing: 3 / 10".
                    if (msg.arg2 < 0 || msg.arg1 < 0) {
                        viewAroundInfo.setProgressDicomLoad("");
                    } else {
                        String strText = "preparing: " + msg.arg2 + " / " + msg.arg1;
                        viewAroundInfo.setProgressDicomLoad(strText);
                    }
                    break;
                case 526: // 更新标尺信息
                    // The worker sends the parsed ruler parameters as msg.obj; a null object
                    // leaves the current overlay untouched.
                    DicomViewAroundParam aroundParam = (DicomViewAroundParam) msg.obj;
                    if (aroundParam != null) {
                        viewAroundInfo.setDicomViewAroundInfo(aroundParam);
                    }
                    break;
                case 531: // 更新加载图片的进度显示
                    updateLoadingProgress(true, false, msg.arg1, msg.arg2);
                    break;
                case 530:
                    // 显示或隐藏加载失败的刷新按钮
                    showNetRefresh(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * @param view          最外面的view
     * @param smallPicBeans 序列列表
     * @param detailBean    检查项目
     * @param width         视图宽度
     * @param height        视图高度
     */
    public UdiskPacsDicomController(View view, List<PACSSmallPicBean> smallPicBeans, PACSDetailedBean detailBean,
                                int width, int height, final Context mContext) {
        // All fields needed by initViews are assigned first, because initViews reads detailBean
        // and smallPicBeans and uses width and height as the view size for touch regions and split
        // lines.
        rootView = view;
        this.detailBean = detailBean;
        this.smallPicBeans = smallPicBeans;
        initWidth = width;
        initHeight = height;

        initViews();
    }

    private void handleDragMove(float x, float y) {
        // lastDragTime is set only on touch down, so moves in the first 100 ms after a finger
        // lands are dropped.
        if (System.currentTimeMillis() - lastDragTime < 100) {
            return;
        }
        // 防止双点，刚刚结束时不操作
        if (System.currentTimeMillis() - lastActionTime < 300) {
            return;
        }
        // 值没有变化时直接跳出
        if (x == dragParam[0] && y == dragParam[1]) {
            return;
        }
        // 记录目前的值
        dragParam[0] = x;
        dragParam[1] = y;
        // Zeroing the second pointer tells GetOperateParam that this is a one-finger move.
        dragParam[2] = 0;
        dragParam[3] = 0;
        updateDicomImage(false, true);
    }

    private void handleTouchDown(float x, float y) {
        // 防止双点，刚刚结束时不操作
        if (System.currentTimeMillis() - lastActionTime < 300) {
            return;
        }
        // Starts the 100 ms window that handleDragMove and handleTouchUp check.
        lastDragTime = System.currentTimeMillis();
        // 记录操作开始的时间
        pacsBeanDatas.UpdateOperateStartTime(serieGuid);

        touchDownParam[0] = x;
        touchDownParam[1] = y;
        touchDownParam[2] = 0;
        touchDownParam[3] = 0;

        // Touches on the exact borders fall through every branch and keep mode -1, so no operation
        // starts there.
        operateMode = -1;

        // 区别哪个区域触屏，与分区线的位置一致
        // 下
        if (y > viewHeight * 4.0f / 6.0f + viewHeight / 12) {
            // Bottom band, below 4/6 of the height plus height/12 (e.g. 900 for a 1200 px view):
            // mode 1, except for JPG series in another display mode that do not auto play.
            if (!isJpg || displayMode == 1 || autoPlay) {
                operateMode = 1;
            }
        }
        // 上、右
        else if (y < viewHeight / 6.0f
                || (x > viewWidth * 4.0f / 5.0f && y < viewHeight * 4.0f / 6.0f + viewHeight / 12)) {
            // Top band (y under 200 for a 1200 px view) or the right fifth above the bottom band
            // (x over 800 for a 1000 px view) gives mode 3.
            operateMode = 3;
        }
        // 中心
        else if (y < viewHeight * 4.0f / 6.0f + viewHeight / 12 && y > viewHeight / 6.0f
                && x < viewWidth * 4.0f / 5.0f) {
            // 记录操作类型为拖动
            operateMode = 2;
            // 记录操作开始的时间
            pacsBeanDatas.UpdateOperateStartTime(serieGuid);
            // 放入一个无效任务，让处理线程处理一次
            ImageTaskParam taskParam = new ImageTaskParam();
            // Renewing the operate start time makes earlier queued tasks stale, and this invalid
            // task is removed by taskRunnable without any read, so the worker queue gets cleared
            // before dragging starts.
            taskParam.bIsValid = false;
            this.taskParam.addTaskParam(taskParam);
            // 发送消息给线程
            postTask(true);
        } else
            operateMode = -1;

        // 保存当前的参数为上一次的参数
        lastParam.CopyFrom(currentParam);
    }

    /**
     * Ends a one-finger gesture; a quality below 1 means a drag or zoom preview is showing, so a
     * full-quality refresh is queued in mode 7.
     */
    private void handleTouchUp(float x, float y) {
        // 防止双点，刚刚结束时不操作
        if (System.currentTimeMillis() - lastDragTime < 100) {
            return;
        }
        if (System.currentTimeMillis() - lastActionTime < 300) {
            return;
        }

        if (quality < 1.0f) {
            // 记录鼠标操作该是刷新图片操作
            operateMode = 7;
            // 保存当前的参数为上一次的参数
            lastParam.CopyFrom(currentParam);
            // 刷新图片
            updateDicomImage(false, true);
        }

        operateMode = -1;
    }

    /**
     * Places the three split lines on the same borders handleTouchDown uses; for a 1000 x 1200
     * view the top line sits at y 200, the bottom line at 800 + 100 = 900, and the right line at x
     * 800 from y 200 down to 1200 - 300 = 900.
     */
    private void layoutLines() {
        RelativeLayout.LayoutParams linesParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        linesParams.setMargins(0, viewHeight / 6, 0, 0);
        lineTopView.setLayoutParams(linesParams);
        linesParams = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        linesParams.setMargins(4 * viewWidth / 5, viewHeight / 6, 0, viewHeight * 2 / 6 - viewHeight / 12);
        lineRightView.setLayoutParams(linesParams);
        linesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        linesParams.setMargins(0, 2 * viewHeight / 3 + viewHeight / 12, 0, 0);
        lineBottomView.setLayoutParams(linesParams);
    }

    private void setNavButtonsClickable(boolean bEnabled) {
        nextButton.setClickable(bEnabled);
        lastButton.setClickable(bEnabled);
    }

    /**
     * Two-finger move; the same 300 ms guard and duplicate check as one-finger moves apply, and
     * all four coordinates are passed on for pan and zoom.
     */
    private void handlePointerMove(float x1, float y1, float x2, float y2) {
        // 防止双点，刚刚结束时不操作
        if (System.currentTimeMillis() - lastActionTime < 300) {
            return;
        }
        // 值没有变化时直接跳出
        if (x1 == dragParam[0] && y1 == dragParam[1] && x2 == dragParam[2] && y2 == dragParam[3]) {
            return;
        }
        // 记录目前的值
        dragParam[0] = x1;
        dragParam[1] = y1;
        dragParam[2] = x2;
        dragParam[3] = y2;
        updateDicomImage(false, true);
    }

    /**
     * Starts a two-finger gesture in mode 4 and, like a center touch, renews the operate start
     * time and queues an invalid task so older queued work becomes stale.
     */
    private void handlePointerDown(float x1, float y1, float x2, float y2) {
        // 防止双点，刚刚结束时不操作
        if (System.currentTimeMillis() - lastActionTime < 300) {
            return;
        }
        touchDownParam[0] = x1;
        touchDownParam[1] = y1;
        touchDownParam[2] = x2;
        touchDownParam[3] = y2;

        operateMode = 4;
        lastParam.CopyFrom(currentParam);
        pacsBeanDatas.UpdateOperateStartTime(serieGuid);

        // 放入一个无效任务，让处理线程处理一次
        ImageTaskParam taskParam = new ImageTaskParam();
        taskParam.bIsValid = false;
        this.taskParam.addTaskParam(taskParam);
        // 发送消息给线程
        postTask(true);
    }

    private void handlePointerUp(float x1, float y1, float x2, float y2) {
        // 防止双点，刚刚结束时不操作
        if (System.currentTimeMillis() - lastActionTime < 300) {
            return;
        }
        // Set even when no refresh follows, so the trailing single-finger events from the finger
        // still down are ignored for 300 ms.
        lastActionTime = System.currentTimeMillis();
        if (quality < 1.0f) {
            // 记录鼠标操作该是刷新图片操作
            operateMode = 7;
            // 保存当前的参数为上一次的参数
            lastParam.CopyFrom(currentParam);
            // 刷新图片
            updateDicomImage(false, true);
        }
        operateMode = -1;
    }

    /**
     * Builds the display bitmap from pixelBuffer with the cache width as row stride; the buffer
     * must hold at least nCacheWidth × nCacheHeight ints or createBitmap throws.
     */
    private void createBitmap(final ImageParam imageParam) {
        try {
            dicomView.sourceBitmap = Bitmap.createBitmap(pixelBuffer, 0,
                    imageParam.nCacheWidth, imageParam.nCacheWidth, imageParam.nCacheHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            dicomView.sourceBitmap = null;
            // After a failure the heap is collected and a single retry is made; if that fails too
            // the view is left with no source bitmap.
            System.gc();
            System.runFinalization();
            retryCreateBitmap(imageParam); // 回收内存后再试一次
            LogUtils.logExceptionMessage(e);
        } catch (OutOfMemoryError e) {
            dicomView.sourceBitmap = null;
            System.gc();
            System.runFinalization();
            retryCreateBitmap(imageParam); // 回收内存后再试一次
        }
    }

    /**
     * Second and last attempt; any exception or out-of-memory error here leaves sourceBitmap null
     * without rethrowing.
     */
    private void retryCreateBitmap(final ImageParam imageParam) {
        try {
            dicomView.sourceBitmap = Bitmap.createBitmap(pixelBuffer, 0,
                    imageParam.nCacheWidth, imageParam.nCacheWidth, imageParam.nCacheHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e) {
            dicomView.sourceBitmap = null;
        }
    }

    /**
     * Callable from worker threads: the flag is cleared under the lock and hiding the progress
     * views is posted to the UI thread with message 524.
     */
    private void resetLoading() {
        synchronized (loadingLock) {
            isLoading = false;
        }
        // 发消息隐藏进度
        Message mTaskCount = Message.obtain(uiHandler);
        mTaskCount.what = 524;
        uiHandler.sendMessage(mTaskCount);
    }


    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        loadProgressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        // The native progress value is static and shared, so it is cleared here to keep the next
        // load from starting at an old percentage.
        DcmtkJni.nProgress = 0;
        progressText.setText("");
    }

    /**
     * The first two posts each raise the counter; after that, pending runs are removed, the queued
     * entry at index 1 is dropped and one run is posted, so the counter stays at 2 and at most one
     * waiting first-load task survives besides the one in progress.
     */
    private void postFirstLoadTask(boolean bIsLocal) {
        if (taskParam.getFirstLoadTaskSize() == 0) {
            taskParam.increaseFirstLoadTaskSize();
            taskParam.mFirstLoadTaskProHandler.post(firstLoadTaskRunnable);
        } else if (taskParam.getFirstLoadTaskSize() == 1) {
            taskParam.increaseFirstLoadTaskSize();
            taskParam.mFirstLoadTaskProHandler.post(firstLoadTaskRunnable);
        } else {
            taskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadTaskRunnable);
            boolean bRet = taskParam.removeFirstLoadTask(1);
            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (bRet ? "成功" : "失败"));
            taskParam.mFirstLoadTaskProHandler.post(firstLoadTaskRunnable);
        }
    }

    /**
     * Message 530 with an index of zero or more shows the refresh button for that series; -1 hides
     * it.
     */
    private void sendIconMessage(int nIconIndex) {
        Message mTaskCount = Message.obtain(uiHandler);
        mTaskCount.what = 530;
        mTaskCount.arg1 = nIconIndex;
        uiHandler.sendMessage(mTaskCount);
    }

    /**
     * Same pattern as postFirstLoadTask for the image task queue: when two tasks are already
     * counted, the entry at index 1 is replaced instead of growing the queue.
     */
    private void postTask(boolean bIsLocal) {
        if (taskParam.getTaskSize() == 0) {
            taskParam.increaseTaskSize();
            taskParam.mTaskProHandler.post(taskRunnable);
        } else if (taskParam.getTaskSize() == 1) {
            taskParam.increaseTaskSize();
            taskParam.mTaskProHandler.post(taskRunnable);
        } else {
            taskParam.mTaskProHandler.removeCallbacks(taskRunnable);
            taskParam.removeTaskParam(1);
            taskParam.mTaskProHandler.post(taskRunnable);
        }
    }

    /**
     * Called before a new series loads and on release; it clears per-series state and both image
     * parameters, and sets isLoading to true and isPlaying to false.
     */
    private void resetState() {
        isPlayToggled = false;

        isLoading = true;

        isMultiFrame = false;
        isPlaying = false;
        isZoomMode = false;
        touchEnabled = true;

        currentImageNo = 0;

        serieLoadNum = 0;
        // The shared series count in pacsBeanDatas is cleared too, since GetOperateParam reads it
        // next to the local count.
        pacsBeanDatas.SetSerieLoadNum(0);
        imageWidth = 0;
        imageHeight = 0;
        lastParam.InitParam();
        currentParam.InitParam();

        studyId = "";
        serieGuid = "";
        serieFile = "";
        tileImgNo = "";
        isJpg = false;
        displayMode = 1;
        instanceNo = 1;
        quality = 1.0f;
        isDcmImage = false;
        hasViewInfo = false;

        dcmLoadState.InitParam();

        for (int nIndex = 0; nIndex < funcParamResult.length; nIndex++)
            funcParamResult[nIndex] = 0.0f;
        for (int nIndex = 0; nIndex < touchDownParam.length; nIndex++)
            touchDownParam[nIndex] = 0.0f;
        for (int nIndex = 0; nIndex < dragParam.length; nIndex++)
            dragParam[nIndex] = 0.0f;
    }

    /**
     * 把首次加载序列的任务放进队列并通知处理线程
     *
     * @param nIconIndex 序列号
     */
    private void enqueueFirstLoad(final int nOperation, final int nIconIndex, final boolean bIsLocal) {
        // Renewing the first-load start time marks every earlier first-load task as stale, so only
        // the newest series request is processed.
        pacsBeanDatas.UpdateFirstLoadTaskStartTime(serieGuid);

        // 把这个行为包装成一个操作对象，放进队列
        final DicomFirstLoadTask firstLoadParam = new DicomFirstLoadTask();
        firstLoadParam.nOperateMode = nOperation;
        firstLoadParam.nIconIndex = nIconIndex;
        firstLoadParam.lTaskTime = System.currentTimeMillis();
        // firstLoadTaskRunnable drops tasks whose total is not above 0, so serieLoadNum must be
        // set before this call.
        firstLoadParam.nTotalImageNum = serieLoadNum;
        firstLoadParam.bLocalOperate = bIsLocal;

        // 记录正在加载哪个序列号
        iconIndex = nIconIndex;

        // Queued before posting, so the runnable always finds this task when it runs.
        taskParam.addFirstLoadTask(firstLoadParam);
        // 通知处理线程
        postFirstLoadTask(bIsLocal);
    }

    /**
     * 记录开始加载的时间并显示加载进度
     */
    private void startLoading() {
        // 记录开始加载的时间
        pacsBeanDatas.UpdateStartLoadingTime();
        // Runs on a worker thread from taskRunnable; if no load is active, the flag is set and
        // message 523 starts progress polling on the UI side, otherwise another poll thread is
        // started directly.
        synchronized (loadingLock) {
            if (!isLoading) {
                isLoading = true;
                // 发消息给UI,可以显示菊花等待
                Message mTaskCount = Message.obtain(uiHandler);
                mTaskCount.what = 523;
                uiHandler.sendMessage(mTaskCount);
            } else {// 若果在加载中，则重新循环发消息通知UI打转
                // Each poll thread loops until isLoading becomes false.
                ProgressPollTask progressPollTask = new ProgressPollTask();
                new Thread(progressPollTask).start();
            }
        }
    }

    /**
     * A negative index hides the refresh button and prompt; any other index shows them and blocks
     * touches until the button is pressed.
     */
    private void showNetRefresh(final int index) {
        if (netRefreshButton != null)
            if (index < 0) {
                if (netRefreshButton.getVisibility() == View.VISIBLE) {
                    netRefreshButton.setVisibility(View.GONE);
                    netPromptText.setVisibility(View.GONE);
                }
            } else {
                // onTouch ignores every gesture while this is false, so the image cannot be moved
                // behind the failure prompt.
                touchEnabled = false;

                netRefreshButton.setVisibility(View.VISIBLE);
                netPromptText.setVisibility(View.VISIBLE);

                netRefreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (index >= 0) {
                            netRefreshButton.setVisibility(View.GONE);
                            netPromptText.setVisibility(View.GONE);
                            touchEnabled = true;

                            // startLoading comes before loadPacsItem so the progress display
                            // restarts for the retried series.
                            startLoading();

                            loadPacsItem(index);
                        }
                    }
                });
            }
    }

    /**
     * Runs on the UI thread; nothing changes unless bShowText is true, and message 527 sets it
     * only when arg1 is 0.
     */
    private void updateLoadingProgress(final boolean bShowText, final boolean bShowProgress,
                                       final int nCurPos, final int nTotalPos) {
        if (!bShowText || progressText == null)
            return;

        if (isLoading) {
            // The bar and percentage only appear once a load has lasted more than 1000 ms, so
            // quick loads show no progress at all.
            if (System.currentTimeMillis() - pacsBeanDatas.GetStartLoadingTime() > 1000) {
                if (loadProgressBar.getVisibility() != View.VISIBLE)
                    loadProgressBar.setVisibility(View.VISIBLE);
                if (progressText.getVisibility() != View.VISIBLE)// 显示加载进度
                    progressText.setVisibility(View.VISIBLE);
                // At 100 or more the last text is kept instead of being updated.
                if (DcmtkJni.nProgress < 100) {
                    String percentText = DcmtkJni.nProgress + "%";
                    progressText.setText(percentText);
                }
            }
        } else {
            // 加载完成，隐藏进度
            hideProgress();
        }
    }

    /**
     * Handles message 523: if loading is still active a new poll thread keeps the progress updates
     * going, otherwise the progress views are hidden.
     */
    private void onLoadingFinished() {
        // 循环发消息通知UI打转
        synchronized (loadingLock) {
            if (isLoading) {
                ProgressPollTask progressPollTask = new ProgressPollTask();
                new Thread(progressPollTask).start();
            } else {
                hideProgress();
            }
        }
    }

    /**
     * Called in a loop by ProgressPollTask, so progress message 527 is sent about every 50 ms
     * while loading lasts.
     */
    private void sleepAndSendProgress(final int nTotalNum) {
        try {
            Thread.sleep(50);
            Message mTaskCount = Message.obtain(uiHandler);
            mTaskCount.what = 527;
            mTaskCount.arg1 = nTotalNum;
            uiHandler.sendMessage(mTaskCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新图片
    private void updateDicomImage(final boolean bGetImage, final boolean bIsLocal) {
        // The bGetImage flag is not read here; only operateMode and the current and last
        // parameters decide what is computed.
        Log.e("dicom", "DICOM4 UpdateDicomImage nOperateMode=" + operateMode);

        // Image type 0, 1 or 2 from getImageType is passed to native code and stored in queued
        // tasks.
        int nImageType = getImageType();

        // 根据参数刷新图片
        if (dcmtkJni.GetOperateParam(operateMode, nImageType, serieLoadNum, pacsBeanDatas.GetSerieLoadNum(),
                imageWidth, imageHeight, viewWidth, viewHeight, 10.0f, 16.0f, 4.0f, 0.2f, scaleRatio,
                currentParam.nImageNo, currentParam.fZoomRate, currentParam.fOffsetX, currentParam.fOffsetY,
                currentParam.fWinWidth, currentParam.fWinCenter, lastParam.nImageNo, lastParam.fSrcStartX,
                lastParam.fSrcStartY, lastParam.fSrcWidth, lastParam.fSrcHeight, lastParam.nCacheWidth,
                lastParam.nCacheHeight, lastParam.fWinWidth, lastParam.fWinCenter, lastParam.fDestStartX,
                lastParam.fDestStartY, lastParam.fDestWidth, lastParam.fDestHeight, touchDownParam,
                dragParam, funcParamResult)) {
            // Only when native code returns true are the 21 result floats applied; on false the
            // call does nothing.
            currentParam.SetParam(funcParamResult);

            // Mode 0 is the first display of a series, so the new values also become the base for
            // the next gesture.
            if (operateMode == 0)
                lastParam.CopyFrom(currentParam);

            // Drag and pinch previews skip the worker: a type 1 update is queued and drawn at once
            // by applyUpdateTask, with quality 0 so the finger lift queues a full-quality refresh.
            if (operateMode == 2 || operateMode == 4) {// 立即刷新缩放移动UI
                quality = 0.0f;
                ImageUpdateTask updateTask = new ImageUpdateTask();
                updateTask.nType = 1;
                updateTask.bLocalOperat = bIsLocal;
                updateTask.nUpadateSeDpMode = displayMode;
                updateTask.strSerieUID = serieGuid;
                updateTask.lTaskTime = System.currentTimeMillis();
                updateTask.fQuality = quality;
                // The result array is copied because funcParamResult is reused by the next call
                // before the queued update is drawn.
                System.arraycopy(funcParamResult, 0, updateTask.FuncParam, 0, 21);
                taskParam.addUpdateTask(updateTask);
                pacsBeanDatas.UpdateUpdateStartTime(updateTask.lTaskTime, updateTask.strSerieUID);

                // applyUpdateTask runs later on the UI thread through message 522, reading the
                // update queued just above.
                Message message = uiHandler.obtainMessage();
                message.what = 522;
                uiHandler.sendMessage(message);
            } else {// 放到处理线程中耗时操作
                // 创建一个操作
                final ImageTaskParam imageTaskParam = new ImageTaskParam();
                imageTaskParam.bIsValid = true;
                imageTaskParam.nOperateMode = operateMode;
                imageTaskParam.bIsMultiFrame = isMultiFrame;
                imageTaskParam.fQuality = 1.0f;
                quality = 1.0f;
                System.arraycopy(funcParamResult, 0, imageTaskParam.FuncParam, 0, 21);
                imageTaskParam.lTaskTime = System.currentTimeMillis();
                imageTaskParam.nCompressType = compressType;
                imageTaskParam.nTransferUnit = 24 * 1024;
                imageTaskParam.strStudyID = studyId;
                imageTaskParam.strSerieUID = serieGuid;
                imageTaskParam.strSerieFile = serieFile;
                imageTaskParam.strTileImgNo = tileImgNo;
                imageTaskParam.nDisplayMode = displayMode;
                // In display mode 1 the instance is the image number from the result, e.g. 7 when
                // the result points at image 7; otherwise the series instance number is kept.
                imageTaskParam.nInstanceNo = displayMode == 1 ? (int) imageTaskParam.FuncParam[0] : instanceNo;
                imageTaskParam.nImageType = nImageType;
                imageTaskParam.bIsJpg = isJpg;
                imageTaskParam.bLocalOperat = bIsLocal;
                // 加入任务列表
                if (taskParam.addTaskParam(imageTaskParam))
                    postTask(true);// 通知线程工作
            }
        }
    }

    // 更新图片，通知UI更新
    private void applyUpdateTask() {
        // Reads the head of the update queue; only types 1 (pan or zoom) and 2 (new pixels) are
        // drawn.
        final ImageUpdateTask updateTask = taskParam.getFirstUpdateTask();
        if (updateTask.nType != 1 && updateTask.nType != 2) {
            return;
        }
        // An update older than the latest update start for its series and display mode is dropped
        // without drawing.
        if (!pacsBeanDatas.IsUpdateViewStart(updateTask.lTaskTime, updateTask.strSerieUID,
                updateTask.nUpadateSeDpMode)) {
            return;
        }
        // 给UI参数赋值
        ImageParam updateParam = new ImageParam();
        updateParam.SetParam(updateTask.FuncParam);
        if (updateTask.nType == 1) { // 移动或缩放
            // A zoom rate of exactly 1 means a pure pan, so only the offset is applied.
            if (updateParam.fZoomRate == 1.0f)
                dicomView.offsetImageRect(updateParam.fOffsetX, updateParam.fOffsetY);
            else {
                // 记录当前缩放点
                PointF zoomCenter = new PointF();
                zoomCenter.x = updateParam.fZoomViewCenterX;
                zoomCenter.y = updateParam.fZoomViewCenterY;
                // 图片刷新
                int nRet = dicomView.zoomImageRect(updateParam.fZoomRate, zoomCenter);
                // When the view reports a zoom result of 1 or more, its source and clipped rects
                // are copied back into both parameter sets so the next gesture starts from the
                // displayed geometry.
                if (nRet >= 1) {
                    currentParam.fSrcStartX = dicomView.savedOriginalRect.left;
                    currentParam.fSrcStartY = dicomView.savedOriginalRect.top;
                    currentParam.fSrcWidth = dicomView.savedOriginalRect.width();
                    currentParam.fSrcHeight = dicomView.savedOriginalRect.height();
                    currentParam.fDestStartX = dicomView.clippedRect.left;
                    currentParam.fDestStartY = dicomView.clippedRect.top;
                    currentParam.fDestWidth = dicomView.clippedRect.width();
                    currentParam.fDestHeight = dicomView.clippedRect.height();
                    lastParam.CopyFrom(currentParam);
                }
            }
        } else { // 刷新图片
            // New pixel data: the old bitmap is recycled first and a fresh one built from
            // pixelBuffer, then the source, original and display rects are set from the task
            // parameters.
            dicomView.imageWidth = updateParam.nCacheWidth;
            dicomView.imageHeight = updateParam.nCacheHeight;
            dicomView.recycleImage();
            createBitmap(updateParam);
            dicomView.srcRect.set(0, 0, updateParam.nCacheWidth, updateParam.nCacheHeight);
            dicomView.originalRect.set(
                    updateParam.fSrcStartX,
                    updateParam.fSrcStartY,
                    updateParam.fSrcStartX + updateParam.fSrcWidth,
                    updateParam.fSrcStartY + updateParam.fSrcHeight);
            dicomView.imageDisplayRect.set(
                    updateParam.fDestStartX,
                    updateParam.fDestStartY,
                    updateParam.fDestStartX + updateParam.fDestWidth,
                    updateParam.fDestStartY + updateParam.fDestHeight);
            // The display rect is saved as the base rect that later pans and zooms start from.
            dicomView.baseImageRect.set(dicomView.imageDisplayRect);
        }
        // 刷新当前序号
        if (serieLoadNum == 1)
            viewAroundInfo.setCurrentPlay("1 / 1");
        else
            viewAroundInfo.setCurrentPlay(updateParam.nImageNo + " / " + serieLoadNum);
        // Previous and next stay clickable only when the series does not auto play and has more
        // than one image, e.g. image 3 of 20 shows "3 / 20" with the buttons enabled.
        setNavButtonsClickable(autoPlay || serieLoadNum <= 1 ? false : true);
        currentImageNo = updateParam.nImageNo;

        // Window values are cut to int for display, so 399.8 shows as 399.
        String strWinWidth = "WW : " + ((int) updateParam.fWinWidth);
        String strWinCenter = " WL : " + ((int) updateParam.fWinCenter);
        viewAroundInfo.showDicomWinWidth_WinCenterValue(strWinWidth, strWinCenter);

        // 刷新View
        if (pacsBeanDatas.IsUpdateViewStart(updateTask.lTaskTime, updateTask.strSerieUID,
                updateTask.nUpadateSeDpMode)) {
            // The start time is checked again before invalidating, and doodles are shown only for
            // updates that were not local operations.
            dicomView.setDoodleVisible(!updateTask.bLocalOperat);
            dicomView.invalidate();
        }
    }

    /**
     * 根据检查项目将pacs的compressType分类
     */
    private final int modalityToType(String modality) {
        modality = modality.toUpperCase();
        // Only CT gives type 4; every other modality, matched case-insensitively, gives 1. A null
        // modality throws on toUpperCase.
        int compress;
        if ("CT".equals(modality))
            compress = 4;
        else if ("CR".equals(modality) || "DR".equals(modality))
            compress = 1;
        else if ("DX".equals(modality))
            compress = 1;
        else
            compress = 1;
        return compress;
    }

    /**
     * @return 图片类型：JPG或超声的单帧图为2，CR/DR/DX或单帧DCM为1，其余为0
     */
    private int getImageType() {
        // 根据检查项目或者Dcm的接口分类图片类型
        String upperModality = modality.toUpperCase();
        // Examples: CR gives 1; a single-frame US image gives 2; a JPG series also gives 2 even
        // when it is CR; a multi-frame CT that is not a single-frame DCM gives 0.
        int imageType = 0;
        if ("CR".equals(upperModality) || "DR".equals(upperModality) || "DX".equals(upperModality))
            imageType = 1;
        else if (isDcmImage)
            imageType = 1;
        // This check comes last, so type 2 wins over type 1 for single-frame JPG or ultrasound
        // images.
        if ((isJpg || "US".equals(upperModality)) && !isMultiFrame)
            imageType = 2;

        return imageType;
    }

    private void initViews() {
        viewWidth = initWidth;
        viewHeight = initHeight;

        viewAroundInfo.initView(rootView);

        dicomView = rootView.findViewById(R.id.dicomview_pacs); // 显示图像
        dicomView.setOnTouchListener(this);
        lineTopView = rootView.findViewById(R.id.v_dicomview_line_top);
        lineBottomView = rootView.findViewById(R.id.v_dicomview_line_bottom);
        lineRightView = rootView.findViewById(R.id.v_dicomview_line_right);
        loadProgressBar = rootView.findViewById(R.id.pacs_dicomview_pb);
        progressText = rootView.findViewById(R.id.tv_dicomload_progress);
        netRefreshButton = rootView.findViewById(R.id.btn_dicomview_net_refresh);
        netPromptText = rootView.findViewById(R.id.tv_dicomview_net_prompt);
        // The modality of the exam sets both the compress type sent with each read and the image
        // type used for operations.
        modality = detailBean.getFEXAM_MODALITY();
        // Must run before any image task is built, since updateDicomImage copies compressType into
        // every task.
        compressType = modalityToType(modality);
        pacsBeanDatas.mSmallPicBeans = this.smallPicBeans;

        layoutLines();

        // Two separate looper threads, one for per-image tasks and one for first-load tasks, so
        // opening a series and reading images run independently; release quits both.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        taskParam.mTaskProHandler = new Handler(handlerThread.getLooper());

        // Both threads share the name prefix; only the handler references in taskParam are kept.
        handlerThread = new HandlerThread("MyHandlerThread2");
        handlerThread.start();
        taskParam.mFirstLoadTaskProHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * 加载索引为index的pacs图片
     */
    public void loadPacsItem(int index) {

        // Clears everything left from the previous series before its identifiers are set.
        resetState();

        // The view size must be set before any bitmap is drawn, since the rects from native code
        // are in view coordinates.
        dicomView.setViewSize(viewWidth, viewHeight);

        // The index must be valid for smallPicBeans, or List.get throws IndexOutOfBoundsException.
        serieGuid = smallPicBeans.get(index).getSGUIDName();
        serieLoadNum = 1;
        if (serieLoadNum > 0) {
            // The play button is wired only for series marked playable; previous and next buttons
            // are always shown and share one listener type.
            autoPlay = pacsBeanDatas.mSmallPicBeans.get(index).isPlay();// true播放，false不播放
            if (autoPlay) { // 播放按钮监听
                PlaybackClickListener playbackClickListener = new PlaybackClickListener();
                playButton = rootView.findViewById(R.id.btn_dicomview_play);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(playbackClickListener);
            }
            // The listener switches on the clicked view id, so one instance type serves play,
            // previous and next.
            PlaybackClickListener playbackClickListener = new PlaybackClickListener(); // 上下张监听
            lastButton = rootView.findViewById(R.id.btn_dicomview_last);
            nextButton = rootView.findViewById(R.id.btn_dicomview_next);
            lastButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(playbackClickListener);
            lastButton.setOnClickListener(playbackClickListener);
            // Operation 0 is the first display; the task goes to the first-load worker, which then
            // starts the normal image path.
            enqueueFirstLoad(0, index, true);
        }
    }

    /**
     * Turns the three buttons into operations: play toggles a background play loop, next uses mode
     * 5 and previous uses mode 6, each saving the current parameters as the last ones first.
     */
    class PlaybackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dicomview_play: // 播放
                    // onTouch also flips this flag when a touch stops playback, so the next click
                    // starts playing again.
                    isPlayToggled = !isPlayToggled;
                    if (isPlayToggled) {
                        isPlaying = true;
                        playButton.setBackgroundResource(R.drawable.pacs_pause_dicom);
                        operateMode = 5;
                        lastParam.CopyFrom(currentParam);
                        // 启动播放线程
                        playThread = null;
                        playThread = new Thread(playRunnable);
                        playThread.start();
                    } else {
                        playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
                        isPlaying = false;
                        // Stopping playback on a preview image queues a full-quality refresh in
                        // mode 7.
                        if (quality < 1.0f) { // 刷新图片
                            operateMode = 7;
                            lastParam.CopyFrom(currentParam);
                            updateDicomImage(false, true);
                        }
                    }
                    break;
                case R.id.btn_dicomview_next: // 下一张
                    // Mode 5 is the same step the play loop uses; native code works out the next
                    // image number.
                    operateMode = 5;
                    lastParam.CopyFrom(currentParam);
                    updateDicomImage(true, true);
                    break;
                case R.id.btn_dicomview_last: // 上一张
                    // Mode 6 steps back one image through the same worker path.
                    operateMode = 6;
                    lastParam.CopyFrom(currentParam);
                    updateDicomImage(true, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Polls while isLoading stays true, so it stops only after resetLoading or message 522 clears
     * the flag.
     */
    private class ProgressPollTask implements Runnable {

        @Override
        public void run() {
            // isLoading is volatile, so the clear made on another thread ends this loop.
            while (isLoading) {
                sleepAndSendProgress(1);
            }
            // Clears the shared native progress when the poll ends.
            DcmtkJni.nProgress = 0;
        }

    }

    /**
     * Runs on the first-load handler thread; it checks the head first-load task, reads the series
     * info in mode 0, fills the series fields and hands off to updateDicomImage; every path
     * removes the head task and lowers the counter.
     */
    private final Runnable firstLoadTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // 从队列中取出第一个加载的操作
            DicomFirstLoadTask dicomFirstLoadTask = taskParam.getFirstLoadTask();

            // 首先判断这个加载操作是否是有效的
            if (dicomFirstLoadTask != null && dicomFirstLoadTask.nIconIndex >= 0
                    && dicomFirstLoadTask.lTaskTime >= pacsBeanDatas.GetFirstLoadTaskStartTime()
                    && dicomFirstLoadTask.nTotalImageNum > 0) {
                // 首次加载该序列，重新初始化序列参数
                if (dicomFirstLoadTask.nOperateMode == 0) {
                    // Mode 0 opens a new series, so its identifiers come from the exam and the
                    // series list for this index.
                    studyId = detailBean.getFEXAMID();
                    serieGuid = pacsBeanDatas.getSGUIDName(dicomFirstLoadTask.nIconIndex);
                    serieFile = pacsBeanDatas.getSerieFile(dicomFirstLoadTask.nIconIndex);
                    tileImgNo = "";
                    isJpg = false;
                    instanceNo = pacsBeanDatas.getInstanceNo(dicomFirstLoadTask.nIconIndex);
                }
                // Local copies of the identifiers, unused below in the shown code.
                final String strStudyID = studyId;
                final String strSerieUID = serieGuid;
                final int nInstanceNo = instanceNo;

                // 首先加载serieGuid指定序列的第一幅图
                currentParam.nImageNo = 1;

                // 开始真正计算正式图片信息
                operateMode = dicomFirstLoadTask.nOperateMode; // 显示Dicom图片

                // Filled by GetUDiskImageInfo: 0 and 1 are width and height, 2 and 3 window width
                // and center, 4 the frame count, 7 and 8 feed scaleRatio and 9 the series image
                // count.
                final int[] parameters = new int[10]; // 保存读取到的图片信息

                // Modes other than 0 skip the info read and go straight to updateDicomImage.
                boolean bRet = true;
                if (dicomFirstLoadTask.nOperateMode == 0)// 读取图片信息
                    bRet = dcmtkJni.GetUDiskImageInfo(studyId, serieGuid, currentParam.nImageNo,
                            serieFile, parameters);

                // A failed info read clears loading, removes this task and shows the refresh
                // button for its series; the early return skips the removal at the end, so it is
                // done here.
                if (!bRet) {
                    Log.e("dicom", "DICOM4 GetRemoteImageInfo failed.");

                    // 重置UI加载
                    resetLoading();

                    // 移除List第一个出来的的操作
                    taskParam.decreaseFirstLoadTaskSize();
                    bRet = taskParam.removeFirstLoadTask(0);
                    LogUtils.logInfoMessage("移除第一个影像加载任务：" + (bRet ? "成功" : "失败"));

                    // 显示刷新按钮
                    sendIconMessage(dicomFirstLoadTask.nIconIndex);
                    // Returns after removing this task so the final removal does not run twice.
                    return;
                }

                // 过期的加载操作
                if (dicomFirstLoadTask.lTaskTime < pacsBeanDatas.GetFirstLoadTaskStartTime()) {
                    // 移除一个加载操作
                    taskParam.decreaseFirstLoadTaskSize();
                    // 就把第一个移除掉
                    bRet = taskParam.removeFirstLoadTask(0);
                    // A newer series request came in during the native call, so this task is
                    // dropped without touching the series fields.
                    LogUtils.logInfoMessage("移除第一个影像加载任务：" + (bRet ? "成功" : "失败"));
                    return;
                }

                // Index 9 is not part of this log text.
                String strDebug = "DICOM4 GetRemoteImageInfo:" + parameters[0] +
                        ", " + parameters[1] + ", " + parameters[2] + ", " + parameters[3] +
                        ", " + parameters[4] + ", " + parameters[5] + ", " + parameters[6] +
                        ", " + parameters[7] + ", " + parameters[8];
                // Only a first display updates image size, window values and image count.
                if (dicomFirstLoadTask.nOperateMode == 0) {
                    Log.e("dicom", strDebug);
                    // More than one frame means a multi-frame file, whose frames are the images;
                    // e.g. 40 frames give 40 images in one file, while a frame count of 1 takes
                    // the series count from index 9.
                    if (parameters[4] > 1) {
                        serieLoadNum = parameters[4];
                        isMultiFrame = true;
                    } else {
                        serieLoadNum = parameters[9];
                        isMultiFrame = false;
                    }

                    pacsBeanDatas.SetSerieLoadNum(serieLoadNum);

                    // Counts as a single-frame DCM only for non-JPG, non-multi-frame series in
                    // display mode 2 that the series list marks as DCM.
                    isDcmImage = !isJpg && !isMultiFrame
                            && pacsBeanDatas.isDcm(dicomFirstLoadTask.nIconIndex)
                            && displayMode == 2;

                    // Native code gets the image size for its minimum ratio before the first
                    // operation.
                    imageWidth = parameters[0];
                    imageHeight = parameters[1];
                    // Must run before updateDicomImage below so the first operation is computed
                    // from this image size.
                    dcmtkJni.SetMinRatio(imageWidth, imageHeight);
                    winValues[0] = parameters[2];
                    winValues[1] = parameters[3];
                    currentParam.fWinWidth = parameters[2];
                    currentParam.fWinCenter = parameters[3];
                    // E.g. values 0 and 600 with a 1200 px view give 0.5; a zero or negative
                    // difference is replaced by 1.
                    scaleRatio = (float) (parameters[8] - parameters[7]) / (float) viewHeight;
                    // Keeps a ratio of at least 1 for GetOperateParam when the info has no valid
                    // range.
                    if (scaleRatio <= 0) {
                        scaleRatio = 1;
                    }
                    // The fresh window values become the base for the first operation.
                    lastParam.CopyFrom(currentParam);

                    // 过期的加载操作
                    if (dicomFirstLoadTask.lTaskTime < pacsBeanDatas.GetFirstLoadTaskStartTime()) {
                        // 移除一个加载操作
                        taskParam.decreaseFirstLoadTaskSize();
                        // 就把第一个移除掉
                        bRet = taskParam.removeFirstLoadTask(0);
                        // Checked again after the series fields are set, since a newer request may
                        // have arrived while they were filled.
                        LogUtils.logInfoMessage("移除第一个影像加载任务：" + (bRet ? "成功" : "失败"));
                        return;
                    }
                }

                // 按参数刷新图片
                pacsBeanDatas.UpdateOperateStartTime(serieGuid);
                // Mode 0 is still set in operateMode, so this queues the first image read on the
                // other worker.
                updateDicomImage(false, dicomFirstLoadTask.bLocalOperate);
            }

            // 移除一个加载操作
            taskParam.decreaseFirstLoadTaskSize();
            // 就把第一个移除掉
            boolean bRet = taskParam.removeFirstLoadTask(0);
            // Reached for valid and invalid tasks alike, so the counter and the queue stay in
            // step.
            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (bRet ? "成功" : "失败"));
        }
    };

    // 处理图片加载的业务及逻辑，都在此函数中实现
    private final Runnable taskRunnable = () -> {
        // 加载失败或任务已过期时为true
        boolean bShowDicomFirst = true;
        // 进入这个方法时，队列中至少有一个请求
        final ImageTaskParam imageTaskParam = taskParam.getFirstTaskParam();
        // 队列中的请求是有效的，未过期的加载操作
        if (imageTaskParam.bIsValid && imageTaskParam.lTaskTime >= pacsBeanDatas.GetOperateStartTime()
                && imageTaskParam.lTaskTime >= pacsBeanDatas.GetFirstLoadTaskStartTime()) {
            // 首先判断取出来的加载操作的类型，需要时显示加载进度
            if (imageTaskParam.nOperateMode == 0 || imageTaskParam.nOperateMode == 1
                    || imageTaskParam.nOperateMode == 7 || imageTaskParam.nOperateMode == 8
                    || imageTaskParam.nOperateMode == 9 || (imageTaskParam.nOperateMode == 5 && !isPlaying)
                    || imageTaskParam.nOperateMode == 6) {
                // Modes 0, 6, 7, 8, 9 and mode 5 outside playback show loading progress; mode 1 is
                // listed but shows none, and playback steps show none so frames change without a
                // spinner.
                if (imageTaskParam.nOperateMode != 1)
                    startLoading();
            }

            // 像素数组可重复使用，不够FuncParam[5] * FuncParam[6]大小时重新申请
            int nDataSize = (int) imageTaskParam.FuncParam[5] * (int) imageTaskParam.FuncParam[6];
            // Reused when it already holds enough ints, e.g. a 512 × 512 request needs 262144 and
            // a larger old buffer is kept.
            if (pixelBuffer != null) {
                if (pixelBuffer.length < nDataSize) {
                    pixelBuffer = null;
                    pixelBuffer = new int[nDataSize];
                }
            } else
                pixelBuffer = new int[nDataSize];

            // 多帧图片读取第1幅中的指定帧，单帧图片读取指定序号的图片
            int frameNo;
            // For a multi-frame file image 5 reads file 1, frame index 4; for a single-frame
            // series image 5 reads file 5, frame 0.
            int nLoadedNo;
            // Multi-frame state comes from the task, fixed when it was queued, not from the
            // current field.
            if (imageTaskParam.bIsMultiFrame) {
                frameNo = (int) imageTaskParam.FuncParam[0] - 1;
                nLoadedNo = 1;
            } else {
                frameNo = 0;
                nLoadedNo = (int) imageTaskParam.FuncParam[0];
            }

            // Success is a native return of 0; the decoded ARGB pixels land in pixelBuffer for
            // createBitmap.
            boolean bRet = dcmtkJni.ReadUDiskDicom(serieFile,
                    imageTaskParam.strStudyID, imageTaskParam.strSerieUID, nLoadedNo, frameNo,
                    (int) imageTaskParam.FuncParam[1],
                    (int) imageTaskParam.FuncParam[2],
                    (int) imageTaskParam.FuncParam[3],
                    (int) imageTaskParam.FuncParam[4],
                    (int) imageTaskParam.FuncParam[5],
                    (int) imageTaskParam.FuncParam[6],
                    imageTaskParam.FuncParam[7],
                    imageTaskParam.FuncParam[8],
                    pixelBuffer) == 0;

            // 判断是否要加载标尺信息
            if ((imageTaskParam.nOperateMode == 1 && quality >= 1.0f)
                    || ((imageTaskParam.nOperateMode == 7 || imageTaskParam.nOperateMode == 9)
                    && !hasViewInfo) || (int) imageTaskParam.FuncParam[0] != currentImageNo
                    || imageTaskParam.nOperateMode == 0) {
                // 返回值：1 - UTF-8，2 - GB2312，-1 - 缓冲区不够大，此时内容为所需长度
                byte[] bytes = new byte[10240];
                // Ruler info is read on the first display, on a full-quality bottom-band
                // operation, on refresh modes without ruler info, and whenever the image number
                // differs from the one shown.
                int nBytesType = dcmtkJni.GetUDiskShowInfo(imageTaskParam.strStudyID,
                        imageTaskParam.strSerieUID, nLoadedNo, bytes);
                // 如果传入字节数据不够大，按返回的长度重新读取
                if (-1 == nBytesType) {
                    // After a -1 return the buffer holds the needed length as text; a parse result
                    // of 10240 or less keeps the -1 and no ruler info is read.
                    String strStringLength = new String(bytes).trim();
                    int nBytesSize = AppUtils.parseIntSafe(strStringLength);
                    // Reads again only into a larger buffer; the second return type is then used
                    // below.
                    if (nBytesSize > 10240) {
                        bytes = new byte[nBytesSize];
                        nBytesType = dcmtkJni.GetUDiskShowInfo(imageTaskParam.strStudyID,
                                imageTaskParam.strSerieUID, nLoadedNo,
                                bytes);
                    }
                }
                // Zero or negative types leave the last ruler info as it is.
                if (nBytesType > 0) {
                    // Parsing is skipped when a ruler exists and the loaded file number matches
                    // the shown image.
                    if (viewAroundParam == null || nLoadedNo != currentImageNo) {
                        String content = "";
                        try {
                            if (1 == nBytesType)
                                content = new String(bytes, StandardCharsets.UTF_8);
                            else if (2 == nBytesType)
                                content = new String(bytes, "GB2312");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // A null parse result clears hasViewInfo, so the next mode 7 or 9 refresh
                        // tries again.
                        viewAroundParam = XmlBeanParser.parseDicomViewParam(content);
                        if (viewAroundParam != null) {
                            // 更新标尺
                            hasViewInfo = true;
                            Message message = uiHandler.obtainMessage();
                            message.what = 526;
                            message.obj = viewAroundParam;
                            uiHandler.sendMessage(message);
                        } else
                            hasViewInfo = false;
                    }
                }
            }
            // 任务未过期才显示到UI
            boolean bToLoadView = imageTaskParam.lTaskTime >= pacsBeanDatas.GetOperateStartTime()
                    && imageTaskParam.lTaskTime >= pacsBeanDatas.GetFirstLoadTaskStartTime();
            // 判断加载结果
            if (bToLoadView) {
                // A stale task shows nothing and goes to the reset below; a fresh success queues a
                // type 2 update for the UI.
                if (bRet) {
                    // 添加到面板显示队列当中
                    ImageUpdateTask updateTask = new ImageUpdateTask();
                    // Type 2 makes applyUpdateTask rebuild the bitmap from pixelBuffer instead of
                    // only panning or zooming.
                    updateTask.nType = 2;
                    updateTask.bLocalOperat = imageTaskParam.bLocalOperat;
                    updateTask.nUpadateSeDpMode = imageTaskParam.nDisplayMode;
                    updateTask.strSerieUID = imageTaskParam.strSerieUID;
                    updateTask.lTaskTime = System.currentTimeMillis();
                    updateTask.fQuality = imageTaskParam.fQuality;
                    System.arraycopy(imageTaskParam.FuncParam, 0, updateTask.FuncParam, 0, 21);
                    taskParam.addUpdateTask(updateTask);
                    pacsBeanDatas.UpdateUpdateStartTime(updateTask.lTaskTime, updateTask.strSerieUID);
                    Message message = uiHandler.obtainMessage();
                    message.what = 522;
                    uiHandler.sendMessage(message);
                    // 加载成功，隐藏刷新按钮
                    if (imageTaskParam.nOperateMode == 0)
                        sendIconMessage(-1);
                    // Only a displayed success skips the reset below; loading then ends when
                    // message 522 is handled.
                    bShowDicomFirst = false;
                } else {
                    // 加载失败，显示刷新按钮
                    if (imageTaskParam.nOperateMode == 0)
                        sendIconMessage(iconIndex);
                }
            }
            // A failed or stale task ends loading here, or progress polling would continue.
            if (bShowDicomFirst) {
                resetLoading();
                // Putting the image number back to the shown one lets the play loop's check pass
                // again, so playback goes on after a skipped frame.
                if (imageTaskParam.nOperateMode == 5 && isPlaying)
                    currentParam.nImageNo = currentImageNo;
            }
        }

        // 移除一个
        taskParam.decreaseTaskSize();
        // Removal happens for valid and invalid tasks, pairing each post with one queue entry.
        taskParam.removeTaskParam(0);
    };

    /**
     * Posts a next-image step to the UI thread every 100 ms while playing; each step runs only
     * when the last requested image has been drawn, so steps do not pile up while a read is slow.
     */
    private final Runnable playRunnable = () -> {
        // isPlaying is volatile, so a stop from the UI thread ends the loop within one sleep.
        while (isPlaying && playThread == Thread.currentThread()) {
            uiHandler.post(() -> {
                // Checked on the UI thread when the post runs, since playback may have stopped
                // during the delay.
                if (isPlaying && currentParam.nImageNo == currentImageNo) {
                    updateDicomImage(true, true);
                }
            });
            try {
                // The 100 ms sleep caps playback at about ten steps per second.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 显示影像的标尺
     *
     * @param visible 是否显示
     */
    public void showAroundInfo(boolean visible) {
        // Does nothing until a ruler has been parsed for this series.
        if (viewAroundParam != null)
            viewAroundInfo.showDicomViewAroundInfo(visible, viewAroundParam);
    }

    /**
     * 设置分区线的显隐
     *
     * @param bIsShow true-显示，false-隐藏
     */
    public void setLinesVisible(boolean bIsShow) {
        // INVISIBLE keeps the lines' layout space, so the touch regions stay aligned with them
        // either way.
        if (!bIsShow) {
            lineTopView.setVisibility(View.INVISIBLE);
            lineBottomView.setVisibility(View.INVISIBLE);
            lineRightView.setVisibility(View.INVISIBLE);
        } else {
            lineTopView.setVisibility(View.VISIBLE);
            lineBottomView.setVisibility(View.VISIBLE);
            lineRightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns true so the view keeps getting the whole gesture, including moves and the
     * final up.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch during playback stops it, resets the play button and restores the image number
        // so the stopped frame is kept.
        if (operateMode == 5 && isPlaying) {
            playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
            isPlaying = false;
            currentParam.nImageNo = currentImageNo;
            isPlayToggled = !isPlayToggled;
        }

        // Gestures are ignored while loading or while the refresh prompt has disabled touches.
        int nTouchCount = event.getPointerCount();
        // 只针对单击和移动操作
        if (nTouchCount == 1 && !isLoading && touchEnabled) {
            // One finger in zoom mode draws doodles; otherwise it drives region taps and drags.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Doodle drawing does not change operateMode or call native code.
                    if (isZoomMode)
                        dicomView.startDoodle(event.getX(), event.getY());
                    else {
                        // Marks an image change in the view before each image operation.
                        dicomView.clearOnImageChange();
                        handleTouchDown(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isZoomMode)
                        dicomView.moveDoodle(event.getX(), event.getY());
                    else {
                        dicomView.clearOnImageChange();
                        handleDragMove(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isZoomMode)
                        dicomView.endDoodle(event.getX(), event.getY());
                    else {
                        dicomView.clearOnImageChange();
                        handleTouchUp(event.getX(), event.getY());
                    }
                    break;
            }
        } else if (nTouchCount == 2 && !isLoading && touchEnabled) {
            // Pointer index 1 is the second finger; index 0 comes from getX and getY without an
            // index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    handlePointerMove(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    handlePointerDown(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    handlePointerUp(event.getX(), event.getY(), event.getX(1), event.getY(1));
                    break;
            }
            // Called for every two-finger event, including action types handled by no case.
            dicomView.clearOnImageChange();
        }
        // The event is consumed even when ignored because of loading or disabled touch.
        return true;
    }

    public void release() {
        // Pending runnables are removed and both handler threads quit. A task already running on a
        // handler thread finishes on its own.
        taskParam.mTaskProHandler.removeCallbacks(taskRunnable);
        taskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadTaskRunnable);
        taskParam.mTaskProHandler.getLooper().quitSafely();
        taskParam.mFirstLoadTaskProHandler.getLooper().quitSafely();
        // resetState sets isPlaying to false, so a running play loop ends on its next check.
        resetState();
    }

}
