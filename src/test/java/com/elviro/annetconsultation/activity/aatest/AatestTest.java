/*
 * Opens the self-test menu and checks which web pages two of its rows launch. It then opens the
 * plain WebView screen, feeds its client an HTTP auth request and answers the login dialog.
 * collectEdits walks the dialog's views to find the two input fields.
 */
package com.elviro.annetconsultation.activity.aatest;

import static com.elviro.annetconsultation.TestSupport.dialog;
import static com.elviro.annetconsultation.TestSupport.open;
import static com.elviro.annetconsultation.TestSupport.row;
import static com.elviro.annetconsultation.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.yxys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The developer self-test menu and the plain WebView test screen. */
@RunWith(RobolectricTestRunner.class)
public class AatestTest {

    @Test
    public void menuRowsOpenTheirTestPages() {
        TestActivity test = open(TestActivity.class, new Intent());
        RecyclerView rv = test.findViewById(R.id.rv_test_function);
        // The menu has six rows; rows 2 and 3 each start X5WebViewActivity with a different
        // "webUrl" extra.
        assertEquals(6, rv.getAdapter().getItemCount());
        row(rv, 2).performClick();
        Intent next = shadowOf(test).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://nurse.example/nurse.html?token=TOKEN_PLACEHOLDER#/", next.getStringExtra("webUrl"));
        row(rv, 3).performClick();
        assertEquals("https://map.baidu.com/", shadowOf(test).getNextStartedActivity().getStringExtra("webUrl"));
    }

    @Test
    public void webViewLoadsTheUrlAndAnswersHttpAuthWithTheTypedLogin() {
        WebViewTestActivity screen = open(WebViewTestActivity.class, new Intent().putExtra("webUrl", "http://127.0.0.1:1/page"));
        WebView web = screen.findViewById(R.id.web_view);
        // The screen loads the "webUrl" extra as given, as read back from the shadow WebView.
        assertEquals("http://127.0.0.1:1/page", shadowOf(web).getLastLoadedUrl());

        List<String> answer = new ArrayList<>();
        // The handler records the user name and password it is given, so the dialog's answer can
        // be checked.
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answer.add(username);
                answer.add(password);
            }
        };
        // Calling the client's auth callback directly is what makes the screen show its login
        // dialog.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.1", "realm");
        Dialog login = dialog();
        List<EditText> fields = new ArrayList<>();
        collectEdits(login.getWindow().getDecorView(), fields);
        // Fields are found in view order: the first takes the user name and the second the
        // password.
        assertEquals(2, fields.size());
        fields.get(0).setText("doctor");
        fields.get(1).setText("pw1");
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the work queued by the click, so proceed has been called before the check.
        settle();
        assertEquals(List.of("doctor", "pw1"), answer);
    }

    private static void collectEdits(android.view.View v, List<EditText> out) {
        // Depth-first: an EditText is taken without looking inside it, a ViewGroup's children are
        // visited in index order, and any other view adds nothing.
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectEdits(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
