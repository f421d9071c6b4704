package com.elviro.annetconsultation;

import com.elviro.annetconsultation.yxys.R;

/**
 * Styleable attribute arrays that views read with obtainStyledAttributes, taken from R.
 */
public final class StyleableAttrs {
    public static final int[] ChatImageView = R.styleable.ChatImageView;

    private StyleableAttrs() {
    }
}
