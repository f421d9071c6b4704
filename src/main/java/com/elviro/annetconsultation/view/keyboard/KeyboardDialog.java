/*
 * Shows a custom key pad as a dialog pinned to the bottom of the screen across its full width,
 * with the system keyboard kept hidden. The constructor builds the dialog from the keyboard layout
 * and hands the same content view to a KeyboardHelper. show focuses an EditText, opens the dialog
 * and attaches the field to the helper. The finish and hide buttons both end input through the
 * helper before closing the dialog.
 */
package com.elviro.annetconsultation.view.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 安全键盘最底层的处理弹窗
 */
public class KeyboardDialog implements View.OnClickListener {
    /**
     * 所在的Activity
     */
    protected Activity activity;
    /**
     * 弹窗
     */
    protected Dialog dialog;
    /**
     * 弹窗显示内容布局
     */
    protected View contentView;
    /**
     * 文本列表
     */
    private List<String> items;
    /**
     * 键盘处理类
     */
    private KeyboardHelper helper;
    /**
     * 文本框
     */
    private EditText editText;


    public KeyboardDialog(Activity activity) {

        try {
            this.activity = activity;
            if (items == null) {
                items = new ArrayList<>();
            }
            if (dialog == null) {
                // Inflated without a parent, so the window settings below decide the final width
                // and height.
                contentView = LayoutInflater.from(activity).inflate(R.layout.keyboard_key_board_popu, null);
                dialog = new Dialog(activity, R.style.keyboard_popupAnimation);
                contentView.findViewById(R.id.keyboard_finish).setOnClickListener(this);
                contentView.findViewById(R.id.keyboard_back_hide).setOnClickListener(this);
                ((TextView) contentView.findViewById(R.id.tv_key_board_name)).setText("【" + CCPApplication.getAppName() + "】专用安全加密键盘");
            }

            dialog.setContentView(contentView);
            // A tap outside the pad closes it without going through finishInput.
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();

            window.setWindowAnimations(R.style.keyboard_popupAnimation);

            // Keeps the system soft keyboard from opening while this pad is shown.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);

            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (editText != null) {
                        if (editText.isFocused()) {
                            editText.clearFocus();
                        }
                    }
                }
            });

            initHelper();

        } catch (Exception e) {
            // Failures are only printed, so construction never throws, but dialog or helper can
            // then be null.
            e.printStackTrace();
        }
    }

    /**
     * 初始化按键类
     */
    private void initHelper() {
        try {
            if (helper == null) {
                helper = new KeyboardHelper(activity, contentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭键盘弹窗
     */
    public void dismiss() {
        // Does nothing if the dialog was never built or is already closed.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示弹窗
     *
     * @param v  需要输入的文本框
     */
    public void show(EditText v) {

        // The field takes focus first; if the dialog failed to build, the focus change still
        // happens but nothing is shown.
        v.setFocusable(true);

        v.setFocusableInTouchMode(true);

        v.requestFocus();

        if (dialog != null) {

            dialog.show();

            // Runs after the dialog is shown; each call re-attaches the given field to the one
            // shared helper.
            helper.attachEditText(v);
        }
    }


    /**
     * 标题栏点击事件处理
     */
    @Override
    public void onClick(View v) {
        try {

            int viewID = v.getId();

            // Both buttons run the same two steps, ending input before closing.
            if (viewID == R.id.keyboard_finish) {// 点击完成按钮
                helper.finishInput();

                dismiss();

            } else if (viewID == R.id.keyboard_back_hide) {// 键盘收起

                helper.finishInput();

                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
