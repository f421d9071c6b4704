/*
 * Screen that shows a custom-template medical record: it sets its layout, then asks its presenter
 * to add the record detail fragment.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yxys.R;

public class CustomRecordPhotoActivity extends MVPBaseActivity<CustomRecordPhotoView, CustomRecordPhotoPresenter> implements CustomRecordPhotoView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before the presenter runs, since the presenter adds a fragment
        // into the fl_custom_record container.
        setContentView(R.layout.activity_custom_record_photo);

        //显示自定义模板病历详情
        presenter.showRecordDetail();
    }
}
