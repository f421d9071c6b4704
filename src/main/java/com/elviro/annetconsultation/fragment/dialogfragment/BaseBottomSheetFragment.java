/*
 * Base bottom-sheet dialog that uses a BottomSheetDialog with a transparent style. When the
 * fragment starts, the sheet is sized to the display height minus getBottomOffset and collapsed.
 * show always goes through showFragment with state loss allowed, which adds or re-shows the
 * fragment in a transaction and does nothing while the dialog is already visible.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elviro.annetconsultation.yxys.R;

public class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Taken from the sheet in onStart, where it is set to collapsed.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    //底部偏移量 单位是像素
    private int bottomOffset = 0;

    /**
     * 计算Dialog高度
     *
     * @return
     */
    private int computeSheetHeight() {
        // With a 2160-pixel tall display and an offset of 120 the sheet gets 2040 pixels; with no
        // context or no window service the fixed 1920 is used instead.
        if (getContext() != null) {
            WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            if (systemService != null) {
                systemService.getDefaultDisplay().getSize(point);
                return point.y - getBottomOffset();
            }
        }
        return 1920;
    }

    /**
     * 底部偏移量
     *
     * @return the bottomOffset
     */
    public int getBottomOffset() {
        return bottomOffset;
    }

    /**
     * 判断Dialog是否显示
     *
     * @return
     */
    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a context the default dialog is returned instead of a BottomSheetDialog.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return new BottomSheetDialog(getContext(),R.style.TransparentBottomSheetStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Keeps the soft keyboard hidden when the sheet appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // design_bottom_sheet is the container the support library's BottomSheetDialog wraps its
        // content in; its height is changed before the behavior is set to collapsed.
        FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) getDialog()).getDelegate()
                .findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = computeSheetHeight();
            behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Overriding show sends every caller to the state-loss path, which commits with
        // commitAllowingStateLoss.
        showFragment(fragmentManager, tag, true);
    }

    /**
     * Does nothing while the dialog is already showing. When allowStateLoss is false, a fragment
     * that is not yet added uses DialogFragment.show and ignores any exception it throws. An
     * already-added fragment is shown through a new transaction.
     */
    public void showFragment(FragmentManager manager, String tag, boolean allowStateLoss) {
        if (!isDialogShowing()) {
            if (!allowStateLoss) {
                if (!isAdded()) {
                    try {
                        super.show(manager, tag);
                    } catch (Exception e) {
                        //do nothing
                    }

                } else {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.show(this);
                    ft.commit();
                }
            } else {
                // A fragment that is not yet added is added under the tag; an already-added one is
                // shown again, all in one transaction.
                FragmentTransaction ft = manager.beginTransaction();
                if (!isAdded()) {
                    ft.add(this, tag);
                } else {
                    ft.show(this);
                }
                ft.commitAllowingStateLoss();
            }
        }
    }
}
