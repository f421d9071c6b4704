/*
 * The builder collects content, size, animation, focus and background alpha. build then makes the
 * window through the overridable newWindow factory and copies the alpha into it. Each overridden
 * show method sets the owning activity window's alpha to that value, and the dismiss-listener
 * wrapper installed in the constructor sets it back to 1, so the dimming ends on dismiss.
 */
package com.elviro.annetconsultation.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow showing the content view its builder is given. While it shows, the activity
 * behind it is dimmed to the builder's background alpha.
 */
public class CustomPopupWindow extends PopupWindow {
    private final Context context;
    /**
     * A value of 1 leaves the activity as it is; only build changes it, after the constructor has
     * run.
     */
    private float backgroundAlpha = 1f;

    protected CustomPopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        this.context = context;
        // A transparent background drawable, so only the content view is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        // Installs the wrapper with no listener, so the alpha is restored on dismiss even if
        // callers never set a listener.
        setOnDismissListener(null);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(backgroundAlpha);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setWindowAlpha(backgroundAlpha);
    }

    /**
     * The given listener runs after the dimming is undone.
     */
    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        // Every listener passed here is wrapped, so a later call replaces the caller's listener
        // but keeps the restore step.
        super.setOnDismissListener(() -> {
            setWindowAlpha(1f);
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        // Needs an Activity context; with any other context the popup shows without dimming and
        // nothing is restored.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // This is the alpha of the whole activity window: for example, 0.5 shows the activity
            // half transparent behind the popup.
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    /**
     * Defaults are wrap-content size, no animation style, no dimming, focusable and
     * outside-touchable. The aliased setters all write the same fields, so the last call wins.
     */
    public static class PopupBuilder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * -1 marks that no style was chosen, so build keeps the window's default animation.
         */
        private int animationStyle = -1;
        private float backgroundAlpha = 1f;
        private boolean focusable = true;
        private boolean outsideTouchable = true;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public PopupBuilder setView(View contentView) {
            return setContentView(contentView);
        }

        public PopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupBuilder setWidthAndHeight(int width, int height) {
            return setSize(width, height);
        }

        public PopupBuilder size(int width, int height) {
            return setSize(width, height);
        }

        public PopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /**
         * Alpha of the activity behind the popup while it shows (1 = not dimmed).
         */
        public PopupBuilder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        public PopupBuilder setDimAmount(float alpha) {
            return setBackgroundAlpha(alpha);
        }

        public PopupBuilder setBackgroundLevel(float alpha) {
            return setBackgroundAlpha(alpha);
        }

        public PopupBuilder setBgDarkAlpha(float alpha) {
            return setBackgroundAlpha(alpha);
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        /**
         * Subclasses override this factory to build their own window type; build uses it for every
         * window.
         */
        protected CustomPopupWindow newWindow(Context context, View contentView, int width, int height) {
            return new CustomPopupWindow(context, contentView, width, height);
        }

        public CustomPopupWindow build() {
            CustomPopupWindow window = newWindow(context, contentView, width, height);
            // Written straight into the window's private field, which the nested builder can
            // reach; the show methods read it.
            window.backgroundAlpha = backgroundAlpha;
            if (animationStyle != -1) {
                window.setAnimationStyle(animationStyle);
            }
            // Focus and outside touch are always set, using the defaults when no setter was
            // called.
            window.setFocusable(focusable);
            window.setOutsideTouchable(outsideTouchable);
            return window;
        }

        public CustomPopupWindow create() {
            return build();
        }
    }

    /**
     * The same builder under the name Builder; it adds nothing.
     */
    public static class Builder extends PopupBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
