/*
 * Text label shown beside the username field in the HTTP-auth dialog; it keeps a reference to the
 * row that holds it.
 */
package com.elviro.annetconsultation.activity.aatest;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

class UsernameLabel extends AppCompatTextView {
    final UsernameRow usernameRow;
    UsernameLabel(UsernameRow usernameRow, Context context) {
        super(context);
        this.usernameRow = usernameRow;
        setText("用户名");
    }
}
