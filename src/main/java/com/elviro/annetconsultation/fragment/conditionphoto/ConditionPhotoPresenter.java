/*
 * Contract between the photo fragment and its loader: attach a view, request photos, then release.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

interface ConditionPhotoPresenter {

    void loadPhotos(String orgCode, String patientSno);

    void attachView(ConditionPhotoView conditionPhotoView);

    void release();
}
