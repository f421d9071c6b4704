package com.elviro.annetconsultation.view;

import android.view.View;

import com.elviro.annetconsultation.view.click.ClickIntervalGuard;

/**
 * Click listener that drops clicks following the previous one too closely (ClickIntervalGuard).
 * Screens override onDebouncedClick or onSingleClick (the same step under two names).
 */
public abstract class DebouncedClickListener extends ClickIntervalGuard implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!isRapidClick()) {
            onDebouncedClick(v);
        }
    }

    public void onDebouncedClick(View view) {
        onSingleClick(view);
    }

    public void onSingleClick(View view) {
    }
}
