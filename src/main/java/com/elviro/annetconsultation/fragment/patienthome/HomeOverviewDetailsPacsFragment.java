/*
 * Bottom sheet for one imaging exam, showing the modality as the title, the exam conclusion and
 * the image findings, each under a label. As in the EMR sheet, data from setExam is written only
 * once both the view and the exam exist, and onCreateView refreshes again, so the call order does
 * not matter. The cached root view is removed from its old parent before it is reused.
 */
package com.elviro.annetconsultation.fragment.patienthome;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.personalized.OverviewEXAM;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseBottomSheetFragment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.view.click.MultiClickListener;
import com.elviro.annetconsultation.yxys.R;

public class HomeOverviewDetailsPacsFragment extends BaseBottomSheetFragment {

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private OverviewEXAM pacs;

    private void refreshViews() {
        if (rootView == null || pacs == null) {
            return;
        }
        ViewUtils.setTextValue(titleView, "医学影像 " + pacs.getMODALITY());
        ViewUtils.setTextValue(subtitleView, "检查结论:\n" + pacs.getEXAMDESC());
        ViewUtils.setTextValue(contentView, "影像所见:\n" + pacs.getIMAGEDESC());
    }

    private void bindViews(View inflate) {
        titleView = inflate.findViewById(R.id.tv_pacs_title);
        subtitleView = inflate.findViewById(R.id.tv_pacs_subtitle);
        // One listener is shared by the conclusion and findings views, so a double tap on either
        // resizes both. The size goes 16 on the first double tap, then 24, then alternates.
        MultiClickListener multiClickListener = new MultiClickListener() {
            int textSize;

            @Override
            public void onClickCounted(int clickCount) {
                if (clickCount == 2) {
                    textSize = textSize == 16 ? 24 : 16;
                    subtitleView.setTextSize(textSize);
                    contentView.setTextSize(textSize);
                }
            }
        };
        subtitleView.setOnClickListener(multiClickListener);
        // Assigned after the listener is built; the listener reads the field only at click time,
        // when it is already set.
        contentView = inflate.findViewById(R.id.tv_pacs_content);
        contentView.setOnClickListener(multiClickListener);
    }

    public void setExam(OverviewEXAM exam) {
        this.pacs = exam;
        refreshViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_overview_pacs_details, container, false);
            bindViews(rootView);
        } else {
            // Removed from the old parent because a view with a parent cannot be added again.
            ViewParent vp = rootView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(rootView);
            }
        }
        refreshViews();
        return rootView;
    }
}
