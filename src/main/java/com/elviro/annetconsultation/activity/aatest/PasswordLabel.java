/*
 * Text label shown beside the password field in the HTTP-auth dialog; it keeps a reference to the
 * row that holds it.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

class PasswordLabel extends AppCompatTextView {
    final PasswordRow passwordRow;

    PasswordLabel(PasswordRow passwordRow, Context context) {
        super(context);
        this.passwordRow = passwordRow;
        setText("密码");
    }
}
