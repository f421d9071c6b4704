/*
 * Gives beforeTextChanged and onTextChanged empty bodies and leaves afterTextChanged abstract, so
 * each subclass supplies just that one method.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.text.TextWatcher;

/**
 * TextWatcher whose users only need afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
