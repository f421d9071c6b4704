/*
 * Drives a medical-image viewing screen: it loads a patient's examinations grouped by type from
 * RecordRepository, orders the groups, selects the first exam, fetches its thumbnail list, and
 * hands the chosen image to a PacsDicomController that renders into one shared dicom view. The
 * bottom strip keeps position 0 for the report and maps position n to smallPics[n-1], a convention
 * shared by selection, screen-sync tasks and adapter selection. In shared-screen mode (count ==
 * 2), exam and image choices go out as ScreenTask objects, and incoming tasks for the same patient
 * replay those choices here. Toolbar toggles, window presets, screen capture, download and AI
 * popups all act on the current engine, which is discarded and rebuilt on every view reset. Setup
 * runs in order: onCreateView reads arguments and finds views, then onActivityCreated starts
 * worker threads, loads data and builds the first engine.
 */
package com.elviro.annetconsultation.fragment.pacs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.FeatureFlags;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.cds.CdsNewsItem;
import com.elviro.annetconsultation.activity.cds.CdsNewsManager;
import com.elviro.annetconsultation.activity.writeconsultantionreport.WriteConsultationReportActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CommonListAdapter;
import com.elviro.annetconsultation.adapter.CommonViewHolder;
import com.elviro.annetconsultation.adapter.PacsAdapter;
import com.elviro.annetconsultation.adapter.PacsSmallPicAdapter;
import com.elviro.annetconsultation.adapter.PacsTypeAdapter;
import com.elviro.annetconsultation.bean.AIDicom;
import com.elviro.annetconsultation.bean.CommonDataAndData;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ImageParam;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MessageItem;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PACSSmallPicBean;
import com.elviro.annetconsultation.bean.PACSTopMoreBean;
import com.elviro.annetconsultation.bean.PacsReportInfo;
import com.elviro.annetconsultation.bean.PacsTypeBean;
import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.PresetWindowValue;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.bean.image.AIResultMode;
import com.elviro.annetconsultation.bean.image.AISliceMode;
import com.elviro.annetconsultation.bean.image.ImageNodeUtil;
import com.elviro.annetconsultation.bean.image.ImageParseBean;
import com.elviro.annetconsultation.bean.image.Node;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.RecordRepository;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.engine.AiDataRepository;
import com.elviro.annetconsultation.engine.PacsDicomController;
import com.elviro.annetconsultation.engine.PhotoAttachmentEngine;
import com.elviro.annetconsultation.engine.payload.MessageHolder;
import com.elviro.annetconsultation.fragment.ConsultationMedicalBaseFragment;
import com.elviro.annetconsultation.fragment.h5pacs.H5PacsDownloadStatusFragment;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tencent.ChatMessageBuilder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.FileUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.DateUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.view.ai.AiAnalyzePopup;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for screen tasks only between onResume and onPause, and as the click and
 * item-click listener for the toolbar, the thumbnail strip and both lists inside the type popup;
 * onClick and onItemClick route by view id or by which AdapterView fired.
 */
public class HoloMedicalPacsFragment extends ConsultationMedicalBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ConsultationMedicalMainActivity.ScreenTaskListener {
    private ConsultationMedicalMainActivity mainActivity;
    private PacsDicomController engine;
    private View dicomView;
    private View rootView;
    private Button refreshButton;
    private TextView errorInfoText;
    private PacsSmallPicAdapter pacsAdapter;
    /**
     * Holds exams grouped by type name as RecordRepository returned them. sortAndMergeTypes
     * removes every name in the sort list from this map, so afterwards it holds only the leftover
     * types; orderExamByType copies it back into pacsMapTemp when called with a type other than
     * "-1".
     */
    private final LinkedHashMap<String, List<PACSDetailedBean>> pacsMap = new LinkedHashMap<>();//服务器返回数据
    /**
     * Display-ordered copy: the types named by getSortTypes come first, in that order, then the
     * remaining types as ordered by AppUtils.sortPacsDetailedMap. Both the type popup and the
     * first currentExams list are built from it.
     */
    private final LinkedHashMap<String, List<PACSDetailedBean>> pacsMapTemp = new LinkedHashMap<>();
    /**
     * Exams shown in the type popup's detail list; a position in typeDetailListView indexes this
     * list directly, and selection flags are cleared across it before one exam is marked.
     */
    private final List<PACSDetailedBean> currentExams = new ArrayList<>();
    /**
     * Thumbnails of the selected exam, shared by reference with pacsAdapter and the engine, so the
     * list is cleared and refilled in place rather than replaced. Strip position n shows element
     * n-1 because position 0 is the report.
     */
    private final List<PACSSmallPicBean> smallPics = new ArrayList<>();
    /**
     * One entry per type with its exam count, filled from pacsMap in loadPacsData before
     * sortAndMergeTypes removes keys; orderExamByType walks it by index.
     */
    private final List<PACSTopMoreBean> topMoreList = new ArrayList<>();
    private final PacsReportInfo reportInfo = new PacsReportInfo();//pacs底部报告信息
    private LinearLayout topTypeLayout;
    private View divisionView;
    private TextView selectItemText;
    private TextView itemDateText;
    private TextView itemTimeText;
    private ImageView switchTypeButton;
    private ImageView threeDModeButton;
    private ImageView showLineButton;
    private ImageView showDicomInfoButton;
    private ImageView aiModeButton;
    private ImageView bottomAiModeButton;
    private ImageView scrawlImageButton;
    private ImageView moreButton;
    private ImageView learnButton;
    private ImageView commCaptureButton;
    private ImageView downloadImageButton;
    private ImageView captureScreenButton;
    private ImageView floatAiResultButton;
    private ImageView backButton;
    private ImageView presetWindow1Button;
    private ImageView presetWindow2Button;
    private View downloadStatusButton;
    private LinearLayout headLayout;
    private LinearLayout upLayout;
    private LinearLayout downScrawlLayout;
    private LinearLayout loadingLayout;
    private LinearLayout centerContentLayout;
    private HorizontalListView bottomListView;
    private ListPopupWindow presetWindowPopup;
    private CustomPopupWindow pacsTypePopup;
    private CustomPopupWindow captureConfirmPopup;
    private CustomPopupWindow moreOptionPopup;
    private CustomPopupWindow downloadImagePopup;
    private CustomPopupWindow uploadPopup;
    private AIResultMode aiResult;
    private Bitmap captureBitmap;
    /**
     * 0 by default, 1 whenever the SAMESCREENMODE argument is positive, otherwise 3 or 4 when
     * CLOUD_IMAGE carries those values. Mode 1 uses the alternate scrawl, capture and download
     * buttons and the built-in sort order; mode 4 hides the thumbnail strip and the info toggles.
     */
    private int cloudMode = 0;
    private String orgName = "";
    private boolean guideOn = false;
    private boolean showInfo = true;
    private boolean scrawlOn = false;
    /**
     * Read from ConsultationCache or SessionCache getCdsVersion depending on mode, and passed
     * unchanged to every PacsDicomController that createEngine builds.
     */
    private double scale = 1;
    /**
     * Handed to each engine instance, so InitParam before an image is shown resets what the engine
     * reads too; updateWindowIcons compares the engine's copy against the chosen preset.
     */
    private final ImageParam imageParam = new ImageParam();
    /**
     * aiEnabled follows the AI toggle and drives the per-thumbnail flags; aiNewFlag picks the
     * newer AI display path in the engine and is set by department checks, by the AI dialog result
     * or by the fixed study in startAi; webReport makes orderExamByType call initWebReport instead
     * of initReport.
     */
    private boolean aiEnabled = false;
    private boolean aiNewFlag = false;
    private boolean webReport = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. Message 1 replays a click on
     * the scrawl button; sendScreenTask queues it instead of clicking inline, so the toggle runs
     * after the outgoing task has been passed to the base class.
     */
    @SuppressLint("HandlerLeak")
    private final Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                scrawlImageButton.performClick();
            }
        }
    };
    private FloatButton floatButton;
    /**
     * Receives engine progress and state messages; it acts only once an engine has been given to
     * it through setEngine.
     */
    private final EngineHandler engineHandler = new EngineHandler();
    private final ArrayList<PresetWindowValue> presetWindowValues = new ArrayList<>();
    /**
     * Index into presetWindowValues of the last chosen window preset, or -1 for none; tapping a
     * thumbnail resets it to -1, so the window icons fall back to the default.
     */
    private int selectedPreset = -1;
    private final List<PacsTypeBean> typeList = new ArrayList<>();//popup窗口显示的全部影像类别
    private HorizontalListView typeListView;
    private ListView typeDetailListView;
    private PacsTypeAdapter typeAdapter;
    private PacsAdapter detailAdapter;
    private ProgressBar uploadProgress;
    private String reportUrl;
    private PACSDetailedBean selectedExam;
    /**
     * Path and bitmap of the latest capture, and whether the confirm button saves it as an
     * attachment (true) or sends it to the chat (false).
     */
    private String capturePath = "";
    private boolean captureSaveMode = false;
    /**
     * Both loopers start in initHandlers and are quit in onDestroyView; the fields are public so
     * other classes can post work to them.
     */
    public Handler workHandler;
    public Handler firstLoadWorkHandler;
    /**
     * Set in onDestroy and checked by showUploadSuccess, whose network callback can arrive after
     * the fragment is gone.
     */
    boolean destroyed = false;
    /**
     * Filled from the focused patient of the selected hospital in non-cloud modes and read by
     * updateAiVisibility for the 3D button check.
     */
    private String patientName = "";

    /**
     * Applies a level-3 task sent by a peer's selectExam: params[1] is the exam id, and only
     * actions 104 and 105 are accepted. Each exam in currentExams with that id is selected in
     * turn; selection is cleared each time, so the last match stays marked. Unlike selectExam this
     * does not rebuild the engine, close the type popup or send anything, so a replay produces no
     * task in return.
     */
    private void handleExamTask(ScreenTask screenTask) {
        final String[] params = screenTask.getParams();
        final int nAction = screenTask.getMnAction();

        // With fewer than two parameters there is no exam id to match.
        if (params.length < 2) {
            return;
        }

        if (nAction == 104) {
            // 如果是ALL
            LogUtils.logInfoMessage("nAction == 104 选择ALL所有检查列表");
        } else if (nAction == 105) {
            // 如果是单一检查
            LogUtils.logInfoMessage("nAction == 105 选择某一类检查");
        } else {
            return;
        }

        // 选择指定影像
        for (PACSDetailedBean dbPacs : currentExams) {
            // 如果ID相同
            if (params[1].equals(dbPacs.getFEXAMID())) {
                // 选择影像
                selectedExam = dbPacs;

                // 清除所有选中状态
                clearExamSelection(currentExams);

                // 设置当前选中为选中状态
                dbPacs.setSelected(1);

                // 加载该检查下的所有图像信息
                loadExamDetail(dbPacs);

                // 显示选择栏目相关的该影像信息
                showExamInfo(dbPacs);

                // 显示选择栏目相关的报告信息
                reportInfo.setReportData(dbPacs);
            }
        }
    }

    /**
     * Applies a level-4 task from a peer's sendExamTask or sendImageTask. Action 106 maps to strip
     * position 0, the report; action 0 looks up series name params[2] and instance number
     * params[3] and adds 1 to get the strip position. Example: a match at smallPics index 1 gives
     * position 2, and the strip scrolls to 2 × item width. A miss returns -1, which becomes
     * position 0.
     */
    private void handleImageTask(ScreenTask screenTask) {
        final String[] params = screenTask.getParams();
        final int nAction = screenTask.getMnAction();
        if (params.length < 2) {
            return;
        }
        // 没有选择检查item
        if (selectedExam == null) {
            return;
        }

        // 检查当前选中的影像ID是否一致
        if (!params[1].equals(selectedExam.getFEXAMID())) {
            return;
        }

        // Strip position to show; it stays 0 for action 106.
        int mnAction = 0;

        if (nAction == 106) {
            mnAction = 0;
        } else {
            if (nAction == 0) {
                // 参数不够
                if (params.length < 4) {
                    return;
                }

                // 根据序列号查找影像，水平列表是1开始（列表第一项是报告）
                mnAction = findImageIndex(params[2], params[3]) + 1;

            } else {
                return;
            }
        }

        // 显示指定图像
        selectImage(mnAction, false);

        // 移动到指定位置
        bottomListView.scrollToX(pacsAdapter.getItemWidth() * mnAction);
    }

    /**
     * Levels 3 and 4 carry selections; levels 5 and 6 go to handleLevelTask, which syncs the
     * scrawl toggle and forwards the task to the engine. Tasks at other levels are dropped.
     */
    private void dispatchTask(ScreenTask screenTask) {
        int taskLevel = screenTask.getTaskLevel();
        //检查类型
        if (taskLevel == 3) {
            handleExamTask(screenTask);
        }
        //图像类型
        else if (taskLevel == 4) { // 层级为四
            handleImageTask(screenTask);
        }
        //画线 画笔
        else if (taskLevel == 5 || taskLevel == 6) {
            handleLevelTask(screenTask);
        }
    }

    /**
     * Runs from the confirm button of the capture popup. Save mode needs a selected hospital
     * because the attachment is later stamped with its org code and focused patient; the upload
     * and the patient mark start together without waiting for each other, and the upload chain
     * closes the loading dialog. Send mode hands the capture straight to the chat.
     */
    private void confirmCapture() {//确认发送或保存截图
        captureConfirmPopup.dismiss();
        if (captureSaveMode) {//保存模式
            if (SelectedHospitalCache.getSelectedHospital() == null) {
                return;
            }

            DialogUtils.showLoading(getActivity(), "正在保存中...");
            //构建Attachment对象，设置attachmentLocalPath
            PhotoModeAttachment photoModeAttachment = new PhotoModeAttachment();
            photoModeAttachment.setLocalPath(capturePath);
            //设置PhotoModeAttachment AttachmentUrl
            setAttachmentPath(photoModeAttachment);
            //上传图片附件
            uploadAttachment(photoModeAttachment);
            //标记此患者
            markAttachment();
        } else {
            sendCapturedImage(captureBitmap, capturePath);
        }
    }

    /**
     * Puts the three toolbar toggles back to info on, guide off and scrawl off, then discards the
     * engine and builds a new one from the current smallPics and selectedExam. Callers use this to
     * rebind the engine after the exam or thumbnail list changes; the null checks let it run
     * before every button has been found.
     */
    private void resetViewState() {
        guideOn = false;
        showInfo = true;
        scrawlOn = false;
        if (showDicomInfoButton != null) {
            showDicomInfoButton.setImageResource(R.drawable.annet_nav_info_fill);
        }
        if (showLineButton != null) {
            showLineButton.setImageResource(R.drawable.annet_nav_guide_grey);
        }
        if (scrawlImageButton != null) {
            scrawlImageButton.setImageResource(R.drawable.annet_image_mark_line);
        }
        if (engine != null) {
            engine.release();
        }
        createEngine();//重新创建图像引擎
    }

    private void dismissDownloadPopup() {//收起pacs下载图像（popup）
        if (downloadImagePopup != null && downloadImagePopup.isShowing()) {
            downloadImagePopup.dismiss();
        }
    }

    private void clearExamSelection(List<PACSDetailedBean> pacsDetails) {//取消所有检查未选中状态
        for (PACSDetailedBean p : pacsDetails) {
            p.setSelected(0);
        }
    }

    private void dismissMoreOptionPopup() {
        if (moreOptionPopup != null && moreOptionPopup.isShowing()) {//收起pacs图像右边的小窗口（参考线、显示信息、下载序列图像）
            moreOptionPopup.dismiss();
        }
    }

    private void clearTypeSelection(List<PacsTypeBean> pacsTypes) {//清除所有顶部Type的选中状态 为未选中
        for (PacsTypeBean t : pacsTypes) {
            t.setSelect(false);
        }
    }

    private void dismissTypePopup() {//收起下拉pacs检查类别
        if (pacsTypePopup != null && pacsTypePopup.isShowing()) {
            pacsTypePopup.dismiss();
        }
    }

    /**
     * Flips the scrawl flag, tells the engine and updates the icon, and does nothing without an
     * engine, so flag and engine stay in step. handleLevelTask and clickHandler reach this through
     * a click on the same button.
     */
    private void toggleScrawl() {
        if (engine != null) {
            scrawlOn = !scrawlOn;
            engine.setDoodleMode(scrawlOn);
            setScrawlIcon(scrawlOn);
        }
    }

    private void dismissUploadPopup() {//收起Ai上传
        if (uploadPopup != null && uploadPopup.isShowing()) {
            uploadPopup.dismiss();
        }
    }

    /**
     * Opens the AI analysis popup and, at the same time, asks AiDataRepository for the exam's AI
     * data, which is pushed into the popup when it arrives; a failure or a null result leaves the
     * popup without it. The popup's listener either applies an AIDicom to the engine or turns an
     * ImageParseBean into per-slice results.
     */
    private void showAiDialog() {
        AiAnalyzePopup popup;

        dismissUploadPopup();

        popup = new AiAnalyzePopup(getActivity());
        // aiNewFlag is the inverse of hasDicom, so the DICOM route uses the older AI display and
        // the parsed-image route the newer one.
        popup.setListener((hasDicom, data) -> {
            aiNewFlag = !hasDicom;
            engine.clearDicomView();
            if (hasDicom) {
                AIDicom aiDicom = (AIDicom) data;
                if (engine != null && pacsAdapter != null) {
                    engine.setAiMode(aiEnabled, aiNewFlag);
                    engine.updateAiDicom(aiDicom);
                    pacsAdapter.setPics(smallPics);
                }
            } else {
                ImageParseBean image = (ImageParseBean) data;
                List<Node> nodes = ImageNodeUtil.parseImageParseBean(image).getNodeList();
                // Keyed by slice index; when two nodes share an index, SparseArray.put keeps the
                // later one. Example: nodes for slices 3, 7 and 3 leave two entries, with slice 3
                // holding the third node.
                SparseArray<AISliceMode> modes = new SparseArray<>();
                aiResult = new AIResultMode();//当前图像全部帧结果
                for (Node node : nodes) {
                    AISliceMode e = new AISliceMode(node);
                    modes.put(node.getSliceIndex(), e);
                }
                aiResult.setIndexMap(modes);

                refreshAiResult();
            }
        });

        // Exam id 100100 takes its parse data from the bundled ImageAiParse.json, queries AI data
        // under a different fixed id and shows the popup's second option; any other exam queries
        // its own trimmed id with that option hidden.
        String examId;
        if ("100100".equals(selectedExam.getFEXAMID())) {
            ImageParseBean imageParseBean = JsonBeanUtils.parseBean(AppUtils.readAssetText("ImageAiParse.json"), ImageParseBean.class);
            popup.setImageParse(imageParseBean);
            examId = "45877";
            popup.setTwoVisibility(View.VISIBLE);
        } else {
            examId = selectedExam.getFEXAMID().trim();
            popup.setTwoVisibility(View.GONE);
        }

        AiDataRepository.getInstance().requestAiData(examId, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMessage) {
            }

            @Override
            public void successCallBack(Object data) {
                if (data == null) {
                    return;
                }
                AIDicom aiDicom = (AIDicom) data;
                popup.setDicom(aiDicom);
            }
        });

        popup.showDimmed();
    }

    /**
     * Each download action calls the engine, when there is one, and then closes the download
     * popup.
     */
    private void downloadCurrentImage() {
        if (engine != null) {
            engine.startDownloadIfOk();
        }
        dismissDownloadPopup();
    }

    private void downloadHdImage() {//下载高清图像
        if (engine != null) {
            engine.tryShowHdImageNow();
        }
        dismissDownloadPopup();
    }

    /**
     * Shows the capture in the host activity and posts a screenshot chat message for the
     * consultation's session on the EventBus; nothing is posted when the builder returns null. The
     * host must be a ConsultationMedicalMainActivity for the cast to hold.
     */
    private void sendCapturedImage(Bitmap bitmap, String path) {
        ConsultationMedicalMainActivity activity = (ConsultationMedicalMainActivity) getHostActivity();
        activity.showScreenCapture(bitmap, path);

        MessageItem messageItem = ChatMessageBuilder.getInstance().sendScreenshot(path, activity.getConsultation().getSessionId());
        if (messageItem != null) {
            EventBus.getDefault().post(new MessageHolder(messageItem));
        }
    }

    private void downloadSeriesImages() {
        if (engine != null) {
            engine.startSeriesDownload();
        }
        dismissDownloadPopup();
    }

    /**
     * Broadcasts a level-4, action-0 task with patient sno, exam id, series name and instance
     * number, the four params a peer's handleImageTask needs to find the same thumbnail. Prefixing
     * "" turns the instance number into text, and a null name into "null".
     */
    private void sendImageTask(boolean notify, PACSSmallPicBean data) {
        if (notify) {
            String[] params = new String[4];
            params[0] = ConsultationCache.getPatientSno();
            params[1] = selectedExam.getFEXAMID();
            params[2] = "" + data.getSGUIDName();
            params[3] = "" + data.getInstanceNo();
            sendScreenTask(new ScreenTask(0, 4, params, 2006, 0));
        }
    }

    /**
     * Opens the report writer for the selected exam's IDNO with request code 10011; selectedExam
     * must already be set.
     */
    private void openReport() {
        WriteConsultationReportActivity.startForCtReport(getActivity(), true,
                selectedExam.getIDNO(), 10011);
    }

    /**
     * Broadcasts a level-4, action-106 task, which a peer's handleImageTask maps to strip position
     * 0, so both sides show the report.
     */
    private void sendExamTask(boolean notify) {
        if (notify) {
            String[] params = new String[2];
            params[0] = ConsultationCache.getPatientSno();
            params[1] = selectedExam.getFEXAMID();
            sendScreenTask(new ScreenTask(0, 4, params, 2006, 106));
        }
    }

    /**
     * Study 3503050 skips the dialog, takes its result from AiResultLoader and uses the newer
     * display path; other studies go through showAiDialog. Requires selectedExam.
     */
    private void startAi() {
        if ("3503050".equals(selectedExam.getFEXAMID())) {

            aiNewFlag = true;
            aiResult = AiResultLoader.createResult();
            refreshAiResult();
        } else {
            showAiDialog();
        }
    }

    private void setInfoIcon(boolean showInfo) {
        if (showInfo) {
            showDicomInfoButton.setImageResource(R.drawable.annet_nav_info_fill);
        } else {
            showDicomInfoButton.setImageResource(R.drawable.annet_nav_info_grey);
        }
    }

    /**
     * Returns the type order used by sortAndMergeTypes. Cloud mode 1 uses the built-in order CT,
     * MR, US, DR; other modes prefer a list cached under paceSortFileName and fall back to the
     * built-in order when the cache is missing, is not a List or is empty.
     */
    private String[] getSortTypes() {
        String[] strings = new String[4];
        strings[0] = "CT";
        strings[1] = "MR";
        strings[2] = "US";
        strings[3] = "DR";
        if (1 == cloudMode) {//云影像
            return strings;
        }
        Object cacheExamSort = SerialCache.readCache("paceSortFileName");
        if (cacheExamSort == null) {
            return strings;
        }
        if (!(cacheExamSort instanceof List)) {
            return strings;
        }
        @SuppressWarnings("unchecked")
        List<String> examSort = (List<String>) cacheExamSort;
        if (examSort.size() < 1) {
            return strings;
        }
        String[] names = new String[examSort.size()];
        for (int i = 0; i < examSort.size(); i++) {
            names[i] = examSort.get(i);
        }
        return names;
    }

    /**
     * Builds the server-relative path photoAttachment/<today as yyyyMMdd>/photo_<millis without
     * its first five digits> followed by the extension of capturePath. Example: millis
     * 1234567890123 gives the name photo_67890123. Must run after captureScreen has set
     * capturePath.
     */
    private void setAttachmentPath(PhotoModeAttachment photoModeAttachment) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String today = format.format(date);
        String time = System.currentTimeMillis() + "";
        String attachmentName = "photo_" + time.substring(5);
        String attachmentUrl = "photoAttachment" + "/" + today + "/" + attachmentName + FileUtils.getFileExtension(capturePath);//文件在服务器的存放相对路径
        photoModeAttachment.setAttachmentUrl(attachmentUrl);
    }

    private void setScrawlIcon(boolean scrawl) {
        scrawlImageButton.setImageResource(scrawl ? R.drawable.annet_image_mark_fill_red : R.drawable.annet_image_mark_line);
    }

    private void setGuideIcon(boolean showLine) {
        if (showLine) {
            showLineButton.setImageResource(R.drawable.annet_nav_guide_fill);
        } else {
            showLineButton.setImageResource(R.drawable.annet_nav_guide_grey);
        }
    }

    /**
     * Last step of the save chain; the dialog only needs to be dismissed.
     */
    private void showUploadSuccess() {//上传成功
        if (destroyed) return;

        AlertDialog.Builder b = new AlertDialog.Builder(getHostActivity());
        b.setTitle(AppUtils.getStringById(R.string.upload_success));
        b.setMessage(AppUtils.getStringById(R.string.pacs_image_update_tip));
        b.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
        });
        b.create().show();
    }

    /**
     * Starts two background loopers and then loads the exam data on the calling thread;
     * onActivityCreated calls it after the views exist, because loadPacsData fills the strip
     * adapter and sizes the engine from centerContentLayout.
     */
    private void initHandlers() {
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        HandlerThread thread2 = new HandlerThread("MyHandlerThread2");
        thread2.start();
        firstLoadWorkHandler = new Handler(thread2.getLooper());

        loadPacsData();
    }

    /**
     * Same pattern as toggleGuide and toggleScrawl: flag, engine and icon change together, and
     * nothing happens without an engine.
     */
    private void toggleInfo() {
        if (engine != null) {
            showInfo = !showInfo;
            engine.showAroundInfo(showInfo);
            setInfoIcon(showInfo);
        }
    }

    /**
     * Sizes the engine from centerContentLayout's current width and height, which are 0 if that
     * layout has not been measured yet. The engine gets the shared smallPics list, the selected
     * exam, the shared imageParam and engineHandler, and whether shared-screen mode (count == 2)
     * is on. When the newer AI path is active, the AI result is applied to each new instance.
     */
    private void createEngine() {//创建图像引擎
        int width = centerContentLayout.getWidth();
        int height = centerContentLayout.getHeight();
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.download_msg);
        View zori = mainActivity.getLayoutInflater().inflate(R.layout.layout_pacs_dcm_selmenu, null);
        engine = new PacsDicomController(dicomView, smallPics, selectedExam,
                width, height, layout, zori, this,
                count == 2, engineHandler, imageParam, scale);

        if (aiNewFlag) {
            refreshAiResult();
        }
    }

    /**
     * In JPG mode the popup is offered only while an image is still loading, and otherwise a toast
     * reports the image as downloaded. Outside JPG mode the popup is requested directly. The
     * more-option popup is closed in every case.
     */
    private void onDownloadMenuClick() {
        if (engine.isJpgMode()) {
            if (engine.isLoadingImage) {
                showDownloadPopup();
            } else {
                ToastUtil.showToast("已下载");
            }
        } else {
            showDownloadPopup();
        }
        dismissMoreOptionPopup();
    }

    //启动数据加载
    private void loadPacsData() {
        // Replaces pacsMap with the repository's groups for the current mode, leaving it empty on
        // null or no data, records one PACSTopMoreBean per group, attaches a new adapter over
        // smallPics to the strip, and orders the groups when there are any. sortAndMergeTypes ends
        // in orderExamByType, which selects the first exam and starts loading its images; the
        // engine is created last, after selectedExam is set, so it starts on that exam.
        Map<String, List<PACSDetailedBean>> data = RecordRepository.getInstance().getPacsGroups(cloudMode);

        pacsMap.clear();
        if (data != null && data.size() > 0) {
            pacsMap.putAll(data);
        }
        //服务器返回数据
        Set<Map.Entry<String, List<PACSDetailedBean>>> mapEntries = pacsMap.entrySet();
        for (Map.Entry<String, List<PACSDetailedBean>> me : mapEntries) {
            String typeName = me.getKey();
            List<PACSDetailedBean> pacsTypeBeanList = me.getValue();

            PACSTopMoreBean topBean = new PACSTopMoreBean();
            topBean.setPacsType(typeName);
            topBean.setPacsCount(pacsTypeBeanList.size());
            topMoreList.add(topBean);
        }
        pacsAdapter = new PacsSmallPicAdapter(smallPics, getHostActivity(), 0);
        bottomListView.setAdapter(pacsAdapter);

        String[] types = getSortTypes();
        if (pacsMap.size() > 0) {
            sortAndMergeTypes(types);//按类型分组
        }
        //图像引擎
        createEngine();
    }

    /**
     * Points each thumbnail at its local file <exam dir>/<series dir>/<imageNo>.Icon.sml, where
     * the exam dir comes from FileUtils.createNestedDir(org code, focused patient sno, studyId).
     * Example: imageNo 12 in series dir S gives .../S/12.Icon.sml. The selected-hospital cache
     * supplies the org and patient in every mode.
     */
    private void updateLocalPaths(String studyId) {
        // 设置图像该检查所在路径
        String orgCode = SelectedHospitalCache.getOrgCode();
        String focusPatientSno = SelectedHospitalCache.getFocusPatientSno();
        String fullCheckDir = FileUtils.createNestedDir(orgCode, focusPatientSno, studyId);//检查存放路径

        // 设置检查各真实的存放路径
        for (PACSSmallPicBean pacsSmallPicBean : smallPics) {
            String serieDir = FileUtils.createDir(fullCheckDir, pacsSmallPicBean.getSerieFile());
            String fullLocalPath = serieDir + File.separator + pacsSmallPicBean.getImageNo() + ".Icon.sml";
            pacsSmallPicBean.setLocalPATH(fullLocalPath);//图像完整存放路径
        }
    }

    /**
     * Builds the popup once and reuses it. Which rows appear is decided at build time: while the
     * engine is still loading an image only the HD option shows, otherwise only the current-image
     * and series options; later calls keep that choice.
     */
    private void showDownloadPopup() {
        if (downloadImagePopup != null && downloadImagePopup.isShowing()) {
            return;
        }
        if (downloadImagePopup == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.pacs_download_image_popup_window, null);
            TextView tvDownloadCurrentImage = (TextView) view.findViewById(R.id.tv_download_current_image);
            TextView tvDownloadSeriesImage = (TextView) view.findViewById(R.id.tv_download_series_image);
            TextView tvDownloadHdMode = (TextView) view.findViewById(R.id.tv_download_hd_image);
            TextView tvDownloadImageCancel = (TextView) view.findViewById(R.id.tv_download_image_cancel);

            tvDownloadCurrentImage.setVisibility(engine != null && engine.isLoadingImage ? View.GONE : View.VISIBLE);
            tvDownloadSeriesImage.setVisibility(engine != null && engine.isLoadingImage ? View.GONE : View.VISIBLE);
            tvDownloadHdMode.setVisibility(engine != null && engine.isLoadingImage ? View.VISIBLE : View.GONE);

            tvDownloadCurrentImage.setOnClickListener(v -> {
                downloadCurrentImage();
            });
            tvDownloadSeriesImage.setOnClickListener(v -> {
                downloadSeriesImages();
            });
            tvDownloadHdMode.setOnClickListener(v -> {
                downloadHdImage();
            });
            tvDownloadImageCancel.setOnClickListener(v -> dismissDownloadPopup());

            CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getHostActivity());
            builder.setContentView(view)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    .setDimAmount(0.8f)
                    .setAnimationStyle(R.style.AnimUp);
            downloadImagePopup = builder.build();
        }
        downloadImagePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Finds and wires the toolbar and the strip. The AI flag lookup comes after aiModeButton and
     * bottomAiModeButton are found because updateAiFlags changes their visibility. In cloud mode 1
     * the header is hidden and the alternate download, scrawl and capture buttons get listeners;
     * scrawlImageButton and captureScreenButton are assigned only in that mode. Mode 4 hides the
     * strip and the info controls.
     */
    private void initViews(View rootView) {
        bottomListView = (HorizontalListView) rootView.findViewById(R.id.hl_pacs_bottom);
        downScrawlLayout = (LinearLayout) rootView.findViewById(R.id.ll_pacs_down_scrawl);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading_pacs);
        downScrawlLayout.setVisibility(View.GONE);
        errorInfoText = (TextView) rootView.findViewById(R.id.tv_pacs_err_info);
        errorInfoText.setOnClickListener(view -> {
            if (selectedExam != null) {
                H5PacsDownloadStatusFragment.showDownloadStatus(getFragmentManager(),
                        selectedExam.getFEXAMID(), false);
            }
        });
        refreshButton = (Button) rootView.findViewById(R.id.tb_refresh_dicom);
        // Inflated once without a parent; showSmallPic moves this same view into
        // centerContentLayout and captureScreen snapshots it.
        dicomView = getHostActivity().getLayoutInflater().inflate(R.layout.pacs_dicomview, null, false);//图像展示

        centerContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_pacs_center_content);
        bottomListView.setOnItemClickListener(this);
        threeDModeButton = (ImageView) rootView.findViewById(R.id.iv_3d_mode);
        // Opens a volume viewer with a signed link: the expiry is now plus 360000 ms (six
        // minutes), and the signature is AppUtils.md5Hex over the vendor code, that expiry and a
        // key, appended before the target part.
        threeDModeButton.setOnClickListener(v -> {
            long timeMillis = System.currentTimeMillis();
            long expires = timeMillis + 360000;
            String key = "VOLUME_SIGN_SECRET";
            String url = "http://203.0.113.10:9873/Viewer/Index?ds=rest&serverAddr=aHR0cDovLzExMy4xMDguOC4xMjY6ODA4OC9SZXN0L0dldERpY29tTGlzdD9xdWVyeVBhcmFtPTQ3MzM1&vendorCode=link&expires=" + expires + "&signature=";
            String md5Hex = AppUtils.md5Hex("link" + expires + key);
            url += md5Hex + "&targetApp=volume#/view";
            X5WebViewActivity.startWithUrl(getHostActivity(), url);
        });
        aiModeButton = (ImageView) rootView.findViewById(R.id.iv_ai_mode);
        floatAiResultButton = (ImageView) rootView.findViewById(R.id.float_button_ai_result);
        // The result popup is created on the first click and reused; each click passes the current
        // aiResult, and picking an entry refreshes the view, applies pending updates and jumps the
        // engine to that image number. selectImage also opens it through callOnClick.
        floatAiResultButton.setOnClickListener(new View.OnClickListener() {
            private AiResultPopup popup;

            @Override
            public void onClick(View view) {
                if (popup == null) {
                    popup = new AiResultPopup(getContext(), index -> {
                        engine.refreshDicomView();//刷新图片
                        engine.applyUpdateTask();
                        engine.jumpToImageNo(index);
                    });
                }
                popup.setResult(aiResult);

                popup.showPopup(HoloMedicalPacsFragment.this.rootView);
            }
        });

        bottomAiModeButton = (ImageView) rootView.findViewById(R.id.iv_bottom_ai_mode);


        // Cloud mode 1 takes department and org from the consultation; other modes take them from
        // the focused patient of the selected hospital, which also sets patientName. Nothing
        // changes when the source is null.
        if (1 == cloudMode) {
            Consultation consultation = ((ConsultationMedicalMainActivity) getHostActivity()).getConsultation();
            if (consultation != null) {
                String depName = consultation.getPatientDepartment();
                String deptId = consultation.getPatientDeptCode();
                String orgCode = consultation.getOrgCode();
                updateAiFlags(orgCode, depName, deptId);
            }
        } else {
            NewHospitalBean selectedHospital = SelectedHospitalCache.getSelectedHospital();

            String depName = "";
            String deptId = "";
            String orgCode = "";
            if (selectedHospital != null) {
                depName = selectedHospital.getFocusPatient().getDeptName();
                deptId = selectedHospital.getFocusPatient().getDeptNo();
                orgCode = selectedHospital.getOrgCode();
                patientName = selectedHospital.getFocusPatient().getPatientName();
                updateAiFlags(orgCode, depName, deptId);
            }
        }
        learnButton = (ImageView) rootView.findViewById(R.id.iv_learn);
        commCaptureButton = (ImageView) rootView.findViewById(R.id.iv_comm_capture_screen);
        moreButton = (ImageView) rootView.findViewById(R.id.iv_more);
        downloadStatusButton = rootView.findViewById(R.id.iv_download_status);
        downloadStatusButton.setOnClickListener(view -> {
            if (selectedExam != null) {
                H5PacsDownloadStatusFragment.showDownloadStatus(getFragmentManager(),
                        selectedExam.getFEXAMID(), false);
            }
        });
        presetWindow1Button = (ImageView) rootView.findViewById(R.id.tv_preset_window1);
        presetWindow2Button = (ImageView) rootView.findViewById(R.id.tv_preset_window2);
        aiModeButton.setOnClickListener(this);
        bottomAiModeButton.setOnClickListener(this);
        learnButton.setOnClickListener(this);
        commCaptureButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        presetWindow1Button.setOnClickListener(this);
        presetWindow2Button.setOnClickListener(this);


        topTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_pacs_top_type);
        divisionView = rootView.findViewById(R.id.v_pacs_division);
        selectItemText = (TextView) rootView.findViewById(R.id.tv_pacs_select_item);
        itemDateText = (TextView) rootView.findViewById(R.id.tv_pacs_item_date);
        itemTimeText = (TextView) rootView.findViewById(R.id.tv_pacs_item_time);
        switchTypeButton = (ImageView) rootView.findViewById(R.id.iv_switch_type);
        topTypeLayout.setOnClickListener(this);


        headLayout = (LinearLayout) rootView.findViewById(R.id.ll_pacs_head);
        upLayout = (LinearLayout) rootView.findViewById(R.id.ll_pacs_up);
        backButton = (ImageView) rootView.findViewById(R.id.iv_pacs_back);
        backButton.setOnClickListener(this);
        showLineButton = (ImageView) rootView.findViewById(R.id.iv_show_line);
        showLineButton.setOnClickListener(this);
        showDicomInfoButton = (ImageView) rootView.findViewById(R.id.iv_show_dicom_info);
        showDicomInfoButton.setOnClickListener(this);
        floatButton = (FloatButton) rootView.findViewById(R.id.fb_float_bt);
        floatButton.setOnClickListener(v -> openReport());

        if (1 == cloudMode) {
            headLayout.setVisibility(View.GONE);
            downScrawlLayout.setVisibility(View.GONE);

            downloadImageButton = (ImageView) rootView.findViewById(R.id.iv_download_image_c);
            downloadImageButton.setOnClickListener(this);

            scrawlImageButton = (ImageView) rootView.findViewById(R.id.iv_scrawl_image_c);
            captureScreenButton = (ImageView) rootView.findViewById(R.id.iv_capture_screen);
            scrawlImageButton.setOnClickListener(this);
            captureScreenButton.setOnClickListener(this);
        }

        if (4 == cloudMode) {
            bottomListView.setVisibility(View.GONE);
            showLineButton.setVisibility(View.GONE);
            showDicomInfoButton.setVisibility(View.GONE);
            upLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks currentExams[0] as selected and shows its report, then empties the strip and hides the
     * image tools before loading its thumbnails. Requires a non-empty currentExams, which
     * orderExamByType checks. selectFirstExamNoReport is the same except that the report view is
     * hidden and no report data is set.
     */
    private void selectFirstExamWithReport() {
        commCaptureButton.setVisibility(View.GONE);
        presetWindow1Button.setVisibility(View.GONE);
        downScrawlLayout.setVisibility(View.GONE);

        clearExamSelection(currentExams);
        selectedExam = currentExams.get(0);
        selectedExam.setSelected(1);
        reportInfo.setReportViewVisibility(true);//显示报告view
        reportInfo.setReportData(selectedExam);

        smallPics.clear();
        reportUrl = "";
        pacsAdapter.setPics(smallPics);
        pacsAdapter.setSelectedPosition(0);
        moreButton.setVisibility(View.GONE);
        loadExamDetail(selectedExam);
    }

    private void toggleGuide() {
        if (engine != null) {
            guideOn = !guideOn;
            engine.setLinesVisible(guideOn);
            setGuideIcon(guideOn);
        }
    }

    private void selectFirstExamNoReport() {
        commCaptureButton.setVisibility(View.GONE);
        presetWindow1Button.setVisibility(View.GONE);
        downScrawlLayout.setVisibility(View.GONE);

        clearExamSelection(currentExams);
        selectedExam = currentExams.get(0);
        selectedExam.setSelected(1);
        reportInfo.setReportViewVisibility(false);//隐藏报告view

        smallPics.clear();
        reportUrl = "";
        pacsAdapter.setPics(smallPics);
        pacsAdapter.setSelectedPosition(0);
        moreButton.setVisibility(View.GONE);
        loadExamDetail(selectedExam);
    }

    /**
     * Builds the 13 presets and the list popup once; each later call opens or closes it at the
     * given anchor, so both preset buttons share one popup. Each preset pairs a window width with
     * a center: picking the one with 1250 and -500 calls engine.setWinLevel(1250, -500), records
     * its index and refreshes the button icons.
     */
    private void showPresetWindowPopup(View anchorView) {
        if (presetWindowPopup == null) {
            presetWindowValues.clear();
            presetWindowValues.add(new PresetWindowValue("脑窗", 80, 45, R.drawable.annet_image_brain_fill, R.drawable.annet_image_brain_line, R.drawable.annet_image_brain_line_2));
            presetWindowValues.add(new PresetWindowValue("鞍区", 220, 45, R.drawable.annet_image_sella_fill, R.drawable.annet_image_sella_line, R.drawable.annet_image_sella_line_2));
            presetWindowValues.add(new PresetWindowValue("内听道", 3000, 650, R.drawable.annet_image_ear_fill, R.drawable.annet_image_ear_line, R.drawable.annet_image_ear_line_2));
            presetWindowValues.add(new PresetWindowValue("鼻窦", 375, 40, R.drawable.annet_image_nose_fill, R.drawable.annet_image_nose_line, R.drawable.annet_image_nose_line_2));
            presetWindowValues.add(new PresetWindowValue("颈面部", 375, 40, R.drawable.annet_image_neck_fill, R.drawable.annet_image_neck_line, R.drawable.annet_image_neck_line_2));
            presetWindowValues.add(new PresetWindowValue("甲状腺", 350, 55, R.drawable.annet_image_thyroid_fill, R.drawable.annet_image_thyroid_line, R.drawable.annet_image_thyroid_line_2));
            presetWindowValues.add(new PresetWindowValue("肺窗", 1250, -500, R.drawable.annet_image_lungs_fill, R.drawable.annet_image_lungs_line, R.drawable.annet_image_lungs_line_2));
            presetWindowValues.add(new PresetWindowValue("纵隔窗", 375, 45, R.drawable.annet_image_mediastinum_fill, R.drawable.annet_image_mediastinum_line, R.drawable.annet_image_mediastinum_line_2));
            presetWindowValues.add(new PresetWindowValue("肝窗", 250, 50, R.drawable.annet_image_liver_fill, R.drawable.annet_image_liver_line, R.drawable.annet_image_liver_line_2));
            presetWindowValues.add(new PresetWindowValue("腹窗", 400, 30, R.drawable.annet_image_abdomen_fill, R.drawable.annet_image_abdomen_line, R.drawable.annet_image_abdomen_line_2));
            presetWindowValues.add(new PresetWindowValue("盆腔", 275, 40, R.drawable.annet_image_pelvic_fill, R.drawable.annet_image_pelvic_line, R.drawable.annet_image_pelvic_line_2));
            presetWindowValues.add(new PresetWindowValue("脊柱窗", 1200, 400, R.drawable.annet_image_spine_fill, R.drawable.annet_image_spine_line, R.drawable.annet_image_spine_line_2));
            presetWindowValues.add(new PresetWindowValue("骨窗", 2000, 200, R.drawable.annet_image_bone_fill, R.drawable.annet_image_bone_line, R.drawable.annet_image_bone_line_2));
            presetWindowPopup = new ListPopupWindow(getHostActivity());
            presetWindowPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getHostActivity(), R.color.white)));
            presetWindowPopup.setAdapter(new CommonListAdapter<PresetWindowValue>(getHostActivity(), presetWindowValues, R.layout.item_preset_window) {
                @Override
                public void bindItem(CommonViewHolder holder, int position, PresetWindowValue item) {
                    holder.setText(org.litepal.R.id.text, item.getName());
                    ImageView iv = (ImageView) holder.getView(R.id.iv_image);
                    if (iv != null) {
                        if (position == selectedPreset) {
                            iv.setImageResource(item.getSelectIcon());
                            holder.setTextColorRes(org.litepal.R.id.text, R.color.common_font_black);
                        } else {
                            iv.setImageResource(item.getUnSelectIcon());
                            holder.setTextColorRes(org.litepal.R.id.text, R.color.common_font_black);
                        }
                    }
                }

                // Rows are filled in bindItem; this hook does nothing.
                @Override
                public void convert(CommonViewHolder helper, PresetWindowValue item) {

                }
            });
            presetWindowPopup.setWidth(DialogUtils.dpToPx(120.0f));
            presetWindowPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            presetWindowPopup.setOnItemClickListener((parent, view, position, id) -> {
                selectedPreset = position;
                PresetWindowValue value = presetWindowValues.get(position);
                engine.setWinLevel(value.getWidth(), value.getCenter());
                presetWindowPopup.dismiss();
                updateWindowIcons();
            });
            presetWindowPopup.setModal(true);
        }
        presetWindowPopup.setAnchorView(anchorView);
        if (!presetWindowPopup.isShowing()) {
            presetWindowPopup.show();
        } else {
            presetWindowPopup.dismiss();
        }
    }

    /**
     * Shows a dimmed progress popup and schedules the simulated progress, which ends by starting
     * the AI flow; tapping the popup closes it, but the scheduled progress still runs.
     */
    private void showUploadPopup() {//ai上传进度
        if (uploadPopup != null && uploadPopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.upload_dicom_view, null);
        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.rl_pacs_ai_upload_root);
        uploadProgress = (ProgressBar) view.findViewById(R.id.progressbar);
        rootView.setOnClickListener(v ->
                dismissUploadPopup());
        scheduleUploadProgress();
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getHostActivity());
        builder.setContentView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimAmount(0.8f)
                .setAnimationStyle(R.style.AnimUp);
        uploadPopup = builder.build();
        uploadPopup.showAtLocation(HoloMedicalPacsFragment.this.rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses a one-thread scheduler for a single delayed run. Calling shutdown right after
     * scheduling stops new work, but under ScheduledThreadPoolExecutor's default policy the task
     * already scheduled still runs, and the thread ends after it.
     */
    private void scheduleUploadProgress() {
        // 500毫秒后开始模拟进度
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.schedule(() -> {
            simulateLoadProgress();
        }, 500, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    /**
     * Brings the local scrawl toggle to the state a drawing task implies before the engine replays
     * it: level 5 turns scrawl off if it is on, level 6 turns it on if it is off. Both click the
     * scrawl button, so icon and engine follow. Tasks are ignored when there is no engine.
     */
    private void handleLevelTask(ScreenTask screenTask) {
        if (engine == null) {
            return;
        }
        int taskLevel = screenTask.getTaskLevel();
        if (5 == taskLevel) {
            boolean val = scrawlOn;
            if (val) {
                scrawlImageButton.performClick();
            }
        } else if (6 == taskLevel) {
            boolean val = !scrawlOn;
            if (val) {
                scrawlImageButton.performClick();
            }
        }
        engine.onScreenTask(screenTask);

    }

    /**
     * Rebuilds the popup on every open from pacsMapTemp. buildTypeList puts the "全部" entry first,
     * so typeList.get(0) exists and is selected, and its exams fill currentExams. The adapters are
     * created once over typeList and currentExams and attached to each new list view, so later
     * changes to those lists show after notifyDataSetChanged.
     */
    private void showTypePopup() {
        if (pacsTypePopup != null && pacsTypePopup.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.pacs_type_popup_window, null);
        typeListView = (HorizontalListView) view.findViewById(R.id.hlv_pacs_type);
        ImageView backView = (ImageView) view.findViewById(R.id.iv_pacs_type_back);
        typeDetailListView = (ListView) view.findViewById(R.id.lv_pacs_type_popup_list);
        LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.ll_pacs_type_list_no_context_view);
        typeDetailListView.setEmptyView(emptyView);
        backView.setOnClickListener(v -> dismissTypePopup());
        typeListView.setOnItemClickListener(this);
        typeDetailListView.setOnItemClickListener(this);
        //顶部类别数据加载
        //pacsMapTemp构建 typeList数据
        List<PacsTypeBean> pacsTpyes = buildTypeList(pacsMapTemp);
        typeList.clear();
        if (pacsTpyes != null && pacsTpyes.size() > 0) {
            typeList.addAll(pacsTpyes);
        }
        if (typeAdapter == null) {
            typeAdapter = new PacsTypeAdapter(getHostActivity(), typeList, R.layout.item_pacs_type);
        }
        typeListView.setAdapter(typeAdapter);
        //底部检查详情数据加载 使用typeItem0
        PacsTypeBean firstType = typeList.get(0);
        if (firstType != null) {
            clearTypeSelection(typeList);
            firstType.setSelect(true);
            typeAdapter.notifyDataSetChanged();
            List<PACSDetailedBean> firstTypeExams = firstType.getPacsTypeData();
            currentExams.clear();
            if (firstTypeExams != null && typeList.size() > 0) {
                currentExams.addAll(firstTypeExams);
            }
            if (detailAdapter == null) {
                detailAdapter = new PacsAdapter(getHostActivity(), currentExams, R.layout.item_pacs_detail);
            }
            typeDetailListView.setAdapter(detailAdapter);
        }

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getHostActivity());
        builder.setContentView(view)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimAmount(0.8f)
                .setAnimationStyle(R.style.AnimUp);
        pacsTypePopup = builder.build();
        pacsTypePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    // 按类型构建顶部类别列表，首项为全部
    private List<PacsTypeBean> buildTypeList(Map<String, List<PACSDetailedBean>> pacsGroups) {
        // Skips groups with an empty name or no exams, then puts an aggregate entry at index 0
        // that holds every kept exam in map order. Example: {CT:[a,b], MR:[], DR:[c]} gives
        // [全部:[a,b,c], CT:[a,b], DR:[c]]. With no usable groups the result is the aggregate alone,
        // with an empty list.
        List<PacsTypeBean> types = new ArrayList<>();
        List<PACSDetailedBean> allExams = new ArrayList<>();
        for (Map.Entry<String, List<PACSDetailedBean>> entry : pacsGroups.entrySet()) {
            String typeName = entry.getKey();
            List<PACSDetailedBean> exams = entry.getValue();
            if (!AppUtils.isEmpty(typeName) && exams != null && exams.size() >= 1) {
                PacsTypeBean typeBean = new PacsTypeBean();
                typeBean.setPacsType(typeName);
                typeBean.setPacsTypeData(exams);
                types.add(typeBean);
                allExams.addAll(exams);
            }
        }
        PacsTypeBean allType = new PacsTypeBean();
        allType.setPacsType("全部");
        allType.setPacsTypeData(allExams);
        types.add(0, allType);
        return types;
    }

    private void updateAiVisibility() {
        // Sets the 3D button and both AI buttons for selectedExam. The 3D button needs the
        // clinical AI flag plus a fixed patient-name substring and study id. Study 3503050 shows
        // the AI buttons unconditionally; for other studies they need the flag, one of two org
        // codes and a matching department id or name. Example: flag on, org HOSPITALAI and dept id
        // 10000 show them; any other org hides them.
        String studyId = selectedExam.getFEXAMID().trim();
        if (FeatureFlags.getClinicalAiEnabled() && patientName.contains("张三") && studyId.equals("1837006")) {
            threeDModeButton.setVisibility(View.VISIBLE);
        } else {
            threeDModeButton.setVisibility(View.GONE);
        }

        if ("3503050".equals(studyId)) {
            setAiButtonsVisible(true);
        } else {
            Consultation consultation;
            String depName = "";
            String deptId = "";
            String orgCode = "";
            NewHospitalBean selectedHospital;

            if (1 == cloudMode) {
                consultation = ((ConsultationMedicalMainActivity) getHostActivity()).getConsultation();
                if (consultation != null) {
                    depName = consultation.getPatientDepartment();
                    deptId = consultation.getPatientDeptCode();
                    orgCode = consultation.getOrgCode();
                }

            } else {
                // This branch also runs updateAiFlags, which refreshes aiNewFlag and webReport;
                // its visibility choice is replaced by the one computed below.
                selectedHospital = SelectedHospitalCache.getSelectedHospital();
                if (selectedHospital != null) {
                    depName = selectedHospital.getFocusPatient().getDeptName();
                    deptId = selectedHospital.getFocusPatient().getDeptNo();
                    orgCode = selectedHospital.getOrgCode();
                    patientName = selectedHospital.getFocusPatient().getPatientName();
                    updateAiFlags(orgCode, depName, deptId);
                }
            }
            boolean enabled = FeatureFlags.getClinicalAiEnabled()
                    && (orgCode.equals("ANNET2.2") || orgCode.equals("HOSPITALAI"))
                    && (deptId.equals("XWK") || deptId.equals("10000")
                    || depName.contains("胸外科")
                    || "待会诊".equals(depName)
            );

            setAiButtonsVisible(enabled);

        }
    }

    private void setAiButtonsVisible(boolean visible) {
        if (visible) {
            aiModeButton.setVisibility(View.VISIBLE);
            bottomAiModeButton.setVisibility(View.VISIBLE);
        } else {
            aiModeButton.setVisibility(View.GONE);
            bottomAiModeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the AI mode and result to the engine and marks thumbnails, but only with a non-empty
     * strip, an engine and an adapter. For study 3503050 only the third thumbnail (index 2) is
     * flagged, and only when aiNewFlag is set; selecting strip position 3 then opens the result
     * popup through selectImage. Other studies flag every thumbnail with aiEnabled.
     */
    private void refreshAiResult() {
        if (smallPics != null && smallPics.size() >= 1 && engine != null && pacsAdapter != null) {
            engine.setAiMode(aiEnabled, aiNewFlag);//图片
            engine.setAiResult(aiResult);//文字解读
            if ("3503050".equals(smallPics.get(0).getStudyID())) {
                for (int i = 0; i < smallPics.size(); i++) {
                    smallPics.get(i).setNewAI(i == 2 && aiNewFlag);
                }
            } else {
                for (PACSSmallPicBean pic : smallPics) {
                    pic.setNewAI(aiEnabled);//小图更新
                }
            }

            pacsAdapter.setPics(smallPics);
        }
    }

    /**
     * Returns early on an empty org code. aiNewFlag becomes true for department id 10000 or XWK or
     * one of three listed department names; the AI buttons show for org ANNET2.2 or HOSPITALAI
     * combined with a matching department. webReport is switched on for one specific org code and
     * is not switched back off here.
     */
    private void updateAiFlags(String orgCode, String deptName, String deptId) {
        if (AppUtils.isEmpty(orgCode) || AppUtils.isEmpty(orgCode)) {
            return;
        }
        aiNewFlag = (deptId.equals("10000") || deptId.equals("XWK") || "胸外科2".equals(deptName) || "胸外科".equals(deptName) || "待会诊".equals(deptName));
        setAiButtonsVisible((orgCode.equals("ANNET2.2") || orgCode.equals("HOSPITALAI")) && (deptId.equals("XWK") || deptId.equals("10000") || deptName.contains("胸外科") || "待会诊".equals(deptName)));

        if (orgCode.equals("126101004372027054")) {
            webReport = true;
        }
    }

    /**
     * Shows modality and body part separated by two tabs, plus the exam time; only selectItemText
     * and itemDateText change.
     */
    private void showExamInfo(PACSDetailedBean pacsExam) {//底部扫描部位
        if (pacsExam == null) {
            return;
        }

        ViewUtils.setTextValue(selectItemText, pacsExam.getFEXAM_MODALITY() + "\t\t" + pacsExam.getFEXAM_PART());
        ViewUtils.setTextValue(itemDateText, pacsExam.getFEXAM_TIME());
    }


    /**
     * Turning AI on asks for confirmation first; on confirm the icon switches and the upload popup
     * opens, and its progress ends in startAi. Declining keeps AI off. Turning it off clears both
     * flags, then clears every thumbnail's marks and refreshes, which sends the off state to the
     * engine. Icon changes go through aiModeButton.post, so they run on the UI thread.
     */
    private void toggleAi() {
        if (!aiEnabled) {
            DialogUtils.showConfirmDialog(getContext(), "影像AI分析", getString(R.string.pacs_ai_analyze_str), new ResponseCallBack() {
                @Override
                public void failCallBack(String errorMessage) {
                    aiEnabled = false;
                    aiModeButton.post(() -> {
                        aiModeButton.setImageResource(aiEnabled ? R.drawable.btn_image_ai_blue : R.drawable.btn_image_ai);
                    });
                    LogUtils.logInfoMessage(errorMessage);
                }

                @Override
                public void successCallBack(Object data) {
                    aiEnabled = true;
                    aiModeButton.post(() -> {
                        aiModeButton.setImageResource(aiEnabled ? R.drawable.btn_image_ai_blue : R.drawable.btn_image_ai);
                    });
                    showUploadPopup();
                }
            });

        } else {
            aiEnabled = false;
            aiNewFlag = false;
            aiModeButton.post(() -> {
                if (smallPics != null) {
                    for (PACSSmallPicBean pic : smallPics) {
                        pic.clearMarkList();
                    }
                }
                aiModeButton.setImageResource(aiEnabled ? R.drawable.btn_image_ai_blue : R.drawable.btn_image_ai);
                refreshAiResult();
            });
        }

    }

    /**
     * First step of the save chain: uploads the file, then on success registers the attachment
     * record. A failure at either step closes the loading dialog and shows a network toast.
     */
    private void uploadAttachment(PhotoModeAttachment attachment) {
        PhotoAttachmentEngine.getInstance().uploadPhoto(attachment, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMessage) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("上传失败，请检查网络");
            }

            @Override
            public void successCallBack(Object data) {
                saveAttachmentLabels(attachment);
            }
        });
    }

    /**
     * Stamps the org code, the focused patient and the current user, attaches one public label
     * with id 65, and creates the record; success ends with the success dialog.
     */
    private void saveAttachmentLabels(PhotoModeAttachment attachment) {
        attachment.setOrgCode(SelectedHospitalCache.getOrgCode());
        attachment.setPatientSno(SelectedHospitalCache.getFocusPatientSno());
        attachment.setAttachmentOwner(SessionCache.getUserId());
        //为photoModeAttachment设置tag
        ArrayList<PhotoLabel> photoLabels = new ArrayList<>();
        PhotoLabel photoLabel = new PhotoLabel();
        photoLabel.setId("65");
        photoLabel.setIsPublic("1");
        photoLabels.add(photoLabel);
        attachment.setPhotoLabels(photoLabels);

        PhotoAttachmentEngine.getInstance().createPhotoAttachment(attachment, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMessage) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast("上传失败，请检查网络");
            }

            @Override
            public void successCallBack(Object data) {
                DialogUtils.dismissDialogs();
                showUploadSuccess();
            }
        });
    }

    /**
     * Runs on the scheduler thread. Every 50 ms the bar advances by DateUtils.randomOffset(10, -3,
     * 3) until it reaches at least 100; then startAi and closing the popup run on the UI thread.
     * An interruption or any other exception is only logged, and then the AI flow does not start.
     */
    private void simulateLoadProgress() {
        try {
            int progress = 0;
            while (progress < 100) {
                Thread.sleep(50);
                progress += DateUtils.randomOffset(10, -3, 3);
                uploadProgress.setProgress(progress);
            }
            getHostActivity().runOnUiThread(()->{
                startAi();
                dismissUploadPopup();
            });
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
    }

    /**
     * Posts to the guide service and opens the first returned item's url and title in the web
     * view. A reply counts only when its code is OK and its message is success; an empty list does
     * nothing, other replies show a retry toast, and network errors are only logged.
     */
    private void openGuide() {
        String url = "https://guide.example/v3/guide/dicomGuide";
        VolleyRequestManager.getInstance().post(url, response -> {
            ResponseMessage msg = JsonBeanUtils.parseResponseMessage(response, new HelpItemListType(this).getType());
            if (msg.getCode().equals("OK") && "success".equals(msg.getMessage())) {
                List<HelpItemBean> data = (List<HelpItemBean>) msg.getData();
                if (data != null && data.size() > 0) {
                    HelpItemBean itemBean = data.get(0);
                    if (itemBean != null) {
                        X5WebViewActivity.startWithTitle(getHostActivity(), itemBean.getUrl(), itemBean.getTitle());
                    }
                }
            } else {
                ToastUtil.showToast("数据异常，请稍后重试");
            }
        }, (error) -> {
            LogUtils.parseVolleyErrorBody(error);
        });
    }

    /**
     * Flags the focused patient of the selected hospital through CdsRemoteApi; both outcomes are
     * only logged, so the save flow does not wait for it.
     */
    private void markAttachment() {
        //标记此患者
        CdsRemoteApi cdsRemoteApi = new CdsRemoteApi();
        cdsRemoteApi.updateMarkedPatient(SelectedHospitalCache.getOrgCode(), SelectedHospitalCache.getFocusPatientSno(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMessage) {
                LogUtils.logInfoMessage("标记失败：" + errorMessage);
            }

            @Override
            public void successCallBack(Object data) {
                LogUtils.logInfoMessage("标记失败：");
            }
        });
    }

    /**
     * Built once and shown as a drop-down under the more button. The guide and info icons show
     * guideOn and showInfo as they were when the popup was first built; each row toggles through
     * the same methods as the toolbar buttons and closes the popup, and the download row appears
     * only when the download feature flag is on.
     */
    private void showMoreOptionPopup() {
        if (moreOptionPopup != null && moreOptionPopup.isShowing()) {
            return;
        }
        if (moreOptionPopup == null) {
            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.pacs_more_option_popup_window, null);
            RelativeLayout optionLayout = (RelativeLayout) view.findViewById(R.id.rl_pacs_more_option);
            LinearLayout referenceLineLayout = (LinearLayout) view.findViewById(R.id.ll_pacs_more_reference_line);
            LinearLayout imageInfoLayout = (LinearLayout) view.findViewById(R.id.ll_pacs_more_image_info);
            LinearLayout downSourceLayout = (LinearLayout) view.findViewById(R.id.ll_pacs_more_down_source_image);

            if(FeatureFlags.getPacsDownloadEnabled()) {
                downSourceLayout.setVisibility(View.VISIBLE);
            }
            else {
                downSourceLayout.setVisibility(View.GONE);
            }

            ImageView ivShowReference = (ImageView) view.findViewById(R.id.iv_pacs_more_reference_line);
            if (guideOn) {
                ivShowReference.setImageResource(R.drawable.annet_nav_guide_fill);
            } else {
                ivShowReference.setImageResource(R.drawable.annet_nav_guide_grey);
            }
            ImageView ivShowImageInfo = (ImageView) view.findViewById(R.id.iv_pacs_more_image_info);
            if (showInfo) {
                ivShowImageInfo.setImageResource(R.drawable.annet_nav_info_fill);
            } else {
                ivShowImageInfo.setImageResource(R.drawable.annet_nav_info_grey);
            }

            optionLayout.setOnClickListener(v -> dismissMoreOptionPopup());
            referenceLineLayout.setOnClickListener(v -> {
                toggleGuide();
                dismissMoreOptionPopup();
            });
            imageInfoLayout.setOnClickListener(v -> {
                toggleInfo();
                dismissMoreOptionPopup();
            });
            downSourceLayout.setOnClickListener((View v) -> {
                onDownloadMenuClick();
            });
            CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getHostActivity());
            builder.setContentView(view)
                    .setDimAmount(0.8f)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown)
                    .setFocusable(true);
            moreOptionPopup = builder.build();
        }
        moreOptionPopup.showAsDropDown(moreButton);
    }

    // 选择检查
    private void selectExam(int positon, boolean notify) {
        // Handles a tap in the type popup's exam list. Order matters: selectedExam is set before
        // loadExamDetail so the reply can be matched against it, and before resetViewState so the
        // new engine is built for this exam. In shared-screen mode a level-3, action-104 task
        // makes peers select the same exam through handleExamTask. The strip returns to position 0
        // and the image tools are hidden.
        PACSDetailedBean pacsDetail = currentExams.get(positon);
        if (pacsDetail != null) {
            if ("3503050".equals(pacsDetail.getFEXAMID())) {
                setAiButtonsVisible(true);
            }
            floatAiResultButton.setVisibility(View.INVISIBLE);
            errorInfoText.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            ResultCodes.reportCodeWithMessage(78, pacsDetail.toString());
            selectedExam = pacsDetail;
            //先将所有检查项设为未选中状态
            clearExamSelection(currentExams);
            pacsDetail.setSelected(1);//选中pacsDetail
            detailAdapter.notifyDataSetChanged();
            dismissTypePopup();


            loadExamDetail(pacsDetail);//显示当前选择检查对应pacs图像数据
            showExamInfo(pacsDetail);
            resetViewState();//重置窗口状态，图像Toolbar按钮状态
            if (notify) {
                String[] params = new String[2];
                params[0] = ConsultationCache.getPatientSno();
                params[1] = selectedExam.getFEXAMID();
                ScreenTask serverTask = new ScreenTask(0, 3, params, 2006, 104);
                sendScreenTask(serverTask);
            }
            setToolbarVisible(false);//隐藏Toolbar
            reportInfo.setReportData(pacsDetail);//显示报告
            pacsAdapter.setPics(smallPics);
            pacsAdapter.setSelectedPosition(0);//当前选中第一个
        }
    }

    /**
     * Shows the exams of the tapped type in the detail list; the index points into typeList, whose
     * entry 0 is the aggregate of all types.
     */
    private void selectType(int participates, boolean notify) {
        PacsTypeBean pacsType = typeList.get(participates);
        clearExamSelection(currentExams);
        currentExams.clear();
        if (pacsType != null) {
            clearTypeSelection(typeList);
            pacsType.setSelect(true);
            typeAdapter.notifyDataSetChanged();
            List<PACSDetailedBean> pacsTypeData = pacsType.getPacsTypeData();
            currentExams.clear();
            if (pacsTypeData != null && typeList.size() > 0) {
                currentExams.addAll(pacsTypeData);
            }
        }
        detailAdapter.notifyDataSetChanged();//刷新检查
    }

    private void cancelCapture() {//收起确认保存或发送截图miniPopup
        captureConfirmPopup.dismiss();
    }

    //根据检查类型对检查结果分组 + 添加检测明细信息
    private void orderExamByType(String type) {
        // With "-1", the startup call, pacsMapTemp is kept as sortAndMergeTypes built it; any
        // other type first reloads it from pacsMap. If any exam exists, the first is selected,
        // gets orgName when one was passed, and the report panel is set up. When the app name is
        // 肺癌筛查 it is then selected without the report view; otherwise the AI buttons are updated
        // and it is selected with the report.
        if (pacsMapTemp == null) {
            LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "orderExamByType mPacsMapTemp == null ");
            return;
        }
        if (!"-1".equals(type)) {
            pacsMapTemp.clear();
            currentExams.clear();
            pacsMapTemp.putAll(pacsMap);
        }

        //只选择了其中一类检查
        if (!AppUtils.isEmpty(type) && !"ALL".equals(type) && !"-1".equals(type)) {
            List<PACSDetailedBean> pacsDetails = pacsMapTemp.get(type);
            currentExams.addAll(pacsDetails);
            //排序
            Collections.sort(currentExams);
            Collections.reverse(currentExams);
        } else {
            int index = "ALL".equals(type) ? topMoreList.size() - 1 : topMoreList.size();
            for (int i = 0; i < index; i++) {
                PACSTopMoreBean pacsType = topMoreList.get(i);
                if (pacsType != null) {
                    String pacsTypeName = pacsType.getPacsType();
                    List<PACSDetailedBean> pacsDetails = pacsMapTemp.get(pacsTypeName);
                    if (pacsDetails != null) {
                        Collections.sort(pacsDetails);
                        Collections.reverse(pacsDetails);
                        currentExams.addAll(currentExams.size(), pacsDetails);
                    }
                }
            }
        }
        // currentExams is rebuilt from every group of pacsMapTemp in map order. Example: with sort
        // order CT, MR and groups MR [m1], DR [d1], CT [c1, c2] in ascending natural order, the
        // list becomes c2, c1, m1, d1 and c2 is selected.
        currentExams.clear();
        Set<Map.Entry<String, List<PACSDetailedBean>>> entries = pacsMapTemp.entrySet();
        for (Map.Entry<String, List<PACSDetailedBean>> pacsTypeBeanList : entries) {
            currentExams.addAll(pacsTypeBeanList.getValue());
        }

        // 默认选择第一个
        if (currentExams.size() > 0) {
            selectedExam = currentExams.get(0);
            selectedExam.setSelected(1);
            if (!AppUtils.isEmpty(orgName) && selectedExam != null) {
                selectedExam.setORGNAME(orgName);
            }
            showExamInfo(selectedExam);
            if (webReport) {
                reportInfo.initWebReport(selectedExam, rootView, getActivity(), cloudMode);
            } else {
                reportInfo.initReport(selectedExam, rootView, getActivity(), cloudMode);//显示右侧报告（大窗口）
            }

            if (CCPApplication.getAppName().equals("肺癌筛查")) {
                floatButton.setVisibility(View.VISIBLE);
                selectFirstExamNoReport();
            } else {
                updateAiVisibility();
                selectFirstExamWithReport();//选择首个检查并显示报告
            }

        }
    }

    /**
     * Copies dicomView's drawing cache into a new bitmap and writes it to
     * <imageDir><userId>_<millis>.png; user u1 at millis 123456 gives u1_123456.png under
     * imageDir. Any failure is logged and no popup appears. If the confirm popup is already open,
     * the new capture replaces captureBitmap and capturePath but no second popup is built;
     * otherwise a new popup shows the image, its button labelled save or send by the save flag.
     */
    private void captureScreen(boolean save) {
        captureSaveMode = save;
        View view = dicomView;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            captureBitmap = Bitmap.createBitmap(view.getDrawingCache());
            capturePath = StoragePaths.imageDir + SessionCache.getUserId() + "_" + System.currentTimeMillis() + ".png";
            FileUtils.saveBitmap(captureBitmap, capturePath);
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(HoloMedicalPacsFragment.class, e);
            return;
        }
        if (captureConfirmPopup != null && captureConfirmPopup.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.capture_screen_confirm, null);
        TextView cancelText = (TextView) contentView.findViewById(R.id.tv_cancel_capture_screen);
        TextView sendText = (TextView) contentView.findViewById(R.id.tv_confirm_capture_screen);
        ImageView screenImage = (ImageView) contentView.findViewById(R.id.iv_confirm_capture_screen);
        ViewUtils.setTextValue(sendText, save ? "保存" : "发送");
        cancelText.setOnClickListener(this);
        sendText.setOnClickListener(this);

        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(getContext());
        builder.setContentView(contentView)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimAmount(0.8f)
                .setAnimationStyle(R.style.AnimUp);
        captureConfirmPopup = builder.build();
        captureConfirmPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        ViewUtils.loadImage(capturePath, screenImage);
    }

    /**
     * Moves each listed type, sorted by PACSDetailedBean's natural order and then reversed, into
     * pacsMapTemp in list order, and removes that name from pacsMap whether or not it was present.
     * The rest of pacsMap is ordered by AppUtils.sortPacsDetailedMap and appended, so those groups
     * share list objects with pacsMap.
     */
    private void sortAndMergeTypes(String[] types) {
        for (String type : types) {
            if (pacsMap.containsKey(type)) {
                List<PACSDetailedBean> pacsDetails = pacsMap.get(type);
                Collections.sort(pacsDetails);
                Collections.reverse(pacsDetails);
                pacsMapTemp.put(type, pacsDetails);
            }
            pacsMap.remove(type);
        }
        AppUtils.sortPacsDetailedMap(pacsMap);
        pacsMapTemp.putAll(pacsMap);
        orderExamByType("-1");
    }


    /**
     * Accepts only tasks for activity id 2006 whose patient sno matches the current consultation,
     * then routes them by level.
     */
    @Override
    public void onScreenTask(ScreenTask screenTask) {//接收同屏任务
        if (screenTask == null) {
            LogUtils.logInfoMessage("task == null");
            return;
        }
        LogUtils.logInfoMessage("Pacs页面接收到同屏任务：" + screenTask.toString());
        if (2006 != screenTask.getTaskActivityID()) {
            return;
        }
        //检查当前patientId
        if (!ConsultationCache.getPatientSno().equals(screenTask.getPatientSno())) {
            LogUtils.logInfoMessage("同屏任务不是当前会诊病人");
            return;
        }
        dispatchTask(screenTask);

    }

    //显示对应位置图片
    public void showSmallPic(int position) {
        // Switches the center area from the report to the image at strip position position: the
        // report is hidden and cleared, the shared dicomView is added back, resetViewState
        // rebuilds the engine, and the engine is told to load image position - 1. Example:
        // position 1 loads smallPics[0].
        pacsAdapter.setSelectedPosition(position);//当前选中position小图加框
        reportInfo.setReportViewVisibility(false);//隐藏报告
        reportInfo.cleanPacsReport();
        centerContentLayout.removeAllViews();
        centerContentLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        View picView = dicomView;
        centerContentLayout.addView(picView, params);//添加图片view到指定容器中
        resetViewState();//重置PacsView 线状态
        engine.setAiMode(aiEnabled, aiNewFlag);
        engine.selectImage(position - 1);//选择加载指定序号pacs图像
    }

    //根据 序列号 和实例号 确定哪个图像被选择
    public int findImageIndex(String checkId, String pacsNumberStr) {
        // Returns the smallPics index, not the strip position, of the first thumbnail whose series
        // name equals checkId and whose instance number equals the parsed pacsNumberStr, or -1
        // when none matches. smallPics is locked during the scan.
        synchronized (smallPics) {
            int nCount = smallPics.size();
            for (int i = 0; i < nCount; i++) {
                if (checkId.equals(smallPics.get(i).getSGUIDName())) {
                    int nPacsNumber = AppUtils.parseRoundedInt(pacsNumberStr);
                    if (nPacsNumber == smallPics.get(i).getInstanceNo()) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    //显示选择栏目相关的图片信息
    public void loadExamDetail(PACSDetailedBean pacsDetail) {
        // Clears the strip and the report url, shows the spinner and asks CdsRemoteApi for the
        // exam's image paths. Both callbacks stop when the host activity is gone and otherwise do
        // their work on the UI thread.
        if (pacsDetail == null) {
            return;
        }
        final String examId = pacsDetail.getFEXAMID();
        CdsRemoteApi cdsApiEngine = new CdsRemoteApi();
        loadingLayout.setVisibility(View.VISIBLE);
        smallPics.clear();
        reportUrl = "";
        pacsAdapter.notifyDataSetChanged();
        cdsApiEngine.getStudyImagePaths(pacsDetail, new ResponseCallBack() {
            @Override
            public void successCallBack(Object data) {
                if (getHostActivity() == null || getHostActivity().isDestroyed()) {
                    LogUtils.logDebugWithTag("+++---+++", "页面异常");
                    return;
                }
                getHostActivity().runOnUiThread(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    errorInfoText.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);

                    if (data instanceof CommonDataAndData) {
                        CommonDataAndData commonDAD = (CommonDataAndData) data;
                        reportUrl = (String) commonDAD.getData1();
                        @SuppressWarnings("unchecked")
                        List<PACSSmallPicBean> pacsSmallPics = (List<PACSSmallPicBean>) commonDAD.getData2();
                        if (pacsSmallPics.size() > 0) {
                            // Thumbnails are taken only if the first one belongs to the exam
                            // selected now; a late reply for an exam the user has already left
                            // keeps the list empty, though reportUrl is still taken from it.
                            if (selectedExam.getFEXAMID().equals(pacsSmallPics.get(0).getStudyID())) {

                                smallPics.clear();

                                smallPics.addAll(pacsSmallPics);
                            }
                        }
                        imageParam.InitParam();
                        // With app name 肺癌筛查 the first image (strip position 1) opens directly,
                        // and nothing more happens when there are no thumbnails; the other path
                        // leaves the report at position 0 selected.
                        if (CCPApplication.getAppName().equals("肺癌筛查")) {
                            updateLocalPaths(examId);
                            PACSSmallPicBean pic = smallPics.isEmpty() ? null : smallPics.get(0);
                            if (pic == null) {
                                return;
                            }
                            LogUtils.logInfoMessage("是PDF:" + pic.isPdf());
                            ResultCodes.reportCodeWithMessage(76, pic.toString());
                            imageParam.InitParam();
                            showSmallPic(1);
                        } else {
                            updateAiVisibility();
                            updateLocalPaths(examId);
                            reportInfo.setReportViewVisibility(true);
                            reportInfo.setReportData(selectedExam);
                            resetViewState();
                            pacsAdapter.setSelectedPosition(0);
                            pacsAdapter.notifyDataSetChanged();
                        }
                    }

                });
            }

            @Override
            public void failCallBack(String errorMessage) {
                // 如果该页面已经销毁了 则 直接返回不刷新页面
                if (getHostActivity() == null || getHostActivity().isDestroyed()) {
                    LogUtils.logDebugWithTag("+++---+++", "页面异常");
                    return;
                }
                getHostActivity().runOnUiThread(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    // The retry button appears only when no thumbnails are loaded; it hides itself
                    // and calls loadExamDetail again for the same exam.
                    if (smallPics.size() > 0) {
                        errorInfoText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    } else {
                        errorInfoText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        refreshButton.setOnClickListener((View v) -> {
                            errorInfoText.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.GONE);
                            loadExamDetail(pacsDetail);
                        });
                    }
                    if (AppUtils.isEmpty(errorMessage)) {
                        errorInfoText.setText("加载数据失败");
                    } else {
                        errorInfoText.setText(errorMessage);
                    }
                    LogUtils.logInfoMessage(errorMessage);
                    updateLocalPaths(examId);
                    reportInfo.setReportViewVisibility(true);//显示报告信息
                    reportInfo.setReportData(selectedExam);
                    resetViewState();
                    pacsAdapter.setSelectedPosition(0);
                    pacsAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    //刷新选择栏目相关的图片信息
    public void refreshImageView(String examId, int image) {
        // Refreshes AI buttons, local paths and report for examId, and selects strip position
        // image + 1, where image is a smallPics index.
        updateAiVisibility();
        updateLocalPaths(examId);
        reportInfo.setReportData(selectedExam);
        pacsAdapter.setSelectedPosition(image + 1);
        pacsAdapter.notifyDataSetChanged();
    }

    /**
     * Set from the image path reply and emptied on every new load; onExamEvent reacts only while
     * it is non-empty.
     */
    public void setReportUrl(String url) {
        reportUrl = url;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    /**
     * True for an image position, false for the report. The shared-capture button also depends on
     * the remote-rounds flag, and in cloud mode 1 the scrawl row trades places with the date text
     * and the divider.
     */
    public void setToolbarVisible(boolean selected) {
        if (selected) {
            if(FeatureFlags.getRemoteRoundsEnabled()) {
                commCaptureButton.setVisibility(View.VISIBLE);
            }
            else {
                commCaptureButton.setVisibility(View.GONE);
            }
            presetWindow1Button.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            if (downScrawlLayout != null && cloudMode == 1) {
                downScrawlLayout.setVisibility(View.VISIBLE);
                itemDateText.setVisibility(View.GONE);
                divisionView.setVisibility(View.VISIBLE);
            }
        } else {
            commCaptureButton.setVisibility(View.GONE);
            presetWindow1Button.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            if (downScrawlLayout != null && cloudMode == 1) {
                downScrawlLayout.setVisibility(View.GONE);
                itemDateText.setVisibility(View.VISIBLE);
                divisionView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Forwards only in shared-screen mode (count == 2). Before a level-5 task goes out while
     * scrawling is on, message 1 is queued so the scrawl button is clicked off after this call
     * returns.
     */
    @Override
    public void sendScreenTask(ScreenTask screenTask) {//发送同屏任务
        if (count == 2) {
            int screenLevel = screenTask.getTaskLevel();
            if (screenLevel == 5) { //线
                if (scrawlOn) { //画笔
                    clickHandler.sendEmptyMessage(1);//关闭画笔
                }
            }
            super.sendScreenTask(screenTask);
        }
    }


    /**
     * Redraws on a news item: when images are shown (reportUrl non-empty) and the item's exam id
     * matches one in currentExams, the current strip position is selected again; otherwise nothing
     * happens. Objects.equals lets two null ids match.
     */
    public void onExamEvent(CdsNewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        PACSDetailedBean examFromWeb = newsItem.getPacsDetailedBean();
        if (examFromWeb == null) {
            return;
        }

        if (!TextUtils.isEmpty(reportUrl)) {//图像展示
            for (int i = 0; i < currentExams.size(); i++) {
                PACSDetailedBean exam = currentExams.get(i);
                if (exam == null) {
                    continue;
                }
                if (Objects.equals(exam.getFEXAMID(), examFromWeb.getFEXAMID())) {
                    int image = pacsAdapter.getSelectedPosition();
                    selectImage(image, false);
                    return;
                }
            }
        }
    }

    /**
     * Shows the default icon when no preset is chosen. With a preset, the slide icon shows once
     * the engine's window width or center differ from it, for example preset width 80 and center
     * 45 after a drag to width 90; matching values or no engine show the selected icon. Both
     * preset buttons get the same icon in every branch.
     */
    public void updateWindowIcons() {
        if (selectedPreset < 0 || selectedPreset >= presetWindowValues.size()) {
            presetWindow1Button.setImageResource(R.drawable.btn_window);
            presetWindow2Button.setImageResource(R.drawable.btn_window);
        } else {
            PresetWindowValue value = presetWindowValues.get(selectedPreset);
            if (engine != null) {
                ImageParam param = engine.getImageParam();
                if (param != null && (param.fWinWidth != value.getWidth() || param.fWinCenter != value.getCenter())) {
                    presetWindow1Button.setImageResource(value.getSelectSlideIcon());
                    presetWindow2Button.setImageResource(value.getSelectSlideIcon());
                } else {
                    presetWindow1Button.setImageResource(value.getSelectIcon());
                    presetWindow2Button.setImageResource(value.getSelectIcon());
                }
            } else {
                presetWindow1Button.setImageResource(value.getSelectIcon());
                presetWindow2Button.setImageResource(value.getSelectIcon());
            }

        }
    }

    /**
     * Data loading starts here so that the views from onCreateView already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "HoloMedicalPacsFragment    onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initHandlers();
    }

    /**
     * The cancel and confirm ids belong to the capture confirm popup, whose buttons also use this
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scrawl_image_c:
                toggleScrawl();//图像画笔
                break;
            case R.id.ll_pacs_top_type:
                showTypePopup();//部位弹窗
                break;
            case R.id.iv_pacs_back:
                getHostActivity().finish();
                break;
            case R.id.iv_show_line:
                toggleGuide();
                break;
            case R.id.iv_show_dicom_info:
                toggleInfo();
                break;
            case R.id.iv_capture_screen://截屏
                captureScreen(false);
                break;
            case R.id.iv_download_image_c://下载image
                showDownloadPopup();
                break;
            case R.id.iv_ai_mode:
            case R.id.iv_bottom_ai_mode:
                toggleAi();
                break;
            case R.id.tv_preset_window1:
            case R.id.tv_preset_window2:
                showPresetWindowPopup(v);
                break;
            case R.id.tv_cancel_capture_screen:
                cancelCapture();
                break;
            case R.id.iv_learn:
                openGuide();
                break;
            case R.id.iv_comm_capture_screen:
                captureScreen(true);
                break;
            case R.id.tv_confirm_capture_screen:
                confirmCapture();
                break;
            case R.id.iv_more:
                showMoreOptionPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Registers a PacsValueCallback wrapping this fragment with CdsNewsManager.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CdsNewsManager.setCallback(new PacsValueCallback(this));

    }

    /**
     * Reads SAMESCREENMODE into the inherited count and CLOUD_IMAGE into cloudMode. Any positive
     * count forces mode 1, takes scale from ConsultationCache and may switch on webReport for one
     * org code; otherwise scale comes from SessionCache and only modes 3 and 4 are kept.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "HoloMedicalPacsFragment    onCreateView");
        aiEnabled = false;
        DisplayMetrics metric = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);//获取当前屏幕尺寸
        rootView = inflater.inflate(R.layout.fragment_consultation_pacs_new, container, false);
        mainActivity = (ConsultationMedicalMainActivity) getActivity();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            count = arguments.getInt("SAMESCREENMODE", 0);

            int cloudImage = arguments.getInt("CLOUD_IMAGE", 0);
            if (3 == cloudImage) {
                cloudMode = 3;
            } else if (4 == cloudImage) {
                cloudMode = 4;
            }
            orgName = arguments.getString("orgName");
        }
        if (count > 0) {
            scale = ConsultationCache.getCdsVersion();
            String orgCode = ConsultationCache.getOrgCode();
            if (orgCode.equals("126101004372027054")) {
                webReport = true;
            }
            cloudMode = 1;
        } else {
            scale = SessionCache.getCdsVersion();
            if (cloudMode != 3 && cloudMode != 4) {
                cloudMode = 0;
            }
        }

        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the current engine and the background loopers before the view goes away.
        if (engine != null) {
            engine.release();
            // With the engine nulled, the toggle methods that check for it do nothing until a new
            // one is created.
            engine = null;
        }
        if (workHandler != null) {
            workHandler.getLooper().quit();
        }
        if (firstLoadWorkHandler != null) {
            firstLoadWorkHandler.getLooper().quit();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logInfoMessage(hidden ? "隐藏" : "显示");
    }

    /**
     * Peers are told only in shared-screen mode. A thumbnail tap also clears the preset choice; an
     * exam tap turns the AI flag off after selectExam has run.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean notify = false;
        if (count == 2) {
            notify = true;
        }
        if (parent.equals(bottomListView)) {
            selectImage(position, notify);
            selectedPreset = -1;
        } else if (parent.equals(typeListView)) {
            selectType(position, notify);
        } else if (parent.equals(typeDetailListView)) {
            selectExam(position, notify);
            aiEnabled = false;
        }
    }

    /**
     * Screen tasks arrive only while the fragment is resumed, because onResume adds it to the
     * host's listeners and this removes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.remove(this);//解除同屏任务回调
        } else {
            LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "HoloMedicalPacsFragment onPause() consultationMedicalMainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);//添加同屏任务回调
        } else {
            LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "HoloMedicalPacsFragment onResume()  consultationMedicalMainActivity is null");
        }
    }

    /**
     * Valid positions run from 0 to smallPics.size() inclusive; with 3 thumbnails, position 3
     * shows smallPics[2] and 4 is ignored. Position 0 opens the report writer when the app name is
     * 肺癌筛查, and otherwise shows the report panel only when exams exist, telling peers through
     * sendExamTask. For study 3503050 a thumbnail's AI flag decides whether the result button
     * shows and opens itself.
     */
    public void selectImage(int position, boolean notify) {
        if (position < 0 || position > smallPics.size()) {
            return;
        }
        if (position == 0) {//位置0为报告
            if (CCPApplication.getAppName().equals("肺癌筛查")) {
                openReport();
            } else {
                imageParam.InitParam();
                if (currentExams.size() > 0) {
                    ResultCodes.reportCode(75);
                    reportInfo.setReportViewVisibility(true);//显示报告
                    reportInfo.setReportData(selectedExam);
                    pacsAdapter.setSelectedPosition(position);
                    resetViewState();
                    sendExamTask(notify);
                }
            }
            floatAiResultButton.setVisibility(View.INVISIBLE);
        } else {
            PACSSmallPicBean pacsDetail = smallPics.get(position - 1);
            if (pacsDetail == null) {
                return;
            }
            if ("3503050".equals(selectedExam.getFEXAMID())) {
                aiEnabled = pacsDetail.isNewAI();
                floatAiResultButton.setVisibility(aiEnabled ? View.VISIBLE : View.INVISIBLE);
                if (aiEnabled) {
                    floatAiResultButton.callOnClick();
                }
            }

            LogUtils.logInfoMessage("是PDF:" + pacsDetail.isPdf());
            ResultCodes.reportCodeWithMessage(76, pacsDetail.toString());
            imageParam.InitParam();
            showSmallPic(position);
            sendImageTask(notify, pacsDetail);
        }
        setToolbarVisible(position > 0);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It keeps only a weak
     * reference to the engine, so a released engine can be collected; messages that arrive before
     * setEngine or after collection are logged and dropped.
     */
    public class EngineHandler extends Handler {
        WeakReference<PacsDicomController> sReference = null;

        public void setEngine(PacsDicomController engine) {
            sReference = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {

            if (sReference == null) {
                LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "handleMessage ---- sReference == null");
                return;
            }

            PacsDicomController engine = sReference.get();
            if (engine == null) {
                LogUtils.logClassMessage(HoloMedicalPacsFragment.class, "handleMessage ---- engine == null");
                return;
            }

            switch (msg.what) {
                case 523:
                    engine.waitLoadFinished();
                    break;
                case 524:
                    engine.hideLoading();
                    break;
                case 534://下载结果
                    String path = (String) msg.obj;
                    boolean success = msg.arg1 == 1;
                    engine.onDownloadResult(success, path);
                    break;
                // Shows "preparing: arg2 / arg1"; arg2 3 and arg1 10 give "preparing: 3 / 10", and
                // a negative value in either clears the text.
                case 525://加载进度
                    if (msg.arg2 >= 0 && msg.arg1 >= 0) {
                        String txt = "preparing: " + msg.arg2 + " / " + msg.arg1;
                        engine.aroundInfo.setProgressDicomLoad(txt);
                    } else {
                        engine.aroundInfo.setProgressDicomLoad("");
                    }
                    break;
                case 526:
                    DicomViewAroundParam param = (DicomViewAroundParam) msg.obj;
                    if (param != null) {
                        engine.aroundInfo.setDicomViewAroundInfo(param);
                    }
                    break;
                case 527:
                    // Codes 527 and 531 both update load progress: 527 passes whether arg1 is 0,
                    // with zeros as the last two arguments, and 531 passes arg1 and arg2 as the
                    // last two arguments.
                    engine.updateLoadProgress(msg.arg1 == 0, true, 0, 0);
                    break;
                case 529:
                    engine.setLoadingVisible(false);
                    break;
                case 531:
                    engine.updateLoadProgress(true, false, msg.arg1, msg.arg2);
                    break;
                // The average speed is lowered by 300, 200 or 100 depending on its range, then
                // rounded to two decimals. Example: 350.456 becomes 150.456, ×100 is 15045.6,
                // floor(15046.1) is 15046, and the text is 150.46k/s; 620 gives 320.0k/s.
                case 528://网速显示
                    boolean showSpeed = msg.arg1 != 0;
                    if (showSpeed) {
                        float fSpeed = engine.imageGearbox.GetAverSpeed();
                        if (fSpeed > 500) {
                            fSpeed -= 300;
                        } else if (fSpeed > 300) {
                            fSpeed -= 200;
                        } else if (fSpeed > 100) {
                            fSpeed -= 100.0f;
                        }
                        double speed = fSpeed * 100.0f;
                        speed = Math.floor(speed + 0.5);
                        speed = speed / 100.0;
                        String strText = speed + "k/s";
                        engine.aroundInfo.setNetSpeedVisibility(true);
                        engine.aroundInfo.setNetSpeed(strText);
                    } else {
                        engine.aroundInfo.setNetSpeedVisibility(false);
                    }
                    break;
                case 530:
                    engine.showNetState(msg.arg1);
                    break;
                // Applies the pending update, clears the engine's loading flag and hides the
                // spinner.
                case 522:
                    engine.applyUpdateTask();
                    engine.isLoading = false;
                    engine.hideLoading();
                    break;
                default:
                    break;
            }
        }

        /**
         * Private, yet reachable from the enclosing fragment, which creates it for engineHandler.
         */
        private EngineHandler() {}

    }
}
