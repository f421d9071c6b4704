/*
 * Holds two on/off image switches for text and phone consultation. Each click flips an in-memory
 * boolean and swaps the view's background drawable. Both flags start false whenever the activity
 * is created, and nothing here stores or sends them.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.yxys.R;

public class ServiceConfigActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts false and lives only as long as this instance; its value is lost when the activity is
     * recreated.
     */
    private boolean phoneConsultEnabled = false;
    private ImageView phoneConsultImageView;
    private boolean textConsultEnabled = false;
    private ImageView textConsultImageView;

    private void initViews() {
        textConsultImageView = (ImageView) findViewById(R.id.iv_service_image_text_consultation);
        phoneConsultImageView = (ImageView) findViewById(R.id.iv_service_phone_consultation);

        textConsultImageView.setOnClickListener(this);
        phoneConsultImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_service_image_text_consultation:
                // When the flag is false the view gets off_button and the flag becomes true; the
                // else branch does the reverse, so each click alternates the two drawables.
                if (!textConsultEnabled) {
                    textConsultImageView.setBackgroundResource(R.drawable.off_button);
                    textConsultEnabled = true;
                } else {
                    textConsultImageView.setBackgroundResource(R.drawable.on_button);
                    textConsultEnabled = false;
                }
                break;
            case R.id.iv_service_phone_consultation:
                // Same alternation as the text switch, using its own flag and view.
                if (!phoneConsultEnabled) {
                    phoneConsultImageView.setBackgroundResource(R.drawable.off_button);
                    phoneConsultEnabled = true;
                } else {
                    phoneConsultImageView.setBackgroundResource(R.drawable.on_button);
                    phoneConsultEnabled = false;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_config);

        initViews();
    }
}
