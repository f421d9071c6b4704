/*
 * Bottom navigation bar. After inflation it finds its five HomeTabRadioButton tabs by id and keeps
 * four of them, all but home, in tabList. On the first layout it gives those four equal widths.
 * refreshTabs resets each tab's icon and label and makes this panel the click listener of every
 * direct child. A click refreshes the tabs, calls setChecked on the clicked tab and reports an
 * index to the BottomCallback: 0 for btn_holomedical, 1 for btn_message, 2 for btn_contacts, 4 for
 * btn_finding and -1 for btn_home. setNewMessage and setSelected instead address tabs by their
 * position in tabList.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 底部的导航栏控件
 */

public class BottomControlPanel extends RelativeLayout implements View.OnClickListener {

    private HomeTabRadioButton holoMedicalButton = null;
    private HomeTabRadioButton homeButton = null;
    private HomeTabRadioButton messageButton = null;
    private HomeTabRadioButton contactsButton = null;
    private HomeTabRadioButton findingButton = null;

    private BottomCallback callback = null;

    /**
     * onFinishInflate fills it in a fixed order (holoMedical, message, contacts, finding), giving
     * positions 0 to 3; the home tab is not in it.
     */
    private final List<HomeTabRadioButton> tabList;
    /**
     * Set in the constructor and cleared after the first onLayout, so tab widths are computed only
     * once.
     */
    private boolean needsLayout;

    public BottomControlPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomControlPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Color.rgb(243, 243, 243);
        tabList = new ArrayList<HomeTabRadioButton>();
        needsLayout = true;
    }

    private void layoutTabs(int left, int top, int right, int bottom) {
        int tabCount = tabList.size();
        if (tabCount == 0) return;
        // Splits the inner width evenly: 1080 px with no padding over 4 tabs gives 270 each. Only
        // the four tabs in tabList are resized, and the early return on an empty list avoids
        // dividing by zero.
        int width = (right - left - getPaddingLeft() - getPaddingRight()) / tabCount;
        for (int i = 0; i < tabCount; ++i) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabList.get(i).getLayoutParams();
            lp.width = width;
            tabList.get(i).setLayoutParams(lp);
        }
    }

    /**
     * Every direct child gets this panel as its listener, so onClick must tell the tabs apart by
     * view id.
     */
    private void bindClickListeners() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * Calls setChecked(0) on the btn_holomedical tab only; refreshTabs calls this when it is
     * passed true.
     */
    public void clearSelection() {
        if (holoMedicalButton != null) {
            holoMedicalButton.setChecked(0);
        }
    }

    public void refreshTabs(Boolean clearSelection) {
        if (homeButton != null) {
            homeButton.setImage(R.drawable.annet_tab_home_line);
            homeButton.setText(AppUtils.getStringById(R.string.main_holo_home));
        }
        if (holoMedicalButton != null) {
            holoMedicalButton.setImage(R.drawable.annet_tab_floder);
            holoMedicalButton.setText(AppUtils.getStringById(R.string.main_holo_medicals));
        }
        if (messageButton != null) {
            messageButton.setImage(R.drawable.annet_tab_msg);
            messageButton.setText(AppUtils.getStringById(R.string.main_news));
        }
        if (contactsButton != null) {
            contactsButton.setImage(R.drawable.annet_tab_contacts);
            contactsButton.setText(AppUtils.getStringById(R.string.main_contacts));
        }
        if (findingButton != null) {
            findingButton.setImage(R.drawable.annet_tab_found);
            findingButton.setText(AppUtils.getStringById(R.string.main_findings));
        }
        bindClickListeners();
        if (clearSelection) {
            clearSelection();
        }
    }

    @Override
    public void onClick(View v) {
        int index = -1;
        // Icons and labels are reset first, so the clicked tab's setChecked is applied after the
        // reset.
        refreshTabs(false);
        switch (v.getId()) {
            case R.id.btn_holomedical:
                holoMedicalButton.setChecked(0);
                index = 0;
                break;
            case R.id.btn_message:
                messageButton.setChecked(1);
                index = 1;
                break;
            case R.id.btn_contacts:
                contactsButton.setChecked(2);
                index = 2;
                break;
            case R.id.btn_finding:
                // Reports 4 although this tab sits at position 3 in tabList, so for this tab the
                // callback index differs from the index used by setNewMessage and setSelected.
                findingButton.setChecked(4);
                index = 4;
                break;
            case R.id.btn_home:
                homeButton.setChecked(-1);
                index = -1;
                break;
        }
        // A click on a child with none of the five ids still reports -1, the same as home.
        if (callback != null) {
            callback.onItemSelected(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        homeButton = (HomeTabRadioButton) findViewById(R.id.btn_home);
        holoMedicalButton = (HomeTabRadioButton) findViewById(R.id.btn_holomedical);
        messageButton = (HomeTabRadioButton) findViewById(R.id.btn_message);
        contactsButton = (HomeTabRadioButton) findViewById(R.id.btn_contacts);
        findingButton = (HomeTabRadioButton) findViewById(R.id.btn_finding);

        tabList.add(holoMedicalButton);
        tabList.add(messageButton);
        tabList.add(contactsButton);
        tabList.add(findingButton);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needsLayout) {
            // Passes this view's own bounds within its parent; layoutTabs uses only their width.
            layoutTabs(getLeft(), getTop(), getRight(), getBottom());
            needsLayout = false;
        }
    }

    public void setBottomCallback(BottomCallback bottomCallback) {
        this.callback = bottomCallback;
    }

    public interface BottomCallback {
        void onItemSelected(int index);
    }

    /**
     * The index is a tabList position from 0 to 3; any other value throws
     * IndexOutOfBoundsException.
     */
    public void setNewMessage(int index) {
        tabList.get(index).setNewMessage(1);
    }

    public void setSelected(int index) {
        // Goes through the same onClick path as a user tap, including the callback.
        tabList.get(index).performClick();
    }
}
