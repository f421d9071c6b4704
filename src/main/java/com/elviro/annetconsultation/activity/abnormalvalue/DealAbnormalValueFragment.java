/*
 * A dialog that marks one pushed critical-value record as handled and posts it to the server. The
 * host calls setPushHistory before showing it, and onCreateView inflates the layout and wires the
 * close button, the handling-type spinner, the memo box and the submit button. Submitting copies
 * the operator, time, handling type and memo from the session and the inputs onto the record, then
 * sends the record as a JSON body. On success the dialog closes and, if its host is an
 * AbnormalValueDetailsActivity, asks that activity to refresh. onActivityCreated centres the
 * dialog window and sizes it to wrap its content.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.critical.HistoryPushRecord;
import com.elviro.annetconsultation.bean.critical.PushHistoryDto;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DealAbnormalValueFragment extends BaseFullScreenDialogFragment {
    private View rootView;
    /**
     * Supplied by the host through setPushHistory. If it or its record is still null at submit
     * time, the submit is refused with a toast and nothing is sent.
     */
    private PushHistoryDto pushHistory;
    private Spinner typeSpinner;
    private EditText memoEdit;

    @SuppressLint("SimpleDateFormat")
    private void submitHandle() {
        if (pushHistory == null || pushHistory.getPushRecord() == null) {
            ToastUtil.showToast("数据异常");
            return;
        }
        int typePos = typeSpinner.getSelectedItemPosition();
        // Position 0 is the first option ("已处理") and may be submitted without a memo. The other
        // two options are refused while the memo is empty.
        if (typePos != 0 && TextUtils.isEmpty(memoEdit.getText())) {
            ToastUtil.showToast("备注不能为空");
            return;
        }
        String url = MessageFormat.format("http://critical-server.example:9875/critical/handelCritical/{0}", SessionCache.getUserId());
        HistoryPushRecord pushRecord = pushHistory.getPushRecord();
        // The current local time is formatted as 14 digits (year through second) and parsed into a
        // long, which easily holds a 14-digit number.
        pushRecord.setOprnTs(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())));
        // These two codes are sent as fixed values on every submit. They do not depend on the
        // selected option.
        pushRecord.setOprnType("PVH_D");
        pushRecord.setOprnStfCode(SessionCache.getDataAccount());
        pushRecord.setOprnStfName(SessionCache.getUserName());
        pushRecord.setExecWay("E1");
        // The spinner position becomes a 1-based id: position 0 sends "1" and position 2 sends
        // "3".
        pushRecord.setHmTypeId(String.valueOf(typePos + 1));
        pushRecord.setHmMemo(memoEdit.getText().toString());

        // The waiting dialog is dismissed first in both the success and the error callback, so it
        // never stays on screen after a reply.
        DialogUtils.showWaiting(requireActivity());
        VolleyRequestManager.getInstance().postJsonBody(url, object -> {
            DialogUtils.dismissDialogs();
            // A reply without "code" falls back to -1 and is reported as a failure. Only 0 counts
            // as success.
            int code = object.optInt("code", -1);
            if (code == 0) {
                ToastUtil.showToast("处理成功");
                DealAbnormalValueFragment.this.dismiss();
                // getActivity() can return null after dismiss(). instanceof is false for null, so
                // no refresh is attempted in that case or for other hosts.
                FragmentActivity activity = getActivity();
                if (activity instanceof AbnormalValueDetailsActivity)
                    ((AbnormalValueDetailsActivity) activity).refreshAdapter();
            } else {
                ToastUtil.showToast("处理失败");
            }
        }, t -> {
            DialogUtils.dismissDialogs();
            ToastUtil.showToast("处理请求失败");
            LogUtils.parseVolleyErrorBody(t);
        }, new Gson().toJson(pushRecord));
    }

    private void initViews() {
        rootView.findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());

        TextView tvTitleTip = rootView.findViewById(R.id.tv_title_tip);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(SessionCache.getUserName());

        TextView tvTimeTip = rootView.findViewById(R.id.tv_type_tip);
        typeSpinner = rootView.findViewById(R.id.spinner_type);
        // The order of these three options fixes the id sent in submitHandle (index + 1) and which
        // option may skip the memo (index 0).
        typeSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new String[]{"已处理", "无需处理", "暂不处理"}));

        TextView tvMemoTip = rootView.findViewById(R.id.tv_memo_tip);
        memoEdit = rootView.findViewById(R.id.et_memo);

        rootView.findViewById(R.id.btn_deal).setOnClickListener(view -> {
            submitHandle();
        });
    }

    public void setPushHistory(PushHistoryDto pushHistory) {
        this.pushHistory = pushHistory;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // Without a window there is nothing to position, so the dialog keeps its default
        // placement.
        if (window == null) return;
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews runs, because every view lookup goes through
        // it.
        rootView = inflater.inflate(R.layout.fragment_deal_abnormal_value, container, false);
        initViews();
        return rootView;
    }
}
