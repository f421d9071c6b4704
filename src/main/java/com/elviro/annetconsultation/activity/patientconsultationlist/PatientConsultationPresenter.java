package com.elviro.annetconsultation.activity.patientconsultationlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.adapter.ConsultationAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.db.DataManager;
import com.elviro.annetconsultation.db.MessageDao;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.engine.ConsultationService;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.engine.ReferralEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.CustomDialog;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives one patient's consultation list and referral list. The two lists page independently and
 * load from either a medical record or a hospital/patient pair.
 */
public class PatientConsultationPresenter extends BasePresenter<PatientConsultationView> {

    private PatientConsultationListActivity activity;
    private int pageIndex = 1;
    private int transPageIndex = 1;
    private NewHospitalBean hospital;
    private PatientBean patient;
    private MedicalRecordBean medicalRecord;
    private boolean isReferralMode = false;

    /**
     * The full consultation is fetched again before transfer. A null result ends silently after
     * the loading dialog closes.
     */
    void readyToReferral(Consultation consultation) {
        DialogUtils.showLoading(activity, "正在加载转诊信息，请稍等。。。");
        ConsultationService.getInstance().fetchConsultationInfo(consultation.getConsultationId(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("readyToReferral ---- " + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                // This local shadows the parameter. The freshly fetched copy is the one
                // transferred.
                Consultation consultation = (Consultation) object;
                if (consultation != null) {
                    transferConsultation(consultation);
                }
            }
        });
    }

    /**
     * True selects the consultation wording and false the referral wording.
     */
    private void showNoPermissionDialog(Boolean isConsultation) {
        CustomDialog.CustomDialogBuilder customDialogBuilder = new CustomDialog.CustomDialogBuilder(activity);
        customDialogBuilder.setLayoutRes(R.layout.view_base_dialog);
        customDialogBuilder.setConfirmButton(AppUtils.getStringById(R.string.annet_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customDialogBuilder.setTitle(AppUtils.getStringById(R.string.no_power_to_looking_this));
        if (isConsultation) {
            customDialogBuilder.setContent(AppUtils.getStringById(R.string.no_power_only_end));
        } else {
            customDialogBuilder.setContent(AppUtils.getStringById(R.string.no_power_only_end1));
        }
        customDialogBuilder.buildConfirmDialog().show();
    }


    private void showInvalidDialog(Consultation consultation) {
        CustomDialog.CustomDialogBuilder customDialogBuilder = new CustomDialog.CustomDialogBuilder(activity);
        customDialogBuilder.setLayoutRes(R.layout.view_base_dialog);
        customDialogBuilder.setConfirmButton(AppUtils.getStringById(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        customDialogBuilder.setTitle("提示");
        customDialogBuilder.setContent(consultation.getInvalidPrompt());
        customDialogBuilder.buildConfirmDialog().show();
    }

    private void transferConsultation(Consultation consultation) {
        if (consultation == null) {
            LogUtils.logInfoMessage("consultation2TransConsultation ---- consultation == null");
            return;
        }

        // Only the user who created the consultation may start a referral from it. Everyone else
        // gets a toast and nothing is sent.
        if (!SessionCache.getUserId().equals(consultation.getUserId())) {
            ToastUtil.showToast("不是你发起的会诊，不允许发起转诊");
            return;
        }

        NewHospitalBean h = new NewHospitalBean();
        String patientSno = consultation.getPatientSno();
        String patientDeptName = consultation.getPatientDepartment();
        String patientName = consultation.getPatientName();
        String patientGender = consultation.getPatientGender();
        String patientAge = consultation.getPatientAge();
        String patientBedNO = consultation.getPatientBedNo();
        String patientNO = consultation.getPatientNo();

        // The patient passed to the referral screen is rebuilt from the consultation's own fields,
        // not taken from this screen's patient extra.
        PatientBean p = new PatientBean();
        p.setPatientSno(patientSno);
        p.setDeptName(patientDeptName);
        p.setPatientName(patientName);
        p.setGender(patientGender);
        p.setAge(patientAge);
        p.setBedNo(patientBedNO);
        p.setPatientNo(patientNO);

        h.setOrgCode(consultation.getOrgCode());
        h.getOrganizationConfig().setOrgCode(consultation.getCdsVersion() + "");
        final PatientBean patientBean = p;

        // The hospital lookup must finish first, because the referral token comes from that
        // hospital's data account. The referral is created only after the lookup succeeds, and
        // either failure only logs.
        HospitalEngine.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                LogUtils.logInfoMessage("failCallBack ---- " + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                final NewHospitalBean h = (NewHospitalBean) object;
                ReferralEngine.getInstance().createReferral(consultation, new ResponseCallBack() {
                    @Override
                    public void failCallBack(String errInfo) {
                        LogUtils.logInfoMessage("failCallBack ---- " + errInfo);
                    }

                    @Override
                    public void successCallBack(Object object) {
                        String transConsultationId = (String) object;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        // Type 1, the new referral ID and the token are written onto the
                        // consultation before it is put into the bundle.
                        consultation.setCONSULTATION_TYPE(1);
                        consultation.setTransConsultationId(transConsultationId);
                        String token = h.getUserDataAccount().getDataToken();
                        consultation.setToken(token);

                        bundle.putString("transConsultationId", transConsultationId);
                        bundle.putSerializable("consultation", consultation);
                        bundle.putSerializable("hospital", h);
                        bundle.putSerializable("patient", patientBean);
                        intent.putExtras(bundle);
                        intent.setClass(PatientConsultationPresenter.this.activity, ApplyReferralActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    private void enterConsultation(String consultationId) {
        // The loading dialog is dismissed in both callbacks, so it closes whether the fetch
        // succeeds or fails.
        DialogUtils.showLoading(activity, "正在准备会诊信息，请稍后...");
        ConsultationService.getInstance().fetchConsultationInfo(consultationId, new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("errInfo ---- " + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                Consultation consultation = (Consultation) object;
                if (consultation == null) {
                    LogUtils.logInfoMessage("getConsultationById ---- consultation == null");
                    return;
                }
                // Only a consultation whose effective flag is false can be opened. A true flag
                // shows the invalid prompt instead, and the permission check is skipped.
                if (!consultation.getEffective()) {
                    if (hasPermission(consultation)) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("sessionType", 2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consultation", consultation);
                        bundle.putString("sessionId", consultation.getSessionId());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        showNoPermissionDialog(Boolean.TRUE);
                    }
                } else {
                    showInvalidDialog(consultation);
                }
            }
        });
    }

    /**
     * Access is granted to the creator, to any listed member, or to anyone once the state is "60"
     * with the text "已完成". Both conditions in that last check must match. A null consultation is
     * always refused.
     */
    private boolean hasPermission(Consultation consultation) {
        boolean result = false;
        if (consultation == null) {
            return false;
        }
        // The creator is checked first, so the member list is only walked for other users.
        if (consultation.getUserId().equals(SessionCache.getUserId())) {
            return true;
        }
        List<ConsultationMember> consultationMembers = consultation.getMembers();
        for (ConsultationMember consultationMember : consultationMembers) {
            if (SessionCache.getUserId().equals(consultationMember.getUserId())) {
                return true;
            }
        }
        // Finished consultations are open to everyone
        if ("60".equals(consultation.getState()) && "已完成".equals(consultation.getStateText())) {
            result = true;
        }
        return result;

    }

    private void enterTransConsultation(String transConsultationId) {
        DialogUtils.showLoading(activity, "正在准备转诊信息，请稍后...");
        ReferralEngine.getInstance().getReferralInfo(transConsultationId, new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                DialogUtils.dismissDialogs();
                LogUtils.logInfoMessage("getTansConsultationById ---- failCallBack" + errInfo);
            }

            @Override
            public void successCallBack(Object object) {
                DialogUtils.dismissDialogs();
                Consultation tansConsultation = (Consultation) object;
                // This follows the same rule as enterConsultation. The effective flag decides
                // first, then permission.
                if (!tansConsultation.getEffective()) {
                    if (hasPermission(tansConsultation)) {
                        // Type 1 is set before the consultation is serialized into the intent, so
                        // the opened screen receives it as a referral.
                        tansConsultation.setCONSULTATION_TYPE(1);
                        Intent chatIntent = new Intent(activity, ChatActivity.class);
                        chatIntent.putExtra("sessionType", 2);
                        Bundle chatExtras = new Bundle();
                        chatExtras.putSerializable("consultation", tansConsultation);
                        chatExtras.putString("sessionId", tansConsultation.getSessionId());
                        chatIntent.putExtras(chatExtras);
                        activity.startActivity(chatIntent);
                    } else {
                        showNoPermissionDialog(Boolean.FALSE);
                    }
                } else {
                    showInvalidDialog(tansConsultation);
                }
            }
        });
    }

    /**
     * The activity, not the presenter, is the subscriber. Each register must be paired with
     * unregisterEventBus.
     */
    void registerEventBus() {
        EventBus.getDefault().register(activity);
    }

    void enterConsultationDetail(Consultation consultation) {
        if (consultation == null) {
            LogUtils.logInfoMessage("consultation == null");
            return;
        }
        // The item's own mode picks the lookup. Referrals are fetched by referral ID and
        // consultations by consultation ID.
        if (consultation.isReferralMode()) {
            enterTransConsultation(consultation.getTransConsultationId());
        } else {
            enterConsultation(consultation.getConsultationId());
        }
    }

    void unregisterEventBus() {
        EventBus.getDefault().unregister(activity);
    }

    /**
     * Each item's new-message count is set from its session. Items with an empty session ID are
     * skipped, keep whatever count they had, and add nothing to the total.
     */
    void updateUnreadNums(List<Consultation> list) {
        // An empty or null list changes no badge, so the badge keeps its previous state.
        if (list != null && list.size() >= 1) {
            MessageDao messageDao = DataManager.getInstance().getMessageDao();
            int totalUnreadNums = 0;
            for (Consultation consultation : list) {
                String sessionId = consultation.getSessionId();
                if (!AppUtils.isEmpty(sessionId)) {
                    int consultationUnreadNums = messageDao.getUnreadCount(sessionId);
                    totalUnreadNums += consultationUnreadNums;
                    consultation.setConsultationNewNums(consultationUnreadNums);
                }
            }

            boolean unreadVisible = true;
            // The first item's mode decides which badge is updated, so a list is assumed to hold
            // only one kind. Example: counts of 3 and 0 give a total of 3, which shows the badge.
            // A total of 0 hides it.
            Consultation firstConsultation = list.get(0);
            if (firstConsultation != null && view != null) {
                if (firstConsultation.isReferralMode()) {
                    view.setTransUnreadVisible(totalUnreadNums > 0 ? unreadVisible : !unreadVisible);
                } else {
                    view.setConsultationUnreadVisible(totalUnreadNums > 0 ? unreadVisible : !unreadVisible);
                }
            }
        }
        else {
            LogUtils.logInfoMessage("list == null || list.size() < 1");
        }
    }

    void refreshList(List<Consultation> list,ConsultationAdapter consultationAdapter) {
        // Counts are recomputed before the adapter is notified so the redrawn rows show them.
        updateUnreadNums(list);
        if (consultationAdapter != null) {
            consultationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The requested page is stored before the request, so a failed load still advances the
     * counter. Pages are fixed at 15 items.
     */
    void loadConsultationList(final int pageIndex, final boolean loadMore) {
        this.pageIndex = pageIndex;
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                if (view != null) {
                    view.onConsultationFailed(errInfo);
                }
            }

            @Override
            public void successCallBack(Object object) {
                LogUtils.logInfoMessage(object.toString());
                List<Consultation> consultationList = (List<Consultation>) object;
                updateUnreadNums(consultationList);
                if (view != null) {
                    view.onConsultationLoaded(consultationList,loadMore);
                }
            }
        };

        // Loading is skipped with only a log when its source is missing. In that case the view
        // gets neither a loaded nor a failed callback.
        if (isReferralMode) {
            if (medicalRecord == null) {
                LogUtils.logInfoMessage("getConsultationList ---- medicalRecordBean == null");
                return;
            }
            String medicalId = medicalRecord.getMedicalId();
            ConsultationService.getInstance().fetchMedicalConsultations(medicalId, this.pageIndex, 15, callBack);
        }
        else {
            if (hospital == null) {
                LogUtils.logInfoMessage("医院数据不能为空！");
                return;
            }
            if (patient == null) {
                LogUtils.logInfoMessage("病人数据不能为空！");
                return;
            }

            String patientSno = this.patient.getPatientSno();
            String orgCode = this.hospital.getOrgCode();
            ConsultationService.getInstance().fetchPatientConsultations(SessionCache.getUserId(),patientSno,this.pageIndex,15, callBack);
        }
    }

    void loadMoreConsultations() {
        // This pre-increments the counter. After the first load of page 1, the first call requests
        // page 2.
        loadConsultationList(++pageIndex,true);
    }

    void loadMoreTransConsultations() {
        // The referral list keeps its own page counter, so paging one list never moves the other.
        loadTransConsultationList(++transPageIndex,true);
    }

    void loadTransConsultationList(int pageIndex,final boolean loadMore) {
        this.transPageIndex = pageIndex;
        ResponseCallBack callBack = new ResponseCallBack() {
            @Override
            public void failCallBack(String errInfo) {
                if (view != null) {
                    view.onTransFailed(errInfo);
                }
            }

            @Override
            public void successCallBack(Object object) {
                LogUtils.logInfoMessage(object.toString());
                List<Consultation> transConsultationList = (List<Consultation>) object;
                updateUnreadNums(transConsultationList);
                if (view != null) {
                    view.onTransLoaded(transConsultationList,loadMore);
                }
            }
        };

        if (isReferralMode) {
            if (this.medicalRecord == null) {
                LogUtils.logInfoMessage("getConsultationList ---- medicalRecordBean == null");
                return;
            }
            String medicalId = this.medicalRecord.getMedicalId();
            ReferralEngine.getInstance().getMedicalReferral(medicalId,this.transPageIndex,15,callBack);
        } else {
            if (this.hospital == null) {
                LogUtils.logInfoMessage("getTransConsultationList ---- hospital == null");
                return;
            }

            if (this.patient == null) {
                LogUtils.logInfoMessage("getTransConsultationList ---- patientBean == null");
                return;
            }

            String patientSno = this.patient.getPatientSno();
            String orgCode = this.hospital.getOrgCode();
            ReferralEngine.getInstance().getPatientReferral(patientSno,orgCode,this.transPageIndex,15,callBack);
        }
    }

    public void init(PatientConsultationListActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        this.hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        this.patient = (PatientBean) intent.getSerializableExtra("patient");
        this.medicalRecord = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
        // Referral mode means a "medicalRecordBean" extra was present. Both lists are then loaded
        // by medical ID, and the hospital and patient extras are not used for loading.
        this.isReferralMode = this.medicalRecord != null;
        // Only the consultation list is loaded here, starting at page 1. The referral list loads
        // only when loadTransConsultationList is called.
        loadConsultationList(1,false);
    }
}
