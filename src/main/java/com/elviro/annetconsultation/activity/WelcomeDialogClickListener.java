/*
 * Dialog button listener that, on click, hands the message captured at construction, the dialog
 * and the pressed button index to WelcomeActivity.throwRuntime.
 */
package com.elviro.annetconsultation.activity;

import android.content.DialogInterface;

public final /* synthetic */ class WelcomeDialogClickListener implements DialogInterface.OnClickListener {
    public final String message;

    public WelcomeDialogClickListener(String dialogMessage) {
        message = dialogMessage;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        WelcomeActivity.throwRuntime(message, dialogInterface, which);
        throw null;
    }
}
