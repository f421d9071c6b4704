package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.TransConsultationAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.db.ResultCodes;
import com.elviro.annetconsultation.db.SessionStore;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.engine.payload.ParamHolder;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.view.xlistview.PullRefreshListView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会诊转诊
 *
 */
public class TansconsultationListActivity extends BaseActivity implements PullRefreshListView.XListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    private ImageView applyUnreadImage, receptionUnreadImage;
    private View receptionTransferLayout, applyTransferLayout;
    private TextView receptionTabText, applyTabText;
    private final List<Consultation> consultations = new ArrayList<>(); //会诊列表
    private final Context context = this;   //上下文对象
    private TransConsultationAdapter consultationAdapter; //会诊列表适配器
    private PullRefreshListView consultationList;    //会诊列表
    private boolean showingReception = true;         //当前是否显示收到的会诊

    /**
     * 初始化控件
     */
    private void initViews() {
        //界面头部控件
        backImage = (ImageView) findViewById(R.id.iv_basehead_back);
        backImage.setOnClickListener(this);
        receptionTransferLayout = findViewById(R.id.ll_reception_transfer);
        applyTransferLayout = findViewById(R.id.ll_apply_transfer);
        receptionTabText = (TextView) findViewById(R.id.tv_reception_transfer);
        applyTabText = (TextView) findViewById(R.id.tv_apply_transfer);
        receptionTransferLayout.setOnClickListener(this);
        applyTransferLayout.setOnClickListener(this);

        //加载会诊列表
        consultationList = (PullRefreshListView) findViewById(R.id.lv_consultation_list);
        if (consultationAdapter == null) {
            consultationAdapter = new TransConsultationAdapter(this, consultations, R.layout.item_consultation_list, false);
            consultationList.setAdapter(consultationAdapter);
        }
        consultationList.setOnItemClickListener(this);
        consultationList.setPullLoadEnable(false);
        consultationList.setXListViewListener(this);

        receptionUnreadImage = findViewById(R.id.iv_news_receive_no_read);
        applyUnreadImage = findViewById(R.id.iv_news_apply_no_read);
    }

    private void registerEventBus(){
        EventBus.getDefault().register(this);
    }

    /**
     * "接收"页签展示
     */
    private void switchToReception() {
        //统计接收的会诊
        ResultCodes.reportCode(70);
        showingReception = true;
        applyTabText.setVisibility(View.INVISIBLE);
        receptionTabText.setVisibility(View.VISIBLE);
        loadConsultations(showingReception);
    }

    /**
     * "申请"页签展示
     */
    private void switchToApply() {
        //统计申请的会诊
        ResultCodes.reportCode(71);
        showingReception = false;
        applyTabText.setVisibility(View.VISIBLE);
        receptionTabText.setVisibility(View.INVISIBLE);
        loadConsultations(showingReception);
    }


    private void deleteConsultation(int position) {
    }

    /**
     * 显示会诊失效提示
     * @param transConsultation 转诊会诊
     */
    private void showInvalidDialog(Consultation transConsultation){
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> dialog.dismiss());
        builder.setTitle("提示");
        builder.setContent(transConsultation.getInvalidPrompt());
        builder.buildConfirmDialog().show();
    }

    private void openConsultation(String transConsultationId){
        ReferralEngine.getInstance().getReferralInfo(transConsultationId, new ResponseCallBack() {
            @Override
            public void failCallBack(String reason) {
                ToastUtil.showToast(reason);
            }

            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                Consultation transConsultation = (Consultation) object;
                if(!transConsultation.getEffective()) {
                    //转诊会诊可以进入时
                    transConsultation.setCONSULTATION_TYPE(1);
                    Intent intent = new Intent(TansconsultationListActivity.this, ChatActivity.class);
                    intent.putExtra("sessionType", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultation", transConsultation);
                    bundle.putString("sessionId", transConsultation.getSessionId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    showInvalidDialog(transConsultation);
                }
            }
        });

    }

    private void confirmDelete(final int position) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteConsultation(position);
                dialog.dismiss();
                consultationAdapter.notifyDataSetChanged();
                consultationAdapter.setItems(consultations);
            }
        });

        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.delete_no_recover));
        builder.buildConfirmDialog().show();
    }

    /**
     * 联网根据参数返回对应的会诊列表
     * @param isReceived true标识是收到的会诊，false标识本人发起的会诊
     */
    private void loadConsultations(final boolean isReceived) {
        String bookerId = SessionCache.getUserId();
        ReferralEngine.getInstance().getReferral(0, bookerId, 1, 50, isReceived?1:0, "", new ResponseCallBack() {
            @Override
            public void failCallBack(String reason) {
                consultationList.stopRefresh();
                consultations.clear();
                consultationAdapter.notifyDataSetChanged();
            }

            @Override
            public void successCallBack(Object object) {
                consultationList.stopRefresh();
                consultations.clear();
                List<Consultation> loadedConsultations = (List<Consultation>) object;
                if (loadedConsultations != null && loadedConsultations.size() > 0) {
                        consultations.addAll(loadedConsultations);
                    }
                updateNewMessageCounts(consultations);
                consultationAdapter.notifyDataSetChanged();
                consultationList.setAdapter(consultationAdapter);
            }
        });
    }

    private void updateUnreadBadges() {
        MessageDao messageDao = DataManager.getInstance().getMessageDao();
        SessionStore sessionStore = DataManager.getInstance().getSessionStore();
        if (messageDao == null || sessionStore == null) {
            return;
        }

        List<String> receivedSessionIds = sessionStore.listSessionIds("$transconsultation$", 1);
        List<String> initiatedSessionIds = sessionStore.listSessionIds("$transconsultation$", 0);
        int receivedUnreadCount = messageDao.countUnreadBySessionIds(receivedSessionIds);
        int initiatedUnreadCount = messageDao.countUnreadBySessionIds(initiatedSessionIds);

        receptionUnreadImage.setVisibility(receivedUnreadCount > 0 ? View.VISIBLE : View.GONE);
        applyUnreadImage.setVisibility(initiatedUnreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置每一个会诊的未读数量
     * @param list 本地会诊列表
     */
    protected void updateNewMessageCounts(List<Consultation> list) {
        if (list != null && list.size() >= 1) {
            MessageDao messageDao = DataManager.getInstance().getMessageDao();
            for (int i = 0; i < list.size(); i++) {
                String sessionId = list.get(i).getSessionId();
                if (AppUtils.isEmpty(sessionId)) {
                    continue;
                }

                int newNewsCount = messageDao.countUnreadBySessionId(sessionId);
                list.get(i).setConsultationNewNums(newNewsCount);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            case R.id.ll_reception_transfer://收
                switchToReception();
                break;
            case R.id.ll_apply_transfer://申请
                switchToApply();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tansconsultation_list);
        initViews();
        switchToReception();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 会诊列表项被点击，进入会诊进行页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Consultation consultation = consultations.get(position);
        //统计进入会诊界面
        ResultCodes.reportCodeWithMessage(73, consultation.toString());
        DialogUtils.showLoading(this, AppUtils.getStringById(R.string.on_into_consultation));
        openConsultation(consultation.getTransConsultationId());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDelete(position);
        return true;
    }

    @Override
    public void onRefresh() {
        loadConsultations(showingReception);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void onRestart() {
        loadConsultations(showingReception);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(consultationAdapter != null) {
            updateNewMessageCounts(consultations);
            consultationAdapter.notifyDataSetChanged();
        }
        updateUnreadBadges();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParamHolder param){
        if(param == null || consultationAdapter == null)return;
        // 更新未读数
        updateNewMessageCounts(consultations);
        consultationAdapter.notifyDataSetChanged();
    }

}
