/*
 * Inflates a title and an option row, builds one TextView option per condition string, and keeps
 * the chosen index in selectIndex. The chosen option is drawn with the selected background and
 * white text, and the rest with the unselected look. getStartTime and getEndTime turn the index
 * into dates: indexes 0 to 2 mean 6, 12 and 24 months back from now, and any higher index means no
 * start.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A titled row of search options of which exactly one is selected (the first one at start). As a
 * time-range selector its options are half a year, one year, two years and all, and
 * getStartTime/getEndTime give the chosen range up to today.
 */
public class SelectionConditionView extends LinearLayout {
    /**
     * Months back for options 0, 1 and 2; any index past this array stands for the open-ended
     * option.
     */
    private static final int[] RANGE_MONTHS = {6, 12, 24};
    private final TextView titleView;
    private final LinearLayout optionsLayout;
    private int selectIndex;

    public SelectionConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = DialogUtils.dpToPxForContext(context, 8);
        setPadding(pad, pad, pad, pad);
        // The inflated layout must contain tv_selection_title and ll_selection_options, which are
        // looked up just below.
        inflate(context, R.layout.view_selection_condition, this);
        titleView = findViewById(R.id.tv_selection_title);
        optionsLayout = findViewById(R.id.ll_selection_options);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setConditions(List<String> conditions) {
        optionsLayout.removeAllViews();
        // Each new list starts again from the first option.
        selectIndex = 0;
        for (int i = 0; i < conditions.size(); i++) {
            final int index = i;
            TextView option = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_selection_condition, optionsLayout, false);
            option.setText(conditions.get(i));
            // index is a per-iteration final copy, so each listener keeps its own position.
            option.setOnClickListener(v -> select(index));
            optionsLayout.addView(option);
        }
        // Draws the initial state, with the first option selected.
        select(0);
    }

    private void select(int index) {
        selectIndex = index;
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            TextView option = (TextView) optionsLayout.getChildAt(i);
            // Each call repaints every option, so only the one at index stays highlighted.
            boolean selected = i == index;
            option.setBackgroundResource(selected ? R.drawable.shape_search_criteria_select : R.drawable.shape_search_criteria_unselect);
            option.setTextColor(getResources().getColor(selected ? R.color.common_font_white : R.color.common_font_black));
        }
    }

    public int getSelectViewIndex() {
        return selectIndex;
    }

    /**
     * Start of the chosen range, or "" for the "all" option.
     */
    public String getStartTime() {
        // With the four time options, index 3 gives "".
        if (selectIndex >= RANGE_MONTHS.length) {
            return "";
        }
        Calendar start = Calendar.getInstance();
        // Calendar keeps a valid date when going back months: the 31st moved to a 30-day month
        // becomes the 30th.
        start.add(Calendar.MONTH, -RANGE_MONTHS[selectIndex]);
        return format(start);
    }

    public String getEndTime() {
        // The range always ends on the current day.
        return format(Calendar.getInstance());
    }

    private static String format(Calendar calendar) {
        // yyyy-MM-dd with Locale.CHINA gives a fixed digit and calendar form for the output.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
