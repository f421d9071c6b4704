/*
 * Horizontal row (LinearLayout's default orientation) that pairs the password label with the
 * password edit field, which the enclosing dialog layout holds and the login button reads.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.content.Context;
import android.widget.LinearLayout;

class PasswordRow extends LinearLayout {
    final AuthDialogLayout dialogLayout;

    PasswordRow(AuthDialogLayout dialogLayout, Context context) {
        super(context);

        this.dialogLayout = dialogLayout;

        addView(new PasswordLabel(this, this.dialogLayout.hostContext));
        addView(this.dialogLayout.passwordEdit);
    }
}
