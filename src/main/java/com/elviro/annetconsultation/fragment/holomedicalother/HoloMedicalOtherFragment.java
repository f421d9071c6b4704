/*
 * Shows up to two tabs for a consultation: a GaoPaiYi page loaded from an address in the hospital
 * configuration, and a condition photo page for the patient. onCreateView inflates once and reads
 * the consultation and hospital bean from the arguments. It then asks HospitalEngine for the
 * organisation info, and initTabLayout builds the tabs whether that request succeeds or fails.
 * Without a consultation no request is sent and the pager gets no adapter.
 */
package com.elviro.annetconsultation.fragment.holomedicalother;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.adapter.AddressBookPagerAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.engine.HospitalEngine;
import com.elviro.annetconsultation.fragment.BaseFragment;
import com.elviro.annetconsultation.fragment.conditionphoto.ConditionPhotoFragment;
import com.elviro.annetconsultation.fragment.gaopaiyi.GaoPaiYiFragment;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

public class HoloMedicalOtherFragment extends BaseFragment {
    private View rootView;
    private AddressBookPagerAdapter pagerAdapter;
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Consultation mConsultation;
    private NewHospitalBean mHospitalBean;

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tl_other_tab);
        viewPager = view.findViewById(R.id.vp_other);
    }

    /**
     * Rebuilds both lists on each call. The GaoPaiYi tab appears only when the configuration flag
     * is "1", and the photo tab appears whenever a consultation exists. For address A and patient
     * sno 123, the GaoPaiYi page receives A/getLisImage/123.
     */
    private void initTabLayout() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        fragmentList.clear();
        titleList.clear();
        if (mHospitalBean != null) {
            NewHospitalBean.OrganizationConfigBean configBean = mHospitalBean.getOrganizationConfig();
            if (configBean != null && "1".equals(configBean.getIsGaoPaiYi())) {
                String gaoPaiYiUrl = configBean.getGaoPaiyiAddress() + "/getLisImage/" + mConsultation.getPatientSno();
                fragmentList.add(GaoPaiYiFragment.newInstance(gaoPaiYiUrl));
                titleList.add("高拍仪");
            }
        }
        if (mConsultation != null) {
            fragmentList.add(ConditionPhotoFragment.newInstance(mConsultation.getOrgCode(), mConsultation.getPatientSno()));
            titleList.add("病情照片");
        }
        // The adapter is created on the first call only but is set on the pager each time, and
        // setupWithViewPager then rebuilds the tab strip from its titles.
        if (pagerAdapter == null)
            pagerAdapter = new AddressBookPagerAdapter(
                    getChildFragmentManager(), fragmentList, titleList);
        // With at most two pages, a limit of 2 keeps both alive, so neither is recreated when
        // switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void requestOrgInfo() {
        HospitalEngine.getInstance().getOrgInfo(mConsultation.getOrgCode(), new ResponseCallBack() {
            @Override
            public void failCallBack(String error) {
                LogUtils.logInfoMessage("getOrgInfo ---- " + error);
                // On failure, the hospital bean from the arguments, if there is one, still decides
                // the GaoPaiYi tab. Posting to the pager queues initTabLayout on the main thread.
                viewPager.post(() -> initTabLayout());
            }

            @Override
            public void successCallBack(Object response) {
                // The fetched bean replaces the one from the arguments before the tabs are built.
                mHospitalBean = (NewHospitalBean) response;
                viewPager.post(() -> initTabLayout());
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation and the request happen only once, and later calls return the cached rootView.
        if (rootView == null) {
            // Inflating with an AppCompat theme lets the design-library TabLayout in this layout
            // be created whatever theme the host activity uses.
            inflater = inflater.cloneInContext(
                    new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat));
            rootView = inflater.inflate(
                    R.layout.fragment_holo_medical_other, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mConsultation = (Consultation) bundle.getSerializable("consultation");
                mHospitalBean = (NewHospitalBean) bundle.getSerializable("hospitalBean");
            }
            initViews(rootView);
            if (mConsultation != null) {
                requestOrgInfo();
            }
        }
        return rootView;
    }
}
