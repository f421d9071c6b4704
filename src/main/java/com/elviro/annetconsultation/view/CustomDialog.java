/*
 * Builds loading, confirm, reserve, tip and info dialogs from one fluent builder. The builder
 * first collects the layout, texts, button listeners and cancelability, then inflates a layout
 * supplied by the caller whose view ids must match the ones each build method looks up. Every
 * build method creates a new CustomDialog without a title bar. It wires the buttons so clicks call
 * the stored DialogInterface listeners with that dialog, and it applies cancelability only when it
 * was set. The reserve and info dialogs keep their text field in the builder, so getInputText and
 * setInputText work only after one of those two builds has run on the same builder.
 */
package com.elviro.annetconsultation.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

/**
 * A plain Dialog subclass; all construction and wiring lives in the nested builder, which returns
 * instances of this type.
 */
public class CustomDialog extends Dialog {
    /**
     * Helper class for creating a custom dialog
     */
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters store values and return this for chaining. Nothing is inflated until a build method
     * runs, so a setter called after a build does not change the dialog already returned.
     */
    public static class CustomDialogBuilder {
        private final Context context;
        private TextView messageView;
        /**
         * The info-dialog labels; only buildInfoDialog assigns them.
         */
        private TextView orgNameView;
        private TextView userNameView;
        private String orgName;
        private String userName;
        private String message;
        private String title;
        private String confirmText;
        private String cancelText;
        private String reserveText;
        /**
         * Boxed so that null means never set. In that case each build method leaves the Dialog's
         * own cancelable default in place, and only an explicit true or false is applied.
         */
        private Boolean cancelable;

        /**
         * Any of these listeners may stay null, because the click handlers check for null and then
         * do nothing. None of the handlers dismisses the dialog, so a listener has to call dismiss
         * on the dialog it receives if the dialog should close.
         */
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;
        private OnClickListener reserveListener;

        /**
         * Every build method inflates this resource. It is 0 until setLayoutRes is called, so it
         * must be set first, and the chosen layout has to contain the ids that the particular
         * build method looks up.
         */
        private int layoutRes;

        /**
         * Text field of the last reserve or info dialog built; getInputText and setInputText read
         * and write it.
         */
        private EditText inputEdit;
        /**
         * Only buildLoadingDialog stores its dialog here; the other build methods use a local
         * variable of the same name.
         */
        private CustomDialog dialog;
        /**
         * A color resource id applied to the confirm dialog's body text; nothing in this builder
         * reassigns it.
         */
        private int contentColorRes = R.color.common_font_black;
        /**
         * Created in startLoadingAnimation and started on loadingIcon by buildLoadingDialog.
         */
        private RotateAnimation rotateAnimation;
        private ImageView loadingIcon;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * ImageView 旋转动画效果
         */
        private void startLoadingAnimation() {
            // Turns from 360 to 0 degrees, which is counterclockwise, around the icon's own center
            // (0.5 of its width and height), taking 1000 ms per turn.
            rotateAnimation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            // With infinite repeats the end callback cannot come from running out of repeats, so
            // the icon stays visible for as long as the animation runs.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    loadingIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadingIcon.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        /**
         * 显示等待框
         *
         * @param message 要显示的内容
         * @return dialog
         */
        public CustomDialog buildLoadingDialog(String message) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutRes, null);
            loadingIcon = layout.findViewById(R.id.iv_loading);
            // Must run before the startAnimation call below, which needs the animation object
            // created here; the animation's visibility callbacks act on the icon found just above.
            startLoadingAnimation();
            loadingIcon.startAnimation(rotateAnimation);
            messageView = layout.findViewById(R.id.tv_dialog);
            ViewUtils.setTextValue(messageView, message);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * 显示确认框
         *
         * @return dialog
         */
        public CustomDialog buildConfirmDialog() {
            // The dialog is captured as a final local so that each click handler passes this exact
            // dialog to its listener.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutRes, null);

            // set the confirm button
            Button btn_confirm = layout.findViewById(R.id.bt_dialog_condirm);
            btn_confirm.setText(confirmText);
            // The confirm button reports BUTTON_POSITIVE and the cancel button below reports
            // BUTTON_NEGATIVE, so a shared listener can tell them apart by the which argument.
            btn_confirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // set the cancel button
            Button btn_cancel = layout.findViewById(R.id.bt_dialog_cancel);
            btn_cancel.setText(cancelText);
            btn_cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            TextView tittle = layout.findViewById(R.id.tv_dialog_tittle);
            ViewUtils.setTextValue(tittle, title);

            TextView content = layout.findViewById(R.id.tv_dialog_content);
            ViewUtils.setTextValue(content, message);
            // contentColorRes is a resource id, not an ARGB value.
            ViewUtils.setTextColorRes(content, contentColorRes);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            // getWindow may return null, and in that case window styling is skipped instead of
            // failing.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // On the 0 to 1 scale, 0.2 darkens the screen behind the dialog only slightly.
                lp.dimAmount = 0.2f;  //设置黑暗度
                window.setAttributes(lp);
                // Color 0 is fully transparent ARGB, so the default window frame disappears and
                // only the inflated layout's own background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setWindowAnimations(R.anim.popshow_anim);   //添加动画
            }
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * 显示预约框
         *
         * @return dialog
         */
        public CustomDialog buildReserveDialog() {
            // Follows the same steps as the confirm dialog, adding an optional third button and a
            // text field. Unlike the confirm dialog, it sets the title directly and changes no
            // window dim, background or animation.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutRes, null);

            // set the confirm button
            Button btn_confirm = layout.findViewById(R.id.bt_dialog_condirm);
            btn_confirm.setText(confirmText);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            // set the cancel button
            Button btn_cancel = layout.findViewById(R.id.bt_dialog_cancel);
            btn_cancel.setText(cancelText);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            // set the reserve button
            Button bt_dialog_reserve = layout.findViewById(R.id.bt_dialog_reserve);
            // When AppUtils.isEmpty reports reserveText as empty, the third button gets GONE, so
            // it takes no room and gets no listener. Otherwise it is shown with its text and click
            // handler.
            if (AppUtils.isEmpty(reserveText)) {
                bt_dialog_reserve.setVisibility(View.GONE);
            } else {
                bt_dialog_reserve.setVisibility(View.VISIBLE);
                bt_dialog_reserve.setText(reserveText);
                bt_dialog_reserve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (reserveListener != null) {
                            // The reserve button also reports BUTTON_NEGATIVE, the same code the
                            // cancel button sends, so one listener shared by both cannot tell them
                            // apart by the which argument.
                            reserveListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }

            TextView tittle = layout.findViewById(R.id.tv_dialog_tittle);
            tittle.setText(title);

            // Kept in the builder so that getInputText and setInputText can reach the field after
            // the dialog is built.
            inputEdit = layout.findViewById(R.id.et_dialog_content);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * 提示内容
         *
         * @return dialog
         */
        public CustomDialog buildTipDialog() {
            // A text-only dialog with no buttons or listeners. It closes through cancellation or a
            // dismiss call by the caller, subject to cancelable.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutRes, null);
            // Requires the layout root to have a background. An alpha of 150 out of 255 makes that
            // background about 59 percent opaque.
            layout.getBackground().setAlpha(150);

            TextView tvTipDialog = layout.findViewById(R.id.tv_dialog_content);
            ViewUtils.setTextValue(tvTipDialog, message);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // A dim of zero leaves the screen behind the tip unchanged, unlike the 0.2 used by
                // the confirm dialog.
                lp.dimAmount = 0.0f;  //设置黑暗度
                window.setAttributes(lp);
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * 数据详情
         *
         * @return dialog
         */
        public CustomDialog buildInfoDialog() {
            // Adds confirm and cancel buttons, a title, the text field and two labels filled from
            // orgName and userName. Those values must be set before this call, because they are
            // copied into the labels here.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(layoutRes, null);

            // set the confirm button
            Button btn_confirm = layout.findViewById(R.id.bt_dialog_condirm);
            btn_confirm.setText(confirmText);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            // set the cancel button
            Button btn_cancel = layout.findViewById(R.id.bt_dialog_cancel);
            btn_cancel.setText(cancelText);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            TextView tittle = layout.findViewById(R.id.tv_dialog_tittle);
            tittle.setText(title);
            // Replaces any text field kept from an earlier reserve or info build on this builder.
            inputEdit = layout.findViewById(R.id.et_dialog_content);
            orgNameView = layout.findViewById(R.id.tv_dialog_org_name);
            userNameView = layout.findViewById(R.id.tv_dialog_data_uesr_name);
            orgNameView.setText(orgName);
            userNameView.setText(userName);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            if (cancelable != null) {
                dialog.setCancelable(cancelable);
            }
            return dialog;
        }

        /**
         * Returns the current text and, as a side effect, moves the cursor to its end. It requires
         * an earlier reserve or info build, because only those builds assign inputEdit.
         */
        public String getInputText() {
            String disReason = inputEdit.getText().toString();
            inputEdit.setSelection(disReason.length());
            return disReason;
        }

        public CustomDialogBuilder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Must be called before any build method, since every build method inflates this resource.
         */
        public CustomDialogBuilder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public CustomDialogBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        /**
         * Ignores null. Otherwise it replaces the text and puts the cursor after the last
         * character; for example, "abc" leaves the cursor at 3. It needs an earlier reserve or
         * info build, and unlike the setters it returns nothing, so it can't be chained.
         */
        public void setInputText(String textString) {
            if (textString != null) {
                inputEdit.setText(textString);
                inputEdit.setSelection(textString.length());
            }
        }

        public CustomDialogBuilder setOrgName(String orgName) {
            this.orgName = orgName;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message 显示的内容
         * @return CustomDialogBuilder
         */
        public CustomDialogBuilder setContent(String message) {
            // Used as the body text by the confirm and tip dialogs; the loading dialog takes its
            // message as a parameter instead.
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog cancel button from String
         *
         * @param cancelText       取消按钮字符串
         * @param onClickListener  取消按钮监听事件
         * @return CustomDialogBuilder
         */
        public CustomDialogBuilder setCancelButton(String cancelText, DialogInterface
                .OnClickListener onClickListener) {
            this.cancelText = cancelText;
            this.cancelListener = onClickListener;
            return this;
        }

        /**
         * Set the Dialog reserve button from String
         *
         * @param reserveText      预约按钮字符串
         * @param onClickListener  预约按钮监听事件
         * @return CustomDialogBuilder
         */
        public CustomDialogBuilder setReserveButton(String reserveText, DialogInterface
                .OnClickListener onClickListener) {
            // When AppUtils.isEmpty reports reserveText as empty, buildReserveDialog hides the
            // reserve button and never attaches this listener.
            this.reserveText = reserveText;
            this.reserveListener = onClickListener;
            return this;
        }

        /**
         * Set the Dialog confirm button from String
         *
         * @param confirmText      确认按钮字符串
         * @param onClickListener  确认按钮监听事件
         * @return CustomDialogBuilder
         */
        public CustomDialogBuilder setConfirmButton(String confirmText, DialogInterface
                .OnClickListener onClickListener) {
            // Text and listener are stored as a pair. With a null listener the button is still
            // shown, but clicks on it do nothing.
            this.confirmText = confirmText;
            this.confirmListener = onClickListener;
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title  dialog标题
         * @return CustomDialogBuilder
         */
        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
