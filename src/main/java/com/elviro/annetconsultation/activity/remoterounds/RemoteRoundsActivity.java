/*
 * Shows the remote ward rounds for the selected hospital and focus department, and lets the user
 * add or delete a round. Opening the screen builds the title bar and an empty list container, then
 * refreshRounds empties the container and loadRounds posts a list request. Its reply fills the
 * shared rounds list, which the adapter reads. Adding launches AddRemoteRoundsActivity and reloads
 * on RESULT_OK. Deleting goes through confirmDelete, which shows a confirm dialog only for rounds
 * owned by the session user; deleteRound then posts the delete and reloads the list after a
 * successful reply.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.activity.addremoterounds.AddRemoteRoundsActivity;
import com.elviro.annetconsultation.adapter.RemoteRoundAdapter;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.RemoteRoundBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.net.VolleyRequestManager;
import com.elviro.annetconsultation.tools.result.ActivityResultHelper;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.ReboundScrollView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteRoundsActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    /**
     * The adapter is built over this same list, so loadRounds and deleteRound change what it shows
     * by clearing and refilling the list in place rather than replacing it.
     */
    private final List<RemoteRoundBean> rounds = new ArrayList<>();
    private RemoteRoundAdapter roundsAdapter;
    private LinearLayout roundsLayout;
    private ReboundScrollView scrollView;

    private void startAddRound() {
        Intent addIntent = new Intent(this, AddRemoteRoundsActivity.class);
        // Request code 134 goes to the result helper with a callback. Only RESULT_OK triggers a
        // reload, so a cancelled add leaves the shown list as it was.
        ActivityResultHelper.startForResult(this, addIntent, 134, (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                refreshRounds();
            }
        });
    }

    /**
     * Posts a delete for the round's id. A reply is treated as success only when the code is "OK"
     * and the message is "success". The code must be non-null, because equals is called on it.
     */
    private void deleteRound(RemoteRoundBean round, ResponseCallBack callBack) {
        DialogUtils.showLoading(this, "正在获取查房记录");

        String url = "https://api.service.example/v3/remoteRound/deleteRemoteRound/" + round.getId();
        VolleyRequestManager.getInstance().post(url,
            jsonObject -> {
                DialogUtils.dismissDialogs();
                ResponseMessage deleteMessage = JsonBeanUtils.parseResponseMessage(jsonObject,
                    new DeleteResponseToken(this).getType());
                if (deleteMessage.getCode().equals("OK") &&
                    "success".equals(deleteMessage.getMessage())) {
                    // On success, clears both the data list and the container before reloading,
                    // the same reset that refreshRounds does, so the reload starts from an empty
                    // container.
                    rounds.clear();
                    roundsLayout.removeAllViews();
                    roundsLayout.setClickable(false);
                    loadRounds();
                } else {
                    DialogUtils.dismissDialogs();
                }
            }, throwable -> {
                DialogUtils.dismissDialogs();
                LogUtils.logError(throwable);
            });
    }

    /**
     * Builds the list URL from the selected organisation code and the focus department code. The
     * response's "data" field is parsed into RemoteRoundBean objects.
     */
    private void loadRounds() {
        DialogUtils.showLoading(this, "正在获取查房记录");

        String url = "https://api.service.example/v3/remoteRound/getRemoteRoundList/" + SelectedHospitalCache.getOrgCode() +
            "/" + SessionCache.getFocusDepartmentCode();
        VolleyRequestManager.getInstance().post(url,
            jsonObject -> {
                DialogUtils.dismissDialogs();
                ResponseMessage roundMessage = JsonBeanUtils.parseResponseMessage(jsonObject,
                    new ListResponseToken(this).getType());
                if (roundMessage.getCode().equals("OK") &&
                    "success".equals(roundMessage.getMessage())) {
                    String data = jsonObject.optString("data");
                    // An empty "data" field returns early, so the list and container are left as
                    // they were before the request.
                    if (AppUtils.isEmpty(data)) return;
                    List<RemoteRoundBean> roundBeans = JsonBeanUtils.parseBeanList(data, RemoteRoundBean.class);
                    // A null or empty parse result still clears the list, and the adapter then
                    // gets an empty list.
                    rounds.clear();
                    if (roundBeans != null && roundBeans.size() > 0) {
                        // Rounds are ordered with AppUtils.sortRemoteRoundByCreateDate before
                        // being copied into the shared list.
                        AppUtils.sortRemoteRoundByCreateDate(roundBeans);
                        rounds.addAll(roundBeans);
                    }
                    roundsAdapter.setItems(rounds);
                    ViewUtils.addAdapterViews(roundsLayout, roundsAdapter);
                }
            }, throwable -> {
                DialogUtils.dismissDialogs();
                LogUtils.logError(throwable);
            });
    }

    /**
     * Callers use this to reset the container before every load, including the first load in
     * onCreate.
     */
    private void refreshRounds() {
        roundsLayout.removeAllViews();
        roundsLayout.setClickable(false);
        loadRounds();
    }

    /**
     * initTitleBar() runs first, ahead of every use of the inherited title-bar views below.
     */
    private void initViews() {
        initTitleBar();

        titleBarLayout.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.chat_input_add);
        rightIcon.setOnClickListener(view -> startAddRound());
        rightText.setVisibility(View.GONE);
        titleInfoLayout.setVisibility(View.VISIBLE);

        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.remote_rounds));
        ViewUtils.setTextValue(deptNameText, SessionCache.getFocusDepartmentName());
        String strHospital = SessionCache.getOrgName();
        // The hospital name line is hidden when the session has no organisation name.
        hospitalNameText.setVisibility(AppUtils.isEmpty(strHospital) ? View.GONE : View.VISIBLE);
        ViewUtils.setTextValue(hospitalNameText, strHospital);
        ViewUtils.setTextValue(wardNameText, SessionCache.getCachedDepartmentName());

        backIcon.setOnClickListener(view -> finish());

        roundsLayout = findViewById(R.id.lv_rounds_draft);
        roundsLayout.removeAllViews();
        roundsLayout.setClickable(false);
        // The null guard means the adapter is created once, over the shared rounds list. Later
        // loads only call setItems on it.
        if (roundsAdapter == null) {
            roundsAdapter = new RemoteRoundAdapter(this, rounds, R.layout.item_remote_round);
        }
        ViewUtils.addAdapterViews(roundsLayout, roundsAdapter);

        scrollView = findViewById(R.id.scrollview_round);
        // Turns off the scroll view's rebound effect.
        scrollView.setReboundEnabled(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_rounds);
        // initViews must run before refreshRounds, because refreshRounds uses roundsLayout and
        // loadRounds uses roundsAdapter, and both are assigned in initViews.
        initViews();
        refreshRounds();
    }

    /**
     * Only the round's creator may delete it: the round's user id must equal the session user id,
     * and it must be non-null, because equals is called on it. Anyone else gets a toast and no
     * request is sent. The callBack is passed on unchanged to deleteRound.
     */
    public void confirmDelete(RemoteRoundBean round, ResponseCallBack callBack) {
        if (round.getUserId().equals(SessionCache.getUserId())) {
            CustomDialog.CustomDialogBuilder builder =
                new CustomDialog.CustomDialogBuilder(this);
            builder.setLayoutRes(R.layout.view_base_dialog);
            builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok),
                (dialog, which) -> {
                    // The delete starts before this dialog is dismissed. The loading indicator
                    // that deleteRound shows is separate from this confirm dialog.
                    deleteRound(round, callBack);
                    dialog.dismiss();
                });
            builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel),
                (dialog, which) -> dialog.dismiss());
            builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
            builder.setContent(AppUtils.getStringById(R.string.delete_no_recover_remote));
            CustomDialog dialog = builder.buildConfirmDialog();
            dialog.show();
        } else {
            ToastUtil.showToast(AppUtils.getStringById(R.string.delete_recover_remote_tip));
        }
    }
}
