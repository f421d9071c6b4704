package com.elviro.annetconsultation.activity;

import android.content.DialogInterface;

public final /* synthetic */ class WelcomeDialogClickListener implements DialogInterface.OnClickListener {
    public final String message;

    public WelcomeDialogClickListener(String str) {
        message = str;

    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        WelcomeActivity.throwRuntime(message, dialogInterface, i);
        // If throwRuntime ever returns, this throws NullPointerException, so the handler never
        // completes normally.
        throw null;
    }
}
