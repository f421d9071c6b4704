/*
 * Shows a full-screen dialog with AI feature entries. One entry opens ResearchMedicalFragment as a
 * second dialog, another opens a fixed web page in X5WebViewActivity, and the close button
 * dismisses this dialog.
 */
package com.elviro.annetconsultation.fragment.tabholomedical;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.yxys.R;

/**
 * AI功能选择
 */
public class AIFunctionSelectionFragment extends BaseFullScreenDialogFragment {

    /**
     * The inflated view is kept so the layout is inflated and the listeners are bound only once
     * per fragment instance.
     */
    private View rootView;

    private void bindListeners() {
        TextView tvResearchMedical = (TextView) rootView.findViewById(R.id.tv_research_medical);
        tvResearchMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResearchMedicalFragment researchMedicalFragment = new ResearchMedicalFragment();

                // The research dialog is shown through the same fragment manager, on top of this
                // one.
                researchMedicalFragment.show(getFragmentManager(), "ResearchMedicalFragment");
            }
        });

        TextView tvPredictionModel = (TextView) rootView.findViewById(R.id.tv_prediction_model);
        tvPredictionModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the prediction-model page with an empty title.
                X5WebViewActivity.startWithTitle(getContext(), "https://front1.model-platform.example/ModelApplication", "");
            }
        });

        ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.iv_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        // getWindow can be null, so the layout is forced to match the parent only when a window
        // exists.
        if (null != dialog.getWindow()) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later onCreateView calls the cached view is returned unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ai_function_selection, container, false);
            bindListeners();
        }

        return rootView;
    }
}
