/*
 * Bottom sheet that shows one EMR entry's title and content; a double tap on the content switches
 * its text size. setEmr may be called before or after the view exists. refreshViews writes only
 * when both the view and the data are present, and onCreateView calls it again, so the text is
 * filled in either order. The root view is kept across view recreation and is removed from its old
 * parent before reuse.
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

import com.elviro.annetconsultation.bean.personalized.OverviewEMR;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseBottomSheetFragment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.view.click.MultiClickListener;
import com.elviro.annetconsultation.yxys.R;

public class HomeOverviewDetailsEmrFragment extends BaseBottomSheetFragment {

    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private OverviewEMR emr;

    private void refreshViews() {
        if (rootView != null && emr != null) {
            ViewUtils.setTextValue(titleView, emr.getTITLE());
            ViewUtils.setTextValue(contentView, this.emr.getCONTENT());
        }
    }

    private void bindViews(View inflate) {
        titleView = inflate.findViewById(R.id.tv_emr_title);
        contentView = inflate.findViewById(R.id.tv_emr_content);
        contentView.setOnClickListener(new MultiClickListener() {
            // Starts at 0, so the first double tap sets 16, the next 24, and after that it
            // alternates between the two.
            int textSize;

            @Override
            public void onClickCounted(int clickCount) {
                // Only a count of exactly two switches the size; single and triple taps do
                // nothing.
                if (clickCount == 2) {
                    textSize = textSize == 16 ? 24 : 16;
                    contentView.setTextSize(textSize);
                }
            }
        });
    }

    public void setEmr(OverviewEMR emr) {
        this.emr = emr;
        refreshViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_overview_emr_details, container, false);
            bindViews(rootView);
        } else {
            // A view can have only one parent, and adding a view that still has one throws
            // IllegalStateException.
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
