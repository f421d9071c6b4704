/*
 * Hosts the medical record home page: a button that opens the patient list for the selected
 * hospital, a child HomePatientFragment and two page indicator images. The fragment registers with
 * the default EventBus in onCreate and unregisters in onDestroy. As a result, PageIndicatorEvent
 * posts reach it on the main thread for its whole lifetime, even before its view exists. The view,
 * child fragment and indicators are set up once, and the first indicator is highlighted by a
 * direct call.
 */
package com.elviro.annetconsultation.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.fragment.patienthome.HomePatientFragment;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 病历首页：选择患者入口、患者主页（HomePatientFragment）及其页码指示
 */
public class HomeFragment extends Fragment {
    private View rootView;
    /**
     * Array index equals the event position: 0 is the first indicator and 1 the second.
     */
    private ImageView[] indicators;

    /**
     * HomePatientFragment 切换页面时发出，指示器随之切换
     */
    public static class PageIndicatorEvent {
        /**
         * Only 0 or 1 highlights an indicator; any other value leaves both in the normal style.
         */
        public final int position;

        public PageIndicatorEvent(int position) {
            this.position = position;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so events can arrive while indicators is
        // still null, which the handler checks.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard keeps the child fragment from being added again when the view is re-created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            rootView.findViewById(R.id.tv_home_select_patient).setOnClickListener(v -> openPatientList());
            indicators = new ImageView[]{rootView.findViewById(R.id.iv_home_indicator_first), rootView.findViewById(R.id.iv_home_indicator_second)};
            getChildFragmentManager().beginTransaction().add(R.id.fl_home_content, new HomePatientFragment()).commit();
            // Called directly rather than posted, so the first page shows as selected before any
            // event arrives.
            onPageIndicatorEvent(new PageIndicatorEvent(0));
        }
        return rootView;
    }

    private void openPatientList() {
        NewHospitalBean hospital = SelectedHospitalCache.getSelectedHospital();
        // With no hospital selected, a toast is shown and nothing opens.
        if (hospital == null) {
            ToastUtil.showToast(AppUtils.getStringById(R.string.first_select_hospitals));
            return;
        }
        Intent intent = new Intent(getContext(), PatientListActivity.class);
        // Both the whole hospital bean and its org code are passed to the patient list.
        intent.putExtra("hospital", hospital);
        intent.putExtra("orgCode", hospital.getOrgCode());
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageIndicatorEvent(PageIndicatorEvent event) {
        if (indicators == null) {
            return;
        }
        // For position 1, the first indicator gets the normal drawable and the second gets the
        // focus drawable.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(i == event.position
                    ? R.drawable.sharp_guide_focus_indicator : R.drawable.sharp_guide_normal_indicator);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus holds no reference after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
