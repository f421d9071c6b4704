/*
 * Same popup as CustomPopupWindow under another type. Its Builder overrides the factory method so
 * that build creates this subclass, and create returns it with that type.
 */
package com.elviro.annetconsultation.view.popup;

import android.content.Context;
import android.view.View;

/**
 * The name the chat list uses for CustomPopupWindow.
 */
public class CustomPopWindow extends CustomPopupWindow {
    private CustomPopWindow(Context context, View contentView, int width, int height) {
        super(context, contentView, width, height);
    }

    public static class Builder extends PopupBuilder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected CustomPopupWindow newWindow(Context context, View contentView, int width, int height) {
            return new CustomPopWindow(context, contentView, width, height);
        }

        @Override
        public CustomPopWindow create() {
            // The cast holds because newWindow above returns a CustomPopWindow.
            return (CustomPopWindow) build();
        }
    }
}
