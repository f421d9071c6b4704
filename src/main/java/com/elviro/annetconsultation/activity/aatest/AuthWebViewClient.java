package com.elviro.annetconsultation.activity.aatest;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Answers HTTP authentication challenges with a username/password dialog built in code.
 */
class AuthWebViewClient extends WebViewClient {
    final WebViewTestActivity activity;

    AuthWebViewClient(WebViewTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Input fields for the login dialog
        AppCompatEditText usernameEdit = new AppCompatEditText(activity)
        {
            {
                // The instance initializer makes the field fill the row width. LinearLayout params
                // match the row it is added to.
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };

        AppCompatEditText passwordEdit = new AppCompatEditText(activity)
        {
            {
                setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };

        // activity is used both as the layout's own context and as the context for its rows and
        // labels.
        AuthDialogLayout layout = new AuthDialogLayout(this, activity, activity, usernameEdit, passwordEdit);

        // Create an AlertDialog to handle user authentication
        new AlertDialog.Builder(activity)
            .setView(layout)
            .setPositiveButton("登录", (dialog, which) -> {
                // Retrieve the username and password from the dialog view
                String username = usernameEdit.getText().toString();
                // Text is read only when 登录 is pressed. Cancelling the dialog cancels the
                // handler.
                String password = passwordEdit.getText().toString();

                // Authenticate with the provided credentials
                handler.proceed(username, password);
            })
            .setOnCancelListener(dialog -> handler.cancel())
            .show();
    }
}
