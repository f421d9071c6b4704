/*
 * Wraps a PopupWindow that is built through PopupWindowBuilder: the builder sets the view or size
 * on a fresh instance, and build runs createPopup, which makes the window and applies the stored
 * options. Only the view and size have setters here, so the other options keep their defaults,
 * where -1 means the PopupWindow's own setting is left alone. showAsDropDown does nothing before
 * build, and dismiss expects build to have run.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopup {
    private Context context;
    private PopupWindow popupWindow;
    private int width;
    private int height;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;
    /**
     * -1 means no layout. It is inflated only when no content view was set.
     */
    private int layoutId = -1;
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnTouchListener touchListener;
    private boolean ignoreCheekPress = false;
    private int inputMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;

    /**
     * Listeners and the -1 or false options are applied only when set. Clipping and touchability
     * are always written.
     */
    private void applyOptions(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMode != -1) {
            popupWindow.setInputMethodMode(inputMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    private PopupWindow createPopup() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        // A size is used only when both dimensions are non-zero. For example, setSize(300, 0)
        // gives a window that wraps its content in both directions.
        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyOptions(popupWindow);
        popupWindow.setFocusable(focusable);
        // ColorDrawable(0) is a fully transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(outsideTouchable);
        // A measure spec of 0 is UNSPECIFIED, so this records the content's natural size into
        // width and height, for example 200 by 80. The window itself keeps wrapping its content.
        if (width == 0 ||height == 0){
            popupWindow.getContentView().measure(0, 0);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.update();
        return popupWindow;
    }
    public void dismiss(){
        popupWindow.dismiss();
    }
    public CustomPopup showAsDropDown(View anchor, int xOff, int yOff){
        if (popupWindow != null){
            popupWindow.showAsDropDown(anchor,xOff,yOff);
        }
        return this;
    }
    private CustomPopup(Context context) {
        this.context = context;
    }

    public static class PopupWindowBuilder{
        private CustomPopup popup;
        public PopupWindowBuilder(Context context){
            popup = new CustomPopup(context);
        }
        public CustomPopup build(){
            popup.createPopup();
            return popup;
        }
        /**
         * Clearing layoutId makes the given view win over any layout.
         */
        public PopupWindowBuilder setView(View view){
            popup.contentView = view;
            popup.layoutId = -1;
            return this;
        }
        public PopupWindowBuilder setSize(int width, int height){
            popup.width = width;
            popup.height = height;
            return this;
        }
    }
}
