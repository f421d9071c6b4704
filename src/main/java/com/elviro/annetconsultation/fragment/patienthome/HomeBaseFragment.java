/*
 * Base for patient-home fragments, which must supply view setup and data loading.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.support.v4.app.Fragment;

public abstract class HomeBaseFragment extends Fragment {
    abstract void initViews();

    abstract void loadData();
}
