/*
 * Builds a single text view as this fragment's whole layout; tapping it shows
 * AIFunctionSelectionFragment through the child fragment manager. The clinical AI feature flag
 * decides whether the entry is visible. refreshNotice applies the flag once when the view is built
 * and can be called again later to apply a changed flag.
 */
package com.elviro.annetconsultation.fragment.tabholomedical;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.FeatureFlags;

/**
 * 临床AI页：打开AI功能选择；refreshNotice 按功能开关刷新入口
 */
public class TabHoloMedicalFragment extends Fragment {
    private TextView aiEntry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        aiEntry = new TextView(inflater.getContext());
        aiEntry.setText("临床AI");
        aiEntry.setOnClickListener(v -> new AIFunctionSelectionFragment().show(getChildFragmentManager(), "AIFunctionSelectionFragment"));
        refreshNotice();
        return aiEntry;
    }

    public void refreshNotice() {
        // Before onCreateView has run there is no entry yet, so the call does nothing.
        if (aiEntry != null) {
            aiEntry.setVisibility(FeatureFlags.getClinicalAiEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
