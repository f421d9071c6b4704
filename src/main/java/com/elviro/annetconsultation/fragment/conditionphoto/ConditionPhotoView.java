/*
 * Callback the presenter uses to deliver photos; null means none to show.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;

import java.util.ArrayList;

interface ConditionPhotoView {
    void showPhotos(ArrayList<PhotoModeAttachment> photos);
}
