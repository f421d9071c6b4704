/*
 * Loads a patient's PDF and HTML record files, shows them grouped by group name, and opens a
 * tapped file locally or after downloading it. loadPdfList resolves the procedure name and starts
 * PdfFetchThread. That thread calls CdsRemoteApi and hands a non-empty result to showPdfList on
 * the UI thread. showPdfList fills pdfsByGroup, the groupNames list and pdfList, which the two
 * adapters display. getProcName also sets title, which openPdfViewer passes to the viewer, so it
 * must have run before a file is opened. dataLoaded records whether a fetch succeeded, and showing
 * the fragment again refetches only while it is false.
 */
package com.elviro.annetconsultation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.pdf.PDFShowActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.PdfGroupAdapter;
import com.elviro.annetconsultation.adapter.RecordPdfAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.ConsultationCache;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ExpandableListHelper;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.StoragePaths;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.yxys.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会诊病历列表
 */
public class HoloMedicalEmrListPdfFragment extends ConsultationMedicalBaseFragment implements ConsultationMedicalMainActivity.ScreenTaskListener, AdapterView.OnItemClickListener {

    /**
     * Set true only on the UI thread after showPdfList, and false when a fetch fails. An empty or
     * null result leaves it unchanged.
     */
    public boolean dataLoaded = false;
    private ListView pdfListView;
    private final List<RecordPDFBean> pdfList = new ArrayList<>();
    private TextView emptyView;
    private RecordPdfAdapter pdfAdapter;
    private HorizontalListView groupListView;
    private final List<String> groupNames = new ArrayList<>();

    private PdfGroupAdapter groupAdapter;
    /**
     * Maps each group name to its records. Every name in groupNames has an entry here because
     * showPdfList fills both together.
     */
    private final Map<String, List<RecordPDFBean>> pdfsByGroup = new HashMap<>();

    private ConsultationMedicalMainActivity mainActivity;
    private int screenMode = 0;

    private View rootView;

    public HoloMedicalEmrListPdfFragment() {
    }


    /**
     * The fragment is held through a WeakReference, so a running fetch does not keep a closed
     * fragment alive. Each callback stops once the fragment has been collected.
     */
    static class PdfFetchThread extends Thread {
        private final WeakReference<HoloMedicalEmrListPdfFragment> fragmentRef;
        private final int screenMode;
        private final String procName;

        public PdfFetchThread(HoloMedicalEmrListPdfFragment fragment, int screenMode, String procName) {
            fragmentRef = new WeakReference<>(fragment);
            this.screenMode = screenMode;
            this.procName = procName;
        }

        @Override
        public void run() {
            super.run();
            new CdsRemoteApi().getPatientPdfList(screenMode, procName, new ResponseCallBack() {
                @Override
                public void failCallBack(String errInfo) {
                    //关闭弹框
                    DialogUtils.dismissDialogs();
                    LogUtils.logInfoMessage(errInfo);
                    HoloMedicalEmrListPdfFragment fragment = fragmentRef.get();
                    if (fragment == null) {
                        return;
                    }
                    fragment.dataLoaded = false;
                }

                @Override
                @SuppressWarnings("unchecked")
                public void successCallBack(Object response) {
                    DialogUtils.dismissDialogs();
                    if (response == null) {
                        return;
                    }
                    if (response instanceof List) {
                        List<RecordPDFBean> data = (List<RecordPDFBean>) response;
                        // An empty result only closes the dialog. The list keeps its previous
                        // content, and dataLoaded is not set, so the next time the fragment is
                        // shown it fetches again.
                        if (data.size() < 1) {
                            //没数据
                            return;
                        }
                        HoloMedicalEmrListPdfFragment fragment = fragmentRef.get();
                        if (fragment == null) {
                            return;
                        }
                        Activity activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The list update is posted to the main thread whatever thread delivers
                        // the callback, because showPdfList changes adapter data and views.
                        activity.runOnUiThread(() -> {
                            fragment.showPdfList(data);
                            fragment.dataLoaded = true;
                        });
                    }
                }
            });
        }
    }


    /**
     * getProcName runs on the UI thread before the thread starts. This both fixes the procedure
     * name used by the fetch and sets title.
     */
    private void loadPdfList() {
        String procName = getProcName();
        DialogUtils.showWaiting(getHostActivity());
        new PdfFetchThread(this, screenMode, procName).start();
    }


    private void initViews(View view) {
        pdfListView = view.findViewById(R.id.lv_emr_pdf_list);
        emptyView = view.findViewById(R.id.tv_advice_all_long_no_data);
        // With an empty view set, the ListView shows emptyView by itself whenever pdfList has no
        // items.
        pdfListView.setEmptyView(emptyView);
        pdfListView.setOnItemClickListener(this);
        // Adapters are created only once and then rebound, so they keep wrapping the same field
        // lists.
        if (pdfAdapter == null) {
            pdfAdapter = new RecordPdfAdapter(getContext(), pdfList, R.layout.item_emr_pdf);
        }
        pdfListView.setAdapter(pdfAdapter);

        groupListView = view.findViewById(R.id.hlv_emr_pdf_group);
        groupListView.setOnItemClickListener(this);
        if (groupAdapter == null) {
            groupAdapter = new PdfGroupAdapter(getContext(), groupNames, R.layout.item_emr_pdf_group);
        }
        groupListView.setAdapter(groupAdapter);

    }

    /**
     * The group is looked up by the name at that position. This relies on showPdfList having
     * filled groupNames and pdfsByGroup from the same data.
     */
    private void selectPdfGroup(int position) {
        String name = groupNames.get(position);
        List<RecordPDFBean> pdfBeans = pdfsByGroup.get(name);
        pdfList.clear();
        if (pdfBeans.size() > 0) {
            pdfList.addAll(pdfBeans);
        }
        pdfAdapter.notifyDataSetChanged();
    }

    /**
     * Counts consecutive download retries for error code 8 and is reset to 0 when the retries run
     * out.
     */
    private int retryCount = 0;

    private void openPdf(int position) {
        RecordPDFBean pdf = pdfList.get(position);
        // The file extension comes from the record type: html gives .html, anything else gives
        // .pdf. For example, record id 123 of type pdf maps to pdfDir/123.pdf, and an existing
        // file is opened without downloading.
        String file_exit = pdf.getType().equals("html") ? ".html" : ".pdf";
        String path = StoragePaths.pdfDir + "/" + pdf.getRecordId() + file_exit;
        File file = new File(path);
        if (file.exists()) {
            LogUtils.logDebug("pdf存在，不用重新下载。");
            if (pdf.getType().equals("html")) {
                LogUtils.logInfo("打开下载完成网页file://" + path);
                X5WebViewActivity.startWithTitle(getHostActivity(), "file://" + path, pdf.getRecordTitle());
            } else {
                openPdfViewer(path);
            }
        } else {
            LogUtils.logDebug("pdf不存在，下载中...");
            DialogUtils.showProgressDialog(getHostActivity());
            LogUtils.logDebug("pdf不存在，下载中弹窗...");
            CdsRemoteApi cdsRemoteApi = new CdsRemoteApi();
            cdsRemoteApi.downloadPatientPdf(pdf, screenMode, getProcName(), file_exit, new ResponseCallBack() {
                @Override
                public void successCallBack(final Object response) {
                    DialogUtils.dismissDialogs();
                    // The dialog is closed first; the file is opened only if the fragment is still
                    // attached to an activity.
                    if (!isAdded()) {
                        return;
                    }
                    if (pdf.getType().equals("html")) {
                        LogUtils.logInfo("打开下载完成网页file://" + path);
                        X5WebViewActivity.startWithTitle(getHostActivity(), "file://" + path, pdf.getRecordTitle());
                    } else {
                        openPdfViewer(path);
                    }
                }

                @Override
                public void failCallBack(String errInfo) {
                    LogUtils.logInfoMessage("下载电子病历PDF失败errInfo" + errInfo);
                    // A failure whose message contains error code 8 (written with a full-width
                    // colon) calls openPdf again. Each retry shows the progress dialog and starts
                    // polling anew. With retryCount counting 0 to 4 before each retry, there are
                    // at most 6 attempts, after which the count is reset and a toast shows the
                    // error.
                    if (errInfo.contains("errorCode：8") && retryCount < 5) {
                        retryCount = retryCount + 1;
                        openPdf(position);
                    } else {
                        retryCount = 0;
                        DialogUtils.dismissDialogs();
                        LogUtils.logInfoMessage("下载电子病历PDF失败");
                        ToastUtil.showToast("下载失败:" + errInfo);
                    }
                }
            });
            //等待进度加载
            pollDownloadProgress();
        }
    }

    private void openPdfViewer(String path) {
        LogUtils.logInfoMessage("下载电子病历PDF成功");
        Intent intent = new Intent(getHostActivity(), PDFShowActivity.class);
        LogUtils.logInfoMessage("pdf本地路径：" + path);
        intent.putExtra("filePath", path);
        // title is whatever the last getProcName call set.
        intent.putExtra("show_title", title);
        startActivity(intent);
    }

    /**
     * A Handler created without a looper argument binds to the looper of the thread that
     * constructs the fragment, which is where the progress polling runs.
     */
    private final Handler handler = new Handler();

    /**
     * Every 200 ms it reads the native progress value and pushes it to the dialog. Polling
     * reschedules itself only while progress is below 100 and updateProgress returns true.
     */
    private void pollDownloadProgress() {
        handler.postDelayed(() -> {
            int progress = DcmtkJni.nLoadAnesFileProgress;
            Log.d("---===---", "updateProgress: " + progress);
            boolean done = DialogUtils.updateProgress(progress);
            if (progress < 100 && done) {
                pollDownloadProgress();
            }
        }, 200);
    }

    @Override
    public void onScreenTask(ScreenTask task) {
        LogUtils.logInfoMessage("HoloMedicalEmrFragment :" + task.toString());
    }

    private String title;

    /**
     * 根据当前页面获取 procName，并设置对应的标题
     */
    public String getProcName() {
        // Without a ConsultationMedicalMainActivity host, the name depends on the data source and
        // the title is always 电子病历. With such a host, the host supplies the name and the title
        // follows from it.
        String procName = "PROC_GET_OUT_PDF_EMR";
        int resultCode = 0;
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof ConsultationMedicalMainActivity)) {
            title = "电子病历";
            if (screenMode == 0) {
                //获取病人数据源的
                PatientBean patient = SelectedHospitalCache.getFocusPatient();
                if (patient != null) {
                    // In mode 0 a focus patient whose treat type is "1" selects the OUT procedure.
                    // A missing patient, or any other treat type, leaves resultCode at 0.
                    resultCode = "1".equals(patient.getTreatType()) ? 1 : 0;
                }
            } else if (1 == screenMode) {
                //会诊数据源
                resultCode = "1".equals(ConsultationCache.getPatientSnoType()) ? 1 : 0;
            }
            // This branch returns early, so the title switch below is skipped. For example,
            // screenMode 1 with sno type "1" returns PROC_GET_OUT_PDF_EMR, and any other sno type
            // returns PROC_GET_PDF_EMR.
            if (resultCode == 0) {
                return "PROC_GET_PDF_EMR";
            }
            return procName;
        } else {
            ConsultationMedicalMainActivity consultationMainActivity = (ConsultationMedicalMainActivity) activity;
            procName = consultationMainActivity.getPdfProcName();
            // The host's procedure name is returned unchanged; the code here only chooses the
            // title. An unrecognised name gives -1, which leaves title at its previous value.
            switch (procName) {
                case "PROC_GET_PDF_EMR":
                case "PROC_GET_OUT_PDF_EMR":
                    resultCode = 1;
                    break;
                case "PROC_GET_PDF_LABDETAIL":
                    resultCode = 2;
                    break;
                case "PROC_GET_PDF_ZYORDERS":
                    resultCode = 3;
                    break;
                case "PROC_GET_PDF_NURSING":
                    resultCode = 4;
                    break;
                default:
                    resultCode = -1;
                    break;
            }
        }

        switch (resultCode) {
            case 1:
                title = "电子病历";
                break;
            case 2:
                title = "检验";
                break;
            case 3:
                title = "医嘱";
                break;
            case 4:
                title = "护理";
                break;
            default:
                break;
        }
        return procName;
    }

    public void showPdfList(List<RecordPDFBean> dataList) {
        // A null or empty list leaves the current groups and records as they are.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        pdfsByGroup.clear();
        // Group names are collected in the order they first appear, because the HashMap has no
        // stable order. For example, records in groups A, blank, A, B give the names A, 其他, B.
        List<String> group = new ArrayList<>();
        for (RecordPDFBean pdf : dataList) {
            String groupName = pdf.getGroupName();
            if (AppUtils.isEmpty(groupName)) {
                groupName = "其他";
                // A blank group name is replaced with 其他 on the record itself, so the record and
                // its map key agree.
                pdf.setGroupName(groupName);
            }
            if (pdfsByGroup.containsKey(groupName)) {
                //存在,存放到分组上面去
                pdfsByGroup.get(groupName).add(pdf);
            } else {
                //不存在,放到组名列表
                group.add(groupName);
                //同时放到分组上面去
                List<RecordPDFBean> pdfs = new ArrayList<>();
                pdfs.add(pdf);
                pdfsByGroup.put(groupName, pdfs);
            }

        }
        groupNames.clear();
        if (group.size() > 0) {
            groupNames.addAll(group);
        }
        groupAdapter.notifyDataSetChanged();
        // After a reload the first group's records are shown. The group strip itself has no
        // selection state here.
        if (group.size() > 0) {
            //默认获取第一个分组
            String defaultGroup = group.get(0);
            List<RecordPDFBean> pdfBeans = pdfsByGroup.get(defaultGroup);
            pdfList.clear();
            if (pdfBeans != null && pdfBeans.size() > 0) {
                pdfList.addAll(pdfBeans);
            }

            pdfAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so inflating and the first load happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_consultation_emr_pdf_list, container, false);
            initViews(rootView);
            mainActivity = getHostActivity() instanceof ConsultationMedicalMainActivity ? (ConsultationMedicalMainActivity) getHostActivity() : null;
            Bundle args = getArguments();
            // Without arguments, the views are built but nothing is loaded, and screenMode stays
            // 0.
            if (args == null) {
                return rootView;
            }
            count = args.getInt("SAMESCREENMODE", 0);
            // Any SAMESCREENMODE above 0 selects screen mode 1, the consultation data source in
            // getProcName.
            screenMode = count > 0 ? 1 : 0;
            loadPdfList();

            String came = args.getString("comeFrom");
            // Only when comeFrom is "home" does the empty view get the consultation-specific
            // no-data text.
            if (AppUtils.isEmpty(came) || !"home".equals(came)) {
                return rootView;
            }
            ViewUtils.setTextValue(emptyView, getString(R.string.consultation_main_medical_no_data));
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logInfoMessage(hidden ? "隐藏" : "显示");
        if (rootView == null) {
            return;
        }
        //显示的刷新，隐藏的不刷新
        if (!hidden && !dataLoaded) {
            loadPdfList();
        }
    }

    /**
     * 选中item回掉
     *
     * @param parent   ListView 或者 gridView
     * @param view     选中的View
     * @param position 选中的位置
     * @param id       选中列表id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two lists share this listener and are told apart by object identity.
        if (parent.equals(pdfListView)) {
            openPdf(position);
        } else if (parent.equals(groupListView)) {
            selectPdfGroup(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fragment receives screen tasks only between onResume and onPause. A host that is not
        // ConsultationMedicalMainActivity leaves mainActivity null, and then only a log line is
        // written.
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.remove(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalEmrFragment onPause() mainActivity is null");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            mainActivity.screenTaskListeners.add(this);
        } else {
            LogUtils.logInfoMessage("HoloMedicalEmrFragment onResume()  mainActivity is null");
        }
        // A new helper is attached to the PDF list on every resume, using the current session
        // summary.
        new ExpandableListHelper().attach(getHostActivity(), pdfListView, SessionCache.getSessionSummary(), 1000, 1000);
    }
}
