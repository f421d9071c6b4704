/*
 * Horizontal row (LinearLayout's default orientation) that pairs the username label with the
 * username edit field, which the enclosing dialog layout holds and the login button reads.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.content.Context;
import android.widget.LinearLayout;

class UsernameRow extends LinearLayout {
    final AuthDialogLayout dialogLayout;

    UsernameRow(AuthDialogLayout dialogLayout, Context context) {
        super(context);

        this.dialogLayout = dialogLayout;

        addView(new UsernameLabel(this, this.dialogLayout.hostContext));
        addView(this.dialogLayout.usernameEdit);
    }
}
