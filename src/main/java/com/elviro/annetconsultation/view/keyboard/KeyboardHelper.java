package com.elviro.annetconsultation.view.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

/**
 * Makes the keys of the secure keyboard type into the field it is attached to: every key in the
 * keyboard's content view whose label is one character inserts that character at the cursor.
 */
public class KeyboardHelper {
    private EditText editText;

    public KeyboardHelper(Activity activity, View contentView) {
        bindKeys(contentView);
    }

    private void bindKeys(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        } else if (view instanceof TextView && !(view instanceof EditText)
                && view.getId() != R.id.keyboard_finish && view.getId() != R.id.keyboard_back_hide
                && view.getId() != R.id.tv_key_board_name) {
            final TextView key = (TextView) view;
            key.setOnClickListener(v -> {
                if (editText != null && key.getText().length() == 1) {
                    Editable text = editText.getText();
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    text.replace(Math.min(start, end), Math.max(start, end), key.getText());
                }
            });
        }
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Ends typing: the field is let go.
     */
    public void finishInput() {
        editText = null;
    }
}
