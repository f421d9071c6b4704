/*
 * Drives one image pane for a study: it turns touch gestures and button presses into display
 * parameters, fetches pixels for them, and hands the results back to the UI through numbered
 * messages on the engine handler. selectImage resets state and queues a DicomFirstLoadTask.
 * firstLoadRunnable then polls heartbeats until enough of the series is available, reads the image
 * geometry and makes the first loadImageParam call. loadImageParam asks dcmtkJni.GetOperateParam
 * for a 21-float parameter array. From it, a view-only pan or zoom becomes an ImageUpdateTask, and
 * anything else becomes an ImageTaskParam that taskRunnable reads into imageCache before queuing
 * an update that applyUpdateTask draws. Every task carries a timestamp compared against start
 * times held in beanDatas, so work queued before a newer selection or operation is dropped. Side
 * paths download whole files or series, show PDFs, and exchange view and doodle state with peers
 * as ScreenTask objects.
 */
package com.elviro.annetconsultation.engine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.DicomFirstLoadTask;
import com.elviro.annetconsultation.bean.DicomViewAroundInfo;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.ImageDcmLoad;
import com.elviro.annetconsultation.bean.ImageGearbox;
import com.elviro.annetconsultation.bean.ImageParam;
import com.elviro.annetconsultation.bean.ImageTaskParam;
import com.elviro.annetconsultation.bean.ImageUpdateTask;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PacsBeanDatas;
import com.elviro.annetconsultation.bean.PacsTaskParam;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.bean.image.AIResultMode;
import com.elviro.annetconsultation.bean.image.AISliceMode;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.pacs.HoloMedicalPacsFragment;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.DiskCacheManager;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.MainThreadHandler;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.view.DicomView;
import com.elviro.annetconsultation.yxys.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State is shared between touch and click callbacks, the runnables posted to the fragment's two
 * work handlers, and the threads started for playback, progress polling and downloads. Only
 * isLoading is guarded by loadingLock, and only loopThread and isPlaying are volatile; all other
 * fields are read and written without synchronisation.
 */
public class PacsDicomController implements View.OnTouchListener
{
    /**
     * Optional panel showing whole-file and whole-series download progress. It may be null, and
     * every method that uses it first checks for that. sizeText and loadPercentText are only
     * looked up inside it, so they stay null when it is absent.
     */
    private final RelativeLayout loadingLayout;
    private final View rootView;
    /**
     * Size passed to the constructor. bindViews copies it into viewWidth and viewHeight, which
     * drive the touch zones, the guide lines and every GetOperateParam call.
     */
    private final int viewWidthArg;
    private final int viewHeightArg;
    private final HoloMedicalPacsFragment fragment;
    /**
     * Handed unchanged to both heartbeat calls in firstLoadRunnable.
     */
    private final double density;
    private final Animation rotateAnim;
    /**
     * Its exam ID becomes studyId on first load, and its modality picks the compress type. A null
     * bean leaves modality empty and the compress type at 1.
     */
    private final PACSDetailedBean detailedBean;
    private HoloMedicalPacsFragment.EngineHandler uiHandler;
    /**
     * The same list object is stored in beanDatas.mSmallPicBeans, so when loadSmallPics replaces
     * its contents in place, the change is seen through both references.
     */
    private List<PACSSmallPicBean> smallPicBeans;
    /**
     * Overlay values parsed from the XML that GetShowImageInfo returns. Parsing only happens again
     * when this is null or the image number changes, and showAroundInfo displays it.
     */
    private DicomViewAroundParam aroundParam;
    public DicomViewAroundInfo aroundInfo = new DicomViewAroundInfo();
    /**
     * Index into smallPicBeans of the series selected last. selectImage sets it, and the mark,
     * shape and AI-result lookups read from that entry.
     */
    private int listIndex = 0;
    /**
     * The series identity fields below are filled by firstLoadRunnable when a task has operate
     * mode 0 and are cleared by resetState. Later image tasks copy them into ImageTaskParam, so
     * they must be set before the first loadImageParam call.
     */
    private boolean isJpg = false;
    private String serieGuid = "";
    private String serieFile = "";
    private String modality = "";
    private String tileImageNo = "";
    private String studyId = "";
    /**
     * Display mode of the series, taken from beanDatas. Mode 1 uses the series heartbeat and
     * instance-number file names. Mode 2 uses tile numbers in file names and, when the heartbeat
     * runs in mode 2, the single-image heartbeat. A lone JPEG reported as mode 1 is promoted to 2.
     */
    private int displayMode = 1;
    private int instanceNo = 1;
    private int compressType = 1;
    /**
     * Minimum ratio returned in imageInfo[0] and imageInfo[1] by GetRemoteImageInfo. It is passed
     * to SetMinRatio and to every GetOperateParam and GetRelativeData call, and the first pass of
     * an operate-mode-8 read uses it as the destination size.
     */
    private int minRatioX = 0;
    private int minRatioY = 0;
    /**
     * Initial window width and centre from imageInfo[2] and imageInfo[3]. The first low-resolution
     * pass of an operate-mode-8 read reuses them.
     */
    private final float[] lastTouchInfo = new float[2];
    /**
     * Cleared while the network refresh button is shown; onTouch ignores all gestures until it is
     * set again.
     */
    private boolean isTouchEnabled = true;
    /**
     * Display parameters of the requested image. SetParam overwrites them from paramArray after
     * each successful GetOperateParam.
     */
    private final ImageParam imageParam = new ImageParam();
    /**
     * Snapshot taken before each operation. GetOperateParam reads it as the baseline that the
     * gesture's deltas apply to, so callers copy imageParam into it before calling loadImageParam.
     */
    private final ImageParam lastImageParam = new ImageParam();
    /**
     * Parameters of the image last turned into a bitmap, set by renderBitmap. Its window values
     * feed right-edge gestures and drag updates, and its geometry is what sendDoodleData reports
     * to peers.
     */
    private ImageParam updateImageParam = new ImageParam();
    /**
     * When non-empty, its image number replaces the one found by the first load, so a recreated
     * pane reopens on the same image.
     */
    private ImageParam initImageParam = null;
    /**
     * Code of the operation being computed; -1 when idle. 0 comes from a first-load task, 1 from a
     * bottom-band drag, 2 from a centre drag, 3 from a top or right-edge drag, 4 from a pinch, 5
     * from play or next, 6 from previous, 7 from jumps, window presets and refinement, 8 from a
     * high-definition reload, and 9 from a peer view sync.
     */
    private int operateMode = -1;
    /**
     * Flipped on each press of the play button. isPlaying is the flag the play loop thread
     * actually reads, and a touch clears both.
     */
    private boolean isPlayToggled = false;
    /**
     * Set when GetRemoteImageInfo reports more than one frame. The image number in FuncParam[0] is
     * then read as a frame number within image 1.
     */
    private boolean isMultiFrame = false;
    /**
     * A single-frame DICOM image shown in display mode 2 and not JPEG. For these, the local file
     * decides isLoadComplete, and window changes wait for it.
     */
    private boolean isDicomSeries = false;
    /**
     * True once overlay XML parsed into aroundParam. Until then, jump and sync operations keep
     * asking for it.
     */
    private boolean hasPacsResult = false;
    /**
     * True when the Record.inf counts match, the single DICOM file exists, or a download finishes.
     * While false, loadImageParam may request reduced quality for drags and playback.
     */
    private boolean isLoadComplete = false;
    private boolean isTileMode = false;
    private boolean isDoodleMode = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private View netRefreshButton;
    private TextView netPromptText;
    private View lastButton;
    private View nextButton;
    private View lastGroupButton;
    private View nextGroupButton;
    private View playButton;
    private View loadingView;
    private TextView loadProgressText;
    private TextView sizeText;
    private TextView loadPercentText;
    /**
     * Holds the series list and the timestamp gates shared by all threads: first-load start,
     * operate start, update start and series download start. A task older than the matching gate
     * is treated as stale.
     */
    private final PacsBeanDatas beanDatas = new PacsBeanDatas();
    /**
     * Image number last drawn by applyUpdateTask. Playback steps, overlay refresh and peer
     * messages compare against it.
     */
    private int currentImageNo = 0;
    /**
     * Image count of the selected series. For a multi-frame file it is replaced by the frame count
     * from GetRemoteImageInfo.
     */
    private int totalImageNum = 0;
    /**
     * Gesture start points: x, y, 0, 0 for one finger, or both finger positions for a pinch.
     * Passed to GetOperateParam.
     */
    private final float[] rectArray = new float[4];
    /**
     * Latest gesture points. Move handlers only call loadImageParam when these change, which skips
     * repeated events at the same position.
     */
    private final float[] touchArray = new float[4];
    /**
     * Quality of the last requested image. A value below 1 means a reduced image was fetched, so
     * lifting the finger or stopping playback requests a full-quality one with operate mode 7.
     */
    private float fQuality = 1.0f;
    /**
     * Pixel buffer with FuncParam[5]×FuncParam[6] ints, filled by ReadLocalDicom or
     * ReadRemoteDicom and read by renderBitmap. It is only ever replaced by a larger buffer, never
     * shrunk, and release drops it.
     */
    private int[] imageCache = null;
    private View lineTop;
    private View lineBottom;
    private View lineRight;
    /**
     * Series index of the last submitted first load. Used for instance-number and DICOM-type
     * lookups, and passed back in load-index messages on failure.
     */
    private int iconIndex = 0;
    /**
     * Vertical scale from image info. For example, imageInfo[7] 0 and imageInfo[8] 1024 with a
     * view height of 800 give 1.28; zero or negative results fall back to 1.
     */
    private float zoomRate = 0.0f;
    /**
     * Set to FALSE by release. Every polling and download loop checks it, so they all end after
     * release.
     */
    private Boolean isAlive = Boolean.TRUE;
    private DicomView dicomView;
    private PDFView pdfView;
    /**
     * Set when a pinch ends. Pinch, down, move and up handlers ignore events within 300 ms of it,
     * so the fingers lifting off one by one are not read as a drag.
     */
    private long lastTouchTime = 0;
    /**
     * Move and up events within 100 ms of the last down are ignored, which keeps a tap from moving
     * the image.
     */
    private long lastDownTime = 0;
    /**
     * When true, renderBitmap reports the new view to peers. A move clears it, and finger-up,
     * pinch end and high-quality loads set it.
     */
    private boolean isDoodleActive = false;
    /**
     * Last tap position and time. They are only replaced when at least 400 ms have passed or the
     * new tap is more than 80 px away.
     */
    private final float[] lastTouchPoint = new float[2];
    private long lastPointTime = 0;
    /**
     * Armed by sendNetworkState(true). The timer task then sends a false state once more than 1000
     * ms have passed since the last remote read.
     */
    private boolean isTimerActive = false;
    private long timerStartTime = 0;
    /**
     * A single background thread runs the one-second network-state check. release cancels it.
     */
    private final Timer timer = new Timer();
    private TextView aiResultText;
    private AIResultMode aiResult;
    /**
     * Counts PDF download retries after failures carrying error code 8. Reset on success and on
     * final failure.
     */
    int retryCount = 0;
    /**
     * Holds the first-load queue, the image task queue, the update task queue with their size
     * counters, and the two work handlers they are posted to.
     */
    private final PacsTaskParam taskParam = new PacsTaskParam();
    /**
     * Static, so setAiMode on any controller changes these flags for every instance. Navigation,
     * buttons and AI overlays all read them.
     */
    private static Boolean isAiGroupMode = false;
    private static Boolean isAiMode = false;
    /**
     * Starts true, so touches are ignored until the first image is loaded. startProgressLoop,
     * stopLoading and waitLoadFinished change or read it under loadingLock.
     */
    public Boolean isLoading = true;
    private final Object loadingLock = new Object();
    /**
     * Output of GetOperateParam. Its 21 floats are copied into each task's FuncParam.
     */
    private final float[] paramArray = new float[21];
    /**
     * The pending whole-file download. bIsValid marks one as queued or running, and cancelDownload
     * clears it to stop the download loops.
     */
    private final ImageDcmLoad imageDcmLoad = new ImageDcmLoad();
    /**
     * Collects read speeds and load times, and chooses the quality used for reduced-quality
     * requests.
     */
    public ImageGearbox imageGearbox = new ImageGearbox();
    private final DcmtkJni dcmtkJni = new DcmtkJni();
    /**
     * The current playback thread. playRunnable exits as soon as this no longer refers to its own
     * thread, so a new play press retires the old loop.
     */
    private volatile Thread loopThread = null;
    public boolean isLoadingImage = false;
    /**
     * True while SeriesDownloadTask is downloading. Suppresses download cancellation from
     * scrolling, and suppresses queuing another series download from taskRunnable.
     */
    private boolean isSeriesLoading = false;
    /**
     * Loaded count reported by the single-image heartbeat. When positive it becomes the first
     * image number.
     */
    private int memImageNo = -1;
    /**
     * The kind of full-quality download still possible for the shown image; tryShowHdImageNow only
     * acts on Load_hdimg.
     */
    private LoadState loadState = LoadState.Load_null;
    /**
     * The series bean marks it as playable. The play button is shown instead of next and previous,
     * and bottom-band drags are allowed on JPEGs.
     */
    private boolean isPlay = false;
    private volatile boolean isPlaying = false;
    /**
     * When false, sendDoodleData does nothing, so a pane that is not shown sends nothing to peers.
     */
    private boolean isShowing = false;

    /**
     * The handler gets this engine before anything can post to it. bindViews must run before the
     * animation is attached because it looks up loadingView. setupViews needs the fragment's work
     * handlers, so the fragment must create them first.
     */
    public PacsDicomController(View rootView, List<PACSSmallPicBean> smallPicBeans, PACSDetailedBean detailedBean
            , int viewWidth, int viewHeight, RelativeLayout loadingLayout, View scaleAnim
            , HoloMedicalPacsFragment fragment, boolean isShowing, HoloMedicalPacsFragment.EngineHandler handler, ImageParam param, double density)
    {
        this.isShowing = isShowing;
        this.rootView = rootView;
        this.detailedBean = detailedBean;
        this.smallPicBeans = smallPicBeans;
        this.viewWidthArg = viewWidth;
        this.viewHeightArg = viewHeight;
        this.loadingLayout = loadingLayout;
        this.fragment = fragment;
        this.uiHandler = handler;
        this.initImageParam = param;
        this.density = density;
        handler.setEngine(this);
        bindViews();
        rotateAnim = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        loadingView.setAnimation(rotateAnim);
        setupViews();
        // Checks once a second, after a one-second delay. A network-busy state left armed for more
        // than a second is turned back off.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (isTimerActive)
                {
                    long curTime = System.currentTimeMillis();
                    if (curTime - timerStartTime > 1000)
                    {
                        sendNetworkState(false);
                    }
                }
            }
        }, 1000, 1000);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews()
    {
        viewWidth = viewWidthArg;
        viewHeight = viewHeightArg;
        // The touch listener is set here, so gestures reach onTouch as soon as the view is bound,
        // although isLoading blocks them until loading ends.
        aroundInfo.initView(rootView);
        dicomView = rootView.findViewById(R.id.dicomview_pacs);
        dicomView.setOnTouchListener(this);
        pdfView = rootView.findViewById(R.id.pdfview_pacs);
        lineTop = rootView.findViewById(R.id.v_dicomview_line_top);
        lineBottom = rootView.findViewById(R.id.v_dicomview_line_bottom);
        lineRight = rootView.findViewById(R.id.v_dicomview_line_right);
        loadingView = rootView.findViewById(R.id.pacs_dicomview_pb);
        loadProgressText = rootView.findViewById(R.id.tv_dicomload_progress);
        netRefreshButton = rootView.findViewById(R.id.btn_dicomview_net_refresh);
        netPromptText = rootView.findViewById(R.id.tv_dicomview_net_prompt);
        lastButton = rootView.findViewById(R.id.btn_dicomview_last);
        nextButton = rootView.findViewById(R.id.btn_dicomview_next);
        lastGroupButton = rootView.findViewById(R.id.btn_dicomview_last_group);
        nextGroupButton = rootView.findViewById(R.id.btn_dicomview_next_group);
        aiResultText = rootView.findViewById(R.id.tv_ai_result);
        playButton = rootView.findViewById(R.id.btn_dicomview_play);
        layoutLines();
    }

    private void setupViews()
    {
        // Modality must end up non-null, because modalityToCompressType calls toUpperCase on it.
        if (detailedBean != null)
        {
            modality = detailedBean.getFEXAM_MODALITY();
        }
        compressType = modalityToCompressType(modality);
        LogUtils.logInfoMessage("检查类型：" + modality + "\t压缩类型：" + compressType);
        beanDatas.mSmallPicBeans = smallPicBeans;
        if (loadingLayout != null)
        {
            sizeText = loadingLayout.findViewById(R.id.tv_dicom_size);
            loadPercentText = loadingLayout.findViewById(R.id.tv_loadsrc_progress);
            // Closing only hides the panel and lets the download go on. Cancelling sets bSendMsg
            // and clears the download through cancelDownload.
            loadingLayout.findViewById(R.id.iv_close).setOnClickListener(v -> setLoadingVisible(false));
            loadingLayout.findViewById(R.id.tv_cancel_download).setOnClickListener(v -> {
                imageDcmLoad.bSendMsg = true;
                cancelDownload();
            });
        }
        // Image tasks run on the fragment's work handler and first-load tasks on its first-load
        // handler; both must exist before any select call.
        taskParam.mTaskProHandler = fragment.workHandler;
        taskParam.mFirstLoadTaskProHandler = fragment.firstLoadWorkHandler;
    }

    /**
     * Case-insensitive: "ct" or "CT" gives 4, and every other modality, including CR, DR, DX and
     * an empty string, gives 1.
     */
    private int modalityToCompressType(String modality)
    {
        modality = modality.toUpperCase();
        int compressType;
        if ("CT".equals(modality))
        {
            compressType = 4;
        }
        else if ("CR".equals(modality) || "DR".equals(modality))
        {
            compressType = 1;
        }
        else if ("DX".equals(modality))
        {
            compressType = 1;
        }
        else
        {
            compressType = 1;
        }
        return compressType;
    }

    /**
     * Keeps at most two posts of firstLoadRunnable pending. With zero or one pending it counts and
     * posts another. With more, it drops all pending posts, removes the queue entry at index 1 and
     * posts once, leaving the counter unchanged.
     */
    private void startFirstLoad()
    {
        if (taskParam.getFirstLoadTaskSize() == 0)
        {
            taskParam.increaseFirstLoadTaskSize();
            taskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
        else if (taskParam.getFirstLoadTaskSize() == 1)
        {
            taskParam.increaseFirstLoadTaskSize();
            taskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
        else
        {
            taskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadRunnable);
            boolean res = taskParam.removeFirstLoadTask(1);
            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));
            taskParam.mFirstLoadTaskProHandler.post(firstLoadRunnable);
        }
    }

    /**
     * Runs one first-load task from the queue. It decides whether the series must still be
     * fetched, polls the heartbeat until images are available, reads the image geometry, and
     * issues the first loadImageParam. Every return path removes the head task and decrements the
     * counter.
     */
    private final Runnable firstLoadRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            DicomFirstLoadTask param = taskParam.getFirstLoadTask();
            // The task is skipped when its index is negative, its series has no images, or a newer
            // first load started after it was queued. It then falls straight through to removal.
            if (param != null && param.nIconIndex >= 0 && param.lTaskTime >= beanDatas.GetFirstLoadTaskStartTime() && param.nTotalImageNum > 0)
            {
                // Mode 0 is a fresh series and reads its identity from beanDatas. Other modes,
                // such as 8 from tryShowHdImageNow, reuse the identity of the series already
                // loaded.
                if (param.nOperateMode == 0)
                {
                    studyId = detailedBean.getFEXAMID();
                    serieGuid = beanDatas.getSGUIDName(param.nIconIndex);
                    serieFile = beanDatas.getSerieFile(param.nIconIndex);
                    tileImageNo = beanDatas.getImageNo(param.nIconIndex);
                    isJpg = beanDatas.isJpg(param.nIconIndex);
                    instanceNo = beanDatas.getInstanceNo(param.nIconIndex);
                }
                String sgUid = studyId;
                String serUid = serieGuid;
                int serInstNo = instanceNo;
                // dispMode keeps the raw mode for the heartbeat choice, while displayMode may be
                // promoted. For example, a single JPEG in mode 1 becomes displayMode 2 but still
                // polls with GetHeartBeat.
                int dispMode = displayMode = beanDatas.getDisplayMode(param.nIconIndex);
                int imageCount = beanDatas.getImageCount(param.nIconIndex);
                if (displayMode == 1 && isJpg && imageCount == 1)
                {
                    displayMode = 2;
                }
                boolean needDownload;
                String localFileName;
                String serieFileDir;
                String localFilePath;
                // 首次心跳后是否还需继续查询剩余加载进度
                boolean nFinish;
                // The local name uses the tile number when one exists outside mode 1, otherwise
                // the instance number. For example, instance 3 gives "3.tmp".
                if (!tileImageNo.isEmpty() && displayMode != 1)
                {
                    localFileName = tileImageNo + ".tmp";
                }
                else
                {
                    localFileName = instanceNo + ".tmp";
                }

                String patientSno = SelectedHospitalCache.getFocusPatientSno();
                String serieFile = FileUtils.createDir(FileUtils.createNestedDir(SessionCache.getOrgCode(), patientSno, studyId), PacsDicomController.this.serieFile);
                serieFileDir = serieFile + File.separator;
                localFilePath = serieFileDir + localFileName;
                // Counts stored in Record.inf. The first is the total, the second the number
                // stored, matching the writeCountFile calls in the download tasks. Fewer than
                // three values count as no record.
                int[] recordCounts = FileUtils.readCountFile(serieFileDir + "Record.inf");
                if (displayMode != 1)
                {
                    // Mode 2 cases. For a single image, a present file needs no download, and the
                    // heartbeat is continued only while counts are missing or unequal. For a
                    // multi-value file, a download is needed unless counts match and the file
                    // exists.
                    if (displayMode == 2)
                    {
                        boolean[] isMultiValue = new boolean[1];
                        isMultiValue[0] = false;
                        int exit = dcmtkJni.IsImageExist(localFilePath, isMultiValue);
                        boolean imageExists = exit > 0;
                        if (!isMultiValue[0])
                        {
                            needDownload = !imageExists;
                            if (!needDownload)
                            {
                                LogUtils.logInfoMessage("判断是否已下载:" + Arrays.toString(recordCounts));
                                if (recordCounts != null && recordCounts.length >= 3)
                                {
                                    isLoadComplete = recordCounts[0] == recordCounts[1] && recordCounts[0] >= 0;
                                    nFinish = !isLoadComplete;
                                }
                                else
                                {
                                    nFinish = true;
                                }
                            }
                            else
                            {
                                nFinish = false;
                            }
                        }
                        else
                        {
                            if (recordCounts != null && recordCounts.length >= 3)
                            {
                                LogUtils.logInfoMessage("判断是否已下载:" + Arrays.toString(recordCounts));
                                isLoadComplete = recordCounts[0] == recordCounts[1] && recordCounts[0] >= 0;
                                if (!isLoadComplete)
                                {
                                    needDownload = true;
                                }
                                else if (imageExists)
                                {
                                    needDownload = false;
                                }
                                else
                                {
                                    needDownload = true;
                                }
                                nFinish = false;
                            }
                            else
                            {
                                needDownload = true;
                                nFinish = false;
                            }
                        }
                    }
                    else
                    {
                        // Display modes other than 1 and 2 always fetch.
                        nFinish = false;
                        needDownload = true;
                    }
                }
                else
                {
                    // In mode 1 the series is complete when both counts match and are
                    // non-negative. Once any image is stored, 1.dcm is used as the local path.
                    if (recordCounts != null && recordCounts.length >= 3)
                    {
                        LogUtils.logInfoMessage("判断是否已下载:" + Arrays.toString(recordCounts));
                        isLoadComplete = recordCounts[0] == recordCounts[1] && recordCounts[0] >= 0;
                        needDownload = !isLoadComplete;
                        if (recordCounts[1] > 0)
                        {
                            localFilePath = serieFileDir + "1.dcm";
                        }
                    }
                    else
                    {
                        needDownload = true;
                    }
                    if (!needDownload)
                    {
                        // recordCounts cannot be null here, because needDownload is true whenever it is
                        // missing or short.
                        beanDatas.SetSerieLoadNum(recordCounts[1]);
                    }
                    nFinish = false;
                }
                // Heartbeat output: [0] total images, [1] images available, [2] set to 1 when the
                // server has finished.
                int[] nProgressList = new int[3];
                int nErrorCount = 0;
                int nIDCount = 0;
                // Polls every 500 ms. A superseded task leaves quietly. The first poll that
                // reports any image ends the wait, and if more images remain the follow-up poll
                // below is enabled. The sixth failed or empty poll, about three seconds in, gives
                // up and reports the series index back.
                while (needDownload && isAlive)
                {
                    if (param.lTaskTime < beanDatas.GetFirstLoadTaskStartTime())
                    {
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean res = taskParam.removeFirstLoadTask(0);
                        LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));
                        return;
                    }
                    int nLoadType = -1;
                    nProgressList[2] = 0;
                    nProgressList[1] = 0;
                    nProgressList[0] = 0;
                    if (dispMode == 1)
                    {
                        nLoadType = dcmtkJni.GetHeartBeat("", "", sgUid, serUid, AppUtils.getUniqueId(), nProgressList, density);
                        LogUtils.logInfoMessage("集中显示：" + AppUtils.getMessageByCode(nLoadType) + "\t" + Arrays.toString(nProgressList) + "\t总张数：" + nProgressList[0] + "\t当前加载了多少张：" + nProgressList[1] + "\t加载" + (nProgressList[2] == 1 ? "完成" : "未完成"));
                    }
                    else if (dispMode == 2)
                    {
                        LogUtils.logInfoMessage("加载US参数：" + sgUid + "|" + serUid + "|" + serInstNo + "|" + AppUtils.getUniqueId() + "|" + nProgressList + "|" + density);
                        nLoadType = dcmtkJni.GetSingleImageHeartBeat("", "", sgUid, serUid, serInstNo, AppUtils.getUniqueId(), nProgressList, density);
                        LogUtils.logInfoMessage("集中显示：" + AppUtils.getMessageByCode(nLoadType) + "\t" + Arrays.toString(nProgressList) + "\t总张数：" + nProgressList[0] + "\t当前加载了多少张：" + nProgressList[1] + "\t加载" + (nProgressList[2] == 1 ? "完成" : "未完成"));
                        // The single-image heartbeat is mapped to one image. For example, a raw
                        // result of [1, 4, 0] keeps 4 as memImageNo and becomes [1, 1, 1]: total
                        // 1, one available, finished.
                        if (nLoadType == 0)
                        {
                            memImageNo = nProgressList[1];
                            LogUtils.logInfoMessage("加载US参数nImageNoInMem：" + memImageNo);
                            boolean isComplete = nProgressList[0] == 1 && memImageNo > 0;
                            nProgressList[2] = isComplete ? 1 : 0;
                            nProgressList[0] = 1;
                            nProgressList[1] = memImageNo > 0 ? 1 : 0;
                        }
                    }
                    if (nLoadType == 0 && nProgressList[1] > 0)
                    {
                        nIDCount++;
                        if (nIDCount > 30)
                        {
                            stopLoading();
                            taskParam.decreaseFirstLoadTaskSize();
                            boolean res = taskParam.removeFirstLoadTask(0);
                            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));

                            sendLoadIndexMessage(param.nIconIndex);
                            return;
                        }

                        if (param.lTaskTime < beanDatas.GetFirstLoadTaskStartTime())
                        {
                            taskParam.decreaseFirstLoadTaskSize();
                            boolean res = taskParam.removeFirstLoadTask(0);
                            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));
                            return;
                        }

                        if (nProgressList[2] == 1)
                        {
                            // Message 525 with -1 in both arguments is sent whenever the server
                            // reports it has finished.
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 525;
                            msg.arg1 = -1;
                            msg.arg2 = -1;
                            uiHandler.sendMessage(msg);
                        }
                        if (nProgressList[2] == 1 && nProgressList[1] < 1)
                        {
                            stopLoading();
                            taskParam.decreaseFirstLoadTaskSize();
                            boolean res = taskParam.removeFirstLoadTask(0);
                            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));

                            sendLoadIndexMessage(param.nIconIndex);
                            return;
                        }
                        if (nProgressList[1] > 0)
                        {
                            if (nProgressList[0] > nProgressList[1])
                            {
                                nFinish = true;
                            }
                            beanDatas.SetSerieLoadNum(nProgressList[1]);
                            break;
                        }
                    }
                    else
                    {
                        nErrorCount++;
                    }

                    if (nErrorCount > 5)
                    {
                        stopLoading();
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean res = taskParam.removeFirstLoadTask(0);
                        LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));

                        sendLoadIndexMessage(param.nIconIndex);
                        return;
                    }

                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (Exception e)
                    {
                        LogUtils.logExceptionMessage(e);
                    }
                }
                // Starts on the image number the single-image heartbeat reported, or on image 1.
                imageParam.nImageNo = memImageNo > 0 ? memImageNo : 1;

                if (displayMode == 1)
                {
                    // Mode 1 names files by instance number, so any tile number is cleared before
                    // loadImageParam copies it into tasks.
                    tileImageNo = "";
                }
                operateMode = param.nOperateMode;
                int[] imageInfo = new int[9];
                if (param.nOperateMode == 0)
                {
                    LogUtils.logInfoMessage("加载US参数：加载大图|" + studyId + "|" + serieGuid + "|" + imageParam.nImageNo + "|" + localFilePath + "|" + imageInfo);
                    // Fills nine values: minimum ratio, initial window width and centre, frame
                    // count, and the rows used for zoomRate. Any nonzero result stops the load and
                    // reports the series index back.
                    int infoType = dcmtkJni.GetRemoteImageInfo(studyId, serieGuid, imageParam.nImageNo, localFilePath, imageInfo);
                    if (infoType != 0)
                    {
                        stopLoading();
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean res = taskParam.removeFirstLoadTask(0);
                        LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));

                        sendLoadIndexMessage(param.nIconIndex);
                        return;
                    }

                }
                if (param.lTaskTime < beanDatas.GetFirstLoadTaskStartTime())
                {
                    taskParam.decreaseFirstLoadTaskSize();
                    boolean res = taskParam.removeFirstLoadTask(0);
                    LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));
                    return;
                }

                if (param.nOperateMode == 0)
                {
                    // More than one frame makes the series multi-frame, and the frame count
                    // becomes the image total and the loaded count.
                    if (imageInfo[4] > 1)
                    {
                        totalImageNum = imageInfo[4];
                        beanDatas.SetSerieLoadNum(totalImageNum);
                        isMultiFrame = true;
                    }
                    else
                    {
                        isMultiFrame = false;
                    }

                    isDicomSeries = !isJpg && !isMultiFrame && beanDatas.isDcm(param.nIconIndex) && displayMode == 2;
                    minRatioX = imageInfo[0];
                    minRatioY = imageInfo[1];
                    dcmtkJni.SetMinRatio(minRatioX, minRatioY);
                    lastTouchInfo[0] = imageInfo[2];
                    lastTouchInfo[1] = imageInfo[3];
                    imageParam.fWinWidth = imageInfo[2];
                    imageParam.fWinCenter = imageInfo[3];

                    // In mode 1 the window is left undecided as -1/-1; taskRunnable later replaces
                    // it with the window returned by the read.
                    if (displayMode == 1)
                    {
                        imageParam.fWinWidth = -1;
                        imageParam.fWinCenter = -1;
                    }

                    zoomRate = (float) (imageInfo[8] - imageInfo[7]) / (float) viewHeight;

                    if (zoomRate <= 0)
                    {
                        zoomRate = 1;
                    }
                    // The first operation needs a baseline equal to the starting parameters, or
                    // GetOperateParam would apply deltas to an empty snapshot.
                    lastImageParam.CopyFrom(imageParam);

                    if (param.lTaskTime < beanDatas.GetFirstLoadTaskStartTime())
                    {
                        taskParam.decreaseFirstLoadTaskSize();
                        boolean res = taskParam.removeFirstLoadTask(0);
                        LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));
                        return;
                    }
                }

                // Refreshing the operate start time makes any image task queued before this point
                // stale, so the first real request is the oldest one allowed.
                beanDatas.UpdateOperateStartTime(serieGuid);
                if (initImageParam != null && !initImageParam.isEmpty())
                {
                    imageParam.setnImageNo(initImageParam.nImageNo);
                }
                loadImageParam(false, param.bLocalOperate);

                //加载图像数据
                if (param.nOperateMode == 0 && nFinish)
                {
                    nErrorCount = 0;
                    nIDCount = 0;
                    while (isAlive)
                    {
                        if (++nIDCount > 200)
                        {
                            break;
                        }
                        if (param.lTaskTime < beanDatas.GetFirstLoadTaskStartTime())
                        {
                            taskParam.decreaseFirstLoadTaskSize();
                            boolean res = taskParam.removeFirstLoadTask(0);
                            LogUtils.logInfoMessage("移除第一个影像加载任务：" + (res ? "成功" : "失败"));
                            return;
                        }

                        int l = -1;
                        nProgressList[2] = 0;
                        nProgressList[1] = 0;
                        nProgressList[0] = 0;
                        if (dispMode == 1)
                        {
                            l = dcmtkJni.GetHeartBeat("", "", sgUid, serUid, AppUtils.getUniqueId(), nProgressList, density);
                        }
                        else if (dispMode == 2)
                        {
                            LogUtils.logInfoMessage("加载US参数：" + sgUid + "|" + serUid + "|" + serInstNo + "|" + AppUtils.getUniqueId() + "|" + nProgressList + "|" + density);
                            l = dcmtkJni.GetSingleImageHeartBeat("", "", sgUid, serUid, serInstNo, AppUtils.getUniqueId(), nProgressList, density);
                            if (l == 0)
                            {
                                boolean isComplete = nProgressList[0] == 1 && nProgressList[1] > 0;
                                nProgressList[2] = isComplete ? 1 : 0;
                                nProgressList[0] = 1;
                                memImageNo = nProgressList[1];
                            }
                        }

                        if (l == 0)
                        {
                            beanDatas.SetSerieLoadNum(nProgressList[1]);

                            if (nProgressList[2] == 1)
                            {
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 525;
                                msg.arg1 = -1;
                                msg.arg2 = -1;
                                uiHandler.sendMessage(msg);
                                break;
                            }

                            if (isAlive && !isMultiFrame && totalImageNum == nProgressList[0])
                            {
                                Message msg = uiHandler.obtainMessage();
                                msg.what = 525;
                                msg.arg1 = nProgressList[0];
                                msg.arg2 = nProgressList[1];
                                uiHandler.sendMessage(msg);
                            }
                        }
                        else
                        {
                            nErrorCount++;
                        }

                        if (nErrorCount > 5)
                        {
                            break;
                        }

                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Also reached when the opening check rejected the task, so the counter and queue stay
            // in step with posts.
            taskParam.decreaseFirstLoadTaskSize();
            taskParam.removeFirstLoadTask(0);
        }
    };

    /**
     * Runs one image task. It reads pixels from a local DICOM file or a remote read into
     * imageCache, refreshes overlay info, records timing, and, if the task is still current,
     * queues a type-2 update task and message 522. It then decides whether a full-quality download
     * is still pending.
     */
    private final Runnable taskRunnable = () ->
    {
        ImageTaskParam param = taskParam.getFirstTaskParam();
        // Invalid placeholders queued by pinch start and centre drag, and tasks older than the
        // latest operation or first load, skip straight to removal.
        if (param.bIsValid && param.lTaskTime >= beanDatas.GetOperateStartTime() && param.lTaskTime >= beanDatas.GetFirstLoadTaskStartTime())
        {
            boolean isStartRun = false;
            int operateType = param.nOperateMode;
            // Operate modes 0, 5 when not playing, 6, 7, 8 and 9 show the loading indicator; mode
            // 1 is excluded by the next check, and modes 2, 3 and 4 never show it.
            if (operateType == 0 || operateType == 1 || operateType == 7 || operateType == 8 || operateType == 9 || (operateType == 5 && !isPlaying) || operateType == 6)
            {
                isStartRun = true;
            }
            if (param.nOperateMode != 1 && isStartRun)
            {
                startProgressLoop();
            }
            int nErrorCode = 0;
            boolean isWinLevel = false;
            int[] nProgress = {0};
            String dcmFileName;
            String tmpFileName;
            // Without a tile number, files are named by the image number in FuncParam[0]. For
            // example, 12 gives "12.tmp" and "12.dcm".
            if (param.strTileImgNo.isEmpty())
            {
                tmpFileName = (int) param.FuncParam[0] + ".tmp";
                dcmFileName = (int) param.FuncParam[0] + ".dcm";
            }
            else
            {
                tmpFileName = param.strTileImgNo + ".tmp";
                dcmFileName = param.strTileImgNo + ".dcm";
            }

            // Key under which DiskCacheManager records fetched files.
            String studyFileDir = SelectedHospitalCache.getFocusPatientSno() + File.separator + param.strStudyID;
            String patientSno = SelectedHospitalCache.getFocusPatientSno();
            String serieFile = FileUtils.createDir(FileUtils.createNestedDir(SessionCache.getOrgCode(), patientSno, param.strStudyID), param.strSerieFile);
            String serieFileDir = serieFile + File.separator;
            String tmpFilePath = serieFileDir + tmpFileName;
            String dcmFilePath = serieFileDir + dcmFileName;

            // 非单帧DICOM且非JPG时总是检查本地DICOM文件
            boolean checkAll = !isDicomSeries && (!isJpg || isMultiFrame);
            boolean isDicomExist = false;
            boolean isDicomFileValid = false;
            // For single-frame series the local file is only checked for first load, window level,
            // jump and sync. Result 0 means present. Result 3 lowers the Record.inf count and
            // deletes the file. A first load in display mode 2 or higher still reads remotely, but
            // the file's validity is kept.
            if (checkAll || (isDicomSeries && (param.nOperateMode == 0 || param.nOperateMode == 3 || param.nOperateMode == 7 || param.nOperateMode == 9)))
            {
                int exist = dcmtkJni.IsDicomExist(dcmFilePath);
                isDicomExist = exist == 0;
                if (!checkAll)
                {
                    isLoadComplete = isDicomExist;
                }
                if (exist == 3)
                {
                    FileUtils.adjustCountInFile(serieFileDir + "Record.inf", false);
                    DiskCacheManager.removeFile(dcmFilePath);
                }
                isDicomFileValid = isDicomExist;
                if (param.nOperateMode == 0 && param.nDisplayMode != 1)
                {
                    isDicomExist = false;
                }
            }

            // Grows the buffer to FuncParam[5]×FuncParam[6] ints when needed. For example, 512 by
            // 512 needs 262144 ints, and a later 256 by 256 request reuses the larger buffer.
            int nImageDatatail = (int) param.FuncParam[5]
                    * (int) param.FuncParam[6];
            if (imageCache != null)
            {
                if (imageCache.length < nImageDatatail)
                {
                    imageCache = null;
                    imageCache = new int[nImageDatatail];
                }
            }
            else
            {
                imageCache = new int[nImageDatatail];
            }
            float[] speeds = new float[3];
            speeds[0] = -1;
            speeds[1] = -1;
            speeds[2] = -1;
            int[] winWidth = new int[1];
            int[] winCenter = new int[1];
            long startTime = System.currentTimeMillis();
            int frameIndex = 0;
            int imageNo = (int) param.FuncParam[0];
            // For multi-frame files the requested number is a frame within image 1. For example,
            // FuncParam[0] of 5 reads frame index 4.
            if (param.bIsMultiFrame)
            {
                frameIndex = (int) param.FuncParam[0] - 1;
                imageNo = 1;
            }

            long endTime = 0;

            // Local read. Error 9 deletes the file and marks it invalid, so the pending-download
            // check below queues a new download. The time is estimated from the average speed, and
            // nProgress 1 marks the result as local.
            if (isDicomExist)
            {
                nErrorCode = this.dcmtkJni.ReadLocalDicom(dcmFilePath, param.strStudyID, param.strSerieUID, imageNo
                        , frameIndex, (int) param.FuncParam[1]
                        , (int) param.FuncParam[2], (int) param.FuncParam[3]
                        , (int) param.FuncParam[4], (int) param.FuncParam[5]
                        , (int) param.FuncParam[6], param.FuncParam[7]
                        , param.FuncParam[8], imageCache, winWidth, winCenter);

                isWinLevel = nErrorCode == 0;
                if (nErrorCode == 9)
                {
                    isLoadComplete = false;
                    DiskCacheManager.removeFile(dcmFilePath);
                    isDicomFileValid = false;
                }

                float fSpeed = this.imageGearbox.GetAverSpeed();
                float time = (param.FuncParam[5] * param.FuncParam[6]) / fSpeed;
                speeds[1] = fSpeed;
                speeds[0] = fSpeed;
                nProgress[0] = 1;
                endTime = (long) time;
            }
            else
            {
                int[] nProgressList = new int[2];
                nProgressList[0] = 0;
                nProgressList[1] = 100;
                int ssx = 0;
                int ssy = 0;
                int dsx = 0;
                int dsy = 0;
                float cw = 0;
                float cl = 0;
                boolean isComplate = false;
                // Operate mode 8 reads in two passes. First, after deleting the old temp file, it
                // reads at the minimum ratio with the saved window, over progress 0 to 50. If that
                // succeeds, it reads again with the real geometry over 50 to 100.
                if (param.nOperateMode == 8)
                {
                    DiskCacheManager.removeFile(tmpFilePath);
                    dsx = minRatioX;
                    dsy = minRatioY;
                    cw = lastTouchInfo[0];
                    cl = lastTouchInfo[1];
                    nProgressList[0] = 0;
                    nProgressList[1] = 50;
                    isComplate = true;
                }
                else
                {
                    ssx = (int) param.FuncParam[1];
                    ssy = (int) param.FuncParam[2];
                    dsx = (int) param.FuncParam[3];
                    dsy = (int) param.FuncParam[4];
                    cw = param.FuncParam[7];
                    cl = param.FuncParam[8];
                }
                LogUtils.logJoined("加载US参数下载ReadRemoteDicom："
                        , tmpFilePath
                        , param.strStudyID
                        , param.strSerieUID
                        , "加载序列" + imageNo
                        , imageNo + "");
                // This local flag is display mode 2 and hides the isJpg field inside this branch.
                boolean isJpg = param.nDisplayMode == 2;
                nErrorCode = this.dcmtkJni.ReadRemoteDicom(isJpg, isComplate, tmpFilePath, param.strStudyID
                        , param.strSerieUID, imageNo, frameIndex, param.nCompressType, param.fQuality, ssx, ssy
                        , dsx, dsy, (int) param.FuncParam[19], (int) param.FuncParam[20]
                        , (int) param.FuncParam[5]
                        , (int) param.FuncParam[6], cw
                        , cl, param.nTransferUnit, nProgressList, imageCache
                        , nProgress, speeds, winWidth
                        , winCenter, imageNo);

                isWinLevel = nErrorCode == 0;

                if (!isWinLevel)
                {
                    LogUtils.logInfoMessage("下载图像数据错误，错误码：" + nErrorCode);
                }

                if (param.nOperateMode == 8 && isWinLevel)
                {
                    nProgressList[0] = 50;
                    nProgressList[1] = 100;
                    LogUtils.logJoined("加载US参数下载：",
                            tmpFilePath,
                            param.strStudyID,
                            param.strSerieUID,
                            imageNo + "",
                            frameIndex + "");
                    nErrorCode = this.dcmtkJni.ReadRemoteDicom(param.nDisplayMode == 2, false, tmpFilePath, param.strStudyID
                            , param.strSerieUID, imageNo
                            , frameIndex, param.nCompressType, param.fQuality, (int) param.FuncParam[1], (int) param.FuncParam[2]
                            , (int) param.FuncParam[3], (int) param.FuncParam[4], (int) param.FuncParam[19]
                            , (int) param.FuncParam[20], (int) param.FuncParam[5]
                            , (int) param.FuncParam[6], param.FuncParam[7], param.FuncParam[8]
                            , param.nTransferUnit, nProgressList, imageCache
                            , nProgress, speeds, winWidth, winCenter, imageNo);
                    isWinLevel = nErrorCode == 0;
                }

                // When the read reports a local source, the load time is estimated from the
                // average speed instead of measured.
                if (nProgress[0] == 1)
                {
                    float fSpeed = this.imageGearbox.GetAverSpeed();
                    float time = (param.FuncParam[5] * param.FuncParam[6]) / fSpeed;
                    speeds[1] = fSpeed;
                    speeds[0] = fSpeed;
                    endTime = (long) time;
                }
            }
            long vdTick = System.currentTimeMillis();
            // A window left at -1/-1 by the first load takes the values the read returned, so
            // later tasks copying FuncParam carry real window values.
            if (param.FuncParam[7] == -1 && param.FuncParam[8] == -1)
            {
                param.FuncParam[7] = winWidth[0];
                param.FuncParam[8] = winCenter[0];
            }

            // Overlay info is refreshed on full-quality bottom drags, on jumps or syncs with no
            // parsed overlay yet, on image changes and on first loads.
            if ((param.nOperateMode == 1 && fQuality >= 1) || ((param.nOperateMode == 7 || param.nOperateMode == 9) && !hasPacsResult) || (int) param.FuncParam[0] != currentImageNo || param.nOperateMode == 0)
            {
                int tmpImageLength = 1024 * 10;
                byte[] tmpBuf = new byte[tmpImageLength];
                int nRet = this.dcmtkJni.GetShowImageInfo(param.strStudyID, param.strSerieUID
                        , imageNo, tmpBuf);
                String dicomViewParamXml = "";
                // A result of -1 means the 10 KiB buffer was too small and holds the needed length
                // as text. The call is retried once with a buffer of that size, and only if the
                // length exceeds 10 KiB.
                if (-1 == nRet)
                {
                    // 缓冲区不足时返回所需长度
                    int nImageLength = AppUtils.parseIntSafe(new String(tmpBuf).trim());
                    if (nImageLength > tmpImageLength)
                    {
                        tmpImageLength = nImageLength;
                        tmpBuf = new byte[tmpImageLength];
                        nRet = this.dcmtkJni.GetShowImageInfo(param.strStudyID, param.strSerieUID
                                , imageNo, tmpBuf);
                    }
                }
                if (nRet > 0)
                {
                    if (aroundParam == null || imageNo != currentImageNo)
                    {
                        try
                        {
                            // Result 1 means UTF-8 text and 2 means GB2312. Any other positive
                            // result leaves the XML empty.
                            if (1 == nRet)
                            {
                                dicomViewParamXml = new String(tmpBuf, StandardCharsets.UTF_8);
                            }
                            else if (2 == nRet)
                            {
                                dicomViewParamXml = new String(tmpBuf, "GB2312");
                            }
                            if (!AppUtils.isEmpty(dicomViewParamXml))
                            {
                                dicomViewParamXml = dicomViewParamXml.trim();
                            }
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        // A parsed overlay is sent with message 526. A failed parse clears
                        // hasPacsResult so the next jump or sync tries again.
                        aroundParam = XmlBeanParser.parseDicomViewParam(dicomViewParamXml);
                        if (aroundParam != null)
                        {
                            hasPacsResult = true;
                            Message msg = uiHandler.obtainMessage();
                            msg.what = 526;
                            msg.obj = aroundParam;
                            uiHandler.sendMessage(msg);
                        }
                        else
                        {
                            hasPacsResult = false;
                        }
                    }
                }
            }

            if (isWinLevel && (param.nOperateMode == 0 || param.nOperateMode == 8))
            {
                // Successful first-load and high-definition reads record the temp file, flagged
                // when nProgress reports 2. Window-level reads from a local DICOM file record that
                // file.
                boolean nImageDataTyple = nProgress[0] == 2;
                DiskCacheManager.recordFile(studyFileDir, tmpFilePath, nImageDataTyple, true);
            }
            else if (isWinLevel && param.nOperateMode == 3 && isDicomExist)
            {
                DiskCacheManager.recordFile(studyFileDir, dcmFilePath, false, true);
            }

            // The read speed is added for every task. Load time is only stored for the modes that
            // show the indicator: estimated for local reads and measured otherwise, together with
            // the area FuncParam[19]×FuncParam[20].
            this.imageGearbox.AddSpeed(speeds[1]);
            if (param.nOperateMode == 0 || param.nOperateMode == 7
                    || param.nOperateMode == 8 || param.nOperateMode == 9 || (param.nOperateMode == 5 && !isPlaying)
                    || param.nOperateMode == 6)
            {
                float tickTime = 0;

                if (nProgress[0] == 1)
                {
                    tickTime = endTime;
                }
                else
                {
                    tickTime = vdTick - startTime;
                }
                this.imageGearbox.SetLastLoadTime(tickTime, (param.FuncParam[19]
                        * param.FuncParam[20]));
            }

            // Remote reads arm the one-second network-busy timer; local reads clear it.
            sendNetworkState(nProgress[0] != 1);

            int nDicomExistCount;
            // The task is checked again after the slow read. If superseded, nothing is drawn and
            // it is counted as a failure so loading stops.
            if (param.lTaskTime >= beanDatas.GetOperateStartTime() && param.lTaskTime >= beanDatas.GetFirstLoadTaskStartTime())
            {
                if (isWinLevel)
                {
                    nDicomExistCount = 0;
                    // Type 2 tells applyUpdateTask to build a new bitmap from imageCache. Its
                    // timestamp becomes the update start time, so older pending updates are
                    // skipped.
                    ImageUpdateTask updateTask = new ImageUpdateTask();
                    updateTask.nType = 2;
                    updateTask.nOperateMode = param.nOperateMode;
                    updateTask.bLocalOperat = param.bLocalOperat;
                    updateTask.nUpadateSeDpMode = param.nDisplayMode;
                    updateTask.strSerieUID = param.strSerieUID;
                    updateTask.lTaskTime = System.currentTimeMillis();
                    updateTask.fQuality = param.fQuality;
                    System.arraycopy(param.FuncParam, 0, updateTask.FuncParam, 0, 21);
                    taskParam.addUpdateTask(updateTask);

                    beanDatas.UpdateUpdateStartTime(updateTask.lTaskTime, updateTask.strSerieUID);

                    uiHandler.obtainMessage();
                    Message msg = Message.obtain(uiHandler);
                    msg.what = 522;
                    uiHandler.sendMessage(msg);
                    if (param.nOperateMode == 0)
                    {
                        sendLoadIndexMessage(-1);
                    }
                }
                else
                {
                    if (param.nOperateMode == 0)
                    {
                        // A failed first load reports the series index back; a success sends -1.
                        sendLoadIndexMessage(iconIndex);
                    }
                    nDicomExistCount = 1;
                }

                // After a success, or after any failure outside first load, this works out which
                // full-quality download is still possible and tells the UI with message 532. Image
                // type 2 needs a high-definition image. Series and multi-frame files need their
                // single DICOM file. Other DICOM images need the rest of the series unless
                // Record.inf shows it complete.
                if (isWinLevel || param.nOperateMode != 0)
                {
                    boolean[] isMulitValue = new boolean[1];
                    isMulitValue[0] = false;
                    boolean nImageNotExit;
                    if (param.nImageType == 2)
                    {
                        int exist = dcmtkJni.IsImageExist(tmpFilePath, isMulitValue);
                        if (exist < 2)
                        {
                            imageDcmLoad.CopyFrom(param, dcmFilePath, studyFileDir, true, true);
                            loadState = LoadState.Load_hdimg;
                            isLoadingImage = true;
                        }
                    }
                    else if (isDicomSeries || isMultiFrame)
                    {
                        if ((isDicomExist && !isDicomFileValid) || dcmtkJni.IsDicomExist(dcmFilePath) != 0)
                        {
                            imageDcmLoad.CopyFrom(param, dcmFilePath, studyFileDir, true, true);
                            loadState = LoadState.Load_singledcm;
                        }
                    }
                    else if (!isJpg)
                    {
                        boolean isDicomMissing = false;
                        int exit = dcmtkJni.IsDicomExist(dcmFilePath);
                        isDicomMissing = isDicomExist && !isDicomFileValid || exit != 0;
                        if (exit == 3)
                        {
                            FileUtils.adjustCountInFile(serieFileDir + "Record.inf", false);
                            DiskCacheManager.removeFile(dcmFilePath);
                        }

                        // Message 533 carries whether this image's own DICOM file is missing or
                        // invalid.
                        sendMessageWhat(533, isDicomMissing);

                        loadState = LoadState.Load_seriesdcm;
                        nImageNotExit = true;

                        int[] recordCounts = FileUtils.readCountFile(serieFileDir + "Record.inf");
                        if (recordCounts != null && recordCounts.length >= 3)
                        {
                            isLoadComplete = recordCounts[0] == recordCounts[1] && recordCounts[0] >= 0;
                            nImageNotExit = !isLoadComplete;
                            loadState = nImageNotExit ? LoadState.Load_seriesdcm : LoadState.Load_null;
                        }
                        // Series download parameters are only staged when no series download is
                        // running or queued.
                        if (!isSeriesLoading && !imageDcmLoad.bIsValid && nImageNotExit)
                        {
                            imageDcmLoad.CopyFrom(param, dcmFilePath, studyFileDir, true, false);
                        }
                    }
                    sendMessageWhat(532, !(loadState == LoadState.Load_null));
                }
            }
            else
            {
                nDicomExistCount = 1;
            }

            // Failure or stale result. During playback the requested number falls back to the
            // shown image, so the next step starts from what is on screen.
            if (nDicomExistCount != 0)
            {
                stopLoading();
                if (param.nOperateMode == 5 && isPlaying)
                {
                    imageParam.nImageNo = currentImageNo;
                }
            }
        }
        // Always reached, keeping the counter in step with posts. A successful removal clears the
        // tile flag.
        taskParam.decreaseTaskSize();
        boolean res = taskParam.removeTaskParam(0);
        if (res)
        {
            isTileMode = false;
        }
    };

    /**
     * Draws the guide lines for the touch zones in onSingleTouchDown. For example, with a height
     * of 1200, the top line sits at 200 and the bottom line at 900 (4/6 plus 1/12), and the
     * vertical line at 4/5 of the width spans 200 to 900.
     */
    private void layoutLines()
    {
        RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        RelativeLayout.LayoutParams lpb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        RelativeLayout.LayoutParams lpz = new RelativeLayout.LayoutParams(2, RelativeLayout.LayoutParams.MATCH_PARENT);
        lpr.setMargins(0, viewHeight / 6, 0, 0);
        lineTop.setLayoutParams(lpr);
        lpb.setMargins(0, viewHeight * 4 / 6 + viewHeight / 12, 0, 0);
        lineBottom.setLayoutParams(lpb);
        lpz.setMargins(viewWidth * 4 / 5, viewHeight / 6, 0, viewHeight * 2 / 6 - viewHeight / 12);
        lineRight.setLayoutParams(lpz);
    }

    /**
     * Steps playback every 100 ms. Each step is posted to the UI handler and only runs once the
     * previously requested image has been drawn, so requests never pile up ahead of the display.
     */
    private final Runnable playRunnable = () ->
    {
        while (isPlaying && isAlive && loopThread == Thread.currentThread())
        {
            uiHandler.post(() ->
            {
                if (isPlaying && imageParam.nImageNo == currentImageNo)
                {
                    loadImageParam(true, true);
                }
            });
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same scheme as startFirstLoad: at most two pending posts of taskRunnable. Beyond that,
     * pending posts are dropped, the queued task at index 1 is removed, and one post replaces
     * them.
     */
    private void submitTask(boolean largePriority)
    {
        int 大任务队列长度 = taskParam.getTaskSize();

        if (大任务队列长度 == 0)
        {
            taskParam.increaseTaskSize();
            taskParam.mTaskProHandler.post(taskRunnable);
        }
        else if (大任务队列长度 == 1)
        {
            taskParam.increaseTaskSize();
            taskParam.mTaskProHandler.post(taskRunnable);
        }
        else
        {
            taskParam.mTaskProHandler.removeCallbacks(taskRunnable);
            taskParam.removeTaskParam(1);
            taskParam.mTaskProHandler.post(taskRunnable);
        }
    }

    private void submitFirstLoad(int mode, int index, boolean local)
    {
        // The start time is updated before queuing, so any first-load task queued earlier becomes
        // stale and exits on its next check.
        beanDatas.UpdateFirstLoadTaskStartTime(serieGuid);
        DicomFirstLoadTask dicomFirstLoadTask = new DicomFirstLoadTask();
        dicomFirstLoadTask.nOperateMode = mode;
        dicomFirstLoadTask.nIconIndex = index;
        dicomFirstLoadTask.lTaskTime = System.currentTimeMillis();
        dicomFirstLoadTask.nTotalImageNum = totalImageNum;
        dicomFirstLoadTask.bLocalOperate = local;

        iconIndex = index;
        taskParam.addFirstLoadTask(dicomFirstLoadTask);

        startFirstLoad();
    }

    /**
     * Records when loading began, so updateLoadProgress waits a second before showing the spinner.
     * If not loading, it sets the flag and sends message 523. If already loading, it starts
     * another ProgressPollTask thread.
     */
    private void startProgressLoop()
    {
        beanDatas.UpdateStartLoadingTime();
        synchronized (loadingLock)
        {
            if (!isLoading)
            {
                isLoading = true;
                Message msg = Message.obtain(uiHandler);
                msg.what = 523;
                uiHandler.sendMessage(msg);
            }
            else
            {
                new Thread(new ProgressPollTask()).start();
            }
        }
    }

    private void stopLoading()
    {
        synchronized (loadingLock)
        {
            isLoading = false;
        }
        // The hide message is only sent while the controller is alive, so a released controller
        // posts nothing.
        if (isAlive)
        {
            Message msg = Message.obtain(uiHandler);
            msg.what = 524;
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Switches navigation icons to their AI variants when enabled. Group buttons only appear when
     * enabled and the first series' study ID equals the fixed value in the code. Disabling also
     * hides the AI result text.
     */
    private void updateNavButtons(boolean enable)
    {
        nextButton.setBackgroundResource(enable ? R.drawable.ai_pacs_next_dicom : R.drawable.pacs_next_dicom);
        lastButton.setBackgroundResource(enable ? R.drawable.ai_pacs_last_dicom : R.drawable.pacs_last_dicom);

        if (smallPicBeans != null && smallPicBeans.size() > 0)
        {
            if ("3503050".equals(smallPicBeans.get(0).getStudyID()))
            {
                lastGroupButton.setVisibility(enable ? View.VISIBLE : View.GONE);
                nextGroupButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
            else
            {
                lastGroupButton.setVisibility(View.GONE);
                nextGroupButton.setVisibility(View.GONE);
            }
        }
        else
        {
            lastGroupButton.setVisibility(View.GONE);
            nextGroupButton.setVisibility(View.GONE);
        }

        if (!enable)
            aiResultText.setVisibility(View.GONE);
    }

    /**
     * Group mode only. With no result, no index map or no slice for this position, the overlay is
     * cleared; otherwise the result text and slice are shown.
     */
    private void updateAiResult(int mCurrentAIPosition)
    {
        if (!isAiGroupMode)
            return;

        if (aiResult == null)
        {
            dicomView.clearOnImageChange();
            return;
        }

        SparseArray<AISliceMode> indexMap = aiResult.getIndexMap();
        if (indexMap == null || indexMap.size() < 1)
        {
            dicomView.clearOnImageChange();
            return;
        }
        AISliceMode aSlice = indexMap.get(mCurrentAIPosition);
        if (aSlice == null)
        {
            dicomView.clearOnImageChange();
            return;
        }
        aiResultText.setVisibility(View.VISIBLE);
        if (!AppUtils.isEmpty(aiResult.getResult()))
            aiResultText.setText(aiResult.getResult());
        else
            aiResultText.setText(AppUtils.getStringById(R.string.ai_high_risk));
        dicomView.setAiModeData(aSlice);
    }

    /**
     * Next marked image, wrapping to the first. For example, with marks [3, 7, 12], index 1 gives
     * 3, 5 gives 7, and 12 or 15 gives 3. Returns -1 when the series has no marks.
     */
    private int findNextImageNo(int index)
    {
        List<Integer> markNumbers = getMarkNumbers();
        if (markNumbers == null || markNumbers.size() < 1)
        {
            return -1;
        }

        Integer first = markNumbers.get(0);
        Integer 最后一个 = markNumbers.get(markNumbers.size() - 1);
        if (index < first)
        {
            return first;
        }
        if (index >= 最后一个)
        {
            return first;
        }

        for (Integer curNo : markNumbers)
        {
            if (index < curNo)
            {
                return curNo;
            }
        }
        return -1;
    }

    /**
     * Previous marked image, wrapping to the last. For example, with marks [3, 7, 12], index 3
     * gives 12, 8 gives 7, and 20 gives 12. Returns -1 when there are no marks.
     */
    private int findPrevImageNo(int index)
    {
        List<Integer> markNumbers = getMarkNumbers();
        if (markNumbers == null || markNumbers.size() < 1)
        {
            return -1;
        }

        Integer first = markNumbers.get(0);
        Integer last = markNumbers.get(markNumbers.size() - 1);
        if (index <= first)
        {
            return last;
        }
        if (index > last)
        {
            return last;
        }

        for (int i = markNumbers.size() - 1; i >= 0; i--)
        {
            if (index > markNumbers.get(i))
            {
                return markNumbers.get(i);
            }
        }
        return -1;
    }

    /**
     * Builds the view's bitmap from imageCache with stride nCacheWidth. imageCache must hold at
     * least nCacheWidth×nCacheHeight ints, or Bitmap.createBitmap throws. On any exception it
     * drops the bitmap and requests a GC.
     */
    private void renderBitmap(ImageParam imageParam)
    {
        try
        {
            if (imageCache != null && imageCache.length > 0)
            {
                this.updateImageParam = imageParam;
                // Peers are told about the new view before the bitmap is built, using the
                // parameters just stored.
                if (isDoodleActive)
                {
                    sendDoodleData(5, 7, imageParam.nOperateMode);
                }
                dicomView.sourceBitmap = Bitmap.createBitmap(imageCache, 0,
                        imageParam.nCacheWidth, imageParam.nCacheWidth,
                        imageParam.nCacheHeight, Bitmap.Config.ARGB_8888);
            }
            else
            {
                LogUtils.logInfoMessage("error mImageCache is null");
            }
        }
        catch (Exception e)
        {
            LogUtils.logExceptionMessage(e);
            // A failed bitmap leaves the view without a source image rather than showing a stale
            // one.
            dicomView.sourceBitmap = null;
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * AI mode only. With no shapes for this image, the overlay and result text are cleared.
     * Otherwise the text comes from the AI result, or from the bean's code: 2 shows the ai_natural
     * string, 3 the ai_high_risk string, anything else hides it.
     */
    private void updateAiShapes(int curNo)
    {
        if (!isAiMode)
            return;
        ArrayList<PACSSmallPicBean.ShapeDesc> shapes = getShapeDescsForImage(curNo);
        if (shapes.size() < 1)
        {
            dicomView.clearOnImageChange();
            aiResultText.setVisibility(View.GONE);
            return;
        }
        aiResultText.setVisibility(View.VISIBLE);
        if (aiResult != null && !AppUtils.isEmpty(aiResult.getResult()))
            aiResultText.setText(aiResult.getResult());
        else
        {
            int aiResult = smallPicBeans.get(listIndex).getAiResult();
            if (aiResult == 2)
                aiResultText.setText(AppUtils.getStringById(R.string.ai_natural));
            else if (aiResult == 3)
                aiResultText.setText(AppUtils.getStringById(R.string.ai_high_risk));
            else
                aiResultText.setVisibility(View.GONE);
        }
        dicomView.setShapeDescs(shapes);
    }

    /**
     * Remembers both finger positions as the pinch origin and snapshots the baseline. It then
     * makes older image tasks stale and queues an invalid placeholder, which taskRunnable
     * discards.
     */
    private void onPinchStart(float x1, float y1, float x2, float y2)
    {
        long curpinchTime = System.currentTimeMillis();
        //当距离上次图片操作时间小于300毫秒时，不响应该操作
        if (curpinchTime - lastTouchTime < 300)
            return;
        rectArray[0] = x1;
        rectArray[1] = y1;
        rectArray[2] = x2;
        rectArray[3] = y2;
        operateMode = 4;
        lastImageParam.CopyFrom(imageParam);

        //定位下载操作开始时间
        beanDatas.UpdateOperateStartTime(serieGuid);

        ImageTaskParam imageTaskParam = new ImageTaskParam();
        imageTaskParam.bIsValid = false;
        taskParam.addTaskParam(imageTaskParam);
        submitTask(true);
    }

    private void onPinchMove(float x1, float y1, float x2, float y2)
    {
        long curpinchTime = System.currentTimeMillis();
        //当距离上次图片操作时间小于300毫秒时，不响应该操作
        if (curpinchTime - lastTouchTime < 300)
            return;
        // Only a changed finger position recomputes parameters. Pinches are mode 4, so
        // loadImageParam queues a view-only zoom update.
        if (x1 != touchArray[0] || y1 != touchArray[1] ||
                x2 != touchArray[2] || y2 != touchArray[3])
        {
            touchArray[0] = x1;
            touchArray[1] = y1;
            touchArray[2] = x2;
            touchArray[3] = y2;
            loadImageParam(false, true);
        }
    }

    /**
     * Marks the time of release, so the remaining finger's events for the next 300 ms are ignored.
     * A reduced-quality image is refined with operate mode 7, and a JPEG shown as image type 2 may
     * fetch its high-definition version.
     */
    private void onPinchEnd(float x1, float y1, float x2, float y2)
    {
        long curpinchTime = System.currentTimeMillis();
        //当距离上次图片操作时间小于300毫秒时，不响应该操作
        if (curpinchTime - lastTouchTime < 300)
            return;
        lastTouchTime = System.currentTimeMillis();
        isDoodleActive = true;
        if (fQuality < 1)
        {
            operateMode = 7;
            lastImageParam.CopyFrom(imageParam);
            loadImageParam(false,true);
        }
        operateMode = -1;
        int nImageType = 0;
        nImageType = computeDisplayMode();
        if (nImageType == 2 && isJpg)
        {
            tryShowHdImageNow();
        }
    }

    public void updateAiDicom(AIDicom aiDicom)
    {
        // Results are merged into the series beans, and shapes are filled for the selected series
        // before the buttons refresh.
        AiDataRepository.getInstance().mergeAiResults(aiDicom, smallPicBeans);
        AiDataRepository.getInstance().fillShapeDescs(listIndex, smallPicBeans);
        updateNavButtons(isAiMode);
    }

    /**
     * Clearing bIsValid stops the download loops at their next check; message 529 tells the UI.
     */
    private void cancelDownload()
    {
        imageDcmLoad.bIsValid = false;
        Message msg = Message.obtain(uiHandler);
        msg.what = 529;
        uiHandler.sendMessage(msg);
    }

    /**
     * 获取包含标记的图片序号列表（已排序）
     */
    private List<Integer> getMarkNumbers()
    {
        // Returns null for an empty list or missing bean, which both finders treat as no marks.
        // The bean's mark list must not be null.
        if (this.smallPicBeans == null || this.smallPicBeans.size() < 1)
        {
            return null;
        }
        PACSSmallPicBean pacsSmallPicBean = smallPicBeans.get(listIndex);
        if (pacsSmallPicBean == null)
        {
            return null;
        }

        ArrayList<PACSSmallPicBean.MarkList> markList = pacsSmallPicBean.getMarkList();
        // The set removes image numbers repeated across marks. The numbers are then rounded to
        // integers and sorted, for example "7", "3", "7" gives [3, 7].
        Set<String> allNumbers = new HashSet<>();
        for (PACSSmallPicBean.MarkList mark : markList)
        {
            allNumbers.addAll(mark.getDcmNoList());
        }

        List<Integer> markNumbers = new ArrayList<>();
        for (String info : allNumbers)
        {
            Integer no = AppUtils.parseRoundedInt(info);
            markNumbers.add(no);
        }
        AppUtils.sortIntegers(markNumbers);

        return markNumbers; // 返回所有序列号列表
    }

    /**
     * Returns shapes whose image number matches. The list is empty when there are no beans, but
     * the selected bean's shape list must not be null.
     */
    private ArrayList<PACSSmallPicBean.ShapeDesc> getShapeDescsForImage(int curNo)
    {
        ArrayList<PACSSmallPicBean.ShapeDesc> res = new ArrayList<>();
        if (smallPicBeans == null)
            return res;
        List<PACSSmallPicBean.ShapeDesc> list = smallPicBeans.get(listIndex).getShapeDescs();
        for (PACSSmallPicBean.ShapeDesc desc : list)
        {
            if (desc.getImageNo() == curNo)
            {
                res.add(desc);
            }
        }
        return res;
    }

    /**
     * A negative index hides the refresh button and re-enables touch. Otherwise touch is disabled
     * and a prompt is chosen from the report URL: "0", a value starting with "-", or any other
     * value shown as a queue count. The generic network message is used when there is no URL.
     */
    public void showNetState(int index)
    {
        if (netRefreshButton != null)
        {
            if (index < 0)
            {
                if (netRefreshButton.getVisibility() == View.VISIBLE)
                {
                    netRefreshButton.setVisibility(View.GONE);
                }
                isTouchEnabled = true;
            }
            else
            {
                isTouchEnabled = false;
                netRefreshButton.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                String reportUrl = fragment.getReportUrl();
                if (!TextUtils.isEmpty(reportUrl))
                {
                    String text;
                    if ("0".equals(reportUrl))
                    {
                        text = "正在等待医院授权下载调阅。<br />预计还需要<font color='#ffb926'>1-2</font>分钟";
                    }
                    else if (reportUrl.startsWith("-"))
                    {
                        text = "正在归档影像数据。<br />预计还需要<font color='#ffb926'>0-1</font>分钟";
                    }
                    else
                    {
                        text = "根据医院当前原始影像数据的调阅排队情况，您前面还有<font color='#ff776c'>" + reportUrl + "</font>个检查等待医院授权下载调阅。<br />预计还需要<font color='#ffb926'>5-10</font>分钟";
                    }
                    netPromptText.setText(Html.fromHtml(text));
                }
                else
                {
                    netPromptText.setText(CCPApplication.getInstance().getString(R.string.connect_net_pacs));
                }
                // Without a report URL, the click retries selecting the same series. With one, it
                // re-fetches the series list for the selected index.
                netRefreshButton.setOnClickListener(v ->
                {
                    netRefreshButton.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(reportUrl))
                    {
                        isTouchEnabled = true;
                        startProgressLoop();
                        selectImage(index);
                    }
                    else
                    {
                        loadingView.setVisibility(View.VISIBLE);
                        loadSmallPics(listIndex);
                    }
                });
            }
        }
    }

    /**
     * True when the points are at most 80 px apart. For example, (0,0) and (60,60) are about 84.9
     * px apart and give false.
     */
    private boolean isWithinDistance(float[] location1, float[] location2)
    {
        return Math.sqrt(Math.abs((location1[0] - location2[0]) * (location1[0] - location2[0]) + (location1[1] - location2[1]) * (location1[1] - location2[1]))) <= 80;
    }

    /**
     * -1 means no further marked image, which is shown as a toast. Otherwise the image is loaded
     * at full priority and its shapes are drawn.
     */
    private void jumpToImage(int num)
    {
        if (num != -1)
        {
            operateMode = 7;
            LogUtils.logInfoMessage("当前序列：" + imageParam.nImageNo + "\t跳转序列：" + num);
            imageParam.nImageNo = num;
            lastImageParam.CopyFrom(imageParam);

            //修改操作加载参数
            loadImageParam(true,true);

            updateAiShapes(num); //更新已跳转到当前窗口的测量点标注信息
        }
        else
        {
            ToastUtil.showToast("该序列无更多AI标注");
        }
    }

    /**
     * Starting replaces loopThread, so any older loop sees a different thread and ends. Stopping
     * refines a reduced-quality frame with operate mode 7.
     */
    private void togglePlay()
    {
        isPlayToggled = !isPlayToggled;

        if (isPlayToggled)
        {
            isPlaying = true;
            playButton.setBackgroundResource(R.drawable.pacs_pause_dicom);
            //修改操作加载参数
            operateMode = 5;
            lastImageParam.CopyFrom(imageParam);
            loopThread = null;
            loopThread = new Thread(playRunnable);
            loopThread.start();
        }
        else
        {
            playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
            isPlaying = false;
            isDoodleActive = true;
            if (fQuality < 1)
            {
                operateMode = 7;
                lastImageParam.CopyFrom(imageParam);
                loadImageParam(false,true);
            }
        }
    }

    /**
     * In AI mode it jumps to the next AI image (group mode) or the next marked image. Otherwise it
     * is operate mode 5, one step forward.
     */
    private void navigateNext()
    {
        if (isAiMode)
        {
            if (isAiGroupMode)
            {
                jumpToImageNo(aiResult.getNextAIImageNo(imageParam.nImageNo));

            }
            else
            {
                jumpToImage(findNextImageNo(imageParam.nImageNo));
            }
        }
        else
        {
            operateMode = 5;
            lastImageParam.CopyFrom(imageParam);
            loadImageParam(true,true);
        }
    }

    /**
     * Mirror of navigateNext: the previous AI or marked image, or operate mode 6, one step back.
     */
    private void navigatePrev()
    {
        if (isAiMode)
        {
            if (isAiGroupMode)
            {
                jumpToImageNo(aiResult.getLastAIImageNo(imageParam.nImageNo));
            }
            else
            {
                jumpToImage(findPrevImageNo(imageParam.nImageNo));
            }
        }
        else
        {
            operateMode = 6;
            lastImageParam.CopyFrom(imageParam);
            loadImageParam(true,true);
        }
    }

    /**
     * Picks the operation from the touch zone. For example, with width 1000 and height 1200: y
     * above 900 is a scroll (mode 1) for non-JPEG, mode-1 or playable series. y below 200, or x
     * above 800 with y below 900, is window level (mode 3) unless a JPEG is not DICOM or a series
     * file is still incomplete. The centre area is a drag (mode 2).
     */
    private void onSingleTouchDown(float x, float y)
    {
        long curpinchTime = System.currentTimeMillis();
        //当距离上次图片操作时间小于300毫秒时，不响应该操作
        if (curpinchTime - lastTouchTime < 300)
            return;

        boolean isDma = beanDatas.isDcm(iconIndex);
        boolean isDema = true;
        if (isDicomSeries)
        {
            if (!isLoadComplete)
            {
                isDema = false;
            }
        }
        lastDownTime = System.currentTimeMillis();

        //请求原图时记录下载操作开始时间，检测到当前操作未完成时，有新的操作请求时，取消当前操作
        beanDatas.UpdateOperateStartTime(serieGuid);

        rectArray[0] = x;
        rectArray[1] = y;
        rectArray[2] = 0;
        rectArray[3] = 0;
        operateMode = -1;

        //拖动时加载图像数据
        if (y > viewHeight * 4.0f / 6.0f + viewHeight / 12) //底部，拖动显示界面
        {
            if (!isJpg || displayMode == 1 || isPlay)
            {
                operateMode = 1;
                dicomView.clearOnImageChange();
            }
        }
        else if (y < viewHeight / 6.0f || x > (viewWidth * 4.0f / 5.0f) && y < viewHeight * 4.0f / 6.0f + viewHeight / 12)//右侧窗宽窗位
        {
            // Window level starts from the window of the image actually drawn, not from the last
            // requested one.
            if ((!isJpg || isDma) && isDema)
            {
                operateMode = 3;
                imageParam.fWinWidth = updateImageParam.fWinWidth;
                imageParam.fWinCenter = updateImageParam.fWinCenter;
            }
        }
        else if (y < viewHeight * 4.0f / 6.0f + viewHeight / 12 && y > viewHeight / 6.0f && x < viewWidth * 4.0f / 5.0f)//中间区域
        {
            operateMode = 2;
            //定位下载操作开始时间
            beanDatas.UpdateOperateStartTime(serieGuid);

            // Centre drags queue an invalid placeholder, as pinch start does, after making older
            // image tasks stale.
            ImageTaskParam imageTaskParam = new ImageTaskParam();
            imageTaskParam.bIsValid = false;
            taskParam.addTaskParam(imageTaskParam);
            submitTask(true);
        }
        else
        {
            operateMode = -1;
        }
        lastImageParam.CopyFrom(imageParam);
    }

    /**
     * Ignored within 100 ms of the down event and within 300 ms of a pinch ending. A real move
     * stops doodle reporting until the finger lifts.
     */
    public void onMove(float x, float y)
    {
        if (System.currentTimeMillis() - lastDownTime < 100)
            return;
        long curpinchTime = System.currentTimeMillis();
        //当距离上次图片操作时间小于300毫秒时，不响应该操作
        if (curpinchTime - lastTouchTime < 300)
            return;
        if (x != touchArray[0] || y != touchArray[1])
        {
            touchArray[0] = x;
            touchArray[1] = y;
            touchArray[2] = 0;
            touchArray[3] = 0;
            isDoodleActive = false;
            loadImageParam(false, true);
        }
    }

    /**
     * The tap record is updated before the guard times, so even ignored taps refresh it. Lifting a
     * finger after a reduced-quality drag refines the image with operate mode 7, then resets the
     * mode.
     */
    public void onSingleTouchUp(float x, float y)
    {
        long currentTime = System.currentTimeMillis();
        float[] location = {x, y};
        LogUtils.logInfoMessage("手指位置：x:" + x + "y:" + y);
        if (currentTime - lastPointTime >= 400 || !isWithinDistance(location, lastTouchPoint))
        {
            lastPointTime = currentTime;
            lastTouchPoint[0] = location[0];
            lastTouchPoint[1] = location[1];
        }
        dicomView.clearOnImageChange();
        if (System.currentTimeMillis() - lastDownTime < 100)
            return;
        //当距离上次图片操作时间小于300毫秒时，不响应该操作
        if (System.currentTimeMillis() - lastTouchTime < 300)
            return;
        isDoodleActive = true;
        if (fQuality < 1)
        {
            operateMode = 7;
            lastImageParam.CopyFrom(imageParam);
            loadImageParam(false, true);
        }
        operateMode = -1;
    }

    //更新图像显示参数数据
    private void loadImageParam(boolean highQuality, boolean touchEvent)
    {
        int nImageType = computeDisplayMode();
        boolean success = this.dcmtkJni.GetOperateParam(operateMode, nImageType, totalImageNum, beanDatas.GetSerieLoadNum()
                , minRatioX, minRatioY, viewWidth, viewHeight, 10.0F, 16.0F,
                4.0F, 0.2F, zoomRate
                , imageParam.nImageNo, imageParam.fZoomRate, imageParam.fOffsetX, imageParam.fOffsetY
                , imageParam.fWinWidth, imageParam.fWinCenter, lastImageParam.nImageNo, lastImageParam.fSrcStartX
                , lastImageParam.fSrcStartY, lastImageParam.fSrcWidth, lastImageParam.fSrcHeight
                , lastImageParam.nCacheWidth, lastImageParam.nCacheHeight, lastImageParam.fWinWidth
                , lastImageParam.fWinCenter, lastImageParam.fDestStartX, lastImageParam.fDestStartY
                , lastImageParam.fDestWidth, lastImageParam.fDestHeight, rectArray
                , touchArray, paramArray);
        if (!success)
        {
            return;
        }
        LogUtils.logInfoMessage("下载图像数据：" + Arrays.toString(paramArray));

        imageParam.SetParam(paramArray);

        // A first load makes the computed parameters the new baseline.
        if (operateMode == 0)
        {
            lastImageParam.CopyFrom(imageParam);
        }
        if (highQuality)
        {
            isDoodleActive = true;
        }
        // Drags and pinches only move or scale the existing bitmap. The window in slots 7 and 8 is
        // reset to the drawn image's window, quality is set to 0, and a type-1 update task is
        // queued with message 522.
        if (operateMode == 2 || operateMode == 4)
        {
            fQuality = 0;
            paramArray[7] = (int) updateImageParam.fWinWidth;
            paramArray[8] = (int) updateImageParam.fWinCenter;
            ImageUpdateTask imageUpdateTask = new ImageUpdateTask();
            imageUpdateTask.nType = 1;
            imageUpdateTask.bLocalOperat = touchEvent;
            imageUpdateTask.nUpadateSeDpMode = displayMode;
            imageUpdateTask.strSerieUID = serieGuid;
            imageUpdateTask.lTaskTime = System.currentTimeMillis();
            imageUpdateTask.fQuality = fQuality;
            System.arraycopy(paramArray, 0, imageUpdateTask.FuncParam, 0, 21);
            taskParam.addUpdateTask(imageUpdateTask);
            beanDatas.UpdateUpdateStartTime(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID);

            Message msg = uiHandler.obtainMessage();
            msg.what = 522;
            uiHandler.sendMessage(msg);
        }
        else
        {
            ImageTaskParam imageTaskParam = new ImageTaskParam();
            imageTaskParam.bIsValid = true;
            imageTaskParam.nOperateMode = operateMode;
            imageTaskParam.bIsMultiFrame = isMultiFrame;
            imageTaskParam.fQuality = 1;
            // A complete series always asks for full quality. Otherwise quality comes from the
            // gearbox: bottom scrolls use level 1, playback level 2, and window level uses level 1
            // except for image type 1, which uses 1/16. All other modes ask for full quality.
            if (!isLoadComplete)
            {
                if (operateMode == 1)
                {
                    float nImageDatatail = paramArray[5] * paramArray[6];
                    imageTaskParam.fQuality = this.imageGearbox.GetQualityFromLastLoad(1, operateMode, nImageDatatail, modality);
                }
                else if (operateMode == 3)
                {
                    float quality;
                    if (nImageType == 1)
                    {
                        quality = (float) 1 / 16;
                    }
                    else
                    {
                        quality = this.imageGearbox.GetQualityFromLastLoad(1, operateMode, paramArray[5] * paramArray[6], modality);
                    }
                    imageTaskParam.fQuality = quality;
                }
                else if (operateMode == 5 && isPlaying)
                {
                    float nImageDatatail = paramArray[5] * paramArray[6];
                    imageTaskParam.fQuality = this.imageGearbox.GetQualityFromLastLoad(2, operateMode, nImageDatatail, modality);
                }
                else
                {
                    imageTaskParam.fQuality = 1;
                }
            }
            LogUtils.logInfoMessage("下载图像质量：" + imageTaskParam.fQuality);
            fQuality = imageTaskParam.fQuality;
            System.arraycopy(paramArray, 0, imageTaskParam.FuncParam, 0, 21);
            imageTaskParam.lTaskTime = System.currentTimeMillis();
            imageTaskParam.nCompressType = compressType;
            // 3 << 13 is 24576.
            imageTaskParam.nTransferUnit = 3 << 13;
            imageTaskParam.strStudyID = studyId;
            imageTaskParam.strSerieUID = serieGuid;
            imageTaskParam.strSerieFile = serieFile;
            imageTaskParam.strTileImgNo = tileImageNo;
            imageTaskParam.nDisplayMode = displayMode;
            // In mode 1 every image has its own instance number, taken from the computed image
            // number.
            imageTaskParam.nInstanceNo = displayMode == 1 ? (int) imageTaskParam.FuncParam[0] : instanceNo;
            imageTaskParam.nImageType = nImageType;
            imageTaskParam.bIsJpg = isJpg;
            imageTaskParam.bLocalOperat = touchEvent;
            boolean result = taskParam.addTaskParam(imageTaskParam);
            if (result)
            {
                submitTask(true);
                // Scrolling, stepping and high-definition reloads cancel a queued whole-file
                // download, unless a series download is already running.
                if (operateMode == 1 || operateMode == 5 || operateMode == 6 || operateMode == 8)
                {
                    if (!isSeriesLoading)
                    {
                        cancelDownload();
                    }
                }
            }
        }
    }

    /**
     * CR, DR, DX or a single-frame series gives 1. JPEG or US without multiple frames gives 2,
     * overriding the first rule. Anything else gives 0. For example, a multi-frame US gives 0, and
     * a CT JPEG gives 2.
     */
    private int computeDisplayMode()
    {
        String mstrModality = modality.toUpperCase();
        int val = "CR".equals(mstrModality) || "DR".equals(mstrModality) || "DX".equals(mstrModality) || isDicomSeries ? 1 : 0;
        val = (isJpg || "US".equals(mstrModality)) && !isMultiFrame ? 2 : val;
        return val;
    }

    private void sendScreenTask(ScreenTask screenTask)
    {
        if (fragment != null)
        {
            fragment.sendScreenTask(screenTask);
        }
    }

    /**
     * Sends the drawn view to peers as a ScreenTask of type 2006. GetRelativeData converts the
     * geometry array in place. Mode 7 is reported as 1. Action 7 sends 19 fields, and action 107
     * appends the doodle points. Other actions, or a failed conversion, send nothing.
     */
    private void sendDoodleData(int taskLevel, int action, int operateMode)
    {
        if (!isShowing)
            return;
        String consultationId = ConsultationCache.getConsultationId();
        String studyiId = detailedBean.getFEXAMID();
        String seriesUID = this.beanDatas.getSGUIDName(iconIndex);
        String serInsUid = "" + this.beanDatas.getInstanceNo(iconIndex);
        float viwRate = this.viewWidth * 1.0f / this.viewHeight;
        float[] src = new float[11];
        src[0] = updateImageParam.fSrcStartX;
        src[1] = updateImageParam.fSrcStartY;
        src[2] = updateImageParam.fSrcWidth;
        src[3] = updateImageParam.fSrcHeight;
        src[4] = updateImageParam.nCacheWidth;
        src[5] = updateImageParam.nCacheHeight;
        src[6] = updateImageParam.fDestStartX;
        src[7] = updateImageParam.fDestStartY;
        src[8] = updateImageParam.fDestWidth;
        src[9] = updateImageParam.fDestHeight;
        src[10] = viwRate;
        String imageNo = "" + this.updateImageParam.nImageNo;
        // Single-image series are identified to peers by instance number, because their image
        // number is always 1.
        if (displayMode == 2 && !isMultiFrame)
        {
            imageNo = serInsUid;
        }
        if (viwRate > 0)
        {
            boolean success = this.dcmtkJni.GetRelativeData(studyId, serieGuid, operateMode, viewWidth
                    , viewHeight, minRatioX, minRatioY, true, src);
            if (success)
            {
                String[] params = null;
                if (operateMode == 7)
                {
                    operateMode = 1;
                }
                if (action == 7)
                {
                    params = new String[19];
                    params[0] = consultationId;
                    params[1] = studyiId;
                    params[2] = seriesUID;
                    params[3] = serInsUid;
                    params[4] = imageNo;
                    params[5] = operateMode + "";
                    params[6] = updateImageParam.fWinWidth + "";
                    params[7] = updateImageParam.fWinCenter + "";
                    params[8] = src[0] + "";
                    params[9] = src[1] + "";
                    params[10] = src[2] + "";
                    params[11] = src[3] + "";
                    params[12] = src[4] + "";
                    params[13] = src[5] + "";
                    params[14] = src[6] + "";
                    params[15] = src[7] + "";
                    params[16] = src[8] + "";
                    params[17] = src[9] + "";
                    params[18] = src[10] + "";
                }
                else if (action == 107)
                {
                    List<PointF> touchPoints = dicomView.touchPoints;
                    if (touchPoints != null)
                    {
                        int size = touchPoints.size();
                        if (size > 0)
                        {
                            float[] imageDisplayRect = new float[4];
                            imageDisplayRect[0] = dicomView.imageDisplayRect.left;
                            imageDisplayRect[1] = dicomView.imageDisplayRect.top;
                            imageDisplayRect[2] = dicomView.imageDisplayRect.right;
                            imageDisplayRect[3] = dicomView.imageDisplayRect.bottom;
                            float[] originalRect = new float[4];
                            originalRect[0] = dicomView.originalRect.left;
                            originalRect[1] = dicomView.originalRect.top;
                            originalRect[2] = dicomView.originalRect.right;
                            originalRect[3] = dicomView.originalRect.bottom;
                            float[] mPoints = new float[size * 2];
                            for (int k = 0; k < size; k++)
                            {
                                PointF pointF = dicomView.touchPoints.get(k);
                                mPoints[k * 2] = pointF.x;
                                mPoints[k * 2 + 1] = pointF.y;
                            }
                            success = this.dcmtkJni.GetDoodlePosition(viewWidth, viewHeight
                                    , imageDisplayRect, originalRect, true
                                    , mPoints);
                            if (success)
                            {
                                params = new String[19 + mPoints.length];
                                params[0] = consultationId;
                                params[1] = studyiId;
                                params[2] = seriesUID;
                                params[3] = serInsUid;
                                params[4] = imageNo;
                                params[5] = operateMode + "";
                                params[6] = updateImageParam.fWinWidth + "";
                                params[7] = updateImageParam.fWinCenter + "";
                                params[8] = src[0] + "";
                                params[9] = src[1] + "";
                                params[10] = src[2] + "";
                                params[11] = src[3] + "";
                                params[12] = src[4] + "";
                                params[13] = src[5] + "";
                                params[14] = src[6] + "";
                                params[15] = src[7] + "";
                                params[16] = src[8] + "";
                                params[17] = src[9] + "";
                                params[18] = src[10] + "";
                                for (int k = 0; k < mPoints.length; k++)
                                {
                                    // Points are rounded to two decimals, for example 3.14159
                                    // becomes 3.14.
                                    double v = (mPoints[k] * 100);
                                    double x = Math.floor(v + 0.5) / 100;
                                    params[k + 19] = x + "";
                                }
                            }
                        }
                        // Points are cleared even when none were sent, so the next stroke starts
                        // empty.
                        dicomView.touchPoints.clear();
                    }
                }
                else
                {
                    return;
                }
                if (params != null)
                {
                    ScreenTask screenTask = new ScreenTask(1, taskLevel, params, 2006, action);
                    sendScreenTask(screenTask);
                }
            }
        }
    }

    /**
     * Also resets the shared progress value, so the next load does not start from the old
     * percentage.
     */
    public final void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
        loadProgressText.setVisibility(View.GONE);
        DcmtkJni.nProgress = 0;
        loadProgressText.setText("");
    }

    /**
     * Under the lock, either starts another poller or hides the spinner right away.
     */
    public final void waitLoadFinished()
    {
        synchronized (loadingLock)
        {
            if (isLoading)
            {
                new Thread(new ProgressPollTask()).start();
            }
            else
            {
                hideLoading();
            }
        }
    }

    /**
     * Sends message 527 every 50 ms while loading and alive, then resets the progress value.
     */
    private class ProgressPollTask implements Runnable
    {
        @Override
        public void run()
        {
            while (isLoading && isAlive)
            {
                sendProgressDelayed(1);
            }
            DcmtkJni.nProgress = 0;
        }
    }

    private void showPdfAt(int index)
    {
        showPdfOrDownload(index);
    }

    /**
     * A PDF already stored under the study ID is shown at once. Otherwise it is downloaded.
     * Failures carrying error code 8 retry up to five times in a row, by calling this method again
     * from the callback.
     */
    private void showPdfOrDownload(final int index)
    {
        PACSSmallPicBean bean = smallPicBeans.get(index);
        String filePath = StoragePaths.pdfDir + "/" + bean.getStudyID() + ".pdf";
        File pdfFile = new File(filePath);
        boolean isExists = pdfFile.exists();
        if (isExists)
        {
            LogUtils.logDebug("pdf存在，不用重新下载。");
            showPdf(filePath);
        }
        else
        {
            LogUtils.logDebug("pdf不存在，下载中...");
            new CdsRemoteApi().downloadStudySeriesPdf(bean, new ResponseCallBack()
            {
                @Override
                public void successCallBack(Object object)
                {
                    retryCount = 0;
                    DialogUtils.dismissDialogs();
                    showPdf(filePath);
                }

                @Override
                public void failCallBack(String errorMessage)
                {
                    LogUtils.logInfoMessage("加载影像PDF失败" + errorMessage);
                    if (errorMessage.contains("errorCode：8") && retryCount < 5)
                    {
                        retryCount++;
                        showPdfOrDownload(index);
                    }
                    else
                    {
                        retryCount = 0;
                        DialogUtils.dismissDialogs();
                        LogUtils.logInfoMessage("加载PDF失败");
                        ToastUtil.showToast("下载PDF失败:" + errorMessage);
                    }
                }
            });
        }
    }

    /**
     * Opens the file on its default page; load errors become a toast. A missing file does nothing.
     */
    private void showPdf(String filePath)
    {
        File file = new File(filePath);
        if (file.exists())
        {
            try
            {
                int defaultPage = 1;
                pdfView.fromFile(file)
                        .defaultPage(defaultPage)
                        .enableSwipe(true)
                        .enableAntialiasing(true)
                        .onPageChange(((page, pageCount) -> LogUtils.logInfoMessage(page + "")))
                        .onDraw((canvas, pageWidth, pageHeight, displayedPage) -> LogUtils.logInfoMessage(pageWidth + ""))
                        .load();
            }
            catch (Exception e)
            {
                ToastUtil.showToast("PDF文件加载失败" + e.getMessage());
                LogUtils.logExceptionMessage(e);
            }
        }
    }

    /**
     * Message 528 carries 1 for busy and 0 for idle. Busy arms the one-second timer in the
     * constructor, which then sends idle.
     */
    private void sendNetworkState(boolean isFinished)
    {
        Message msg = Message.obtain(uiHandler);
        msg.what = 528;
        msg.arg1 = isFinished ? 1 : 0;
        uiHandler.sendMessage(msg);
        isTimerActive = isFinished;
        if (isFinished)
        {
            timerStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Sleeps on the calling thread first, which paces the progress loops at about 20 messages per
     * second.
     */
    private void sendProgressDelayed(int senderId)
    {
        try
        {
            Thread.sleep(50);
            Message msg = Message.obtain(uiHandler);
            msg.what = 527;
            msg.arg1 = senderId;
            uiHandler.sendMessage(msg);
        }
        catch (Exception e)
        {
            LogUtils.logExceptionMessage(e);
        }
    }

    /**
     * Message 530 carries the series index, or -1. It is dropped after release.
     */
    private void sendLoadIndexMessage(int iconIndex)
    {
        Message msg = Message.obtain(uiHandler);
        msg.what = 530;
        msg.arg1 = iconIndex;
        if (isAlive)
        {
            uiHandler.sendMessage(msg);
        }
    }

    private void sendDownloadProgress(int total, int current)
    {
        Message msg = Message.obtain(uiHandler);
        msg.what = 531;
        msg.arg1 = total;
        msg.arg2 = current;
        uiHandler.sendMessage(msg);
    }

    private void sendMessageWhat(int what, boolean visibility)
    {
        Message msg = Message.obtain(uiHandler);
        msg.what = what;
        msg.arg1 = visibility ? 1 : 0;
        uiHandler.sendMessage(msg);
    }

    public void showAroundInfo(boolean isShow)
    {
        if (aroundParam != null)
        {
            aroundInfo.showDicomViewAroundInfo(isShow, aroundParam);
        }
    }

    public ImageParam getImageParam()
    {
        return imageParam;
    }

    /**
     * INVISIBLE keeps the lines' layout space while hiding them.
     */
    public void setLinesVisible(boolean show)
    {
        lineTop.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        lineBottom.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        lineRight.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Re-fetches the series list. On success, the report text goes to the fragment, the shared
     * list is refilled in place, and the fragment refreshes and selects the entry on the main
     * thread. On failure, the refresh button is shown again, but only if this index is still
     * selected.
     */
    public void loadSmallPics(final int index)
    {
        if (detailedBean == null)
        {
            return;
        }
        final String studyID = detailedBean.getFEXAMID();
        new CdsRemoteApi().getStudyImagePaths(detailedBean, new ResponseCallBack()
        {
            @Override
            public void successCallBack(Object object)
            {
                if (object instanceof CommonDataAndData)
                {
                    CommonDataAndData cd = (CommonDataAndData) object;
                    String showMessage = (String) cd.getData1();
                    fragment.setReportUrl(showMessage);
                    List<PACSSmallPicBean> list = (List<PACSSmallPicBean>) cd.getData2();
                    if (list.size() > 0)
                    {
                        smallPicBeans.clear();
                        smallPicBeans.addAll(list);
                        MainThreadHandler.getInstance().post(() ->
                        {
                            fragment.refreshImageView(studyID, index);
                            fragment.selectImage(index + 1, false);
                        });
                    }
                }
            }

            @Override
            public void failCallBack(String errorMessage)
            {
                if (index == listIndex)
                {
                    MainThreadHandler.getInstance().post(() -> netRefreshButton.setVisibility(View.VISIBLE));
                }
            }
        });
    }

    public void setAiResult(AIResultMode aiResult)
    {
        this.aiResult = aiResult;
        updateNavButtons(isAiMode);
    }

    /**
     * Writes the static flags, so the mode applies to every controller.
     */
    public void setAiMode(boolean isAiMode, boolean isAiGroupMode)
    {
        this.isAiMode = isAiMode;
        this.isAiGroupMode = isAiGroupMode;
        if (dicomView != null)
        {
            dicomView.setAIMode(isAiMode);
        }
    }

    public void refreshDicomView()
    {
        if (dicomView != null)
        {
            dicomView.recycleImage();
        }
    }

    /**
     * Pending posts are removed and the timer cancelled before isAlive drops, so running loops
     * exit at their next check. resetState then clears the rest, including any pending download.
     */
    public void release()
    {
        taskParam.mTaskProHandler.removeCallbacks(taskRunnable);
        taskParam.mFirstLoadTaskProHandler.removeCallbacks(firstLoadRunnable);
        timer.cancel();
        dicomView.recycleImage();
        dicomView.clearOnImageChange();
        imageCache = null;
        uiHandler.removeMessages(522);
        isAlive = Boolean.FALSE;
        resetState();
    }

    /**
     * Unlike jumpToImage, it does not check for -1, and it refreshes the AI group result instead
     * of the shapes.
     */
    public void jumpToImageNo(int num)
    {
        operateMode = 7;
        LogUtils.logInfoMessage("当前序列：" + imageParam.nImageNo + "\t跳转序列：" + num);
        imageParam.nImageNo = num;
        lastImageParam.CopyFrom(imageParam);

        //修改操作加载参数
        loadImageParam(true,true);

        updateAiResult(num);
    }

    public boolean isJpgMode()
    {
        return isJpg;
    }

    /**
     * Applies the first queued update if beanDatas still treats it as current; otherwise only the
     * image number overlay is refreshed. Type 1 pans (zoom 1) or zooms about the view centre,
     * writing the view's rectangles back into the parameters. Type 2 installs a new bitmap with
     * its source and display rectangles.
     */
    public void applyUpdateTask()
    {
        ImageUpdateTask imageUpdateTask = taskParam.getFirstUpdateTask();
        if ((imageUpdateTask.nType == 1 || imageUpdateTask.nType == 2)
                && beanDatas.IsUpdateViewStart(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID
                , imageUpdateTask.nUpadateSeDpMode))
        {
            ImageParam tempParam = new ImageParam();
            tempParam.SetParam(imageUpdateTask.FuncParam);
            tempParam.nOperateMode = imageUpdateTask.nOperateMode;
            if (imageUpdateTask.nType == 1)
            {
                if (tempParam.fZoomRate == 1)
                {
                    dicomView.offsetImageRect(tempParam.fOffsetX, tempParam.fOffsetY);
                }
                else
                {
                    PointF pointF = new PointF();
                    pointF.x = tempParam.fZoomViewCenterX;
                    pointF.y = tempParam.fZoomViewCenterY;
                    int result = dicomView.zoomImageRect(tempParam.fZoomRate, pointF);
                    // A result of 1 or more means the zoom was applied, so the new rectangles
                    // become both the current and the baseline parameters.
                    if (result >= 1)
                    {
                        imageParam.fSrcStartX = dicomView.savedOriginalRect
                                .left;
                        imageParam.fSrcStartY = dicomView.savedOriginalRect
                                .top;
                        imageParam.fSrcWidth = dicomView.savedOriginalRect
                                .width();
                        imageParam.fSrcHeight = dicomView.savedOriginalRect
                                .height();
                        imageParam.fDestStartX = dicomView.clippedRect.left;
                        imageParam.fDestStartY = dicomView.clippedRect.top;
                        imageParam.fDestWidth = dicomView.clippedRect.width();
                        imageParam.fDestHeight = dicomView.clippedRect.height();
                        lastImageParam.CopyFrom(imageParam);
                    }
                }

            }
            else
            {
                dicomView.imageWidth = tempParam.nCacheWidth;
                dicomView.imageHeight = tempParam.nCacheHeight;
                dicomView.recycleImage();
                renderBitmap(tempParam);
                dicomView.srcRect.set(0, 0, tempParam.nCacheWidth,
                        tempParam.nCacheHeight);
                dicomView.originalRect.set(tempParam.fSrcStartX,
                        tempParam.fSrcStartY, tempParam.fSrcStartX
                                + tempParam.fSrcWidth, tempParam.fSrcStartY
                                + tempParam.fSrcHeight);
                dicomView.imageDisplayRect.set(
                        tempParam.fDestStartX, tempParam.fDestStartY,
                        tempParam.fDestStartX
                                + tempParam.fDestWidth, tempParam.fDestStartY
                                + tempParam.fDestHeight);
                dicomView.baseImageRect.set(dicomView.imageDisplayRect);
            }

            // Shows "n / total", with a single-image series always shown as "1 / 1".
            if (totalImageNum == 1)
            {
                aroundInfo.setCurrentPlay("1 / 1");
            }
            else
            {
                aroundInfo.setCurrentPlay(tempParam.nImageNo + " / " + totalImageNum);
            }
            currentImageNo = tempParam.nImageNo;
            aroundInfo.showDicomWinWidth_WinCenterValue("WW : " + (int) tempParam.fWinWidth, " WL : " + (int) tempParam.fWinCenter);

            // Checked again because the view may have been superseded while the bitmap was being
            // built. Zoom is the ratio of diagonals as a percentage: an 800×600 display of a
            // 400×300 source gives "200.0%".
            if (beanDatas.IsUpdateViewStart(imageUpdateTask.lTaskTime, imageUpdateTask.strSerieUID, imageUpdateTask.nUpadateSeDpMode))
            {
                dicomView.setDoodleVisible(!imageUpdateTask.bLocalOperat);
                String zoomRate = Math.floor(Math.sqrt(dicomView.imageDisplayRect.width()
                        * dicomView.imageDisplayRect.width()
                        + dicomView.imageDisplayRect.height()
                        * dicomView.imageDisplayRect.height())
                        / Math.sqrt(dicomView.originalRect.width()
                        * dicomView.originalRect.width()
                        + dicomView.originalRect.height()
                        * dicomView.originalRect.height()) * 10000.0 + 0.5) / 100.0 + "%";
                aroundInfo.setZoomRate(zoomRate);
                dicomView.invalidate();
            }
        }
        showImageNo(currentImageNo);
    }

    private void showImageNo(int imageNo)
    {
        dicomView.setCurrentImageNo(imageNo);

        updateAiShapes(imageNo); //更新已跳转到当前窗口的测量点标注信息
        updateAiResult(imageNo);

    }

    /**
     * Out-of-range indices are ignored. State is reset first, so no field from the previous series
     * leaks into the new one. PDF series show the PDF view. A series with images gets its controls
     * wired and a first-load task in mode 0.
     */
    public void selectImage(final int index)
    {
        if (index < 0 || smallPicBeans == null || smallPicBeans.size() <= index)
            return;
        resetState();
        listIndex = index;
        if (isAiMode)
        {
            AiDataRepository.getInstance().fillShapeDescs(listIndex, smallPicBeans);
        }
        dicomView.setViewSize(viewWidth, viewHeight);
        serieGuid = smallPicBeans.get(index).getSGUIDName();
        totalImageNum = beanDatas.mSmallPicBeans.get(index).getImageCount();
        boolean isPdf = beanDatas.mSmallPicBeans.get(index).isPdf();
        // 标记当前是否可以显示PDF文件
        if (isPdf)
        {
            pdfView.setVisibility(View.VISIBLE);
            showPdfAt(index);
        }
        else
        {
            pdfView.setVisibility(View.GONE);
        }

        if (totalImageNum > 0)
        {
            isPlay = beanDatas.mSmallPicBeans.get(index).isPlay();
            playButton.setVisibility(isPlay ? View.VISIBLE : View.GONE);
            playButton.setOnClickListener(v -> togglePlay());
            // Playable series show only the play button. Next and previous need more than one
            // image, and group buttons also need AI mode.
            nextButton.setVisibility(!isPlay && totalImageNum > 1 ? View.VISIBLE : View.INVISIBLE);
            lastButton.setVisibility(!isPlay && totalImageNum > 1 ? View.VISIBLE : View.INVISIBLE);
            lastGroupButton.setVisibility(!isPlay && totalImageNum > 1 && isAiMode ? View.VISIBLE : View.GONE);
            nextGroupButton.setVisibility(!isPlay && totalImageNum > 1 && isAiMode ? View.VISIBLE : View.GONE);
            nextButton.setOnClickListener(v -> navigateNext());
            lastButton.setOnClickListener(v -> navigatePrev());
            lastGroupButton.setOnClickListener(v ->
            {
                if (aiResult != null)
                {
                    if (dicomView != null)
                    {
                        dicomView.recycleImage();
                    }
                    jumpToImageNo(aiResult.getLastGroupImageNo());
                }
            });
            nextGroupButton.setOnClickListener(v ->
            {
                if (aiResult != null)
                {
                    if (dicomView != null)
                    {
                        dicomView.recycleImage();
                    }
                    jumpToImageNo(aiResult.getNextGroupImageNo());
                }
            });
            updateNavButtons(isAiMode);
            submitFirstLoad(0, index, true);
        }
    }

    /**
     * Returns to the state of an unselected pane. cancelDownload also sends message 529, and
     * isLoading goes back to true, so touches wait for the next load.
     */
    private void resetState()
    {
        isPlayToggled = false;
        isLoading = true;
        isMultiFrame = false;
        isPlaying = false;
        isDoodleMode = false;
        isTouchEnabled = true;
        isLoadComplete = false;
        currentImageNo = 0;
        totalImageNum = 0;
        beanDatas.SetSerieLoadNum(0);
        loadState = LoadState.Load_null;
        cancelDownload();
        minRatioX = 0;
        minRatioY = 0;
        lastImageParam.InitParam();
        imageParam.InitParam();
        studyId = "";
        serieGuid = "";
        serieFile = "";
        tileImageNo = "";
        isJpg = false;
        displayMode = 1;
        instanceNo = 1;
        fQuality = 1;
        isDicomSeries = false;
        hasPacsResult = false;
        imageDcmLoad.InitParam();
        isSeriesLoading = false;
        isPinching = false;
        isTimerActive = false;
        timerStartTime = 0;
        Arrays.fill(paramArray, 0.0f);
        Arrays.fill(rectArray, 0.0f);
        Arrays.fill(touchArray, 0.0f);
    }

    /**
     * Applies a peer's message for the same study and series. Level 5, action 7 syncs the view for
     * operate modes 1 to 7. Modes 2, 3, 4 and 7 require the same image. The geometry is converted
     * back from relative form, then loaded as operate mode 9 without local marking. Level 6,
     * action 107 draws peer doodle points on the same image.
     */
    public void onScreenTask(ScreenTask screenTask)
    {
        int taskLevel = screenTask.getTaskLevel();
        int action = screenTask.getMnAction();
        String[] params = screenTask.getParams();
        //5级协同
        if (5 == taskLevel)
        {
            if (params.length < 6)
            {
                return;
            }
            if (!studyId.equals(params[1]) || !serieGuid.equals(params[2]))
            {
                LogUtils.logInfoMessage("mstrStudyID or mstrSeriesUID not equals");
                return;
            }

            if (action == 7)
            {
                if (params.length < 19)
                {
                    return;
                }
                int currentNo = currentImageNo;
                // Single-image series compare instance numbers, matching how sendDoodleData
                // identifies them.
                if (displayMode == 2 && !isMultiFrame)
                {
                    currentNo = beanDatas.getInstanceNo(iconIndex);
                }
                int optMode = AppUtils.parseIntSafe(params[5].trim());
                if (optMode <= 0 || optMode >= 8)
                {
                    return;
                }

                int imgNo = AppUtils.parseIntSafe(params[4].trim());
                if (optMode == 2 || optMode == 3 || optMode == 4 || optMode == 7)
                {
                    if (currentNo != imgNo)
                    {
                        return;
                    }
                    imgNo = currentImageNo;
                }

                sendLoadIndexMessage(-1);

                float[] src = new float[11];
                src[0] = AppUtils.parseFloatSafe(params[8].trim());
                src[1] = AppUtils.parseFloatSafe(params[9].trim());
                src[2] = AppUtils.parseFloatSafe(params[10].trim());
                src[3] = AppUtils.parseFloatSafe(params[11].trim());
                src[4] = AppUtils.parseFloatSafe(params[12].trim());
                src[5] = AppUtils.parseFloatSafe(params[13].trim());
                src[6] = AppUtils.parseFloatSafe(params[14].trim());
                src[7] = AppUtils.parseFloatSafe(params[15].trim());
                src[8] = AppUtils.parseFloatSafe(params[16].trim());
                src[9] = AppUtils.parseFloatSafe(params[17].trim());
                src[10] = AppUtils.parseFloatSafe(params[18].trim());
                boolean success = this.dcmtkJni.GetRelativeData(studyId, serieGuid, optMode, viewWidth, viewHeight
                        , minRatioX, minRatioY, false, src);
                if (success)
                {
                    imageParam.nImageNo = imgNo;
                    imageParam.fWinWidth = AppUtils.parseFloatSafe(params[6].trim());
                    imageParam.fWinCenter = AppUtils.parseFloatSafe(params[7].trim());
                    imageParam.fSrcStartX = src[0];
                    imageParam.fSrcStartY = src[1];
                    imageParam.fSrcWidth = src[2];
                    imageParam.fSrcHeight = src[3];
                    imageParam.nCacheWidth = (int) src[2];
                    imageParam.nCacheHeight = (int) src[3];
                    imageParam.fDestStartX = src[6];
                    imageParam.fDestStartY = src[7];
                    imageParam.fDestWidth = src[8];
                    imageParam.fDestHeight = src[9];
                    lastImageParam.CopyFrom(imageParam);
                    operateMode = 9;
                    loadImageParam(false, false);
                    dicomView.clearOnImageChange();
                    operateMode = -1;
                }
            }
        }
        //6级协同
        else if (6 == taskLevel)
        {
            // Doodle messages need 19 fixed fields plus an even number of coordinates, at least
            // one point.
            if (params.length < 21)
            {
                return;
            }
            if ((params.length - 19) % 2 != 0)
            {
                return;
            }
            int currentNo = currentImageNo;
            if (displayMode == 2 && !isMultiFrame)
            {
                currentNo = beanDatas.getInstanceNo(iconIndex);
            }

            if (!studyId.equals(params[1]) || !serieGuid.equals(params[2]))
            {
                return;
            }
            if (currentNo != AppUtils.parseIntSafe(params[4].trim()))
            {
                return;
            }
            if (action == 107)
            {
                float[] imageDisplayRect = new float[4];
                imageDisplayRect[0] = dicomView.imageDisplayRect.left;
                imageDisplayRect[1] = dicomView.imageDisplayRect.top;
                imageDisplayRect[2] = dicomView.imageDisplayRect.right;
                imageDisplayRect[3] = dicomView.imageDisplayRect.bottom;
                float[] originalRect = new float[4];
                originalRect[0] = dicomView.originalRect.left;
                originalRect[1] = dicomView.originalRect.top;
                originalRect[2] = dicomView.originalRect.right;
                originalRect[3] = dicomView.originalRect.bottom;
                float[] mPoints = new float[params.length - 19];
                for (int i = 0; i < mPoints.length; i++)
                {
                    mPoints[i] = AppUtils.parseFloatSafe(params[i + 19].trim());
                }
                boolean success = false;
                success = this.dcmtkJni.GetDoodlePosition(viewWidth, viewHeight, imageDisplayRect, originalRect, false, mPoints);
                if (success)
                {
                    dicomView.drawDoodle(mPoints, !isTileMode);
                }
            }
        }
    }

    /**
     * Any touch stops playback first. Single-finger events go to doodling or to the operation
     * handlers, two-finger events to the pinch handlers. Nothing is handled while loading or while
     * touch is disabled. The event is always consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent)
    {
        if (operateMode == 5 && isPlaying)
        {
            playButton.setBackgroundResource(R.drawable.pacs_play_n_dicom);
            isPlaying = false;
            imageParam.nImageNo = currentImageNo;
            isPlayToggled = false;
        }
        if (motionEvent.getPointerCount() == 1 && !isLoading && isTouchEnabled)
        {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    if (isDoodleMode)
                    {
                        dicomView.startDoodle(motionEvent.getX(),
                                motionEvent.getY());
                    }
                    else
                    {
                        dicomView.clearOnImageChange();
                        onSingleTouchDown(motionEvent.getX(),
                                motionEvent.getY());
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE:
                {
                    if (isDoodleMode)
                    {
                        dicomView.moveDoodle(motionEvent.getX(),
                                motionEvent.getY());
                    }
                    else
                    {
                        dicomView.clearOnImageChange();
                        onMove(motionEvent.getX(), motionEvent.getY());
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                {
                    if (isDoodleMode)
                    {
                        dicomView.endDoodle(motionEvent.getX(),
                                motionEvent.getY());
                        sendDoodleData(6, 107, 7);
                        isDoodleActive = true;
                    }
                    else
                    {
                        onSingleTouchUp(motionEvent.getX(),
                                motionEvent.getY());

                        fragment.updateWindowIcons();
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
            }
        }
        else if (motionEvent.getPointerCount() == 2 && !isLoading && isTouchEnabled)
        {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    onPinchStart(motionEvent.getX(), motionEvent.getY(),
                            motionEvent.getX(1), motionEvent.getY(1));
                }
                break;
                case MotionEvent.ACTION_MOVE:
                {
                    onPinchMove(motionEvent.getX(), motionEvent.getY(),
                            motionEvent.getX(1), motionEvent.getY(1));
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:
                {
                    onPinchEnd(motionEvent.getX(), motionEvent.getY(),
                            motionEvent.getX(1), motionEvent.getY(1));
                }
                break;
            }
            dicomView.clearOnImageChange();
        }
        return true;
    }

    /* 清除dicomview */
    public void clearDicomView()
    {
        if (dicomView != null)
        {
            dicomView.clearAll();
        }
    }

    /**
     * Sets the window directly and loads with operate mode 7, without resetting the mode
     * afterwards.
     */
    public void setWinLevel(int winWidth, int winCenter)
    {
        operateMode = 7;
        imageParam.fWinWidth = winWidth;
        imageParam.fWinCenter = winCenter;
        lastImageParam.CopyFrom(imageParam);

        //修改操作加载参数
        loadImageParam(false,true);
    }

    /**
     * Leaving doodle mode clears the overlay and releases the doodle canvas.
     */
    public void setDoodleMode(boolean mode)
    {
        isDoodleMode = mode;

        if (mode)
        {
            dicomView.initDoodleCanvas();
        }
        else
        {
            dicomView.clearOnImageChange();
            dicomView.release();
        }
    }

    /**
     * A false heartbeat state means nothing is left to download. Otherwise the panel is shown, and
     * a series download starts unless one is already flagged; its start time retires any older
     * series download.
     */
    public void startSeriesDownload()
    {
        if (aroundInfo.GetHeartBeatState())
        {
            setLoadingVisible(true);
            if (imageDcmLoad.bIsValid)
                return;
            imageDcmLoad.bIsValid = true;
            beanDatas.UpdateStartDwLdSeriesDcm();
            new Thread(new SeriesDownloadTask()).start();
        }
        else
        {
            ToastUtil.showToast("已下载！");
        }
    }

    public void setLoadingVisible(boolean b)
    {
        if (loadingLayout != null)
        {
            loadingLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    // 加载内核下载高画质数据
    public void tryShowHdImageNow()
    {
        //加载中或已请求过时不再重复请求
        if (isLoading || isPinching)
            return;
        if (loadState == LoadState.Load_hdimg)
        {
            // Reuses the first-load path with operate mode 8 for the current series. The flag
            // blocks repeat requests until resetState.
            submitFirstLoad(8, iconIndex, true);

            isPinching = true;
        }
    }

    /**
     * Hides the panel and shows the result. On success the image is reloaded with operate mode 7
     * from the new file, and no high-definition request is kept pending.
     */
    public void onDownloadResult(boolean success, String path)
    {
        String mstrMessage = "";
        mstrMessage = "原文件下载" + (success ? "成功" : "失败");
        if (success && path != null && !path.isEmpty())
        {
            mstrMessage += ":" + path;
        }
        if (loadingLayout != null)
        {
            loadingLayout.setVisibility(View.GONE);
        }
        ToastUtil.showToast(mstrMessage);
        if (success)
        {
            loadState = LoadState.Load_null;
            operateMode = 7;
            lastImageParam.CopyFrom(imageParam);
            //修改操作加载参数
            loadImageParam(false,true);
            operateMode = -1;
        }
    }

    public void startDownloadIfOk()
    {
        if (aroundInfo.GetHeartBeatState())
        {
            startDownload();
        }
        else
        {
            ToastUtil.showToast("已下载！");
        }
    }

    /**
     * Only while not loading, and only if no download is flagged. Starts the file download and the
     * progress poller that runs for as long as it stays flagged.
     */
    private void startDownload()
    {
        if (!isLoading)
        {
            setLoadingVisible(true);
            if (!imageDcmLoad.bIsValid)
            {
                imageDcmLoad.bIsValid = true;
                new Thread(new FirstImageDownloadTask()).start();
                startDicomCountThread();
            }
        }
    }

    // 显示集中显示加载进度
    public void updateLoadProgress(boolean showLayout, boolean showProgress, int total, int cur)
    {
        if (showLayout)
        {
            if (loadingLayout == null)
                return;
            String sizeStr = "";
            String percentStr = "";

            if (imageDcmLoad.bIsValid)
            {
                if (showProgress)
                {
                    if (DcmtkJni.fSrcTotalSize > 0)
                    {
                        float curSize = DcmtkJni.fSrcTotalSize * DcmtkJni.nSrcProgress / 100;
                        float totalSize = DcmtkJni.fSrcTotalSize;
                        double roundedCurSize = Math.floor(100 * curSize + 0.5) / 100;
                        double roundedTotalSize = Math.floor(100 * totalSize + 0.5) / 100;
                        sizeStr = roundedCurSize + "M / " + roundedTotalSize + "M";
                    }
                    percentStr = DcmtkJni.nSrcProgress + "";
                }
                else
                {
                    sizeStr = cur + " / " + total;
                    percentStr = (int) (100.0f * cur / total) + "";
                }
                sizeText.setText(sizeStr);
                if (Integer.valueOf(percentStr) <= 100)
                    loadPercentText.setText(percentStr + "%");
            }
            else
            {
                if (showProgress)
                {
                    DcmtkJni.nSrcProgress = 0;
                    DcmtkJni.fSrcTotalSize = 0;
                    sizeStr = "0M / 0M";
                    percentStr = "0";
                }
                else
                {
                    sizeStr = "0 / 0";
                    percentStr = "0";
                }
                sizeText.setText(sizeStr);
                loadPercentText.setText(percentStr + "%");
            }
        }
        else
        {
            if (loadProgressText == null)
            {
                return;
            }
            if (isLoading)
            {
                long curTime = System.currentTimeMillis();
                if (curTime - beanDatas.GetStartLoadingTime() > 1000)
                {
                    if (loadingView.getVisibility() != View.VISIBLE)
                    {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    if (loadProgressText.getVisibility() != View.VISIBLE)
                    {
                        loadProgressText.setVisibility(View.VISIBLE);
                    }

                    if (DcmtkJni.nProgress < 100)
                    {
                        String text = DcmtkJni.nProgress + "%";
                        loadProgressText.setText(text);
                    }
                }
            }
            else
            {
                hideLoading();
            }
        }
    }

    /**
     * Downloads every missing DICOM file of the series, or the one multi-frame file. Record.inf is
     * kept current as total and stored counts, and each step is reported with message 531. It ends
     * when the download is cancelled, the controller is released, or a newer series download
     * starts.
     */
    private class SeriesDownloadTask implements Runnable
    {

        @Override
        public void run()
        {
            String mstrFileDir = null;
            int lastIdx = imageDcmLoad.strFilePath.lastIndexOf(File.separator);
            if (lastIdx >= 0 && lastIdx < imageDcmLoad.strFilePath.length())
            {
                mstrFileDir = imageDcmLoad.strFilePath.substring(0, lastIdx + 1);
            }
            if (mstrFileDir == null)
            {
                mstrFileDir = "";
            }

            //判断是否已下载过DICOM序列影像
            int[] recordCounts = FileUtils.readCountFile(mstrFileDir + "Record.inf");

            // Matching counts mean the series is already stored.
            if (recordCounts != null && recordCounts.length >= 3)
            {
                if (recordCounts[0] == recordCounts[1])
                {
                    imageDcmLoad.bIsValid = false;
                    isLoadComplete = true;
                    sendMessageWhat(532, false);
                    cancelDownload();
                    ToastUtil.showToast("已下载！");
                    return;
                }
            }

            int nTotalImageNum = totalImageNum;
            boolean bMultiDcm = isMultiFrame;
            ImageDcmLoad imageDcmLoadCopy = new ImageDcmLoad();
            imageDcmLoadCopy.CopyFrom(imageDcmLoad);
            String dcmFilePath = mstrFileDir + imageDcmLoadCopy.nImageNo + ".dcm";
            if (bMultiDcm)
            {
                dcmFilePath = imageDcmLoadCopy.strFilePath;
                //判断是否已下载过DICOM序列影像
                if (dcmtkJni.IsDicomExist(dcmFilePath) == 0)
                {
                    imageDcmLoad.bIsValid = false;
                    FileUtils.writeCountFile(mstrFileDir
                            + "Record.inf", 1, 1);
                    isLoadComplete = true;
                    sendMessageWhat(532, false);
                    cancelDownload();
                    return;
                }
                // 多帧DICOM为单个文件
                nTotalImageNum = 1;
            }
            else
            {
                // Files already present, counted up from 1, are skipped and reported as progress.
                // When every file exists, Record.inf is written as complete.
                if (imageDcmLoadCopy.nImageNo > nTotalImageNum)
                {
                    imageDcmLoad.bIsValid = false;
                    cancelDownload();
                    return;
                }

                imageDcmLoadCopy.nImageNo = 1;
                dcmFilePath = mstrFileDir + imageDcmLoadCopy.nImageNo + ".dcm";
                while (dcmtkJni.IsDicomExist(dcmFilePath) == 0
                        && imageDcmLoadCopy.nImageNo <= nTotalImageNum && isAlive)
                {
                    sendDownloadProgress(nTotalImageNum,
                            imageDcmLoadCopy.nImageNo);
                    dcmFilePath = mstrFileDir
                            + ++imageDcmLoadCopy.nImageNo + ".dcm";
                }

                //判断是否已下载过DICOM序列影像
                if (imageDcmLoadCopy.nImageNo > nTotalImageNum)
                {
                    imageDcmLoad.bIsValid = false;
                    FileUtils.writeCountFile(mstrFileDir + "Record.inf",
                            nTotalImageNum, nTotalImageNum);
                    isLoadComplete = true;
                    sendMessageWhat(532, false);
                    cancelDownload();
                    return;
                }
            }

            long startTime = System.currentTimeMillis();

            //开始加载图像数据
            if (imageDcmLoad.bIsValid && imageDcmLoadCopy.nImageNo <= nTotalImageNum)
            {
                isSeriesLoading = true;
                int currentIndex = imageDcmLoadCopy.nImageNo > 0 ? imageDcmLoadCopy.nImageNo - 1 : 0;
                sendDownloadProgress(nTotalImageNum, currentIndex);
                if (nTotalImageNum == 1)
                {
                    startDicomCountThread();
                }
            }
            float[] 增量 = new float[1];
            // Result codes 0 and 88880 both count as progress, and only 88880 marks a finished
            // file. For a series, every consecutive file now present is recorded, and message 533
            // is sent when it reaches the shown image.
            while (imageDcmLoad.bIsValid && imageDcmLoadCopy.nImageNo <= nTotalImageNum && isAlive)
            {
                if (!bMultiDcm)
                {
                    dcmFilePath = mstrFileDir
                            + imageDcmLoadCopy.nImageNo + ".dcm";
                }

                //请求加载图像数据
                int nErrorCode = dcmtkJni.RequestDicomFile(
                        dcmFilePath, imageDcmLoadCopy.strStudyID,
                        imageDcmLoadCopy.strSerieUID, imageDcmLoadCopy.nImageNo,
                        imageDcmLoadCopy.nCompressType, imageDcmLoadCopy.nBlockLength
                        , imageDcmLoadCopy.nTransferUnit, 增量);
                //成功下载数据
                if (nErrorCode == 0 || nErrorCode == 88880)
                {
                    //判断是否已下载完成
                    if (nErrorCode == 88880)
                    {
                        DiskCacheManager.recordFile(imageDcmLoadCopy.strKey, dcmFilePath, true, true);
                        if (bMultiDcm)
                        {
                            int isExists = dcmtkJni.IsDicomExist(dcmFilePath);
                            if (isExists == 0)
                            {
                                FileUtils.writeCountFile(mstrFileDir
                                        + "Record.inf", nTotalImageNum,
                                        imageDcmLoadCopy.nImageNo++);
                                break;
                            }
                        }
                        else
                        {
                            while (dcmtkJni.IsDicomExist(dcmFilePath) == 0
                                    && isAlive)
                            {
                                if (imageDcmLoadCopy.nImageNo == currentImageNo)
                                {
                                    sendMessageWhat(533, false);
                                }
                                if (startTime >= beanDatas.GetStartDwLdSeriesDcm())
                                {
                                    sendDownloadProgress(nTotalImageNum, imageDcmLoadCopy.nImageNo);
                                }
                                FileUtils.writeCountFile(mstrFileDir + "Record.inf"
                                        , nTotalImageNum, imageDcmLoadCopy.nImageNo);
                                dcmFilePath = mstrFileDir
                                        + ++imageDcmLoadCopy.nImageNo + ".dcm";
                            }
                        }
                    }
                }
                // 有新的下载请求时结束当前任务
                if (startTime < beanDatas.GetStartDwLdSeriesDcm())
                {
                    cancelDownload();
                    return;
                }
            }
            // The series counts as complete only if the loop passed the last image.
            if (imageDcmLoadCopy.nImageNo > nTotalImageNum)
            {
                isLoadComplete = true;
            }
            imageDcmLoad.bIsValid = false;
            isSeriesLoading = false;
            sendMessageWhat(532, !isLoadComplete);
            cancelDownload();
        }
    }

    /**
     * Sends message 527 with argument 0 every 50 ms while a download is flagged, then resets the
     * download progress.
     */
    private void startDicomCountThread()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                while (imageDcmLoad.bIsValid && isAlive)
                {
                    sendProgressDelayed(0);
                }
                DcmtkJni.nSrcProgress = 0;
            }
        }).start();
    }

    private boolean isPinching = false;

    /**
     * Downloads the single file staged in imageDcmLoad. An existing file or matching Record.inf
     * counts ends it at once. Code 88880 sends message 534 with argument 1 and the file name,
     * raises the stored count by one and records the file. Sixteen consecutive other codes send
     * message 534 with argument 0.
     */
    private class FirstImageDownloadTask implements Runnable
    {
        @Override
        public void run()
        {
            float[] restart = new float[1];
            int nErrorCode = -1;
            int nErrorCount = 0;
            FileUtils.fileExists(imageDcmLoad.strFilePath);

            int lastIdx = imageDcmLoad.strFilePath.lastIndexOf(File.separator);
            String mstrFileName = "xxx.dcm";
            String mstrFileDir = "";
            if (lastIdx >= 0 && lastIdx < imageDcmLoad.strFilePath.length())
            {
                mstrFileName = imageDcmLoad.strFilePath.substring(lastIdx + 1);
                mstrFileDir = imageDcmLoad.strFilePath.substring(0, lastIdx + 1);
            }

            File dicomFile = new File(mstrFileDir + mstrFileName);
            int exit = 0;
            //判断是否已下载过DICOM序列影像
            if (dicomFile.exists())
            {
                imageDcmLoad.bIsValid = false;
                isLoadComplete = true;
                cancelDownload();
                ToastUtil.showToast("已下载！");
                return;
            }

            int[] recordCounts = FileUtils.readCountFile(mstrFileDir + "Record.inf");

            if (recordCounts != null && recordCounts.length >= 3)
            {
                if (recordCounts[0] == recordCounts[1])
                {
                    imageDcmLoad.bIsValid = false;
                    isLoadComplete = true;
                    cancelDownload();
                    ToastUtil.showToast("已下载！");
                    return;
                }
                exit = recordCounts[1];
            }

            boolean isTileMode = imageDcmLoad.bIsTileM;
            int count = totalImageNum;

            //开始加载图像数据
            while (imageDcmLoad.bIsValid && isAlive)
            {
                //请求加载图像数据
                nErrorCode = dcmtkJni.RequestDicomFile(imageDcmLoad.strFilePath, imageDcmLoad.strStudyID,
                        imageDcmLoad.strSerieUID, imageDcmLoad.nImageNo,
                        imageDcmLoad.nCompressType, imageDcmLoad.nBlockLength,
                        imageDcmLoad.nTransferUnit, restart);

                //成功下载数据
                if (nErrorCode == 0 || nErrorCode == 88880)
                {
                    //判断是否已下载完成
                    if (nErrorCode == 88880)
                    {
                        Message msg = Message.obtain(uiHandler);
                        msg.what = 534;
                        msg.arg1 = 1;
                        msg.obj = mstrFileName;
                        uiHandler.sendMessage(msg);

                        imageDcmLoad.bIsValid = false;
                        isLoadComplete = true;
                        // Message 533 is used unless the staged download is a tile, in which case
                        // 532 is used.
                        sendMessageWhat(!isTileMode ? 533 : 532, false);

                        FileUtils.writeCountFile(mstrFileDir
                                + "Record.inf", count, exit + 1);
                        DiskCacheManager.recordFile(
                                imageDcmLoad.strKey,
                                imageDcmLoad.strFilePath, true, true
                        );
                        break;
                    }
                    nErrorCount = 0;
                }
                else
                {
                    nErrorCount++;
                    if (nErrorCount > 15)
                    {
                        Message msg = Message.obtain(uiHandler);
                        msg.what = 534;
                        msg.arg1 = 0;
                        uiHandler.sendMessage(msg);
                        sendMessageWhat(!isTileMode ? 533 : 532, true);
                        imageDcmLoad.bIsValid = false;
                        break;
                    }
                }
            }

            DcmtkJni.nSrcProgress = 0;
        }

    }

    /**
     * Load_null: no full-quality download pending. Load_hdimg: a high-definition image.
     * Load_singledcm: one DICOM file. Load_seriesdcm: the rest of a series.
     */
    private enum LoadState
    {
        Load_null,
        Load_hdimg,
        Load_singledcm,
        Load_seriesdcm
    }
}
