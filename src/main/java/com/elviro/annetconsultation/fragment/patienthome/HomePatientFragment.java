/*
 * Shows the patient home screen as a two-page ViewPager (function selection, then patient
 * overview) and remembers which page was last selected. The page index is saved to
 * SharedPreferences on every page change and read back when the view is first built. Each change
 * is also broadcast as a PageIndicatorEvent. The fragment is registered on EventBus from onCreate
 * to onDestroy. A NoteHolder carrying a NewHospitalBean opens the patient list for that hospital.
 * A FlaggedValue carrying a Bundle swaps in a new focused patient and medical record, then makes
 * the header and each child page rebuild.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.adapter.AddressBookPagerAdapter;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.UserReportFileCache;
import com.elviro.annetconsultation.engine.payload.FlaggedValue;
import com.elviro.annetconsultation.engine.payload.NoteHolder;
import com.elviro.annetconsultation.fragment.home.HomeFragment;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePatientFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the layout, adapter and page list are built only once per
     * fragment instance.
     */
    private View rootView;

    private ViewPager viewPager;
    /**
     * Child pages in pager order, so an index here equals the ViewPager position and the saved
     * preference value. It stays null until onCreateView has run, and both refreshAllFragments and
     * the FlaggedValue handler iterate it.
     */
    private ArrayList<HomeBaseFragment> fragments;

    private AppBarLayout appBarLayout;
    /**
     * Set either through setMedicalRecord or from the "medicalRecordBean" entry of a FlaggedValue
     * bundle.
     */
    private MedicalRecordBean medicalRecord;

    private void initViews() {
        appBarLayout = this.rootView.findViewById(R.id.app_bar_layout);
        viewPager = rootView.findViewById(R.id.vp_home);
        fragments = new ArrayList<>();
        fragments.add(new HomeFunctionSelectionFragment());
        fragments.add(new HomePatientOverviewFragment());
        AddressBookPagerAdapter adapter = new AddressBookPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Created once per listener and reused for every selection; apply() writes without
            // blocking the main thread.
            final SharedPreferences.Editor editor = CCPApplication.getInstance().getSharedPreferences("selectPatientPager", Context.MODE_PRIVATE).edit();

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.logInfoMessage("页面位置：" + position);
                // Written under the same file and key that are read back at the end of initViews.
                editor.putInt("selectPatientPager", position).apply();
                EventBus.getDefault().post(new HomeFragment.PageIndicatorEvent(position));
                if (position == 0) {
                    appBarLayout.setExpanded(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With two pages this is 1, so both pages stay alive and neither is destroyed on a switch.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);

        SharedPreferences preferences = CCPApplication.getInstance().getSharedPreferences("selectPatientPager", Context.MODE_PRIVATE);
        int position = preferences.getInt("selectPatientPager", 0);
        // Ignores saved positions outside the current page list, e.g. a stored 2 with two pages
        // leaves the pager on page 0.
        if (position < fragments.size() && position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * The cast assumes the fragment declared at fragment_home_head is a HomeHeardFragment.
     */
    private HomeHeardFragment getHeadFragment() {
        return (HomeHeardFragment) getChildFragmentManager().findFragmentById(R.id.fragment_home_head);
    }

    public void refreshAllFragments() {
        getHeadFragment().setRefreshing(true);
        for (HomeBaseFragment fragment : fragments) {
            fragment.loadData();
        }
    }

    public void setMedicalRecord(MedicalRecordBean medicalRecord) {
        this.medicalRecord = medicalRecord;
    }

    public NewHospitalBean getHospital() {
        return SelectedHospitalCache.getSelectedHospital();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NoteHolder holder) {
        final Object value = holder.getValue();
        if (value == null) return;

        //绑定医院
        if (value instanceof NewHospitalBean) {
            LogUtils.logInfoMessage("关联医院成功，自动选择医院：" + value);
            NewHospitalBean hospital = (NewHospitalBean) value;
            Intent intent = new Intent(getContext(), PatientListActivity.class);
            intent.putExtra("hospital", hospital);
            intent.putExtra("isBindHospital", true);
            intent.putExtra("orgCode", hospital.getOrgCode());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_patient_home, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public PatientBean getPatient() {
        return SelectedHospitalCache.getFocusPatient();
    }

    public MedicalRecordBean getMedicalRecord() {
        return medicalRecord;
    }

    public int getCurrentPage() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    /**
     * The cast assumes the event value is a Bundle. The report file cache is cleared and the
     * focused patient is stored before the header and child pages rebuild, so the overview page's
     * reload reads the new patient from SelectedHospitalCache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlaggedValue event) {
        Bundle bundle = (Bundle) event.getValue();

        UserReportFileCache.clearCache();

        SelectedHospitalCache.setFocusPatient((PatientBean) bundle.getSerializable("PATIENT"));
        medicalRecord = (MedicalRecordBean) bundle.getSerializable("medicalRecordBean");
        getHeadFragment().updateHeader(false);
        for (HomeBaseFragment fragment : fragments) fragment.initViews();
    }
}
