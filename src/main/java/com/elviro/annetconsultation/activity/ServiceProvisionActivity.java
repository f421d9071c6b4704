/*
 * Shows the static activity_service_provison screen under the shared header bar. The header gets
 * the base head colour, a black back arrow, a hidden right icon and the service-item title in
 * black. The back arrow only finishes the activity.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;

import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

public class ServiceProvisionActivity extends BaseActivity {

    private void initViews() {
        // Called before the header fields below are used.
        initHeadViews();
        headLayout.setBackgroundResource(R.color.common_base_head);
        backImage.setImageResource(R.drawable.annet_nav_back_black);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE, so the title's position
        // does not shift.
        rightImage.setVisibility(View.INVISIBLE);
        ViewUtils.setTextValue(titleText, AppUtils.getStringById(R.string.annet_service_item));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backImage.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_provison);

        initViews();
    }

}
