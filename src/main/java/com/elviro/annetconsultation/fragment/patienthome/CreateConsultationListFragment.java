/*
 * Full-screen dialog that offers four ways to start a consultation for the focused patient, shown
 * as ConsultationOption rows. Each row carries an icon, a title, a subtitle and an action. Two
 * options open a web page in X5WebViewActivity, whose URL is built from the selected hospital's
 * data account, cached session values and the focused patient number. The other two hand off to
 * the parent HomeHeardFragment. Each action closes the dialog when it finishes. The exception is a
 * web option with no hospital selected, which shows a toast and leaves the dialog open.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.view.recycle.BaseRecycleAdapter;
import com.elviro.annetconsultation.view.recycle.ViewHolderHelper;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class CreateConsultationListFragment extends BaseFullScreenDialogFragment {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_create_consultation_list, container, false);
        setupViews(contentView);
        return contentView;
    }

    private void setupViews(View contentView) {
        View backView = contentView.findViewById(R.id.iv_department_back);
        backView.setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_create_consultation);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The anonymous subclass fills the list in an initializer block. The order of the add
        // calls is the display order and also the order of positions that the click handler reads.
        List<ConsultationOption> options = new ArrayList<ConsultationOption>() {
            {
                add(new ConsultationOption(R.drawable.bg_consultation_normal, "院内会诊", "发起普通会诊/急会诊/特邀会诊/全院大会诊", () -> {
                    NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
                    // The web options need a selected hospital for the data account in the URL;
                    // without one they show a toast and return before dismiss.
                    if (hospitalBean == null) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
                        return;
                    }
                    // The query carries the cached phone, the hospital's data account, the session
                    // data token and the focused patient number. module=apply selects the
                    // in-hospital page.
                    String url = "http://consult.example:9871/app/index.html#/?phone=" + SessionCache.getCachedPhone() + "&businessName="
                            + hospitalBean.getUserDataAccount().getDataAccount() + "&userPwd=" + SessionCache.getDataToken()
                            + "&hostUrl=consult.example&post=9877&module=apply&patientNo=" + SelectedHospitalCache.getFocusPatientNo();
                    X5WebViewActivity.startWithTitle(getContext(), url, "院内会诊");
                    dismiss();
                }));
                add(new ConsultationOption(R.drawable.bg_consultation_mdt, "远程会诊/转诊", "发起此患者的远程会诊/转诊", () -> {
                    Fragment parentFragment = getParentFragment();
                    // Only hands off when hosted by HomeHeardFragment; under any other parent the
                    // dialog just closes.
                    if (parentFragment instanceof HomeHeardFragment) {
                        ((HomeHeardFragment) parentFragment).startConsultation();
                    }
                    dismiss();
                }));
                add(new ConsultationOption(R.drawable.bg_consultation_long, "MDT会诊", "发起多学科MDT会诊", () -> {
                    NewHospitalBean hospitalBean = SelectedHospitalCache.getSelectedHospital();
                    if (hospitalBean == null) {
                        ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
                        return;
                    }
                    // Same URL as the in-hospital option except for module=MDT.
                    String url = "http://consult.example:9871/app/index.html#/?phone=" + SessionCache.getCachedPhone() + "&businessName="
                            + hospitalBean.getUserDataAccount().getDataAccount() + "&userPwd=" + SessionCache.getDataToken()
                            + "&hostUrl=consult.example&post=9877&module=MDT&patientNo=" + SelectedHospitalCache.getFocusPatientNo();
                    X5WebViewActivity.startWithTitle(getContext(), url, "MDT会诊");
                    dismiss();
                }));
                add(new ConsultationOption(R.drawable.bg_consultation_discuss, "病情讨论", "发起内部病情讨论", () -> {
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof HomeHeardFragment) {
                        ((HomeHeardFragment) parentFragment).openDiscussion();
                    }
                    dismiss();
                }));
            }
        };
        recyclerView.setAdapter(new BaseRecycleAdapter<ConsultationOption>(R.layout.item_create_consultation, options) {
            {
                // Registered in the adapter's initializer; the position indexes the same options
                // list, so each row runs its own action.
                setOnItemClickListener(position -> options.get(position).action.run());
            }

            @Override
            public void convert(RecyclerView.ViewHolder holder, ConsultationOption option, int position) {
                ViewHolderHelper helper = ViewHolderHelper.get(holder);
                helper.setText(R.id.tv_title, option.title);
                helper.setText(R.id.tv_subtitle, option.subtitle);
                // -1: the item's root view
                helper.setBackgroundResource(-1, option.iconRes);
            }
        });
    }

    /**
     * Holds one row's icon, labels and the action its click runs.
     */
    private static class ConsultationOption {
        private final int iconRes;
        private final String title;
        private final String subtitle;
        private Runnable action;

        public ConsultationOption(int iconRes, String title, String subtitle, Runnable action) {
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
            this.action = action;
        }

    }
}
