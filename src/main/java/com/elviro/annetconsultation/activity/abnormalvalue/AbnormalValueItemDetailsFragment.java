/*
 * Full-screen dialog that shows one lab result's indicator name and value, plus its bacteria
 * entries in an expandable list. setLabResultDto and onCreateView can run in either order. Each
 * ends in updateViews, which does nothing until both the root view and the data exist.
 */
package com.elviro.annetconsultation.activity.abnormalvalue;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.critical.LabResult;
import com.elviro.annetconsultation.bean.critical.LabResultDto;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.yxys.R;

public class AbnormalValueItemDetailsFragment extends BaseFullScreenDialogFragment {
    private View rootView;
    private TextView titleView;
    private TextView resultView;
    private LabResultDto labResultDto;
    /**
     * Created together with the fragment, so it can receive data before any view exists.
     */
    private final AbnormalValueExpandableAdapter bactAdapter = new AbnormalValueExpandableAdapter();

    private void updateViews() {
        if (rootView == null || labResultDto == null) return;
        LabResult labResult = labResultDto.getLabResult();
        if (labResult != null) {
            ViewUtils.setTextValue(titleView, labResult.getTestIndicatorName());
            ViewUtils.setTextConcat(resultView, "结果: ", labResult.getResultValue());
        }
        // Bacteria entries are applied even when getLabResult is null, so the list can show
        // without the title and result lines.
        bactAdapter.setBactDtos(labResultDto.getBacts());
        bactAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        ImageButton closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(view -> dismiss());
        titleView = rootView.findViewById(R.id.tv_title);
        resultView = rootView.findViewById(R.id.tv_result);
        ExpandableListView expandableListView = rootView.findViewById(R.id.expandable_list_view);
        expandableListView.setAdapter(bactAdapter);
    }

    public void setLabResultDto(LabResultDto labResultDto) {
        this.labResultDto = labResultDto;
        updateViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super so the dialog and its window already exist. The layout call stretches
        // the window to fill the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            // 设置 window 的宽高为 match_parent 和 match_parent，并设置 gravity 为居中
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls. As a result, initViews and
        // the first updateViews run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_abnormal_value_item_details, container, false);
            initViews();
            updateViews();
        }

        return rootView;
    }
}
