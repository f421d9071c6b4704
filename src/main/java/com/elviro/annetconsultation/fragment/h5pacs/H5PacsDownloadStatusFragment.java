/*
 * Full-screen dialog that shows the download-queue status of a PACS study and lets the user ask to
 * cut in line. showDownloadStatus reuses a fragment found by tag or creates one, stores the study
 * id and a downloaded flag in its arguments, and shows it if it is not yet added.
 * requestDownloadStatus converts the study id to an exam id through CdsRemoteApi, then asks a
 * WebSocket server to turn that exam id into an encrypted report id, which it keeps in reportId.
 * refreshStatus and queueDownloadTask both need reportId and post it to HTTP endpoints. The first
 * fills the RecyclerView adapter and the second reports the outcome in a toast.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.H5PacsEncrypt;
import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.h5pacs.PacsDownloadStatus;
import com.elviro.annetconsultation.cache.CdsRemoteApi;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.util2.XmlBeanParser;
import com.elviro.annetconsultation.yxys.R;

import java.util.HashMap;
import java.util.List;

public class H5PacsDownloadStatusFragment extends BaseFullScreenDialogFragment {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private TextView cutInLineView;
    /**
     * Created once per fragment and attached to the list in initViews. Each successful
     * refreshStatus replaces its rows.
     */
    private final PacsDownloadStatusAdapter statusAdapter = new PacsDownloadStatusAdapter();
    /**
     * Set to null at the start of each requestDownloadStatus, so refresh and cut-in-line do
     * nothing until a new conversion succeeds.
     */
    private String reportId;

    /**
     * Reusing the instance found by tag means repeated calls update one dialog instead of stacking
     * several. The arguments are replaced on every call.
     */
    public static void showDownloadStatus(FragmentManager fm, String studId, boolean dowStatus) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(H5PacsDownloadStatusFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = new H5PacsDownloadStatusFragment();
        }
        Bundle args = new Bundle();
        args.putString("reportIdKey", studId);
        args.putBoolean("downloadStatusKey", dowStatus);
        fragment.setArguments(args);
        H5PacsDownloadStatusFragment downloadStatusFragment = (H5PacsDownloadStatusFragment) fragment;
        // On a new instance rootView is still null, so this returns at once and the request
        // happens in onCreateView instead. On an instance that is already showing, it reruns the
        // request with the new arguments.
        downloadStatusFragment.requestDownloadStatus();
        if (!fragment.isAdded()) {
            downloadStatusFragment.show(fm, H5PacsDownloadStatusFragment.class.getSimpleName());
        }
    }

    private void requestDownloadStatus() {
        if (rootView == null) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // The cut-in-line button is hidden for an already downloaded study. The flag defaults to
        // false, so the button shows when the key is absent.
        if (args.getBoolean("downloadStatusKey", false)) {
            cutInLineView.setVisibility(View.GONE);
        } else {
            cutInLineView.setVisibility(View.VISIBLE);
        }

        String studId = args.getString("reportIdKey");
        reportId = null;
        // A null study id stops here with reportId already cleared, which turns refresh and
        // cut-in-line into no-ops.
        if (studId == null) {
            return;
        }
        // The waiting dialog stays up across both the HTTP conversion and the WebSocket call, and
        // each callback branch below dismisses it.
        DialogUtils.showWaiting(getActivity());
        CdsRemoteApi.callInterface("APP_EXAMID_CONVERSION", new HashMap<String, String>() {
            {
                put("STUDYID", studId);
            }
        }, new ResponseCallBack() {
            @Override
            public void failCallBack(String errorMsg) {
                DialogUtils.dismissDialogs();
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void successCallBack(Object data) {
                if (!(data instanceof String)) {
                    DialogUtils.dismissDialogs();
                    return;
                }
                String fExamId;
                try {
                    // The exam id is the text between the first <FEXAMID> and the last </FEXAMID>.
                    // For "<R><FEXAMID>123</FEXAMID></R>" the start is 3+9=12 and the end is 15,
                    // giving "123". With neither tag present the start is 8 and the end is -1, so
                    // substring throws and the catch returns quietly.
                    int fExamIdStart = ((String) data).indexOf("<FEXAMID>") + "<FEXAMID>".length();
                    int fExamIdEnd = ((String) data).lastIndexOf("</FEXAMID>");
                    fExamId = ((String) data).substring(fExamIdStart, fExamIdEnd);
                } catch (Exception e) {
                    DialogUtils.dismissDialogs();
                    return;
                }
                String wsUrl = "ws://pacs-hospital.example:9877";
                PacsWebSocket.sendWebSocketMessage(wsUrl, "171A" + ";" + fExamId + ";", new PacsWebSocket.WebSocketCallback() {
                    @Override
                    public void onResult(String result) {
                        DialogUtils.dismissDialogs();
                        // Only the exact reply "error002" is reported as an encryption error. Any
                        // other reply is parsed for study elements, and the encrypted data of the
                        // first one becomes reportId.
                        if ("error002".equals(result)) {
                            ToastUtil.showToast("加密异常");
                        } else {
                            List<H5PacsEncrypt> list = XmlBeanParser.parseBeans(result, "study", H5PacsEncrypt.class);
                            if (list.size() > 0) {
                                H5PacsEncrypt pacsEncrypt = list.get(0);
                                reportId = pacsEncrypt.getEncrypt_data();
                                // refreshStatus changes the refresh indicator, so it is posted to
                                // run on the UI thread. An empty parse result leaves reportId null
                                // and nothing is loaded.
                                refreshLayout.post(() -> refreshStatus());
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissDialogs();
                        ToastUtil.showToast("请求异常");
                    }
                });
            }
        });
    }

    private void initViews() {
        ImageButton closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> dismiss());

        TextView refreshButton = rootView.findViewById(R.id.tv_refresh);
        refreshButton.setOnClickListener(v -> refreshStatus());

        cutInLineView = rootView.findViewById(R.id.tv_cut_in_line);
        cutInLineView.setOnClickListener(v -> queueDownloadTask());

        refreshLayout = rootView.findViewById(R.id.srl_pacs_status);
        // Pull-to-refresh, the refresh button and a successful id conversion all end in
        // refreshStatus.
        refreshLayout.setOnRefreshListener(this::refreshStatus);

        RecyclerView statusList = rootView.findViewById(R.id.rv_pacs_status);
        statusList.setLayoutManager(new LinearLayoutManager(requireContext()));
        statusList.setAdapter(statusAdapter);
    }

    private void refreshStatus() {
        // Without a report id, the spinner started by a pull gesture is stopped and no request is
        // sent.
        if (TextUtils.isEmpty(reportId)) {
            refreshLayout.setRefreshing(false);
            return;
        }
        String url = "https://pacs-hospital.example/annet-ic/process/front-list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("reportId", reportId);
        refreshLayout.setRefreshing(true);
        // Both the success and error paths clear the indicator first. PacsDownloadStatusListType
        // supplies the generic type for parsing the body as a response holding a status list. Code
        // 0 replaces the adapter rows, any other code shows the server's error text, and a body
        // that cannot be parsed is ignored.
        VolleyRequestManager.getInstance().postObject(url, result -> {
            refreshLayout.setRefreshing(false);
            PacsDownloadStatusListType responseType = new PacsDownloadStatusListType(this);
            InternetHospitalResponse<List<PacsDownloadStatus>> response = JsonBeanUtils.parseBeanWithType(result.toString(), responseType.getType());
            if (response == null) {
                return;
            }
            if (response.getCode() == 0) {
                statusAdapter.setStatusList(response.getData());
            } else {
                ToastUtil.showToast(response.getError());
                LogUtils.logDebug(result.toString());
            }
        }, error -> {
            refreshLayout.setRefreshing(false);
            ToastUtil.showToast("加载数据异常");
            LogUtils.logDebug(error);
        }, params);
    }

    /**
     * Asks the server to move this user's download for reportId forward in the queue, with
     * userType and origin both sent as 0. The result is only reported by toast and the status list
     * is not refreshed.
     */
    private void queueDownloadTask() {
        if (TextUtils.isEmpty(reportId)) {
            return;
        }
        String url = "https://pacs-hospital.example/annet-ic/process/task/user-sort";
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", SessionCache.getUserId());
        params.put("reportId", reportId);
        params.put("userType", 0);
        params.put("origin", 0);
        VolleyRequestManager.getInstance().postObject(url, result -> {
            PacsReportStatusType responseType = new PacsReportStatusType(this);
            InternetHospitalResponse<String> response = JsonBeanUtils.parseBeanWithType(result.toString(), responseType.getType());
            if (response == null) {
                return;
            }
            if (response.getCode() == 0) {
                ToastUtil.showToast("插队下载请求成功");
            } else {
                ToastUtil.showToast(response.getError());
                LogUtils.logDebug(result.toString());
            }
        }, error -> {
            ToastUtil.showToast("插队下载请求异常");
            LogUtils.logDebug(error);
        }, params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated, wired and loaded once per instance, and later calls return the same
        // rootView without a new request. initViews must run first because requestDownloadStatus
        // uses cutInLineView and refreshLayout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_h5_pacs_download_status, container, false);
            initViews();
            requestDownloadStatus();
        }

        return rootView;
    }
}
