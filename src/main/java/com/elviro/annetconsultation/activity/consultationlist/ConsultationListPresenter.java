package com.elviro.annetconsultation.activity.consultationlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.adapter.MyConsultationAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 会诊列表：左栏为本人发起的会诊（consultationState 0），右栏为收到的会诊（1），每页15条
 */
public class ConsultationListPresenter extends BasePresenter<ConsultationListView> {

    private ConsultationListActivity activity;
    private boolean leftSelected = true;
    private int leftPage = 1;
    private int rightPage = 1;
    private boolean loading;

    /**
     * 按会话id从本地消息表填入每个会诊的未读消息数
     */
    public static void fillNewNums(List<Consultation> list) {
        if (list == null) {
            return;
        }
        MessageDao messageDao = DataManager.getInstance().getMessageDao();
        for (Consultation consultation : list) {
            if (!AppUtils.isEmpty(consultation.getSessionId())) {
                consultation.setConsultationNewNums(messageDao.getUnreadCount(consultation.getSessionId()));
            }
        }
    }

    void attach(ConsultationListActivity activity) {
        this.activity = activity;
    }

    /**
     * The activity is the EventBus subscriber; release unregisters it.
     */
    void init() {
        EventBus.getDefault().register(activity);
        refreshLeftList();
    }

    void release() {
        EventBus.getDefault().unregister(activity);
    }

    void refreshLeftList() {
        leftSelected = true;
        leftPage = 1;
        loadList(0, leftPage, false);
    }

    void refreshRightList() {
        leftSelected = false;
        rightPage = 1;
        loadList(1, rightPage, false);
    }

    void loadMoreLeftList() {
        if (!loading) {
            loadList(0, ++leftPage, true);
        }
    }

    void loadMoreRightList() {
        if (!loading) {
            loadList(1, ++rightPage, true);
        }
    }

    private void loadList(final int state, int pageNo, final boolean isLoadMore) {
        loading = true;
        ConsultationService.getInstance().fetchConsultations(0, SessionCache.getUserId(), pageNo, 15, state, "", new ResponseCallBack() {
            @Override
            public void failCallBack(String msg) {
                loading = false;
                if (view != null) {
                    view.onLoadFailed(msg, isLoadMore);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void successCallBack(Object data) {
                loading = false;
                ArrayList<Consultation> list = data == null ? null : new ArrayList<>((List<Consultation>) data);
                fillNewNums(list);
                if (view != null) {
                    view.onConsultationsLoaded(list, isLoadMore);
                    setNoReadVisible(state == 0, list);
                }
            }
        });
    }

    /**
     * 重新计算未读数，刷新列表和当前栏的未读标记
     */
    void updateUnreadNews(List<Consultation> list, MyConsultationAdapter adapter) {
        fillNewNums(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setNoReadVisible(leftSelected, list);
    }

    private void setNoReadVisible(boolean left, List<Consultation> list) {
        if (view == null || list == null) {
            return;
        }
        int total = 0;
        for (Consultation consultation : list) {
            total += consultation.getConsultationNewNums();
        }
        if (left) {
            view.setStartNoReadVisible(total > 0);
        } else {
            view.setReceiveNoReadVisible(total > 0);
        }
    }

    /**
     * 获取会诊详情后进入会诊聊天，已失效的会诊只显示失效提示
     *
     * @param isReferral true 时按转诊id获取并以转诊打开
     */
    void openConsultation(final Activity context, String consultationId, final boolean isReferral) {
        DialogUtils.showLoading(context, "正在准备会诊信息，请稍后...");
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logClassMessage(ConsultationListPresenter.class, "openConsultation ---- " + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                Consultation consultation = (Consultation) object;
                if (consultation == null) {
                    return;
                }
                if (consultation.getEffective()) {
                    showInvalidDialog(context, consultation);
                    return;
                }
                if (isReferral) {
                    consultation.setCONSULTATION_TYPE(1);
                }
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("sessionType", 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("consultation", consultation);
                bundle.putString("sessionId", consultation.getSessionId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        };
        if (isReferral) {
            ReferralEngine.getInstance().getReferralInfo(consultationId, callBack);
        } else {
            ConsultationService.getInstance().fetchConsultationInfo(consultationId, callBack);
        }
    }

    private void showInvalidDialog(Activity context, Consultation consultation) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(consultation.getInvalidPrompt());
        builder.buildConfirmDialog().show();
    }

    /**
     * 以会诊发起转诊：重新获取会诊，只有发起人可转诊，创建转诊后进入转诊申请
     */
    void referConsultation(Consultation bean) {
        DialogUtils.showLoading(activity, "正在加载转诊信息，请稍等。。。");
        ConsultationService.getInstance().fetchConsultationInfo(bean.getConsultationId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logClassMessage(ConsultationListPresenter.class, "referConsultation ---- " + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                if (object != null) {
                    createReferral((Consultation) object);
                }
            }
        });
    }

    private void createReferral(final Consultation consultation) {
        if (!SessionCache.getUserId().equals(consultation.getUserId())) {
            ToastUtil.showToast("不是你发起的会诊，不允许发起转诊");
            return;
        }
        final PatientBean patient = new PatientBean();
        patient.setPatientSno(consultation.getPatientSno());
        patient.setDeptName(consultation.getPatientDepartment());
        patient.setPatientName(consultation.getPatientName());
        patient.setGender(consultation.getPatientGender());
        patient.setAge(consultation.getPatientAge());
        patient.setBedNo(consultation.getPatientBedNo());
        patient.setPatientNo(consultation.getPatientNo());

        HospitalEngine.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                LogUtils.logClassMessage(ConsultationListPresenter.class, "getHospitalByOrgCode ---- " + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                final NewHospitalBean hospital = (NewHospitalBean) object;
                ReferralEngine.getInstance().createReferral(consultation, new ResponseCallBack() {
                    @Override
                    public void failCallBack(String errInfo) {
                        LogUtils.logClassMessage(ConsultationListPresenter.class, "createReferral ---- " + errInfo);
                    }

                    @Override
                    public void successCallBack(Object object) {
                        String transConsultationId = (String) object;
                        consultation.setCONSULTATION_TYPE(1);
                        consultation.setTransConsultationId(transConsultationId);
                        consultation.setToken(hospital.getUserDataAccount().getDataToken());
                        Intent intent = new Intent(activity, ApplyReferralActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("transConsultationId", transConsultationId);
                        bundle.putSerializable("consultation", consultation);
                        bundle.putSerializable("hospital", hospital);
                        bundle.putSerializable("patient", patient);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 确认后删除会诊，成功后从列表移除
     */
    void removeConsultation(final Consultation bean, final int position, final MyConsultationAdapter adapter, final List<Consultation> list) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
        builder.setLayoutRes(R.layout.view_base_dialog);
        builder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), (dialog, which) -> {
            dialog.dismiss();
            ConsultationService.getInstance().deleteConsultation(bean.getConsultationId(), new ResponseCallBack() {
                @Override
                public void failCallBack(String errInfo) {
                    ToastUtil.showToast(errInfo);
                }

                @Override
                public void successCallBack(Object object) {
                    list.remove(bean);
                    adapter.notifyItemRemoved(position);
                }
            });
        });
        builder.setCancelButton(AppUtils.getStringById(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(AppUtils.getStringById(R.string.annet_prompt));
        builder.setContent(AppUtils.getStringById(R.string.delete_no_recover));
        builder.buildConfirmDialog().show();
    }
}
