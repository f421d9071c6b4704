/*
 * Full-screen dialog showing one of three fixed tip screens, each a background image, title and
 * message chosen by an integer type in the arguments. showTip reuses a fragment already registered
 * under the tag or creates one, replaces its arguments, refreshes the content and shows it only
 * when not yet added. refreshContent does nothing until the view exists; onCreateView inflates the
 * layout once, binds views and then calls it, so arguments set before showing still take effect.
 */
package com.elviro.annetconsultation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ToastUtil;
import com.elviro.annetconsultation.yxys.R;

//值班提示
public class OnDutyTipFragment extends BaseFullScreenDialogFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated and bound only once.
     */
    View rootView;
    private ImageView bgImage;
    private TextView titleView;
    private TextView contentView;

    private void bindViews(View v) {
        bgImage = v.findViewById(R.id.iv_tip_bg);
        titleView = v.findViewById(R.id.tv_tip_title);
        contentView = v.findViewById(R.id.tv_tip_content);

        // Both the close icon and the acknowledge button dismiss the dialog.
        v.findViewById(R.id.iv_close).setOnClickListener(button -> dismiss());
        v.findViewById(R.id.btn_i_know).setOnClickListener(button -> dismiss());
    }

    public static void showTip(FragmentManager fragmentManager, String key, int dataType) {
        if (fragmentManager != null) {
            // The tag doubles as the lookup key, so one fragment per key is reused.
            Fragment findFragment = fragmentManager.findFragmentByTag(key);
            if (findFragment == null) {
                findFragment = new OnDutyTipFragment();
            }
            Bundle arguments = new Bundle();
            arguments.putInt("type_data_key", dataType);
            findFragment.setArguments(arguments);
            ((OnDutyTipFragment) findFragment).refreshContent();
            // A repeat call with the same key updates the shown dialog instead of adding another.
            if (!findFragment.isAdded()) {
                ((OnDutyTipFragment) findFragment).show(fragmentManager, key);
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window size is set once the dialog exists, stretching it over the whole screen and
        // centering it.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_on_duty_tip, container, false);
            bindViews(rootView);
            refreshContent();
        }
        return rootView;
    }


    /**
     * 数据更新
     */
    public void refreshContent() {
        if (rootView == null) {
            return;
        }
        Bundle arguments = getArguments();
        // Missing arguments show a toast and close the dialog.
        if (arguments == null) {
            ToastUtil.showToast("\u6570\u636e\u5f02\u5e38");
            dismiss();
            return;
        }
        // The type defaults to 0; types 0, 1 and 2 set their own image and title, 0 and 1 share
        // the same message text, and any other value leaves the views as inflated.
        int dataType = arguments.getInt("type_data_key", 0);
        if (dataType == 0) {
            bgImage.setImageResource(R.drawable.bg_alert_pic_message);
            ViewUtils.setTextValue(titleView, "\u9ed8\u8ba4\u6d88\u606f");
            ViewUtils.setTextValue(contentView, "\u4eca\u5929\u60a8\u4f5c\u4e3a\u4f1a\u8bca\u4e13\u5bb6\u6709\u6392\u73ed\uff0c\u8bf7\u5173\u6ce8APP\u901a\u77e5\u53ca\u77ed\u4fe1\u901a\u77e5\uff0c\u5982\u6709\u4f1a\u8bca\u8bf7\u6c42\uff0c\u8bf7\u53ca\u65f6\u54cd\u5e94\u3002");
        } else if (dataType == 1) {
            bgImage.setImageResource(R.drawable.bg_alert_pic_notice);
            ViewUtils.setTextValue(titleView, "\u60a8\u4eca\u5929\u6709\u6392\u73ed\u54e6\uff5e");
            ViewUtils.setTextValue(contentView, "\u4eca\u5929\u60a8\u4f5c\u4e3a\u4f1a\u8bca\u4e13\u5bb6\u6709\u6392\u73ed\uff0c\u8bf7\u5173\u6ce8APP\u901a\u77e5\u53ca\u77ed\u4fe1\u901a\u77e5\uff0c\u5982\u6709\u4f1a\u8bca\u8bf7\u6c42\uff0c\u8bf7\u53ca\u65f6\u54cd\u5e94\u3002");
        } else if (dataType == 2) {
            bgImage.setImageResource(R.drawable.bg_alert_pic_lock);
            ViewUtils.setTextValue(titleView, "\u6682\u65e0\u9662\u5185\u75c5\u5386\u6570\u636e");
            ViewUtils.setTextValue(contentView, "\u672c\u9662\u6682\u672a\u63a5\u5165\u7535\u5b50\u75c5\u5386\u6570\u636e\uff0c\u65e0\u6cd5\u6d4f\u89c8\u75c5\u4eba\u6570\u636e\u8d44\u6599\u3002");
        }
    }
}
