/*
 * Builds a bare FrameLayout as the content view and hosts a SmartNoteSpeechInputFragment inside
 * it.
 */
package com.elviro.annetconsultation.activity.smartnote;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.fragment.smartnote.speechInput.SmartNoteSpeechInputFragment;
import com.elviro.annetconsultation.yxys.R;

/**
 * 智能笔记（扫码登录PC端后进入），承载语音/文字笔记页
 */
public class SmartNoteTempActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the transaction can target it and the fragment manager can
        // reattach the fragment after recreation.
        container.setId(R.id.content);
        setContentView(container);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, and adding again would stack a second fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new SmartNoteSpeechInputFragment())
                    .commit();
        }
    }
}
