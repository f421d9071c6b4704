/*
 * Vertical container for an HTTP-auth login form that stacks a username row above a password row.
 * Each row reads the host context and its edit field back from this layout's fields.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.util.DialogUtils;

class AuthDialogLayout extends LinearLayout {

    final Context hostContext;
    final AppCompatEditText usernameEdit;
    final AppCompatEditText passwordEdit;

    AuthDialogLayout(AuthWebViewClient authWebViewClient, Context context, Context hostContext, AppCompatEditText usernameEdit, AppCompatEditText passwordEdit) {
        super(context);

        // These must be assigned before the rows are created below, because the row constructors
        // read them; otherwise the rows would get null.
        this.hostContext = hostContext;
        this.usernameEdit = usernameEdit;
        this.passwordEdit = passwordEdit;

        setOrientation(VERTICAL);
        // Horizontal padding of 16 dp via DialogUtils.dpToPx, while top and bottom padding stay 0.
        int padding = DialogUtils.dpToPx(16.0F);
        setPadding(padding, 0, padding, 0);

        // Add username and password fields to the layout
        addView(new UsernameRow(this, this.hostContext));
        addView(new PasswordRow(this, this.hostContext));
    }
}
