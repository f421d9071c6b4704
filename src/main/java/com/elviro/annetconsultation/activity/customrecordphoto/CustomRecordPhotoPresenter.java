/*
 * Takes the MedicalRecordBean passed in the activity's intent under "medicalRecordBean" and shows
 * it in a CustomRecordDetailFragment added to the fl_custom_record container. It logs the reason
 * and returns early when the view or intent is missing, when a fragment already fills the
 * container, or when the intent has no extras.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.fragment.customrecorddetail.CustomRecordDetailFragment;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

public class CustomRecordPhotoPresenter extends BasePresenter<CustomRecordPhotoView> {

    public void showRecordDetail() {

        if (view == null) {
            LogUtils.logInfoMessage("view == null");
            return;
        }

        // The cast assumes the view's context is the hosting CustomRecordPhotoActivity, which
        // supplies both the intent and the support fragment manager.
        CustomRecordPhotoActivity activity = (CustomRecordPhotoActivity) view.getContext();
        Intent recordPhotoIntent = activity.getIntent();

        if (recordPhotoIntent == null) {
            LogUtils.logInfoMessage("intent == null");
            return;
        }

        //拿到传入的病历bean
        MedicalRecordBean recordBean =
                (MedicalRecordBean) recordPhotoIntent.getSerializableExtra("medicalRecordBean");

        //加载显示病历详情的fragment
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // When the container already holds a fragment, for example one the manager restored after
        // recreation, nothing is added, so two detail fragments are never stacked.
        if (fragmentManager.findFragmentById(R.id.fl_custom_record) != null) {
            LogUtils.logInfoMessage("detail fragment already added");
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new CustomRecordDetailFragment();
        // The intent's whole extras bundle becomes the fragment's arguments, with the record bean
        // written back under the same key.
        Bundle bundle = recordPhotoIntent.getExtras();
        if (bundle == null) {
            LogUtils.logInfoMessage("bundle == null");
            return;
        }
        //往fragment中传递病历bean
        bundle.putSerializable("medicalRecordBean", recordBean);
        fragmentTransaction.add(R.id.fl_custom_record, fragment);
        // Arguments are set before the commit, so the fragment already has them when it is
        // created.
        fragment.setArguments(bundle);
        fragmentTransaction.commit();
    }
}
